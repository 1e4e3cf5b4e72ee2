package com.chad.library.adapter.base.entity;

/**
 * Stand-in for the 2.x API of BaseRecyclerViewAdapterHelper (version 3.x on Maven Central has a
 * different API). An item of a BaseMultiItemQuickAdapter; its type picks the row layout.
 */
public interface MultiItemEntity {
    int getItemType();
}
