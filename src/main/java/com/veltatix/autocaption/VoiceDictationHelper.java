/*
 * Recognizes a list of media segments one at a time. The Meishe NvsMediaFileConvertor first turns
 * each segment into a mono 16 kHz PCM file. That file goes to the recognizer, and the recognizer's
 * result starts the next segment. The list-level startDictation wraps the caller's listener in an
 * inner listener that advances the item index, stamps in-points, gathers resultList and maps each
 * item's conversion progress onto overall progress. One converter is created lazily and reused,
 * and its callback's listener is swapped for every item. setRecognizer must be called before
 * startDictation.
 */
package com.veltatix.autocaption;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.meicam.sdk.NvsMediaFileConvertor;
import com.veltatix.autocaption.inter.Speech;
import com.veltatix.autocaption.inter.VoiceRecognizer;
import com.veltatix.autocaption.model.RecognizeFinalResult;
import com.veltatix.autocaption.model.VoiceParam;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.libbase.utils.MediaTypeUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 说明: 音频识别文字帮助类
 * //提取音频->识别音频（recognizer）->结果回调
 */

public class VoiceDictationHelper {
    private static final String TAG = VoiceDictationHelper.class.getName();
    /**
     * Sentences of the current run in item order; a new list is made by each list-level
     * startDictation.
     */
    private List<RecognizeFinalResult> resultList;
    //必填的参数
    private VoiceRecognizer mRecognizer;
    private boolean mUseLocalAudio;
    /**
     * Overall percentage credited to finished items; the running item's scaled progress is added
     * on top.
     */
    private int mAllProgress;
    private VoiceParam mCurrentVoiceParam;
    /**
     * Reset at each run's start, set by cancelDictation, and checked before the next item is
     * started.
     */
    private boolean mIsCanceled;
    private ConvertCallback mConvertCallback;
    private NvsMediaFileConvertor mMediaConvert;
    private final long MAX_SPEECH_TIME = 10000000L;
    private final int MAX_THREAD_NUM = 4;

    public void setRecognizer(VoiceRecognizer recognizer) {
        this.mRecognizer = recognizer;
    }

    /**
     * A missing recognizer or a busy recognizer gets onError(null). A null or empty list also gets
     * onError(null), but only when a listener exists.
     */
    public void startDictation(List<VoiceParam> paramList, SpeechListener listener) {
        mIsCanceled = false;
        if (mRecognizer == null || isListening()) {
            if (listener != null) {
                listener.onError(null);
            }
            return;
        }
        // A null listener makes both branches return without any callback.
        if (paramList == null || paramList.size() <= 0 || listener == null) {
            if (listener != null) {
                listener.onError(null);
            }
            return;
        }

        // The inner listener does not override onBeginOfSpeech, so the per-item call in convertPcm
        // reaches no one and the caller sees this once per run.
        listener.onBeginOfSpeech();
        // A one-element array lets the anonymous listener advance the index; it always names the
        // item whose result arrives next.
        final int[] index = {0};
        final int count = paramList.size();
        resultList = new ArrayList<>(count);
        mCurrentVoiceParam = paramList.get(0);
        mAllProgress = 0;
        final SpeechListener speechListener = new SpeechListener() {
            private int currentProgress;

            @Override
            public void onItemResult(RecognizeFinalResult sentence) {
                // A null sentence ends the run at once and delivers what was gathered, and the
                // remaining items are skipped.
                if (sentence == null) {
                    mAllProgress = 100;
                    listener.onProgress(100);
                    listener.onAllItemResult(resultList);
                    return;
                }
                // The in-point is read from the item just recognized, before the index moves on.
                sentence.setInPoint(paramList.get(index[0]).getInP());
                resultList.add(sentence);
                if (index[0] + 1 < count && !mIsCanceled) {
                    //这里执行下一个语音识别
                    mAllProgress = (100 / count) * (index[0] + 1);
                    mCurrentVoiceParam = paramList.get(++index[0]);
                    // The next item starts from inside the recognizer callback, and it reuses this
                    // listener so index and progress carry over.
                    startDictation(mCurrentVoiceParam, index[0], this);
                } else {
                    // Reached on the last item or after a cancel; both deliver the list gathered
                    // so far as the final result.
                    mAllProgress = 100;
                    listener.onProgress(100);
                    //全部结束
                    listener.onAllItemResult(resultList);
                }
            }

            @Override
            void onProgress(int progress) {
                // Example: count 2, mAllProgress 50, conversion at 60 gives 60/2 - 10 + 50 = 70.
                // Early values of the first item would go negative (10 gives 5 - 10 + 0), so
                // Math.max holds them at 0.
                int process = Math.max(0, progress / count - 10 + mAllProgress);
                listener.onProgress(process);
            }

            @Override
            public void onError(String errorInfo) {
                listener.onError(errorInfo);
            }
        };
        // The recognizer's listener is replaced on each run, so results from the shared recognizer
        // reach only the latest run.
        mRecognizer.setRecognizerListener(new VoiceRecognizer.RecognizerListener() {
            @Override
            public void onResult(RecognizeFinalResult sentence) {
                speechListener.onItemResult(sentence);
            }

            @Override
            public void onError(String json) {
                speechListener.onError(json);
            }
        });
        // Only item 0 starts here; each later item starts from onItemResult.
        startDictation(mCurrentVoiceParam, 0, speechListener);
    }

