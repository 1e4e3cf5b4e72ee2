/*
 * Copies bundled Android assets to the file system and lists asset folders. copyFileFromAssets
 * walks an assets path recursively and hands each leaf file to writeFileFromIS. writeFileFromIS
 * first asks createOrExistsFile, and through it createOrExistsDir, whether the target can be
 * written. It then streams the bytes through a 512 KiB buffer and can report progress. These
 * methods log IOExceptions and return false or null instead of throwing, and getAssetsList, the
 * only instance method, builds CopyFiles records for one level of folders.
 */
package com.veltatix.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetsFileUtil {
    private static final String TAG = "AssetsFileUtil";
    /**
     * 512 KiB, used both as the BufferedOutputStream buffer size and as the read chunk size.
     */
    private static int sBufferSize = 524288;

    /**
     * Called from writeFileFromIS on the copying thread: once with 0 before any bytes are copied,
     * then once after each chunk is written.
     */
    public interface OnProgressUpdateListener {

        /**
         * Progress update.
         *
         * @param progress The ratio of bytes written to the bytes initially available.
         */
        void onProgressUpdate(double progress);
    }

    /**
     * Lists the sub folders of an assets folder together with the files in each of them.
     *
     * @return the list, or null if the assets could not be read
     */
    public ArrayList<CopyFiles> getAssetsList(Context context, String folder) {
        // AssetManager.list returns an empty array for a plain file, so a file directly under
        // folder becomes a CopyFiles entry with an empty child list.
        ArrayList<CopyFiles> copyFilesArrayList = new ArrayList<>();

        try {
            String[] files = context.getAssets().list(folder);
            if (files != null) {
                for (String file : files) {
                    String[] safiles = context.getAssets().list(folder + File.separator + file);
                    List<String> list = new ArrayList<>();
                    if (safiles != null){
                        for (String safile : safiles) {
                            list.add(safile);
                        }
                    }

                    // For folder x and entry y, dirName is x/y and folder is just y.
                    CopyFiles copyFiles = new CopyFiles(folder + File.separator + file, file, list);
                    copyFilesArrayList.add(copyFiles);
                }
            }

        } catch (IOException e) {
            // Any listing failure throws away the entries collected so far.
            return null;
        }

        return copyFilesArrayList;
    }

    /**
     * One level of an assets listing: the entry's full path, its own name, and the names of its
     * direct children.
     */
    public static class CopyFiles {
        private String dirName;
        private String folder;
        private List<String> copyFiles;

        public CopyFiles(String dirName, String folder, List<String> copyFiles) {
            this.dirName = dirName;
            this.folder = folder;
            this.copyFiles = copyFiles;
        }

        public String getDirName() {
            return dirName;
        }

        public void setDirName(String dirName) {
            this.dirName = dirName;
        }

        public List<String> getCopyFiles() {
            return copyFiles;
        }

        public void setCopyFiles(List<String> copyFiles) {
            this.copyFiles = copyFiles;
        }

        public String getFolder() {
            return folder;
        }

        public void setFolder(String folder) {
            this.folder = folder;
        }

        @Override
        public String toString() {
            // Prints dirName under the label folderName and leaves out folder.
            return "CopyFiles{" +
                    "folderName='" + dirName + '\'' +
                    ", copyFiles=" + copyFiles +
                    '}';
        }
    }

    /**
     * Copies a file or, recursively, a folder from the assets to the given path.
     */
    public static boolean copyFileFromAssets(final Context context, final String assetsFilePath, final String newPath) {
        // A path that lists children is treated as a directory, and one that lists none is opened
        // as a file. An empty asset directory therefore fails at open, is logged, and returns
        // false.
        boolean state = false;
        try {
            String[] fileNames = context.getAssets().list(assetsFilePath);
            //if is dir

            if (fileNames != null && fileNames.length > 0) {
                boolean allCopied = true;
                for (String childName : fileNames) {
                    // The non-short-circuit &= still copies every remaining child after one fails,
                    // and any single failure leaves the result false. Child paths are joined with
                    // "/".
                    allCopied &= copyFileFromAssets(context, assetsFilePath + "/" + childName, newPath + "/" + childName);
                }
                state = allCopied;

            } else {
                // writeFileFromIS closes the opened asset stream once it reaches its copy step.
                state = writeFileFromIS(newPath, context.getAssets().open(assetsFilePath));
            }
        } catch (IOException e) {
            Log.e(TAG, "copyFileFromAssets: error " + e.getMessage());

        }

        return state;
    }

    public static boolean writeFileFromIS(final String filePath, final InputStream is) {
        // A null or empty path becomes a null File, which createOrExistsFile reports as
        // unwritable, so the result is false. This overload passes append false and no listener.
        return writeFileFromIS(TextUtils.isEmpty(filePath) ? null : new File(filePath), is, false, null);
    }


    public static boolean writeFileFromIS(final File file,
                                          final InputStream is,
                                          final boolean append,
                                          final OnProgressUpdateListener listener) {
        // createOrExistsFile returns true when the file can not be written
        if (is == null || createOrExistsFile(file)) {
            Log.e("FileIOUtils", "create file <" + file + "> failed.");
            return false;
        }
        OutputStream os = null;
        try {
            // With append false, an existing target file is truncated and replaced rather than
            // extended.
            os = new BufferedOutputStream(new FileOutputStream(file, append), sBufferSize);
            if (listener == null) {
                byte data[] = new byte[sBufferSize];
                for (int len; (len = is.read(data)) != -1; ) {
                    os.write(data, 0, len);
                }
            } else {
                // available() is read once before copying, so progress is bytes written divided by
                // that starting figure. For example, 1,048,576 available bytes and one
                // 524,288-byte chunk give 0.5.
                double totalSize = is.available();
                listener.onProgressUpdate(0);
                int curSize = 0;
                byte data[] = new byte[sBufferSize];
                for (int len; (len = is.read(data)) != -1; ) {
                    os.write(data, 0, len);


                    curSize += len;
                    listener.onProgressUpdate(curSize / totalSize);

                }
            }
            return true;
        } catch (IOException e) {

            Log.e(TAG, "writeFileFromIS: error:" + e.getMessage());

            return false;
        } finally {
            // The input is closed once the try block has been entered, and closing os flushes the
            // last buffered bytes to the file. Close failures are only logged.
            try {
                is.close();
            } catch (IOException e) {
                Log.e(TAG, "writeFileFromIS: error:" + e.getMessage());
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "writeFileFromIS: error:" + e.getMessage());
            }
        }
    }


    /**
     * Returns true when the file can NOT be used and false when writing may proceed. A null file
     * gives true and an existing file gives false. If the parent directory had to be created, it
     * returns false without creating the file and leaves that to FileOutputStream. Otherwise it
     * returns the negation of createNewFile, and an IOException from that call also gives false.
     */
    public static boolean createOrExistsFile(final File file) {
        if (file == null) return true;

        if (file.exists()) {
            Log.e(TAG, "createOrExistsFile: error111111 ");
            return false;
        }

        if (createOrExistsDir(file.getParentFile())) {
            Log.e(TAG, "createOrExistsFile: 22222 " + file.getParentFile().getName());
            return false;
        }
        try {
            return !file.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "createOrExistsFile: error " + e.getMessage());
            return false;
        }
    }

    /**
     * True only when the directory was absent and mkdirs created it. A null file, an existing
     * directory, or a failed mkdirs all give false.
     */
    public static boolean createOrExistsDir(final File file) {
        return file != null && !file.exists() && file.mkdirs();
    }
}
