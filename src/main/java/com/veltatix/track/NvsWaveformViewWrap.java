/*
 * Shows one audio file's waveform as a horizontal row of fixed-width cells, each drawing one slice
 * of the file. setData reads the file's duration and sample count through an
 * NvsWaveformDataGenerator, sizes this strip to the trimmed duration divided by speed, and builds
 * cells spanning the whole file. It then takes waveform bytes from WaveformDataCache or starts a
 * generation whose callback stores them. The cells are inner views that read this object's
 * duration, sample count, samples-per-group and waveform bytes when they draw. onScrollChanged
 * marks only the cells near the scroll position for drawing, and scale and setSpeed resize the
 * strip and every cell.
 */
package com.veltatix.track;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.LogUtils;
import com.meicam.sdk.NvsWaveformDataGenerator;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.track.utils.PixelPerMicrosecondUtil;

/**
 * Registered as the generator's callback, so generation results arrive in onWaveformDataReady.
 */
public class NvsWaveformViewWrap extends LinearLayout implements NvsWaveformDataGenerator.WaveformDataCallback {


    private long m_audioFileDuration; //in microseconds
    private long m_audioFileSampleCount;
    /**
     * Zero means no generation is pending, and cancelCurrentTask then does nothing.
     */
    private long m_currentTaskId = 0;
    /**
     * Stays 0 until data arrives, and cells draw nothing while it is 0.
     */
    private long m_samplesPerGroup = 0;   //samples per waveform group
    private NvsWaveformDataGenerator m_waveformDataGenerator;
    private byte[] m_leftWaveformData;
    private byte[] m_rightWaveformData;
    private int mWaveformColor;

    /**
     * Negative values clamp to 0. The width is recomputed only for a non-zero speed because
     * updateWidth divides by mSpeed.
     */
    public void setTrimIn(long trimIn) {
        mTrimIn = trimIn <= 0 ? 0 : trimIn;

        updateLeftMargin();

        if (mSpeed != 0) {
            updateWidth();
        }
    }

