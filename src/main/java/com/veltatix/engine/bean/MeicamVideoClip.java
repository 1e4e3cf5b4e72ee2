package com.veltatix.engine.bean;

import android.text.TextUtils;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.veltatix.engine.constant.NvsConstants;
import com.veltatix.engine.interf.IKeyFrameProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A clip of a video track, wrapping the engine clip. Trim, speed and timeline position are set on
 * the engine clip and read back from it (the track calls {@link #updateInAndOutPoint()} after a
 * change that moves clips), so the saved values always match the engine. Fx are kept in order
 * with their engine fx; the raw fx (cropper, transform) in their own list.
 */
public class MeicamVideoClip extends ClipInfo<NvsVideoClip> implements IKeyFrameProcessor<NvsVideoClip> {
    public static final String VIDEO_TYPE_VIDEO = "video";
    public static final String VIDEO_TYPE_IMAGE = "image";
    public static final String VIDEO_TYPE_HOLDER = "holder";
    static final String SUB_TYPE_PROPERTY = "property";
    static final String SUB_TYPE_AR_SCENE = "arScene";

    private String mFilePath;
    private String mReverseFilePath;
    private String mRemotePath;
    private String mLeftChannelUrl;
    private String mRightChannelUrl;
    private String mVideoType = VIDEO_TYPE_VIDEO;
    private long mTrimIn;
    private long mTrimOut;
    private long mOrgDuration;
    private double mSpeed = 1;
    private boolean mKeepAudioPitch = true;
    private String mCurveSpeed = "";
    private String mCurveSpeedName = "";
    private float mVolume = 1;
    private float mOpacity = 1;
    private int mBlendingMode;
    private int mExtraRotation;
    private int mOriginalWidth;
    private int mOriginalHeight;
    private float mRectWidth;
    private float mRectHeight;
    private float mScan;
    private float mSpan;
    private boolean mVideoReverse;
    private int mImageMotionMode;
    private boolean mImageMotionAnimationEnabled;
    private String mPropId;
    private ThumbNailInfo mThumbNailInfo;
    private List<MeicamVideoFx> mVideoFxs = new ArrayList<>();
    private List<MeicamVideoFx> mRawFxs = new ArrayList<>();
    private MeicamVideoFx mPropertyFx;
    private List<String> mAudioFxs = new ArrayList<>();
    /** The clip's mask, as the mask view edits it. */
    public NvMaskModel maskModel = new NvMaskModel();
    private transient KeyFrameProcessor<NvsVideoClip> mKeyFrameProcessor;

    MeicamVideoClip(NvsVideoClip videoClip, String filePath) {
        super(videoClip, "video");
        mFilePath = filePath;
        if (videoClip != null) {
            mVideoType = videoClip.getVideoType() == NvsVideoClip.VIDEO_CLIP_TYPE_IMAGE ? VIDEO_TYPE_IMAGE : VIDEO_TYPE_VIDEO;
            readFileInfo();
            updateInAndOutPoint();
        }
    }

    /** Takes length (Long.MAX_VALUE for an image) and picture size from the file. */
    private void readFileInfo() {
        NvsAVFileInfo info = NvsStreamingContext.getAVInfoFromFile(mFilePath, 0);
        if (info == null) {
            mOrgDuration = mObject.getTrimOut() - mObject.getTrimIn();
            return;
        }
        mOrgDuration = info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE ? Long.MAX_VALUE : info.getDuration();
        NvsSize size = info.getVideoStreamDimension(0);
        if (size != null) {
            boolean turned = info.getVideoStreamRotation(0) % 2 == 1;
            mOriginalWidth = turned ? size.height : size.width;
            mOriginalHeight = turned ? size.width : size.height;
        }
    }

    /**
     * Reads position, trim and speed back from the engine clip.
     */
    public void updateInAndOutPoint() {
        if (mObject != null) {
            setIndex(mObject.getIndex());
            inPoint = mObject.getInPoint();
            outPoint = mObject.getOutPoint();
            mTrimIn = mObject.getTrimIn();
            mTrimOut = mObject.getTrimOut();
            mSpeed = mObject.getSpeed();
        }
    }

    /** Read from the engine clip while bound, as a change to an earlier clip moves this one. */
    @Override
    public long getInPoint() {
        return mObject != null ? mObject.getInPoint() : inPoint;
    }

    @Override
    public long getOutPoint() {
        return mObject != null ? mObject.getOutPoint() : outPoint;
    }

    /**
     * Moves the engine clip too while bound; the main track keeps its clips end to end, so there
     * the engine leaves it where it is.
     */
    @Override
    public void setInPoint(long inPoint) {
        if (mObject != null) {
            mObject.changeInPoint(inPoint);
            updateInAndOutPoint();
        } else {
            super.setInPoint(inPoint);
        }
    }

    /**
     * Takes over what an engine clip holds, e.g. a clip of a template timeline.
     */
    public void recoverFromTimelineData(NvsVideoClip videoClip) {
        setObject(videoClip);
        if (videoClip == null) {
            return;
        }
        mFilePath = videoClip.getFilePath();
        mVideoType = videoClip.getVideoType() == NvsVideoClip.VIDEO_CLIP_TYPE_IMAGE ? VIDEO_TYPE_IMAGE : VIDEO_TYPE_VIDEO;
        mExtraRotation = videoClip.getExtraVideoRotation();
        mVolume = videoClip.getVolumeGain().leftVolume;
        readFileInfo();
        updateInAndOutPoint();
        recoverTemplateCropper(videoClip);
    }

    /**
     * Takes the raw "Crop" fx that fits a template's picture to its slot (tagged "cropperMask" by
     * the template's data adjustment) as this clip's cropper, with its bounds.
     */
    private void recoverTemplateCropper(NvsVideoClip videoClip) {
        for (int i = 0; i < videoClip.getRawFxCount(); i++) {
            NvsVideoFx rawFx = videoClip.getRawFxByIndex(i);
            if (!"cropperMask".equals(rawFx.getAttachment("clipCropTypeTag"))) {
                continue;
            }
            MeicamVideoFx cropper = getVideoFx("cropper_ext", "Crop");
            if (cropper == null) {
                cropper = new MeicamVideoFx(rawFx, "rawBuiltin", "cropper_ext", "Crop");
                mRawFxs.add(cropper);
                updateFxIndexes();
            }
            for (String key : new String[]{"Bounding Left", "Bounding Top", "Bounding Right", "Bounding Bottom"}) {
                cropper.setFloatVal(key, rawFx.getFloatVal(key));
            }
        }
    }

    /**
     * Sets on a new engine clip (same file, trim set by the track) everything this clip holds:
     * speed, volume, rotation, reverse, image motion and the fx.
     */
    void bindObject(NvsVideoClip videoClip) {
        setObject(videoClip);
        if (videoClip == null) {
            return;
        }
        videoClip.changeSpeed(mSpeed, mKeepAudioPitch);
        videoClip.changeCurvesVariableSpeed(mCurveSpeed, mKeepAudioPitch);
        videoClip.setVolumeGain(mVolume, mVolume);
        videoClip.setExtraVideoRotation(mExtraRotation);
        videoClip.setPlayInReverse(mVideoReverse);
        videoClip.setImageMotionMode(mImageMotionMode);
        videoClip.setImageMotionAnimationEnabled(mImageMotionAnimationEnabled);
        videoClip.setBlendingMode(mBlendingMode);
        for (MeicamVideoFx fx : mRawFxs) {
            fx.bindObject(videoClip.appendRawBuiltinFx(fx.getDesc()));
        }
        for (MeicamVideoFx fx : mVideoFxs) {
            fx.bindObject(createFx(fx.getType(), fx.getDesc()));
        }
        if (mPropertyFx != null) {
            videoClip.enablePropertyVideoFx(true);
            mPropertyFx.bindObject(videoClip.getPropertyVideoFx());
        }
        updateInAndOutPoint();
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * Shows another file in the clip's place (a replaced clip); the trims stay within the file.
     */
    public void setFilePath(String filePath) {
        mFilePath = filePath;
        if (mObject != null) {
            mObject.changeFilePath(filePath);
            updateInAndOutPoint();
        }
    }

    public String getReverseFilePath() {
        return mReverseFilePath;
    }

    public void setReverseFilePath(String reverseFilePath) {
        mReverseFilePath = reverseFilePath;
    }

    public boolean getVideoReverse() {
        return mVideoReverse;
    }

    /** Plays the clip backwards (from its reversed file when there is one). */
    public void setPlayReverse(boolean reverse) {
        mVideoReverse = reverse;
        if (mObject != null) {
            mObject.setPlayInReverse(reverse);
        }
    }

    /** The file on the server a clip was made from, for thumbnails of files not yet local. */
    public String getRemotePath() {
        return mRemotePath;
    }

    public String getLeftChannelUrl() {
        return mLeftChannelUrl;
    }

    public String getRightChannelUrl() {
        return mRightChannelUrl;
    }

    /** "video", "image" or "holder" (a placeholder). */
    public String getVideoType() {
        return mVideoType;
    }

    public void setVideoType(String videoType) {
        mVideoType = videoType;
    }

    public NvsVideoClip getNvsClipObject() {
        return mObject;
    }

    @Override
    public long getTrimIn() {
        return mTrimIn;
    }

    public long getTrimOut() {
        return mTrimOut;
    }

    /**
     * Moves the trim in point on the engine clip; with affectSibling the following clips move.
     */
    public void setTrimIn(long trimIn, boolean affectSibling) {
        if (mObject != null) {
            mObject.changeTrimInPoint(trimIn, affectSibling);
            updateInAndOutPoint();
        } else {
            mTrimIn = trimIn;
        }
    }

    public void setTrimOut(long trimOut, boolean affectSibling) {
        if (mObject != null) {
            mObject.changeTrimOutPoint(trimOut, affectSibling);
            updateInAndOutPoint();
        } else {
            mTrimOut = trimOut;
        }
    }

    /** Length of the source file (Long.MAX_VALUE for a stretchable image or holder). */
    public long getOrgDuration() {
        return mOrgDuration;
    }

    public void setOrgDuration(long orgDuration) {
        mOrgDuration = orgDuration;
    }

    @Override
    public double getSpeed() {
        return mSpeed;
    }

    /** A constant speed takes the place of a curve speed. */
    public void setSpeed(double speed, boolean keepAudioPitch) {
        mKeepAudioPitch = keepAudioPitch;
        mCurveSpeed = "";
        mCurveSpeedName = "";
        if (mObject != null) {
            mObject.changeSpeed(speed, keepAudioPitch);
            updateInAndOutPoint();
        } else {
            mSpeed = speed;
        }
    }

    public boolean isKeepAudioPitch() {
        return mKeepAudioPitch;
    }

    /** The curve of a curve speed, "" when the clip plays at a constant speed. */
    public String getCurveSpeed() {
        return mCurveSpeed;
    }

    public String getCurveSpeedName() {
        return mCurveSpeedName;
    }

    /** The clip lasts as long as the curve makes it (see NvsVideoClip.changeCurvesVariableSpeed). */
    public void setCurveSpeed(String curveSpeed, String curveSpeedName) {
        mCurveSpeed = curveSpeed == null ? "" : curveSpeed;
        mCurveSpeedName = curveSpeedName == null ? "" : curveSpeedName;
        if (mObject != null) {
            mObject.changeCurvesVariableSpeed(mCurveSpeed, mKeepAudioPitch);
            updateInAndOutPoint();
        }
    }

    public float getVolume() {
        return mVolume;
    }

    public void setVolume(float volume) {
        mVolume = volume;
        if (mObject != null) {
            mObject.setVolumeGain(volume, volume);
        }
    }

    public float getOpacity() {
        return mOpacity;
    }

    /** Sets the opacity (0..1) through the property fx. */
    public void setOpacity(float opacity) {
        mOpacity = opacity;
        findPropertyVideoFx().setFloatVal("Opacity", opacity);
    }

    /** How the clip blends with the tracks under it (the mixed mode), 0 for normal. */
    public int getBlendingMode() {
        return mBlendingMode;
    }

    public void setBlendingMode(int blendingMode) {
        mBlendingMode = blendingMode;
        if (mObject != null) {
            mObject.setBlendingMode(blendingMode);
        }
    }

    public int getExtraRotation() {
        return mExtraRotation;
    }

    public void setExtraRotation(int extraRotation) {
        mExtraRotation = extraRotation;
        if (mObject != null) {
            mObject.setExtraVideoRotation(extraRotation);
        }
    }

    public int getOriginalWidth() {
        return mOriginalWidth;
    }

    public void setOriginalWidth(int originalWidth) {
        mOriginalWidth = originalWidth;
    }

    public int getOriginalHeight() {
        return mOriginalHeight;
    }

    public void setOriginalHeight(int originalHeight) {
        mOriginalHeight = originalHeight;
    }

    /** Size of the clip's picture in the live window, used by the mask. */
    public float getRectWidth() {
        return mRectWidth;
    }

    public void setRectWidth(float rectWidth) {
        mRectWidth = rectWidth;
    }

    public float getRectHeight() {
        return mRectHeight;
    }

    public void setRectHeight(float rectHeight) {
        mRectHeight = rectHeight;
    }

    public float getScan() {
        return mScan;
    }

    public void setScan(float scan) {
        mScan = scan;
    }

    public float getSpan() {
        return mSpan;
    }

    public void setSpan(float span) {
        mSpan = span;
    }

    public void setImageMotionMode(int mode) {
        mImageMotionMode = mode;
        if (mObject != null) {
            mObject.setImageMotionMode(mode);
        }
    }

    public void setImageMotionAnimationEnabled(boolean enabled) {
        mImageMotionAnimationEnabled = enabled;
        if (mObject != null) {
            mObject.setImageMotionAnimationEnabled(enabled);
        }
    }

    public void disableAmbiguousCrop(boolean disable) {
        if (mObject != null) {
            mObject.disableAmbiguousCrop(disable);
        }
    }

    public void enableRawSourceMode(boolean enable) {
        if (mObject != null) {
            mObject.enableRawSourceMode(enable);
        }
    }

    /** Region of interest; the stand-in engine renders the whole frame either way. */
    public void enableROI(boolean enable) {
        setAttachment("roi", String.valueOf(enable));
    }

    /** The prop (AR scene package) applied to the clip, null when none. */
    public String getPropId() {
        return mPropId;
    }

    /**
     * Puts the prop on the clip as the scene of its AR scene fx; null or "" takes it away.
     */
    public void setPropId(String propId) {
        mPropId = propId;
        MeicamVideoFx fx = getArSceneFxEx();
        if (fx != null) {
            fx.setStringVal("Scene Id", propId == null ? "" : propId);
        }
    }

    public String getTemplateAttachment(String key) {
        return mObject == null ? null : mObject.getTemplateAttachment(key);
    }

    public ThumbNailInfo getThumbNailInfo() {
        return mThumbNailInfo;
    }

    private NvsVideoFx createFx(String type, String desc) {
        if (mObject == null) {
            return null;
        }
        if ("package".equals(type)) {
            return mObject.appendPackagedFx(desc);
        }
        return "rawBuiltin".equals(type) ? mObject.appendRawBuiltinFx(desc) : mObject.appendBuiltinFx(desc);
    }

    private void updateFxIndexes() {
        for (int i = 0; i < mVideoFxs.size(); i++) {
            mVideoFxs.get(i).setIndex(i);
            mVideoFxs.get(i).setRange(inPoint, outPoint);
        }
        for (int i = 0; i < mRawFxs.size(); i++) {
            mRawFxs.get(i).setIndex(i);
        }
    }

    /**
     * Adds an fx at the end (type "builtin", "package" or "rawBuiltin"; raw fx go to the raw
     * list). With checkExist the fx of the same subType and desc is returned instead when there
     * is one.
     */
    public MeicamVideoFx appendVideoFx(String type, String subType, String desc, boolean checkExist) {
        boolean raw = "rawBuiltin".equals(type);
        return insertVideoFx(type, subType, desc, (raw ? mRawFxs : mVideoFxs).size(), checkExist);
    }

    public MeicamVideoFx appendFx(String type, String subType, String desc) {
        return appendVideoFx(type, subType, desc, false);
    }

    public MeicamVideoFx insertVideoFx(String type, String subType, String desc, int index, boolean checkExist) {
        if (checkExist) {
            MeicamVideoFx fx = getVideoFx(subType, desc);
            if (fx != null) {
                return fx;
            }
        }
        boolean raw = "rawBuiltin".equals(type);
        List<MeicamVideoFx> list = raw ? mRawFxs : mVideoFxs;
        index = Math.max(0, Math.min(index, list.size()));
        NvsVideoFx nvsFx = null;
        if (mObject != null) {
            nvsFx = raw ? mObject.insertRawBuiltinFx(desc, index)
                    : "package".equals(type) ? mObject.insertPackagedFx(desc, index) : mObject.insertBuiltinFx(desc, index);
            if (nvsFx == null) {
                return null;
            }
        }
        MeicamVideoFx fx = new MeicamVideoFx(nvsFx, type, subType, desc);
        list.add(index, fx);
        updateFxIndexes();
        return fx;
    }

    /**
     * Adds a copy of fx (e.g. one taken off another clip) at the end.
     */
    public MeicamVideoFx appendVideoFxFromFx(MeicamVideoFx fx, boolean checkExist) {
        if (fx == null) {
            return null;
        }
        if (checkExist) {
            MeicamVideoFx exist = getVideoFx(fx.getSubType(), fx.getDesc());
            if (exist != null) {
                return exist;
            }
        }
        MeicamVideoFx copy = fx.clone();
        copy.bindObject(createFx(copy.getType(), copy.getDesc()));
        ("rawBuiltin".equals(copy.getType()) ? mRawFxs : mVideoFxs).add(copy);
        updateFxIndexes();
        return copy;
    }

    /**
     * Takes an fx off the clip. The engine stand-in can't remove an fx, so its engine fx is
     * cleared (intensity 0) and left behind.
     */
    public boolean removeVideoFx(MeicamVideoFx fx) {
        boolean removed = mVideoFxs.remove(fx) || mRawFxs.remove(fx);
        if (removed && fx.getObject() != null) {
            fx.getObject().setFilterIntensity(0);
            fx.setObject(null);
        }
        updateFxIndexes();
        return removed;
    }

    public int getVideoFxCount() {
        return mVideoFxs.size();
    }

    public MeicamVideoFx getVideoFx(int index) {
        return index >= 0 && index < mVideoFxs.size() ? mVideoFxs.get(index) : null;
    }

    public int getRawFxCount() {
        return mRawFxs.size();
    }

    private List<MeicamVideoFx> allFx() {
        List<MeicamVideoFx> list = new ArrayList<>(mVideoFxs);
        list.addAll(mRawFxs);
        return list;
    }

    /** The fx of that subType and desc (fx name or package id), null when none. */
    public MeicamVideoFx getVideoFx(String subType, String desc) {
        for (MeicamVideoFx fx : allFx()) {
            if (Objects.equals(subType, fx.getSubType()) && Objects.equals(desc, fx.getDesc())) {
                return fx;
            }
        }
        return null;
    }

    /** The fx of that subType and desc at that fx index (several plugs may share a name). */
    public MeicamVideoFx getVideoFx(String subType, String desc, int index) {
        MeicamVideoFx fx = getVideoFx(index);
        return fx != null && Objects.equals(subType, fx.getSubType()) && Objects.equals(desc, fx.getDesc()) ? fx : null;
    }

    /** The first fx whose desc (fx name or package id) is id. */
    public MeicamVideoFx getVideoFxById(String id) {
        for (MeicamVideoFx fx : allFx()) {
            if (Objects.equals(id, fx.getDesc())) {
                return fx;
            }
        }
        return null;
    }

    public MeicamVideoFx getVideoFxByType(String subType) {
        for (MeicamVideoFx fx : allFx()) {
            if (Objects.equals(subType, fx.getSubType())) {
                return fx;
            }
        }
        return null;
    }

    public MeicamVideoFx getVideoFxByType(String type, String subType) {
        for (MeicamVideoFx fx : allFx()) {
            if (Objects.equals(type, fx.getType()) && Objects.equals(subType, fx.getSubType())) {
                return fx;
            }
        }
        return null;
    }

    /**
     * The value of key on the adjust fx named fxName, 0 when there is none.
     */
    public float getAdjustItemValue(String fxName, String key) {
        MeicamVideoFx fx = getVideoFxById(fxName);
        return fx == null ? 0 : fx.getFloatVal(key, 0);
    }

    /**
     * The property fx (transform, opacity, background), turned on when first asked for.
     */
    public MeicamVideoFx findPropertyVideoFx() {
        if (mPropertyFx == null) {
            NvsVideoFx nvsFx = null;
            if (mObject != null) {
                mObject.enablePropertyVideoFx(true);
                nvsFx = mObject.getPropertyVideoFx();
            }
            mPropertyFx = new MeicamVideoFx(nvsFx, "builtin", SUB_TYPE_PROPERTY, "Property");
        }
        mPropertyFx.setRange(inPoint, outPoint);
        return mPropertyFx;
    }

    public boolean isPropertyVideoFxEnabled() {
        return mPropertyFx != null;
    }

    /**
     * The AR scene fx that holds beauty and shape values, added when first asked for.
     */
    public MeicamVideoFx getArSceneFxEx() {
        return appendVideoFx("builtin", SUB_TYPE_AR_SCENE, "AR Scene", true);
    }

    private MeicamVideoFx findArSceneFx() {
        return getVideoFx(SUB_TYPE_AR_SCENE, "AR Scene");
    }

    /** True when no beauty value differs from 0. */
    public boolean isDefaultBeauty() {
        return allZero(NvsConstants.getBeautyParam());
    }

    /** True when no shape value differs from 0. */
    public boolean isDefaultBeautyShape() {
        return allZero(NvsConstants.getShapeParam());
    }

    private boolean allZero(List<String[]> params) {
        MeicamVideoFx fx = findArSceneFx();
        if (fx == null) {
            return true;
        }
        for (String[] param : params) {
            if ("float".equals(param[0]) && fx.getFloatVal(param[1], 0) != 0) {
                return false;
            }
        }
        return true;
    }

    /** The state of the shape switch of the AR scene fx. */
    public boolean hasBeautyShape() {
        MeicamVideoFx fx = findArSceneFx();
        return fx != null && fx.getBooleanVal("Beauty Shape");
    }

    /** The beauty or shape value of fxName, null when it was never set. */
    public Float getBeautyOrShapeFxValue(String fxName) {
        MeicamVideoFx fx = findArSceneFx();
        if (fx == null) {
            return null;
        }
        float value = fx.getFloatVal(fxName);
        return value == MeicamVideoFx.INVALID_VALUE ? null : value;
    }

    public void appendAudioFx(String fxId) {
        mAudioFxs.add(fxId);
    }

    public void removeAudioFx(int index) {
        if (index >= 0 && index < mAudioFxs.size()) {
            mAudioFxs.remove(index);
        }
    }

    public int getAudioFxCount() {
        return mAudioFxs.size();
    }

    @Override
    public KeyFrameProcessor<NvsVideoClip> keyFrameProcessor() {
        if (mKeyFrameProcessor == null) {
            mKeyFrameProcessor = new KeyFrameProcessor<>(this, keyFrameMap);
        }
        return mKeyFrameProcessor;
    }

    /** Same source, range and trim: the same clip as the track shows it. */
    public boolean equals(MeicamVideoClip clip) {
        return clip != null && TextUtils.equals(mFilePath, clip.mFilePath) && inPoint == clip.inPoint
                && outPoint == clip.outPoint && mTrimIn == clip.mTrimIn && mTrimOut == clip.mTrimOut;
    }

    /**
     * A copy without engine objects, for undo and for pasting: the track builds its engine clip.
     */
    @Override
    public Object clone(boolean hasChangeCreateTag) {
        MeicamVideoClip clip = deepCopy(this);
        if (hasChangeCreateTag) {
            clip.setCreateTag(String.valueOf(System.nanoTime()));
        }
        return clip;
    }

    /**
     * Where the thumbnails of a clip are found: files named urlPrefix + time + extension, one per
     * interval (microseconds).
     */
    public static class ThumbNailInfo {
        public String urlPrefix;
        public long interval;
        public String extension;

        public ThumbNailInfo(String urlPrefix, long interval, String extension) {
            this.urlPrefix = urlPrefix;
            this.interval = interval;
            this.extension = extension;
        }
    }
}
