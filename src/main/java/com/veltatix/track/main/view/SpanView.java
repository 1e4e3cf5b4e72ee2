package com.veltatix.track.main.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.core.R;
import com.veltatix.track.bean.ITrackClip;
import com.veltatix.track.bean.ThumbnailClip;
import com.veltatix.track.utils.TrackUtils;

import java.util.Locale;

/**
 * Frame over the selected clip of the main track, with a trim handle on each side. It lies over
 * the thumbnail strip as wide as the screen: its content (left handle, frame, right handle) starts
 * at the margin less a handle width and scrolls with the strip while scrolling is enabled. A drag
 * on a handle is kept within the clip's source and the minimum duration and reported in pixels;
 * the frame then takes the clip's new duration. Touches elsewhere go through to the strip.
 */
public class SpanView extends FrameLayout {
    private static final int TOUCH_SLOP = SizeUtils.dp2px(10);
    private final FrameLayout mContent;
    private final ImageView mLeftHandle;
    private final ImageView mRightHandle;
    private final GradientDrawable mFrameDrawable = new GradientDrawable();
    private final View mFrameView;
    private final TextView mDurationView;
    private final TextView mSpeedView;
    private final TextView mTagView;
    private int mHandleWidth = SizeUtils.dp2px(15);
    private int mHalfScreenWidth;
    private double mPixelPerMicrosecond = 1D / 10000;
    private long mMinDuration;
    private int mMargin;
    private boolean mScrollEnable = true;
    private ITrackClip mTrackClip;
    private OnHandleChangeListener mListener;
    private Boolean mTouchLeft;
    private float mLastRawX;

    public SpanView(Context context) {
        this(context, null);
    }

