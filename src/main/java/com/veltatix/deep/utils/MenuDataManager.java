/*
 * Builds the in-memory lists that the editor's menus, tab bars and pickers display, from resource
 * arrays, string and icon IDs, JSON files in assets and the font folder on disk. Every method is
 * static and independent and returns a new list on each call. Resource-driven methods pair
 * parallel arrays by index, so each icon, text and ID array must stay aligned with its name array.
 * The font method also registers each font file with the NvsStreamingContext singleton while
 * building its list. Returned beans carry display data (name, cover, effect ID, request
 * parameters) that callers apply elsewhere.
 */
package com.veltatix.deep.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.reflect.TypeToken;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.asset.bean.RequestParam;
import com.veltatix.core.R;
import com.veltatix.deep.bean.BeautyShapeInfo;
import com.veltatix.deep.bean.CaptionFontInfo;
import com.veltatix.deep.bean.ChangeSpeedCurveInfo;
import com.veltatix.deep.bean.EditAdjustInfo;
import com.veltatix.deep.bean.EditMixedModeInfo;
import com.veltatix.deep.bean.TabParam;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.bean.AssetsConstants;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.utils.FileUtils;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.libbase.view.bean.Navigation;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless holder of static factory methods; nothing is cached, so repeated calls rebuild and
 * re-read resources.
 */
public class MenuDataManager {

    /**
     * Returns the twelve built-in transitions, each flagged as built-in effect mode and as already
     * downloaded.
     */
    public static List<AssetInfo> getTransition(Context context) {
        // Using the application context avoids holding on to the caller's context, and resource
        // lookups work the same through it.
        Context applicationContext = context.getApplicationContext();
        List<AssetInfo> transDataList = new ArrayList<>();
        // Cover icons, localized names and engine IDs are three parallel arrays, and entry i of
        // each describes the same transition.
        int[] coverIds = {R.mipmap.ic_transition_fade,
                R.mipmap.ic_transition_turning,
                R.mipmap.ic_transition_swap,
                R.mipmap.ic_transition_stretch_in,
                R.mipmap.ic_transition_page_curl,
                R.mipmap.ic_transition_lens_flare,
                R.mipmap.ic_transition_star,
                R.mipmap.ic_transition_dip_to_black,
                R.mipmap.ic_transition_dip_to_white,
                R.mipmap.ic_transition_push_to_right,
                R.mipmap.ic_transition_push_to_left,
                R.mipmap.ic_transition_upper_left_into};

        String[] transNames = {applicationContext.getResources().getString(R.string.trans_fade),
                applicationContext.getResources().getString(R.string.trans_turning),
                applicationContext.getResources().getString(R.string.trans_swap),
                applicationContext.getResources().getString(R.string.trans_stretch_in),
                applicationContext.getResources().getString(R.string.trans_page_curl),
                applicationContext.getResources().getString(R.string.trans_lens_flare),
                applicationContext.getResources().getString(R.string.trans_star),
                applicationContext.getResources().getString(R.string.trans_dip_to_black),
                applicationContext.getResources().getString(R.string.trans_dip_to_white),
                applicationContext.getResources().getString(R.string.trans_push_to_right),
                applicationContext.getResources().getString(R.string.trans_push_to_left),
                applicationContext.getResources().getString(R.string.trans_upper_left_into)
        };

        // These IDs are fixed English strings, so they stay the same across locales while the
        // display names change.
        String[] transIds = {"Fade", "Turning", "Swap", "Stretch In", "Page Curl", "Lens Flare", "Star", "Dip To Black",
                "Dip To White", "Push To Right", "Push To Left", "Upper Left Into"};

        // The bound is a fixed 12, not an array length, so any transition added to or removed from
        // one array must be changed in all three and here.
        for (int i = 0; i < 12; i++) {
            AssetInfo assetInfo = new AssetInfo();
            assetInfo.setName(transNames[i]);
            assetInfo.setCoverId(coverIds[i]);
            assetInfo.setEffectMode(BaseInfo.EFFECT_MODE_BUILTIN);
            assetInfo.setType(5);
            assetInfo.setEffectId(transIds[i]);
            assetInfo.setHadDownloaded(true);
            transDataList.add(assetInfo);
        }
        return transDataList;
    }

