package com.veltatix.engine.observer;

import com.veltatix.engine.util.IConvertManager;

/**
 * 转码文件观察者
 * Told by ConvertFileManager about a conversion: its progress in percent, its end and a cancel.
 */
public abstract class ConvertFileObserver {

    public void onConvertProgress(float progress) {
    }

    public void onConvertFinish(IConvertManager.ConvertParam convertParam, boolean isConvertSuccess) {
    }

    public void onConvertCancel() {
    }
}
