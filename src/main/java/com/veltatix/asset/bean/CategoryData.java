/*
 * Parsed category tree of one material type: categories, each with an id, English and Chinese
 * display names, and its kinds as CategoryInfo entries.
 */
package com.veltatix.asset.bean;

import java.util.List;

/**
 * 素材分类: the categories of one material type, each with its kinds.
 */
public class CategoryData {
    /**
     * Null until filled; the getter returns it unchanged.
     */
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }

    public static class Category {
        private int id;
        private String displayName;
        private String displayNameZhCn;
        private List<CategoryInfo> kinds;

        public int getId() {
            return id;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getDisplayNameZhCn() {
            return displayNameZhCn;
        }

        public List<CategoryInfo> getKinds() {
            return kinds;
        }
    }
}
