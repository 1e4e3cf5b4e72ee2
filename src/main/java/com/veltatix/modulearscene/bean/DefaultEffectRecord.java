/*
 * Serializable record of default beauty settings, holding effect data per key, the chosen makeup
 * sub-items per key, a closed flag and a modification time. A new record starts with an empty
 * makeup map and isBeautyClosed false. modifiedAt stays 0 until it is set.
 */
package com.veltatix.modulearscene.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

// 美颜默认值详情
public class DefaultEffectRecord implements Serializable {
    // 预设值记录的跟新时间
    private long modifiedAt;
    // 美颜默认值
    Map<String, CompoundFxInfo> beautyData;
    // 美妆列表选择的小类
    private HashMap <String,String>makeupId;
    // 美颜默认值是否关闭
    private boolean isBeautyClosed;
    /**
     * The beautyData map passed in is stored as given and may be null.
     */
    public DefaultEffectRecord(Map <String, CompoundFxInfo> beautyData) {
        this.makeupId=new HashMap<>();
        this.isBeautyClosed=false;
        this.beautyData = beautyData;
    }

    public long getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public Map <String, CompoundFxInfo> getBeautyData() {
        // Lazily replaces a null map with an empty one and keeps it, so entries that callers put
        // into the returned map persist.
        if (beautyData==null){
            beautyData=new HashMap<>();
        }
        return beautyData;
    }

    public void setBeautyData(Map <String, CompoundFxInfo> beautyData) {
        this.beautyData = beautyData;
    }

    /**
     * Unlike getBeautyData, this getter has no null guard, so it returns null after
     * setMakeupId(null).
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
