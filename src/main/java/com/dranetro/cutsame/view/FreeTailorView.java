/*
 * Draws a trim bar for one clip: a thumbnail strip scaled so the clip's limit length fills the
 * cover width, and a draggable window whose edges mark the trim in and out times. setTailorClip
 * has to be called first, because it sets the strip's pixels-per-microsecond and the minimum and
 * maximum window widths that left() and right() clamp against. A touch picks a handle on
 * ACTION_DOWN. Each ACTION_MOVE shifts that edge, lays the window out again and reports the edge
 * in microseconds with finished false, and ACTION_UP reports the last value with finished true.
 * seekToPosition moves the playhead marker separately, and the strip's scroll events are passed on
 * to an outer listener.
 */
package com.dranetro.cutsame.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.LogUtils;
import com.dranetro.cutsame.bean.TailorClip;
import com.veltatix.core.R;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.engine.view.MultiThumbnailSequenceView;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.libbase.view.RoundBoundView;

import java.util.ArrayList;

public class FreeTailorView extends RelativeLayout {
    private MultiThumbnailSequenceView2 mNvsMultiThumbnailSequenceView;//根据毫秒更新实时页面
    private View mSpanContainer;//控制滑动的view 变换这个view位置来控制左右跟着滑动
    private View mTailorViewScroller;//滑动位置的标识 中间的滑块
    private View mContentContainer;//左右两端的父容器

    /**
     * Written by seekToPosition, setState and the strip's onSeekingTimeline callback, which marks
     * the update as coming from the user.
     */
    private int mState = -1; //更新来源
    private int mTotalWidth = 0; //设备的总宽度
    private int mCoverWidth; //非全屏出视频的宽度
    private int mCoverMargin;//非全屏时候出视频的距离边界的距离
    private int mSpanWidth = 0;//包裹着的滑块的背景的宽度
    private long mInPoint = 0;//修剪剪辑起始点
    private long mOutPoint = 0;//修剪剪辑结束点
    /**
     * These pixel defaults hold only until refreshVideoView recomputes both from the clip's scale.
     */
    private int mMinTimeSpanPixel = 100;//最短时长
    private int mMaxTimeSpanPixel = 600;//最长时长
    private int mHandleWidth = 0;//移动的left right的宽度
    private ImageView mLeftHandle;
    private ImageView mRightHandleView;
    public static final int FROM_VIDEO = 0;//视频更新
    public static final int FROM_USER = 1; // 用户操作
    private TailorClip mTailorClip;
    private OnTrimInChangeListener mOnTrimInChangeListener;
    private OnTrimOutChangeListener mOnTrimOutChangeListener;
    /**
     * These values are only compared with one another; a CENTER drag changes nothing on move or
     * up.
     */
    private static final int LEFT = 22;
    private static final int CENTER = 23;
    private static final int RIGHT = 24;
    private int dragDirection;
    /**
     * Pixel positions of the window's edges, shared by setInitTrimLocation, the touch listener and
     * left()/right(); ACTION_DOWN reloads them from the view's current bounds.
     */
    private int originLeft;
    private int originRight;
    /**
     * Holds a raw screen x, so the drag delta stays correct while the window itself moves under
     * the finger.
     */
    private float prevRawX;
    private MultiThumbnailSequenceView2.OnScrollListener mOnScrollListener;

    /**
     * TODO 这个界面的可以改，画面的大小拖动条的大小等等
     */
    private static final float COVER_WIDTH = 0.7f;
    private static final float COVER_MARGIN = 0.15f;
    private RoundBoundView mRoundBoundView;

    public FreeTailorView(Context context) {
        super(context);
        init(context);
    }

    public FreeTailorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FreeTailorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTotalWidth = ScreenUtils.getScreenWidth();
        // With a 1080 px screen, the cover width comes to about 756 and the margin to about 162,
        // so the span width is also about 756.
        mCoverWidth = (int) (mTotalWidth * COVER_WIDTH);
        mCoverMargin = (int) (mTotalWidth * COVER_MARGIN);
        mSpanWidth = mTotalWidth - (mCoverMargin * 2);
        View view = LayoutInflater.from(context).inflate(R.layout.free_tailor_view, this);
        mNvsMultiThumbnailSequenceView = view.findViewById(R.id.tailor_view_sequence);
        mSpanContainer = view.findViewById(R.id.fl_time_container);
        mTailorViewScroller = view.findViewById(R.id.tailor_view_scroller);
        RelativeLayout.LayoutParams scrollLayoutParams = (RelativeLayout.LayoutParams) mSpanContainer.getLayoutParams();
        scrollLayoutParams.leftMargin = mCoverMargin;
        scrollLayoutParams.rightMargin = mCoverMargin;
        mSpanContainer.setLayoutParams(scrollLayoutParams);

