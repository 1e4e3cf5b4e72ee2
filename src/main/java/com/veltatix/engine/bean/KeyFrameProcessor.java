package com.veltatix.engine.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Works on the key frames of one holder (a clip or fx wrapping an engine object of type T). The
 * frames live in the holder's map, keyed by their time relative to the holder's in point, so they
 * are saved with the holder.
 */
public class KeyFrameProcessor<T> {
    private final NvsObject<T> mHolder;
    private final Map<Long, MeicamKeyFrame> mKeyFrameMap;

    public KeyFrameProcessor(NvsObject<T> holder, Map<Long, MeicamKeyFrame> keyFrameMap) {
        mHolder = holder;
        mKeyFrameMap = keyFrameMap;
        for (MeicamKeyFrame frame : keyFrameMap.values()) {
            frame.bind(this);
        }
    }

    /**
     * The parameter keys that a key frame of keyOfKeyFrame holds together, so that they are
     * removed together.
     */
    public static String[] getRemoveParamKeys(String keyOfKeyFrame) {
        if ("Trans X".equals(keyOfKeyFrame) || "Trans Y".equals(keyOfKeyFrame) || "Scale X".equals(keyOfKeyFrame)
                || "Scale Y".equals(keyOfKeyFrame) || "Rotation".equals(keyOfKeyFrame)) {
            return new String[]{"Trans X", "Trans Y", "Scale X", "Scale Y", "Rotation"};
        }
        if ("Mask Region Info".equals(keyOfKeyFrame) || "Mask Feather Width".equals(keyOfKeyFrame)) {
            return new String[]{"Mask Region Info", "Mask Feather Width", "Mask Inverse Region"};
        }
        return new String[]{keyOfKeyFrame};
    }

    public long getInPoint() {
        return mHolder.getInPoint();
    }

    public long getOutPoint() {
        return mHolder.getOutPoint();
    }

    public int getKeyFrameCount() {
        return mKeyFrameMap.size();
    }

    public int getKeyFrameCount(String key) {
        return getKeyFrameMap(key).size();
    }

    public boolean haveKeyFrame(String key) {
        return getKeyFrameCount(key) > 0;
    }

