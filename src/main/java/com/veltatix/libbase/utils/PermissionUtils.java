package com.veltatix.libbase.utils;

import android.Manifest;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/******************************************************************************
 * 描   述：权限工具类. Requests and checks hand on to the utilcode PermissionUtils.
 ******************************************************************************/
public class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * Storage (media) permissions: the media read permissions from Android 13 on, external
     * storage read and write before.
     */
    public static List<String> getStorageList() {
        List<String> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 33) {
            list.add(Manifest.permission.READ_MEDIA_IMAGES);
            list.add(Manifest.permission.READ_MEDIA_VIDEO);
            list.add(Manifest.permission.READ_MEDIA_AUDIO);
        } else {
            list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return list;
    }

    /**
     * Camera and microphone.
     */
    public static List<String> getCapturePermissions() {
        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.CAMERA);
        list.add(Manifest.permission.RECORD_AUDIO);
        return list;
    }

    public static boolean isGranted(String permission) {
        return com.blankj.utilcode.util.PermissionUtils.isGranted(permission);
    }

    /**
     * Starts a request for permissions or utilcode permission groups such as "MICROPHONE".
     */
    public static com.blankj.utilcode.util.PermissionUtils permission(String... permissions) {
        return com.blankj.utilcode.util.PermissionUtils.permission(permissions);
    }

    /**
     * Told the granted list, or the lists denied forever and denied.
     */
    public interface FullCallback extends com.blankj.utilcode.util.PermissionUtils.FullCallback {
    }
}
