package com.veltatix.track.bean;

import com.veltatix.track.main.model.KeyFrameInfo;

/**
 * A clip as the main track view shows it: where it sits on the time line, which part of its
 * source it plays, its file and its speed, key frame and thumbnail data.
 */
public interface ITrackClip {
    String getType();

    String getAssetPath();

    int getTrackIndex();

    int getIndexInTrack();

    void setIndexInTrack(int indexInTrack);

    long getInPoint();

    long getOutPoint();

    long getTrimIn();

    long getTrimOut();

    SpeedInfo getSpeedInfo();

    KeyFrameInfo getKeyFrameInfo();

    /**
     * Where the thumbnails of a clip are found: files named urlPrefix + time + extension, one per
     * interval, or the single image when isImage is true.
     */
    class ThumbNailInfo {
        public String urlPrefix;
        public long interval;
        public String extension;
        public boolean isImage;

        public ThumbNailInfo(String urlPrefix, long interval, String extension, boolean isImage) {
            this.urlPrefix = urlPrefix;
            this.interval = interval;
            this.extension = extension;
            this.isImage = isImage;
        }
    }
}
