/*
 * Builds small thumbnails for video and image clips, sized by the line_view_bitmap_width and
 * line_view_bitmap_height dimensions. Both entry points first ask the streaming context for file
 * info. Images are decoded with downsampling from getSampleSize, then scaled and center-cropped by
 * centerSquareScaleBitmap. For video, getBitmapFromClipInfo grabs the frame at trim-in
 * synchronously with a frame retriever. getBitmapFromClipInfoAsync instead reads the engine's icon
 * generator cache and, on a miss, starts a generation task and returns its id in a BitmapResult.
 */
package com.veltatix.deep.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsIconGenerator;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.veltatix.core.R;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.libbase.utils.ImageUtils;
import com.veltatix.track.main.model.LineRegionClip;

public class ConvertUtil {

    public static Bitmap getBitmapFromClipInfo(Context context, MeicamVideoClip clipInfo) {
        String filePath = clipInfo.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // A negative trim-in is clamped to 0, so the frame is taken from the start of the file.
        long trimIn = clipInfo.getTrimIn();
        if (trimIn < 0) {
            trimIn = 0;
        }
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        if (context == null) {
            return null;
        }
        int bitmapWidth = context.getResources().getDimensionPixelOffset(R.dimen.line_view_bitmap_width);
        int bitmapHeight = context.getResources().getDimensionPixelOffset(R.dimen.line_view_bitmap_height);
        NvsAVFileInfo avFile = streamingContext.getAVFileInfo(filePath);
        // When the file info cannot be read, a placeholder cover scaled to the thumbnail size is
        // returned instead of null.
        if (avFile == null) {
            Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.lineview_bitmap_cover);
            return Bitmap.createScaledBitmap(sourceBitmap, bitmapWidth, bitmapHeight, true);
        }
        if (avFile.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image bounds, so the sample size can be chosen before
            // the real decode.
            options.inJustDecodeBounds = true;
            ImageUtils.decodeBitmap(filePath, options, context);
            int bitmapSrcWidth = options.outWidth;
            int bitmapSrcHeight = options.outHeight;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = getSampleSize(bitmapSrcWidth, bitmapSrcHeight, bitmapWidth, bitmapHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = ImageUtils.decodeBitmap(filePath, options, context);
            if (bitmap != null) {
                bitmap = centerSquareScaleBitmap(bitmap, bitmapWidth, bitmapHeight);
            }
            return bitmap;
        }
        NvsVideoFrameRetriever videoRetriever = streamingContext.createVideoFrameRetriever(filePath);
        if (videoRetriever != null) {
            Bitmap bitmap = videoRetriever.getFrameAtTime(trimIn, 1);
            // centerSquareScaleBitmap returns null for a null frame, so a failed grab gives null
            // here. The retriever is released once the frame is taken.
            bitmap = centerSquareScaleBitmap(bitmap, bitmapWidth, bitmapHeight);
            videoRetriever.release();
            return bitmap;
        }
        return null;
    }
    public static BitmapResult getBitmapFromClipInfoAsync(Context context, LineRegionClip.BitmapDesc desc) {
        String filePath = desc.filePath;
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        long trimIn = desc.trimIn;
        if (trimIn < 0) {
            trimIn = 0;
        }
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        if (context == null) {
            return null;
        }
        int bitmapWidth = context.getResources().getDimensionPixelOffset(R.dimen.line_view_bitmap_width);
        int bitmapHeight = context.getResources().getDimensionPixelOffset(R.dimen.line_view_bitmap_height);
        NvsAVFileInfo avFile = streamingContext.getAVFileInfo(filePath);
        // Unlike the synchronous method, unreadable file info gives null here rather than a
        // placeholder.
        if (avFile == null) {
            return null;
        }
        if (avFile.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            ImageUtils.decodeBitmap(filePath, options, context);
            int bitmapSrcWidth = options.outWidth;
            int bitmapSrcHeight = options.outHeight;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = getSampleSize(bitmapSrcWidth, bitmapSrcHeight, bitmapWidth, bitmapHeight);
            options.inJustDecodeBounds = false;
             Bitmap bitmap = ImageUtils.decodeBitmap(filePath, options, context);
            if (bitmap != null) {
                bitmap = centerSquareScaleBitmap(bitmap, bitmapWidth, bitmapHeight);
            }
            return new BitmapResult(bitmap, -1);
        }
        NvsIconGenerator iconGenerator = EditorEngine.getInstance().getIconGenerator();
        // A cached icon is returned at once with task -1. Otherwise getIcon starts generation and
        // its id is returned with a null bitmap, so the caller must match that id when the icon
        // arrives.
        Bitmap bitmap = iconGenerator.getIconFromCache(filePath,trimIn,0);
        if(bitmap!=null){
            return new BitmapResult(bitmap, -1);
        }else {
            long id = iconGenerator.getIcon(filePath,trimIn,0);
            return new BitmapResult(null, id);
        }
    }
    /**
     * Holds either a ready bitmap with task -1, or a null bitmap with the id of a pending icon
     * generator task.
     */
    public static class BitmapResult{
        public Bitmap bitmap;
        public long  task;

