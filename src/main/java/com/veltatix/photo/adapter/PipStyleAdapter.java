/*
 * Shows PipInfo styles through BaseQuickAdapter and highlights one selected row, whose index is
 * held in mSelectedPosition. A style either has a pair of normal and selected drawables, swapped
 * by position, or a single cover drawable whose view has its selected state toggled instead.
 * setSelectedType turns a type into the position of the first item that matches it.
 */
package com.veltatix.photo.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.core.R;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.photo.bean.PipInfo;

import java.util.List;

public class PipStyleAdapter extends BaseQuickAdapter<PipInfo, BaseViewHolder> {

    /**
     * -1 means no row is selected.
     */
    private int mSelectedPosition = -1;

    public PipStyleAdapter() {
        super(R.layout.item_pip_style);
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder holder, PipInfo baseInfo) {
        ImageView styleIv = holder.getView(R.id.pip_style_cover);

        // The drawable swap is used only when both ids are positive. Otherwise the cover id is
        // shown and the view's selected flag marks the chosen row.
        if(baseInfo.getResId() > 0 && baseInfo.getSelectId() > 0){
            styleIv.setImageResource(holder.getBindingAdapterPosition() == mSelectedPosition ? baseInfo.getSelectId()
                    : baseInfo.getResId());
        }else {
            styleIv.setImageResource(baseInfo.getCoverId());
            styleIv.setSelected(holder.getBindingAdapterPosition() == mSelectedPosition);
        }
    }

    public void setSelectedType(int type){
        List<PipInfo> infoList = getData();
        for (int i = 0; i < infoList.size(); i++){
            PipInfo info = infoList.get(i);
            // Only the first item with a matching type is selected. If no item matches, the
            // selection stays as it was.
            if(((IBaseInfo) info).getType() == type){
                selectedPosition(i);
                break;
            }
        }
    }

    /**
     * 记录选中位置
     *
     * @param position 选中位置
     */
    public void selectedPosition(int position) {
        // The old row is refreshed first. If the new position is out of range, the old index is
        // kept. For example, with 4 items, selection 2 and a call with 5, row 2 is redrawn and
        // stays selected.
        if (mSelectedPosition >= 0) {
            notifyItemChanged(mSelectedPosition);
        }
        if (position >= 0 && position < getItemCount()) {
            mSelectedPosition = position;
            notifyItemChanged(position);
        }
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

}
