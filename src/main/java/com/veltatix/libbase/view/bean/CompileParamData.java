/*
 * Holds one text value for display and a flag that marks whether that entry is recommended, with a
 * plain getter and setter for each.
 */
package com.veltatix.libbase.view.bean;

public class CompileParamData {
    /**
     * 显示数据
     */
    private String showData;
    private boolean recommend; //true代表是推荐的

    public void setShowData(String showData) {
        this.showData = showData;
    }

    public String getShowData() {
        return showData;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public boolean isRecommend() {
        return recommend;
    }
}
