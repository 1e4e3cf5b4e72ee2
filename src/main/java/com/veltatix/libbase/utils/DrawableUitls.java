/*
 * Builds GradientDrawable backgrounds with rounded corners, a fill colour and an optional border,
 * a two-state selector from bitmaps, and a checked-state tint. The bordered variant builds on the
 * solid variant and only adds a stroke, so both share corner and colour handling; each
 * getRadiusDrawable call creates a new GradientDrawable, so callers can change one without
 * affecting others.
 */
package com.veltatix.libbase.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.graphics.drawable.DrawableCompat;

/******************************************************************************
 * 描   述：Drawable工具类
 ******************************************************************************/
public class DrawableUitls {

    private DrawableUitls() {
    }

    /**
     * 圆角纯色背景
     */
    public static GradientDrawable getRadiusDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // Radius and colour are raw pixel and ARGB int values with no dp conversion here; one
        // radius rounds all four corners equally, and 0 gives square corners.
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * 带边框的圆角背景
     */
    public static GradientDrawable getRadiusDrawable(int borderWidth, int borderColor, int radius, int bgColor) {
        // Starts from the solid rounded background so radius and fill come from one place, then
        // adds a border of borderWidth pixels along the same rounded outline.
        GradientDrawable drawable = getRadiusDrawable(radius, bgColor);
        drawable.setStroke(borderWidth, borderColor);
        return drawable;
    }

    /**
     * 每个角单独的圆角背景, radii in the order top-left, top-right, bottom-left, bottom-right.
     */
    public static GradientDrawable getRadiusDrawable(int topLeft, int topRight, int bottomLeft, int bottomRight, int color) {
        // For example (8, 8, 0, 0, color) rounds only the top corners: the array becomes {8, 8, 8,
        // 8, 0, 0, 0, 0}.
        GradientDrawable drawable = new GradientDrawable();
        // GradientDrawable takes x/y pairs clockwise: top-left, top-right, bottom-right, bottom-left.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Selector showing selected while the view is selected and normal otherwise.
     */
    public static Drawable createSelector(BitmapDrawable normal, BitmapDrawable selected) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so the selected entry must
        // come before the empty state set, which matches every state; swapped, the normal bitmap
        // would always show.
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    /**
     * Tints the drawable with checkedColor while checked and normalColor otherwise.
     */
    public static void setTintColor(Drawable drawable, int checkedColor, int normalColor) {
        if (drawable == null) {
            return;
        }
        // Same first-match rule: the checked row precedes the empty catch-all row, and the two
        // colours line up with the two state rows by index.
        ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{checkedColor, normalColor});
        // The tint follows the drawable's own state, so the checked colour shows only while the
        // view holding it reports the checked state.
        DrawableCompat.setTintList(DrawableCompat.wrap(drawable), colors);
    }
}