    /**
     * A busy recognizer, a null param, an empty path or a null listener all return without calling
     * the listener.
     */
    public void startDictation(VoiceParam param, int index, SpeechListener listener) {
        if (mRecognizer == null || isListening()) {
            return;
        }
        if (param == null || TextUtils.isEmpty(param.getPath()) || listener == null) {
            return;
        }
        convertPcm(param, index, listener);
    }

    private void convertPcm(VoiceParam param, int index, SpeechListener listener) {
        // The converter and its callback are created once per helper and reused for later items.
        // The callback's onProgress and onFinish errors reach mListener, which setSpeechListener
        // updates for each item. Within one run every item passes the same
        // listener.
        if (mMediaConvert == null) {
            mMediaConvert = new NvsMediaFileConvertor();
            mConvertCallback = new ConvertCallback() {
                @Override
                public void onProgress(long taskId, float progress) {
                    if (mListener != null) {
                        // The converter reports a 0–1 fraction, and it becomes a percentage here:
                        // 0.45 is 45. The item listener rescales it afterwards.
                        mListener.onProgress((int) (100 * progress));
                    }
                    super.onProgress(taskId, progress);
                }

                @Override
                public void notifyAudioMuteRage(long l, long l1, long l2) {

                }

                @Override
                public void onFinish(final long taskId, String srcFilePath, final String dstFilePath, int result) {
                    //音频转码成功之后，开始语音识别
                    LogUtils.d("taskId = " + taskId + ",dstFile =" + dstFilePath + ", errorCode=" + result);
                    // A non-empty destination path means the conversion produced a file. The
                    // recognizer's second argument receives the converter's task id as text.
                    if (!TextUtils.isEmpty(dstFilePath)) {
                        mRecognizer.recognitionAudioFile(dstFilePath, String.valueOf(taskId));
                    } else if (mListener != null) {
                        // The converter's result code, as text, is the error message.
                        mListener.onError(String.valueOf(result));
                    }
                }
            };
            mMediaConvert.setMeidaFileConvertorCallback(mConvertCallback, true);
        }
        listener.onBeginOfSpeech();
        // The listener must be in place before startConvert so this item's progress and finish
        // reach it.
        mConvertCallback.setSpeechListener(listener);
        startConvert(param, index);
    }

    private void startConvert(VoiceParam param, int index) {
        // Options: drop video, keep the left channel, output one channel as a raw PCM file at
        // 16000 Hz; the source is trimmed to the param's trim in and out points.
        Hashtable<String, Object> properties = new Hashtable<>();
        properties.put("convertor-no-video", true);
        properties.put("convertor-audio-channel-map", "left");
        properties.put("custom-audio-channel", 1);
        properties.put("custom-audio-pcm-file", true);
        properties.put("custom-audio-sample-rate", 16000);
        //开始转码，预处理为单通道 PCM 音频
        mMediaConvert.convertMeidaFile(param.getPath(),
                getConvertFile(index + ""),
                false,
                param.getTrInP(),
                param.getTrOutP(),
                properties);
    }

    private String getConvertFile(String filePath) {
        // Example: index 2 gives "2video_audio.pcm" in the audio record directory; the same index
        // yields the same name in every run.
        String dstPath = filePath + "video_audio.pcm";
        return PathUtils.getAudioRecordFilePath() + "/" + dstPath;
    }

    /**
     * 用于过滤出视频和音频
     */
    private boolean checkValidity(List<VoiceParam> paramList) {
        boolean hasEffect = false;
        // Removes entries from the caller's list in place when their path is neither audio nor
        // video. The i-- re-checks the entry that shifted into slot i.
        for (int i = 0; i < paramList.size(); i++) {
            VoiceParam param = paramList.get(i);
            if (!MediaTypeUtils.isAudioFileType(param.getPath())
                    && !MediaTypeUtils.isVideoFileType(param.getPath())) {
                paramList.remove(i);
                i--;
            }
        }
        hasEffect = paramList.size() > 0 ? true : false;
        return hasEffect;
    }

