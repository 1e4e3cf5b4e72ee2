package com.veltatix.engine.ai.interfaces;

import com.meicam.sdk.NvsTimeline;

/**
 * Receives the outcome of an auto edit run. Success and failure come through separate methods.
 */
public interface OnAIEditorListener {
    /**
     * 执行 auto Edit 之后回调函数
     *
     * @param timeline 需要的timeline
     * @param path     路径
     */
    void onEditorFinished(NvsTimeline timeline, String path);

    /**
     * 执行 auto Edit 时出错的回调函数
     * @param resultCode 错误码
     */
    void onEditorError(int resultCode);
}
