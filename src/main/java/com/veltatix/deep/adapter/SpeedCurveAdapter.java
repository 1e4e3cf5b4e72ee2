/*
 * Lists speed curve presets, each shown with an icon and a name. Selection is shown in one of two
 * ways: row 0 swaps its icon for icon_original_selected and never shows the background, while
 * other rows show a red rounded background. Selection comes from the base select adapter.
 */
package com.veltatix.deep.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.core.R;
import com.veltatix.libbase.interfaces.IBaseInfo;

/**
 * 视频变速adapter
 */
public class SpeedCurveAdapter extends BaseSelectAdapter<IBaseInfo> {
    public SpeedCurveAdapter() {
        super(R.layout.view_change_speed_curve_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, IBaseInfo item) {
        ImageView iconView = helper.getView(R.id.icon);
        TextView nameView = helper.getView(R.id.name);
        View selectBgView = helper.getView(R.id.fl_select_bg);
        // Resets the normal icon on every bind, so row 0 loses its selected icon again once it is
        // deselected.
        iconView.setImageResource(item.getCoverId());
        nameView.setText(item.getName());
        int currentPosition = helper.getAdapterPosition();
        boolean selected = getSelectPosition() == currentPosition;
        // Row 0 never shows the selection background, whether it is selected or not.
        if (currentPosition == 0) {
            selectBgView.setVisibility(View.INVISIBLE);
            if (selected) {
                iconView.setImageResource(R.mipmap.icon_original_selected);
            }
        } else {
            if (selected) {
                selectBgView.setBackgroundResource(R.drawable.bg_round_corners_solid_red_80fc);
                selectBgView.setVisibility(View.VISIBLE);
            } else {
                selectBgView.setVisibility(View.INVISIBLE);
                // Resets the background to translucent after hiding it, so that a recycled view
                // never carries the red shape.
                selectBgView.setBackgroundResource(R.color.colorTranslucent);
            }
        }
    }
}
