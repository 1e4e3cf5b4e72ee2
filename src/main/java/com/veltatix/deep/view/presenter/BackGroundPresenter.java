package com.veltatix.deep.view.presenter;

import android.content.res.AssetManager;

import com.veltatix.asset.presenter.AssetsPresenter;
import com.veltatix.core.R;
import com.veltatix.deep.bean.CanvasStyleInfo;
import com.veltatix.deep.utils.ResUtils;
import com.veltatix.deep.view.interf.BackgroundView;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.libbase.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 描 述：Presenter of the canvas style menu (MYCanvasStyle): the background images packaged under
 * assets/background/image, after the two fixed entries "add a picture" and "no style". An image's
 * package id is its file name up to the first dot, as the clip's background is matched.
 */
public class BackGroundPresenter extends AssetsPresenter<BackgroundView> {
    private static final String IMAGE_ASSETS_PATH = "background/image";

    public void loadData(boolean needUpdate) {
        if (getView() == null) {
            return;
        }
        List<AssetInfo> styles = new ArrayList<>();
        AssetInfo addInfo = new AssetInfo();
        addInfo.setCoverPath(ResUtils.getMipmapToUri(R.mipmap.ic_canvas_add_resource));
        addInfo.setHadDownloaded(true);
        styles.add(addInfo);
        AssetInfo noneInfo = new AssetInfo();
        noneInfo.setCoverPath(ResUtils.getMipmapToUri(R.mipmap.ic_canvas_style_no));
        noneInfo.setHadDownloaded(true);
        styles.add(noneInfo);
        AssetManager assetManager = Utils.getApp().getAssets();
        try {
            String[] images = assetManager.list(IMAGE_ASSETS_PATH);
            if (images != null) {
                for (String image : images) {
                    CanvasStyleInfo info = new CanvasStyleInfo();
                    info.setCoverPath("file:///android_asset/" + IMAGE_ASSETS_PATH + "/" + image);
                    info.setAssetPath("assets:/" + IMAGE_ASSETS_PATH + "/" + image);
                    info.setPackageId(image.split("\\.")[0]);
                    info.setHadDownloaded(true);
                    styles.add(info);
                }
            }
        } catch (IOException e) {
            getView().onDataError(0, needUpdate);
            return;
        }
        getView().onNewDataBack(styles, 0, needUpdate);
    }

    /**
     * The packaged list comes whole in the first page: there is never more.
     */
    public boolean loadMoreData(boolean needUpdate) {
        return false;
    }
}
