package com.veltatix.engine.bean;

import java.io.File;

/**
 * Helpers about asset packages: the aspect ratio code of a size and the licence file that sits
 * beside a package.
 */
public class NvAsset {
    public static final int AspectRatio_16v9 = 1;
    public static final int AspectRatio_1v1 = 2;
    public static final int AspectRatio_9v16 = 4;
    public static final int AspectRatio_3v4 = 8;
    public static final int AspectRatio_4v3 = 16;
    public static final int AspectRatio_21v9 = 32;
    public static final int AspectRatio_9v21 = 64;

    /**
     * The aspect ratio code nearest to width:height.
     */
    public static int getAspectRatio(int width, int height) {
        float ratio = width * 1f / height;
        int[] codes = {AspectRatio_16v9, AspectRatio_1v1, AspectRatio_9v16, AspectRatio_3v4, AspectRatio_4v3, AspectRatio_21v9, AspectRatio_9v21};
        float[] ratios = {16f / 9, 1f, 9f / 16, 3f / 4, 4f / 3, 21f / 9, 9f / 21};
        int best = 0;
        for (int i = 1; i < ratios.length; i++) {
            if (Math.abs(ratios[i] - ratio) < Math.abs(ratios[best] - ratio)) {
                best = i;
            }
        }
        return codes[best];
    }

    /**
     * The licence file beside a package: same path with the ".lic" extension, or null when the
     * package has none.
     */
    public static String getLicFromPackagePath(String packagePath) {
        if (packagePath == null) {
            return null;
        }
        int dot = packagePath.lastIndexOf('.');
        String lic = (dot > packagePath.lastIndexOf('/') ? packagePath.substring(0, dot) : packagePath) + ".lic";
        return new File(lic).exists() ? lic : null;
    }
}
