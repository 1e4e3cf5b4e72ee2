package com.meicam.aiedit;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

/**
 * Stand-in for the start of the native AI-edit library NvMSAutoTemplate (the video SDK maker's
 * on-device AI engine, not rebuilt): a Robolectric shadow of NvsAIEditContext's native init.
 * Robolectric makes System.loadLibrary a no-op in the instrumented package com.meicam.aiedit,
 * and the library's start, which needs nothing here, succeeds.
 */
@DoNotInstrument
@Implements(className = "com.meicam.aiedit.NvsAIEditContext", isInAndroidSdk = false)
public class ShadowNvsAIEditContext {
    @Implementation
    protected static boolean nativeInitJNI(Context context) {
        return true;
    }
}
