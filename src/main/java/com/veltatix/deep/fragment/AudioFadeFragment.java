/*
 * Shows a two-handled seek bar for audio fade-in and fade-out and reports the chosen values to a
 * VolumeFragment.EventListener. create stores the maximum duration and the initial fade values in
 * the arguments bundle, and initView reads them back, divides them by 1000 for the bar and
 * attaches the range listener. When a handle is released, its value is multiplied by 1,000,000 and
 * stored, and both current fade values are sent together.
 */
package com.veltatix.deep.fragment;

import android.os.Bundle;
import android.view.View;

import com.veltatix.core.R;
import com.veltatix.libbase.base.BaseFragment;
import com.veltatix.libbase.view.HorizontalSeekBar;

public class AudioFadeFragment extends BaseFragment {
    private static final String BUNDLE_MAX_DURATION = "maxDuration";
    private static final String BUNDLE_FADE_IN = "fadeIn";
    private static final String BUNDLE_FADE_Out = "fadeOut";
    private HorizontalSeekBar mSeekBar;
    private VolumeFragment.EventListener mEventListener;
    /**
     * Last fade-in and fade-out values in the caller's units. Both go out on every change, so the
     * untouched side keeps its previous value.
     */
    private long mFadeInProgress;
    private long mFadeOutProgress;

    public static AudioFadeFragment create(long maxDuration, long fadeIn, long fadeOut, VolumeFragment.EventListener eventListener) {
        AudioFadeFragment fragment = new AudioFadeFragment();
        fragment.setEventListener(eventListener);
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_FADE_IN, fadeIn);
        bundle.putLong(BUNDLE_FADE_Out, fadeOut);
        bundle.putLong(BUNDLE_MAX_DURATION, maxDuration);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_audio_fade;
    }

    @Override
    protected void initView(View rootView) {
        mSeekBar = rootView.findViewById(R.id.seek_bar);
        mSeekBar.setTransformText(1000, 1);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // For example, a maxDuration of 30,000,000 gives a bar maximum of 30,000. The float
            // division followed by the int cast truncates any remainder.
            setSeekBarMax((int) (bundle.getLong(BUNDLE_MAX_DURATION) / 1000f));
            setProgress(bundle.getLong(BUNDLE_FADE_IN), bundle.getLong(BUNDLE_FADE_Out));
        }
        initListener();
    }

    private void initListener() {
        mSeekBar.setOnRangeListener(new HorizontalSeekBar.onRangeListener() {
            @Override
            public void onLeftScrollEnd(float value) {
                mFadeInProgress = (long) (1000000f * value);
                if (mEventListener != null) {
                    mEventListener.onAudioFadeChange(mFadeInProgress, mFadeOutProgress);
                }
            }

            @Override
            public void onRightScrollEnd(float value) {
                mFadeOutProgress = (long) (1000000f * value);
                if (mEventListener != null) {
                    mEventListener.onAudioFadeChange(mFadeInProgress, mFadeOutProgress);
                }
            }

            @Override
            public void onRange(float min, float max) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    public void setEventListener(VolumeFragment.EventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    protected void onLazyLoad() {

    }

    /**
     * Both setters dereference mSeekBar, so they only work after initView has run.
     */
    public void setSeekBarMax(int maxProgress) {
        mSeekBar.setMaxProgress(maxProgress);
    }

    public void setProgress(long inProgress, long outProgress) {
        mFadeInProgress = inProgress;
        mFadeOutProgress = outProgress;
        // Progress of 2,500,000 becomes handle position 2500. Only the left setter takes the extra
        // false argument.
        mSeekBar.setLeftProgress((int) (inProgress / 1000f), false);
        mSeekBar.setRightProgress((int) (outProgress / 1000f));
    }
}
