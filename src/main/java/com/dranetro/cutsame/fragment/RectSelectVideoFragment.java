/*
 * Lets the user pan, pinch-scale and rotate the video preview (mNvsLiveWindow) behind the crop
 * frame drawn by RectSelectView, while keeping each corner of that frame inside the moved preview.
 * showRectSelectView stores a ratio and a TransformData before the view is built. On each live
 * window size change the screen corners of the preview and the frame are captured and a minimum
 * cover scale is computed. The stored data is then converted to view pixels once and applied.
 * Touch callbacks test each candidate transform with canTrans and computeScale, and
 * getTransFromDataInFile writes the current view state back into the same TransformData object.
 */
package com.dranetro.cutsame.fragment;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.dranetro.cutsame.bean.TransformData;
import com.dranetro.cutsame.view.RectSelectView;
import com.dranetro.cutsame.view.TestRectView;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.core.R;
import com.veltatix.engine.bean.FloatPoint;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.editor.EditorController;

import java.util.ArrayList;
import java.util.List;

public class RectSelectVideoFragment extends BaseVideoFragment {
    private TransformData mTransFormData;
    private RectSelectView mRectSelectView;
    private boolean mIsShowRectSelectView;
    private boolean mIsTransFormDataInView;
    /**
     * Width-to-height ratio handed to RectSelectView in initView; set only through
     * showRectSelectView.
     */
    private float mRectRatio;
    /**
     * Absolute scale currently applied to both axes of the live window; starts at 1 and is
     * replaced, not multiplied, by scaleLiveWindow.
     */
    private float mScale = 1.0f;
    /**
     * Smallest scale at which the unrotated live window covers the selection rect; it stays 0
     * until the first layout sets it. Gestures are floored at it, and it converts scale between
     * file and view units: it is multiplied in on load and divided out on save.
     */
    private float mMinLiveWindowScale;
    /**
     * 当前timelineLiveWindow相对于realTimelineWidth的偏移量
     */
    private float mTransX;
    /**
     * Vertical counterpart of mTransX, in view pixels, applied with setTranslationY.
     */
    private float mTransY;
    /**
     * Current live window angle in degrees. Positive turns clockwise on screen, as with
     * View.setRotation and Matrix.setRotate. Gestures that would push it further past 45 or -45
     * are rejected.
     */
    private float mRotation;
    /**
     * Screen position of the live window centre, shifted by each accepted translation; used as the
     * pivot for rotate and scale in the corner tests.
     */
    private final FloatPoint mLiveWindowCenterPoint = new FloatPoint();
    /**
     * Screen centre captured at layout, before any translation is added.
     */
    private final FloatPoint mOriginalLiveWindowCenterPoint = new FloatPoint();

    /**
     * Screen corners of the selection rect in the order left-top, left-bottom, right-bottom,
     * right-top; refilled on each layout.
     */
    private final List<FloatPoint> mSelectRectPointList = new ArrayList<>();
    /**
     * Screen corners of the live window before any transform, in the same order as the selection
     * list. It stays empty until the first layout, and canTrans and onScaleAndRotate bail out
     * while it is empty.
     */
    private final List<FloatPoint> mOriginalLiveWindowPointList = new ArrayList<>();
    /**
     * Playback state saved at touch-down, so onActionUp and onClick know whether to resume.
     */
    private boolean isPlaying;
    private TestRectView mTestView;

    /**
     * Packs the flag into the arguments bundle under the "showButton" key, so it survives fragment
     * re-creation like any fragment argument.
     */
    public static RectSelectVideoFragment newInstance(boolean showButton) {
        RectSelectVideoFragment fragment = new RectSelectVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showButton", showButton);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int bindLayout() {
        return R.layout.cut_same_rect_select_fragment;
    }


