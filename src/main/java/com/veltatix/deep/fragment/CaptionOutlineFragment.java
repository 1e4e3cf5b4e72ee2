/*
 * Edits a caption's outline through CaptionStylePresenter. Picking a swatch sets the colour and
 * also writes the current width and opacity slider values. After that, the sliders change width
 * and opacity on user drags, and the clear button removes the outline and deselects every swatch.
 * showClip fills the page from the presenter's clip, scaling stored values to the slider ranges.
 * It runs from initData, or from updateCaptionClip once isInitView is true.
 */
package com.veltatix.deep.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.veltatix.core.R;
import com.veltatix.deep.IView.CaptionStyleView;
import com.veltatix.deep.bean.ColorInfo;
import com.veltatix.deep.presenter.CaptionStylePresenter;
import com.veltatix.deep.view.MYMultiColorView;
import com.veltatix.deep.view.MYSeekBarTextView;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.libbase.base.BaseMvpFragment;

/**
 * Page for the caption outline: its colour, width and opacity, and a clear button that takes it
 * away. The width and opacity rows are hidden while the caption has no outline.
 */
public class CaptionOutlineFragment extends BaseMvpFragment<CaptionStylePresenter> implements CaptionStyleView {
    private MYMultiColorView mMultiColorView;
    private MYSeekBarTextView mSbWidth;
    private MYSeekBarTextView mSbOpacity;
    private View mLinearWidth;
    private View mLinearOpacity;

    /**
     * The presenter starts with no clip. create() supplies it.
     */
    public CaptionOutlineFragment() {
        mPresenter = new CaptionStylePresenter(null);
    }

    public static CaptionOutlineFragment create(MeicamCaptionClip clip) {
        CaptionOutlineFragment fragment = new CaptionOutlineFragment();
        fragment.updateCaptionClip(clip);
        return fragment;
    }

    @Override
    protected CaptionStylePresenter createPresenter() {
        return mPresenter;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_caption_style_outline;
    }

    @Override
    protected void initView(View root) {
        mMultiColorView = root.findViewById(R.id.multi_color_view);
        mSbWidth = root.findViewById(R.id.outline_sb_width);
        mSbOpacity = root.findViewById(R.id.outline_sb_opacity);
        mLinearWidth = root.findViewById(R.id.linear_outline_sb_width);
        mLinearOpacity = root.findViewById(R.id.linear_outline_sb_opacity);
        ImageView ivClear = root.findViewById(R.id.iv_clear);
        mMultiColorView.setColorClickListener(new MYMultiColorView.OnColorClickListener() {
            @Override
            public void onClick(ColorInfo colorInfo) {
                mPresenter.setCaptionOutLineColor(colorInfo.getCommonInfo());
                // Width and opacity are written right after the colour, so an outline added by
                // this tap takes the values the sliders hold, even while their rows were
                // invisible.
                mPresenter.setCaptionOutLineWidth(mSbWidth.getProgress());
                mPresenter.setCaptionOutLineOpacity(mSbOpacity.getProgress());
                showRows(true);
            }
        });
        mSbWidth.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are written, so setProgress in showClip does not write the shown
                // value back into the clip.
                if (fromUser) {
                    mPresenter.setCaptionOutLineWidth(progress);
                }
            }
        });
        mSbOpacity.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mPresenter.setCaptionOutLineOpacity(progress);
                }
            }
        });
        // Clearing hides the width and opacity rows but leaves their sliders' progress as it was.
        // A later swatch tap then reuses those values.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 deselects every swatch.
                mMultiColorView.selected(-1);
                mPresenter.clearCaptionOutLine();
                showRows(false);
            }
        });
    }

    @Override
    protected void initData() {
        showClip();
    }

    @Override
    protected void onLazyLoad() {

    }

    public void updateCaptionClip(MeicamCaptionClip clip) {
        // The presenter takes the clip even before the view exists. The swatches and sliders are
        // only refreshed when isInitView is true; otherwise initData does it.
        mPresenter.updateCaptionClip(clip);
        if (isInitView) {
            showClip();
        }
    }

    private void showClip() {
        boolean hasOutline = mPresenter.hasCaptionOutlineColor();
        showRows(hasOutline);
        // The width is stored as a tenth of the slider value, the opacity as a part of 1.
        mSbWidth.setProgress((int) (mPresenter.getCaptionOutLineWidth() * 10));
        // A stored opacity of 0.8 shows as 80 and a width of 1.5 as 15. The int cast drops any
        // fraction instead of rounding.
        mSbOpacity.setProgress((int) (mPresenter.getCaptionOutLineOpacity() * 100));
        if (hasOutline) {
            // The swatch is matched by the stored colour. Without an outline, no swatch is
            // selected, matching the hidden rows.
            mMultiColorView.selected(mPresenter.getCaptionOutlineColor());
        } else {
            mMultiColorView.selected(-1);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the page's height steady.
     */
    private void showRows(boolean show) {
        mLinearWidth.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mLinearOpacity.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A seek bar listener that only needs the progress.
     */
    abstract static class SeekBarListener implements MYSeekBarTextView.OnSeekBarListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(int progress, String name) {
        }
    }
}
