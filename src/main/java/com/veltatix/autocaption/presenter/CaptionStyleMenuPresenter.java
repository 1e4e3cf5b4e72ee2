package com.veltatix.autocaption.presenter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.veltatix.common.utils.DataBackup;
import com.veltatix.config.NvEditConfig;
import com.veltatix.libbase.base.Presenter;

/**
 * Presenter of the style menu of automatic captions: hands the caption colour of the edit config
 * to the menu.
 */
public class CaptionStyleMenuPresenter extends Presenter<ICaptionStyleMenuView> {

    public void initData(Intent intent) {
        NvEditConfig editConfig = DataBackup.getInstance().getEditConfig();
        if (editConfig != null && !TextUtils.isEmpty(editConfig.getCaptionColor())) {
            getView().initCaptionColor(Color.parseColor(editConfig.getCaptionColor()));
        }
    }
}
