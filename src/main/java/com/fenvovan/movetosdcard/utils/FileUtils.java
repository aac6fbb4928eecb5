/*
 * Static file helpers: finding a MIME type from a name's extension, loading an image into a view
 * with Glide, and writing, reading and deleting one app data file, named by
 * AppConstants.adDataFile, under /data/data/ followed by the package name. writeAppData replaces
 * the whole file; readAppData returns its contents as a string, or an empty string if the read
 * fails.
 */
package com.fenvovan.movetosdcard.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {
    /**
     * Evaluated once when the class loads: the external storage root followed by /demo/.
     */
    static public String demoDirectory = Environment
            .getExternalStorageDirectory() + "/demo/";
    /**
     * This Function will extract the mime type of the file.
     *
     * @param url to extract extension. For example : file.jpeg
     * @return : mime type of the file
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        // The result stays null when the platform map knows no MIME type for the extension.
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static void loadImage(ImageView imageView, String imageUrl, String title, TextView textView, Activity context) {
        // Missing views end the call quietly, before any text is set or any load is started.
        if (textView == null || imageView == null) return;
        textView.setText(title);
        try {

            // thumbnail(.2f) first shows a copy at 20% of the full size while the full image
            // loads.
            Glide.with(context).load(imageUrl).thumbnail(.2f).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void writeAppData(Context context, String payload) {
        try {
            // FileWriter without the append flag truncates the file, so each call replaces the
            // previous payload rather than adding to it.
            FileWriter file = new FileWriter("/data/data/" + context.getApplicationContext().getPackageName() + "/" + AppConstants.adDataFile);
            file.write(payload);
            file.flush();
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readAppData(Context context) {
        String str = "";
        try {
            File f = new File("/data/data/" + context.getPackageName() + "/" + AppConstants.adDataFile);
            FileInputStream is = new FileInputStream(f);
            // available() is taken as the whole file size, and a single read fills the buffer; the
            // bytes are decoded with the platform's default charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            str = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static boolean deleteAppData(Context context) {
        File f = new File("/data/data/" + context.getPackageName() + "/" + AppConstants.adDataFile);
        // Returns true whenever the file existed, whether or not delete succeeded; false means
        // there was nothing to delete.
        if (f.exists()) {
            f.delete();
            return true;
        }
        return false;
    }
}
