/*
 * Describes one auto-edit result: main and sub tags, identity and name strings, a cover, the
 * timeline parameter set in TimelineInfo, source video paths and clips gathered from NvsAICutter.
 * The id, version, type and name fields have getters but no setters here, so from outside this
 * class they can only be read, while folder path, cover, source paths and clips can be changed.
 * TimelineInfo nests music, font names, filters, 2D and 3D storyboards, captions and a template
 * whose own captions carry a replaceId.
 */
package com.veltatix.engine.ai.bean;

import com.meicam.aiedit.NvsAICutter;

import java.util.ArrayList;
import java.util.List;

public class AvEditInfo {
    public MainTag mainTag;
    public List<MainTag> subTag;
    private String folderPath;
    private String id;
    private String ver;
    private String type;
    private String nameCn;
    private String nameEn;
    private String cover;
    // 推荐时的参数配置信息
    private TimelineInfo timeline;
    private List<String> videoSourcePathList;
    /**
     * Public and also written by addClips; it stays null until the first addClips call unless
     * something assigns it directly.
     */
    public ArrayList<NvsAICutter.NvsUnitClip> clips;

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getId() {
        return id;
    }

    public String getVer() {
        return ver;
    }

    public String getType() {
        return type;
    }

    public String getNameCn() {
        return nameCn;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public TimelineInfo getTimeline() {
        return timeline;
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
     * Appends rather than replaces: the list is created on the first call, then each call adds all
     * given clips in their order, duplicates included. A null argument makes addAll throw
     * NullPointerException, and an empty list only causes the list to be created.
     */
    public void addClips(ArrayList<NvsAICutter.NvsUnitClip> clips) {
        if (this.clips == null) {
            this.clips = new ArrayList<>();
        }
        this.clips.addAll(clips);
    }


    public static class MainTag {
        public String type;
        public List<Integer> value;
        public List<String> strValue;
        public float score;
    }

    public static class TimelineInfo {
        public String music;

        public List<String> fontNames;
        public List<FilterInfo> filter;

        // storyboard2d is the 2d asset material, but storyboard3d is the 3d asset material.
        public List<StoryboardInfo> storyboard2d;
        public List<StoryboardInfo> storyboard3d;

        public List<CaptionInfo> caption;

        public TemplateInfo Template;

        public static class CaptionInfo {
            public long inPoint;
            public long outPoint;
            public String ID;
            public String formula;
            public String defaultText;
            public String targetText;
            public int key;

            public CaptionInfo() {
                key = 0;
            }
        }

        public static class FilterInfo {
            public String ID;
            public long inPoint;
            public long outPoint;
        }

        public static class StoryboardInfo {
            public String subID;
            public String ID;
            public boolean isCustom;
            /**
             * Named parameters for this storyboard, each pairing a formula with an int key.
             */
            public List<ParameterInfo> parameter;

            public static class ParameterInfo {
                public String name;
                public String formula;
                public int key;
            }
        }

        public static class TemplateInfo {
            public String ID;
            public List<TemplateCaption> caption;

            /**
             * Template caption entry; unlike CaptionInfo it carries a replaceId and has no ID,
             * defaultText or explicit constructor.
             */
            public static class TemplateCaption {
                public int key;
                public long inPoint;
                public long outPoint;
                public String formula;
                public String targetText;
                public String replaceId;
            }
        }
    }
}
