package com.veltatix.engine.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A key frame: the parameter values an fx takes at a time relative to its clip's in point. The
 * offset time shifts the frame, e.g. by half a transition, without changing its stored time.
 */
public class MeicamKeyFrame implements Serializable, Cloneable {
    private long mAtTime;
    private long mOffsetTime;
    private List<MeicamFxParam<?>> mParamList = new ArrayList<>();
    private MeicamKeyframeControlPoints mControlPoints;
    private transient KeyFrameProcessor<?> mProcessor;

    public MeicamKeyFrame(long atTime, List<MeicamFxParam<?>> params) {
        mAtTime = atTime;
        if (params != null) {
            mParamList.addAll(params);
        }
    }

    void bind(KeyFrameProcessor<?> processor) {
        mProcessor = processor;
    }

    public long getAtTime() {
        return mAtTime;
    }

    void setAtTime(long atTime) {
        mAtTime = atTime;
    }

    public void setOffsetTime(long offsetTime) {
        mOffsetTime = offsetTime;
    }

    public long getOffsetTime() {
        return mOffsetTime;
    }

    public List<MeicamFxParam<?>> getParams() {
        return mParamList;
    }

    public void setParamList(List<MeicamFxParam<?>> params) {
        mParamList = params == null ? new ArrayList<>() : new ArrayList<>(params);
    }

    public MeicamFxParam<?> getFxParam(String key) {
        for (MeicamFxParam<?> param : mParamList) {
            if (param.getKey().equals(key)) {
                return param;
            }
        }
        return null;
    }

    /**
     * The float value of key in this frame or, when the frame lacks it, the value that the owning
     * fx's other frames give at atTime (a shifted time, taken back by the offset).
     */
    public double getFloatValue(String key, long atTime) {
        MeicamFxParam<?> param = getFxParam(key);
        if (param != null) {
            return param.getFloatValue();
        }
        return mProcessor == null ? 0 : mProcessor.getFloatValueAtTime(key, atTime - mOffsetTime);
    }

    /**
     * Sets or replaces the value of a parameter.
     */
    public <V> void setParam(String type, String key, V value) {
        for (int i = 0; i < mParamList.size(); i++) {
            if (mParamList.get(i).getKey().equals(key)) {
                mParamList.set(i, new MeicamFxParam<>(type, key, value));
                return;
            }
        }
        mParamList.add(new MeicamFxParam<>(type, key, value));
    }

    public MeicamKeyframeControlPoints getControlPoints() {
        return mControlPoints;
    }

    public void setControlPoints(MeicamKeyframeControlPoints controlPoints) {
        mControlPoints = controlPoints;
    }

    /**
     * Puts the frame (again) into its fx's key frames at its time; with updateBrothers the frames
     * next to it take over the parameters it holds that they lack.
     */
    public void update(boolean updateBrothers) {
        if (mProcessor != null) {
            mProcessor.putKeyFrame(this);
            if (updateBrothers) {
                mProcessor.updateBrothers(this);
            }
        }
    }

    /**
     * Puts only this frame into its fx's key frames, leaving the others as they are.
     */
    public void bindOnlyKeyFrame() {
        update(false);
    }

    @Override
    public MeicamKeyFrame clone() {
        MeicamKeyFrame frame = new MeicamKeyFrame(mAtTime, mParamList);
        frame.mOffsetTime = mOffsetTime;
        frame.mControlPoints = mControlPoints;
        frame.mProcessor = mProcessor;
        return frame;
    }
}
