package com.veltatix.libbase.utils;

import android.os.Handler;

import java.util.concurrent.ExecutorService;

/******************************************************************************
 * 描   述：线程工具类, handing on to the utilcode ThreadUtils pools and main handler.
 ******************************************************************************/
public class ThreadUtils {

    private ThreadUtils() {
    }

    public static ExecutorService getFixedPool(int size) {
        return com.blankj.utilcode.util.ThreadUtils.getFixedPool(size);
    }

    public static ExecutorService getIoPool() {
        return com.blankj.utilcode.util.ThreadUtils.getIoPool();
    }

    public static ExecutorService getSinglePool() {
        return com.blankj.utilcode.util.ThreadUtils.getSinglePool();
    }

    public static Handler getMainHandler() {
        return com.blankj.utilcode.util.ThreadUtils.getMainHandler();
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(runnable);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        com.blankj.utilcode.util.ThreadUtils.runOnUiThreadDelayed(runnable, delayMillis);
    }
}
