/*
 * Lists a plug's second-level parameters. Boolean parameters, marked by valueType "B", show their
 * on or off state through the icon. All other types show whether they are the selected row. Icon
 * resources are looked up by name from coverPath, with "_selected" appended for the active look.
 */
package com.veltatix.deep.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.core.R;
import com.veltatix.engine.bean.PlugDetail;

/***
 * 二级参数
 */
public class PlugMenuAdapter extends BaseSelectAdapter<PlugDetail.Param> {
    private final Context mContext;

    public PlugMenuAdapter(Context context) {
        super(R.layout.view_recy_menu_plug);
        mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, PlugDetail.Param item) {
        ImageView plugIcon = helper.getView(R.id.icon);
        TextView endName = helper.getView(R.id.name);
        endName.setText(item.getName());
        int position = helper.getAdapterPosition();
        String valueType = item.valueType;
        String valueDefault = item.valueDefault;
        // For boolean parameters the icon follows the parsed default value, not the selection, and
        // the text stays white_8.
        if ("B".equals(valueType)) {
            if (Boolean.parseBoolean(valueDefault)) {
                // The active icon name is coverPath with "_selected" appended, resolved through
                // getResId.
                plugIcon.setImageResource(item.getResId(item.coverPath + "_selected"));
            } else {
                plugIcon.setImageResource(item.getResId(item.coverPath));
            }
            endName.setTextColor(mContext.getResources().getColor(R.color.white_8));
        } else {
            // For other types the selected row gets the active icon and red text, while the rest
            // get the plain icon and white_8 text.
            boolean selected = getSelectPosition() == position;
            if (selected) {
                plugIcon.setImageResource(item.getResId(item.coverPath + "_selected"));
                endName.setTextColor(mContext.getResources().getColor(R.color.color_ffff365E));
            } else {
                plugIcon.setImageResource(item.getResId(item.coverPath));
                endName.setTextColor(mContext.getResources().getColor(R.color.white_8));
            }
        }
    }

}
