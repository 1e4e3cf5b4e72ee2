package com.veltatix.photo.data;

import com.google.gson.annotations.SerializedName;

/**
 * A name in two languages, as a makeup package's description gives it: the original (Chinese) text
 * and its translation.
 */
public class Translation {
    @SerializedName("originalText")
    private String mOriginalText;
    @SerializedName("targetText")
    private String mTargetText;

    public String getOriginalText() {
        return mOriginalText;
    }

    public String getTargetText() {
        return mTargetText;
    }
}
