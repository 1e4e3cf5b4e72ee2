/*
 * Callbacks a view provides so callers can show or dismiss a dialog and report an NvsError.
 */
package com.veltatix.libbase.base;

/******************************************************************************
 * 描   述：ViewBase基类接口
 ******************************************************************************/
public interface IBaseView {
    void onShowDialog();

    void onDismissDialog();

    void onError(NvsError error);
}
