/*
 * Exports the editor's current timeline to a video file through the streaming engine and relays
 * the engine's compile events to a CompileListener. initTimeline must run first: it chooses the
 * timeline to export, building a new one with the cover image as its first frame when a cover is
 * set, and registers an engine callback observer. compileVideo then starts a compile into
 * mVideoSavePath, a path the observer callbacks share to report the result, delete the output on
 * failure or cancel, and reset after a normal finish. onDestroy unregisters the observer and stops
 * a compile that is still running.
 */
package com.veltatix.engine;

import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.common.utils.PathUtils;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.observer.EngineCallbackObserver;
import com.veltatix.libbase.utils.AndroidVersionUtils;
import com.veltatix.libbase.utils.MediaUtils;

import java.util.Hashtable;

/**
 * Compiler
 *
 */
public class TimelineCompiler {
    private static final String TAG = "TimelineCompiler";
    private NvsStreamingContext mStreamingContext;
    /**
     * Extra compile parameters handed to compileTimeline; created empty with capacity 2 in
     * initTimeline.
     */
    private Hashtable<String, Object> mParamsTable;
    private CompileListener mCompileListener;
    private MeicamTimeline mTimeline;
    /**
     * Target resolution passed with the timeline's make ratio to getCustomHeight to get the output
     * height.
     */
    private int mCompileResolutionNum = 720;
    /**
     * Output path of the current compile; it stays set after a cancel, so the next compile reuses
     * that path.
     */
    private String mVideoSavePath;
    private float mBaseResolution = 1f;
    private float mBaseFrameRate = 1;
    private EngineCallbackObserver mCallbackObserver;
    /**
     * Set only after compileTimeline reports a successful start, and reset in onCompileCompleted
     * on both branches.
     */
    private boolean isCompile = false;

    /**
     * Set the compile listener.
     *
     * @param compileListener CompileListener
     */
    public void setCompileListener(CompileListener compileListener) {
        this.mCompileListener = compileListener;
    }

    /**
     * The method of resource destruction in the page life cycle.
     */
    public void onDestroy() {
        // stopCompileVideo deletes the partial output itself, so cleanup here does not depend on
        // the observer.
        if (mCallbackObserver != null) {
            EngineCallbackManager.get().unregisterCallbackObserver(mCallbackObserver);
            if (isCompile) {
                stopCompileVideo();
            }
        }
    }

    /**
     * Initialize the timeline.
     */
    public TimelineCompiler initTimeline() {
        mStreamingContext = EditorEngine.getInstance().getStreamingContext();
        MeicamTimeline meicamTimeline = EditorEngine.getInstance().getCurrentTimeline();
        String coverImagePath = meicamTimeline.getCoverImagePath();
        // With no cover image, the editor's timeline is compiled directly; otherwise a new
        // timeline at the same resolution holds the cover clip followed by the original timeline's
        // content.
        if (!TextUtils.isEmpty(coverImagePath)) {
            mTimeline = EditorEngine.getInstance().createSingleClipTimelineExt(meicamTimeline.getVideoResolution());
            MeicamVideoTrack meicamVideoTrack = mTimeline.appendVideoTrack();
            // The clip length is one frame in microseconds, for example 1000000 × 1 / 30 ≈ 33333
            // at 30/1 fps.
            if (meicamVideoTrack != null) {
                // The cover image lasts one frame
                meicamVideoTrack.appendVideoClip(coverImagePath, 0, (long) (1000000F * meicamTimeline.getVideoFps().den / meicamTimeline.getVideoFps().num));
                meicamVideoTrack.addTimelineClip(meicamTimeline);
            }
        } else {
            mTimeline = meicamTimeline;
        }
        mParamsTable = new Hashtable<>(2);
        // The engine callback is set up before the observer is registered.
        EngineCallbackManager.get().initStreamingContextCallback();
        mCallbackObserver = new EngineCallbackObserver() {
            @Override
            public void onCompileProgress(NvsTimeline timeline, int progress) {
                // Each callback checks for a listener because setCompileListener is optional.
                if (mCompileListener != null) {
                    mCompileListener.onCompileProgress(progress);
                }
            }

            @Override
            public void onCompileFinished(NvsTimeline timeline) {
                // The listener gets mVideoSavePath as it stands here; onCompileCompleted sets it
                // to null after a non-cancelled run.
                if (mCompileListener != null) {
                    mCompileListener.onCompileEnd(true, mVideoSavePath);
                }
            }

            @Override
            public void onCompileFailed(NvsTimeline timeline) {
                // The partial output is deleted before the failure is reported, so the listener
                // gets a null path.
                deleteCompileFailedData();
                if (mCompileListener != null) {
                    mCompileListener.onCompileEnd(false, null);
                }
            }

            @Override
            public void onCompileCompleted(NvsTimeline timeline, boolean isCanceled) {
                // A normal finish clears the configurations and the path so the next compile
                // builds a new path; a cancel deletes the output and notifies onCompileCancel
                // instead.
                if (!isCanceled) {
                    mStreamingContext.setCompileConfigurations(null);
                    mVideoSavePath = null;
                } else {
                    deleteCompileFailedData();
                    if (mCompileListener != null) {
                        mCompileListener.onCompileCancel();
                    }
                }
                isCompile = false;
            }

            @Override
            public boolean isActive() {
                return true;
            }
        };
        EngineCallbackManager.get().registerCallbackObserver(mCallbackObserver);
        return this;
    }

