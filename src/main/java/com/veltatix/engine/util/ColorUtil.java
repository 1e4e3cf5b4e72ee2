package com.veltatix.engine.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.meicam.sdk.NvsColor;

/**
 * 颜色工具类
 * Converts colours between the forms the editor uses: "#AARRGGBB" strings, Android ints, float
 * arrays {r, g, b, a} from 0 to 1 (as captions keep them) and the engine's NvsColor.
 */
public class ColorUtil {

    public static String intColorToHexString(int color) {
        return String.format("#%08X", color);
    }

    /**
     * "#RRGGBB" or "#AARRGGBB" to {r, g, b, a}; opaque white for an empty or bad string.
     */
    public static float[] stringColorToColor(String color) {
        int value = Color.WHITE;
        if (!TextUtils.isEmpty(color)) {
            try {
                value = Color.parseColor(color);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return new float[]{Color.red(value) / 255F, Color.green(value) / 255F, Color.blue(value) / 255F, Color.alpha(value) / 255F};
    }

    /**
     * {r, g, b, a} to an NvsColor; null for a missing or short array.
     */
    public static NvsColor colorFloatToNvsColor(float[] color) {
        if (color == null || color.length < 4) {
            return null;
        }
        return new NvsColor(color[0], color[1], color[2], color[3]);
    }

    public static NvsColor colorToNvsColor(String color) {
        return colorFloatToNvsColor(stringColorToColor(color));
    }

    /**
     * An NvsColor to "#AARRGGBB"; null for no colour.
     */
    public static String nvsColorToHexString(NvsColor color) {
        if (color == null) {
            return null;
        }
        return intColorToHexString(Color.argb(Math.round(color.a * 255), Math.round(color.r * 255),
                Math.round(color.g * 255), Math.round(color.b * 255)));
    }
}
