/*
 * Holds the parameters of an asset request and can be passed as a Parcel or serialized. Equality
 * and hashing use type, categoryId, kind and keyword, but not categoryList. That lets instances
 * act as keys while categoryList varies freely. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them.
 */
package com.veltatix.asset.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 素材请求类
 */
public class AssetsRequestParam implements Serializable, Parcelable {

    public int type;
    public int categoryId;
    public String categoryList;
    public int kind;
    public String keyword;

    public AssetsRequestParam(int type, int categoryId, int kind) {
        // The three-argument form leaves keyword null; categoryList stays null with either
        // constructor until it is set.
        this(type, categoryId, kind, null);
    }

    public AssetsRequestParam(int type, int categoryId, int kind, String keyword) {
        this.type = type;
        this.categoryId = categoryId;
        this.kind = kind;
        this.keyword = keyword;
    }

    protected AssetsRequestParam(Parcel in) {
        // The reads must mirror writeToParcel's order (int, int, String, int, String). Reordering
        // one side without the other would put values into the wrong fields.
        type = in.readInt();
        categoryId = in.readInt();
        categoryList = in.readString();
        kind = in.readInt();
        keyword = in.readString();
    }

    public static final Creator<AssetsRequestParam> CREATOR = new Creator<AssetsRequestParam>() {
        @Override
        public AssetsRequestParam createFromParcel(Parcel in) {
            return new AssetsRequestParam(in);
        }

        @Override
        public AssetsRequestParam[] newArray(int size) {
            return new AssetsRequestParam[size];
        }
    };

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null || getClass() != object.getClass()) {
            return false;
        } else {
            AssetsRequestParam param = (AssetsRequestParam) object;
            // TextUtils.equals treats two null keywords as equal. Two params that differ only in
            // categoryList compare equal.
            return type == param.type
                    && categoryId == param.categoryId
                    && kind == param.kind
                    && TextUtils.equals(keyword, param.keyword);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal params always produce equal
        // hash codes.
        return Arrays.hashCode(new Object[] {type, categoryId, kind, keyword});
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(categoryId);
        dest.writeString(categoryList);
        dest.writeInt(kind);
        dest.writeString(keyword);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(String categoryList) {
        this.categoryList = categoryList;
    }

    @Override
    public int describeContents() {
        // Returns 0, since the object carries no file descriptors.
        return 0;
    }

}
