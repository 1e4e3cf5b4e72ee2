/*
 * Applies a chosen prop to the live camera: applyProps finds the built-in AR Scene capture effect
 * and sets its scene id to the package id, then the inherited toast shows the package prompt.
 */
package com.veltatix.photo.dialog.props;

import android.text.TextUtils;

import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsStreamingContext;

/**
 * des： Camera  Props
 */
public class CapturePropsHelper extends PropsHelper {
    @Override
    protected void applyProps(String packageId) {
        NvsStreamingContext streamContext = NvsStreamingContext.getInstance();
        int count = streamContext.getCaptureVideoFxCount();
        NvsCaptureVideoFx nvsCaptureVideoFx = null;
        for (int i = 0; i < count; i++) {
            NvsCaptureVideoFx captureVideoFx = streamContext.getCaptureVideoFxByIndex(i);
            if ("AR Scene".equals(captureVideoFx.getBuiltinCaptureVideoFxName())) {
                nvsCaptureVideoFx = captureVideoFx;
                break;
            }
        }

        if (nvsCaptureVideoFx != null) {
            nvsCaptureVideoFx.setStringVal("Scene Id", packageId);
            // An empty id, sent on erasure, is still written as the scene id but shows no toast.
            if (!TextUtils.isEmpty(packageId)) {
                showPropsToast(packageId);
            }
        }
    }

}
