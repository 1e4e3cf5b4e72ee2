/*
 * Drives the editor's video preview. Playback and seeks go through EditorEngine on one
 * MeicamTimeline, and the rest of the code computes on-screen operation boxes and applies user
 * gestures to the item being edited. An item is chosen with openFxEditMode or
 * openFxEditModeWithShow. Those calls fill the shared state that the drag, scale, rotate,
 * alignment and delete methods read later: mFxEditMode, mEditFx, mBoxInfo, and for video clips
 * meicamVideoClip, mPropertyVideoFx and transition. Gestures arrive in live window pixels and are
 * mostly mapped to the timeline's canonical or normalized coordinates, then written through the
 * command classes. After that the timeline is re-seeked and fresh corner points go back to
 * VideoFragmentView. Key-framed items get a temporary key frame at the playhead from
 * tryToAddTempKeyFrame or tryToAddTempMaskKeyFrame, and removeTempKeyFrame later drops or keeps
 * it.
 */
package com.veltatix.deep.presenter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.core.R;
import com.veltatix.deep.IView.VideoFragmentView;
import com.veltatix.deep.view.mask.NvMaskHelper;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.FloatPoint;
import com.veltatix.engine.bean.KeyFrameProcessor;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamCompoundCaptionClip;
import com.veltatix.engine.bean.MeicamFxParam;
import com.veltatix.engine.bean.MeicamKeyFrame;
import com.veltatix.engine.bean.MeicamMaskRegionInfo;
import com.veltatix.engine.bean.MeicamStickerClip;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTransition;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.bean.MeicamWaterMark;
import com.veltatix.engine.bean.NvsObject;
import com.veltatix.engine.command.CaptionCommand;
import com.veltatix.engine.command.CompCaptionCommand;
import com.veltatix.engine.command.KeyFrameCommand;
import com.veltatix.engine.command.KeyFrameHolderCommand;
import com.veltatix.engine.command.StickerCommand;
import com.veltatix.engine.command.TimelineCommand;
import com.veltatix.engine.command.TimelineFxCommand;
import com.veltatix.engine.command.VideoClipCommand;
import com.veltatix.engine.command.VideoFxCommand;
import com.veltatix.engine.interf.IKeyFrameProcessor;
import com.veltatix.engine.util.ColorUtil;
import com.veltatix.libbase.base.Presenter;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.utils.ImageConverter;
import com.veltatix.libbase.view.bean.OperationBoxInfo;
import com.veltatix.libbase.view.bean.PipTransformInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Presenter for VideoFragmentView that works on the timeline and streaming context it is given and
 * holds the edit state of one selected item at a time; the next open call replaces that state.
 */
public class VideoPresenter extends Presenter<VideoFragmentView> {
    /**
     * Value of mEditMode for normal timeline editing; seeks add no extra flag for it.
     */
    public static final int EDIT_MODE_EDIT_TIMELINE = 1;
    /**
     * Value of mEditMode for cover editing. While it is set, both seekTimeline overloads OR flag 2
     * into the show mode, so 0 is sent as 2 and 1 as 3.
     */
    public static final int EDIT_MODE_EDIT_COVER = 2;
    /**
     * Timeline that every method edits and seeks. setTimeline replaces it without resetting the
     * edit state below.
     */
    private MeicamTimeline mTimeline;
    /**
     * Used to read the engine state for isPlaying and the playback-guarded seek, and to stop
     * playback.
     */
    private NvsStreamingContext mStreamingContext;
    /**
     * Set by setEditMode and compared only with EDIT_MODE_EDIT_COVER in the two seek methods.
     */
    private int mEditMode;
    /**
     * Video clip last opened through openFxEditModeWithShow. It feeds the picture-in-picture box,
     * video key frames and the master keyer getters, and closeFxEditMode does not clear it.
     */
    private MeicamVideoClip meicamVideoClip;
    /**
     * Property effect of meicamVideoClip that holds the Scale X, Scale Y, Trans X, Trans Y and
     * Rotation values changed by picture-in-picture gestures; it is set together with
     * meicamVideoClip.
     */
    private MeicamVideoFx mPropertyVideoFx;
    /**
     * Transition read from the clip's track at one below the clip's index. When present, half its
     * duration is added as an offset to key frame times: a duration of 1,000,000 gives an offset
     * of 500,000.
     */
    private MeicamTransition transition;
    /**
     * Item the operation box edits: the caption, sticker, compound caption or video clip passed to
     * the open call, or in mode 3 the first timeline effect clip. It is null after closeFxEditMode
     * or clearFxInfo.
     */
    private NvsObject<?> mEditFx;
    /**
     * Box mode: 0 caption, 1 sticker, 5 compound caption, 2 watermark, 3 mosaic or blur region
     * effect, -1 after closeFxEditMode. Being an int field it starts at 0, the caption mode, until
     * an open call sets it.
     */
    private int mFxEditMode;
    /**
     * Selection for mode 3: type 1 mosaic, 2 Gaussian blur, 3 removal. A non-null value is what
     * makes checkOperationBoxVisible report the mode 3 box.
     */
    private IBaseInfo mBaseInfo;
    /**
     * Box state reused between updates and handed to the view. openEditFx and updateEditFx create
     * it and clearFxInfo drops it. The drag, scale, volume and alignment methods write into it
     * without creating it, so a box must be opened before they run.
     */
    private OperationBoxInfo mBoxInfo;
    /**
     * Guards the one-time conversion of the watermark's stored layout into live window points.
     * openEditFx mode 2 and restoreWaterList share it, so whichever runs first does the
     * conversion, and nothing resets it.
     */
    private boolean hasChangeWaterList = false;
    /**
     * Result of the last tryToAddTempKeyFrame check. Caption and sticker transforms pass its
     * negation as their last argument, so key-framed and plain items are handled differently.
     */
    private boolean mHaveKeyFrame;
    /**
     * Holder of the temporary key frame added at the playhead; null when none is pending.
     */
    private IKeyFrameProcessor<?> mCheckKeyFrameClip;
    /**
     * Clip-local time of the temporary key frame, or -1 when none is pending.
     */
    private long mCheckKeyFrameAtTime = -1;
    /**
     * Parameter key the temporary frame was created for: Trans X for video, Mask Region Info for
     * masks, null for captions and stickers. removeTempKeyFrame uses it to pick the keys to
     * remove.
     */
    private String mCheckKeyFrameKey;
    /**
     * Upper bound for a positive picture-in-picture scale.
     */
    private static final float PIP_MAX_SCALE = 10f;
    /**
     * Smallest magnitude a picture-in-picture scale may take; the sign is kept.
     */
    private static final float PIP_MIM_SCALE = 0.1f;
    /**
     * Displayed video size inside the live window. It is computed on the first checkInLiveWindow
     * call and reused until onDestroy clears it.
     */
    private PointF mRealLiveWindrowSize;
    /**
     * Stores both references; nothing is connected or seeked until connectTimeline and the seek
     * methods are called.
     */
    public VideoPresenter(MeicamTimeline timeline, NvsStreamingContext streamingContext) {
        this.mTimeline = timeline;
        mStreamingContext = streamingContext;
    }

    @Override
    public void onDestroy() {
        // Dropping the cached display size makes the next bounds check measure the live window
        // again.
        super.onDestroy();
        if (mRealLiveWindrowSize != null) {
            mRealLiveWindrowSize = null;
        }
    }

    /**
     * Binds the timeline to the live window through the engine so that seeks and playback render
     * into it.
     */
    public void connectTimeline(NvsLiveWindowExt liveWindow) {
        EditorEngine.getInstance().connectTimeline(mTimeline, liveWindow);
    }

    /**
     * Plays the range with callback id 0.
     */
    public void playVideo(long startTime, long endTime) {
        playVideo(startTime, endTime, 0);
    }

    /**
     * Plays the timeline between the two timeline positions and passes callbackId to the engine
     * unchanged.
     */
    public void playVideo(long startTime, long endTime, int callbackId) {
        EditorEngine.getInstance().playBackTimeline(mTimeline, startTime, endTime, callbackId);
    }

    /**
     * Seeks to an explicit timeline position. For example, showMode 0 in cover mode is sent as 2.
     */
    public void seekTimeline(long timelinePos, int showMode) {
        if (mEditMode == EDIT_MODE_EDIT_COVER) {
            //编辑封面时附加显示标志
            showMode |= 2;
        }
        EditorEngine.getInstance().seekTimeline(mTimeline, timelinePos, showMode);
    }

    /**
     * Only swaps the reference. Clips, transitions and temporary key frames held in the fields
     * still belong to the previous timeline until the next open call.
     */
    public void setTimeline(MeicamTimeline timeline) {
        mTimeline = timeline;
    }

    /**
     * Re-seeks at the current position so the preview redraws after a parameter change. It does
     * nothing while the engine is playing back, so edits made during playback do not interrupt it.
     * Most edit methods call this with 0.
     */
    public void seekTimeline(int showMode) {
        if (mStreamingContext.getStreamingEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            if (mEditMode == EDIT_MODE_EDIT_COVER) {
                //编辑封面时附加显示标志
                showMode |= 2;
            }
            EditorEngine.getInstance().seekTimeline(mTimeline, mTimeline.getCurrentPosition(), showMode);
        }
    }

    /**
     * If the timeline has no resolution yet, asks the engine to check it first, then returns
     * whatever the timeline holds, which may still be null.
     */
    public NvsVideoResolution getVideoResolution() {
        if (mTimeline.getVideoResolution() == null) {
            EditorEngine.getInstance().checkVideoResolution();
        }
        return mTimeline.getVideoResolution();
    }

    /**
     * Returns false when no streaming context was given.
     */
    public boolean isPlaying() {
        return mStreamingContext != null && mStreamingContext.getStreamingEngineState() == mStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK;
    }

    /**
     * Stops only while playing, so calling it when idle does nothing.
     */
    public void stopVideo() {
        if (isPlaying()) {
            mStreamingContext.stop();
        }
    }

