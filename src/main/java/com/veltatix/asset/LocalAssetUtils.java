/*
 * Keeps a lazily filled, process-wide registry of AssetType descriptors and looks them up by local
 * integer code. Each entry binds a NetAssetType, a stream number, a local code, a subfolder, a
 * file suffix and an adapter layout. getAssetType triggers the fill through getAppAssetType, then
 * scans the list and returns the first entry whose local code matches, or null.
 */
package com.veltatix.asset;

import com.veltatix.asset.bean.AssetType;
import com.veltatix.asset.bean.NetAssetType;

import java.util.ArrayList;
import java.util.List;

public class LocalAssetUtils {
    public final static String ASSET_SUFFIX_ANIMATED_STICKER = ".animatedsticker";
    public final static String ASSET_SUFFIX_AR_SCENE = ".arscene";
    public final static String ASSET_SUFFIX_FILTER_EFFECT = ".videofx";
    public final static String ASSET_SUFFIX_CAPTION_STYLE = ".captionstyle";
    public final static String ASSET_SUFFIX_ZIP = ".zip";

    /**
     * Local codes are grouped in ranges: stickers 1–3, AR scenes 20–25, caption style 30, filters
     * 40–44, super zoom 50, photo album 60 and makeup 70–71.
     */
    public final static int ASSET_ANIMATED_STICKER_NOR = 1;
    public final static int ASSET_ANIMATED_STICKER_VOICE = 2;
    public final static int ASSET_ANIMATED_STICKER_ANIMAL = 3;

    public final static int ASSET_AR_SCENE_ALL = 20; // 包括二维 三维 分割
    public final static int ASSET_AR_SCENE_2D = 21;
    public final static int ASSET_AR_SCENE_3D = 22;
    public final static int ASSET_AR_SCENE_SEG = 23;
    public final static int ASSET_AR_SCENE_PRE = 24; // 预览帧
    public final static int ASSET_AR_SCENE_PARTICLE = 25;

    public final static int ASSET_FILTER_EFFECT = 40; // 滤镜特效
    public final static int ASSET_FILTER_ADJUST = 41; // 滤镜调节
    public final static int ASSET_FILTER_FX = 42;
    public final static int ASSET_FILTER_FX_LUT = 43;
    public final static int ASSET_FILTER_FX_NOR = 44;

    public final static int ASSET_CAPTION_STYLE_ALL = 30; // 花字样式

    public final static int ASSET_PHOTO_ALBUM = 60; // 幻影相册

    public final static int ASSET_SUPER_ZOOM = 50; // 超级变焦

    public final static int ASSET_MAKE_UP = 70; // 聚合美妆
    public final static int ASSET_MAKE_UP_SINGLE = 71; // 单独美妆

    /**
     * The list is shared and returned directly to callers, so any change a caller makes to it
     * changes the registry for everyone. If a caller empties it, the next call refills it.
     */
    private static List<AssetType> assetTypes = new ArrayList();

