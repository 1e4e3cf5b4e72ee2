/*
 * Shows key-frame curve presets as cover images loaded from each item's cover path, with a mask
 * overlay visible only on the item at BaseSelectAdapter's selected position.
 */
package com.veltatix.deep.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.core.R;
import com.veltatix.engine.bean.CurveAdjustData;
import com.veltatix.libbase.utils.ImageLoader;

public class KeyFrameCurveAdapter extends BaseSelectAdapter<CurveAdjustData> {
    public KeyFrameCurveAdapter() {
        super(R.layout.item_key_frame_curve);
    }

    @Override
    protected void convert(BaseViewHolder helper, CurveAdjustData item) {
        ImageView view = helper.getView(R.id.icon);
        ImageView mask = helper.getView(R.id.mask);
        int itemPosition = helper.getAdapterPosition();
        // Each bind sets the mask visibility explicitly, so a recycled cell does not keep the mask
        // of the item it showed before.
        boolean isShowMask = getSelectPosition()==itemPosition;
        mask.setVisibility(isShowMask? View.VISIBLE:View.GONE);
        String cover = item.getCover();
        ImageLoader.loadUrl(mContext, cover, view);

    }
}
