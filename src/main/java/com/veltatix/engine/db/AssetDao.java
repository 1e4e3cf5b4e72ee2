/*
 * Reads and writes asset-table rows through the shared DbManager. Every lookup goes through query,
 * which turns each cursor row into an AssetEntity, and every write turns an entity into column
 * values and matches it by id.
 */
package com.veltatix.engine.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材数据访问
 * Reads and writes the installed assets, keyed by asset id.
 */
public class AssetDao {
    private final DbManager mDb;

    AssetDao(DbManager db) {
        mDb = db;
    }

    public AssetEntity getAsset(String id) {
        // Since id is the primary key, at most one row can match; an empty result gives null.
        List<AssetEntity> list = query("id = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    public AssetEntity getAsset(String id, int type) {
        List<AssetEntity> list = query("id = ? AND type = ?", new String[]{String.valueOf(id), String.valueOf(type)});
        return list.isEmpty() ? null : list.get(0);
    }

    public List<AssetEntity> getAssetList(int type) {
        return query("type = ?", new String[]{String.valueOf(type)});
    }

    public void insertAsset(AssetEntity entity) {
        // CONFLICT_REPLACE drops any row with the same id before inserting, so inserting an asset
        // again overwrites it.
        mDb.getWritableDatabase().insertWithOnConflict(DbManager.TABLE_ASSET, null, entity.toValues(), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateAsset(AssetEntity entity) {
        mDb.getWritableDatabase().update(DbManager.TABLE_ASSET, entity.toValues(), "id = ?", new String[]{String.valueOf(entity.getId())});
    }

    public void deleteAsset(AssetEntity entity) {
        mDb.getWritableDatabase().delete(DbManager.TABLE_ASSET, "id = ?", new String[]{String.valueOf(entity.getId())});
    }

    private List<AssetEntity> query(String selection, String[] selectionArgs) {
        List<AssetEntity> list = new ArrayList<>();
        // try-with-resources closes the cursor even when building an entity from a row throws.
        try (Cursor cursor = mDb.getReadableDatabase().query(DbManager.TABLE_ASSET, null, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                list.add(AssetEntity.from(cursor));
            }
        }
        return list;
    }
}
