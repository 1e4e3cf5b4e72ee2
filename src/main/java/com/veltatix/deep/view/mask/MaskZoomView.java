/*
 * Draws an editable outline of a video clip's mask over the preview and turns touch gestures into
 * changes of the clip's NvMaskModel. The public loadMaskModel must run first: it records the view,
 * timeline and clip geometry and fits the timeline frame and the asset into the view. The private
 * overload then builds mPath and the on-screen mask size around pathCenter and invalidates. onDraw
 * strokes that path and places handle icons whose rects it stores, and onTouchEvent tests against
 * those rects: one finger drags a handle (feather, width, height, corner radius) or moves the
 * mask, and two fingers scale and rotate it. Each change writes the model and calls
 * refreshMaskLinePreview, which rebuilds the path and reports through MaskOperateListener.
 */
package com.veltatix.deep.view.mask;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.core.R;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.NvMaskModel;
import com.veltatix.engine.bean.Transform;

public class MaskZoomView extends View {

    private Paint mLinePaint;
    private Path mPath;
    /**
     * Width and height of the live window in pixels, taken in the public loadMaskModel; the view
     * center used by getMaskCenterPoint and the bounds check on a move come from it.
     */
    private Point zoomViewSize;
    //pathCenter position on the view
    private PointF pathCenter;
    /**
     * Clip source size used for mask sizing: the clip's rect size when both sides are nonzero,
     * otherwise its original size.
     */
    private PointF assetResolution;
    private PointF timelineResolutionSize;
    /**
     * Rect of view
     */
    private PointF liveWindrowSize;
    /**
     * Set on each one-finger down from mPath and read on later moves; a plain drag only moves the
     * mask when it began inside the outline, except for LINE masks.
     */
    private boolean pointIsInPath;
    public static final int NONE_QUADRANT = 0;
    public static final int FEATHER_QUADRANT = 1;
    public static final int HORIZONTAL_SCALE_QUADRANT = 2;
    public static final int VERTICAL_SCALE_QUADRANT = 3;
    public static final int CORNER_RADIUS_QUADRANT = 4;
    /**
     * Handle hit on the last one-finger down; while it is not NONE_QUADRANT, moves edit that
     * handle's value instead of the position.
     */
    private int mQuadrantIndex;
    private static final int ONE_FINGER = 1;
    private static final int TWO_FINGER = 2;
    /**
     * Becomes true on any two-pointer event and is cleared only by a one-finger ACTION_DOWN, so
     * after a pinch the remaining finger cannot drag until a new touch starts.
     */
    private boolean mIsTwoFingerEvent = false;
    /**
     * Finger distance at the previous pinch event; each move multiplies the scale by the ratio and
     * then stores the new distance, so scaling is incremental.
     */
    private double mTwoFingerStartLength = 0;
    /**
     * Bounds for the uniform pinch scale, and below for the per-axis horizontalScale and
     * verticalScale set by the width and height handles.
     */
    private float minMaskScale = 0.1f;
    private float maxMaskScale = 10f;
    private float minMaskDirectionScale = 0.5F;
    private float maxMaskDirectionScale = 2F;
    /**
     * Upper bound of maskModel.feather; featherDistance pixels of handle travel span this whole
     * range.
     */
    private float maxFeather = 1000F;
    private MeicamVideoClip videoClip;
    private NvMaskModel maskModel;
    private Transform propertyTransform;
    /**
     * Cached text bounds for TEXT masks, cleared by the public loadMaskModel so new text is
     * measured again, but reused by refreshMaskLinePreview.
     */
    private PointF textSize;
    private PointF assetSize;

    /**
     * Values compared with maskModel.maskType.
     */
    public class MaskType {
        public static final int NONE = 0;
        public static final int LINE = 1;
        public static final int MIRROR = 2;
        public static final int CIRCLE = 3;
        public static final int RECT = 4;
        public static final int HEART = 5;
        public static final int STAR = 6;
        public static final int TEXT = 7;
    }

    public MaskZoomView(Context context) {
        this(context, null);
    }

