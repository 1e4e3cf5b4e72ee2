/*
 * Turns a width/height float into a two-slot ratio result and filters remote asset-list responses
 * before they reach the caller. getAspectRatio compares the input against nine fixed ratios with a
 * small tolerance. A match gives that ratio's code plus RATIO_NO_FIT; no match gives the fallback
 * pair. getAssetsList forwards a request to AssetsManager and turns several success-path outcomes
 * into onError: result code -2, a null response, null data, or a null element list. Local lists
 * are read from the database through AssetsManager.
 */
package com.veltatix.asset;

import android.content.Context;

import com.veltatix.asset.bean.RequestParam;
import com.veltatix.engine.asset.bean.AssetList;
import com.veltatix.net.custom.BaseResponse;
import com.veltatix.net.custom.RequestCallback;

public class AssetsUserManager extends IAssetsManager {

    private static final int RATIO_UNCOMMON = 0;
    /**
     * Only RATIO_NO_FIT and RATIO_COMMON are written into slot 1 of getAspectRatio's result:
     * matched ratios get -1 and unmatched ones get 1.
     */
    private static final int RATIO_NO_FIT = -1;
    private static final int RATIO_COMMON = 1;
    /**
     * Ratios are stored as width divided by height, so 18:9 is 2, 9:18 is 0.5 and 21:9 is 7/3.
     */
    private static final float RATIO_16_9 = 16f / 9;
    private static final float RATIO_4_3 = 4f / 3;
    private static final float RATIO_1_1 = 1f / 1;
    private static final float RATIO_3_4 = 3f / 4;
    private static final float RATIO_9_16 = 9f / 16;
    private static final float RATIO_18_9 = 2f;
    private static final float RATIO_9_18 = 0.5f;
    private static final float RATIO_21_9 = 7f / 3;
    private static final float RATIO_9_21 = 3f / 7;

    @Override
    public int[] getAspectRatio(float mAspectRatio) {
        int[] result = new int[2];
        // A 1920x1080 frame gives 1920f/1080 = 1.7777778, which falls within 1e-6 of 16f/9 and
        // yields [1, -1]. The nine targets sit far apart compared with the tolerance, so at most
        // one branch can match and the order of checks does not change the result.
        if (isFloatEqual(mAspectRatio, RATIO_16_9)) {
            // The codes for the nine ratios are distinct powers of two: 1, 2, 4, 8, 16, 32, 64,
            // 512 and 1024.
            result[0] = 1;
            result[1] = RATIO_NO_FIT;
        } else if (isFloatEqual(mAspectRatio, RATIO_4_3)) {
            result[0] = 8;
            result[1] = RATIO_NO_FIT;
        } else if (isFloatEqual(mAspectRatio, RATIO_1_1)) {
            result[0] = 2;
            result[1] = RATIO_NO_FIT;
        } else if (isFloatEqual(mAspectRatio, RATIO_3_4)) {
            result[0] = 16;
            result[1] = RATIO_NO_FIT;
        } else if (isFloatEqual(mAspectRatio, RATIO_9_16)) {
            result[0] = 4;
            result[1] = RATIO_NO_FIT;
        } else if (isFloatEqual(mAspectRatio, RATIO_18_9)) {
            result[0] = 32;
            result[1] = RATIO_NO_FIT;
        } else if (isFloatEqual(mAspectRatio, RATIO_9_18)) {
            result[0] = 64;
            result[1] = RATIO_NO_FIT;
        } else if (isFloatEqual(mAspectRatio, RATIO_9_21)) {
            result[0] = 1024;
            result[1] = RATIO_NO_FIT;
        } else if (isFloatEqual(mAspectRatio, RATIO_21_9)) {
            result[0] = 512;
            result[1] = RATIO_NO_FIT;
        } else {//全尺寸类型
            result[0] = 7807;
            result[1] = RATIO_COMMON;
        }
        return result;
    }

    @Override
    public void getAssetsList(final String assetMd5, final RequestParam param, final int aspectRatio, final int showRatioType, final int pageIndex, final int pageSize, final RequestCallback<AssetList> callback) {
        AssetsManager.get().getAssetListNew(assetMd5, param, aspectRatio, showRatioType, pageIndex, pageSize, new RequestCallback<AssetList>() {
            @Override
            public void onSuccess(final BaseResponse<AssetList> response) {
                // A response with code -2 that arrives through onSuccess is treated as a failure,
                // and the callback receives null rather than the response.
                if (response != null && response.getCode() == -2) {
                    if (callback != null) {
                        callback.onError(null);
                    }
                    return;
                }
                // Reached only when the -2 check did not fire, because that check already requires
                // a non-null response.
                if (response == null) {
                    if (callback != null) {
                        callback.onError(null);
                    }
                    return;
                }
                AssetList assetList = response.getData();
                if (assetList == null) {
                    if (callback != null) {
                        callback.onError(response);
                    }
                    return;
                }
                // Only null elements counts as a failure here, so an empty list still reaches
                // onSuccess.
                if (assetList.elements != null) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } else if (callback != null) {
                    callback.onError(response);
                }
            }

            @Override
            public void onError(BaseResponse<AssetList> response) {
                // Both branches forward the same response unchanged, so an error with code -2
                // reaches the caller exactly as any other error does.
                if (response != null && response.getCode() == -2) {
                    if (callback != null) {
                        callback.onError(response);
                    }

                } else {
                    if (callback != null) {
                        callback.onError(response);
                    }
                }
            }
        });
    }

    @Override
    public void getLocalAssetList(RequestParam assetInfo, final AssetCallback assetCallback) {
        // Passes an empty string as the first argument, whereas AssetsProxy passes null in the
        // same position.
        AssetsManager.get().getAssetsListFromDb("", assetInfo, assetCallback);
    }

    private boolean isFloatEqual(float af, float bf) {
        // The float difference is widened to double before it is compared against the absolute
        // tolerance of 1e-6.
        if (Math.abs(af - bf) <= 1E-6) {
            return true;
        }
        return false;
    }

    @Override
    public String getErrorMsg(Context context, int error) {
        // The context and error code are ignored; every caller gets an empty string.
        return "";
    }

}
