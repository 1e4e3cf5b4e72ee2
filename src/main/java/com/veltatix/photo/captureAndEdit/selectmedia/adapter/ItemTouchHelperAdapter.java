/*
 * Callbacks that a drag helper drives on an adapter: swap two rows, dismiss one, and mark where a
 * drag starts and ends.
 */
package com.veltatix.photo.captureAndEdit.selectmedia.adapter;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchHelperAdapter {
    //数据交换
    void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);
    //数据删除
    void onItemDissmiss(RecyclerView.ViewHolder viewHolder);
    //选择拖动item
    void onItemSelect(RecyclerView.ViewHolder viewHolder);
    //释放拖动
    void onItemClear(RecyclerView.ViewHolder viewHolder);
}
