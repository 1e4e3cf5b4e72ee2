/*
 * Shows a horizontally scrollable audio waveform behind a fixed window whose width stands for the
 * trim length, so the scroll offset picks the trim start time. setDuration must run first. After
 * layout it derives the pixels-per-millisecond scale from the window width, sizes the wave view to
 * the full track and loads the waveform. Scroll state changes turn scrollX back into time through
 * the same scale and report it to the listener. moveToPosition turns time into scrollX, and
 * updateProgress sets the wave view's played fraction.
 */
package com.veltatix.music.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.common.views.ScrollListenerHorizontalScrollView;
import com.veltatix.core.R;
import com.veltatix.engine.view.AudioWaveView;
import com.veltatix.libbase.utils.DrawableUitls;

public class MusicTrimView extends ConstraintLayout {
    private ScrollListenerHorizontalScrollView mScrollView;
    private View mRectView;
    private View mLeftView;
    private AudioWaveView mWaveView;
    //多少像素表示1ms
    private float mPxPreTime;
    //裁切时长
    private long mTrimDuration;
    //音频总时长
    private long mAllDuration;
    private String mMusicPath;
    private OnEventChangeListener mOnEventChangeListener;
    public void setOnEventChangeListener(OnEventChangeListener onEventChangeListener) {
        mOnEventChangeListener = onEventChangeListener;
    }

    public MusicTrimView(Context context) {
        this(context,null);
    }

    public MusicTrimView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MusicTrimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_music_trim, this);
        mScrollView = view.findViewById(R.id.hor_scroll_view);
        mRectView = view.findViewById(R.id.view_rect);
        mWaveView = view.findViewById(R.id.wave_view);
        mLeftView = view.findViewById(R.id.left_view);
        mWaveView.setWaveColor(context.getResources().getColor(R.color.color_33707070));
        mWaveView.setProgressColor(Color.parseColor("#FFFC3E5A"));
        // Gives the scroll view a Handler bound to the thread that constructs this view.
        mScrollView.setHandler(new Handler());
        mScrollView.setOnScrollStateChangedListener(type -> {
            // Converts the scroll offset back to milliseconds with the shared scale; e.g. scrollX
            // 600 at 0.02 px/ms gives 30000 ms.
            long time = (long) (mScrollView.getScrollX() / mPxPreTime);
            // An IDLE state reports the settled start time through onTrimChanged; every other
            // state reports the in-progress value through onTrimChanging.
            if (type == ScrollListenerHorizontalScrollView.ScrollType.IDLE) {
                if(mOnEventChangeListener != null){
                    mOnEventChangeListener.onTrimChanged(time);
                }
            } else {
                if(mOnEventChangeListener != null){
                    mOnEventChangeListener.onTrimChanging(time);
                }
            }
        });
        mWaveView.setOnDataReadyListener(new AudioWaveView.OnDataReadyListener() {
            @Override
            public void onDataReady(String path) {
                if(mOnEventChangeListener != null){
                    mOnEventChangeListener.onWaveReady(path);
                }
            }
        });
    }

    //移动波形图到指定位置
    public void moveToPosition(long progress){
        // Multiplies milliseconds by the scale; until the task posted by setDuration has run the
        // scale is 0, so every position scrolls to 0.
        int offset = (int) (progress * mPxPreTime);
        mScrollView.scrollTo(offset,0);
    }

    public void setDuration(String path,long trimDuration,long allDuration){
        mTrimDuration = trimDuration;
        mAllDuration = allDuration;
        mMusicPath = path;
        // Posting to the window view defers the work until after layout, when its width is known.
        mRectView.post(new Runnable() {
            @Override
            public void run() {
                // E.g. a 300 px window and a 15000 ms trim give 0.02 px/ms.
                mPxPreTime = mRectView.getWidth()*1.0f/mTrimDuration;
                ViewGroup.LayoutParams lp = mWaveView.getLayoutParams();
                // At 0.02 px/ms a 60000 ms track becomes a 1200 px wave, so the window always
                // covers exactly the trim duration of it.
                lp.width = (int) (allDuration * mPxPreTime);
                mWaveView.setLayoutParams(lp);
                // Reads mMusicPath when the task runs and requests the waveform from 0 to
                // allDuration scaled by 1000.
                mWaveView.addWaveData(mMusicPath,0,allDuration * 1000);
            }
        });

    }

    /**
     * 更新波形播放进度
     */
    public void updateProgress(int progress){
        // Turns the position into a fraction of the whole track; 30000 of 60000 gives 0.5.
        mWaveView.setProgress(progress * 1.0f / mAllDuration);
    }

    public void setWaveColor(int color){
        mWaveView.setWaveColor(color);
    }

    public void setWaveBackgroundColor(int color){
        mWaveView.setWaveBackgroundColor(color);
    }

    public void setWaveViewBgColor(int color){
        mRectView.setBackground(DrawableUitls.getRadiusDrawable(SizeUtils.dp2px(3),color));
    }


    public View getLeftView() {
        return mLeftView;
    }

    /**
     * Times arrive in milliseconds from the scroll listener; the path arrives once the waveform
     * data is ready.
     */
    public interface OnEventChangeListener{
        void onTrimChanged(long time);
        void onTrimChanging(long time);
        void onWaveReady(String path);
    }
}
