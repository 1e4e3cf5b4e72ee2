/*
 * Serializable placeholder with no fields; its Parcel constructor reads nothing.
 */
package com.veltatix.asset.bean;

import android.os.Parcel;

import java.io.Serializable;

/**
 * Kind
 */
public class KindInfo implements Serializable {


    protected KindInfo(Parcel in) {
    }


}
