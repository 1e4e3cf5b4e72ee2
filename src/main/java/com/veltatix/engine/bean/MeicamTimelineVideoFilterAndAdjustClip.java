package com.veltatix.engine.bean;

import com.meicam.sdk.NvsTimeline;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A clip of a filter and adjust track: over one range it holds a filter or a set of adjustments,
 * each a timeline fx kept by its name (desc). It wraps the engine timeline those fx are laid on;
 * a range change moves every fx with it.
 */
public class MeicamTimelineVideoFilterAndAdjustClip extends ClipInfo<NvsTimeline> {
    /** What the clip is ("filter" or "adjust"), shown on the track. */
    private String mText;
    private Map<String, MeicamTimelineVideoFxClip> mAdjustFxMap = new LinkedHashMap<>();

    MeicamTimelineVideoFilterAndAdjustClip(String text, long inPoint, long outPoint) {
        super(null, "timelineFilterAndAdjust");
        mText = text;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
    }

    public String getText() {
        return mText;
    }

    /** Lays every fx of the clip on timeline. */
    void build(NvsTimeline timeline) {
        setObject(timeline);
        for (MeicamTimelineVideoFxClip fx : mAdjustFxMap.values()) {
            fx.build(timeline);
        }
    }

    /** Takes every fx of the clip off the timeline. */
    void release() {
        for (MeicamTimelineVideoFxClip fx : mAdjustFxMap.values()) {
            fx.release();
        }
        setObject(null);
    }

    void setIndexes(int index, int trackIndex) {
        setIndex(index);
        setTrackIndex(trackIndex);
        for (MeicamTimelineVideoFxClip fx : mAdjustFxMap.values()) {
            fx.setIndexes(index, trackIndex);
        }
    }

    /**
     * Adds (or replaces) the fx of kind subType (e.g. "timelineFilter"), made from desc, over the
     * clip's range; tag binds it to other fx.
     */
    public MeicamTimelineVideoFxClip addAdjustTimelineFx(String type, String subType, String desc, String tag) {
        MeicamTimelineVideoFxClip old = mAdjustFxMap.remove(subType);
        if (old != null) {
            old.release();
        }
        MeicamTimelineVideoFxClip fx = new MeicamTimelineVideoFxClip(type, desc, inPoint, outPoint);
        fx.setExtraTag(tag);
        fx.setDisplayName(subType);
        if (!fx.build(mObject)) {
            return null;
        }
        fx.setIndexes(getIndex(), getTrackIndex());
        mAdjustFxMap.put(subType, fx);
        return fx;
    }

    /** The fx named fxName, null when the clip has none. */
    public MeicamTimelineVideoFxClip getAdjustTimelineFx(String fxName) {
        return mAdjustFxMap.get(fxName);
    }

    @Override
    public void setInPoint(long inPoint) {
        super.setInPoint(inPoint);
        for (MeicamTimelineVideoFxClip fx : mAdjustFxMap.values()) {
            fx.setInPoint(inPoint);
        }
    }

    @Override
    public void setOutPoint(long outPoint) {
        super.setOutPoint(outPoint);
        for (MeicamTimelineVideoFxClip fx : mAdjustFxMap.values()) {
            fx.setOutPoint(outPoint);
        }
    }

    /** A copy without engine fx; a track lays them when the copy is added. */
    @Override
    public Object clone(boolean hasChangeCreateTag) {
        MeicamTimelineVideoFilterAndAdjustClip clip = deepCopy(this);
        if (hasChangeCreateTag) {
            clip.setCreateTag(String.valueOf(System.nanoTime()));
        }
        return clip;
    }
}
