package com.veltatix.libbase.observer;

/******************************************************************************
 * 描   述：后台观察者, registered on BaseApplication.

 ******************************************************************************/
public class BackgroundObserver {
}
