/*
 * Blends two colors channel by channel: getColor takes a rate between the start and end colors and
 * returns the interpolated red, green and blue with alpha fixed at 255, so the alpha of both
 * inputs is ignored.
 */
package com.veltatix.photo.utils;

import android.graphics.Color;

//ARGB 渐变色计算
public class LinearGradientUtil {

    private int mStartColor;//开始颜色
    private int mEndColor;//结束颜色

    public LinearGradientUtil(int startColor,int endColor) {
        this.mStartColor=startColor;
        this.mEndColor=endColor;
    }

    public void setStartColor(int color) {
        this.mStartColor=color;
    }

    public void setEndColor(int color) {
        this.mEndColor=color;
    }

    public int getColor(float rate) {
        int a=255;
        int sR=Color.red(mStartColor);
        int sG=Color.green(mStartColor);
        int sB=Color.blue(mStartColor);

        int eR=Color.red(mEndColor);
        int eG=Color.green(mEndColor);
        int eB=Color.blue(mEndColor);

        // Rounds by adding 0.5 before truncating. For example, start red 0, end red 255 and rate
        // 0.5 give 0 + (127.5 + 0.5) = 128. The rate is not clamped, so callers keep it within 0
        // to 1.
        int res_R=(int)(sR+((eR-sR)*rate+0.5));
        int res_G=(int)(sG+((eG-sG)*rate+0.5));
        int res_B=(int)(sB+((eB-sB)*rate+0.5));
        return Color.argb(a,res_R,res_G,res_B);
    }

}
