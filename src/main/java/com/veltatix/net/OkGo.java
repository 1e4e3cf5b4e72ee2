/*
 * Sends requests through one shared OkHttpClient and hands results back on the main thread. get
 * and postJson build a request tagged with the caller's tag and pass it to execute, which parses
 * the reply into a BaseResponse of the callback's data type and routes it to onSuccess or onError
 * through deliver. download streams a body into a file, keeps its task in mTasks under the tag so
 * getTask and cancelTag can find it, and reports through post and postProgress. cancelTag uses the
 * same tags to stop queued and running calls.
 */
package com.veltatix.net;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltatix.net.custom.BaseResponse;
import com.veltatix.net.custom.RequestCallback;
import com.veltatix.net.custom.SimpleDownListener;
import com.veltatix.net.model.Progress;
import com.veltatix.net.server.download.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 描 述：HTTP client of the module, over OkHttp: JSON requests to the asset server, file
 * downloads with progress, and cancel by tag. Every callback is posted to the main thread.
 * The server's base URL is a setting: the system property {@link #KEY_SERVER_URL}, else the
 * same key in the "net" preferences, else {@link #DEFAULT_SERVER_URL}. It is read on each
 * request, so it may be set after init.
 */
public class OkGo {
    public static final String KEY_SERVER_URL = "veltatix.server.url";
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8686";
    /**
     * Codes for errors with no server reply; they lie outside the HTTP status range, so callers
     * can tell them from a server status.
     */
    private static final int CODE_PARSE_ERROR = 1001;
    private static final int CODE_NETWORK_ERROR = 1002;
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * One client for every call, so cancelTag finds them all in its dispatcher.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    private final Gson mGson = new Gson();
    /**
     * Concurrent because download callbacks remove entries on OkHttp threads while callers read
     * and cancel from others.
     */
    private final Map<String, DownloadTask> mTasks = new ConcurrentHashMap<>();
    /**
     * Null until init; getBaseUrl then skips the preferences.
     */
    private Application mApp;

    public static OkGo getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Application app) {
        mApp = app;
    }

    public String getBaseUrl() {
        String url = System.getProperty(KEY_SERVER_URL);
        // An empty string counts as unset in both places; a system property wins over a stored
        // preference.
        if (TextUtils.isEmpty(url) && mApp != null) {
            url = mApp.getSharedPreferences("net", Context.MODE_PRIVATE).getString(KEY_SERVER_URL, null);
        }
        return TextUtils.isEmpty(url) ? DEFAULT_SERVER_URL : url;
    }

    /**
     * GET base URL + path with the non-null params as query. The tag allows cancelTag.
     */
    public <T> void get(String path, Map<String, Object> params, Object tag, RequestCallback<T> callback) {
        // path is appended as is, so it needs a leading slash when the base URL has none at its
        // end; HttpUrl.get throws IllegalArgumentException for an invalid result, from this call
        // rather than through the callback.
        HttpUrl.Builder url = HttpUrl.get(getBaseUrl() + path).newBuilder();
        // params must not be null; an entry with a null value is left out rather than sent as
        // "null".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                url.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // The tag is stored under Object.class, the key cancelTag reads back.
        execute(new Request.Builder().url(url.build()).tag(Object.class, tag).build(), callback);
    }

    /**
     * POST base URL + path with the body written as JSON.
     */
    public <T> void postJson(String path, Object body, Object tag, RequestCallback<T> callback) {
        RequestBody requestBody = RequestBody.create(mGson.toJson(body), JSON);
        execute(new Request.Builder().url(getBaseUrl() + path).post(requestBody).tag(Object.class, tag).build(), callback);
    }

    private <T> void execute(Request request, final RequestCallback<T> callback) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call reports nothing, which keeps callbacks silent after cancelTag.
                if (!call.isCanceled()) {
                    deliver(callback, error(CODE_NETWORK_ERROR, e.getMessage()), false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                BaseResponse<T> body;
                try (ResponseBody responseBody = response.body()) {
                    // TypeToken.getParameterized gives Gson the concrete data type, so data is
                    // built as the callback's class; without a callback it is parsed as Object.
                    body = mGson.fromJson(responseBody.charStream(),
                            TypeToken.getParameterized(BaseResponse.class,
                                    callback == null ? Object.class : callback.getDataType()).getType());
                } catch (Exception e) {
                    // Any failure to read or parse, including an empty reply, leaves body null.
                    body = null;
                }
                if (!response.isSuccessful()) {
                    // An error status keeps the server's envelope when it sent one.
                    deliver(callback, body != null ? body : error(response.code(), response.message()), false);
                } else if (body == null) {
                    // A 2xx reply that is not an envelope becomes code 1001; a parsed 2xx reply is
                    // a success whatever code its envelope carries.
                    deliver(callback, error(CODE_PARSE_ERROR, "unreadable reply"), false);
                } else {
                    deliver(callback, body, true);
                }
            }
        });
    }

    private <T> BaseResponse<T> error(int code, String message) {
        BaseResponse<T> response = new BaseResponse<>();
        response.setCode(code);
        response.setMsg(message);
        // Both message fields get the same text, so readers of either see it.
        response.setMessage(message);
        return response;
    }

    private <T> void deliver(final RequestCallback<T> callback, final BaseResponse<T> response, final boolean success) {
        // Without a callback the request still runs and its result is dropped.
        if (callback == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }

    /**
     * Downloads url into folder/fileName (the URL's last path segment when fileName is empty),
     * kept under tag until it ends. A new download under a running tag replaces it.
     */
    public DownloadTask download(final String tag, String url, final String folder, String fileName, final SimpleDownListener listener) {
        // Without a tag the URL is the key, so two untagged downloads of one URL replace each
        // other.
        final String key = tag != null ? tag : url;
        final Progress progress = new Progress();
        progress.tag = key;
        final HttpUrl httpUrl = HttpUrl.parse(url);
        // An unparsable URL is reported through onError and no task is returned.
        if (httpUrl == null) {
            progress.exception = new IllegalArgumentException("bad url: " + url);
            post(listener, progress, null, false);
            return null;
        }
        // For a URL ending in /p/pack.zip the file is named pack.zip.
        final String name = TextUtils.isEmpty(fileName) ? httpUrl.pathSegments().get(httpUrl.pathSize() - 1) : fileName;
        // Tagged with the key, so cancelTag also finds the call in the dispatcher.
        Call call = mClient.newCall(new Request.Builder().url(httpUrl).tag(Object.class, key).build());
        DownloadTask task = new DownloadTask(progress, call);
        // put returns the task previously under this key, if any.
        DownloadTask old = mTasks.put(key, task);
        if (old != null) {
            old.cancel();
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(folder, name);
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // OkHttp gives -1 when the server sends no length.
                    progress.totalSize = body.contentLength();
                    // onStart is posted after the headers and before any bytes are written.
                    post(listener, progress, null, true);
                    // The mkdirs result is not checked; if the folder is missing, opening the file
                    // throws and ends in fail.
                    new File(folder).mkdirs();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            // Updated on the worker thread; postProgress posts a snapshot for each
                            // chunk read, up to 8 KB each.
                            progress.currentSize += read;
                            postProgress(listener, progress);
                        }
                    }
                    // Removed before onFinish is posted, so getTask returns null inside onFinish;
                    // the two-argument remove leaves a newer task under the key alone.
                    mTasks.remove(key, task);
                    post(listener, progress, file, false);
                } catch (Exception e) {
                    if (response.isSuccessful()) {
                        // The file can only have been opened after a success status, so only then
                        // is a partial file deleted.
                        file.delete();
                    }
                    fail(call, e);
                }
            }

            private void fail(Call call, Exception e) {
                // Same two-argument remove, so a replaced task's failure does not drop its
                // successor.
                mTasks.remove(key, task);
                if (!call.isCanceled()) {
                    progress.exception = e;
                    post(listener, progress, null, false);
                }
            }
        });
        return task;
    }

    /**
     * Posts onStart (start true), onFinish (a file) or onError (neither).
     */
    private void post(final SimpleDownListener listener, final Progress progress, final File file, final boolean start) {
        if (listener == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (start) {
                    listener.onStart(progress);
                } else if (file != null) {
                    listener.onFinish(file, progress);
                } else {
                    listener.onError(progress);
                }
            }
        });
    }

    private void postProgress(final SimpleDownListener listener, Progress progress) {
        if (listener == null) {
            return;
        }
        // A snapshot, so the main thread sees the sizes of this step.
        final Progress step = new Progress();
        step.tag = progress.tag;
        step.currentSize = progress.currentSize;
        step.totalSize = progress.totalSize;
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(step);
            }
        });
    }

    /**
     * Runs on the main thread (the main looper is looked up each time, as tests may renew it).
     */
    private void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The running download under tag, or null.
     */
    public DownloadTask getTask(String tag) {
        // ConcurrentHashMap rejects null keys, so a null tag is answered here.
        return tag == null ? null : mTasks.get(tag);
    }

    /**
     * Cancels the download and every request made under tag. Their callbacks are not called.
     */
    public void cancelTag(Object tag) {
        // Removing first means the cancelled task's own cleanup finds nothing left to remove.
        DownloadTask task = tag == null ? null : mTasks.remove(tag);
        if (task != null) {
            task.cancel();
        }
        // Calls waiting for a dispatcher slot sit in the queued list, so both lists must be
        // searched.
        for (Call call : mClient.dispatcher().queuedCalls()) {
            if (tag != null && tag.equals(call.request().tag(Object.class))) {
                call.cancel();
            }
        }
        for (Call call : mClient.dispatcher().runningCalls()) {
            if (tag != null && tag.equals(call.request().tag(Object.class))) {
                call.cancel();
            }
        }
    }

    /**
     * The instance is built when getInstance first loads Holder; JVM class initialisation gives
     * concurrent first callers the same object.
     */
    private static final class Holder {
        private static final OkGo INSTANCE = new OkGo();
    }
}