    /**
     * Applies a pinch scale factor and rotation delta to meicamVideoClip's picture-in-picture
     * transform, either on the key frame at the playhead or on the static values, then redraws and
     * refreshes the box. Example: a stored Scale X of 1.5 with scale 8 gives 12, which is capped
     * to 10; a stored -0.05 with scale 1 becomes -0.1. Scale Y receives the absolute value, so
     * only Scale X carries the sign.
     */
    public void changeTransformFxScaleAndRotate(NvsLiveWindowExt liveWindow, float scale, float rotate) {
        float finalAngle;
        float finalScale;
        float finalRotation;
        // Float.MAX_VALUE marks a gesture with no rotation and becomes a zero delta.
        if (rotate == Float.MAX_VALUE) {
            rotate = 0;
        }
        // Without a property effect there is nothing to transform. meicamVideoClip is set together
        // with it, so the next line can read the clip.
        if (mPropertyVideoFx == null) {
            return;
        }
        long curtime = mTimeline.getCurrentPosition() - meicamVideoClip.getInPoint();
        MeicamKeyFrame meicamKeyFrame = null;
        long offsetTime = 0;
        KeyFrameProcessor<NvsVideoFx> keyFrameProcessor = mPropertyVideoFx.keyFrameProcessor();
        float scaleX;
        float rotation;
        // The Trans X key frame count decides whether the transform is key-framed.
        int keyFrameCount = keyFrameProcessor.getKeyFrameCount("Trans X");
        if (keyFrameCount > 0) {
            // A key-framed transform needs the frame getKeyFrame returns for the clip-local
            // playhead; tryToAddTempKeyFrame(true) creates one there before a gesture. Without
            // such a frame the gesture is dropped after logging.
            meicamKeyFrame = keyFrameProcessor.getKeyFrame(mTimeline.getCurrentPosition() - meicamVideoClip.getInPoint());
            if (meicamKeyFrame == null) {
                LogUtils.e("error check it!!!");
                return;
            }
            // Values are read and written at the frame's own time, shifted by half the transition
            // when the clip has one, which matches the offset stored on the frame.
            curtime = meicamKeyFrame.getAtTime();
            if (transition != null) {
                offsetTime = (long) (transition.getDuration() / 2f);
                KeyFrameCommand.setOffsetTime(meicamKeyFrame, offsetTime);
                curtime += offsetTime;
            }
            scaleX = (float) meicamKeyFrame.getFloatValue("Scale X", curtime);
            rotation = (float) meicamKeyFrame.getFloatValue("Rotation", curtime);
        } else {
            // Static values fall back to 1 for scale and 0 for rotation when the effect returns
            // its unset sentinel.
            scaleX = getPropertyFxParamValue("Scale X", 1f);
            rotation = getPropertyFxParamValue("Rotation", 0f);
        }
        // Positive results above 10 are capped at 10, and magnitudes under 0.1 are raised to 0.1
        // with the sign kept.
        finalScale = scaleX * scale;
        if (finalScale > PIP_MAX_SCALE) {
            finalScale = PIP_MAX_SCALE;
        }
        if (Math.abs(finalScale) < PIP_MIM_SCALE) {
            if (finalScale < 0) {
                finalScale = -PIP_MIM_SCALE;
            } else {
                finalScale = PIP_MIM_SCALE;
            }
        }
        // The gesture's rotation is added to the current rotation.
        finalAngle = calculateFinalAngle(rotation, rotate);
        finalRotation = finalAngle;

        // The key frame branch writes at curtime, the same shifted time the values were read at.
        if (meicamKeyFrame != null) {
            KeyFrameCommand.setFloatValAt(meicamKeyFrame, "Scale X", finalScale, curtime);
            KeyFrameCommand.setFloatValAt(meicamKeyFrame, "Scale Y", Math.abs(finalScale), curtime);
            KeyFrameCommand.setFloatValAt(meicamKeyFrame, "Rotation", finalRotation, curtime);
        } else {
            VideoFxCommand.setFloatVal(mPropertyVideoFx, "Scale X", finalScale);
            VideoFxCommand.setFloatVal(mPropertyVideoFx, "Scale Y", Math.abs(finalScale));
            VideoFxCommand.setFloatVal(mPropertyVideoFx, "Rotation", finalRotation);
        }
        // Seeks first so the preview shows the new transform, then recomputes the box from the
        // updated values.
        seekTimeline(0);
        refreshVideoBounding(liveWindow, mTimeline.getCurrentPosition());
    }

    /**
     * Moves the picture-in-picture clip by a drag delta given in live window pixels. The delta is
     * scaled into timeline pixels by image height over displayed height: a 1920-high image shown
     * 960 high gives scale 2, so a 10 pixel drag moves Trans X by 20. A downward drag lowers Trans
     * Y, because calculateFinalPosition subtracts the vertical offset.
     */
    public void changeTransformFxPosition(NvsLiveWindowExt liveWindow, PointF lastPointF, PointF newPointF) {
        long curtime;
        NvsVideoResolution nvsVideoResolution = mTimeline.getVideoResolution();
        if (nvsVideoResolution == null) {
            LogUtils.e("nvsVideoResolution==null");
            return;
        }
        // Displayed video height inside the live window, as EditorEngine reports it.
        int liveWindowHeight = (int) EditorEngine.getInstance().getLiveWindrowSize(liveWindow).y;
        float DeltaX = newPointF.x - lastPointF.x;
        float DeltaY = newPointF.y - lastPointF.y;
        // A zero delta changes nothing and skips the seek.
        if (DeltaX == 0 && DeltaY == 0) {
            return;
        }
        float scale = 1.0f * nvsVideoResolution.imageHeight / liveWindowHeight;
        float AnchorXFinal = DeltaX * scale;
        float AnchorYFinal = DeltaY * scale;
        // Key frames are looked up on the clip's property effect fetched again here, while the
        // static branch uses the cached mPropertyVideoFx.
        KeyFrameProcessor<NvsVideoFx> keyFrameProcessor = meicamVideoClip.findPropertyVideoFx().keyFrameProcessor();
        if (keyFrameProcessor.haveKeyFrame("Trans X")) {
            MeicamKeyFrame meicamKeyFrame = keyFrameProcessor.getKeyFrame(mTimeline.getCurrentPosition() - meicamVideoClip.getInPoint());
            if (meicamKeyFrame != null) {
                curtime = meicamKeyFrame.getAtTime();
                // With a transition the frame gets half its duration as offset through the
                // command; otherwise the offset is set to 0 directly on the frame.
                if (transition != null) {
                    long offsetTime = (long) (transition.getDuration() / 2f);
                    KeyFrameCommand.setOffsetTime(meicamKeyFrame, offsetTime);
                    curtime += offsetTime;
                } else {
                    meicamKeyFrame.setOffsetTime(0);
                }
                float posX = (float) meicamKeyFrame.getFloatValue("Trans X", curtime);
                float posY = (float) meicamKeyFrame.getFloatValue("Trans Y", curtime);
                // A value of -1 from either read leaves the frame untouched.
                if (posX != -1 && posY != -1) {
                    float[] finalPosition = calculateFinalPosition(posX, posY, AnchorXFinal, AnchorYFinal);
                    posX = finalPosition[0];
                    posY = finalPosition[1];
                    KeyFrameCommand.setFloatValAt(meicamKeyFrame, "Trans X", posX, curtime);
                    KeyFrameCommand.setFloatValAt(meicamKeyFrame, "Trans Y", posY, curtime);
                }
            }
        } else {
            // Without key frames, the static Trans X and Trans Y, each defaulting to 0, are moved.
            if (mPropertyVideoFx != null) {
                float[] finalPosition = calculateFinalPosition(getPropertyFxParamValue("Trans X",
                        0.0F), getPropertyFxParamValue("Trans Y", 0.0F), AnchorXFinal, AnchorYFinal);
                VideoFxCommand.setFloatVal(mPropertyVideoFx, "Trans X", finalPosition[0]);
                VideoFxCommand.setFloatVal(mPropertyVideoFx, "Trans Y", finalPosition[1]);
            }
        }
        seekTimeline(0);
        refreshVideoBounding(liveWindow, mTimeline.getCurrentPosition());
    }

    /**
     * Reads a float from the property effect and treats -10000 as unset, returning defaultValue in
     * that case.
     */
    private float getPropertyFxParamValue(String key, float defaultValue) {
        float posX = mPropertyVideoFx.getFloatVal(key);
        if (posX == -10000) {
            posX = defaultValue;
        }
        return posX;
    }

    /**
     * Opens an item without a live window. A video clip still updates the picture-in-picture state
     * but draws no box, and other items get no operation box.
     */
    public void openFxEditMode(int fxEditMode, NvsObject<?> fx) {
        openFxEditModeWithShow(fxEditMode, fx, null);
    }

    /**
     * Leaves mBoxInfo and the video clip state in place, so the box object is reused on the next
     * open.
     */
    public void closeFxEditMode() {
        mFxEditMode = -1;
        mEditFx = null;
        mBaseInfo = null;
    }

    /**
     * Used after deleting a watermark or region effect. Unlike closeFxEditMode, it also drops
     * mBoxInfo but keeps mFxEditMode.
     */
    private void clearFxInfo() {
        mEditFx = null;
        mBaseInfo = null;
        mBoxInfo = null;
    }

    /**
     * Records the mode and the item, then takes one of two paths. A video clip becomes the
     * picture-in-picture target, with its property effect and a transition from its track cached.
     * Any other item goes to openEditFx.
     */
    public void openFxEditModeWithShow(int fxEditMode, NvsObject<?> fx, NvsLiveWindowExt liveWindow) {
        mFxEditMode = fxEditMode;
        mEditFx = fx;
        if (fx instanceof MeicamVideoClip) {
            meicamVideoClip = (MeicamVideoClip) fx;
            mPropertyVideoFx = meicamVideoClip.findPropertyVideoFx();
            // The transition is only replaced when the clip's track is found; otherwise the value
            // from an earlier open stays.
            MeicamVideoTrack videoTrack = mTimeline.getVideoTrack(meicamVideoClip.getTrackIndex());
            if (videoTrack != null) {
                transition = videoTrack.getTransition(meicamVideoClip.getIndex() - 1);
            }
            refreshVideoBounding(liveWindow, mTimeline.getCurrentPosition());
        } else {
            openEditFx(liveWindow);
        }
    }

