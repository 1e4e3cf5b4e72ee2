/*
 * Runs download jobs that fetch several files at once. A DownloadParam groups Param entries, keyed
 * by URL, under one tag. A DownloadTask requests each unfinished file through NvsServerClient and
 * skips any file already on disk. It splits its progress total evenly over the pending files and
 * reports, through its DownloadObservable, the summed progress, success once every entry is
 * finished, or failure on an error. DownloadManager keeps started tasks in mDownloadTaskMap by
 * tag; through InnerObserver it rescales progress, forwards events to one manager-level observer
 * and drops a task from the map when it succeeds or fails.
 */
package com.veltatix.asset.downloader;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.NvsServerClient;
import com.veltatix.net.custom.SimpleDownListener;
import com.veltatix.net.model.Progress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadManager {
    /**
     * Manager-level receiver used by InnerObserver, which dereferences it on every event, so it
     * must be set through setDownloadCallback before downloadFile(param, maxProgress) produces
     * events.
     */
    private DownLoadObserver mDownloadObserver;
    /**
     * Scale applied by InnerObserver to task progress: the reported value is multiplied by
     * mMaxProgress/100, so with 50 a task progress of 80 is forwarded as 40.
     */
    private float mMaxProgress = 100f;
    //每个uniqueTag对应的下载任务
    private Map<String, DownloadTask> mDownloadTaskMap = new HashMap<>();

    public void setDownloadCallback(DownLoadObserver observer) {
        mDownloadObserver = observer;
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
    }

    /**
     * Wraps the task's events in an InnerObserver; maxProgress becomes the task's own total, which
     * is split across its pending files.
     */
    public <T> void downloadFile(DownloadParam<T> param, int maxProgress) {
        DownloadTask downloadTask = new DownloadTask(param).registerDownloadObserver(new InnerObserver<T>());

        downloadTask.mMaxProgress = maxProgress;
        // If a task with the same tag is already in the map, this put replaces it and the earlier
        // task can no longer be cancelled through the manager.
        String uniqueTag = downloadTask.start();
        mDownloadTaskMap.put(uniqueTag, downloadTask);
    }

    /**
     * Registers the caller's observer directly, so no InnerObserver rescales progress or removes
     * the task from mDownloadTaskMap when it ends.
     */
    public <T> void downloadFile(DownloadParam<T> param, int maxProgress, DownLoadObserver<T> observer) {
        DownloadTask downloadTask = new DownloadTask(param).registerDownloadObserver(observer);
        downloadTask.mMaxProgress = maxProgress;
        String uniqueTag = downloadTask.start();
        mDownloadTaskMap.put(uniqueTag, downloadTask);
    }

    /**
     * Unknown tags, and tasks already removed after success or failure, are ignored.
     */
    public void cancelDownload(List<String> list) {
        for (String uniqueTag : list) {
            DownloadTask task = mDownloadTaskMap.get(uniqueTag);
            if (task != null) {
                // Unregistering first means notifications already posted but not yet run find no
                // observer, because DownloadObservable reads its observer list only when each
                // runnable runs.
                task.unRegisterDownloadObserver();
                task.cancelAll();
            }
        }
    }

    /**
     * Cancels every tracked task the same way as cancelDownload; the map entries themselves stay
     * in place.
     */
    public void cancelAllDownload() {
        if (CommonUtils.isEmpty(mDownloadTaskMap)) {
            return;
        }
        Set<Map.Entry<String, DownloadTask>> entries = mDownloadTaskMap.entrySet();
        for (Map.Entry<String, DownloadTask> entry : entries) {
            DownloadTask value = entry.getValue();
            if (value != null) {
                value.unRegisterDownloadObserver();
                value.cancelAll();
            }
        }
    }

    /**
     * Bridges a task to the manager: each event goes on to mDownloadObserver, and on success or
     * failure the task is removed by its tag and the remaining task count is reported.
     */
    class InnerObserver<T> extends DownLoadObserver<T> {
        @Override
        public void onStarted(String tag, DownloadParam<T> attachment) {
            mDownloadObserver.onStarted(tag, attachment);
        }

        @Override
        public void onFailed(String tag, DownloadParam<T> attachment) {
            mDownloadObserver.onFailed(tag, attachment);
            // The tag passed to callbacks is DownloadParam.tag, the same key downloadFile stored
            // the task under.
            DownloadTask downloadTask = mDownloadTaskMap.remove(tag);
            if (downloadTask != null) {
                // This runs inside DownloadObservable's backward loop over its observers, so
                // removing this observer mid-callback skips no other observer.
                downloadTask.unRegisterDownloadObserver();
            }
            mDownloadObserver.onStateChanged(mDownloadTaskMap.size());
        }

        @Override
        public void onProgress(String tag, int progress, DownloadParam<T> kdDownloadModel) {
            // Truncates after scaling: with mMaxProgress 100 the value is unchanged; with 30,
            // progress 50 becomes 15.
            progress = (int) ((progress) * (mMaxProgress / 100f));
            mDownloadObserver.onProgress(tag, progress, kdDownloadModel);
        }

        @Override
        public void onSuccess(String tag, DownloadParam<T> attachment) {
            mDownloadObserver.onSuccess(tag, attachment);
            DownloadTask downloadTask = mDownloadTaskMap.remove(tag);
            if (downloadTask != null) {
                downloadTask.unRegisterDownloadObserver();
            }
            mDownloadObserver.onStateChanged(mDownloadTaskMap.size());
        }


    }

    /**
     * 下载任务
     */
    public static class DownloadTask {
        /**
         * Last observer registered, kept so unRegisterDownloadObserver can remove it.
         */
        private DownLoadObserver mObserver;
        private final DownloadParam mDownloadParam;
        private final DownloadObservable mObservable;
        /**
         * Total shared out over the task's pending files; DownloadManager.downloadFile overwrites
         * it before start.
         */
        private float mMaxProgress = 100f;
        /**
         * Request tags (URL followed by the task tag) of every request issued, used by cancelAll.
         */
        private final List<String> mAllTags = new ArrayList<>();

        public DownloadTask(DownloadParam param) {
            mDownloadParam = param;
            mObservable = new DownloadObservable();
        }

        /**
         * Android's Observable rejects a null or already-registered observer with an exception.
         */
        public DownloadTask registerDownloadObserver(DownLoadObserver observer) {
            mObservable.registerObserver(observer);
            mObserver = observer;
            return this;
        }

        public void unRegisterDownloadObserver() {
            if (mObserver != null) {
                mObservable.unregisterObserver(mObserver);
            }
        }

        /**
         * Counts unfinished entries to size each file's share, marks entries with an empty URL as
         * finished and treats a file already present at dstFile plus the last URL segment as done,
         * then reports completion at once or starts one request per remaining entry.
         */
        private void downloadFile() {
            if (mDownloadParam == null) {
                return;
            }
            Map<String, Param> params = mDownloadParam.params;
            if (CommonUtils.isEmpty(params)) {
                return;
            }
            Set<Map.Entry<String, Param>> entries = params.entrySet();
            // Counting runs before the empty-URL and existing-file checks, so those entries still
            // take a share: with 4 unfinished entries and mMaxProgress 100 each share is 25, even
            // if one file turns out to exist.
            int taskCount = 0;
            for (Map.Entry<String, Param> entry : entries) {
                if (entry.getValue().finish) {
                    continue;
                }
                ++taskCount;
            }
            final String uniqueTag = mDownloadParam.tag;
            // Guards the division below when every entry is already finished.
            if (taskCount == 0) {
                taskCount = 1;
            }
            final float itemProcess = mMaxProgress / taskCount;
            ArrayList<Param> waitToDownloadList = new ArrayList<>();
            for (Map.Entry<String, Param> entry : entries) {
                Param param = entry.getValue();
                if (param.finish) {
                    continue;
                }
                String url = param.url;
                // Entries with no URL are skipped and marked finished.
                if (TextUtils.isEmpty(url)) {
                    param.finish = true;
                    continue;
                }
                // The existence check uses the URL's last path segment, not param.fileName, and
                // treats dstFile as a directory.
                String[] split = url.split("/");
                String path = null;
                if (split.length > 0) {
                    path = split[split.length - 1];
                }
                if (!TextUtils.isEmpty(path)) {
                    path = param.dstFile + File.separator + path;
                    File file = new File(path);
                    if (file.exists()) {
                        // On this path dstFile changes from the directory to the full file path,
                        // as onFinish does for downloaded files.
                        param.dstFile = path;
                        param.finish = true;
                        // Credits the file's whole share so the sum can still reach the total;
                        // with a share of 33.33 the cast stores 33.
                        param.progress = (int) itemProcess;
                        LogUtils.d("The file already exists and does not need to be downloaded!");
                        continue;
                    }
                }
                waitToDownloadList.add(param);
            }
            // Nothing is left to fetch, so report the full mMaxProgress and success at once
            // without issuing requests.
            if (waitToDownloadList.isEmpty()) {
                mObservable.notifyProgress(uniqueTag, (int) mMaxProgress, mDownloadParam);
                mObservable.notifySuccess(uniqueTag, mDownloadParam);
            } else {
                for (Param param : waitToDownloadList) {
                    String url = param.url;
                    // Appending the task tag to the URL keeps request tags distinct when different
                    // tasks fetch the same URL.
                    String tag = url + uniqueTag;
                    mAllTags.add(tag);
                    // Every callback below closes over the same entries set, so each request sees
                    // the finish flags set by the others.
                    NvsServerClient.get().download(tag, url, param.dstFile, param.fileName, new SimpleDownListener(url) {
                        @Override
                        public void onFinish(File file, Progress progress) {
                            param.finish = true;
                            param.dstFile = file.getAbsolutePath();
                            // Only a request that finishes while every other entry is already
                            // finished fires notifySuccess; earlier finishers return here.
                            for (Map.Entry<String, Param> entry : entries) {
                                if (!entry.getValue().finish) {
                                    return;
                                }
                            }
                            mObservable.notifySuccess(uniqueTag, mDownloadParam);
                        }

                        @Override
                        public void onProgress(Progress progress) {
                            // A zero or unknown total size would leave the ratio below undefined,
                            // so such updates are dropped.
                            if (progress.totalSize <= 0) {
                                return;
                            }
                            // Example: share 25 with 300 of 600 bytes stores 12; the loop then
                            // adds the stored progress of every entry, including files credited as
                            // already present.
                            param.progress = (int) ((itemProcess) * progress.currentSize / progress.totalSize);
                            int total = 0;
                            for (Map.Entry<String, Param> entry : params.entrySet()) {
                                total = total + entry.getValue().progress;
                            }
                            LogUtils.d("onProgress: " + total + ",progress.currentSize/ progress.totalSize =  " + progress.currentSize + "/" + progress.totalSize);
                            mObservable.notifyProgress(uniqueTag, total, mDownloadParam);
                        }

                        @Override
                        public void onError(Progress progress) {
                            // Failure is reported for the whole task when a file fails, and then
                            // every request of the task is cancelled by tag.
                            mObservable.notifyFailed(uniqueTag, mDownloadParam);
                            cancelAll();
                        }

                        @Override
                        public void onStart(Progress progress) {
                            mObservable.notifyStarted(uniqueTag, mDownloadParam);
                        }
                    });
                }
            }
        }

        /**
         * Only requests issued by downloadFile are tracked; before start, or when every file
         * already existed, the list is empty and nothing is cancelled.
         */
        public void cancelAll() {
            for (String tag : mAllTags) {
                NvsServerClient.get().cancelRequest(tag);
            }
        }

        /**
         * Runs downloadFile, which issues the requests before returning, then returns the tag the
         * manager uses as its map key.
         */
        public String start() {
            downloadFile();
            return mDownloadParam.tag;
        }

    }

    /**
     * Bundles the files of one job under a tag; attachment is caller data handed back with every
     * event.
     */
    public static class DownloadParam<T> {
        //唯一标识
        String tag;
        Map<String, Param> params = new HashMap<>();
        T attachment;

        public DownloadParam(String uniqueTag) {
            this.tag = uniqueTag;
        }

        public void setAttachment(T attachment) {
            this.attachment = attachment;
        }

        public T getAttachment() {
            return attachment;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        /**
         * Entries are keyed by URL, so appending the same URL again replaces the earlier Param and
         * its progress and finish state.
         */
        public void appendParam(Param param) {
            this.params.put(param.url, param);
        }

        public void appendParam(String url, String fileName, String dstFile) {
            this.params.put(url, new Param(url, dstFile, fileName));
        }

        public void appendParam(String url, String dstFile) {
            this.params.put(url, new Param(url, dstFile, ""));
        }

        public void clearData() {
            params.clear();
        }

        public Param getParam(String key) {
            return params.get(key);
        }

        public Map<String, Param> getParams() {
            return params;
        }
    }

    /**
     * Per-file state: dstFile starts as the destination directory and becomes the file's full path
     * once the file is found or downloaded; progress holds this file's part of the task total.
     */
    public static class Param {
        public String tag;
        public String dstFile;
        public String url;

        public String fileName;

        public int progress;
        public boolean finish;
        public boolean success;
        public Map<String, String> extendData;

        public Param(String tag, String dstFile, String fileName) {
            this(tag, dstFile);
            this.fileName = fileName;
        }

        /**
         * tag and url get the same value, and DownloadParam keys entries by url.
         */
        public Param(String tag, String dstFile) {
            this.tag = tag;
            this.url = tag;
            this.dstFile = dstFile;
        }

        public void addExtendData(String key, String data) {
            if (extendData == null) {
                extendData = new HashMap<>();
            }
            extendData.put(key, data);
        }

        /**
         * Returns "" when no extra data was ever added, but null for a missing key once the map
         * exists.
         */
        public String getExtendData(String key) {
            if (extendData != null) {
                return extendData.get(key);
            }
            return "";
        }
    }

}
