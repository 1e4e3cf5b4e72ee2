/*
 * Shows a horizontal list of three choices (none, mosaic, blur) and the slider rows for the chosen
 * effect, and forwards choices and slider moves to a BottomEventListener. A click resets all three
 * sliders to 100, marks the item and switches which slider rows are visible. Choosing the first
 * item also removes the timeline effect at index 0, and the listener then receives the clicked
 * item. Each slider reports progress with its own code: 5 for mosaic level, 4 for mosaic number, 2
 * for blur. updateSelected reads the effect at index 0 back from the current timeline and sets the
 * sliders, rows and selection to match it.
 */
package com.veltatix.deep.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.core.R;
import com.veltatix.deep.view.MYSeekBarTextView;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.libbase.base.BaseFragment;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.view.decoration.ItemDecoration;
import com.veltatix.libbase.view.impl.BottomEventListener;

import java.util.ArrayList;
import java.util.List;

public class WaterEffectFragment extends BaseFragment {
    private BottomEventListener mEventListener;
    private WaterEffectAdapter mAdapter;
    private MYSeekBarTextView mSbMosaicLevel;
    private MYSeekBarTextView mSbMosaicNum;
    private MYSeekBarTextView mSbBlurLevel;
    private View mIvConfirmView;
    private LinearLayout mLlBlurContainer;
    private View mLlMosaicLevelContainer;
    private View mLlMosaicNumContainer;


    /**
     * Puts the listener straight on the field; every listener call below checks it for null, so a
     * fragment built any other way just skips the callbacks.
     */
    public static WaterEffectFragment getInstance(BottomEventListener eventListener) {
        WaterEffectFragment fragment = new WaterEffectFragment();
        fragment.mEventListener = eventListener;
        return fragment;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_water_effect;
    }

