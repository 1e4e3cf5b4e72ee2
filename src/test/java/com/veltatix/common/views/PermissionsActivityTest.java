/*
 * Checks which of three result codes the permission screen finishes with, from the grants and
 * denials set up on the application. The answer helper opens the screen through its own
 * startActivityForResult on a caller activity, captures the intent that call started, and builds
 * the screen from it so it runs its request as the system would see it. It then answers that
 * request with each permission's current state from checkSelfPermission, so grants and denials
 * made before the call decide the outcome. Whether the denied audio permission may be asked for
 * again is set through the rationale flag, which separates a retry result from a final denial.
 */
package com.veltatix.common.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The permission screen asks for what its caller passes and finishes with 0 (granted),
 * 1 (denied, may ask again) or 2 (denied for good).
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    /**
     * Opens the screen as a caller does, then answers its request as the system would, from the
     * permissions granted to the application.
     */
    private ShadowActivity answer(boolean rationale) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        PermissionsActivity.startActivityForResult(caller, 111, CAMERA, AUDIO);
        // The start is captured instead of launched, so its request code and intent can be checked
        // and then used to build the screen.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(111, request.requestCode);
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class, request.intent).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
        // Both permissions must be requested in the order the caller passed them.
        assertArrayEquals(new String[]{CAMERA, AUDIO}, asked);
        // Only the audio permission gets a rationale flag; it is the one denied in the denial
        // tests, where true means it may be asked again and false means it is denied for good.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, rationale);
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = activity.checkSelfPermission(asked[i]);
        }
        // The request code is read back from the screen's own request, so the answer matches
        // whatever code it used.
        activity.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode, asked, results);
        // The screen must finish after any answer, which is what makes a result code available to
        // read.
        assertTrue(activity.isFinishing());
        return shadow;
    }

    @Test
    public void allGrantedGivesZero() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, AUDIO);
        // With both permissions granted the rationale flag has no effect, so false is passed.
        assertEquals(PermissionsActivity.PERMISSIONS_GRANTED, answer(false).getResultCode());
    }

    @Test
    public void deniedButAskableGivesOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(AUDIO);
        assertEquals(PermissionsActivity.PERMISSIONS_RETRY, answer(true).getResultCode());
    }

    @Test
    public void deniedForGoodGivesTwo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(AUDIO);
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, answer(false).getResultCode());
    }
}
