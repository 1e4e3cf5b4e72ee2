/*
 * Applies, clears and reports a caption clip's entrance, exit or combination animation, with the
 * mode chosen by the asset kind given to initData. A clip must be bound through initData or
 * updateCaptionClip first, and each handler returns early while none is bound. Every edit goes
 * through changeCaptionParam, which passes the value from a snapshot of the clip as the old side
 * of a CaptionCommand and then seeks the timeline. Choosing an entrance or exit animation clears a
 * combination animation, and choosing a combination clears both, so a clip holds either in/out
 * animations or one combination.
 */
package com.veltatix.deep.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.veltatix.asset.iview.AssetsView;
import com.veltatix.asset.presenter.AssetsPresenter;
import com.veltatix.core.R;
import com.veltatix.deep.utils.ResUtils;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.bean.AssetsConstants;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.command.CaptionCommand;
import com.veltatix.engine.command.KeyFrameHolderCommand;

import java.util.List;

/**
 * 描述:字幕动画
 */
public class CaptionAnimationPresenter extends AssetsPresenter<AssetsView> {
    private int mAssetsType = -1;
    /**
     * Compared against the CAPTION_ANIMATION_IN and CAPTION_ANIMATION_OUT kinds; any other value,
     * the initial -1 included, is handled as the combination animation.
     */
    private int mAssetKind = -1;
    private MeicamCaptionClip mCaptionClip;
    /**
     * Clone taken when a different clip is bound; it supplies the old value of every command and
     * stays unchanged across repeated applies to the same clip.
     */
    private MeicamCaptionClip mOldCaptionClip;

    /**
     * Inserts a "none" entry at index 0 of the same list and returns it; it is marked downloaded
     * so it can be picked at once, and no package id is set on it here.
     */
    @Override
    protected List<AssetInfo> handleDataInFirstPage(List<AssetInfo> assetInfos) {
        AssetInfo noneAsset = new AssetInfo();
        noneAsset.setType(32);
        noneAsset.setName(StringUtils.getString(R.string.no));
        noneAsset.setEffectMode(BaseInfo.EFFECT_MODE_PACKAGE);
        noneAsset.setCoverPath(ResUtils.getMipmapToUri(R.mipmap.icon_none));
        noneAsset.setHadDownloaded(true);
        assetInfos.add(0, noneAsset);
        return assetInfos;
    }

    public void initData(int assetsType, int kinType, MeicamCaptionClip captionClip) {
        mAssetsType = assetsType;
        mAssetKind = kinType;
        updateCaptionClip(captionClip);
    }

    /**
     * A null clip drops the snapshot; a clip not equal to the bound one gets a fresh clone, while
     * rebinding an equal clip keeps the earlier snapshot, so old values stay those from when it
     * was first bound.
     */
    public void updateCaptionClip(MeicamCaptionClip captionClip) {
        if (captionClip == null) {
            mOldCaptionClip = null;
        } else if (!captionClip.equals(mCaptionClip)) {
            mOldCaptionClip = (MeicamCaptionClip) captionClip.clone();
        }
        mCaptionClip = captionClip;
    }

    /**
     * Routes the asset's package id to the handler for the current kind: in, out, or otherwise
     * combination.
     */
    public void applyCaptionAnimation(AssetInfo assetInfo) {
        if (isAnimationIn()) {
            handleCaptionAnimationIn(assetInfo.getPackageId());
        } else if (isAnimationOut()) {
            handleCaptionAnimationOut(assetInfo.getPackageId());
        } else {
            handleCaptionAnimationCombination(assetInfo.getPackageId());
        }
    }

