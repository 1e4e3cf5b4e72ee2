package com.veltatix.engine.interf;

import com.veltatix.engine.bean.KeyFrameProcessor;

/**
 * An object whose parameters can take key frames; T is the engine object the key frames drive.
 */
public interface IKeyFrameProcessor<T> {
    KeyFrameProcessor<T> keyFrameProcessor();
}
