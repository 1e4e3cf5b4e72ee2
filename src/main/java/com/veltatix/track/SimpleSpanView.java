/*
 * Shows a trimmable span as two draggable handle images with a bordered content image stretched
 * between them, all children of this FrameLayout placed only by translationX. addSpan turns an
 * in-point and duration into pixel offsets through TrackUtils and mScaleFactor, so setParams
 * should run first. During a drag the held handle is clamped against the limits and the minimum
 * effect duration, and the listener gets the span back as in-point and duration. The right
 * handle's translation is kept one handle width past the span end, and every duration sent out
 * subtracts that width again.
 */
package com.veltatix.track;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.core.R;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.track.utils.TrackUtils;

public class SimpleSpanView extends FrameLayout {
    /**
     * Extra margin in pixels on each side of a handle that still counts as touching it.
     */
    private static final int TOUCH_RECT = SizeUtils.dp2px(10);
    /**
     * Factor handed to TrackUtils for every duration/pixel conversion; it stays zero until
     * setParams is called.
     */
    private double mScaleFactor;
    //左右手柄的宽度，默认8dp;
    private int mHandWidth = SizeUtils.dp2px(8);
    private ImageView mContentView;
    private ImageView mRightHandle;
    private ImageView mLeftHandle;
    //是否按住左边手柄
    private boolean isTouchLeft;
    //是否按住右边手柄
    private boolean isTouchRight;
    private OnSpanPointChangedListener mOnEventListener;
    /**
     * Largest translationX the right handle may take; doAddSpan sets it to the end limit in pixels
     * plus one handle width.
     */
    private int mEndLimit;
    /**
     * 最小有效时长
     */
    private long mMinEffectDuration = 500000;
    //左手柄可移动的起始限制位置
    private int mStartLimit;

