package com.veltatix.deep.fragment;

import android.view.View;

import com.veltatix.core.R;
import com.veltatix.deep.IView.CaptionStyleView;
import com.veltatix.deep.presenter.CaptionStylePresenter;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.libbase.base.BaseMvpFragment;

/**
 * Page that aligns the caption in the picture: left, centre or right, and top, middle or bottom.
 * The move goes through the key frame at keyFrameAtTime when the caption has one, and the listener
 * is told to redraw the caption's frame.
 */
public class CaptionPositionFragment extends BaseMvpFragment<CaptionStylePresenter> implements CaptionStyleView {
    /**
     * The buttons in the order of the presenter's modes 0 to 5.
     */
    private static final int[] BUTTON_IDS = {R.id.tv_align_left, R.id.tv_align_center_horizontal,
            R.id.tv_align_right, R.id.tv_align_top, R.id.tv_align_center_vertical, R.id.tv_align_bottom};
    private long mKeyFrameAtTime = -1;
    private CaptionStyleFragment.CaptionStyleEventListener mEventListener;

    /**
     * The presenter starts with no clip. create() supplies it.
     */
    public CaptionPositionFragment() {
        mPresenter = new CaptionStylePresenter(null);
    }

    public static CaptionPositionFragment create(MeicamCaptionClip clip, long keyFrameAtTime,
                                                 CaptionStyleFragment.CaptionStyleEventListener listener) {
        CaptionPositionFragment fragment = new CaptionPositionFragment();
        fragment.mKeyFrameAtTime = keyFrameAtTime;
        fragment.mEventListener = listener;
        fragment.updateCaptionClip(clip);
        return fragment;
    }

    @Override
    protected CaptionStylePresenter createPresenter() {
        return mPresenter;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_caption_style_position;
    }

    @Override
    protected void initView(View root) {
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            final int mode = i;
            root.findViewById(BUTTON_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.setCaptionLocal(mode, mKeyFrameAtTime);
                    if (mEventListener != null) {
                        mEventListener.onCaptionLocalChanged();
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onLazyLoad() {

    }

    public void updateCaptionClip(MeicamCaptionClip clip) {
        mPresenter.updateCaptionClip(clip);
    }
}
