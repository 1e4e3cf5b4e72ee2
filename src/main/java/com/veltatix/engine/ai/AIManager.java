/*
 * Runs AI analysis over a list of media files and turns the results into matched template
 * materials. startDetect resets the shared result lists. On a single background thread it then
 * registers a detector callback and submits one detect entry per file. Once every file has
 * reported finished, the collected label strings pass through induceAndRecommend, a network
 * template recommendation and matchTemplateSmart, and findMaterialInfo then fills mDetectData. The
 * caller learns of progress, errors and completion only through mOnParserDetectCallback, and reads
 * the results afterwards with getDetectData.
 */
package com.veltatix.engine.ai;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.meicam.aiedit.NvsAICutter;
import com.meicam.aiedit.NvsAIDetector;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.EngineNetApi;
import com.veltatix.engine.ai.bean.AIResponseData;
import com.veltatix.engine.ai.bean.AvEditInfo;
import com.veltatix.engine.ai.bean.AvMaterialInfo;
import com.veltatix.engine.ai.bean.ResponseElement;
import com.veltatix.engine.ai.interfaces.OnParserDetectCallback;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.ThreadUtils;
import com.veltatix.net.custom.BaseResponse;
import com.veltatix.net.custom.RequestCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @describe AI解析管理类
 */
public class AIManager {
    public static final String TAG = "Meicam AIManager";

    /**
     * Error codes sent to onParserDetectError; the detector's own codes from onDetectError go
     * through the same method unchanged.
     */
    public static final int ERROR_NETWORK_REQUEST = 101;
    public static final int ERROR_DATA_EMPTY = 102;
    private NvsStreamingContext mStreamingContext;
    private NvsAIDetector mNvsAIDetector;
    /**
     * Detect entries, rebuilt from the media list on each run before they are handed to the
     * detector.
     */
    private final ArrayList<NvsAIDetector.NvsDetectData> mNvsData = new ArrayList<>();

    private OnParserDetectCallback mOnParserDetectCallback;
    /**
     * Label result strings, one for each file whose onDetectFinished carried a non-null result;
     * they feed both induceAndRecommend and matchTemplateSmart.
     */
    private final ArrayList<String> matchPathList = new ArrayList<>();
    /**
     * Materials matched by findMaterialInfo. getDetectData returns this same list, and the next
     * startDetect clears it.
     */
    private final ArrayList<AvMaterialInfo> mDetectData = new ArrayList<>();
    private final ArrayList<ArrayList<AvEditInfo>> mDetectLists = new ArrayList<>();
    private final ArrayList<ArrayList<AvMaterialInfo>> mDetectMaterialInfoLists = new ArrayList<>();
    /**
     * Materials from the latest successful recommendation response, in response order, with null
     * elements skipped.
     */
    private ArrayList<AvMaterialInfo> mAvMaterialInfoList= new ArrayList<>();

    private static class AIManagerHolder {
        /**
         * Holder idiom: the JVM creates INSTANCE when getInstance first touches the holder class,
         * and class initialization makes that creation thread-safe.
         */
        private final static AIManager INSTANCE = new AIManager();
    }

    public static AIManager getInstance() {
        return AIManagerHolder.INSTANCE;
    }

    /**
     * If the detector cannot be initialized, the constructor returns with mNvsAIDetector null, and
     * both startDetect and cancelDetectTask then exit early. initModel runs only when the detector
     * had to be created here.
     */
    public AIManager() {
        NvsAICutter.init(Utils.getApp());
        mNvsAIDetector = NvsAIDetector.getInstance();
        mStreamingContext = NvsStreamingContext.getInstance();
        if (mStreamingContext == null) {
            mStreamingContext = EditorEngine.getInstance().initStreamContext();
        }
        if (mNvsAIDetector == null) {
            mNvsAIDetector = NvsAIDetector.init(Utils.getApp());
            if (mNvsAIDetector == null) {
                LogUtils.e(TAG, "NvsAIParser is null");
                return;
            }
            initModel();
        }
    }

