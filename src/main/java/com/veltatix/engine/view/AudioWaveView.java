/*
 * Draws an audio clip's waveform as evenly spaced vertical lines, and colors the lines before the
 * playback progress differently. addWaveData reads the file's duration and sample count, cancels
 * any pending generation task and asks the Meicam generator for grouped waveform data sized to the
 * view width. The generator answers through onWaveformDataReady, which stores the data, redraws
 * and notifies the listener. onDraw maps each line's x position into the trimmed sample range and
 * then to a data group.
 */
package com.veltatix.engine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.meicam.sdk.NvsWaveformDataGenerator;

public class AudioWaveView extends View implements NvsWaveformDataGenerator.WaveformDataCallback {
    /**
     * Horizontal pixel step between drawn lines; the stroke widths are set to half of it only when
     * init runs.
     */
    private int mInternal = 8;
    private Paint mPaint;
    private Paint mProgressPaint;
    /**
     * Fraction of the width shown as played: with 0.25 and width 400, lines at x up to 100 use
     * mProgressPaint.
     */
    private float mProgress;
    /**
     * Used in onDraw both to scale each line's half-height and to shorten the line's lower end.
     */
    private float mPadding = 4;
    private String m_audioFilePath;
    private long m_audioFileDuration;
    private long m_audioFileSampleCount;
    /**
     * Nonzero while a generation request is pending; onWaveformDataReady resets it to 0.
     */
    private long m_currentTaskId;
    /**
     * Two signed bytes per group, drawn as the two ends of one line.
     */
    private byte[] m_leftWaveformData;
    private NvsWaveformDataGenerator m_waveformDataGenerator;
    private long m_samplesPerGroup;

    public AudioWaveView(Context context) {
        this(context, null);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setStrokeWidth(mInternal / 2f);//线的宽度
        mPaint.setStrokeCap(Paint.Cap.ROUND);//把画笔设置为圆笔
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeWidth(mInternal / 2f);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        m_waveformDataGenerator = new NvsWaveformDataGenerator();
        m_waveformDataGenerator.setWaveformDataCallback(this);
    }

    public void setWaveColor(int color) {
        mProgressPaint.setColor(color);
    }

    public void setInternal(int internal) {
        mInternal = internal;
    }

    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * inPoint and outPoint must use the same time unit as the file duration, because they are
     * divided by it. The call should come after layout: with width 0, one sample per group is
     * requested.
     */
    public void addWaveData(String filePath, long inPoint, long outPoint) {

        m_audioFilePath = filePath;
        m_audioFileDuration = m_waveformDataGenerator.getAudioFileDuration(filePath);
        m_audioFileSampleCount = m_waveformDataGenerator.getAudioFileSampleCount(filePath);
        m_leftWaveformData = null;//清除数据
        this.trimIn = inPoint;
        this.trimOut = outPoint;
        if (m_currentTaskId != 0) {
            m_waveformDataGenerator.cancelTask(m_currentTaskId);
        }
        long expectedSamplesPerGroup = calcExpectedSamplesPerGroup();
        m_currentTaskId = m_waveformDataGenerator.generateWaveformData(m_audioFilePath, expectedSamplesPerGroup, 0, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (m_samplesPerGroup <= 0 || m_leftWaveformData == null) {
            return;
        }
        int groupCount = m_leftWaveformData.length / 2;// 每组两个值
        if (groupCount == 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        // Turns trim times into sample positions by proportion: with duration 10,000,000, 441,000
        // samples and trimIn 2,000,000, the start is sample 88,200.
        long trimInSamplePos = (long) ((double) trimIn / m_audioFileDuration * m_audioFileSampleCount);
        long trimSampleCount = (long) ((double) (trimOut - trimIn) / m_audioFileDuration * m_audioFileSampleCount);
        if (trimSampleCount == 0) {
            return;
        }

        for (int i = 0; i < width; i = i + mInternal) {
            // With width 400, 40,000 trimmed samples and a trim start at 10,000, x 100 maps to
            // sample 20,000, which is group 200 at 100 samples per group; groups past the data are
            // skipped.
            long samplePos = (long) (((double) i / width) * trimSampleCount) + trimInSamplePos;
            int groupIndex = (int) (samplePos / m_samplesPerGroup);
            if (groupIndex >= groupCount) {
                continue;
            }
            float leftWaveformValue = GetFloatWaveformDataValue(m_leftWaveformData[2 * groupIndex]);
            // Maps -1..1 to a fraction from the top, 1..0: a byte of 64 gives 0.5, then 0.25, so
            // top is 25 in a 100-pixel view.
            float leftWaveformTopEndValue = 1 - ((leftWaveformValue + 1) / 2);
            int top = (int) (height * leftWaveformTopEndValue);

            float bottomWaveformValue = GetFloatWaveformDataValue(m_leftWaveformData[2 * groupIndex + 1]);
            float bottomWaveformTopEndValue = 1 - ((bottomWaveformValue + 1) / 2);
            int bottom = (int) (height * bottomWaveformTopEndValue);
            float lineHeight = (bottom - top) / 2f;
            float sizeTimes = mPadding;
            // With ends at 25 and 75 the half-height is 25, and times 4 it is 100, so the line
            // runs from -50 to 146 and can extend past the view's bounds.
            lineHeight *= sizeTimes;
            Paint paint = mPaint;
            if (i <= mProgress * width) {
                paint = mProgressPaint;
            }
            canvas.drawLine(i, height / 2f - lineHeight, i,
                    height / 2f + lineHeight - sizeTimes, paint);
        }
    }

    private long calcExpectedSamplesPerGroup() {
        long sampleCount = (long) ((double) (trimOut - trimIn) / m_audioFileDuration * m_audioFileSampleCount);
        int viewWidth = getWidth();
        if (viewWidth <= 0) {
            return 1;
        }

        // Rounded division of trimmed samples by width: 88,200 samples over 400 pixels gives
        // (88,200+200)/400 = 221. Fewer samples than half the width round to 0 and are raised to
        // 1.
        long samplesPerGroup = (sampleCount + viewWidth / 2) / viewWidth;
        if (samplesPerGroup <= 0) {
            samplesPerGroup = 1;
        }
        return samplesPerGroup;
    }

    @Override
    public void onWaveformDataReady(long l, String s, long sampleCount, long samplesPerGroup, byte[] leftWaveformData, byte[] rightWaveformData) {

        m_leftWaveformData = leftWaveformData;
        this.m_samplesPerGroup = samplesPerGroup;
        m_currentTaskId = 0;
        //数据生成完成
        invalidate();
        if (mOnDataReadyListener != null) {
            mOnDataReadyListener.onDataReady(m_audioFilePath);
        }
    }

    private long trimIn;
    private long trimOut;

    private OnDataReadyListener mOnDataReadyListener;

    public void setOnDataReadyListener(OnDataReadyListener onDataReadyListener) {
        mOnDataReadyListener = onDataReadyListener;
    }

    public interface OnDataReadyListener {
        void onDataReady(String filePath);
    }

    @Override
    public void onWaveformDataGenerationFailed(long l, String s, long l1) {

    }

    public void setWaveBackgroundColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (m_waveformDataGenerator != null) {
            m_waveformDataGenerator.setWaveformDataCallback(null);
        }
    }

    /**
     * Scales a signed byte from -128..127 to -1.0..about 0.99.
     */
    private float GetFloatWaveformDataValue(byte value) {
        return value / 128.0f;
    }

}
