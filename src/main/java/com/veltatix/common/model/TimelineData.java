/*
 * Holds one shared, mutable record of the settings chosen while recording, editing and publishing
 * a video. The record is reached through instance(), which builds it lazily with double-checked
 * locking. Setters store values and list references as given, while the list getters return fresh
 * lists filled from each element's clone method. cloneTimelineData pulls a whole record from
 * another instance through those getters. resetData chains the three clear methods to put each
 * group back to its defaults, and the streaming timeline used for export is kept here until
 * removeCompileTimeline releases it.
 */
package com.veltatix.common.model;

import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;

import java.util.ArrayList;
import java.util.List;

/*
 * 单例模式，用于管理拍摄和编辑时设置的数据
 */
public class TimelineData {
    /**
     * Volatile so that a thread reading it outside the lock in instance() sees a fully built
     * object; setM_timelineData and clearAll replace or drop it without locking.
     */
    private static transient volatile TimelineData m_timelineData = null;
    /**
     * No clear method resets this value; it starts at 0 and changes only through setClass_name or
     * cloneTimelineData.
     */
    private int class_name = 0;
    private String captureFilterName;
    private int captureDeviceIndex;
    private String capturePropPath;
    private int capturePropType;
    private String dualVideoPath;
    /**
     * Recorded clips for single-video mode; created in the constructor and emptied in place by
     * clearClipInfos.
     */
    private List<BClipInfo> clipInfo;
    private boolean isAddMusicInCapture = false;
    private MusicInfo musicInfo;
    /**
     * Edit lists start empty; their getters hand out cloned copies while their setters keep the
     * very list passed in.
     */
    private ArrayList<CaptionInfo> captionInfos = new ArrayList<>();
    private ArrayList<StickerInfo> stickerInfos = new ArrayList<>();
    private ArrayList<TimeFilterInfo> timeFilterInfos = new ArrayList<>();
    /**
     * Nested lists of time filters; no clear method empties it, and getM_tlFilterOperateList
     * rebuilds its entries rather than cloning them.
     */
    private ArrayList<ArrayList<TimeFilterInfo>> tlFilterOperateList = new ArrayList<>();
    private TimeFxInfo timeFxInfo = new TimeFxInfo();
    private boolean bothVolumeSeekBarEnable;
    private String filterName;
    private String pitchFxName;
    private float musicSoundGain = 1f;
    private float originAudioGain = 1f;
    private boolean needRotate = false;
    private double strengthValue;
    private double whiteningValue;
    private double cheekThinningValue;
    private double eyeEnlargingValue;
    private double chinLengthValue;
    private ArrayList<BClipInfo> dualCompileClipInfos = new ArrayList<>();
    private ArrayList<RecordAudioInfo> recordAudioArray = new ArrayList<>();
    /**
     * Fields marked transient are skipped by Java serialization and are not copied by
     * cloneTimelineData; 960 is also the height restored by clearEditInfo.
     */
    private transient int m_compileHeight = 960;
    private transient NvsTimeline m_compileTimeline;
    private transient String m_compileFilePath;
    private String coverPath;
    private String videoFirstFramePath;
    /**
     * Defaults to 720 by 1280; no clear method touches it, so the last size set survives
     * resetData.
     */
    private transient NvsSize m_timelineSize = new NvsSize(720, 1280);
    /**
     * Starts true and is neither reset by the clear methods nor copied by cloneTimelineData.
     */
    private boolean draftFlag = true;
    private int mPrivacyType;
    private String videoDescription;
    private transient boolean mFromDraft = false;
    private transient int mAspectRatio;
    private long saveDraftTime;
    private transient String draftDirectory;
    /**
     * Package-private, unlike the other fields; clearEditInfo sets it back to null.
     */
    NvsVideoResolution m_videoResolution;

    /**
     * Field initializers have already created the other lists before this body runs, so resetData
     * empties those lists and writes the default strings and numbers.
     */
    private TimelineData() {
        clipInfo = new ArrayList<>();
        resetData();
    }

