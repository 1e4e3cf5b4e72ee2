/*
 * Keeps waveform data per audio file path in one lazily created, process-wide instance. Data is
 * stored once and fetched by path until release empties the map.
 */
package com.veltatix.track;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能:    存放音频轨道的波形图原始数据
 */

public class WaveformDataCache {

    private static WaveformDataCache sWaveformDataGeneratorWarp;
    // 波形图数据 K:文件路径 V:数据
    private Map<String, WaveData> mWaveformData = new HashMap<>();

    /**
     * 返回单例
     */
    public static WaveformDataCache getInstance() {
        // Created on the first call, not at class load.
        if (sWaveformDataGeneratorWarp == null) {
            sWaveformDataGeneratorWarp = new WaveformDataCache();
        }

        return sWaveformDataGeneratorWarp;
    }

    /**
     * 添加波形图数据
     */
    public void addData(String key, WaveData data) {
        // A second put with the same path replaces the earlier data.
        mWaveformData.put(key, data);
    }

    /**
     * 获取波形图数据
     */
    public WaveData getData(String key) {
        // Returns null for a path never added or after release.
        return mWaveformData.get(key);
    }

    /**
     * 清除所有波形图数据
     */
    public void release() {
        mWaveformData.clear();
    }

    /**
     * 功能: 波形图数据类
     */
    public static class WaveData {
        byte[] leftWave;
        long m_samplesPerGroup;

        public WaveData(byte[] leftWave, long m_samplesPerGroup) {
            // Keeps the caller's array reference as given, not a copy.
            this.leftWave = leftWave;
            this.m_samplesPerGroup = m_samplesPerGroup;
        }
    }
}
