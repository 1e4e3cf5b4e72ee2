package com.veltatix.edit.model;

/**
 * One item of the clip edit menu: a local icon or an icon URL, a name and the key of its action.
 */
public class EditMenu {
    private int mIconId;
    private String mName;
    private String mIconUrl;
    private String mKey;

    public EditMenu(int iconId, String name, String iconUrl, String key) {
        mIconId = iconId;
        mName = name;
        mIconUrl = iconUrl;
        mKey = key;
    }

    public int getIconId() {
        return mIconId;
    }

    public String getName() {
        return mName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }
}
