/*
 * Model for BottomViewHelper; it declares only a private assets folder path constant.
 */
package com.veltatix.common.presenter;

import com.veltatix.libbase.base.BaseModel;

public class BottomViewModel extends BaseModel {

    private static final String IMAGE_ASSETS_PATH = "background/image";

}
