/*
 * Applies one timeline-wide filter through the editor engine while the filter dialog is open, and
 * restores the earlier filter on cancel. showFilterDialog keeps the "timelineFilter" effect of the
 * first filter-and-adjust clip on track 0 as a backup and tracks that clip. Each apply removes the
 * tracked clip and adds a new one spanning the timeline from 0 to its duration. Strength changes
 * edit the tracked effect's intensity in place, and cancel removes the current clip and re-adds
 * the backup's package id and intensity, or clears the selection when there was no backup.
 */
package com.veltatix.photo.dialog.filter;

import androidx.fragment.app.FragmentManager;

import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;
import com.veltatix.libbase.view.BottomContainer;

public class TimelineFilterHelper extends FilterHelper {
    /**
     * Effect whose intensity the strength slider edits.
     */
    private MeicamTimelineVideoFxClip mCurrSelectedVideoFx;
    private MeicamTimelineVideoFxClip mBackupFilterFx;
    /**
     * Clip that removeCaptureFx deletes; it starts as the clip that already exists, so the first
     * apply replaces it rather than adding a second filter.
     */
    private MeicamTimelineVideoFilterAndAdjustClip mCurrSelectedFilterAndAdjustClip;


    @Override
    public void showFilterDialog(BottomContainer bottomContainer, FragmentManager childFragmentManager) {
        super.showFilterDialog(bottomContainer, childFragmentManager);
        MeicamTimelineVideoFxTrack filterAndAdjustTimelineTrack = EditorEngine.getInstance().getCurrentTimeline().getFilterAndAdjustTimelineTrack(0);
        // Cleared on each opening, so a dialog opened without a filter cancels back to no filter.
        mBackupFilterFx = null;
        if (filterAndAdjustTimelineTrack != null){
            mCurrSelectedFilterAndAdjustClip = filterAndAdjustTimelineTrack.getFilterAndAdjustClip(0);
            if (mCurrSelectedFilterAndAdjustClip != null) {
                mBackupFilterFx = mCurrSelectedFilterAndAdjustClip.getAdjustTimelineFx("timelineFilter");
            }
        }
    }

    @Override
    public void onFilterApply(String desc, float level) {
        // Removing before adding keeps a single filter clip on the timeline.
        removeCaptureFx();
        doAddFilter(desc,level);
    }

    private void doAddFilter(String desc,float level){
        mSelectId = desc;
        MeicamTimeline currentTimeline = EditorEngine.getInstance().getCurrentTimeline();
        mCurrSelectedFilterAndAdjustClip = EditorEngine.getInstance().addFilterAndAdjustTimelineFx("package", "timelineFilter", desc, 0, currentTimeline.getDuration(), "");
        if (mCurrSelectedFilterAndAdjustClip != null) {
            mCurrSelectedVideoFx = mCurrSelectedFilterAndAdjustClip.getAdjustTimelineFx("timelineFilter");
        }
        if (mCurrSelectedVideoFx != null) {
            mCurrSelectedVideoFx.setIntensity(level);
            // Tags the effect as a timeline filter for code that reads its attachments.
            mCurrSelectedVideoFx.setAttachment("is_timeline_filter", true);
        }
        EditorEngine.getInstance().playVideo(0, -1);
    }

    private void removeCaptureFx() {
        if (mCurrSelectedFilterAndAdjustClip != null) {
            EditorEngine.getInstance().removeFilterAndAdjustTimelineFx(mCurrSelectedFilterAndAdjustClip);
        }
    }

    @Override
    public void onStrengthChanged(float progress) {
        if (mCurrSelectedVideoFx != null) {
            mCurrSelectedVideoFx.setIntensity(progress);
            // Seeks rather than plays so the preview redraws with the new intensity while the
            // slider moves.
            EditorEngine.getInstance().seekTimeline();
        }
    }

    @Override
    protected void onStrengthChangeFinish(float progress) {
        EditorEngine.getInstance().playVideo(0, -1);
    }

    @Override
    public void onErasure() {
        super.onErasure();
        // Erasure removes the tracked clip and clears the selection id, leaving no filter applied.
        removeCaptureFx();
        mSelectId = null;
        EditorEngine.getInstance().playVideo(0, -1);
    }

    @Override
    public void onReset() {

    }

    @Override
    public void cancel() {
        removeCaptureFx();
        if (mBackupFilterFx != null){
            doAddFilter(mBackupFilterFx.getDesc(),mBackupFilterFx.getIntensity());
            // Effect strength is stored as intensity times 100, so a backup intensity of 0.8 gives
            // 80.
            mApplyAsset.setEffectStrength(mBackupFilterFx.getIntensity()*100f);
            mApplyAsset.setPackageId(mBackupFilterFx.getDesc());
            mSelectId = mBackupFilterFx.getDesc();
        }else {
            // Without a backup, the applied asset, its id and its position are all cleared.
            mApplyAsset = null;
            mSelectId = null;
            mApplyPosition = -1;
        }
    }
}
