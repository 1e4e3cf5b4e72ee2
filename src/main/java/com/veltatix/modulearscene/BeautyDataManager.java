/*
 * Builds the menus of face-beautification effects as lists of CompoundFxInfo entries. Each entry
 * pairs a localized label and icon with a marker key and a config type from NvBeautyConfig, and
 * may add an engine effect name and preset FxParams values. Every method is static, reads its
 * labels from the given Context's resources and builds new objects on each call, so callers get
 * independent lists they can change without affecting later calls. The smoothing entries from
 * getBuffingSkin have a second source, convertNetSmoothFxInfo, which rebuilds the same parameter
 * sets from a ResourceInfo keyed by the same marker strings.
 */
package com.veltatix.modulearscene;

import android.content.Context;
import android.text.TextUtils;

import com.veltatix.common.model.ResourceInfo;
import com.veltatix.config.NvBeautyConfig;
import com.veltatix.core.R;
import com.veltatix.modulearscene.bean.CompoundFxInfo;
import com.veltatix.modulearscene.bean.FxParams;
import com.veltatix.modulearscene.inter.IFxInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder of static factory methods only; it has no fields and keeps no state between calls.
 */
public class BeautyDataManager {
    /**
     * Returns five top-level entries in display order. The first three carry only a type, marker,
     * label and icon, with no config type or effect name. The last two each name an engine effect
     * and a config type from NvBeautyEffect.
     */
    public static List<IFxInfo> getBeautyList(Context context) {
        List<IFxInfo> list = new ArrayList<>();
        list.add(new CompoundFxInfo().setMarkers("Smooth_Super").setName(context.getResources().getString(R.string.beauty_strength)).setType("skin_buffing").setResourceId(R.drawable.selector_beauty_skin_buffing));
        // This colour entry and the whitening entry after it use the same skin-whitening icon
        // selector, so they look alike until selected.
        list.add(new CompoundFxInfo().setType("Skin Colour Type").setMarkers("Skincolor_Super").setName(context.getResources().getString(R.string.beauty_skin)).setResourceId(R.drawable.selector_beauty_skin_whitening));
        list.add(new CompoundFxInfo().setName(context.getResources().getString(R.string.beauty_whitening)).setMarkers("Whiten_Super").setType("whitening").setResourceId(R.drawable.selector_beauty_skin_whitening));
        // The matte entry is the only one in this list built through CompoundFxInfo.create() with
        // a preset parameter, and that FxParams gets both a value and a separate default before
        // the effect name is set.
        list.add(CompoundFxInfo.create().addParam(new FxParams("Advanced Beauty Matte Fill Radius", 14.998800000000001).setDefaultValue(44.44)).setType("Matte").setName(context.getResources().getString(R.string.beauty_quyouguang)).setMarkers("Oiliness").setConfigType(NvBeautyConfig.NvBeautyEffect.Oiliness).setResourceId(R.drawable.selector_beauty_skin_cleaning).setFxName("Advanced Beauty Matte Intensity"));
        list.add(new CompoundFxInfo().setName(context.getResources().getString(R.string.beauty_ruddy)).setMarkers("Rosy").setConfigType(NvBeautyConfig.NvBeautyEffect.Rosy).setResourceId(R.drawable.selector_beauty_skin_ruddy).setFxName("Beauty Reddening"));
        return list;
    }

