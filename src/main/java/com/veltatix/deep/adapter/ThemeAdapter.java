/*
 * Fills each theme row from an IBaseInfo. The cover comes from the item's resource id when it has
 * no cover path, and is loaded through ImageLoader otherwise. The picture frame gets a rounded
 * coloured background only on the row whose adapter position equals the selection kept by
 * BaseSelectAdapter.
 */
package com.veltatix.deep.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.core.R;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.ImageLoader;

/**
 * 描 述：The themes of the theme menu: each with its cover (a packaged image or a loaded cover) and
 * name; the selected one is framed.
 */
public class ThemeAdapter extends BaseSelectAdapter<IBaseInfo> {
    private final ImageLoader.Options mOptions = new ImageLoader.Options().centerCrop();

    public ThemeAdapter() {
        super(R.layout.view_mixed_mode_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, IBaseInfo item) {
        ImageView coverView = helper.getView(R.id.iv_cover);
        if (TextUtils.isEmpty(item.getCoverPath())) {
            coverView.setImageResource(item.getCoverId());
        } else {
            ImageLoader.loadUrl(mContext, item.getCoverPath(), coverView, mOptions);
        }
        helper.setText(R.id.tv_name, item.getName());
        if (helper.getAdapterPosition() == getSelectPosition()) {
            helper.getView(R.id.frame_pic).setBackground(CommonUtils.getRadiusDrawable(3,
                    mContext.getResources().getColor(R.color.color_fffc2b55), 2, Color.WHITE));
        } else {
            // Resource 0 removes the background. Recycled rows can still carry the frame of a row
            // that was selected, so this branch is needed.
            helper.getView(R.id.frame_pic).setBackgroundResource(0);
        }
    }
}