    /**
     * Builds a fresh operation box for the current mode and sends it to the view. Without a live
     * window nothing happens.
     */
    private void openEditFx(NvsLiveWindowExt liveWindow) {
        if (liveWindow != null) {
            mBoxInfo = new OperationBoxInfo();
            List<PointF> pointList = null;
            List<PointF> compoundCaptionCornerPointList = null;
            List<List<PointF>> compoundPointList = null;
            KeyFrameProcessor<?> keyFrameProcessor = null;
            long curTime = -1;
            // For a key-framed caption or sticker, the box must match the interpolated state at
            // the playhead, so a key frame is added there for the measurement. curTime stays set
            // only when this code added the frame; an existing frame sets it to -1 so it is not
            // removed later. A playhead before the item's in point adds nothing.
            if (mEditFx instanceof MeicamCaptionClip || mEditFx instanceof MeicamStickerClip) {
                keyFrameProcessor = ((IKeyFrameProcessor<?>) mEditFx).keyFrameProcessor();
                int keyFrameCount = keyFrameProcessor.getKeyFrameCount();
                if (keyFrameCount > 0) {
                    curTime = mTimeline.getCurrentPosition();
                    curTime = curTime - keyFrameProcessor.getInPoint();
                    if (curTime < 0) {
                        curTime = -1;
                    } else {
                        MeicamKeyFrame tempKeyFrame = keyFrameProcessor.getKeyFrame(curTime);
                        if (tempKeyFrame == null) {
                            tempKeyFrame = keyFrameProcessor.addKeyFrame(curTime);
                        } else {
                            curTime = -1;
                        }
                        if (tempKeyFrame != null) {
                            tempKeyFrame.bindOnlyKeyFrame();
                        }
                    }
                }
            }
            // Mode 0 shows caption corners. The alignment icon starts at left_align whatever the
            // caption's current alignment is.
            if (mFxEditMode == 0) {
                if (mEditFx instanceof MeicamCaptionClip) {
                    // getTransformPointList finds the frame added above, so it adds and removes no
                    // frame of its own.
                    compoundCaptionCornerPointList = getTransformPointList(liveWindow, mTimeline.getCurrentPosition(), true);
                }
                mBoxInfo.setSecondQuadrantIcon(R.mipmap.left_align);
            } else if (mFxEditMode == 1) {
                if (mEditFx instanceof MeicamStickerClip) {
                    MeicamStickerClip tempStickerClip = (MeicamStickerClip) mEditFx;
                    compoundCaptionCornerPointList = getTransformPointList(liveWindow, mTimeline.getCurrentPosition(), true);
                    // The third icon only appears for stickers with audio and shows whether the
                    // left volume is above zero.
                    if (tempStickerClip.isHasAudio()) {
                        mBoxInfo.setThirdQuadrantIcon(tempStickerClip.getLeftVolume() > 0 ? R.mipmap.non_silence : R.mipmap.silence);
                    }
                }
                mBoxInfo.setSecondQuadrantIcon(R.mipmap.horizontal_flip);
            } else if (mFxEditMode == 5) {
                // A compound caption gets outer corners plus one corner list for each item whose
                // vertices can be read.
                if (mEditFx instanceof MeicamCompoundCaptionClip) {
                    MeicamCompoundCaptionClip meicamCompoundCaptionClip = (MeicamCompoundCaptionClip) mEditFx;
                    compoundPointList = new ArrayList<>(meicamCompoundCaptionClip.getCaptionItemCount());
                    compoundCaptionCornerPointList = updateCaptionCoordinates(meicamCompoundCaptionClip, compoundPointList, liveWindow, true);
                }
            } else if (mFxEditMode == 2) {
                if (mTimeline == null) {
                    return;
                }
                // For the watermark, the stored layout is turned into live window points once,
                // then the watermark's list is shown with its image as the inside cover. With no
                // watermark file the box gets no corners.
                MeicamWaterMark meicamWaterMark = mTimeline.getMeicamWaterMark();
                String watermarkFilePath = meicamWaterMark.getWatermarkFilePath();
                if (!TextUtils.isEmpty(watermarkFilePath)) {
                    if (!hasChangeWaterList) {
                        hasChangeWaterList = true;
                        NvsVideoResolution videoResolution = mTimeline.getVideoResolution();
                        if (videoResolution != null) {
                            meicamWaterMark.setPointList(liveWindow, videoResolution.imageWidth, videoResolution.imageHeight);
                        }
                    }
                    compoundCaptionCornerPointList = meicamWaterMark.getList();
                    seekTimeline(0);

                    mBoxInfo.setInsideCover(watermarkFilePath);
                }
            } else if (mFxEditMode == 3) {
                // Mode 3 first re-adds the watermark from its list, then targets the first
                // timeline effect clip, which replaces mEditFx.
                addWatermark(liveWindow);
                if (mTimeline != null) {
                    MeicamTimelineVideoFxClip timelineVideoFx = mTimeline.getTimelineFxFromClipList(0);
                    if (timelineVideoFx != null) {
                        mEditFx = timelineVideoFx;
                        String desc = timelineVideoFx.getDesc();
                        if (!TextUtils.isEmpty(desc)) {
                            // mBaseInfo is derived only when not already set: Gaussian Blur gives
                            // type 2, Mosaic type 1, and any other description leaves the type
                            // unset.
                            if (mBaseInfo == null) {
                                mBaseInfo = new BaseInfo();
                                if ("Gaussian Blur".equals(desc)) {
                                    mBaseInfo.setType(2);
                                } else if ("Mosaic".equals(desc)) {
                                    mBaseInfo.setType(1);
                                }
                            }

                            seekTimeline(0);
                        }

                        pointList = timelineVideoFx.getPointList();

                        // A clip without points gets them computed from the live window.
                        if (pointList == null) {
                            timelineVideoFx.updatePointList(liveWindow);
                            pointList = timelineVideoFx.getPointList();
                        }
                        compoundCaptionCornerPointList = pointList;
                    }
                }
            }
            // Settings shared by all modes: delete icon in the first quadrant and scale handle in
            // the fourth.
            mBoxInfo.setFirstQuadrantIcon(R.mipmap.delete)
                    .setFourthQuadrantIcon(R.mipmap.scale)
                    .setCornerPointList(compoundCaptionCornerPointList)
                    .setInsidePointList(compoundPointList)
                    .setScaleQuadrant(4)
                    .setType(mFxEditMode);
            // Removes the key frame that was added only for measuring, after the corners have been
            // taken.
            if (keyFrameProcessor != null && curTime >= 0) {
                keyFrameProcessor.removeKeyFrame(curTime);
            }
            getView().onOperationBoxUpdate(mBoxInfo);
        }
    }

    /**
     * Recomputes the corners at a given timeline time; without an open box it does nothing.
     */
    public void updateOperationBoxWhenHadKeyFrame(NvsLiveWindowExt liveWindow, long time, boolean add) {
        if (mBoxInfo == null) {
            return;
        }
        List<PointF> pointList = getTransformPointList(liveWindow, time, add);
        mBoxInfo.setCornerPointList(pointList);
        getView().onOperationBoxUpdate(mBoxInfo);
    }

    /**
     * Returns the view-space corners of the current caption, sticker or compound caption at a
     * timeline time. For key-framed captions and stickers, a temporary frame is added at time
     * minus in point and removed before returning, as in openEditFx. add only controls whether the
     * caption and sticker helpers seek; the compound branch always seeks and discards its per-item
     * lists. Other items give null.
     */
    public List<PointF> getTransformPointList(NvsLiveWindowExt liveWindow, long time, boolean add) {
        List<PointF> pointList = null;
        long curTime = -1;
        KeyFrameProcessor<?> keyFrameProcessor = null;
        if (mEditFx instanceof MeicamCaptionClip || mEditFx instanceof MeicamStickerClip) {
            keyFrameProcessor = ((IKeyFrameProcessor<?>) mEditFx).keyFrameProcessor();
            int keyFrameCount = keyFrameProcessor.getKeyFrameCount();
            // Times past the out point or before the in point use the existing frames unchanged.
            if (keyFrameCount > 0 && time <= keyFrameProcessor.getOutPoint()) {
                curTime = time;
                curTime = curTime - keyFrameProcessor.getInPoint();
                if (curTime < 0) {
                    curTime = -1;
                } else {
                    MeicamKeyFrame frame = keyFrameProcessor.getKeyFrame(curTime);
                    if (frame == null) {
                        frame = keyFrameProcessor.addKeyFrame(curTime);
                    } else {
                        curTime = -1;
                    }
                    if (frame != null) {
                        frame.bindOnlyKeyFrame();
                    }
                }
            }
        }
        if (mEditFx instanceof MeicamCaptionClip) {
            pointList = updateCaptionCoordinates((MeicamCaptionClip) mEditFx, liveWindow, add);
        } else if (mEditFx instanceof MeicamStickerClip) {
            MeicamStickerClip meicamStickerClip = (MeicamStickerClip) mEditFx;
            pointList = updateStickerCoordinates(meicamStickerClip, liveWindow, add);
        } else if (mEditFx instanceof MeicamCompoundCaptionClip) {
            MeicamCompoundCaptionClip meicamCompoundCaptionClip = (MeicamCompoundCaptionClip) mEditFx;
            List<List<PointF>> compoundPointList = new ArrayList<>(meicamCompoundCaptionClip.getCaptionItemCount());
            pointList = updateCaptionCoordinates(meicamCompoundCaptionClip, compoundPointList, liveWindow, true);
        }
        if (keyFrameProcessor != null && curTime >= 0) {
            keyFrameProcessor.removeKeyFrame(curTime);
        }
        return pointList;
    }

    /**
     * Sends the picture-in-picture corners at a timeline time to the view; nothing is sent when
     * they cannot be computed.
     */
    public void refreshVideoBounding(NvsLiveWindowExt liveWindow, long time) {
        PipTransformInfo pipTransformInfo = getPipTransformInfo(liveWindow, time);
        if (pipTransformInfo == null) {
            return;
        }
        getView().onPipOperationBoxUpdate(pipTransformInfo);
    }

    /**
     * Computes the four view-space corners of meicamVideoClip as displayed at a timeline time.
     * Returns null without a clip, a property effect or a live window.
     */
    private PipTransformInfo getPipTransformInfo(NvsLiveWindowExt liveWindow, long time) {
        if (meicamVideoClip == null || mPropertyVideoFx == null || liveWindow == null) {
            return null;
        }
        // Turns on Disable Ambiguous Crop on the clip and, when it is enabled, on its property
        // effect before measuring.
        meicamVideoClip.disableAmbiguousCrop(true);
        if (meicamVideoClip.isPropertyVideoFxEnabled()) {
            meicamVideoClip.findPropertyVideoFx().setBooleanVal("Disable Ambiguous Crop", true);
        }
        // With a transition, the box is measured half its duration later, clamped to the clip's
        // out point, matching the offset key frames carry.
        if (transition != null) {
            time += (long) (transition.getDuration() / 2f);
            if (time > meicamVideoClip.getOutPoint()) {
                time = meicamVideoClip.getOutPoint();
            }
        }
        // From here on, time is clip-local.
        time = time - meicamVideoClip.getInPoint();
        float scaleX = 1;
        float scaleY = 1;
        float posX = 0;
        float posY = 0;
        float rotation = 0;
        KeyFrameProcessor<NvsVideoFx> keyFrameProcessor = mPropertyVideoFx.keyFrameProcessor();
        // A key-framed transform is read from the parameters at this time. A time outside the
        // clip's length gives null, so no box is drawn.
        if (keyFrameProcessor.haveKeyFrame("Trans X")) {
            if (time < 0 || time > meicamVideoClip.getOutPoint() - meicamVideoClip.getInPoint()) {
                return null;
            }
            List<MeicamFxParam> keyFrameParams = keyFrameProcessor.getKeyFrameParams("Trans X", time);
            if (keyFrameParams != null) {
                for (MeicamFxParam fxParam : keyFrameParams) {
                    if (fxParam == null) {
                        continue;
                    }
                    String key = fxParam.getKey();
                    if ("Scale X".equals(key)) {
                        scaleX = (float) fxParam.getFloatValue();
                    } else if ("Scale Y".equals(key)) {
                        scaleY = (float) fxParam.getFloatValue();
                    } else if ("Trans X".equals(key)) {
                        posX = (float) fxParam.getFloatValue();
                    } else if ("Trans Y".equals(key)) {
                        posY = (float) fxParam.getFloatValue();
                    } else if ("Rotation".equals(key)) {
                        rotation = (float) fxParam.getFloatValue();
                    }
                }
            }
        } else {
            // Static values default to identity: scale 1, position 0, rotation 0.
            scaleX = mPropertyVideoFx.getFloatVal("Scale X", 1.0F);
            scaleY = mPropertyVideoFx.getFloatVal("Scale Y", 1.0F);
            posX = mPropertyVideoFx.getFloatVal("Trans X", 0.0F);
            posY = mPropertyVideoFx.getFloatVal("Trans Y", 0.0F);
            rotation = mPropertyVideoFx.getFloatVal("Rotation", 0.0F);
        }
        // Source aspect ratio. The float multiply avoids integer division: 1920 by 1080 gives
        // about 1.78.
        float rect = meicamVideoClip.getOriginalWidth() * 1.0f / meicamVideoClip.getOriginalHeight();
        List<PointF> list = new ArrayList<>();
        EditorEngine engine = EditorEngine.getInstance();
        // livewindowsize is the displayed size of the whole timeline frame, and clipViewSize is
        // the clip fitted by its aspect ratio.
        NvsVideoResolution videoEditRes = engine.getVideoResolution();
        PointF livewindowsize = engine.getViewSizeInLiveWindow(videoEditRes.imageWidth, videoEditRes.imageHeight);
        PointF clipViewSize = engine.getViewSizeInLiveWindow(rect);//影片矩形
        // A cropper or cropper_ext effect with a set asset aspect ratio replaces the clip's
        // aspect, fitting the cropped shape inside the displayed frame. -10000 means no ratio is
        // set.
        MeicamVideoFx vidoeCrop = meicamVideoClip.getVideoFxByType("rawBuiltin", "cropper");
        if (vidoeCrop == null) {
            vidoeCrop = meicamVideoClip.getVideoFxByType("rawBuiltin", "cropper_ext");
        }
        if (vidoeCrop != null) {
            float rectTemp = (float) vidoeCrop.getFloatVal("cropperAssetAspectRatio");
            if (-10000.0F != rectTemp) {
                clipViewSize = engine.getViewSizeInSize(livewindowsize, rectTemp);
            }
        }
        float centerX = liveWindow.getWidth() / 2.0F;
        float centerY = liveWindow.getHeight() / 2.0F;
        // Display pixels per timeline pixel. A 1080-wide resolution shown 540 wide gives 0.5, so
        // Trans X 200 puts the center 100 pixels right of the window center.
        float ratio = livewindowsize.x * 1.0f / videoEditRes.imageWidth;
        PointF offset = new PointF(posX * ratio, posY * ratio);
        // A positive Trans Y moves the center up on screen.
        PointF centerPoint = new PointF(offset.x + centerX, -offset.y + centerY);
        PointF imageSize = new PointF(clipViewSize.x * scaleX, clipViewSize.y * scaleY);
        //不旋转时，Rect转Point
        PointF tlPointF = new PointF(centerPoint.x - imageSize.x * 0.5f, centerPoint.y - imageSize.y * 0.5f);
        PointF trPointF = new PointF(centerPoint.x + imageSize.x * 0.5f, centerPoint.y - imageSize.y * 0.5f);
        PointF brPointF = new PointF(centerPoint.x + imageSize.x * 0.5f, centerPoint.y + imageSize.y * 0.5f);
        PointF blPointF = new PointF(centerPoint.x - imageSize.x * 0.5f, centerPoint.y + imageSize.y * 0.5f);
        // Corners are rotated by -rotation about the center. Before rotation they are listed
        // top-left, bottom-left, bottom-right, top-right, the same order the watermark lists use.
        list.add(NvMaskHelper.transformData(tlPointF, centerPoint, 1.0f, -rotation));
        list.add(NvMaskHelper.transformData(blPointF, centerPoint, 1.0f, -rotation));
        list.add(NvMaskHelper.transformData(brPointF, centerPoint, 1.0f, -rotation));
        list.add(NvMaskHelper.transformData(trPointF, centerPoint, 1.0f, -rotation));

        PipTransformInfo info = new PipTransformInfo();
        info.setCornerPointList(list);
        return info;
    }

