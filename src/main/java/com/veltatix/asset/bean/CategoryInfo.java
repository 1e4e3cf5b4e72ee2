/*
 * Mutable record of one kind under a category: its id, the id of its parent category, its material
 * type, and English and Chinese display names.
 */
package com.veltatix.asset.bean;

/**
 * 分类下的小类 (kind): its id, the category and material type it belongs to, and its names.
 */
public class CategoryInfo {
    private int id;
    /**
     * An id number, not a Category object, linking the kind to its parent.
     */
    private int category;
    /**
     * Server material type number, the same numbering as the type values elsewhere in the asset
     * package.
     */
    private int materialType;
    private String displayName;
    /**
     * Chinese name, beside the English displayName; it is null when unset.
     */
    private String displayNameZhCn;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayNameZhCn() {
        return displayNameZhCn;
    }

    public void setDisplayNameZhCn(String displayNameZhCn) {
        this.displayNameZhCn = displayNameZhCn;
    }
}