    /**
     * 设置字的时间线上的 bg
     */
    private boolean updateWordsBg(Speech speech, long timelineOffset, double clipSpeed,
                                  long belongInPoint) {
        boolean hasResult = false;
        // A null speech or one without words returns false unchanged; otherwise the result is
        // true, even if every word is then removed as empty.
        if (speech == null || speech.getWs() == null || speech.getWs().size() <= 0) {
            return hasResult;
        } else {
            hasResult = true;
        }

        for (int i = 0; i < speech.getWs().size(); i++) {
            Speech.Words words = speech.getWs().get(i);
            if (words.isEmpty()) {
                //空数据直接删除
                speech.getWs().remove(i);
                // Stepping back after the removal keeps the loop from skipping the word that moved
                // into slot i.
                i--;
            } else if (i > 0 &&
                    speech.isPunctuation(words.getCw() == null ? null : words.getCw().get(0))) {
                // A punctuation mark with no begin time of its own takes the previous word's
                // begin. That begin was already updated earlier in this loop, and it is divided by
                // clipSpeed here.
                Speech.Words lastWords = speech.getWs().get(i - 1);
                if (words.getBg() == 0 && lastWords.getBg() > 0) {
                    words.setBg((int) (lastWords.getBg() / clipSpeed));
                    words.setBelongInPoint(belongInPoint);
                } else {
                    words.setBg((int) (words.getBg() / clipSpeed
                            + timelineOffset + belongInPoint / 1000 / 10));
                    words.setBelongInPoint(belongInPoint);
                }
            } else {
                // Example: bg 500, clipSpeed 2, timelineOffset 100, belongInPoint 3,000,000 gives
                // 250 + 100 + 300 = 650. The belongInPoint term uses integer division, and the sum
                // is cast to int.
                words.setBg((int) (words.getBg() / clipSpeed
                        + timelineOffset + belongInPoint / 1000 / 10));
                words.setBelongInPoint(belongInPoint);
            }
        }
        return hasResult;
    }

    public void stopDictation() {
        // Cancels only the recognizer's request; the cancel flag and the converter's listener stay
        // as they are.
        mRecognizer.cancelRecognition();
    }

    public void cancelDictation() {
        // The flag stops onItemResult from starting another item, and clearing the converter's
        // listener sends later conversion progress and errors nowhere.
        mRecognizer.cancelRecognition();
        mIsCanceled = true;
        clearListener();
    }

    public boolean isListening() {
        // Only the recognizer's state counts; a conversion in progress is not reported as
        // listening.
        return mRecognizer != null && mRecognizer.isListening();
    }

    private void clearListener() {
        if (mConvertCallback != null) {
            mConvertCallback.setSpeechListener(null);
        }
    }

    public void release() {
        clearListener();
    }

    /**
     * Every callback is empty by default, so a subclass overrides only what it needs; onProgress
     * is package-private and takes a 0–100 value.
     */
    public static abstract class SpeechListener {

        protected SpeechListener delegate;

        public void setDelegate(SpeechListener delegate) {
            this.delegate = delegate;
        }

        /**
         * 开始听写
         */
        public void onBeginOfSpeech() {
        }

        void onProgress(int process) {
        }

        /**
         * 出现错误
         */
        public void onError(String speechError) {
        }

        /**
         * 每一条结果
         */
        public void onItemResult(RecognizeFinalResult result) {
        }

        /**
         * 最终的文件结果
         */
        public void onAllItemResult(List<RecognizeFinalResult> result) {
        }


    }

    /**
     * Base of the converter callback; mListener holds the listener of the item now converting.
     */
    private abstract class ConvertCallback implements NvsMediaFileConvertor.MeidaFileConvertorCallback {

        SpeechListener mListener;
        int mConvertTotalNum = 0;   // waiting for audio convert total number
        int mCurrentNum = 0;    // current audio convert to number

        private void setSpeechListener(SpeechListener listener) {
            mListener = listener;
        }

        @Override
        public void onProgress(long l, float v) {

        }

        @Override
        public void notifyAudioMuteRage(long l, long l1, long l2) {

        }
    }


    private class TaskInfo {
        private int index;
        private long taskId;
        private long inPoint;
        private long duration;
        private boolean finished;
        private double speed;
        private long belongInPoint;
        private String desPath;
        private long trimInPoint;
        private List<Speech> speechList;
        private boolean assembled;

        private TaskInfo() {
            speechList = new ArrayList<>();
            assembled = false;
        }

        /**
         * Appends the words of every later speech to the first speech's word list, once, with
         * assembled blocking a repeat. It returns that first speech. It returns a new Speech when
         * the list is empty or the first speech has no words.
         */
        private Speech getSpeech() {
            if (speechList.size() > 0) {
                Speech speech = speechList.get(0);
                List<Speech.Words> wordsList = speech.getWs();
                if (wordsList == null) {
                    return new Speech();
                }
                if (!assembled) {
                    for (int i = 1; i < speechList.size(); i++) {
                        Speech item = speechList.get(i);
                        if (item != null && item.getWs() != null) {
                            wordsList.addAll(item.getWs());
                        }
                    }
                    assembled = true;
                }
                return speech;
            }
            return new Speech();
        }

        @Override
        public String toString() {
            // Calling getSpeech here assembles the speeches, so printing a TaskInfo changes its
            // first speech.
            return "TaskInfo(" +
                    "index=" + index +
                    ",taskId=" + taskId +
                    ",inPoint=" + inPoint +
                    ",duration=" + duration +
                    ",finished=" + finished +
                    ",speech=" + getSpeech() +
                    ",speed=" + speed +
                    ",belongInPoint=" + belongInPoint +
                    ')';
        }
    }
}
