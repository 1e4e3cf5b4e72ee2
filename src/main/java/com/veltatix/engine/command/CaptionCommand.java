/*
 * Sets a caption's style fields by integer key and moves, scales or turns a caption. setParam maps
 * each PARAM_* key to one setter on the clip and converts numeric values through toFloat or
 * intValue. A value of the wrong type or a null that must be unboxed is caught and reported as
 * false instead of thrown. setParamWidthOld calls setParam only when the new value differs from
 * the old one, using sameValue to compare arrays by content and numbers by numeric value.
 * scaleCaption scales the caption and moves its translation about an anchor point.
 */
package com.veltatix.engine.command;

import android.graphics.PointF;

import com.veltatix.engine.bean.MeicamCaptionClip;

import java.util.Arrays;
import java.util.Objects;

/**
 * Static entry points for editing a caption: its style fields, set by number through setParam
 * (PARAM_*), and moving, scaling and turning it.
 */
public class CaptionCommand {
    /**
     * Keys are matched only by the switch in setParam; a number with no case there, such as 9,
     * reaches the default branch and returns false.
     */
    public static final int PARAM_LETTER_SPACING = 1;
    public static final int PARAM_TEXT = 2;
    public static final int PARAM_FONT_SIZE = 3;
    public static final int PARAM_SCALE_X = 4;
    public static final int PARAM_SCALE_Y = 5;
    public static final int PARAM_ROTATION = 6;
    public static final int PARAM_TRANS_X = 7;
    public static final int PARAM_TRANS_Y = 8;
    public static final int PARAM_FONT_BY_FILE = 10;
    public static final int PARAM_TEXT_COLOR = 11;
    public static final int PARAM_BOLD = 12;
    public static final int PARAM_ITALIC = 13;
    public static final int PARAM_SHADOW = 14;
    public static final int PARAM_OUTLINE = 15;
    public static final int PARAM_OUTLINE_COLOR = 16;
    public static final int PARAM_BACKGROUND_COLOR = 17;
    public static final int PARAM_OUTLINE_WIDTH = 18;
    public static final int PARAM_BACKGROUND_RADIUS = 19;
    public static final int PARAM_LINE_SPACING = 20;
    public static final int PARAM_TEXT_ALIGNMENT = 21;
    public static final int PARAM_RICH_WORD = 22;
    public static final int PARAM_BUBBLE = 23;
    public static final int PARAM_COMBINATION_ANIMATION = 24;
    public static final int PARAM_COMBINATION_ANIMATION_DURATION = 25;
    public static final int PARAM_MARCH_IN_ANIMATION = 26;
    public static final int PARAM_MARCH_IN_ANIMATION_DURATION = 27;
    public static final int PARAM_MARCH_OUT_ANIMATION = 28;
    public static final int PARAM_MARCH_OUT_ANIMATION_DURATION = 29;

