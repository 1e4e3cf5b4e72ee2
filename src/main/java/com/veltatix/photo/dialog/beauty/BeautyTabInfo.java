package com.veltatix.photo.dialog.beauty;

import com.veltatix.config.NvBeautyConfig;

/**
 * One tab of the beauty panel: the beauty type id its page loads (17, 34, 51 or 68), its title and
 * the config category that decides whether the tab is shown.
 */
public class BeautyTabInfo {
    private int mId;
    private String mName;
    private NvBeautyConfig.NvBeautyCategorical mConfigType;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public NvBeautyConfig.NvBeautyCategorical getConfigType() {
        return mConfigType;
    }

    public void setConfigType(NvBeautyConfig.NvBeautyCategorical configType) {
        mConfigType = configType;
    }
}
