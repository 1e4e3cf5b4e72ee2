/*
 * Callbacks the caption presenter uses to deliver fonts, colours and download progress to the
 * caption panel. Download positions are the values passed to CaptionPresenter.downloadAsset, and
 * the presenter checks isActive before calling back from asynchronous work.
 */
package com.veltatix.edit.view.fragment.view;

import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.libbase.base.IBaseView;

import java.util.List;

public interface CaptionView extends IBaseView {

    /**
     * 获取字幕字体成功
     */
    void getFontsBack(List<AssetInfo> assetInfoList);

    /**
     * 获取字幕颜色
     */
    void getColorsBack(List<Integer> colors);

    /**
     * 初始化字幕默认颜色
     */
    void initCaptionColor(int colorColor);

    /**
     * 下载进度
     * @param downPosition 下载的position
     */
    void onDownloadProgress(int downPosition);

    /**
     * 下载失败的是position
     */
    void onDownloadError(int downPosition);

    /**
     * 下载完成
     */
    void onDownloadFinish(int downPosition, AssetInfo assetInfo);

    /**
     * 获取当前view的观察状态
     */
    public boolean isActive();
}
