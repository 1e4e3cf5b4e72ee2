/*
 * Edits the media store: removes a record by uri, and copies an image file into the pictures
 * collection. The copy first inserts a record, then streams the file into it, and deletes the
 * record if the insert or copy throws, so a failed copy leaves no empty entry behind.
 */
package com.veltatix.libbase.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/******************************************************************************
 * 描   述：媒体库工具类
 ******************************************************************************/
public class MediaUtils {

    private MediaUtils() {
    }

    /**
     * Removes a video's media store record (Android Q on, where compiled videos are content uris).
     */
    public static void deleteVideoRecord_Q(Context context, Uri uri) {
        // Any failure is swallowed, so callers get no sign whether a record was removed.
        try {
            context.getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            // The record is already gone or not ours to delete.
        }
    }

    /**
     * Copies the image file into the pictures collection of the media store.
     *
     * @return true when the copy was written
     */
    public static boolean saveImgFileToAlbum(Context context, String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        String suffix = MUtils.getFileSuffix(file.getName());
        // Only a .png suffix gives image/png; every other name, including one with no suffix, is
        // labelled image/jpeg.
        values.put(MediaStore.MediaColumns.MIME_TYPE, "png".equalsIgnoreCase(suffix) ? "image/png" : "image/jpeg");
        if (AndroidVersionUtils.isAboveAndroid_Q()) {
            // RELATIVE_PATH exists from Android Q on and there places the copy in the Pictures
            // directory; before Q the column is left out.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            // Both streams close when this block ends, before true is returned, so the written
            // data is complete when the caller hears of success.
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    return false;
                }
                byte[] buffer = new byte[8192];
                int length;
                // read returns -1 at end of file, ending the loop; the file is copied in chunks of
                // up to 8192 bytes.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }
            return true;
        } catch (Exception e) {
            // uri is set only after a successful insert, so a throw from the insert itself leaves
            // nothing to remove.
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return false;
        }
    }
}
