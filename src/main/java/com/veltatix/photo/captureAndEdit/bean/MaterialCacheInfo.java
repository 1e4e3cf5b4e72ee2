/*
 * Pairs a FaceType with the list of FaceStickerInfo items for that type; the cache classes keep
 * lists of these pairs, and setData stores the given list reference as is.
 */
package com.veltatix.photo.captureAndEdit.bean;

import com.veltatix.edit.model.FaceStickerInfo;
import com.veltatix.edit.model.FaceType;

import java.util.List;

public class MaterialCacheInfo {
    private FaceType MaterialType;
    private List<FaceStickerInfo> data;

    public FaceType getMaterialType() {
        return MaterialType;
    }

    public void setMaterialType(FaceType materialType) {
        MaterialType = materialType;
    }

    public List<FaceStickerInfo> getData() {
        return data;
    }

    public void setData(List<FaceStickerInfo> data) {
        this.data = data;
    }
}
