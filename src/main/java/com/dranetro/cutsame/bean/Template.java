package com.dranetro.cutsame.bean;

import com.veltatix.engine.bean.NvAsset;

import java.io.Serializable;

/**
 * A template as the server lists it: id, names, cover and package address, version, category
 * (2 = free length), duration in milliseconds and the cover's ratio (width / height). Without a
 * ratio from the server, the first aspect ratio in supportedAspectRatio (NvAsset.AspectRatio_*
 * bits) gives it.
 */
public class Template implements Serializable {
    private static final int[] RATIO_FLAGS = {NvAsset.AspectRatio_16v9, NvAsset.AspectRatio_1v1, NvAsset.AspectRatio_9v16,
            NvAsset.AspectRatio_3v4, NvAsset.AspectRatio_4v3, NvAsset.AspectRatio_21v9, NvAsset.AspectRatio_9v21};
    private static final float[] RATIOS = {16f / 9, 1f, 9f / 16, 3f / 4, 4f / 3, 21f / 9, 9f / 21};
    private String id;
    private String displayName;
    private String displayNameZhCn;
    private String coverUrl;
    private String packageUrl;
    private int version;
    private int category;
    private long duration;
    private float ratio;
    private int supportedAspectRatio;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayNameZhCn() {
        return displayNameZhCn;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public int getVersion() {
        return version;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public long getDuration() {
        return duration;
    }

    public float getRatio() {
        if (ratio > 0) {
            return ratio;
        }
        for (int i = 0; i < RATIO_FLAGS.length; i++) {
            if ((supportedAspectRatio & RATIO_FLAGS[i]) != 0) {
                return RATIOS[i];
            }
        }
        return 1f;
    }
}
