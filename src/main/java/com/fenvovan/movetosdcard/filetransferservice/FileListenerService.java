/*
 * Sticky background service that, while the "autotransfer" preference is on, watches the directory
 * stored as "external" for new files and moves each one out. The FileObserver sits in a static
 * field, so only the latest watcher is kept across starts, and onDestroy stops it. Each event is
 * posted to the main thread, which reads the current "internal" and "treeUri" preferences. Above
 * KitKat the file goes into a DocumentFile folder found by walking down the granted tree;
 * otherwise it is copied with plain File operations.
 */
package com.fenvovan.movetosdcard.filetransferservice;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.provider.DocumentFile;

import com.fenvovan.movetosdcard.datalayers.storage.AppPref;
import com.fenvovan.movetosdcard.utils.AppUtils;
import com.fenvovan.movetosdcard.utils.strings.StringHelper;

public class FileListenerService extends Service {
    public static FileObserver observer;
    private boolean autoTransfer;
    AppPref prefs;
    String externalPath, internalPath;
    DocumentFile treeFile, destFolder;
    private Uri treeUri;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StringHelper.resetPair("create", "create");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        prefs = AppPref.getInstance(getApplicationContext());
        // An observer left by an earlier start is not stopped when this reads false.
        autoTransfer = prefs.getValue("autotransfer", false);
        if (autoTransfer) {
            watchExternal();
        }
        // START_STICKY has the system restart the service after it is killed; the intent is not
        // used, so a null one on restart does not matter.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StringHelper.resetPair("destroy", "destroy");
        // The watcher ends with the service; a later start makes a new one.
        if (observer != null) {
            observer.stopWatching();
        }
    }

    /**
     * Stops the earlier observer before replacing it, so repeated starts leave one watcher.
     */
    private void watchExternal() {
        if (observer != null) {
            observer.stopWatching();
        }
        externalPath = prefs.getValue("external", "");
        // Only CREATE events are delivered, with path relative to externalPath; they arrive on the
        // observer's own thread, hence the post to the main looper.
        observer = new FileObserver(externalPath, FileObserver.CREATE) {
            @Override
            public void onEvent(int event, @Nullable final String path) {
                if (!path.equals(".probe")) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // These preferences are read on each event, so a new destination
                            // applies at once, while externalPath stays as it was when watching
                            // began.
                            internalPath = prefs.getValue("internal", "");
                            treeUri = Uri.parse(prefs.getValue("treeUri", ""));
                            treeFile = DocumentFile.fromTreeUri(getApplicationContext(), treeUri);
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                                moveWithDocument(externalPath, path, treeFile);
                            } else {
                                moveFile(externalPath, path, internalPath);
                                StringHelper.resetPair("outputPath", internalPath);
                            }
                        }
                    });
                }
            }
        };
        observer.startWatching();
    }

    private void moveWithDocument(String inputPath, String inputFile, DocumentFile treeFile) {
        try {
            // A missing last folder gives null and skips the move; a missing earlier one makes
            // findFile run on null, and that exception ends in the catch below.
            destFolder = findDestFolder(internalPath, treeFile);
            if (destFolder != null) {
                AppUtils.moveToDocument(getApplicationContext(), inputPath, inputFile, destFolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            StringHelper.resetPair("tag", e.getMessage());
        }
    }

    // Walks the path segments below the storage root down the document tree.
    private DocumentFile findDestFolder(String internalPath, DocumentFile treeFile) {
        // Example: "/storage/1A2B-3C4D/Download/Apks" splits into "", "storage", "1A2B-3C4D",
        // "Download", "Apks"; indexes 0 to 2 are skipped, Download is found in the tree and Apks
        // inside it. Empty parts from doubled slashes are passed over.
        String[] parts = internalPath.split("/");
        boolean isFindRootFile = false;
        // Exactly three parts means the card's root itself, which is the tree.
        if (parts.length == 3) {
            destFolder = treeFile;
        } else {
            for (int i = 0; i < parts.length; i++) {
                if (i > 2) {
                    if (!parts[i].equalsIgnoreCase("")) {
                        StringHelper.resetPair("path", parts[i]);
                        if (!isFindRootFile) {
                            destFolder = treeFile.findFile(parts[i]);
                            isFindRootFile = true;
                        } else {
                            destFolder = destFolder.findFile(parts[i]);
                        }
                    }
                }
            }
        }
        // If no part past index 2 exists, for instance with an empty internalPath, the field's
        // previous value is returned unchanged.
        return destFolder;
    }

    /**
     * Plain File copy used on KitKat and older; creates outputPath if needed and deletes the
     * source after copying, through the same move as AppUtils.copyFile.
     */
    public void moveFile(String inputPath, String inputFile, String outputPath) {
        // The slash is added here, so inputPath is passed without a trailing one.
        AppUtils.copyFile(inputPath + "/", inputFile, outputPath);
    }
}
