/*
 * Maps one row of the asset table to fields and back. create and update fill it from an AssetInfo,
 * toValues gives the column values that AssetDao writes, and from rebuilds it from a cursor row
 * that AssetDao reads. The column names in toValues and from must match ASSET_COLUMNS in
 * DbManager.
 */
package com.veltatix.engine.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.veltatix.engine.asset.bean.AssetInfo;

/**
 * 素材数据库实体
 * One row of the asset table: an installed asset package with its files and version.
 */
public class AssetEntity {
    private String mId;
    private String mPackageId;
    private String mName;
    /**
     * Stays -1 until update or from sets a type, so a fresh entity that is written stores type -1.
     */
    private int mType = -1;
    private int mVersion;
    private String mAssetPath;
    private String mCoverPath;
    private String mLicPath;
    /**
     * update never sets this, so an entity made by create keeps 0 until setSupportedAspectRatio is
     * called.
     */
    private int mSupportedAspectRatio;

    /**
     * Builds an entity with every field taken from info except the supported aspect ratio, which
     * stays 0.
     */
    public static AssetEntity create(AssetInfo info) {
        return new AssetEntity().update(info);
    }

    /**
     * Takes over the id, package, name, type, version and files of info; returns this.
     */
    public AssetEntity update(AssetInfo info) {
        // Overwrites the id too, and AssetDao uses the id as the key for update and delete.
        mId = info.getId();
        mPackageId = info.getPackageId();
        mName = info.getName();
        mType = info.getType();
        mVersion = info.getVersion();
        mAssetPath = info.getAssetPath();
        mCoverPath = info.getCoverPath();
        mLicPath = info.getLicPath();
        return this;
    }

    /**
     * Package-private: AssetDao passes these values to insert and update, and each key is a column
     * of the asset table.
     */
    ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("id", mId);
        values.put("packageId", mPackageId);
        values.put("name", mName);
        values.put("type", mType);
        values.put("version", mVersion);
        values.put("assetPath", mAssetPath);
        values.put("coverPath", mCoverPath);
        values.put("licPath", mLicPath);
        values.put("supportedAspectRatio", mSupportedAspectRatio);
        return values;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
     * cursor must carry all nine columns, as AssetDao's query with a null projection does.
     */
    static AssetEntity from(Cursor cursor) {
        AssetEntity entity = new AssetEntity();
        entity.mId = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        entity.mPackageId = cursor.getString(cursor.getColumnIndexOrThrow("packageId"));
        entity.mName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        entity.mType = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        entity.mVersion = cursor.getInt(cursor.getColumnIndexOrThrow("version"));
        entity.mAssetPath = cursor.getString(cursor.getColumnIndexOrThrow("assetPath"));
        entity.mCoverPath = cursor.getString(cursor.getColumnIndexOrThrow("coverPath"));
        entity.mLicPath = cursor.getString(cursor.getColumnIndexOrThrow("licPath"));
        entity.mSupportedAspectRatio = cursor.getInt(cursor.getColumnIndexOrThrow("supportedAspectRatio"));
        return entity;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getPackageId() {
        return mPackageId;
    }

    public void setPackageId(String packageId) {
        mPackageId = packageId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public String getAssetPath() {
        return mAssetPath;
    }

    public void setAssetPath(String assetPath) {
        mAssetPath = assetPath;
    }

    public String getCoverPath() {
        return mCoverPath;
    }

    public void setCoverPath(String coverPath) {
        mCoverPath = coverPath;
    }

    public String getLicPath() {
        return mLicPath;
    }

    public int getSupportedAspectRatio() {
        return mSupportedAspectRatio;
    }

    public void setSupportedAspectRatio(int supportedAspectRatio) {
        mSupportedAspectRatio = supportedAspectRatio;
    }

    @Override
    public String toString() {
        // Leaves out the cover path, licence path and supported aspect ratio.
        return "AssetEntity{id=" + mId + ", packageId=" + mPackageId + ", name=" + mName + ", type=" + mType
                + ", version=" + mVersion + ", assetPath=" + mAssetPath + "}";
    }
}
