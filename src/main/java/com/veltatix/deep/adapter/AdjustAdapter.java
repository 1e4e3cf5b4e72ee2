/*
 * Renders adjustment options as a checkbox icon with a name, highlighting the one row whose
 * adapter position matches the selection kept by BaseSelectAdapter.
 */
package com.veltatix.deep.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.core.R;
import com.veltatix.libbase.interfaces.IBaseInfo;

public class AdjustAdapter extends BaseSelectAdapter<IBaseInfo> {
    public AdjustAdapter() {
        super(R.layout.view_adjust_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, IBaseInfo item) {
        CheckBox icon = helper.getView(R.id.icon);
        TextView name = helper.getView(R.id.name);
        icon.setBackgroundResource(item.getCoverId());
        // The checkbox is made non-clickable so taps go to the row instead of toggling the box;
        // its checked state comes only from the selection comparison below.
        icon.setClickable(false);
        name.setText(item.getName());
        if (getSelectPosition() == helper.getAdapterPosition()) {
            icon.setChecked(true);
            name.setTextColor(mContext.getResources().getColor(R.color.adjust_selected_bg));
        } else {
            icon.setChecked(false);
            name.setTextColor(mContext.getResources().getColor(R.color.white_8));
        }
    }
}
