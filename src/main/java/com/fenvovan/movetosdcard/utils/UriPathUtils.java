package com.fenvovan.movetosdcard.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

/**
 * Turns a storage document URI ("VOLUME:relative/path", or "primary:...") or a file URI back into
 * the file's path.
 */
public class UriPathUtils {
    public static String getPathFromUri(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            String relative = split.length > 1 ? split[1] : "";
            if ("primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + relative;
            }
            return "/storage/" + split[0] + "/" + relative;
        }
        return uri.getPath();
    }
}
