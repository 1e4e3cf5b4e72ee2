/*
 * Callback for a tap on an item view, passing the tapped view and its BaseInfo.
 */
package com.veltatix.photo.captureAndEdit.search.adapter;

import android.view.View;

import com.veltatix.photo.captureAndEdit.search.bean.BaseInfo;

public interface OnRecyclerItemClickListener {
    void onItemClick(View view, BaseInfo info);
}