    /**
     * Builds the adjust sub-menu; the number of items follows the length of the localized name
     * array.
     */
    public static List<IBaseInfo> getAdjustMenuData(Context context) {
        // 调节的入口数据
        TypedArray typedArray = context.getResources().obtainTypedArray(R.array.sub_adjust_menu_icon);
        String[] subMenuNames = context.getResources().getStringArray(R.array.sub_adjust_menu_name);
        // Effect IDs match the name and icon arrays by index, so their order must match the
        // resource arrays entry for entry.
        String[] adjustIds = {"Brightness", "Contrast", "Saturation", "Highlight",
                "Shadow", "Temperature", "Tint", "Blackpoint", "Degree", "Amount"};
        List<IBaseInfo> menuDataList = new ArrayList<>();
        for (int i = 0; i < subMenuNames.length; i++) {
            IBaseInfo menuSecondBean = new EditAdjustInfo();
            menuSecondBean.setName(subMenuNames[i]);
            // getResourceId returns -1 when the icon array has no resource at this index.
            menuSecondBean.setCoverId(typedArray.getResourceId(i, -1));
            menuSecondBean.setEffectId(adjustIds[i]);
            menuDataList.add(menuSecondBean);
        }
        // The TypedArray is recycled only after every icon ID has been read; reading it afterwards
        // is not allowed.
        typedArray.recycle();
        return menuDataList;
    }

    /**
     * Builds the layer blend-mode menu from localized names and icons, attaching an integer mode
     * to each entry.
     */
    public static List<IBaseInfo> getMixedModeMenuData(Context context) {
        // 图层混合
        TypedArray modeArray = context.getResources().obtainTypedArray(R.array.sub_mixed_mode_menu_icon);
        String[] modeNames = context.getResources().getStringArray(R.array.sub_mixed_mode_menu_name);

        // Maps menu position to the mode value stored on the bean, so the second menu entry gets 6
        // and the fourth gets 11; the order must follow the resource name array.
        int[] modes = {0, 6, 3, 11, 1, 9, 13, 12, 8, 7, 10, 2, 5, 4, 14, 15, 16, 17, 18};

        List<IBaseInfo> menuDataList = new ArrayList<>();
        for (int i = 0; i < modeNames.length; i++) {
            EditMixedModeInfo menuSecondBean = new EditMixedModeInfo();
            menuSecondBean.setName(modeNames[i]);
            menuSecondBean.setCoverId(modeArray.getResourceId(i, -1));
            menuSecondBean.setMixedMode(modes[i]);
            menuDataList.add(menuSecondBean);
        }
        modeArray.recycle();
        return menuDataList;
    }

    /**
     * 获取字体
     */
    public static List<IBaseInfo> getCaptionFontList(Context context) {
        List<IBaseInfo> dataList = new ArrayList<>();
        boolean isZh = Utils.isZh();
        // Reads the bundled font list from assets as UTF-8 JSON; if parsing yields null, the
        // bundled part is skipped and only disk fonts are returned.
        String json = ResourceUtils.readAssets2String("font/font.json", "UTF-8");
        Type type = new TypeToken<List<CaptionFontInfo>>() {
        }.getType();
        List<CaptionFontInfo> fontList = GsonUtils.fromJson(json, type);
        if (fontList != null) {
            for (CaptionFontInfo captionFontInfo : fontList) {
                // Adding the "assets:/" prefix lets the streaming engine load the file from the
                // APK, and the prefixed path is written back so later users of the bean get the
                // same path.
                String assetsFontPathName = "assets:/" + captionFontInfo.getAssetPath();
                captionFontInfo.setAssetPath(assetsFontPathName);
                // Registering returns the font family name the engine will use; only a non-empty
                // result replaces the family on the bean, otherwise the parsed value is left as
                // is.
                String fontFamily = NvsStreamingContext.getInstance().registerFontByFilePath(assetsFontPathName);
                // Outside a Chinese locale the display name is replaced by the English name from
                // the JSON.
                if (!isZh) {
                    captionFontInfo.setName(captionFontInfo.getEnName());
                }
                if (!TextUtils.isEmpty(fontFamily)) {
                    captionFontInfo.setFontFamily(fontFamily);
                }
                dataList.add(captionFontInfo);
            }
        }
        // Counter for generated names of disk fonts, starting at 0.
        int i = 0;
        List<File> list = FileUtils.listFilesInDir(PathUtils.getFontFilePath());
        for (File file : list) {
            CaptionFontInfo captionFontInfo = new CaptionFontInfo();
            // Disk fonts have no metadata, so each is named with the R.string.font text followed
            // by the counter; the first file gets suffix 0 and the second suffix 1.
            captionFontInfo.setName(context.getResources().getString(R.string.font) + (i++));
            String filePath = file.getAbsolutePath();
            captionFontInfo.setAssetPath(filePath);
            // Disk fonts are registered by absolute path, with no assets prefix.
            String fontFamily = NvsStreamingContext.getInstance().registerFontByFilePath(filePath);
            if (!TextUtils.isEmpty(fontFamily)) {
                captionFontInfo.setFontFamily(fontFamily);
            }
            dataList.add(captionFontInfo);
        }
        return dataList;
    }

