/*
 * Drives a horizontal row of template clip slots that the user fills with chosen media; a slot
 * counts as filled when its clip's file path is not empty. mSelectedPos marks the highlighted
 * slot, which convert draws with a red stroke. setSelected puts a media thumbnail into a slot and
 * moves the highlight there. deleteClip empties a slot and moves the highlight to the first empty
 * slot. isDifferentMedia lets callers reject a file that is already placed. Taps on each row's
 * delete icon are reported through the adapter's child-click listener.
 */
package com.veltatix.deep.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.core.R;
import com.veltatix.deep.bean.MeidaClip;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.utils.AndroidVersionUtils;
import com.veltatix.libbase.utils.FormatUtils;
import com.veltatix.libbase.utils.ImageLoader;

import java.util.List;

/**
 * 选中素材 填充Adapter
 */
public class MediaSelectedFillAdapter extends BaseQuickAdapter<MeidaClip, BaseViewHolder> {

    /**
     * One rounded-corner option set, built once and reused for every cover image load.
     */
    private final ImageLoader.Options mRoundCornerOptions = new ImageLoader.Options().roundedCornersSmall(10, true);
    /**
     * Index of the highlighted slot, or -1 when none; it starts at 0, so the first slot is
     * highlighted before any call.
     */
    private int mSelectedPos;

    public MediaSelectedFillAdapter() {
        super(R.layout.item_media_fill_selected);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // Registers the delete icon so that its taps go to the item child-click listener rather
        // than the row click.
        baseViewHolder.addOnClickListener(R.id.iv_delete);
        return baseViewHolder;
    }

    /**
     * Does nothing for a missing or already-empty slot; otherwise clears it and re-highlights the
     * first empty slot.
     */
    public void deleteClip(int pos) {
        MeidaClip clip = getItem(pos);
        if (clip != null && !TextUtils.isEmpty(clip.getFilePath())) {
            // The old highlighted row is redrawn before the index changes, so it loses its stroke.
            int selectedPos = mSelectedPos;
            if (selectedPos >= 0) {
                mSelectedPos = -1;
                notifyItemChanged(selectedPos);
            }
            clip.setFilePath("");
            notifyItemChanged(pos);
            // Example: slots [a, b, c] with c deleted give [a, b, ""], so the first empty index
            // becomes 2 and is highlighted.
            mSelectedPos = findSelectedPosition();
            // Skips a second redraw when the cleared slot is itself the new highlight, since it
            // was already redrawn just above.
            if (pos != mSelectedPos && mSelectedPos >= 0) {
                notifyItemChanged(mSelectedPos);
            }

        }
    }

    /**
     * Stores the thumbnail path, not the media file path, so later isDifferentMedia checks compare
     * against thumbnail paths.
     */
    public void setSelected(MediaData mediaData, int pos) {
        if (pos >= 0) {
            MeidaClip meidaClip = getItem(pos);
            if (meidaClip != null) {
                meidaClip.setFilePath(mediaData.getThumbPath());

            }
            notifyItemChanged(pos);
        }
        // Assigned even for a negative pos, which clears the highlight without redrawing any row.
        mSelectedPos = pos;
    }

    /**
     * 查找没有内容的位置
     */
    private int findSelectedPosition() {
        // Starts at -1 and is incremented before the check, so it holds the current element's
        // index.
        int pos = -1;
        List<MeidaClip> clipList = getData();
        for (MeidaClip meidaClip : clipList) {
            pos++;
            if (TextUtils.isEmpty(meidaClip.getFilePath())) {
                return pos;
            }
        }
        return -1;
    }

    /**
     * Recomputed each call as the first empty slot, so it can differ from the highlighted index in
     * mSelectedPos.
     */
    public int getSelectedPosition() {
        return findSelectedPosition();
    }

    /**
     * 查找Adapter中 有没有指定文件
     */
    public boolean isDifferentMedia(String filePath) {
        // Returns true for an empty path or when no slot holds exactly this path string.
        if (!TextUtils.isEmpty(filePath)) {

            List<MeidaClip> clipList = getData();
            for (MeidaClip meidaClip : clipList) {
                if (filePath.equals(meidaClip.getFilePath())) {
                    return false;
                }

            }
        }
        return true;
    }

    @Override
    protected void convert(BaseViewHolder helper, MeidaClip templateClip) {
        ImageView ivCover = helper.getView(R.id.iv_cover);
        TextView tvDuration = helper.getView(R.id.tv_duration);
        ImageView ivDelete = helper.getView(R.id.iv_delete);

        int adapterPosition = helper.getAdapterPosition();
        String filePath = templateClip.getFilePath();
        if (adapterPosition == mSelectedPos) {
            ivCover.setBackgroundResource(R.drawable.bg_rectangle_round_stroke_red_365e);
        } else {
            ivCover.setBackgroundResource(0);
        }
        // An empty slot shows a white placeholder, black duration text and a hidden delete icon.
        if (TextUtils.isEmpty(filePath)) {
            tvDuration.setTextColor(mContext.getResources().getColor(R.color.black));

            if (ivDelete.getVisibility() == View.VISIBLE) {
                ivDelete.setVisibility(View.INVISIBLE);
            }
            ivCover.setImageResource(R.drawable.bg_rectangle_round_white_ffffff);
        } else {
            String filePathRes = templateClip.getFilePath();
            if (!(AndroidVersionUtils.isAboveAndroid_Q())) {
                filePathRes = "file://" + templateClip.getFilePath();
            }
            ImageLoader.loadUrl(mContext, filePathRes, ivCover, mRoundCornerOptions);
            tvDuration.setTextColor(mContext.getResources().getColor(R.color.white));
            if (ivDelete.getVisibility() != View.VISIBLE) {
                ivDelete.setVisibility(View.VISIBLE);
            }

        }
        tvDuration.setText(formatDuration(templateClip.getDuration()));

        // One-based slot number, so position 0 shows "1".
        helper.setText(R.id.tv_index, (helper.getAdapterPosition() + 1) + "");
    }

    /**
     * Divides by 1,000,000 and appends "s", so 2,500,000 becomes 2.5 before formatting.
     */
    private String formatDuration(long mills) {
        return FormatUtils.objectFormat2String(mills / 1000000f) + "s";
    }

}
