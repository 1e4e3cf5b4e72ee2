/*
 * Holds one process-wide SQLiteOpenHelper for the asset database, built lazily by get from the
 * application context. It creates both tables the first time a DAO opens the database. Both DAOs
 * share this helper.
 */
package com.veltatix.engine.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.Utils;

/**
 * 数据库管理类
 * Opens the engine's database (installed assets and the assets of the user's server lists) and
 * hands out its data access objects.
 */
public class DbManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "engine_assets.db";
    private static final int DB_VERSION = 1;
    static final String TABLE_ASSET = "asset";
    static final String TABLE_USER_ASSET = "user_asset";
    /**
     * volatile lets the double-checked locking in get publish a fully built instance, and the
     * inner null check stops two threads from each creating one.
     */
    private static volatile DbManager sInstance;
    private final AssetDao mAssetDao = new AssetDao(this);
    private final UserAssetsDao mUserAssetsDao = new UserAssetsDao(this);

    private DbManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static DbManager get() {
        if (sInstance == null) {
            synchronized (DbManager.class) {
                if (sInstance == null) {
                    sInstance = new DbManager(Utils.getApp());
                }
            }
        }
        return sInstance;
    }

    private static final String ASSET_COLUMNS = "id TEXT, packageId TEXT, name TEXT, type INTEGER, version INTEGER, "
            + "assetPath TEXT, coverPath TEXT, licPath TEXT, supportedAspectRatio INTEGER";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ASSET + " (" + ASSET_COLUMNS + ", PRIMARY KEY (id))");
        // user_asset repeats the asset columns and keys each row by token, list key and asset id,
        // so one asset can appear in several lists.
        db.execSQL("CREATE TABLE " + TABLE_USER_ASSET + " (token TEXT, listKey TEXT, assetsId TEXT, " + ASSET_COLUMNS
                + ", PRIMARY KEY (token, listKey, assetsId))");
    }

    /**
     * Empty: if DB_VERSION is raised, the existing tables stay as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public AssetDao getAssetDao() {
        return mAssetDao;
    }

    public UserAssetsDao getUserDao() {
        return mUserAssetsDao;
    }
}
