package com.veltatix.common.model;

/**
 * An enumeration of source pages
 */
public enum SourcePage {
    /**
     * 自动成片界面
     */
    AUTO_TEMPLATE,
    /**
     * 剪同款界面
     */
    TEMPLATE_CUT,
    /**
     * 模板编辑界面
     */
    TEMPLATE_EDITOR,
    /**
     * From the recording page
     */
    CAPTURE
}
