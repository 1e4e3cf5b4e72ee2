package com.veltatix.autocaption.inter;

import com.veltatix.autocaption.model.RecognizeFinalResult;

import java.util.List;

/**
 * 说明: 语音识别接口. A recognizer turns one audio file into timed sentences; results arrive
 * through the RecognizerListener set on it.
 */
public interface VoiceRecognizer {

    /**
     * Turns one raw reply of the recognition service into a result, or null when it has none.
     */
    RecognizeFinalResult handleResult(Object singleResult);

    void setRecognizerListener(RecognizerListener listener);

    List<String> getSupportedLanguages();

    /**
     * The longest sentence, in characters, the service should return.
     */
    void setSentenceMaxLength(int sentenceMaxLength);

    void setEngineModelType(String engineModelType);

    String getDefaultLanguage();

    void setDefaultLanguage(String defaultLanguage);

    void requestRecognitionAuthorization();

    /**
     * Starts recognising the audio file; the result follows through the listener.
     */
    boolean recognitionAudioFile(String recognizedFilePath, String language);

    void cancelRecognition();

    boolean isListening();

    /**
     * Receives the outcome of recognitionAudioFile: a result (null when recognition failed) or an
     * error text.
     */
    interface RecognizerListener {
        void onResult(RecognizeFinalResult result);

        void onError(String errorInfo);
    }
}