    /**
     * 对应添加新增的网络类型 如ANIMATED_STICKER
     */
    public static List<AssetType> getAppAssetType() {
        // A non-empty list means the registry is already built, so the 19 entries below are added
        // only on a call that finds the list empty.
        if (!assetTypes.isEmpty()) {
            return assetTypes;
        }


        // The second argument becomes streamType. It is 3 for stickers, 6 for AR scenes, 2 for
        // captions, 0 for filters and -1 for the rest.
        assetTypes.add(new AssetType(NetAssetType.STICKER_NOR, 3, ASSET_ANIMATED_STICKER_NOR, "animatedSticker/normal", ASSET_SUFFIX_ANIMATED_STICKER, AssetType.TYPE_HOR));
        assetTypes.add(new AssetType(NetAssetType.STICKER_VOICE, 3, ASSET_ANIMATED_STICKER_VOICE, "animatedSticker/voice", ASSET_SUFFIX_ANIMATED_STICKER, AssetType.TYPE_HOR));
        assetTypes.add(new AssetType(NetAssetType.STICKER_ANIMAL, 3, ASSET_ANIMATED_STICKER_ANIMAL, "animatedSticker/animal", ASSET_SUFFIX_ANIMATED_STICKER, AssetType.TYPE_HOR));

        assetTypes.add(new AssetType(NetAssetType.AR_SCENE_ALL, 6, ASSET_AR_SCENE_ALL, "arscene", ASSET_SUFFIX_AR_SCENE, AssetType.TYPE_GRID));
        assetTypes.add(new AssetType(NetAssetType.AR_SCENE_2D_ALL, 6, ASSET_AR_SCENE_2D, "arscene/2D", ASSET_SUFFIX_AR_SCENE, AssetType.TYPE_GRID));
        assetTypes.add(new AssetType(NetAssetType.AR_SCENE_3D_ALL, 6, ASSET_AR_SCENE_3D, "arscene/3D", ASSET_SUFFIX_AR_SCENE, AssetType.TYPE_GRID));
        assetTypes.add(new AssetType(NetAssetType.AR_SCENE_SEG_ALL, 6, ASSET_AR_SCENE_SEG, "arscene/seg", ASSET_SUFFIX_AR_SCENE, AssetType.TYPE_GRID));
        assetTypes.add(new AssetType(NetAssetType.AR_SCENE_PRE_ALL, 6, ASSET_AR_SCENE_PRE, "arscene/pre", ASSET_SUFFIX_AR_SCENE, AssetType.TYPE_GRID));
        assetTypes.add(new AssetType(NetAssetType.AR_SCENE_PARTICLE_ALL, 6, ASSET_AR_SCENE_PARTICLE, "arscene/particle", ASSET_SUFFIX_AR_SCENE, AssetType.TYPE_GRID));

        assetTypes.add(new AssetType(NetAssetType.CAPTION_TRA_ALL, 2, ASSET_CAPTION_STYLE_ALL, "captionstyle", ASSET_SUFFIX_CAPTION_STYLE, AssetType.TYPE_HOR));

        assetTypes.add(new AssetType(NetAssetType.FILTER_FX_ALL, 0, ASSET_FILTER_EFFECT, "filterfx", ASSET_SUFFIX_FILTER_EFFECT, AssetType.TYPE_HOR));
        assetTypes.add(new AssetType(NetAssetType.FILTER_ADJUST_ALL, 0, ASSET_FILTER_ADJUST, "effectfx", ASSET_SUFFIX_FILTER_EFFECT, AssetType.TYPE_HOR));
        // FILTER_ADJUST_ALL is also used on the previous line with code 41, so NetAssetType does
        // not identify an entry uniquely; lookups use the local code instead. These three entries
        // use the five-argument constructor, which gives them TYPE_NORMAL, and they share the
        // "videofx" folder.
        assetTypes.add(new AssetType(NetAssetType.FILTER_ADJUST_ALL, 0, ASSET_FILTER_FX, "videofx", ASSET_SUFFIX_FILTER_EFFECT));
        assetTypes.add(new AssetType(NetAssetType.FILTER_ADJUST_LUT, 0, ASSET_FILTER_FX_LUT, "videofx", ASSET_SUFFIX_FILTER_EFFECT));
        assetTypes.add(new AssetType(NetAssetType.FILTER_ADJUST_NOR, 0, ASSET_FILTER_FX_NOR, "videofx", ASSET_SUFFIX_FILTER_EFFECT));

        // The suffix is written inline rather than through a constant. The five-argument
        // constructor gives this entry TYPE_NORMAL.
        assetTypes.add(new AssetType(NetAssetType.PHOTO_ALBUM_ALL, -1, ASSET_PHOTO_ALBUM, "photoAlbum", ".msphotoalbum"));
        assetTypes.add(new AssetType(NetAssetType.PUSH_MIRROR_ALL, -1, ASSET_SUPER_ZOOM, "superZoom", ASSET_SUFFIX_ZIP, AssetType.TYPE_HOR_ZOOM));

        // MAKEUP_COMBINED and MAKEUP_CUSTOM are declared further down, but as static final String
        // constants they are compile-time constants, so reading them here is valid.
        assetTypes.add(new AssetType(NetAssetType.MAKEUP_TYPE_ZR, -1, ASSET_MAKE_UP, MAKEUP_COMBINED, ASSET_SUFFIX_ZIP, AssetType.TYPE_HOR));
        assetTypes.add(new AssetType(NetAssetType.MAKEUP_TYPE_LIST_ALL, -1, ASSET_MAKE_UP_SINGLE, MAKEUP_CUSTOM, ASSET_SUFFIX_ZIP, AssetType.TYPE_HOR));

        return assetTypes;
    }

    /**
     * Any call builds the registry first. For example, 41 returns the "effectfx" entry, while 5
     * matches no code and returns null.
     */
    public static AssetType getAssetType(int assetType) {
        List<AssetType> appAssetType = getAppAssetType();
        for (AssetType type : appAssetType) {
            if (type.getAssetType() == assetType) {
                return type;
            }
        }
        return null;
    }

    // 预设分类
    public final static String MAKEUP_COMBINED = "variablecompose";
    public final static String MAKEUP_CUSTOM = "customcompose";

}
