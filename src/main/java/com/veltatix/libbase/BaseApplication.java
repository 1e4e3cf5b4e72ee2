/*
 * Application base that creates a background observable only in the main process and forwards
 * observer registration and unregistration to it; in other processes both calls do nothing.
 */
package com.veltatix.libbase;

import android.app.Application;

import com.blankj.utilcode.util.ProcessUtils;
import com.veltatix.libbase.observer.BackgroundObservable;
import com.veltatix.libbase.observer.BackgroundObserver;

/******************************************************************************
 * 描   述：Application基类

 ******************************************************************************/
public class BaseApplication extends Application {
    /**
     * Stays null outside the main process and until onCreate runs, which is why both methods below
     * check it first.
     */
    private BackgroundObservable mBackgroundObservable;

    @Override
    public void onCreate() {
        super.onCreate();
        // Secondary processes get no observable, so observers registered there are ignored.
        if (ProcessUtils.isMainProcess()) {
            mBackgroundObservable = new BackgroundObservable();
        }
    }

    /**
     * 注册后台观察者.
     *
     * @param backgroundObserver 后台观察者.
     */
    public void registerBackgroundObserver(BackgroundObserver backgroundObserver) {
        if (mBackgroundObservable != null) {
            mBackgroundObservable.registerObserver(backgroundObserver);
        }
    }

    /**
     * 解注册后台观察者.
     *
     * @param backgroundObserver 后台观察者.
     */
    public void unregisterBackgroundObserver(BackgroundObserver backgroundObserver) {
        if (mBackgroundObservable != null) {
            mBackgroundObservable.unregisterObserver(backgroundObserver);
        }
    }
}