    /**
     * Returns mFxEditMode, the box mode, not the mode set by setEditMode.
     */
    public int getEditMode() {
        return mFxEditMode;
    }

    public NvsObject<?> getEditFx() {
        return mEditFx;
    }

    /**
     * Timed items show their box only while the playhead lies within their in and out points,
     * inclusive. The watermark box shows when a watermark file is set, the mode 3 box when
     * mBaseInfo is set, and a closed mode gives false.
     */
    public boolean checkOperationBoxVisible() {
        long time = 0;
        if (mTimeline != null) {
            time = mTimeline.getCurrentPosition();
        }
        boolean res = false;
        if (mFxEditMode == 0) {
            if (mEditFx instanceof MeicamCaptionClip) {
                MeicamCaptionClip fx = (MeicamCaptionClip) mEditFx;
                res = time >= fx.getInPoint() && time <= fx.getOutPoint();
            }
        } else if (mFxEditMode == 1) {
            if (mEditFx instanceof MeicamStickerClip) {
                MeicamStickerClip fx = (MeicamStickerClip) mEditFx;
                res = time >= fx.getInPoint() && time <= fx.getOutPoint();
            }
        } else if (mFxEditMode == 5) {
            if (this.mEditFx instanceof MeicamCompoundCaptionClip) {
                MeicamCompoundCaptionClip fx = (MeicamCompoundCaptionClip) mEditFx;
                res = time >= fx.getInPoint() && time <= fx.getOutPoint();
            }
        } else if (mFxEditMode == 2) {
            if (mTimeline == null) {
                return false;
            }
            return !TextUtils.isEmpty(mTimeline.getMeicamWaterMark().getWatermarkFilePath());
        } else if (mFxEditMode == 3) {
            return mBaseInfo != null;
        }
        return res;
    }

    /**
     * The picture-in-picture box is visible only for a clip not on track 0 while the playhead lies
     * within its in and out points.
     */
    public boolean checkVideoClipOperationBoxVisible() {
        long time = 0;
        if (mTimeline != null) {
            time = mTimeline.getCurrentPosition();
        }
        boolean visible = false;
        if (meicamVideoClip != null && meicamVideoClip.getTrackIndex() != 0) {
            visible = time >= meicamVideoClip.getInPoint() && time <= meicamVideoClip.getOutPoint();
        }
        return visible;
    }


    /**
     * Flips the sticker and redraws; the box corners are not recomputed here.
     */
    public void horizontalFlipSticker() {
        if (mEditFx instanceof MeicamStickerClip) {
            MeicamStickerClip fx = (MeicamStickerClip) mEditFx;
            fx.setHorizontalFlip(!fx.isHorizontalFlip());
            seekTimeline(0);
        }
    }

    /**
     * Toggles the sticker's left volume between 0 and 1 and switches the box icon to match.
     * mBoxInfo must already exist.
     */
    public void changeStickerVolume() {
        if (mEditFx instanceof MeicamStickerClip) {
            MeicamStickerClip fx = (MeicamStickerClip) mEditFx;
            if (fx.getLeftVolume() != 0) {
                fx.setLeftVolume(0);
                mBoxInfo.setThirdQuadrantIcon(R.mipmap.silence);
            } else {
                fx.setLeftVolume(1F);
                mBoxInfo.setThirdQuadrantIcon(R.mipmap.non_silence);
            }
            getView().onOperationBoxUpdate(false);
        }
    }

    /**
     * Applies a watermark or region-effect choice from the panel and rebuilds the box. mBaseInfo
     * is stored before any early return.
     */
    public void updateEditFx(IBaseInfo info, NvsLiveWindowExt liveWindow) {
        mBaseInfo = info;
        if (mBoxInfo == null) {
            mBoxInfo = new OperationBoxInfo();
        }
        List<PointF> pointList = null;
        String insideCover = null;
        if (mFxEditMode == 2) {
            if (mTimeline == null) {
                return;
            }
            MeicamWaterMark meicamWaterMark = mTimeline.getMeicamWaterMark();
            if (meicamWaterMark != null && !TextUtils.isEmpty(meicamWaterMark.getWatermarkFilePath())) {
                // The old watermark is taken off the timeline, a new centered box is sized from
                // the watermark image, and addWatermark puts it back with that layout.
                TimelineCommand.deleteWatermark(mTimeline, false);

                pointList = getWatermarkPointList(liveWindow, meicamWaterMark.getWatermarkFilePath());
                meicamWaterMark.setList(pointList);
                insideCover = meicamWaterMark.getWatermarkFilePath();
                addWatermark(liveWindow);
            } else {
                return;
            }
        } else if (mFxEditMode == 3) {
            // Type 1 applies mosaic, 2 Gaussian blur, and 3 removes the first timeline effect.
            // After a removal, or with any other type, mEditFx becomes null and the box gets no
            // corners.
            MeicamTimelineVideoFxClip timelineVideoFxClip = null;
            if (info.getType() == 1) {
                timelineVideoFxClip = applyMosaicFx(liveWindow);
            } else if (info.getType() == 2) {
                timelineVideoFxClip = applyBlurFx(liveWindow);
            } else if (info.getType() == 3) {
                removeBlurOrMosaicFx();
            }
            if (timelineVideoFxClip != null) {
                pointList = timelineVideoFxClip.getPointList();
            }
            mEditFx = timelineVideoFxClip;
        }

        // insideCover stays null outside mode 2, which clears any cover the reused box had.
        seekTimeline(0);
        mBoxInfo.setFirstQuadrantIcon(R.mipmap.delete)
                .setFourthQuadrantIcon(R.mipmap.scale)
                .setCornerPointList(pointList)
                .setScaleQuadrant(4)
                .setType(mFxEditMode)
                .setInsideCover(insideCover);
        getView().onOperationBoxUpdate(mBoxInfo);
    }

    /**
     * Makes the first timeline effect clip a Mosaic spanning the whole timeline. An existing
     * Mosaic is kept and its points refreshed from the live window; any other effect there is
     * removed and replaced. Feather is set to 0 and Unit Size keeps its current value, or 0.1 if
     * unset. A new clip gets the default centered box, and its normalized corners become the
     * region.
     */
    private MeicamTimelineVideoFxClip applyMosaicFx(NvsLiveWindowExt liveWindow) {
        if (mTimeline == null) {
            LogUtils.e("timeline is null");
            return null;
        }
        MeicamTimelineVideoFxClip meicamTimelineVideoFxClip = mTimeline.getTimelineFxFromClipList(0);
        boolean isAdd = false;
        if (meicamTimelineVideoFxClip != null) {
            if ("Mosaic".equals(meicamTimelineVideoFxClip.getDesc())) {
                meicamTimelineVideoFxClip.updatePointList(liveWindow);
            } else {
                TimelineCommand.removeTimelineFxFromClipList(mTimeline, meicamTimelineVideoFxClip);
                meicamTimelineVideoFxClip = TimelineCommand.addTimelineVideoFxInClipList(mTimeline, "builtin", 0, mTimeline.getDuration(), "Mosaic");
                isAdd = true;
            }
        } else {
            meicamTimelineVideoFxClip = TimelineCommand.addTimelineVideoFxInClipList(mTimeline, "builtin", 0, mTimeline.getDuration(), "Mosaic");
            isAdd = true;
        }
        if (meicamTimelineVideoFxClip != null) {
            TimelineFxCommand.setRegionalFeatherWidth(meicamTimelineVideoFxClip, 0.f);
            TimelineFxCommand.setFloatVal(meicamTimelineVideoFxClip, "Unit Size", meicamTimelineVideoFxClip.getFloatVal("Unit Size", 0.1f));
            if (isAdd) {
                List<PointF> watermarkPointList = getWatermarkPointList(liveWindow, null);
                meicamTimelineVideoFxClip.updatePointList(watermarkPointList);
            }
            float[] fxRegion = getFxRegion(liveWindow, meicamTimelineVideoFxClip.getPointList());
            TimelineFxCommand.setObjectVal(meicamTimelineVideoFxClip, "region", fxRegion);
            TimelineFxCommand.setRegionData(meicamTimelineVideoFxClip, fxRegion);
            TimelineFxCommand.setRegional(meicamTimelineVideoFxClip, true);
        }
        return meicamTimelineVideoFxClip;
    }

