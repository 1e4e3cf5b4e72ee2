package com.veltatix.engine.bean;

import com.meicam.sdk.NvsVideoFx;
import com.veltatix.engine.interf.IKeyFrameProcessor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * An fx on a video clip: its kind (type "builtin", "package" or "rawBuiltin"), its role on the
 * clip (subType, e.g. "clipFilter", "mask", "plugFx"), its name or package id (desc), intensity
 * and parameters. Values are kept here and set on the engine fx when there is one, so they are
 * saved with drafts. The tag set lists the timeline fx this fx is bound to.
 */
public class MeicamVideoFx extends NvsObject<NvsVideoFx> implements IKeyFrameProcessor<NvsVideoFx> {
    /** What getFloatVal(key) gives for a value never set. */
    public static final float INVALID_VALUE = -10000f;
    protected String mType;
    protected String mSubType;
    protected String mDesc;
    protected int mIndex;
    protected float mIntensity = 1;
    protected long mInPoint;
    protected long mOutPoint;
    protected Map<String, MeicamFxParam<?>> mParams = new LinkedHashMap<>();
    protected Set<String> mTimelineFxTagSet = new HashSet<>();
    protected Map<Long, MeicamKeyFrame> mKeyFrameMap = new HashMap<>();
    private transient KeyFrameProcessor<NvsVideoFx> mKeyFrameProcessor;

    public MeicamVideoFx(NvsVideoFx videoFx, String type, String subType, String desc) {
        super(videoFx);
        mType = type;
        mSubType = subType;
        mDesc = desc;
    }

    /**
     * Wraps an engine fx and sets on it every value kept here, e.g. after a draft is read.
     */
    void bindObject(NvsVideoFx videoFx) {
        setObject(videoFx);
        if (videoFx != null) {
            videoFx.setFilterIntensity(mIntensity);
            for (MeicamFxParam<?> param : mParams.values()) {
                MeicamFxParam.apply(videoFx, param);
            }
        }
    }

    public String getType() {
        return mType;
    }

    public String getSubType() {
        return mSubType;
    }

    public String getDesc() {
        return mDesc;
    }

    public int getIndex() {
        return mIndex;
    }

    void setIndex(int index) {
        mIndex = index;
    }

    @Override
    public long getInPoint() {
        return mInPoint;
    }

    @Override
    public long getOutPoint() {
        return mOutPoint;
    }

    void setRange(long inPoint, long outPoint) {
        mInPoint = inPoint;
        mOutPoint = outPoint;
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

    /** The float value of key, or {@link #INVALID_VALUE} when it was never set. */
    public float getFloatVal(String key) {
        return getFloatVal(key, INVALID_VALUE);
    }

    public float getFloatVal(String key, float defaultValue) {
        Object value = MeicamFxParam.get(mParams, key);
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }

    /** The value the engine fx holds for key, whatever was set through this object. */
    public float getNvsFloatVal(String key) {
        return mObject == null ? getFloatVal(key, 0) : (float) mObject.getFloatVal(key);
    }

    public void setIntVal(String key, int value) {
        MeicamFxParam.put(mParams, mObject, MeicamFxParam.TYPE_INT, key, value);
    }

    public int getIntVal(String key) {
        Object value = MeicamFxParam.get(mParams, key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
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

    /** The string value of key, "" when it was never set. */
    public String getStringVal(String key) {
        Object value = MeicamFxParam.get(mParams, key);
        return value instanceof String ? (String) value : "";
    }

    public void setMenuVal(String key, String value) {
        MeicamFxParam.put(mParams, mObject, MeicamFxParam.TYPE_MENU, key, value);
    }

    public String getMenuVal(String key) {
        return getStringVal(key);
    }

    /** Sets a color given as "#AARRGGBB" or "#RRGGBB". */
    public void setColor(String key, String color) {
        MeicamFxParam.put(mParams, mObject, MeicamFxParam.TYPE_COLOR, key, color);
    }

    /** The color of key as "#AARRGGBB" text, null when it was never set. */
    public String getColor(String key) {
        Object value = MeicamFxParam.get(mParams, key);
        return value instanceof String ? (String) value : null;
    }

    public void setPosition2DVal(String key, MeicamPosition2D value) {
        MeicamFxParam.put(mParams, mObject, MeicamFxParam.TYPE_POSITION_2D, key, value);
    }

    public MeicamPosition2D getPosition2DVal(String key) {
        Object value = MeicamFxParam.get(mParams, key);
        return value instanceof MeicamPosition2D ? (MeicamPosition2D) value : null;
    }

    public void setExprVar(String key, double value) {
        MeicamFxParam.put(mParams, mObject, MeicamFxParam.TYPE_EXPR, key, value);
    }

    /** Sets arbitrary data, e.g. a mask region. */
    public void setObjectVal(String key, Object value) {
        MeicamFxParam.put(mParams, mObject, MeicamFxParam.TYPE_OBJECT, key, value);
    }

    public Object getObjectVal(String key) {
        return MeicamFxParam.get(mParams, key);
    }

    /** True when this fx is bound to the timeline fx whose tag is given. */
    public boolean hasTag(String tag) {
        return tag != null && mTimelineFxTagSet.contains(tag);
    }

    public void addTimelineFxTagSet(String tag) {
        mTimelineFxTagSet.add(tag);
    }

    public void removeTimelineFxTagSet(String tag) {
        mTimelineFxTagSet.remove(tag);
    }

    @Override
    public KeyFrameProcessor<NvsVideoFx> keyFrameProcessor() {
        if (mKeyFrameProcessor == null) {
            mKeyFrameProcessor = new KeyFrameProcessor<>(this, mKeyFrameMap);
        }
        return mKeyFrameProcessor;
    }

    /**
     * A copy without the engine fx, with its own values, tags and key frames.
     */
    @Override
    public MeicamVideoFx clone() {
        MeicamVideoFx fx = deepCopy(this);
        fx.mObject = null;
        return fx;
    }
}
