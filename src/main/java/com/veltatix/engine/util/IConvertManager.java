/*
 * Declares a file-conversion service whose callers build a ConvertParam, pass it to convertFile,
 * and can cancel the run or add and remove ConvertFileObserver listeners. ConvertParam gathers one
 * Param per source file in a map keyed by source path. Each Param holds the request (source,
 * destination, reverse flag, time range, extra configuration) and also status fields (task id,
 * progress, finish, success, reconvert flag). The code here only stores and returns those status
 * fields through setters and getters.
 */
package com.veltatix.engine.util;

import android.text.TextUtils;

import com.veltatix.engine.observer.ConvertFileObserver;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * @Description: 转码接口
 */
public interface IConvertManager {

    /**
     * 转码
     *
     * @param convertParam 转码参数
     */
    void convertFile(ConvertParam convertParam);

    /**
     * 取消转码
     */
    void cancelConvert();

    /**
     * 注册一个转码文件回调接口
     *
     * @param observer 转码文件回调接口
     */
    void registerConvertFileObserver(ConvertFileObserver observer);

    /**
     * 取消一个转码文件回调接口
     *
     * @param observer 转码文件回调接口
     */
    void unregisterConvertFileObserver(ConvertFileObserver observer);

    /**
     * @Description: 转码参数管理器
     */
    class ConvertParam {
        /**
         * Keyed by source path, so there is at most one Param per source file and adding a second
         * one for the same path replaces the first. Being a HashMap, its iteration order does not
         * follow the order of the appends.
         */
        public Map<String, Param> paramMap = new HashMap<>();

        /**
         * Returns the field itself rather than a copy, so a caller that changes the map changes
         * this ConvertParam.
         */
        public Map<String, Param> getParamMap() {
            return paramMap;
        }

        /**
         * Skips a null Param or one with a null or empty source path, and otherwise stores it
         * under its own source path.
         */
        public void appendParam(Param param) {
            if (param == null || TextUtils.isEmpty(param.getSrcFile())) {
                return;
            }
            paramMap.put(param.getSrcFile(), param);
        }

        /**
         * Each short overload fills the missing values with defaults, -1 for a start or end time
         * and null for env. For example appendParam("a.mp4", "b.mp4", true) stores fromPosition -1
         * and toPosition -1.
         */
        public void appendParam(String path, String outPath, boolean isReverse) {
            appendParam(path, outPath, isReverse, -1, -1, null);
        }

        public void appendParam(String path, String outPath, boolean isReverse, Hashtable<String, Object> env) {
            appendParam(path, outPath, isReverse, -1, -1, env);
        }

        public void appendParam(String path, String outPath, boolean isReverse, long startTime) {
            appendParam(path, outPath, isReverse, startTime, -1, null);
        }

        public void appendParam(String path, String outPath, boolean isReverse, long startTime, Hashtable<String, Object> env) {
            appendParam(path, outPath, isReverse, startTime, -1, env);
        }

        public void appendParam(String path, String outPath, boolean isReverse, long startTime, long endTime) {
            appendParam(path, outPath, isReverse, startTime, endTime, null);
        }

        /**
         * 添加转码参数
         *
         * @param path      资源路径
         * @param outPath   输出路径
         * @param isReverse 是否反转
         * @param startTime 起始时间戳
         * @param endTime   结束时间戳
         * @param env       转码扩展配置，可选参数。
         */
        private void appendParam(String path, String outPath, boolean isReverse, long startTime, long endTime, Hashtable<String, Object> env) {
            // Unlike appendParam(Param), this overload does not check the path for null or empty
            // before storing it.
            Param param = new Param();
            param.setSrcFile(path);
            param.setDstFile(outPath);
            param.setReverseConvert(isReverse);
            param.setFromPosition(startTime);
            param.setToPosition(endTime);
            param.setConfigurations(env);
            // Replaces any entry already stored for the same source path.
            paramMap.put(path, param);
        }

        /**
         * 转码参数
         */
        public static class Param {
            /**
             * The taskId, progress, finish, success and reconvert fields start at 0 or false, and
             * this class changes them only through their setters.
             */
            private long taskId;
            private int progress;
            private boolean finish;
            private boolean success;
            private String srcFile;
            public String dstFile;
            private boolean isReverseConvert;
            private boolean isReconvertExecute;
            private long fromPosition;
            /**
             * On a bare Param, toPosition defaults to -1 while fromPosition defaults to 0. The
             * appendParam overloads with no start time set fromPosition to -1 instead.
             */
            private long toPosition = -1;
            private Hashtable<String, Object> configurations;

            public long getTaskId() {
                return taskId;
            }

            public void setTaskId(long taskId) {
                this.taskId = taskId;
            }

            public int getProgress() {
                return progress;
            }

            public void setProgress(int progress) {
                this.progress = progress;
            }

            public boolean isFinish() {
                return finish;
            }

            public void setFinish(boolean finish) {
                this.finish = finish;
            }

            public String getSrcFile() {
                return srcFile;
            }

            public boolean isSuccess() {
                return success;
            }

            public void setSuccess(boolean success) {
                this.success = success;
            }

            public void setSrcFile(String srcFile) {
                this.srcFile = srcFile;
            }

            public String getDstFile() {
                return dstFile;
            }

            public void setDstFile(String dstFile) {
                this.dstFile = dstFile;
            }

            public boolean isReverseConvert() {
                return isReverseConvert;
            }

            public void setReverseConvert(boolean reverseConvert) {
                isReverseConvert = reverseConvert;
            }

            public boolean isReconvertExecute() {
                return isReconvertExecute;
            }

            public void setReconvertExecute(boolean reconvertExecute) {
                isReconvertExecute = reconvertExecute;
            }

            public long getFromPosition() {
                return fromPosition;
            }

            public void setFromPosition(long fromPosition) {
                this.fromPosition = fromPosition;
            }

            public long getToPosition() {
                return toPosition;
            }

            public void setToPosition(long toPosition) {
                this.toPosition = toPosition;
            }

            public Hashtable<String, Object> getConfigurations() {
                // Creates and keeps an empty table when none is set, so this never returns null
                // and entries put into the returned table stay on the Param. After
                // setConfigurations(null), the next call creates a fresh empty table.
                if (null == configurations) {
                    configurations = new Hashtable<>();
                }
                return configurations;
            }

            public void setConfigurations(Hashtable<String, Object> configurations) {
                this.configurations = configurations;
            }
        }
    }
}