    /**
     * Same flow as applyMosaicFx, but for Gaussian Blur: intensity is forced to 1, feather to 0,
     * and Radius keeps its value, or 64 if unset.
     */
    private MeicamTimelineVideoFxClip applyBlurFx(NvsLiveWindowExt liveWindow) {
        if (mTimeline == null) {
            LogUtils.e("timeline is null");
            return null;
        }
        MeicamTimelineVideoFxClip meicamTimelineVideoFxClip = mTimeline.getTimelineFxFromClipList(0);
        boolean isAdd = false;
        if (meicamTimelineVideoFxClip != null) {
            if ("Gaussian Blur".equals(meicamTimelineVideoFxClip.getDesc())) {
                meicamTimelineVideoFxClip.updatePointList(liveWindow);
            } else {
                isAdd = true;
                TimelineCommand.removeTimelineFxFromClipList(mTimeline, meicamTimelineVideoFxClip);
                meicamTimelineVideoFxClip = TimelineCommand.addTimelineVideoFxInClipList(mTimeline, "builtin", 0, mTimeline.getDuration(), "Gaussian Blur");
            }
        } else {
            isAdd = true;
            meicamTimelineVideoFxClip = TimelineCommand.addTimelineVideoFxInClipList(mTimeline, "builtin", 0, mTimeline.getDuration(), "Gaussian Blur");
        }
        if (meicamTimelineVideoFxClip != null) {
            TimelineFxCommand.setIntensity(meicamTimelineVideoFxClip, 1.f);
            TimelineFxCommand.setRegionalFeatherWidth(meicamTimelineVideoFxClip, 0.f);
            TimelineFxCommand.setFloatVal(meicamTimelineVideoFxClip, "Radius", meicamTimelineVideoFxClip.getFloatVal("Radius", 64.f));
            if (isAdd) {
                List<PointF> watermarkPointList = getWatermarkPointList(liveWindow, null);
                meicamTimelineVideoFxClip.updatePointList(watermarkPointList);
            }
            float[] fxRegion = getFxRegion(liveWindow, meicamTimelineVideoFxClip.getPointList());
            TimelineFxCommand.setObjectVal(meicamTimelineVideoFxClip, "region", fxRegion);
            TimelineFxCommand.setRegionData(meicamTimelineVideoFxClip, fxRegion);
            TimelineFxCommand.setRegional(meicamTimelineVideoFxClip, true);
        }
        return meicamTimelineVideoFxClip;
    }

    /**
     * Removes whichever effect sits first in the timeline's effect clip list.
     */
    private void removeBlurOrMosaicFx() {
        if (mTimeline == null) {
            return;
        }
        MeicamTimelineVideoFxClip meicamTimelineVideoFxClip = mTimeline.getTimelineFxFromClipList(0);
        if (meicamTimelineVideoFxClip != null) {
            TimelineCommand.removeTimelineFxFromClipList(mTimeline, meicamTimelineVideoFxClip);
        }
    }

    /**
     * Packs four view-space corners into x, y pairs in the live window's normalized coordinates,
     * in list order. A null list, or one without exactly four points, gives eight zeros.
     */
    private float[] getFxRegion(NvsLiveWindowExt liveWindow, List<PointF> list) {
        float[] fxRegion = new float[8];
        if (list != null && list.size() == 4) {
            fxRegion[0] = (float) liveWindow.mapViewToNormalized(list.get(0)).x;
            fxRegion[1] = (float) liveWindow.mapViewToNormalized(list.get(0)).y;

            fxRegion[2] = (float) liveWindow.mapViewToNormalized(list.get(1)).x;
            fxRegion[3] = (float) liveWindow.mapViewToNormalized(list.get(1)).y;

            fxRegion[4] = (float) liveWindow.mapViewToNormalized(list.get(2)).x;
            fxRegion[5] = (float) liveWindow.mapViewToNormalized(list.get(2)).y;

            fxRegion[6] = (float) liveWindow.mapViewToNormalized(list.get(3)).x;
            fxRegion[7] = (float) liveWindow.mapViewToNormalized(list.get(3)).y;
        }
        return fxRegion;
    }

    /**
     * Builds a centered rectangle in live window pixels with corners top-left, bottom-left,
     * bottom-right, top-right. Width is the edit_waterMark_width dimension. Height keeps the
     * image's aspect, or uses edit_waterMark_height when no size is read, as with a null path.
     * Example: width 100 and a 400 by 200 image give height 50, and in a 1080 by 1920 window the
     * top-left is (490, 935). The centering uses integer division.
     */
    private List<PointF> getWatermarkPointList(NvsLiveWindowExt liveWindow, String watermarkFilePath) {
        Point size = ImageConverter.getPicturePoint(watermarkFilePath, liveWindow.getContext());
        int tempWaterWidth = (int) liveWindow.getContext().getResources().getDimension(R.dimen.edit_waterMark_width);
        int tempWaterHeight = (int) liveWindow.getContext().getResources().getDimension(R.dimen.edit_waterMark_height);
        int tempWaterWidth1 = 0;
        int tempWaterHeight1 = 0;
        if (size != null) {
            tempWaterWidth1 = tempWaterWidth;
            tempWaterHeight1 = size.y * tempWaterWidth1 / size.x;
        } else {
            tempWaterWidth1 = tempWaterWidth;
            tempWaterHeight1 = tempWaterHeight;
        }
        PointF start = new PointF(liveWindow.getWidth() / 2 - tempWaterWidth1 / 2, liveWindow.getHeight() / 2 - tempWaterHeight1 / 2);
        List<PointF> list = new ArrayList<>(4);
        list.add(new PointF(start.x, start.y));
        list.add(new PointF(start.x, start.y + tempWaterHeight1));
        list.add(new PointF(start.x + tempWaterWidth1, start.y + tempWaterHeight1));
        list.add(new PointF(start.x + tempWaterWidth1, start.y));
        return list;
    }

    /**
     * Forwards a slider value to the timeline effect being edited: type 5 sets intensity, 4 Unit
     * Size, 2 Radius. Other types change nothing, but the preview is still re-seeked. Non-Float
     * values and items that are not timeline effects are logged and ignored.
     */
    public void updateEditFxProperty(MeicamFxParam<?> fxParam) {
        if (mTimeline == null) {
            LogUtils.e("timeline == null");
            return;
        }
        if (mEditFx == null || !(mEditFx instanceof MeicamTimelineVideoFxClip)) {
            LogUtils.e("mEditFx == null");
            return;
        }

        if (fxParam == null) {
            LogUtils.e("fxParam == null");
            return;
        }

        Object value = fxParam.getValue();
        if (!(value instanceof Float)) {
            LogUtils.e("paramValue type is wrong!");
            return;
        }
        MeicamTimelineVideoFxClip clip = (MeicamTimelineVideoFxClip) mEditFx;
        if (String.valueOf(5).equals(fxParam.getType())) {
            TimelineFxCommand.setIntensity(clip, (Float) value);
        } else if (String.valueOf(4).equals(fxParam.getType())) {
            TimelineFxCommand.setFloatVal(clip, "Unit Size", (Float) value);
        } else if(String.valueOf(2).equals(fxParam.getType())){
            TimelineFxCommand.setFloatVal(clip, "Radius", (Float) value);
        }

        seekTimeline(0);
    }

    /**
     * Re-adds the watermark to the timeline from its view-space list. The watermark is removed
     * first, and if its list is empty it stays removed.
     */
    public void addWatermark(NvsLiveWindowExt liveWindow) {
        if (mTimeline == null) {
            LogUtils.e("timeline is null");
            return;
        }
        MeicamWaterMark meicamWaterMark = mTimeline.getMeicamWaterMark();
        //将mTimeline中的水印移除，然后再添加回mTimeline
        List<PointF> list = null;
        if (meicamWaterMark != null) {
            list = meicamWaterMark.getList();
            TimelineCommand.deleteWatermark(mTimeline, false);
        }
        if (list == null || list.size() == 0) {
            return;
        }
        NvsVideoResolution videoResolution = mTimeline.getVideoResolution();
        // Points 2 and 0 are the bottom-right and top-left corners, mapped to canonical
        // coordinates whose origin is the frame center.
        PointF capturePoint2 = liveWindow.mapViewToCanonical(list.get(2));
        PointF capturePoint0 = liveWindow.mapViewToCanonical(list.get(0));
        if (capturePoint2 != null && capturePoint0 != null) {
            // Size is the canonical distance between the two corners, and the margins are measured
            // from the frame's top-left. Example: a 1080 by 1920 frame with the top-left at (-540,
            // 960) gives margins (0, 0).
            meicamWaterMark.setDisplayWidth((int) Math.abs(capturePoint2.x - capturePoint0.x));
            meicamWaterMark.setDisplayHeight((int) Math.abs(capturePoint2.y - capturePoint0.y));
            meicamWaterMark.setMarginX((int) (videoResolution.imageWidth / 2 + capturePoint0.x));
            meicamWaterMark.setMarginY((int) (videoResolution.imageHeight / 2 - capturePoint0.y));
        }
        // When either mapping gives null, the watermark's previous size and margins are used.
        TimelineCommand.addWatermark(mTimeline, meicamWaterMark.getWatermarkFilePath(), meicamWaterMark.getDisplayWidth(),
                meicamWaterMark.getDisplayHeight(), meicamWaterMark.getMarginX(), meicamWaterMark.getMarginY());
        seekTimeline(0);
    }

    /**
     * Before a gesture on a key-framed item, makes sure a key frame exists at the playhead so the
     * gesture edits it. isVideo picks meicamVideoClip's property effect, checked on Trans X.
     * Otherwise mEditFx is used if it is a sticker, caption or compound caption, checked with a
     * null key.
     */
    public void tryToAddTempKeyFrame(boolean isVideo) {
        if (mTimeline == null) {
            return;
        }
        ClipInfo clipInfo = null;
        if (isVideo) {
            clipInfo = meicamVideoClip;
        } else {
            if (mEditFx instanceof ClipInfo) {
                clipInfo = (ClipInfo) mEditFx;
            }
        }
        if (clipInfo == null) {
            return;
        }
        String checkKey = null;
        IKeyFrameProcessor<?> processor = null;
        if (clipInfo instanceof MeicamVideoClip) {
            MeicamVideoClip videoClip = (MeicamVideoClip) clipInfo;
            MeicamVideoFx videoFx = videoClip.findPropertyVideoFx();
            if (videoFx != null) {
                checkKey = "Trans X";
                processor = videoFx;
            }
        } else if (clipInfo instanceof MeicamStickerClip || clipInfo instanceof MeicamCaptionClip
                || clipInfo instanceof MeicamCompoundCaptionClip) {
            processor = (IKeyFrameProcessor<?>) clipInfo;
        }
        if (processor == null) {
            return;
        }
        // Clip-local playhead time.
        long atTime = mTimeline.getCurrentPosition() - clipInfo.getInPoint();
        KeyFrameProcessor<?> keyFrameProcessor = processor.keyFrameProcessor();
        // Stored for the caption and sticker transform commands.
        mHaveKeyFrame = keyFrameProcessor.haveKeyFrame(checkKey);
        if (mHaveKeyFrame) {
            MeicamKeyFrame frame = keyFrameProcessor.getKeyFrame(atTime);
            // When a frame has to be created, any pending temporary frame is removed first so only
            // one is tracked. The new frame copies the parameter values EditorEngine.getClipParam
            // gives at this time and gets half the transition as offset.
            if (frame == null) {
                if (mCheckKeyFrameClip != null) {
                    removeTempKeyFrame(true);
                }
                List<MeicamFxParam> paramList = EditorEngine.getClipParam(keyFrameProcessor, atTime);
                frame = KeyFrameHolderCommand.addKeyFrame(processor, paramList, atTime, 0);
                if (frame != null) {
                    if (transition != null) {
                        frame.setOffsetTime((long) (transition.getDuration() / 2f));
                    } else {
                        frame.setOffsetTime(0);
                    }
                    // Remembered so removeTempKeyFrame can drop or keep the frame. If a frame
                    // already existed, this state is left untouched.
                    mCheckKeyFrameKey = checkKey;
                    mCheckKeyFrameClip = processor;
                    mCheckKeyFrameAtTime = atTime;
                }
            }
            // preChangeKeyFrame runs whenever the item has key frames, whether or not a frame was
            // added.
            KeyFrameHolderCommand.preChangeKeyFrame(processor);
        }
    }

