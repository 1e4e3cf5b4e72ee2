/*
 * Abstract base for editors that keep a Meicam timeline and a list of items of type T. Subclasses
 * build mTimeline from a material via applyAvEditInfo and release their resources in destroy. The
 * base class adds play and pause control over the shared streaming context singleton, plus a
 * helper that appends packaged filter effects to a clip. The playback methods do nothing until a
 * subclass has set mTimeline.
 */
package com.veltatix.engine.ai;

import android.text.TextUtils;
import android.util.Log;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.veltatix.engine.ai.bean.AvMaterialInfo;
import com.veltatix.engine.ai.interfaces.OnAIEditorListener;

import java.util.ArrayList;

public abstract class AIEditor<T> {
    public final String TAG = getClass().getName();
    protected NvsStreamingContext mStreamingContext;
    protected NvsTimeline mTimeline;
    protected ArrayList<T> mDataList;

    protected OnAIEditorListener mOnTimelineBuildListener;
    protected AvMaterialInfo mCurrentAvEditInfo;

    public ArrayList<T> getDataList() {
        return mDataList;
    }

    public AIEditor(OnAIEditorListener onTimelineBuildListener) {
        mStreamingContext = NvsStreamingContext.getInstance();
        mOnTimelineBuildListener = onTimelineBuildListener;
    }


    public abstract boolean applyAvEditInfo(AvMaterialInfo avEditInfo);

    /**
     * Play only starts when the engine is not already in playback and a timeline exists, and pause
     * only stops an engine that is playing, so repeating either command does nothing.
     */
    public void exePlayAndPauseCommand(boolean playCommand, long playTime) {
        if (playCommand){
            if (mStreamingContext.getStreamingEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                if (mTimeline==null){
                    return;
                }
                playVideoAtTime(playTime);
            }
        }else {
            if (mStreamingContext.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                mStreamingContext.stop();
            }
        }
    }

    public void playVideoAtTime(long time) {
        if (mTimeline ==null){
            return;
        }
        // Plays from the given time to the timeline's end, so a time at or past the duration
        // leaves nothing to play.
        mStreamingContext.playbackTimeline(mTimeline, time, mTimeline.getDuration(), 1, true, 512);
    }

    protected void applyFilterEffect(NvsVideoClip dstVideoClip, String fxId) {
        if (dstVideoClip == null || TextUtils.isEmpty(fxId)){
            return;
        }
        NvsVideoFx fxEffect = dstVideoClip.appendPackagedFx(fxId);
        // A null effect means the package id could not be applied; the failure is only logged and
        // the clip is left as it was.
        if (fxEffect == null) {
            Log.e(TAG, "applyFilterEffect failed, id: " + fxId);
        }
        Log.d(TAG, "applyFilterEffect: =================id=" + fxId+"  "+fxEffect);
    }
    public abstract void destroy();

    public NvsTimeline getTimeline() {
        return mTimeline;
    }
}