    public MaskZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        mLinePaint = new Paint();
        // Stroke width is 1 dp converted to pixels; the same paint is also passed when drawing the
        // handle bitmaps.
        mLinePaint.setColor(getResources().getColor(R.color.mask_line));
        mLinePaint.setStrokeWidth(SizeUtils.dp2px(1));
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isHidden) {
            return;
        }
        if (mPath == null || maskModel == null) {
            return;
        }
        canvas.drawPath(mPath, mLinePaint);
        int maskType = maskModel.maskType;
        // Handle rects are emptied before drawing so a handle this mask type does not show keeps
        // an empty rect, and getQuadrantIndex cannot hit it on the next touch.
        featherQuadrant.setEmpty();
        horizontalScaleQuadrant.setEmpty();
        verticalScaleQuadrant.setEmpty();
        cornerRadiusQuadrant.setEmpty();

        Bitmap quadrant_feather_bitmap;
        // Every type but TEXT gets the feather handle; width and height handles only for RECT and
        // CIRCLE; the corner handle only for RECT.
        if (maskType != MaskType.TEXT) {
            quadrant_feather_bitmap = getFeatherQuadrantBitmap();
            if (quadrant_feather_bitmap != null) {
                canvas.drawBitmap(quadrant_feather_bitmap, featherQuadrant.left, featherQuadrant.top, mLinePaint);
            }
        }

        if (maskType == MaskType.RECT || maskType == MaskType.CIRCLE) {
            Bitmap quadrant_width_bitmap = getHorizontalScaleQuadrantBitmap();
            if (quadrant_width_bitmap != null) {
                canvas.drawBitmap(quadrant_width_bitmap, horizontalScaleQuadrant.left, horizontalScaleQuadrant.top, mLinePaint);
            }
            Bitmap quadrant_height_bitmap = getVerticalScaleQuadrantBitmap();
            if (quadrant_height_bitmap != null) {
                canvas.drawBitmap(quadrant_height_bitmap, verticalScaleQuadrant.left, verticalScaleQuadrant.top, mLinePaint);
            }
        }

        if (maskType == MaskType.RECT) {
            Bitmap quadrant_corner_bitmap = getCornerRadiusQuadrantQuadrantBitmap();
            if (quadrant_corner_bitmap != null) {
                canvas.drawBitmap(quadrant_corner_bitmap, cornerRadiusQuadrant.left, cornerRadiusQuadrant.top, mLinePaint);
            }
        }
    }

    /**
     * Hit rect of the feather handle in view pixels, written as a side effect of
     * getFeatherQuadrantBitmap.
     */
    private RectF featherQuadrant = new RectF();

    private Bitmap getFeatherQuadrantBitmap() {
        Resources resources = getContext().getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_mask_feather);
        featherQuadrant.setEmpty();
        if (bitmap != null) {
            // Before rotation the handle sits centered below the shape, its top btInterval below
            // the bottom edge plus featherDistance scaled by feather over maxFeather. For example
            // feather 500 adds 30 px, so the top is pathCenter.y + size.y / 2 + 90.
            featherQuadrant.set((pathCenter.x - btSize * 0.5f), (pathCenter.y + size.y * 0.5f + featherDistance * (maskModel.feather / maxFeather)) + btInterval,
                    (pathCenter.x + btSize * 0.5f), (pathCenter.y + size.y * 0.5f + btSize + featherDistance * (maskModel.feather / maxFeather)) + btInterval);
            // The rect and icon are passed with pathCenter and the mask rotation minus the clip
            // rotation, the same angle applied to mPath, so the handle follows the rotated
            // outline.
            float rotate = maskModel.transform.rotation - propertyTransform.rotation;
            NvMaskHelper.transformRect(featherQuadrant, pathCenter, rotate);
            bitmap = NvMaskHelper.transformBitmap(bitmap, rotate);
            return bitmap;
        }
        return bitmap;
    }

    private RectF horizontalScaleQuadrant = new RectF();

    private Bitmap getHorizontalScaleQuadrantBitmap() {
        Resources resources = getContext().getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_mask_width);
        horizontalScaleQuadrant.setEmpty();
        if (bitmap != null) {
            // Centered vertically, btInterval to the right of the unrotated shape's right edge.
            horizontalScaleQuadrant.set((pathCenter.x + size.x * 0.5f) + btInterval, (pathCenter.y - btSize * 0.5f),
                    (pathCenter.x + size.x * 0.5f + btSize) + btInterval, (pathCenter.y + btSize * 0.5f));
            float rotate = maskModel.transform.rotation - propertyTransform.rotation;
            NvMaskHelper.transformRect(horizontalScaleQuadrant, pathCenter, rotate);
            bitmap = NvMaskHelper.transformBitmap(bitmap, rotate);
            return bitmap;
        }
        return bitmap;
    }

    private RectF verticalScaleQuadrant = new RectF();

    private Bitmap getVerticalScaleQuadrantBitmap() {
        Resources resources = getContext().getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_mask_height);
        verticalScaleQuadrant.setEmpty();
        if (bitmap != null) {
            // Centered horizontally, ending btInterval above the unrotated shape's top edge.
            verticalScaleQuadrant.set((pathCenter.x - btSize * 0.5f), (pathCenter.y - size.y * 0.5f - btSize) - btInterval,
                    (pathCenter.x + btSize * 0.5f), (pathCenter.y - size.y * 0.5f) - btInterval);
            float rotate = maskModel.transform.rotation - propertyTransform.rotation;
            NvMaskHelper.transformRect(verticalScaleQuadrant, pathCenter, rotate);
            bitmap = NvMaskHelper.transformBitmap(bitmap, rotate);
            return bitmap;
        }
        return bitmap;
    }

    private RectF cornerRadiusQuadrant = new RectF();

    private Bitmap getCornerRadiusQuadrantQuadrantBitmap() {
        Resources resources = getContext().getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_mask_round_corner);
        cornerRadiusQuadrant.setEmpty();
        if (bitmap != null) {
            float maxCornerRadius = size.y * 0.5F;
            // The handle moves out from the top-left corner along the diagonal by dis, which is
            // cornerRadiusRate times featherDistance; temp splits dis into equal x and y parts.
            // With rate 0.5, dis is 30 and temp is about 21.2 px.
            float dis = ((maskModel.cornerRadiusRate * size.y * 0.5f) / (maxCornerRadius)) * featherDistance;
            float temp = (float) Math.sqrt((dis * dis) / 2);
            cornerRadiusQuadrant.set((pathCenter.x - size.x * 0.5f) - btInterval * 0.3f - btSize - temp, (pathCenter.y - size.y * 0.5f) - btInterval * 0.3f - btSize - temp,
                    (pathCenter.x - size.x * 0.5f) - btInterval * 0.3f - temp, (pathCenter.y - size.y * 0.5f) - btInterval * 0.3f - temp);
            float rotate = maskModel.transform.rotation - propertyTransform.rotation;
            NvMaskHelper.transformRect(cornerRadiusQuadrant, pathCenter, rotate);
            bitmap = NvMaskHelper.transformBitmap(bitmap, rotate);
            return bitmap;
        }
        return bitmap;
    }


    /**
     * Handle gap, handle side, and full feather or corner travel, all in raw pixels rather than
     * dp.
     */
    private int btInterval = 60;
    private int btSize = 60;
    private float featherDistance = 60F;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int ptCount = event.getPointerCount();
        // more than two finger are not valid
        if (ptCount > TWO_FINGER) {
            return false;
        }

        if (videoClip == null || maskModel == null) {
            return false;
        }

        int pointerIndex = event.getAction();
        int action = pointerIndex & MotionEvent.ACTION_MASK;
        // must down by one finger
        if (action == MotionEvent.ACTION_DOWN
                && ptCount == ONE_FINGER) {
            mIsTwoFingerEvent = false;
        }

        // Listener start and end follow the second pointer going down and up during a pinch, and
        // the first pointer during a single-finger gesture.
        if (ptCount == TWO_FINGER) {
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                if (maskOperateListener != null) {
                    maskOperateListener.onOperateStart(videoClip);
                }
            } else if (action == MotionEvent.ACTION_POINTER_UP) {
                if (maskOperateListener != null) {
                    maskOperateListener.onOperateEnd();
                }
            }
            mIsTwoFingerEvent = true;
            twoFingerTouch(event);
            return true;
        } else {
            if (action == MotionEvent.ACTION_DOWN) {
                if (maskOperateListener != null) {
                    maskOperateListener.onOperateStart(videoClip);
                }
            } else if (action == MotionEvent.ACTION_UP) {
                if (maskOperateListener != null) {
                    maskOperateListener.onOperateEnd();
                }
            }
            oneFingerTouch(event);
            return true;
        }
    }

    /**
     * Pinch start records the distance and angle between pointers 0 and 1; each move scales the
     * mask uniformly by the distance ratio and adds the change in angle to the rotation. Going
     * from 200 to 220 px multiplies scale by 1.1.
     */
    private void twoFingerTouch(MotionEvent event) {
        int pointerIndex = event.getAction();
        int action = pointerIndex & MotionEvent.ACTION_MASK;
        if (maskModel == null) {
            return;
        }
        if (maskModel.maskType == MaskType.NONE) {
            return;
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            mTwoFingerStartLength = Math.sqrt(x * x + y * y);
            downRotation = getDegree(event);
        } else if (action == MotionEvent.ACTION_MOVE) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            double endLength = Math.sqrt(x * x + y * y);
            double timesChange = endLength / mTwoFingerStartLength;
            float scale = (float) timesChange;
            // Type 1 is MaskType.LINE, which keeps its scale and only rotates during a pinch.
            if (maskModel.maskType == 1) {
                scale = 1;
            }
            maskModel.transform.scaleX = maskModel.transform.scaleX * scale;
            maskModel.transform.scaleX = Math.min(maskModel.transform.scaleX, maxMaskScale);
            maskModel.transform.scaleX = Math.max(maskModel.transform.scaleX, minMaskScale);
            // scaleY is copied from the clamped scaleX so pinch scaling stays uniform.
            maskModel.transform.scaleY = maskModel.transform.scaleX;
            float degree = getDegree(event);
            float rotation = degree - downRotation;
            maskModel.transform.rotation += rotation;
            refreshMaskLinePreview();
            // Saving this angle and distance makes the next move a delta from this event rather
            // than from the pinch start.
            downRotation = degree;
            mTwoFingerStartLength = endLength;
        }
    }

    /**
     * Down records the raw position, the handle hit and whether the touch is inside the outline;
     * each move turns the raw delta into either a handle edit or a position change and refreshes.
     */
    private void oneFingerTouch(MotionEvent event) {
        if (mIsTwoFingerEvent) {
            return;
        }
        if (maskModel == null) {
            return;
        }
        if (maskModel.maskType == MaskType.NONE) {
            return;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are used for deltas so they do not depend on where the view
            // is.
            targetX = event.getRawX();
            targetY = event.getRawY();
            mQuadrantIndex = getQuadrantIndex(event.getX(), event.getY());
            pointIsInPath = pointIsInPath(event.getX(), event.getY(), mPath);
        } else if (action == MotionEvent.ACTION_MOVE) {
            int offsetX = (int) (event.getRawX() - targetX);
            int offsetY = (int) (event.getRawY() - targetY);
            targetX = event.getRawX();
            targetY = event.getRawY();
            // drag on a control handle
            if (mQuadrantIndex != NONE_QUADRANT) {
                // The screen delta is rotated by the negated relative mask angle, so xff and yff
                // lie along the mask's own axes; both are truncated to whole pixels.
                PointF newPoint = NvMaskHelper.getPointByAngle(new PointF(offsetX, offsetY), new PointF(0, 0), -(maskModel.transform.rotation - propertyTransform.rotation));
                int xff = (int) newPoint.x;
                int yff = (int) newPoint.y;
                if (mQuadrantIndex == FEATHER_QUADRANT) {
                    // Dragging featherDistance pixels down covers the full range: 6 px adds 100,
                    // then the value is clamped to 0..maxFeather.
                    maskModel.feather += (yff / featherDistance) * maxFeather;
                    maskModel.feather = maskModel.feather < 0 ? 0 : maskModel.feather;
                    maskModel.feather = Math.min(maskModel.feather, maxFeather);
                } else if (mQuadrantIndex == HORIZONTAL_SCALE_QUADRANT) {
                    // Width changes by the drag relative to the current mask width: 20 px on a 200
                    // px mask adds 0.1, then clamps to 0.5..2.
                    maskModel.horizontalScale += (xff / size.x);
                    maskModel.horizontalScale = Math.max(maskModel.horizontalScale, minMaskDirectionScale);
                    maskModel.horizontalScale = Math.min(maskModel.horizontalScale, maxMaskDirectionScale);
                } else if (mQuadrantIndex == VERTICAL_SCALE_QUADRANT) {
                    // Subtracted because the height handle sits above the mask, so dragging up
                    // (negative yff) enlarges it.
                    maskModel.verticalScale -= (yff / size.y);
                    maskModel.verticalScale = Math.max(maskModel.verticalScale, minMaskDirectionScale);
                    maskModel.verticalScale = Math.min(maskModel.verticalScale, maxMaskDirectionScale);
                } else if (mQuadrantIndex == CORNER_RADIUS_QUADRANT) {
                    float maxCornerRadius = size.y * 0.5f;

                    double dis = Math.sqrt(xff * xff + yff * yff);
                    // Inside this branch flag is 1 when xff is zero or negative and -1 otherwise,
                    // so dragging left, away from the top-left corner, grows the radius and
                    // dragging right shrinks it; a zero-length drag stops here without a refresh.
                    int flag = (mQuadrantIndex != CORNER_RADIUS_QUADRANT || xff <= 0) ? 1 : -1;
                    dis = dis * flag;
                    if (dis == 0) {
                        return;
                    }
                    // This reduces to cornerRadiusRate plus dis over featherDistance, clamped to
                    // 0..1 by the next two lines. A drag of (-6, -8) gives dis 10 and adds about
                    // 0.167.
                    float realCornerRadiusRate = (maskModel.cornerRadiusRate * maxCornerRadius + (float) dis / featherDistance * maxCornerRadius) / maxCornerRadius;
                    realCornerRadiusRate = Math.min((realCornerRadiusRate < 0 ? 0 : realCornerRadiusRate) * maxCornerRadius, maxCornerRadius);
                    maskModel.cornerRadiusRate = realCornerRadiusRate / maxCornerRadius;
                }
                refreshMaskLinePreview();
                targetX = event.getRawX();
                targetY = event.getRawY();
                return;
            }
            // only move
            if (!pointIsInPath && maskModel.maskType != MaskType.LINE) {
                return;
            }
            // The delta is divided by the clip's absolute scaleX on both axes and rotated by the
            // clip rotation, undoing what getMaskCenterPoint applies, so it is in the mask's
            // transform space.
            float scaleX = Math.abs(propertyTransform.scaleX);
            offsetX = (int) (offsetX / scaleX);
            offsetY = (int) (offsetY / scaleX);
            PointF newPoint = NvMaskHelper.getPointByAngle(new PointF(offsetX, offsetY), new PointF(0, 0), propertyTransform.rotation);
            float offx = newPoint.x;
            float offy = newPoint.y;
            offx = maskModel.transform.transformX + offx;
            offy = maskModel.transform.transformY + offy;
            // The candidate center is computed before the model is written so an out-of-frame move
            // can be rejected.
            pathCenter = getMaskCenterPoint(offx, offy, timelineResolutionSize, liveWindrowSize);
            // react the window's boundary
            if (pathCenter.x <= (zoomViewSize.x - liveWindrowSize.x) / 2 || pathCenter.x >= (zoomViewSize.x + liveWindrowSize.x) / 2
                    || pathCenter.y <= (zoomViewSize.y - liveWindrowSize.y) / 2 || pathCenter.y >= (zoomViewSize.y + liveWindrowSize.y) / 2) {
                return;
            }
            maskModel.transform.transformX = offx;
            maskModel.transform.transformY = offy;
            refreshMaskLinePreview();
        }
    }

    /**
     * Raw pointer position of the previous event, used to turn each move into a delta.
     */
    private float targetX;
    private float targetY;

    /**
     * Refresh the mask preview in canvas.
     */
    public void refreshMaskLinePreview() {
        // Rebuilds from the stored model and sizes, always with the listener callback enabled;
        // does nothing until a clip has been loaded.
        if (videoClip == null) {
            return;
        }
        loadMaskModel(maskModel, assetResolution, assetSize, true);
    }

    /**
     * Parse and display associated motion mask parameters
     *
     * @param liveWindowSize         VideoFrameLayout's size
     * @param propertyTransform      The clip's transform property
     * @param timelineResolutionSize timeline's size imageWidth and imageHeight
     * @param needCallBack           Whether to callback to the listener
     */
    public void loadMaskModel(MeicamVideoClip meicamVideoClip, NvsLiveWindowExt liveWindowSize, NvsVideoResolution timelineResolutionSize, Transform propertyTransform, boolean needCallBack) {
        textSize = null;
        if (meicamVideoClip == null) {
            return;
        }
        // These fields are set before the private overload runs because it and getMaskCenterPoint
        // read zoomViewSize, propertyTransform and timelineResolutionSize.
        zoomViewSize = new Point(liveWindowSize.getWidth(), liveWindowSize.getHeight());
        videoClip = meicamVideoClip;
        maskModel = meicamVideoClip.maskModel;
        this.propertyTransform = propertyTransform;


        float rectWidth = videoClip.getRectWidth();
        float rectHeight = videoClip.getRectHeight();
        float assetAspectRatio;
        // Falls back to the original size when either rect side is zero, which also keeps the
        // ratio from dividing by zero.
        if (rectHeight == 0 || rectWidth == 0) {
            assetResolution = new PointF(videoClip.getOriginalWidth(), videoClip.getOriginalHeight());
            assetAspectRatio = videoClip.getOriginalWidth() * 1F / videoClip.getOriginalHeight();
        } else {
            assetResolution = new PointF(rectWidth, rectHeight);
            assetAspectRatio = rectWidth * 1F / rectHeight;
        }

        this.timelineResolutionSize = new PointF(timelineResolutionSize.imageWidth, timelineResolutionSize.imageHeight);
        // A NONE mask only hides the view; liveWindrowSize and assetSize keep their previous
        // values.
        if (maskModel.maskType == MaskType.NONE) {
            isHidden = true;
            invalidate();
            return;
        }
        isHidden = false;
        // Example: a 1920x1080 timeline in a 1080x1920 view fits to 1080x607.5.
        this.liveWindrowSize = frameForTimeline(this.timelineResolutionSize, zoomViewSize.x, zoomViewSize.y);
        if (this.liveWindrowSize == null) {
            return;
        }
        //assetSize is width and height of clip
        assetSize = assetSizeInBox(this.liveWindrowSize, assetAspectRatio);
        loadMaskModel(maskModel, assetResolution, assetSize, needCallBack);
    }

    /**
     * Mask size on screen in pixels after the clip's absolute scaleX; read by the handle getters
     * and handle drags.
     */
    private PointF size = null;

    private void loadMaskModel(NvMaskModel maskModel, PointF assetResolution, PointF assetSize, boolean needCallBack) {
        //mask size after transform
        if (maskModel.maskType == MaskType.TEXT) {
            // Text is measured once and reused until the public loadMaskModel clears textSize;
            // empty text returns here and leaves the previous path on screen.
            if (textSize == null) {
                textSize = getTextSize();
            }
            if (textSize == null) {
                return;
            }
            size = new PointF(textSize.x * maskModel.transform.scaleX, textSize.y * maskModel.transform.scaleY);
        } else {
            size = NvMaskHelper.boxMaskSize(maskModel, this.liveWindrowSize, assetResolution, assetSize);
        }

        // Both axes use the clip's scaleX, matching the single divisor used when moving.
        float scaleX = Math.abs(propertyTransform.scaleX);
        size.x *= scaleX;
        size.y *= scaleX;

        pathCenter = getMaskCenterPoint(maskModel.transform.transformX, maskModel.transform.transformY, this.timelineResolutionSize, liveWindrowSize);
        // LINE gets a path spanning liveWindrowSize, STAR and HEART use only size.x, and the other
        // shapes take the full size.
        if (maskModel.maskType == MaskType.LINE) {
            mPath = NvMaskHelper.linePath(pathCenter, liveWindrowSize, 0);
        } else if (maskModel.maskType == MaskType.MIRROR) {
            mPath = NvMaskHelper.mirrorPath(pathCenter, size, 0);
        } else if (maskModel.maskType == MaskType.RECT) {
            mPath = NvMaskHelper.rectPath(pathCenter, size, maskModel.cornerRadiusRate);
        } else if (maskModel.maskType == MaskType.CIRCLE) {
            mPath = NvMaskHelper.circlePath(pathCenter, size, 0);
        } else if (maskModel.maskType == MaskType.STAR) {
            mPath = NvMaskHelper.startPath(pathCenter, size.x, 0);
        } else if (maskModel.maskType == MaskType.HEART) {
            mPath = NvMaskHelper.heartPath(pathCenter, size.x, 0);
        } else if (maskModel.maskType == MaskType.TEXT) {
            mPath = NvMaskHelper.textPath(pathCenter, size);
        }
        // The path is turned about its center by the mask rotation minus the clip rotation, the
        // same angle used for the handles.
        NvMaskHelper.transformPath(mPath, pathCenter, maskModel.transform.rotation - propertyTransform.rotation);
        invalidate();
        if (maskOperateListener != null && needCallBack) {
            //calculate the needed points
            NvMaskHelper.prepareMaskRegionPoints(maskModel, this.size, this.liveWindrowSize, assetSize, assetResolution, this.propertyTransform);
            //callBack to the listener
            maskOperateListener.onOperate(videoClip);
        }
    }

    //Mask center point after offset
    private PointF getMaskCenterPoint(float centerX, float centerY, PointF timelineResolutionSize, PointF liveWindowSize) {
        // The clip offset is scaled by live window width over timeline width and its y negated,
        // since model y points up and view y down; the mask offset is scaled by the clip scale and
        // rotated by the negated clip rotation, without that ratio. With 1080 over 1920 and a clip
        // transformX of 100, the clip part adds 56.25 px to the view center.
        float rectWidthScale = liveWindowSize.x / timelineResolutionSize.x;
        PointF p1 = new PointF(propertyTransform.transformX * rectWidthScale, propertyTransform.transformY * rectWidthScale);
        PointF p2 = NvMaskHelper.getPointByAngle(new PointF(centerX * Math.abs(propertyTransform.scaleX), centerY * Math.abs(propertyTransform.scaleY)), new PointF(0, 0), -propertyTransform.rotation);
        PointF pathCenter = new PointF(zoomViewSize.x / 2f, zoomViewSize.y / 2f);
        pathCenter.x = pathCenter.x + p1.x + p2.x;
        pathCenter.y = pathCenter.y + (-p1.y) + p2.y;
        return pathCenter;
    }

    private PointF getTextSize() {
        if (videoClip == null) {
            return null;
        }
        if (maskModel != null && maskModel.maskType == MaskType.TEXT) {
            if (TextUtils.isEmpty(maskModel.text)) {
                return null;
            }
            Paint paint = new Paint();
            Rect bounds = new Rect();
            // Font size is heightRateOfWidth times the view width, and 10 px padding is added to
            // each bound.
            paint.setTextSize(maskModel.heightRateOfWidth * zoomViewSize.x);
            paint.getTextBounds(maskModel.text, 0, maskModel.text.length(), bounds);
            return new PointF(bounds.width() + 10, bounds.height() + 10);
        }
        return null;
    }

    /**
     * Size of an asset with the given aspect ratio fitted into the box
     *
     * @param frame       the max rect of timeline
     * @param aspectRatio asset aspect ratio
     * @return fitted size of the asset
     */
    public static PointF assetSizeInBox(PointF frame, float aspectRatio) {
        PointF result = new PointF();
        float boxAspectRatio = frame.x * 1F / frame.y;
        // Fits by height when the box is wider than the asset, otherwise by width. A 1080x607.5
        // frame and ratio 0.5625 give about 341.7x607.5.
        if (boxAspectRatio > aspectRatio) {
            result.y = frame.y;
            result.x = result.y * aspectRatio;
        } else {
            result.x = frame.x;
            result.y = result.x / aspectRatio;
        }
        return result;
    }

    /**
     * @param videoResolution The real width and height of timeline
     * @param boxWidth        VideoFrameLayout's width
     * @param boxHeight       VideoFrameLayout's height
     * @return VideoFrameLayout's size which means the rect of timeline
     */
    private static PointF frameForTimeline(PointF videoResolution, int boxWidth, int boxHeight) {
        if (videoResolution == null) {
            LogUtils.e("videoResolution is null");
            return null;
        }
        float aspectRatio = videoResolution.x * 1F / videoResolution.y;
        PointF result = new PointF();
        float boxAspectRatio = boxWidth * 1F / boxHeight;
        // Opposite test to assetSizeInBox: a wider timeline fills the box width, a taller one its
        // height.
        if (aspectRatio > boxAspectRatio) {
            result.x = boxWidth;
            result.y = result.x / aspectRatio;
        } else {
            result.y = boxHeight;
            result.x = result.y * aspectRatio;
        }
        return result;
    }


    /**
     * Get the angle between two touch points
     *
     * @param event MotionEvent
     * @return float [-180,180]
     */
    private float getDegree(MotionEvent event) {
        // Angle of the vector from pointer 1 to pointer 0; twoFingerTouch subtracts successive
        // values to get the rotation step.
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }


    /**
     * Pointer angle at the previous pinch event.
     */
    float downRotation = 0;

    private int getQuadrantIndex(float touchX, float touchY) {
        // Checked in order feather, width, height, corner; the first rect that contains the touch
        // wins, so overlapping handles resolve to the earlier one.
        if (featherQuadrant.contains(touchX, touchY)) {
            return FEATHER_QUADRANT;
        } else if (horizontalScaleQuadrant.contains(touchX, touchY)) {
            return HORIZONTAL_SCALE_QUADRANT;
        } else if (verticalScaleQuadrant.contains(touchX, touchY)) {
            return VERTICAL_SCALE_QUADRANT;
        } else if (cornerRadiusQuadrant.contains(touchX, touchY)) {
            return CORNER_RADIUS_QUADRANT;
        }
        return NONE_QUADRANT;
    }


    /**
     * Set when the mask type is NONE so onDraw draws nothing.
     */
    private boolean isHidden = false;
    private MaskOperateListener maskOperateListener;

    public void setMaskOperateListener(MaskOperateListener maskOperateListener) {
        this.maskOperateListener = maskOperateListener;
    }

    /**
     * onOperate receives each change when a callback is requested; onOperateStart and onOperateEnd
     * bracket each touch gesture.
     */
    public interface MaskOperateListener {
        void onOperate(MeicamVideoClip videoClip);

        void onOperateStart(MeicamVideoClip videoClip);

        void onOperateEnd();
    }

    private boolean pointIsInPath(float touchX, float touchY, Path operatePath) {
        if (operatePath == null) {
            return false;
        }
        RectF rectF = new RectF();
        operatePath.computeBounds(rectF, true);
        Region region = new Region();
        // The region is clipped to the path bounds truncated to whole pixels, and the touch point
        // is truncated too, so the test has pixel precision.
        region.setPath(operatePath, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        return region.contains((int) touchX, (int) touchY);
    }
}