    @Override
    protected void initView(View mRootView) {
        super.initView(mRootView);
        mRectSelectView = mRootView.findViewById(R.id.rect_selector);
        mTestView = mRootView.findViewById(R.id.test);
        // mIsShowRectSelectView is read only here, so showRectSelectView must be called before the
        // view is created for the selector to appear and get its listener.
        if (mIsShowRectSelectView) {
            mRectSelectView.setVisibility(View.VISIBLE);
            mRectSelectView.setRatio(mRectRatio);
            mRectSelectView.setEventListener(new RectSelectView.EventListener() {
                @Override
                public void onActionDown() {
                    // Remember whether playback was running, then pause it so the frame does not
                    // change under the gesture.
                    isPlaying = EditorController.getInstance().isPlaying();
                    EditorController.getInstance().stop();
                    changePlayButtonState(false);
                }

                @Override
                public void onActionMove(float transX, float transY) {
                    // Each axis is tested on its own, so a diagonal drag that would push the frame
                    // out on one axis still slides along the other. Example: if moving x by 10
                    // would leave a frame corner outside but moving y by 10 would not, only y
                    // advances.
                    if (canTrans(transX, 0, 1, 0)) {
                        mTransX += transX;
                        // The pivot centre moves with the translation, so later rotate and scale
                        // checks turn around the preview's new centre.
                        mLiveWindowCenterPoint.x += transX;
                    }
                    if (canTrans(0, transY, 1, 0)) {
                        mTransY += transY;
                        mLiveWindowCenterPoint.y += transY;
                    }
                    // Applies the running totals rather than the deltas, because setTranslationX/Y
                    // replace the previous offset.
                    transLiveWindow(mTransX, mTransY);
                }

                @Override
                public void onScaleAndRotate(float scale, float rotation) {
                    // There is no corner data before the first layout, so the gesture is ignored.
                    if (mOriginalLiveWindowPointList.isEmpty()) {
                        return;
                    }
                    // A shrink is dropped if the frame would already leave the preview at the
                    // current scale with the new angle; the test passes scale factor 1, not the
                    // shrunk scale.
                    if (scale < 1 && !canTrans(0, 0, 1, -rotation)) {
                        return;
                    }
                    // The gesture rotation is subtracted, so it is negated relative to the stored
                    // angle; the same -rotation goes to canTrans and computeScale.
                    float destRotation = mRotation - rotation;
                    // Beyond ±45 degrees only turns back toward zero pass. From 44, a rotation of
                    // -3 targets 47 and is rejected, while +3 targets 41 and is accepted.
                    if (destRotation > 45 && rotation < 0) {
                        return;
                    }
                    if (destRotation < -45 && rotation > 0) {
                        return;
                    }
                    // Both branches cast to int, so the angle is truncated toward zero to whole
                    // degrees; 12.7 becomes 12 and -12.7 becomes -12.
                    destRotation = destRotation > 0 ? (int)destRotation : (int)destRotation;
                    // Rotation is applied here, before the scale checks, so an early return below
                    // still leaves the new angle in place.
                    rotateLiveWindow(destRotation);
                    // computeScale returns 1 when every frame corner lies inside the transformed
                    // preview. Otherwise it returns a larger absolute scale, estimated from the
                    // corners that fall outside.
                    double maxScale = computeScale(scale, -rotation);
                    float destScale = mScale * scale;
                    // Zooming in is lifted to the required cover scale. For example, with mScale
                    // 1.2 and a pinch of 1.05 the target is 1.26, and a maxScale of 1.3 raises it
                    // to 1.3.
                    if (destScale < maxScale && maxScale > 1) {
                        destScale = (float) maxScale;
                    }
                    //如果选取框已超出画面,请求的scale又小于1,此时什么都不做.
                    if (maxScale != 1 && scale < 1) {
                        return;
                    }
                    // Final floor: the preview never gets smaller than the scale that covers the
                    // frame unrotated.
                    if (destScale < mMinLiveWindowScale) {
                        destScale = mMinLiveWindowScale;
                    }
                    scaleLiveWindow(destScale);
                }

                @Override
                public void onActionUp() {
                    // Resume only if playback was running at touch-down; otherwise just restore
                    // the play button.
                    if (isPlaying) {
                        clickPlayButton();
                    } else {
                        changePlayButtonState(true);
                    }
                }

                @Override
                public void onClick() {
                    // Toggles playback from the state saved in onActionDown, which for a tap is
                    // the state just before the touch.
                    if (isPlaying) {
                        EditorController.getInstance().stop();
                        changePlayButtonState(true);
                    } else {
                        clickPlayButton();
                        changePlayButtonState(false);
                    }
                }
            });
        }
    }

    /**
     * Stores and applies an absolute uniform scale. View scaling pivots on the view centre by
     * default, which matches the centre pivot used in the corner tests.
     */
    private void scaleLiveWindow(float scale) {
        mScale = scale;
        mNvsLiveWindow.setScaleX(scale);
        mNvsLiveWindow.setScaleY(scale);
    }

    /**
     * Stores and applies an absolute angle in degrees.
     */
    private void rotateLiveWindow(float rotation) {
        mRotation = rotation;
        mNvsLiveWindow.setRotation(rotation);
    }


