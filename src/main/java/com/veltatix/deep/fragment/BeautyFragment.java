/*
 * Edits three skin beauty effects of one video clip (strength, whitening and reddening) through a
 * single 0 to 100 seek bar. initData hands the clip from the arguments to the presenter, sets the
 * reset button state and selects the strength tab. Each select method records the active type in
 * mType, highlights its tab and loads that effect's stored strength into the bar. Every later
 * progress change is divided by 100 and applied to the effect named by mType. Reset, apply-to-all
 * and confirm are routed through onClick to the presenter or to the BeautyEventListener.
 */
package com.veltatix.deep.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltatix.core.R;
import com.veltatix.deep.IView.BeautyView;
import com.veltatix.deep.presenter.BeautyPresenter;
import com.veltatix.deep.view.MYSeekBarTextView;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.libbase.base.BaseMvpFragment;

public class BeautyFragment extends BaseMvpFragment<BeautyPresenter> implements BeautyView, View.OnClickListener {
    private ImageView mIvApplyAll;
    private TextView mTvApplyAll;
    private MYSeekBarTextView mSeekBar;
    private LinearLayout mLlBuffing;
    private ImageView mIvBuffing;
    private TextView mTvBuffing;
    private LinearLayout mLlWhitening;
    private ImageView mIvWhitening;
    private TextView mTvWhitening;
    private LinearLayout mLlRuddy;
    private ImageView mIvRuddy;
    private TextView mTvRuddy;
    private TextView mTvReset;
    private ImageView mIvConfirm;
    /**
     * Active tab, one of the TYPE_ constants. It is 0 until the first select call, and while it is
     * 0, progress changes apply no effect.
     */
    private int mType;
    private static final int TYPE_BUFFING = 1;
    private static final int TYPE_WHITENING = 2;
    private static final int TYPE_RUDDY = 3;

    private BeautyEventListener mEventListener;

    public BeautyFragment() {
    }

    /**
     * Only this constructor sets the listener. With the no-argument constructor, tapping confirm
     * does nothing.
     */
    public BeautyFragment(BeautyEventListener listener) {
        mEventListener = listener;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_skin_beauty;
    }

    @Override
    protected void initView(View rootView) {
        mIvApplyAll = rootView.findViewById(R.id.iv_apply_all);
        mTvApplyAll = rootView.findViewById(R.id.tv_apply_all);
        mSeekBar = rootView.findViewById(R.id.seek_bar);
        mLlBuffing = rootView.findViewById(R.id.ll_buffing);
        mIvBuffing = rootView.findViewById(R.id.iv_buffing);
        mTvBuffing = rootView.findViewById(R.id.tv_buffing);
        mLlWhitening = rootView.findViewById(R.id.ll_whitening);
        mIvWhitening = rootView.findViewById(R.id.iv_whitening);
        mTvWhitening = rootView.findViewById(R.id.tv_whitening);
        mLlRuddy = rootView.findViewById(R.id.ll_ruddy);
        mIvRuddy = rootView.findViewById(R.id.iv_ruddy);
        mTvRuddy = rootView.findViewById(R.id.tv_ruddy);
        mTvReset = rootView.findViewById(R.id.tv_reset);
        mIvConfirm = rootView.findViewById(R.id.iv_confirm);
        initListener();
    }

