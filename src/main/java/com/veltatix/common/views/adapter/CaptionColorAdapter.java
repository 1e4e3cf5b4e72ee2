/*
 * Binds a list of ARGB colour ints to round swatches and keeps one selected position, which gets a
 * 2 dp ring. The ring takes the border colour of the caption theme's selected colour cell when the
 * theme has one, and is white otherwise. setTheme and setSelectPosition only store state and ask
 * the list to rebind; convert reads that state on every bind.
 */
package com.veltatix.common.views.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.config.theme.custom.NvCaptionViewTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;

/**
 * des:字幕颜色列表: round swatches of caption colours; the selected one gets a ring, white or the
 * border colour of the theme's selected colour cell.
 */
public class CaptionColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * -1 means no swatch is selected; convert compares this with each holder's adapter position.
     */
    private int mSelectPosition = -1;
    private NvCaptionViewTheme mTheme;

    public CaptionColorAdapter() {
        super(R.layout.common_item_caption_color);
    }

    public void setTheme(NvCaptionViewTheme theme) {
        mTheme = theme;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    /**
     * Moves the ring to position (-1 for none).
     */
    public void setSelectPosition(int position) {
        // The old and new positions are both rebound so the ring leaves one swatch and appears on
        // the other; a negative value skips its refresh.
        int old = mSelectPosition;
        mSelectPosition = position;
        if (old >= 0) {
            notifyItemChanged(old);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer color) {
        boolean selected = helper.getAdapterPosition() == mSelectPosition;
        // With no theme set, cellTheme is null and the ring below falls back to white.
        NvViewTheme cellTheme = mTheme == null ? null : selected ? mTheme.getColorCellSelectedTheme() : mTheme.getColorCellTheme();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        if (selected) {
            int ringColor = cellTheme != null && !TextUtils.isEmpty(cellTheme.getBorderColor())
                    ? Color.parseColor(cellTheme.getBorderColor()) : Color.WHITE;
            // 2 dp in pixels for the ring width, e.g. 6 px at a density of 3.
            int ringWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    mContext.getResources().getDisplayMetrics());
            drawable.setStroke(ringWidth, ringColor);
        }
        helper.getView(R.id.common_caption_color).setBackground(drawable);
    }
}