    /**
     * The first null test avoids taking the lock on every call; the second, inside the lock, stops
     * two threads that both saw null from each building an instance.
     */
    public static TimelineData instance() {
        if (m_timelineData == null) {
            synchronized (TimelineData.class) {
                if (m_timelineData == null) {
                    m_timelineData = new TimelineData();
                }
            }
        }
        return m_timelineData;
    }

    /**
     * Unlike instance(), this returns null when nothing has been built yet or after clearAll.
     */
    public static TimelineData getM_timelineData() {
        return m_timelineData;
    }

    public static void setM_timelineData(TimelineData timelineData) {
        m_timelineData = timelineData;
    }

    /**
     * Returns the stored list itself, so changes by the caller alter this data; cloneClipInfoArray
     * gives a copy instead.
     */
    public List<BClipInfo> getClipInfo() {
        return clipInfo;
    }

    public boolean isDraftFlag() {
        return draftFlag;
    }

    public void setDraftFlag(boolean draftFlag) {
        this.draftFlag = draftFlag;
    }

    /**
     * clone同样的data数据
     *
     * @param data data参数为空时不处理
     */
    public void cloneTimelineData(TimelineData data) {
        // A null source is ignored, and copying from itself is skipped as well, leaving every
        // field unchanged.
        if (data == null) {
            return;
        }
        if (this == data) {
            return;
        }
        //录制
        setClass_name(data.getClass_name());
        setCaptureFilterName(data.getCaptureFilterName());
        setCaptureDeviceIndex(data.getCaptureDeviceIndex());
        setM_clipInfoArray(data.cloneClipInfoArray());
        setM_isAddMusicInCapture(data.isM_isAddMusicInCapture());
        setDualVideoPath(data.getDualVideoPath());
        setCapturePropPath(data.getCapturePropPath());
        setCapturePropType(data.getCapturePropType());
        setM_music(data.getM_music());
        setStrengthValue(data.getStrengthValue());
        setWhiteningValue(data.getWhiteningValue());
        setCheekThinningValue(data.getCheekThinningValue());
        setEyeEnlargingValue(data.getEyeEnlargingValue());
        setChinLengthValue(data.getChinLengthValue());
        //编辑
        setM_captionInfos(data.getM_captionInfos());
        setM_stickerInfos(data.getM_stickerInfos());
        setM_timeFilterInfos(data.getM_timeFilterInfos());
        setM_timeFxInfo(data.getM_timeFxInfo());
        // Receives null when the source's list is null, because that getter returns null rather
        // than an empty list.
        setM_tlFilterOperateList(data.getM_tlFilterOperateList());
        setBothVolumeSeekBarEnable(data.isBothVolumeSeekBarEnable());
        setM_filterName(data.getM_filterName());
        setM_pitchFxName(data.getM_pitchFxName());
        setM_musicSoundGain(data.getM_musicSoundGain());
        setM_originAudioGain(data.getM_originAudioGain());
        setM_needRotate(data.isM_needRotate());
        setDualCompileClipInfos(data.getDualCompileClipInfos());
        setRecordAudioData(data.getRecordAudioData());

        //上传
        setM_coverPath(data.getM_coverPath());
        setVideoDescription(data.getVideoDescription());
        setPrivacyType(data.getPrivacyType());
        setSaveDraftTime(data.getSaveDraftTime());

    }

    public void removeCompileTimeline() {
        if (m_compileTimeline == null) {
            return;
        }
        // If the streaming context is unavailable the field is kept, so a later call can still
        // remove the timeline.
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        if (streamingContext != null) {
            streamingContext.removeTimeline(m_compileTimeline);
            m_compileTimeline = null;
        }
    }

    public void clearTimelineData() {
        resetData();
    }

    /**
     * Runs the three group resets, then clears the draft markers; the timeline size, compile path,
     * compile timeline, class_name and draftFlag are not touched.
     */
    private void resetData() {
        clearCaptureInfo();
        clearEditInfo();
        clearUploadInfo();
        mFromDraft = false;
        draftDirectory = "";
        videoFirstFramePath = "";
    }


