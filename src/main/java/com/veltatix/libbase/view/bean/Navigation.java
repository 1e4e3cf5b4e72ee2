package com.veltatix.libbase.view.bean;

import java.util.List;

/**
 * One level of the edit menu: its name, the name of the level it came from, its depth and its
 * items, all as string resource ids (-1 for none).
 */
public class Navigation {
    private int mName;
    private int mPreName;
    private int mLevel;
    private List<Item> mItems;

    public int getName() {
        return mName;
    }

    public Navigation setName(int name) {
        mName = name;
        return this;
    }

    public int getPreName() {
        return mPreName;
    }

    public Navigation setPreName(int preName) {
        mPreName = preName;
        return this;
    }

    public int getLevel() {
        return mLevel;
    }

    public Navigation setLevel(int level) {
        mLevel = level;
        return this;
    }

    public List<Item> getItems() {
        return mItems;
    }

    public Navigation setItems(List<Item> items) {
        mItems = items;
        return this;
    }

    /**
     * One menu entry: its icon, its title and the name of the level it opens (-1 for none).
     */
    public static class Item {
        private int mIconId;
        private int mTitleId;
        private int mNextName;

        public int getIconId() {
            return mIconId;
        }

        public Item setIconId(int iconId) {
            mIconId = iconId;
            return this;
        }

        public int getTitleId() {
            return mTitleId;
        }

        public Item setTitleId(int titleId) {
            mTitleId = titleId;
            return this;
        }

        public int getNextName() {
            return mNextName;
        }

        public Item setNextName(int nextName) {
            mNextName = nextName;
            return this;
        }
    }
}
