package com.veltatix.album.presenter;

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
import com.veltatix.engine.EngineNetApi;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.bean.AssetList;
import com.veltatix.libbase.base.Presenter;
import com.veltatix.net.custom.BaseResponse;
import com.veltatix.net.custom.RequestCallback;
import com.veltatix.net.custom.SimpleDownListener;
import com.veltatix.net.model.Progress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the caption editing state for a style panel: the current alignment, the current background
 * style, and the fonts and colors on offer. Alignment and style are indices that cycle through
 * arrays, LEVEL_GRAVITY and LEVEL_IMAGES for alignment and CAPTION_STYLE for style. These arrays
 * are static, so initData, setStyleIcon and setAlignmentImages change them for every instance.
 * Fonts come from the network through a FontProxy installed around one list request, and asset
 * downloads are de-duplicated by URL until they finish or fail.
 */
public class CaptionStylePresenter extends Presenter<ICaptionStyleView> {
    /**
     * LEVEL_IMAGES and LEVEL_GRAVITY are read with the same index mCaptionLevel, so they must keep
     * the same length and order.
     */
    private static final int[] LEVEL_IMAGES = new int[]{R.mipmap.icon_level_center, R.mipmap.icon_level_left, R.mipmap.icon_level_right};
    private static final int[] LEVEL_GRAVITY = new int[]{Gravity.CENTER, Gravity.START, Gravity.END};
    /**
     * Replaced by initData when the edit config lists supported styles, so the new set applies to
     * all presenters.
     */
    private static int[] CAPTION_STYLE = new int[]{CaptionStyleView.CAPTION_STYLE_NONE, CaptionStyleView.CAPTION_STYLE_BACKGROUND, CaptionStyleView.CAPTION_STYLE_TRANSLUCENT_BACKGROUND, CaptionStyleView.CAPTION_STYLE_STROKE};
    private int mCaptionLevel = 0;
    private int mCaptionStyle = 0;
    /**
     * Keys of downloads still in flight, used by downloadAsset to drop repeat requests.
     */
    private Set<String> mDownloadSet = new HashSet<>();

    public void initData(Intent intent) {
        NvEditConfig editConfig = DataBackup.getInstance().getEditConfig();
        if (editConfig != null) {
            List<NvEditConfig.NvImageCaptionStyle> supportedCaptionStyles = editConfig.getSupportedCaptionStyles();
            if (null != supportedCaptionStyles && !supportedCaptionStyles.isEmpty()) {
                NvEditConfig.NvImageCaptionStyle tmpStyle = null;
                // The array is sized to the config list; a style that matches none of the
                // branches, or maps to a value not above zero, leaves its slot at the default 0.
                CAPTION_STYLE = new int[supportedCaptionStyles.size()];
                for (int i = 0; i < supportedCaptionStyles.size(); i++) {
                    int tempStyle = -1;
                    tmpStyle = supportedCaptionStyles.get(i);
                    if (tmpStyle.equals(NvEditConfig.NvImageCaptionStyle.none)) {
                        tempStyle = CaptionStyleView.CAPTION_STYLE_NONE;
                    } else if (tmpStyle.equals(NvEditConfig.NvImageCaptionStyle.bg)) {
                        tempStyle = CaptionStyleView.CAPTION_STYLE_BACKGROUND;
                    } else if (tmpStyle.equals(NvEditConfig.NvImageCaptionStyle.bgAlpha)) {
                        tempStyle = CaptionStyleView.CAPTION_STYLE_TRANSLUCENT_BACKGROUND;
                    } else if (tmpStyle.equals(NvEditConfig.NvImageCaptionStyle.outline)) {
                        tempStyle = CaptionStyleView.CAPTION_STYLE_STROKE;
                    }
                    if (tempStyle > 0) {
                        CAPTION_STYLE[i] = tempStyle;
                    }
                }
            }
            String captionColor = editConfig.getCaptionColor();
            if (!TextUtils.isEmpty(captionColor)) {
                // Color.parseColor throws IllegalArgumentException for an unrecognised string, and
                // nothing here catches it.
                getView().initCaptionColor(Color.parseColor(captionColor));
            }
        }
    }

    /**
     * 文字字体
     */
    public void getFonts() {
        // The font proxy is set only around this request; the default AssetsUserManager proxy is
        // put back as soon as getAssetsList returns.
        AssetsManager.get().setAssetsProxy(new CaptionStylePresenter.FontProxy());
        RequestParam requestParam = new RequestParam(AssetsConstants.AssetsTypeData.FONT_NEW.type, 0, -1, -1);
        AssetsManager.get().getAssetsList(requestParam, 0, 0, 0, 100, true, new IAssetsManager.AssetsRequestCallback<AssetList>() {

            @Override
            public void onSuccess(BaseResponse<AssetList> response) {
                // Results are dropped if the view is gone or inactive, and errors are ignored, so
                // the view gets no callback on failure.
                if (!isViewActive()) {
                    return;
                }
                if (response != null) {
                    AssetList data = response.getData();
                    if (data != null && data.realAssetList != null) {
                        getView().getFontsBack(data.realAssetList);
                    }
                }
            }

            @Override
            public void onError(BaseResponse<AssetList> response) {

            }
        });
        AssetsManager.get().setAssetsProxy(new AssetsUserManager());
    }

