package com.veltatix.makeup.entity;

import com.google.gson.annotations.SerializedName;
import com.veltatix.photo.data.BeautyData;
import com.veltatix.photo.data.Translation;

import java.util.List;

/**
 * A makeup look as its package folder describes it in info.json. A single makeup is one part of
 * the face (its type, e.g. "Lip", "Eyeshadow", "Blusher", names the AR scene properties "Makeup
 * &lt;type&gt; Package Id / Intensity / Color"); a compose makeup holds several parts and may bring a
 * filter package. Package paths are relative to the folder until MakeupDataManager resolves them.
 */
public class Makeup extends BeautyData {
    @SerializedName("translation")
    private List<Translation> mTranslation;
    @SerializedName("type")
    private String mType;
    @SerializedName("package")
    private String mPackagePath;
    @SerializedName("license")
    private String mLicPath;
    @SerializedName("adjust")
    private boolean mAdjust;
    @SerializedName("makeups")
    private List<Makeup> mMakeups;
    @SerializedName("filter")
    private String mFilterPackagePath;
    @SerializedName("filterLicense")
    private String mFilterLicPath;
    private transient boolean mSingleMakeup;

    public List<Translation> getTranslation() {
        return mTranslation;
    }

    public String getType() {
        return mType;
    }

    public String getPackagePath() {
        return mPackagePath;
    }

    public void setPackagePath(String packagePath) {
        mPackagePath = packagePath;
    }

    public String getLicPath() {
        return mLicPath;
    }

    public void setLicPath(String licPath) {
        mLicPath = licPath;
    }

    /**
     * Whether the colour of this makeup can be changed.
     */
    public boolean isAdjust() {
        return mAdjust;
    }

    /**
     * The parts of a compose makeup; null for a single one.
     */
    public List<Makeup> getMakeups() {
        return mMakeups;
    }

    public String getFilterPackagePath() {
        return mFilterPackagePath;
    }

    public void setFilterPackagePath(String filterPackagePath) {
        mFilterPackagePath = filterPackagePath;
    }

    public String getFilterLicPath() {
        return mFilterLicPath;
    }

    public void setFilterLicPath(String filterLicPath) {
        mFilterLicPath = filterLicPath;
    }

    public boolean isSingleMakeup() {
        return mSingleMakeup;
    }

    public void setSingleMakeup(boolean singleMakeup) {
        mSingleMakeup = singleMakeup;
    }
}