        public BitmapResult(Bitmap bitmap, long task) {
            this.bitmap = bitmap;
            this.task = task;
        }
    }

    private static int getSampleSize(int picWidth, int picHeight, int limitH, int limitV) {
        // The integer division happens before Math.ceil, so ratios are truncated: 1000 wide over a
        // 300 limit gives 3. The larger ratio is used only when both exceed 1. For example, 4000
        // by 3000 into 200 by 100 gives 20 and 30, so 30, while 250 by 3000 gives 1 and 30, so 1.
        int sampleSize = (int) Math.ceil(picWidth / limitH);
        int hSampleSize = (int) Math.ceil(picHeight / limitV);
        if (sampleSize > 1 && hSampleSize > 1) {
            sampleSize = sampleSize > hSampleSize ? sampleSize : hSampleSize;
        } else {
            sampleSize = 1;
        }
        return sampleSize;
    }

    /**
     * Scales the bitmap so it covers edgeLength by maxHeight, then crops the center. A bitmap that
     * is not larger than the target in both dimensions is returned unchanged. Null input, a
     * non-positive size, or a failed scale or crop gives null.
     */
    private static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength, int maxHeight) {
        if (null == bitmap || edgeLength <= 0 || maxHeight <= 0) {
            return null;
        }
        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();
        if (widthOrg > edgeLength && heightOrg > maxHeight) {
            // 大于略缩图的大小
            float widthScale = widthOrg / (float) edgeLength;
            float heightScale = heightOrg / (float) maxHeight;
            int newWidth;
            int newHeight;
            // Dividing by the smaller ratio keeps both sides at least the target size. For 1000 by
            // 500 into 100 by 100 the ratios are 10 and 5, so the bitmap is scaled by 5 to 200 by
            // 100.
            if (widthScale > heightScale) {
                // 按照高进行缩放
                newWidth = (int)(widthOrg / heightScale);
                newHeight = (int)(heightOrg / heightScale);
            } else {
                // 按照宽进行缩放
                newWidth = (int)(widthOrg / widthScale);
                newHeight = (int)(heightOrg / widthScale);
            }

            try {
                result = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            } catch (Exception e) {
                LogUtils.e("Exception: " + e);
                return null;
            }
            // The clamps cover a side that the int cast pushed below the target, so the crop never
            // reaches past the scaled bitmap.
            if (edgeLength > newWidth) {
                edgeLength = newWidth;
            }
            if (maxHeight > newHeight) {
                maxHeight = newHeight;
            }
            // 居中切图
            int xTopLeft = (newWidth - edgeLength) / 2;
            int yTopLeft = (newHeight - maxHeight) / 2;
            try {
                Bitmap cropped = Bitmap.createBitmap(result, xTopLeft, yTopLeft, edgeLength, maxHeight);
                // The intermediate scaled bitmap is recycled once a distinct cropped copy exists.
                // The bitmap passed in is never recycled by this method.
                if (cropped != result) {
                    result.recycle();
                }
                result = cropped;
            } catch (Exception e) {
                LogUtils.e("Exception2: " + e);
                return null;
            }
        }

        return result;
    }
}