    /**
     * 获取最小的能填充整个RectSize的缩放倍数
     */
    private float getSuitLiveWindowScale(float[] rectSize) {
        int liveWindowWidth = mNvsLiveWindow.getWidth();
        int liveWindowHeight = mNvsLiveWindow.getHeight();
        // A view that is not laid out reports 0; returning 1 avoids dividing by zero.
        if (liveWindowHeight == 0 || liveWindowWidth == 0) {
            LogUtils.e("liveWindow size is w:" + liveWindowWidth + "h" + liveWindowHeight);
            return 1;
        }
        float scaleX = rectSize[0] / liveWindowWidth;
        float scaleY = rectSize[1] / liveWindowHeight;
        // Takes the larger ratio so both sides cover the rect. A 900x900 rect over a 1080x600
        // window gives 0.83 and 1.5, so the result is 1.5.
        return scaleX < scaleY ? scaleY : scaleX;
    }

    /**
     * 设置tranData是相对于真实轨道的,但是需要显示在View上,所以在播放中进行一次转化就好了
     *
     * @param rectRatio     比例
     */
    public void showRectSelectView(float rectRatio, TransformData transformData) {
        // Only records state; the data is converted to view units on the next live window size
        // change. Clearing the flag lets that conversion run once for the new data.
        mIsShowRectSelectView = true;
        mRectRatio = rectRatio;
        mTransFormData = transformData;
        mIsTransFormDataInView = false;
    }

    /**
     * 父类调用,子类添加行为
     */
    @Override
    protected void onLiveWindowSizeChanged() {
        // Each size change reruns the whole setup, since the screen corners and the cover scale
        // depend on the live window size.
        if (mIsShowRectSelectView) {
            initRectSelectState();
        }
    }

    /**
     * 初始化RectSelectView的状态
     */
    private void initRectSelectState() {
        // Deferred with post, so the work runs on a later UI-thread turn rather than inside the
        // size-change callback. Order matters: corner data comes first, then the cover scale that
        // getTransFromDataInView multiplies into the stored scale, then applying the transform
        // from the freshly reset centre.
        mRectSelectView.post(new Runnable() {
            @Override
            public void run() {
                float[] rectSize = mRectSelectView.getRectSize();
                initLiveWindowAndRectPointData();
                mMinLiveWindowScale = getSuitLiveWindowScale(rectSize);
                getTransFromDataInView();
                transLiveWindow();
            }
        });
    }

    /**
     * 进行live window的转换
     */
    private void transLiveWindow() {
        // Copies the stored view-space values into the live fields, then moves the centre by the
        // translation. This relies on initLiveWindowAndRectPointData having just reset the centre;
        // otherwise the offset would add up on each call.
        mTransX = mTransFormData.getTransX();
        mTransY = mTransFormData.getTransY();
        mRotation = mTransFormData.getRotation();
        mLiveWindowCenterPoint.x += mTransX;
        mLiveWindowCenterPoint.y += mTransY;
        transLiveWindow(mTransX, mTransY);
        mNvsLiveWindow.setTranslationX(mTransX);
        mNvsLiveWindow.setTranslationY(mTransY);
        // Scale and rotation go through the helpers so mScale and mRotation match what the view
        // shows.
        scaleLiveWindow(mTransFormData.getScale());
        rotateLiveWindow(mRotation);
    }

    /**
     * Sets an absolute translation in pixels; View translation replaces the old value rather than
     * adding to it.
     */
    private void transLiveWindow(float dx, float dy) {
        mNvsLiveWindow.setTranslationX(dx);
        mNvsLiveWindow.setTranslationY(dy);
    }

