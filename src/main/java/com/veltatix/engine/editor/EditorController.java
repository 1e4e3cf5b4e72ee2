package com.veltatix.engine.editor;

import android.graphics.Point;

import com.blankj.utilcode.util.LogUtils;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.bean.template.MeicamNvsTemplateFootageCorrespondingClipInfo;
import com.veltatix.engine.bean.template.MeicamNvsTemplateFootageDesc;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑控制器
 * The engine entry of the template screens (one-tap film, cut-same, clip replace): it holds the
 * timeline they preview, plays and seeks it, installs template packages and reads their footage.
 */
public class EditorController {
    private static final EditorController INSTANCE = new EditorController();
    private MeicamTimeline mTimeline;

    private EditorController() {
    }

    public static EditorController getInstance() {
        return INSTANCE;
    }

    public NvsStreamingContext getStreamingContext() {
        return EditorEngine.getInstance().initStreamContext();
    }

    /**
     * Makes timeline the one previewed here and the engine's current timeline.
     */
    public void setNvsTimeline(MeicamTimeline timeline) {
        mTimeline = timeline;
        EditorEngine.getInstance().setCurrentTimeline(timeline);
    }

    /**
     * Makes timeline the one previewed here only, leaving the engine's current timeline alone.
     */
    public void setMeicamTimeNoEngine(MeicamTimeline timeline) {
        mTimeline = timeline;
    }

    public MeicamTimeline getNvsTimeline() {
        return mTimeline;
    }

    public void removeTimeline() {
        if (mTimeline != null) {
            mTimeline.removeTimeline(getStreamingContext());
            mTimeline = null;
        }
    }

    public boolean connectTimelineWithLiveWindow(NvsLiveWindowExt liveWindow) {
        return mTimeline != null && liveWindow != null && mTimeline.connectToLiveWindow(getStreamingContext(), liveWindow);
    }

    public long getTimelineDuration() {
        return mTimeline == null ? 0 : mTimeline.getDuration();
    }

    public Point getTimelineWidthAndHeight() {
        NvsVideoResolution resolution = mTimeline == null ? null : mTimeline.getVideoResolution();
        return resolution == null ? new Point() : new Point(resolution.imageWidth, resolution.imageHeight);
    }

    /**
     * The position of the play head.
     */
    public long nowTime() {
        return mTimeline == null ? 0 : mTimeline.getCurrentPosition();
    }

    public boolean isPlaying() {
        return getStreamingContext().getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK;
    }

    /**
     * Plays from the play head to the end.
     */
    public void playNow() {
        playNow(nowTime(), -1);
    }

    /**
     * Plays from the play head to endTime.
     */
    public void playNow(long endTime) {
        playNow(nowTime(), endTime);
    }

    /**
     * Plays from startTime to the end.
     */
    public void playNow2(long startTime) {
        playNow(startTime, -1);
    }

    /**
     * Plays from startTime to endTime (the end for -1).
     */
    public void playNow(long startTime, long endTime) {
        if (mTimeline != null) {
            mTimeline.playBack(getStreamingContext(), startTime, endTime < 0 ? mTimeline.getDuration() : endTime);
        }
    }

    public void stop() {
        getStreamingContext().stop();
    }

    public void seekTimeline() {
        seekTimeline(nowTime(), 0);
    }

    public void seekTimeline(long timestamp) {
        seekTimeline(timestamp, 0);
    }

    public void seekTimeline(long timestamp, int flags) {
        if (mTimeline != null) {
            mTimeline.seekTimeline(getStreamingContext(), timestamp, flags);
        }
    }

    public void clearCachedResources(boolean asynchronous) {
        getStreamingContext().clearCachedResources(asynchronous);
    }

    public NvsAVFileInfo getFileInfo(String filePath) {
        return getStreamingContext().getAVFileInfo(filePath);
    }

    public int durationToLength(long duration, double pixelPerMicrosecond) {
        return (int) Math.floor(duration * pixelPerMicrosecond + 0.5D);
    }

    public long lengthToDuration(int length, double pixelPerMicrosecond) {
        return (long) Math.floor(length / pixelPerMicrosecond + 0.5D);
    }

    public MeicamVideoClip getVideoClipByIndex(int trackIndex, int clipIndex) {
        MeicamVideoTrack track = mTimeline == null ? null : mTimeline.getVideoTrack(trackIndex);
        return track == null ? null : track.getVideoClip(clipIndex);
    }

    /**
     * The clip of timeline a template footage stands on (its track and clip index there).
     */
    public MeicamVideoClip getVideoClipByTemplateFootageCorrespondingClipInfo(MeicamTimeline timeline, int clipIndexInTimelineList,
                                                                          int clipTrackIndexInTimelineList, int trackIndex, int clipIndex) {
        MeicamVideoTrack track = timeline == null ? null : timeline.getVideoTrack(trackIndex);
        return track == null ? null : track.getVideoClip(clipIndex);
    }

