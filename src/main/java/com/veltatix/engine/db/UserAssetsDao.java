/*
 * Turns rows of the user asset table into entities and back through DbManager. Each read opens one
 * cursor, closed by try-with-resources, and loops it into a new list. Rows are picked by token, by
 * token and list key, or by token, list key and asset id.
 */
package com.veltatix.engine.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户素材数据访问
 * Reads and writes the assets of the user's server lists, kept per user token and list key.
 */
public class UserAssetsDao {
    /**
     * Selection of one row; its three placeholders take token, list key and asset id in that
     * order.
     */
    private static final String WHERE_ROW = "token = ? AND listKey = ? AND assetsId = ?";
    private final DbManager mDb;

    UserAssetsDao(DbManager db) {
        mDb = db;
    }

    public UserAssetsEntity getUserAsset(String token, String key, String assetsId) {
        List<UserAssetsEntity> list = query(WHERE_ROW, new String[]{token, key, assetsId});
        // When several rows match, the first the cursor yields is returned; null when none match.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * All rows of one user.
     */
    public List<UserAssetsEntity> getAssetList(String token) {
        return query("token = ?", new String[]{token});
    }

    /**
     * The assets of one list of one user.
     */
    public List<AssetEntity> getAssetList(String token, String key) {
        List<AssetEntity> list = new ArrayList<>();
        // Builds plain AssetEntity objects from the same rows, dropping the token and list key
        // that UserAssetsEntity would keep.
        try (Cursor cursor = mDb.getReadableDatabase().query(DbManager.TABLE_USER_ASSET, null, "token = ? AND listKey = ?",
                new String[]{token, key}, null, null, null)) {
            while (cursor.moveToNext()) {
                list.add(AssetEntity.from(cursor));
            }
        }
        return list;
    }

    public void insertAsset(UserAssetsEntity entity) {
        mDb.getWritableDatabase().insertWithOnConflict(DbManager.TABLE_USER_ASSET, null, entity.toValues(), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateAsset(UserAssetsEntity entity) {
        // An update is the same insert with CONFLICT_REPLACE, so whether a stored row is replaced
        // rather than added rests on the table's constraints.
        insertAsset(entity);
    }

    public void deleteAllAsset(String token) {
        mDb.getWritableDatabase().delete(DbManager.TABLE_USER_ASSET, "token = ?", new String[]{token});
    }

    private List<UserAssetsEntity> query(String selection, String[] selectionArgs) {
        List<UserAssetsEntity> list = new ArrayList<>();
        try (Cursor cursor = mDb.getReadableDatabase().query(DbManager.TABLE_USER_ASSET, null, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                list.add(UserAssetsEntity.from(cursor));
            }
        }
        return list;
    }
}
