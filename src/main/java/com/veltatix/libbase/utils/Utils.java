package com.veltatix.libbase.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.veltatix.libbase.manager.AppManager;

import java.util.Locale;

/******************************************************************************
 * 描   述：全局工具类. init keeps the Application, hands it on to the utilcode library and
 * registers AppManager's activity stack on the activity lifecycle.
 ******************************************************************************/
public class Utils {
    @SuppressLint("StaticFieldLeak")
    private static Application sApp;
    /**
     * Clicks closer together than this, in milliseconds, count as fast clicks.
     */
    private static final long FAST_CLICK_INTERVAL = 500;
    private static long sLastClickTime;

    private Utils() {
    }

    /**
     * 初始化, once from the Application. A second call with the same Application does nothing.
     */
    public static void init(Application app) {
        if (app == null || app == sApp) {
            return;
        }
        sApp = app;
        com.blankj.utilcode.util.Utils.init(app);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                AppManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                AppManager.getInstance().removeActivity(activity);
            }
        });
    }

    /**
     * The Application given to init, or else the one the utilcode library found itself.
     */
    public static Application getApp() {
        if (sApp != null) {
            return sApp;
        }
        return com.blankj.utilcode.util.Utils.getApp();
    }

    /**
     * 格式化时间, milliseconds to "mm:ss"; 65,000 gives "01:05".
     */
    public static String formatTime(long millisecond) {
        long second = millisecond / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", second / 60, second % 60);
    }

    /**
     * Whether the app is not in the foreground.
     */
    public static boolean isBackground(Context context) {
        return !AppUtils.isAppForeground();
    }

    /**
     * True when the previous call was less than 500 ms ago, so a repeated tap can be dropped.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - sLastClickTime < FAST_CLICK_INTERVAL;
        if (!fast) {
            sLastClickTime = now;
        }
        return fast;
    }

    /**
     * Whether the app's current language is Chinese.
     */
    public static boolean isZh() {
        return CommonUtils.isZh(getApp());
    }
}
