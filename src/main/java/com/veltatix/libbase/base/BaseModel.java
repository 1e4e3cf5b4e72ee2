/*
 * Abstract model base whose onClear does nothing, so subclasses override it only when they have
 * something to release.
 */
package com.veltatix.libbase.base;

/******************************************************************************
 * 描   述：Model基类
 ******************************************************************************/
public abstract class BaseModel implements IModel {

    @Override
    public void onClear() {

    }
}
