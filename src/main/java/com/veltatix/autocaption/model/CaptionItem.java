/*
 * Mutable caption entry holding text, start, duration, and list and track positions. The end point
 * and the per-character rate are derived from these fields.
 */
package com.veltatix.autocaption.model;

public class CaptionItem implements Cloneable{
    public String content;
    public long startPoint;
    public long duration;
    public int index;
    public int trackIndex;

    public CaptionItem(String content, int index, int trackIndex, long startPoint, long duration) {
        this.content = content;
        this.startPoint = startPoint;
        this.duration = duration;
        this.index = index;
        this.trackIndex = trackIndex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(long startPoint) {
        this.startPoint = startPoint;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getEndPoint() {
        return startPoint + duration;
    }

    /**
     * Duration per character, truncated: 1200 over "hello" gives 240. Content must be non-null and
     * non-empty.
     */
    public long getSpeed() {
        return duration / content.length();
    }

    /**
     * Appends to the existing text; duration is left unchanged.
     */
    public void addContent(String content) {
        this.content = this.content + content;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    @Override
    public CaptionItem clone() {
        // Field-by-field copy. Every field is a primitive or an immutable String, so the copy can
        // be edited independently; the catch returns an empty item.
        try {
            return (CaptionItem) super.clone();
        } catch (CloneNotSupportedException e) {
           return new CaptionItem("",0,0,0,0);
        }
    }

    @Override
    public String toString() {
        return "CaptionItem{" +
                "content='" + content + '\'' +
                ", startPoint=" + startPoint +
                ", duration=" + duration +
                '}';
    }
}
