/*
 * Static helpers for a capture-and-edit screen: file and bitmap I/O, screen and size arithmetic,
 * time formatting, installing video-effect filter packages through the Meicam
 * NvsAssetPackageManager, storing drafts as Gson JSON, and reshaping an NvsVideoTrack for time
 * effects. The only shared mutable state is lastClickTime2, read and overwritten by
 * isFastDoubleClick. Draft helpers work as a set: saveDraft writes JSON to the path from
 * PathUtils.getDraftFilePath, needResumeFromDraft checks that the path exists, and readFileInfo
 * parses it back into the caller's Type. The track effects first cut the track at their window
 * edges with splitClip, collect the resulting clips with getClipRange, change their speed and
 * finally mute every clip with muteVideoTrack.
 */
package com.veltatix.photo.captureAndEdit.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.common.model.BrushColor;
import com.veltatix.common.model.CaptionInfo;
import com.veltatix.common.model.FilterItemInfo;
import com.veltatix.common.model.StickerInfo;
import com.veltatix.common.model.TimeFilterInfo;
import com.veltatix.common.utils.PathUtils;
import com.veltatix.core.R;
import com.veltatix.photo.utils.JsonManagerUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaptureAndEditUtil {
    private static final String TAG = CaptureAndEditUtil.class.getSimpleName();
    public static final int REQUEST_FAILED = -101;
    public static final int TIME_BASE = 1000000;

    /**
     * Timestamp in milliseconds of the previous isFastDoubleClick call, shared by every caller in
     * the process; it starts at 0, so the first gap is the whole epoch time and the first call
     * always reports false.
     */
    private static long lastClickTime2;

    /**
     * Null is ignored, and a failing close is only logged, so callers can use this in finally
     * blocks without another try.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ioe) {
                Log.e(TAG, "fail to close", ioe);
            }
        }
    }

    /**
     *
     * @param filePath filePath
     * @return true if file exist,otherwise return false
     */
    public static boolean fileExist(String filePath) {
        // Null gives false; File.exists is also true for directories, so a directory path counts
        // as existing.
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean deleteFile(String filePath){
        File file = new File(filePath);
        // True only when the path names an existing regular file and the delete succeeded;
        // directories and missing paths give false without any attempt.
        return file.exists() && file.isFile() && file.delete();
    }

    /**
     * when double click return true otherwise return false
     */
    public static  boolean isFastDoubleClick() {
        // The gap is measured against the last call from anywhere in the app, not per view.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime2;
        // Strictly between 0 and 800 ms counts as a double click; a zero or negative gap (same
        // millisecond, clock moved back) does not.
        boolean isDouble = 0 < timeD && timeD < 800;
        // Updated even when a double click is reported, so taps 500 ms apart give false, true,
        // true rather than alternating.
        lastClickTime2 = time;
        return isDouble;
    }

    /**
     * create Character and number mixing group
     */
    public static String getCharacterAndNumber()
    {
        // Formats the current local time as year, month, day, 24-hour hour, minute and second,
        // each zero-padded, giving 14 digits; two calls within the same second return the same
        // string.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(date);
    }

    /**
     * bitmap is converted into BASE64 encoding
     * @param bitmap bitmap
     * @return
     */
    public static String convertIconToString(Bitmap bitmap)
    {
        // A null bitmap yields an empty string rather than null.
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the bytes produced.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appicon = baos.toByteArray();
        // Base64.DEFAULT wraps the output with line breaks, so the text is multi-line for all but
        // tiny images.
        return Base64.encodeToString(appicon, Base64.DEFAULT);
    }

    /**
     * according to the size of the terminal density to the terminal system screen conversion
     */
    public static int dip2px(Context context, float dpValue) {
        // Without a context there is no density, so 0 is returned.
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * according to input ratio
     *
     * @param inputSize   Ratio of media
     * @param containSize Container size
     * @return LiveWindow size
     */
    public static NvsSize getLiveWindowSize(final NvsSize inputSize, final NvsSize containSize, boolean isImage) {
        // A portrait image returns the container object itself, unchanged, rather than a fitted
        // copy.
        if (inputSize.height > inputSize.width && isImage) {
            return containSize;
        }
        NvsSize outSize = new NvsSize(inputSize.width, inputSize.height);
        // The smaller ratio decides which side touches the container, fitting the media inside it
        // with its aspect kept: input 1920x1080 in a 1080x1500 container gives xRatio 0.5625 <
        // yRatio 1.39, so width 1080 and height 1080*1080/1920 = 607.
        float xRatio = (float) containSize.width / (float) inputSize.width;
        float yRatio = (float) containSize.height / (float) inputSize.height;
        if (xRatio < yRatio) {
            outSize.width = containSize.width;
            // Integer arithmetic truncates; the clamp below keeps the derived side from exceeding
            // the container.
            outSize.height = outSize.height * outSize.width / inputSize.width;
            if (outSize.height > containSize.height) {
                outSize.height = containSize.height;
            }
        } else {
            outSize.height = containSize.height;
            // Mirror of the width case: height fills the container and width is scaled from it,
            // then clamped.
            outSize.width = outSize.width * outSize.height / inputSize.height;
            if (outSize.width > containSize.width) {
                outSize.width = containSize.width;
            }
        }
        return outSize;
    }
    /**
     * Gets the width of the screen
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Both screen size getters return 0 for a null context and otherwise read the default
        // display's metrics in pixels.
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Gets the height of the screen
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
    /**
     * Time format conversion
     *
     * @param time
     * @return
     */
    public static String formatTime(long time) {
        // Splits the value by 60000 into whole units and a remainder; the remainder is padded to
        // five digits so its first two characters are the tens and units of the next field.
        long second = time / 60000;
        String strSecond = second + "";
        long millisecond = time % 60000;
        String strMillisecond = millisecond + "";
        if (strSecond.length() < 2) {
            strSecond = "0" + second;
        } else {
            strSecond = second + "";
        }
        if (strMillisecond.length() == 4) {
            strMillisecond = "0" + millisecond;
        } else if (strMillisecond.length() == 3) {
            strMillisecond = "00" + millisecond;
        } else if (strMillisecond.length() == 2) {
            strMillisecond = "000" + millisecond;
        } else if (strMillisecond.length() == 1) {
            strMillisecond = "0000" + millisecond;
        }
        // Example: 61234 gives "01" and remainder 1234, padded to "01234", cut to "01", so the
        // result is "01:01"; a first part of 100 or more is printed in full.
        return strSecond + ":" + strMillisecond.trim().substring(0, 2);
    }

    /**
     * Gets the scaled bitmap
     *
     * @param originBitmap
     * @param newWidth
     * @param newHeight
     * @return
     */
    public static Bitmap getScaledBitmap(Bitmap originBitmap, int newWidth, int newHeight) {
        if (originBitmap == null) {
            return null;
        }
        // The result has exactly the requested size and uses bilinear filtering because the last
        // argument is true.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originBitmap, newWidth, newHeight, true);
        if (scaledBitmap.getWidth() != newWidth || scaledBitmap.getHeight() != newHeight) {
            if (originBitmap.isRecycled()) {
                originBitmap.recycle();
            }
        }
        return scaledBitmap;
    }

    /**
     * if application in background return true,otherwise return false
     */
    public static boolean isBackground(Context context) {
        // A null context is treated as foreground.
        if (context == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process whose name equals the package name is considered, so other
            // processes of the app are ignored.
            if (appProcess.processName.equals(context.getPackageName())) {
                // Only the IMPORTANCE_BACKGROUND level counts as background; every other
                // importance level returns false, as does finding no matching process.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("后台", appProcess.processName);
                    return true;
                } else {
                    Log.i("前台", appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    public static String formatTimeStrWithUs(long us) {
        // Adds 0.5 s before flooring to round to the nearest whole second, e.g. 3725600000 us
        // becomes 3726 s, shown as "01:02:06"; under an hour the hour field is omitted, so
        // 90400000 us gives "01:30".
        int second = (int) Math.floor((us / 1000000D) + 0.5);
        int hour = second / 3600;
        second = second % 3600;
        int minute = second / 60;
        second = second % 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }
    }

    /**
     * bitmap save to sd
     * @param bitmap
     * @param file
     * @return true or false
     */
    public static boolean saveBitmapToSD(final Bitmap bitmap, final File file) {
        // An existing file is removed first; a failed delete is only logged and writing still
        // proceeds.
        if (file.exists() && !file.delete()) {
            Log.d(TAG, "fail to delete file");
        }
        FileOutputStream fos = null;
        boolean result;
        try {
            fos = new FileOutputStream(file);
            // Always JPEG at quality 90, whatever the file name's extension.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            result = true;
        } catch (FileNotFoundException e) {
            Log.d(TAG, "fail to find saveBitmapToSD file", e);
            result = false;
        } catch (IOException e) {
            Log.d(TAG, "fail to saveBitmapToSD", e);
            result = false;
        } finally {
            // The stream is closed in every path, and a close failure does not change the result.
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException ignore) {
                }
            }
        }
        return result;
    }

    /**
     * CopyToFile
     */
    public static boolean copyToFile(final Bitmap bitmap, final File file, final int qt) {
        // Convenience overload that always writes PNG.
        return copyToFile(bitmap, file, Bitmap.CompressFormat.PNG, qt);
    }

    public static boolean copyToFile(final Bitmap bitmap, final File file, final Bitmap.CompressFormat fm, final int qt) {
        // A null or recycled bitmap returns false before the target file is touched.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        FileOutputStream fileOutputStream;
        try {
            // Clears any previous file and creates missing parent directories so the stream below
            // can be opened at a fresh path.
            if (file.exists() && !file.delete()) {
                Log.d(TAG, "fail to delete file");
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            // The inner finally flushes and closes the stream even when compress throws; any
            // IOException from opening, flushing or closing makes the method return false.
            try {
                bitmap.compress(fm, qt, fileOutputStream);
            } finally {
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (IOException ex) {
            return false;
        }
        return true;
    }

    /**
     * Returns a new bitmap of the same size where only a centered circle, with the shorter side as
     * diameter, keeps the source pixels and the rest is transparent.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx = height / 2.0f;
        int left = 0, top = 0, right = width, bottom = height;
        // Center a square of the shorter side inside the bitmap
        if (width > height) {
            // Example: a 300x200 bitmap keeps radius 100 and gets the square from x 50 to 250, so
            // the rounded rect below is a full circle.
            left = (width - height) / 2;
            right = left + height;
        } else if (height > width) {
            roundPx = width / 2.0f;
            top = (height - width) / 2;
            bottom = top + width;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(left, top, right, bottom);
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Starts from fully transparent pixels so everything outside the mask stays clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Draws the mask; only its coverage matters, since SRC_IN then takes colour from the
        // source bitmap.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps the source only where the mask was drawn; using the same rect for source
        // and destination copies those pixels without scaling or moving them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
    /**
     * Type conversion hexadecimal to RGB
     */
    public static NvsColor convertHexToRGB(int hex) {
        NvsColor nv = new NvsColor(0, 0, 0, 0);
        // The unsigned shift avoids sign extension on the top byte; the other channels are masked
        // below bit 31, so a signed shift is enough there. Example: 0x80FF0000 gives a = 128/255,
        // r = 1, g = 0, b = 0.
        nv.a = ((0xff000000 & hex) >>> 24) / 255f;
        nv.r = ((0x00ff0000 & hex) >> 16) / 255f;
        nv.g = ((0x0000ff00 & hex) >> 8) / 255f;
        nv.b = (0x000000ff & hex) / 255f;
        return nv;
    }

    /**
     * The size comes from available() on a freshly opened stream, an int, rather than from
     * File.length; null or missing files give 0 and other I/O errors propagate to the caller.
     */
    public static long getFileSize(File file) throws Exception {
        if (file == null) {
            return 0;
        }
        long size = 0;
        if (file.exists()) {
            InputStream inputStream = new FileInputStream(file);
            size = inputStream.available();
            inputStream.close();
        }
        return size;
    }
    /**
     * Filter name conversion
     *
     * @param fxName
     * @return
     */
    public static String getFxName(String fxName) {
        // Maps a fixed set of effect ids to display strings; any other id, including null, gets
        // the same string as "None" because the comparisons call equals on the literals.
        String rcName = null;
        if ("None".equals(fxName)) {
            rcName = "原图";
        } else if ("Sage".equals(fxName)) {
            rcName = "明快";
        } else if ("Maid".equals(fxName)) {
            rcName = "少女时代";
        } else if ("Mace".equals(fxName)) {
            rcName = "锐利";
        } else if ("Lace".equals(fxName)) {
            rcName = "蕾丝";
        } else if ("Mall".equals(fxName)) {
            rcName = "时尚";
        } else if ("Sap".equals(fxName)) {
            rcName = "元气";
        } else if ("Sara".equals(fxName)) {
            rcName = "调皮";
        } else if ("Pinky".equals(fxName)) {
            rcName = "草莓薄荷";
        } else if ("Sweet".equals(fxName)) {
            rcName = "粉嫩";
        } else if ("Fresh".equals(fxName)) {
            rcName = "清爽";
        } else {
            rcName = "原图";
        }
        return rcName;
    }

    /**
     * Install the capture filters
     *
     * @param context
     * @return
     */
    public static ArrayList<FilterItemInfo> installFilter(Context context) {
        NvsAssetPackageManager mAssetPackageManager;
        ArrayList<FilterItemInfo> filterItemInfos = new ArrayList<>();
        NvsStreamingContext mStreamingContext = NvsStreamingContext.getInstance();
        if (mStreamingContext == null) {
            return filterItemInfos;
        }
        // The filter list comes from the JSON index bundled in the capturefx asset folder; each
        // entry supplies the package file name, display name and cover image.
        ArrayList<FilterDataInfo.FilterInfo> filterInfos = JsonManagerUtils.readFilterjson(context, "capturefx/info.json");
        mAssetPackageManager = mStreamingContext.getAssetPackageManager();
        if (mAssetPackageManager == null) {
            return filterItemInfos;
        }
        StringBuilder sb = new StringBuilder();
        StringBuilder builder = new StringBuilder();
        StringBuilder imageBuilder = new StringBuilder();
        for (int i = 0; i < filterInfos.size(); i++) {
            // Both builders are reset for each entry so the asset path and the package id filled
            // in by installAssetPackage start empty instead of carrying the previous filter's
            // text.
            builder.setLength(0);
            sb.setLength(0);
            FilterDataInfo.FilterInfo info = filterInfos.get(i);
            String fxName = info.getFxFileName();
            sb.append("assets:/");
            sb.append("capturefx").append("/");
            sb.append(fxName);
            // Installs synchronously as a video effect with no license file; on success the
            // builder holds the package id used as the filter id.
            int result = mAssetPackageManager.installAssetPackage(sb.toString(), null, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOFX, true, builder);
            // Already installed counts as success, so repeated calls return the same list; a
            // package that fails to install is left out without any error.
            if (result == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR ||
                    result == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED) {
                FilterItemInfo fItem = new FilterItemInfo();
                fItem.setFilterId(builder.toString());
                fItem.setName(info.getName());
                imageBuilder.setLength(0);
                imageBuilder.append("file:///android_asset/");
                imageBuilder.append("capturefx");
                imageBuilder.append("/");
                imageBuilder.append(info.getImageCover());
                // Covers are addressed through the android_asset URL scheme, while packages use
                // the SDK's assets:/ prefix.
                fItem.setImageCoverPath(imageBuilder.toString());
                filterItemInfos.add(fItem);
            }
        }
        return filterItemInfos;
    }

    public static ArrayList<FilterItemInfo> getAndInstallFilter(Context context, String fxPath) {
        ArrayList<FilterItemInfo> installedFilterItems = new ArrayList<>();
        try {
            // Each child of fxPath is treated as one filter; for a plain file the listing of its
            // path is empty, so it falls to the built-in branch.
            String[] filterFimilyNameList = context.getAssets().list(fxPath);
            if (filterFimilyNameList == null || filterFimilyNameList.length <= 0) {
                return installedFilterItems;
            }
            NvsAssetPackageManager packageManager = null;
            NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
            if (streamingContext == null) {
                return installedFilterItems;
            }
            packageManager = streamingContext.getAssetPackageManager();
            if (packageManager == null) {
                return installedFilterItems;
            }
            for (String eachFilterFimilyName : filterFimilyNameList) {
                String familyPath = fxPath + "/" + eachFilterFimilyName;
                String[] eachFilterFimilyFileList = context.getAssets().list(familyPath);
                // A folder with exactly four entries is a package: its .videofx, .lic, a cover
                // image and a JSON file whose name field is read with the key shown.
                if (eachFilterFimilyFileList != null && eachFilterFimilyFileList.length == 4) {
                    String absVideoFxFilePath = null;
                    String absLicenseFilePath = null;
                    FilterItemInfo filterItemInfo = new FilterItemInfo();
                    for (String eachFimilyFile : eachFilterFimilyFileList) {
                        String absFilePath = familyPath + "/" + eachFimilyFile;
                        if (absFilePath.endsWith(".videofx")) {
                            absVideoFxFilePath = "assets:/" + absFilePath;
                        } else if (absFilePath.endsWith(".lic")) {
                            absLicenseFilePath = "assets:/" + absFilePath;
                        } else if (absFilePath.endsWith(".png") || absFilePath.endsWith(".jpg") || absFilePath.endsWith(".webp")) {
                            filterItemInfo.setImageCoverPath("file:///android_asset/" + absFilePath);
                        } else if (absFilePath.endsWith(".json")) {
                            String jsonString = ResourceUtils.readAssets2String(absFilePath);
                            if (!TextUtils.isEmpty(jsonString)) {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                String name = jsonObject.getString("素材名称");
                                filterItemInfo.setName(name);
                            }
                        }
                    }
                    StringBuilder builder = new StringBuilder();
                    // A new builder per package receives that package's id; only successful or
                    // already installed packages are added, so failed ones vanish from the result.
                    int result = packageManager.installAssetPackage(absVideoFxFilePath, absLicenseFilePath, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOFX, true, builder);
                    if (result == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR || result == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED) {
                        filterItemInfo.setFilterId(builder.toString());
                        installedFilterItems.add(filterItemInfo);
                    }
                } else {
                    //滤镜不符要求的话，拿到文件名
                    FilterItemInfo filterItemInfo = new FilterItemInfo();
                    String[] names = eachFilterFimilyName.split("\\.");
                    filterItemInfo.setFilterId(names[0]);
                    filterItemInfo.setBuildIn(true);
                    filterItemInfo.setName(Utils.getApp().getResources().getString(R.string.dreamStr));
                    if (familyPath.endsWith(".png") || familyPath.endsWith(".jpg") || familyPath.endsWith(".webp")) {
                        filterItemInfo.setImageCoverPath("file:///android_asset/" + familyPath);
                    }
                    installedFilterItems.add(filterItemInfo);

                }

            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return installedFilterItems;
    }


    /**
     * To saving a draft
     */
    public static boolean saveDraft(String draftPathName, Object draftContent) {
        // Uses the application context, whereas needResumeFromDraft and readFileInfo resolve the
        // path from the activity passed in.
        Context context = Utils.getApp();
        if (context == null) {
            Log.d("veltatix", "context is null!(draft)");
            return false;
        }
        String draftFilePath = PathUtils.getDraftFilePath(context, draftPathName);
        if (TextUtils.isEmpty(draftFilePath)) {
            Log.d("veltatix", "draft path is null!");
            return false;
        }
        // Gson serializes a null object to the text null, which is not empty, so it is written
        // like any other content.
        String dafftContent = new Gson().toJson(draftContent);
        if (TextUtils.isEmpty(dafftContent)) {
            Log.d("veltatix", "draftContent is null!");
            return false;
        }
        BufferedWriter bufferedWriter = null;
        try {
            // Create the file if it does not exist yet.
            File draftFile = new File(draftFilePath);
            if (!draftFile.exists()) {
                if (!draftFile.createNewFile()) {
                    return false;
                }
            }
            // Opening a FileOutputStream truncates any earlier draft, so the file holds only the
            // new JSON, written as UTF-8.
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(draftFile), "utf-8");
            bufferedWriter = new BufferedWriter(writer);
            bufferedWriter.write(dafftContent);
            bufferedWriter.flush();
            // The finally block still closes the writer after this return; any exception while
            // creating or writing yields false.
            return true;
        } catch (Exception e) {
            Log.e(TAG, "fail to saveDraft write", e);
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception e) {
                    Log.d("veltatix", "fileOutputStream close", e);
                }
            }
        }
        return false;
    }

    public static void deleteDraft(Activity activity, String draftPathName) {
    }

    public static Bitmap createSaveBitmap(NvsAVFileInfo rotationFileInfo,
                                          Bitmap sourceBitmap, int inputWidth, int inputHeight) {
        // Only the first video stream's rotation code is read; codes 0 to 3 become quarter turns
        // in degrees and any other value means no rotation.
        int rotation = rotationFileInfo.getVideoStreamRotation(0);
        switch (rotation) {
            case 0:
                rotation = 0;
                break;
            case 1:
                rotation = 90;
                break;
            case 2:
                rotation = 180;
                break;
            case 3:
                rotation = 270;
                break;
            default:
                rotation = 0;
                break;
        }
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        // The region (0, 0, inputWidth, inputHeight) must lie inside the source; for 90 or 270
        // degrees the result swaps sides, e.g. 1080x1920 with code 1 becomes 1920x1080.
        return Bitmap.createBitmap(sourceBitmap, 0, 0, inputWidth, inputHeight, matrix, false);
    }

    public static void rebuildTimeline(NvsTimeline timeline, NvsVideoTrack videoTrack, NvsAudioTrack audioTrack,
                                       boolean needRotate, int modeType, float mTimeEffectStartPoint,
                                       ArrayList<TimeFilterInfo> mTimeFilters) {
    }

    public static void recoveryCaptionTimeline(NvsTimeline timeline, ArrayList<CaptionInfo> mCaptionInfoList) {
    }

    public static void recoveryStickerTimeline(NvsTimeline timeline, ArrayList<StickerInfo> mStickerInfoList) {
    }

    /**
     * Replays a 0.5 s window of the track four more times, alternating reversed and forward, at
     * 1.5 times speed, then trims the track back to its original duration and mutes it.
     */
    private static boolean doRepeatTimeline(long clipStartTime, NvsVideoTrack builtinVideoTrack) {
        if (null == builtinVideoTrack) {
            return false;
        }
        long clipLength = 500000;
        long mTimelineDuration = builtinVideoTrack.getDuration();
        if (mTimelineDuration < clipLength) {
            return false;
        }
        // Moves the start back so the window fits inside the track, e.g. duration 3000000 and
        // start 2800000 become start 2500000.
        if (mTimelineDuration - clipLength < clipStartTime) {
            clipStartTime = mTimelineDuration - clipLength;
        }
        NvsVideoClip targetVideoClip = builtinVideoTrack.getClipByTimelinePosition(clipStartTime);
        if (targetVideoClip == null) {
            return false;
        }
        // Cutting at both window edges makes the window start on a clip boundary; splitClip is a
        // no-op where a boundary already exists.
        boolean ret = splitClip(clipStartTime, builtinVideoTrack);
        if (!ret) {
            return false;
        }

        clipStartTime += clipLength;
        ret = splitClip(clipStartTime, builtinVideoTrack);
        if (!ret) {
            return false;
        }

// Choose the clips from the start point to the end of the track
        ArrayList<NvsVideoClip> orginalRangeList = getClipRange(clipStartTime - clipLength, mTimelineDuration, builtinVideoTrack);
        if (orginalRangeList.size() < 1) {
            return false;
        }

// Length of each clip to repeat
        long remainLength = clipLength;
        ArrayList<Integer> extraLength = new ArrayList<>();
        for (int i = 0; i < orginalRangeList.size(); i++) {
            NvsVideoClip clip = orginalRangeList.get(i);
            long trimIn = clip.getTrimIn();
            long trimOut = clip.getTrimOut();

            // Spreads the 0.5 s over the collected clips in order by trim length: each clip takes
            // what it can hold and the rest moves on, so later clips can get 0.
            Integer recordLength = (int) ((trimIn + remainLength) > trimOut ? trimOut - trimIn : remainLength);

            remainLength -= recordLength;
            extraLength.add(recordLength);
        }

        // Copies go right after the last collected clip, clamped to the track's last valid index.
        int insertIndex = orginalRangeList.get(orginalRangeList.size() - 1).getIndex() + 1;
        if (insertIndex >= builtinVideoTrack.getClipCount()) {
            insertIndex = builtinVideoTrack.getClipCount() - 1;
        }

        int repeateCount = 4; //四倍

        for (int i = 0; i < repeateCount; i++) {
            // Even passes walk the window backwards and mark the copies reversed; odd passes walk
            // forwards, giving a back-and-forth replay.
            int tempIndex = i % 2 == 0 ? orginalRangeList.size() - 1 : 0;
            boolean isPlayInReverse = false;
            if (i % 2 == 0) {
                isPlayInReverse = true;
            }
            int endIndex = isPlayInReverse ? 0 : orginalRangeList.size() - 1;

            int addValue = isPlayInReverse ? -1 : 1;
            while (isPlayInReverse ? tempIndex >= endIndex : tempIndex <= endIndex) {
                NvsVideoClip clip = orginalRangeList.get(tempIndex);
                long trimLength = extraLength.get(tempIndex);
                NvsVideoClip nVideoClip = builtinVideoTrack.insertClip(clip.getFilePath(), clip.getTrimIn(), clip.getTrimIn() + trimLength, insertIndex);
                // The index advances before the null check so a failed insert cannot make the loop
                // revisit the same clip; insertIndex only moves when a clip was actually added.
                tempIndex += addValue;
                if (nVideoClip == null) {
                    continue;
                }
                int rotation = clip.getExtraVideoRotation();
                if (rotation != 0)
                    nVideoClip.setExtraVideoRotation(rotation);
// Speed up
                double dst = 1.5 * clip.getSpeed();
                // The copy plays at 1.5 times the source clip's current speed, so an already
                // sped-up clip gets faster still.
                nVideoClip.changeSpeed(dst, true);
                if (isPlayInReverse)
                    nVideoClip.setPlayInReverse(true);
                insertIndex++;
            }
        }

// Trim the track back to its original duration
        builtinVideoTrack.removeRange(mTimelineDuration, builtinVideoTrack.getDuration(), false);
        muteVideoTrack(builtinVideoTrack);
        return true;
    }

    /**
     * Halves the speed of a 1 s window and doubles the speed of up to 2 s of neighbouring footage,
     * so the extra second of slow motion is offset and the length stays the same when there is
     * room.
     */
    private static boolean doSlowMotionTimeline(long clipStartTime, NvsVideoTrack builtinVideoTrack) {
        if (null == builtinVideoTrack) {
            return false;
        }
// If the track is shorter than 1 s, return directly
        long clipLength = 1000000;
        long mTimelineDuration = builtinVideoTrack.getDuration();
        if (mTimelineDuration < clipLength) {
            return false;
        }
        if (mTimelineDuration - clipLength < clipStartTime) {
            clipStartTime = mTimelineDuration - clipLength;
        }

// Split the clip
        boolean ret = splitClip(clipStartTime, builtinVideoTrack);
        if (!ret) {
            return false;
        }

        long clipEndTime = clipStartTime + clipLength;
        ret = splitClip(clipEndTime, builtinVideoTrack);
        if (!ret) {
            return false;
        }

// Ranges before and after the selected clip
        long clipNormalStartTime = 0;
        long clipNormalLength = 0;
        long clipRightNormalStartTime = clipEndTime;
        long clipRightNormalLength = 0;

        // Near the start there is not a full second on the left, so the right side takes the
        // remainder: start 300000 gives left 0 to 300000 and right 1300000 to 3000000, 2 s in all.
        if (clipStartTime < clipLength) {
// Calculate the right clip
            clipRightNormalLength = clipLength - clipStartTime + clipLength;
            if (clipEndTime + clipRightNormalLength > mTimelineDuration) {
                clipRightNormalLength = mTimelineDuration - clipEndTime;
            }
// Calculate the left clip
            clipNormalStartTime = 0;
            clipNormalLength = clipStartTime;

        } else {
// Calculate the right clip
            if (clipEndTime + clipLength > mTimelineDuration) {
                clipRightNormalLength = mTimelineDuration - clipEndTime;
            } else {
                clipRightNormalLength = clipLength;
            }
// Calculate the left clip
            clipNormalLength = clipLength - clipRightNormalLength + clipLength;
            if (clipNormalLength > clipStartTime) {
                clipNormalLength = clipStartTime;
            }
            clipNormalStartTime = clipStartTime - clipNormalLength;
        }

// Split the left clip
        if (clipStartTime > clipNormalLength) {
            ret = splitClip(clipNormalStartTime, builtinVideoTrack);
        }
// Split the right clip
        long clipRightCutPoint = clipRightNormalStartTime + clipRightNormalLength;
        // No cut is made when the right range already ends at the track end.
        if (clipRightCutPoint < mTimelineDuration) {
            ret = splitClip(clipRightCutPoint, builtinVideoTrack);
        }

// Select the time range clip to slow, to speed up
        ArrayList<NvsVideoClip> orginalRangeList = getClipRange(clipStartTime, clipLength, builtinVideoTrack);
        if (orginalRangeList.size() < 1) {
            return false;
        }
        ArrayList<NvsVideoClip> normalRangeList = getClipRange(clipNormalStartTime, clipNormalLength, builtinVideoTrack);
        ArrayList<NvsVideoClip> rightNormalRangeList = getClipRange(clipRightNormalStartTime, clipRightNormalLength, builtinVideoTrack);
// Slow down
        for (int i = 0; i < orginalRangeList.size(); i++) {
            NvsVideoClip clip = orginalRangeList.get(i);
            // Speeds are scaled relative to each clip's current speed, not set to fixed values.
            double dst = (double) clip.getSpeed() / 2;
            clip.changeSpeed(dst, true);
        }
// Add the speed
        for (int i = 0; i < normalRangeList.size(); i++) {
            NvsVideoClip clip = normalRangeList.get(i);
            double dst = (double) clip.getSpeed() * 2;
            clip.changeSpeed(dst, true);
        }
        for (int i = 0; i < rightNormalRangeList.size(); i++) {
            NvsVideoClip clip = rightNormalRangeList.get(i);
            double dst = (double) clip.getSpeed() * 2;
            clip.changeSpeed(dst, true);
        }

        muteVideoTrack(builtinVideoTrack);
        return true;
    }

    /**
     * Clears the built-in transition at every clip index of the track; the track must not be null.
     */
    public static void removeAllTransition(NvsVideoTrack builtinVideoTrack) {
        for (int i = 0; i < builtinVideoTrack.getClipCount(); i++) {
            builtinVideoTrack.setBuiltinTransition(i, null);
        }
    }
    /**
     * Same as the video version, for every clip of an audio track.
     */
    public static void removeAllTransition(NvsAudioTrack builtinseAudioTrack) {
        for (int i = 0; i < builtinseAudioTrack.getClipCount(); i++) {
            builtinseAudioTrack.setBuiltinTransition(i, null);
        }
    }
    /**
     * Ensures a clip boundary at the given position: true without splitting if a clip already
     * starts there, otherwise splits the clip containing it; false when no clip covers the
     * position.
     */
    private static boolean splitClip(long clipStartTime, NvsVideoTrack builtinVideoTrack) {
        if (null == builtinVideoTrack) {
            return false;
        }
        NvsVideoClip targetVideoClip = builtinVideoTrack.getClipByTimelinePosition(clipStartTime);
        if (targetVideoClip == null) {
            return false;
        }
        return targetVideoClip.getInPoint() == clipStartTime || builtinVideoTrack.splitClip(targetVideoClip.getIndex(), clipStartTime);
    }

    /**
     * Collects clips from the one containing the start, stepping by out points until the range end
     * or a position with no clip; the first clip may begin before the range.
     */
    private static ArrayList<NvsVideoClip> getClipRange(long clipStartTime, long clipLength, NvsVideoTrack builtinVideoTrack) {
        ArrayList<NvsVideoClip> recodeVideoClips = new ArrayList<>();
        long recordStartTime = clipStartTime;
        // Example: clips 0 to 2 s and 2 to 5 s with start 1 s and length 2 s return both, since
        // the walk goes 1 s, 2 s, then stops at 5 s; a zero length returns an empty list.
        while (recordStartTime < clipStartTime + clipLength) {
            NvsVideoClip targetVideoClip = builtinVideoTrack.getClipByTimelinePosition(recordStartTime);
            if (targetVideoClip == null) {
                break;
            }
            recordStartTime = targetVideoClip.getOutPoint();
            recodeVideoClips.add(targetVideoClip);
        }
        return recodeVideoClips;
    }

    private static boolean muteVideoTrack(NvsVideoTrack builtinVideoTrack) {
        if (null == builtinVideoTrack) {
            return false;
        }

        for (int index = 0; index < builtinVideoTrack.getClipCount(); index++) {
            NvsVideoClip clip = builtinVideoTrack.getClipByIndex(index);
            if (clip != null) {
                // Zero gain on both channels silences each clip's own audio.
                clip.setVolumeGain(0, 0);
            }

        }

        return true;
    }

    /**
     * Returns a rotation code, not degrees: 1 and 3 are swapped, 0 and 2 pass through, and a null
     * info or one without video streams gives 0.
     */
    private static int getRotation(NvsAVFileInfo rotationFileInfo) {
        if (rotationFileInfo == null || rotationFileInfo.getVideoStreamCount() <= 0) {
            return 0;
        }
        int rotation = rotationFileInfo.getVideoStreamRotation(0);
        if (rotation == 1) {
            rotation = 3;
        } else if (rotation == 3) {
            rotation = 1;
        } else if (rotation == 2) {
            rotation = 2;
        }
        return rotation;
    }

    /**
     * Returns 1 only for one fixed model and manufacturer pair, compared upper-cased; every other
     * device, or a null field, gives 0.
     */
    public static int checkMobileModel() {
        String mobileModel = Build.MODEL;
        String mobileFactory = Build.MANUFACTURER;
        if(mobileModel == null || mobileFactory == null){
            return 0;
        }
        mobileModel = mobileModel.toUpperCase();
        mobileFactory = mobileFactory.toUpperCase();
        if ("REDMI 6".equals(mobileModel) && "XIAOMI".equals(mobileFactory)) {
            return 1;
        }
        return 0;
    }
    /**
     * Reports only whether the draft file exists; its content is not read or checked.
     */
    public static boolean needResumeFromDraft(Activity activity, String draftPathName) {
        if (activity == null) {
            Log.d("veltatix", "activity is null!(draft)");
            return false;
        }
        String draftFilePath = PathUtils.getDraftFilePath(activity, draftPathName);
        if (draftFilePath == null) {
            Log.d("veltatix", "draft path is null!");
            return false;
        }
        return (new File(draftFilePath).exists());
    }
    /**
     * Reads the whole draft as UTF-8 and lets Gson build the object for the given Type, returned
     * as T without a runtime check; a missing file or any read or parse error gives null.
     */
    public static <T> T readFileInfo(Activity activity, String draftPathName ,Type type) {
        if (activity == null) {
            Log.e("veltatix", "activity is null!(draft)");
            return null;
        }
        String draftFilePath = PathUtils.getDraftFilePath(activity, draftPathName);
        if (null == draftFilePath) {
            Log.e("veltatix", "draft path is null!");
            return null;
        }
        File draftFile = new File(draftFilePath);
        if (!draftFile.exists()) {
            Log.e("veltatix", "草稿文件不存在！！！");
            return null;
        }
        try {
            FileInputStream fin = new FileInputStream(draftFile);
            // The buffer is sized from available() on the newly opened stream and filled with one
            // read call.
            int length = fin.available();
            byte [] buffer = new byte[length];
            fin.read(buffer);
            fin.close();
            String res = new String(buffer, "utf-8");
            return (new Gson()).fromJson(res, type);
        } catch (Exception e) {
            Log.e(TAG, "fail to readFileInfo", e);
        }
        return null;
    }
    public static Map<Integer, BrushColor> listBrushColorFromJson(Context context) {
        // A TreeMap keeps colours ordered by ascending id; a repeated id replaces the earlier
        // entry.
        Map<Integer, BrushColor> map = new TreeMap<>();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(context.getAssets().open("brush/brush_color.json"), "utf-8");
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                // Lines are joined without separators, which JSON parsing does not need.
                builder.append(line);
            }
            bufReader.close();
            inputStreamReader.close();
            JSONObject jsonObject = new JSONObject(builder.toString());
            JSONArray jsonArray = jsonObject.getJSONArray("brush_color");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject colorObject = jsonArray.getJSONObject(i);
                BrushColor brushColor = new BrushColor();
                brushColor.id = colorObject.getInt("id");
                // Color.parseColor throws IllegalArgumentException on an unknown colour string,
                // which neither catch block handles.
                brushColor.color = Color.parseColor(colorObject.getString("color"));
                brushColor.color_caf_path1 = colorObject.getString("color_caf_path1");
                brushColor.color_caf_path2 = colorObject.getString("color_caf_path2");
                brushColor.color_caf_width1 = colorObject.getInt("color_caf_width1");
                brushColor.color_caf_height1 = colorObject.getInt("color_caf_height1");
                brushColor.color_caf_width2 = colorObject.getInt("color_caf_width2");
                brushColor.color_caf_height2 = colorObject.getInt("color_caf_height2");
                map.put(brushColor.id, brushColor);
            }
        } catch (IOException e) {
            Log.e(TAG, "fail to listBrushColorFromJson IOException", e);
        } catch (JSONException e) {
            Log.e(TAG, "fail to listBrushColorFromJson JSONException", e);
        }
        return map;
    }

    //Load the file into the memory
    public static byte [] toByteArray(final Context context, String filePath){
        try {
            // Opens a path inside the app's assets, not the file system; any failure is logged and
            // null returned.
            InputStream inputStream = context.getResources().getAssets().open(filePath);
            int length;
            length = inputStream.available();
            byte  []buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
            return buffer;
        } catch (Exception e) {
            Log.e(TAG, "fail to toByteArray", e);
        }
        return null;
    }
    /**
     * Determine whether to MP4 files
     * @param filePath  filePath
     * @return true if it is an mp4 file,otherwise return false
     */
    public static boolean judgeIsMp4File(String filePath){
        // Compares the text after the last dot, case-sensitively: "clip.MP4" gives false, and a
        // path with no dot is compared whole, so "mp4" alone gives true.
        int pointIndex = filePath.lastIndexOf('.');
        String suffix = filePath.substring(pointIndex + 1,filePath.length());
        boolean result = "mp4".equals(suffix);
        return result;
    }

    /**
     * Save the frame at the current time of the timeline
     * @param timeline
     * @param timestamp
     * @return
     */
    public static Bitmap getImageFromTime(NvsTimeline timeline,long timestamp) {
        // A 1:1 pixel aspect ratio requests square pixels for the grabbed frame; null is returned
        // when no streaming context exists.
        NvsRational sampleAspectRatio = new NvsRational(1, 1);
        NvsStreamingContext meicamSdkContex = NvsStreamingContext.getInstance();
        if (meicamSdkContex == null) {
            return null;
        }
        Bitmap rtBmp = meicamSdkContex.grabImageFromTimeline(timeline, timestamp, sampleAspectRatio);
        return rtBmp;
    }
}
