package com.veltatix.deep.view.presenter;

import com.veltatix.deep.bean.ChangeSpeedCurveInfo;
import com.veltatix.deep.view.MYSpeedCurveMenu;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.libbase.interfaces.IBaseInfo;

/**
 * 描 述：Presenter of the speed curve menu: gives the clip the picked curve; the "original" entry
 * takes the curve away, so the clip plays at its constant speed.
 */
public class SpeedCurvePresenter extends BaseConfirmPresenter<MYSpeedCurveMenu> {

    @Override
    public void onItemClicked(IBaseInfo info, boolean isSelect) {
        MeicamVideoClip clip = getVideoClip();
        if (clip == null || info == null || !isSelect) {
            return;
        }
        String curve = info instanceof ChangeSpeedCurveInfo ? ((ChangeSpeedCurveInfo) info).getSpeed() : null;
        EditorEngine engine = EditorEngine.getInstance();
        if (curve == null || curve.isEmpty()) {
            engine.changeCurveSpeed(clip.getTrackIndex(), clip, "", "");
        } else {
            engine.changeCurveSpeed(clip.getTrackIndex(), clip, curve, info.getName());
        }
        engine.seekTimeline();
    }
}
