/*
 * Forwards each VoiceRecognizer call except isListening to the recognizer given to setProxy. Until
 * a proxy is set, getters return null, setters and commands do nothing, and recognitionAudioFile
 * returns false. Calls made before setProxy are not replayed once a proxy arrives, so the listener
 * and language must be set again.
 */
package com.veltatix.autocaption;

import android.text.TextUtils;

import com.meicam.sdk.NvsMediaFileConvertor;
import com.veltatix.autocaption.inter.VoiceRecognizer;
import com.veltatix.autocaption.model.RecognizeFinalResult;

import java.util.List;

public class NvVoiceRecognizer implements VoiceRecognizer {

    private NvsMediaFileConvertor mMediaFileConvertor;
    private VoiceRecognizer proxy;

    public void setProxy(VoiceRecognizer proxy) {
        this.proxy = proxy;
    }

    @Override
    public RecognizeFinalResult handleResult(Object singleResult) {
        return proxy != null ? proxy.handleResult(singleResult) : null;
    }

    @Override
    public void setRecognizerListener(RecognizerListener listener) {
        if (proxy != null) {
            proxy.setRecognizerListener(listener);
        }
    }

    @Override
    public List<String> getSupportedLanguages() {
        return proxy != null ? proxy.getSupportedLanguages() : null;
    }

    @Override
    public void setSentenceMaxLength(int sentenceMaxLength) {
        if (proxy != null) {
            proxy.setSentenceMaxLength(sentenceMaxLength);
        }
    }

    @Override
    public void setEngineModelType(String engineModelType) {
        if (proxy != null) {
            proxy.setEngineModelType(engineModelType);
        }
    }

    @Override
    public String getDefaultLanguage() {
        return proxy != null ? proxy.getDefaultLanguage() : null;
    }

    @Override
    public void setDefaultLanguage(String defaultLanguage) {
        if (proxy != null) {
            proxy.setDefaultLanguage(defaultLanguage);
        }
    }

    @Override
    public void requestRecognitionAuthorization() {
        if (proxy != null) {
            proxy.requestRecognitionAuthorization();
        }
    }

    @Override
    public boolean recognitionAudioFile(String recognizedFilePath, String language) {
        // A missing proxy and an empty path both give false before the proxy is reached;
        // TextUtils.isEmpty treats null and "" alike.
        if (proxy == null) {
            return false;
        }
        if (TextUtils.isEmpty(recognizedFilePath)) {
            return false;
        }
        return proxy.recognitionAudioFile(recognizedFilePath, language);
    }

    @Override
    public void cancelRecognition() {
        if (proxy != null) {
            proxy.cancelRecognition();
        }
    }

    @Override
    public boolean isListening() {
        // Returns false whatever the proxy is doing, so a caller that checks isListening before
        // starting never finds this recognizer busy.
        return false;
    }
}
