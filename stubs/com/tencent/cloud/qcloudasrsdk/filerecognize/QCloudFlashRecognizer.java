package com.tencent.cloud.qcloudasrsdk.filerecognize;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFlashRecognitionParams;

/**
 * Stand-in for the cloud speech SDK (flash file recognition). The cloud service is a sign-in
 * service that can't be reached here, so this stand-in refuses every request: the service's
 * authentication of the credentials given fails, and that failure is reported to the callback on
 * the main thread after recognize returns. It recognises nothing and returns no results.
 */
public class QCloudFlashRecognizer {
    private final String mAppId;
    private final String mSecretId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private QCloudFlashRecognizerListener mCallback;

    /**
     * The credentials are kept only to be named in the refusal; none of them is checked or
     * accepted.
     */
    public QCloudFlashRecognizer(String appId, String secretId, String secretKey, String token) {
        mAppId = appId;
        mSecretId = secretId;
    }

    public void setCallback(QCloudFlashRecognizerListener callback) {
        mCallback = callback;
    }

    /**
     * Sends no request: reports the authentication failure for these credentials.
     */
    public void recognize(QCloudFlashRecognitionParams params) {
        final Exception refusal = new Exception("Authentication failed for app id " + mAppId
                + ", secret id " + mSecretId + ": the cloud speech service is not available here");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.recognizeResult(QCloudFlashRecognizer.this, null, refusal);
                }
            }
        });
    }

    /**
     * Drops the requests whose reply has not been delivered yet.
     */
    public void clear() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
