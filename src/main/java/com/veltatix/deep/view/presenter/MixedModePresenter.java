/*
 * Applies picks from the mixed mode menu to the clip that getVideoClip returns: a list pick sets
 * its blending mode, and a seek bar move sets its opacity. Each change then seeks the timeline at
 * its current position so the preview shows it.
 */
package com.veltatix.deep.view.presenter;

import com.veltatix.deep.bean.EditMixedModeInfo;
import com.veltatix.deep.view.MYMixedModeMenuView;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.command.VideoClipCommand;
import com.veltatix.libbase.interfaces.IBaseInfo;

/**
 * 描 述：Presenter of the mixed mode menu: gives the clip the picked blend mode, and its seek bar
 * the clip's opacity.
 */
public class MixedModePresenter extends BaseConfirmPresenter<MYMixedModeMenuView> {

    @Override
    public void onItemClicked(IBaseInfo info, boolean isSelect) {
        MeicamVideoClip clip = getVideoClip();
        // Items of any other type are ignored. isSelect is not checked, so picking the same entry
        // again sets the same mode again.
        if (clip == null || !(info instanceof EditMixedModeInfo)) {
            return;
        }
        clip.setBlendingMode(((EditMixedModeInfo) info).getMixedMode());
        EditorEngine.getInstance().seekTimeline();
    }

    @Override
    public void onProgressChanged(float progress, boolean fromUser) {
        MeicamVideoClip clip = getVideoClip();
        // Only drags by the user write opacity. Progress set from code returns here, so filling
        // the bar does not write the value back.
        if (clip == null || !fromUser) {
            return;
        }
        VideoClipCommand.setOpacity(clip, progress);
        EditorEngine.getInstance().seekTimeline();
    }
}