    /**
     * The frames holding key (all frames when key is null), in time order.
     */
    public Map<Long, MeicamKeyFrame> getKeyFrameMap(String key) {
        TreeMap<Long, MeicamKeyFrame> map = new TreeMap<>();
        for (Map.Entry<Long, MeicamKeyFrame> entry : mKeyFrameMap.entrySet()) {
            if (key == null || entry.getValue().getFxParam(key) != null) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    public MeicamKeyFrame getKeyFrame(long atTime) {
        return mKeyFrameMap.get(atTime);
    }

    public MeicamKeyFrame getKeyFrame(String key, long atTime) {
        MeicamKeyFrame frame = mKeyFrameMap.get(atTime);
        return frame != null && frame.getFxParam(key) != null ? frame : null;
    }

    /**
     * Adds a frame at atTime holding the values the frames give there, or returns the frame
     * already at that time.
     */
    public MeicamKeyFrame addKeyFrame(long atTime) {
        MeicamKeyFrame frame = mKeyFrameMap.get(atTime);
        if (frame == null) {
            frame = addKeyFrame(atTime, getNearbyKeyFrameParamsAtTime(null, atTime));
        }
        return frame;
    }

    /**
     * Adds (or replaces) the frame at atTime with the given values.
     */
    public MeicamKeyFrame addKeyFrame(long atTime, List<? extends MeicamFxParam> params) {
        List<MeicamFxParam<?>> list = new ArrayList<>();
        for (MeicamFxParam<?> param : params) {
            list.add(param);
        }
        MeicamKeyFrame frame = new MeicamKeyFrame(atTime, list);
        putKeyFrame(frame);
        return frame;
    }

    void putKeyFrame(MeicamKeyFrame frame) {
        mKeyFrameMap.values().remove(frame);
        frame.bind(this);
        mKeyFrameMap.put(frame.getAtTime(), frame);
    }

    public MeicamKeyFrame removeKeyFrame(long atTime) {
        return mKeyFrameMap.remove(atTime);
    }

    /**
     * Takes the given keys out of the frame at atTime; the frame goes when nothing is left in it.
     */
    public void removeKeyFrame(String[] keys, long atTime) {
        MeicamKeyFrame frame = mKeyFrameMap.get(atTime);
        if (frame == null) {
            return;
        }
        for (String key : keys) {
            frame.getParams().remove(frame.getFxParam(key));
        }
        if (frame.getParams().isEmpty()) {
            mKeyFrameMap.remove(atTime);
        }
    }

    public void removeAllKeyFrame() {
        mKeyFrameMap.clear();
    }

    /**
     * The values of the frame at time, or those the frames give there.
     */
    public List<MeicamFxParam> getKeyFrameParams(String key, long time) {
        MeicamKeyFrame frame = getKeyFrame(time);
        return new ArrayList<>(frame != null ? frame.getParams() : getNearbyKeyFrameParamsAtTime(key, time));
    }

    /**
     * The values at atTime of the frames holding key (all frames when key is null): numbers are
     * interpolated linearly between the frame before and the frame after; other values, and
     * times outside the frames, take the nearest frame's.
     */
    public List<MeicamFxParam<?>> getNearbyKeyFrameParamsAtTime(String key, long atTime) {
        TreeMap<Long, MeicamKeyFrame> map = (TreeMap<Long, MeicamKeyFrame>) getKeyFrameMap(key);
        Map.Entry<Long, MeicamKeyFrame> before = map.floorEntry(atTime);
        Map.Entry<Long, MeicamKeyFrame> after = map.ceilingEntry(atTime);
        List<MeicamFxParam<?>> result = new ArrayList<>();
        if (before == null && after == null) {
            return result;
        }
        if (before == null || after == null || before.getKey().equals(after.getKey())) {
            result.addAll((before == null ? after : before).getValue().getParams());
            return result;
        }
        float ratio = (atTime - before.getKey()) * 1f / (after.getKey() - before.getKey());
        for (MeicamFxParam<?> param : before.getValue().getParams()) {
            MeicamFxParam<?> next = after.getValue().getFxParam(param.getKey());
            if (next != null && param.getValue() instanceof Number && next.getValue() instanceof Number) {
                double value = param.getFloatValue() + (next.getFloatValue() - param.getFloatValue()) * ratio;
                result.add(new MeicamFxParam<>(param.getType(), param.getKey(), value));
            } else {
                result.add(param);
            }
        }
        return result;
    }

    double getFloatValueAtTime(String key, long atTime) {
        for (MeicamFxParam<?> param : getNearbyKeyFrameParamsAtTime(key, atTime)) {
            if (param.getKey().equals(key)) {
                return param.getFloatValue();
            }
        }
        return 0;
    }

    /**
     * Takes the curve off between frame and the next frame holding key.
     */
    public void cutKeyFrameCurve(MeicamKeyFrame frame, String key) {
        if (frame == null) {
            return;
        }
        MeicamKeyframeControlPoints points = frame.getControlPoints();
        if (points != null) {
            frame.setControlPoints(new MeicamKeyframeControlPoints(points.getBackPointId(), points.getBackwardControlPoint(), -1, null));
        }
        Map.Entry<Long, MeicamKeyFrame> next = ((TreeMap<Long, MeicamKeyFrame>) getKeyFrameMap(key)).higherEntry(frame.getAtTime());
        if (next != null && next.getValue().getControlPoints() != null) {
            MeicamKeyframeControlPoints nextPoints = next.getValue().getControlPoints();
            next.getValue().setControlPoints(new MeicamKeyframeControlPoints(-1, null, nextPoints.getFontPointId(), nextPoints.getForwardControlPoint()));
        }
    }

    /**
     * Gives the other frames the parameters of frame that they lack, with frame's values, so that
     * every frame holds the same keys.
     */
    public void updateBrothers(MeicamKeyFrame frame) {
        for (MeicamKeyFrame other : mKeyFrameMap.values()) {
            if (other == frame) {
                continue;
            }
            for (MeicamFxParam<?> param : frame.getParams()) {
                if (other.getFxParam(param.getKey()) == null) {
                    other.getParams().add(param);
                }
            }
        }
    }

    /**
     * Drops the curve handles that no longer link two neighbouring frames.
     */
    public void updateKeyFrameControlPoints() {
        MeicamKeyFrame previous = null;
        for (MeicamKeyFrame frame : getKeyFrameMap(null).values()) {
            MeicamKeyframeControlPoints points = frame.getControlPoints();
            MeicamKeyframeControlPoints prevPoints = previous == null ? null : previous.getControlPoints();
            if (points != null && (prevPoints == null || prevPoints.getFontPointId() != points.getBackPointId())) {
                frame.setControlPoints(new MeicamKeyframeControlPoints(-1, null, points.getFontPointId(), points.getForwardControlPoint()));
            }
            previous = frame;
        }
    }
}
