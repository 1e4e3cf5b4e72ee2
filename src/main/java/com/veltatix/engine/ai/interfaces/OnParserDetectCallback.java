/*
 * Reports detect parsing start, float progress, template-matching start, completion, or an int
 * error code.
 */
package com.veltatix.engine.ai.interfaces;

/**
 * 用于解析detect 回调接口
 */
public interface OnParserDetectCallback {
    void onParserDetectProgress(float progress);

    void onParserDetectStart();

    void onMatchTemplateStart();

    void onParserDetectFinished();

    void onParserDetectError(int nErrorCode);

}
