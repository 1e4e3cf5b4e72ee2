package com.meicam.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the native video SDK (not the real renderer): the view a timeline or the camera is
 * shown in. It is a plain View that draws its background colour and maps points between view
 * space (origin top left, y down), canonical space (origin at the centre, y up, in pixels) and
 * normalized space (-1 to 1, y up).
 */
public class NvsLiveWindowExt extends View {
    private int mFillMode;
    private int mHDRDisplayMode;
    private int mColor = Color.BLACK;

    public NvsLiveWindowExt(Context context) {
        super(context);
    }

    public NvsLiveWindowExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillMode(int fillMode) {
        mFillMode = fillMode;
    }

    public int getFillMode() {
        return mFillMode;
    }

    public void setHDRDisplayMode(int mode) {
        mHDRDisplayMode = mode;
    }

    /** Sets the colour around the picture, each part from 0 to 1. */
    public void setBackgroundColor(float r, float g, float b) {
        mColor = Color.rgb(Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
        setBackgroundColor(mColor);
    }

    public void repaintVideoFrame() {
        invalidate();
    }

    /** What the window shows: its background colour, at its size. */
    public Bitmap takeScreenshot() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(mColor);
        return bitmap;
    }

    public PointF mapCanonicalToView(PointF canonical) {
        return new PointF(canonical.x + getWidth() / 2f, getHeight() / 2f - canonical.y);
    }

    public PointF mapViewToCanonical(PointF view) {
        return new PointF(view.x - getWidth() / 2f, getHeight() / 2f - view.y);
    }

    public PointF mapViewToNormalized(PointF view) {
        float halfWidth = Math.max(1, getWidth()) / 2f;
        float halfHeight = Math.max(1, getHeight()) / 2f;
        return new PointF((view.x - halfWidth) / halfWidth, (halfHeight - view.y) / halfHeight);
    }
}
