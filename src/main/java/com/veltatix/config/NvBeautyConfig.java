/*
 * Lists which beauty options are offered, as five enum lists: one naming the categories and one
 * for each category holding its items. When Gson reads this class from JSON, each array string is
 * matched against the @SerializedName values, not the Java constant names. The class does no
 * validation, so the category list and the item lists are independent, and any of them may be
 * null, empty or hold repeated entries.
 */
package com.veltatix.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NvBeautyConfig implements Serializable {

    /**
     * Category names. The JSON string for Skin is "NvBeauty", so a JSON array must contain
     * "NvBeauty", not "Skin", to select it. The other three constants keep the same text as their
     * names.
     */
    public enum NvBeautyCategorical{
        @SerializedName("NvBeauty")
        Skin,
        @SerializedName("Shape")
        Shape,
        @SerializedName("MicroShape")
        MicroShape,
        @SerializedName("Adjust")
        Adjust,
    }

    /**
     * Effect items. Every JSON name here matches its constant name exactly, so these may be
     * written either way in JSON without a mismatch.
     */
    public enum NvBeautyEffect{
        @SerializedName("Standard")
        Standard,
        @SerializedName("Shiny")
        Shiny,
        @SerializedName("Natural")
        Natural,
        @SerializedName("Luxurious")
        Luxurious,
        @SerializedName("CoolWhite")
        CoolWhite,
        @SerializedName("PinkyWhite")
        PinkyWhite,
        @SerializedName("WarmWhite")
        WarmWhite,
        @SerializedName("Tanning")
        Tanning,
        @SerializedName("WhiteA")
        WhiteA,
        @SerializedName("WhiteB")
        WhiteB,
        @SerializedName("Oiliness")
        Oiliness,
        @SerializedName("Rosy")
        Rosy,
    }

    /**
     * Shape items. Multi-word JSON names use underscores ("Lower_Jaw", "Eyes_Size"), while the
     * constants drop them (LowerJaw, EyesSize). A JSON value must use the underscored form.
     * "Eyes_Coner" must be matched with that exact spelling.
     */
    public enum NvBeautyShape{
        @SerializedName("Narrow")
        Narrow,
        @SerializedName("Lower_Jaw")
        LowerJaw,
        @SerializedName("Lessen")
        Lessen,
        @SerializedName("Forehead")
        Forehead,
        @SerializedName("Chin")
        Chin,
        @SerializedName("Eyes_Size")
        EyesSize,
        @SerializedName("Eyes_Coner")
        EyesConer,
        @SerializedName("Nose_Ala")
        NoseAla,
        @SerializedName("Nose_Length")
        NoseLength,
        @SerializedName("Lip_Height")
        LipHeight,
        @SerializedName("Lip_Width")
        LipWidth,
    }

    /**
     * Micro-shape items. "Eyes_Coner" also appears in NvBeautyShape, but the two constants belong
     * to different enum types. Which one a string becomes depends only on the list field it is
     * read into.
     */
    public enum NvBeautyMicroShape{
        @SerializedName("Head")
        Head,
        @SerializedName("Eyes_Brighten")
        EyesBrighten,
        @SerializedName("Nasolabial_Folds")
        NasolabialFolds,
        @SerializedName("Black_Circle")
        BlackCircle,
        @SerializedName("Whiten_Teeth")
        WhitenTeeth,
        @SerializedName("Cheek_bones")
        CheekBones,
        @SerializedName("Chin_Length")
        ChinLength,
        @SerializedName("Temple")
        Temple,
        @SerializedName("Eyes_Coner")
        EyesConer,
        @SerializedName("Eyes_Distance")
        EyesDistance,
        @SerializedName("Philtrum")
        Philtrum,
        @SerializedName("Nose_Root")
        NoseRoot,
        @SerializedName("Eyebrow_Size")
        EyebrowSize,
        @SerializedName("Eyebrow_Height")
        EyebrowHeight,
        @SerializedName("Eyebrow_Distance")
        EyebrowDistance,
        @SerializedName("Eyebrow_Slant")
        EyebrowSlant,
        @SerializedName("Lower_Eyelid")
        LowerEyelid,
        @SerializedName("Eyes_Length")
        EyesLength,
        @SerializedName("Eyes_Enlarge")
        EyesEnlarge,
        @SerializedName("Eyes_Height")
        EyesHeight,
        @SerializedName("Nose_Tip")
        NoseTip,
    }

    /**
     * Adjust items. As with effects, JSON names and constant names are identical.
     */
    public enum NvBeautyAdjust{
        @SerializedName("Tone")
        Tone,
        @SerializedName("Firm")
        Firm,
        @SerializedName("Articulation")
        Articulation,
    }

    /**
     * All five lists start null. Callers must check for null before iterating, because nothing
     * here defaults them to empty lists.
     */
    private List<NvBeautyCategorical> categoricalArray;
    private List<NvBeautyEffect> beautyEffectArray;
    private List<NvBeautyShape> beautyShapeArray;
    private List<NvBeautyMicroShape> beautyMicroShapeArray;
    private List<NvBeautyAdjust> beautyAdjustArray;

    public List<NvBeautyCategorical> getCategoricalArray() {
        return categoricalArray;
    }

    public void setCategoricalArray(List<NvBeautyCategorical> categoricalArray) {
        this.categoricalArray = categoricalArray;
    }

    public List<NvBeautyEffect> getBeautyEffectArray() {
        return beautyEffectArray;
    }

    public void setBeautyEffectArray(List<NvBeautyEffect> beautyEffectArray) {
        this.beautyEffectArray = beautyEffectArray;
    }

    public List<NvBeautyShape> getBeautyShapeArray() {
        return beautyShapeArray;
    }

    public void setBeautyShapeArray(List<NvBeautyShape> beautyShapeArray) {
        this.beautyShapeArray = beautyShapeArray;
    }

    public List<NvBeautyMicroShape> getBeautyMicroShapeArray() {
        return beautyMicroShapeArray;
    }

    public void setBeautyMicroShapeArray(List<NvBeautyMicroShape> beautyMicroShapeArray) {
        this.beautyMicroShapeArray = beautyMicroShapeArray;
    }

    public List<NvBeautyAdjust> getBeautyAdjustArray() {
        return beautyAdjustArray;
    }

    public void setBeautyAdjustArray(List<NvBeautyAdjust> beautyAdjustArray) {
        this.beautyAdjustArray = beautyAdjustArray;
    }
}
