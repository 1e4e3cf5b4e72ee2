package com.veltatix.common.views;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

/**
 * des:权限申请页: a screen without content that asks for the given runtime permissions and
 * finishes at once with one of the result codes below. Leaving it any other way counts as
 * denied.
 */
public class PermissionsActivity extends Activity {
    /**
     * Every permission was granted.
     */
    public static final int PERMISSIONS_GRANTED = 0;
    /**
     * Something was denied but may be asked for again.
     */
    public static final int PERMISSIONS_RETRY = 1;
    /**
     * Something was denied for good ("don't ask again"), or nothing was asked.
     */
    public static final int PERMISSIONS_DENIED = 2;

    private static final String EXTRA_PERMISSIONS = "com.veltatix.common.permissions";
    private static final int REQUEST_CODE = 0;

    /**
     * Opens the screen; the caller gets requestCode and one of the PERMISSIONS_* codes in
     * onActivityResult.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(PERMISSIONS_DENIED);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int result = grantResults.length == 0 ? PERMISSIONS_DENIED : PERMISSIONS_GRANTED;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    result = PERMISSIONS_RETRY;
                } else {
                    result = PERMISSIONS_DENIED;
                    break;
                }
            }
        }
        setResult(result);
        finish();
    }
}
