package com.veltatix.engine.bean;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.veltatix.engine.local.LMeicamStickerCaptionTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A track of captions, compound captions and stickers. The engine puts these straight on the
 * timeline, so this track wraps the engine timeline: adding a clip adds the engine caption or
 * sticker to it, removing takes it away. Clips are kept in time order.
 */
public class MeicamStickerCaptionTrack extends TrackInfo<NvsTimeline> {
    private List<ClipInfo<?>> mClipList = new ArrayList<>();

    MeicamStickerCaptionTrack(NvsTimeline timeline, int index) {
        super(timeline, index);
    }

    @Override
    void setIndex(int index) {
        super.setIndex(index);
        sortClip();
    }

    /** Puts the clips in time order and renumbers them. */
    public void sortClip() {
        mClipList.sort(ClipInfo::compareTo);
        for (int i = 0; i < mClipList.size(); i++) {
            mClipList.get(i).setIndex(i);
            mClipList.get(i).setTrackIndex(mIndex);
        }
    }

    /** Adds a caption of text over inPoint..outPoint in the default style. */
    public MeicamCaptionClip addModularCaption(String text, long inPoint, long outPoint) {
        NvsTimelineCaption caption = mObject.addCaption(text, inPoint, outPoint - inPoint, null);
        if (caption == null) {
            return null;
        }
        MeicamCaptionClip clip = new MeicamCaptionClip(caption, text, inPoint, outPoint, null);
        clip.bindObject(caption);
        mClipList.add(clip);
        sortClip();
        return clip;
    }

    /**
     * Adds a sticker of a package for duration from inPoint; a custom sticker shows the image at
     * customImagePath.
     */
    public MeicamStickerClip addSticker(long inPoint, long duration, String packageId, boolean isCustom, String customImagePath) {
        NvsTimelineAnimatedSticker sticker = isCustom
                ? mObject.addCustomAnimatedSticker(inPoint, duration, packageId, customImagePath)
                : mObject.addAnimatedSticker(inPoint, duration, packageId);
        if (sticker == null) {
            return null;
        }
        MeicamStickerClip clip = new MeicamStickerClip(sticker, packageId, inPoint, inPoint + duration, isCustom, customImagePath);
        mClipList.add(clip);
        sortClip();
        return clip;
    }

    /**
     * Adds a compound caption of a package over inPoint..outPoint with one text item for each
     * text given.
     */
    public MeicamCompoundCaptionClip addCompoundCaption(String packageId, long inPoint, long outPoint, String... texts) {
        MeicamCompoundCaptionClip clip = new MeicamCompoundCaptionClip(packageId, inPoint, outPoint, texts.length);
        for (int i = 0; i < texts.length; i++) {
            clip.setText(i, texts[i]);
        }
        return (MeicamCompoundCaptionClip) addCaptionStickerClip(clip);
    }

    /**
     * Puts a caption, compound caption or sticker on this track (e.g. moved from another one),
     * making its engine object when it has none.
     */
    public ClipInfo<?> addCaptionStickerClip(ClipInfo<?> clip) {
        if (clip == null) {
            return null;
        }
        long duration = clip.getOutPoint() - clip.getInPoint();
        if (clip instanceof MeicamCaptionClip && clip.getObject() == null) {
            MeicamCaptionClip caption = (MeicamCaptionClip) clip;
            caption.bindObject(mObject.addCaption(caption.getText(), caption.getInPoint(), duration, caption.getStyleId()));
        } else if (clip instanceof MeicamStickerClip && clip.getObject() == null) {
            MeicamStickerClip sticker = (MeicamStickerClip) clip;
            sticker.bindObject(sticker.isCustom()
                    ? mObject.addCustomAnimatedSticker(sticker.getInPoint(), duration, sticker.getPackageId(), sticker.getCustomImagePath())
                    : mObject.addAnimatedSticker(sticker.getInPoint(), duration, sticker.getPackageId()));
        }
        mClipList.add(clip);
        sortClip();
        return clip;
    }

    /** Takes the clip off the track and its engine object off the timeline. */
    public boolean removeStickerCaptionClip(ClipInfo<?> clip) {
        if (!mClipList.remove(clip)) {
            return false;
        }
        Object object = clip.getObject();
        if (object instanceof NvsTimelineCaption) {
            mObject.removeCaption((NvsTimelineCaption) object);
        } else if (object instanceof NvsTimelineAnimatedSticker) {
            mObject.removeAnimatedSticker((NvsTimelineAnimatedSticker) object);
        }
        clip.setObject(null);
        sortClip();
        return true;
    }

    public int getClipCount() {
        return mClipList.size();
    }

    public ClipInfo<?> getCaptionStickerClip(int index) {
        return index >= 0 && index < mClipList.size() ? mClipList.get(index) : null;
    }

    public LMeicamStickerCaptionTrack parseToLocalData() {
        LMeicamStickerCaptionTrack local = new LMeicamStickerCaptionTrack(mIndex, new HashMap<>(mAttachment));
        for (ClipInfo<?> clip : mClipList) {
            Object copy = clip.clone(false);
            if (copy instanceof MeicamCaptionClip) {
                local.getCaptionList().add((MeicamCaptionClip) copy);
            } else if (copy instanceof MeicamCompoundCaptionClip) {
                local.getCompoundCaptionList().add((MeicamCompoundCaptionClip) copy);
            } else if (copy instanceof MeicamStickerClip) {
                local.getStickerList().add((MeicamStickerClip) copy);
            }
        }
        return local;
    }

    /** Replaces the clips and attachments of this track by those of a saved track. */
    public void recoverFromLocalData(LMeicamStickerCaptionTrack local) {
        for (ClipInfo<?> clip : new ArrayList<>(mClipList)) {
            removeStickerCaptionClip(clip);
        }
        mAttachment = local.getAttachment() == null ? new HashMap<>() : new HashMap<>(local.getAttachment());
        List<ClipInfo<?>> clips = new ArrayList<>(local.getCaptionList());
        clips.addAll(local.getCompoundCaptionList());
        clips.addAll(local.getStickerList());
        for (ClipInfo<?> clip : clips) {
            addCaptionStickerClip((ClipInfo<?>) clip.clone(false));
        }
    }
}