    /**
     * Records screen coordinates so the preview and the selection rect, which sit in different
     * parents, can be compared in one space.
     */
    private void initLiveWindowAndRectPointData() {
        int[] location = new int[2];
        mNvsLiveWindow.getLocationOnScreen(location);
        int width = mNvsLiveWindow.getWidth();
        int height = mNvsLiveWindow.getHeight();
        //初始化当前LiveWindow的中心点
        mLiveWindowCenterPoint.x = location[0] + width / 2f;
        mLiveWindowCenterPoint.y = location[1] + height / 2f;
        mOriginalLiveWindowCenterPoint.x = location[0] + width / 2f;
        mOriginalLiveWindowCenterPoint.y = location[1] + height / 2f;

        //初始化LiveWindow的四个坐标
        mOriginalLiveWindowPointList.clear();
        // Corner order is left-top, left-bottom, right-bottom, right-top; computeScale and
        // canTrans read the corners by these indices.
        mOriginalLiveWindowPointList.add(new FloatPoint(location[0], location[1]));
        mOriginalLiveWindowPointList.add(new FloatPoint(location[0], location[1] + height));
        mOriginalLiveWindowPointList.add(new FloatPoint(location[0] + width, location[1] + height));
        mOriginalLiveWindowPointList.add(new FloatPoint(location[0] + width, location[1]));

        //初始化选取RectSize的坐标
        RectF rect = mRectSelectView.getRect();
        // The rect is offset by the player layout's screen origin, which the code treats as the
        // rect's coordinate origin; the location array is reused for it.
        mPlayerLayout.getLocationOnScreen(location);
        mSelectRectPointList.clear();
        mSelectRectPointList.add(new FloatPoint(location[0] + rect.left, location[1] + rect.top));
        mSelectRectPointList.add(new FloatPoint(location[0] + rect.left, location[1] + rect.bottom));
        mSelectRectPointList.add(new FloatPoint(location[0] + rect.right, location[1] + rect.bottom));
        mSelectRectPointList.add(new FloatPoint(location[0] + rect.right, location[1] + rect.top));
    }

    private void getTransFromDataInView() {
        // Runs once per TransformData: the flag set below stops a relayout from converting view
        // values again or multiplying in the cover scale twice.
        if (mTransFormData != null && !mIsTransFormDataInView) {
            Point timelineWidthAndHeight = EditorController.getInstance().getTimelineWidthAndHeight();
            MeicamVideoClip videoClip = EditorController.getInstance().getVideoClipByIndex(0, 0);
            // The source file of the clip at index (0, 0) supplies the video dimensions and
            // rotation; the returned object is the same TransformData, updated in place.
            mTransFormData = parseTransToView(timelineWidthAndHeight.x, timelineWidthAndHeight.y, videoClip.getFilePath(), mRectSelectView.getRectSize(), mTransFormData);
            // File scale is relative to the cover scale. A stored 1.2 with a cover scale of 1.5
            // gives a view scale of 1.8.
            mTransFormData.setScale(mTransFormData.getScale() * mMinLiveWindowScale);
            mIsTransFormDataInView = true;
        }

    }

    /**
     * 将文件中的转换数据转为应用到View中的转换数据
     */
    private TransformData parseTransToView(int timelineWidth, int timelineHeight, String filePath, float[] rectSize, TransformData transformData) {
        NvsAVFileInfo avFileInfo = NvsStreamingContext.getInstance().getAVFileInfo(filePath);
        if (avFileInfo == null) {
            // Without file info the data comes back untouched, with its translation still in file
            // units.
            return transformData;
        }
        float transX = transformData.getTransX();
        float transY = transformData.getTransY();
        int rotation = avFileInfo.getVideoStreamRotation(0);
        NvsSize videoStreamDimension = avFileInfo.getVideoStreamDimension(0);
        float realVideoWidth;
        float realVideoHeight;
        // An odd rotation value swaps width and height; even values keep the stream's own
        // orientation.
        if (rotation % 2 == 0) {
            realVideoWidth = videoStreamDimension.width;
            realVideoHeight = videoStreamDimension.height;
        } else {
            realVideoWidth = videoStreamDimension.height;
            realVideoHeight = videoStreamDimension.width;
        }
        float videoRatio = realVideoWidth * 1.0f / realVideoHeight;
        float currentTimelineRatio = timelineWidth * 1.0f / timelineHeight;
        float realTimelineWidth;
        float realTimelineHeight;
        // Fits the video inside the timeline. For a 1080x1920 timeline and a 1920x1080 video, the
        // video is wider (1.78 > 0.56), so the real size is 1080 by 607.5.
        if (videoRatio > currentTimelineRatio) {
            realTimelineWidth = timelineWidth;
            realTimelineHeight = realTimelineWidth / videoRatio;
        } else {
            realTimelineHeight = timelineHeight;
            realTimelineWidth = realTimelineHeight * videoRatio;
        }
        float realCropRatio = rectSize[0] * 1.0f / rectSize[1];
        float realCropWidth;
        float realCropHeight;
        // Fits the crop rect inside that area the same way: a 900x900 rect (ratio 1 < 1.78)
        // becomes 607.5 by 607.5.
        if (realCropRatio > videoRatio) {
            realCropWidth = realTimelineWidth;
            realCropHeight = realCropWidth / realCropRatio;
        } else {
            realCropHeight = realTimelineHeight;
            realCropWidth = realCropHeight * realCropRatio;
        }
        // Translation is divided by the crop size, scaled to the on-screen rect and multiplied by
        // half the real timeline size. With the numbers above, a stored transX of 0.1 becomes 0.1
        // / 607.5 * 900 * 540 = 80 pixels.
        transX = transX / realCropWidth;
        transY = transY / realCropHeight;
        transX = transX * rectSize[0];
        transY = transY * rectSize[1];

        transX = transX * realTimelineWidth / 2;
        transY = transY * realTimelineHeight / 2;

        transformData.setTransX(transX);
        transformData.setTransY(transY);
        return transformData;
    }