    /**
     * Returns the four smoothing variants. Each adds the same three parameters: the intensity
     * parameter of the other mode set to 0, a type index and an enable flag. Standard drives
     * "Beauty Strength" with the advanced flag false. Shiny, Natural and Luxurious drive "Advanced
     * Beauty Intensity" with the flag true and type 0, 1 and 2 respectively. These sets must stay
     * in step with convertNetSmoothFxInfo, which rebuilds them per marker.
     */
    public static List<IFxInfo> getBuffingSkin(Context context) {
        List<IFxInfo> list = new ArrayList<>();
        // Standard is the only variant that zeroes the advanced intensity and sets the enable flag
        // false; the other three zero the basic strength instead.
        list.add(CompoundFxInfo.create().addParam(new FxParams("Advanced Beauty Intensity", 0f)).addParam(new FxParams("Advanced Beauty Type", 0)).addParam(new FxParams("Advanced Beauty Enable", false)).setMarkers("Standard").setConfigType(NvBeautyConfig.NvBeautyEffect.Standard).setName(context.getResources().getString(R.string.beauty_strength_1)).setResourceId(R.drawable.selector_beauty_item_skin_buffing).setFxName("Beauty Strength"));
        list.add(CompoundFxInfo.create().addParam(new FxParams("Beauty Strength", 0f)).addParam(new FxParams("Advanced Beauty Type", 0)).addParam(new FxParams("Advanced Beauty Enable", true)).setMarkers("Shiny").setConfigType(NvBeautyConfig.NvBeautyEffect.Shiny).setName(context.getResources().getString(R.string.beauty_advanced_strength_1)).setResourceId(R.drawable.selector_beauty_item_skin_buffing).setFxName("Advanced Beauty Intensity"));
        list.add(CompoundFxInfo.create().addParam(new FxParams("Beauty Strength", 0f)).addParam(new FxParams("Advanced Beauty Type", 1)).addParam(new FxParams("Advanced Beauty Enable", true)).setMarkers("Natural").setConfigType(NvBeautyConfig.NvBeautyEffect.Natural).setName(context.getResources().getString(R.string.beauty_advanced_strength_2)).setResourceId(R.drawable.selector_beauty_item_skin_buffing).setFxName("Advanced Beauty Intensity"));
        // Luxurious is the only variant here with a preset strength: both default and current
        // strength start at 0.6, while the others keep whatever CompoundFxInfo assigns.
        list.add(CompoundFxInfo.create().addParam(new FxParams("Beauty Strength", 0f)).addParam(new FxParams("Advanced Beauty Type", 2)).addParam(new FxParams("Advanced Beauty Enable", true)).setMarkers("Luxurious").setDefaultStrength(0.6).setStrength(0.6).setConfigType(NvBeautyConfig.NvBeautyEffect.Luxurious).setName(context.getResources().getString(R.string.beauty_advanced_strength_3)).setResourceId(R.drawable.selector_beauty_item_skin_buffing).setFxName("Advanced Beauty Intensity"));
        return list;
    }

    /**
     * Converts a smoothing resource into the entry matching its marker string. The markers
     * "Standard", "Shiny", "Natural" and "Luxurious" get the same three parameters, config type
     * and effect name as in getBuffingSkin. Default and current strength come from the resource's
     * getDefaultValue and getValue, and no label or icon is set. Returns null for a null resource
     * and for any other marker, including a null marker, because TextUtils.equals matches null
     * only against null.
     */
    public static CompoundFxInfo convertNetSmoothFxInfo(ResourceInfo resourceInfo) {
        if (resourceInfo == null) {
            return null;
        }
        if (TextUtils.equals(resourceInfo.getMarkers(), "Standard")) {
            CompoundFxInfo info = CompoundFxInfo.create();
            // The strength is copied from the resource rather than preset. A resource with value
            // 0.3 and default 0.5 gives an entry with strength 0.3 and default strength 0.5.
            info.addParam(new FxParams("Advanced Beauty Intensity", 0f)).addParam(new FxParams("Advanced Beauty Type", 0)).addParam(new FxParams("Advanced Beauty Enable", false)).setMarkers("Standard").setConfigType(NvBeautyConfig.NvBeautyEffect.Standard).setDefaultStrength(resourceInfo.getDefaultValue()).setStrength(resourceInfo.getValue()).setFxName("Beauty Strength");
            return info;
        } else if (TextUtils.equals(resourceInfo.getMarkers(), "Shiny")) {
            CompoundFxInfo info = CompoundFxInfo.create();
            info.addParam(new FxParams("Beauty Strength", 0f)).addParam(new FxParams("Advanced Beauty Type", 0)).addParam(new FxParams("Advanced Beauty Enable", true)).setMarkers("Shiny").setConfigType(NvBeautyConfig.NvBeautyEffect.Shiny).setDefaultStrength(resourceInfo.getDefaultValue()).setStrength(resourceInfo.getValue()).setFxName("Advanced Beauty Intensity");
            return info;
        } else if (TextUtils.equals(resourceInfo.getMarkers(), "Natural")) {
            CompoundFxInfo info = CompoundFxInfo.create();
            // Natural maps to type index 1 and Luxurious below to 2, the same indices
            // getBuffingSkin uses for those markers.
            info.addParam(new FxParams("Beauty Strength", 0f)).addParam(new FxParams("Advanced Beauty Type", 1)).addParam(new FxParams("Advanced Beauty Enable", true)).setMarkers("Natural").setConfigType(NvBeautyConfig.NvBeautyEffect.Natural).setDefaultStrength(resourceInfo.getDefaultValue()).setStrength(resourceInfo.getValue()).setFxName("Advanced Beauty Intensity");
            return info;
        } else if (TextUtils.equals(resourceInfo.getMarkers(), "Luxurious")) {
            CompoundFxInfo info = CompoundFxInfo.create();
            info.addParam(new FxParams("Beauty Strength", 0f)).addParam(new FxParams("Advanced Beauty Type", 2)).addParam(new FxParams("Advanced Beauty Enable", true)).setMarkers("Luxurious").setConfigType(NvBeautyConfig.NvBeautyEffect.Luxurious).setDefaultStrength(resourceInfo.getDefaultValue()).setStrength(resourceInfo.getValue()).setFxName("Advanced Beauty Intensity");
            return info;
        }
        // This is reached when the marker matches none of the four names, so callers must handle
        // null here as well as for null input.
        return null;
    }

