/*
 * Adapts an engine timeline video fx clip to the track view's BaseUIClip model, under the type
 * "timelineVideoFx". Times are read from the engine clip when one is wrapped, and edits go through
 * ClipCommand before being mirrored into the base fields. Beyond position, the proxy picks a track
 * color by whether the fx is a built one, passes through the clip's key-frame processor, and
 * computes a scope tag by searching the current timeline for video fx that carry the clip's extra
 * tag. Speed is fixed at 1 and fades at -1.
 */
package com.veltatix.track.bean;

import com.veltatix.core.R;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.KeyFrameProcessor;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.command.ClipCommand;
import com.veltatix.libbase.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TimelineVideoFxProxy extends BaseUIClip {
    /**
     * Engine fx clip; may be null, and then getters fall back to base state or constants.
     */
    private MeicamTimelineVideoFxClip mFxClip;
    /**
     * Stores the clip, then copies its in and out points into the base fields so fallback state
     * starts equal to it.
     */
    public TimelineVideoFxProxy(MeicamTimelineVideoFxClip captionClip, int trackIndex) {
        super("timelineVideoFx", trackIndex);
        mFxClip = captionClip;
        if (captionClip != null) {
            super.setInPoint(captionClip.getInPoint());
            super.setOutPoint(captionClip.getOutPoint());
        }
    }

    @Override
    public int getClipIndexInTrack() {
        if (mFxClip != null) {
            return mFxClip.getIndex();
        }
        return -1;
    }

    @Override
    public long getInPoint() {
        if (mFxClip != null) {
            return mFxClip.getInPoint();
        }
        return super.getInPoint();
    }

    @Override
    public void setInPoint(long inPoint) {
        // Engine clip first through ClipCommand, then the base copy.
        if (mFxClip != null) {
            ClipCommand.setInPoint(mFxClip, inPoint);
        }
        super.setInPoint(inPoint);
    }

    @Override
    public void setOutPoint(long outPoint) {
        if (mFxClip != null) {
            ClipCommand.setOutPoint(mFxClip, outPoint);
        }
        super.setOutPoint(outPoint);
    }

    @Override
    public long getOutPoint() {
        if (mFxClip != null) {
            return mFxClip.getOutPoint();
        }
        return super.getOutPoint();
    }

    @Override
    public void setDuration(long duration) {
        super.setDuration(duration);
    }

    @Override
    public long getDuration() {
        // From the live clip, e.g. in 0 and out 2,000,000 give 2,000,000; without a clip it is
        // base out minus base in, so setDuration alone does not change the result.
        if (mFxClip != null) {
            return mFxClip.getOutPoint() - mFxClip.getInPoint();
        }
        return super.getOutPoint() - super.getInPoint();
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
        if (mFxClip != null) {
            return mFxClip.getDisplayName();
        }
        // Unlike the filter and adjust proxies, a missing clip yields null here rather than an
        // empty string.
        return null;
    }

    /**
     * The returned color value is processed internally,
     * And just return a specific color resource
     *
     * @return Valid color resource
     */
    @Override
    public int getBackGroundColor() {
        // Built fx get their own color resource; all other fx, and a missing clip, use the plain
        // fx color.
        if(mFxClip != null && mFxClip.isBuildFx()){
            return R.color.track_background_color_fx_build;
        }
        return R.color.track_background_color_fx;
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
        // Both fades report -1 for timeline fx, unlike the 0 used by filter, adjust and video
        // clips.
        return -1;
    }

    @Override
    public long getFadeOut() {
        return -1;
    }

    @Override
    public double getSpeed() {
        // Timeline fx are always shown at normal speed.
        return 1d;
    }

    @Override
    public KeyFrameProcessor keyFrameProcessor() {
        // Key frames come from the engine clip so edits act on it directly; the base processor is
        // used only with no clip.
        if (mFxClip != null) {
            return mFxClip.keyFrameProcessor();
        }
        return super.keyFrameProcessor();
    }

    @Override
    public List<String> getTag() {
        // Built fx keep the base tags and skip the scope search below.
        if (mFxClip != null && mFxClip.isBuildFx()) {
            return super.getTag();
        }
        if (mFxClip != null) {
            // At most one tag is ever added: the first match returns at once.
            List<String> tags = new ArrayList<>(1);
            // Exact comparison with 1, so an intensity of 0.99 falls through to the track search
            // instead of getting the "all" tag.
            if (mFxClip.getIntensity() == 1){
                tags.add(Utils.getApp().getString(R.string.track_view_clip_tag_all));
                return tags;
            }

            // Uses whichever timeline the engine has open, not one tied to this proxy.
            MeicamTimeline currentTimeline = EditorEngine.getInstance().getCurrentTimeline();
            if (currentTimeline != null) {
                // Track 0 is searched only at track level, through its own video fx list; a match
                // there gives the "main" tag.
                MeicamVideoTrack videoTrack = currentTimeline.getVideoTrack(0);
                if (videoTrack != null) {
                    int videoFxCount = videoTrack.getVideoFxCount();
                    for (int j = 0; j < videoFxCount; j++) {
                        if (videoTrack.getVideoFx(j).hasTag(mFxClip.getExtraTag())) {
                            tags.add(Utils.getApp().getString(R.string.track_view_clip_tag_main));
                            return tags;
                        }
                    }
                }

                // Tracks 1 and up are searched clip by clip; e.g. with three tracks, a clip on
                // track 2 whose video fx carries the extra tag gives "pip", unless track 0 already
                // matched.
                int videoTrackCount = currentTimeline.videoTrackCount();
                if (videoTrackCount > 1) {
                    for (int i = 1; i < videoTrackCount; i++) {
                        MeicamVideoTrack videoTrack1 = currentTimeline.getVideoTrack(i);
                        for (int index = 0; index < videoTrack1.getClipCount(); index++) {
                            MeicamVideoClip videoClip = videoTrack1.getVideoClip(index);
                            if (videoClip != null) {
                                for (int j = 0; j < videoClip.getVideoFxCount(); j++) {
                                    if (videoClip.getVideoFx(j).hasTag(mFxClip.getExtraTag())) {
                                        tags.add(Utils.getApp().getString(R.string.track_view_clip_tag_pip));
                                        return tags;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when there is no clip, no timeline, or no fx carries the extra tag.
        return super.getTag();
    }

    @Override
    public boolean canDrag() {
        return true;
    }

    @Override
    public boolean canExceedLength() {
        return true;
    }
}