    /**
     * Writes the current view state back into the shared TransformData and returns that same
     * object, or null when the live window or the data is missing. Scale is divided by the cover
     * scale, reversing the multiply done on load. Translation is written as the current view-pixel
     * offsets.
     */
    public TransformData getTransFromDataInFile() {
        if (mNvsLiveWindow != null && mTransFormData != null) {
            mTransFormData.setTransX(mTransX);
            mTransFormData.setTransY(mTransY);
            mTransFormData.setRegion(updateRegionData());
            mTransFormData.setScale(mScale / mMinLiveWindowScale);
            mTransFormData.setRectSize(mRectSelectView.getRectSize());
            // 如果rotation不加处理的话它们是相反的,所以需要取反
            mTransFormData.setRotation(-mRotation);
            return mTransFormData;
        }
        return null;
    }

    /**
     * The region is built from the rect size and the live window's layout size, not its
     * transformed size.
     */
    private RectF updateRegionData() {
        float[] rectSize = mRectSelectView.getRectSize();
        return getRectEx(rectSize[0], rectSize[1], mNvsLiveWindow.getWidth(), mNvsLiveWindow.getHeight());
    }

    /**
     * Uses only the cover scale, not the gesture scale or angle. Example: a 1080x600 window at
     * cover scale 1.5 is 1620x900 (ratio 1.8). A 900x900 rect (ratio 1) takes the else branch,
     * giving top 1, bottom -1, right 900 / 1620 = 0.556 and left -0.556.
     */
    private RectF getRectEx(float rectSelectWidth, float rectSelectHeight, int liveWindowWidth, int liveWindowHeight) {
        RectF region = new RectF();
        float currentLiveWindowScale = mMinLiveWindowScale;
        // The scaled sizes are truncated to whole pixels before the ratios are taken.
        float scaledWidth = (int) (liveWindowWidth * currentLiveWindowScale);
        float scaledHeight = (int) (liveWindowHeight * currentLiveWindowScale);
        float liveWindowRatio = scaledWidth * 1.0f / scaledHeight;
        float selectRatio = rectSelectWidth / rectSelectHeight;
        if (selectRatio > liveWindowRatio) {
            // The side that limits the fit is normalised first, and the other side is divided by
            // that value as well, so the region keeps the rect's aspect.
            region.right = rectSelectWidth / scaledWidth;
            region.left = -region.right;
            region.top = rectSelectHeight / (scaledHeight * region.right);
            region.bottom = -region.top;
        } else {
            region.top = rectSelectHeight / scaledHeight;
            region.bottom = -region.top;
            region.right = rectSelectWidth / (scaledWidth * region.top);
            region.left = -region.right;
        }
        return region;
    }