    /**
     * Builds whitening variant A. Both LUT file parameters get empty strings and the LUT enable
     * flag is false. It shares the effect name "Beauty Whitening" with variant B, so the two
     * differ only in parameters, marker, config type and label.
     */
    public static IFxInfo getWhiteningA(Context context) {
        return CompoundFxInfo.create().addParam(new FxParams("Default Beauty Lut File", "")).addParam(new FxParams("Whitening Lut File", "")).addParam(new FxParams("Whitening Lut Enabled", false)).setName(context.getResources().getString(R.string.beauty_whitening_A)).setMarkers("WhiteA").setConfigType(NvBeautyConfig.NvBeautyEffect.WhiteA).setResourceId(R.drawable.selector_beauty_skin_whitening).setFxName("Beauty Whitening");
    }

    /**
     * Builds whitening variant B, which sets the whitening LUT parameter to a preset file path
     * with an assets:/ prefix and sets the enable flag true. Unlike A, it adds no "Default Beauty
     * Lut File" parameter, so that parameter is not part of this entry.
     */
    public static IFxInfo getWhiteningB(Context context) {
        return CompoundFxInfo.create().addParam(new FxParams("Whitening Lut File", "assets:/capture/preset.mslut")).addParam(new FxParams("Whitening Lut Enabled", true)).setName(context.getResources().getString(R.string.beauty_whitening_B)).setMarkers("WhiteB").setConfigType(NvBeautyConfig.NvBeautyEffect.WhiteB).setResourceId(R.drawable.selector_beauty_skin_whitening).setFxName("Beauty Whitening");
    }

    /**
     * Returns the four skin-colour entries, all of type "SkinColour" and all flagged as needing a
     * downloaded resource. None sets an effect name or parameters, so each carries only its
     * marker, config type, label and icon.
     */
    public static List<IFxInfo> getSkin(Context context) {
        List<IFxInfo> list = new ArrayList<>();
        list.add(new CompoundFxInfo().setType("SkinColour").setName(context.getResources().getString(R.string.beauty_skin_cold_white)).setMarkers("CoolWhite").setConfigType(NvBeautyConfig.NvBeautyEffect.CoolWhite).setResourceId(R.drawable.beauty_skin_cold_selector).setNeedDownloadResource(true));
        list.add(new CompoundFxInfo().setType("SkinColour").setName(context.getResources().getString(R.string.beauty_skin_pink_white)).setMarkers("PinkyWhite").setConfigType(NvBeautyConfig.NvBeautyEffect.PinkyWhite).setResourceId(R.drawable.beauty_skin_pink_selector).setNeedDownloadResource(true));
        list.add(new CompoundFxInfo().setType("SkinColour").setName(context.getResources().getString(R.string.beauty_skin_warm_white)).setMarkers("WarmWhite").setConfigType(NvBeautyConfig.NvBeautyEffect.WarmWhite).setResourceId(R.drawable.beauty_skin_warm_selector).setNeedDownloadResource(true));
        list.add(new CompoundFxInfo().setType("SkinColour").setName(context.getResources().getString(R.string.beauty_skin_tanning)).setMarkers("Tanning").setConfigType(NvBeautyConfig.NvBeautyEffect.Tanning).setResourceId(R.drawable.beauty_skin_tanning_selector).setNeedDownloadResource(true));
        return list;
    }

