package com.veltatix.deep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.dranetro.cutsame.bean.TailorClip;
import com.dranetro.cutsame.view.MultiThumbnailSequenceView2;
import com.veltatix.engine.view.MultiThumbnailSequenceView;

import java.util.ArrayList;

/**
 * 描 述：Chooses where a window of the clip's limit length starts: the window is a fixed frame in
 * the middle of the view and the clip's thumbnails scroll under it, so that the strip's scroll
 * offset is the window's start. While the clip plays, a line in the window shows the position.
 */
public class TailorView extends FrameLayout {
    /**
     * State of setState: the clip plays or is stopped.
     */
    public static final int STATE_PLAYING = 0;
    public static final int STATE_STOPPED = 1;
    private final MultiThumbnailSequenceView2 mSequenceView;
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStripPaint = new Paint();
    private TailorClip mTailorClip;
    private int mState = STATE_STOPPED;
    private long mPosition;
    private long mStartTime;

    public TailorView(Context context) {
        this(context, null);
    }

    public TailorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSequenceView = new MultiThumbnailSequenceView2(context);
        addView(mSequenceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(SizeUtils.dp2px(2));
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStrokeWidth(SizeUtils.dp2px(2));
        mStripPaint.setColor(0xFF4B4B4B);
        setWillNotDraw(false);
    }

    public void setOnScrollListener(final MultiThumbnailSequenceView2.OnScrollListener listener) {
        mSequenceView.setScrollListener(new MultiThumbnailSequenceView2.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t) {
                // The clip's span drawn under the strip follows the scroll.
                invalidate();
                listener.onScrollChanged(l, t);
            }

            @Override
            public void onScrollStopped() {
                listener.onScrollStopped();
            }

            @Override
            public void onSeekingTimeline() {
                listener.onSeekingTimeline();
            }
        });
    }

    public double getPixelPerMicrosecond() {
        return mSequenceView.getPixelPerMicrosecond();
    }

    /**
     * Shows the thumbnails of the whole clip; the window spans its limit length.
     */
    public void setTailorClip(TailorClip tailorClip) {
        mTailorClip = tailorClip;
        ArrayList<MultiThumbnailSequenceView.ThumbnailSequenceDesc> descArray = new ArrayList<>();
        MultiThumbnailSequenceView.ThumbnailSequenceDesc desc = new MultiThumbnailSequenceView.ThumbnailSequenceDesc();
        desc.mediaFilePath = tailorClip.getFilePath();
        desc.trimIn = tailorClip.getTrimIn();
        desc.trimOut = tailorClip.getTrimOut();
        desc.inPoint = 0;
        desc.outPoint = tailorClip.getTrimOut() - tailorClip.getTrimIn();
        descArray.add(desc);
        mSequenceView.setThumbnailSequenceDescArray(descArray);
        fitWindow();
    }

    /**
     * Moves the position line to timestamp, a time of the clip, in the window that starts at
     * startTime.
     */
    public void seekToPosition(long timestamp, int seekFlag, long startTime) {
        mPosition = timestamp;
        mStartTime = startTime;
        invalidate();
    }

    /**
     * STATE_PLAYING shows the position line, STATE_STOPPED hides it.
     */
    public void setState(int state) {
        mState = state;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The strip's content width changes, which must not happen inside this layout pass.
        post(this::fitWindow);
    }

    /**
     * The window keeps a fifth of the width free on each side; the strip is scaled so that the
     * limit length fills the window and padded so that it can scroll from the clip's start to its
     * end under the window.
     */
    private void fitWindow() {
        if (mTailorClip == null || getWidth() == 0 || mTailorClip.getLimitLength() <= 0) {
            return;
        }
        int margin = getWindowLeft();
        mSequenceView.setStartPadding(margin);
        mSequenceView.setEndPadding(margin);
        mSequenceView.setPixelPerMicrosecond((getWidth() - 2.0 * margin) / mTailorClip.getLimitLength());
    }

    private int getWindowLeft() {
        return getWidth() / 5;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int left = getWindowLeft();
        if (mTailorClip != null) {
            // The clip's span on the strip, under the thumbnails the engine draws.
            float start = left - mSequenceView.getScrollX();
            float length = (float) ((mTailorClip.getTrimOut() - mTailorClip.getTrimIn()) * getPixelPerMicrosecond());
            canvas.drawRect(start, 0, start + length, getHeight(), mStripPaint);
        }
        super.dispatchDraw(canvas);
        float half = mFramePaint.getStrokeWidth() / 2;
        canvas.drawRect(left + half, half, getWidth() - left - half, getHeight() - half, mFramePaint);
        if (mState == STATE_PLAYING) {
            float x = (float) (left + (mPosition - mStartTime) * getPixelPerMicrosecond());
            canvas.drawLine(x, 0, x, getHeight(), mLinePaint);
        }
    }
}