    /**
     * 移动后还可以进行缩放,取得的是为了按照比例进行缩放,最大能缩放的倍数
     *
     * @param otherScale 相对于原来进行缩放
     */
    private double computeScale(float otherScale, float r) {
        float scale;
        float degrees;
        scale = mScale * otherScale;
        degrees = mRotation + r;
        // Starting at 1 means a result above 1 always signals that some corner fell outside.
        double calculateScale = 1;
        FloatPoint leftTopPoint = transformData(new FloatPoint(mOriginalLiveWindowPointList.get(0)), mLiveWindowCenterPoint, scale, mTransX, mTransY, degrees);
        FloatPoint leftBottomPoint = transformData(new FloatPoint(mOriginalLiveWindowPointList.get(1)), mLiveWindowCenterPoint, scale, mTransX, mTransY, degrees);
        FloatPoint rightBottomPoint = transformData(new FloatPoint(mOriginalLiveWindowPointList.get(2)), mLiveWindowCenterPoint, scale, mTransX, mTransY, degrees);
        FloatPoint rightTopPoint = transformData(new FloatPoint(mOriginalLiveWindowPointList.get(3)), mLiveWindowCenterPoint, scale, mTransX, mTransY, degrees);
        //计算得出live window的半宽与半高
        float midLineLeft = mNvsLiveWindow.getWidth() / 2f;
        float midLineRight = mNvsLiveWindow.getHeight() / 2f;
        double mShouldShowWidth;
        double mShouldShowHeight;
        // Index 0 is the selection's left-top corner whatever the variable name says; the blocks
        // below use indices 3, 2 and 1.
        FloatPoint bottomLeftPoint = mSelectRectPointList.get(0);
        if (!isInRect(leftTopPoint, rightTopPoint, rightBottomPoint, leftBottomPoint, bottomLeftPoint)) {
            double angle = angle(mLiveWindowCenterPoint, bottomLeftPoint, leftTopPoint, rightTopPoint);
            // Worked case for a 1000x600 preview, unrotated, with a corner offset (600, 100) from
            // the centre. Against the top edge, d*sin(a) is 100, and 100 / 300 = 0.33. Against the
            // left edge it is 600, and 600 / 500 = 1.2. The corner therefore needs scale 1.2.
            mShouldShowHeight = lineSpace(mLiveWindowCenterPoint.x, mLiveWindowCenterPoint.y, bottomLeftPoint.x, bottomLeftPoint.y) * Math.cos(Math.toRadians(90 - angle)) / midLineRight;
            angle = angle(mLiveWindowCenterPoint, bottomLeftPoint, leftTopPoint, leftBottomPoint);
            mShouldShowWidth = lineSpace(mLiveWindowCenterPoint.x, mLiveWindowCenterPoint.y, bottomLeftPoint.x, bottomLeftPoint.y) * Math.cos(Math.toRadians(90 - angle)) / midLineLeft;
            calculateScale = Math.max(mShouldShowWidth, mShouldShowHeight);
            // angle yields NaN when a vector has zero length or rounding pushes the cosine past 1;
            // such a corner falls back to 1.
            if (Double.isNaN(calculateScale)) {
                calculateScale = 1;
            }
        }
        FloatPoint topLeftPoint = mSelectRectPointList.get(3);
        if (!isInRect(leftTopPoint, rightTopPoint, rightBottomPoint, leftBottomPoint, topLeftPoint)) {
            double angle = angle(mLiveWindowCenterPoint, topLeftPoint, rightTopPoint, rightBottomPoint);
            mShouldShowHeight = lineSpace(mLiveWindowCenterPoint.x, mLiveWindowCenterPoint.y, topLeftPoint.x, topLeftPoint.y) * Math.cos(Math.toRadians(90 - angle)) / midLineLeft;
            angle = angle(mLiveWindowCenterPoint, topLeftPoint, rightTopPoint, leftTopPoint);
            mShouldShowWidth = lineSpace(mLiveWindowCenterPoint.x, mLiveWindowCenterPoint.y, topLeftPoint.x, topLeftPoint.y) * Math.cos(Math.toRadians(90 - angle)) / midLineRight;
            double scale1 = Math.max(mShouldShowWidth, mShouldShowHeight);
            if (Double.isNaN(scale1)) {
                scale1 = 1;
            }
            // Keeps the largest requirement over all corners tested so far.
            calculateScale = Math.max(calculateScale, scale1);
        }
        FloatPoint topRightPoint = mSelectRectPointList.get(2);
        if (!isInRect(leftTopPoint, rightTopPoint, rightBottomPoint, leftBottomPoint, topRightPoint)) {
            double angle = angle(mLiveWindowCenterPoint, topRightPoint, rightBottomPoint, leftBottomPoint);
            mShouldShowHeight = lineSpace(mLiveWindowCenterPoint.x, mLiveWindowCenterPoint.y, topRightPoint.x, topRightPoint.y) * Math.cos(Math.toRadians(90 - angle)) / midLineRight;
            angle = angle(mLiveWindowCenterPoint, topRightPoint, rightBottomPoint, rightTopPoint);
            mShouldShowWidth = lineSpace(mLiveWindowCenterPoint.x, mLiveWindowCenterPoint.y, topRightPoint.x, topRightPoint.y) * Math.cos(Math.toRadians(90 - angle)) / midLineLeft;
            double scale2 = Math.max(mShouldShowHeight, mShouldShowWidth);
            if (Double.isNaN(scale2)) {
                scale2 = 1;
            }
            calculateScale = Math.max(calculateScale, scale2);
        }
        FloatPoint bottomRightPoint = mSelectRectPointList.get(1);
        if (!isInRect(leftTopPoint, rightTopPoint, rightBottomPoint, leftBottomPoint, bottomRightPoint)) {
            double angle = angle(mLiveWindowCenterPoint, bottomRightPoint, leftBottomPoint, rightBottomPoint);
            mShouldShowHeight = lineSpace(mLiveWindowCenterPoint.x, mLiveWindowCenterPoint.y, bottomRightPoint.x, bottomRightPoint.y) * Math.cos(Math.toRadians(90 - angle)) / midLineRight;
            angle = angle(mLiveWindowCenterPoint, bottomRightPoint, leftBottomPoint, leftTopPoint);
            mShouldShowWidth = lineSpace(mLiveWindowCenterPoint.x, mLiveWindowCenterPoint.y, bottomRightPoint.x, bottomRightPoint.y) * Math.cos(Math.toRadians(90 - angle)) / midLineLeft;
            double scale3 = Math.max(mShouldShowHeight, mShouldShowWidth);
            if (Double.isNaN(scale3)) {
                scale3 = 1;
            }
            calculateScale = Math.max(calculateScale, scale3);
        }
        return calculateScale;
    }

