package com.veltatix.common.utils.http;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;

/**
 * Tells whether the device has a connected network.
 */
public class CheckNetwork {

    public static boolean checkNetWork(Context context) {
        return NetworkUtils.isConnected();
    }
}
