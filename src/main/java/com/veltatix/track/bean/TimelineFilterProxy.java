/*
 * Adapts an engine filter-and-adjust clip to the track view's BaseUIClip model, under the type
 * "filter". When a clip is wrapped, times are read from it, and edits go through ClipCommand to
 * the engine before being mirrored into the base fields. Without a clip, the base fields alone
 * supply the times. Members the filter track has no data for return fixed values: empty paths,
 * subtype -1, zero fades and an empty record array.
 */
package com.veltatix.track.bean;

import com.veltatix.core.R;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.command.ClipCommand;

/**
 * 滤镜轨道
 */
public class TimelineFilterProxy extends BaseUIClip {
    /**
     * Engine clip behind this proxy; may be null, and then every getter falls back to BaseUIClip
     * state or a constant.
     */
    private MeicamTimelineVideoFilterAndAdjustClip mFilterAndAdjustClip;

    /**
     * Seeds the base in and out points from the clip so fallback state matches it; a null clip
     * keeps the base defaults.
     */
    public TimelineFilterProxy(MeicamTimelineVideoFilterAndAdjustClip clip, int trackIndex) {
        super("filter", trackIndex);
        if (clip != null) {
            super.setInPoint(clip.getInPoint());
            super.setOutPoint(clip.getOutPoint());
        }
        mFilterAndAdjustClip = clip;
    }

    @Override
    public int getClipIndexInTrack() {
        // Returns the clip's own index, or -1 when no clip is wrapped.
        if (mFilterAndAdjustClip != null) {
            return mFilterAndAdjustClip.getIndex();
        }
        return -1;
    }

    @Override
    public long getInPoint() {
        if (mFilterAndAdjustClip != null) {
            return mFilterAndAdjustClip.getInPoint();
        }
        return super.getInPoint();
    }

    @Override
    public void setInPoint(long inPoint) {
        // Engine first, then the base copy; later reads still come from the engine clip.
        if (mFilterAndAdjustClip != null) {
            ClipCommand.setInPoint(mFilterAndAdjustClip, inPoint);
        }
        super.setInPoint(inPoint);
    }

    @Override
    public void setOutPoint(long outPoint) {
        if (mFilterAndAdjustClip != null) {
            // Same order as setInPoint: ClipCommand updates the engine clip, then the base field
            // is kept in step.
            ClipCommand.setOutPoint(mFilterAndAdjustClip, outPoint);
        }
        super.setOutPoint(outPoint);
    }

    @Override
    public long getOutPoint() {
        if (mFilterAndAdjustClip != null) {
            return mFilterAndAdjustClip.getOutPoint();
        }
        return super.getOutPoint();
    }

    @Override
    public double getSpeed() {
        return super.getSpeed();
    }

    @Override
    public void setDuration(long duration) {
        super.setDuration(duration);
    }

    @Override
    public long getDuration() {
        // Out minus in of the live clip, e.g. 1,000,000 to 4,500,000 gives 3,500,000; a value
        // stored by setDuration is only returned when no clip is wrapped.
        if (mFilterAndAdjustClip != null) {
            return mFilterAndAdjustClip.getOutPoint() - mFilterAndAdjustClip.getInPoint();
        }
        return super.getDuration();
    }

    @Override
    public String getFilePath() {
        return "";
    }

    @Override
    public int getSubType() {
        return -1;
    }

    @Override
    public String getDisplayName() {
        // The clip's text is the label shown on the track; with no clip it is empty.
        if (mFilterAndAdjustClip != null) {
            return mFilterAndAdjustClip.getText();
        }
        return "";
    }

    /**
     * The returned color value is processed internally,
     * And just return a specific color resource
     *
     * @return Valid color resource
     */
    @Override
    public int getBackGroundColor() {
        return R.color.track_background_color_filter;
    }

    @Override
    public float[] getRecordArray() {
        return new float[0];
    }

    @Override
    public String getIconFilePath() {
        return "";
    }

    @Override
    public long getFadeIn() {
        return 0;
    }

    @Override
    public long getFadeOut() {
        return 0;
    }

    @Override
    public boolean canDrag() {
        // Filter clips can always be dragged and stretched.
        return true;
    }

    @Override
    public boolean canExceedLength() {
        return true;
    }
}
