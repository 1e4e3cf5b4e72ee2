package com.veltatix.engine.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.veltatix.engine.asset.bean.AssetInfo;

/**
 * 用户素材数据库实体
 * One row of the user asset table: an asset of a server list, stored under the user token and the
 * key of the list request it came from, with the asset's own data so that the list can be shown
 * offline.
 */
public class UserAssetsEntity {
    private String mToken;
    private String mKey;
    private String mAssetsId;
    private AssetEntity mAsset;

    public static UserAssetsEntity create(String token, String key, AssetInfo info) {
        UserAssetsEntity entity = new UserAssetsEntity();
        entity.mToken = token;
        entity.mKey = key;
        entity.mAsset = AssetEntity.create(info);
        entity.mAssetsId = entity.mAsset.getId();
        return entity;
    }

    ContentValues toValues() {
        ContentValues values = mAsset.toValues();
        values.put("token", mToken);
        values.put("listKey", mKey);
        values.put("assetsId", mAssetsId);
        return values;
    }

    static UserAssetsEntity from(Cursor cursor) {
        UserAssetsEntity entity = new UserAssetsEntity();
        entity.mToken = cursor.getString(cursor.getColumnIndexOrThrow("token"));
        entity.mKey = cursor.getString(cursor.getColumnIndexOrThrow("listKey"));
        entity.mAssetsId = cursor.getString(cursor.getColumnIndexOrThrow("assetsId"));
        entity.mAsset = AssetEntity.from(cursor);
        return entity;
    }

    public String getAssetsId() {
        return mAssetsId;
    }

    public void setToken(String token) {
        mToken = token;
    }
}