    /**
     * Returns three adjustment entries whose config types come from NvBeautyConfig.NvBeautyAdjust
     * rather than NvBeautyEffect. The colour-correction entry is the only one flagged for
     * download, and it has no effect name. Sharpening and definition are built through create()
     * and name the effects "Amount" and "Intensity" instead.
     */
    public static List<IFxInfo> getAdjustList(Context context) {
        List<IFxInfo> list = new ArrayList<>();
        list.add(new CompoundFxInfo().setType("ColorCorrect").setName(context.getResources().getString(R.string.beauty_correction_color)).setMarkers("Tone").setConfigType(NvBeautyConfig.NvBeautyAdjust.Tone).setResourceId(R.drawable.selector_beauty_skin_adjust_color).setNeedDownloadResource(true));
        list.add(CompoundFxInfo.create().setType("Sharpen").setName(context.getResources().getString(R.string.beauty_sharpness)).setMarkers("Firm").setConfigType(NvBeautyConfig.NvBeautyAdjust.Firm).setResourceId(R.drawable.selector_beauty_skin_acuity).setFxName("Amount"));
        list.add(CompoundFxInfo.create().setType("Definition").setName(context.getResources().getString(R.string.beauty_definition)).setMarkers("Articulation").setConfigType(NvBeautyConfig.NvBeautyAdjust.Articulation).setResourceId(R.drawable.beauty_definition_selector).setFxName("Intensity"));
        return list;
    }

    /**
     * Returns a single entry of type "placeholder" labelled with the blackPoint string. It has no
     * marker, config type, effect name or icon.
     */
    public static IFxInfo getPoint(Context context) {
        return new CompoundFxInfo().setType("placeholder").setName(context.getResources().getString(R.string.blackPoint));
    }

