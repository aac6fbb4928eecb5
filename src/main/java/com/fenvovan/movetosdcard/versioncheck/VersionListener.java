package com.fenvovan.movetosdcard.versioncheck;

/**
 * Receives the store's version of the app, the date it was published, and whether it is newer
 * than the installed one.
 */
public interface VersionListener {
    void onVersionResult(String storeVersion, String publishDate, boolean newerPublished);
}
