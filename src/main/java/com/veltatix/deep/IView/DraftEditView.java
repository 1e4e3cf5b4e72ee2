package com.veltatix.deep.IView;

import com.veltatix.deep.bean.TabParam;
import com.veltatix.engine.bean.AnimationData;
import com.veltatix.engine.bean.MeicamKeyFrame;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.libbase.base.IBaseView;
import com.veltatix.track.main.model.LineRegionClip;

import java.util.List;

/**
 * 描 述：View side of DraftEditPresenter, the pro editor screen: the presenter tells it what
 * changed on the timeline so that it can refresh its tracks and panels.
 */
public interface DraftEditView extends IBaseView {

    /**
     * The holder clip at the end of the main track was removed, added or changed
     * (DraftEditPresenter.DELETE_HOLDER, ADD_HOLDER, CHANGE_HOLDER).
     */
    void onCheckTrackResult(MeicamVideoClip clip, int holderType);

    void onAddKeyFrame(MeicamKeyFrame keyFrame, boolean isMainTrack);

    /**
     * The effect categories are ready to show as tabs.
     */
    void onShowEffectView(List<TabParam> tabs);

    /**
     * The transition categories are ready to show as tabs.
     */
    void onShowTransitionView(List<TabParam> tabs);

    void goToExportTemplateView();

    void goToExportVideoView();

    void refreshCoverView(AnimationData data);

    void onAddVideoClip(List<MeicamVideoClip> clips, int trackIndex, long startTime);

    void onAddVideoClip(MeicamVideoClip clip);

    void onDeleteTransition(int clipIndex);

    void onDeleteVideoClip(MeicamVideoClip clip);

    /**
     * The caption, compound caption, sticker and picture-in-picture regions under the main track.
     */
    void onMainTrackLineRegionChange(List<LineRegionClip> caption, List<LineRegionClip> compoundCaption,
                                     List<LineRegionClip> sticker, List<LineRegionClip> pip);

    void onClipChangedToSubTrack(MeicamVideoClip oldClip, MeicamVideoClip newClip);

    void onClipChangedToMainTrack(MeicamVideoClip oldClip, MeicamVideoClip newClip);

    /**
     * The clip has been replaced; null when the replacement failed.
     */
    void onReplaceVideoClipFinish(MeicamVideoClip clip);

    void setCover(String path);

    void onSmartKeyerProgress(int progress);

    void onSmartKeyerComplete(boolean success);

    /**
     * A frame was frozen: endClip is the part after the frozen frame, null when the frame was
     * appended at the clip's end.
     */
    void onFreezeFrameComplete(boolean isPip, int trackIndex, MeicamVideoClip clip, MeicamVideoClip endClip,
                               MeicamVideoClip freezeClip);

    void updateTransitionByVideoClipDuration(int clipIndex);
}
