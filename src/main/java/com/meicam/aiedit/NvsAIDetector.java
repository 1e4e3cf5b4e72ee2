/*
 * Singleton Java front end to a native media detection engine. init builds the only instance,
 * passes it to nativeInit and keeps it only if that call succeeds; getInstance then returns it
 * until close clears it. Work is queued with detectMediaFiles and steered with suspend, resume,
 * cancelTask and cancelAllTasks, while paths, model status and model parameters are set through
 * static methods. Events reach the user through the four notify methods, each of which reads the
 * current callback and handler once and then either posts the call to that handler or runs it
 * directly. read returns a frame's results as NvsCarFrameInfo string fields.
 */
package com.meicam.aiedit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class NvsAIDetector {
    public static final String TAG = "MeicamAIParser" ;

    /**
     * Set only by a successful init and cleared by close, so it is null before init, after a
     * failed init and after close.
     */
    private static NvsAIDetector m_instance;
    private AIDetectorCallback m_callback;
    /**
     * Created by the no-argument Handler constructor when init builds the instance, so it is bound
     * to the Looper of the thread calling init, and that constructor throws on a thread without a
     * Looper; each setAIDetectorCallback call replaces it.
     */
    private Handler mCallbackHandler = new Handler();

    /**
     * Model type codes, numbered 0 through 29 with no gaps.
     */
    public static final int AI_PARSER_MODEL_PLACE = 0 ; // 图片场景识别
    public static final int AI_PARSER_MODEL_SKY_SEG = 1 ; // 天空分割
    public static final int AI_PARSER_MODEL_SKY_CLASS = 2 ; // 天空分类
    public static final int AI_PARSER_MODEL_FACE = 3 ; // 人脸框识别
    public static final int AI_PARSER_MODEL_ACTIVITY = 4 ; // 活动识别
    public static final int AI_PARSER_MODEL_OBJ_DET = 5 ; // 物体检测
    public static final int AI_PARSER_MODEL_FACE_ATTR = 6 ; // 人脸属性识别
    public static final int AI_PARSER_MODEL_PHOTO = 7 ; // 照片分类
    public static final int AI_PARSER_MODEL_IMAGE_CLASS = 8; // 图片分类
    public static final int AI_PARSER_MODEL_PLACE_CLASS_NEW = 9; // 场景识别分类

    public static final int AI_PARSER_MODEL_D_FACE = 10 ;
    public static final int AI_PARSER_MODEL_D_CLP = 11 ;
    public static final int AI_PARSER_MODEL_D_FACE_CLP = 12 ;
    public static final int AI_PARSER_MODEL_SCENE = 13 ; // 场景识别
    public static final int AI_PARSER_MODEL_AERIAL = 14 ; // 航拍识别

    public static final int AI_PARSER_MODEL_FACE_ATTR_SHAPE = 15 ; // 脸型识别
    public static final int AI_PARSER_MODEL_FACE_ATTR_EYE_GLASS = 16 ; // 眼镜检测
    public static final int AI_PARSER_MODEL_FACE_ATTR_MALE_HAIR = 17 ; // 男性发型
    public static final int AI_PARSER_MODEL_FACE_ATTR_FEMALE_HAIR = 18 ; // 女性发型
    public static final int AI_PARSER_MODEL_FACE_ATTR_BEARD = 19 ; // 胡子检测
    public static final int AI_PARSER_MODEL_OBJ_DET_V2 = 20; // 物体检测
    public static final int AI_PARSER_MODEL_LANDMARK = 21;
    public static final int AI_PARSER_MODEL_MAIN_COLOR = 22; // 主色调识别
    public static final int AI_PARSER_MODEL_IMAGE_QUALITY = 23; // 图片质量判断
    public static final int AI_PARSER_MODEL_CAR_DET = 24; // 车辆检测
    public static final int AI_PARSER_MODEL_Expression = 25; // 表情识别
    public static final int AI_PARSER_MODEL_Aesthetic = 26; // 审美
    public static final int AI_PARSER_MODEL_HandGesture = 27; //手势
    public static final int AI_PARSER_MODEL_HandSmile = 28;
    public static final int AI_PARSER_MODEL_Nio4 = 29;


    public static final int AI_PARSER_FLAG_NONE                                 = (0x0) ; // 默认无特殊设定
    public static final int AI_PARSER_ONLY_DETECT_KEY_FRAME_FRAME_SPACE         = (1000000) ; // 仅识别关键帧的帧间隔
    /**
     * Per-model settings passed whole, together with a model type, to setModelExtraParam.
     */
    static public class NvsModelExtraParam{
        public int interval; //单位帧  分析帧间隔
        public int offset;
        public int sleep; // 暂停时间
    }

    /**
     * 媒体素材识别数据结构
     */
    public static class NvsDetectData
    {
        /**
         * 识别的媒体文件路径
         */
        public String mediaPath = null;
        /**
         * 视频文件的关键帧识别帧间隔
         */
        public int frameSpace = 0;
        /**
         * 识别尺寸
         */
        public NvsSize detectSize = new NvsSize( 0,0);

        //秒
        public int second;

        //分钟
        public int minute;

        //小时
        public int hour;

        //日
        public int day;
        //月
        public int month;
        //年
        public int year;

    }

    /**
     * Receiver of detection events; it runs on the handler's thread chosen in
     * setAIDetectorCallback, or on the main thread when only a callback is given.
     */
    public interface AIDetectorCallback
    {
        /**
         *  素材识别出错回调函数
         *  @param errorType  错误类型
         */
        void onDetectError(int errorType );
        /**
         * 素材识别结束回调函数
         *  @param mediaPath  素材文件路径
         */
        void onDetectFinished(String mediaPath,String folderPath);
        /**
         * 素材识别进度回调函数
         * @param mediaPath   素材文件路径
         * @param progress 解析进度
         */
        void onDetectProgress(String mediaPath,float progress);
        /**
         * 素材识别开始回调函数
         * @param videoPath 视频文件路径
         * @param taskID 任务ID
         */
        void onDetectStarted(String videoPath,long taskID );
    }

    protected void notifyDetectError( final int errorType  )
    {
        // The callback and handler are copied into locals first, so a setAIDetectorCallback or
        // close running meanwhile cannot swap them between the null check and the call; with no
        // callback the event is dropped.
        final AIDetectorCallback callback = m_callback;
        final Handler handler = mCallbackHandler;
        if (callback == null)
            return;

        if (handler != null)
        {
            // Posting queues the call on the handler's Looper thread, so it runs after this method
            // returns and can still run after close; with no handler the callback runs at once on
            // the calling thread.
            handler.post(new Runnable() {
                public void run() {
                    callback.onDetectError(errorType);

                }
            });
        }
        else
            callback.onDetectError(errorType);
    }

    /**
     * 素材识别结束回调函数
     *  @param mediaPath  素材文件路径
     */
    protected void notifyDetectFinished(final  String  mediaPath,final String  scdPath )
    {
        // Same snapshot-then-post pattern as notifyDetectError; scdPath is delivered as the
        // folderPath argument of onDetectFinished.
        final AIDetectorCallback callback = m_callback;
        final Handler handler = mCallbackHandler;
        if (callback == null)
            return;

        if (handler != null)
        {
            handler.post(new Runnable() {
                public void run() {
                    callback.onDetectFinished(mediaPath,scdPath);

                }
            });
        }
        else
            callback.onDetectFinished(mediaPath,scdPath);
    }

    /**
     * 素材识别进度回调函数
     * @param videoPath   视频文件路径
     */
    protected void notifyDetectProgress(final  String videoPath,final float progress  )
    {
        // Uses the same snapshot-then-post pattern; progress reaches onDetectProgress as given,
        // with no range check here.
        final AIDetectorCallback callback = m_callback;
        final Handler handler = mCallbackHandler;
        if (callback == null)
            return;

        if (handler != null)
        {
            handler.post(new Runnable() {
                public void run() {
                    callback.onDetectProgress(videoPath,progress);

                }
            });
        }
        else
            callback.onDetectProgress(videoPath,progress);
    }
    /**
     * 素材识别开始回调函数
     * @param videoPath   视频文件路径
     */
    protected void notifyDetectStarted(final String videoPath,final long taskID)
    {
        // Uses the same snapshot-then-post pattern; taskID is the value that cancelTask takes.
        final AIDetectorCallback callback = m_callback;
        final Handler handler = mCallbackHandler;
        if (callback == null)
            return;

        if (handler != null)
        {
            handler.post(new Runnable() {
                public void run() {
                    callback.onDetectStarted(videoPath,taskID);

                }
            });
        }
        else
            callback.onDetectStarted(videoPath,taskID);
    }

    /**
     * Does not create the instance; it returns null until init succeeds and again after close.
     */
    static public NvsAIDetector getInstance() {
        return  m_instance;
    }


    static public void setDSPPath(String path){
        // The path is passed to native code unchanged.
        nativeSetDSPPath(path);
    }
    private static native void nativeSetDSPPath(String path);

    static public String version() {
        return nativeVersion();
    }
    /**
     * 加载AI识别引擎所需要的所有算法模型文件和环境
     *
     * @param context
     * @return 默认的算法模型加载成功后返回非空的解析引擎对象；否则，返回null
     */
    static public NvsAIDetector init(Context context) {
        // A second init returns the existing instance and ignores the new context.
        if (m_instance != null)
            return m_instance;
        // Registers the application context, not the one given, with NvsAIEditContext before the
        // native engine is set up.
        NvsAIEditContext.init(context.getApplicationContext());
        NvsAIDetector detector = new NvsAIDetector();
        // On failure the new object is discarded and m_instance stays null, so a later init tries
        // again; 0 is passed as respMode.
        if( !nativeInit(detector, 0) )
            return null;

        m_instance = detector;
        return detector;
    }
    private static native boolean nativeInit(NvsAIDetector detector,int respMode);

    static public boolean initModel(String modeFilePath,int type){
        // Static, so it can be called whether or not an instance exists; the result is the native
        // boolean.
        return nativeInitModel(modeFilePath,type);
    }

    private static native boolean nativeInitModel(String modeFilePath,int type);

    public static void installDescData(String tagItem ) {
        nativeInstallDescData( tagItem);
    }
    static private native void nativeInstallDescData(String tagItem );
    /**
     *  关闭并释放AIDetector
     *
     * @return void
     */
    static public void close() {
        // Does nothing when there is no instance, so calling close twice is harmless.
        if (m_instance == null)
            return;

        // Clearing the callback first makes later notify calls on this object return early, though
        // calls already posted to a handler still run with the callback they captured.
        m_instance.setAIDetectorCallback(null, null);
        // The instance is dropped before nativeClose, so getInstance already returns null while
        // native shutdown runs.
        m_instance = null;
        nativeClose();
    }
    private static native void nativeClose();
    /**
     * 暂停文件检测分析
     * 暂停之后 调用resume恢复
     * @return void
     */
    public void suspend() {
        // Declared on the instance but forwards to native code with no arguments; resume undoes
        // it.
        nativeSuspend();
    }
    private native void nativeSuspend();
    /**
     * 恢复文件检测分析
     *
     * @return void
     */
    public void resume() {
        nativeResume();
    }
    private native void nativeResume();
    /**
     * 添加素材识别任务
     *
     * @param mediaFiles
     * @return true表示添加任务并开始识别操作
     */
    public boolean detectMediaFiles(ArrayList<NvsDetectData> mediaFiles) {
        // Queues the whole list in one native call; per the Javadoc, true means the tasks were
        // added and detection started.
        return nativeDetectMediaFiles(mediaFiles);
    }
    private native boolean nativeDetectMediaFiles(ArrayList<NvsDetectData> mediaFiles);

    /**
     * 设置最大分析线程数
     *
     * @param maxThreadCount 最大分析线程数
     * @return true表示设置成功
     */
    public boolean setMaxThreadCount(int maxThreadCount) {
        return nativeSetMaxThreadCount(maxThreadCount);
    }
    private native boolean nativeSetMaxThreadCount(int maxThreadCount);
    /**
     *  取消指定的任务
     *
     * @return void
     */
    public void cancelTask(long taskID) {
        // taskID is the id reported through onDetectStarted.
        nativeCancelTask(taskID);
    }
    private native void nativeCancelTask(long taskID);
    /**
     * 取消所有的素材识别任务
     *
     * @return void
     */
    public void cancelAllTasks() {
        nativeCancelAllTasks();
    }
    private native void nativeCancelAllTasks();

    /**
     * Always binds callbacks to the main thread's Looper, replacing the handler made at
     * construction or by an earlier call.
     */
    public void setAIDetectorCallback(AIDetectorCallback callback) {
        m_callback = callback;
        mCallbackHandler =  new Handler(Looper.getMainLooper());
    }

    public void setAIDetectorCallback(AIDetectorCallback callback,Handler handler) {
        Handler callbackHandler = handler;
        // A callback without a handler falls back to the main Looper; when both are null, as close
        // passes them, the handler becomes null too, and each notify method returns on the null
        // callback before the handler matters.
        if(callback != null && handler == null)
            callbackHandler = new Handler(Looper.getMainLooper());
        mCallbackHandler = callbackHandler;
        m_callback = callback;
    }
    /**
     * Private so that init is the only way an instance gets created.
     */
    private NvsAIDetector(){}
    public static void setModelStatus(int type,boolean open){
        // Static and forwarded as is; open is passed with the type code for that model.
        nativeSetModelStatus( type, open);
    }
    private static native void nativeSetModelStatus(int type,boolean open );

    public static void setModelExtraParam(int type,NvsModelExtraParam param){
        nativeSetModelExtraParam(type,param);
    }
    private static native void nativeSetModelExtraParam(int type,NvsModelExtraParam param);

    public static void setLandmarkDatabasePath(String path){
        nativeSetLandmarkDatabasePath(path);
    }
    private static native void nativeSetLandmarkDatabasePath(String path );

    static private native String nativeVersion();

    /**
     * 直接读取分析结果
     * @param path  文件地址
     * @return  返回一帧分析结果
     */
    static public NvsCarFrameInfo read(String path){
        // Static, so it does not consult m_instance; the path goes straight to nativeRead.
        return nativeRead( path);
    }
    static  private native NvsCarFrameInfo nativeRead(String path);

    /**
     * One frame's results with every attribute held as a string, including the sky, cloud, weather
     * and place labels noted on the fields.
     */
    static public class NvsCarFrameInfo{

            public String    skytype;
            public String    skycolor;
            public String    dface;
            public String    dclp;
            public String    sky;
            public String    activity;
            public String    time;
            public String    firecloud;//火烧云
            public String    airplanecloud;//飞机云
            public String    rainbow;//彩虹
            public String    moon;//月亮
            public String    weather;//天气
            public String    placel1;//场景1级标签
            public String    placel2; //场景2级标签

    }
 }