    public void handleCaptionAnimationIn(String packageId) {
        if (null == mCaptionClip) {
            return;
        }

        // An entrance animation does not coexist with a combination, so a set combination is
        // cleared first: its id set to empty and its duration to 0.
        if (!TextUtils.isEmpty(mCaptionClip.getCombinationAnimationUuid())) {
            String oldId = null == mOldCaptionClip ? null : mOldCaptionClip.getCombinationAnimationUuid();
            Integer oldTime = null == mOldCaptionClip ? null : mOldCaptionClip.getCombinationAnimationDuration();
            changeCaptionParam(mCaptionClip, 24, oldId, "");
            changeCaptionParam(mCaptionClip, 25, oldTime, 0);
        }

        String marchInAnimationUuid = null == mOldCaptionClip ? null : mOldCaptionClip.getMarchInAnimationUuid();
        changeCaptionParam(mCaptionClip, 26,
            marchInAnimationUuid, packageId);

        // Only a zero duration is replaced with the default, so a duration already set survives
        // switching to another entrance animation.
        if (mCaptionClip.getMarchInAnimationDuration() == 0) {
            Integer marchInAnimationTime = null == mOldCaptionClip ? null : mOldCaptionClip.getMarchInAnimationDuration();
            changeCaptionParam(mCaptionClip, 27,
                marchInAnimationTime, EditorEngine.IN_OUT_ANIMATION_DEFAULT_DURATION);
        }

        // An empty package id removes the animation, so the duration goes back to 0, overriding
        // the default that may have just been set above.
        if (TextUtils.isEmpty(packageId)) {
            Integer oldInTime = null == mOldCaptionClip ? null : mOldCaptionClip.getMarchInAnimationDuration();
            changeCaptionParam(mCaptionClip, 27,
                oldInTime, 0);
        }

        //重置关键帧
        resetCaptionKeyFrame(mCaptionClip);

        // Previews only the entrance section; the duration is multiplied by 1000 to match the in
        // point's units, e.g. in point 2,000,000 with duration 500 plays 2,000,000 to 2,500,000.
        EditorEngine.getInstance().playVideoRollBack(mCaptionClip.getInPoint(),
            mCaptionClip.getInPoint() + mCaptionClip.getMarchInAnimationDuration() * 1000);
    }

    public void handleCaptionAnimationCombination(String packageId) {
        if (null == mCaptionClip) {
            return;
        }
        // A combination replaces both in and out animations, so each one that is set has its id
        // emptied and its duration zeroed.
        if (!TextUtils.isEmpty(mCaptionClip.getMarchOutAnimationUuid())) {
            String oldId = null == mOldCaptionClip ? null : mOldCaptionClip.getMarchOutAnimationUuid();
            Integer oldTime = null == mOldCaptionClip ? null : mOldCaptionClip.getMarchOutAnimationDuration();
            changeCaptionParam(mCaptionClip, 28, oldId, "");
            changeCaptionParam(mCaptionClip, 29,
                oldTime, 0);
        }

        if (!TextUtils.isEmpty(mCaptionClip.getMarchInAnimationUuid())) {
            String oldId = null == mOldCaptionClip ? null : mOldCaptionClip.getMarchInAnimationUuid();
            Integer oldTime = null == mOldCaptionClip ? null : mOldCaptionClip.getMarchInAnimationDuration();
            changeCaptionParam(mCaptionClip, 26, oldId, "");
            changeCaptionParam(mCaptionClip, 27, oldTime, 0);
        }
        String combinationAnimationUuid = null == mOldCaptionClip ? null : mOldCaptionClip.getCombinationAnimationUuid();
        changeCaptionParam(mCaptionClip, 24,
            combinationAnimationUuid, packageId);

        // The combination default is ANIMATION_DEFAULT_DURATION, and there is no empty-id branch
        // here, so choosing "none" keeps the duration.
        if (mCaptionClip.getCombinationAnimationDuration() == 0) {
            Integer combinationAnimationTime = null == mOldCaptionClip ? null : mOldCaptionClip.getCombinationAnimationDuration();
            changeCaptionParam(mCaptionClip, 25,
                combinationAnimationTime, EditorEngine.ANIMATION_DEFAULT_DURATION);
        }

        // 重置关键帧
        resetCaptionKeyFrame(mCaptionClip);

        // A combination spans the clip, so the whole clip is previewed.
        EditorEngine.getInstance().playVideoRollBack(mCaptionClip.getInPoint(), mCaptionClip.getOutPoint());
    }

