package com.veltatix.asset.bean;

/**
 * 素材类型常量: the same server numbering (type, category, kind; -1 = any) as
 * com.veltatix.engine.asset.bean.AssetsConstants, for the capture screens, plus the font list.
 */
public class AssetsConstants {

    public enum AssetsTypeData {
        EFFECT(2, 2, -1),
        STICKER(4, 1, -1),
        PROP(14, -1, -1),
        FONT_NEW(1000, -1, -1);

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
