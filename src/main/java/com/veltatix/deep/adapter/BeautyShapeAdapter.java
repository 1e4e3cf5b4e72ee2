/*
 * Shows beauty-shape options as named icons on a rounded background, tinted red for the one
 * selected position and dark grey for all the others.
 */
package com.veltatix.deep.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.core.R;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.utils.CommonUtils;

public class BeautyShapeAdapter  extends BaseQuickAdapter<IBaseInfo, BaseViewHolder> {

    private int mSelectedPosition = -1;

    public BeautyShapeAdapter() {
        super(R.layout.item_beauty_shape);
    }

    /**
     * The old position is refreshed before the index changes so its background reverts. The new
     * one is refreshed only when it lies inside 0..size-1, so passing -1 clears the highlight.
     */
    public void selected(int position) {
        if (mSelectedPosition >= 0) {
            notifyItemChanged(mSelectedPosition);
        }
        mSelectedPosition = position;
        if (mSelectedPosition >= 0 && mSelectedPosition < getData().size()) {
            notifyItemChanged(mSelectedPosition);
        }
    }
    @Override
    protected void convert(BaseViewHolder helper, IBaseInfo item) {
        helper.setText(R.id.tv_name,item.getName());
        helper.setImageResource(R.id.iv_cover,item.getCoverId());
        if(helper.getAdapterPosition()==mSelectedPosition){
            helper.itemView.setBackground(CommonUtils.getRadiusDrawable(12,mContext.getResources().getColor(R.color.color_80fc2b55)));
        }else{
            helper.itemView.setBackground(CommonUtils.getRadiusDrawable(12,mContext.getResources().getColor(R.color.color_ff242424)));
        }
    }


}
