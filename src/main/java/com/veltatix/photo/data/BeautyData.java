package com.veltatix.photo.data;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * An item of a beauty or makeup list: its picture (a path, url or resource) and its display name.
 */
public class BeautyData {
    @SerializedName("name")
    protected String mName;
    @SerializedName("cover")
    protected Object mImageResource;

    public Object getImageResource() {
        return mImageResource;
    }

    public void setImageResource(Object imageResource) {
        mImageResource = imageResource;
    }

    /**
     * The context is for subclasses whose name is a string resource; here the stored name is returned.
     */
    public String getName(Context context) {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
