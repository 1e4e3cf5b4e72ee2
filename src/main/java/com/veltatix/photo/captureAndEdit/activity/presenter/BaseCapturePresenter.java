/*
 * Shared capture-screen logic for presenters: it picks a preview resolution index, opens the album
 * with settings from the module manager, and drives background segmentation in the streaming
 * engine. Segmentation rests on two pieces of state. One is a builtin capture effect, inserted on
 * first use and kept in mBgSegEffect. The other is a capture scene whose package is installed once
 * and cached by id in mBgSegPackageId. doBgSeg and changeSegmentModel act on the effect, setBgSeg
 * and removeSegment act on the scene, and removeSegEffect removes both.
 */
package com.veltatix.photo.captureAndEdit.activity.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.meicam.sdk.NvsCaptureSceneInfo;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.album.AlbumActivity;
import com.veltatix.album.bean.AlbumMedia;
import com.veltatix.config.NvAlbumConfig;
import com.veltatix.config.NvCompileConfig;
import com.veltatix.engine.bean.NvAsset;
import com.veltatix.libbase.base.IBaseView;
import com.veltatix.libbase.base.Presenter;
import com.veltatix.module.NvModuleManager;

import java.util.ArrayList;
import java.util.List;

public class BaseCapturePresenter<V extends IBaseView> extends Presenter<V> {

    /**
     * Stays empty until the scene package installs successfully, so a failed install is tried
     * again on the next setBgSeg call.
     */
    private String mBgSegPackageId;
    /**
     * Null while segmentation is off; doBgSeg creates it and removeSegEffect clears it.
     */
    private NvsCaptureVideoFx mBgSegEffect;
    public static final String BG_SEG_EFFECT_ATTACH_KEY = "BgSegEffect";

    /**
     * Only the 720 preview maps to 2; null and every other value map to 3.
     */
    public int getResolutionByConfig(NvCompileConfig.NvVideoPreviewResolution resolution) {
        if (resolution == null) {
            return 3;
        }
        int index = 3;
        switch (resolution) {
            case NvVideoPreviewResolution_720:
                index = 2;
                break;
            default:
        }
        return index;
    }

    public void nativeAlbum(Activity activity) {
        if (activity == null) return;
        NvAlbumConfig albumConfig = (NvAlbumConfig) NvModuleManager.get()
                .getConfigByKey("config_type_album");

        // Without an album config the album gets type 0 and a max count of 0, and it shows the sub
        // view.
        int type = albumConfig == null ? 0 : albumConfig.getType();

        AlbumMedia albumMedia = new AlbumMedia()
                .setAlbumType(type)
                .setMaxCount(albumConfig == null ? 0 : albumConfig.getMaxSelectCount())
                .setClazzName("com.veltatix.edit.view.activity.EditMediaActivity")
                .setShowSubView(albumConfig == null || albumConfig.isUseAutoCut())
                .setSubClazzName("com.dranetro.autocut.AutoTemplateActivity")
                .builder();
        AlbumActivity.nativeAlbum(activity, albumMedia);
    }

    public void doBgSeg(int selected, boolean isSelected) {
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        if (!isSelected) {
            removeSegEffect(streamingContext);
            return;
        }

        // The segment model is applied only when the effect is first created; later calls with
        // another selected value keep the old model unless changeSegmentModel is called.
        if (mBgSegEffect == null) {
            mBgSegEffect = streamingContext.insertBuiltinCaptureVideoFx("Segmentation Background Fill", 0);
            mBgSegEffect.setAttachment(BG_SEG_EFFECT_ATTACH_KEY, true);
            changeSegmentModel(selected);
        }

        // Stretch mode and an all-zero background colour are set again on every enabling call,
        // including when the effect already exists.
        mBgSegEffect.setIntVal("Stretch Mode", 1);
        mBgSegEffect.setColorVal("Background Color", new NvsColor(0f, 0f, 0f, 0f));
    }

    public void removeSegEffect(NvsStreamingContext streamingContext) {
        if (mBgSegEffect != null) {
            // The effect is removed by its current index, and then the scene is removed too; when
            // no effect exists nothing is touched, not even a scene applied by setBgSeg.
            streamingContext.removeCaptureVideoFx(mBgSegEffect.getIndex());
            mBgSegEffect = null;
            streamingContext.removeCurrentCaptureScene();
        }
    }

    public void changeSegmentModel(int model) {
        if (mBgSegEffect == null) {
            return;
        }
        // Values other than 0 and 1 leave the segment type unchanged.
        if (model == 0) {
            mBgSegEffect.setMenuVal("Segment Type", "Background");
        } else if (model == 1) {
            mBgSegEffect.setMenuVal("Segment Type", "Half Body");
        }
    }

    public void setBgSeg(String imagePath) {
        // The install runs only while no package id is cached; a missing package path aborts
        // before anything is applied.
        if (TextUtils.isEmpty(mBgSegPackageId)) {
            StringBuilder packageId = new StringBuilder();
            String segmentPackagePath = NvModuleManager.get().getSegmentPackagePath();
            if (TextUtils.isEmpty(segmentPackagePath)) {
                LogUtils.e("There is no this package!");
                return;
            }
            // 5: capture scene package; result 0: installed, 2: already installed
            int ret = NvsStreamingContext.getInstance().getAssetPackageManager()
                    .installAssetPackage(segmentPackagePath, NvAsset.getLicFromPackagePath(segmentPackagePath),
                            5, true, packageId);
            if (ret == 0 || ret == 2) {
                mBgSegPackageId = packageId.toString();
            } else {
                LogUtils.e("The bg segment package install failed!");
                return;
            }
        }
       // The scene gets one background clip that fills it with the given image, cropped to fit.
       NvsCaptureSceneInfo sseInfo = new NvsCaptureSceneInfo();
        List<NvsCaptureSceneInfo.ClipData> backgroundClipArray = new ArrayList<>();
        NvsCaptureSceneInfo.ClipData clipData = new NvsCaptureSceneInfo.ClipData();
        clipData.scan = 1.0f;
        clipData.imageFillMode = "crop";
        clipData.mediaPath = imagePath;
        backgroundClipArray.add(clipData);
        sseInfo.backgroundClipArray = backgroundClipArray;

       NvsStreamingContext.getInstance().applyCaptureScene(mBgSegPackageId, sseInfo);
    }

    public void removeSegment() {
        NvsStreamingContext.getInstance().removeCurrentCaptureScene();
    }
}
