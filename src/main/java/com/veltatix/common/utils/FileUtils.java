package com.veltatix.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * description 文件工具类: copies the draft's resource files and deletes files, handing on to the
 * utilcode FileUtils and ResourceUtils.
 */
public class FileUtils {
    private static final String ASSETS_PREFIX = "assets:/";

    private FileUtils() {
    }

    /**
     * Copies srcPath to dstPath unless dstPath already holds a file of the same size.
     *
     * @param context  not needed: asset files are read through the application's assets
     * @param srcPath  the source file, or for isAsset an asset path ("assets:/dir/a.mp3" or "dir/a.mp3")
     * @param dstPath  the target file; missing folders are made
     * @param isAsset  whether srcPath names an asset of the app
     * @return true when dstPath holds the file afterwards
     */
    public static boolean copyFileIfNeed(Context context, String srcPath, String dstPath, boolean isAsset) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(dstPath)) {
            return false;
        }
        File dstFile = new File(dstPath);
        if (isAsset) {
            String assetPath = srcPath.startsWith(ASSETS_PREFIX) ? srcPath.substring(ASSETS_PREFIX.length()) : srcPath;
            return (dstFile.isFile() && dstFile.length() == assetLength(assetPath))
                    || ResourceUtils.copyFileFromAssets(assetPath, dstPath);
        }
        File srcFile = new File(srcPath);
        if (!srcFile.isFile()) {
            return false;
        }
        if (dstFile.isFile() && dstFile.length() == srcFile.length()) {
            return true;
        }
        return com.blankj.utilcode.util.FileUtils.copy(srcFile, dstFile);
    }

    private static long assetLength(String assetPath) {
        InputStream is = null;
        try {
            is = Utils.getApp().getAssets().open(assetPath);
            long length = 0;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                length += read;
            }
            return length;
        } catch (IOException e) {
            return -1;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean delete(File file) {
        return com.blankj.utilcode.util.FileUtils.delete(file);
    }
}
