/*
 * Holds a list of filter entries; each has a description, an effect file name and a cover-image
 * location, all read through getters.
 */
package com.veltatix.photo.captureAndEdit.utils;

import java.util.ArrayList;

public class FilterDataInfo {
    private ArrayList<FilterInfo> infoList;

    public ArrayList<FilterInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<FilterInfo> infoList) {
        this.infoList = infoList;
    }
    public static class FilterInfo {
        private String name;//描述
        private String fxFileName;//滤镜文件名字
        private String imageCover;//滤镜缩略图的位置

        public String getName() {
            return name;
        }

        public String getFxFileName() {
            return fxFileName;
        }

        public String getImageCover() {
            return imageCover;
        }

        /**
         * Copies all three fields from data into this entry; data must be non-null, and the
         * strings are shared rather than duplicated.
         */
        public void clone(FilterInfo data) {
            this.name = data.name;
            this.fxFileName = data.fxFileName;
            this.imageCover = data.imageCover;
        }
    }
}
