/*
 * Model for BottomViewHelper; it holds only a private image asset path constant.
 */
package com.veltatix.photo.captureAndEdit.activity.presenter;

import com.veltatix.libbase.base.BaseModel;

public class BottomViewModel extends BaseModel {
    private static final String IMAGE_ASSETS_PATH = "background/image";


}
