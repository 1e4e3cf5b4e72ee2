package com.veltatix.engine.bean;

import android.graphics.PointF;

import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.veltatix.engine.interf.IKeyFrameProcessor;

import java.util.List;

/**
 * An animated sticker (or a custom image sticker) on a sticker and caption track, wrapping the
 * engine sticker. Transform, flip and volume are kept here and set on the engine sticker. A
 * sticker made from a caption image keeps that caption's settings.
 */
public class MeicamStickerClip extends ClipInfo<NvsTimelineAnimatedSticker> implements IKeyFrameProcessor<NvsTimelineAnimatedSticker> {
    /** Types of the sticker's animations: in, out, and the period (combined) one that loops. */
    public static final int ANIMATION_IN = 1;
    public static final int ANIMATION_OUT = 2;
    public static final int ANIMATION_PERIOD = 3;
    /** Size of a sticker at scale 1, in canonical units. */
    private static final float STICKER_SIZE = 300;
    private String mPackageId;
    private boolean mIsCustom;
    private String mCustomImagePath;
    private boolean mHasAudio;
    private float mLeftVolume = 1;
    private float mScale = 1;
    private float mRotation;
    private float mTranslationX;
    private float mTranslationY;
    private boolean mHorizontalFlip;
    private CaptionInfos mCaptionInfos;
    /** The in, out and period animations, by type - 1; null until one is set. */
    private StickerAnimation[] mAnimations;
    private transient KeyFrameProcessor<NvsTimelineAnimatedSticker> mKeyFrameProcessor;

    MeicamStickerClip(NvsTimelineAnimatedSticker sticker, String packageId, long inPoint, long outPoint, boolean isCustom, String customImagePath) {
        super(sticker, "sticker");
        mPackageId = packageId;
        mIsCustom = isCustom;
        mCustomImagePath = customImagePath;
        mHasAudio = sticker != null && sticker.hasAudio();
        this.inPoint = inPoint;
        this.outPoint = outPoint;
    }

    /** Sets the transform kept here on a new engine sticker. */
    void bindObject(NvsTimelineAnimatedSticker sticker) {
        setObject(sticker);
        if (sticker != null) {
            sticker.setScale(mScale);
            sticker.setRotationZ(mRotation);
            sticker.setTranslation(new PointF(mTranslationX, mTranslationY));
            sticker.setHorizontalFlip(mHorizontalFlip);
            sticker.setVolumeGain(mLeftVolume, mLeftVolume);
            for (int type = ANIMATION_IN; type <= ANIMATION_PERIOD; type++) {
                setAnimation(type, getAnimation(type));
            }
        }
    }

    /**
     * The animation of that type (ANIMATION_IN, ANIMATION_OUT or ANIMATION_PERIOD), null when
     * there is none.
     */
    public StickerAnimation getAnimation(int type) {
        return mAnimations == null ? null : mAnimations[type - 1];
    }

    /**
     * Sets the animation of that type; null takes it away.
     */
    public void setAnimation(int type, StickerAnimation animation) {
        if (mAnimations == null) {
            mAnimations = new StickerAnimation[ANIMATION_PERIOD];
        }
        mAnimations[type - 1] = animation;
        if (mObject != null) {
            mObject.setAnimation(type, animation == null ? null : animation.getPackageId(),
                    animation == null ? 0 : animation.getDuration());
        }
    }

    public String getPackageId() {
        return mPackageId;
    }

    boolean isCustom() {
        return mIsCustom;
    }

    String getCustomImagePath() {
        return mCustomImagePath;
    }

    /** Whether the sticker package plays a sound. */
    public boolean isHasAudio() {
        return mHasAudio;
    }

    public float getLeftVolume() {
        return mLeftVolume;
    }

    public void setLeftVolume(float volume) {
        mLeftVolume = volume;
        if (mObject != null) {
            mObject.setVolumeGain(volume, volume);
        }
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        mScale = scale;
        if (mObject != null) {
            mObject.setScale(scale);
        }
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
        if (mObject != null) {
            mObject.setRotationZ(rotation);
        }
    }

    /** Turns the sticker by angle degrees more. */
    public void rotateAnimatedSticker(float angle) {
        setRotation(mRotation + angle);
    }

    public float getTranslationX() {
        return mTranslationX;
    }

    public void setTranslationX(float translationX) {
        mTranslationX = translationX;
        updateTranslation();
    }

    public float getTranslationY() {
        return mTranslationY;
    }

    public void setTranslationY(float translationY) {
        mTranslationY = translationY;
        updateTranslation();
    }

    /** Moves the sticker by offset (canonical coordinates). */
    public void translateAnimatedSticker(PointF offset) {
        mTranslationX += offset.x;
        mTranslationY += offset.y;
        updateTranslation();
    }

    private void updateTranslation() {
        if (mObject != null) {
            mObject.setTranslation(new PointF(mTranslationX, mTranslationY));
        }
    }

    public boolean isHorizontalFlip() {
        return mHorizontalFlip;
    }

    public void setHorizontalFlip(boolean flip) {
        mHorizontalFlip = flip;
        if (mObject != null) {
            mObject.setHorizontalFlip(flip);
        }
    }

    public CaptionInfos getCaptionInfos() {
        return mCaptionInfos;
    }

    public void setCaptionInfos(CaptionInfos captionInfos) {
        mCaptionInfos = captionInfos;
    }

    /** Corners of the sticker (top left, bottom left, bottom right, top right), canonical. */
    public List<PointF> getBoundingRectangleVertices() {
        float size = STICKER_SIZE * mScale;
        return MeicamCaptionClip.boxVertices(size, size, mRotation, mTranslationX, mTranslationY);
    }

    @Override
    public Object clone(boolean hasChangeCreateTag) {
        MeicamStickerClip clip = deepCopy(this);
        if (hasChangeCreateTag) {
            clip.setCreateTag(String.valueOf(System.nanoTime()));
        }
        return clip;
    }

    @Override
    public KeyFrameProcessor<NvsTimelineAnimatedSticker> keyFrameProcessor() {
        if (mKeyFrameProcessor == null) {
            mKeyFrameProcessor = new KeyFrameProcessor<>(this, keyFrameMap);
        }
        return mKeyFrameProcessor;
    }
}
