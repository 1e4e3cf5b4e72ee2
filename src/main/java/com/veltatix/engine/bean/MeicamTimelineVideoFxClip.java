package com.veltatix.engine.bean;

import android.graphics.PointF;

import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.veltatix.engine.interf.IKeyFrameProcessor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An fx laid on the timeline over inPoint..outPoint (an effect, or a filter or adjustment of a
 * filter and adjust clip), wrapping the engine timeline fx. Intensity and parameters are kept here
 * and set on the engine fx; a range change makes a new engine fx on the same timeline. A regional
 * fx (mosaic, blur) keeps its region corners as "region" (normalized x, y pairs).
 */
public class MeicamTimelineVideoFxClip extends ClipInfo<NvsTimelineVideoFx> implements IKeyFrameProcessor<NvsTimelineVideoFx> {
    private String mClipType;
    private String mDesc;
    private String mDisplayName;
    private String mExtraTag;
    private float mIntensity = 1;
    private Map<String, MeicamFxParam<?>> mParams = new LinkedHashMap<>();
    private transient List<PointF> mPointList;
    private transient NvsTimeline mTimeline;
    private transient KeyFrameProcessor<NvsTimelineVideoFx> mKeyFrameProcessor;

    MeicamTimelineVideoFxClip(String clipType, String desc, long inPoint, long outPoint) {
        super(null, "timelineVideoFx");
        mClipType = clipType;
        mDesc = desc;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
    }

    /**
     * Makes the engine fx on timeline for the clip's range with the values kept here, in place of
     * the one it had. False when the engine refuses it.
     */
    boolean build(NvsTimeline timeline) {
        release();
        mTimeline = timeline;
        if (timeline == null) {
            return true;
        }
        long duration = outPoint - inPoint;
        NvsTimelineVideoFx fx = "package".equals(mClipType) ? timeline.addPackagedTimelineVideoFx(inPoint, duration, mDesc)
                : timeline.addBuiltinTimelineVideoFx(inPoint, duration, mDesc);
        setObject(fx);
        if (fx == null) {
            return false;
        }
        fx.setFilterIntensity(mIntensity);
        for (MeicamFxParam<?> param : mParams.values()) {
            MeicamFxParam.apply(fx, param);
        }
        return true;
    }

    /** Takes the engine fx off the timeline. */
    void release() {
        if (mTimeline != null && mObject != null) {
            mTimeline.removeTimelineVideoFx(mObject);
        }
        setObject(null);
    }

    /** Takes over the values (not the range or fx) of another clip. */
    void copyValuesFrom(MeicamTimelineVideoFxClip clip) {
        mDisplayName = clip.mDisplayName;
        mExtraTag = clip.mExtraTag;
        mIntensity = clip.mIntensity;
        mParams.putAll(clip.mParams);
        mAttachment.putAll(clip.mAttachment);
        setCreateTag(clip.getCreateTag());
    }

    void setIndexes(int index, int trackIndex) {
        setIndex(index);
        setTrackIndex(trackIndex);
    }

    @Override
    public void setInPoint(long inPoint) {
        super.setInPoint(inPoint);
        if (mTimeline != null) {
            build(mTimeline);
        }
    }

    @Override
    public void setOutPoint(long outPoint) {
        super.setOutPoint(outPoint);
        if (mTimeline != null) {
            build(mTimeline);
        }
    }

    /** True for a builtin fx, false for a package. */
    public boolean isBuildFx() {
        return "builtin".equals(mClipType);
    }

    /** Builtin name or package id. */
    public String getDesc() {
        return mDesc;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    /** Tag that binds clip and track fx to this fx. */
    public String getExtraTag() {
        return mExtraTag;
    }

    public void setExtraTag(String extraTag) {
        mExtraTag = extraTag;
    }

    public float getIntensity() {
        return mIntensity;
    }

    public void setIntensity(float intensity) {
        mIntensity = intensity;
        if (mObject != null) {
            mObject.setFilterIntensity(intensity);
        }
    }

    public void setFloatVal(String key, double value) {
        MeicamFxParam.put(mParams, mObject, MeicamFxParam.TYPE_FLOAT, key, value);
    }

    public float getFloatVal(String key, float defaultValue) {
        Object value = MeicamFxParam.get(mParams, key);
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }

    public void setIntVal(String key, int value) {
        MeicamFxParam.put(mParams, mObject, MeicamFxParam.TYPE_INT, key, value);
    }

    public void setBooleanVal(String key, boolean value) {
        MeicamFxParam.put(mParams, mObject, MeicamFxParam.TYPE_BOOLEAN, key, value);
    }

    public boolean getBooleanVal(String key) {
        return Boolean.TRUE.equals(MeicamFxParam.get(mParams, key));
    }

    public void setStringVal(String key, String value) {
        MeicamFxParam.put(mParams, mObject, MeicamFxParam.TYPE_STRING, key, value);
    }

    public String getStringVal(String key) {
        Object value = MeicamFxParam.get(mParams, key);
        return value instanceof String ? (String) value : "";
    }

    public void setMenuVal(String key, String value) {
        MeicamFxParam.put(mParams, mObject, MeicamFxParam.TYPE_MENU, key, value);
    }

    /** Sets a color given as "#AARRGGBB" or "#RRGGBB". */
    public void setColor(String key, String color) {
        MeicamFxParam.put(mParams, mObject, MeicamFxParam.TYPE_COLOR, key, color);
    }

    public void setObjectVal(String key, Object value) {
        MeicamFxParam.put(mParams, mObject, MeicamFxParam.TYPE_OBJECT, key, value);
    }

    public Object getObjectVal(String key) {
        return MeicamFxParam.get(mParams, key);
    }

    /** Corners of the fx region in the live window, null until worked out. */
    public List<PointF> getPointList() {
        return mPointList;
    }

    public void updatePointList(List<PointF> pointList) {
        mPointList = pointList;
    }

    /**
     * Works out the corners in the live window from the stored "region" (normalized x, y pairs);
     * leaves them as they are when there is no region.
     */
    public void updatePointList(NvsLiveWindowExt liveWindow) {
        Object value = getObjectVal("region");
        float[] region = null;
        if (value instanceof float[]) {
            region = (float[]) value;
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            region = new float[list.size()];
            for (int i = 0; i < region.length; i++) {
                region[i] = ((Number) list.get(i)).floatValue();
            }
        }
        if (region == null || region.length < 8) {
            return;
        }
        float halfWidth = liveWindow.getWidth() / 2f;
        float halfHeight = liveWindow.getHeight() / 2f;
        List<PointF> points = new ArrayList<>();
        for (int i = 0; i < 8; i += 2) {
            points.add(new PointF(halfWidth + region[i] * halfWidth, halfHeight - region[i + 1] * halfHeight));
        }
        mPointList = points;
    }

    @Override
    public KeyFrameProcessor<NvsTimelineVideoFx> keyFrameProcessor() {
        if (mKeyFrameProcessor == null) {
            mKeyFrameProcessor = new KeyFrameProcessor<>(this, keyFrameMap);
        }
        return mKeyFrameProcessor;
    }

    /** A copy without an engine fx; a track builds it when the copy is added. */
    @Override
    public Object clone(boolean hasChangeCreateTag) {
        MeicamTimelineVideoFxClip clip = deepCopy(this);
        if (hasChangeCreateTag) {
            clip.setCreateTag(String.valueOf(System.nanoTime()));
        }
        return clip;
    }
}
