/*
 * Holds a list of filter entries. Each FilterInfo exposes its name, effect file name and cover
 * image only through getters; within this file, fields change only by clone copying another
 * instance's values.
 */
package com.veltatix.common.model;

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
        private String name;
        private String fxFileName;
        private String imageCover;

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
         * Copies the three values from the argument into this instance. A null argument throws a
         * NullPointerException here.
         */
        public void clone(FilterInfo filterInfo) {
            this.name = filterInfo.name;
            this.fxFileName = filterInfo.fxFileName;
            this.imageCover = filterInfo.imageCover;
        }
    }
}
