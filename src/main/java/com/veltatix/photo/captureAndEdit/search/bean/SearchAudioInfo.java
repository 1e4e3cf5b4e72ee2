/*
 * Holds one audio search result as a serializable bean with a getter and setter for each field.
 * Extending BaseInfo lets it be passed wherever a BaseInfo is expected.
 */
package com.veltatix.photo.captureAndEdit.search.bean;

public class SearchAudioInfo extends BaseInfo {
    private String musicSinger;
    private String iconUrl;
    private int audioId;
    private long duration;
    /**
     * Object fields stay null and numeric fields stay zero until their setters are called.
     */
    private Highlight highlight;
    private long useCount;
    private String title;
    private String musicUrl;
    /**
     * Plain int with no range check; setPubState stores any value as given.
     */
    private int pubState;

    public String getMusicSinger() {
        return musicSinger;
    }

    public void setMusicSinger(String musicSinger) {
        this.musicSinger = musicSinger;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Highlight getHighlight() {
        return highlight;
    }

    public void setHighlight(Highlight highlight) {
        this.highlight = highlight;
    }

    public long getUseCount() {
        return useCount;
    }

    public void setUseCount(long useCount) {
        this.useCount = useCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAudioId() {
        return audioId;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public int getPubState() {
        return pubState;
    }

    public void setPubState(int pubState) {
        this.pubState = pubState;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
