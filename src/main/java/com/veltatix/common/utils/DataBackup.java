/*
 * Process-wide singleton holding editing state that several screens share: music, recorded audio,
 * captions, edit parameters, the edit config and per-key rectangle colors. Getters for the music
 * model, the recording map and both caption holders create empty objects on first use, so they
 * never return null. getEditParamInfo and getEditConfig return whatever was last set, which may be
 * null.
 */
package com.veltatix.common.utils;

import android.graphics.Color;

import com.veltatix.common.model.EditParamInfo;
import com.veltatix.common.model.MusicModel;
import com.veltatix.common.model.RecordAudioInfo;
import com.veltatix.config.NvEditConfig;
import com.veltatix.engine.bean.CaptionInfos;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * description 全局数据备份，必须再主线程进程生命周期内维护的数据可以存放在这里，应用退出数据可能丢失
 */
public class DataBackup {
    private static DataBackup m_instance;
    private MusicModel musicModel;
    private long timelineDuration;
    private Map<Long, RecordAudioInfo> mRecordMusicMap;
    private CaptionInfos mCurrentCaptionInfo;
    private CaptionInfos mCurrentAutoCaptionInfo;
    private Map<String,Integer> mColorMap;
    private EditParamInfo mEditParamInfo;
    private NvEditConfig mEditConfig;

    public static DataBackup getInstance() {
        // The instance is created on first call without any locking.
        if (m_instance == null) {
            m_instance = new DataBackup();
        }
        return m_instance;
    }

    public MusicModel getMusicModel() {
        if (musicModel == null) {
            musicModel = new MusicModel();
        }
        return musicModel;
    }

    /**
     * Clears the fields in place rather than replacing the object, so a MusicModel obtained
     * earlier sees the cleared values, with looping set back to true. Does nothing if no model
     * exists yet.
     */
    public void clearMusic() {
        if (musicModel != null) {
            musicModel.setMusicVolume(0);
            musicModel.setMusicTitle(null);
            musicModel.setPath(null);
            musicModel.setSelectedMusicId(null);
            musicModel.setLooped(true);
        }
    }

    public Map<Long, RecordAudioInfo> getRecordMusicList() {
        if (mRecordMusicMap == null) {
            mRecordMusicMap = new HashMap<>();
        }
        return mRecordMusicMap;
    }


    public long getTimelineDuration() {
        return timelineDuration;
    }

    public void setTimelineDuration(long timelineDuration) {
        this.timelineDuration = timelineDuration;
    }

    public CaptionInfos getCurrentCaptionInfo() {
        if (mCurrentCaptionInfo == null) {
            mCurrentCaptionInfo = new CaptionInfos();
        }
        return mCurrentCaptionInfo;
    }

    public CaptionInfos getCurrentAutoCaptionInfo() {
        if (mCurrentAutoCaptionInfo == null) {
            mCurrentAutoCaptionInfo = new CaptionInfos();
        }
        return mCurrentAutoCaptionInfo;
    }

    /**
     * A null argument is accepted; the next getCurrentCaptionInfo then creates a fresh empty
     * holder.
     */
    public void setCurrentCaptionInfo(CaptionInfos currentCaptionInfo) {
        this.mCurrentCaptionInfo = currentCaptionInfo;
    }

    public void setCurrentAutoCaptionInfo(CaptionInfos currentCaptionInfo) {
        mCurrentAutoCaptionInfo = currentCaptionInfo;
    }

    public void setEditParamInfo(EditParamInfo editParamInfo) {
        mEditParamInfo = editParamInfo;
    }

    public EditParamInfo getEditParamInfo() {
        return mEditParamInfo;
    }

    /**
     * Drops the music model, so the next getMusicModel builds a new one, and empties the recording
     * map in place so existing references see it empty. Captions, colors, edit parameters and
     * config are kept.
     */
    public void reset() {
        musicModel = null;
        if (mRecordMusicMap != null) {
            mRecordMusicMap.clear();
        }
    }

    /**
     * A key gets a random color on its first request and the same color on every later call for
     * the life of the instance. A null key is cached too, since HashMap allows it.
     */
    public int getRectColor(String keyName) {
        if (mColorMap == null) {
            mColorMap = new HashMap<>();
        }

        Integer colorInt = mColorMap.get(keyName);
        if (colorInt != null) {
            return colorInt;
        }else {
            int color = buildColor();
            mColorMap.put(keyName,color);
            return color;
        }
    }

    private int buildColor() {
        Random random = new Random();
        // Alpha 125 of 255 makes the color about half transparent, and nextInt(256) gives each
        // channel a value from 0 to 255.
        return Color.argb(125,random.nextInt(256),random.nextInt(256), random.nextInt(256));
    }

    public void setEditConfig(NvEditConfig editConfig) {
        mEditConfig = editConfig;
    }

    public NvEditConfig getEditConfig() {
        return mEditConfig;
    }
}
