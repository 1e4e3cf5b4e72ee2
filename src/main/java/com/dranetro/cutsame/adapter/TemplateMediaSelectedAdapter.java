package com.dranetro.cutsame.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranetro.cutsame.bean.TemplateClip;
import com.veltatix.core.R;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.FormatUtils;
import com.veltatix.libbase.utils.ImageLoader;

import java.util.List;

/**
 * The slots of a template in the template album: a filled slot shows its media and a delete
 * button (child click), an empty one its length. The selected slot, the one the next pick fills,
 * is the first empty slot (-1 when all are filled) and is framed.
 */
public class TemplateMediaSelectedAdapter extends BaseQuickAdapter<TemplateClip, BaseViewHolder> {
    private final int mRoundRadius;
    private final ImageLoader.Options mRoundCornerOptions;
    private int mSelectedPosition = -1;

    public TemplateMediaSelectedAdapter(int roundRadius) {
        super(R.layout.item_template_media_selected);
        mRoundRadius = roundRadius;
        mRoundCornerOptions = new ImageLoader.Options().roundedCornersSmall(roundRadius, true);
    }

    @Override
    public void setNewData(@Nullable List<TemplateClip> data) {
        super.setNewData(data);
        updateSelectedPosition();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Fills the selected slot with the media, then selects the next empty one.
     */
    public void setSelected(MediaData mediaData) {
        setSelected(mediaData, mSelectedPosition);
    }

    /**
     * Fills the slot at position with the media, then selects the first empty one.
     */
    public void setSelected(MediaData mediaData, int position) {
        TemplateClip clip = getItem(position);
        if (clip != null) {
            clip.setFilePath(mediaData.getPath());
            clip.setThumbPath(mediaData.getThumbPath());
            clip.setMediaType(mediaData.getType());
        }
        updateSelectedPosition();
        notifyDataSetChanged();
    }

    /**
     * Empties the slot at position, which may become the selected one.
     */
    public void deleteClip(int position) {
        TemplateClip clip = getItem(position);
        if (clip == null) {
            return;
        }
        clip.setFilePath("");
        clip.setReversePath("");
        clip.setThumbPath("");
        updateSelectedPosition();
        notifyDataSetChanged();
    }

    /**
     * Whether any slot holds the file.
     */
    public boolean hasSameMedia(String path) {
        for (TemplateClip clip : getData()) {
            if (TextUtils.equals(clip.getFilePath(), path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void remove(int position) {
        super.remove(position);
        updateSelectedPosition();
    }

    private void updateSelectedPosition() {
        mSelectedPosition = -1;
        List<TemplateClip> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.isEmpty(data.get(i).getFilePath())) {
                mSelectedPosition = i;
                return;
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, TemplateClip item) {
        ImageView cover = helper.getView(R.id.template_media_selected_cover);
        boolean filled = !TextUtils.isEmpty(item.getFilePath());
        if (filled) {
            String thumb = TextUtils.isEmpty(item.getThumbPath()) ? item.getFilePath() : item.getThumbPath();
            ImageLoader.loadUrl(mContext, thumb, cover, mRoundCornerOptions);
        } else {
            cover.setImageDrawable(CommonUtils.getRadiusDrawable(mRoundRadius, mContext.getResources().getColor(R.color.color_272727)));
        }
        boolean selected = getData().indexOf(item) == mSelectedPosition;
        helper.getView(R.id.template_media_selected_layout).setBackground(selected
                ? CommonUtils.getRadiusDrawable(mRoundRadius / 3 + 1, mContext.getResources().getColor(R.color.red_ff365), mRoundRadius, 0)
                : null);
        // An empty slot shows how long a piece it needs, in seconds.
        long duration = item.getTrimDuration() > 0 ? item.getTrimDuration() : item.getDuration();
        helper.setText(R.id.template_media_selected_duration, filled ? "" : FormatUtils.objectFormat2String(duration / 1000000f) + "s");
        helper.setVisible(R.id.template_media_selected_delete, filled);
        helper.addOnClickListener(R.id.template_media_selected_delete);
    }
}
