/*
 * Shows voice effects as a four-column grid, parsed from a bundled JSON asset chosen by language,
 * plus record and volume buttons that report through OnEventChangeListener. Tapping an unselected
 * cell reports its AudioFxInfo and selects it. Tapping the selected cell reports null and clears
 * the selection. VoiceAdapter keeps the single selected position and styles each cell's name with
 * the selected or unselected cell theme. The starting selection comes from the timeline's pitch
 * effect name and can be replaced through updateState.
 */
package com.veltatix.music.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.veltatix.common.model.AudioFxInfo;
import com.veltatix.common.model.TimelineData;
import com.veltatix.common.views.GridSpacingItemDecoration;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvCellTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.manager.GridLayoutManagerWrapper;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.module.NvModuleManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicFxView extends ConstraintLayout implements View.OnClickListener {
    private OnEventChangeListener mEventListener;
    private RecyclerView mRecyclerView;
    private VoiceAdapter mVoiceAdapter;

    public MusicFxView(Context context) {
        this(context, null);
    }

    public MusicFxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicFxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The grid is built before updateState can be called, so mVoiceAdapter already exists for
     * callers using this view.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_music_fx, this);
        mRecyclerView = view.findViewById(R.id.rv_list);
        initRecyclerList();
        initListener(view);
        config(view);
    }

    /**
     * Skipped entirely when configuration is disallowed. 20dp in pixels is passed to both the
     * panel background and the primary-color call.
     */
    private void config(View view) {
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        int mPadding = SizeUtils.dp2px(20);
        NvModuleManager.get().setPanelBackgroundColor(view.findViewById(R.id.music_fx_content), mPadding, mPadding, 0, 0);
        NvModuleManager.get().setPrimaryColor(view.findViewById(R.id.record_layout), mPadding);
        Map themes = new HashMap<>();
        themes.put("edit_audio_effect_panel_view", new Pair<>(view.findViewById(R.id.music_fx_content), NvViewTheme.class));
        themes.put("edit_audio_effect_panel_line_view", new Pair<>(view.findViewById(R.id.music_fx_line), NvViewTheme.class));
        themes.put("edit_audiofx_panel_bottom_record_bt", new Pair<>(view.findViewById(R.id.cl_record), NvButtonTheme.class));
        themes.put("edit_audiofx_panel_bottom_line_view", new Pair<>(view.findViewById(R.id.record_line), NvViewTheme.class));
        themes.put("edit_audiofx_panel_bottom_volume_bt", new Pair<>(view.findViewById(R.id.iv_volume), NvButtonTheme.class));
        themes.put("edit_audiofx_panel_bottom_view", new Pair<>(view.findViewById(R.id.record_layout), NvViewTheme.class));
        NvModuleManager.get().applyConfigTheme("config_type_edit", themes);
    }

    private void initRecyclerList() {
        // The column count given to the spacing decoration must match the layout manager's span
        // count of 4, or the spacing will not line up with the columns.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(getContext(), 4,
                SizeUtils.dp2px(24)));
        mRecyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 4));
        mVoiceAdapter = new VoiceAdapter();
        mVoiceAdapter.setNewData(getAudioChangeVoiceList());
        mVoiceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the cell that is already selected deselects it and reports null instead
                // of an effect. A position of -1 means no cell is selected.
                if (mVoiceAdapter.mSelectedPosition == position) {
                    if (mEventListener != null) {
                        mEventListener.onAudioFxSelected(null);
                    }
                    mVoiceAdapter.selected(-1);
                } else {
                    AudioFxInfo fxInfo = (AudioFxInfo) adapter.getItem(position);
                    if (mEventListener != null) {
                        mEventListener.onAudioFxSelected(fxInfo);
                    }
                    mVoiceAdapter.selected(position);
                }
            }
        });
        mRecyclerView.setAdapter(mVoiceAdapter);
        // The starting selection is the current timeline's pitch effect name. If that name is
        // empty, the first cell is selected.
        mVoiceAdapter.setSelectedPosition(TimelineData.getM_timelineData().getM_pitchFxName());
    }

    /**
     * Reads and parses the asset on every call. The Chinese list is used when Utils.isZh() is
     * true, and the English list otherwise.
     */
    public List<AudioFxInfo> getAudioChangeVoiceList() {

        String recordJson;
        if (Utils.isZh()) {
            recordJson = ResourceUtils.readAssets2String("record/record.json", "UTF-8");
        } else {
            recordJson = ResourceUtils.readAssets2String("record/record_en.json", "UTF-8");
        }

        // The anonymous TypeToken subclass keeps the List<AudioFxInfo> element type at runtime, so
        // Gson builds AudioFxInfo objects.
        return GsonUtils.fromJson(recordJson, new TypeToken<List<AudioFxInfo>>() {
        }.getType());
    }

    /**
     * The record icon and its label share one handler, so both fire onRecord.
     */
    protected void initListener(View view) {
        view.findViewById(R.id.iv_record).setOnClickListener(this);
        view.findViewById(R.id.tv_record).setOnClickListener(this);
        view.findViewById(R.id.iv_volume).setOnClickListener(this);
    }

    public void setEventListener(OnEventChangeListener listener) {
        this.mEventListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_volume) {
            if (mEventListener != null) {
                mEventListener.onChangeVolume();
            }
        } else if (id == R.id.iv_record || id == R.id.tv_record) {
            if (mEventListener != null) {
                mEventListener.onRecord();
            }
        }
    }

    /**
     * The null check guards calls made before the adapter is built. Otherwise the name is matched
     * to a cell as in setSelectedPosition.
     */
    public void updateState(String picFx) {
        if (mVoiceAdapter != null) {
            mVoiceAdapter.setSelectedPosition(picFx);
        }
    }

    /**
     * Both cell themes and the primary color are looked up once, in the constructor, so theme
     * changes made afterwards do not reach an existing adapter.
     */
    private static class VoiceAdapter extends BaseQuickAdapter<AudioFxInfo, BaseViewHolder> {
        private int mSelectedPosition = -1;
        private int mPrimaryColor;
        private NvCellTheme mNvCellThemeSelected;
        private NvCellTheme mNvCellTheme;

        private VoiceAdapter() {
            super(R.layout.item_music_fx);
            NvModuleManager manager = NvModuleManager.get();
            mPrimaryColor = manager.getPrimaryColor();
            Object nvCellTheme = manager.findTheme("config_type_edit", "edit_audiofx_panel_audiofx_cell", NvCellTheme.class);
            // The instanceof check rejects both null and objects of another type. In either case
            // the field stays null and convert skips that theme.
            if (nvCellTheme instanceof NvCellTheme) {
                mNvCellTheme = (NvCellTheme) nvCellTheme;
            }
            Object nvCellThemeSelected = manager.findTheme("config_type_edit", "edit_audiofx_panel_audiofx_cell_selected", NvCellTheme.class);
            if (nvCellThemeSelected instanceof NvCellTheme) {
                mNvCellThemeSelected = (NvCellTheme) nvCellThemeSelected;
            }
        }

        /**
         * Redraws the old cell and the new one. Example: with 2 selected, selected(5) refreshes 2,
         * stores 5, then refreshes 5.
         */
        public void selected(int position) {
            if (mSelectedPosition >= 0) {
                notifyItemChanged(mSelectedPosition);
            }
            mSelectedPosition = position;
            notifyItemChanged(position);
        }

        /**
         * The search starts at index 1, so index 0 is chosen only for an empty or null id. An id
         * that matches no effect leaves the current selection unchanged.
         */
        public void setSelectedPosition(String picPath) {
            if (TextUtils.isEmpty(picPath)) {
                selected(0);
            } else {
                for (int i = 1; i < getData().size(); i++) {
                    if (picPath.equals(getData().get(i).getEffectId())) {
                        selected(i);
                        break;
                    }
                }
            }
        }

        /**
         * The selected state is decided by comparing mSelectedPosition with the holder's adapter
         * position, not with the item itself.
         */
        @Override
        protected void convert(BaseViewHolder helper, AudioFxInfo item) {
            TextView name = helper.getView(R.id.tv_name);
            name.setText(item.getName());

            View mask = helper.getView(R.id.mask);
            // With no primary color (0), the mask keeps the background from the item layout.
            if (mPrimaryColor != 0) {
                mask.setBackground(DrawableUitls.getRadiusDrawable(SizeUtils.dp2px(1), mPrimaryColor, SizeUtils.dp2px(9), Color.WHITE));
            }
            helper.setVisible(R.id.mask, mSelectedPosition == helper.getAdapterPosition());
            if (mSelectedPosition == helper.getAdapterPosition()) {
                if (mNvCellThemeSelected != null) {
                    mNvCellThemeSelected.configView(name);
                }
            } else {
                if (mNvCellTheme != null) {
                    mNvCellTheme.configView(name);
                }
            }

        }
    }

    public interface OnEventChangeListener {
        void onRecord();

        void onChangeVolume();

        void onAudioFxSelected(AudioFxInfo audioFxInfo);
    }
}
