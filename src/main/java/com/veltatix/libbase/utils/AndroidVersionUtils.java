package com.veltatix.libbase.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

/******************************************************************************
 * 描   述：Android版本工具类
 ******************************************************************************/
public class AndroidVersionUtils {

    private AndroidVersionUtils() {
    }

    /**
     * Android 10 (Q) or later.
     */
    public static boolean isAboveAndroid_Q() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * The file path behind a uri: a content uri is looked up in the media store, a file uri or a
     * plain path gives its path.
     */
    public static String getRealPathAndroid_Q(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = Utils.getApp().getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                return null;
            }
            return null;
        }
        return uri.getPath();
    }
}