    /**
     * Mask counterpart of tryToAddTempKeyFrame. When the mask target effect has Mask Region Info
     * key frames but none at the playhead, it adds one holding the current region, feather width
     * and inverse flag, and records it as the temporary frame. It neither updates mHaveKeyFrame
     * nor calls preChangeKeyFrame.
     */
    public void tryToAddTempMaskKeyFrame(MeicamVideoClip videoClip) {
        if (videoClip == null) {
            return;
        }
        long curTime = mTimeline.getCurrentPosition();
        curTime = curTime - videoClip.getInPoint();
        MeicamVideoFx fx = EditorEngine.getInstance().getMaskTargetFx(videoClip);
        if (fx == null) {
            return;
        }
        KeyFrameProcessor<NvsVideoFx> processor = fx.keyFrameProcessor();
        if (processor.getKeyFrameCount("Mask Region Info") <= 0) {
            return;
        }
        MeicamKeyFrame keyFrame = processor.getKeyFrame("Mask Region Info", curTime);
        if (keyFrame != null) {
            return;
        }
        if (mCheckKeyFrameClip != null) {
            removeTempKeyFrame(true);
        }
        List<MeicamFxParam> paramList = new ArrayList<>();
        Object data = fx.getObjectVal("Mask Region Info");
        // The JSON round trip builds a separate MeicamMaskRegionInfo, so the frame does not share
        // the object the effect returned.
        MeicamMaskRegionInfo regionInfo = GsonUtils.fromJson(GsonUtils.toJson(data),
                MeicamMaskRegionInfo.class);
        paramList.add(new MeicamFxParam("Object", "Mask Region Info", regionInfo));
        paramList.add(new MeicamFxParam("float", "Mask Feather Width",
                fx.getFloatVal("Mask Feather Width", 0.0F)));
        paramList.add(new MeicamFxParam("boolean", "Mask Inverse Region",
                fx.getBooleanVal("Mask Inverse Region")));
        // The transition offset is passed to addKeyFrame here rather than set on the frame
        // afterwards.
        long duration = 0;
        if (transition != null) {
            duration = (long) (transition.getDuration() / 2f);
        }
        MeicamKeyFrame keyFrame1 = KeyFrameHolderCommand.addKeyFrame(fx, paramList, curTime, duration);
        if (keyFrame1 != null) {
            mCheckKeyFrameClip = fx;
            mCheckKeyFrameAtTime = curTime;
            mCheckKeyFrameKey = "Mask Region Info";
        }
    }

    /**
     * Looks up the frame at the recorded time; returns null when none is pending.
     */
    public MeicamKeyFrame getTempKeyFrame() {
        if (mCheckKeyFrameClip != null) {
            return mCheckKeyFrameClip.keyFrameProcessor().getKeyFrame(mCheckKeyFrameAtTime);
        }
        return null;
    }

    /**
     * Ends the temporary key frame. true removes the parameter keys that
     * KeyFrameProcessor.getRemoveParamKeys gives for the recorded key, and false passes the frame
     * to cutKeyFrameCurve instead. The tracking state is then reset. postChangeKeyFrame runs for a
     * caption, sticker or compound caption being edited even when no frame was pending.
     */
    public void removeTempKeyFrame(boolean remove) {
        if (mCheckKeyFrameClip != null) {
            if (remove) {
                String[] removeParamKeys = KeyFrameProcessor.getRemoveParamKeys(mCheckKeyFrameKey);
                KeyFrameHolderCommand.removeKeyFrame(mCheckKeyFrameClip, removeParamKeys, mCheckKeyFrameAtTime);
            } else {
                KeyFrameHolderCommand.cutKeyFrameCurve(mCheckKeyFrameClip, mCheckKeyFrameAtTime, mCheckKeyFrameKey);
            }
            mCheckKeyFrameKey = null;
            mCheckKeyFrameClip = null;
            mCheckKeyFrameAtTime = -1;
        }
        IKeyFrameProcessor<?> processor = null;
        if (mEditFx instanceof MeicamStickerClip || mEditFx instanceof MeicamCaptionClip || mEditFx instanceof MeicamCompoundCaptionClip) {
            processor = (IKeyFrameProcessor<?>) mEditFx;
        }
        if (processor != null) {
            KeyFrameHolderCommand.postChangeKeyFrame(processor, null);
        }
    }

    //点击比例菜单，形状发生变化，重新计算水印坐标点位置
    public void changeRatioAddWaterToTimeline(NvsLiveWindowExt liveWindowExt, int viewWidth, int viewHeight, int liveWindowWidth, int liveWindowHeight) {
        // Moves the watermark box after the live window changes shape. The top-left corner keeps
        // its relative position and the box keeps its pixel size: (100, 200) in a 1000 by 2000
        // view becomes (80, 160) in an 800 by 1600 window. The points are changed in place in the
        // watermark's own list, then the margins are computed as in addWatermark.
        if (mTimeline == null) {
            return;
        }
        MeicamWaterMark meicamWaterMark = mTimeline.getMeicamWaterMark();
        // The watermark is removed before the list is checked, so an empty list leaves it off the
        // timeline.
        TimelineCommand.deleteWatermark(mTimeline, false);
        List<PointF> list = meicamWaterMark.getList();
        //水印已从mTimeline中移除，重新计算后再添加回mTimeline
        if (list == null || list.size() == 0) {
            return;
        }
        NvsVideoResolution videoResolution = mTimeline.getVideoResolution();

        // Expects four corners in the order top-left, bottom-left, bottom-right, top-right; width
        // comes from points 3 and 0, height from points 1 and 0.
        PointF capturePoint0 = list.get(0);
        PointF capturePoint1 = list.get(1);
        PointF capturePoint2 = list.get(2);
        PointF capturePoint3 = list.get(3);
        float markWidth = capturePoint3.x - capturePoint0.x;
        float markHeight = capturePoint1.y - capturePoint0.y;
        float desPointX = capturePoint0.x / viewWidth;
        float desPointY = capturePoint0.y / viewHeight;

        capturePoint0.x = desPointX * liveWindowWidth;
        capturePoint0.y = desPointY * liveWindowHeight;
        capturePoint1.x = capturePoint0.x;
        capturePoint1.y = capturePoint0.y + markHeight;
        capturePoint2.x = capturePoint0.x + markWidth;
        capturePoint2.y = capturePoint1.y;
        capturePoint3.x = capturePoint2.x;
        capturePoint3.y = capturePoint0.y;

        //使用映射坐标
        capturePoint2 = liveWindowExt.mapViewToCanonical(list.get(2));
        capturePoint0 = liveWindowExt.mapViewToCanonical(list.get(0));
        if (capturePoint2 != null && capturePoint0 != null) {
            meicamWaterMark.setDisplayWidth((int) Math.abs(capturePoint2.x - capturePoint0.x));
            meicamWaterMark.setDisplayHeight((int) Math.abs(capturePoint2.y - capturePoint0.y));
            meicamWaterMark.setMarginX((int) (videoResolution.imageWidth / 2 + capturePoint0.x));
            meicamWaterMark.setMarginY((int) (videoResolution.imageHeight / 2 - capturePoint0.y));
        }
        TimelineCommand.addWatermark(mTimeline, meicamWaterMark.getWatermarkFilePath(), meicamWaterMark.getDisplayWidth(),
                meicamWaterMark.getDisplayHeight(), meicamWaterMark.getMarginX(), meicamWaterMark.getMarginY());
        seekTimeline(0);
    }

    /**
     * Applies a drag to the edited item and refreshes the box. Captions and stickers are
     * translated by the canonical delta, and compound captions use it with the box center as
     * anchor. Watermark and region boxes move in view pixels and refuse moves that would leave the
     * displayed video area, so the box stops instead of clamping. Other modes end with null
     * corners.
     */
    public void dealFxDrag(PointF lastPointF, PointF newPointF, List<PointF> mPointReferenceList, NvsLiveWindowExt view, PointF center) {
        PointF oldPoint = view.mapViewToCanonical(center);
        PointF lastPointFPosition = view.mapViewToCanonical(lastPointF);
        PointF newPointFPosition = view.mapViewToCanonical(newPointF);
        PointF offset = new PointF(newPointFPosition.x - lastPointFPosition.x, newPointFPosition.y - lastPointFPosition.y);
        List<PointF> list = null;
        List<PointF> pointList = null;
        List<List<PointF>> compoundPointList = null;
        if (mFxEditMode == 0) {
            if (mEditFx instanceof MeicamCaptionClip) {
                MeicamCaptionClip fx = (MeicamCaptionClip) mEditFx;
                // The last argument is the negation of mHaveKeyFrame, set by tryToAddTempKeyFrame.
                CaptionCommand.translateCaption(fx, offset.x, offset.y, !mHaveKeyFrame);
                pointList = getTransformPointList(view, mTimeline.getCurrentPosition(), true);
            }
        } else if (mFxEditMode == 1) {
            if (mEditFx instanceof MeicamStickerClip) {
                MeicamStickerClip fx = (MeicamStickerClip) mEditFx;
                StickerCommand.translateAnimatedSticker(fx, offset.x, offset.y, !mHaveKeyFrame);
                pointList = getTransformPointList(view, mTimeline.getCurrentPosition(), true);
            }
        } else if (mFxEditMode == 5) {
            if (mEditFx instanceof MeicamCompoundCaptionClip) {
                MeicamCompoundCaptionClip fx = (MeicamCompoundCaptionClip) mEditFx;

                //标准坐标系相对视频画布的坐标原点在中心
                FloatPoint newOffset = new FloatPoint(offset.x, offset.y);
                FloatPoint anchorPoint = new FloatPoint(oldPoint.x, oldPoint.y);
                CompCaptionCommand.translateCaption(fx, newOffset, anchorPoint);

                compoundPointList = new ArrayList<>(fx.getCaptionItemCount());
                pointList = updateCaptionCoordinates(fx, compoundPointList, view, true);
            }
        } else if (mFxEditMode == 2 || mFxEditMode == 3) {
            //根据之前的坐标设置新坐标限制
            if (!checkInLiveWindow(mPointReferenceList, view)) {
                return;
            }
            // The reference list is the box at gesture start; the same view delta is added to each
            // of its corners.
            float offsetX = newPointF.x - lastPointF.x;
            float offsetY = newPointF.y - lastPointF.y;
            PointF newPoint = new PointF(offsetX, offsetY);
            list = new ArrayList<>(mPointReferenceList.size());
            for (PointF point : mPointReferenceList) {
                PointF p = new PointF(point.x + newPoint.x, point.y + newPoint.y);
                list.add(p);
            }
            //超出范围则不处理
            if (!checkInLiveWindow(list, view)) {
                return;
            }
            // The watermark comes off the timeline and only its list is updated here; addWatermark
            // is what puts a watermark back from that list.
            if (mFxEditMode == 2) {
                if (mTimeline != null) {
                    MeicamWaterMark currentMeicamWaterMark = mTimeline.getMeicamWaterMark();
                    if (currentMeicamWaterMark == null || TextUtils.isEmpty(currentMeicamWaterMark.getWatermarkFilePath())) {
                        return;
                    }
                    mTimeline.deleteWatermark(false);
                    currentMeicamWaterMark.setList(list);
                }
            } else if (mFxEditMode == 3) {
                // A region effect takes the new corners both normalized and as view points.
                float[] fxRegion = getFxRegion(view, list);
                updateWatermarkFxRegion(fxRegion, list);
            }
            seekTimeline(0);
            pointList = list;
        }

        // mBoxInfo must exist; the view receives the box object itself.
        mBoxInfo.setCornerPointList(pointList).setInsidePointList(compoundPointList);
        getView().onOperationBoxUpdate(mBoxInfo);
    }

