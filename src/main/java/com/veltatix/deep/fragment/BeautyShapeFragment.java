/*
 * Edits face shape effects of one video clip. A master switch enables shaping, a horizontal list
 * picks the effect, and a seek bar sets its strength from -1 to 1. initData passes the clip to the
 * presenter, loads the menu items, and sets the switch and reset states from the presenter.
 * Turning the switch on opens the shape effect and selects the first item. Turning it off clears
 * the selection, zeroes and hides the bar, and closes the effect. selectItem and the user-only
 * seek bar listener both call applyShapeVideoFx with the item's id, package id, effect id and
 * strength.
 */
package com.veltatix.deep.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltatix.core.R;
import com.veltatix.deep.IView.BeautyView;
import com.veltatix.deep.adapter.BeautyShapeAdapter;
import com.veltatix.deep.presenter.BeautyPresenter;
import com.veltatix.deep.utils.MenuDataManager;
import com.veltatix.deep.view.MYSeekBarTextView;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.manager.LinearLayoutManagerWrapper;
import com.veltatix.libbase.view.decoration.ItemDecoration;
import com.veltatix.libbase.view.impl.BottomEventListener;

public class BeautyShapeFragment extends BaseMvpFragment<BeautyPresenter> implements BeautyView, View.OnClickListener {
    /**
     * Argument key for the serialized clip. BeautyFragment reads the same key.
     */
    public static final String VIDEO_CLIP = "videoClip";
    private ImageView mIvApplyAll;
    private TextView mTvApplyAll;
    private RecyclerView mRvShapeList;
    private MYSeekBarTextView mSeekBar;
    private TextView mTvEndText;
    private ImageView mIvConfirm;
    private CheckBox mCbBeautySwitch;
    private BeautyShapeAdapter mAdapter;
    /**
     * Item whose strength the bar edits. It is null while the switch is off, which makes the seek
     * bar listener do nothing.
     */
    private IBaseInfo mBeautyItem;
    private TextView mTvReset;
    private LinearLayout mLlSeekBarContainer;
    private BottomEventListener mEventListener;

    public BeautyShapeFragment() {
    }

    public BeautyShapeFragment(BottomEventListener listener) {
        mEventListener = listener;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_beauty_shape;
    }

    @Override
    protected void initView(View rootView) {
        mIvApplyAll = rootView.findViewById(R.id.iv_apply_all);
        mTvApplyAll = rootView.findViewById(R.id.tv_apply_all);
        mRvShapeList = rootView.findViewById(R.id.recyclerView);
        mSeekBar = rootView.findViewById(R.id.seek_bar);
        mTvEndText = rootView.findViewById(R.id.tv_end_text);
        mIvConfirm = rootView.findViewById(R.id.iv_confirm);
        mCbBeautySwitch = rootView.findViewById(R.id.cb_beauty_switch);
        mLlSeekBarContainer = rootView.findViewById(R.id.ll_seek_bar_parent);
        mTvReset = rootView.findViewById(R.id.tv_reset);
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(getContext(), RecyclerView.HORIZONTAL, false);
        mRvShapeList.setLayoutManager(layoutManager);
        mAdapter = new BeautyShapeAdapter();
        mRvShapeList.setAdapter(mAdapter);
        // Dimmed to match the unchecked switch. onCheckedChanged restores full opacity when
        // shaping is turned on.
        mRvShapeList.setAlpha(0.5f);
        mRvShapeList.addItemDecoration(new ItemDecoration(SizeUtils.dp2px(3), SizeUtils.dp2px(3)));
        initListener();
    }

