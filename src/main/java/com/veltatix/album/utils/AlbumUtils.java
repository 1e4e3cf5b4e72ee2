/*
 * Loads the device's image and video entries from MediaStore on a background thread and hands the
 * resulting list of MediaData to a callback on the UI thread. getMediaList chooses which cursors
 * to open through getMediaCursor, and createMediaData turns each cursor row into a MediaData.
 * Along the way it drops rows whose file cannot be found, rows with the suffixes mpg or mkv, and
 * rows whose suffix is in the caller's filter list. When both kinds are requested, the two results
 * are merged and sorted by date, newest first. GIF files are flagged through isGif.
 */
package com.veltatix.album.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.utils.AndroidVersionUtils;
import com.veltatix.libbase.utils.MUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumUtils {
    public static final String TAG = "AlbumUtils";

    /**
     * Receives the finished list on the UI thread; the list is empty when nothing matched or the
     * type was not 0, 1 or 2.
     */
    public interface MediaCallback {
        void onResult(List<MediaData> list);
    }

    //Get media data. type: 0 all, 1 video, 2 image
    public static void getMediaList(final int type, final String[] filters, final MediaCallback callback) {
        // The query, filtering and sorting run on a pooled worker thread, and only the result is
        // posted back, so callers on the main thread are not blocked by the content resolver.
        ThreadUtils.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                final List<MediaData> list = new ArrayList<>();
                // Images are read first and videos second; each cursor is ordered only within
                // itself, so the merged list needs its own sort afterwards.
                if (type == 0) {
                    Cursor cursor = getMediaCursor(2);
                    if (cursor != null) {
                        createMediaData(cursor, filters, list, false);
                        cursor.close();
                    }
                    cursor = getMediaCursor(1);
                    if (cursor != null) {
                        createMediaData(cursor, filters, list, true);
                        cursor.close();
                    }
                    //Sort by date, newest first
                    Collections.sort(list, new Comparator<MediaData>() {
                        @Override
                        public int compare(MediaData data1, MediaData data2) {
                            // Returns -1 when data1 is newer, so larger dates come first: dates
                            // 2000 and 1000 end up ordered 2000, 1000.
                            if (data2.getDate() < data1.getDate()) {
                                return -1;
                            } else if (data2.getDate() == data1.getDate()) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    });
                } else {
                    // Any type other than 1 or 2 gets a null cursor here, so the list stays empty.
                    Cursor cursor = getMediaCursor(type);
                    if (cursor != null) {
                        createMediaData(cursor, filters, list, type == 1);
                        cursor.close();
                    }
                }
                // With a null callback the query still runs, but its result is dropped.
                if (callback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(list);
                        }
                    });
                }
            }
        });
    }

    /**
     * Get media data
     */
    private static Cursor getMediaCursor(int type) {
        String[] projection;
        Uri uri;
        // The sort clause becomes this column plus " DESC ", so the provider returns the newest
        // rows first.
        String sort = MediaStore.MediaColumns.DATE_ADDED;
        if (type == 1) {
            projection = new String[]{
                    MediaStore.Video.Thumbnails._ID,
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.VideoColumns.DURATION,
                    MediaStore.Video.VideoColumns.SIZE,
                    MediaStore.Video.VideoColumns.DATE_ADDED,
                    MediaStore.Video.VideoColumns.DISPLAY_NAME,
                    MediaStore.Video.VideoColumns.DATE_MODIFIED,
            };
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (type == 2) {
            projection = new String[]{
                    MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DATE_ADDED,
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DISPLAY_NAME
            };
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            projection = null;
            uri = null;
            sort = null;
        }

        // An unknown type returns before any query is made; the callers treat null as "no rows".
        if (projection == null) {
            return null;
        }
        ContentResolver cr = Utils.getApp().getContentResolver();
        return cr.query(uri, projection, null, null, sort + " DESC ");
    }

    private static void createMediaData(final Cursor cursor, String[] filters, final List<MediaData> list, boolean isVideo) {
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            String realPath;
            if (AndroidVersionUtils.isAboveAndroid_Q()) {
                // On Android Q and above, the DATA value is parsed as a Uri and resolved through
                // the helper; on older versions it is used as a file path as it stands.
                realPath = AndroidVersionUtils.getRealPathAndroid_Q(Uri.parse(path));
            } else {
                realPath = path;
            }

            String name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
            // DATE_ADDED is in seconds, and multiplying by 1000 gives milliseconds: 1500 becomes
            // 1,500,000. Because every entry is scaled the same way, merged images and videos
            // compare correctly.
            long date = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)) * 1000;
            //Determine whether the local file of the resource exists
            if (!fileIsValid(realPath)) {
                continue;
            }
            if (!TextUtils.isEmpty(path)) {
                // The suffix is whatever follows the last dot: "/d/clip.MP4" gives "mp4". A path
                // with no dot gives lastIndexOf -1, so the whole path becomes the suffix.
                int lastIndex = path.lastIndexOf(".");
                String suffix = path.substring(lastIndex + 1);
                if (!TextUtils.isEmpty(suffix)) {
                    //Unified use of lowercase
                    suffix = suffix.toLowerCase();
                    // These two suffixes are always excluded, whatever the filters say.
                    if (suffix.equals("mpg") || suffix.equals("mkv")) {
                        continue;
                    }
                    boolean sameFile = false;
                    // The filters name suffixes to exclude. They are compared with the lowercased
                    // suffix, so only lowercase filter entries can match.
                    if (filters != null && filters.length > 0) {
                        for (int i = 0; i < filters.length; i++) {
                            if (StringUtils.equals(filters[i], suffix)) {
                                sameFile = true;
                                break;
                            }
                        }
                    }
                    if (sameFile) {
                        continue;
                    }
                }
            }

            // The entry keeps the resolved realPath, not the raw DATA value.
            final MediaData data = new MediaData()
                    .setId(id)
                    .setPath(realPath)
                    .setDate(date)
                    .setDisplayName(name);

            if (isVideo) {
                // Duration is read only for video cursors; the image projection has no DURATION
                // column.
                data.setType(1).setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)));
            } else {
                data.setType(2);
            }
            // This check runs after the type has been set, so a GIF from the image query ends up
            // with type 1 and the gif flag.
            if (isGif(realPath)) {
                data.setIsGif(true);
                data.setType(1);
            }
            list.add(data);
        }
    }

    public static boolean isGif(String path) {
        String fileSuffix = MUtils.getFileSuffix(path);
        // Uppercasing makes the match case-insensitive, so "gif", "GIF" and "Gif" all count.
        return !TextUtils.isEmpty(fileSuffix) && "GIF".equals(fileSuffix.toUpperCase());
    }

    private static boolean fileIsValid(String path) {
        // Paths of the Android Q Uri form are accepted without a check, because java.io.File
        // cannot resolve them; any other path must exist on disk.
        if (MUtils.isAndroidQUriPath(path)) {
            return true;
        }
        File file = FileUtils.getFileByPath(path);
        return file != null && file.exists();
    }

}
