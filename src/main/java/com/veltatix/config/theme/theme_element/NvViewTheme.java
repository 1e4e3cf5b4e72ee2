/*
 * Holds a view's style as plain values (visibility, colour strings for background, tint and
 * border, border width, corner radius) and applies them to a target in configView. A View gets
 * visibility, a background picked from whichever fields are filled, and, if it is a TextView, the
 * tint as text colour. A Holder only receives the background colour. getIdByName turns a resource
 * name into an id in the app's package.
 */
package com.veltatix.config.theme.theme_element;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.utils.Utils;

import java.io.Serializable;

public class NvViewTheme implements Serializable {
    /**
     * Resource type name in the form getIdByName expects for its resType argument.
     */
    public final static String RCS_TYPE_MIPMAP = "mipmap";

    /**
     * Defaults to false, so a view is made VISIBLE unless this is set.
     */
    protected boolean hidden = false;
    /**
     * Colour strings are parsed with Color.parseColor, which throws IllegalArgumentException for
     * text it cannot read, such as a missing leading '#'.
     */
    protected String backgroundColor;
    protected String tintColor;

    protected String borderColor;
    /**
     * Both sizes are truncated to int when the drawable is built, so 2.7 becomes 2 and anything
     * below 1 becomes 0.
     */
    protected float borderWidth;
    protected float roundCorners;

    /**
     * Targets that are neither a View nor a Holder are silently ignored.
     */
    public void configView(Object viewIndicate) {
        if (viewIndicate instanceof View) {
            View view = (View) viewIndicate;
            view.setVisibility(hidden ? View.GONE : View.VISIBLE);

            // Branches go from most to least specific. For example, border colour, background
            // colour and border width 2 with roundCorners 0 fall through to a plain background
            // colour, and the border is dropped.
            if (!TextUtils.isEmpty(borderColor)
                    && !TextUtils.isEmpty(backgroundColor)
                    && borderWidth > 0f
                    && roundCorners > 0f) {


                view.setBackground(DrawableUitls.getRadiusDrawable((int) borderWidth,
                        Color.parseColor(borderColor),
                        (int) roundCorners,
                        Color.parseColor(backgroundColor)));


            } else if (!TextUtils.isEmpty(backgroundColor) && roundCorners > 0f) {
                view.setBackground(DrawableUitls.getRadiusDrawable((int) roundCorners,
                        Color.parseColor(backgroundColor)));


            } else if (!TextUtils.isEmpty(backgroundColor)) {
                view.setBackgroundColor(Color.parseColor(backgroundColor));
            }


            // Checked inside the View branch because TextView is a View; the tint only ever
            // becomes the text colour.
            if (viewIndicate instanceof TextView) {
                if (!TextUtils.isEmpty(tintColor)) {
                    ((TextView) viewIndicate).setTextColor(Color.parseColor(tintColor));
                }
            }


        } else if (viewIndicate instanceof Holder) {
            // A Holder gets no visibility, border, radius or tint, only the parsed background
            // colour.
            Holder holder = (Holder) viewIndicate;

            if (!TextUtils.isEmpty(backgroundColor)) {
                holder.setBgColor(Color.parseColor(backgroundColor));
            }
        }
    }

    /**
     * Returns 0 for a null or empty name without touching resources; getIdentifier also returns 0
     * when no resource of that name and type exists.
     */
    public static int getIdByName(String strName, String resType) {
        if (TextUtils.isEmpty(strName)) {
            return 0;
        }

        return Utils.getApp().getResources().getIdentifier(strName,
                resType, Utils.getApp().getPackageName());
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTintColor() {
        return tintColor;
    }

    public void setTintColor(String tintColor) {
        this.tintColor = tintColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public float getRoundCorners() {
        return roundCorners;
    }

    public void setRoundCorners(float roundCorners) {
        this.roundCorners = roundCorners;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * Receiver for targets that are not Views; gets the background as a parsed ARGB int.
     */
    public interface Holder {
        void setBgColor(int bgColor);
    }
}
