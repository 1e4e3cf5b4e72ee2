package com.veltatix.engine;

import com.veltatix.asset.bean.AssetsResource;
import com.veltatix.asset.bean.CategoryData;
import com.veltatix.asset.bean.NetMusicInfo;
import com.veltatix.asset.bean.PageList;
import com.veltatix.engine.ai.bean.AIRequestData;
import com.veltatix.engine.asset.bean.AssetDownloadInfo;
import com.veltatix.engine.asset.bean.AssetList;
import com.veltatix.net.OkGo;
import com.veltatix.net.custom.RequestCallback;
import com.veltatix.net.custom.SimpleDownListener;
import com.veltatix.net.server.download.DownloadTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The asset server's requests (asset, category, music, font and template lists, download
 * addresses, the resource and model packs, template recommendation) and file downloads, through
 * OkGo against its configured base URL. Pages are counted from 0 by the callers of the asset and
 * font lists and from 1 by the music list; the server counts from 1.
 */
public class EngineNetApi {
    private static final String MATERIAL_LIST = "/material/list";
    private static final String MATERIAL_LIST_LEGACY = "/material/legacy/list";
    private static final String UNAVAILABLE_CHECK = "/material/unavailable/check";
    private static final String UNAVAILABLE_COMMIT = "/material/unavailable/commit";
    private static final String DOWNLOAD_URL = "/material/download";
    private static final String DOWNLOAD_URL_CHECK = "/material/download/check";
    private static final String CATEGORIES = "/material/categories";
    private static final String TEMPLATE_TAGS = "/template/tags";
    private static final String TEMPLATE_RECOMMEND = "/template/recommend";
    private static final String MUSIC_LIST = "/music/list";
    private static final String FONT_LIST = "/font/list";
    private static final String RESOURCE_MATERIAL = "/resource/material";
    private static final String RESOURCE_MODEL = "/resource/model";
    private static final int TEMPLATE_TYPE = 19;

    /**
     * Legacy list of one type and category.
     */
    public static void getMaterialList(Object tag, int type, int aspectRatio, int categoryId, int page, int pageSize,
                                       RequestCallback<AssetList> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("category", categoryId);
        params.put("ratio", aspectRatio);
        params.put("pageNum", page + 1);
        params.put("pageSize", pageSize);
        OkGo.getInstance().get(MATERIAL_LIST_LEGACY, params, tag, callback);
    }

    /**
     * Assets of a type, narrowed by category, kind (-1 = any) and keyword, that support one of
     * the aspect ratios in the mask.
     */
    public static void getMaterialList(Object tag, String token, int type, int subType, int categoryId, int kind, String keyword,
                                       int aspectRatio, int ratioFlag, int page, int pageSize, RequestCallback<AssetList> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("type", type);
        params.put("subType", subType);
        params.put("category", categoryId);
        params.put("kind", kind);
        params.put("keyword", keyword);
        params.put("ratio", aspectRatio);
        params.put("ratioFlag", ratioFlag);
        params.put("pageNum", page + 1);
        params.put("pageSize", pageSize);
        OkGo.getInstance().get(MATERIAL_LIST, params, tag, callback);
    }

    /**
     * The assets among packageIds that the server no longer offers.
     */
    public static void checkUnavailableAssets(String token, List<String> packageIds, RequestCallback<List<AssetList.NvAssetInfo>> callback) {
        OkGo.getInstance().postJson(UNAVAILABLE_CHECK, idsBody(token, packageIds), null, callback);
    }

    /**
     * Reports packageIds as unavailable to this user.
     */
    public static void commitUnavailableAssets(String token, List<String> packageIds, RequestCallback<Object> callback) {
        OkGo.getInstance().postJson(UNAVAILABLE_COMMIT, idsBody(token, packageIds), null, callback);
    }

    private static Map<String, Object> idsBody(String token, List<String> packageIds) {
        Map<String, Object> body = new HashMap<>();
        body.put("token", token);
        body.put("ids", packageIds);
        return body;
    }

    /**
     * Records a download (action "1") or a use (action "2") of the asset and returns its package
     * address.
     */
    public static void downloadOrClick(String id, String action, RequestCallback<AssetDownloadInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("action", action);
        OkGo.getInstance().get(DOWNLOAD_URL, params, null, callback);
    }

    /**
     * The current package address of a subType 1 (isSubType1) or subType 2 asset.
     */
    public static void checkDownloadUrl(String token, boolean isSubType1, String id, RequestCallback<AssetDownloadInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("id", id);
        params.put("subType", isSubType1 ? 1 : 2);
        OkGo.getInstance().get(DOWNLOAD_URL_CHECK, params, null, callback);
    }

    public static void download(String tag, String url, String folder, String fileName, SimpleDownListener listener) {
        OkGo.getInstance().download(tag, url, folder, fileName, listener);
    }

    public static DownloadTask getDownloadTask(String tag) {
        return OkGo.getInstance().getTask(tag);
    }

    public static void cancelTask(String tag) {
        OkGo.getInstance().cancelTag(tag);
    }

    public static void getMusicalList(String command, int page, int pageSize, String keyword, RequestCallback<PageList<NetMusicInfo>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("command", command);
        params.put("pageNum", page);
        params.put("pageSize", pageSize);
        params.put("keyword", keyword);
        OkGo.getInstance().get(MUSIC_LIST, params, null, callback);
    }

    public static void getFontList(String command, int page, int pageSize, RequestCallback<AssetList> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("command", command);
        params.put("pageNum", page + 1);
        params.put("pageSize", pageSize);
        OkGo.getInstance().get(FONT_LIST, params, null, callback);
    }

    /**
     * Categories and kinds of the comma-separated types, narrowed to the comma-separated
     * categories when not null.
     */
    public static void materialTypeListAll(String types, String categories, RequestCallback<List<CategoryData>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("types", types);
        params.put("categories", categories);
        OkGo.getInstance().get(CATEGORIES, params, null, callback);
    }

    /**
     * One page of the templates (server type 19) listed under a tag, a tab that listTemplateTag
     * gives. A template's own category is its kind (1 fixed slots, 2 free length).
     */
    public static <T> void getTemplateList(Object tag, int tagId, int page, int pageSize, RequestCallback<T> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", TEMPLATE_TYPE);
        params.put("tag", tagId);
        params.put("pageNum", page + 1);
        params.put("pageSize", pageSize);
        OkGo.getInstance().get(MATERIAL_LIST, params, tag, callback);
    }

    public static void listTemplateTag(String types, RequestCallback<List<CategoryData>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("types", types);
        OkGo.getInstance().get(TEMPLATE_TAGS, params, null, callback);
    }

    public static void assetsMaterial(RequestCallback<AssetsResource> callback) {
        OkGo.getInstance().get(RESOURCE_MATERIAL, new HashMap<String, Object>(), null, callback);
    }

    public static void assetsModel(RequestCallback<AssetsResource> callback) {
        OkGo.getInstance().get(RESOURCE_MODEL, new HashMap<String, Object>(), null, callback);
    }

    /**
     * Templates of the given categories that suit the labels found in the user's media.
     */
    public static <T> void recommendTemplateList(Object[] labelInfos, int[] categories, RequestCallback<T> callback) {
        AIRequestData<Object[]> body = new AIRequestData<>();
        body.categories = categories;
        body.concludeInfos = labelInfos;
        OkGo.getInstance().postJson(TEMPLATE_RECOMMEND, body, null, callback);
    }
}
