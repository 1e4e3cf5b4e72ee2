/*
 * Audio effect record that keeps its own effect id and an optional cover resource name, and
 * resolves that name to a mipmap id each time getCoverId is called.
 */
package com.veltatix.common.model;

import android.text.TextUtils;

import com.blankj.utilcode.util.ResourceUtils;
import com.veltatix.engine.bean.BaseInfo;

public class AudioFxInfo extends BaseInfo {
    private String effectId;
    private String coverName;

    @Override
    public void setEffectId(String id) {
        this.effectId = id;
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

    @Override
    public int getCoverId() {
        // A null or empty cover name falls back to the cover id from BaseInfo instead of a lookup
        // by name.
        if (TextUtils.isEmpty(coverName)) {
            return super.getCoverId();
        }
        return ResourceUtils.getMipmapIdByName(coverName);
    }
}
