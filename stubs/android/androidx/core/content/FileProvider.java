// Stand-in for androidx.core.content.FileProvider: serves cacheDir/shared_images/<name> as content://<authority>/shared_images/<name>.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

public class FileProvider extends ContentProvider {
    private static final String ROOT = "shared_images";

    /** The one root of res/xml/file_paths.xml: a file directly inside it, else IllegalArgumentException. */
    private static File inRoot(Context context, File file) {
        // Only a direct child of cache/shared_images passes; the library reads its roots from the
        // XML meta-data and also accepts files in subfolders of a root.
        if (!new File(context.getCacheDir(), ROOT).equals(file.getParentFile())) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + file);
        }
        return file;
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        inRoot(context, file);
        return new Uri.Builder().scheme("content").authority(authority).appendPath(ROOT).appendPath(file.getName()).build();
    }

    private File fileFor(Uri uri) {
        // The Uri's root segment is ignored here, unlike the library, which throws for an unknown
        // root.
        return inRoot(getContext(), new File(new File(getContext().getCacheDir(), ROOT), uri.getLastPathSegment()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        return type != null ? type : "application/octet-stream";
    }

    /** The display name and size of the file, whatever the projection. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileFor(uri);
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return fileFor(uri).delete() ? 1 : 0;
    }
}
