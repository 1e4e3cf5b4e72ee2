/*
 * Holds a list of filter entries, each with a name, an effect file name and a cover image string.
 * FilterInfo has no setters, so an entry gets its fields only by copying them from another entry
 * with clone.
 */
package com.veltatix.photo.captureAndEdit.bean;

import java.util.ArrayList;

public class FilterDataInfo {
    private ArrayList<FilterInfo> infoList;

    public ArrayList<FilterInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<FilterInfo> infoList) {
        this.infoList = infoList;
    }

    public static class FilterInfo{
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
         * Copies all three fields from the given entry into this one, so both then refer to the
         * same strings.
         */
        public void clone(FilterInfo filterInfo) {
            this.name = filterInfo.name;
            this.fxFileName = filterInfo.fxFileName;
            this.imageCover = filterInfo.imageCover;
        }
    }

}
