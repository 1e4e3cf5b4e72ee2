/*
 * Runs one conversion at a time: convertFile resets the shared state, starts an engine task per
 * Param and records it by task id in mTasks. The engine callback looks each task up there, updates
 * its Param and either reports the averaged progress or, once every task has finished, reports the
 * end. Clearing mTasks on finish or cancel is what makes late callbacks of a finished or dropped
 * run be ignored. Observers are called over a copy of the list, so they may unregister from inside
 * a callback.
 */
package com.veltatix.engine.util;

import com.blankj.utilcode.util.EncryptUtils;
import com.meicam.sdk.NvsMediaFileConvertor;
import com.veltatix.engine.observer.ConvertFileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转码管理类
 * Converts the files of a ConvertParam one after another with the engine's media file convertor
 * and tells the registered ConvertFileObservers the overall progress, the end (successful when
 * every file converted) or a cancel.
 */
public class ConvertFileManager implements IConvertManager {
    private static final ConvertFileManager INSTANCE = new ConvertFileManager();
    private final List<ConvertFileObserver> mObservers = new ArrayList<>();
    /**
     * Task id to its Param for the running conversion only; a new convertFile call clears it, so a
     * previous run's tasks stop being tracked.
     */
    private final Map<Long, ConvertParam.Param> mTasks = new HashMap<>();
    private NvsMediaFileConvertor mConvertor;
    private ConvertParam mConvertParam;
    private boolean mCanceled;

    private ConvertFileManager() {
    }

    public static ConvertFileManager getInstance() {
        return INSTANCE;
    }

    /**
     * The converted file of srcFilePath in dir, without suffix: named after the MD5 of the source
     * path, so one source always maps to the same file.
     */
    public static String getDestFilePath(String srcFilePath, String dir) {
        return dir + File.separator + EncryptUtils.encryptMD5ToString(srcFilePath);
    }

    @Override
    public void convertFile(ConvertParam convertParam) {
        mConvertParam = convertParam;
        mCanceled = false;
        mTasks.clear();
        // A null or empty request ends at once as a success, handing observers the request as
        // given, null included.
        if (convertParam == null || convertParam.getParamMap().isEmpty()) {
            notifyFinish(true);
            return;
        }
        // The convertor and its callback are made once and kept across runs; the callback reads
        // mTasks and mCanceled at call time, so it acts on the current run.
        if (mConvertor == null) {
            mConvertor = new NvsMediaFileConvertor();
            mConvertor.setMeidaFileConvertorCallback(new NvsMediaFileConvertor.MeidaFileConvertorCallback() {
                @Override
                public void onProgress(long taskId, float progress) {
                    ConvertParam.Param param = mTasks.get(taskId);
                    if (param != null && !mCanceled) {
                        // The engine gives a fraction; 0.456 becomes 45, since the cast truncates.
                        param.setProgress((int) (progress * 100));
                        notifyProgress();
                    }
                }

                @Override
                public void onFinish(long taskId, String srcFilePath, String dstFilePath, int result) {
                    ConvertParam.Param param = mTasks.get(taskId);
                    if (param == null || mCanceled) {
                        return;
                    }
                    param.setFinish(true);
                    // Only a result of 0 counts as success.
                    param.setSuccess(result == 0);
                    param.setProgress(100);
                    checkFinish();
                }

                @Override
                public void notifyAudioMuteRage(long taskId, long start, long end) {
                }
            }, true);
        }
        for (ConvertParam.Param param : convertParam.getParamMap().values()) {
            long taskId = mConvertor.convertMeidaFile(param.getSrcFile(), param.getDstFile(), param.isReverseConvert(),
                    param.getFromPosition(), param.getToPosition(), param.getConfigurations());
            param.setTaskId(taskId);
            mTasks.put(taskId, param);
        }
    }

    private void notifyProgress() {
        float sum = 0;
        for (ConvertParam.Param param : mTasks.values()) {
            sum += param.getProgress();
        }
        // Average of the per-task percents: tasks at 40 and 100 give 70.
        float progress = mTasks.isEmpty() ? 100 : sum / mTasks.size();
        for (ConvertFileObserver observer : new ArrayList<>(mObservers)) {
            observer.onConvertProgress(progress);
        }
    }

    private void checkFinish() {
        boolean success = true;
        for (ConvertParam.Param param : mTasks.values()) {
            if (!param.isFinish()) {
                // Any unfinished task ends the check with no report; the last task to finish
                // triggers the single onConvertFinish.
                return;
            }
            // Stays true only if every task succeeded: true, false, true gives false.
            success &= param.isSuccess();
        }
        notifyFinish(success);
    }

    private void notifyFinish(boolean success) {
        ConvertParam convertParam = mConvertParam;
        mTasks.clear();
        for (ConvertFileObserver observer : new ArrayList<>(mObservers)) {
            observer.onConvertFinish(convertParam, success);
        }
    }

    /**
     * Drops the running conversion: its later callbacks are ignored and the observers are told.
     */
    @Override
    public void cancelConvert() {
        mCanceled = true;
        if (mConvertor != null) {
            for (Long taskId : new ArrayList<>(mTasks.keySet())) {
                mConvertor.cancelTask(taskId);
            }
        }
        mTasks.clear();
        // Observers are told of the cancel even when no conversion was running.
        for (ConvertFileObserver observer : new ArrayList<>(mObservers)) {
            observer.onConvertCancel();
        }
    }

    @Override
    public void registerConvertFileObserver(ConvertFileObserver observer) {
        // Null and a repeated observer are ignored, so each observer is told each event once.
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    @Override
    public void unregisterConvertFileObserver(ConvertFileObserver observer) {
        mObservers.remove(observer);
    }

    /**
     * Told the outcome of a conversion started from a screen.
     */
    public interface EventListener {
        void onConvertFinish(ConvertParam convertParam, boolean isConvertSuccess);

        default void onConvertCancel() {
        }
    }
}
