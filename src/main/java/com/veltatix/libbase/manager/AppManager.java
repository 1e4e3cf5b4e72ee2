package com.veltatix.libbase.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/******************************************************************************
 * 描   述：Activity管理, a stack of the live activities (filled from the activity lifecycle
 * by Utils.init) and a list of the edit-flow activities, with the jumps between screens.
 ******************************************************************************/
public class AppManager {
    private static volatile AppManager sInstance;
    private final Stack<Activity> mActivityStack = new Stack<>();
    private final List<Activity> mEditActivityList = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (sInstance == null) {
            synchronized (AppManager.class) {
                if (sInstance == null) {
                    sInstance = new AppManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 添加Activity到栈顶, when it is created.
     */
    public void addActivity(Activity activity) {
        if (!mActivityStack.contains(activity)) {
            mActivityStack.add(activity);
        }
    }

    /**
     * 移除Activity, when it is destroyed.
     */
    public void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
        mEditActivityList.remove(activity);
    }

    /**
     * 当前Activity, the most recently created one still alive; null when there is none.
     */
    public Activity currentActivity() {
        return mActivityStack.isEmpty() ? null : mActivityStack.lastElement();
    }

    /**
     * 结束当前Activity
     */
    public void finishActivity() {
        Activity activity = currentActivity();
        if (activity != null) {
            finishActivity(activity);
        }
    }

    private void finishActivity(Activity activity) {
        mActivityStack.remove(activity);
        mEditActivityList.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 跳转页面
     */
    public void jumpActivity(Context context, Class<?> cls) {
        jumpActivity(context, cls, null);
    }

    /**
     * 跳转页面, with the bundle as extras. From a non-activity context a new task is used.
     */
    public void jumpActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 跳转页面并等待结果, which comes back to the activity's onActivityResult with requestCode.
     */
    public void jumpActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 结束并回传, sets RESULT_OK with the intent (carrying the bundle) and finishes the activity.
     */
    public void finishActivityByCallBack(Intent intent, Activity activity, Bundle bundle) {
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.setResult(Activity.RESULT_OK, intent);
        finishActivity(activity);
    }

    /**
     * 添加编辑流程的Activity, closed together by finishEditActivity.
     */
    public void addEditActivity(Activity activity) {
        if (!mEditActivityList.contains(activity)) {
            mEditActivityList.add(activity);
        }
    }

    /**
     * 结束编辑流程的全部Activity
     */
    public void finishEditActivity() {
        for (Activity activity : new ArrayList<>(mEditActivityList)) {
            finishActivity(activity);
        }
        mEditActivityList.clear();
    }

    /**
     * 结束编辑流程中的一个Activity, taking it off the edit list.
     */
    public void finishEditActivity(Activity activity) {
        finishActivity(activity);
    }

    /**
     * 结束className之上的全部Activity, so the screen of that class (the newest one) is shown
     * again. With no such screen only the current activity is finished.
     */
    public void finishEditActivityWidthOut(String className) {
        int keep = -1;
        for (int i = mActivityStack.size() - 1; i >= 0; i--) {
            if (mActivityStack.get(i).getClass().getName().equals(className)) {
                keep = i;
                break;
            }
        }
        if (keep < 0) {
            finishActivity();
            return;
        }
        for (Activity activity : new ArrayList<>(mActivityStack.subList(keep + 1, mActivityStack.size()))) {
            finishActivity(activity);
        }
    }

    /**
     * 结束全部Activity
     */
    public void destroy() {
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            finishActivity(activity);
        }
        mActivityStack.clear();
        mEditActivityList.clear();
    }
}