    /**
     * Writes the region to mEditFx if it is a timeline effect clip, then writes the points and the
     * region parameter to the first timeline effect clip. In mode 3 these are normally the same
     * clip.
     */
    private void updateWatermarkFxRegion(float[] fxRegion, List<PointF> list) {
        if (mTimeline == null) {
            LogUtils.e(" timeline is null");
            return;
        }
        if (mEditFx == null) {
            LogUtils.e(" mEditFx == null");
            return;
        }

        if (mEditFx instanceof MeicamTimelineVideoFxClip) {
            TimelineFxCommand.setRegionData((MeicamTimelineVideoFxClip) mEditFx, fxRegion);
        }
        MeicamTimelineVideoFxClip timelineVideoFxClip = mTimeline.getTimelineFxFromClipList(0);
        if (timelineVideoFxClip != null) {
            timelineVideoFxClip.updatePointList(list);
            TimelineFxCommand.setObjectVal(timelineVideoFxClip, "region", fxRegion);
        }
    }

    /**
     * Caption corners come back in canonical coordinates and are mapped to view pixels; fewer than
     * four vertices gives null. addKey only decides whether the preview is re-seeked.
     */
    private List<PointF> updateCaptionCoordinates(MeicamCaptionClip caption, NvsLiveWindowExt liveWindowExt, boolean addKey) {
        List<PointF> boundingRectangleVertices = caption.getBoundingRectangleVertices();
        if (boundingRectangleVertices == null || boundingRectangleVertices.size() < 4) {
            return null;
        }
        List<PointF> pointList = transformCoordinates(boundingRectangleVertices, liveWindowExt);
        if (addKey) {
            seekTimeline(0);
        }
        return pointList;
    }

    private List<PointF> updateStickerCoordinates(MeicamStickerClip tempStickerClip, NvsLiveWindowExt liveWindowExt, boolean addKey) {
        List<PointF> boundingRectangleVertices = tempStickerClip.getBoundingRectangleVertices();
        if (boundingRectangleVertices == null || boundingRectangleVertices.size() < 4) {
            return null;
        }
        // For a flipped sticker, the first and fourth vertices and the second and third are
        // swapped before mapping, which reverses the four-point order.
        if (tempStickerClip.isHorizontalFlip()) {
            Collections.swap(boundingRectangleVertices, 0, 3);
            Collections.swap(boundingRectangleVertices, 1, 2);
        }
        List<PointF> pointList = transformCoordinates(boundingRectangleVertices, liveWindowExt);

        if (addKey) {
            seekTimeline(0);
        }
        return pointList;
    }

    /**
     * Takes the outer box from getCompoundBoundingVertices(2), then one list per item from
     * getCaptionBoundingVertices(i, 0), filling compoundPointList in place. Items with fewer than
     * four vertices are skipped, so list positions need not match item indices.
     */
    private List<PointF> updateCaptionCoordinates(MeicamCompoundCaptionClip caption, List<List<PointF>> compoundPointList, NvsLiveWindowExt liveWindowExt, boolean addKey) {
        List<PointF> compoundBoundingRectangleVertices = caption.getCompoundBoundingVertices(2);
        if (compoundBoundingRectangleVertices == null || compoundBoundingRectangleVertices.size() < 4) {
            return null;
        }
        List<PointF> pointList = transformCoordinates(compoundBoundingRectangleVertices, liveWindowExt);
        for (int i = 0; i < caption.getCaptionItemCount(); i++) {
            List<PointF> captionBoundingRectangleVertices = caption.getCaptionBoundingVertices(i, 0);
            if (captionBoundingRectangleVertices != null && captionBoundingRectangleVertices.size() >= 4) {
                List<PointF> transformCoordinates = transformCoordinates(captionBoundingRectangleVertices, liveWindowExt);
                compoundPointList.add(transformCoordinates);
            }
        }
        if (addKey) {
            seekTimeline(0);
        }
        return pointList;
    }

    /**
     * Maps each canonical point to live window pixels, keeping order and count.
     */
    public List<PointF> transformCoordinates(List<PointF> originalCornerPointList, NvsLiveWindowExt liveWindowExt) {
        List<PointF> cornerPointList = new ArrayList<>(originalCornerPointList.size());
        for (int i = 0; i < originalCornerPointList.size(); i++) {
            PointF pointF = liveWindowExt.mapCanonicalToView(originalCornerPointList.get(i));
            cornerPointList.add(pointF);
        }
        return cornerPointList;
    }