    /**
     * 获取两条直线之间的夹角
     * 可以通过对应的两条线的向量积/(模长之积)取Cos值.
     *
     * @return 所求线段夹角的角度 [0,90]
     */
    public static double angle(FloatPoint l1p1, FloatPoint l1p2, FloatPoint l2p1, FloatPoint l2p2) {
        // Example: directions (1,0) and (1,1) give 1 / (1 * 1.414) = 0.707, which is 45 degrees.
        // Taking the absolute cosine ignores direction, keeping results in 0..90.
        float vector1X = l1p1.x - l1p2.x;
        float vector1Y = l1p1.y - l1p2.y;
        float vector2X = l2p1.x - l2p2.x;
        float vector2Y = l2p1.y - l2p2.y;
        double innerProduct = vector1X * vector2X + vector1Y * vector2Y;
        double moduleProduct = (Math.sqrt(vector1X * vector1X + vector1Y * vector1Y) * Math.sqrt(vector2X * vector2X + vector2Y * vector2Y));
        innerProduct = innerProduct / moduleProduct;
        return Math.toDegrees(Math.acos(Math.abs(innerProduct)));
    }


    /**
     * 判断一个点是否在一个四边形内部
     */
    public boolean isInRect(FloatPoint l1p1, FloatPoint l1p2, FloatPoint l2p1, FloatPoint l2p2, FloatPoint point) {
        // The four points must be the corners in walking order. Opposite edges are walked in
        // opposite directions, so a point between them gives cross products of equal sign. A zero
        // product, meaning a point on an edge line, counts as inside. The test holds for
        // parallelograms such as the rotated, scaled preview.
        if ((getCross(l1p1, l1p2, point) * getCross(l2p1, l2p2, point)) >= 0
                && (getCross(l1p2, l2p1, point) * getCross(l2p2, l1p1, point)) >= 0) {
            return true;
        }
        return false;
    }

    /* 计算叉积：(p2-p1)×(p-p1) */
    public float getCross(FloatPoint p1, FloatPoint p2, FloatPoint p) {
        // Positive on one side of p1 to p2, negative on the other and zero on the line. For
        // example, p1 (0,0), p2 (10,0) and p (0,5) give 10*5 - 0*0 = 50.
        float cross = (p2.x - p1.x) * (p.y - p1.y) - (p.x - p1.x) * (p2.y - p1.y);
        return cross;
    }

