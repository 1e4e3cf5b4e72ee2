package com.veltatix.libbase.interfaces;

/******************************************************************************
 * 描   述：全局重试监听, told when the retry icon of GlobalLoadingView is tapped.
 ******************************************************************************/
public interface OnGlobalRetryListener {
    void onGlobalRetry();
}
