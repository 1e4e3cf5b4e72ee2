package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * The theme applied to a timeline: its package and the title text it shows.
 */
public class MeicamTheme implements Serializable {
    private String mThemePackageId;
    private String mThemeTitleText;

    public MeicamTheme(String themePackageId) {
        mThemePackageId = themePackageId;
    }

    public String getThemePackageId() {
        return mThemePackageId;
    }

    public String getThemeTitleText() {
        return mThemeTitleText;
    }
}