    /**
     * Returns nineteen navigation levels in a fixed order, each built from a pair of icon and text
     * resource arrays.
     */
    public static List<Navigation> getNavigationList(Context context) {
        List<Navigation> list = new ArrayList<>();
        list.add(createNavigation(context, R.array.navigation_main0_icon, R.array.navigation_main0_text));
        list.add(createNavigation(context, R.array.navigation_video_edit1_icon, R.array.navigation_video_edit1_text));
        list.add(createNavigation(context, R.array.navigation_picture_edit1_icon, R.array.navigation_picture_edit1_text));
        list.add(createNavigation(context, R.array.navigation_animate2_icon, R.array.navigation_animate2_text));
        list.add(createNavigation(context, R.array.navigation_filter1_icon, R.array.navigation_filter1_text));
        list.add(createNavigation(context, R.array.navigation_effect1_icon, R.array.navigation_effect1_text));
        list.add(createNavigation(context, R.array.navigation_effect_edit2_icon, R.array.navigation_effect_edit2_text));
        list.add(createNavigation(context, R.array.navigation_sticker1_icon, R.array.navigation_sticker1_text));
        list.add(createNavigation(context, R.array.navigation_sticker_edit2_icon, R.array.navigation_sticker_edit2_text));
        list.add(createNavigation(context, R.array.navigation_caption_edit2_icon, R.array.navigation_caption_edit2_text));
        list.add(createNavigation(context, R.array.navigation_combined_caption_edit2_icon, R.array.navigation_combined_caption_edit2_text));
        list.add(createNavigation(context, R.array.navigation_water_mark1_icon_to_b, R.array.navigation_water_mark1_text_to_b));
        list.add(createNavigation(context, R.array.navigation_audio1_icon, R.array.navigation_audio1_text));
        list.add(createNavigation(context, R.array.navigation_audio_edit2_icon, R.array.navigation_audio_edit2_text));
        list.add(createNavigation(context, R.array.navigation_audio_music_edit2_icon, R.array.navigation_audio_music_edit2_text));
        list.add(createNavigation(context, R.array.navigation_pip1_icon, R.array.navigation_pip1_text));
        list.add(createNavigation(context, R.array.navigation_background1_icon, R.array.navigation_background1_text));
        list.add(createNavigation(context, R.array.navigation_filter2_icon, R.array.navigation_filter2_text));
        list.add(createNavigation(context, R.array.navigation_adjust2_icon, R.array.navigation_adjust2_text));
        return list;
    }

