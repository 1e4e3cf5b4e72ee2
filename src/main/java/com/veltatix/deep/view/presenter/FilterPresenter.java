package com.veltatix.deep.view.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.veltatix.asset.presenter.AssetsPresenter;
import com.veltatix.core.R;
import com.veltatix.deep.view.interf.FilterView;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.bean.AssetsConstants;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.command.VideoClipCommand;
import com.veltatix.libbase.interfaces.IBaseInfo;

import java.util.List;

/**
 * 描 述：Presenter of the filter menu (MYFilterMenuView): the paged filter list, with "none" first,
 * and the clip filter of the clip the menu edits: the picked filter replaces the clip's filter,
 * the seek bar sets its strength, and "apply to all" gives every clip of the clip's track the
 * same filter.
 */
public class FilterPresenter extends AssetsPresenter<FilterView> {
    private static final String CLIP_FILTER = "clipFilter";
    private static final AssetsConstants.AssetsTypeData FILTER = AssetsConstants.AssetsTypeData.FILTER;
    private MeicamVideoClip mVideoClip;

    /**
     * The clip whose filter the menu edits.
     */
    public void setVideoClip(MeicamVideoClip videoClip) {
        mVideoClip = videoClip;
    }

    public void loadData(int subType, boolean needUpdate) {
        loadData(FILTER.type, subType, FILTER.category, FILTER.kind, needUpdate);
    }

    public boolean loadMoreData(int subType, boolean needUpdate) {
        return loadMoreData(FILTER.type, subType, FILTER.category, FILTER.kind, needUpdate);
    }

    @Override
    protected List<AssetInfo> handleDataInFirstPage(List<AssetInfo> list) {
        AssetInfo none = new AssetInfo();
        none.setName(StringUtils.getString(R.string.top_menu_no));
        none.setCoverId(R.mipmap.ic_no);
        none.setEffectMode(BaseInfo.EFFECT_MODE_BUILTIN);
        none.setHadDownloaded(true);
        list.add(0, none);
        return list;
    }

    /**
     * Reports the use of a filter; entries that are not assets are not reported.
     */
    public void clickAssetItem(IBaseInfo info) {
        if (info instanceof AssetInfo) {
            clickAssetItem((AssetInfo) info);
        }
    }

    /**
     * Puts the picked filter on the clip at full strength in place of its filter; "none" (no
     * effect or package id) only takes the filter away.
     */
    public void onItemClicked(IBaseInfo info) {
        if (mVideoClip == null || info == null) {
            return;
        }
        MeicamVideoFx fx = applyFilter(mVideoClip, info.getEffectMode(), filterId(info), 1);
        if (fx != null && getView() != null) {
            getView().setProgress(fx.getIntensity());
        }
        EditorEngine.getInstance().seekTimeline();
    }

    private static String filterId(IBaseInfo info) {
        return info.getEffectMode() == BaseInfo.EFFECT_MODE_BUILTIN ? info.getEffectId() : info.getPackageId();
    }

    /**
     * Replaces the clip's filter by the filter id (an effect name for built-in, else a package id)
     * at that strength; returns the new filter, null when the id is empty.
     */
    private static MeicamVideoFx applyFilter(MeicamVideoClip clip, int effectMode, String filterId, float intensity) {
        MeicamVideoFx old = clip.getVideoFxByType(CLIP_FILTER);
        if (old != null) {
            VideoClipCommand.removeFx(clip, old);
        }
        if (TextUtils.isEmpty(filterId)) {
            return null;
        }
        String type = effectMode == BaseInfo.EFFECT_MODE_BUILTIN ? "builtin" : "package";
        MeicamVideoFx fx = VideoClipCommand.appendFx(clip, type, CLIP_FILTER, filterId);
        if (fx != null) {
            fx.setIntensity(intensity);
        }
        return fx;
    }

    /**
     * The seek bar moved: the clip's filter takes the strength (progress 0..100) at once.
     */
    public void onProgressChanged(int progress, String effectId, boolean fromUser) {
        if (!fromUser || mVideoClip == null) {
            return;
        }
        MeicamVideoFx fx = mVideoClip.getVideoFxByType(CLIP_FILTER);
        if (fx != null) {
            fx.setIntensity(progress / 100f);
        }
    }

    /**
     * The finger left the seek bar: the preview shows the frame with the new strength.
     */
    public void onStopTrackingTouch() {
        EditorEngine.getInstance().seekTimeline();
    }

    /**
     * The menu is closed with its filter kept: the presenter lets go of the clip.
     */
    public void confirm() {
        mVideoClip = null;
    }

    /**
     * Gives every clip of the edited clip's track the edited clip's filter and strength.
     */
    public void applyToAll() {
        if (mVideoClip == null) {
            return;
        }
        MeicamVideoTrack track = EditorEngine.getInstance().getVideoTrack(mVideoClip.getTrackIndex());
        if (track == null) {
            return;
        }
        MeicamVideoFx filter = mVideoClip.getVideoFxByType(CLIP_FILTER);
        int effectMode = filter == null || "builtin".equals(filter.getType()) ? BaseInfo.EFFECT_MODE_BUILTIN : BaseInfo.EFFECT_MODE_PACKAGE;
        for (int i = 0; i < track.getClipCount(); i++) {
            MeicamVideoClip clip = track.getVideoClip(i);
            if (clip != mVideoClip) {
                applyFilter(clip, effectMode, filter == null ? null : filter.getDesc(), filter == null ? 1 : filter.getIntensity());
            }
        }
        EditorEngine.getInstance().seekTimeline();
        ToastUtils.showShort(R.string.has_been_apply_to_all);
    }
}