    private void initListener() {
        mIvApplyAll.setOnClickListener(this);
        mTvApplyAll.setOnClickListener(this);
        mIvConfirm.setOnClickListener(this);
        mLlBuffing.setOnClickListener(this);
        mLlWhitening.setOnClickListener(this);
        mLlRuddy.setOnClickListener(this);
        mTvReset.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(new MYSeekBarTextView.OnSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is not filtered by fromUser, so setProgress calls from the select
                // methods and from reset also reach the presenter. Progress 75 gives strength
                // 0.75.
                float strength = (float) seekBar.getProgress() / 100;
                if (mType == TYPE_BUFFING) {
                    mPresenter.applyBeautyVideoFx("Beauty Strength", strength);
                } else if (mType == TYPE_WHITENING) {
                    mPresenter.applyBeautyVideoFx("Beauty Whitening", (float) seekBar.getProgress() / 100);
                } else if (mType == TYPE_RUDDY) {
                    mPresenter.applyBeautyVideoFx("Beauty Reddening", (float) seekBar.getProgress() / 100);
                }
                // Any nonzero strength clears the reset highlight. Dropping back to 0 does not set
                // it again; only resetVideoFx does.
                if (Math.abs(strength) > 0.0001) {
                    mTvReset.setSelected(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(int progressValue, String progress) {

            }
        });

    }


    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads the clip under the key defined in BeautyShapeFragment, so both fragments use
            // the same argument key. The reset state is read only after the presenter has been
            // given the clip.
            MeicamVideoClip videoClip = (MeicamVideoClip) bundle.getSerializable(BeautyShapeFragment.VIDEO_CLIP);
            if (videoClip != null) {
                mPresenter.initVideoFx(videoClip);
                mTvReset.setSelected(mPresenter.checkBeautySkinStatus());
            }
        }
        // Runs whether or not a clip was found, so the strength tab is always the starting
        // selection.
        selectBuffing();
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_apply_all || viewId == R.id.tv_apply_all) {
            // Passes false here, while BeautyShapeFragment passes true for the same action.
            mPresenter.applyAllClip(false);
        } else if (viewId == R.id.ll_buffing) {
            selectBuffing();
        } else if (viewId == R.id.ll_whitening) {
            selectWhitening();
        } else if (viewId == R.id.ll_ruddy) {
            selectRuddy();
        } else if (viewId == R.id.tv_reset) {
            resetVideoFx();
        } else if (viewId == R.id.iv_confirm) {
            if (mEventListener != null) {
                mEventListener.onConfirm();
            }
        }
    }

    private void resetVideoFx() {
        // Setting the bar to 0 first fires the progress listener, which applies strength 0 to the
        // current effect. Only then is reset marked selected and the presenter asked to reset the
        // beauty effects.
        mSeekBar.setProgress(0);
        mTvReset.setSelected(true);
        mPresenter.resetBeautyFx();
    }

    private void selectRuddy() {
        mType = TYPE_RUDDY;
        mIvBuffing.setSelected(false);
        mTvBuffing.setTextColor(getResources().getColor(R.color.white_8));
        mIvWhitening.setSelected(false);
        mTvWhitening.setTextColor(getResources().getColor(R.color.white_8));
        mIvRuddy.setSelected(true);
        mTvRuddy.setTextColor(getResources().getColor(R.color.adjust_selected_bg));
        double value = mPresenter.getVideoFxStrength("Beauty Reddening");
        // A returned value of -1000 is treated as 0 before scaling, so the bar shows 0. A stored
        // 0.35 becomes progress 35, and the int cast truncates any fraction.
        if (value == -1000) {
            value = 0;
        }
        mSeekBar.setProgress((int) (100 * value));
    }

    private void selectWhitening() {
        mType = TYPE_WHITENING;
        mIvBuffing.setSelected(false);
        mTvBuffing.setTextColor(getResources().getColor(R.color.white_8));
        mIvWhitening.setSelected(true);
        mTvWhitening.setTextColor(getResources().getColor(R.color.adjust_selected_bg));
        mIvRuddy.setSelected(false);
        mTvRuddy.setTextColor(getResources().getColor(R.color.white_8));
        double value = mPresenter.getVideoFxStrength("Beauty Whitening");
        // Same -1000 handling and scaling as selectRuddy, applied to the whitening effect.
        if (value == -1000) {
            value = 0;
        }
        mSeekBar.setProgress((int) (100 * value));
    }

    private void selectBuffing() {
        mType = TYPE_BUFFING;
        mIvBuffing.setSelected(true);
        mTvBuffing.setTextColor(getResources().getColor(R.color.adjust_selected_bg));
        mIvWhitening.setSelected(false);
        mTvWhitening.setTextColor(getResources().getColor(R.color.white_8));
        mIvRuddy.setSelected(false);
        mTvRuddy.setTextColor(getResources().getColor(R.color.white_8));
        double value = mPresenter.getVideoFxStrength("Beauty Strength");
        // Same -1000 handling and scaling, applied to the strength effect.
        if (value == -1000) {
            value = 0;
        }
        mSeekBar.setProgress((int) (100 * value));
    }

    @Override
    protected void onLazyLoad() {

    }

    /**
     * Implemented by the host to learn that confirm was tapped.
     */
    public interface BeautyEventListener {
        void onConfirm();
    }
}