    /**
     * 文字颜色
     */
    public void getColors(Context context) {
        NvEditConfig editConfig = DataBackup.getInstance().getEditConfig();
        if (editConfig != null) {
            List<String> captionColorList = editConfig.getCaptionColorList();
            // Colors from the edit config take priority over the bundled resource array; when the
            // resource array is empty the view is not called at all.
            if (null != captionColorList && !captionColorList.isEmpty()) {
                List<Integer> list = new ArrayList<>();
                for (String hexStr : captionColorList) {
                    list.add(Color.parseColor(hexStr));
                }
                getView().getColorsBack(list);
                return;
            }
        }
        List<Integer> list = new ArrayList<>();
        int[]captionColors = context.getResources().getIntArray(R.array.caption_colors);
        if (captionColors.length == 0) {
            return;
        } else {
            for (int i :captionColors
                 ) {
                list.add(i);
            }
        }
        getView().getColorsBack(list);
    }

    // 字幕布局方向
    public int getCaptionLevel() {
        return LEVEL_GRAVITY[mCaptionLevel];
    }

    public int getCaptionStyle() {
        // Advances before reading, so from the starting index 0 the first call returns
        // CAPTION_STYLE[1]; with four styles, index 3 wraps to 0.
        mCaptionStyle++;
        if (mCaptionStyle > CAPTION_STYLE.length - 1) {
            mCaptionStyle = 0;
        }
        return CAPTION_STYLE[mCaptionStyle];
    }

    /**
     * 更新显示状态
     */
    public void updateCaptionLevel(ImageView ivCaptionLevel) {
        // A negative index or a null view blocks cycling; otherwise the index steps 0, 1, 2 and
        // back to 0, keeping the icon in step with getCaptionLevel.
        if(mCaptionLevel >= 0 && ivCaptionLevel != null) {
            mCaptionLevel++;
            if (mCaptionLevel > LEVEL_GRAVITY.length - 1) {
                mCaptionLevel = 0;
            }
            ivCaptionLevel.setImageResource(LEVEL_IMAGES[mCaptionLevel]);
        }

    }

    /**
     * level is used unchecked and must be a valid index into LEVEL_IMAGES, 0 to 2.
     */
    public void updateCaptionLevel(ImageView ivCaptionLevel, int level) {
        mCaptionLevel = level;
        ivCaptionLevel.setImageResource(LEVEL_IMAGES[mCaptionLevel]);
    }

    /**
     * Because getCaptionStyle increments first, setting index n makes its next call return entry n
     * + 1, or entry 0 after the last.
     */
    public void setCaptionStyleIndex(int index) {
        mCaptionStyle = index;
    }

    /**
     * Unchecked here; getCaptionLevel indexes LEVEL_GRAVITY with it directly.
     */
    public void setCaptionGravityIndex(int index) {
        mCaptionLevel = index;
    }

    public int getCaptionLevelIndex() {
        return mCaptionLevel;
    }

    public void downloadAsset(AssetInfo assetInfo, int position) {
        if (assetInfo == null) return;
        // The key is the URL's hash as text, so two calls with the same URL share one slot until
        // onFinish or onError removes it and a retry is allowed.
        String packageId = String.valueOf(assetInfo.getDownloadUrl().hashCode());
        if (mDownloadSet.contains(packageId)) {
            LogUtils.d("You can not request now!");
            return;
        } else {
            mDownloadSet.add(packageId);
        }
        AssetsManager.get().downloadAsset(assetInfo, true, new SimpleDownListener(assetInfo.getDownloadUrl()) {

            @Override
            public void onProgress(Progress progress) {
                if (!isViewActive()){
                    return;
                }
                // Only the item position is passed on; the progress value itself is not.
                getView().onDownloadProgress(position);
            }

            @Override
            public void onFinish(File file, Progress progress) {
                mDownloadSet.remove(packageId);
                if (!isViewActive()){
                    return;
                }
                getView().onDownloadFinish(position, assetInfo);
            }

            @Override
            public void onError(Progress progress) {
                mDownloadSet.remove(packageId);
                if (!isViewActive()){
                    return;
                }
                getView().onDownloadError(position);
            }
        });
    }

    private boolean isViewActive(){
        return getView() != null && getView().isActive();
    }
    /**
     * Overwrites CAPTION_STYLE entry by entry and keeps the current value where the given one is
     * 0; styleIcon must not be longer than CAPTION_STYLE.
     */
    public static void setStyleIcon(int[] styleIcon) {
        for (int i = 0; i < styleIcon.length; i++) {
            if(styleIcon[i] != 0){
                CAPTION_STYLE[i] = styleIcon[i];
            }
        }
    }

    /**
     * Same rule as setStyleIcon for the alignment icons; images must have at most three entries to
     * fit LEVEL_IMAGES.
     */
    public static void setAlignmentImages(int[] images) {
        for (int i = 0; i < images.length; i++) {
            if(images[i] != 0){
                LEVEL_IMAGES[i] = images[i];
            }
        }
    }

    /**
     * Asset proxy that fetches fonts through EngineNetApi using only the page and constant
     * arguments; token and param reach only handleResultData, and ratio and category are not used.
     */
    public static class FontProxy extends IAssetsManager {
        @Override
        public void getAssetsList(String token, RequestParam param, int ratio, int category, int page, int constant, RequestCallback<AssetList> callback) {
            EngineNetApi.getFontList("getFontList", page, constant, new RequestCallback<AssetList>() {

                @Override
                public void onSuccess(BaseResponse<AssetList> response) {
                    if (response != null) {
                        // The result is processed by handleResultData on a pooled background
                        // thread, and only then is the caller's callback run on the UI thread; a
                        // null response calls neither callback.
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
        public void getLocalAssetList(RequestParam param, IAssetsManager.AssetCallback callback) {
            // Local fonts are read from the database with an empty token.
            AssetsManager.get().getAssetsListFromDb("", param, callback);
        }

        @Override
        public int[] getAspectRatio(float ratio) {
            return new int[0];
        }

        @Override
        public String getErrorMsg(Context context, int errCode) {
            return null;
        }
    }
}
