/*
 * Keeps one process-wide holder for a list of MaterialCacheInfo, created lazily by instance() or
 * init() under a class lock. Callers store the list with setEditStickerInfoList and read back
 * either the stored reference or a fresh copy.
 */
package com.veltatix.photo.captureAndEdit.cache;

import com.veltatix.photo.captureAndEdit.bean.MaterialCacheInfo;

import java.util.ArrayList;
import java.util.List;

public class EditStickerInfoCache {

    private static EditStickerInfoCache stickerInfoCache;
    List<MaterialCacheInfo> editStickerInfoList;

    public static EditStickerInfoCache instance() {
        return init();
    }

    public static EditStickerInfoCache init() {
        if (stickerInfoCache == null) {
            synchronized (EditStickerInfoCache.class) {
                if (stickerInfoCache == null) {
                    stickerInfoCache = new EditStickerInfoCache();
                }
            }
        }
        return stickerInfoCache;
    }

    /**
     * Returns null until instance() or init() has run once.
     */
    public static EditStickerInfoCache getM_timelineData() {
        return stickerInfoCache;
    }

    public List<MaterialCacheInfo> getStickerBeanList() {
        // Builds a new ArrayList on each call, empty when nothing is stored, so callers can change
        // it without touching the cached list; the elements themselves are shared.
        List<MaterialCacheInfo> infos = new ArrayList<>();
        if (editStickerInfoList != null) {
            infos.addAll(editStickerInfoList);
        }
        return infos;
    }

    public List<MaterialCacheInfo> getEditStickerInfoList() {
        return editStickerInfoList;
    }

    public void setEditStickerInfoList(List<MaterialCacheInfo> editStickerInfoList) {
        this.editStickerInfoList = editStickerInfoList;
    }
}
