/*
 * Callback base whose methods all have empty bodies, so a subclass overrides only the item-click,
 * SeekBar or dismiss events it needs.
 */
package com.veltatix.libbase.view.impl;

import com.veltatix.libbase.interfaces.IBaseInfo;

public abstract class BottomEventListener {
    /**
     * BaseInfo的item点击监听
     *
     * @param baseInfo
     */
    public void onItemClick(IBaseInfo baseInfo) {

    }

    /**
     * None of the three overloads calls another, so a subclass must override the exact one its
     * caller invokes.
     */
    public void onItemClick(IBaseInfo baseInfo, boolean isPro) {

    }

    public void onItemClick(IBaseInfo baseInfo, boolean isPro, int categroy) {

    }

    /**
     * SeekBar 进度变化监听
     *
     * @param progress
     */
    public void onProgressChanged(int progress, boolean fromUser, int id) {

    }

    /**
     * SeekBar 从原始位置开始滑动监听
     */
    public void onStartTrackingTouch(int id) {

    }

    /**
     * SeekBar 停止滑动监听
     */
    public void onStopTrackingTouch(int id) {

    }

    public void dismiss() {
    }

    public void onDismiss(boolean isSave){

    }

}
