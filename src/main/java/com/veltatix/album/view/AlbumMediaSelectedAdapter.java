/*
 * Drives a fixed row of media slots, in which a MediaData with an empty path marks an unfilled
 * slot. mSelectedPos points at the slot the next pick will fill. setSelected writes a path into
 * that slot, and deleteClip clears a slot back to empty; after either one, the target moves to the
 * first empty slot found by findSelectedPosition. convert draws each slot, applying the optional
 * themes found at construction and highlighting the targeted slot with the selected theme.
 * ConfigHolder lets those themes reach the delete icon and duration views of the row being bound.
 */
package com.veltatix.album.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.config.theme.custom.NvTemplateHomeCellTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.utils.AndroidVersionUtils;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.utils.FormatUtils;
import com.veltatix.libbase.utils.ImageLoader;
import com.veltatix.module.NvModuleManager;

/**
 * 选中的Media adapter
 */
public class AlbumMediaSelectedAdapter extends BaseQuickAdapter<MediaData, BaseViewHolder> {

    private final ImageLoader.Options mRoundCornerOptions;
    /**
     * Index of the slot the next selection fills, or -1 when no slot is empty; it starts at 0
     * because the field has no initializer.
     */
    private int mSelectedPos;
    private NvTemplateHomeCellTheme mNvTemplateHomeCellTheme;
    private NvTemplateHomeCellTheme mNvTemplateHomeCellThemeSelected;
    /**
     * Created only when the base theme is found; convert binds it to each row before the themes
     * use it.
     */
    private ConfigHolder mConfigHolder;

