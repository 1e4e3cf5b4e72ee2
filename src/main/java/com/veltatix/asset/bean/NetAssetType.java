package com.veltatix.asset.bean;

/**
 * 网络素材类型: a server material type with its category (or list of categories, comma
 * separated), as the capture screens request them. Values are the server's numbers as text.
 */
public enum NetAssetType {
    FILTER_ADJUST_ALL("2", "1", "1"),
    FILTER_ADJUST_LUT("2", "1", "1"),
    FILTER_ADJUST_NOR("2", "1", "1"),
    FILTER_FX_ALL("2", "2", "2"),
    CAPTION_TRA_ALL("3", "1", "1"),
    STICKER_NOR("4", "1", "1"),
    STICKER_VOICE("4", "1", "1"),
    STICKER_ANIMAL("4", "1", "1"),
    AR_SCENE_ALL("14", "-1", "1,2,3,4,5"),
    AR_SCENE_2D_ALL("14", "1", "1"),
    AR_SCENE_3D_ALL("14", "2", "2"),
    AR_SCENE_SEG_ALL("14", "3", "3"),
    AR_SCENE_PRE_ALL("14", "4", "4"),
    AR_SCENE_PARTICLE_ALL("14", "5", "5"),
    PHOTO_ALBUM_ALL("16", "-1", null),
    PUSH_MIRROR_ALL("17", "-1", null),
    MAKEUP_TYPE_ZR("20", "1", "1"),
    MAKEUP_TYPE_LIST_ALL("21", "1", "1");

    private final String mType;
    private final String mCategory;
    private final String mCategories;

    NetAssetType(String type, String category, String categories) {
        mType = type;
        mCategory = category;
        mCategories = categories;
    }

    public String getType() {
        return mType;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getCategories() {
        return mCategories;
    }
}
