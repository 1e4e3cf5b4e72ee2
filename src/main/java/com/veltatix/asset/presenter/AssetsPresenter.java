package com.veltatix.asset.presenter;

import com.veltatix.asset.AssetsManager;
import com.veltatix.asset.IAssetsManager;
import com.veltatix.asset.bean.RequestParam;
import com.veltatix.asset.iview.AssetsView;
import com.veltatix.engine.EngineNetApi;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.bean.AssetList;
import com.veltatix.libbase.base.Presenter;
import com.veltatix.net.custom.BaseResponse;
import com.veltatix.net.custom.SimpleDownListener;
import com.veltatix.net.model.Progress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描 述：Loads a paged asset list (page 0 first, then the next page while the server has more)
 * through AssetsManager and downloads its items. Subclasses may serve a request themselves
 * (interceptBefore) and change the first page (handleDataInFirstPage).
 */
public class AssetsPresenter<V extends AssetsView> extends Presenter<V> {
    /**
     * Aspect-ratio mask of every ratio: lists are not narrowed to one ratio here.
     */
    private static final int ASPECT_RATIO_ALL = 7807;
    private int mPageSize = 20;
    private int mPage;
    private boolean mHasNext;
    private boolean mLoading;

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public void loadData(int type, int subType, int categoryId, int kind, boolean needUpdate) {
        RequestParam param = new RequestParam(type, subType, categoryId, kind);
        mHasNext = false;
        if (!interceptBefore(param, 0, needUpdate)) {
            request(param, 0, needUpdate);
        }
    }

    /**
     * Returns false when there is no further page to ask for (or one is on its way).
     */
    public boolean loadMoreData(int type, int subType, int categoryId, int kind, boolean needUpdate) {
        if (!mHasNext || mLoading) {
            return false;
        }
        RequestParam param = new RequestParam(type, subType, categoryId, kind);
        mHasNext = false;
        if (!interceptBefore(param, mPage + 1, needUpdate)) {
            request(param, mPage + 1, needUpdate);
        }
        return true;
    }

    /**
     * Returns true when the subclass has answered the request itself, so nothing is fetched.
     */
    protected boolean interceptBefore(RequestParam requestParam, int requestPage, boolean isStartLoad) {
        return false;
    }

    /**
     * The first page as shown; subclasses add fixed entries such as "none".
     */
    protected List<AssetInfo> handleDataInFirstPage(List<AssetInfo> list) {
        return list;
    }

    private void request(final RequestParam param, final int page, final boolean needUpdate) {
        mLoading = true;
        AssetsManager.get().getAssetsList(param, ASPECT_RATIO_ALL, 1, page, mPageSize, needUpdate,
                new IAssetsManager.AssetsRequestCallback<AssetList>() {
                    @Override
                    public void onSuccess(BaseResponse<AssetList> response) {
                        mLoading = false;
                        AssetList data = response.getData();
                        mPage = page;
                        mHasNext = data != null && data.hasNext;
                        if (!isViewActive()) {
                            return;
                        }
                        List<AssetInfo> list = new ArrayList<>();
                        if (data != null && data.realAssetList != null) {
                            list.addAll(data.realAssetList);
                        }
                        if (page == 0) {
                            getView().onNewDataBack(handleDataInFirstPage(list), param.subType, needUpdate);
                        } else {
                            getView().onMoreDataBack(list, param.subType, needUpdate);
                        }
                    }

                    @Override
                    public void onError(BaseResponse<AssetList> response) {
                        mLoading = false;
                        if (page > 0) {
                            mHasNext = true;
                        }
                        if (isViewActive()) {
                            getView().onDataError(param.subType, needUpdate);
                        }
                    }
                });
    }

    /**
     * Downloads and installs the asset, reporting to the view under the item's position.
     */
    public void downloadAsset(final AssetInfo assetInfo, final int position) {
        AssetsManager.get().downloadAsset(assetInfo, true, new SimpleDownListener(assetInfo.getDownloadUrl()) {
            @Override
            public void onProgress(Progress progress) {
                if (isViewActive()) {
                    getView().onDownloadProgress(position);
                }
            }

            @Override
            public void onFinish(File file, Progress progress) {
                if (isViewActive()) {
                    getView().onDownloadFinish(position, assetInfo);
                }
            }

            @Override
            public void onError(Progress progress) {
                if (isViewActive()) {
                    getView().onDownloadError(position);
                }
            }
        });
    }

    /**
     * Tells the server that the asset was used (action "2"; "1" is a download). Built-in items
     * without a package id are not reported.
     */
    public void clickAssetItem(AssetInfo assetInfo) {
        if (assetInfo != null && assetInfo.getPackageId() != null && !assetInfo.getPackageId().isEmpty()) {
            EngineNetApi.downloadOrClick(assetInfo.getPackageId(), "2", null);
        }
    }

    private boolean isViewActive() {
        return getView() != null && getView().isActive();
    }
}
