/*
 * Presenter for dual capture, which combines a recorded main video with a picture-in-picture
 * video. It checks capture and storage permissions, maps a dual type to a style id and confirms
 * clip discards through a dialog. It builds a timeline with 30 fps video and two-channel 44100 Hz
 * audio, sized from the capture config. The public compileVideo fills that timeline's two tracks,
 * limits the output to the shorter duration and lets NvDualHelper lay the tracks out for the
 * chosen style. It then compiles the result to a file through the private overload.
 */
package com.veltatix.photo.captureAndEdit.activity.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.common.dialog.IosDialog;
import com.veltatix.common.views.PermissionsActivity;
import com.veltatix.config.NvCaptureConfig;
import com.veltatix.config.NvCompileConfig;
import com.veltatix.config.NvDualConfig;
import com.veltatix.core.R;
import com.veltatix.engine.util.TimelineUtil;
import com.veltatix.libbase.utils.PermissionUtils;
import com.veltatix.libbase.utils.PermissionsChecker;
import com.veltatix.photo.captureAndEdit.activity.iview.DualCaptureView;
import com.veltatix.photo.captureAndEdit.dualcapture.NvDualHelper;
import com.veltatix.photo.captureAndEdit.dualcapture.NvRecordClip;

import java.util.ArrayList;
import java.util.List;

public class DualCapturePresenter extends BaseCapturePresenter<DualCaptureView> {

    private PermissionsChecker mPermissionsChecker;
    private IosDialog mDualDialog;

    /**
     * The checker is created once, with the first activity passed in. If anything is missing, the
     * missing capture and storage permissions are requested with code 111.
     */
    public void checkPermission(Activity activity) {
        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(activity);
        }
        List<String> permissionsList = new ArrayList<>();
        permissionsList.addAll(PermissionUtils.getCapturePermissions());
        permissionsList.addAll(PermissionUtils.getStorageList());
        List<String> unPermission = mPermissionsChecker.checkPermission(permissionsList);

