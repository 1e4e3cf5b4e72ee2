package com.veltatix.engine.bean;

import com.meicam.sdk.NvsTimelineVideoFx;

/**
 * The filter laid over a whole timeline: builtin name or package id (desc) and its type
 * ("builtin" or "package").
 */
public class MeicamTimelineVideoFx extends NvsObject<NvsTimelineVideoFx> {
    private String mType;
    private String mDesc;

    MeicamTimelineVideoFx(NvsTimelineVideoFx videoFx, String type, String desc) {
        super(videoFx);
        mType = type;
        mDesc = desc;
    }

    public String getType() {
        return mType;
    }

    public String getDesc() {
        return mDesc;
    }
}
