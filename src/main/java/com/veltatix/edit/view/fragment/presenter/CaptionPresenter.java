/*
 * Drives the caption editing panel: it loads caption styles, the default caption colour, the
 * colour palette and the font list from the edit config, app resources or the asset service, and
 * hands the results to the CaptionView. It also keeps two cycling indices, one into the caption
 * style array and one into the alignment tables, which taps on the panel advance and wrap. Font
 * downloads go through AssetsManager, and a set of in-flight keys blocks repeat requests. The
 * style and alignment icon arrays are static, so changes from initData or the static setters reach
 * every instance.
 */
package com.veltatix.edit.view.fragment.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.veltatix.asset.AssetsManager;
import com.veltatix.asset.AssetsUserManager;
import com.veltatix.asset.IAssetsManager;
import com.veltatix.asset.bean.AssetsConstants;
import com.veltatix.asset.bean.RequestParam;
import com.veltatix.common.utils.DataBackup;
import com.veltatix.common.views.CaptionStyleView;
import com.veltatix.config.NvEditConfig;
import com.veltatix.core.R;
import com.veltatix.edit.view.fragment.view.CaptionView;
import com.veltatix.engine.EngineNetApi;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.bean.AssetList;
import com.veltatix.engine.bean.NvAsset;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.libbase.base.Presenter;
import com.veltatix.module.NvModuleManager;
import com.veltatix.net.custom.BaseResponse;
import com.veltatix.net.custom.RequestCallback;
import com.veltatix.net.custom.SimpleDownListener;
import com.veltatix.net.model.Progress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CaptionPresenter extends Presenter<CaptionView> {
    /**
     * Style codes cycled by getCaptionStyle, in tap order. The array is static and non-final:
     * initData swaps in a new array and setStyleIcon writes into it, and every presenter sees both
     * changes.
     */
    private static int[] CAPTION_STYLE = new int[]{
            CaptionStyleView.CAPTION_STYLE_NONE,
            CaptionStyleView.CAPTION_STYLE_BACKGROUND,
            CaptionStyleView.CAPTION_STYLE_TRANSLUCENT_BACKGROUND,
            CaptionStyleView.CAPTION_STYLE_STROKE,
    };
    /**
     * Index into LEVEL_GRAVITY and LEVEL_IMAGES. It must stay within 0..2, because getCaptionLevel
     * indexes with it unchecked.
     */
    private int mCaptionLevel = 0;
    /**
     * Index of the style last returned. getCaptionStyle advances it before reading, so when the
     * array has more than one entry the first call returns CAPTION_STYLE[1].
     */
    private int mCaptionStyle = 0;
    /**
     * Alignment icons kept parallel to LEVEL_GRAVITY, so the same index gives both the icon and
     * its gravity.
     */
    private static final int[] LEVEL_IMAGES = new int[]{
            R.mipmap.icon_level_center,
            R.mipmap.icon_level_left,
            R.mipmap.icon_level_right,
    };
    private static final int[] LEVEL_GRAVITY = new int[]{
            Gravity.CENTER,
            Gravity.START,
            Gravity.END,
    };

    /**
     * Keys of downloads in progress, taken from the download URL's hash code. A key is added
     * before its download starts and removed when that download finishes or fails.
     */
    private Set<String> mDownloadSet = new HashSet<>();

    public CaptionPresenter() {

    }

    /**
     * Applies the shared edit config if one exists. It rebuilds CAPTION_STYLE from the configured
     * styles in their listed order and pushes the configured default caption colour to the view.
     * The intent argument is not read.
     */
    public void initData(Intent intent){
        NvEditConfig editConfig = DataBackup.getInstance().getEditConfig();
        if (editConfig != null) {
            List<NvEditConfig.NvImageCaptionStyle> supportedCaptionStyles = editConfig.getSupportedCaptionStyles();
            if (supportedCaptionStyles != null && !supportedCaptionStyles.isEmpty()) {
                // The new array is sized to the config list. A slot is only written when its
                // mapped code is above zero, so any other entry leaves 0 in that slot.
                CAPTION_STYLE = new int[supportedCaptionStyles.size()];
                for (int i = 0; i < supportedCaptionStyles.size(); i++) {
                    int  style = -1;
                    NvEditConfig.NvImageCaptionStyle nvImageCaptionStyle = supportedCaptionStyles.get(i);
                    if (nvImageCaptionStyle.equals(NvEditConfig.NvImageCaptionStyle.none)) {
                        style = CaptionStyleView.CAPTION_STYLE_NONE;
                    } else if (nvImageCaptionStyle.equals(NvEditConfig.NvImageCaptionStyle.bg)) {
                        style = CaptionStyleView.CAPTION_STYLE_BACKGROUND;
                    } else if (nvImageCaptionStyle.equals(NvEditConfig.NvImageCaptionStyle.bgAlpha)) {
                        style = CaptionStyleView.CAPTION_STYLE_TRANSLUCENT_BACKGROUND;
                    } else if (nvImageCaptionStyle.equals(NvEditConfig.NvImageCaptionStyle.outline)) {
                        style = CaptionStyleView.CAPTION_STYLE_STROKE;
                    }
                    if (style > 0){
                        CAPTION_STYLE[i] = style;
                    }
                }
            }

            String captionColor = editConfig.getCaptionColor();
            if (!TextUtils.isEmpty(captionColor)) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                // The view is not null-checked here, so one must be attached.
                getView().initCaptionColor(Color.parseColor(captionColor));
            }
        }

    }

    /**
     * Installs the caption animated sticker package synchronously, using a licence path derived
     * from the package path. It returns whatever error text the engine wrote into the builder;
     * with no configured path it returns an empty string without installing anything.
     */
    public String installCaptionByStickerId() {
        String captionAnimatedStickerPath = NvModuleManager.get().getCaptionAnimatedStickerPath();

        if (TextUtils.isEmpty(captionAnimatedStickerPath)) {
            return "";
        }
        String licFromPackagePath = NvAsset.getLicFromPackagePath(captionAnimatedStickerPath);

        StringBuilder errorMsg = new StringBuilder();
        EditorController.getInstance().installAssetPackagedSynchronous(captionAnimatedStickerPath, licFromPackagePath, 3, errorMsg);

        return errorMsg.toString();
    }

    /**
     * 获取字体
     */
    public void getFonts() {
        // 获取字幕字体
        AssetsManager.get().setAssetsProxy(new FontProxy());
        final RequestParam param = new RequestParam(AssetsConstants.AssetsTypeData.FONT_NEW.type, 0, -1, -1);
        AssetsManager.get().getAssetsList(param, 0, 0, 0, 100, true, new IAssetsManager.AssetsRequestCallback<AssetList>() {
            @Override
            public void onSuccess(BaseResponse<AssetList> response) {
                // The response can arrive after the panel is gone, so results are dropped unless
                // the view is still attached and active.
                if (!isViewActive()) {
                    return;
                }
                if (response != null) {
                    AssetList assetList = response.getData();
                    if (assetList != null && assetList.realAssetList != null) {
                        getView().getFontsBack(assetList.realAssetList);
                    }
                }
            }

            @Override
            public void onError(BaseResponse<AssetList> baseResponse) {

            }
        });
        // Restores the default proxy as soon as the request has been issued, so later asset
        // requests go through AssetsUserManager again. The font callback may still arrive after
        // this point.
        AssetsManager.get().setAssetsProxy(new AssetsUserManager());
    }

    /**
     * Sends the caption colour palette to the view. Colours listed in the edit config take
     * priority and are parsed with Color.parseColor; otherwise the caption_colors resource array
     * is used. An empty resource array sends nothing.
     */
    public void getColors(Context context){
        NvEditConfig editConfig = DataBackup.getInstance().getEditConfig();
        List<String> colorList = editConfig == null ? null : editConfig.getCaptionColorList();
        if (colorList == null || colorList.isEmpty()) {
            // 获取颜色
            List<Integer> colors = new ArrayList<>();
            int[] colorsTabs = context.getResources().getIntArray(R.array.caption_colors);
            if (colorsTabs.length == 0) {
                return;
            }
            for (int color : colorsTabs) {
                colors.add(color);
            }
            getView().getColorsBack(colors);
        } else {
            List<Integer> colors = new ArrayList<>();
            for (String color : colorList) {
                colors.add(Color.parseColor(color));
            }
            getView().getColorsBack(colors);
        }

    }

    public int getCaptionLevel() {
        // Maps the current alignment index to a Gravity value; for example, index 1 gives
        // Gravity.START.
        return LEVEL_GRAVITY[mCaptionLevel];
    }

    /**
     * Advances to the next style and returns its code, wrapping to the start. For example, with
     * four styles and the index at 3, the index resets to 0 and CAPTION_STYLE[0] is returned. Each
     * call changes state, so call it once per tap.
     */
    public int getCaptionStyle() {
        mCaptionStyle ++;
        if (mCaptionStyle > CAPTION_STYLE.length - 1) {
            mCaptionStyle = 0;
        }
        return CAPTION_STYLE[mCaptionStyle];
    }

    /**
     *  更新字幕状态标记
     */
    public void updateCaptionLevel(ImageView levelImage){
        // Cycles centre, left, right and back to centre, updating the icon each time. A null image
        // view leaves the index unchanged.
        if(mCaptionLevel >= 0  && levelImage != null) {
            mCaptionLevel ++;
            if (mCaptionLevel > LEVEL_GRAVITY.length - 1) {
                mCaptionLevel = 0;
            }
            levelImage.setImageResource(LEVEL_IMAGES[mCaptionLevel]);
        }
    }
    /**
     *  更新字幕状态标记
     */
    public void updateCaptionLevel(ImageView levelImage, int gravityType){
        // gravityType is used directly as an index into LEVEL_IMAGES, and later into
        // LEVEL_GRAVITY, so it must be 0, 1 or 2.
        mCaptionLevel  = gravityType;
        levelImage.setImageResource(LEVEL_IMAGES[gravityType]);
    }

    public void setCaptionStyleIndex(int styleIndex) {
        // Restores a saved style index. The next getCaptionStyle call returns the style after this
        // one, not this one.
        mCaptionStyle = styleIndex;
    }

    public void setCaptionGravityIndex(int gravityIndex) {
        // Restores a saved alignment index without updating any icon.
        mCaptionLevel = gravityIndex;
    }

    public int getCaptionLevelIndex() {
        return mCaptionLevel;
    }

    /**
     * Asset proxy that fetches fonts through EngineNetApi.getFontList and stores the results
     * through AssetsManager before reporting them.
     */
    public static class FontProxy extends IAssetsManager {

        @Override
        public String getErrorMsg(Context context, int errorCode) {
            return null;
        }

        @Override
        public void getLocalAssetList(RequestParam param, AssetCallback callback) {
            AssetsManager.get().getAssetsListFromDb("", param, callback);
        }

        @Override
        public void getAssetsList(final String token, final RequestParam param,
                                  int netWorkType, int targetPage, final int page, int pageSize, final RequestCallback<AssetList> callback) {
            // Only the page and page size reach the font API; token and param are kept for storing
            // the result.
            EngineNetApi.getFontList("getFontList", page, pageSize, new RequestCallback<AssetList>() {
                @Override
                public void onSuccess(final BaseResponse<AssetList> response) {
                    if (response != null) {
                        // Result handling runs on a background pool, and the caller's callback is
                        // posted to the UI thread only after handleResultData has returned. A null
                        // response reports neither success nor error.
                        ThreadUtils.getCachedPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                AssetsManager.get().handleResultData(token, page, param, response);
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(response);
                                    }
                                });
                            }
                        });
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
        public int[] getAspectRatio(float ratio) {
            return new int[0];
        }
    }

    public void downloadAsset(final AssetInfo assetInfo, final int downloadPosition) {
        if (assetInfo == null) {
            return;
        }
        // The download URL's hash code serves as the de-duplication key. A null download URL
        // throws here.
        final String packageId = String.valueOf(assetInfo.getDownloadUrl().hashCode());

        // A second request for the same URL while the first is still running is only logged.
        if (mDownloadSet.contains(packageId)) {
            LogUtils.d("You can not request now!");
        } else {
            mDownloadSet.add(packageId);

            AssetsManager.get().downloadAsset(assetInfo ,true,new SimpleDownListener(assetInfo.getDownloadUrl()) {
                @Override
                public void onProgress(Progress progress) {
                    if (!isViewActive()) {
                        return;
                    }
                    getView().onDownloadProgress(downloadPosition);
                }

                @Override
                public void onFinish(File file, Progress progress) {
                    // The key is released before the view check, so a retry is allowed even when
                    // the panel is no longer active.
                    mDownloadSet.remove(packageId);
                    if (!isViewActive()) {
                        return;
                    }
                    getView().onDownloadFinish(downloadPosition, assetInfo);
                }

                @Override
                public void onError(Progress progress) {
                    mDownloadSet.remove(packageId);
                    if (!isViewActive()) {
                        return;
                    }
                    getView().onDownloadError(downloadPosition);
                }
            });
        }
    }

    /**
     * True only when a view is attached and reports itself active. It guards each view call made
     * from the asynchronous callbacks above.
     */
    private boolean isViewActive() {
        if (getView() == null) {
            return false;
        }
        return getView().isActive();
    }

    /**
     * Overrides style codes by position, and zero entries keep the current code; for example, {0,
     * 5} changes only slot 1. The input must not be longer than CAPTION_STYLE.
     */
    public static void setStyleIcon(int[] style) {
        for (int i = 0; i < style.length; i ++) {
            if (style[i] != 0 ) {
                CAPTION_STYLE[i] = style[i];
            }
        }
    }

    /**
     * Overrides alignment icons the same way. It takes at most three entries, matching
     * LEVEL_IMAGES.
     */
    public static void setAlignmentImages(int[] images) {
        for (int i = 0; i < images.length; i ++) {
            if (images[i] != 0 ) {
                LEVEL_IMAGES[i] = images[i];
            }
        }
    }
}
