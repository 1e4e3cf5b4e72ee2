/*
 * Answers whether the active network offers internet access, returning false for a null context, a
 * missing connectivity service or no active network.
 */
package com.veltatix.libbase.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/******************************************************************************
 * 描   述：网络工具类
 ******************************************************************************/
public class NetUtils {

    private NetUtils() {
    }

    /**
     * Whether the active network is connected to the internet.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // With no active network the capabilities lookup yields null and the result is false;
        // NET_CAPABILITY_INTERNET means the network is meant to reach the internet, not that it
        // has been validated.
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