    public void clearCaptureInfo() {
        // The string None marks an unset name or path here and in clearEditInfo.
        captureFilterName = "None";
        capturePropPath = "None";
        capturePropType = 0;
        dualVideoPath = "None";
        // The device index goes back to 1 and the music choice to null, which getM_music then
        // passes through as null.
        captureDeviceIndex = 1;
        musicInfo = null;
        //美颜
        strengthValue = 0.5;
        whiteningValue = 0;
        cheekThinningValue = 0;
        eyeEnlargingValue = 0;
        chinLengthValue = 0;
        //单视频功能
        clearClipInfos();
        //双视频功能
        if (dualCompileClipInfos != null) {
            // Cleared in place, so a list handed earlier to setDualCompileClipInfos is emptied
            // too.
            dualCompileClipInfos.clear();
        }

    }

    public void clearClipInfos() {
        if (clipInfo != null) {
            clipInfo.clear();
        }
    }

    public void clearEditInfo() {
        if (timeFxInfo != null) {
            // The time effect object is reset in place rather than replaced.
            timeFxInfo.resetTimeFxInfo();
        }
        filterName = "None";
        pitchFxName = "None";
        musicSoundGain = 1.0f;
        originAudioGain = 1.0f;
        m_compileHeight = 960;
        bothVolumeSeekBarEnable = false;
        // The compile height and aspect ratio are restored here even though both fields are
        // transient; tlFilterOperateList and needRotate keep their values.
        mAspectRatio = 4;
        if (timeFilterInfos != null) {
            timeFilterInfos.clear();
        }
        if (captionInfos != null) {
            captionInfos.clear();
        }
        if (stickerInfos != null) {
            stickerInfos.clear();
        }
        if (recordAudioArray != null) {
            recordAudioArray.clear();
        }
        m_videoResolution = null;
    }

    public void clearUploadInfo() {
        // Empty strings, not None, mark unset upload text and paths.
        coverPath = "";
        videoDescription = "";
        mPrivacyType = 0;
        saveDraftTime = 0;
    }

    public double getStrengthValue() {
        return strengthValue;
    }

    public void setStrengthValue(double strengthValue) {
        this.strengthValue = strengthValue;
    }

    public double getWhiteningValue() {
        return whiteningValue;
    }

    public void setWhiteningValue(double whiteningValue) {
        this.whiteningValue = whiteningValue;
    }

    public double getCheekThinningValue() {
        return cheekThinningValue;
    }

    public void setCheekThinningValue(double cheekThinningValue) {
        this.cheekThinningValue = cheekThinningValue;
    }

    public double getEyeEnlargingValue() {
        return eyeEnlargingValue;
    }

    public void setEyeEnlargingValue(double eyeEnlargingValue) {
        this.eyeEnlargingValue = eyeEnlargingValue;
    }

    public double getChinLengthValue() {
        return chinLengthValue;
    }

    public void setChinLengthValue(double chinLengthValue) {
        this.chinLengthValue = chinLengthValue;
    }


    public int getAspectRatio() {
        return mAspectRatio;
    }

    public void setAspectRatio(int aspectRatio) {
        this.mAspectRatio = aspectRatio;
    }

    public boolean isFromDraft() {
        return mFromDraft;
    }

    public void setFromDraft(boolean fromDraft) {
        this.mFromDraft = fromDraft;
    }

    public String getDualVideoPath() {
        return dualVideoPath;
    }

    public void setDualVideoPath(String dualVideoPath) {
        this.dualVideoPath = dualVideoPath;
    }

    public boolean isBothVolumeSeekBarEnable() {
        return bothVolumeSeekBarEnable;
    }

    public void setBothVolumeSeekBarEnable(boolean bothVolumeSeekBarEnable) {
        this.bothVolumeSeekBarEnable = bothVolumeSeekBarEnable;
    }


