package com.veltatix.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * description 路径工具类: the folders of drafts, recordings, exports and downloads, made on first
 * use. Record, photo and draft folders sit in the app's external cache folder; exports and
 * downloads in its external files folder (the internal ones when there is no external storage).
 */
public class PathUtils {
    /**
     * Root for {@link #getFolderDirectory(int, String)}: the app's external cache folder.
     */
    public static final int ExternalCacheDir = 0;
    /**
     * Download type of music, the only one whose files get a suffix (".mp3").
     */
    private static final int DOWNLOAD_TYPE_MUSIC = 1;

    private PathUtils() {
    }

    /**
     * root/dirName, made if missing; "" when it can't be made.
     *
     * @param rootDir {@link #ExternalCacheDir}
     */
    public static String getFolderDirectory(int rootDir, String dirName) {
        Context context = Utils.getApp();
        File root = context.getExternalCacheDir();
        return getFolderDirectory((root != null ? root : context.getCacheDir()).getAbsolutePath(), dirName);
    }

    /**
     * parentDir/dirName, made if missing; "" when parentDir is empty or the folder can't be made.
     */
    public static String getFolderDirectory(String parentDir, String dirName) {
        if (TextUtils.isEmpty(parentDir)) {
            return "";
        }
        File dir = new File(parentDir, dirName);
        return com.blankj.utilcode.util.FileUtils.createOrExistsDir(dir) ? dir.getAbsolutePath() : "";
    }

    /**
     * The file a capture draft is kept in (files/draft/name), or null when the folder can't be made.
     */
    public static String getDraftFilePath(Context context, String draftPathName) {
        String dir = getFolderDirectory(context.getFilesDir().getAbsolutePath(), "draft");
        return TextUtils.isEmpty(dir) ? null : dir + File.separator + draftPathName;
    }

    /**
     * A new file for a capture take; "" when the folder can't be made.
     */
    public static String getRecordFilePath() {
        return newFile(getFolderDirectory(ExternalCacheDir, "record"), "R_", ".mp4");
    }

    /**
     * A new file for a captured photo; "" when the folder can't be made.
     */
    public static String getPhotoImageFilePath() {
        return newFile(getFolderDirectory(ExternalCacheDir, "photo"), "P_", ".jpg");
    }

    /**
     * A new file for an exported video, named after the time and the timeline duration in
     * seconds, e.g. VID_20240101_120000_000_15s.mp4; "" when the folder can't be made.
     */
    public static String getCompileVideoPath(long timelineDuration) {
        return newFile(getFilesFolder("compile"), "VID_", "_" + timelineDuration / 1000000 + "s.mp4");
    }

    /**
     * A new file for an exported image; "" when the folder can't be made.
     */
    public static String getCompileImagePath() {
        return newFile(getFilesFolder("compile"), "IMG_", ".jpg");
    }

    /**
     * The folder downloads of a type are kept in (files/download/type).
     */
    public static String getDownloadDestDir(int downloadType) {
        return getFilesFolder("download" + File.separator + downloadType);
    }

    /**
     * The file a download of a type is kept in, named after its id.
     */
    public static String getDownloadFullName(int downloadType, String id) {
        return getDownloadDestDir(downloadType) + File.separator + id + (downloadType == DOWNLOAD_TYPE_MUSIC ? ".mp3" : "");
    }

    /**
     * The absolute paths of the files right in a folder; empty when there are none.
     */
    public static List<String> getAllFiles(String dirPath) {
        List<String> paths = new ArrayList<>();
        File[] files = TextUtils.isEmpty(dirPath) ? null : new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    public static void deleteFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            com.blankj.utilcode.util.FileUtils.delete(filePath);
        }
    }

    /**
     * Deletes a folder with all it holds.
     */
    public static void deleteFolder(String dirPath) {
        if (!TextUtils.isEmpty(dirPath)) {
            com.blankj.utilcode.util.FileUtils.delete(dirPath);
        }
    }

    public static void deleteFolder(File dir) {
        com.blankj.utilcode.util.FileUtils.delete(dir);
    }

    private static String getFilesFolder(String name) {
        Context context = Utils.getApp();
        File root = context.getExternalFilesDir(null);
        return getFolderDirectory((root != null ? root : context.getFilesDir()).getAbsolutePath(), name);
    }

    private static String newFile(String dir, String prefix, String suffix) {
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return dir + File.separator + prefix + time + suffix;
    }
}
