package com.veltatix.libbase.observer;

import android.database.Observable;

/******************************************************************************
 * 描   述：后台观察者的被观察者, holds the observers registered through BaseApplication.

 ******************************************************************************/
public class BackgroundObservable extends Observable<BackgroundObserver> {
}
