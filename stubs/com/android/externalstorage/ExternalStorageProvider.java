/*
 * Stand-in for the phone's SD card document provider (authority
 * com.android.externalstorage.documents), which Robolectric lacks. Backed by the volume's folder
 * /storage/VOLUME: the document id "VOLUME:relative/path" names /storage/VOLUME/relative/path. The
 * start example, the tests and runs register it; the app never does.
 */
package com.android.externalstorage;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExternalStorageProvider extends DocumentsProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor roots = new MatrixCursor(new String[]{Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID, Root.COLUMN_TITLE, Root.COLUMN_FLAGS});
        File[] volumes = new File("/storage").listFiles();
        if (volumes != null) {
            for (File volume : volumes) {
                if (volume.isDirectory() && !volume.getName().equals("emulated") && !volume.getName().equals("self")) {
                    roots.addRow(new Object[]{volume.getName(), volume.getName() + ":", volume.getName(), Root.FLAG_SUPPORTS_CREATE});
                }
            }
        }
        return roots;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(DOCUMENT_COLUMNS);
        addRow(cursor, existing(documentId));
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(DOCUMENT_COLUMNS);
        File[] children = existing(parentDocumentId).listFiles();
        if (children != null) {
            for (File child : children) {
                addRow(cursor, child);
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        return ParcelFileDescriptor.open(toFile(documentId), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
        File file = new File(existing(parentDocumentId), displayName);
        try {
            boolean created = Document.MIME_TYPE_DIR.equals(mimeType) ? file.mkdir() : file.createNewFile();
            if (!created) {
                throw new FileNotFoundException("Cannot create " + file);
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return toDocumentId(file);
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        if (!existing(documentId).delete()) {
            throw new FileNotFoundException("Cannot delete " + documentId);
        }
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        return toFile(documentId).getAbsolutePath().startsWith(toFile(parentDocumentId).getAbsolutePath());
    }

    private static File toFile(String documentId) {
        String[] parts = documentId.split(":", 2);
        return new File("/storage/" + parts[0], parts.length > 1 ? parts[1] : "");
    }

    private static File existing(String documentId) throws FileNotFoundException {
        File file = toFile(documentId);
        if (!file.exists()) {
            throw new FileNotFoundException("No document " + documentId);
        }
        return file;
    }

    private static String toDocumentId(File file) {
        String path = file.getAbsolutePath().substring("/storage/".length());
        int slash = path.indexOf('/');
        return slash < 0 ? path + ":" : path.substring(0, slash) + ":" + path.substring(slash + 1);
    }

    private static void addRow(MatrixCursor cursor, File file) {
        cursor.addRow(new Object[]{toDocumentId(file), file.getName(),
                file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream",
                Document.FLAG_SUPPORTS_DELETE | (file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE),
                file.length(), file.lastModified()});
    }
}
