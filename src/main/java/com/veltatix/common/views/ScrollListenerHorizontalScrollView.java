/*
 * Reports the scroll state of a HorizontalScrollView to one listener. Each ACTION_MOVE reports
 * TOUCH_SCROLL and cancels any pending stop check. Lifting the finger records the offset and
 * schedules mCheckScroll, which compares the offset every 50 ms: it reports FLING and schedules
 * itself again while the offset keeps changing, and IDLE once it stays the same. IDLE comes only
 * after a finger is lifted.
 */
package com.veltatix.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * des:可监听滚动状态的HorizontalScrollView: reports TOUCH_SCROLL while a finger drags it, FLING
 * while it keeps moving after release, and IDLE once it stops (checked every 50 ms on the given
 * handler).
 */
public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {
    private static final int CHECK_INTERVAL = 50;

    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private OnScrollStateChangedListener mOnScrollStateChangedListener;
    private int mLastScrollX;
    /**
     * Example: released at x 300, an offset of 350 after 50 ms reports FLING, and 350 again after
     * another 50 ms reports IDLE and stops. A release without movement reports IDLE after the
     * first 50 ms.
     */
    private final Runnable mCheckScroll = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == mLastScrollX) {
                notifyState(ScrollType.IDLE);
            } else {
                mLastScrollX = getScrollX();
                notifyState(ScrollType.FLING);
                mHandler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    public ScrollListenerHorizontalScrollView(Context context) {
        super(context);
    }

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param handler the handler the stop check runs on (the main looper's by default)
     */
    public void setHandler(Handler handler) {
        // The pending check is removed from the old handler before the swap, because
        // removeCallbacks on the new handler could not reach it.
        mHandler.removeCallbacks(mCheckScroll);
        mHandler = handler;
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        mOnScrollStateChangedListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mHandler.removeCallbacks(mCheckScroll);
                notifyState(ScrollType.TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastScrollX = getScrollX();
                mHandler.postDelayed(mCheckScroll, CHECK_INTERVAL);
                break;
            default:
                break;
        }
        // The state tracking only watches the events; each one still goes to HorizontalScrollView,
        // so dragging and flinging work as usual.
        return super.onTouchEvent(ev);
    }

    private void notifyState(ScrollType type) {
        if (mOnScrollStateChangedListener != null) {
            mOnScrollStateChangedListener.onScrollStateChanged(type);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mCheckScroll);
    }

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged(ScrollType type);
    }
}
