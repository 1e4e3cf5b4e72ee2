package com.veltatix.deep.impl;

import com.veltatix.engine.asset.bean.AssetInfo;

/**
 * 描 述：Told when an asset of a grid page (sticker, prop) is picked, so that the panel's owner
 * applies it.
 */
public interface OnAssetsClickedListener {

    void onItemClicked(AssetInfo info);
}
