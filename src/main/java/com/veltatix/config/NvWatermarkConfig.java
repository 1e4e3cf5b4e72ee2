package com.veltatix.config;

import java.io.Serializable;

/**
 * Watermark settings of the compile config: the image, its display size, its margins and its
 * position (one of the video SDK's watermark position values). Unset numbers stay 0.
 */
public class NvWatermarkConfig implements Serializable {
    private NvImageConfig nvImageConfig;
    private int width;
    private int height;
    private int offsetX;
    private int offsetY;
    private int position;

    public NvImageConfig getNvImageConfig() {
        return nvImageConfig;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getPosition() {
        return position;
    }
}