        mContentContainer = view.findViewById(R.id.rl_span_container);
        mLeftHandle = view.findViewById(R.id.iv_left_hand);
        mRightHandleView = view.findViewById(R.id.iv_right_hand);

        // This reads the width straight from the layout params, so the handle needs an explicit
        // pixel width for the hit test in getDirection to work.
        mHandleWidth = mLeftHandle.getLayoutParams().width;
        mContentContainer.setOnTouchListener(mOnTouch);
        mRoundBoundView = view.findViewById(R.id.span_view_round_bound);

        // Equal padding on both ends lines up time zero of the strip with the left edge of the
        // span container.
        mNvsMultiThumbnailSequenceView.setStartPadding(mCoverMargin);
        mNvsMultiThumbnailSequenceView.setEndPadding(mCoverMargin);
        mNvsMultiThumbnailSequenceView.setScrollListener(new MultiThumbnailSequenceView2.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollChanged(l, t);
                }
            }

            @Override
            public void onScrollStopped() {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStopped();
                }
            }

            @Override
            public void onSeekingTimeline() {
                mState = FROM_USER;
                if (mOnScrollListener != null) {
                    mOnScrollListener.onSeekingTimeline();
                }
            }
        });
    }

    //修剪视频的时候，剪辑的点击的屏幕变化
    private final OnTouchListener mOnTouch = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                originLeft = v.getLeft();
                originRight = v.getRight();
                // The rest of the gesture is measured from this raw x.
                prevRawX = (int) event.getRawX();
                // getX is relative to the touched window, which is the coordinate getDirection
                // expects.
                dragDirection = getDirection((int) event.getX(), (int) event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                double pixelPerMicrosecond = getPixelPerMicrosecond();
                getParent().requestDisallowInterceptTouchEvent(true);
                final float rawX = event.getRawX();
                // Rounds the delta to the nearest pixel: 3.6 becomes 4 and -3.6 becomes -4.
                int offsetX = (int) Math.floor(rawX - prevRawX + 0.5);
                prevRawX = rawX;
                if (dragDirection == LEFT) { //拖动左端点
                    left(offsetX);
                    LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
                    // The window is positioned by its left margin and sized by its width, with the
                    // right margin making up the rest of the span width.
                    layoutParams.width = originRight - originLeft;
                    int margin = mSpanWidth - originRight;
                    layoutParams.setMargins(originLeft, -1, margin, 0);
                    v.setLayoutParams(layoutParams);

                    // Converts pixels back to time. At 756 px for a 15,000,000 µs limit (5.04e-5
                    // px/µs), a left edge at 189 px gives 3,750,000 µs.
                    mInPoint = (long) Math.floor(originLeft / pixelPerMicrosecond + 0.5);
                    if (mOnTrimInChangeListener != null) {
                        mOnTrimInChangeListener.onTrimInChange(mInPoint, false);
                    }
                }
                if (dragDirection == RIGHT) {//拖动右端点
                    right(offsetX);
                    LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
                    layoutParams.width = originRight - originLeft;
                    int margin = mSpanWidth - originRight;
                    layoutParams.setMargins(originLeft, -1, margin, 0);
                    v.setLayoutParams(layoutParams);
                    mOutPoint = (long) Math.floor(originRight / pixelPerMicrosecond + 0.5);
                    if (mOnTrimOutChangeListener != null) {
                        mOnTrimOutChangeListener.onTrimOutChange(mOutPoint, false);
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Hands touch interception back to the parent and reports the final edge with
                // finished true, so listeners can tell a drag's end from its intermediate updates.
                v.getParent().requestDisallowInterceptTouchEvent(false);
                if (dragDirection == LEFT) {
                    if (mOnTrimInChangeListener != null) {
                        mOnTrimInChangeListener.onTrimInChange(mInPoint, true);
                    }
                }
                if (dragDirection == RIGHT) {
                    if (mOnTrimOutChangeListener != null) {
                        mOnTrimOutChangeListener.onTrimOutChange(mOutPoint, true);
                    }
                }
            }
            // Every event is consumed, so the whole gesture keeps coming to this listener.
            return true;
        }
    };

    /**
     * 更新MultiThumbnailSequenceView2的图片
     */
    private void refreshVideoView() {
        if (mTailorClip == null) {
            LogUtils.e("refreshVideoView is null!");
            return;
        }
        // Scale in pixels per microsecond, chosen so that the clip's limit length exactly spans
        // the cover width.
        double dimension = (mCoverWidth * 1.0) / mTailorClip.getLimitLength();
        mNvsMultiThumbnailSequenceView.setPixelPerMicrosecond(dimension);
        mNvsMultiThumbnailSequenceView.setThumbnailImageFillMode(1);
        if (null != mNvsMultiThumbnailSequenceView) {
            ArrayList<MultiThumbnailSequenceView.ThumbnailSequenceDesc> thumbnailSequenceDescArray = new ArrayList<>();
            // A single sequence that plays the trimmed part of the clip, placed on the strip's
            // timeline from 0 to trimOut minus trimIn.
            MultiThumbnailSequenceView.ThumbnailSequenceDesc thumbnailSequenceDesc = new MultiThumbnailSequenceView.ThumbnailSequenceDesc();
            thumbnailSequenceDesc.mediaFilePath = mTailorClip.getFilePath();
            thumbnailSequenceDesc.trimIn = mTailorClip.getTrimIn();
            thumbnailSequenceDesc.trimOut = mTailorClip.getTrimOut();
            thumbnailSequenceDesc.inPoint = 0;
            thumbnailSequenceDesc.stillImageHint = false;
            thumbnailSequenceDesc.onlyDecodeKeyFrame = true;
            thumbnailSequenceDesc.outPoint = mTailorClip.getTrimOut() - mTailorClip.getTrimIn();
            thumbnailSequenceDescArray.add(thumbnailSequenceDesc);
            mNvsMultiThumbnailSequenceView.setThumbnailSequenceDescArray(thumbnailSequenceDescArray);
        }
        //最短两秒（微秒）
        mMinTimeSpanPixel = (int) Math.floor(2000000.0 * dimension + 0.5);
        mMaxTimeSpanPixel = (int) Math.floor(mTailorClip.getLimitLength() * dimension + 0.5);
    }

    /**
     * Places the playhead marker at time minus startAtTime, converted to pixels at the strip's
     * current scale.
     */
    public void seekToPosition(long time, int state, long startAtTime) {
        mState = state;
        LayoutParams lp = (LayoutParams) mTailorViewScroller.getLayoutParams();
        double pixelPerMicrosecond = mNvsMultiThumbnailSequenceView.getPixelPerMicrosecond();
        lp.leftMargin = EditorController.getInstance().durationToLength(time - startAtTime, pixelPerMicrosecond);
        mTailorViewScroller.setLayoutParams(lp);
    }

    /**
     * Scrolls the thumbnail strip horizontally by the given number of pixels.
     */
    public void seekNvsMultiThumbnailSequenceView(final int length) {
        mNvsMultiThumbnailSequenceView.scrollBy(length, 0);
    }

    public void setState(int state) {
        mState = state;
    }

    public void setTailorClip(TailorClip tailorClip) {
        this.mTailorClip = tailorClip;
        refreshVideoView();
    }

    public void setOnScrollListener(MultiThumbnailSequenceView2.OnScrollListener scrollListener) {
        mOnScrollListener = scrollListener;
    }

    public double getPixelPerMicrosecond() {
        if (mNvsMultiThumbnailSequenceView == null) {
            LogUtils.e("getPixelPerMicrosecond: mNvsMultiThumbnailSequenceView is null!");
            return 0;
        }
        return mNvsMultiThumbnailSequenceView.getPixelPerMicrosecond();
    }


    /**
     * Needs setTailorClip first so the scale is set. An in or out that is not positive leaves that
     * edge as it was. Truncating here can land one pixel away from what the rounded conversion in
     * the touch listener gives back.
     */
    public void setInitTrimLocation(long in, long out) {
        if (mContentContainer != null) {
            double mPerMSDuration = getPixelPerMicrosecond();
            if (out > 0) {
                // For example, an out of 15,000,000 µs at 5.04e-5 px/µs gives 756 px.
                originRight = (int) (out * mPerMSDuration);
            }
            if (in > 0) {
                originLeft = (int) (in * mPerMSDuration);
            }
            LayoutParams lParams = (LayoutParams) mContentContainer
                    .getLayoutParams();
            lParams.width = originRight - originLeft;
            int margin = mSpanWidth - originRight;
            lParams.setMargins(originLeft, -1, margin, 0);
            mContentContainer.setLayoutParams(lParams);
        }
    }

    /**
     * Moves the left edge by the delta. It is floored at 0 first, and then the window is kept
     * between the minimum and maximum span widths by moving this same edge.
     */
    private void left(int offsetX) {
        originLeft += offsetX;
        originLeft = originLeft < 0 ? 0 : originLeft;
        int pixel = originRight - originLeft;
        if (pixel <= mMinTimeSpanPixel) {
            // For example, with originRight at 500 and a 101 px minimum, dragging the left edge to
            // 450 pulls it back to 399.
            originLeft = originRight - mMinTimeSpanPixel;
        }
        int pixelMax = originRight - originLeft;
        if (pixelMax >= mMaxTimeSpanPixel) {
            originLeft = originRight - mMaxTimeSpanPixel;
        }
    }

    /**
     * Same steps as left(), with the ceiling at the span container's current width instead of a
     * floor at 0.
     */
    private void right(int offsetX) {
        originRight += offsetX;
        if (mSpanContainer != null) {
            if (originRight >= mSpanContainer.getWidth()) {
                originRight = mSpanContainer.getWidth();
            }
        }
        int pixel = originRight - originLeft;
        if (pixel <= mMinTimeSpanPixel) {
            originRight = originLeft + mMinTimeSpanPixel;
        }
        int pixelMax = originRight - originLeft;
        if (pixelMax >= mMaxTimeSpanPixel) {
            originRight = originLeft + mMaxTimeSpanPixel;
        }
    }

    /**
     * x is relative to the window. A press within mHandleWidth of either end picks that handle:
     * with a width of 400 and a handle of 40, x 20 gives LEFT, x 370 gives RIGHT and x 200 gives
     * CENTER.
     */
    private int getDirection(int x, int y) {
        //判断应该处理哪一个事件
        if (mContentContainer == null) {
            return CENTER;
        }
        final int left = mContentContainer.getLeft();
        final int right = mContentContainer.getRight();
        int pressedHandle = CENTER;
        if (x < mHandleWidth) {
            pressedHandle = LEFT;
        } else if ((right - left) - x < mHandleWidth) {
            pressedHandle = RIGHT;
        } else {
            pressedHandle = CENTER;
        }
        return pressedHandle;
    }


    /**
     * 设置所选值的框线圆角宽度以及颜色
     *
     * @param borderWidth 框线宽度
     * @param borderColor 框线颜色
     */
    public void setClipBorderWidthAndColor(int borderWidth, int borderColor) {
        // Builds a drawable from the border width and color and makes it the background of the
        // round-bound view.
        Drawable drawable = CommonUtils.getRadiusDrawable(borderWidth, borderColor, 0, -1);
        mRoundBoundView.setBackground(drawable);
    }

    /**
     * Called on every move step with finished false and once on release with finished true.
     */
    public interface OnTrimOutChangeListener {
        /**
         * 出点变化
         *
         * @param trimOut  出点
         * @param finished 拖动是否结束
         */
        void onTrimOutChange(long trimOut, boolean finished);
    }

    public interface OnTrimInChangeListener {
        /**
         * 入点变化
         *
         * @param trimIn   入点
         * @param finished 拖动是否结束
         */
        void onTrimInChange(long trimIn, boolean finished);
    }

    public void setRightHandImage(int resId) {
        mRightHandleView.setImageResource(resId);
    }

    public void setLeftHandImage(int resId) {
        mLeftHandle.setImageResource(resId);
    }

    /**
     * Overloads are picked by the argument's static type, so an argument that implements both
     * listener interfaces needs a cast to choose one.
     */
    public void setOnChangeListener(OnTrimInChangeListener tailorView) {
        mOnTrimInChangeListener = tailorView;
    }

    public void setOnChangeListener(OnTrimOutChangeListener tailorView) {
        mOnTrimOutChangeListener = tailorView;
    }
}