    /**
     * Builds one navigation level, taking its header and its items from the text array and its
     * icons from the icon array.
     */
    private static Navigation createNavigation(Context context, int arrayIconResId, int arrayTextResId) {
        Navigation n = new Navigation();
        TypedArray typedArrayIcon = context.getResources().obtainTypedArray(arrayIconResId);
        TypedArray typedArrayText = context.getResources().obtainTypedArray(arrayTextResId);
        // The number of items is the length of the icon array; the text array must hold three
        // header slots plus two slots per icon.
        List<Navigation.Item> itemList = new ArrayList<>(typedArrayIcon.length());
        // The text array's first three slots are the level name, the previous level's name and the
        // level number, which defaults to 1.
        n.setName(typedArrayText.getResourceId(0, -1))
                .setPreName(typedArrayText.getResourceId(1, -1))
                .setLevel(typedArrayText.getInt(2, 1))
                .setItems(itemList);
        // j starts at 3 and grows by one per item, so item i reads its title at 2i+3 and its
        // next-level name at 2i+4; for example item 0 uses slots 3 and 4 and item 1 uses slots 5
        // and 6.
        for (int i = 0, j = 3; i < typedArrayIcon.length(); i++) {
            Navigation.Item item = new Navigation.Item()
                    .setIconId(typedArrayIcon.getResourceId(i, -1))
                    .setTitleId(typedArrayText.getResourceId(i + j++, -1));
            // setNextName reads i + j after the post-increment, so it always takes the slot just
            // after the title.
            itemList.add(item.setNextName(typedArrayText.getResourceId(i + j, -1)));
        }
        // Both arrays are recycled only after the loop, since every item reads from both.
        typedArrayIcon.recycle();
        typedArrayText.recycle();
        return n;
    }

    /**
     * Builds the speed-curve list: an "original" entry first, then the curves defined in the
     * assets JSON.
     */
    public static List<IBaseInfo> getChangeSpeedCurve(Context context) {
        List<IBaseInfo> curveList = new ArrayList<>();
        // The leading entry has only a name and an icon, no effect ID, so it stands for playback
        // without a curve.
        IBaseInfo info = new ChangeSpeedCurveInfo();
        info.setName(context.getResources().getString(R.string.original));
        info.setCoverId(R.mipmap.icon_original);
        curveList.add(info);

        boolean isZh = Utils.isZh();
        // Curves come from curve_speed/speed.json in assets, read as UTF-8.
        String json = ResourceUtils.readAssets2String("curve_speed/speed.json", "UTF-8");
        Type type = new TypeToken<List<ChangeSpeedCurveInfo>>() {
        }.getType();
        List<ChangeSpeedCurveInfo> speedCurveList = GsonUtils.fromJson(json, type);
        for (ChangeSpeedCurveInfo speedCurveInfo : speedCurveList) {
            // Outside a Chinese locale each curve shows its English name.
            if (!isZh) {
                speedCurveInfo.setName(speedCurveInfo.getEnName());
            }
        }
        // The parsed curves are appended after the original entry, so position 0 is always the
        // original option.
        curveList.addAll(speedCurveList);
        return curveList;
    }

