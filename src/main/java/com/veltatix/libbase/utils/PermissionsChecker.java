/*
 * Filters a list of permissions down to those not yet granted, checked against the application
 * context held from construction.
 */
package com.veltatix.libbase.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/******************************************************************************
 * 描   述：权限检查
 ******************************************************************************/
public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Keeps the application context so the checker does not hold an activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * 检查权限
     *
     * @return the permissions from the list that are not granted, in order
     */
    public List<String> checkPermission(List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Anything other than PERMISSION_GRANTED counts as missing; the result keeps input
            // order and duplicates, and is empty when all are granted.
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
