/*
 * Audio effect entry built on BaseInfo, adding a cover name and keeping the effect id in this
 * class's own field through the overridden accessors.
 */
package com.veltatix.photo.bean;

import com.veltatix.engine.bean.BaseInfo;

public class AudioFxInfo extends BaseInfo {
    private String effectId;
    private String coverName;

    @Override
    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    @Override
    public String getEffectId() {
        return effectId;
    }

    public String getCoverName() {
        return coverName;
    }

    public void setCoverName(String coverName) {
        this.coverName = coverName;
    }
}
