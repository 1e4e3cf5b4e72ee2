/*
 * Adapts an engine video clip to the track view's BaseUIClip model, using the clip's video type as
 * the proxy type. The constructor copies speed, in and out points, and trims into the base fields.
 * After that, getters read the engine clip, and setters write to it before mirroring the base
 * field: in and out points go directly to the clip, trims go through VideoClipCommand. The proxy
 * also computes the displayed duration from trims and speed, reads animation ranges through
 * EditorEngine, and exposes file path, volume, prop presence, thumbnails and key frames from the
 * clip.
 */
package com.veltatix.track.bean;

import android.text.TextUtils;

import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.AnimationData;
import com.veltatix.engine.bean.KeyFrameProcessor;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.command.VideoClipCommand;
import com.veltatix.engine.interf.IClip;

public class VideoClipProxy extends BaseUIClip {
    /**
     * Engine clip behind this proxy; the getters still guard against null, but construction
     * requires a clip.
     */
    private MeicamVideoClip mVideoClip;

    /**
     * The clip must be non-null here because its type, speed and times are read directly; they
     * seed the base fields as fallback state.
     */
    public VideoClipProxy(MeicamVideoClip captionClip, int trackIndex) {
        super(captionClip.getVideoType(), trackIndex);
        mVideoClip = captionClip;
        super.setSpeed(captionClip.getSpeed());
        super.setInPoint(captionClip.getInPoint());
        super.setOutPoint(captionClip.getOutPoint());
        super.setTrimOut(captionClip.getTrimOut());
        super.setTrimIn(captionClip.getTrimIn());
    }

    @Override
    public String getType() {
        if (mVideoClip != null) {
            // The type is re-read from the clip each call, so a change to the clip's video type
            // shows without rebuilding the proxy.
            return mVideoClip.getVideoType();
        }
        return super.getType();
    }

    @Override
    public int getClipIndexInTrack() {
        if (mVideoClip != null) {
            return mVideoClip.getIndex();
        }
        return -1;
    }

    @Override
    public void setInPoint(long inPoint) {
        // In points go straight to the engine clip rather than through a command class, then into
        // the base copy.
        if (mVideoClip != null) {
            mVideoClip.setInPoint(inPoint);
        }
        super.setInPoint(inPoint);
    }

    @Override
    public void setOutPoint(long outPoint) {
        if (mVideoClip != null) {
            mVideoClip.setOutPoint(outPoint);
        }
        super.setOutPoint(outPoint);
    }

    @Override
    public double getSpeed() {
        if(mVideoClip != null) {
            // Live speed from the engine clip; getDuration depends on this same value.
            return mVideoClip.getSpeed();
        } else {
            return super.getSpeed();
        }
    }

    @Override
    public long getInPoint() {
        if (mVideoClip != null) {
            return mVideoClip.getInPoint();
        }
        return super.getInPoint();
    }

    @Override
    public long getOutPoint() {
        if (mVideoClip != null) {
            return mVideoClip.getOutPoint();
        }
        return super.getOutPoint();
    }

    @Override
    public long getAnimationTrimIn() {
        if (mVideoClip != null) {
            // Animation range from the engine; 0 when there is no animation data or its first
            // package id is empty, otherwise the animation's in point.
            AnimationData clipAnim = EditorEngine.getInstance().getVideoClipAnimation(mVideoClip);
            if (clipAnim == null) {
                return 0;
            }
            if (TextUtils.isEmpty(clipAnim.getPackageID())) {
                return 0;
            } else {
                return clipAnim.getInPoint();
            }
        }
        return 0;
    }

    @Override
    public long getAnimationTrimOut() {
        if (mVideoClip != null) {
            // Same checks as getAnimationTrimIn, returning the first animation's out point.
            AnimationData clipAnim = EditorEngine.getInstance().getVideoClipAnimation(mVideoClip);
            if (clipAnim == null) {
                return 0;
            }
            if (TextUtils.isEmpty(clipAnim.getPackageID())) {
                return 0;
            } else {
                return clipAnim.getOutPoint();
            }
        }
        return 0;
    }

    @Override
    public long getAnimationTrimIn2() {
        if (mVideoClip != null) {
            // Second animation slot: checks package id 2 and returns in point 2, or 0 when it is
            // absent.
            AnimationData clipAnim = EditorEngine.getInstance().getVideoClipAnimation(mVideoClip);
            if (clipAnim == null) {
                return 0;
            }
            if (TextUtils.isEmpty(clipAnim.getPackageID2())) {
                return 0;
            } else {
                return clipAnim.getInPoint2();
            }
        }
        return 0;
    }

