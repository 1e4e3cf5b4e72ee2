/*
 * Defines the contract that AssetsProxy and AssetsUserManager both implement: ratio mapping,
 * remote and local asset-list fetching, and error text. Remote results come back through
 * RequestCallback. Local database results come back through AssetCallback, which either delivers
 * AssetInfo items or signals a failure with no details.
 */
package com.veltatix.asset;

import android.content.Context;

import com.veltatix.asset.bean.RequestParam;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.bean.AssetList;
import com.veltatix.net.custom.BaseResponse;
import com.veltatix.net.custom.RequestCallback;

import java.util.List;

public abstract class IAssetsManager {
    /**
     * Returns a two-slot array; each implementation in this document fills slot 0 with a ratio
     * code and slot 1 with a fit flag or leaves it at 0.
     */
    public abstract int[] getAspectRatio(float mAspectRatio);

    public abstract void getAssetsList(final String assetMd5, final RequestParam param, final int aspectRatio, final int showRatioType, final int pageIndex, final int pageSize, final RequestCallback<AssetList> callback);

    public abstract void getLocalAssetList(RequestParam assetInfo, final AssetCallback assetCallback);

    public abstract String getErrorMsg(Context context, int error);

    public interface AssetsRequestCallback<T> {
        void onSuccess(BaseResponse<T> response);

        void onError(BaseResponse<T> response);

    }

    public interface AssetCallback {
        /**
         * Receives the AssetInfo entries read for the requested param.
         */
        void onSuccess(List<AssetInfo> assetInfoList);
        void onFailure();
    }
}
