package com.meicam.sdk;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * @brief The class describes the SDK's interface to parse data via AI.
 * <p>
 * Parsing can either use a global frame interval ${@link #setGlobalFrameSpace(int)},
 * or have the global frame interval disabled ${@link #disableGlobalFrameSpace()}.
 */
public class NvsAIParser {
    public final static  String TAG = "MeicamAIParser";
    /**
     * Passed as a frame interval to parse key frames only.
     */
    public final static int  AI_PARSER_ONLY_DETECT_KEY_FRAME_FRAME_SPACE = 1000000;//only detect key frame frames
    private AIParserCallback m_callback;
    /**
     * -1 means no native parser; init reports success by comparing against it.
     */
    private long parserCInstance = -1;
    /**
     * new Handler() binds to the constructing thread's Looper, so the parser has to be created on
     * a thread that has one.
     */
    private Handler mCallbackHandler = new Handler();

    /**
     * init AI parser
     *
     * @return true if it succeeded, false otherwise.
     */
    public boolean init() {
        // Zero is passed through unchanged as the minimum thread count for native init.
        return init(0);
    }

    /**
     * init AI parser
     *
     * @return true if it succeeded, false otherwise.
     */
    public boolean init(int miniThreadNum) {
        parserCInstance = nativeInit(this, miniThreadNum);
        return parserCInstance != -1;
    }

    /**
     * Close the parser and remove the callback.
     */
    public void close() {
        // Clears the callback and handler before the native close, so later notifications find no
        // callback. Runnables already posted still run, because each holds the callback it
        // captured.
        setAIParserCallback(null, null);
        nativeClose();
    }

    /**
     * @brief The class describes the data of a media file to parse.
     */
    public static class  NvsDetectData{
        /**
         * Every field defaults to null or zero until the caller fills it in.
         */
        public String  mediaPath = null;
        public int     frameSpace = 0;
        public NvsSize detectSize = new NvsSize(0,0);
        public int     second = 0;
        public int     minute = 0;
        public int     hour = 0;
        public int     day = 0;
        public int     month = 0;
        public int     year = 0;
    }
    /**
     * \interface AIParserCallback
     */
    public interface AIParserCallback {
        /**
         * @brief This method is called when the parser produces a result for this media.
         * @param buffer         The buffer contains the parsing result.
         * @param frameinfo      Video frame information.
         * @param mediaFilePath  The video path.
         * @param progress       The parsing progress.
         */
        void onParserProgress(ByteBuffer buffer, NvsVideoFrameInfo frameinfo, String mediaFilePath, float progress);
        /**
         * @brief This method is called when the parser finishes parsing for the given media file.
         * @param mediaFilePath  The video path.
         * @param outputPath     The parser directory
         */
        void onParserFinished(String mediaFilePath, String outputPath);
        /**
         * @brief This method is called when the parser starts parsing for the given media file.
         * @param mediaFilePath  The video path.
         * @param taskId         The task's ID.
         */
        void onParserStarted(String mediaFilePath, long taskId);
        /**
         * @brief This method is called when the parser encounters an error.
         * @param i32ErrorCode  The error code
         */
        void onParserError(int i32ErrorCode);
    }
    /**
     * @brief Parses a list of media files.
     * @param detectDataList   The list of detection materials.
     * @return true if it succeeded, false otherwise.
     */
    public boolean parseMediaFiles(ArrayList<NvsDetectData> detectDataList) {
        return nativeParseMediaFiles( detectDataList);
    }

    /**
     * @brief Pauses the parsing task.
     */
    public void suspend() {
        nativeSuspend();
    }

    /**
     * @brief Resumes the parsing task.
     */
    public void resume() {
        nativeResume();
    }

    /**
     * @brief Cancels the given parsing task.
     * @param taskId The task's ID.
     */
    public void cancelTask(long taskId) {
        nativeCancelTask(taskId);
    }

    /**
     * @brief Cancels all parsing tasks.
     */
    public void cancelAllTasks() {
        nativeCancelAllTasks();
    }

    /**
     * @brief Sets the parsing callback.
     * @param callback The listener for the parsing events.
     * @param callbackHandler The Handler for callback; the main looper is used if it is null and callback is set.
     */
    public void setAIParserCallback(AIParserCallback callback, Handler callbackHandler) {
        m_callback = callback;
        // The handler is replaced even when null. Clearing the callback this way leaves no
        // handler, and a later notification with a callback would then run on the calling thread.
        mCallbackHandler = callbackHandler;

        if (callback != null && callbackHandler == null) {
            mCallbackHandler = new Handler(Looper.getMainLooper());
        }
    }

    public void setAIParserCallback(AIParserCallback callback) {
        m_callback = callback;
        // Unlike the two-argument form, this always delivers on the main looper, even when
        // callback is null.
        mCallbackHandler = new Handler(Looper.getMainLooper());
    }
    /**
     * @brief Sets the global frame interval.
     * @param frameSpace    Frame interval at the time of capturing one frame
     * */
    public void setGlobalFrameSpace(int frameSpace){
        nativeSetGlobalFrameSpace(frameSpace);
    }
    /**
     * @brief Disable global frame interval
     * **/
    public void disableGlobalFrameSpace(){
        nativeDisableGlobalFrameSpace();
    }
    protected void notifyParserProgress(ByteBuffer buffer, NvsVideoFrameInfo frameinfo, String mediaFilePath, float progress) {
        // Both fields are read once into locals. A concurrent setAIParserCallback then cannot
        // change them between the null check and the call or the post.
        AIParserCallback callback = m_callback;
        Handler callbackHandler = mCallbackHandler;
        if (callback != null) {
            if (callbackHandler != null) {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onParserProgress(buffer, frameinfo, mediaFilePath, progress);
                    }
                });
            } else {
                // With no handler, the callback runs on the thread that called this notifier.
                callback.onParserProgress(buffer, frameinfo, mediaFilePath, progress);
            }
        }
    }

    /**
     * Same delivery rules as notifyParserProgress.
     */
    protected void NotifyParserFinished(String mediaFilePath, String outputPath) {
        AIParserCallback callback = m_callback;
        Handler callbackHandler = mCallbackHandler;
        if (callback != null) {
            if (callbackHandler != null) {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onParserFinished(mediaFilePath, outputPath);
                    }
                });
            } else {
                callback.onParserFinished(mediaFilePath, outputPath);
            }
        }
    }

    protected void notifyParserStarted(String mediaFilePath, long taskId){
        AIParserCallback callback = m_callback;
        Handler callbackHandler = mCallbackHandler;
        if (callback != null) {
            if (callbackHandler != null) {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onParserStarted(mediaFilePath, taskId);
                    }
                });
            } else {
                callback.onParserStarted(mediaFilePath, taskId);
            }
        }
    }
    protected void NotifyParserError(int i32ErrorCode) {
        AIParserCallback callback = m_callback;
        Handler callbackHandler = mCallbackHandler;
        if (callback != null) {
            if (callbackHandler != null) {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onParserError(i32ErrorCode);
                    }
                });
            } else {
                callback.onParserError(i32ErrorCode);
            }
        }
    }
    private native long nativeInit(NvsAIParser myself, int miniThreadNum);
    private native void nativeClose();
    private native void nativeSetGlobalFrameSpace(int pos);
    private native void nativeDisableGlobalFrameSpace();
    private native boolean nativeParseMediaFiles(ArrayList<NvsDetectData> detectDataList);
    private native void nativeSuspend();
    private native void nativeResume();
    private native void nativeCancelTask(long taskId);
    private native void nativeCancelAllTasks();
}
