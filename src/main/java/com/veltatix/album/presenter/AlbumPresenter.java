/*
 * Turns picked album media into clip objects for editing, and checks that the local template for
 * the first AI-detected material is current before the view closes. checkTemplateUpdate finds the
 * local .template file through getTemplatePath and compares the version in its name with the
 * detected material's version. It then either finishes at once or clears the folder and downloads
 * the package. Every branch ends in the view's autoFinish, and the download branch does so once
 * the listener reports an error or a finish.
 */
package com.veltatix.album.presenter;

import com.blankj.utilcode.util.LogUtils;
import com.veltatix.asset.AssetsManager;
import com.veltatix.common.model.BClipInfo;
import com.veltatix.engine.ai.AIManager;
import com.veltatix.engine.ai.bean.AvMaterialInfo;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.libbase.base.Presenter;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.utils.FileUtils;
import com.veltatix.net.custom.SimpleDownListener;
import com.veltatix.net.model.Progress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumPresenter extends Presenter<AlbumView> {

    /**
     * Keeps the input order and copies only the path of each item, so an empty list gives an empty
     * result.
     */
    public ArrayList<BClipInfo> getEditMediaData(List<MediaData> id) {
        ArrayList<BClipInfo> bClipInfos = new ArrayList<>();
        for (MediaData mediaData : id) {
            BClipInfo bClipInfo = new BClipInfo();
            bClipInfo.setFilePath(mediaData.getPath());
            bClipInfos.add(bClipInfo);
        }
        return bClipInfos;
    }

    public void checkTemplateUpdate() {
        // Only the first detected material is checked; a null or empty list, or a null first
        // entry, finishes at once without any download.
        ArrayList<AvMaterialInfo> data = AIManager.getInstance().getDetectData();
        if (data == null || data.isEmpty()) {
            getView().autoFinish();
            return;
        }
        AvMaterialInfo detectData = data.get(0);
        if (null == detectData) {
            getView().autoFinish();
            return;
        }
        File templatePath = getTemplatePath(detectData.getId());
        try {
            String name = null;
            if (templatePath != null) {
                name = templatePath.getName();
                // A name like name.3.template splits into three parts and its middle part is the
                // local version, while name.template has two parts and counts as version 1. With
                // remote version 2 the first is current; with 4 the folder is cleared and the
                // package is fetched again. A non-numeric middle part throws
                // NumberFormatException, which the catch turns into autoFinish.
                String[] split = name.split("\\.");
                if ((split.length == 3 && Integer.parseInt(split[1]) >= detectData.getVersion())
                        || (split.length == 2 && detectData.getVersion() <= 1)) {
                    getView().autoFinish();
                    return;
                } else {
                    FileUtils.deleteFilesInDir(templatePath.getParentFile());
                }
            }
            AssetInfo downloadInfo = new AssetInfo();
            downloadInfo.setPackageId(detectData.getId());
            downloadInfo.setDownloadUrl(detectData.getPackageUrl());
            downloadInfo.setType(43);
            // The view is closed from the listener, not here, so it stays open while the package
            // downloads.
            AssetsManager.get().downloadAsset(downloadInfo, true, new SimpleDownListener(downloadInfo.getDownloadUrl()) {

                @Override
                public void onError(Progress progress) {
                    super.onError(progress);
                    getView().autoFinish();
                }

                @Override
                public void onFinish(File file, Progress progress) {
                    super.onFinish(file, progress);
                    getView().autoFinish();
                }
            });
        } catch (Exception e) {
            LogUtils.e(e);
            getView().autoFinish();
        }
    }

    /**
     * Returns the first listed file ending in .template, or null when the folder is missing, empty
     * or has no such file.
     */
    private File getTemplatePath(String id) {
        String dir = PathUtils.getTemplateDir() + "/" + id;
        if (FileUtils.isDir(dir)) {
            List<File> filesInDir = FileUtils.listFilesInDir(dir);
            if (filesInDir.isEmpty()) {
                return null;
            }
            for (File file : filesInDir) {
                if (file.getName().endsWith(".template")) {
                    return file;
                }
            }
        }
        return null;
    }
}