    public void setOnEventListener(OnSpanPointChangedListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    public SimpleSpanView(Context context) {
        this(context, null);
    }

    public SimpleSpanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleSpanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The raw action is compared, so a pointer-indexed multi-touch action matches no branch
        // and goes to the superclass.
        int action = event.getAction();
        float eventX = event.getX();
        if (action == MotionEvent.ACTION_DOWN) {
            // Both flags stay set for the whole gesture; if the hit areas overlap, both can be
            // true and the left handle wins in the move branch.
            isTouchLeft = isTouchView(mLeftHandle, eventX);
            isTouchRight = isTouchView(mRightHandle, eventX);
            if (isTouchRight || isTouchLeft) {
                if (mOnEventListener != null) {
                    mOnEventListener.onSpanTouched();
                }
                return true;
            } else {
                // Returning false on down lets the gesture pass to views underneath, and this view
                // then gets no more events from it.
                return false;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (isTouchLeft) {
                // The left handle must stay the minimum effect duration, in pixels, left of the
                // span end (right translation minus one handle width); e.g. right at 300, handle 8
                // and a minimum of 50 px give maxLimit 242.
                int maxLimit = (int) (mRightHandle.getTranslationX() - mHandWidth) - TrackUtils.durationToLength(mMinEffectDuration, mScaleFactor);
                if (eventX < mStartLimit) {
                    eventX = mStartLimit;
                } else if (eventX > maxLimit) {
                    eventX = maxLimit;
                }
                // Checked after the other clamps, so 0 wins even when maxLimit has gone negative.
                if (eventX < 0) {
                    eventX = 0;
                }
                mLeftHandle.setTranslationX(eventX);
                updateContentView();
                if (mOnEventListener != null) {
                    float start = mLeftHandle.getTranslationX();
                    mOnEventListener.onPointChanging(TrackUtils.lengthToDuration(start, mScaleFactor), TrackUtils.lengthToDuration((mRightHandle.getTranslationX() - mHandWidth) - start, mScaleFactor));
                }
                return true;
            } else if (isTouchRight) {
                //处理当前右侧触摸点超出最小时长时候的滑动处理
                int minLimit = (int) (mLeftHandle.getTranslationX() + mHandWidth) +
                        TrackUtils.durationToLength(mMinEffectDuration, mScaleFactor);
                // Mirror of the left clamp: the right handle stays one handle width plus the
                // minimum effect duration past the left handle.
                if (eventX < minLimit) {
                    eventX = minLimit;
                } else {
                    if (eventX > mEndLimit) {
                        eventX = mEndLimit;
                    }
                }
                // Checked last, so keeping the whole right handle inside the view overrides
                // mEndLimit.
                if (eventX + mHandWidth > getWidth()) {
                    eventX = getWidth() - mHandWidth;
                }
                mRightHandle.setTranslationX(eventX);
                updateContentView();
                if (mOnEventListener != null) {
                    float start = mLeftHandle.getTranslationX();
                    mOnEventListener.onPointChanging(TrackUtils.lengthToDuration(start, mScaleFactor), TrackUtils.lengthToDuration((mRightHandle.getTranslationX() - mHandWidth) - start, mScaleFactor));
                }
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // The touch flags are not cleared here; the next down overwrites them.
            if (mOnEventListener != null) {
                float start = mLeftHandle.getTranslationX();
                mOnEventListener.onPointChanged(TrackUtils.lengthToDuration(start, mScaleFactor), TrackUtils.lengthToDuration((mRightHandle.getTranslationX() - mHandWidth) - start, mScaleFactor));
            }
        }
        // ACTION_CANCEL and any other action fall through here without a listener callback.
        return super.onTouchEvent(event);
    }

    /**
     * 更新内容
     */
    private void updateContentView() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        // The content starts one pixel before the middle of the left handle and spans the gap
        // between translations; left 100, right 308, handle 8 gives margin 103 and width 208,
        // ending at 311.
        layoutParams.leftMargin = (int) (mLeftHandle.getTranslationX() + (float) mHandWidth / 2) - 1;
        layoutParams.width = (int) (mRightHandle.getTranslationX() - mLeftHandle.getTranslationX());
        mContentView.setLayoutParams(layoutParams);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        mContentView = new ImageView(context);
        mContentView.setBackground(getResources().getDrawable(R.drawable.bg_rect_white));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        addView(mContentView, layoutParams);
        // One LayoutParams object with width mHandWidth is set on both handles, so setHeight and
        // setHandleWidth editing it through either handle affect both.
        layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        layoutParams.width = mHandWidth;
        mLeftHandle = new ImageView(context);
        mLeftHandle.setScaleType(ImageView.ScaleType.FIT_XY);
        mLeftHandle.setImageResource(R.mipmap.ic_thumbnail_left_hand);
        mLeftHandle.setLayoutParams(layoutParams);
        addView(mLeftHandle);
        mRightHandle = new ImageView(context);
        mRightHandle.setScaleType(ImageView.ScaleType.FIT_XY);
        mRightHandle.setImageResource(R.mipmap.ic_thumbnail_right_hand);
        mRightHandle.setLayoutParams(layoutParams);
        addView(mRightHandle);
        // Starts hidden; addSpan shows all three views and hideSpan hides them again.
        showView(GONE);
    }

    /**
     * 设置可见性
     *
     * @param visible
     */
    private void showView(int visible) {
        mLeftHandle.setVisibility(visible);
        mRightHandle.setVisibility(visible);
        mContentView.setVisibility(visible);
    }

    public boolean isShow(){
        // The left handle stands for the whole span because showView always sets all three views
        // together.
        return mLeftHandle.getVisibility() == VISIBLE;
    }

    /**
     * 判断按压的状态是否在view上面
     *
     * @param view
     * @param eventX 按下时候的x位置
     * @return true touch on the view,false: no touch
     */
    private boolean isTouchView(View view, float eventX) {
        // The accepted range runs from TOUCH_RECT before the handle's left edge to TOUCH_RECT past
        // its right edge; translation 100, width 8 and a 30 px margin accept x in (70, 138).
        float centerX = (float) view.getWidth() / 2;
        float pos = centerX + view.getTranslationX();
        // A hidden handle (no span shown) leaves the touch to the clips under it.
        return view.getVisibility() == VISIBLE && eventX > pos - TOUCH_RECT - centerX
                && eventX < pos + TOUCH_RECT + centerX;
    }

    /**
     * 设置手柄参数信息
     *
     * @param handleWidth
     * @param scaleFactor
     */
    public void setParams(int handleWidth, double scaleFactor) {
        // Only stores the values; the handle views keep their size until setHandleWidth is called.
        mScaleFactor = scaleFactor;
        mHandWidth = handleWidth;
    }

    /**
     * 添加区间
     *
     * @param inPoint
     * @param duration
     * @param startLimit
     * @param endLimit
     */
    public void addSpan(long inPoint, long duration, long startLimit, long endLimit) {
        showView(VISIBLE);
        // A zero width means the handles are not laid out yet, so positioning is posted to run
        // after layout, when getWidth is usable for the right-edge clamp.
        if (mLeftHandle.getWidth() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    doAddSpan(inPoint, duration, startLimit, endLimit);
                }
            });
        } else {
            doAddSpan(inPoint, duration, startLimit, endLimit);
        }
    }

    private void doAddSpan(long inPoint, long duration, long startLimit, long endLimit) {
        // Limits are stored in pixels because onTouchEvent compares them directly with event x.
        mStartLimit = TrackUtils.durationToLength(startLimit, mScaleFactor);
        mEndLimit = TrackUtils.durationToLength(endLimit, mScaleFactor) + mHandWidth;
        int startPx = TrackUtils.durationToLength(inPoint, mScaleFactor);
        int durationPx = TrackUtils.durationToLength(duration, mScaleFactor);
        mLeftHandle.setTranslationX(startPx);
        // The right handle sits one handle width past the span end; start 100 px, duration 200 px
        // and handle 8 give 308, pulled back to width minus 8 if it would overflow the view.
        float rightTranslationX = startPx + durationPx + mHandWidth;
        if (rightTranslationX + mHandWidth > getWidth()) {
            rightTranslationX = getWidth() - mHandWidth;
        }
        mRightHandle.setTranslationX(rightTranslationX);
        updateContentView();
    }

    /**
     * 隐藏区间
     */
    public void hideSpan() {
        showView(GONE);
    }

    /**
     * 设置高度
     *
     * @param height
     */
    public void setHeight(int height) {
        // Needs this view to already have layout params, that is, to have been added to a parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        layoutParams = mLeftHandle.getLayoutParams();
        layoutParams.height = height;
        mLeftHandle.setLayoutParams(layoutParams);
        layoutParams = mRightHandle.getLayoutParams();
        layoutParams.height = height;
        mRightHandle.setLayoutParams(layoutParams);
    }

    public void setHandleWidth(int handleWidth) {
        // Handle translations are not recomputed, so a span already shown keeps its old positions
        // until addSpan runs again.
        mHandWidth = handleWidth;
        ViewGroup.LayoutParams layoutParams = mLeftHandle.getLayoutParams();
        layoutParams.width = handleWidth;
        mLeftHandle.setLayoutParams(layoutParams);
        layoutParams = mRightHandle.getLayoutParams();
        layoutParams.width = handleWidth;
        mRightHandle.setLayoutParams(layoutParams);
    }

    public void setLeftHandImage(int resId) {
        mLeftHandle.setImageResource(resId);
    }

    public void setRightHandImage(int resId) {
        mRightHandle.setImageResource(resId);
    }

    public void setClipBorderWidthAndColor(int borderWidth, int borderColor) {
        mContentView.setBackground(CommonUtils.getRadiusDrawable(borderWidth, borderColor, 0, Color.WHITE));
    }

    public void setMinEffectDuration(long minEffectDuration) {
        // Read on every move event, so a new value takes effect on the next move of a drag.
        mMinEffectDuration = minEffectDuration;
    }

    /**
     * Both values are converted back with lengthToDuration from the handles' pixel positions, not
     * kept from addSpan's inputs.
     */
    public interface OnSpanPointChangedListener {
        /**
         * ACTION_MOVE 时 返回开始点的位置*/
        void onPointChanging(long inPoint, long duration);

        /**
         * ACTION_UP 时 返回开始点的位置*/
        void onPointChanged(long inPoint, long duration);

        void onSpanTouched();
    }

}