    /**
     * Builds a new list with a clone of each non-null entry, skipping nulls; a null field yields
     * an empty list, never null.
     */
    public ArrayList<BClipInfo> getDualCompileClipInfos() {
        ArrayList<BClipInfo> clipInfos = new ArrayList<>();
        if (dualCompileClipInfos != null) {
            for (BClipInfo info : dualCompileClipInfos) {
                if (info == null) {
                    continue;
                }
                clipInfos.add(info.cloneClipInfo());
            }
        }
        return clipInfos;
    }

    /**
     * Stores the given list itself; later in-place clears by clearCaptureInfo act on that same
     * object.
     */
    public void setDualCompileClipInfos(ArrayList<BClipInfo> dualClipInfo) {
        this.dualCompileClipInfos = dualClipInfo;
    }

    public String getM_compileFilePath() {
        return m_compileFilePath;
    }

    public void setM_compileFilePath(String m_compileFilePath) {
        this.m_compileFilePath = m_compileFilePath;
    }

    /**
     * Same pattern as the other list getters: nulls skipped, each entry cloned, an empty list when
     * the field is null.
     */
    public ArrayList<RecordAudioInfo> getRecordAudioData() {
        ArrayList<RecordAudioInfo> infos = new ArrayList<>();
        if (recordAudioArray != null) {
            for (int i = 0; i < recordAudioArray.size(); i++) {
                RecordAudioInfo info = recordAudioArray.get(i);
                if (info != null) {
                    infos.add(info.cloneRecordAudioInfo());
                }
            }
        }
        return infos;
    }

    /**
     * Keeps the caller's list; clearEditInfo later empties it in place.
     */
    public void setRecordAudioData(ArrayList<RecordAudioInfo> recordAudioArray) {
        this.recordAudioArray = recordAudioArray;
    }

    public boolean isM_isAddMusicInCapture() {
        return isAddMusicInCapture;
    }

    public void setM_isAddMusicInCapture(boolean m_isAddMusicInCapture) {
        this.isAddMusicInCapture = m_isAddMusicInCapture;
    }

    /**
     * Returns a new list of sticker clones, dropping null entries; a null field gives an empty
     * list.
     */
    public ArrayList<StickerInfo> getM_stickerInfos() {
        ArrayList<StickerInfo> infos = new ArrayList<>();
        if (stickerInfos != null) {
            for (int i = 0; i < stickerInfos.size(); i++) {
                StickerInfo info = stickerInfos.get(i);
                if (info != null) {
                    infos.add(info.cloneStickerInfo());
                }
            }
        }
        return infos;
    }

    public void setM_stickerInfos(ArrayList<StickerInfo> stickerInfos) {
        this.stickerInfos = stickerInfos;
    }

    /**
     * Returns a new list of caption clones, dropping null entries; a null field gives an empty
     * list.
     */
    public ArrayList<CaptionInfo> getM_captionInfos() {
        ArrayList<CaptionInfo> infos = new ArrayList<>();
        if (captionInfos != null) {
            for (int i = 0; i < captionInfos.size(); i++) {
                CaptionInfo info = captionInfos.get(i);
                if (info != null) {
                    infos.add(info.cloneCaptionInfo());
                }
            }
        }
        return infos;
    }

    public void setM_captionInfos(ArrayList<CaptionInfo> captionInfos) {
        this.captionInfos = captionInfos;
    }

    /**
     * Drops the shared instance; the next instance() call builds a new one with default values,
     * while references already held elsewhere keep the old object.
     */
    public static void clearAll() {
        m_timelineData = null;
    }

    public String getCaptureFilterName() {
        return captureFilterName;
    }

    public void setCaptureFilterName(String captureFilterName) {
        this.captureFilterName = captureFilterName;
    }

    public int getCaptureDeviceIndex() {
        return captureDeviceIndex;
    }

    public void setCaptureDeviceIndex(int captureDeviceIndex) {
        this.captureDeviceIndex = captureDeviceIndex;
    }

    public String getCapturePropPath() {
        return capturePropPath;
    }