    public AlbumMediaSelectedAdapter(int radius) {
        super(R.layout.item_album_media_selected);
        mRoundCornerOptions = new ImageLoader.Options().roundedCornersSmall(radius, true);
        // Two themes are looked up: one for every cell and one applied on top of it for the
        // targeted cell.
        Object theme = NvModuleManager.get().findTheme("config_type_album", "album_home_bottom_cell", NvTemplateHomeCellTheme.class);
        if (theme instanceof NvTemplateHomeCellTheme) {
            mNvTemplateHomeCellTheme = (NvTemplateHomeCellTheme) theme;
            mConfigHolder = new ConfigHolder();
        }
        Object theme2 = NvModuleManager.get().findTheme("config_type_album", "album_home_bottom_cell_selected", NvTemplateHomeCellTheme.class);
        if (theme2 instanceof NvTemplateHomeCellTheme) {
            mNvTemplateHomeCellThemeSelected = (NvTemplateHomeCellTheme) theme2;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The delete icon's click is registered here, once per holder, as well as on each bind in
        // convert.
        BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        viewHolder.addOnClickListener(R.id.media_select_delete);
        return viewHolder;
    }

    public void deleteClip(int index) {
        int curIndex = index;
        MediaData mediaData = getItem(curIndex);
        if (mediaData == null || TextUtils.isEmpty(mediaData.getPath())) {
            return;
        }
        // The old highlight is cleared and redrawn first, so that slot loses the selected style
        // before the target moves.
        int index1 = mSelectedPos;
        if (index1 >= 0) {
            mSelectedPos = -1;
            notifyItemChanged(index1);
        }
        // The slot is emptied rather than removed, so the row keeps its length and the slot can be
        // refilled.
        mediaData.setPath("");
        notifyItemChanged(curIndex);

        // The new target is the first empty slot, which may be an earlier gap: clearing index 2 of
        // ["a","","b"] moves the target to 1, not 2.
        index1 = findSelectedPosition();

        mSelectedPos = index1;

        // When the target is the slot just cleared, it was already redrawn above, so a second
        // notify is skipped.
        if (index != index1 && index1 >= 0) {
            notifyItemChanged(index1);
        }
    }

    /**
     * Unlike deleteClip, this takes the first entry with the same path out of the backing list,
     * shortening it; this method triggers no redraw.
     */
    public void removeMedia(MediaData data) {
        if (data == null) {
            return;
        }
        String path = data.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        for (int i = 0; i < getData().size(); i++) {
            MediaData media = getData().get(i);
            if (TextUtils.equals(path, media.getPath())) {
                getData().remove(i);
                return;
            }
        }
    }

    /**
     * Forces the slot to fill, overriding the current target.
     */
    public void setSelected(MediaData data, int oldPos) {
        mSelectedPos = oldPos;
        setSelected(data);
    }

    /**
     * Fills the target slot with the path of data and then moves on: with ["a","","b",""] and a
     * target of 1, picking x gives ["a","x","b",""] and a new target of 3. When the target is -1,
     * nothing changes.
     */
    public void setSelected(MediaData data) {
        if (mSelectedPos >= 0) {
            MediaData mediaData = getItem(mSelectedPos);
            if (mediaData != null) {
                mediaData.setPath(data.getPath());
            }
            notifyItemChanged(mSelectedPos);

            int index = findSelectedPosition();
            mSelectedPos = index;

            if (index >= 0) {
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Returns the first slot with an empty path, or -1 when every slot is filled or the list is
     * empty.
     */
    private int findSelectedPosition() {
        int index = -1;
        for (MediaData mediaData : getData()) {
            index++;
            if (TextUtils.isEmpty(mediaData.getPath())) {
                return index;
            }
        }
        return -1;
    }

    public int getSelectedPosition() {
        return mSelectedPos;
    }

    /**
     * Exact path match; an empty or null path always gives false.
     */
    public boolean hasSameMedia(String path){
        if(!TextUtils.isEmpty(path)){
            for (MediaData mediaData: getData()){
                if(path.equals(mediaData.getPath())){
                    return true;
                }
            }
        }
        return  false;
    }
    /**
     * Same search as hasSameMedia, but it returns the first matching entry, or null.
     */
    public MediaData hasSameMediaByPath(String path){
        if(!TextUtils.isEmpty(path)){
            for (MediaData mediaData: getData()){
                if(path.equals(mediaData.getPath())){
                    return mediaData;
                }
            }
        }
        return  null;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaData item) {
        if (mConfigHolder != null) {
            mConfigHolder.setRootView(helper.convertView);
        }
        if (mNvTemplateHomeCellTheme != null) {
            mNvTemplateHomeCellTheme.configView(mConfigHolder);
        }
        // The layout position is reduced by the header count, so that it compares against a data
        // index.
        if (mNvTemplateHomeCellThemeSelected != null
                && helper.getLayoutPosition() - getHeaderLayoutCount() == mSelectedPos) {
            mNvTemplateHomeCellThemeSelected.configView(mConfigHolder);
        }
        ImageView cover = helper.getView(R.id.media_select_cover);
        TextView duration = helper.getView(R.id.media_select_duration);
        ImageView del = helper.getView(R.id.media_select_delete);

        // Type 2 marks an image, so the duration badge is hidden.
        if (item.getType() == 2) {
            duration.setVisibility(View.GONE);
        } else {
            duration.setVisibility(View.VISIBLE);
        }
        // An empty slot shows a plain placeholder and no delete icon; visibility is set only when
        // it differs from the current state.
        if (TextUtils.isEmpty(item.getPath())) {
            if (del.getVisibility() == View.VISIBLE) {
                del.setVisibility(View.INVISIBLE);
            }
            cover.setImageResource(R.drawable.bg_rectangle_round_white);
        } else {
            String path;
            // Below Android Q the thumbnail is a bare file path and needs the file scheme; on Q
            // and above it is used as it stands.
            if(AndroidVersionUtils.isAboveAndroid_Q()){
                path = item.getThumbPath();
            }else {
                path = "file://" + item.getThumbPath();
            }
            ImageLoader.loadUrl(mContext, path, cover, mRoundCornerOptions);
            if (del.getVisibility() != View.VISIBLE) {
                del.setVisibility(View.VISIBLE);
            }
        }
        helper.addOnClickListener(R.id.media_select_cover)
                .addOnClickListener(R.id.media_select_delete);
        int radiusDrawable = mContext.getResources().getDimensionPixelSize(R.dimen.dp_px_6);
        duration.setBackground(DrawableUitls.getRadiusDrawable(radiusDrawable, Color.parseColor("#80000000")));

        // The formatter works in microseconds, so the stored duration is multiplied by 1000: 2500
        // becomes 2,500,000.
        duration.setText(formatDuration(item.getDuration() * 1000));
    }

    private String formatDuration(long time) {
        return FormatUtils.microsecond2Time(time);
    }

    /**
     * Resolves the themed views inside whichever row setRootView last received, so it has to be
     * rebound before every configView call, as convert does.
     */
    public static class ConfigHolder extends NvTemplateHomeCellTheme.ConfigViewHolder {
        private View rootView;

        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

        @Override
        public ImageView getDelImageView() {
            return rootView.findViewById(R.id.media_select_delete);
        }

        @Override
        public TextView getTextView() {
            return rootView.findViewById(R.id.media_select_duration);
        }

    }

}
