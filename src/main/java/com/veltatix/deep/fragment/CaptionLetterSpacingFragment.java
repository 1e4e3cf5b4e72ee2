/*
 * Shows two sliders for a caption's letter spacing and line spacing. Each user move is written
 * through CaptionStylePresenter, then the CaptionStyleEventListener is told the caption changed.
 * The clip can arrive before the view exists: create and updateCaptionClip hand it to the
 * presenter at once. The sliders are filled from it in initData, or right away when isInitView is
 * already true.
 */
package com.veltatix.deep.fragment;

import android.view.View;
import android.widget.SeekBar;

import com.veltatix.core.R;
import com.veltatix.deep.IView.CaptionStyleView;
import com.veltatix.deep.presenter.CaptionStylePresenter;
import com.veltatix.deep.view.MYSeekBarTextView;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.libbase.base.BaseMvpFragment;

/**
 * Page for the caption's letter spacing and line spacing. Both change the caption's size, so the
 * listener is told to redraw the caption's frame.
 */
public class CaptionLetterSpacingFragment extends BaseMvpFragment<CaptionStylePresenter> implements CaptionStyleView {
    private MYSeekBarTextView mSbLetterSpacing;
    private MYSeekBarTextView mSbLineSpacing;
    private CaptionStyleFragment.CaptionStyleEventListener mEventListener;

    /**
     * The presenter starts with no clip. create() supplies it.
     */
    public CaptionLetterSpacingFragment() {
        mPresenter = new CaptionStylePresenter(null);
    }

    /**
     * The listener is set before updateCaptionClip runs. It may be null, in which case
     * notifyChanged does nothing.
     */
    public static CaptionLetterSpacingFragment create(MeicamCaptionClip clip, CaptionStyleFragment.CaptionStyleEventListener listener) {
        CaptionLetterSpacingFragment fragment = new CaptionLetterSpacingFragment();
        fragment.mEventListener = listener;
        fragment.updateCaptionClip(clip);
        return fragment;
    }

    @Override
    protected CaptionStylePresenter createPresenter() {
        // Hands back the presenter built in the constructor rather than a new one. This keeps the
        // clip that create passed to it.
        return mPresenter;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_caption_style_spacing;
    }

    @Override
    protected void initView(View root) {
        mSbLetterSpacing = root.findViewById(R.id.sb_letter_spacing);
        mSbLineSpacing = root.findViewById(R.id.sb_line_spacing);
        mSbLetterSpacing.setOnSeekBarChangeListener(new CaptionOutlineFragment.SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are written to the caption, so progress set from code, as in
                // showClip, is not written back.
                if (fromUser) {
                    mPresenter.setCaptionWordSpace(progress);
                    notifyChanged();
                }
            }
        });
        mSbLineSpacing.setOnSeekBarChangeListener(new CaptionOutlineFragment.SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mPresenter.setCaptionLineSpace(progress);
                    notifyChanged();
                }
            }
        });
    }

    private void notifyChanged() {
        if (mEventListener != null) {
            mEventListener.onCaptionLocalChanged();
        }
    }

    @Override
    protected void initData() {
        showClip();
    }

    @Override
    protected void onLazyLoad() {

    }

    /**
     * Can be called at any time. The presenter always takes the clip, but the sliders are only
     * refreshed once the view is initialized; before that, initData does it.
     */
    public void updateCaptionClip(MeicamCaptionClip clip) {
        mPresenter.updateCaptionClip(clip);
        if (isInitView) {
            showClip();
        }
    }

    /**
     * The stored letter spacing of spacing type 0 carries an offset of 100, which the slider does
     * not show.
     */
    private void showClip() {
        MeicamCaptionClip clip = mPresenter.getCaptionClip();
        float letterSpacing = mPresenter.getCaptionWordSpace();
        // The clip can be null when none was supplied, and then the stored value is shown as is.
        // With type 0, a stored 130 shows as 30.
        if (clip != null && clip.getLetterSpacingType() == 0) {
            letterSpacing -= 100f;
        }
        // Math.round turns a stored 2.6 into 3 rather than truncating it to 2.
        mSbLetterSpacing.setProgress(Math.round(letterSpacing));
        mSbLineSpacing.setProgress(Math.round(mPresenter.getCaptionLineSpace()));
    }
}