    public void setCapturePropPath(String capturePropPath) {
        this.capturePropPath = capturePropPath;
    }

    public int getCapturePropType() {
        return capturePropType;
    }

    public void setCapturePropType(int capturePropType) {
        this.capturePropType = capturePropType;
    }

    public int getClass_name() {
        return class_name;
    }

    public void setClass_name(int class_name) {
        this.class_name = class_name;
    }


    /**
     * Copies the clip list by cloning each non-null clip into a new list, so the result never
     * shares the stored list object.
     */
    public ArrayList<BClipInfo> cloneClipInfoArray() {
        ArrayList<BClipInfo> infoList = new ArrayList<>();
        if (clipInfo != null) {
            for (BClipInfo clipInfo : clipInfo) {
                if (clipInfo == null) {
                    continue;
                }
                infoList.add(clipInfo.cloneClipInfo());
            }
        }
        return infoList;
    }

    /**
     * Stores the list as given; cloneTimelineData passes in a fresh copy taken from the source.
     */
    public void setM_clipInfoArray(ArrayList<BClipInfo> m_clipInfoArray) {
        clipInfo = m_clipInfoArray;
    }

    /**
     * New list of cloned time filters with nulls dropped; an empty list when the field is null.
     */
    public ArrayList<TimeFilterInfo> getM_timeFilterInfos() {
        ArrayList<TimeFilterInfo> infos = new ArrayList<>();
        if (timeFilterInfos != null) {
            for (int i = 0; i < timeFilterInfos.size(); i++) {
                TimeFilterInfo info = timeFilterInfos.get(i);
                if (info != null) {
                    infos.add(info.cloneTimeFilterInfo());
                }
            }
        }
        return infos;
    }

    public void setM_timeFilterInfos(ArrayList<TimeFilterInfo> timeFilterInfos) {
        this.timeFilterInfos = timeFilterInfos;
    }

    /**
     * Returns null when the field is null; otherwise copies both levels, building each
     * TimeFilterInfo anew from its name, in and out points and reverse flag. For example, two
     * operations holding one and three filters yield a new outer list of two lists with one and
     * three new filters.
     */
    public ArrayList<ArrayList<TimeFilterInfo>> getM_tlFilterOperateList() {
        if (tlFilterOperateList == null) {
            return null;
        }
        ArrayList<ArrayList<TimeFilterInfo>> operateList = new ArrayList<>();
        for (int i = 0; i < tlFilterOperateList.size(); i++) {
            ArrayList<TimeFilterInfo> timeFilterInfosList = tlFilterOperateList.get(i);
            ArrayList<TimeFilterInfo> timeFilterInfosTemp = new ArrayList<>();
            for (int j = 0; j < timeFilterInfosList.size(); j++) {
                TimeFilterInfo info = timeFilterInfosList.get(j);
                timeFilterInfosTemp.add(new TimeFilterInfo(info.getName(), info.getInPoint(), info.getOutPoint(), info.addInReverseMode()));
            }
            operateList.add(timeFilterInfosTemp);
        }
        return operateList;
    }

    public void setM_tlFilterOperateList(ArrayList<ArrayList<TimeFilterInfo>> tlFilterOperateList) {
        this.tlFilterOperateList = tlFilterOperateList;
    }

    /**
     * Never returns null: with a stored effect its mode and position are copied onto a new object,
     * otherwise the new object is returned as constructed.
     */
    public TimeFxInfo getM_timeFxInfo() {
        TimeFxInfo timeFxInfo = new TimeFxInfo();
        if (this.timeFxInfo != null) {
            timeFxInfo.setTimeFxMode(this.timeFxInfo.getTimeFxMode());
            timeFxInfo.setTimelineFxPosition(this.timeFxInfo.getTimelineFxPosition());
            return timeFxInfo;
        }
        return timeFxInfo;
    }

    public void setM_timeFxInfo(TimeFxInfo timeFxInfo) {
        this.timeFxInfo = timeFxInfo;
    }

