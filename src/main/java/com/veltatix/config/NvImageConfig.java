package com.veltatix.config;

import java.io.Serializable;

/**
 * An image given by a file path or by the name of a drawable resource; the path wins when both
 * are set.
 */
public class NvImageConfig implements Serializable {
    private String imagePath;
    private String imageName;

    public String getImagePath() {
        return imagePath;
    }

    public String getImageName() {
        return imageName;
    }
}