    /**
     * Sets the field key (PARAM_*) of the caption to value; returns false for an unknown key or a
     * value of the wrong type.
     */
    public static boolean setParam(MeicamCaptionClip clip, int key, Object value, boolean... needSaveOperate) {
        // A null clip changes nothing and reports false, the same result as an unknown key.
        if (clip == null) {
            return false;
        }
        // Casting null to String or float[] succeeds, so those keys pass a null value on to the
        // clip; only Boolean and Number keys fail on null, when it is unboxed.
        try {
            switch (key) {
                // toFloat accepts any Number, so an Integer 2 and a Double 2.0 both become 2.0f.
                case PARAM_LETTER_SPACING: clip.setLetterSpacing(toFloat(value)); break;
                case PARAM_TEXT: clip.setText((String) value); break;
                case PARAM_FONT_SIZE: clip.setFontSizeEx(toFloat(value)); break;
                case PARAM_SCALE_X: clip.setScaleX(toFloat(value)); break;
                case PARAM_SCALE_Y: clip.setScaleY(toFloat(value)); break;
                case PARAM_ROTATION: clip.setRotation(toFloat(value)); break;
                case PARAM_TRANS_X: clip.setTranslationX(toFloat(value)); break;
                case PARAM_TRANS_Y: clip.setTranslationY(toFloat(value)); break;
                case PARAM_FONT_BY_FILE: clip.setFontByFilePath((String) value); break;
                case PARAM_TEXT_COLOR: clip.setTextColor((float[]) value); break;
                case PARAM_BOLD: clip.setBold((Boolean) value); break;
                case PARAM_ITALIC: clip.setItalic((Boolean) value); break;
                case PARAM_SHADOW: clip.setShadow((Boolean) value); break;
                case PARAM_OUTLINE: clip.setOutline((Boolean) value); break;
                case PARAM_OUTLINE_COLOR: clip.setOutlineColor((float[]) value); break;
                case PARAM_BACKGROUND_COLOR: clip.setBackgroundColor((float[]) value); break;
                case PARAM_OUTLINE_WIDTH: clip.setOutlineWidth(toFloat(value)); break;
                case PARAM_BACKGROUND_RADIUS: clip.setBackgroundRadius(toFloat(value)); break;
                case PARAM_LINE_SPACING: clip.setLineSpacing(toFloat(value)); break;
                // intValue truncates, so a Double 1.9 sets alignment 1.
                case PARAM_TEXT_ALIGNMENT: clip.setTextAlignment(((Number) value).intValue()); break;
                case PARAM_RICH_WORD: clip.setRichWordUuid((String) value); break;
                case PARAM_BUBBLE: clip.setBubbleUuid((String) value); break;
                case PARAM_COMBINATION_ANIMATION: clip.setCombinationAnimationUuid((String) value); break;
                case PARAM_COMBINATION_ANIMATION_DURATION: clip.setCombinationAnimationDuration(((Number) value).intValue()); break;
                case PARAM_MARCH_IN_ANIMATION: clip.setMarchInAnimationUuid((String) value); break;
                case PARAM_MARCH_IN_ANIMATION_DURATION: clip.setMarchInAnimationDuration(((Number) value).intValue()); break;
                case PARAM_MARCH_OUT_ANIMATION: clip.setMarchOutAnimationUuid((String) value); break;
                case PARAM_MARCH_OUT_ANIMATION_DURATION: clip.setMarchOutAnimationDuration(((Number) value).intValue()); break;
                default: return false;
            }
        } catch (ClassCastException | NullPointerException e) {
            return false;
        }
        return true;
    }

    /**
     * Sets the field key to newValue when it differs from oldValue (the value before the edit
     * began, or null when unknown); returns whether the caption changed.
     */
    public static boolean setParamWidthOld(MeicamCaptionClip clip, int key, Object oldValue, Object newValue, boolean... needSaveOperate) {
        // A null oldValue always goes on to setParam. When the values are equal, false is returned
        // and the clip is left untouched, e.g. old Integer 12 and new Float 12.0f count as equal.
        if (oldValue != null && sameValue(oldValue, newValue)) {
            return false;
        }
        return setParam(clip, key, newValue, needSaveOperate);
    }

    private static boolean sameValue(Object first, Object second) {
        // Arrays are compared by content, because Objects.equals on two arrays compares only their
        // identity.
        if (first instanceof float[] && second instanceof float[]) {
            return Arrays.equals((float[]) first, (float[]) second);
        }
        if (first instanceof Number && second instanceof Number) {
            // Comparing as double lets mixed boxed types match; NaN never equals itself, so a NaN
            // value is always set.
            return ((Number) first).doubleValue() == ((Number) second).doubleValue();
        }
        return Objects.equals(first, second);
    }

    private static float toFloat(Object value) {
        // A null value throws NullPointerException and a non-Number throws ClassCastException;
        // setParam catches both.
        return ((Number) value).floatValue();
    }

    public static void translateCaption(MeicamCaptionClip clip, float dx, float dy, boolean... needSaveOperate) {
        if (clip != null) {
            clip.translateCaption(new PointF(dx, dy));
        }
    }

    /**
     * Scales the caption by scale around the point (anchorX, anchorY) of the picture.
     */
    public static void scaleCaption(MeicamCaptionClip clip, float scale, float anchorX, float anchorY, boolean... needSaveOperate) {
        if (clip == null) {
            return;
        }
        // Both axes take the same factor, e.g. a scale of 0.5 times 2 gives 1.0.
        clip.setScaleX(clip.getScaleX() * scale);
        clip.setScaleY(clip.getScaleY() * scale);
        // Keeps the anchor fixed: with anchor 100, translation 140 and scale 2, the distance 40
        // doubles to 80, giving 180.
        clip.setTranslationX(anchorX + (clip.getTranslationX() - anchorX) * scale);
        clip.setTranslationY(anchorY + (clip.getTranslationY() - anchorY) * scale);
    }

    /**
     * Turns the caption by angle degrees.
     */
    public static void rotateCaption(MeicamCaptionClip clip, float angle, boolean... needSaveOperate) {
        if (clip != null) {
            // The angle is added without wrapping, so 350 plus 20 gives 370.
            clip.setRotation(clip.getRotation() + angle);
        }
    }
}
