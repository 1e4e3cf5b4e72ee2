/*
 * Holds the state of one placed sticker: its id, time range, scale, rotation, translation,
 * horizontal flip, asset path and optional audio volume. Fields are set and read through plain
 * accessors, and cloneStickerInfo builds a new instance from them so that a sticker can be
 * duplicated.
 */
package com.veltatix.common.model;

import android.graphics.PointF;

import com.meicam.sdk.NvsVolume;

public class StickerInfo {

    private String stickerId;

    private long stickerInPoint;

    private long stickerOutPoint;

    private float stickeScale;

    private float stickeRotation;

    private PointF stickeTranslation;

    private boolean stickerHorizontalFlip;

    /**
     * Starts as the literal "None" rather than null, and the clone copies whatever string is
     * present.
     */
    private String stickerAssetPath = "None";

    private boolean stickerHasAudio;

    /**
     * Only meaningful when stickerHasAudio is true, and the clone reads it only in that case.
     */
    private NvsVolume stickerVolume;

    /**
     * Copies each field through the setters. Primitives are copied and strings are immutable, but
     * the PointF translation is the same object in both, so changing its x on the clone also moves
     * the original. When stickerHasAudio is false the volume is not copied, and the clone's volume
     * stays null even if the original holds one.
     */
    public StickerInfo cloneStickerInfo(){
        StickerInfo stickerInfo = new StickerInfo();
        stickerInfo.setStickerId(getStickerId());
        stickerInfo.setStickerHorizontalFlip(getStickerHorizontalFlip());
        stickerInfo.setStickerInPoint(getStickerInPoint());
        stickerInfo.setStickeRotation(getStickeRotation());
        stickerInfo.setStickerOutPoint(getStickerOutPoint());
        stickerInfo.setStickeScale(getStickeScale());
        stickerInfo.setStickeTranslation(getStickeTranslation());
        stickerInfo.setStickerAssetPath(getStickerAssetPath());
        stickerInfo.setStickerHasAudio(isStickerHasAudio());
        if (isStickerHasAudio()){
            stickerInfo.setStickerVolume(getStickerVolume());
        }
        return stickerInfo;
    }

    public String getStickerAssetPath() {
        return stickerAssetPath;
    }

    public void setStickerAssetPath(String stickerAssetPath) {
        this.stickerAssetPath = stickerAssetPath;
    }

    public boolean isStickerHasAudio() {
        return stickerHasAudio;
    }

    public void setStickerHasAudio(boolean stickerHasAudio) {
        this.stickerHasAudio = stickerHasAudio;
    }

    public NvsVolume getStickerVolume() {
        return stickerVolume;
    }

    public void setStickerVolume(NvsVolume stickerVolume) {
        this.stickerVolume = stickerVolume;
    }

    public String getStickerId() {
        return stickerId;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public long getStickerInPoint() {
        return stickerInPoint;
    }

    public void setStickerInPoint(long stickerInPoint) {
        this.stickerInPoint = stickerInPoint;
    }

    public long getStickerOutPoint() {
        return stickerOutPoint;
    }

    public void setStickerOutPoint(long stickerOutPoint) {
        this.stickerOutPoint = stickerOutPoint;
    }

    public float getStickeScale() {
        return stickeScale;
    }

    public void setStickeScale(float stickeScale) {
        this.stickeScale = stickeScale;
    }

    public float getStickeRotation() {
        return stickeRotation;
    }

    public void setStickeRotation(float stickeRotation) {
        this.stickeRotation = stickeRotation;
    }

    public PointF getStickeTranslation() {
        return stickeTranslation;
    }

    public void setStickeTranslation(PointF stickeTranslation) {
        this.stickeTranslation = stickeTranslation;
    }

    public boolean getStickerHorizontalFlip() {
        return stickerHorizontalFlip;
    }

    public void setStickerHorizontalFlip(boolean stickerHorizontalFlip) {
        this.stickerHorizontalFlip = stickerHorizontalFlip;
    }
}
