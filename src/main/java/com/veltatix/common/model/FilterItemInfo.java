/*
 * Describes one filter choice: display name, image resource id, built-in flag, filter id and cover
 * path. clone overwrites this instance from another one.
 */
package com.veltatix.common.model;

public class FilterItemInfo {
    private String name;
    private int resImageId;
    private boolean buildIn = false;
    /**
     * An unset filter id reads as "None", and an unset cover path reads as an empty string rather
     * than null.
     */
    private String filterId = "None";
    private String imageCoverPath = "";

    public boolean isBuildIn() {
        return buildIn;
    }

    public void setBuildIn(boolean buildIn) {
        this.buildIn = buildIn;
    }

    public String getImageCoverPath() {
        return imageCoverPath;
    }

    public void setImageCoverPath(String imageCoverPath) {
        this.imageCoverPath = imageCoverPath;
    }

    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public FilterItemInfo() {
        // Zero is the resource id until setImageId is called.
        resImageId = 0;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setImageId(int imageId) {
        resImageId = imageId;
    }

    public int getImageId() {
        return resImageId;
    }

    /**
     * A null argument leaves this instance unchanged. Only name, image id, filter id and cover
     * path are copied; the buildIn flag keeps its current value.
     */
    public void clone(FilterItemInfo itemInfo) {
        if (itemInfo != null) {
            this.name = itemInfo.getName();
            this.resImageId = itemInfo.getImageId();
            this.filterId = itemInfo.getFilterId();
            this.imageCoverPath = itemInfo.getImageCoverPath();
        }
    }
}