    /**
     * 区域变形
     */
    public static List<IBaseInfo> getBeautyShapeDataList(Context context) {
        ArrayList<IBaseInfo> curveList = new ArrayList<>();
        // One variable is reused: each block creates a new bean, fills it and adds it before the
        // next block replaces the reference.
        IBaseInfo beautyShapeBean = new BeautyShapeInfo();
        beautyShapeBean.setName(context.getResources().getString(R.string.edit_cheek_thinning));
        beautyShapeBean.setCoverId(R.mipmap.ic_cheek_thinning);
        // The effect ID names the engine parameter the strength is written to, while the package
        // ID and the ID string identify its resource package.
        beautyShapeBean.setEffectId("Face Mesh Face Size Degree");
        beautyShapeBean.setPackageId("63BD3F32-D01B-4755-92D5-0DE361E4045A");
        beautyShapeBean.setId("Face Mesh Face Size Custom Package Id");
        // A negative strength is a preset value below zero; here cheek thinning starts at -0.6.
        beautyShapeBean.setEffectStrength(-0.6f);
        curveList.add(beautyShapeBean);

        beautyShapeBean = new BeautyShapeInfo();
        beautyShapeBean.setName(context.getResources().getString(R.string.edit_eye_enlarging));
        beautyShapeBean.setCoverId(R.mipmap.ic_eye_enlarging);
        beautyShapeBean.setEffectId("Face Mesh Eye Size Degree");
        beautyShapeBean.setPackageId("71C4CF51-09D7-4CB0-9C24-5DE9375220AE");
        beautyShapeBean.setId("Face Mesh Eye Size Custom Package Id");
        beautyShapeBean.setEffectStrength(0.5f);
        curveList.add(beautyShapeBean);

        beautyShapeBean = new BeautyShapeInfo();
        beautyShapeBean.setName(context.getResources().getString(R.string.intensity_chin));
        beautyShapeBean.setCoverId(R.mipmap.ic_intensity_chin);
        beautyShapeBean.setEffectId("Face Mesh Chin Length Degree");
        beautyShapeBean.setPackageId("FF2D36C5-6C91-4750-9648-BD119967FE66");
        beautyShapeBean.setId("Face Mesh Chin Length Custom Package Id");
        // Chin has no strength set here, so it keeps whatever default BeautyShapeInfo gives it;
        // the mouth entry does the same.
        curveList.add(beautyShapeBean);

        beautyShapeBean = new BeautyShapeInfo();
        beautyShapeBean.setName(context.getResources().getString(R.string.intensity_forehead));
        beautyShapeBean.setCoverId(R.mipmap.ic_intensity_forehead);
        beautyShapeBean.setEffectId("Forehead Height Warp Degree");
        beautyShapeBean.setPackageId("A351D77A-740D-4A39-B0EA-393643159D99");
        beautyShapeBean.setId("Warp Forehead Height Custom Package Id");
        beautyShapeBean.setEffectStrength(0.25F);
        curveList.add(beautyShapeBean);

        beautyShapeBean = new BeautyShapeInfo();
        beautyShapeBean.setName(context.getResources().getString(R.string.edit_intensity_nose));
        beautyShapeBean.setCoverId(R.mipmap.ic_intensity_nose);
        beautyShapeBean.setEffectId("Face Mesh Nose Width Degree");
        beautyShapeBean.setPackageId("8D676A5F-73BD-472B-9312-B6E1EF313A4C");
        beautyShapeBean.setId("Face Mesh Nose Width Custom Package Id");
        beautyShapeBean.setEffectStrength(-0.50F);
        curveList.add(beautyShapeBean);

        beautyShapeBean = new BeautyShapeInfo();
        beautyShapeBean.setName(context.getResources().getString(R.string.intensity_mouth));
        beautyShapeBean.setCoverId(R.mipmap.intensity_mouth);
        beautyShapeBean.setEffectId("Face Mesh Mouth Size Degree");
        beautyShapeBean.setPackageId("A80CC861-A773-4B8F-9CFA-EE63DB23EEC2");
        beautyShapeBean.setId("Face Mesh Mouth Size Custom Package Id");
        curveList.add(beautyShapeBean);
        return curveList;
    }

