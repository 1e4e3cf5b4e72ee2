/*
 * Holds a list of MaterialCacheInfo in one lazily created instance. Because init() is private, the
 * instance is reached through instance(), which builds it under a class lock on first use.
 */
package com.veltatix.photo.captureAndEdit.cache;

import com.veltatix.photo.captureAndEdit.bean.MaterialCacheInfo;

import java.util.ArrayList;
import java.util.List;

public class PropsInfoCache {
    private static PropsInfoCache propsInfoCache;
    private List<MaterialCacheInfo> FaceListsCache;

    public static PropsInfoCache instance() {
        return init();
    }

    private static PropsInfoCache init() {
        if (propsInfoCache == null) {
            synchronized (PropsInfoCache.class) {
                if (propsInfoCache == null) {
                    propsInfoCache = new PropsInfoCache();
                }
            }
        }
        return propsInfoCache;
    }

    /**
     * Returns null until instance() has run once.
     */
    public static PropsInfoCache getM_timelineData() {
        return propsInfoCache;
    }

    public List<MaterialCacheInfo> getFaceCacheList() {
        // Returns a copy of the stored list, empty when none is set; getFaceListsCache instead
        // returns the stored reference, which can be null.
        List<MaterialCacheInfo> infos = new ArrayList<>();
        if (FaceListsCache != null) {
            infos.addAll(FaceListsCache);
        }
        return infos;
    }

    public List<MaterialCacheInfo> getFaceListsCache() {
        return FaceListsCache;
    }

    public void setFaceListsCache(List<MaterialCacheInfo> faceListsCache) {
        FaceListsCache = faceListsCache;
    }
}
