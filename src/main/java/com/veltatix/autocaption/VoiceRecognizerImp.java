/*
 * Turns an audio file into timed captions with the QCloudFlashRecognizer SDK and hands them to a
 * RecognizerListener. Callers construct it with credentials, may set the listener, engine model
 * type and sentence length, then call recognitionAudioFile. The SDK replies through the callback
 * installed in init. That callback parses the JSON reply off the main thread with handleResult,
 * which maps each sentence of each flash result to one caption, then posts the captions to the UI
 * thread. A failed or missing reply reaches the listener as a null result.
 */
package com.veltatix.autocaption;

import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.veltatix.autocaption.inter.VoiceRecognizer;
import com.veltatix.autocaption.model.RecognizeFinalResult;
import com.tencent.cloud.qcloudasrsdk.filerecognize.QCloudFlashRecognizer;
import com.tencent.cloud.qcloudasrsdk.filerecognize.QCloudFlashRecognizerListener;
import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFlashRecognitionParams;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 基于腾讯录音文件识别极速版sdk的语音识别实现
 */
public class VoiceRecognizerImp implements VoiceRecognizer {
    private static final String TAG = "VoiceRecognizerImp";
    /**
     * Created in init and shared by every request; recognitionAudioFile sends through it and
     * cancelRecognition clears it.
     */
    private QCloudFlashRecognizer mFileFlashRecognizer;
    /**
     * Read when each SDK reply arrives, not when a request starts, so it can be set or replaced
     * after construction and still receive replies.
     */
    private RecognizerListener mRecognizerListener;
    // 句子最大的长度
    private int mSentenceMaxLength = 10;

    // 引擎模型类型
    private String mEngineModelType = "16k_zh";
    // 是否需要切割链表
    private static final boolean NEED_CUT = false;

    /**
     * Gson fills these fields by matching their snake_case names to the reply's JSON keys, so
     * renaming a field leaves it null or zero after parsing without any error.
     */
    public static class RecognizeResult implements Serializable {
        /**
         * code : 0
         * message :
         * audio_duration : 5000
         * flash_result : [{"channel_id":"0","text":"在逆行娇嚣和捡啊。 当骄傲在窜烧啊。 那一段段条件告诉你，他们始终未变。 让我拼了命都会在黑暗与光明。","sentence_list":[{"text":"在逆行娇嚣和捡啊。","start_time":1030,"end_time":3970,"speaker_id":0,
         * "word_list":[{"word":"在","start_time":1030,"end_time":1440},{"word":"逆行","start_time":1440,"end_time":1930},{"word":"娇","start_time":2090,"end_time":2260},{"word":"嚣","start_time":2600,"end_time":2770},{"word":"和","start_time":2770,"end_time":3100},{"word":"捡","start_time":3100,"end_time":3600},{"word":"啊","start_time":3630,"end_time":3970}]}
         */
        private String request_id;
        private int code;
        private String message;
        private int audio_duration;
        /**
         * One entry per audio channel; handleResult treats a null or empty list as no result at
         * all and returns null instead of an empty caption set.
         */
        private List<FlashResult> flash_result;

