package com.veltatix.libbase.utils;

import java.io.File;
import java.util.List;

/******************************************************************************
 * 描   述：文件工具类, handing on to the utilcode FileUtils.
 ******************************************************************************/
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes a file or a directory with its content.
     */
    public static boolean delete(String filePath) {
        return com.blankj.utilcode.util.FileUtils.delete(filePath);
    }

    public static boolean delete(File file) {
        return com.blankj.utilcode.util.FileUtils.delete(file);
    }

    /**
     * Deletes what the directory holds, keeping the directory.
     */
    public static boolean deleteFilesInDir(File dir) {
        return com.blankj.utilcode.util.FileUtils.deleteFilesInDir(dir);
    }

    /**
     * The name after the last separator, suffix included.
     */
    public static String getFileName(String filePath) {
        return com.blankj.utilcode.util.FileUtils.getFileName(filePath);
    }

    /**
     * The suffix without the dot, "" when there is none.
     */
    public static String getFileSuffix(String filePath) {
        return com.blankj.utilcode.util.FileUtils.getFileExtension(filePath);
    }

    public static boolean isDir(String dirPath) {
        return com.blankj.utilcode.util.FileUtils.isDir(dirPath);
    }

    public static boolean isFileExists(String filePath) {
        return com.blankj.utilcode.util.FileUtils.isFileExists(filePath);
    }

    /**
     * The direct children of the directory; empty when it does not exist.
     */
    public static List<File> listFilesInDir(String dirPath) {
        return com.blankj.utilcode.util.FileUtils.listFilesInDir(dirPath);
    }

    public static List<File> listFilesInDir(File dir) {
        return com.blankj.utilcode.util.FileUtils.listFilesInDir(dir);
    }

    /**
     * Renames the file within its directory.
     */
    public static boolean rename(File file, String newName) {
        return com.blankj.utilcode.util.FileUtils.rename(file, newName);
    }
}
