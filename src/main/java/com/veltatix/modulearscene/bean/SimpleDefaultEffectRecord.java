/*
 * Serializable record of default beauty values that stores SimpleFxInfo entries per key, the
 * chosen makeup sub-items, a closed flag and a modification time. The constructor sets
 * isBeautyClosed false and creates an empty makeup map. modifiedAt is 0 until it is set.
 */
package com.veltatix.modulearscene.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

// 美颜默认值详情
public class SimpleDefaultEffectRecord implements Serializable {
    // 预设值记录的跟新时间
    private long modifiedAt;
    // 美颜默认值
    Map <String,SimpleFxInfo > beautyData;
    // 美妆列表选择的小类
    private HashMap <String,String>makeupId;
    // 美颜默认值是否关闭
    private boolean isBeautyClosed;
    /**
     * The given map is kept by reference and may be null.
     */
    public SimpleDefaultEffectRecord(Map <String, SimpleFxInfo> beautyData) {
        this.isBeautyClosed=false;
        this.makeupId=new HashMap<>();
        this.beautyData = beautyData;
    }

    public long getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public Map <String, SimpleFxInfo> getBeautyData() {
        // If no map was set, an empty one is created and stored, so the caller always gets a
        // non-null map that it can add to.
        if (beautyData==null){
            beautyData=new HashMap<>();
        }
        return beautyData;
    }

    public void setBeautyData(Map <String, SimpleFxInfo> beautyData) {
        this.beautyData = beautyData;
    }

    /**
     * Returns null if setMakeupId(null) was called, because this getter has no lazy creation.
     */
    public HashMap <String,String> getMakeupId() {
        return makeupId;
    }

    public void setMakeupId(HashMap <String,String> makeupId) {
        this.makeupId = makeupId;
    }

    public boolean isBeautyClosed() {
        return isBeautyClosed;
    }

    public void setBeautyClosed(boolean beautyClosed) {
        isBeautyClosed = beautyClosed;
    }
}
