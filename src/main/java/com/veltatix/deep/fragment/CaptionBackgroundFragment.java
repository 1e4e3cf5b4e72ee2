/*
 * Edits a caption's background colour, opacity and corner radius through CaptionStylePresenter.
 * The presenter is built in the constructor and returned from createPresenter, so create can pass
 * the clip in before any view exists. The opacity and corner rows are visible only while the
 * caption has a background colour. Picking a colour shows them, and the clear button hides them
 * and clears the colour selection. Sliders forward only user-made changes, so filling them from
 * presenter values never writes back.
 */
package com.veltatix.deep.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.veltatix.core.R;
import com.veltatix.deep.IView.CaptionStyleView;
import com.veltatix.deep.bean.ColorInfo;
import com.veltatix.deep.presenter.CaptionStylePresenter;
import com.veltatix.deep.view.MYMultiColorView;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.view.SeekBarTextView;

public class CaptionBackgroundFragment extends BaseMvpFragment<CaptionStylePresenter> implements CaptionStyleView {
    private MYMultiColorView mMultiColorView;
    private LinearLayout linearOpacity;
    private LinearLayout linearCorner;
    private SeekBarTextView mSbOpacity;
    private SeekBarTextView mSbCorner;
    private ImageView mIvClear;

    /**
     * Building the presenter here lets updateCaptionClip run before the views exist.
     */
    public CaptionBackgroundFragment() {
        mPresenter = new CaptionStylePresenter(null);
    }

    public static CaptionBackgroundFragment create(MeicamCaptionClip captionClip) {
        CaptionBackgroundFragment fragment = new CaptionBackgroundFragment();
        fragment.updateCaptionClip(captionClip);
        return fragment;
    }

    @Override
    protected CaptionStylePresenter createPresenter() {
        return mPresenter;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_caption_style_background;
    }

    @Override
    protected void initView(View view) {
        mMultiColorView = view.findViewById(R.id.multi_color_view);
        linearOpacity = view.findViewById(R.id.linear_background_sb_opacity);
        linearCorner = view.findViewById(R.id.linear_background_sb_corner);
        mSbOpacity = view.findViewById(R.id.background_sb_opacity);
        mSbCorner = view.findViewById(R.id.background_sb_corner);
        mSbOpacity.setSuffix("");
        mSbCorner.setSuffix("");
        mIvClear = view.findViewById(R.id.iv_clear);
        initListener();
    }

    private void initListener() {
        mMultiColorView.setColorClickListener(new MYMultiColorView.OnColorClickListener() {
            @Override
            public void onClick(ColorInfo colorInfo) {
                linearCorner.setVisibility(View.VISIBLE);
                linearOpacity.setVisibility(View.VISIBLE);
                // With a background already present, the new colour is applied and the current
                // slider opacity is re-sent. A first colour only moves the slider to 100, and
                // setProgress is not a user change, so that value is not forwarded here.
                if (mPresenter.hasCaptionBackgroundColor()) {
                    mPresenter.setCaptionBackgroundColor(colorInfo.getCommonInfo());
                    mPresenter.setCaptionBackgroundOpacity((int) mSbOpacity.getProgress());
                } else {
                    mSbOpacity.setProgress(100);
                    mPresenter.setCaptionBackgroundColor(colorInfo.getCommonInfo());
                }
            }
        });

        mSbOpacity.setListener(new SeekBarTextView.OnSeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(int progress) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores programmatic setProgress calls made in initData and updateCaptionClip.
                if (fromUser) {
                    mPresenter.setCaptionBackgroundOpacity(progress);
                }
            }
        });

        mSbCorner.setListener(new SeekBarTextView.OnSeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(int progress) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mPresenter.setCaptionBackgroundCorner(progress);
                }
            }
        });

        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection index -1 leaves no colour highlighted while the rows are hidden and
                // the background is cleared.
                mMultiColorView.selected(-1);
                linearCorner.setVisibility(View.INVISIBLE);
                linearOpacity.setVisibility(View.INVISIBLE);
                mPresenter.clearCaptionBackground();
            }
        });
    }

    @Override
    protected void initData() {
        if (!mPresenter.hasCaptionBackgroundColor()) {
            linearCorner.setVisibility(View.INVISIBLE);
            linearOpacity.setVisibility(View.INVISIBLE);
        }
        // The presenter's opacity is scaled by 100 and truncated for the slider, so 0.75 shows as
        // 75; the corner value is only truncated.
        mSbOpacity.setProgress((int) (mPresenter.getCaptionBackgroundOpacity() * 100));
        mSbCorner.setProgress((int) mPresenter.getCaptionBackgroundCorner());
        mMultiColorView.selected(mPresenter.getCaptionBackgroundColor());
    }

    /**
     * 更新字幕数据
     *
     * @param captionClip 字幕
     */
    public void updateCaptionClip(MeicamCaptionClip captionClip) {
        // Before initView only the presenter is updated, and initData applies the same visibility
        // and slider values later.
        mPresenter.updateCaptionClip(captionClip);
        if (isInitView) {
            if (!mPresenter.hasCaptionBackgroundColor()) {
                linearCorner.setVisibility(View.INVISIBLE);
                linearOpacity.setVisibility(View.INVISIBLE);
            } else {
                linearCorner.setVisibility(View.VISIBLE);
                linearOpacity.setVisibility(View.VISIBLE);
            }
            mSbOpacity.setProgress((int) (mPresenter.getCaptionBackgroundOpacity() * 100));
            mSbCorner.setProgress((int) mPresenter.getCaptionBackgroundCorner());
            mMultiColorView.selected(mPresenter.getCaptionBackgroundColor());
        }
    }

    @Override
    protected void onLazyLoad() {

    }
}
