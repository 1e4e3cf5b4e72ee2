/*
 * Holds one beauty slider entry: an effect id that matches it to a TimelineData value, a display
 * name, and the progress shown on a 0 to 100 bar. All three fields can be changed through setters.
 */
package com.veltatix.photo.captureAndEdit.beauty;

public class BeautyDataInfo {

    private String beautyFxId;
    private String beautyFxName;
    private int beautyFxValue;

    public BeautyDataInfo(String beautyFxId, String beautyFxName, int beautyFxValue) {
        this.beautyFxId = beautyFxId;
        this.beautyFxName = beautyFxName;
        this.beautyFxValue = beautyFxValue;
    }

    public String getBeautyFxId() {
        return beautyFxId;
    }

    public void setBeautyFxId(String beautyFxId) {
        this.beautyFxId = beautyFxId;
    }

    public String getBeautyFxName() {
        return beautyFxName;
    }

    public void setBeautyFxName(String beautyFxName) {
        this.beautyFxName = beautyFxName;
    }

    public int getBeautyFxValue() {
        return beautyFxValue;
    }

    public void setBeautyFxValue(int beautyFxValue) {
        this.beautyFxValue = beautyFxValue;
    }
}