    public String getM_filterName() {
        return filterName;
    }

    public void setM_filterName(String filterName) {
        this.filterName = filterName;
    }

    public String getM_pitchFxName() {
        return pitchFxName;
    }

    public void setM_pitchFxName(String pitchFxName) {
        this.pitchFxName = pitchFxName;
    }

    public float getM_musicSoundGain() {
        return musicSoundGain;
    }

    public void setM_musicSoundGain(float musicSoundGain) {
        this.musicSoundGain = musicSoundGain;
    }

    public float getM_originAudioGain() {
        return originAudioGain;
    }

    public void setM_originAudioGain(float originAudioGain) {
        this.originAudioGain = originAudioGain;
    }

    /**
     * Null when no music is set, otherwise whatever cloneMusicInfo returns.
     */
    public MusicInfo getM_music() {
        if (musicInfo == null) {
            return null;
        }
        return musicInfo.cloneMusicInfo();
    }

    public void setM_music(MusicInfo m_music) {
        this.musicInfo = m_music;
    }

    public int getM_compileHeight() {
        return m_compileHeight;
    }

    public void setM_compileHeight(int m_compileHeight) {
        this.m_compileHeight = m_compileHeight;
    }

    public boolean isM_needRotate() {
        return needRotate;
    }

    public void setM_needRotate(boolean m_needRotate) {
        this.needRotate = m_needRotate;
    }

    /**
     * The export timeline is kept here until removeCompileTimeline asks the streaming context to
     * remove it.
     */
    public NvsTimeline getM_compileTimeline() {
        return m_compileTimeline;
    }

    public void setM_compileTimeline(NvsTimeline compileTimeline) {
        this.m_compileTimeline = compileTimeline;
    }

    public String getM_coverPath() {
        return coverPath;
    }

    public void setM_coverPath(String m_coverPath) {
        this.coverPath = m_coverPath;
    }

    public String getVideoFirstFramePath() {
        return videoFirstFramePath;
    }

    public void setVideoFirstFramePath(String videoFirstFramePath) {
        this.videoFirstFramePath = videoFirstFramePath;
    }

    /**
     * The given size must not be null, since its width and height are read. Values are written
     * into the existing object when there is one, and the rotate flag is set in the same call so
     * size and rotation change together.
     */
    public void setTimelineSize(NvsSize nvsSize, boolean needRotate) {
        if (m_timelineSize == null) {
            m_timelineSize = new NvsSize(nvsSize.width, nvsSize.height);
        } else {
            m_timelineSize.width = nvsSize.width;
            m_timelineSize.height = nvsSize.height;
        }
        this.needRotate = needRotate;
    }

    /**
     * Returns a new object so callers cannot change the stored size; falls back to 720 by 1280
     * when no size is stored.
     */
    public NvsSize getTimelineSize() {
        NvsSize nvsSize = new NvsSize(720, 1280);
        if (m_timelineSize != null) {
            nvsSize.width = m_timelineSize.width;
            nvsSize.height = m_timelineSize.height;
        }

        return nvsSize;
    }

    public int getPrivacyType() {
        return mPrivacyType;
    }

    public void setPrivacyType(int privacyType) {
        this.mPrivacyType = privacyType;
    }

    public String getVideoDescription() {
        return videoDescription;
    }

    public void setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
    }

    public long getSaveDraftTime() {
        return saveDraftTime;
    }

    public void setSaveDraftTime(long saveDraftTime) {
        this.saveDraftTime = saveDraftTime;
    }

    public String getDraftDirectory() {
        return draftDirectory;
    }

    public void setDraftDirectory(String draftDirectory) {
        this.draftDirectory = draftDirectory;
    }

    /**
     * Not copied by cloneTimelineData; clearEditInfo resets it to null.
     */
    public void setVideoResolution(NvsVideoResolution videoResolution) {
        m_videoResolution = videoResolution;
    }

    public NvsVideoResolution getVideoResolution() {
        return m_videoResolution;
    }
}
