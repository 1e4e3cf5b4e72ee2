/*
 * Holder whose three clip lists start empty and are filled by callers through the getters, which
 * hand out the live lists; index and attachments are fixed by the constructor.
 */
package com.veltatix.engine.local;

import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamCompoundCaptionClip;
import com.veltatix.engine.bean.MeicamStickerClip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Saved form of a sticker and caption track: its captions, compound captions and stickers, each
 * kind in its own list, and the track's attachments.
 */
public class LMeicamStickerCaptionTrack implements Serializable {
    private int mIndex;
    private List<MeicamCaptionClip> mCaptionList = new ArrayList<>();
    private List<MeicamCompoundCaptionClip> mCompoundCaptionList = new ArrayList<>();
    private List<MeicamStickerClip> mStickerList = new ArrayList<>();
    /**
     * Taken from the constructor as given, so unlike the lists it may be null; serializing this
     * track works only when the clip classes and the map's values are Serializable.
     */
    private Map<String, Object> mAttachment;

    public LMeicamStickerCaptionTrack(int index, Map<String, Object> attachment) {
        mIndex = index;
        mAttachment = attachment;
    }

    public int getIndex() {
        return mIndex;
    }

    public List<MeicamCaptionClip> getCaptionList() {
        return mCaptionList;
    }

    public List<MeicamCompoundCaptionClip> getCompoundCaptionList() {
        return mCompoundCaptionList;
    }

    public List<MeicamStickerClip> getStickerList() {
        return mStickerList;
    }

    public Map<String, Object> getAttachment() {
        return mAttachment;
    }
}
