/*
 * Shows mixed-mode options as a cover icon and a name. The row at the selected position gets a
 * drawn border behind its image, and every other row has its background cleared. Selection is
 * stored by the base select adapter.
 */
package com.veltatix.deep.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.core.R;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.utils.CommonUtils;

public class MixedModeAdapter extends BaseSelectAdapter<IBaseInfo> {

    public MixedModeAdapter() {
        super(R.layout.view_mixed_mode_item);
    }

    /**
     * Delegates to setSelectPosition; convert compares each row's adapter position against it.
     */
    public void selected(int position){
        setSelectPosition(position);
    }
    @Override
    protected void convert(BaseViewHolder helper, IBaseInfo item) {
        ImageView iconView = helper.getView(R.id.iv_cover);
        View selectImgView = helper.getView(R.id.frame_pic);
        iconView.setImageResource(item.getCoverId());
        helper.setText(R.id.tv_name,item.getName());
        iconView.setImageResource(item.getCoverId());
        // Each bind either sets or clears the background, so rows reused by the recycler never
        // keep a stale border.
        if(helper.getAdapterPosition()==getSelectPosition()){
            selectImgView.setBackground(CommonUtils.getRadiusDrawable(3,mContext.getResources().getColor(R.color.color_fffc2b55), 2, Color.WHITE));
        }else{
            selectImgView.setBackgroundResource(0);
        }

    }
}