    private void initListener() {
        mTvReset.setOnClickListener(this);
        mIvApplyAll.setOnClickListener(this);
        mTvApplyAll.setOnClickListener(this);
        mIvConfirm.setOnClickListener(this);

        mCbBeautySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCbBeautySwitch.setText(getResources().getString(R.string.fragment_beauty_shape_close));
                    mRvShapeList.setAlpha(1f);
                    mLlSeekBarContainer.setVisibility(View.VISIBLE);
                    mPresenter.openShapeVideoFx();
                    // The effect is opened before item 0 is selected, and selecting item 0 then
                    // applies its stored strength.
                    mAdapter.selected(0);
                    selectItem(mAdapter.getItem(0));
                } else {
                    mAdapter.selected(-1);
                    mBeautyItem = null;
                    mSeekBar.setProgress(0);
                    mCbBeautySwitch.setText(getResources().getString(R.string.fragment_beauty_shape_open));
                    mRvShapeList.setAlpha(0.5f);
                    mLlSeekBarContainer.setVisibility(View.INVISIBLE);
                    mPresenter.closeShapeVideoFx();
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on the list are ignored while shaping is off, even though the list stays
                // visible at half opacity.
                if (!mCbBeautySwitch.isChecked()) {
                    return;
                }
                mAdapter.selected(position);
                selectItem((IBaseInfo) mAdapter.getItem(position));
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new MYSeekBarTextView.OnSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags apply the effect here. setProgress calls from selectItem and
                // from reset return early, so selectItem applies the strength itself.
                if (!fromUser) {
                    return;
                }
                if (null == mBeautyItem) {
                    return;
                }
                // Map progress 0..100 to strength -1..1
                float strength = (float) seekBar.getProgress() / 50 - 1;
                // For example, progress 75 gives 75 / 50 - 1 = 0.5, and progress 50 gives 0.
                mPresenter.applyShapeVideoFx(mBeautyItem.getId(),
                        mBeautyItem.getPackageId(),
                        mBeautyItem.getEffectId(), strength);
                // The label shows the raw 0 to 100 progress, not the strength.
                mTvEndText.setText(progress + "");
                mTvReset.setSelected(mPresenter.checkBeautyShapeStatus());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(int progressValue, String progress) {

            }
        });
    }

    private void selectItem(IBaseInfo item) {
        if (item != null) {
            mBeautyItem = item;
            // A returned -1000 is treated as 0. The strength is applied immediately, so the clip
            // matches the bar before the user drags.
            double strength = mPresenter.getVideoFxStrength(mBeautyItem.getEffectId());
            if(strength == -1000) {
                strength = 0;
            }
            mPresenter.applyShapeVideoFx(mBeautyItem.getId(),
                    mBeautyItem.getPackageId(),
                    mBeautyItem.getEffectId(), strength);
            // Inverse of the listener's mapping: strength 0.5 becomes (0.5 + 1) * 50 = 75, and
            // strength 0 becomes the midpoint 50.
            mSeekBar.setProgress((int) ((strength + 1) * 50));
            mTvEndText.setText(String.valueOf(mSeekBar.getProgress()));
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            MeicamVideoClip videoClip = (MeicamVideoClip) bundle.getSerializable(VIDEO_CLIP);
            if (videoClip != null) {
                mPresenter.initVideoFx(videoClip);
            }
        }
        if (getContext() != null) {
            // Items are loaded before the switch is set because a checked switch selects item 0
            // right away. selectItem ignores a null item.
            mAdapter.setNewData(MenuDataManager.getBeautyShapeDataList(getContext()));
        }
        mTvReset.setSelected(mPresenter.checkBeautyShapeStatus());
        // setChecked fires the change listener only when the state changes. Turning the switch on
        // here therefore already opens the effect and selects item 0, and the block below selects
        // it again.
        mCbBeautySwitch.setChecked(mPresenter.checkShapeStatus());
        if (mCbBeautySwitch.isChecked()) {
            mAdapter.selected(0);
            selectItem(mAdapter.getItem(0));
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_reset) {
            mPresenter.resetShapeFx();
            // 50 is the bar position for strength 0. Because this is a programmatic change, the
            // listener does not apply it, so the presenter reset does the work.
            mSeekBar.setProgress(50);
            mTvEndText.setText(String.valueOf(mSeekBar.getProgress()));
            mTvReset.setSelected(true);
        } else if ((viewId == R.id.iv_apply_all || viewId == R.id.tv_apply_all)) {
            // Passes true here, while BeautyFragment passes false.
            mPresenter.applyAllClip(true);
        } else if (viewId == R.id.iv_confirm) {
            if (mEventListener != null) {
                mEventListener.onDismiss(true);
            }
        }
    }


    @Override
    protected void onLazyLoad() {

    }
}
