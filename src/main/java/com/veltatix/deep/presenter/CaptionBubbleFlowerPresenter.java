/*
 * Applies or reports the rich word or bubble package of a bound caption clip, with the mode set by
 * the assets type given to initData. Each change goes through changeCaptionParam, which records
 * the old id from a clone taken when a different clip is bound and then seeks the timeline. A
 * successful change stops playback if it is running and posts event 1105.
 */
package com.veltatix.deep.presenter;

import com.blankj.utilcode.util.StringUtils;
import com.veltatix.asset.presenter.FlowPresenter;
import com.veltatix.core.R;
import com.veltatix.deep.bean.MessageEvent;
import com.veltatix.deep.utils.ResUtils;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.command.CaptionCommand;
import com.veltatix.engine.command.KeyFrameHolderCommand;

import java.util.List;

/**
 * 描述:字幕花字、气泡
 */
public class CaptionBubbleFlowerPresenter extends FlowPresenter {
    private int mAssetsType = -1;
    private MeicamCaptionClip mCaptionClip;
    private MeicamCaptionClip mOldCaptionClip;

    @Override
    protected List<AssetInfo> handleDataInFirstPage(List<AssetInfo> assetInfos) {
        // Inserts a "none" entry at index 0 of the same list, marked downloaded so it can be
        // picked at once; no package id is set on it here.
        AssetInfo noneAsset = new AssetInfo();
        noneAsset.setType(31);
        noneAsset.setEffectMode(BaseInfo.EFFECT_MODE_PACKAGE);
        noneAsset.setName(StringUtils.getString(R.string.no));
        noneAsset.setCoverPath(ResUtils.getMipmapToUri(R.mipmap.icon_none));
        noneAsset.setHadDownloaded(true);
        assetInfos.add(0, noneAsset);
        return assetInfos;
    }

    public void initData(int assetsType, MeicamCaptionClip captionClip) {
        mAssetsType = assetsType;
        updateCaptionClip(captionClip);
    }

    /**
     * A null clip drops the snapshot; an unequal clip gets a new clone, while rebinding an equal
     * clip keeps the earlier one.
     */
    public void updateCaptionClip(MeicamCaptionClip meicamCaptionClip) {
        if (meicamCaptionClip == null) {
            mOldCaptionClip = null;
        } else if (!meicamCaptionClip.equals(mCaptionClip)) {
            mOldCaptionClip = (MeicamCaptionClip) meicamCaptionClip.clone();
        }
        mCaptionClip = meicamCaptionClip;
    }

    public void applyBubbleOrFlower(AssetInfo assetInfo) {
        if (null == mCaptionClip) {
            return;
        }

        boolean isSuccess;
        // Type 30 edits the rich word id through command type 22; every other type edits the
        // bubble id through type 23.
        if (mAssetsType == 30) {
            // 花字
            String oldId = null == mOldCaptionClip ? null : mOldCaptionClip.getRichWordUuid();
            isSuccess = changeCaptionParam(mCaptionClip, 22, oldId, assetInfo.getPackageId());
        } else {
            // 气泡
            String oldId = null == mOldCaptionClip ? null : mOldCaptionClip.getBubbleUuid();
            isSuccess = changeCaptionParam(mCaptionClip, 23, oldId, assetInfo.getPackageId());
            // 重置关键帧
            if (mCaptionClip.keyFrameProcessor().getKeyFrameCount() > 0) {
                KeyFrameHolderCommand.resetKeyFrame(mCaptionClip, false);
            }
        }

        // Playback is stopped and the event sent only when the command reports success.
        if (isSuccess) {
            if (EditorEngine.getInstance().isPlaying()) {
                EditorEngine.getInstance().stop();
            }
            MessageEvent.sendEvent(1105);
        }
    }

    public String getCurrentPackageId() {
        String uuid = "";
        if (mCaptionClip != null) {
            // Only type 31 reads the bubble id here; any other type, 30 included, reads the rich
            // word id.
            uuid = mAssetsType == 31 ?
                    mCaptionClip.getBubbleUuid() : mCaptionClip.getRichWordUuid();
        }
        return uuid;
    }

    /**
     * Seeks after each command so the shown frame reflects the change, then returns the command's
     * result.
     */
    public boolean changeCaptionParam(MeicamCaptionClip captionClip, int type, Object oldParam, Object newParam) {
        boolean isSuccess = CaptionCommand.setParamWidthOld(captionClip, type, oldParam, newParam);
        EditorEngine.getInstance().seekTimeline();
        return isSuccess;
    }
}
