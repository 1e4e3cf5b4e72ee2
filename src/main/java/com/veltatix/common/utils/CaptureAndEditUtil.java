/*
 * Static helpers for a video capture and editing screen built on the com.meicam.sdk streaming
 * classes. They cover file and bitmap handling, time and size formatting, filter asset
 * installation, and rebuilding an NvsTimeline from the TimelineData singleton. The main path is
 * rebuildTimeline, which recreates three audio tracks and then rebuilds the video clips. Reverse,
 * repeat or slow-motion effects are applied through splitClip and getClipRange, and music,
 * dubbing, filters, captions and stickers are restored afterwards. Timeline positions are in
 * microseconds; stored music trims are in milliseconds. Mutable state is the TimelineData
 * singleton and the last-click time used by isFastDoubleClick.
 */
package com.veltatix.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.common.Constants;
import com.veltatix.common.model.BClipInfo;
import com.veltatix.common.model.BrushColor;
import com.veltatix.common.model.CaptionInfo;
import com.veltatix.common.model.FilterDataInfo;
import com.veltatix.common.model.FilterItemInfo;
import com.veltatix.common.model.MusicInfo;
import com.veltatix.common.model.RecordAudioInfo;
import com.veltatix.common.model.StickerInfo;
import com.veltatix.common.model.TimeFilterInfo;
import com.veltatix.common.model.TimelineData;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
    /**
     * Epoch milliseconds of the previous isFastDoubleClick call. It is one static value shared by
     * every caller and starts at 0.
     */
    private static long lastClickTime2;
    public static final int REQUEST_FAILED = -101;
    /**
     * One second in the microsecond units these timeline positions use. The 3000000 image trim
     * below is 3 s, and the 500000 repeat slice is 0.5 s.
     */
    public static final int TIME_BASE = 1000000;

    /**
     * Null is ignored. A failing close is only logged, so callers never see the IOException.
     */
    public static void close(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "fail to close", e);
            }
        }
    }

    /**
     * Returns true only when the path is an existing regular file and the delete succeeds. A
     * directory or a missing path gives false, and nothing is thrown.
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile() && file.delete()) {
            return true;
        }
        return false;
    }

    /**
     * Every call records its own time, even when it returns true. Three taps 500 ms apart
     * therefore give false, true, true. The first call measures against 0, so it returns false. A
     * clock that moved backwards gives a negative gap, which also returns false.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime2;
        boolean flag = 0 < timeD && timeD < 800;
        lastClickTime2 = time;
        return flag;
    }

    public static String getCharacterAndNumber() {
        // Builds a 14-digit, second-resolution string from the device's local time. Two calls
        // within the same second return the same value.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }

    public static String convertIconToString(Bitmap bitmap) {
        String result;
        if (bitmap == null) {
            return "";
        }

        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        // Base64.DEFAULT inserts line breaks into long output, so the string is multi-line.
        ByteArrayOutputStream dBitmapStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, dBitmapStream);
        result = Base64.encodeToString(dBitmapStream.toByteArray(), Base64.DEFAULT);
        return result;
    }

    public static int dip2px(Context context, float dpValue) {
        if (context == null)
            return 0;
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Fits the source size into maxSize while keeping its aspect ratio. The smaller of the two
     * scale ratios decides which side is pinned to the maximum, and the arithmetic is all integer.
     * A zero width or height in originSize makes the ratios infinite and the integer division
     * throw.
     */
    public static NvsSize getLiveWindowSize(NvsSize originSize, NvsSize maxSize, boolean isFullScreen) {
        NvsSize resultSize;
        // A portrait source in full-screen mode returns the maxSize object itself rather than a
        // copy. Changing the result therefore changes the caller's maxSize.
        if (originSize.height > (originSize.width) && isFullScreen) {
            resultSize = maxSize;
        } else {
            resultSize = new NvsSize(originSize.width, originSize.height);
            float wRatio = ((float) maxSize.width) / originSize.width;
            float hRatio = ((float) maxSize.height) / originSize.height;
            // Example: origin 1920x1080 and max 1080x1600 give wRatio 0.5625 and hRatio about
            // 1.48. Width is pinned, so height = 1080*1080/1920 = 607 after integer division, and
            // the result is 1080x607.
            if (wRatio < hRatio) {
                resultSize.height = resultSize.height * maxSize.width / resultSize.width;
                resultSize.width = maxSize.width;
                if (resultSize.height > maxSize.height) {
                    resultSize.height = maxSize.height;
                }
            } else {
                resultSize.width = resultSize.width * maxSize.height / resultSize.height;
                resultSize.height = maxSize.height;
                if (resultSize.width > maxSize.width) {
                    resultSize.width = maxSize.width;
                }
            }
        }
        return resultSize;
    }

    public static int getScreenWidth(Context context) {
        // A null context gives 0. Otherwise the pixel width comes from the default display's
        // metrics, and getScreenHeight below does the same for height.
        if (context == null)
            return 0;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null)
            return 0;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Input is in milliseconds. Whole minutes are padded to at least two digits. The leftover
     * milliseconds are padded to five digits, and their first two digits are the seconds.
     */
    public static String formatTime(long time) {
        long a = time / 60000;
        long b = (time % 60000);
        String temp1 = a + "";
        String temp2 = b + "";
        if (temp1.length() < 2) {
            temp1 = "0" + a;
        } else {
            temp1 = "" + a;
        }
        // Pads the remainder to five digits so that its first two characters are always the
        // seconds. Example: 125000 ms gives a=2 and b=5000, which becomes "05000", then "05", for
        // a result of "02:05". Minutes of 100 or more keep all their digits.
        if (temp2.length() == 4) {
            temp2 = "0" + b;
        } else if (temp2.length() == 3) {
            temp2 = "00" + b;
        } else if (temp2.length() == 2) {
            temp2 = "000" + b;
        } else if (temp2.length() == 1) {
            temp2 = "0000" + b;
        }
        return temp1 + ":" + temp2.trim().substring(0, 2);
    }

    public static Bitmap getScaledBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null)
            return null;
        // The filter flag of true smooths the scaled result, and the caller keeps ownership of the
        // source bitmap.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        if (scaledBitmap.getWidth() != newWidth || scaledBitmap.getHeight() != newHeight) {
            if (bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return scaledBitmap;
    }

    /**
     * Finds this app's own entry among the running processes. Only the IMPORTANCE_BACKGROUND level
     * counts as background; every other importance level gives false. If the package's process is
     * not listed at all, the result is also false.
     */
    public static boolean isBackground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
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

    /**
     * 从微妙转化为xx:xx:xx 或 xx:xx
     */
    public static String formatTimeStrWithUs(long time) {
        // Rounds to the nearest whole second before splitting into units. Example: 3725.4 s gives
        // 3725 s, so hour=1, minutes=125/60=2 and seconds=3725%60=5, formatted as "01:02:05".
        // Below one hour the output is "mm:ss".
        double t = time / 1000000.0;
        int second = (int) Math.floor(t + 0.5);
        int hour = second / 3600;
        int hourLeft = second % 3600;
        int minutes = hourLeft / 60;
        // Taking the total modulo 60 gives the same seconds as taking hourLeft modulo 60, because
        // 3600 is a multiple of 60.
        int minutesLeft = second % 60;
        String result = null;
        if (hour > 0) {
            result = String.format("%02d:%02d:%02d", hour, minutes, minutesLeft);
        } else {
            result = String.format("%02d:%02d", minutes, minutesLeft);
        }
        return result;
    }

    /**
     * Replaces any existing file with a JPEG at quality 90. Returns false when the stream cannot
     * be opened or a write fails. An error while closing is swallowed and still counts as success.
     */
    public static boolean saveBitmapToSD(Bitmap bitmap, File file) {
        if (file.exists()) {
            if (!file.delete()) {
                Log.d(TAG, "fail to delete file");
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "fail to find saveBitmapToSD file", e);
            return false;
        } catch (IOException e) {
            Log.d(TAG, "fail to saveBitmapToSD", e);
            return false;
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    public static boolean copyToFile(Bitmap input, File targetFile, int quality) {
        return copyToFile(input, targetFile, Bitmap.CompressFormat.PNG, quality);
    }

    /**
     * Returns false for a null or already-recycled bitmap. Any existing target is deleted first,
     * and missing parent directories are created. An IOException from creating, writing or closing
     * the file turns into a false return.
     */
    public static boolean copyToFile(Bitmap input, File targetFile, Bitmap.CompressFormat format, int quality) {
        if (input == null || input.isRecycled()) {
            return false;
        }

        try {
            if (targetFile.exists()) {
                if (!targetFile.delete()) {
                    Log.d(TAG, "fail to delete file");
                }
            }

            if (!targetFile.getParentFile().exists()) {
                targetFile.getParentFile().mkdirs();
            }

            targetFile.createNewFile();
            FileOutputStream out = new FileOutputStream(targetFile);

            try {
                input.compress(format, quality, out);
            } finally {
                // The flush and close run in finally, so the stream is released even if compress
                // throws.
                out.flush();
                out.close();
            }

            return true;

        } catch (IOException e) {
            return false;
        }


    }

    /**
     * True for any existing path, whether it is a file or a directory. Null gives false rather
     * than throwing.
     */
    public static boolean fileExist(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Crops the centred square of the bitmap and draws it as a circle whose radius is half the
     * shorter side. Example: 200x100 gives rect (50,0,150,100) and radius 50. The area outside the
     * circle stays transparent.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx = height / 2.0f;
        int left, top, right, bottom;
        if (width > height) {
            left = (width - height) / 2;
            top = 0;
            right = left + height;
            bottom = height;
        } else if (height > width) {
            roundPx = width / 2.0f;
            left = 0;
            top = (height - width) / 2;
            right = width;
            bottom = top + width;
        } else {
            left = 0;
            top = 0;
            right = width;
            bottom = height;
        }

        // The output keeps the source size; only the centred square is drawn as a circle.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Only the alpha of this fill matters. SRC_IN below keeps the source pixels wherever the
        // fill is opaque, so the grey itself never shows.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(left, top, right, bottom);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent, so every pixel outside the circle ends up
        // alpha 0.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // With SRC_IN, the second draw writes the bitmap only where the rounded rect was painted.
        // The same rect is used as source and destination, so no scaling occurs.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Splits a packed ARGB int into four floats in the 0 to 1 range. Example: 0x80FF0000 gives a =
     * 128/255 ≈ 0.502, r = 1, g = 0 and b = 0.
     */
    public static NvsColor convertHexToRGB(int color) {
        NvsColor nvsColor = new NvsColor(0, 0, 0, 0);
        // The unsigned shift keeps alpha positive. A signed shift would sign-extend any colour
        // with the top bit set, but the mask already removes those bits here.
        int a = (0xFF000000 & color) >>> 24;
        int r = (0x00FF0000 & color) >> 16;
        int g = (0x0000FF00 & color) >> 8;
        int b = 0x000000FF & color;
        nvsColor.a = a / 255f;
        nvsColor.r = r / 255f;
        nvsColor.g = g / 255f;
        nvsColor.b = b / 255f;
        return nvsColor;
    }


    /**
     * Returns 0 for null or a missing file. Otherwise it returns available() on a freshly opened
     * stream. The declared Exception covers a failure to open or close that stream.
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f == null)
            return size;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            size = fis.available();
            fis.close();
        }
        return size;
    }

    /**
     * Maps a fixed set of English filter names to the display labels returned here. Any unknown
     * name, including null, gets the same label as "None".
     */
    public static String getFxName(String name) {
        if ("None".equals(name)) {
            return "原图";
        } else if ("Sage".equals(name)) {
            return "明快";
        } else if ("Maid".equals(name)) {
            return "少女时代";
        } else if ("Mace".equals(name)) {
            return "锐利";
        } else if ("Lace".equals(name)) {
            return "蕾丝";
        } else if ("Mall".equals(name)) {
            return "时尚";
        } else if ("Sap".equals(name)) {
            return "元气";
        } else if ("Sara".equals(name)) {
            return "调皮";
        } else if ("Pinky".equals(name)) {
            return "草莓薄荷";
        } else if ("Sweet".equals(name)) {
            return "粉嫩";
        } else if ("Fresh".equals(name)) {
            return "清爽";
        }
        return "原图";
    }

    public static ArrayList<FilterItemInfo> installFilter(Context context) {
        ArrayList<FilterItemInfo> list = new ArrayList<>();
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        if (streamingContext == null)
            return list;
        ArrayList<FilterDataInfo.FilterInfo> filterInfo = JsonManagerUtils.readFilterjson(context, "capturefx/info.json");
        NvsAssetPackageManager pkgMgr = streamingContext.getAssetPackageManager();
        if (pkgMgr == null)
            return list;

        StringBuilder sb = new StringBuilder();
        StringBuilder installIdSb = new StringBuilder();
        StringBuilder imgCoverSb = new StringBuilder();

        for (int i = 0; i < filterInfo.size(); i++) {
            // The builders are reused across iterations. Clearing them keeps the previous
            // package's path and id from being prefixed onto this one, since installAssetPackage
            // appends the id into installIdSb.
            installIdSb.setLength(0);
            sb.setLength(0);
            FilterDataInfo.FilterInfo f = filterInfo.get(i);
            String fxFileName = f.getFxFileName();
            sb.append("assets:/capturefx/");
            sb.append(fxFileName);

            int result = pkgMgr.installAssetPackage(sb.toString(), null, 0, true, installIdSb);
            // 0: installed, 2: already installed
            if (result == 0 || result == 2) {
                FilterItemInfo filterItemInfo = new FilterItemInfo();
                filterItemInfo.setFilterId(installIdSb.toString());
                filterItemInfo.setName(f.getName());
                imgCoverSb.setLength(0);
                imgCoverSb.append("file:///android_asset/capturefx/");
                imgCoverSb.append(f.getImageCover());
                filterItemInfo.setImageCoverPath(imgCoverSb.toString());
                list.add(filterItemInfo);
            }
        }
        return list;
    }

    /**
     * Treats each child folder of the asset path as one filter package, sorting its files by
     * extension into the package, license, cover image and JSON metadata. Any IOException or
     * JSONException ends the whole scan, and the list built so far is returned.
     */
    public static ArrayList<FilterItemInfo> getAndInstallFilter(Context context, String path) {
        ArrayList<FilterItemInfo> list = new ArrayList<>();
        try {
            String[] files = context.getAssets().list(path);
            if (files == null || files.length <= 0)
                return list;
            NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
            if (streamingContext == null)
                return list;
            NvsAssetPackageManager pkgMgr = streamingContext.getAssetPackageManager();
            if (pkgMgr == null)
                return list;
            for (int i = 0; i < files.length; i++) {
                String packagePath = path + "/" + files[i];
                String[] filterFiles = context.getAssets().list(packagePath);
                // Only folders with exactly four entries are considered. Folders with any other
                // count are skipped silently.
                if (filterFiles == null || filterFiles.length != 4)
                    continue;
                String packageFile = null;
                String licenseFile = null;
                FilterItemInfo filterItemInfo = new FilterItemInfo();
                for (String filterFile : filterFiles) {
                    String filterPath = packagePath + "/" + filterFile;
                    if (filterPath.endsWith(".videofx")) {
                        packageFile = "assets:/" + filterPath;
                    } else if (filterPath.endsWith(".lic")) {
                        licenseFile = "assets:/" + filterPath;
                    } else if (filterPath.endsWith(".png") || filterPath.endsWith(".jpg") || filterPath.endsWith(".webp")) {
                        filterItemInfo.setImageCoverPath("file:///android_asset/" + filterPath);
                    } else if (filterPath.endsWith(".json")) {
                        // The display name is read from the JSON key shown here. If that key is
                        // absent, getString throws a JSONException, which stops processing of
                        // every remaining folder.
                        String fileStr = ResourceUtils.readAssets2String(filterPath);
                        if (!TextUtils.isEmpty(fileStr)) {
                            JSONObject jsonObject = new JSONObject(fileStr);
                            String name = jsonObject.getString("素材名称");
                            filterItemInfo.setName(name);
                        }
                    }
                }
                StringBuilder resultStr = new StringBuilder();
                // Unlike installFilter, this call passes the .lic path found in the folder. The id
                // of the installed package is written into resultStr.
                int result = pkgMgr.installAssetPackage(packageFile, licenseFile, 0, true, resultStr);
                // 0: installed, 2: already installed
                if (result == 0 || result == 2) {
                    filterItemInfo.setFilterId(resultStr.toString());
                    list.add(filterItemInfo);
                }

            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Recreates all audio on the timeline and rebuilds the video track from TimelineData. It
     * returns early when any argument track is null or any new audio track cannot be appended. In
     * that case the work already done, such as removing the old audio tracks, is not undone.
     */
    public static void rebuildTimeline(NvsTimeline timeline, NvsVideoTrack videoTrack,
                                       NvsAudioTrack oriAudioTrack, boolean isImporting, int timeEffectMode,
                                       float timeEffectPosition, ArrayList<TimeFilterInfo> timelineFilter) {

        if (timeline == null || videoTrack == null || null == oriAudioTrack)
            return;
        // Removing from the highest index down keeps the remaining indices valid while the loop
        // runs.
        for (int i = timeline.audioTrackCount() - 1; i >= 0; i--) {
            timeline.removeAudioTrack(i);
        }

        // The append order fixes the track layout: original audio first, then music, then dubbing.
        NvsAudioTrack m_originAudioTrack = timeline.appendAudioTrack();
        if (null == m_originAudioTrack) {
            Log.e("veltatix", "m_originAudioTrack is null(draft)!");
            return;
        }
        NvsAudioTrack m_musicTrack = timeline.appendAudioTrack();
        if (null == m_musicTrack) {
            Log.e("veltatix", "m_musicTrack is null(draft)!");
            return;
        }
        NvsAudioTrack debbingTrack = timeline.appendAudioTrack();
        if (null == debbingTrack) {
            Log.e("veltatix", "m_musicTrack is null(draft)!");
            return;
        }

        // Order matters here. The video track must be rebuilt first, because resetMusic loops
        // music up to its duration, and the filters span timeline.getDuration(). Captions and
        // stickers are then re-added from the saved lists after the old ones are cleared.
        rebuildTimelineStructure(videoTrack, m_originAudioTrack, timeEffectMode, (long) timeEffectPosition, isImporting);
        resetMusic(videoTrack, m_musicTrack);
        resetDubbing(debbingTrack);
        resetTimelineFilter(timeline);
        rebuildTimelineFilter(timelineFilter, timeline, timeEffectMode);
        recoveryCaptionTimeline(timeline, TimelineData.instance().getM_captionInfos());
        recoveryStickerTimeline(timeline, TimelineData.instance().getM_stickerInfos());
    }

    /**
     * Clears every caption currently on the timeline and then re-adds the saved ones. Caption
     * edits therefore survive a rebuild only through captionInfos.
     */
    public static void recoveryCaptionTimeline(NvsTimeline timeline, ArrayList<CaptionInfo> captionInfos) {
        if (null == timeline)
            return;
        NvsTimelineCaption next;
        NvsTimelineCaption bTimelineCaption = timeline.getFirstCaption();
        if (null != bTimelineCaption) {
            while (bTimelineCaption != timeline.getLastCaption()) {
                // The next caption is fetched before removal, because a removed caption can no
                // longer be used to step to its neighbour.
                next = timeline.getNextCaption(bTimelineCaption);
                timeline.removeCaption(bTimelineCaption);
                bTimelineCaption = next;
            }
            // The loop stops at the last caption without removing it, so it is removed here.
            timeline.removeCaption(bTimelineCaption);
        }
        rebuildCaptionTimeline(timeline, captionInfos);

    }

    public static void rebuildCaptionTimeline(NvsTimeline timeline, ArrayList<CaptionInfo> captionInfos) {
        if (null == timeline)
            return;
        if (null == captionInfos)
            return;
        NvsTimelineCaption caption;
        CaptionInfo info;
        for (int i = 0; i < captionInfos.size(); i++) {
            info = captionInfos.get(i);
            // The SDK takes a start point and a length, so the length is the stored out point
            // minus the in point. Example: in 1000000 and out 3500000 give a 2.5 s caption.
            caption = timeline.addCaption(info.getCaptionText(), info.getCaptionInPoint(), info.getCaptionOutPoint() - info.getCaptionInPoint(), info.getCaptionSytle());
            if (null != caption) {
                caption.setAnchorPoint(info.getCaptionAnchor());
                caption.setTextColor(info.getCaptionColor());
                caption.setRotationZ(info.getCaptionRotation());
                caption.setScaleX(info.getCaptionScaleX());
                caption.setScaleY(info.getCaptionScaleY());
                caption.setFontSize(info.getCaptionSize());
                caption.setCaptionTranslation(info.getCaptionTranslation());
            }
        }
    }

    /**
     * Works the same way as recoveryCaptionTimeline, but for animated stickers. It fetches the
     * next sticker before each removal and removes the last one after the loop.
     */
    public static void recoveryStickerTimeline(NvsTimeline timeline, ArrayList<StickerInfo> stickerInfos) {
        if (null == timeline)
            return;
        NvsTimelineAnimatedSticker next;
        NvsTimelineAnimatedSticker bTimelineSticker = timeline.getFirstAnimatedSticker();
        if (null != bTimelineSticker) {
            while (bTimelineSticker != timeline.getLastAnimatedSticker()) {
                next = timeline.getNextAnimatedSticker(bTimelineSticker);
                timeline.removeAnimatedSticker(bTimelineSticker);
                bTimelineSticker = next;
            }
            timeline.removeAnimatedSticker(bTimelineSticker);
        }
        rebuildStickerTimeline(timeline, stickerInfos);
    }

    public static void rebuildStickerTimeline(NvsTimeline timeline, ArrayList<StickerInfo> stickerInfos) {
        if (null == timeline)
            return;
        if (null == stickerInfos)
            return;
        StickerInfo info;
        NvsTimelineAnimatedSticker sticker;
        for (int i = 0; i < stickerInfos.size(); i++) {
            info = stickerInfos.get(i);
            if (null != info) {
                // The length is the out point minus the in point. The sticker is looked up by its
                // stored package id.
                sticker = timeline.addAnimatedSticker(info.getStickerInPoint(), info.getStickerOutPoint() - info.getStickerInPoint(), info.getStickerId());
                if (null != sticker) {
                    sticker.setHorizontalFlip(info.getStickerHorizontalFlip());
                    sticker.setScale(info.getStickeScale());
                    sticker.setRotationZ(info.getStickeRotation());
                    sticker.setTranslation(info.getStickeTranslation());
                    // Volume is restored only for stickers flagged as having audio. Other stickers
                    // keep the SDK's default gain.
                    if (info.isStickerHasAudio()) {
                        sticker.setVolumeGain(info.getStickerVolume().leftVolume,info.getStickerVolume().rightVolume);
                    }
                }
            }
        }
    }

    /**
     * Refills the music track so it covers the whole video track, repeating the same file as many
     * times as needed. Nothing is added if no music is set, and a failed append stops the loop.
     */
    public static void resetMusic(NvsVideoTrack videoTrack, NvsAudioTrack musicTrack) {
        if (null == videoTrack || null == musicTrack)
            return;
        musicTrack.removeAllClips();
        MusicInfo musicData = TimelineData.instance().getM_music();
        if (null == musicData)
            return;
        // The loop repeats the stored trimmed music until the music track's length reaches the
        // video's. If the video track is empty, no clip is appended.
        while (musicTrack.getDuration() < videoTrack.getDuration()) {
            long trimIn = musicData.getTrimIn();
            long trimout = musicData.getTrimOut();

            NvsAudioClip audioClip = musicTrack.appendClip(musicData.getFilePath());
            if (audioClip == null) {
                return;
            }
            if (trimIn > 0) {
                // Music trims are stored in milliseconds and the SDK wants microseconds, so they
                // are multiplied by 1000. A stored trimIn of 2000 becomes 2000000.
                audioClip.changeTrimInPoint(trimIn * 1000L, true);
            }

            // The trim out is applied only when it is positive and after the trim in. Otherwise
            // the clip keeps the file's own end.
            if (trimout > 0 && trimout > trimIn) {
                audioClip.changeTrimOutPoint(trimout * 1000L, true);
            }
            float m_musicSoundGain = TimelineData.instance().getM_musicSoundGain();
            // A negative stored gain leaves the clip at its default volume.
            if (m_musicSoundGain >= 0) {
                audioClip.setVolumeGain(m_musicSoundGain, m_musicSoundGain);
            }
        }
    }

    /**
     * Rebuilds the recorded-voice clips from TimelineData. Each clip keeps its own timeline
     * position, trim, volume and optional audio effect.
     */
    private static void resetDubbing(NvsAudioTrack debbingTrack) {
        if (null == debbingTrack)
            return;
        debbingTrack.removeAllClips();
        ArrayList<RecordAudioInfo> recordAudioData = TimelineData.instance().getRecordAudioData();
        RecordAudioInfo dubbingInfo;
        for (int i = 0; i < recordAudioData.size(); i++) {
            dubbingInfo = recordAudioData.get(i);
            if (null != dubbingInfo) {
                // The source end is computed so the clip's length on the timeline equals out minus
                // in. Example: in 2 s, out 5 s and trimIn 1 s give trimOut 4 s, so source 1 to 4 s
                // plays at timeline 2 to 5 s.
                NvsAudioClip audioClip = debbingTrack.addClip(dubbingInfo.getPath(), dubbingInfo.getInPoint(), dubbingInfo.getTrimIn(), dubbingInfo.getOutPoint() - dubbingInfo.getInPoint() + dubbingInfo.getTrimIn());
                if (null != audioClip) {
                    audioClip.setVolumeGain(dubbingInfo.getVolume(), dubbingInfo.getVolume());
                    if (dubbingInfo.getFxID() != null) {
                        // "None" is the no-effect marker and is never appended as an effect.
                        if (!"None".equals(dubbingInfo.getFxID())) {
                            audioClip.appendFx(dubbingInfo.getFxID());
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the video clips from TimelineData and, when asked, applies the time effect. It then
     * caps the track at Constants.mMaxEditDuration. Finally, it refills the original-audio track
     * with one audio clip per video clip, which is why every video clip is muted.
     */
    private static void rebuildTimelineStructure(NvsVideoTrack videoTrack, NvsAudioTrack oriAudioTrack, int timeEffectMode, long timeEffectPosition, boolean isImporting) {
        if (videoTrack == null)
            return;
        ArrayList<BClipInfo> BClipInfos;
        boolean imageOnly = false;
        videoTrack.removeAllClips();
        // When the aspect ratio value is 1, the dual-compile clip list is used; otherwise a clone
        // of the stored clip list is used.
        if (TimelineData.instance().getAspectRatio() == 1) {
            BClipInfos = TimelineData.instance().getDualCompileClipInfos();
        } else {
            BClipInfos = TimelineData.instance().cloneClipInfoArray();
        }
        // mode 3: reverse
        if (timeEffectMode == 3) {
            // Mode 3 appends the clips from last to first and sets each to play in reverse, so the
            // whole sequence plays backwards.
            for (int i = BClipInfos.size() - 1; i >= 0; i--) {
                BClipInfo info = BClipInfos.get(i);
                String filePath = info.getFilePath();
                NvsVideoClip clip = videoTrack.appendClip(filePath);
                if (clip == null)
                    continue;
                // video type 1: image
                if (clip.getVideoType() == 1) {
                    // Images are trimmed to 3 s and have their motion animation turned off.
                    // imageOnly is set as soon as any clip is an image.
                    clip.changeTrimOutPoint(3000000, true);
                    clip.setImageMotionAnimationEnabled(false);
                    imageOnly = true;
                }
                //  旋转
                if (isImporting) {
                    // When importing, the rotation is read from the first video stream's metadata
                    // and mapped through getRotation.
                    NvsAVFileInfo avFileInfo = NvsStreamingContext.getInstance().getAVFileInfo(filePath);
                    int rotation = getRotation(avFileInfo);
                    clip.setExtraVideoRotation(rotation);
                }
                clip.changeSpeed(info.getSpeed());
                clip.setVolumeGain(0.0f, 0.0f);
                // This is set after the imported rotation, so the stored rotation is the one that
                // remains on the clip.
                clip.setExtraVideoRotation(info.getRotation());
                clip.setPlayInReverse(true);
            }
        } else {
            for (int i = 0; i < BClipInfos.size(); i++) {
                BClipInfo info = BClipInfos.get(i);
                String filePath = info.getFilePath();
                NvsVideoClip clip = videoTrack.appendClip(filePath);
                if (clip == null)
                    continue;
                // video type 1: image
                if (clip.getVideoType() == 1) {
                    clip.changeTrimOutPoint(3000000, true);
                    clip.setImageMotionAnimationEnabled(false);
                    clip.setImageMotionMode(0);
                    clip.setSourceBackgroundMode(1);
                    imageOnly = true;
                }
                //  旋转
                if (isImporting) {
                    NvsAVFileInfo avFileInfo = NvsStreamingContext.getInstance().getAVFileInfo(filePath);
                    int rotation = getRotation(avFileInfo);
                    clip.setExtraVideoRotation(rotation);
                }
                // Stored trims are applied only when positive. A zero keeps the clip's own start
                // or end.
                if (info.getTrimIn() > 0) {
                    clip.changeTrimInPoint(info.getTrimIn(), true);
                }

                if (info.getTrimOut() > 0) {
                    clip.changeTrimOutPoint(info.getTrimOut(), true);
                }
                clip.setExtraVideoRotation(info.getRotation());
                clip.changeSpeed(info.getSpeed());
                clip.setVolumeGain(0.0f, 0.0f);
            }
        }
        // Effects are applied only for a non-negative position. Mode 1 is repeat and mode 2 is
        // slow motion; other modes leave the track as built.
        if (timeEffectPosition >= 0) {
            // mode 1: repeat, mode 2: slow motion
            if (timeEffectMode == 1) {
                doRepeatTimeline(timeEffectPosition, videoTrack);

            } else if (timeEffectMode == 2) {
                doSlowMotionTimeline(timeEffectPosition, videoTrack);
            }
        }
        // The cap is applied after the time effect, so a repeat or slow-motion change that
        // lengthens the track is cut at the maximum.
        long overLength = Constants.mMaxEditDuration;
        if (videoTrack.getDuration() >= overLength) {
            videoTrack.removeRange(overLength, videoTrack.getDuration(), false);
        }

        //  移除所有的原声音频，并且通过changespeed的方式将倍速效果添加到语音文件中。
        if (null != oriAudioTrack) {
            oriAudioTrack.removeAllClips();
            float m_originAudioGain = TimelineData.instance().getM_originAudioGain();
            String m_pitchFxName = TimelineData.instance().getM_pitchFxName();
            NvsAudioClip bAudioClip;
            NvsVideoClip bVideoClip;
            long start = 0;
            // Image clips get no audio, but their length still advances start, so the audio of
            // later video clips stays aligned with its video.
            for (int i = 0; i < videoTrack.getClipCount(); i++) {
                bVideoClip = videoTrack.getClipByIndex(i);
                if (bVideoClip.getVideoType() != 1) {
                    bAudioClip = oriAudioTrack.addClip(bVideoClip.getFilePath(), start);
                    if (null == bAudioClip)
                        continue;
                    // Each audio clip is given the same speed as its video clip, so speed and
                    // slow-motion changes also apply to the sound.
                    bAudioClip.changeSpeed(bVideoClip.getSpeed(), true);
                    bAudioClip.setVolumeGain(m_originAudioGain, m_originAudioGain);
                    if (!TextUtils.isEmpty(m_pitchFxName) && !"None".equals(m_pitchFxName)) {
                        bAudioClip.appendFx(m_pitchFxName);
                    }
                }
                start += (bVideoClip.getOutPoint() - bVideoClip.getInPoint());
            }
            //开始修剪音频
            if (oriAudioTrack.getDuration() >= overLength) {
                oriAudioTrack.removeRange(overLength, oriAudioTrack.getDuration(), false);
            }
        }
        // Video transitions are cleared only when no clip is an image. Audio transitions are
        // always cleared.
        if (!imageOnly) {
            removeAllTransition(videoTrack);
        }
        if (null != oriAudioTrack) {
            removeAllTransition(oriAudioTrack);
        }
    }

    /**
     * Removes every timeline video effect, then adds the one stored filter across the whole
     * timeline. A built-in name uses the built-in call, and any other name is treated as a package
     * id. A null stored name leaves the timeline with no filter.
     */
    public static void resetTimelineFilter(NvsTimeline timeline) {
        // Remove all timeline video fx.
        NvsTimelineVideoFx fx = timeline.getFirstTimelineVideoFx();
        // The remove call returns the following effect, so each iteration advances to the next one
        // until null.
        fx = timeline.removeTimelineVideoFx(fx);
        while (fx != null)
            fx = timeline.removeTimelineVideoFx(fx);

        String filterName = TimelineData.instance().getM_filterName();
        if (filterName == null)
            return;
        if (filterIsBuiltIn(filterName))
            timeline.addBuiltinTimelineVideoFx(0, timeline.getDuration(), filterName);
        else
            timeline.addPackagedTimelineVideoFx(0, timeline.getDuration(), filterName);
    }

    /**
     * Compares against the SDK's list of built-in video effect names. If there is no streaming
     * context, the name is treated as built-in.
     */
    public static boolean filterIsBuiltIn(String filterName) {
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        if (null == streamingContext)
            return true;
        List<String> builtinVideoFx = streamingContext.getAllBuiltinVideoFxNames();
        for (String name : builtinVideoFx) {
            if (filterName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Re-adds each stored time filter. A filter recorded in the other playback direction is
     * mirrored so it covers the same footage. Only "Video Echo" is added as a built-in effect;
     * every other name is added as a package.
     */
    public static void rebuildTimelineFilter(ArrayList<TimeFilterInfo> timelineFilter, NvsTimeline timeline, int timeEffectMode) {
        if (null == timelineFilter)
            return;
        TimeFilterInfo bFilterInfo;
        boolean reverse = timeEffectMode == 3;
        for (int i = 0; i < timelineFilter.size(); i++) {
            bFilterInfo = timelineFilter.get(i);
            long inPoint = bFilterInfo.getInPoint();
            long timelinePos = bFilterInfo.getOutPoint() - bFilterInfo.getInPoint();
            // Example: on a 10 s timeline, a filter at 2 to 3 s that was added in forward mode,
            // now rebuilt in reverse mode, gets inPoint 10 - 3 = 7 s. With its length of 1 s it
            // covers 7 to 8 s.
            if (bFilterInfo.addInReverseMode() != reverse) {
                inPoint = timeline.getDuration() - bFilterInfo.getOutPoint();
            }
            if ("Video Echo".equalsIgnoreCase(bFilterInfo.getName())) {
                timeline.addBuiltinTimelineVideoFx(inPoint, timelinePos, bFilterInfo.getName());
            } else {
                timeline.addPackagedTimelineVideoFx(inPoint, timelinePos, bFilterInfo.getName());
            }
        }
    }

    /**
     * Returns the first video stream's rotation value with 1 and 3 swapped. Values of 2, 0 and
     * anything else pass through unchanged, and a file with no video stream gives 0.
     */
    private static int getRotation(NvsAVFileInfo avFileInfo) {
        if (null != avFileInfo && avFileInfo.getVideoStreamCount() > 0) {
            int videoStreamRotation = avFileInfo.getVideoStreamRotation(0);
            switch (videoStreamRotation) {
                case 1:
                    videoStreamRotation = 3;
                    break;
                case 2:
                    videoStreamRotation = 2;
                    break;
                case 3:
                    videoStreamRotation = 1;
                    break;
                default:
                    break;
            }
            return videoStreamRotation;
        }
        return 0;
    }

    /**
     * Adds a repeat effect at position. The 500 ms slice is played back several times at 1.5x
     * speed, then the track is cut back to its original length so the total duration does not
     * change. It returns false when the track is shorter than the slice or a split fails.
     */
    private static boolean doRepeatTimeline(long position, NvsVideoTrack videoTrack) {
        if (null == videoTrack)
            return false;

        long REPEAT_SLICE_DURATION = 500000; //500ms

        long length = videoTrack.getDuration();
        if (length < REPEAT_SLICE_DURATION)
            return false;

        // The position is clamped so the slice fits. Example: a 4 s track with position 3.8 s
        // moves the position to 3.5 s.
        if (length < position + REPEAT_SLICE_DURATION)
            position = length - REPEAT_SLICE_DURATION;

        NvsVideoClip bVideoClip = videoTrack.getClipByTimelinePosition(position);
        if (null == bVideoClip)
            return false;

        // Splitting at both slice edges turns the slice into whole clips, which getClipRange can
        // then collect exactly.
        if (!splitClip(position, videoTrack))
            return false;
        if (!splitClip(position + REPEAT_SLICE_DURATION, videoTrack))
            return false;
        // Collects the clips that make up the slice. The loop below gives each clip its share of
        // the 500 ms budget, and clips past the budget get 0.
        ArrayList<NvsVideoClip> repeatSlice = getClipRange(position, REPEAT_SLICE_DURATION, videoTrack);

        if (repeatSlice.size() < 1)
            return false;

        ArrayList<Integer> repeatDuration = new ArrayList<>();

        int currentRepeatDuration = 0;

        long totalDuration = REPEAT_SLICE_DURATION;

        // Example: if the slice clips have trims 0 to 300000 and 1000000 to 1400000, the first
        // gets 300000 and leaves a budget of 200000. The second then gets 1000000 + 200000, so its
        // duration is 200000.
        for (int i = 0; i < repeatSlice.size(); ++i) {
            bVideoClip = repeatSlice.get(i);
            long repeatEnd = bVideoClip.getTrimIn() + totalDuration;
            if (repeatEnd > bVideoClip.getTrimOut()) {
                repeatEnd = bVideoClip.getTrimOut();
            }
            currentRepeatDuration = (int) (repeatEnd - bVideoClip.getTrimIn());
            totalDuration -= repeatEnd - bVideoClip.getTrimIn();
            repeatDuration.add(currentRepeatDuration);
        }
        // Copies are inserted just after the slice's last clip. The index is clamped to the last
        // existing index.
        int videoTrackIdx = repeatSlice.get(repeatSlice.size() - 1).getIndex() + 1;
        if (videoTrackIdx >= videoTrack.getClipCount())
            videoTrackIdx = videoTrack.getClipCount() - 1;

        boolean bInsertBefore = true;
        int start = repeatSlice.size() - 1;
        int end = 0;
        // Four passes alternate. Even passes insert the slice clips last-to-first and set them to
        // play in reverse. Odd passes insert them first-to-last playing forward. The result is
        // back-and-forth playback after the original slice.
        for (int i = 0; i < 4; ++i) {
            if (i % 2 == 0) {
                start = repeatSlice.size() - 1;
                end = 0;
                bInsertBefore = true;
            } else {
                start = 0;
                end = repeatSlice.size() - 1;
                bInsertBefore = false;
            }

            if (bInsertBefore) {
                for (int j = start; j >= end; --j) {
                    bVideoClip = repeatSlice.get(j);
                    int duration = repeatDuration.get(j);
                    NvsVideoClip insertVideo = videoTrack.insertClip(bVideoClip.getFilePath(), bVideoClip.getTrimIn(), bVideoClip.getTrimIn() + duration, videoTrackIdx);
                    if (null == insertVideo)
                        continue;
                    int rotation = bVideoClip.getExtraVideoRotation();
                    if (rotation != 0) {
                        insertVideo.setExtraVideoRotation(rotation);
                    }
                    // At 1.5x, each inserted 500 ms of source lasts about 333 ms on the timeline.
                    insertVideo.changeSpeed(bVideoClip.getSpeed() * 1.5, true);
                    if (bInsertBefore) {
                        insertVideo.setPlayInReverse(true);
                    }
                    videoTrackIdx++;
                }

            } else {
                for (int j = start; j <= end; ++j) {
                    bVideoClip = repeatSlice.get(j);
                    int duration = repeatDuration.get(j);
                    NvsVideoClip insertVideo = videoTrack.insertClip(bVideoClip.getFilePath(), bVideoClip.getTrimIn(), bVideoClip.getTrimIn() + duration, videoTrackIdx);
                    if (null == insertVideo)
                        continue;
                    int rotation = bVideoClip.getExtraVideoRotation();
                    if (rotation != 0) {
                        insertVideo.setExtraVideoRotation(rotation);
                    }
                    insertVideo.changeSpeed(bVideoClip.getSpeed() * 1.5, true);
                    videoTrackIdx++;
                }
            }
        }
        // Everything past the original length is cut. The inserted copies therefore push the tail
        // of the video off the end.
        videoTrack.removeRange(length, videoTrack.getDuration(), false);
        muteVideoTrack(videoTrack);
        return true;
    }

    /**
     * Plays a 1 s section at half speed and doubles the speed of up to 2 s of surrounding footage.
     * The added second of slow motion is roughly offset by the shortened neighbours. Returns false
     * when the track is shorter than 1 s or a boundary split fails.
     */
    private static boolean doSlowMotionTimeline(long position, NvsVideoTrack videoTrack) {
        if (null == videoTrack)
            return false;
        long length = videoTrack.getDuration();
        long SLOW_DURATION = 1000000;
        long FRONT_RESERVED = 1000000;
        long BACK_RESERVED = 1000000;
        if (length < SLOW_DURATION)
            return false;
        if (length < position + SLOW_DURATION)
            position = length - SLOW_DURATION;

        if (!splitClip(position, videoTrack))
            return false;
        if (!splitClip(position + SLOW_DURATION, videoTrack))
            return false;
        long startTime = 0;
        long duration = 0;
        // If there is less than 1 s before the slow part, the back reserve grows to make up the
        // difference. Example: position 0.4 s gives a front of 0 to 0.4 s and a back of 1.6 s,
        // capped at the track's end.
        if (position < FRONT_RESERVED) {
            BACK_RESERVED = FRONT_RESERVED - position + SLOW_DURATION;
            if ((position + SLOW_DURATION + BACK_RESERVED) > length)
                BACK_RESERVED = length - (position + SLOW_DURATION);
            startTime = 0;
            duration = position;
        } else {
            if ((position + SLOW_DURATION + BACK_RESERVED) > length)
                BACK_RESERVED = length - (position + SLOW_DURATION);
            else
                BACK_RESERVED = SLOW_DURATION;
            // The front takes whatever the back could not. Example: a 10 s track with position 4 s
            // gives back 1 s, front 1 s and startTime 3 s. That is 3 to 4 s at double speed, 4 to
            // 5 s slowed and 5 to 6 s at double speed.
            FRONT_RESERVED = SLOW_DURATION - BACK_RESERVED + FRONT_RESERVED;

            if (FRONT_RESERVED > position)
                FRONT_RESERVED = position;
            startTime = position - FRONT_RESERVED;
            duration = FRONT_RESERVED;
        }
        // The extra splits are made only where the boundary lies inside the track. Their results
        // are not checked, unlike the two slow-part splits.
        if (position > duration)
            splitClip(startTime, videoTrack);
        if (position + SLOW_DURATION + BACK_RESERVED < length)
            splitClip(position + SLOW_DURATION + BACK_RESERVED, videoTrack);

        ArrayList<NvsVideoClip> slowSlice = getClipRange(position, SLOW_DURATION, videoTrack);
        if (slowSlice.size() < 1)
            return false;
        ArrayList<NvsVideoClip> frontSlice = getClipRange(startTime, duration, videoTrack);
        ArrayList<NvsVideoClip> backSlice = getClipRange(position + SLOW_DURATION, BACK_RESERVED, videoTrack);
        double speed = 1.0;
        NvsVideoClip videoClip;
        // Speeds are scaled relative to each clip's current speed, so clips that were already sped
        // up or slowed keep their relative rate.
        for (int i = 0; i < slowSlice.size(); ++i) {
            videoClip = slowSlice.get(i);
            speed = videoClip.getSpeed();
            videoClip.changeSpeed(speed / 2.0, true);
        }
        for (int i = 0; i < frontSlice.size(); ++i) {
            videoClip = frontSlice.get(i);
            speed = videoClip.getSpeed();
            videoClip.changeSpeed(speed * 2.0, true);
        }
        for (int i = 0; i < backSlice.size(); ++i) {
            videoClip = backSlice.get(i);
            speed = videoClip.getSpeed();
            videoClip.changeSpeed(speed * 2.0, true);
        }

        muteVideoTrack(videoTrack);
        return true;
    }

    public static void removeAllTransition(NvsVideoTrack videoTrack) {
        // Passing null as the transition name clears the transition after each clip. AudioTrack's
        // overload below does the same.
        for (int i = 0; i < videoTrack.getClipCount(); ++i) {
            videoTrack.setBuiltinTransition(i, null);
        }
    }

    public static void removeAllTransition(NvsAudioTrack audioTrack) {
        for (int i = 0; i < audioTrack.getClipCount(); ++i) {
            audioTrack.setBuiltinTransition(i, null);
        }
    }

    /**
     * Returns true without splitting when the position is already a clip start. Returns false when
     * no clip is found at that position.
     */
    private static boolean splitClip(long timelinePosition, NvsVideoTrack videoTrack) {
        if (null == videoTrack)
            return false;
        NvsVideoClip splitClip = videoTrack.getClipByTimelinePosition(timelinePosition);
        if (null == splitClip)
            return false;
        if (splitClip.getInPoint() == timelinePosition)
            return true;
        return videoTrack.splitClip(splitClip.getIndex(), timelinePosition);
    }

    /**
     * Walks forward from start by jumping to each clip's out point. It collects every clip that
     * overlaps start to start + duration. It stops at a gap or the track's end, and a duration of
     * 0 gives an empty list.
     */
    private static ArrayList<NvsVideoClip> getClipRange(long start, long duration, NvsVideoTrack videoTrack) {
        NvsVideoClip clip;
        ArrayList<NvsVideoClip> repeatClip = new ArrayList<>();
        for (long i = start; i < start + duration; ) {
            clip = videoTrack.getClipByTimelinePosition(i);
            if (null == clip)
                break;
            i = clip.getOutPoint();
            repeatClip.add(clip);
        }
        return repeatClip;
    }

    /**
     * Sets zero gain on every clip. Sound for the video is carried by the separate original-audio
     * track.
     */
    private static boolean muteVideoTrack(NvsVideoTrack videoTrack) {
        if (null == videoTrack)
            return false;
        NvsVideoClip bVideoClip;
        for (int i = 0; i < videoTrack.getClipCount(); ++i) {
            bVideoClip = videoTrack.getClipByIndex(i);
            if (null != bVideoClip) {
                bVideoClip.setVolumeGain(0f, 0f);
            }
        }
        return true;
    }

    /**
     * Loads brush colours from the brush/brush_color.json asset into a TreeMap keyed by id, so
     * iteration follows ascending id order. A duplicate id keeps the later entry. On an IO or JSON
     * error, the entries parsed before the failure are still returned.
     */
    public static Map<Integer, BrushColor> listBrushColorFromJson(Context context) {
        Map<Integer, BrushColor> list = new TreeMap<>();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(context.getAssets().open("brush/brush_color.json"), "utf-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
            inputStreamReader.close();
            JSONObject jsonObject = new JSONObject(stringBuilder.toString());
            JSONArray jsonArray = jsonObject.getJSONArray("brush_color");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject brushObject = jsonArray.getJSONObject(i);
                BrushColor brushColor = new BrushColor();
                brushColor.id = brushObject.getInt("id");
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // and that exception is not caught here.
                brushColor.color = Color.parseColor(brushObject.getString("color"));
                brushColor.color_caf_path1 = brushObject.getString("color_caf_path1");
                brushColor.color_caf_path2 = brushObject.getString("color_caf_path2");
                brushColor.color_caf_width1 = brushObject.getInt("color_caf_width1");
                brushColor.color_caf_height1 = brushObject.getInt("color_caf_height1");
                brushColor.color_caf_width2 = brushObject.getInt("color_caf_width2");
                brushColor.color_caf_height2 = brushObject.getInt("color_caf_height2");
                list.put(brushColor.id, brushColor);
            }
        } catch (IOException ioException) {
            Log.e(TAG, "fail to listBrushColorFromJson IOException", ioException);
        } catch (JSONException jsonException) {
            Log.e(TAG, "fail to listBrushColorFromJson JSONException", jsonException);
        }
        return list;
    }

    /**
     * Reads an asset into a byte array sized by available(). Any exception is logged and gives
     * null.
     */
    public static byte[] toByteArray(final Context c, String filePath) {
        try {
            InputStream input = c.getResources().getAssets().open(filePath);
            int length = input.available();
            byte[] buffer = new byte[length];
            input.read(buffer);
            input.close();
            return buffer;
        } catch (Exception ex) {
            Log.e(TAG, "fail to toByteArray", ex);
        }
        return null;
    }

    /**
     * Compares the text after the last dot with "mp4", case-sensitively, so "clip.MP4" gives
     * false. A path with no dot compares the whole string.
     */
    public static boolean judgeIsMp4File(String pathName) {
        boolean flag = false;
        int index = pathName.lastIndexOf('.');
        int length = pathName.length();
        String type = pathName.substring(index + 1, length);
        if ("mp4".equals(type))
            flag = true;
        return flag;
    }

    public static Bitmap getImageFromTime(MeicamTimeline mCurrentTimeline, long capturePoint) {
        // A fixed 1:1 display aspect ratio is passed for the grab. Returns null when there is no
        // streaming context.
        NvsRational displayAspectRatio = new NvsRational(1, 1);
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        if(null == streamingContext)
            return null;
        return mCurrentTimeline.grabImageFromTimeline(streamingContext, capturePoint, displayAspectRatio);
    }

    public static Bitmap getImageFromTime(long capturePoint) {
        // Same as the overload above, but it grabs from the EditorEngine's current timeline.
        MeicamTimeline mCurrentTimeline = EditorEngine.getInstance().getCurrentTimeline();
        NvsRational displayAspectRatio = new NvsRational(1, 1);
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        if(null == streamingContext)
            return null;
        return mCurrentTimeline.grabImageFromTimeline(streamingContext, capturePoint, displayAspectRatio);

    }

    /**
     * 获取手机的信息    MODEL:REDMI 6  MANUFACTURER:xiaomi
     */
    public static int checkMobileModel() {
        String MODEL = Build.MODEL;
        String MANUFACTURER = Build.MANUFACTURER;
        if (null == MODEL || null == MANUFACTURER) {
            return 0;
        }
        // Both values are upper-cased, so the match is case-insensitive. Returns 1 only for one
        // exact model and manufacturer pair, and 0 otherwise or when either value is null.
        MODEL = Build.MODEL.toUpperCase();
        MANUFACTURER = Build.MANUFACTURER.toUpperCase();
        if ("REDMI 6".equals(MODEL) && "XIAOMI".equals(MANUFACTURER)) {
            return 1;
        }
        return 0;
    }

    public static void deleteDraft(Activity activity, String path) {
    }

    public static boolean needResumeFromDraft(Activity activity, String path) {
        return false;
    }

    public static <T> T readFileInfo(Activity activity, String path, Type t) {
        return null;
    }

}
