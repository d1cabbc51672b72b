package com.miverio.plantcarereminder;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a Uri returned by a picker or the crop screen into a plain file path that File,
 * BitmapFactory, ExifInterface and FileInputStream can open.
 */
public class UriUtils {

    /**
     * A file:// Uri gives its own path. A content:// Uri is copied into the app's cache folder,
     * under its display name (or last path segment), and the copy's path is returned; a later pick
     * with the same name overwrites that copy. Returns null when the Uri cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;

        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }

        // getFileName keeps only the part after the last '/', so the copy always lands directly in
        // the cache folder and never in a subfolder.
        File file = new File(context.getCacheDir(), getFileName(context, uri));
        // try-with-resources closes the input stream even when the copy fails half way.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) return null;
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 only at the end of the stream, and each pass writes just the
                // bytes it read, so a short last chunk is copied exactly.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * The provider's display name if it gives one, else the Uri's last path segment. Only the part
     * after the last "/" is kept, because a decoded document id such as "primary:Download/a.db"
     * may contain one.
     */
    private static String getFileName(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (name == null || name.equals("")) name = uri.getLastPathSegment();
        // The name is never left empty, so the File built from it is always a file inside the
        // cache folder, not the folder itself.
        if (name == null || name.equals("")) name = "temp_file";

        // lastIndexOf gives -1 when there is no '/', so the whole name is kept;
        // "primary:Download/a.db" gives "a.db".
        return name.substring(name.lastIndexOf('/') + 1);
    }
}
