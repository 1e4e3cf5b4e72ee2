/*
 * Shows a volume seek bar limited to 0..400 and reports the final value to a listener when the
 * user lets go. create places the starting progress in the arguments bundle, and initView reads it
 * back. The listener is set directly on the instance rather than through the bundle, so a
 * recreated fragment has no listener until setEventListener is called.
 */
package com.veltatix.deep.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.veltatix.core.R;
import com.veltatix.deep.view.MYSeekBarTextView;
import com.veltatix.libbase.base.BaseFragment;

public class VolumeFragment extends BaseFragment {
    public static final String BUNDLE_PROGRESS = "bundle_progress";
    private MYSeekBarTextView mSeekBar;
    /**
     * The bar's range is 0..400, so a starting progress above 400 is beyond the bar's maximum.
     */
    private final int maxVolumeProgress = 400;
    private EventListener mEventListener;

    public static VolumeFragment create(int volumeProgress, EventListener listener) {
        VolumeFragment volumeFragment = new VolumeFragment();
        volumeFragment.setEventListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_PROGRESS, volumeProgress);
        volumeFragment.setArguments(bundle);
        return volumeFragment;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_volume;
    }

    @Override
    protected void initView(View rootView) {
        mSeekBar = rootView.findViewById(R.id.seek_bar);
        Bundle arguments = getArguments();
        // The maximum is set before the progress so that a stored value above the default maximum
        // is not cut down first.
        mSeekBar.setMax(maxVolumeProgress);
        if (arguments != null) {
            mSeekBar.setProgress(arguments.getInt(BUNDLE_PROGRESS));
        }
        initListener();
    }

    private void initListener() {
        mSeekBar.setOnSeekBarChangeListener(new MYSeekBarTextView.OnSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(int progress, String seekBarPoint) {
                if(mEventListener != null) {
                    mEventListener.onVolumeChange(progress);
                }

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onLazyLoad() {

    }

    public void setEventListener(EventListener listener) {
        this.mEventListener = listener;
    }

    public interface EventListener {
        void onVolumeChange(int progress);

        void onAudioFadeChange(long fadeIn, long fadeOut);
    }
}
