/*
 * Converts selected album items into clip objects and, before the view closes, brings the local
 * template of the first AI-detected material up to date. getTemplatePath locates the existing
 * .template file, and checkTemplateUpdate decides from its file name whether the local copy is new
 * enough. If it is not, checkTemplateUpdate empties the template folder and downloads the package
 * again. Each path through checkTemplateUpdate ends with autoFinish on the view, and the download
 * path does so only when the listener reports finish or error.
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

public class AlbumSinglePresenter extends Presenter<AlbumView> {

    /**
     * Only each item's path is carried over, in the same order.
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
        ArrayList<AvMaterialInfo> data = AIManager.getInstance().getDetectData();
        // A missing or empty detection list, or a null first entry, closes the view without
        // touching any files.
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
                // Version is read from the file name: three dot-separated parts such as
                // a.5.template give version 5, which is current if it is at least the remote
                // version. Two parts such as a.template are current only when the remote version
                // is 1 or less. Any other shape, or an older version, clears the folder and
                // downloads again; a non-numeric middle part is caught below.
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
            // autoFinish waits for the download listener, so the view stays until onFinish or
            // onError fires.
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
     * If several files end in .template, the listing order decides which one is returned; null
     * means no folder or no match.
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