    @Override
    public long getAnimationTrimOut2() {
        if (mVideoClip != null) {
            // Out point of the second animation slot, or 0 when it is absent or its package id 2
            // is empty.
            AnimationData clipAnim = EditorEngine.getInstance().getVideoClipAnimation(mVideoClip);
            if (clipAnim == null) {
                return 0;
            }
            if (TextUtils.isEmpty(clipAnim.getPackageID2())) {
                return 0;
            } else {
                return clipAnim.getOutPoint2();
            }
        }
        return 0;
    }

    @Override
    public long getTrimIn() {
        if (mVideoClip != null) {
            return mVideoClip.getTrimIn();
        }
        return super.getTrimIn();
    }

    @Override
    public void setTrimIn(long trimIn) {
        if (mVideoClip != null) {
            // Trims are applied through VideoClipCommand with false as the third argument, then
            // mirrored into the base field.
            VideoClipCommand.setTrimIn(mVideoClip,trimIn,false);
        }
        super.setTrimIn(trimIn);
    }

    @Override
    public long getTrimOut() {
        if (mVideoClip != null) {
            return mVideoClip.getTrimOut();
        }
        return super.getTrimOut();
    }

    @Override
    public void setTrimOut(long trimOut) {
        if (mVideoClip != null) {
            VideoClipCommand.setTrimOut(mVideoClip,trimOut,false);
        }
        super.setTrimOut(trimOut);
    }

    @Override
    public String getFilePath() {
        if (mVideoClip != null) {
            // A reversed clip reports its reverse file path so the track shows the media actually
            // played.
            if (mVideoClip.getVideoReverse()) {
                return mVideoClip.getReverseFilePath();
            } else {
                return mVideoClip.getFilePath();
            }
        }
        return "";
    }

    @Override
    public int getSubType() {
        return -1;
    }

    @Override
    public void setDuration(long duration) {
        super.setDuration(duration);
    }

    @Override
    public long getDuration() {
        if (mVideoClip != null) {
            // Timeline length is source length divided by speed, truncated toward zero; e.g. trims
            // 1,000,000 to 4,000,000 at speed 2 give 1,500,000, and at speed 0.5 give 6,000,000.
            double duration = mVideoClip.getTrimOut() - mVideoClip.getTrimIn();
            duration /= mVideoClip.getSpeed();
            return (long) (duration);
        }
        return super.getDuration();
    }

    @Override
    public String getDisplayName() {
        if (mVideoClip != null) {
            // The label shown is the curve speed name, the same value getCurveSpeedName returns.
            return mVideoClip.getCurveSpeedName();
        }
        return "";
    }

    @Override
    public String getCurveSpeedName() {
        if (mVideoClip != null) {
            return mVideoClip.getCurveSpeedName();
        }
        return super.getCurveSpeedName();
    }

    @Override
    public boolean isHasProp() {
        if (mVideoClip != null) {
            // A prop exists when the clip's prop id is non-empty.
            return !TextUtils.isEmpty(mVideoClip.getPropId());
        }
        return super.isHasProp();
    }

    @Override
    public float getVolume() {
        if (mVideoClip != null) {
            return mVideoClip.getVolume();
        }
        return super.getVolume();
    }

    @Override
    public IClip.ThumbNailInfo getThumbNailInfo() {
        if (mVideoClip != null) {
            MeicamVideoClip.ThumbNailInfo thumbNailInfo = mVideoClip.getThumbNailInfo();
            if (thumbNailInfo != null) {
                // Wraps the engine's thumbnail info in a new IClip object, setting its last flag
                // when the clip's video type is "image".
                return new IClip.ThumbNailInfo(thumbNailInfo.urlPrefix, thumbNailInfo.interval,
                        thumbNailInfo.extension, "image".equals(mVideoClip.getVideoType()));
            }
        }

        // Reached with no clip or no thumbnail info on it.
        return super.getThumbNailInfo();
    }

    /**
     * The returned color value is processed internally,
     * And just return a specific color resource
     *
     * @return Valid color resource
     */
    @Override
    public int getBackGroundColor() {
        //default
        return 0;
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
        return true;
    }

    @Override
    public boolean canExceedLength() {
        return true;
    }

    /**
     * The key frames of the clip's transform and mask (its property fx).
     */
    @Override
    public KeyFrameProcessor keyFrameProcessor() {
        // Uses the key frames of the clip's property fx, or null when no clip is wrapped.
        return mVideoClip == null ? null : mVideoClip.findPropertyVideoFx().keyFrameProcessor();
    }
}