    /**
     * Looks up the AIWrap class by name, calls its static getInstance and then initModel on the
     * result. Any exception, including an absent class, is printed and ignored, so the manager
     * still builds without that module.
     */
    public void initModel() {
        try {
            Class<?> className = Class.forName("com.veltatix.module.AIWrap");
            Method initModel = className.getDeclaredMethod("initModel");
            Method getInstance = className.getDeclaredMethod("getInstance");
            Object obj = getInstance.invoke(null);
            initModel.invoke(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * 开始解析
     */
    public boolean startDetect(final List<MediaData> mediaDataList) {
        // The lists are cleared before the input is checked, so even a rejected call drops the
        // previous results. A true return only means the job was queued; its outcome arrives later
        // through the callback.
        mDetectData.clear();
        mDetectLists.clear();
        mDetectMaterialInfoLists.clear();
        matchPathList.clear();
        if (CommonUtils.isEmpty(mediaDataList)) {
            return false;
        }
        if (mNvsAIDetector == null) {
            return false;
        }
        ThreadUtils.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                // A one-element array serves as a mutable counter that the anonymous callback can
                // change.
                final int[] finishedCount = {0};
                mNvsAIDetector.setAIDetectorCallback(new NvsAIDetector.AIDetectorCallback() {

                    @Override
                    public void onDetectStarted(String key, long offset) {
                        if (mOnParserDetectCallback != null) {
                            mOnParserDetectCallback.onParserDetectStart();
                        }

                    }

                    @Override
                    public void onDetectFinished(String key, String labelResults) {
                        // Only non-null label results are collected; every finished file counts
                        // toward completion.
                        finishedCount[0]++;
                        if (null != labelResults) {
                            matchPathList.add(labelResults);
                        }
                        // The recommend and match steps start once every input file has finished.
                        if (finishedCount[0] == mediaDataList.size()) {
                            if (mOnParserDetectCallback != null) {
                                mOnParserDetectCallback.onMatchTemplateStart();
                            }
                            //第一步 调用induceAndRecommend
                            ArrayList<NvsAICutter.NvsLabelInfo> labelInfoList = NvsAICutter.induceAndRecommend(matchPathList);
                            if (labelInfoList != null && !labelInfoList.isEmpty()) {
                                //第二步，调用recommendTemplate
                                EngineNetApi.recommendTemplateList(labelInfoList.toArray(), new int[]{1}, new RequestCallback<AIResponseData<ResponseElement<Object>>>() {
                                    @Override
                                    public void onSuccess(BaseResponse<AIResponseData<ResponseElement<Object>>> response) {
                                        AIResponseData<ResponseElement<Object>> aiResponseData = response.getData();
                                        // Only response code 1 with non-null data counts as
                                        // success; anything else is reported as ERROR_DATA_EMPTY.
                                        if (response.getCode() == 1 && null != aiResponseData) {
                                            mAvMaterialInfoList.clear();
                                            List<ResponseElement<Object>> responseElementList = aiResponseData.getElements();
                                            if (CommonUtils.isEmpty(responseElementList)) {
                                                if (mOnParserDetectCallback != null) {
                                                    mOnParserDetectCallback.onParserDetectError(ERROR_DATA_EMPTY);
                                                }
                                                return;
                                            } else {
                                                ArrayList<String> recommendJsonList = new ArrayList<>();
                                                // Materials and JSON strings are appended together,
                                                // so the same index in both lists refers to the same
                                                // response element.
                                                for (int i = 0; i < responseElementList.size(); i++) {
                                                    ResponseElement<Object> responseElement = responseElementList.get(i);
                                                    if (responseElement != null) {
                                                        mAvMaterialInfoList.add(responseElement.getMaterialInfo());
                                                        Object recommendJsonInfo = responseElement.getRecommendJsonInfo();
                                                        // Each recommendation object is serialized back to a
                                                        // JSON string with Gson, because matchTemplateSmart
                                                        // takes the recommendations as strings.
                                                        String recommendJsonString = GsonUtils.toJson(recommendJsonInfo);
                                                        recommendJsonList.add(recommendJsonString);
                                                    }
                                                }
                                                //第三步 调用匹配
                                                ArrayList<NvsAICutter.NvsClipInfo> TClipInfoList = NvsAICutter.matchTemplateSmart(matchPathList, recommendJsonList);

                                                // The input paths, in input order, are attached to
                                                // every matched material.
                                                ArrayList<String> videoPathList = new ArrayList<>();
                                                for (int i = 0; i < mediaDataList.size(); i++) {
                                                    videoPathList.add(mediaDataList.get(i).getPath());
                                                }

                                                findMaterialInfo(TClipInfoList,mAvMaterialInfoList,videoPathList);

                                                // Completion is reported even when nothing matched,
                                                // so mDetectData can be empty at this point.
                                                if (mOnParserDetectCallback != null) {
                                                    mOnParserDetectCallback.onParserDetectFinished();
                                                }
                                            }
                                        } else {
                                            if (mOnParserDetectCallback != null) {
                                                mOnParserDetectCallback.onParserDetectError(ERROR_DATA_EMPTY);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(BaseResponse<AIResponseData<ResponseElement<Object>>> baseResponse) {
                                        if (mOnParserDetectCallback != null) {
                                            mOnParserDetectCallback.onParserDetectError(ERROR_NETWORK_REQUEST);
                                        }
                                    }
                                });
                            } else {
                                if (mOnParserDetectCallback != null) {
                                    mOnParserDetectCallback.onParserDetectError(ERROR_DATA_EMPTY);
                                }
                            }
                        }
                    }

                    @Override
                    public void onDetectError(int errorCode) {
                        if (mOnParserDetectCallback != null) {
                            mOnParserDetectCallback.onParserDetectError(errorCode);
                        }
                    }

                    @Override
                    public void onDetectProgress(String key, float progress) {
                        if (mOnParserDetectCallback != null) {
                            // Overall percent is the completed files times 100 plus the current
                            // file's progress, divided by the file count. With 3 files, 1 stored
                            // result and progress 50, that is (100 + 50) / 3 = 50.
                            float process = (matchPathList.size() * 100 + progress) / (mediaDataList.size() * 1.0f);
                            mOnParserDetectCallback.onParserDetectProgress(process);
                        }
                    }
                });
                //设置需要ai解析的视频路径和时间等信息
                mNvsData.clear();
                // Each media item becomes one detect entry whose path, frame spacing and capture
                // time come from that item.
                for (int i = 0; i < mediaDataList.size(); i++) {
                    NvsAIDetector.NvsDetectData detectData = new NvsAIDetector.NvsDetectData();
                    MediaData mediaData = mediaDataList.get(i);
                    detectData.mediaPath = mediaData.getPath();
                    NvsAVFileInfo avFileInfo = mStreamingContext.getAVFileInfo(detectData.mediaPath);
                    NvsRational nvsRational = avFileInfo == null ? null : avFileInfo.getVideoStreamFrameRate(0);
                    if (nvsRational != null && nvsRational.num > 0) {
                        // Half the integer frame rate, using integer division. At 30/1 this is 15;
                        // at 30000/1001 the rate truncates to 29 and the spacing to 14. Without
                        // file info or a positive rate, the spacing falls back to 10.
                        detectData.frameSpace = (nvsRational.num / nvsRational.den) / 2;
                    } else {
                        detectData.frameSpace = 10;
                    }
                    long date = mediaData.getDate();
                    // The date in milliseconds is formatted with hyphen separators so that the
                    // split yields six numeric fields. If the split gives any other count, the
                    // date fields keep their defaults.
                    String timeString = TimeUtils.date2String(new Date(date), "yyyy-MM-dd-HH-mm-ss");
                    if (!TextUtils.isEmpty(timeString)) {
                        String[] split = timeString.split("-");
                        if (split.length == 6) {
                            detectData.year = Integer.parseInt(split[0]);
                            detectData.month = Integer.parseInt(split[1]);
                            detectData.day = Integer.parseInt(split[2]);
                            detectData.hour = Integer.parseInt(split[3]);
                            detectData.minute = Integer.parseInt(split[4]);
                            detectData.second = Integer.parseInt(split[5]);
                        }
                    }
                    mNvsData.add(detectData);
                }
                // Starts detection; the callback registered above then reports start, progress,
                // finish or error events.
                mNvsAIDetector.detectMediaFiles(mNvsData);
            }
        });
        return true;
    }

    /**
     * 取消所有解析任务
     */
    public void cancelDetectTask() {
        // Does nothing when the detector could not be initialized.
        if (mNvsAIDetector == null) {
            return;
        }
        mNvsAIDetector.cancelAllTasks();
    }

    public void setOnParserDetectCallback(OnParserDetectCallback onParserDetectCallback) {
        // The callback is read again at every event, so setting a new one redirects later events
        // and setting null silences them.
        mOnParserDetectCallback = onParserDetectCallback;
    }

    public ArrayList<AvMaterialInfo> getDetectData() {
        return mDetectData;
    }

    public ArrayList<ArrayList<AvEditInfo>> getDetectLists() {
        return mDetectLists;
    }

    /**
     * Takes the clip infos from matchTemplateSmart, the recommended materials and the input paths.
     * It first clears the clips of every material so earlier runs do not pile up. Then, for each
     * clip info, it gives the clips and paths to the first material with an equal id and appends
     * that material to mDetectData. A clip info with no matching id is dropped, and two clip infos
     * sharing an id add that material twice.
     */
    private void findMaterialInfo(ArrayList<NvsAICutter.NvsClipInfo> mAvEditInfoList,ArrayList<AvMaterialInfo> avEditInfoList,ArrayList<String> videoPathList){
        // A null or empty match result leaves mDetectData empty, and the materials' old clips are
        // not cleared in that case.
        if (null == mAvEditInfoList || mAvEditInfoList.isEmpty()){
            return;
        }
        for (int i = 0;i < avEditInfoList.size();i++){
            ArrayList<NvsAICutter.NvsUnitClip> clips = avEditInfoList.get(i).clips;
            if (clips != null){
                clips.clear();
            }
        }
        for (int i = 0;i < mAvEditInfoList.size(); i++){
            NvsAICutter.NvsClipInfo clipInfo = mAvEditInfoList.get(i);

            for (int j = 0;j < avEditInfoList.size(); j++){
                AvMaterialInfo materialInfo = avEditInfoList.get(j);
                if (clipInfo.id.equals(materialInfo.getId())){
                    materialInfo.addClips(clipInfo.clips);
                    materialInfo.setVideoSourcePathList(videoPathList);
                    mDetectData.add(materialInfo);
                    break;
                }
            }
        }
    }
}
