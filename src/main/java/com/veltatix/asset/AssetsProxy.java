/*
 * Fetches asset lists through the shared AssetsManager without inspecting the results. Remote list
 * responses go back to the caller's callback unchanged, whether they arrive as success or error.
 * Local lists come from the database lookup. The aspect-ratio query ignores its input and always
 * returns the same pair, and every error code maps to an empty message.
 */
package com.veltatix.asset;

import android.content.Context;

import com.veltatix.asset.bean.RequestParam;
import com.veltatix.engine.asset.bean.AssetList;
import com.veltatix.net.custom.BaseResponse;
import com.veltatix.net.custom.RequestCallback;

public class AssetsProxy extends IAssetsManager {

    @Override
    public void getAssetsList(String assetMd5, RequestParam param, int aspectRatio, int showRatioType, int pageIndex, int pageSize, final RequestCallback<AssetList> callback) {
        // The wrapper callback only guards against a null caller callback. Unlike
        // AssetsUserManager, it passes success responses through even when their code or data
        // would count as a failure there.
        AssetsManager.get().getAssetListNew(assetMd5, param, aspectRatio, showRatioType, pageIndex, pageSize, new RequestCallback<AssetList>() {
            @Override
            public void onSuccess(BaseResponse<AssetList> response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(BaseResponse<AssetList> response) {
                if (callback != null) {
                    callback.onError(response);
                }
            }
        });
    }

    @Override
    public void getLocalAssetList(RequestParam assetInfo, AssetCallback assetCallback) {
        // Passes null as the first argument, whereas AssetsUserManager passes an empty string in
        // the same position.
        AssetsManager.get().getAssetsListFromDb(null, assetInfo, assetCallback);
    }

    @Override
    public int[] getAspectRatio(float mAspectRatio) {
        // Slot 1 is never assigned, so it keeps Java's default of 0. The input ratio is not read
        // at all.
        int[] result = new int[2];
        //直接传入全尺寸类型
        result[0] = 7807;
        return result;
    }


    @Override
    public String getErrorMsg(Context context, int error) {
        // The context and error code are ignored; every caller gets an empty string.
        return "";
    }

}
