/*
 * Horizontal timeline that scrolls a clip's thumbnail strip and turns the scroll offset into a
 * time in microseconds. resetSQView builds the content, scaled so fifteen seconds fill the usable
 * screen width. Each scroll change goes to the listener with the derived time and the drag flag
 * kept by onTouchEvent. After a finger lifts, handler polls the offset every 5 ms and reports a
 * stop once two reads match. setInPoint and horizontalScrollTo map the other way, from time to
 * offset.
 */
package com.veltatix.photo.captureAndEdit.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.veltatix.core.R;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;

import java.util.ArrayList;

public class NVBrushPaintScroll extends HorizontalScrollView {
    private static final String TAG = "BrushPaintScroll";
    private static final float TIMEBASE = (float) 1E6;
    private static final int touchEventId = -9983761;
    private static final int WHOLE_SCREEN_DURATION = 15;
    private Context mContext;
    private RelativeLayout mTimeSpanRelativeLayout;
    private NvsMultiThumbnailSequenceView mMultiThumbnailSequenceView;
    private double mPixelPerMicrosecond;
    private long mDuration = 10000000;//10s
    private long mMinDuration = 3000000;//3s
    private LinearLayout mLinearLayout;
    private HorizontalScrollListener mhorizontalScrollListener = null;
    private boolean scrollEnadled = true;
    /**
     * Set by a move, and cleared by the next down or when polling reports a stop.
     */
    private boolean isDraging = false;

    public NVBrushPaintScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setHorizontalScrollBarEnabled(false);
        // mContext must be set first because getScreenWidth uses it. Example: a usable width of
        // 1050 px gives 1050 / 15 / 1e6 = 0.00007 px per microsecond, which is 70 px per second.
        mPixelPerMicrosecond = getScreenWidth() / (float) WHOLE_SCREEN_DURATION / TIMEBASE;
    }

    /**
     * Builds the thumbnails inside a translucent layout getSequenceWidth() wide, then adds a
     * spacer of usable width minus getMinDurationWidth(). A 10 s clip with a 3 s minimum gives 700
     * px plus 840 px, so a 1050 px view scrolls at most to 490 px, where 7 s sits at the left
     * edge. Call it once, because a HorizontalScrollView holds a single direct child.
     */
    public void resetSQView(double pixelPerMicrosecond, long duration, long min_duration, ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> infoDescArray) {
        mDuration = duration;
        mMinDuration = min_duration;
        mLinearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mTimeSpanRelativeLayout = new RelativeLayout(mContext);
        mTimeSpanRelativeLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorTranslucent));
        LinearLayout.LayoutParams sequenceLayoutParams = new LinearLayout.LayoutParams((int) Math.floor(getSequenceWidth()), LayoutParams.MATCH_PARENT);
        mMultiThumbnailSequenceView = new NvsMultiThumbnailSequenceView(mContext);
        mMultiThumbnailSequenceView.setPixelPerMicrosecond(mPixelPerMicrosecond);
        mMultiThumbnailSequenceView.setThumbnailSequenceDescArray(infoDescArray);
        RelativeLayout.LayoutParams relativePrams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        relativePrams.addRule(RelativeLayout.CENTER_VERTICAL);
        mTimeSpanRelativeLayout.addView(mMultiThumbnailSequenceView, relativePrams);
        mLinearLayout.addView(mTimeSpanRelativeLayout, sequenceLayoutParams);
        View view = new View(mContext);
        view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorTranslucent));
        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(getScreenWidth() - getMinDurationWidth(), LayoutParams.MATCH_PARENT);
        mLinearLayout.addView(view, viewLayoutParams);
        addView(mLinearLayout, layoutParams);
    }

    public void setHorizontalScrollListener(HorizontalScrollListener listener) {
        mhorizontalScrollListener = listener;
    }

    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Usable width is the display width less 20 dp; the time scale and the spacer both derive
        // from it.
        return screenWidth - CaptureAndEditUtil.dip2px(mContext, 20);
    }

    /**
     * 获取序列宽度
     */
    public int getSequenceWidth() {
        return (int) (Math.floor((double) mDuration * mPixelPerMicrosecond + 0.5));
    }

    public int getMinDurationWidth() {
        return (int) Math.floor((double) mMinDuration * mPixelPerMicrosecond + 0.5);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Rounds to the nearest microsecond: 350 px at 0.00007 px/µs gives 5,000,000.
        long tiamstamp = (long) Math.floor((double) l / mPixelPerMicrosecond + 0.5);
        // Needs the child added by resetSQView. At the far end the time is pinned to duration
        // minus minimum duration (7,000,000 µs for 10 s and 3 s), whatever the pixel rounding
        // gives.
        int maxScrollX = getChildAt(0).getMeasuredWidth() - getMeasuredWidth();
        if (getScrollX() == maxScrollX) {
            tiamstamp = mDuration - mMinDuration;
        }
        if (mhorizontalScrollListener != null) {
            mhorizontalScrollListener.horizontalScrollChanged(tiamstamp, isDraging);
        }
    }

    public void setInPoint(long timeStamp) {
        // 5 s of a 10 s clip on a 700 px strip maps to 350 px. The scroll runs 20 ms later through
        // a Handler on the calling thread's Looper, so call this from a thread that has one.
        final int posX = Math.round(((float) timeStamp / (float) mDuration) * getSequenceWidth());
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                setScrollX(posX);
            }
        }, 20);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDraging = false;
                if (mhorizontalScrollListener != null) {
                    mhorizontalScrollListener.touchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isDraging = true;
                break;
            case MotionEvent.ACTION_UP:
                // Starts the 5 ms polling that detects when any fling has settled; this case falls
                // through to default.
                handler.sendMessageDelayed(handler.obtainMessage(touchEventId, this), 5);
            default:
                break;
        }
        return scrollEnadled;
    }

    /**
     * An int argument selects this overload and means pixels; a long argument selects the next one
     * and means microseconds.
     */
    public void horizontalScrollTo(int x) {
        smoothScrollTo(x, 0);
    }

    public void horizontalScrollTo(long timeStamp) {
        int posX = Math.round(((float) timeStamp / (float) mDuration) * getSequenceWidth());
        smoothScrollTo(posX, 0);
    }

    /**
     * Offset from the previous poll. It keeps the last stopped offset, so a tap that does not move
     * the view still reports a stop on the first poll.
     */
    private int lastY = 0;
    private final Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View scrollView = (View) msg.obj;
            if (msg.what == touchEventId) {
                // Reads of 410 then 410 end the loop; 380 then 410 re-post the poll and store 410.
                if (lastY == scrollView.getScrollX()) {
                    //停止滚动
                    if (mhorizontalScrollListener != null) {
                        isDraging = false;
                        mhorizontalScrollListener.horizontalScrollStoped();
                    }
                } else {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scrollView),
                            5);
                    lastY = scrollView.getScrollX();
                }
            }
        }

    };

    /**
     * Order in a gesture: touchDown, then horizontalScrollChanged for each offset change
     * (setInPoint and horizontalScrollTo also trigger it), then horizontalScrollStoped once
     * polling after the lift sees no movement.
     */
    public interface HorizontalScrollListener {
        /**
         * @param timeStamp   当前时间戳(单位微妙)
         * @param isfromTouch true来自手势拖动，false来自滑动后惯性动画
         */
        void horizontalScrollChanged(long timeStamp, boolean isfromTouch);

        /**
         * 停止滑动
         */
        void horizontalScrollStoped();

        /**
         * touch down
         */
        void touchDown();
    }
}
