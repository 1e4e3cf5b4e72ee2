package com.veltatix.asset.bean;

/**
 * 网络音乐: one track of the server's music list. length is in seconds; preview is the URL of the
 * audio file and avatar that of its cover.
 */
public class NetMusicInfo {
    private String uuid;
    private String name;
    private float length;
    private String status;
    private String avatar;
    private String preview;
    private Producer producer;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public float getLength() {
        return length;
    }

    public String getStatus() {
        return status;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPreview() {
        return preview;
    }

    public Producer getProducer() {
        return producer;
    }

    public static class Producer {
        private String name;

        public String getName() {
            return name;
        }
    }
}
