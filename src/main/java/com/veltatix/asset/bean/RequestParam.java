/*
 * Groups the filters for one resource request (type, subtype, category, kind and an optional
 * keyword) and gives them value-based equality.
 */
package com.veltatix.asset.bean;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * 请求参数
 */
public class RequestParam {

    public int type;
    public int subType;
    public int categoryId;
    public int kind;
    public String keyword;

    /**
     * The keyword stays null with this constructor.
     */
    public RequestParam(int type, int subType, int categoryId, int kind) {
        this.type = type;
        this.subType = subType;
        this.categoryId = categoryId;
        this.kind = kind;
    }



    public RequestParam(int type, int subType, int categoryId, int kind, String keyword) {
        this(type, subType, categoryId, kind);
        this.keyword = keyword;
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a RequestParam. The
     * keyword is compared with TextUtils.equals, so two null keywords match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RequestParam that = (RequestParam) o;
        if (type == that.type && subType == that.subType && categoryId == that.categoryId && kind == that.kind) {
            return TextUtils.equals(keyword, that.keyword);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal params get equal hashes. The
        // fields are public and mutable, so changing one after an instance has been used as a hash
        // key changes its hash.
        return Arrays.hashCode(new Object[]{type, subType, categoryId, kind, keyword});
    }
}
