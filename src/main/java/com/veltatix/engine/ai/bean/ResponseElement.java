/*
 * Pairs a material with its recommendation config in a caller-chosen type T, alongside the raw
 * text form AvMaterialInfo keeps in its own recommendJsonInfo.
 */
package com.veltatix.engine.ai.bean;

public class ResponseElement<T> {
    private AvMaterialInfo materialInfo;
    // 推荐时的参数配置信息
    private T recommendJsonInfo;
    public AvMaterialInfo getMaterialInfo() {
        return materialInfo;
    }

    public void setMaterialInfo(AvMaterialInfo materialInfo) {
        this.materialInfo = materialInfo;
    }

    public T getRecommendJsonInfo() {
        return recommendJsonInfo;
    }

    public void setRecommendJsonInfo(T recommendJsonInfo) {
        this.recommendJsonInfo = recommendJsonInfo;
    }
}
