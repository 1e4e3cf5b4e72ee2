package com.veltatix.deep.view.presenter;

import com.blankj.utilcode.util.StringUtils;
import com.veltatix.core.R;
import com.veltatix.deep.presenter.BottomViewModel;
import com.veltatix.deep.view.MYAdjustMenuView;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.command.TimelineFxCommand;
import com.veltatix.engine.command.VideoClipCommand;
import com.veltatix.engine.command.VideoFxCommand;
import com.veltatix.libbase.interfaces.IBaseInfo;

/**
 * 描 述：Presenter of the adjust menu (MYAdjustMenuView): the picked adjustment (brightness,
 * contrast...) takes the strength of the seek bar, 0..100 as BottomViewModel reads it back, on the
 * clip the menu edits or, without one, on an adjust clip of the filter and adjust tracks: the one
 * given, or a new one from the play head that the first change puts on the tracks. Each
 * adjustment is a parameter of the fx that BottomViewModel names for it.
 */
public class AdjustPresenter extends BaseConfirmPresenter<MYAdjustMenuView> {
    private static final String CLIP_ADJUST = "clipAdjust";
    private final BottomViewModel mBottomViewModel = new BottomViewModel();
    private MeicamTimelineVideoFilterAndAdjustClip mAdjustClip;
    private IBaseInfo mItem;

    /**
     * The adjust clip of the filter and adjust tracks that the menu edits, null for a new one.
     */
    public void setAdjustClip(MeicamTimelineVideoFilterAndAdjustClip adjustClip) {
        mAdjustClip = adjustClip;
    }

    @Override
    public void onItemClicked(IBaseInfo info, boolean isSelect) {
        mItem = info;
    }

    @Override
    public void onProgressChanged(float progress, boolean fromUser) {
        if (!fromUser || mItem == null) {
            return;
        }
        String effectId = mItem.getEffectId();
        String fxName = mBottomViewModel.getFxNameByEffectName(effectId);
        if (fxName == null) {
            return;
        }
        float strength = progress * 100;
        float value = toParam(effectId, strength);
        MeicamVideoClip clip = getVideoClip();
        if (clip != null) {
            MeicamVideoFx fx = clip.getVideoFxById(fxName);
            if (fx == null) {
                fx = VideoClipCommand.appendFx(clip, "builtin", CLIP_ADJUST, fxName);
            }
            if (fx == null) {
                return;
            }
            VideoFxCommand.setFloatVal(fx, effectId, value);
        } else {
            if (mAdjustClip == null) {
                mAdjustClip = FilterPresenter.addTimelineClip(StringUtils.getString(R.string.nav_item_clip_adjust));
            }
            MeicamTimelineVideoFxClip fx = mAdjustClip == null ? null : mAdjustClip.getAdjustTimelineFx(fxName);
            if (fx == null && mAdjustClip != null) {
                fx = mAdjustClip.addAdjustTimelineFx("builtin", fxName, fxName, "");
            }
            if (fx == null) {
                return;
            }
            TimelineFxCommand.setFloatVal(fx, effectId, value);
        }
        mItem.setEffectStrength(strength);
        EditorEngine.getInstance().seekTimeline();
    }

    /**
     * The fx parameter of a strength: Amount and Degree run 0..1, Blackpoint 0..-10, the others
     * -1..1 with 50 at 0.
     */
    private static float toParam(String effectId, float strength) {
        if ("Amount".equals(effectId) || "Degree".equals(effectId)) {
            return strength / 100;
        }
        if ("Blackpoint".equals(effectId)) {
            return strength / -10f;
        }
        return strength / 50 - 1;
    }
}
