package com.veltatix.deep.view.presenter;

import android.text.TextUtils;

import com.veltatix.deep.view.MYThemeMenu;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.libbase.interfaces.IBaseInfo;

/**
 * 描 述：Presenter of the theme menu: applies the picked theme package to the whole timeline; an
 * entry without a package takes the theme away.
 */
public class ThemePresenter extends BaseConfirmPresenter<MYThemeMenu> {

    @Override
    public void onItemClicked(IBaseInfo info, boolean isSelect) {
        MeicamTimeline timeline = EditorEngine.getInstance().getCurrentTimeline();
        if (timeline == null || info == null || !isSelect) {
            return;
        }
        if (TextUtils.isEmpty(info.getPackageId())) {
            timeline.removeTheme();
        } else {
            timeline.applyTheme(info.getPackageId());
        }
        EditorEngine.getInstance().seekTimeline();
    }
}
