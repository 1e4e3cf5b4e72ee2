/*
 * Downloads a batch of files through the shared HttpAssetsDownload instance and relays each file's
 * progress, completion and failure to the OnDownloadListener, tagging each event with that job's
 * resource type and destination path. downloadFiles walks the batch on a background IO thread and
 * starts one download per usable entry. On failure or lost network, the destination file is
 * deleted.
 */
package com.veltatix.common.utils.download;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.veltatix.common.utils.http.HttpAssetsDownload;
import com.veltatix.libbase.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载管理者
 */
public class DownloadManager {
    //*****************************以下是成员变量*********************************/
    private static final String TAG = "DownloadManager";
    private Context m_context;
    private HttpAssetsDownload m_download = HttpAssetsDownload.shareInstance(m_context);
    private OnDownloadListener mListener;

    //*****************************以下是成员方法和2个接口********************************/
    public DownloadManager() {
        // Cancelling goes to the shared downloader obtained from shareInstance, not to a
        // downloader owned by this manager.
        if (null != m_download) {
            m_download.cancle();  //停止所有的下载操作
        }
    }

    public void cancle() {
        if (null != m_download) {
            m_download.cancle();  //停止所有的下载操作
        }
    }

    /**
     * 开始下载
     */
    public void downloadFiles(final ArrayList<DownloadInfo> fileArray) {
        // The loop runs on the IO pool, so downloadFiles returns without waiting for it.
        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadInfo info : fileArray) {
                    String url = info.getUrl();
                    final String destPath = info.getDestPath();
                    // These are copied into final locals so each anonymous listener reports the
                    // type and path of its own entry, not those of a later one.
                    final int resType = info.getResType();
                    // Entries with a missing or empty URL or destination are skipped with no
                    // callback, so the listener never hears about them.
                    if (null == url || url.length() == 0 || null == destPath || destPath.length() == 0)
                        continue;
                    m_download.downloadAssets(url, destPath,
                            new HttpAssetsDownload.DownloadListener() {
                                @Override
                                public void onProgress(int progress) {
                                    // mListener is read only when an event fires, so
                                    // setDownloadListener must have been called by then.
                                    mListener.downloadPosition(resType, destPath, progress);
                                }

                                @Override
                                public void onSuccess(boolean result, String destPath) {
                                    // This destPath is the callback parameter, which shadows the
                                    // captured one, so the reported path is the one the downloader
                                    // supplies.
                                    mListener.downloaded(resType, destPath);
                                }

                                @Override
                                public void onFailed(Exception e) {
                                    mListener.downloadFailed(resType, destPath, e);
                                    // Removes whatever was written at the destination after the
                                    // listener has been told of the failure.
                                    deleteFile(destPath);
                                }

                                @Override
                                public void onNetAvailable(boolean isNetAvailabe) {
                                    // A lost network is reported first as a failed download
                                    // carrying a NetworkErrorException, then as netDisabled, and
                                    // the destination file is removed. A true value triggers
                                    // nothing.
                                    if (!isNetAvailabe) {
                                        if (mListener != null) {
                                            mListener.downloadFailed(resType, destPath, new NetworkErrorException());
                                            mListener.netDisabled();
                                            deleteFile(destPath);
                                        }
                                    }
                                }
                            });
                }
            }
        });
    }

    public void downloadFiles(Object object) {
    }

    private void deleteFile(String path) {
        // Null or empty paths are ignored, so nothing is deleted for them.
        if (!TextUtils.isEmpty(path)) {
            FileUtils.delete(new File(path));
        }
    }

    public void setDownloadListener(OnDownloadListener listener) {
        this.mListener = listener;
    }

    private OnDownloadStickerListener mStickerListener;

    /**
     * 设置下载贴纸的监听
     *
     * @param listener
     */
    public void setStickerDownloadListener(OnDownloadStickerListener listener) {
        this.mStickerListener = listener;
    }

    /**
     * 下载监听器
     */
    public interface OnDownloadListener {
        void downloadPosition(int resType, String path, int progress);

        void downloaded(int resType, String localfilepath);

        void netDisabled();

        void downloadFailed(int resType, String localfilepath, Exception e);
    }

    /**
     * 下载贴纸监听器
     */
    public interface OnDownloadStickerListener {
        void downloadStickerPosition(int resType, Object data, int progress);

        void downloadedSticker(int resType, Object data);

        void netDisabled();

        void downloadStickerFailed(int resType, Object data, Exception e);
    }
}
