package com.veltatix.engine.interf;

/**
 * A clip of the engine model as the track views read it.
 */
public interface IClip {
    /**
     * Where the thumbnails of a clip are found: files named urlPrefix + time + extension, one per
     * interval (microseconds), or the single image when isImage is true.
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
