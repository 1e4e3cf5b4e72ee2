/*
 * Fetches paged asset lists from a fixed server endpoint over OkHttp and returns the parsed
 * face-sticker entries to a caller-supplied listener. One shared instance, created on the first
 * shareInstance call, holds the OkHttpClient and the context used for the connectivity check. A
 * request first checks connectivity, then posts a form with the asset type and page, and receives
 * the answer asynchronously. The JSON is parsed with Gson into the nested StickerAssetsInfoDesc
 * classes.
 */
package com.veltatix.common.utils.http;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpAssetsRequest {
    private static final String TAG = "HttpRequest";
    private Context m_context;  //上下文
    private static HttpAssetsRequest m_instance = null; //当前类的实例
    private static final Gson m_gson = new Gson();   //Json解析框架
    //贴纸资产
    public static final int ASSETS_ANIMATESTICKER = 2;
    //贴纸资产
    public static final int ASSETS_FACESTICKER = 3;
    //bgm配乐资产
    public static final int ASSETS_BGM = 1;
    //okhttp客户端
    private OkHttpClient m_httpClient = null;

    private HttpAssetsRequest(Context context) {
        m_httpClient = new OkHttpClient();
        m_context = context;
    }

    /**
     * 单例模式 获取对象
     *
     * @param context 上下文
     * @return
     */
    public static HttpAssetsRequest shareInstance(Context context) {
        // Only the first call creates the instance, so the context passed on any later call is
        // ignored and the first one is kept for connectivity checks.
        if (m_instance == null) {
            m_instance = new HttpAssetsRequest(context);
        }
        return m_instance;
    }

    public interface FaceRequestListener {
        void onNetAvailable(boolean isNetAvailabe);

        void onFailed(IOException e, final int requestId, final int assetsType,
                      final int page, final int pageSize);

        void onSuccess(ArrayList list, final int requestId, final int assetsType,
                       final int page, final int pageSize, final int hasNext);
    }

    /**
     * 根据 assetsType 资源类型 type 请求响应的资源
     */
    public void getFaceAssetInfoRequestResult(final int localRequestId, final int localAssetsType, final int localPage,
                                              final int localPageSize, final FaceRequestListener localFaceRequestListener) {
        //网络没有连接的情况下监听设置为false
        if (!CheckNetwork.checkNetWork(m_context)) {
            // When offline, no request is sent, so neither onFailed nor onSuccess follows this
            // callback.
            localFaceRequestListener.onNetAvailable(false);
            return;
        }
        // The type field is added only for the three known codes; any other code sends the form
        // with page and pagesize alone.
        FormBody.Builder builder = new FormBody.Builder();
        //设置请求类型 assetsType 1标识音乐 2标识动态贴纸 3标识人脸贴纸
        if (localAssetsType == ASSETS_BGM) {
            builder.add("type", "bgm");

        } else if (localAssetsType == ASSETS_ANIMATESTICKER) {
            builder.add("type", "animatesticker");

        } else if (localAssetsType == ASSETS_FACESTICKER) {
            builder.add("type", "facesticker");
        }
        // The caller's page is shifted up by one before sending: localPage 0 goes out as "1",
        // while the callbacks still receive the original localPage.
        builder.add("page", String.valueOf(localPage + 1));
        builder.add("pagesize", String.valueOf(localPageSize));
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.post(builder.build());
        requestBuilder.url("https://assets.example/sticker/index");
        Request request = requestBuilder.build();
        Call call = m_httpClient.newCall(request);
        // enqueue returns at once and OkHttp invokes the callback on its own thread, so the
        // listener methods run off the calling thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call localCall, IOException e) {
                if (localFaceRequestListener != null) {
                    // The request parameters are passed back unchanged so the caller can match
                    // this failure to its request by requestId.
                    localFaceRequestListener.onFailed(e, localRequestId, localAssetsType, localPage, localPageSize);
                }
            }

            @Override
            public void onResponse(Call localCall, Response response) throws IOException {
                // A non-2xx response is closed here and reported to the listener through onFailed.
                if (response == null || !response.isSuccessful()) {
                    if (response != null) {
                        response.close();
                    }
                    if (localFaceRequestListener != null) {
                        localFaceRequestListener.onFailed(new IOException("Unexpected response " + response),
                                localRequestId, localAssetsType, localPage, localPageSize);
                    }
                    return;
                }
                // string() reads the whole body into memory, and OkHttp closes the body once it
                // has been read this way.
                String result = response.body().string();
                if (localFaceRequestListener != null) {
                    response.body().close();
                    // Only face-sticker responses are parsed and reported; for bgm or
                    // animated-sticker requests a successful response produces no callback.
                    if (localAssetsType == ASSETS_FACESTICKER) {
                        StickerAssetsInfoDesc assetsInfoDesc = fromJson(result, StickerAssetsInfoDesc.class);
                        //标识 是否有更多的资源 1 有更多资源 0 没有更多资源
                        int hasNext = assetsInfoDesc.getData().getHasnext();
                        //请求到的资源列表 内部包含 每个贴纸的名称 路径 封面路径
                        ArrayList<StickerAssetsInfoDesc.DataInfo.DataInfoDescList> list = assetsInfoDesc.getData().getList();
                        // onSuccess gets the same zero-based localPage the caller passed in, not
                        // the value sent in the form.
                        localFaceRequestListener.onSuccess(list, localRequestId, localAssetsType, localPage, localPageSize, hasNext);
                    }
                }
            }
        });
    }

    /**
     * Thin wrapper over the single static Gson instance; Gson instances can be reused across
     * threads, so one serves every parse.
     */
    private static <T> T fromJson(String jsonString, Class<T> clazz) {
        return m_gson.fromJson(jsonString, clazz);
    }

    /**
     * Gson 处理数据展示
     */
    public static class StickerAssetsInfoDesc {
        /**
         * Gson fills these fields by name from the top-level JSON object: status, msg and data.
         */
        private int status;
        private String msg;
        DataInfo data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public DataInfo getData() {
            return data;
        }

        public void setData(DataInfo data) {
            this.data = data;
        }

        /**
         * Mirrors the data object: the page's list of entries and the hasnext flag.
         */
        public static class DataInfo {
            private ArrayList<DataInfoDescList> list;
            private int hasnext;

            public ArrayList<DataInfoDescList> getList() {
                return list;
            }

            public void setList(ArrayList<DataInfoDescList> list) {
                this.list = list;
            }

            public int getHasnext() {
                return hasnext;
            }

            public void setHasnext(int hasnext) {
                this.hasnext = hasnext;
            }

            /**
             * One entry of the list; all four fields, including index, are read as strings.
             */
            public static class DataInfoDescList {
                private String name;
                private String url;
                private String image;
                private String index;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getImage() {
                    return image;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public String getIndex() {
                    return index;
                }

                public void setIndex(String index) {
                    this.index = index;
                }
            }
        }
    }
}
