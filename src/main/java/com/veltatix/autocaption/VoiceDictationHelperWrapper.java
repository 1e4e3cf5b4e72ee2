/*
 * A process-wide singleton that recognizes a list of segment groups one group at a time. Each
 * group gets a new VoiceDictationHelper using the recognizer from setRecognizer. One listener is
 * passed to every helper; it appends each group's sentence list to resultList, increments mIndex
 * and starts the next group. After the last group the caller receives all lists through
 * onSampleResult. cancelDictation sets mIsCanceled and drops the current helper.
 */
package com.veltatix.autocaption;

import com.blankj.utilcode.util.LogUtils;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.autocaption.inter.VoiceRecognizer;
import com.veltatix.autocaption.model.RecognizeFinalResult;
import com.veltatix.autocaption.model.VoiceParam;
import com.veltatix.libbase.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class VoiceDictationHelperWrapper {
    private VoiceRecognizer mRecognizer;
    /**
     * Index of the running group; the helper listener both reads and increments it.
     */
    private int mIndex;
    private boolean mIsCanceled;
    private VoiceDictationHelper mCurrentVoiceDictationHelper;

    private VoiceDictationHelperWrapper() {
    }

    /**
     * Holder idiom: the instance is built on the first get() call, under the JVM's
     * class-initialization locking.
     */
    private static class Holder {
        private static VoiceDictationHelperWrapper INSTANCE = new VoiceDictationHelperWrapper();
    }

    public static VoiceDictationHelperWrapper get() {
        return Holder.INSTANCE;
    }

    public void setRecognizer(VoiceRecognizer recognizer) {
        this.mRecognizer = recognizer;
    }

    public void startDictation(List<List<VoiceParam>> paramList, SpeechWrapListener listener) {
        mIsCanceled = false;
        NvsStreamingContext.getInstance().getAssetPackageManager();
        // Input that CommonUtils.isEmpty accepts is answered with onSampleResult(null), not an
        // error, and nothing starts.
        if (CommonUtils.isEmpty(paramList)) {
            if (listener != null) {
                listener.onSampleResult(null);
            }
            return;
        }
        if (listener != null) {
            listener.onBeginOfSpeech();
        }
        // Without a recognizer a RuntimeException is thrown, after onBeginOfSpeech has already
        // been sent.
        if (mRecognizer != null) {
            start(paramList, listener);
        } else {
            try {
                throw new Exception("You need set the recognizer by the method setRecognizer()");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

    }

    private void start(List<List<VoiceParam>> paramList, SpeechWrapListener listener) {
        final int count = paramList.size();
        mIndex = 0;
        // One entry per group in group order, created per run and captured by the listener below.
        List<List<RecognizeFinalResult>> resultList = new ArrayList<>();
        startDictation(paramList, 0, new VoiceDictationHelper.SpeechListener() {
            @Override
            public void onError(String speechError) {
                LogUtils.e("onError: index = " + mIndex);
                // Only an error on the last group ends the run: the groups recognized before it
                // are delivered, or the error when none was. Each error adds an empty entry for
                // its group to resultList, so its entries still line up with group indexes.
                resultList.add(new ArrayList<>());
                if (mIndex == count - 1) {
                    boolean recognized = false;
                    for (List<RecognizeFinalResult> groupResult : resultList) {
                        recognized |= !groupResult.isEmpty();
                    }
                    if (listener != null && recognized) {
                        listener.onSampleResult(resultList);
                    } else if (listener != null) {
                        listener.onError(speechError);
                    }
                    // Sets the cancel flag, cancels the recognizer and drops the helper, so
                    // isListening turns false.
                    cancelDictation();
                } else {
                    if (mCurrentVoiceDictationHelper != null) {
                        mCurrentVoiceDictationHelper.stopDictation();
                    }
                    // The next group runs in a new helper with this same listener instance.
                    startDictation(paramList, ++mIndex, this);
                }
            }

            @Override
            void onProgress(int process) {
                // Each group's helper counts from 0 to 100 on its own, so the reported progress
                // restarts with every group.
                if (listener != null) {
                    listener.onProgress(process);
                }
            }

            @Override
            public void onAllItemResult(List<RecognizeFinalResult> result) {
                LogUtils.d("onSampleResult: index = " + mIndex + ", count = "+count);
                // The result is stored even after a cancel, but the cancel check covers the whole
                // if/else, so then nothing is delivered and no group starts.
                resultList.add(result);
                //取消后不再继续
                if (!mIsCanceled)
                if (mIndex == count-1) {
                    if (listener != null) {
                        listener.onSampleResult(resultList);
                    }
                    if (mCurrentVoiceDictationHelper != null) {
                        mCurrentVoiceDictationHelper.stopDictation();
                        // Dropping the helper makes isListening false once the final lists are
                        // out.
                        mCurrentVoiceDictationHelper = null;
                    }
                } else {
                    if (mCurrentVoiceDictationHelper != null) {
                        mCurrentVoiceDictationHelper.stopDictation();
                    }
                    startDictation(paramList, ++mIndex, this);
                }
            }
        });
    }

    private void startDictation(List<List<VoiceParam>> paramList, int index,
                                VoiceDictationHelper.SpeechListener listener) {
        // The previous helper is replaced without release; only the recognizer is shared between
        // helpers.
        mCurrentVoiceDictationHelper = new VoiceDictationHelper();
        mCurrentVoiceDictationHelper.setRecognizer(mRecognizer);
        mCurrentVoiceDictationHelper.startDictation(paramList.get(index), listener);
    }

    public boolean isListening() {
        // A run keeps its helper from its start to its end, through the audio conversions that
        // come before the recognizer's requests.
        if (mCurrentVoiceDictationHelper != null) {
            return true;
        }
        return false;
    }

    public void cancelDictation() {
        // The flag is set first so a result still arriving from the helper starts no further
        // group.
        mIsCanceled = true;
        if (mCurrentVoiceDictationHelper != null) {
            mCurrentVoiceDictationHelper.cancelDictation();
            mCurrentVoiceDictationHelper = null;
        }
    }

    public void release() {
        // Clears the helper's converter listener and drops it, without cancelling the recognizer
        // or setting the cancel flag.
        if (mCurrentVoiceDictationHelper != null) {
            mCurrentVoiceDictationHelper.release();
            mCurrentVoiceDictationHelper = null;
        }
    }

    private void setParam() {
    }

    /**
     * onSampleResult gets one sentence list per group in group order, or null when the input was
     * empty.
     */
    public interface SpeechWrapListener {
        void onError(String error);

        void onBeginOfSpeech();

        List<List<VoiceParam>> onPrepare(int mCurrentCoverEffectPosition);

        void onSampleResult(List<List<RecognizeFinalResult>> sampleList);

        void onProgress(int process);
    }
}
