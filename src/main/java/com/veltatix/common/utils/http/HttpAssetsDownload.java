/*
 * Downloads a URL to a file through one shared OkHttpClient and reports progress, success or
 * failure to a listener. downloadAssets checks the network, enqueues an OkHttp call and keeps it
 * in m_calls until its callback runs. cancle cancels every call still listed, and both callbacks
 * stay silent for cancelled calls.
 */
package com.veltatix.common.utils.http;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads asset files (music) to a given path over one OkHttpClient held by a single static
 * instance. Listener callbacks come on OkHttp's threads.
 */
public class HttpAssetsDownload {
    private static HttpAssetsDownload m_instance = null;
    private final OkHttpClient m_httpClient = new OkHttpClient();
    /**
     * Copy-on-write, because callbacks remove calls on OkHttp's threads while cancle may be
     * iterating over the list.
     */
    private final List<Call> m_calls = new CopyOnWriteArrayList<>();

    private HttpAssetsDownload() {
    }

    /**
     * 单例模式 获取对象. The context is not needed and may be null.
     */
    public static synchronized HttpAssetsDownload shareInstance(Context context) {
        if (m_instance == null) {
            m_instance = new HttpAssetsDownload();
        }
        return m_instance;
    }

    public interface DownloadListener {
        void onNetAvailable(boolean isNetAvailabe);

        void onProgress(int progress);

        void onSuccess(boolean result, String destPath);

        void onFailed(Exception e);
    }

    /**
     * Downloads url to the file destPath, reporting progress in percent. Offline, the listener
     * gets only onNetAvailable(false).
     */
    public void downloadAssets(String url, final String destPath, final DownloadListener listener) {
        if (!CheckNetwork.checkNetWork(Utils.getApp())) {
            listener.onNetAvailable(false);
            return;
        }
        Call call = m_httpClient.newCall(new Request.Builder().url(url).build());
        m_calls.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Removed first, so cancle no longer sees a finished call.
                m_calls.remove(call);
                if (!call.isCanceled()) {
                    listener.onFailed(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                m_calls.remove(call);
                try (ResponseBody body = response.body()) {
                    // A non-2xx status goes to the catch below and reaches the listener as
                    // onFailed.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // This is -1 when the server sends no length, and then no progress is
                    // reported.
                    long total = body.contentLength();
                    File file = new File(destPath);
                    file.getParentFile().mkdirs();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (total > 0) {
                                // Percent of the bytes written so far; 4096 of 8192 gives 50.
                                listener.onProgress((int) (done * 100 / total));
                            }
                        }
                    }
                    listener.onSuccess(true, destPath);
                } catch (Exception e) {
                    // Cancelling makes the read or write fail, and the isCanceled check keeps that
                    // failure from being reported.
                    if (!call.isCanceled()) {
                        listener.onFailed(e);
                    }
                }
            }
        });
    }

    /**
     * 停止所有的下载操作: cancelled downloads report nothing more.
     */
    public void cancle() {
        for (Call call : m_calls) {
            call.cancel();
        }
        // Finished calls were already removed by their callbacks; clearing drops the cancelled
        // ones.
        m_calls.clear();
    }
}