    public SpanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContent = new FrameLayout(context);
        addView(mContent, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        mFrameView = new View(context);
        mFrameDrawable.setStroke(SizeUtils.dp2px(2), Color.WHITE);
        mFrameView.setBackground(mFrameDrawable);
        mContent.addView(mFrameView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        mLeftHandle = newHandle(context, R.mipmap.ic_thumbnail_left_hand);
        mRightHandle = newHandle(context, R.mipmap.ic_thumbnail_right_hand);
        mDurationView = newLabel(context, Gravity.TOP | Gravity.START);
        mSpeedView = newLabel(context, Gravity.BOTTOM | Gravity.START);
        mTagView = newLabel(context, Gravity.BOTTOM | Gravity.END);
        // Shown only once a clip is selected.
        setVisibility(INVISIBLE);
    }

    private ImageView newHandle(Context context, int resId) {
        ImageView handle = new ImageView(context);
        handle.setScaleType(ImageView.ScaleType.FIT_XY);
        handle.setImageResource(resId);
        mContent.addView(handle, new LayoutParams(mHandleWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return handle;
    }

    private TextView newLabel(Context context, int gravity) {
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTextSize(10);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        params.leftMargin = params.rightMargin = SizeUtils.dp2px(4);
        ((FrameLayout) mFrameView.getParent()).addView(label, params);
        return label;
    }

    /**
     * @param halfScreenWidth     the strip's start padding, where time 0 lies when not scrolled
     * @param pixelPerMicrosecond current scale of the strip
     * @param minDuration         shortest duration (microseconds) a trim may leave
     */
    public void setParams(int halfScreenWidth, double pixelPerMicrosecond, long minDuration) {
        mHalfScreenWidth = halfScreenWidth;
        mPixelPerMicrosecond = pixelPerMicrosecond;
        mMinDuration = minDuration;
    }

    public void scale(double pixelPerMicrosecond) {
        mPixelPerMicrosecond = pixelPerMicrosecond;
        layoutContent();
    }

    public void setOnHandleChangeListener(OnHandleChangeListener listener) {
        mListener = listener;
    }

    public void setScrollEnable(boolean enable) {
        mScrollEnable = enable;
    }

    /**
     * Follows the strip's scrolling only while scrolling is enabled (not during a trim).
     */
    @Override
    public void scrollBy(int x, int y) {
        if (mScrollEnable) {
            super.scrollBy(x, y);
        }
    }

    public void forceScrollTo(int x) {
        super.scrollTo(x, 0);
    }

    /**
     * Screen position of the clip's start when the content is not scrolled: the left handle lies
     * just before it.
     */
    public void setMargin(int margin) {
        mMargin = margin;
        layoutContent();
    }

    public int getHandleWidth() {
        return mHandleWidth;
    }

    public ITrackClip getTrackClip() {
        return mTrackClip;
    }

    /**
     * @param display true also refreshes the duration, speed, prop and volume labels
     */
    public void setTrackClip(ITrackClip clip, boolean display) {
        mTrackClip = clip;
        layoutContent();
        if (display) {
            displayDuration();
            displaySpeed(true);
            displayFaceProp();
            displayVolumeIcon();
        }
    }

    /**
     * Same place on the same track, whatever object stands for the clip.
     */
    public boolean isSameClip(ITrackClip clip) {
        return clip != null && mTrackClip != null && clip.getTrackIndex() == mTrackClip.getTrackIndex()
                && clip.getIndexInTrack() == mTrackClip.getIndexInTrack();
    }

    /**
     * Time line duration of the clip in microseconds, 0 without a clip.
     */
    public long getDuration() {
        return mTrackClip == null ? 0 : mTrackClip.getOutPoint() - mTrackClip.getInPoint();
    }

    public void update(boolean showSpeed) {
        layoutContent();
        displayDuration();
        displaySpeed(showSpeed);
    }

    public void displayDuration() {
        mDurationView.setText(String.format(Locale.US, "%.1fs", getDuration() / 1000000f));
    }

    public void displaySpeed(boolean show) {
        String name = mTrackClip == null ? null : mTrackClip.getSpeedInfo().getSpeedName();
        double speed = mTrackClip == null ? 1D : mTrackClip.getSpeedInfo().getSpeed();
        boolean visible = show && mTrackClip != null && (!TextUtils.isEmpty(name) || (speed > 0 && speed != 1D));
        mSpeedView.setVisibility(visible ? VISIBLE : GONE);
        mSpeedView.setText(TextUtils.isEmpty(name) ? String.format(Locale.US, "%.1fx", speed) : name);
    }

    public void displayFaceProp() {
        displayTags();
    }

    public void displayVolumeIcon() {
        displayTags();
    }

    /**
     * Marks a clip carrying a face prop and a muted clip.
     */
    private void displayTags() {
        StringBuilder tags = new StringBuilder();
        if (mTrackClip instanceof ThumbnailClip) {
            ThumbnailClip clip = (ThumbnailClip) mTrackClip;
            if (clip.isHasProp()) {
                tags.append(getResources().getString(R.string.span_tag_prop));
            }
            if ("video".equals(clip.getType()) && clip.getVolume() == 0) {
                tags.append(tags.length() > 0 ? " " : "").append(getResources().getString(R.string.span_tag_muted));
            }
        }
        mTagView.setText(tags);
        mTagView.setVisibility(tags.length() > 0 ? VISIBLE : GONE);
    }

    public void setSelectClipBorderColor(int color) {
        mFrameDrawable.setStroke(SizeUtils.dp2px(2), color);
    }

    /**
     * Colour behind the handles, the rounded bound of the frame.
     */
    public void setRoundBoundColor(int color) {
        GradientDrawable left = new GradientDrawable();
        left.setColor(color);
        left.setCornerRadii(new float[]{8, 8, 0, 0, 0, 0, 8, 8});
        mLeftHandle.setBackground(left);
        GradientDrawable right = new GradientDrawable();
        right.setColor(color);
        right.setCornerRadii(new float[]{0, 0, 8, 8, 8, 8, 0, 0});
        mRightHandle.setBackground(right);
    }

    public void setLeftHand(int resId) {
        mLeftHandle.setImageResource(resId);
    }

    public void setRightHand(int resId) {
        mRightHandle.setImageResource(resId);
    }

    public void setDurationViewTheme(float textSize, String textColor) {
        if (textSize > 0) {
            mDurationView.setTextSize(textSize);
        }
        if (!TextUtils.isEmpty(textColor)) {
            mDurationView.setTextColor(Color.parseColor(textColor));
        }
    }

    private void layoutContent() {
        int length = TrackUtils.durationToLength(getDuration(), mPixelPerMicrosecond);
        LayoutParams params = (LayoutParams) mContent.getLayoutParams();
        params.leftMargin = mMargin > 0 ? mMargin - mHandleWidth : 0;
        params.width = length + mHandleWidth * 2;
        mContent.setLayoutParams(params);
        LayoutParams frameParams = (LayoutParams) mFrameView.getLayoutParams();
        frameParams.leftMargin = mHandleWidth;
        frameParams.width = length;
        mFrameView.setLayoutParams(frameParams);
        for (TextView label : new TextView[]{mDurationView, mSpeedView, mTagView}) {
            LayoutParams labelParams = (LayoutParams) label.getLayoutParams();
            labelParams.leftMargin = mHandleWidth + SizeUtils.dp2px(4);
            labelParams.rightMargin = mHandleWidth + SizeUtils.dp2px(4);
            label.setLayoutParams(labelParams);
        }
        LayoutParams rightParams = (LayoutParams) mRightHandle.getLayoutParams();
        rightParams.leftMargin = mHandleWidth + length;
        mRightHandle.setLayoutParams(rightParams);
    }

    /**
     * Handle touched at x (this view's coordinates): true left, false right, null none.
     */
    private Boolean touchedHandle(float x) {
        float contentX = x + getScrollX() - ((LayoutParams) mContent.getLayoutParams()).leftMargin;
        int length = TrackUtils.durationToLength(getDuration(), mPixelPerMicrosecond);
        if (contentX > -TOUCH_SLOP && contentX < mHandleWidth + TOUCH_SLOP) {
            return Boolean.TRUE;
        }
        if (contentX > mHandleWidth + length - TOUCH_SLOP && contentX < length + mHandleWidth * 2 + TOUCH_SLOP) {
            return Boolean.FALSE;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTrackClip == null || getVisibility() != VISIBLE) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouchLeft = touchedHandle(event.getX());
            if (mTouchLeft == null) {
                return false;
            }
            mLastRawX = event.getRawX();
            if (mListener != null) {
                mListener.onHandleDown(mTouchLeft);
            }
            return true;
        }
        if (mTouchLeft == null) {
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            float disX = clampMove(event.getRawX() - mLastRawX, mTouchLeft);
            mLastRawX = event.getRawX();
            if (disX != 0 && mListener != null) {
                // Dragging left on the left handle or right on the right handle lengthens the clip.
                boolean lengthen = mTouchLeft ? disX < 0 : disX > 0;
                mListener.onHandleMove(disX, mTouchLeft, lengthen, false);
                layoutContent();
                displayDuration();
                if (!mTouchLeft && disX > 0 && rightHandleOnScreen() > getWidth() - mHandleWidth * 2) {
                    mListener.onNeedScroll(disX, false, true);
                }
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean left = mTouchLeft;
            mTouchLeft = null;
            if (mListener != null) {
                mListener.onHandleUp(left);
            }
            return true;
        }
        return true;
    }

    private float rightHandleOnScreen() {
        return ((LayoutParams) mContent.getLayoutParams()).leftMargin + mHandleWidth
                + TrackUtils.durationToLength(getDuration(), mPixelPerMicrosecond) - getScrollX() + getTranslationX();
    }

    /**
     * Cuts the move (pixels) so the clip stays at least the minimum duration and within its
     * source: trim in not below 0, trim out not past the source's duration. An image has no end
     * but is not lengthened on its left.
     */
    private float clampMove(float disX, boolean isLeft) {
        if (!(mTrackClip instanceof ThumbnailClip)) {
            return disX;
        }
        ThumbnailClip clip = (ThumbnailClip) mTrackClip;
        double speed = clip.getSpeedInfo().getSpeed() > 0 ? clip.getSpeedInfo().getSpeed() : 1D;
        boolean isImage = "image".equals(clip.getType());
        // Change of duration the move asks for: + lengthens, - shortens.
        long change = TrackUtils.lengthToDuration(isLeft ? -disX : disX, mPixelPerMicrosecond);
        long maxShorten = getDuration() - mMinDuration;
        long maxLengthen;
        if (isLeft) {
            maxLengthen = isImage ? 0 : (long) (clip.getTrimIn() / speed);
        } else {
            maxLengthen = isImage || clip.getOriginalDuration() <= 0 ? Long.MAX_VALUE
                    : (long) ((clip.getOriginalDuration() - clip.getTrimOut()) / speed);
        }
        change = Math.max(-Math.max(maxShorten, 0), Math.min(change, Math.max(maxLengthen, 0)));
        float length = TrackUtils.durationToLength(change, mPixelPerMicrosecond);
        return isLeft ? -length : length;
    }

    /**
     * Trim handle events; disX is in pixels, negative to the left.
     */
    public interface OnHandleChangeListener {
        void onHandleDown(boolean isLeftHandle);

        /**
         * @param isAdaptDuration true when the move lengthens the clip
         * @param isAdapterRange  true when the move went past the allowed range (moves are
         *                        already kept within it, so this stays false)
         */
        void onHandleMove(float disX, boolean isLeftHandle, boolean isAdaptDuration, boolean isAdapterRange);

        void onHandleUp(boolean isLeftHandle);

        void onNeedScroll(float distanceX, boolean isLeftHandle, boolean onBorder);
    }
}