    /**
     * Only child 0 gets the margin. A negative left margin pulls the whole row left, so the audio
     * before trimIn lies outside the strip. With no cells it logs an error and returns.
     */
    private void updateLeftMargin() {
        View child = getChildAt(0);

        if (!(child instanceof NvsWaveformView)) {
            LogUtils.e("Get null child!");
            return;
        }

        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            ((MarginLayoutParams) lp).leftMargin = getLeftMargin();
            child.setLayoutParams(lp);
        }


    }

    /**
     * For example, if trimIn converts to 200 px and speed is 2, the margin is -100.
     */
    private int getLeftMargin() {
        return (int) (-durationToLength(mTrimIn) / mSpeed);
    }

    private double mSpeed = 1;
    private int mBackgroundColor;
    private long mTrimOut;
    private String mAudioFilePath;
    private long mInPoint;
    private long mTrimIn = 0;

    public NvsWaveformViewWrap(Context context) {
        this(context, null);
    }


    /**
     * Does not call super, so the strip itself is not coloured. The value only reaches cells that
     * addItemView creates later.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public NvsWaveformViewWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Clamped to the file duration, which is 0 until setData has read one, so any positive value
     * clamps to 0 before then.
     */
    public void setTrimOut(long trimOut) {
        long out = trimOut > m_audioFileDuration ? m_audioFileDuration : trimOut;
        mTrimOut = out;
        updateWidth();
    }

    /**
     * Only stored. onScrollChanged subtracts it to make the scroll position relative to the clip
     * start.
     */
    public void setInPoint(long inPoint) {
        mInPoint = inPoint;
    }

    /**
     * Reaches only cells created afterwards by addItemView.
     */
    public void setWaveformColor(int color) {
        mWaveformColor = color;
    }


    /**
     * Width of the window kept on each side of the scroll position in onScrollChanged.
     */
    private int mHalfScreenWidth = 0;
    /**
     * Cell width at the default pixel scale, 1.5 screen widths.
     */
    private int mItemWidth;
    /**
     * Last clip-relative scroll position, reused by onWaveformDataReady to start drawing once data
     * arrives.
     */
    private int mStartX;

    /**
     * The generator made here is released in onDetachedFromWindow.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        mHalfScreenWidth = ScreenUtils.getScreenWidth() / 2;
        mItemWidth = (int) (ScreenUtils.getScreenWidth() * 1.5d);
        m_waveformDataGenerator = new NvsWaveformDataGenerator();
        m_waveformDataGenerator.setWaveformDataCallback(this);
    }

    /**
     * Makes the scroll x relative to the in point, widens it by half a screen each side, and
     * shifts the result by the trimmed-off width. Example: half width 540, displayed cell width
     * 1620, relative x 1000, no trim: the window 460..1540 covers only cell 0. Cells outside the
     * window are not stopped. Cells that already finished a draw ignore startDraw.
     */
    public void onScrollChanged(int l, int computeHorizontalScrollOffset) {
        int l1 = l - (int) durationToLength(mInPoint);
        int leftMargin = -getLeftMargin();
        mStartX = l1;
        //进行适配自主裁切
        int showLeft = l1 - mHalfScreenWidth + leftMargin;
        int showRight = l1 + mHalfScreenWidth + leftMargin;
        int firstPosition = getItemIndexByScrollX(showLeft);
        int endPosition = getItemIndexByScrollX(showRight);

        int itemCount = getChildCount();
        int actualStartPosition = Math.max(firstPosition, 0);
        int actualEndPosition = Math.min(endPosition, itemCount - 1);
        // Happens when there are no cells or the window lies entirely before the first cell.
        if (actualEndPosition < 0) {
            return;
        }

        for (int position = actualStartPosition; position <= actualEndPosition; position++) {
            View view = this.getChildAt(position);
            if (view instanceof NvsWaveformView) {
                NvsWaveformView child = (NvsWaveformView) view;
                child.startDraw();
            }
        }

    }

    /**
     * Rescales everything with the current pixel scale so the new speed takes effect.
     */
    public void setSpeed(float speed) {
        this.mSpeed = speed;
        scale(PixelPerMicrosecondUtil.getScale());
    }

    /**
     * Each cell's width is its default-scale width times scale divided by speed, using
     * mLastItemWidth for the last cell. forceDraw and startDraw make every cell, visible or not,
     * draw again on its next pass.
     */
    public void scale(float scale) {
        updateWidth();
        int size = getChildCount();

        updateLeftMargin();
        for (int i = 0; i < size; i++) {
            // The cast holds because every child is created by addItemView.
            NvsWaveformView locationView = (NvsWaveformView) getChildAt(i);
            ViewGroup.LayoutParams layoutParams = locationView.getLayoutParams();
            if (i == size - 1) {
                layoutParams.width = (int) (mLastItemWidth * scale / mSpeed);
            } else {
                layoutParams.width = (int) (mItemWidth * scale / mSpeed);
            }
            locationView.forceDraw();
            locationView.startDraw = true;
            locationView.setLayoutParams(layoutParams);
        }
    }


    /**
     * The order matters: the old cells are removed, new cells are built, and only then is trimIn
     * applied, because updateLeftMargin needs the new child 0. If the file's duration or sample
     * count is not positive, it returns with no cells.
     */
    public void setData(String filePath, long inPoint, long trimIn, long trimOut, double speed) {
        // A generation still pending for the previous file is dropped.
        cancelCurrentTask();
        if (m_waveformDataGenerator == null) {
            // Released at detach; a view that is used again makes a new one.
            m_waveformDataGenerator = new NvsWaveformDataGenerator();
            m_waveformDataGenerator.setWaveformDataCallback(this);
        }
        mAudioFilePath = filePath;
        mSpeed = speed;
        mTrimIn = trimIn;
        mTrimOut = trimOut;
        mInPoint = inPoint;
        mStartX = 0;
        long duration = m_waveformDataGenerator.getAudioFileDuration(mAudioFilePath);
        long sampleCount = m_waveformDataGenerator.getAudioFileSampleCount(mAudioFilePath);
        removeAllViews();
        if (duration <= 0 || sampleCount <= 0) {
            return;
        }
        m_audioFileDuration = duration;
        m_audioFileSampleCount = sampleCount;
        updateWidth();
        addItemView();
        // Runs after addItemView so the margin lands on the new first cell. It also clamps a
        // negative trimIn.
        setTrimIn(mTrimIn);
        // reuse cached waveform data when available
        WaveformDataCache.WaveData waveData = WaveformDataCache.getInstance().getData(mAudioFilePath);
        if (waveData != null) {
            m_leftWaveformData = waveData.leftWave;
            m_samplesPerGroup = waveData.m_samplesPerGroup;
            // With the id at 0, a late result from any earlier task fails the id check in
            // onWaveformDataReady.
            m_currentTaskId = 0;
        } else {
            // The previous file's data is dropped so that no cell draws it for this file.
            m_leftWaveformData = null;
            // The task id is kept so a detach or a later setData can cancel this generation, and
            // only its result is taken.
            post(new Runnable() {
                @Override
                public void run() {
                    // A view detached before this runs has released its generator.
                    if (m_waveformDataGenerator != null) {
                        m_currentTaskId = m_waveformDataGenerator.generateWaveformData(mAudioFilePath, calcExpectedSamplesPerGroup(), 0, 0, 0);
                    }
                }
            });
        }
    }


    /**
     * Default-scale width of the last cell, shorter than mItemWidth when the file does not fill a
     * whole number of cells.
     */
    private int mLastItemWidth;

    /**
     * Layout params are created if none exist yet. Example: a trim range converting to 1000 px at
     * speed 2 gives a 500 px wide strip.
     */
    private void updateWidth() {
        int width = (int) (durationToLength(mTrimOut - mTrimIn) / mSpeed);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        lp.width = width;
        setLayoutParams(lp);
    }

    private int durationToLengthByDefault(long duration) {
        return PixelPerMicrosecondUtil.durationToLengthByDefault(duration);
    }

    private int durationToLength(long duration) {
        return PixelPerMicrosecondUtil.durationToLength(duration);
    }

    private long lengthToDurationByDefault(int length) {
        return PixelPerMicrosecondUtil.lengthToDurationByDefault(length);
    }

    private long lengthToDuration(int length) {
        return PixelPerMicrosecondUtil.lengthToDuration(length);
    }

    /**
     * Samples in the trimmed range divided by its default-scale width, rounded to nearest, at
     * least 1. Example: 441000 samples over 1000 px gives (441000 + 500) / 1000 = 441. setData
     * only calls it after it has seen a positive duration.
     */
    private long calcExpectedSamplesPerGroup() {
        long clipDuration = mTrimOut - mTrimIn;
        long sampleCount = (long) (1.0 * clipDuration / m_audioFileDuration * m_audioFileSampleCount);
        int width = durationToLengthByDefault(clipDuration);
        if (width <= 0) {
            return 1;
        }

        return Math.max((sampleCount + width / 2) / width, 1);
    }

    /**
     * Cells cover the whole file, and trimming comes only from the strip width and the first
     * cell's negative margin. Example: 4000 px whole width with 1620 px cells gives 2.47, so 3
     * cells with the last 4000 - 2*1620 = 760 px. A file no wider than one cell gets one
     * full-width cell.
     */
    private void addItemView() {

        int wholeWidth = durationToLengthByDefault(m_audioFileDuration);
        float itemCount = wholeWidth * 1.0F / mItemWidth;
        int cellCount = (int) Math.ceil(itemCount);
        if (itemCount > 1 && cellCount > itemCount) {
            mLastItemWidth = wholeWidth - (int) itemCount * mItemWidth;
        } else {
            mLastItemWidth = mItemWidth;
        }
        for (int index = 0; index < cellCount; index++) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            NvsWaveformView view = new NvsWaveformView(getContext());
            view.setSingleChannelMode(true);
            view.setBackgroundColor(mBackgroundColor);
            view.setWaveformColor(mWaveformColor);
            // Each cell's range is in file microseconds, converted at the default scale.
            view.setTrimIn(index * lengthToDurationByDefault(mItemWidth));
            if (index == cellCount - 1) {
                view.setTrimOut(view.m_trimIn + lengthToDurationByDefault(mLastItemWidth));
                params.width = (int) (mLastItemWidth * PixelPerMicrosecondUtil.getScale() / mSpeed);
            } else {
                view.setTrimOut(view.m_trimIn + lengthToDurationByDefault(mItemWidth));
                params.width = (int) (mItemWidth * PixelPerMicrosecondUtil.getScale() / mSpeed);
            }
            params.gravity = Gravity.CENTER_VERTICAL;
            view.setTag(index);
            addView(view, params);
        }

    }

    /**
     * Divides by the displayed cell width and floors, so a negative x gives a negative index,
     * which the caller clamps. Example: -100 gives -1.
     */
    private int getItemIndexByScrollX(int scrollX) {
        double pos = scrollX * 1.0f / (mItemWidth * PixelPerMicrosecondUtil.getScale() / mSpeed);
        return (int) Math.floor(pos);
    }


    /**
     * The task is cancelled before release because cancelCurrentTask needs the generator. Clearing
     * the callback stops results arriving after release.
     */
    @Override
    protected void onDetachedFromWindow() {
        cancelCurrentTask();
        if (m_waveformDataGenerator != null) {
            m_waveformDataGenerator.setWaveformDataCallback(null);
            m_waveformDataGenerator.release();
            m_waveformDataGenerator = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Skipped in the layout editor preview and when nothing is pending. The id is reset even when
     * the generator is gone.
     */
    private void cancelCurrentTask() {
        if (isInEditMode() || m_currentTaskId == 0) {
            return;
        }

        if (m_waveformDataGenerator != null) {
            m_waveformDataGenerator.cancelTask(m_currentTaskId);
        }
        m_currentTaskId = 0;
    }

    /**
     * Results from any task other than the current one are dropped. After storing, it reruns
     * onScrollChanged at the last position so visible cells draw the new data. Only the left
     * channel and its samples-per-group go into the cache, keyed by path.
     */
    @Override
    public void onWaveformDataReady(long taskId, String audioFilePath, long sampleCount, long samplesPerGroup, byte[] leftWaveformData, byte[] rightWaveformData) {
        if (taskId != m_currentTaskId) {
            return;
        }
        m_leftWaveformData = leftWaveformData;
        m_rightWaveformData = rightWaveformData;
        m_samplesPerGroup = samplesPerGroup;
        m_currentTaskId = 0;
        onScrollChanged(mStartX, 0);
        WaveformDataCache.getInstance().addData(mAudioFilePath, new WaveformDataCache.WaveData(leftWaveformData, samplesPerGroup));
    }

    /**
     * Failures are ignored, and cells keep drawing nothing until data arrives.
     */
    @Override
    public void onWaveformDataGenerationFailed(long taskId, String audioFilePath, long samplesPerGroup) {

    }

    /**
     * An inner class that reads the outer view's duration, sample count and waveform data. A cell
     * draws only after startDraw, and after one complete draw it ignores startDraw until
     * forceDraw.
     */
    class NvsWaveformView extends View {


        /**
         * Has no effect once a full draw has completed, until forceDraw clears the flag.
         */
        public void startDraw() {
            if (drawFinished) {
                return;
            }
            startDraw = true;
            invalidate();
        }

        /**
         * With the flag cleared, onDraw returns without drawing.
         */
        public void stopDraw() {
            startDraw = false;
            invalidate();
        }

        public void setTrimIn(long trimIn) {
            m_trimIn = Math.max(trimIn, 0);
        }

        public void setTrimOut(long trimOut) {
            m_trimOut = trimOut;
        }


        public void setWaveformColor(int color) {
            if (color == m_waveformColor) {
                return;
            }
            m_waveformColor = color;

        }


        public void setSingleChannelMode(boolean enabled) {
            if (enabled == m_singleChannelMode) {
                return;
            }

            m_singleChannelMode = enabled;
        }

        /**
         * Same rounding as the outer method, but uses the cell's actual pixel width.
         */
        private long calcExpectedSamplesPerGroup() {
            long sampleCount = (long) (1.0 * (m_trimOut - m_trimIn) / m_audioFileDuration * m_audioFileSampleCount);
            int width = getWidth();
            if (width <= 0) {
                return 1;
            }

            return Math.max((sampleCount + width / 2) / width, 1);
        }

        /**
         * Only a width change matters, since samples per group depends on width.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (oldw != w) {
                validateWaveformData();
            }

            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!startDraw) {
                return;
            }

            if (isInEditMode()) {
                return;
            }

            if (m_audioFileDuration <= 0) {
                return;
            }

            if (m_samplesPerGroup <= 0 || m_leftWaveformData == null) {
                return;
            }

            // Each group holds two bytes: the odd byte gives the top of the line, the even byte
            // the bottom.
            int groupCount = m_leftWaveformData.length / 2;
            int rightGroupCount = 0;
            if (m_rightWaveformData == null || m_singleChannelMode) {
                rightGroupCount = 0;
            } else {
                rightGroupCount = m_rightWaveformData.length / 2;
            }

            if (groupCount == 0) {
                return;
            }

            int width = getWidth();
            int height = getHeight();
            // When a right channel is drawn, each channel gets half the height and the right one
            // is offset into the lower half.
            if (rightGroupCount != 0) {
                height /= 2;
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setAntiAlias(false);
            mPaint.setColor(m_waveformColor);
            // SRC mode replaces the pixels rather than blending.
            mPaint.setXfermode(xFerMode);

            // Example: a 10 s file of 441000 samples and a cell starting at 2 s gives startSample
            // 88200.
            long startSample = (long) (1.0 * m_trimIn / m_audioFileDuration * m_audioFileSampleCount);
            long sampleCount = (long) (1.0 * (m_trimOut - m_trimIn) / m_audioFileDuration * m_audioFileSampleCount);
            if (sampleCount == 0) {
                return;
            }

            for (int x = 0; x < width; ++x) {
                int t;
                int b;

                // Maps pixel x to a file sample, then to a group. Example: width 500, 44100
                // samples, x 250 gives 88200 + 22050 = 110250, which is group 250 at 441 samples
                // per group. Groups past the data are skipped.
                long j = startSample + (long) (1.0 * x / width * sampleCount);
                j /= m_samplesPerGroup;

                if (j < groupCount) {
                    // A value v in [-1, 1) maps to y = height*(1-(v+1)/2). With height 100, byte
                    // 64 gives y 25, byte -64 gives 75, and byte 0 gives the centre line at 50.
                    t = (int) (height * (1.0f - (GetFloatWaveformDataValue(m_leftWaveformData[(int) j * 2 + 1]) + 1.0f) / 2.0f));
                    b = (int) (height * (1.0f - (GetFloatWaveformDataValue(m_leftWaveformData[(int) j * 2]) + 1.0f) / 2.0f));
                    m_lineRect.set(x, t, x + 1, b);
                    canvas.drawLine(x, t, x + 1, b, mPaint);
                }

                if (j < rightGroupCount) {
                    t = (int) (height * (1.0f - (GetFloatWaveformDataValue(m_rightWaveformData[(int) j * 2 + 1]) + 1.0f) / 2.0f));
                    b = (int) (height * (1.0f - (GetFloatWaveformDataValue(m_rightWaveformData[(int) j * 2]) + 1.0f) / 2.0f));
                    m_lineRect.set(x, t + height, x + 1, b + height);
                    canvas.drawRect(m_lineRect, mPaint);
                }
            }

            // Set only after a full pass, so any early return leaves the cell able to draw again
            // on the next startDraw.
            drawFinished = true;
        }

        private final Rect m_lineRect = new Rect();
        private final Paint mPaint = new Paint();
        private final PorterDuffXfermode xFerMode = new PorterDuffXfermode(
                PorterDuff.Mode.SRC);
        /**
         * Only asks for a redraw when the width now implies a different grouping. It does not
         * regenerate data.
         */
        private void validateWaveformData() {
            if (m_samplesPerGroup <= 0) {
                return;
            }

            long expectedSamplesPerGroup = calcExpectedSamplesPerGroup();
            if (expectedSamplesPerGroup != m_samplesPerGroup) {
                invalidate();
            }
        }

        public void forceDraw() {
            drawFinished = false;
        }

        public NvsWaveformView(android.content.Context context) {
            super(context);
        }

        private boolean drawFinished = false;
        private long m_trimIn = 0;
        private long m_trimOut = 0;
        private int m_waveformColor = Color.BLACK;
        private boolean m_singleChannelMode = false;
        private boolean startDraw = false;


        /**
         * A signed byte over 128 gives -1.0 up to about 0.992.
         */
        private float GetFloatWaveformDataValue(byte value) {
            return value / 128.0f;
        }
    }


}
