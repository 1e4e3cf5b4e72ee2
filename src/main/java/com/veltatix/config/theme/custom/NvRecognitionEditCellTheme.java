/*
 * Extends the list item theme with a play-button theme that is only stored and read through its
 * getter and setter; configView is inherited unchanged from NvCellTheme.
 */
package com.veltatix.config.theme.custom;

import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvCellTheme;

/**
 * 识别编辑列表项主题
 **/
public class NvRecognitionEditCellTheme extends NvCellTheme {

    /**
     * 播放按钮主题
     */
    private NvButtonTheme playBtTheme;

    public NvButtonTheme getPlayBtTheme() {
        return playBtTheme;
    }

    public void setPlayBtTheme(NvButtonTheme playBtTheme) {
        this.playBtTheme = playBtTheme;
    }
}
