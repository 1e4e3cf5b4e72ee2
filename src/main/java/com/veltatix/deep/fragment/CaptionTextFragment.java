/*
 * Text page of the caption style panel: a color picker and an opacity bar, both applied to the
 * caption clip through this page's own presenter. The presenter is built without a clip, and
 * create() hands it the clip through updateCaptionClip. That method touches views only after
 * isInitView is set, so initData reads color and opacity from the presenter when the view first
 * appears. Opacity is stored as a 0 to 1 float and shown as 0 to 100 progress.
 */
package com.veltatix.deep.fragment;

import android.view.View;
import android.widget.SeekBar;

import com.veltatix.core.R;
import com.veltatix.deep.IView.CaptionStyleView;
import com.veltatix.deep.bean.ColorInfo;
import com.veltatix.deep.presenter.CaptionStylePresenter;
import com.veltatix.deep.view.MYMultiColorView;
import com.veltatix.deep.view.MYSeekBarTextView;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.libbase.base.BaseMvpFragment;

public class CaptionTextFragment extends BaseMvpFragment<CaptionStylePresenter> implements CaptionStyleView {
    private MYMultiColorView mMultiColorView;
    private MYSeekBarTextView mSbOpacity;

    public CaptionTextFragment() {
        // The presenter exists from construction, so create() can pass it the clip before any view
        // is built.
        mPresenter=new CaptionStylePresenter(null);
    }

    public static CaptionTextFragment create(MeicamCaptionClip clip){
        CaptionTextFragment fragment = new CaptionTextFragment();
        fragment.updateCaptionClip(clip);
        return fragment;
    }

    @Override
    protected CaptionStylePresenter createPresenter() {
        return mPresenter;
    }

    @Override
    protected int bindLayout() {

        return R.layout.fragment_caption_style_text;
    }

    @Override
    protected void initView(View root) {
        mMultiColorView = root.findViewById(R.id.multi_color_view);
        mSbOpacity = root.findViewById(R.id.sb_opacity);
        initListener();
    }

    private void initListener() {
        mMultiColorView.setColorClickListener(new MYMultiColorView.OnColorClickListener() {
            @Override
            public void onClick(ColorInfo colorInfo) {
                mPresenter.setCaptionColor(colorInfo.getCommonInfo());
                // Picking a color also sends the bar's current opacity along with it, e.g.
                // progress 60 becomes 0.6f.
                mPresenter.setCaptionOpacity(mSbOpacity.getProgress()/100f);
            }


        });
        mSbOpacity.setOnSeekBarChangeListener(new MYSeekBarTextView.OnSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes flagged as coming from the user are written, e.g. dragging to 45
                // sends 0.45f.
                if (fromUser){
                    mPresenter.setCaptionOpacity(progress/100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(int progress,String srcData) {

            }
        });
    }

    @Override
    protected void initData() {

        mMultiColorView.selected(mPresenter.getCaptionTextColor(true));
        // The cast truncates, so an opacity of 0.555 shows as progress 55.
        mSbOpacity.setProgress((int) (mPresenter.getCaptionOpacity()*100));

    }

    @Override
    protected void onLazyLoad() {

    }

    public void updateCaptionClip(MeicamCaptionClip clip) {
        mPresenter.updateCaptionClip(clip);
        // Before the view exists only the presenter is updated; initData later shows the new
        // clip's values.
        if (isInitView) {
            mSbOpacity.setProgress((int) (mPresenter.getCaptionOpacity()*100));
            mMultiColorView.selected(mPresenter.getCaptionTextColor(true));
        }
    }

}
