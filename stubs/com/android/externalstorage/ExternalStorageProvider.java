/*
 * Stand-in for the phone's SD card document provider (authority
 * com.android.externalstorage.documents), which Robolectric lacks. Backed by the volume's folder
 * /storage/VOLUME: the document id "VOLUME:relative/path" names /storage/VOLUME/relative/path. It
 * answers what DocumentFile asks of a tree: a document's and its children's rows, creating,
 * deleting and opening a document. The start example, the tests and runs register it; the app
 * never does.
 */
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Extends ContentProvider, unlike the platform provider, which is a DocumentsProvider, so only the
 * methods overridden here exist.
 */
public class ExternalStorageProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * A document URI gives the document's row; one ending in "children" gives its children's. Only
     * the asked columns come back.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        File file = toFile(DocumentsContract.getDocumentId(uri));
        if ("children".equals(uri.getLastPathSegment())) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addRow(cursor, child);
                }
            }
        } else if (file.exists()) {
            addRow(cursor, file);
        }
        return cursor;
    }

    /**
     * DocumentsContract.createDocument and deleteDocument come here.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
        File file = toFile(DocumentsContract.getDocumentId(uri));
        Bundle out = new Bundle();
        // Only create and delete are handled here; any other DocumentsContract call, such as
        // rename, copy or move, throws UnsupportedOperationException, whereas the platform
        // provider supports these.
        if ("android:createDocument".equals(method)) {
            File created = new File(file, extras.getString(Document.COLUMN_DISPLAY_NAME));
            try {
                boolean made = Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE)) ? created.mkdir() : created.createNewFile();
                if (!made) {
                    throw new IllegalStateException("Cannot create " + created);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, toDocumentId(created)));
        } else if ("android:deleteDocument".equals(method)) {
            if (!file.delete()) {
                throw new IllegalStateException("Cannot delete " + file);
            }
        } else {
            throw new UnsupportedOperationException(method);
        }
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(toFile(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Every file gets "application/octet-stream" here, while the platform provider derives the
        // MIME type from the file's extension.
        return toFile(DocumentsContract.getDocumentId(uri)).isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    private static File toFile(String documentId) {
        String[] parts = documentId.split(":", 2);
        return new File("/storage/" + parts[0], parts.length > 1 ? parts[1] : "");
    }

    private static String toDocumentId(File file) {
        String path = file.getAbsolutePath().substring("/storage/".length());
        int slash = path.indexOf('/');
        return slash < 0 ? path + ":" : path.substring(0, slash) + ":" + path.substring(slash + 1);
    }

    private static void addRow(MatrixCursor cursor, File file) {
        cursor.newRow()
                .add(Document.COLUMN_DOCUMENT_ID, toDocumentId(file))
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_DELETE
                        | (file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE))
                .add(Document.COLUMN_SIZE, file.length())
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
    }
}
