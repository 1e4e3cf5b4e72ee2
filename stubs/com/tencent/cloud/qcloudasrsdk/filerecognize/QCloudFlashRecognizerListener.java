package com.tencent.cloud.qcloudasrsdk.filerecognize;

/**
 * Stand-in for the cloud speech SDK (flash file recognition): the callback of a recognition
 * request. Either result holds the service's reply or e says why the request failed.
 */
public interface QCloudFlashRecognizerListener {
    void recognizeResult(QCloudFlashRecognizer recognizer, String result, Exception e);
}