    /**
     * Compile the whole timeline into a video.
     */
    public void compileVideo() {
        if (mTimeline == null) {
            return;
        }
        // Covers the whole timeline, from 0 to its duration.
        compileVideo(0, mTimeline.getDuration());
    }

    /**
     * Compile a range of the timeline into a video.
     *
     * @param start The starting position of the compile.
     * @param end   The end position of the compile.
     */
    public void compileVideo(long start, long end) {
        if (mTimeline == null) {
            return;
        }
        // Compiling needs a save path, and a successful compile clears it, so each new compile
        // takes a fresh one in the compile folder ("" when that folder can't be made).
        if (TextUtils.isEmpty(mVideoSavePath)) {
            // The path builder receives the compile length; for example, start 0 and end 5000000
            // give 5000000.
            mVideoSavePath = PathUtils.getCompileVideoPath(end - start);
        }
        if (TextUtils.isEmpty(mVideoSavePath)) {
            LogUtils.e("Video save path is null!");
            return;
        }
        // Width and height are only logged; the compile itself uses customHeight.
        NvsVideoResolution videoResolution = mTimeline.getVideoResolution();
        int videoRes = videoResolution.imageWidth;
        int videoResHeight = videoResolution.imageHeight;
        int customHeight = EditorEngine.getInstance().getCustomHeight(mCompileResolutionNum, mTimeline.getMakeRatio());
        LogUtils.d("timeline Width=" + videoRes + ", height = " + videoResHeight + ", customHeight = " + customHeight);
        // If compileTimeline returns false, nothing is reported, isCompile stays false and the
        // path is kept.
        if (EditorEngine.getInstance().compileTimeline(mTimeline, start, end, mVideoSavePath, 256, customHeight,
                2, 2336, mParamsTable)) {
            if (this.mCompileListener != null) {
                this.mCompileListener.onCompileStart();
            }
            isCompile = true;
        }
    }

    /**
     * Stop Compile
     */
    public void stopCompileVideo() {
        // Acts only while the engine is compiling: it removes the output file, stops the engine,
        // then clears the compile configurations.
        int streamingEngineState = mStreamingContext.getStreamingEngineState();
        // 5: the engine is compiling
        if (streamingEngineState == 5) {
            FileUtils.delete(mVideoSavePath);
            mStreamingContext.stop();
            mStreamingContext.setCompileConfigurations(null);
        }
    }

    /**
     * Delete compile failed data.
     */
    private void deleteCompileFailedData() {
        // On Android Q and above, the path is parsed as a Uri and its media record is deleted; on
        // older versions, it is deleted as a file path.
        if (AndroidVersionUtils.isAboveAndroid_Q()) {
            if (!TextUtils.isEmpty(mVideoSavePath)) {
                MediaUtils.deleteVideoRecord_Q(Utils.getApp().getApplicationContext(), Uri.parse(mVideoSavePath));
            }
        } else {
            FileUtils.delete(mVideoSavePath);
        }
    }

    /**
     * Receives onCompileStart after a successful start, then progress values, then
     * onCompileEnd(true, path), onCompileEnd(false, null) or onCompileCancel.
     */
    public interface CompileListener {
        void onCompileStart();

        void onCompileCancel();

        void onCompileProgress(int progress);

        void onCompileEnd(boolean success, String videoPath);

        boolean isActive();
    }
}
