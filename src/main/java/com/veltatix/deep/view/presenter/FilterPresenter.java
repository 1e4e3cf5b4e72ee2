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
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.command.TimelineFxCommand;
import com.veltatix.engine.command.TimelineVideoFxTrackCommand;
import com.veltatix.engine.command.VideoClipCommand;
import com.veltatix.libbase.interfaces.IBaseInfo;

import java.util.List;

/**
 * 描 述：Presenter of the filter menu (MYFilterMenuView): the paged filter list, with "none" first,
 * and the filter the menu edits. On a clip the picked filter replaces the clip's filter, the seek
 * bar sets its strength, and "apply to all" gives every clip of the clip's track the same filter.
 * Without a clip it edits a filter clip of the filter and adjust tracks: the one given, or a new
 * one from the play head to the end of the timeline that the first pick puts on the tracks;
 * "none" takes that filter clip away.
 */
public class FilterPresenter extends AssetsPresenter<FilterView> {
    private static final String CLIP_FILTER = "clipFilter";
    private static final String TIMELINE_FILTER = "timelineFilter";
    private static final AssetsConstants.AssetsTypeData FILTER = AssetsConstants.AssetsTypeData.FILTER;
    private MeicamVideoClip mVideoClip;
    private MeicamTimelineVideoFilterAndAdjustClip mFilterClip;

    /**
     * The clip whose filter the menu edits.
     */
    public void setVideoClip(MeicamVideoClip videoClip) {
        mVideoClip = videoClip;
    }

    /**
     * The filter clip of the filter and adjust tracks that the menu edits, null for a new one.
     */
    public void setFilterClip(MeicamTimelineVideoFilterAndAdjustClip filterClip) {
        mFilterClip = filterClip;
    }

    /**
     * Puts a clip of text (what the track shows) on the filter and adjust tracks from the play
     * head to the end of the timeline, on the first track free over that span or a new one after
     * the others; null when the play head is at the end.
     */
    public static MeicamTimelineVideoFilterAndAdjustClip addTimelineClip(String text) {
        EditorEngine engine = EditorEngine.getInstance();
        MeicamTimeline timeline = engine.getCurrentTimeline();
        long inPoint = engine.getCurrentTimelinePosition();
        long outPoint = timeline == null ? 0 : timeline.getDuration();
        if (inPoint >= outPoint) {
            return null;
        }
        int index = 0;
        for (; index < timeline.getFilterAndAdjustTimelineTrackCount(); index++) {
            MeicamTimelineVideoFxTrack track = timeline.getFilterAndAdjustTimelineTrack(index);
            boolean free = true;
            for (int i = 0; free && i < track.getFilterAndAdjustClipCount(); i++) {
                MeicamTimelineVideoFilterAndAdjustClip clip = track.getFilterAndAdjustClip(i);
                free = clip.getOutPoint() <= inPoint || clip.getInPoint() >= outPoint;
            }
            if (free) {
                break;
            }
        }
        MeicamTimelineVideoFxTrack track = timeline.getFilterAndAdjustTimelineTrack(index);
        if (track == null) {
            track = timeline.addFilterAndAdjustTrack(index);
        }
        return TimelineVideoFxTrackCommand.addFilterAndAdjustClip(track, text, inPoint, outPoint);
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
        if (info == null) {
            return;
        }
        if (mVideoClip == null) {
            applyTimelineFilter(info);
        } else {
            MeicamVideoFx fx = applyFilter(mVideoClip, info.getEffectMode(), filterId(info), 1);
            if (fx != null && getView() != null) {
                getView().setProgress(fx.getIntensity());
            }
        }
        EditorEngine.getInstance().seekTimeline();
    }

    /**
     * The filter clip takes the picked filter at full strength, made first when there is none;
     * "none" takes it off the tracks.
     */
    private void applyTimelineFilter(IBaseInfo info) {
        String filterId = filterId(info);
        if (TextUtils.isEmpty(filterId)) {
            if (mFilterClip != null) {
                MeicamTimelineVideoFxTrack track = EditorEngine.getInstance().getCurrentTimeline()
                        .getFilterAndAdjustTimelineTrack(mFilterClip.getTrackIndex());
                if (track != null) {
                    TimelineVideoFxTrackCommand.removeFilterAndAdjustClip(track, mFilterClip);
                }
                EditorEngine.getInstance().removeEmptyFilterAndAdjustTrackInTheEnd();
                mFilterClip = null;
            }
            return;
        }
        if (mFilterClip == null) {
            mFilterClip = addTimelineClip(StringUtils.getString(R.string.nav_item_clip_filter));
        }
        MeicamTimelineVideoFxClip fx = mFilterClip == null ? null : mFilterClip.addAdjustTimelineFx(
                info.getEffectMode() == BaseInfo.EFFECT_MODE_BUILTIN ? "builtin" : "package", TIMELINE_FILTER, filterId, "");
        if (fx != null) {
            fx.setIntensity(1);
            if (getView() != null) {
                getView().setProgress(1);
            }
        }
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
        if (!fromUser) {
            return;
        }
        if (mVideoClip == null) {
            MeicamTimelineVideoFxClip fx = mFilterClip == null ? null : mFilterClip.getAdjustTimelineFx(TIMELINE_FILTER);
            if (fx != null) {
                TimelineFxCommand.setIntensity(fx, progress / 100f);
            }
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
        mFilterClip = null;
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
