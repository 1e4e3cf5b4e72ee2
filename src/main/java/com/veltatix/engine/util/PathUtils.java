package com.veltatix.engine.util;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * 路径工具类
 * The folders the engine layer keeps its files in, all under the app's files dir (created on
 * first use), and the names of files derived from a source file.
 */
public class PathUtils {
    private static final String ASSET_DOWNLOAD = "asset";
    private static final String SMART_KEYER_TEMP = "_temp";

    /**
     * files/&lt;name&gt;, made if missing; "" when it cannot be made.
     */
    private static String getFolder(String name) {
        File dir = new File(Utils.getApp().getFilesDir(), name);
        return FileUtils.createOrExistsDir(dir) ? dir.getAbsolutePath() : "";
    }

    /**
     * True for an existing file, or an existing folder that holds something.
     */
    public static boolean checkFileIsExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            String[] list = file.list();
            return list != null && list.length > 0;
        }
        return file.exists();
    }

    public static String getAssetDownloadDir() {
        return getFolder(ASSET_DOWNLOAD);
    }

    /**
     * The download folder of one asset type, e.g. files/asset/5 for transitions.
     */
    public static String getAssetDownloadPath(int assetType) {
        return getFolder(ASSET_DOWNLOAD + File.separator + assetType);
    }

    /**
     * Where the downloaded resource pack (asset type 44, NvBundleAssets.zip) is unpacked.
     */
    public static String getAssetsResourcePath() {
        return getFolder(ASSET_DOWNLOAD + File.separator + 44 + File.separator + "NvBundleAssets");
    }

    /**
     * Where the downloaded AI model pack (asset type 46) is unpacked; it holds NvModelFiles.
     */
    public static String getAssetsModelInterPath() {
        return getAssetDownloadPath(46);
    }

    public static String geCaptionImagePath() {
        return getFolder("caption_image");
    }

    public static String getAudioRecordFilePath() {
        return getFolder("audio_record");
    }

    public static String getBackgroundDir() {
        return getFolder("background");
    }

    public static String getCloudDraftFootageFileFolder() {
        return getFolder("draft" + File.separator + "footage");
    }

    public static String getCoverDir() {
        return getFolder("cover");
    }

    public static String getFontFilePath() {
        return getFolder("font");
    }

    /**
     * Downloaded templates (asset type 43), one folder per template id.
     */
    public static String getTemplateDir() {
        return getAssetDownloadPath(43);
    }

    public static String getVideoConvertDir() {
        return getFolder("convert");
    }

    public static String getWatermarkCafDirectoryDir() {
        return getFolder("watermark");
    }

    /**
     * A new file in the convert folder for a conversion of the named source.
     */
    public static String getVideoConvertFilePath(String name) {
        return getVideoConvertDir() + File.separator + name + "_" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * The name of a file without folder and suffix.
     */
    public static String getFileName(String filePath) {
        return FileUtils.getFileNameNoExtension(filePath);
    }

    /**
     * The system camera folder (DCIM/Camera), where photos are saved for the gallery; "" when it
     * cannot be made.
     */
    public static String getSystemCameraPath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        return FileUtils.createOrExistsDir(dir) ? dir.getAbsolutePath() : "";
    }

    /**
     * The alpha (smart keyer) file of a source: named after the MD5 of the source path, with a
     * reverse mark for a reversed clip; a video gets a movie, an image a picture. "" for no source.
     */
    public static String getSmartKeyerFilePath(String srcFilePath, boolean isStreamFile, boolean isReverse) {
        if (TextUtils.isEmpty(srcFilePath)) {
            return "";
        }
        return getFolder("smart_keyer") + File.separator + EncryptUtils.encryptMD5ToString(srcFilePath)
                + (isReverse ? "_reverse" : "") + (isStreamFile ? ".mov" : ".png");
    }

    /**
     * The file the keyer writes to while it runs; renameSmartKeyerFileFromTemp turns it into the
     * final file once it is complete.
     */
    public static String getTempSmartKeyerFilePath(String srcFilePath, boolean isStreamFile, boolean isReverse) {
        String path = getSmartKeyerFilePath(srcFilePath, isStreamFile, isReverse);
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return path.substring(0, dot) + SMART_KEYER_TEMP + path.substring(dot);
    }

    /**
     * Renames a temporary keyer file to its final name and returns that name, or "" on failure.
     */
    public static String renameSmartKeyerFileFromTemp(String tempFilePath) {
        if (TextUtils.isEmpty(tempFilePath) || !tempFilePath.contains(SMART_KEYER_TEMP)) {
            return "";
        }
        int index = tempFilePath.lastIndexOf(SMART_KEYER_TEMP);
        String path = tempFilePath.substring(0, index) + tempFilePath.substring(index + SMART_KEYER_TEMP.length());
        File file = new File(path);
        if (file.exists()) {
            FileUtils.delete(file);
        }
        return new File(tempFilePath).renameTo(file) ? path : "";
    }

    /**
     * Has the media scanner add a finished video to the gallery; the callback runs on the main
     * thread with the scanned uri, or onFail when the scan gave none.
     */
    public static void scanInnerFile(String filePath, long duration, OnScanCallBack callBack) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            if (callBack != null) {
                callBack.onFail();
            }
            return;
        }
        MediaScannerConnection.scanFile(Utils.getApp(), new String[]{filePath}, null, (path, uri) ->
                ThreadUtils.runOnUiThread(() -> {
                    if (callBack == null) {
                        return;
                    }
                    if (uri != null) {
                        callBack.onSuccess(uri.toString());
                    } else {
                        callBack.onFail();
                    }
                }));
    }

    /**
     * Outcome of scanInnerFile.
     */
    public interface OnScanCallBack {
        void onSuccess(String uri);

        void onFail();
    }
}
