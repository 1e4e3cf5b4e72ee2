package com.veltatix.deep.presenter;

import android.text.TextUtils;

import com.veltatix.deep.IView.StickerAnimationView;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamStickerClip;
import com.veltatix.engine.bean.StickerAnimation;
import com.veltatix.libbase.base.Presenter;
import com.veltatix.libbase.interfaces.IBaseInfo;

/**
 * 描 述：Presenter of a sticker's animations: the in, out and combined animation of the sticker set
 * through setStickerClip, with their durations in milliseconds. A combined animation excludes the
 * in and out ones, and the other way round, as with captions. Each change is previewed.
 */
public class StickerAnimationPresenter extends Presenter<StickerAnimationView> {
    public static final int ANIMATION_TYPE_IN = MeicamStickerClip.ANIMATION_IN;
    public static final int ANIMATION_TYPE_OUT = MeicamStickerClip.ANIMATION_OUT;
    public static final int ANIMATION_TYPE_COMP = MeicamStickerClip.ANIMATION_PERIOD;
    private MeicamStickerClip mStickerClip;

    public void setStickerClip(MeicamStickerClip stickerClip) {
        mStickerClip = stickerClip;
    }

    /**
     * The sticker's animation of that type, null when it has none or no sticker is set.
     */
    public StickerAnimation getAnimation(int type) {
        return mStickerClip == null ? null : mStickerClip.getAnimation(type);
    }

    /**
     * Gives the sticker the picked animation of type subType; an entry without a package ("none")
     * takes that animation away. A new animation starts at the default length.
     */
    public void handleStickerAnimation(IBaseInfo info, int subType) {
        if (mStickerClip == null || info == null) {
            return;
        }
        String packageId = info.getPackageId();
        if (TextUtils.isEmpty(packageId)) {
            mStickerClip.setAnimation(subType, null);
            stop(subType);
            return;
        }
        if (subType == ANIMATION_TYPE_COMP) {
            mStickerClip.setAnimation(ANIMATION_TYPE_IN, null);
            mStickerClip.setAnimation(ANIMATION_TYPE_OUT, null);
        } else {
            mStickerClip.setAnimation(ANIMATION_TYPE_COMP, null);
        }
        StickerAnimation old = getAnimation(subType);
        long duration;
        if (old != null) {
            duration = old.getDuration();
        } else if (subType == ANIMATION_TYPE_COMP) {
            duration = EditorEngine.ANIMATION_DEFAULT_DURATION;
        } else {
            duration = EditorEngine.IN_OUT_ANIMATION_DEFAULT_DURATION;
        }
        mStickerClip.setAnimation(subType, new StickerAnimation(packageId, Math.min(duration, getMaxProgress())));
        play(subType);
    }

    /**
     * Sets the duration (milliseconds) of the sticker's animation of that type, if it has one.
     */
    public void handleStickerAnimationDuration(long duration, int type) {
        StickerAnimation animation = getAnimation(type);
        if (animation == null) {
            return;
        }
        mStickerClip.setAnimation(type, new StickerAnimation(animation.getPackageId(), duration));
        play(type);
    }

    /**
     * Plays the part of the sticker that the animation of that type covers: the start for in, the
     * end for out, the whole sticker for combined.
     */
    public void play(int type) {
        StickerAnimation animation = getAnimation(type);
        if (animation == null) {
            return;
        }
        long inPoint = mStickerClip.getInPoint();
        long outPoint = mStickerClip.getOutPoint();
        long duration = animation.getDuration() * 1000;
        if (type == ANIMATION_TYPE_IN) {
            EditorEngine.getInstance().playVideoRollBack(inPoint, Math.min(outPoint, inPoint + duration));
        } else if (type == ANIMATION_TYPE_OUT) {
            EditorEngine.getInstance().playVideoRollBack(Math.max(inPoint, outPoint - duration), outPoint);
        } else {
            EditorEngine.getInstance().playVideoRollBack(inPoint, outPoint);
        }
    }

    public void stop(int type) {
        EditorEngine.getInstance().stop();
    }

    /**
     * The sticker's length in milliseconds, 0 without a sticker.
     */
    public int getMaxProgress() {
        if (mStickerClip == null) {
            return 0;
        }
        return (int) ((mStickerClip.getOutPoint() - mStickerClip.getInPoint()) / 1000);
    }
}