    /**
     * Checks that every point lies inside the rectangle where the video is drawn, centered in the
     * live window, with inclusive bounds. Example: a 1080 by 1920 window showing a 1080 by 608
     * video allows y from 656 to 1264. A null list fails and an empty list passes.
     */
    private boolean checkInLiveWindow(List<PointF> list, NvsLiveWindowExt mNvsLiveWindowExt) {
        if (list == null) {
            return false;
        }
        if (mRealLiveWindrowSize == null) {
            mRealLiveWindrowSize = EditorEngine.getInstance().getLiveWindrowSize(mNvsLiveWindowExt);
        }
        float liveWindowWidth = mNvsLiveWindowExt.getWidth();
        float liveWindowHeight = mNvsLiveWindowExt.getHeight();

        float minX = (liveWindowWidth - mRealLiveWindrowSize.x) / 2f;
        float maxX = (liveWindowWidth - mRealLiveWindrowSize.x) / 2f + mRealLiveWindrowSize.x;
        float minY = (liveWindowHeight - mRealLiveWindrowSize.y) / 2f;
        float maxY = (liveWindowHeight - mRealLiveWindrowSize.y) / 2f + mRealLiveWindrowSize.y;

        for (PointF point : list) {
            if (point.x < minX || point.x > maxX || point.y < minY || point.y > maxY) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies a pinch scale and rotation. Captions, stickers and compound captions scale about the
     * canonical box center and rotate unless rotate is Float.MAX_VALUE, the no-rotation marker.
     * The watermark only scales: a box of the reference size times scale is centered on
     * centerPoint, so width 100, scale 1.5 and center x 500 give x from 425 to 575. That box is
     * dropped if it leaves the video area. Other modes return without touching the box.
     */
    public void dealFxScaleAndRotate(float scale, PointF centerPoint, float rotate, List<PointF> mPointReferenceList, NvsLiveWindowExt liveWindow) {
        PointF oldPoint = liveWindow.mapViewToCanonical(centerPoint);
        List<PointF> pointList = null;
        List<List<PointF>> compoundPointList = null;
        if (mFxEditMode == 0) {
            if (mEditFx instanceof MeicamCaptionClip) {
                MeicamCaptionClip tempCaptionClip = (MeicamCaptionClip) mEditFx;
                CaptionCommand.scaleCaption(tempCaptionClip, scale, oldPoint.x, oldPoint.y, !mHaveKeyFrame);
                if (rotate != Float.MAX_VALUE) {
                    CaptionCommand.rotateCaption(tempCaptionClip, rotate, !mHaveKeyFrame);
                }
                pointList = getTransformPointList(liveWindow, mTimeline.getCurrentPosition(), true);
            }
        } else if (mFxEditMode == 1) {
            if (mEditFx instanceof MeicamStickerClip) {
                MeicamStickerClip tempStickerClip = (MeicamStickerClip) mEditFx;
                StickerCommand.scaleAnimatedSticker(tempStickerClip, scale, oldPoint.x, oldPoint.y, !mHaveKeyFrame);
                if (rotate != Float.MAX_VALUE) {
                    StickerCommand.rotateAnimatedSticker(tempStickerClip, rotate, !mHaveKeyFrame);
                }
                pointList = getTransformPointList(liveWindow, mTimeline.getCurrentPosition(), true);
            }
        } else if (mFxEditMode == 5) {
            if (mEditFx instanceof MeicamCompoundCaptionClip) {
                MeicamCompoundCaptionClip tempCompoundCaption = (MeicamCompoundCaptionClip) mEditFx;
                FloatPoint anchorPoint = new FloatPoint(oldPoint.x, oldPoint.y);
                CompCaptionCommand.scaleCaption(tempCompoundCaption, scale, anchorPoint);

                if (rotate != Float.MAX_VALUE) {
                    CompCaptionCommand.rotateCaption(tempCompoundCaption, rotate, anchorPoint);
                }
                compoundPointList = new ArrayList<>(tempCompoundCaption.getCaptionItemCount());
                pointList = updateCaptionCoordinates(tempCompoundCaption, compoundPointList, liveWindow, true);
            }
        } else if (mFxEditMode == 2) {
            if (mTimeline == null || mPointReferenceList == null) {
                return;
            }

            MeicamWaterMark meicamWaterMark = mTimeline.getMeicamWaterMark();

            String filePath = meicamWaterMark.getWatermarkFilePath();
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            pointList = new ArrayList<>(mPointReferenceList.size());
            float differenceX = Math.abs((mPointReferenceList.get(0).x - mPointReferenceList.get(3).x));
            float differenceY = Math.abs((mPointReferenceList.get(0).y - mPointReferenceList.get(1).y));

            float leftX = centerPoint.x - differenceX / 2f * scale;
            float rightX = centerPoint.x + differenceX / 2f * scale;
            float leftY = centerPoint.y - differenceY / 2f * scale;
            float rightY = centerPoint.y + differenceY / 2f * scale;
            pointList.add(new PointF(leftX, leftY));
            pointList.add(new PointF(leftX, rightY));
            pointList.add(new PointF(rightX, rightY));
            pointList.add(new PointF(rightX, leftY));
            if (!checkInLiveWindow(pointList, liveWindow)) {
                return;
            }
            // The watermark comes off the timeline while its list is replaced.
            TimelineCommand.deleteWatermark(mTimeline, false);
            seekTimeline(0);
            meicamWaterMark.setList(pointList);
        } else {
            return;
        }

        // Uses the boolean overload of onOperationBoxUpdate, while dealFxDrag passes the box
        // object.
        mBoxInfo.setCornerPointList(pointList).setInsidePointList(compoundPointList);
        getView().onOperationBoxUpdate(false);
    }

    /**
     * Resizes the mode 3 region box around centerPoint with separate width and height factors,
     * relative to resetPointList, the box at gesture start. A result outside the video area is
     * ignored, and other modes do nothing.
     */
    public void dealFxScale(float scaleWidth, float scaleHeight, PointF centerPoint, List<PointF> resetPointList, NvsLiveWindowExt liveWindow) {
        if (resetPointList == null) {
            return;
        }
        if (mFxEditMode == 3) {
            List<PointF> list = new ArrayList<>(resetPointList.size());
            float differenceX = Math.abs((resetPointList.get(0).x - resetPointList.get(3).x));
            float differenceY = Math.abs((resetPointList.get(0).y - resetPointList.get(1).y));

            float leftX = centerPoint.x - differenceX / 2f * scaleWidth;
            float rightX = centerPoint.x + differenceX / 2f * scaleWidth;
            float leftY = centerPoint.y - differenceY / 2f * scaleHeight;
            float rightY = centerPoint.y + differenceY / 2f * scaleHeight;
            list.add(new PointF(leftX, leftY));
            list.add(new PointF(leftX, rightY));
            list.add(new PointF(rightX, rightY));
            list.add(new PointF(rightX, leftY));
            if (!checkInLiveWindow(list, liveWindow)) {
                return;
            }
            float[] fxRegion = getFxRegion(liveWindow, list);
            updateWatermarkFxRegion(fxRegion,list);
            seekTimeline(0);
            mBoxInfo.setCornerPointList(list);
            getView().onOperationBoxUpdate(false);
        }
    }

    /**
     * Cycles the caption alignment 0, 1, 2, 0 through parameter 21 and sets the icon for the new
     * value: 1 center_align, 2 right_align, 0 left_align. Other values are left as they are, but
     * the box is still refreshed.
     */
    public void setTextAlignment(NvsLiveWindowExt liveWindow) {
        if (mFxEditMode == 0) {
            if (mEditFx instanceof MeicamCaptionClip) {
                MeicamCaptionClip tempCaptionClip = (MeicamCaptionClip) mEditFx;
                int textAlignment = tempCaptionClip.getTextAlignment();
                if (textAlignment == 0) {
                    CaptionCommand.setParam(tempCaptionClip, 21, 1);
                    mBoxInfo.setSecondQuadrantIcon(R.mipmap.center_align);
                } else if (textAlignment == 1) {
                    CaptionCommand.setParam(tempCaptionClip, 21, 2);
                    mBoxInfo.setSecondQuadrantIcon(R.mipmap.right_align);
                } else if (textAlignment == 2) {
                    CaptionCommand.setParam(tempCaptionClip, 21, 0);
                    mBoxInfo.setSecondQuadrantIcon(R.mipmap.left_align);
                }
                seekTimeline(0);
                List<PointF> pointList = getTransformPointList(liveWindow, mTimeline.getCurrentPosition(), true);
                mBoxInfo.setCornerPointList(pointList);
                getView().onOperationBoxUpdate(false);
            }
        }
    }

    /**
     * Handles the box's delete action. For captions, stickers and compound captions it only closes
     * the edit mode. The watermark is deleted with true, and the first timeline effect clip is
     * removed; each is followed by clearFxInfo, which keeps mFxEditMode. The view is then notified
     * with true.
     */
    public void dealFxDelete() {
        if (mFxEditMode == 0) {
            closeFxEditMode();
        } else if (mFxEditMode == 1) {
            closeFxEditMode();
        } else if (mFxEditMode == 5) {
            closeFxEditMode();
        } else if (mFxEditMode == 2) {
            mTimeline.deleteWatermark(true);
            clearFxInfo();
        } else if (mFxEditMode == 3) {
            mTimeline.removeTimelineFxFromClipList(0);
            clearFxInfo();
        }
        seekTimeline(0);
        getView().onOperationBoxUpdate(true);
    }

    /**
     * Runs the one-time watermark point conversion shared with openEditFx mode 2, if it has not
     * run yet.
     */
    public void restoreWaterList(NvsLiveWindowExt liveWindowExt) {
        if (mTimeline == null) {
            LogUtils.e("timeline is null");
            return;
        }
        MeicamWaterMark meicamWaterMark = mTimeline.getMeicamWaterMark();
        if (!hasChangeWaterList) {
            hasChangeWaterList = true;
            NvsVideoResolution videoResolution = mTimeline.getVideoResolution();
            if (videoResolution != null) {
                meicamWaterMark.setPointList(liveWindowExt, videoResolution.imageWidth, videoResolution.imageHeight);
            }
        }
    }

    /**
     * Pushes clip.maskModel into the clip's property effect, after removing any Mask Generator
     * effect. If the feather width is key-framed and a frame exists at the playhead, the values go
     * into that frame with the transition offset; otherwise they become static values. The
     * coordinate system is set to ndc in both cases.
     */
    public void refreshMask(MeicamVideoClip clip) {
        if (clip == null) {
            return;
        }
        MeicamVideoFx maskFx = clip.getVideoFx("mask", "Mask Generator");
        if (maskFx != null) {
            clip.removeVideoFx(maskFx);
        }
        MeicamVideoFx maskTargetFx = VideoClipCommand.findPropertyVideoFx(clip);
        KeyFrameProcessor<NvsVideoFx> keyFrameProcessor = maskTargetFx.keyFrameProcessor();
        long atTime = mTimeline.getCurrentPosition() - clip.getInPoint();

        MeicamKeyFrame keyFrame = null;
        if (keyFrameProcessor.haveKeyFrame("Mask Feather Width")) {
            keyFrame = keyFrameProcessor.getKeyFrame("Mask Feather Width", atTime);
        }
        if (keyFrame != null) {
            if (transition != null) {
                KeyFrameCommand.setOffsetTime(keyFrame, (long) (transition.getDuration() / 2f));
            }
            KeyFrameCommand.setFloatVal(keyFrame, "Mask Feather Width", clip.maskModel.feather);
            KeyFrameCommand.setArbDataVal(keyFrame, "Mask Region Info", clip.maskModel.regionInfo);
            KeyFrameCommand.setBooleanVal(keyFrame, "Mask Inverse Region", clip.maskModel.inverseRegion);
            // In the key frame branch the coordinate system is set on the effect directly, not
            // through VideoFxCommand.
            maskTargetFx.setStringVal("Mask Coordinate System", "ndc");
        } else {
            VideoFxCommand.setObjectVal(maskTargetFx, "Mask Region Info", clip.maskModel.regionInfo);
            VideoFxCommand.setBooleanVal(maskTargetFx, "Mask Inverse Region", clip.maskModel.inverseRegion);
            VideoFxCommand.setFloatVal(maskTargetFx, "Mask Feather Width", clip.maskModel.feather);
            VideoFxCommand.setStringVal(maskTargetFx, "Mask Coordinate System", "ndc");
        }
        EditorEngine.getInstance().seekTimeline();
        // On first use the mask model records the clip's rect size; an assetsHeight of 0 marks it
        // as not yet set.
        if (clip.maskModel.assetsHeight == 0) {
            clip.maskModel.assetsHeight = clip.getRectHeight();
            clip.maskModel.assetsWidth = clip.getRectWidth();
        }
    }

    /**
     * Picture-in-picture corners at the playhead, or null when they cannot be computed.
     */
    public List<PointF> getVideoRect(NvsLiveWindowExt mLiveWindow) {
        List<PointF> pointList;
        PipTransformInfo pipTransformInfo = getPipTransformInfo(mLiveWindow, mTimeline.getCurrentPosition());
        if (pipTransformInfo != null) {
            pointList = pipTransformInfo.getCornerPointList();
            return pointList;
        }
        return null;
    }

    /**
     * 获取到视频帧图,这里拿到的帧图是没有被主键控提取主色之前的
     */
    public Bitmap getBitmapWithoutMasterKeyer() {
        // Grabs a frame from a temporary timeline that holds only this clip's file, trim and
        // speed, so effects on the editing timeline are not applied. The position is the engine's
        // current timeline position made clip-local, and the temporary timeline is released after
        // grabbing.
        Bitmap bitmap = null;
        if (meicamVideoClip == null) return null;
        EditorEngine instance = EditorEngine.getInstance();
        MeicamTimeline timeline = instance.createSingleClipTimelineExt(meicamVideoClip.getFilePath(), meicamVideoClip.getTrimIn(), meicamVideoClip.getTrimOut(), meicamVideoClip.getSpeed());
        if (timeline != null) {
            long timePosition = instance.getCurrentTimelinePosition() - meicamVideoClip.getInPoint();
            bitmap = timeline.grabImageFromTimeline(NvsStreamingContext.getInstance(), timePosition, new NvsRational(1, 2));
            timeline.release();
        }
        return bitmap;
    }

    /**
     * 设置编辑模式
     */
    public void setEditMode(int mode) {
        // Only EDIT_MODE_EDIT_COVER changes behavior, and only in the seek methods.
        mEditMode = mode;
    }

    /**
     * 获取到主键控主色设置的值
     */
    public FloatPoint getColorPosition() {
        if (meicamVideoClip == null) return null;
        FloatPoint colorPosition = null;
        // Returns null when there is no Master Keyer effect or when its value is not a FloatPoint.
        MeicamVideoFx masterKeyerVideoFx = meicamVideoClip.getVideoFxById("Master Keyer");
        if (masterKeyerVideoFx != null) {
            Object val = masterKeyerVideoFx.getObjectVal("Key Color Position");
            if (val instanceof FloatPoint) {
                colorPosition = (FloatPoint) val;
            }
        }
        return colorPosition;
    }

    /**
     * 获取到主色设置的值
     */
    public int getColor() {
        if (meicamVideoClip == null) return -1;
        int color = -1;
        MeicamVideoFx masterKeyerVideoFx = meicamVideoClip.getVideoFxById("Master Keyer");
        if (masterKeyerVideoFx != null) {
            // Key Color is converted through ColorUtil into an NvsColor before its components are
            // packed.
            NvsColor nvsColor = ColorUtil.colorToNvsColor(masterKeyerVideoFx.getColor("Key Color"));
            if (nvsColor != null) {
                // The float overload of Color.argb exists only from API 26. Older versions scale
                // each component to 0..255. The -1 fallback is also the ARGB value of opaque white.
                if (Build.VERSION.SDK_INT >= 26) {
                    color = Color.argb(nvsColor.a, nvsColor.r, nvsColor.g, nvsColor.b);
                } else {
                    color = Color.argb(Math.round(nvsColor.a * 255), Math.round(nvsColor.r * 255), Math.round(nvsColor.g * 255), Math.round(nvsColor.b * 255));
                }
            }
        }
        return color;
    }

    /**
     * Rotation is additive: a current 30 with a gesture of 15 gives 45.
     */
    private float calculateFinalAngle(float newRotation, float offsetRotation) {
        return newRotation + offsetRotation;
    }

    /**
     * x adds the offset and y subtracts it, so (100, 100) moved by (20, 20) gives (120, 80).
     */
    private float[] calculateFinalPosition(float posX, float posY, float offsetX, float offsetY) {
        float[] position = new float[2];
        position[0] = posX + offsetX;
        position[1] = posY - offsetY;
        return position;
    }
}