    /**
     * 圆心到点的距离
     *
     * @param x   圆心点X坐标
     * @param y   圆心点y坐标
     * @param pX  点X坐标
     * @param pY  点y坐标
     */
    public float lineSpace(float x, float y, float pX, float pY) {
        float dx = x - pX;
        float dy = y - pY;
        // Plain Euclidean distance: (0,0) to (3,4) is 5.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 判断delta是否超越了边界
     */
    private boolean canTrans(float deltaX, float deltaY, float deltaScale, float rotation) {
        // Before layout there is nothing to test against, so every change is refused.
        if (mOriginalLiveWindowPointList.isEmpty()) {
            return false;
        }
        float scale = mScale * deltaScale;
        float transX = mTransX + deltaX;
        float transY = mTransY + deltaY;
        float degrees = mRotation + rotation;
        // Builds the candidate preview quad from the untransformed corners with the summed
        // translation and angle and the multiplied scale, pivoting on the current centre.
        FloatPoint leftTopPoint = transformData(new FloatPoint(mOriginalLiveWindowPointList.get(0)), mLiveWindowCenterPoint, scale, transX, transY, degrees);
        FloatPoint leftBottomPoint = transformData(new FloatPoint(mOriginalLiveWindowPointList.get(1)), mLiveWindowCenterPoint, scale, transX, transY, degrees);
        FloatPoint rightBottomPoint = transformData(new FloatPoint(mOriginalLiveWindowPointList.get(2)), mLiveWindowCenterPoint, scale, transX, transY, degrees);
        FloatPoint rightTopPoint = transformData(new FloatPoint(mOriginalLiveWindowPointList.get(3)), mLiveWindowCenterPoint, scale, transX, transY, degrees);
        // Every selection corner must lie inside; a single outside corner rejects the whole
        // change.
        for (FloatPoint point : mSelectRectPointList) {
            if (!isInRect(leftTopPoint, rightTopPoint, rightBottomPoint, leftBottomPoint, point)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Translates, then scales about centerPoint. It returns a new point and leaves the input as
     * is.
     */
    private FloatPoint transformData(FloatPoint originalPoint, FloatPoint centerPoint, float scale, float transX, float transY) {
        FloatPoint newPoint = transformData(originalPoint, transX, transY);
        //接下来进行缩放
        float[] coordinate = {newPoint.x, newPoint.y};
        Matrix matrixForScale = new Matrix();
        matrixForScale.setScale(scale, scale, centerPoint.x, centerPoint.y);
        matrixForScale.mapPoints(coordinate);
        newPoint.x = coordinate[0];
        newPoint.y = coordinate[1];
        return newPoint;
    }

    /**
     * Translates, rotates about centerPoint, then scales about it. Rotation and uniform scale
     * about one pivot commute, but the translation must come first because the pivot is the
     * already moved centre.
     */
    private FloatPoint transformData(FloatPoint originalPoint, FloatPoint centerPoint, float scale, float transX, float transY, float degrees) {
        FloatPoint newPoint = transformData(originalPoint, transX, transY);
        //进行旋转
        float[] coordinate = {newPoint.x, newPoint.y};
        Matrix matrixForRotate = new Matrix();
        matrixForRotate.setRotate(degrees, centerPoint.x, centerPoint.y);
        matrixForRotate.mapPoints(coordinate);
        //接下来进行缩放
        Matrix matrixForScale = new Matrix();
        matrixForScale.setScale(scale, scale, centerPoint.x, centerPoint.y);
        matrixForScale.mapPoints(coordinate);
        newPoint.x = coordinate[0];
        newPoint.y = coordinate[1];
        return newPoint;
    }

    /**
     * Unlike the other overloads, this one writes into and returns the point passed in and rounds
     * the result to whole pixels; it applies no translation.
     */
    private FloatPoint transformData(FloatPoint originalPoint, FloatPoint centerPoint, float scale, float degrees) {
        FloatPoint tempPoint = originalPoint;
        //进行旋转
        float[] coordinate = {tempPoint.x, tempPoint.y};
        Matrix matrixForRotate = new Matrix();
        matrixForRotate.setRotate(degrees, centerPoint.x, centerPoint.y);
        matrixForRotate.mapPoints(coordinate);
        //接下来进行缩放
        Matrix matrixForScale = new Matrix();
        matrixForScale.setScale(scale, scale, centerPoint.x, centerPoint.y);
        matrixForScale.mapPoints(coordinate);
        tempPoint.x = Math.round(coordinate[0]);
        tempPoint.y = Math.round(coordinate[1]);
        return tempPoint;
    }


    /**
     * Returns a new point offset by (transX, transY); (10, 20) with (5, -3) gives (15, 17).
     */
    private FloatPoint transformData(FloatPoint originalPoint, float transX, float transY) {
        //接下来进行平移
        FloatPoint tempPoint = new FloatPoint();
        float[] coordinate = {originalPoint.x, originalPoint.y};
        Matrix matrixForTrans = new Matrix();
        matrixForTrans.setTranslate(transX, transY);
        matrixForTrans.mapPoints(coordinate);
        tempPoint.x = coordinate[0];
        tempPoint.y = coordinate[1];
        return tempPoint;
    }
}