    /**
     * When key frames exist they are reset through KeyFrameHolderCommand; otherwise the clip's
     * current translation, scale and rotation are written back through commands that carry no old
     * value.
     */
    private void resetCaptionKeyFrame(MeicamCaptionClip meicamCaptionClip) {
        if (meicamCaptionClip.keyFrameProcessor().getKeyFrameCount() > 0) {
            KeyFrameHolderCommand.resetKeyFrame(meicamCaptionClip, false);
        } else {
            changeCaptionParam(meicamCaptionClip, 7, null, meicamCaptionClip.getTranslationX());
            changeCaptionParam(meicamCaptionClip, 8, null, meicamCaptionClip.getTranslationY());
            changeCaptionParam(meicamCaptionClip, 4, null, meicamCaptionClip.getScaleX());
            changeCaptionParam(meicamCaptionClip, 5, null, meicamCaptionClip.getScaleY());
            changeCaptionParam(meicamCaptionClip, 6, null, meicamCaptionClip.getRotation());
        }
    }

    /**
     * Seeks after every command so the shown frame reflects the change; returns the command's
     * result, which the handlers in this class do not check.
     */
    public boolean changeCaptionParam(MeicamCaptionClip captionClip, int type, Object oldParam, Object newParam) {
        boolean isSuccess = CaptionCommand.setParamWidthOld(captionClip, type, oldParam, newParam);
        EditorEngine.getInstance().seekTimeline();
        return isSuccess;
    }


    public void handleCaptionAnimationOut(String packageId) {
        if (mCaptionClip == null) {
            return;
        }

        // Same exclusivity as the entrance case: a set combination is emptied and zeroed first.
        if (!TextUtils.isEmpty(mCaptionClip.getCombinationAnimationUuid())) {
            String oldId = null == mOldCaptionClip ? null : mOldCaptionClip.getCombinationAnimationUuid();
            Integer oldInTime = null == mOldCaptionClip ? null : mOldCaptionClip.getCombinationAnimationDuration();
            changeCaptionParam(mCaptionClip, 24,
                oldId, "");
            changeCaptionParam(mCaptionClip, 25,
                oldInTime, 0);
        }

        String marchOutAnimationUuid = null == mOldCaptionClip ? null : mOldCaptionClip.getMarchOutAnimationUuid();
        changeCaptionParam(mCaptionClip, 28,
            marchOutAnimationUuid, packageId);

        if (mCaptionClip.getMarchOutAnimationDuration() == 0) {
            Integer marchOutAnimationTime = null == mOldCaptionClip ? null : mOldCaptionClip.getMarchOutAnimationDuration();
            changeCaptionParam(mCaptionClip, 29,
                marchOutAnimationTime, EditorEngine.IN_OUT_ANIMATION_DEFAULT_DURATION);
        }

        // An empty package id removes the exit animation and resets its duration to 0.
        if (TextUtils.isEmpty(packageId)) {
            Integer oldOutTime = null == mOldCaptionClip ? null : mOldCaptionClip.getMarchOutAnimationDuration();
            changeCaptionParam(mCaptionClip, 29,
                oldOutTime, 0);
        }

        //重置关键帧
        resetCaptionKeyFrame(mCaptionClip);

        // Previews the closing section, e.g. out point 5,000,000 with duration 500 plays 4,500,000
        // to 5,000,000.
        EditorEngine.getInstance().playVideoRollBack(mCaptionClip.getOutPoint()
            - mCaptionClip.getMarchOutAnimationDuration() * 1000, mCaptionClip.getOutPoint());
    }

    /**
     * Returns the id for the current kind from the bound clip, or an empty string when no clip is
     * bound.
     */
    public String getAnimationId() {
        String packageName = "";
        if (mCaptionClip != null) {
            if (isAnimationIn()) {
                packageName = mCaptionClip.getMarchInAnimationUuid();
            } else if (isAnimationOut()) {
                packageName = mCaptionClip.getMarchOutAnimationUuid();
            } else {
                packageName = mCaptionClip.getCombinationAnimationUuid();
            }
        }
        return packageName;
    }

    private boolean isAnimationIn() {
        return mAssetKind == AssetsConstants.AssetsTypeData.CAPTION_ANIMATION_IN.kind;
    }

    private boolean isAnimationOut() {
        return mAssetKind == AssetsConstants.AssetsTypeData.CAPTION_ANIMATION_OUT.kind;
    }
}
