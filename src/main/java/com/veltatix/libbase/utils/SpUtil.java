/*
 * Lazily created single holder of one private SharedPreferences file named by SP_NAME. getInstance
 * must be called before any read or write, and both go through that one file.
 */
package com.veltatix.libbase.utils;

import android.content.Context;
import android.content.SharedPreferences;

/******************************************************************************
 * 描   述：SharedPreferences工具类
 ******************************************************************************/
public class SpUtil {
    private static final String SP_NAME = "libbase_sp";
    private static SpUtil sInstance;
    private final SharedPreferences mPreferences;

    private SpUtil(Context context) {
        // The application context is used so that the singleton does not keep whichever Activity
        // first called getInstance.
        mPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot both create an instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized SpUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SpUtil(context);
        }
        return sInstance;
    }

    /**
     * The stored text, or "" when none.
     */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() writes to disk asynchronously, but the new value is visible to getString at
        // once.
        mPreferences.edit().putString(key, value).apply();
    }
}
