/*
 * Builds a bottom menu for color keying with four fixed entries and one seek bar, and forwards
 * changes to an OnEventChangedListener. Each entry is an ItemInfo holding an effect name and a
 * strength on a 0–100 scale; the adapter tracks which entry is highlighted, and mCurrentPosition
 * tells the seek bar which entry it edits. Picking the first entry hides the seek bar, while
 * picking another shows it at that entry's stored strength, and user drags write back into that
 * entry. Reset restores the default strengths and selects the first entry again.
 */
package com.veltatix.deep.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.core.R;
import com.veltatix.deep.adapter.BaseSelectAdapter;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.manager.LinearLayoutManagerWrapper;
import com.veltatix.libbase.view.decoration.ItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MYColorPickMenuView extends LinearLayout implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private MYSeekBarTopTextView mSeekBar;
    private OnEventChangedListener mOnEventChangedListener;
    /**
     * Starting values for the three adjustable entries, in menu order from the second entry on,
     * each on a 0–1 scale; it may be null.
     */
    private float [] mInitParam;
    private ColorPickAdapter mColorAdapter;
    /**
     * Index of the entry the seek bar edits; it starts at 0 and is set on each tap and on reset.
     */
    private int mCurrentPosition;

    public static class ColorPickAdapter extends BaseSelectAdapter<IBaseInfo> {

        public ColorPickAdapter() {
            super(R.layout.view_color_pick_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, IBaseInfo item) {
            CheckBox icon = helper.getView(R.id.icon);
            TextView name = helper.getView(R.id.name);
            icon.setBackgroundResource(item.getCoverId());
            // A clickable CheckBox would take the touch and toggle itself, so clicks are left to
            // the adapter's item click listener, which drives the checked state here.
            icon.setClickable(false);
            name.setText(item.getName());
            // The checked state and label color follow the adapter's selected position alone; each
            // selection change needs the affected rows rebound.
            if (getSelectPosition() == helper.getAdapterPosition()) {
                icon.setChecked(true);
                name.setTextColor(mContext.getResources().getColor(R.color.adjust_selected_bg));
            } else {
                icon.setChecked(false);
                name.setTextColor(mContext.getResources().getColor(R.color.white_8));
            }

        }
    }

    public interface OnEventChangedListener {
        void onMenuClicked(int position);
        void onDataChanged(String editPointId, int value);
        void onReset();
        void onConfirm();
    }

    public void setOnEventChangedListener(OnEventChangedListener listener) {
        mOnEventChangedListener = listener;
    }

    /**
     * initParam is read later by getMenuData, so it must be stored before initView runs.
     */
    public MYColorPickMenuView(Context context , float [] initParam) {
        super(context);
        mInitParam = initParam;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_menu_color_pick, this);

        mRecyclerView = view.findViewById(R.id.rv_list);
        mSeekBar = view.findViewById(R.id.view_seek_bar);

        View tvReset = view.findViewById(R.id.tv_reset);
        tvReset.setOnClickListener(this);
        View ivConfirm = view.findViewById(R.id.iv_confirm);
        ivConfirm.setOnClickListener(this);

        mSeekBar.setNeedHideText(true);
        initRecyclerView();
        initListener();
    }


    private void initListener() {

        mColorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mColorAdapter.setSelectPosition(position);
                mCurrentPosition = position;
                // The first entry (the key color) has no strength to set, so the seek bar is
                // hidden instead of shown.
                if (position == 0) {
                    mSeekBar.setVisibility(INVISIBLE);
                } else {
                    mSeekBar.setVisibility(VISIBLE);
                    IBaseInfo item = (IBaseInfo) mColorAdapter.getItem(position);
                    if (item != null) {
                        // Every entry from getMenuData is an ItemInfo, so the cast holds; the
                        // float strength is truncated, for example 33.7 gives progress 33.
                        float effectStrength = ((ItemInfo) item).getEffectStrength();
                        mSeekBar.setProgress((int) effectStrength);
                    }
                }
                if (mOnEventChangedListener != null) {
                    mOnEventChangedListener.onMenuClicked(position);
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new MYSeekBarTopTextView.OnSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by code, such as setProgress on a menu tap, is ignored, so only
                // user drags change a strength and notify the listener.
                if (!fromUser) {
                    return;
                }
                // Writes the new value into the entry so it is restored when that entry is picked
                // again.
                ItemInfo item = (ItemInfo) mColorAdapter.getItem(mCurrentPosition);
                if (item != null) {
                    item.setEffectStrength(progress);
                    if (mOnEventChangedListener != null) {
                        mOnEventChangedListener.onDataChanged(item.getEffectId(), progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(int progress, String name) {

            }
        });

    }

    private void initRecyclerView() {
        LinearLayoutManagerWrapper layoutManagerWrapper = new LinearLayoutManagerWrapper(getContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManagerWrapper);
        mColorAdapter = new ColorPickAdapter();
        mRecyclerView.setAdapter(mColorAdapter);
        mColorAdapter.setNewData(getMenuData());
        // The first entry starts selected, which matches mCurrentPosition starting at 0 and the
        // hidden seek bar.
        mColorAdapter.setSelectPosition(0);
        mSeekBar.setVisibility(INVISIBLE);
        int space = getResources().getDimensionPixelSize(R.dimen.dp_px_9);
        mRecyclerView.addItemDecoration(new ItemDecoration(space, space));
    }


    private List<IBaseInfo> getMenuData() {
        int[] ivIcons = new int[]{
                R.drawable.color_pick_select_color_bg,
                R.drawable.color_pick_remove_color_bg,
                R.drawable.color_pick_edge_shrinkage_bg,
                R.drawable.color_pick_strength_bg,
        };
        int[] ivNames = new int[]{
                R.string.menu_color_pick_color_picker,
                R.string.menu_color_pick_overflow_removal,
                R.string.menu_color_pick_edge_shrinkage,
                R.string.menu_color_strength
        };

        // These names are passed to onDataChanged, and "Aperture" is also matched by reset; entry
        // i uses icon i, name i and effect id i.
        String [] effectIds = new String [] {
                "Key Color",
                "Spill Removal Intensity",
                "Shrink Intensity",
                "Aperture"
        };

        // Without initial values, every entry starts at strength 0.
        float [] initParams = new float[4];
        if (mInitParam != null) {
            // The first entry gets no value and the next three take initParam[0..2]; an array
            // shorter than three throws ArrayIndexOutOfBoundsException.
            initParams = new float[] {0, mInitParam[0], mInitParam[1], mInitParam[2]};
        }

        Resources resources = getResources();
        List<IBaseInfo> lists = new ArrayList<>();
        for (int i = 0; i < ivIcons.length; i++) {
            ItemInfo itemInfo = new ItemInfo();
            itemInfo.setCoverId(ivIcons[i]);
            itemInfo.setName(resources.getString(ivNames[i]));
            itemInfo.setEffectId(effectIds[i]);
            // Scales to the seek bar's range; for example initParam {0.3, 0.5, 1.0} gives
            // strengths 0, 30, 50 and 100.
            itemInfo.setEffectStrength(initParams[i] * 100);
            lists.add(itemInfo);
        }
        return lists;

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_reset) {
            // Reset only changes the stored strengths and the selection; the listener's onReset
            // must apply the defaults to the effect itself.
            mColorAdapter.setSelectPosition(0);
            List<IBaseInfo> data = mColorAdapter.getData();
            for (IBaseInfo info : data) {
                // "Aperture" defaults to 100, and every other entry goes back to 0.
                if ("Aperture".equals(info.getEffectId())) {
                    info.setEffectStrength(100);
                    continue;
                }
                info.setEffectStrength(0);
            }
            // The seek bar is hidden to match the first entry being selected again.
            mCurrentPosition = 0;
            mSeekBar.setVisibility(INVISIBLE);
            if (mOnEventChangedListener != null) {
                mOnEventChangedListener.onReset();
            }
        } else if (id == R.id.iv_confirm) {
            if (mOnEventChangedListener != null) {
                mOnEventChangedListener.onConfirm();
            }
        }
    }

    /**
     * Menu entry that keeps its effect id and strength in its own fields, in place of the BaseInfo
     * accessors it overrides.
     */
    public static class ItemInfo extends BaseInfo {

        private String effectId;
        private float effectStrength;

        @Override
        public String getEffectId() {
            return effectId;
        }

        @Override
        public void setEffectId(String effectId) {
            this.effectId = effectId;
        }

        @Override
        public float getEffectStrength() {
            return effectStrength;
        }

        @Override
        public void setEffectStrength(float effectStrength) {
            this.effectStrength = effectStrength;
        }
    }

}
