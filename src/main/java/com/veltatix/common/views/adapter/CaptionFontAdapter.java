/*
 * Binds font assets to tiles and tracks one selected position. Each bind styles the tile from the
 * caption theme's selected or normal font cell theme, or, with no theme, a translucent rounded box
 * that gains a white border when selected. A tile shows the cover image when there is a cover path
 * and the font name otherwise, plus a percent label while a download is under way; fonts neither
 * downloaded nor downloading are dimmed. The selection is set by index or by matching a font file
 * path against the loaded data.
 */
package com.veltatix.common.views.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.config.theme.custom.NvCaptionViewTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.libbase.utils.ImageLoader;

/**
 * des:字幕字体列表: each font shows its cover (or its name when it has none) and, while it
 * downloads, its progress; one font is selected. The theme's font cell themes style the cells.
 */
public class CaptionFontAdapter extends BaseQuickAdapter<AssetInfo, BaseViewHolder> {
    /**
     * A 4 dp corner radius in pixels, computed once; half of it is the width of the selected
     * border.
     */
    private final float mRadius;
    private int mSelectPosition = -1;
    private NvCaptionViewTheme mTheme;

    public CaptionFontAdapter(Context context) {
        super(R.layout.common_item_caption_font);
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
    }

    public void setTheme(NvCaptionViewTheme theme) {
        mTheme = theme;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    /**
     * Moves the selection to position (-1 for none).
     */
    public void setSelectPosition(int position) {
        // The old and new positions are both rebound so only the new one shows as selected; -1 on
        // either side skips that refresh.
        int old = mSelectPosition;
        mSelectPosition = position;
        if (old >= 0) {
            notifyItemChanged(old);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Selects the font whose file is fontPath; an empty path selects the built-in font at 0, an
     * unknown one leaves the selection.
     */
    public void setSelectPosition(String fontPath) {
        // A null or empty path selects index 0; a path that matches no asset leaves the selection
        // as it was, and when paths repeat the first match wins.
        if (TextUtils.isEmpty(fontPath)) {
            setSelectPosition(0);
            return;
        }
        for (int i = 0; i < getData().size(); i++) {
            AssetInfo info = getData().get(i);
            if (info != null && fontPath.equals(info.getAssetPath())) {
                setSelectPosition(i);
                return;
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, AssetInfo item) {
        boolean selected = helper.getAdapterPosition() == mSelectPosition;
        View root = helper.getView(R.id.common_caption_font_root);
        NvViewTheme cellTheme = mTheme == null ? null : selected ? mTheme.getFontCellSelectedTheme() : mTheme.getFontCellTheme();
        if (cellTheme != null) {
            cellTheme.configView(root);
        } else {
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(mRadius);
            // An alpha of 0x1A is about 10% opacity over white.
            background.setColor(0x1AFFFFFF);
            if (selected) {
                background.setStroke((int) (mRadius / 2), Color.WHITE);
            }
            root.setBackground(background);
        }
        ImageView cover = helper.getView(R.id.common_caption_font_cover);
        boolean hasCover = !TextUtils.isEmpty(item.getCoverPath());
        cover.setVisibility(hasCover ? View.VISIBLE : View.GONE);
        if (hasCover) {
            ImageLoader.loadUrl(mContext, item.getCoverPath(), cover);
        }
        // The name is cleared when a cover shows so that a recycled holder does not keep an
        // earlier font's text.
        helper.setText(R.id.common_caption_font_name, hasCover ? "" : item.getName());
        int progress = item.getDownloadProgress();
        // A font counts as downloading only when it is not yet downloaded and its progress is
        // strictly between 0 and 100, so 0 and 100 show no label.
        boolean downloading = !item.isHadDownloaded() && progress > 0 && progress < 100;
        helper.setText(R.id.common_caption_font_progress, downloading ? progress + "%" : "");
        // Downloaded or downloading fonts stay fully opaque; any other font, such as one whose
        // download has not started, is drawn at 0.6.
        root.setAlpha(item.isHadDownloaded() || downloading ? 1f : 0.6f);
    }
}
