/*
 * Fetches the store page on a new background thread and pulls the version and publish date out of
 * its itemprop markup with regular expressions. The version is compared with the installed
 * versionName, and the result is posted to the listener on the main looper. Any failure is caught
 * and only printed, including a network error, a missing package or a version part without digits.
 * The listener is therefore called at most once, and sometimes never.
 */
package com.fenvovan.movetosdcard.versioncheck;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvovan.movetosdcard.utils.DateUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the app's details page on the store off the main thread and reports the store's version
 * and publish date on the main thread. The page's base URL is the system property
 * "store.details.url"; the package name is appended to it.
 */
public class VersionChecker {
    /**
     * Captures the text between the tag's ">" and the next "<", trimmed; for example,
     * `itemprop="softwareVersion"> 1.2.0 <` gives "1.2.0".
     */
    private static final Pattern VERSION = Pattern.compile("itemprop=\"softwareVersion\"[^>]*>\\s*([^<]+?)\\s*<");
    /**
     * Same form as VERSION, for the publish date.
     */
    private static final Pattern DATE = Pattern.compile("itemprop=\"datePublished\"[^>]*>\\s*([^<]+?)\\s*<");

    private final Context context;

    public VersionChecker(Context context) {
        this.context = context;
    }

    /**
     * Reports nothing when the store does not answer or its page names no version.
     */
    public void checkVersion(final String packageName, final VersionListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Without the system property, the default store base is used; the package
                    // name is appended as it is.
                    String page = readPage(System.getProperty("store.details.url", "https://play.google.com/store/apps/details?id=") + packageName);
                    Matcher version = VERSION.matcher(page);
                    if (!version.find()) {
                        return;
                    }
                    final String storeVersion = version.group(1);
                    Matcher date = DATE.matcher(page);
                    // A missing date does not stop the report; publishDate is then empty.
                    final String publishDate = date.find() ? DateUtils.formatDate(DateUtils.parseDateToMillis(date.group(1))) : "";
                    String installed = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
                    // True only when the store version is strictly higher; for example, store
                    // "1.10" against installed "1.9" compares 10 with 9.
                    final boolean newer = compareVersions(storeVersion, installed) > 0;
                    // Posting to the main looper lets the listener update views directly.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onVersionResult(storeVersion, publishDate, newer);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static String readPage(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // A stalled store makes the thread give up after 15 seconds, and nothing is reported.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The page is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Compares dotted versions number by number, a missing part counting as 0: "1.10" is above
     * "1.9".
     */
    static int compareVersions(String first, String second) {
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Non-digits are stripped before parsing, so "2b" counts as 2. A part with no digits
            // becomes "", and parseInt throws. Example: "1.2" against "1.2.0" compares 1=1, 2=2,
            // 0=0 and returns 0.
            int x = i < a.length ? Integer.parseInt(a[i].replaceAll("\\D", "")) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].replaceAll("\\D", "")) : 0;
            if (x != y) {
                // Returns at the first part that differs, so "2.0" is above "1.99" on the first
                // number alone.
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}
