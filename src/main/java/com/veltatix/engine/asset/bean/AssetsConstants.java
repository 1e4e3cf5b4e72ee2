package com.veltatix.engine.asset.bean;

/**
 * Asset kinds as the server numbers them: type, category and kind, -1 meaning any.
 * AssetsManager.parseTypeFromNewData turns each into the local asset type.
 */
public class AssetsConstants {

    public enum AssetsTypeData {
        FILTER(2, 1, -1),
        EFFECT(2, 2, -1),
        ANIMATION_IN(2, 3, 1),
        ANIMATION_OUT(2, 3, 2),
        ANIMATION_COMP(2, 3, 3),
        CAPTION_STYLE(3, 1, -1),
        CAPTION_FLOWER(3, 2, 1),
        CAPTION_BUBBLE(3, 2, 2),
        CAPTION_ANIMATION_IN(3, 2, 3),
        CAPTION_ANIMATION_OUT(3, 2, 4),
        CAPTION_ANIMATION_COMP(3, 2, 5),
        STICKER(4, 1, -1),
        STICKER_CUSTOM(4, 2, -1),
        TRANSITION(5, -1, -1),
        PROP(14, -1, -1);

        public final int type;
        public final int category;
        public final int kind;

        AssetsTypeData(int type, int category, int kind) {
            this.type = type;
            this.category = category;
            this.kind = kind;
        }
    }
}