    public MeicamVideoClip getVideoClipByTemplateFootageCorrespondingClipInfo(MeicamNvsTemplateFootageCorrespondingClipInfo info) {
        if (info == null) {
            return null;
        }
        return getVideoClipByTemplateFootageCorrespondingClipInfo(mTimeline, info.getClipIndexInTimelineList(),
                info.getClipTrackIndexInTimelineList(), info.trackIndex, info.clipIndex);
    }

    private NvsAssetPackageManager getAssetPackageManager() {
        return getStreamingContext().getAssetPackageManager();
    }

    /**
     * Installs a package and waits for the result (an ASSET_PACKAGE_MANAGER_ERROR_* code); its id
     * is written into packageId.
     */
    public int installAssetPackagedSynchronous(String packagePath, String licensePath, int type, StringBuilder packageId) {
        return getAssetPackageManager().installAssetPackage(packagePath, licensePath, type, true, packageId);
    }

    /**
     * Starts installing a package; the result arrives through the engine callback
     * onFinishAssetPackageInstallation.
     */
    public int installAssetPackagedNoSynchronous(String packagePath, String licensePath, int type, StringBuilder packageId) {
        return getAssetPackageManager().installAssetPackage(packagePath, licensePath, type, false, packageId);
    }

    public int uninstallAssetPackage(String packageId, int type) {
        return getAssetPackageManager().uninstallAssetPackage(packageId, type);
    }

    /**
     * The aspect ratios (NvAsset.AspectRatio_* flags) an installed template package can be made
     * at, as the package names them; 0 when it names none.
     */
    public int getAssetPackageSupportedAspectRatio(String packageId, int type) {
        return getAssetPackageManager().getAssetPackageSupportedAspectRatio(packageId, type);
    }

    /**
     * Makes the template's timelines at the aspect ratio (an NvAsset.AspectRatio_* flag) from now
     * on, when the package supports it; otherwise nothing changes.
     */
    public void changeTemplateAspectRatio(String templateId, int aspectRatio) {
        if (!getAssetPackageManager().changeTemplateAspectRatio(templateId, aspectRatio)) {
            LogUtils.d("changeTemplateAspectRatio: " + templateId + " has no ratio " + aspectRatio);
        }
    }

    /**
     * The replaceable footage of an installed template.
     */
    public List<MeicamNvsTemplateFootageDesc> getTemplateFootageDescVideo(String templateId) {
        List<MeicamNvsTemplateFootageDesc> result = new ArrayList<>();
        List<NvsAssetPackageManager.NvsTemplateFootageDesc> footages = getAssetPackageManager().getTemplateFootages(templateId);
        if (footages == null) {
            return result;
        }
        for (NvsAssetPackageManager.NvsTemplateFootageDesc footage : footages) {
            MeicamNvsTemplateFootageDesc desc = new MeicamNvsTemplateFootageDesc();
            desc.id = footage.id;
            desc.type = footage.type;
            desc.canReplace = footage.canReplace;
            desc.correspondingClipInfos = footage.correspondingClipInfos;
            result.add(desc);
        }
        return result;
    }

    /**
     * Every clip the footage of an installed template stands on, in footage order; each carries
     * its position in that list (footage index, clip index).
     */
    public List<MeicamNvsTemplateFootageCorrespondingClipInfo> getTemplateVideoClip(String templateId) {
        List<MeicamNvsTemplateFootageCorrespondingClipInfo> result = new ArrayList<>();
        List<NvsAssetPackageManager.NvsTemplateFootageDesc> footages = getAssetPackageManager().getTemplateFootages(templateId);
        for (int i = 0; footages != null && i < footages.size(); i++) {
            List<NvsAssetPackageManager.NvsTemplateFootageCorrespondingClipInfo> clips = footages.get(i).correspondingClipInfos;
            for (int j = 0; clips != null && j < clips.size(); j++) {
                NvsAssetPackageManager.NvsTemplateFootageCorrespondingClipInfo clip = clips.get(j);
                MeicamNvsTemplateFootageCorrespondingClipInfo info = new MeicamNvsTemplateFootageCorrespondingClipInfo(i, j);
                info.trackIndex = clip.trackIndex;
                info.clipIndex = clip.clipIndex;
                info.inpoint = clip.inpoint;
                info.outpoint = clip.outpoint;
                info.trimIn = clip.trimIn;
                info.trimOut = clip.trimOut;
                info.needReverse = clip.needReverse;
                result.add(info);
            }
        }
        return result;
    }
}