    /**
     * Builds the asset tab bar for the given asset type; any other type yields an empty list,
     * never null.
     */
    public static List<TabParam> getTabList(Context context, int type) {
        List<TabParam> dataList;
        if (type == AssetsConstants.AssetsTypeData.EFFECT.type) {  // 特效
            dataList = new ArrayList<>();
            String[] names = context.getResources().getStringArray(R.array.tab_effect);
            // Tabs are numbered from 1 in resource order, so the third name gets 3.
            int category = 1;
            if (names.length > 0) {
                for (String name : names) {
                    // For effects the category is fixed and the running number goes into the
                    // fourth argument, unlike the other branches.
                    RequestParam requestParam = new RequestParam(AssetsConstants.AssetsTypeData.EFFECT.type,
                            -1, AssetsConstants.AssetsTypeData.EFFECT.category, category++);
                    TabParam tabParam = new TabParam(name, requestParam);
                    dataList.add(tabParam);
                }
            }
        } else if (type == AssetsConstants.AssetsTypeData.STICKER.type) { //贴纸
            dataList = new ArrayList<>();
            String[] titles = context.getResources().getStringArray(R.array.tab_sticker);
            int category = 1;
            if (titles.length > 0) {
                for (String title : titles) {
                    // For stickers the running number goes into the third argument and the fourth
                    // is -1.
                    RequestParam requestParam = new RequestParam(type, -1,
                            category++, -1);
                    TabParam tabParam = new TabParam(title, requestParam);
                    dataList.add(tabParam);
                }
            }
        } else if (type == AssetsConstants.AssetsTypeData.TRANSITION.type) {// 转场
            dataList = new ArrayList<>();
            String[] names = context.getResources().getStringArray(R.array.tab_transition);
            int category = 1;
            if (names.length > 0) {
                for (String name : names) {
                    // Transitions number their tabs the same way stickers do.
                    RequestParam requestParam = new RequestParam(type, -1,
                            category++, -1);
                    TabParam tabParam = new TabParam(name, requestParam);
                    dataList.add(tabParam);
                }
            }
        } else if (type == AssetsConstants.AssetsTypeData.PROP.type) {// 道具
            dataList = new ArrayList<>();
            String[] names = context.getResources().getStringArray(R.array.tab_prop);
            int category = 1;
            if (names.length > 0) {
                for (String name : names) {
                    // Props put the running number third and the fixed PROP kind fourth.
                    RequestParam requestParam = new RequestParam(type, -1,
                            category++, AssetsConstants.AssetsTypeData.PROP.kind);
                    TabParam tabParam = new TabParam(name, requestParam);
                    dataList.add(tabParam);
                }
            }
        } else {
            // Unsupported types return an empty mutable list, so callers can iterate or add to it
            // safely.
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    /**
     * Same as getTabList except for the effect type, which combines filter tabs with effect tabs.
     */
    public static List<TabParam> getCaptureTabList(Context context, int type) {
        List<TabParam> dataList;
        if (type == AssetsConstants.AssetsTypeData.EFFECT.type) {  // 特效
            dataList = new ArrayList<>();
            // 添加滤镜
            String[] names = context.getResources().getStringArray(R.array.tab_filter);
            if (names.length > 0) {
                // Each group has its own counter, so with three filters and two effects the
                // running numbers are 1, 2, 3, 1, 2.
                int category = 1;
                for (String name : names) {
                    RequestParam requestParam = new RequestParam(AssetsConstants.AssetsTypeData.FILTER.type,
                            -1, AssetsConstants.AssetsTypeData.FILTER.category, category++);
                    TabParam tabParam = new TabParam(name, requestParam);
                    dataList.add(tabParam);
                }
            }
            // 添加特效
            names = context.getResources().getStringArray(R.array.tab_effect);
            if (names.length > 0) {
                int category = 1;
                for (String name : names) {
                    RequestParam requestParam = new RequestParam(AssetsConstants.AssetsTypeData.EFFECT.type,
                            -1, AssetsConstants.AssetsTypeData.EFFECT.category, category++);
                    TabParam tabParam = new TabParam(name, requestParam);
                    dataList.add(tabParam);
                }
            }

        } else if (type == AssetsConstants.AssetsTypeData.STICKER.type) { //贴纸
            // The sticker, transition and prop branches match getTabList exactly, so a change to
            // one method's branches likely needs the same change in the other.
            dataList = new ArrayList<>();
            String[] titles = context.getResources().getStringArray(R.array.tab_sticker);
            int category = 1;
            if (titles.length > 0) {
                for (String title : titles) {
                    RequestParam requestParam = new RequestParam(type, -1,
                            category++, -1);
                    TabParam tabParam = new TabParam(title, requestParam);
                    dataList.add(tabParam);
                }
            }
        } else if (type == AssetsConstants.AssetsTypeData.TRANSITION.type) {// 转场
            dataList = new ArrayList<>();
            String[] names = context.getResources().getStringArray(R.array.tab_transition);
            int category = 1;
            if (names.length > 0) {
                for (String name : names) {
                    RequestParam requestParam = new RequestParam(type, -1,
                            category++, -1);
                    TabParam tabParam = new TabParam(name, requestParam);
                    dataList.add(tabParam);
                }
            }
        } else if (type == AssetsConstants.AssetsTypeData.PROP.type) {// 道具
            dataList = new ArrayList<>();
            String[] names = context.getResources().getStringArray(R.array.tab_prop);
            int category = 1;
            if (names.length > 0) {
                for (String name : names) {
                    RequestParam requestParam = new RequestParam(type, -1,
                            category++, AssetsConstants.AssetsTypeData.PROP.kind);
                    TabParam tabParam = new TabParam(name, requestParam);
                    dataList.add(tabParam);
                }
            }
        } else {
            // Unsupported types again return an empty list.
            dataList = new ArrayList<>();
        }
        return dataList;
    }
}
