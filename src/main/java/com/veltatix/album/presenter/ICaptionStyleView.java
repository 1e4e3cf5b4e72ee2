/*
 * Callbacks from the presenter to the caption style panel: font and colour lists, download events
 * keyed by list position, and the starting caption colour.
 */
package com.veltatix.album.presenter;

import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.libbase.base.IBaseView;

import java.util.List;

/**
 * The caption style panel as its presenter sees it.
 */
public interface ICaptionStyleView extends IBaseView {

    void getFontsBack(List<AssetInfo> infos);

    void getColorsBack(List<Integer> infos);

    void onDownloadProgress(int position);

    void onDownloadError(int position);

    void onDownloadFinish(int position, AssetInfo assetInfo);

    void initCaptionColor(int color);

    boolean isActive();
}
