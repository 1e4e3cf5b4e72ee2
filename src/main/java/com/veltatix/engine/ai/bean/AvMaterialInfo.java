/*
 * Describes one downloadable material: id, version, English and Chinese display names, cover and
 * zip URLs, recommendation JSON text, source video paths, license and template paths, duration and
 * clips gathered from NvsAICutter. Getters and setters store and return each value as given,
 * except that the package URL accessors read and write zipUrl. clips is public and is built up
 * through addClips.
 */
package com.veltatix.engine.ai.bean;

import com.meicam.aiedit.NvsAICutter;

import java.util.ArrayList;
import java.util.List;

public class AvMaterialInfo {
    private String id;
    private int version;

    /**
     * 英文名
     */
    private String displayName;
    /**
     * 中文名
     */
    private String displayNameZhCn;
    /**
     * 包地址
     */
    private String packageUrl;
    /**
     * 封面地址
     */
    private String coverUrl;

    /**
     * Recommendation config kept as raw text; ResponseElement keeps a typed form of the same kind
     * of data in its own field.
     */
    private String recommendJsonInfo;

    private List<String> videoSourcePathList;

    private String licPath;

    private String templatePath;

    public ArrayList<NvsAICutter.NvsUnitClip> clips;

    private String zipUrl;

    private long duration;
    public String getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayNameZhCn() {
        return displayNameZhCn;
    }

    public void setDisplayNameZhCn(String displayNameZhCn) {
        this.displayNameZhCn = displayNameZhCn;
    }

    /**
     * Returns zipUrl, so it always matches getZipUrl and reflects whichever of setPackageUrl or
     * setZipUrl ran last.
     */
    public String getPackageUrl() {
        return zipUrl;
    }

    /**
     * Writes zipUrl, overwriting any value from setZipUrl; the same string then comes back from
     * both getPackageUrl and getZipUrl.
     */
    public void setPackageUrl(String packageUrl) {
        this.zipUrl = packageUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getRecommendJsonInfo() {
        return recommendJsonInfo;
    }

    public void setRecommendJsonInfo(String recommendJsonInfo) {
        this.recommendJsonInfo = recommendJsonInfo;
    }

    public List<String> getVideoSourcePathList() {
        return videoSourcePathList;
    }

    public void setVideoSourcePathList(List<String> videoSourcePathList) {
        this.videoSourcePathList = videoSourcePathList;
    }

    public ArrayList<NvsAICutter.NvsUnitClip> getClips() {
        return clips;
    }

    /**
     * Creates the list on the first call, then appends all given clips in order, duplicates
     * included; a null argument makes addAll throw NullPointerException.
     */
    public void addClips(ArrayList<NvsAICutter.NvsUnitClip> clips) {
        if (this.clips == null) {
            this.clips = new ArrayList<>();
        }
        this.clips.addAll(clips);
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public String getLicPath() {
        return licPath;
    }

    public void setLicPath(String licPath) {
        this.licPath = licPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }
}