        public String getRequest_id() {
            return request_id;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getAudio_duration() {
            return audio_duration;
        }

        public void setAudio_duration(int audio_duration) {
            this.audio_duration = audio_duration;
        }

        public List<FlashResult> getFlash_result() {
            return flash_result;
        }

        public void setFlash_result(List<FlashResult> flash_result) {
            this.flash_result = flash_result;
        }

        /**
         * Holds one channel's full text plus its split sentences; handleResult reads only
         * sentence_list and ignores the joined text.
         */
        public static class FlashResult {
            /**
             * channel_id : 0
             * text : 在逆行娇嚣和捡啊。 当骄傲在窜烧啊。 那一段段条件告诉你，他们始终未变。 让我拼了命都会在黑暗与光明。
             * sentence_list : [{"text":"在逆行娇嚣和捡啊。","start_time":1030,"end_time":3970,"speaker_id":0,
             * "word_list":[{"word":"在","start_time":1030,"end_time":1440},{"word":"逆行","start_time":1440,"end_time":1930},{"word":"娇","start_time":2090,"end_time":2260},{"word":"嚣","start_time":2600,"end_time":2770},{"word":"和","start_time":2770,"end_time":3100},{"word":"捡","start_time":3100,"end_time":3600},{"word":"啊","start_time":3630,"end_time":3970}]}
             */
            private String channel_id;
            private String text;
            private List<Sentence> sentence_list;

            public String getChannel_id() {
                return channel_id;
            }

            public void setChannel_id(String channel_id) {
                this.channel_id = channel_id;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public List<Sentence> getSentence_list() {
                return sentence_list;
            }

            public void setSentence_list(List<Sentence> sentence_list) {
                this.sentence_list = sentence_list;
            }

        }

        /**
         * Each sentence becomes one caption that takes its text, start_time and end_time
         * unchanged; speaker_id and word_list are parsed but not read by handleResult.
         */
        public static class Sentence implements Serializable {
            /**
             * text : 在逆行娇嚣和捡啊。
             * start_time : 1030
             * end_time : 3970
             * speaker_id : 0
             * word_list : [{"word":"在","start_time":1030,"end_time":1440},{"word":"逆行","start_time":1440,"end_time":1930},{"word":"娇","start_time":2090,"end_time":2260},{"word":"嚣","start_time":2600,"end_time":2770},{"word":"和","start_time":2770,"end_time":3100},{"word":"捡","start_time":3100,"end_time":3600},{"word":"啊","start_time":3630,"end_time":3970}]
             */
            private String text;
            private int start_time;
            private int end_time;
            private int speaker_id;
            private List<WordInfo> word_list;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public int getStart_time() {
                return start_time;
            }

            public void setStart_time(int start_time) {
                this.start_time = start_time;
            }

            public int getEnd_time() {
                return end_time;
            }

            public void setEnd_time(int end_time) {
                this.end_time = end_time;
            }

            public int getSpeaker_id() {
                return speaker_id;
            }

            public void setSpeaker_id(int speaker_id) {
                this.speaker_id = speaker_id;
            }

            public List<WordInfo> getWord_list() {
                return word_list;
            }

            public void setWord_list(List<WordInfo> word_list) {
                this.word_list = word_list;
            }

        }

        /**
         * Per-word text and timing inside a sentence; parsed with the reply but never turned into
         * captions here.
         */
        public static class WordInfo implements Serializable {
            /**
             * word : 在
             * start_time : 1030
             * end_time : 1440
             */
            private String word;
            private int start_time;
            private int end_time;

            public String getWord() {
                return word;
            }

            public void setWord(String word) {
                this.word = word;
            }

            public int getStart_time() {
                return start_time;
            }

            public void setStart_time(int start_time) {
                this.start_time = start_time;
            }

            public int getEnd_time() {
                return end_time;
            }

            public void setEnd_time(int end_time) {
                this.end_time = end_time;
            }

        }
    }

    /**
     * Builds the SDK recognizer at once, so the object is ready for recognitionAudioFile right
     * after construction and a listener set later still gets every reply.
     */
    public VoiceRecognizerImp(String appID, String secretId, String secretKey, String token) {
        init(appID, secretId, secretKey, token);
    }

    /**
     * Returns null for a non-String input or for a reply without flash results. Otherwise it
     * returns a RecognizeFinalResult, which is empty if Gson yields null. Sentences with null text
     * are skipped. For example, a sentence with start_time 1030 and end_time 3970 becomes a
     * caption spanning 1030 to 3970 that holds the sentence text.
     */
    @Override
    public RecognizeFinalResult handleResult(Object jsonResult) {
        if (jsonResult instanceof String) {
            String json = ((String) jsonResult);
            Log.d(TAG, "handleResult: result = " + json);
            RecognizeResult result = GsonUtils.fromJson(json, RecognizeResult.class);
            RecognizeFinalResult finalResult = new RecognizeFinalResult();
            if (result != null) {
                List<RecognizeResult.FlashResult> flashResultList = result.getFlash_result();
                if (flashResultList == null || flashResultList.isEmpty()) {
                    return null;
                }
                // Channels are not merged or sorted by time; every sentence of the second channel
                // is appended after all sentences of the first.
                for (RecognizeResult.FlashResult flashResult : flashResultList) {
                    List<RecognizeResult.Sentence> sentenceList = flashResult.getSentence_list();
                    if (sentenceList != null && !sentenceList.isEmpty()) {
                        for (int i = 0; i < sentenceList.size(); i++) {
                            RecognizeResult.Sentence sentence = sentenceList.get(i);
                            String content = sentence.getText();
                            if (content != null) {
                                // 检测前50个字符是否含中文，结果未被使用
                                isChinese(content.length() > 50 ? content.substring(0, 50) : content);
                                finalResult.addCaption(new RecognizeFinalResult.Caption(content, sentence.getStart_time(), sentence.getEnd_time()));
                            }
                        }
                    }
                }
            }
            return finalResult;
        }
        return null;
    }

    /**
     * Tests each character on its own against the range U+4E00 to U+9FA5 and stops at the first
     * match. For example, "ab中" returns true at index 2, and an empty string returns false. A null
     * argument throws NullPointerException from length().
     */
    public static boolean isChinese(String strName) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        for (int i = 0; i < strName.length(); i++) {
            Matcher m = p.matcher(String.valueOf(strName.charAt(i)));
            if (m.find()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void requestRecognitionAuthorization() {

    }

    @Override
    public void setRecognizerListener(RecognizerListener listener) {
        mRecognizerListener = listener;
    }

    @Override
    public boolean isListening() {
        return false;
    }

    /**
     * Replaces any earlier recognizer and callback, so calling it again switches the credentials
     * used by later requests.
     */
    public void init(String appID, String secretId, String secretKey, String token) {
        // 获取api密钥参数
        mFileFlashRecognizer = new QCloudFlashRecognizer(appID, secretId, secretKey, token);
        mFileFlashRecognizer.setCallback(new QCloudFlashRecognizerListener() {
            @Override
            public void recognizeResult(QCloudFlashRecognizer recognizer, final String result, final Exception e) {
                // Replies that arrive while no listener is set are dropped.
                if (mRecognizerListener != null) {
                    // Only a non-null result together with no exception counts as success; every
                    // other combination is reported as null.
                    if (recognizer != null && result != null && e == null) {
                        // Parsing runs on a one-thread pool from ThreadUtils, so the JSON work
                        // stays off the callback thread.
                        ThreadUtils.getFixedPool(1).execute(new Runnable() {
                            @Override
                            public void run() {
                                final RecognizeFinalResult finalResult = handleResult(result);
                                //保证回调是在主线程，方便开发者在里面直接更新UI
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Read again here because the listener may have been
                                        // replaced or cleared between the reply and this UI-thread
                                        // task.
                                        RecognizerListener listener = mRecognizerListener;
                                        if (listener != null) {
                                            listener.onResult(finalResult);
                                        }
                                    }
                                });
                            }
                        });
                    } else if (mRecognizerListener != null) {
                        // This failure path calls the listener directly on the callback's thread,
                        // without the switch to the UI thread that the success path makes.
                        mRecognizerListener.onResult(null);
                    }
                }
            }
        });
    }