    /**
     * Returns the eleven face-shape entries in display order, with config types from
     * NvBeautyShape. Each entry gets its own FxParams naming a "Custom Package Id" parameter, is
     * flagged as needing a download, copies that parameter's current string into setPackageId, and
     * names a matching "Degree" effect. Four entries set a default strength: lower jaw 0.4, face
     * size 0.9, eye size 0.6 and nose width 0.5.
     */
    public static List<IFxInfo> getBeautyShapeList(Context context) {
        List<IFxInfo> list = new ArrayList<>();
        // The package id is read from the parameter once, while the entry is built. The entry
        // keeps the parameter's initial string, and a later change to the parameter's value is not
        // copied into the package id.
        FxParams params = new FxParams("Face Mesh Face Width Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_face_thin)).setMarkers("Narrow").setConfigType(NvBeautyConfig.NvBeautyShape.Narrow).setResourceId(R.drawable.selector_shape_narrow_face).setFxName("Face Mesh Face Width Degree"));
        // A new FxParams is assigned before each entry, so every entry holds its own parameter
        // object and no two entries share one.
        params = new FxParams("Face Mesh Face Length Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_face_small)).setDefaultStrength(0.4).setMarkers("Lower_Jaw").setConfigType(NvBeautyConfig.NvBeautyShape.LowerJaw).setResourceId(R.drawable.selector_shape_small_face).setFxName("Face Mesh Face Length Degree"));
        params = new FxParams("Face Mesh Face Size Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_cheek_thinning)).setMarkers("Lessen").setConfigType(NvBeautyConfig.NvBeautyShape.Lessen).setDefaultStrength(0.9).setResourceId(R.drawable.selector_shape_thin_face).setFxName("Face Mesh Face Size Degree"));
        params = new FxParams("Face Mesh Forehead Height Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_forehead)).setMarkers("Forehead").setConfigType(NvBeautyConfig.NvBeautyShape.Forehead).setResourceId(R.drawable.selector_shape_forehead).setFxName("Face Mesh Forehead Height Degree"));
        params = new FxParams("Face Mesh Chin Length Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_chin)).setMarkers("Chin").setConfigType(NvBeautyConfig.NvBeautyShape.Chin).setResourceId(R.drawable.selector_shape_chin).setFxName("Face Mesh Chin Length Degree"));
        params = new FxParams("Face Mesh Eye Size Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_eye_enlarging)).setMarkers("Eyes_Size").setConfigType(NvBeautyConfig.NvBeautyShape.EyesSize).setDefaultStrength(0.6).setResourceId(R.drawable.selector_shape_bigger_eye).setFxName("Face Mesh Eye Size Degree"));
        params = new FxParams("Face Mesh Eye Corner Stretch Custom Package Id", "");
        // The marker "Eyes_Coner" is also used by the eye-angle entry in getMicroPlasticList,
        // which has a different config type and effect name. The marker alone therefore does not
        // tell the two entries apart.
        list.add(CompoundFxInfo.create().addParam(params).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_eye_corner)).setMarkers("Eyes_Coner").setConfigType(NvBeautyConfig.NvBeautyShape.EyesConer).setResourceId(R.drawable.selector_shape_eye_corner).setFxName("Face Mesh Eye Corner Stretch Degree"));
        params = new FxParams("Face Mesh Nose Width Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_nose)).setDefaultStrength(0.5).setMarkers("Nose_Ala").setConfigType(NvBeautyConfig.NvBeautyShape.NoseAla).setResourceId(R.drawable.selector_shape_thin_nose).setFxName("Face Mesh Nose Width Degree"));
        params = new FxParams("Face Mesh Nose Length Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_nose_long)).setMarkers("Nose_Length").setConfigType(NvBeautyConfig.NvBeautyShape.NoseLength).setResourceId(R.drawable.selector_shape_long_nose).setFxName("Face Mesh Nose Length Degree"));
        params = new FxParams("Face Mesh Mouth Size Custom Package Id", "");
        // The marker and the effect name are set independently. Here "Lip_Height" goes with the
        // mouth-size effect, and in the next entry "Lip_Width" goes with mouth-corner lift, so any
        // lookup by marker must use these exact strings.
        list.add(CompoundFxInfo.create().addParam(params).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_mouth)).setMarkers("Lip_Height").setConfigType(NvBeautyConfig.NvBeautyShape.LipHeight).setResourceId(R.drawable.selector_shape_mouth).setFxName("Face Mesh Mouth Size Degree"));
        params = new FxParams("Face Mesh Mouth Corner Lift Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_mouth_corner)).setMarkers("Lip_Width").setConfigType(NvBeautyConfig.NvBeautyShape.LipWidth).setResourceId(R.drawable.selector_shape_mouth_corner).setFxName("Face Mesh Mouth Corner Lift Degree"));
        return list;
    }

    /**
     * Returns the twenty-one micro-adjustment entries, with config types from NvBeautyMicroShape.
     * Seventeen follow the face-shape pattern: their own package-id FxParams, type "shape", the
     * download flag and a "Degree" effect. The other four are "Advanced Beauty" effects built with
     * the constructor, with no parameter, type or download flag. Default strengths are set for eye
     * brightening 0.6, dark circles 1.0, cheekbones 0.15 and jaw width 0.1.
     */
    public static List<IFxInfo> getMicroPlasticList(Context context) {
        List<IFxInfo> list = new ArrayList<>();
        FxParams params = new FxParams("Warp Head Size Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setType("shape").setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_small_head)).setMarkers("Head").setConfigType(NvBeautyConfig.NvBeautyMicroShape.Head).setResourceId(R.drawable.selector_m_shape_small_head).setFxName("Head Size Warp Degree"));
        // This entry and the next three name "Advanced Beauty" intensity effects directly. They
        // carry no package id and are not flagged for download.
        list.add(new CompoundFxInfo().setName(context.getResources().getString(R.string.beauty_brighten_eye)).setMarkers("Eyes_Brighten").setConfigType(NvBeautyConfig.NvBeautyMicroShape.EyesBrighten).setResourceId(R.drawable.selector_m_shape_bright_eye).setDefaultStrength(0.6).setFxName("Advanced Beauty Brighten Eyes Intensity"));
        list.add(new CompoundFxInfo().setName(context.getResources().getString(R.string.beauty_nasolabial)).setMarkers("Nasolabial_Folds").setConfigType(NvBeautyConfig.NvBeautyMicroShape.NasolabialFolds).setResourceId(R.drawable.selector_m_shape_nasolabial).setFxName("Advanced Beauty Remove Nasolabial Folds Intensity"));
        list.add(new CompoundFxInfo().setName(context.getResources().getString(R.string.beauty_dark_circles)).setDefaultStrength(1.0).setMarkers("Black_Circle").setConfigType(NvBeautyConfig.NvBeautyMicroShape.BlackCircle).setResourceId(R.drawable.selector_m_shape_dark_circle).setFxName("Advanced Beauty Remove Dark Circles Intensity"));
        list.add(new CompoundFxInfo().setName(context.getResources().getString(R.string.beauty_tooth)).setMarkers("Whiten_Teeth").setConfigType(NvBeautyConfig.NvBeautyMicroShape.WhitenTeeth).setResourceId(R.drawable.selector_m_shape_teeth_whitening).setFxName("Advanced Beauty Whiten Teeth Intensity"));
        params = new FxParams("Face Mesh Malar Width Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setType("shape").setMarkers("Cheek_bones").setConfigType(NvBeautyConfig.NvBeautyMicroShape.CheekBones).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_cheek_bones)).setDefaultStrength(0.15).setResourceId(R.drawable.selector_m_shape_cheekbone).setFxName("Face Mesh Malar Width Degree"));
        params = new FxParams("Face Mesh Jaw Width Custom Package Id", "");
        // The jaw-width entry uses the marker "Chin_Length". Its preset of 0.1 is the smallest
        // default strength set anywhere in this class.
        list.add(CompoundFxInfo.create().addParam(params).setType("shape").setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_jaw_width)).setMarkers("Chin_Length").setConfigType(NvBeautyConfig.NvBeautyMicroShape.ChinLength).setDefaultStrength(0.1).setResourceId(R.drawable.selector_m_shape_mandible).setFxName("Face Mesh Jaw Width Degree"));
        params = new FxParams("Face Mesh Temple Width Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setType("shape").setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_temple_width)).setMarkers("Temple").setConfigType(NvBeautyConfig.NvBeautyMicroShape.Temple).setResourceId(R.drawable.selector_m_shape_temple).setFxName("Face Mesh Temple Width Degree"));
        params = new FxParams("Face Mesh Eye Angle Custom Package Id", "");
        // This entry is built like the face-shape eye-corner entry and shares its marker, but it
        // uses NvBeautyMicroShape.EyesConer and the eye-angle effect.
        list.add(CompoundFxInfo.create().addParam(params).setType("shape").setMarkers("Eyes_Coner").setConfigType(NvBeautyConfig.NvBeautyMicroShape.EyesConer).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_eye_angel)).setResourceId(R.drawable.selector_m_shape_eye_angle).setFxName("Face Mesh Eye Angle Degree"));
        params = new FxParams("Face Mesh Eye Distance Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setType("shape").setMarkers("Eyes_Distance").setConfigType(NvBeautyConfig.NvBeautyMicroShape.EyesDistance).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_eye_distance)).setResourceId(R.drawable.selector_m_shape_eye_distance).setFxName("Face Mesh Eye Distance Degree"));
        params = new FxParams("Face Mesh Philtrum Length Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setType("shape").setMarkers("Philtrum").setConfigType(NvBeautyConfig.NvBeautyMicroShape.Philtrum).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_philtrum)).setResourceId(R.drawable.selector_m_shape_philtrum).setFxName("Face Mesh Philtrum Length Degree"));
        params = new FxParams("Face Mesh Nose Bridge Width Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setType("shape").setMarkers("Nose_Root").setConfigType(NvBeautyConfig.NvBeautyMicroShape.NoseRoot).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_nose_bridge)).setResourceId(R.drawable.selector_m_shape_nose_bridge).setFxName("Face Mesh Nose Bridge Width Degree"));
        params = new FxParams("Face Mesh Eyebrow Thickness Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setType("shape").setMarkers("Eyebrow_Size").setConfigType(NvBeautyConfig.NvBeautyMicroShape.EyebrowSize).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_eyebrow_thickness)).setResourceId(R.drawable.selector_m_shape_eyebrow_thickness).setFxName("Face Mesh Eyebrow Thickness Degree"));
        params = new FxParams("Face Mesh Eyebrow Y Offset Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setType("shape").setMarkers("Eyebrow_Height").setConfigType(NvBeautyConfig.NvBeautyMicroShape.EyebrowHeight).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_eyebrow_y_offset)).setResourceId(R.drawable.selector_m_shape_eyebrow_td).setFxName("Face Mesh Eyebrow Y Offset Degree"));
        params = new FxParams("Face Mesh Eyebrow X Offset Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setType("shape").setMarkers("Eyebrow_Distance").setConfigType(NvBeautyConfig.NvBeautyMicroShape.EyebrowDistance).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_eyebrow_x_offset)).setResourceId(R.drawable.selector_m_shape_eyebrow_space).setFxName("Face Mesh Eyebrow X Offset Degree"));
        params = new FxParams("Face Mesh Eyebrow Angle Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setType("shape").setMarkers("Eyebrow_Slant").setConfigType(NvBeautyConfig.NvBeautyMicroShape.EyebrowSlant).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_eyebrow_angle)).setResourceId(R.drawable.selector_m_shape_eyebrow_angle).setFxName("Face Mesh Eyebrow Angle Degree"));
        params = new FxParams("Face Mesh Eye Arc Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setType("shape").setMarkers("Lower_Eyelid").setConfigType(NvBeautyConfig.NvBeautyMicroShape.LowerEyelid).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_eye_radian)).setResourceId(R.drawable.selector_m_shape_eye_radian).setFxName("Face Mesh Eye Arc Degree"));
        params = new FxParams("Face Mesh Eye Width Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setType("shape").setMarkers("Eyes_Length").setConfigType(NvBeautyConfig.NvBeautyMicroShape.EyesLength).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_eye_width)).setResourceId(R.drawable.selector_m_shape_eye_width).setFxName("Face Mesh Eye Width Degree"));
        params = new FxParams("Face Mesh Eye Height Custom Package Id", "");
        // Eye height uses the marker "Eyes_Enlarge", while eye enlarging in getBeautyShapeList
        // uses "Eyes_Size", so the two entries have separate keys.
        list.add(CompoundFxInfo.create().addParam(params).setType("shape").setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_eye_height)).setMarkers("Eyes_Enlarge").setConfigType(NvBeautyConfig.NvBeautyMicroShape.EyesEnlarge).setResourceId(R.drawable.selector_m_shape_eye_height).setFxName("Face Mesh Eye Height Degree"));
        params = new FxParams("Face Mesh Eye Y Offset Custom Package Id", "");
        list.add(CompoundFxInfo.create().addParam(params).setType("shape").setMarkers("Eyes_Height").setConfigType(NvBeautyConfig.NvBeautyMicroShape.EyesHeight).setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_eye_td)).setResourceId(R.drawable.selector_m_shape_eye_td).setFxName("Face Mesh Eye Y Offset Degree"));
        params = new FxParams("Face Mesh Nose Head Width Custom Package Id", "");
        // Nose tip is added last, so it sits at the end of the returned list.
        list.add(CompoundFxInfo.create().addParam(params).setType("shape").setNeedDownloadResource(true).setPackageId(params.getStringValue()).setName(context.getResources().getString(R.string.beauty_nose_tip)).setMarkers("Nose_Tip").setConfigType(NvBeautyConfig.NvBeautyMicroShape.NoseTip).setResourceId(R.drawable.selector_m_shape_nose_tip).setFxName("Face Mesh Nose Head Width Degree"));
        return list;
    }
}
