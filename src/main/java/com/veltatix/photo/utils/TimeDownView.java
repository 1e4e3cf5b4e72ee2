package com.veltatix.photo.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 拍摄倒计时: counts down whole seconds, showing each number for one second with a shrink-and-fade
 * animation. Hiding the view cuts a running countdown short without telling the watcher.
 */
public class TimeDownView extends AppCompatTextView {
    private static final long ONE_SECOND = 1000;

    private int mCurrent;
    private DownTimeWatcher mDownTimeWatcher;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mCurrent > 1) {
                show(mCurrent - 1);
            } else {
                clearAnimation();
                if (mDownTimeWatcher != null) {
                    mDownTimeWatcher.onLastTimeFinish(mCurrent);
                }
            }
        }
    };

    public TimeDownView(Context context) {
        this(context, null);
    }

    public TimeDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setOnTimeDownListener(DownTimeWatcher watcher) {
        mDownTimeWatcher = watcher;
    }

    /**
     * Counts down from second to 1, then reports onLastTimeFinish one second after the 1.
     */
    public void downSecond(int second) {
        removeCallbacks(mTick);
        show(Math.max(1, second));
    }

    /**
     * Stops the animation of the number shown.
     */
    public void closeDefaultAnimate() {
        clearAnimation();
    }

    /**
     * Stops the countdown and forgets the watcher.
     */
    public void destroy() {
        removeCallbacks(mTick);
        clearAnimation();
        mDownTimeWatcher = null;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            removeCallbacks(mTick);
            clearAnimation();
        }
    }

    private void show(int number) {
        mCurrent = number;
        setText(String.valueOf(number));
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(new ScaleAnimation(1.5f, 1f, 1.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        animation.addAnimation(new AlphaAnimation(1f, 0.3f));
        animation.setDuration(ONE_SECOND);
        startAnimation(animation);
        if (mDownTimeWatcher != null) {
            mDownTimeWatcher.onTime(number);
            if (number == 1) {
                mDownTimeWatcher.onLastTime(number);
            }
        }
        postDelayed(mTick, ONE_SECOND);
    }

    public interface DownTimeWatcher {
        /**
         * A number is shown.
         */
        void onTime(int num);

        /**
         * The last number (1) is shown.
         */
        void onLastTime(int num);

        /**
         * The second of the last number is over.
         */
        void onLastTimeFinish(int last);
    }
}
