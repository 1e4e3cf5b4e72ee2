/*
 * Thumbnail strip that is itself the scrolling view, using the same time scale as
 * NVBrushPaintScroll: fifteen seconds span the usable width. initData sets the durations, an end
 * padding and the thumbnails. onScrollChanged then converts each offset to microseconds for the
 * listener, and after a finger lifts m_handler polls every 5 ms until the offset stops changing.
 */
package com.veltatix.photo.captureAndEdit.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;

import java.util.ArrayList;

public class NVSqView extends NvsMultiThumbnailSequenceView {
    private static final String TAG = "NVSqView";
    private static final long TIMEBASE = 1000000;
    /**
     * Fifteen seconds in microseconds; dividing the usable width by it gives pixels per
     * microsecond.
     */
    private static final double WHOLE_SCREEN_DURATION = (15 * TIMEBASE);
    private Context m_context;
    private double m_pixelPerMicrosecond;
    private long m_totalDuration;
    private long m_minDuration = 3000000;//3s
    private HorizontalScrollListener m_horizontalScrollListener;
    private int m_lastX=0;
    private boolean m_isDraging=false;

    public NVSqView(Context context) {
        super(context);
        init(context);
    }

    public NVSqView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        // m_context must be set before getScreenWidth runs, because that method passes it to
        // dip2px.
        m_context = context;
        m_pixelPerMicrosecond = getScreenWidth() / WHOLE_SCREEN_DURATION;
    }

    public void setHorizontalScrollListener(HorizontalScrollListener listener) {
        m_horizontalScrollListener = listener;
    }

    public void initData(long totalDuration,long min_duration, ArrayList<ThumbnailSequenceDesc> infoDescArray) {
        m_totalDuration = totalDuration;
        m_minDuration = min_duration;
        setStartPadding(0);
        setThumbnailAspectRatio(0.25f);
        // End padding is the usable width minus the minimum-duration width, e.g. 1050 - 210 = 840
        // px for a 3 s minimum at 70 px per second. This is the same spacing NVBrushPaintScroll
        // gets from its spacer view.
        setEndPadding(getScreenWidth() - getMinDurationWidth());
        setPixelPerMicrosecond(m_pixelPerMicrosecond);
        setThumbnailSequenceDescArray(infoDescArray);
    }
    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        return screenWidth - CaptureAndEditUtil.dip2px(m_context, 20);
    }

    public int getMinDurationWidth() {
        // Rounded to the nearest pixel by adding 0.5 before flooring.
        return (int)Math.floor(m_minDuration* m_pixelPerMicrosecond + 0.5);
    }

    private int m_touchEventId = -9983761;
    private final Handler m_handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View scrollView = (View) msg.obj;
            if (msg.what == m_touchEventId) {
                // Equal offsets on two polls 5 ms apart end the loop with a stop callback;
                // otherwise the poll re-posts and stores the new offset. Unlike
                // NVBrushPaintScroll, the drag flag is left untouched here.
                if (m_lastX == scrollView.getScrollX()) {
                    //停止滚动
                    if (m_horizontalScrollListener != null) {
                        m_horizontalScrollListener.horizontalScrollStoped();
                    }
                } else {
                    m_handler.sendMessageDelayed(m_handler.obtainMessage(m_touchEventId, scrollView), 5);
                    m_lastX = scrollView.getScrollX();
                }
            }
        }

    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                m_isDraging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                m_isDraging = true;
                break;
            case MotionEvent.ACTION_UP:
                // Cleared on lift, so scroll changes during the fling that follows are reported
                // with isfromTouch false.
                m_isDraging = false;
                m_handler.sendMessageDelayed(m_handler.obtainMessage(m_touchEventId, this), 5);
            default:
                break;
        }
        // Always consumes the event, so every move and lift of the gesture reaches this method.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override  //回调滚动changed位置参数
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        //----------当前屏幕的时间戳----------
        long tiamstamp = (long) Math.floor((double) l / m_pixelPerMicrosecond + 0.5);
        // Needs a first child to measure. At the furthest offset the time is pinned to total minus
        // minimum duration, 7,000,000 µs for 10 s and 3 s.
        int maxScrollX = this.getChildAt(0).getMeasuredWidth() - this.getMeasuredWidth();
        if (this.getScrollX() == maxScrollX) {
            tiamstamp = m_totalDuration-m_minDuration;
        }
        if (m_horizontalScrollListener != null) {
            m_horizontalScrollListener.horizontalScrollChanged(tiamstamp, m_isDraging);
        }
    }

    public interface HorizontalScrollListener {
        /**
         * @param timeStamp   当前时间戳(单位微妙)
         */
        void horizontalScrollChanged(long timeStamp, boolean isfromTouch);

        /**
         * 停止滑动
         */
        void horizontalScrollStoped();

    }

}
