package com.veltatix.asset.iview;

import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.libbase.base.IBaseView;

import java.util.List;

/**
 * View side of AssetsPresenter: a paged asset list and its downloads. subType and needUpdate are
 * those of the request that the result answers; download callbacks carry the position given to
 * downloadAsset. Callbacks come only while isActive returns true.
 */
public interface AssetsView extends IBaseView {

    boolean isActive();

    /**
     * 第一页数据
     */
    void onNewDataBack(List<AssetInfo> assetInfoList, int subType, boolean needUpdate);

    /**
     * 更多数据
     */
    void onMoreDataBack(List<AssetInfo> assetInfoList, int subType, boolean needUpdate);

    void onDataError(int subType, boolean needUpdate);

    int getItemCount();

    void onDownloadProgress(int position);

    void onDownloadFinish(int position, AssetInfo assetInfo);

    void onDownloadError(int position);
}
