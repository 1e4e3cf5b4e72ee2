/*
 * Scales an asset size to fit inside a box while keeping its aspect ratio.
 */
package com.veltatix.common.utils;

/**
 * 展示素材界面的帮助类，用来优化素材界面的显示
 */
public class ViewHelper {
    /**
     * 按照适应的比例获取指定宽/高的适应尺寸
     */
    public static int[] getSizeInView(int[] boxSize, int[] assetsSize) {
        int[] point = new int[2];
        int boxHeight = boxSize[1];
        int boxWidth = boxSize[0];
        int assetsHeight = assetsSize[1];
        int assetsWidth = assetsSize[0];
        // With a 1000x500 box and a 1920x1080 asset, the asset ratio 1.78 is not above 2, so
        // height fits: 500 tall, (int)(500*1.78)=888 wide.
        if (assetsWidth * 1f / assetsHeight > boxWidth * 1f / boxHeight) {//宽适配
            point[0] = boxWidth;
            point[1] = (int) (boxWidth / (assetsWidth * 1f / assetsHeight));
        } else {//高适配
            point[1] = boxHeight;
            point[0] = (int) (boxHeight * (assetsWidth * 1f / assetsHeight));
        }
        return point;
    }
}