    @Override
    protected void initView(View view) {
        // Each field is looked up here and only here, so the visibility helpers and updateSelected
        // depend on this method having run.
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        mSbMosaicLevel = view.findViewById(R.id.sb_mosaic_level);
        mSbMosaicNum = view.findViewById(R.id.sb_mosaic_number);
        mSbBlurLevel = view.findViewById(R.id.sb_blur_level);
        mLlBlurContainer = view.findViewById(R.id.ll_blur);
        mIvConfirmView = view.findViewById(R.id.iv_confirm);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(R.string.fragment_menu_water_effect);
        mLlMosaicLevelContainer = view.findViewById(R.id.ll_mosaic_level_layout);
        mLlMosaicNumContainer = view.findViewById(R.id.ll_mosaic_num_layout);

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        mAdapter = new WaterEffectAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new ItemDecoration(SizeUtils.dp2px(5), SizeUtils.dp2px(12), SizeUtils.dp2px(5),0));
        // Must come after the adapter and all slider fields are assigned, because the listeners
        // are attached to them.
        initListener();
    }

    private void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //重置进度
                mSbBlurLevel.setProgress(100);
                mSbMosaicNum.setProgress(100);
                mSbMosaicLevel.setProgress(100);
                mAdapter.selected(position);
                // Positions follow the order built in initData: 0 is none, 1 is mosaic and 2 is
                // blur.
                if (position == 0) {
                    // Hides every slider row before the effect at index 0 is removed from the
                    // timeline clip list.
                    closeAllSeekBar();
                    //清除
                    EditorEngine.getInstance().getCurrentTimeline().removeTimelineFxFromClipList(0);
                } else if (position == 1) {
                    switchToMosaicViews();
                } else {
                    switchToBlurViews();
                }
                if (mEventListener != null) {
                    // The listener gets the item itself, with the second argument always false
                    // here.
                    mEventListener.onItemClick(mAdapter.getItem(position), false);
                }
            }
        });

        mSbMosaicLevel.setOnSeekBarChangeListener(new MYSeekBarTextView.OnSeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mEventListener != null) {
                    // Code 5 tells the listener that this progress belongs to the mosaic level
                    // slider.
                    mEventListener.onProgressChanged(progress, fromUser, 5);
                }
            }


            @Override
            public void onStopTrackingTouch(int progress, String seekBarName) {
                if (mEventListener != null) {
                    // All three sliders send 0 when tracking stops, so this value does not say
                    // which slider was released.
                    mEventListener.onStopTrackingTouch(0);
                }
            }
        });

        mSbMosaicNum.setOnSeekBarChangeListener(new MYSeekBarTextView.OnSeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mEventListener != null) {
                    // Code 4 marks the mosaic number slider.
                    mEventListener.onProgressChanged(progress, fromUser, 4);
                }
            }

            @Override
            public void onStopTrackingTouch(int progress, String seekBarName) {
                if (mEventListener != null) {
                    mEventListener.onStopTrackingTouch(0);
                }
            }
        });
        mSbBlurLevel.setOnSeekBarChangeListener(new MYSeekBarTextView.OnSeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mEventListener != null) {
                    // Code 2 marks the blur level slider.
                    mEventListener.onProgressChanged(progress, fromUser, 2);
                }
            }

            @Override
            public void onStopTrackingTouch(int progress, String seekBarName) {
                if (mEventListener != null) {
                    mEventListener.onStopTrackingTouch(0);
                }
            }
        });


        mIvConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    // Confirm closes the panel, passing true.
                    mEventListener.onDismiss(true);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The click handler and updateSelected rely on this order: none (type 3) at 0, mosaic
        // (type 1) at 1, blur (type 2) at 2.
        List<IBaseInfo> list = new ArrayList<>();
        IBaseInfo info = new BaseInfo();
        info.setType(3);
        info.setName(getString(R.string.top_menu_no));
        info.setCoverId(R.mipmap.ic_water_mark_no);
        list.add(info);

        IBaseInfo info2 = new BaseInfo();
        info2.setType(1);
        info2.setName(getString(R.string.effect_mosaic));
        info2.setCoverId(R.mipmap.ic_mosaic);
        list.add(info2);

        IBaseInfo info3 = new BaseInfo();
        info3.setType(2);
        info3.setName(getString(R.string.effect_blur));
        info3.setCoverId(R.mipmap.ic_blur);
        list.add(info3);
        mAdapter.setNewData(list);
        // Runs after setNewData so the adapter's bounds check in selected() accepts the position.
        updateSelected();
    }

    /**
     * Falls back to the none entry and hides the slider rows, without touching any effect on the
     * timeline.
     */
    public void unSelected() {
        if (mAdapter != null) {
            mAdapter.selected(0);
        }
        closeAllSeekBar();
    }

    public void updateSelected() {
        // Returns before initView has run, when the slider fields and adapter are still null.
        if (mSbBlurLevel == null || mAdapter == null) {
            return;
        }
        MeicamTimeline currentTimeline = EditorEngine.getInstance().getCurrentTimeline();
        if (null == currentTimeline) {
            LogUtils.e("timeline is null");
            return;
        }
        // Only the effect at index 0 is inspected; a description other than the two checked below
        // leaves the UI as it is.
        MeicamTimelineVideoFxClip videoFxClip = currentTimeline.getTimelineFxFromClipList(0);
        if (videoFxClip != null) {
            if (videoFxClip.getDesc().equals("Gaussian Blur")) {
                switchToBlurViews();
                float value = videoFxClip.getFloatVal("Radius", 0.1f);
                // Radius is divided by 0.64 to get progress: radius 64 gives 100, radius 32 gives
                // 50, and the 0.1 default gives 0.156, which the cast truncates to 0.
                mSbBlurLevel.setProgress((int) (value / 0.64f));
                mSbMosaicNum.setProgress(100);
                mSbMosaicLevel.setProgress(100);
                mAdapter.selected(2);
            } else if (videoFxClip.getDesc().equals("Mosaic")) {
                switchToMosaicViews();
                float val = videoFxClip.getFloatVal("Unit Size", 0.1f);
                // Unit size is scaled by 1000: 0.1 gives 100 and 0.05 gives 50.
                mSbMosaicNum.setProgress((int) (val * 1000));
                mSbBlurLevel.setProgress(100);

                // Intensity is scaled by 100 and truncated, so 0.8 gives 80.
                int mosaic_level = (int) (videoFxClip.getIntensity() * 100);
                mSbMosaicLevel.setProgress(mosaic_level);
                mAdapter.selected(1);
            }
        } else {
            // With no effect on the timeline, none is selected and all sliders return to 100.
            mAdapter.selected(0);
            mSbBlurLevel.setProgress(100);
            mSbMosaicNum.setProgress(100);
            mSbMosaicLevel.setProgress(100);
            closeAllSeekBar();
        }
    }

    private void switchToMosaicViews() {
        // Exceptions are swallowed, for example a null container when this runs before initView.
        try {
            mLlMosaicNumContainer.setVisibility(View.VISIBLE);
            mLlMosaicLevelContainer.setVisibility(View.VISIBLE);
            mLlBlurContainer.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }

    private void switchToBlurViews() {
        try {
            mLlBlurContainer.setVisibility(View.VISIBLE);
            mLlMosaicNumContainer.setVisibility(View.GONE);
            // The mosaic level row becomes INVISIBLE rather than GONE, so it keeps its space while
            // the blur row shows.
            mLlMosaicLevelContainer.setVisibility(View.INVISIBLE);
        } catch (Exception ignore) {
        }
    }

    private void closeAllSeekBar() {
        try {
            mLlBlurContainer.setVisibility(View.GONE);
            mLlMosaicNumContainer.setVisibility(View.GONE);
            mLlMosaicLevelContainer.setVisibility(View.GONE);
        } catch (Exception ignore) {
        }
    }

    /**
     * Toggles only the mosaic number row and leaves the other two rows as they are.
     */
    private void showOrHideMosaicViews(boolean isShow) {
        if (isShow) {
            mLlMosaicNumContainer.setVisibility(View.VISIBLE);
        } else {
            mLlMosaicNumContainer.setVisibility(View.GONE);
        }
    }

    private static class WaterEffectAdapter extends BaseQuickAdapter<IBaseInfo, BaseViewHolder> {
        /**
         * -1 means no row is highlighted.
         */
        private int mSelectedPosition = -1;

        private WaterEffectAdapter() {
            super(R.layout.water_mark_effect_item);
        }

        /**
         * Refreshes the old row and then the new one, so the highlight moves. Unlike the watermark
         * list, position 0 counts as a valid selection here.
         */
        public void selected(int position) {
            //两个都小于零就不取消选中了
            if (mSelectedPosition >= 0) {
                notifyItemChanged(mSelectedPosition);
            }
            mSelectedPosition = position;
            // A position outside the data is stored but triggers no refresh.
            if (mSelectedPosition >= 0 && mSelectedPosition < getData().size()) {
                notifyItemChanged(mSelectedPosition);
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, IBaseInfo item) {
            helper.setImageResource(R.id.iv_cover, item.getCoverId());
            helper.setText(R.id.tv_name, item.getName());
            View maskView = helper.getView(R.id.v_mask);
            //选中
            if (helper.getAdapterPosition() == mSelectedPosition) {
                maskView.setBackground(CommonUtils.getRadiusDrawable(SizeUtils.dp2px(2), mContext.getResources().getColor(R.color.color_fffc2b55), SizeUtils.dp2px(4), Color.WHITE));
            } else {
                // Clearing the background stops a recycled view from keeping an earlier highlight.
                maskView.setBackgroundResource(0);
            }
        }
    }

    @Override
    protected void onLazyLoad() {

    }
}