    @Override
    public List<String> getSupportedLanguages() {
        return null;
    }

    @Override
    public void setDefaultLanguage(String defaultLanguage) {
        // The language string is stored as the engine model type, so it must be a model name in
        // the same form as the default 16k_zh.
        setEngineModelType(defaultLanguage);
    }

    @Override
    public void setSentenceMaxLength(int maxLength) {
        // Read only when recognitionAudioFile builds its parameters, so a change applies to the
        // next request and not to one already sent.
        mSentenceMaxLength = maxLength;
    }

    @Override
    public String getDefaultLanguage() {
        return null;
    }

    @Override
    public void setEngineModelType(String engineModelType) {
        // Like the sentence length, this is picked up only by the next recognitionAudioFile call.
        mEngineModelType = engineModelType;
    }

    /**
     * The language argument is ignored; the stored engine model type decides. This always returns
     * false. An exception from recognize is logged and reported to the listener as a null result,
     * and results arrive through the listener.
     */
    @Override
    public boolean recognitionAudioFile(String videoFilePath, String language) {
        // A fresh parameter set is built on each call. Only the path, engine model type and
        // sentence length come from this object; every other setting is fixed here.
        QCloudFlashRecognitionParams params = (QCloudFlashRecognitionParams) QCloudFlashRecognitionParams.defaultRequestParams();
        params.setPath(videoFilePath);
        params.setVoiceFormat("pcm");
        params.setEngineModelType(mEngineModelType);
        params.setFilterDirty(0);
        params.setFilterModal(0);
        params.setFilterPunc(2);
        params.setConvertNumMode(1);
        params.setSpeakerDiarization(0);
        params.setFirstChannelOnly(0);
        //取值0：不带出词级别时间戳；取值1：带出词级别时间戳；取值3：带出音素级别时间戳
        params.setWordInfo(3);
        params.setCustomizationID("");
        params.setHotwordID("");
        params.setSentenceMaxLength(mSentenceMaxLength);
        try {
            mFileFlashRecognizer.recognize(params);
        } catch (Exception e) {
            LogUtils.e(e);
            RecognizerListener listener = mRecognizerListener;
            if (listener != null) {
                listener.onResult(null);
            }
        }
        return false;
    }

    @Override
    public void cancelRecognition() {
        // Clears the shared recognizer; the listener and settings stay in place for later
        // requests.
        if (mFileFlashRecognizer != null) {
            mFileFlashRecognizer.clear();
        }
    }
}