        // A null result counts as nothing missing, so the view is notified at once instead of the
        // permissions screen being launched.
        if (unPermission == null || unPermission.isEmpty()) {
            getView().onPermissionReady();
        } else {
            String[] perms = new String[unPermission.size()];
            unPermission.toArray(perms);
            PermissionsActivity.startActivityForResult(activity, 111,
                    perms);
        }
    }

    /**
     * Dual type indices 0 to 4 map to the style id of the same value; any other index falls back
     * to style 0.
     */
    public int getDefaultStyle(NvDualConfig.NvDualType dualType) {
        int[] styleIds = new int[]{0, 1, 2, 3, 4};
        int index = NvDualConfig.NvDualType.getIndexFromType(dualType);
        if (index >= 0 && index <= 4) {
            return styleIds[index];
        } else {
            return styleIds[0];
        }
    }

    /**
     * When needAll is true the dialog shows the discard-edits title, explanatory text and a keep
     * button; otherwise it shows the delete-last-clip title with cancel. Confirm passes needAll
     * back to the view before the dialog closes.
     */
    public void showDualDialog(Context context, boolean needAll) {
        mDualDialog =
                new IosDialog.DialogBuilder(context)
                        .setTitle(context.getResources()
                                .getString(needAll ? R.string.discard_edits : R.string.delete_last_clip))
                        .setTextColor(context.getResources().getColor(R.color.color_ffa0a0a0))
                        .setText(needAll ? context.getResources().getString(R.string.delete_all_use_clip) :
                                "")
                        .setCancelText(context.getResources().getString(needAll
                                ? R.string.keep : R.string.cancel))
                        .setAsureText(context.getResources().getString(R.string.discard))
                        .addListener(new IosDialog.OnButtonClickListener() {
                            @Override
                            public void onAsureClick() {
                                getView().onDualDialogSure(needAll);
                                mDualDialog.dismiss();
                            }

                            @Override
                            public void onCancelClick() {
                                mDualDialog.dismiss();
                            }
                        }).create();
        mDualDialog.show();
    }

    public NvsTimeline createTimeline(int captureScaleMode, NvCaptureConfig mCaptureConfig) {
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        if (streamingContext == null) {
            return null;
        }
        // Without a config the preview defaults to 720; with a config, any resolution other than
        // 720, including null, yields a 1080 base.
        NvCompileConfig.NvVideoPreviewResolution resolution = NvCompileConfig.NvVideoPreviewResolution.NvVideoPreviewResolution_720;
        if (mCaptureConfig != null) {
            resolution = mCaptureConfig.getResolution();
        }
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        //编辑输出分辨率
        if (captureScaleMode == 0) {
            // Only the first size argument differs between scale mode 0 and all other modes; the
            // second is 720 or 1080, as chosen above.
            Point point = TimelineUtil.calculateTimelineSize(8192, resolution == NvCompileConfig.NvVideoPreviewResolution.NvVideoPreviewResolution_720 ? 720 : 1080);
            videoEditRes.imageWidth = point.x;
            videoEditRes.imageHeight = point.y;
        } else {
            Point point = TimelineUtil.calculateTimelineSize(4, resolution == NvCompileConfig.NvVideoPreviewResolution.NvVideoPreviewResolution_720 ? 720 : 1080);
            videoEditRes.imageWidth = point.x;
            videoEditRes.imageHeight = point.y;
        }
        // Square pixels, 30 fps video and 44100 Hz two-channel audio are fixed for every timeline.
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational editVideoFps = new NvsRational(30, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        return streamingContext.createTimeline(videoEditRes, editVideoFps, audioEditRes);
    }

    /**
     * mTimeline must be non-null, and styleInfo must be too when dualStyle is 2 or 3; a null or
     * empty clip list leaves the timeline untouched and compiles nothing.
     */
    public void compileVideo(NvsStreamingContext streamingContext,
                             NvsTimeline mTimeline,
                             ArrayList<NvRecordClip> recordClips,
                             String pipVideo,
                             String dualVideoPath,
                             int dualStyle,
                             NvDualHelper.VideoStyleInfo styleInfo) {
        if (recordClips == null || recordClips.isEmpty()) {
            return;
        }
        // The first appended track starts as the main track and the second as the
        // picture-in-picture track.
        NvsVideoTrack mainVideoTrack = mTimeline.appendVideoTrack();
        NvsVideoTrack pipVideoTrack = mTimeline.appendVideoTrack();
        // Only styles 2 and 3 honour switchPosition, which puts the recorded clips on the second
        // track and the picture-in-picture video on the first.
        if (dualStyle == 2 || dualStyle == 3) {
            if (styleInfo.switchPosition) {
                NvsVideoTrack temp = mainVideoTrack;
                mainVideoTrack = pipVideoTrack;
                pipVideoTrack = temp;
            }
        }
        // Null clips and clips the track fails to append are skipped; each appended clip is set to
        // its recorded speed.
        for (NvRecordClip clip : recordClips) {
            if (clip == null) {
                continue;
            }
            NvsVideoClip nvsVideoClip = mainVideoTrack.appendClip(clip.getFilePath());
            if (nvsVideoClip == null) {
                continue;
            }
            nvsVideoClip.changeSpeed(clip.getSpeed());
        }
        // Passing null clears the transition at each of the clipCount - 1 joins between adjacent
        // clips.
        for (int i = 0; i < mainVideoTrack.getClipCount() - 1; i++) {
            mainVideoTrack.setBuiltinTransition(i, null);
        }
        long videoDuration = mainVideoTrack.getDuration();
        // Example: a 10s main video with an 8s picture-in-picture video keeps 8s, while a 5s main
        // video trims the picture-in-picture clip to 5s. If the picture-in-picture append fails,
        // the full main duration is compiled.
        NvsVideoClip pipClip = pipVideoTrack.appendClip(pipVideo);
        if (pipClip != null) {
            long pipDuration = pipVideoTrack.getDuration();
            if (videoDuration >= pipDuration) {//录制的主视频跟画中画的轨道生效时长的问题
                videoDuration = pipDuration;
            }
            pipClip.changeTrimOutPoint(videoDuration, true);
        }

        NvDualHelper.processVideoCombinedStyle(mTimeline.getVideoRes(), mainVideoTrack, pipVideoTrack, dualStyle, styleInfo);
        //编译双录视频
        compileVideo(streamingContext, mTimeline, dualVideoPath, 0, videoDuration);
    }

    /**
     * Returns without compiling when the context or timeline is null or the path is empty; a null
     * path throws instead.
     */
    private void compileVideo(NvsStreamingContext streamingContext, NvsTimeline timeline, String targetPath, long in, long out) {
        if (streamingContext == null || timeline == null || targetPath.isEmpty()) {
            return;
        }
        // Playback is stopped and any custom compile configuration is cleared before compiling.
        streamingContext.stop();
        streamingContext.setCompileConfigurations(null);
        //设置时间线编译输出视频的高度
        streamingContext.setCustomCompileVideoHeight(timeline.getVideoRes().imageHeight);
        streamingContext.compileTimeline(timeline, in, out, targetPath, 256, 2,
                0);
    }
}
