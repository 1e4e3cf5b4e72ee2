/*
 * Central asset manager for the editing and capture engine. It lists downloadable material from
 * the server through a replaceable proxy, keeps accumulated pages in an in-memory cache, and falls
 * back to the user-asset table when offline. It merges three sources into one list: built-in
 * packages described by info.json files in the APK assets, database rows, and package files found
 * in the download directories. Each usable package is installed into the NvsStreamingContext asset
 * package manager. It downloads and unpacks new packages and records them in the database. At init
 * it migrates old JSON index files into that database. Most work runs on the ThreadUtils cached
 * pool with results posted back to the UI thread, while every package install is posted to the UI
 * thread.
 */
package com.veltatix.asset;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ZipUtils;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.asset.bean.AssetsResource;
import com.veltatix.asset.bean.CategoryData;
import com.veltatix.asset.bean.NetMusicInfo;
import com.veltatix.asset.bean.PackageAssetList;
import com.veltatix.asset.bean.PageList;
import com.veltatix.asset.bean.RequestParam;
import com.veltatix.asset.observer.AssetObservable;
import com.veltatix.asset.observer.AssetObserver;
import com.veltatix.core.R;
import com.veltatix.engine.EngineNetApi;
import com.veltatix.engine.asset.bean.AssetDownloadInfo;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.bean.AssetList;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.constant.NvsConstants;
import com.veltatix.engine.db.AssetDao;
import com.veltatix.engine.db.AssetEntity;
import com.veltatix.engine.db.DbManager;
import com.veltatix.engine.db.UserAssetsDao;
import com.veltatix.engine.db.UserAssetsEntity;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.FileUtils;
import com.veltatix.libbase.utils.NetUtils;
import com.veltatix.net.custom.BaseResponse;
import com.veltatix.net.custom.RequestCallback;
import com.veltatix.net.custom.SimpleDownListener;
import com.veltatix.net.model.Progress;
import com.veltatix.net.server.download.DownloadTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton reached through get(). The proxy picked in the constructor serves getAssetsList(token,
 * ...), getLocalAssetList(param, ...), getAspectRatio and getErrorMsg, and setAssetsProxy can swap
 * it at any time.
 */
public class AssetsManager extends IAssetsManager {
    public static boolean IS_NEW_API = true;
    /**
     * Read only in the private constructor. It must be set before the first call to get();
     * changing it later does not replace the proxy already chosen.
     */
    public static boolean IS_NEW_ASSETS = true;
    /**
     * Maps the string form of RequestParam.hashCode() to the pages gathered so far for that
     * request. Entries are added by the offline DB path and by network callbacks in getAssetsList.
     * They are removed only by clearCache().
     */
    private final Map<String, AssetList> mAssetsCache = new HashMap<>();
    /**
     * Observers are told about an asset when installAssetPackage runs with notify set, or when
     * updateDatabase is called with notify true.
     */
    private final AssetObservable mAssetObservable = new AssetObservable();
    /**
     * Both DAOs come from the DbManager singleton when this instance is built, so the database
     * must be obtainable by the time get() is first called.
     */
    private final AssetDao mAssetDao = DbManager.get().getAssetDao();
    private final UserAssetsDao mAssetUserDao = DbManager.get().getUserDao();
    /**
     * The delegating methods below check this for null and then do nothing, or return "" in
     * getErrorMsg. The one exception is getAspectRatio, which calls through directly.
     */
    private IAssetsManager mAssetsProxy;

    /**
     * 资源的父目录，需要外部设置
     */
    private String localParentPath;

    private AssetsManager() {
        if (IS_NEW_ASSETS) {
            mAssetsProxy = new AssetsUserManager();
        } else {
            mAssetsProxy = new AssetsProxy();
        }
    }

    public void setLocalParentPath(String localParentPath) {
        this.localParentPath = localParentPath;
    }

    public String getLocalParentPath() {
        return localParentPath;
    }

    public void setAssetsProxy(IAssetsManager proxy) {
        this.mAssetsProxy = proxy;
    }

    @Override
    public int[] getAspectRatio(float aspect) {
        return mAssetsProxy.getAspectRatio(aspect);
    }

    /**
     * Answers from one of three sources in order. First the cache, unless reload is true. Then the
     * user-asset table when no network is available. Otherwise the proxy's network request, whose
     * page is appended to the cache entry. Both the cache and DB paths report hasNext false, so
     * the caller stops paging.
     */
    public void getAssetsList(RequestParam param, int aspectRatio, int clientId, final int page, int size, boolean reload,
                              final AssetsRequestCallback<AssetList> callback) {
        final int assetType = param.type;
        final int categoryId = param.categoryId;
        final int kind = param.kind;
        // The same key is used below when the DB result and the network pages are stored, so a
        // later non-reload call with an equal param finds them.
        final String key = param.hashCode() + "";
        if (!reload) {
            AssetList assetList = mAssetsCache.get(key);
            if (assetList != null) {
                // This is the number of items the caller expects after this page, capped at the
                // server total. For example, page 1 with size 20 needs 40 items; with total 35 it
                // needs 35. The cache answers only if it already holds at least that many.
                int realSize = (page + 1) * size;
                if (realSize > assetList.total) {
                    realSize = assetList.total;
                }
                List<AssetInfo> rawAssetList = assetList.realAssetList;
                if (rawAssetList != null && rawAssetList.size() >= realSize) {
                    LogUtils.d("getAssetsList: total = " + assetList.total + ", totalNow = " + realSize + ", Size = " + rawAssetList.size() + ", page = " + page);
                    if (callback != null) {
                        BaseResponse<AssetList> response = new BaseResponse<>();
                        response.setCode(0);
                        // The whole accumulated list is returned, not just the requested page, and
                        // hasNext is cleared on the shared cached object itself.
                        assetList.hasNext = false;
                        response.setData(assetList);
                        callback.onSuccess(response);
                        LogUtils.d("getAssetsList: fromCache");
                        return;
                    }
                }
            }
        }
        // When offline, results come from the user-asset table. An empty token makes
        // getAssetsListFromDb use "All". Total is set to the list size, so a later cache check
        // with a small page can be satisfied from this entry.
        if (!NetUtils.isNetworkAvailable(Utils.getApp().getApplicationContext())) {
            getAssetsListFromDb("", param, new AssetCallback() {

                @Override
                public void onSuccess(List<AssetInfo> assetInfoList) {
                    if (callback != null) {
                        AssetList assets = new AssetList();
                        assets.hasNext = false;
                        // The server-side type, category and kind are turned into the local type
                        // code that the rest of this class uses for directories and suffixes.
                        assets.type = parseTypeFromNewData(assetType, categoryId, kind);
                        assets.realAssetList = assetInfoList;
                        assets.total = assetInfoList == null ? 0 : assetInfoList.size();
                        BaseResponse<AssetList> response = new BaseResponse<>();
                        response.setCode(0);
                        response.setData(assets);
                        callback.onSuccess(response);
                        mAssetsCache.put(key, assets);
                        LogUtils.d("getAssetsList: fromDb");
                    }
                }

                @Override
                public void onFailure() {
                    if (callback != null) {
                        callback.onError(new BaseResponse<>());
                    }
                }
            });
            return;
        }
        LogUtils.d("getAssetsList: fromNet ////// ");
        // On the network path the callback still receives the server's response for this single
        // page. The accumulated copy lives only in the cache.
        getAssetsList("", param, aspectRatio, clientId, page, size, new RequestCallback<AssetList>() {
            @Override
            public void onSuccess(BaseResponse<AssetList> response) {
                AssetList data = response.getData();
                if (data == null) {
                    return;
                }
                AssetList assets = mAssetsCache.get(key);
                // Type and total are taken only when the entry is first created. Later pages do
                // not refresh them.
                if (assets == null) {
                    assets = new AssetList();
                    assets.type = data.type;
                    assets.total = data.total;
                    mAssetsCache.put(key, assets);
                }
                if (assets.realAssetList == null) {
                    assets.realAssetList = new ArrayList<>();
                } else if (page == 0) {
                    assets.realAssetList.clear();
                }
                if (data.realAssetList != null) {
                    assets.realAssetList.addAll(data.realAssetList);
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(BaseResponse<AssetList> response) {
                if (callback != null) {
                    callback.onError(response);
                }
            }
        });
    }

    /**
     * Forwards to the proxy unchanged. Proxies may call back into getAssetListNew/handleResultData
     * of this class to store results.
     */
    @Override
    public void getAssetsList(String token, RequestParam param, int aspectRatio, int clientId, int page, int size,
                              final RequestCallback<AssetList> callback) {
        if (mAssetsProxy != null) {
            mAssetsProxy.getAssetsList(token, param, aspectRatio, clientId, page, size, callback);
        }
    }

    @Override
    public void getLocalAssetList(RequestParam param, AssetCallback callback) {
        if (mAssetsProxy != null) {
            mAssetsProxy.getLocalAssetList(param, callback);
        }
    }

    @Override
    public String getErrorMsg(Context context, int errNo) {
        if (mAssetsProxy != null) {
            return mAssetsProxy.getErrorMsg(context, errNo);
        }
        return "";
    }

    /**
     * Forces the next getAssetsList call for any param to fetch again. Passing reload=true
     * bypasses the cache for one call without clearing it.
     */
    public void clearCache() {
        mAssetsCache.clear();
    }

    /**
     * Thin wrapper over mallListAllMusicMaterial that forwards success to the caller's listener.
     * The listener is not null-checked on the error path.
     */
    public void getNetMusic(final int pageNum, int pagesize, String keyword, final PageNumCallBackListener callBackListener) {
        mallListAllMusicMaterial(pageNum, pagesize, keyword, new PageNumCallBackListener() {
            @Override
            public void onComplete(Object data, int totalPage) {
                if (callBackListener != null) {
                    callBackListener.onComplete(data, totalPage);
                }
            }

            @Override
            public void onError(Throwable e) {
                callBackListener.onError(e);
            }
        });
    }


    /**
     * Runs on a worker thread from getAssetListNew before the caller's callback fires. It rewrites
     * response.getData() in place: the type becomes the local code and realAssetList is built from
     * the elements field. Each item is then upserted into the user-asset table so it can be shown
     * offline. Any exception while saving is only logged, and the response still reaches the
     * caller.
     */
    public void handleResultData(String token, int page, RequestParam param, BaseResponse<AssetList> response) {
        AssetList data = response.getData();

        if (data == null) {
            return;
        }
        data.type = parseTypeFromNewData(param.type, param.categoryId, param.kind);
        // handleAssetInfos also checks local files, installs downloaded packages and drops items
        // whose minimum SDK version is not met, so realAssetList may be shorter than elements.
        data.realAssetList = getAssetInfoEx(data, param.subType);

        try {
            if (!CommonUtils.isEmpty(data.realAssetList)) {
                // The key is rebuilt from only type, subType, categoryId and kind. Other fields of
                // the incoming param therefore do not split the stored rows.
                String key = new RequestParam(param.type, param.subType, param.categoryId, param.kind).hashCode() + "";
                // Rows for subType 0 are shared under the "All" token rather than the user's
                // token. getAssetsListFromDb applies the same rule when reading.
                if (param.subType == 0) {
                    token = "All";
                }
                for (AssetInfo info : data.realAssetList) {
                    UserAssetsEntity entity = UserAssetsEntity.create(token, key, info);
                    // The lookup decides between update and insert, so repeated fetches of the
                    // same item overwrite one row per token, key and asset id.
                    UserAssetsEntity assetInfo = mAssetUserDao.getUserAsset(token, key, entity.getAssetsId());
                    if (null != assetInfo) {
                        mAssetUserDao.updateAsset(entity);
                    } else {
                        mAssetUserDao.insertAsset(entity);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("e:" + e.getMessage());
        }
    }

    /**
     * The Holder class is loaded only on first access, so the instance and its DAOs are created
     * lazily and exactly once by the JVM.
     */
    public static AssetsManager get() {
        return Holder.INSTANCE;
    }

    /**
     * Steps run in this order: queue the migration of old index files, register fonts
     * synchronously, queue the AR scene installs from the database, and queue the built-in capture
     * packages. adaptOldVersion only queues its work, so the later steps do not wait for it.
     */
    public void init(boolean canINetWork) {
        adaptOldVersion();
        installFont();
        installARSenseEffect();
        installAllCaptureAssets();
    }

    /**
     * Types 40 and 41 map to the beauty facemesh and warp folders in getAssetPath. The null
     * callback means the only effect is that getLocalAssetList installs the built-in and database
     * packages. getAssetSuffixName has no suffix for these types, so no download directory is
     * scanned.
     */
    private void installAllCaptureAssets() {
        getLocalAssetList(40, null);
        getLocalAssetList(41, null);
    }

    /**
     * getDatabaseAssetList deletes rows whose files are gone, so only packages still on disk reach
     * this loop. Each one is installed without saving to the database or notifying observers.
     */
    public void installARSenseEffect() {
        getDatabaseAssetList(15, new AssetCallback() {
            @Override
            public void onSuccess(List<AssetInfo> assetInfoList) {
                if (CommonUtils.isEmpty(assetInfoList)) {
                    return;
                }
                for (AssetInfo info : assetInfoList) {
                    installAssetPackage(info, false, false);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    public void cancelTask(String uuid) {
        EngineNetApi.cancelTask(uuid);
    }

    /**
     * Each converter returns at once when its old index file is missing, and deletes that file
     * after a successful run. Later launches therefore do almost nothing here. The whole sequence
     * runs on one pooled thread; watermarkConvert queues its own extra task.
     */
    private void adaptOldVersion() {
        ThreadUtils.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                dataConvert(27);
                dataConvert(28);
                dataConvert(29);
                dataConvert(30);
                dataConvert(31);
                dataConvert(32);
                dataConvert(33);
                dataConvert(34);
                dataConvert(3);

                dataConvert(16);
                customStickerConvert();
                watermarkConvert();
                dataConvert(19);
                dataConvert(18);
                dataConvert(20);
                dataConvert(21);
                dataConvert(2);
                dataConvert(6);
                dataConvert(4);
                dataConvert(1);
                dataConvert(5);
                dataConvert(25);
                dataConvert(26);
            }
        });
    }

    /**
     * Migrates one asset type from an old JSON index in the download directory into the asset
     * table. The index maps each id to a string of "key:value" pairs separated by ";". The first
     * file in the type's download directory whose name starts with the id becomes that id's row.
     * Afterwards, files no row claims are deleted and the index itself is removed. Any exception,
     * such as bad JSON or a non-numeric field, is logged. In that case the index file is kept, so
     * the conversion is tried again on the next launch.
     */
    private void dataConvert(int dataType) {
        try {
            File infoFile = new File(PathUtils.getAssetDownloadDir() + File.separator + "info_" + dataType + ".json");
            if (!infoFile.exists()) {
                return;
            }
            LogUtils.d("assetType=" + dataType + ",path = " + infoFile.getAbsolutePath());
            List<File> files = FileUtils.listFilesInDir(PathUtils.getAssetDownloadPath(dataType));
            BufferedReader in = new BufferedReader(new FileReader(infoFile));
            String str;
            StringBuilder builder = new StringBuilder();
            while ((str = in.readLine()) != null) {
                builder.append(str);
            }
            in.close();
            JSONObject jsonObject = new JSONObject(builder.toString());
            Iterator<String> iterator = jsonObject.keys();
            List<AssetEntity> entities = new ArrayList<>();
            while (iterator.hasNext()) {
                String id = iterator.next();
                // Only the first matching file per id is used; the break below stops the search.
                // An id with no matching file gets no row.
                for (File file : files) {
                    if (file.getName().startsWith(id)) {
                        AssetEntity assetEntity = new AssetEntity();
                        assetEntity.setId(id);
                        assetEntity.setPackageId(id);
                        assetEntity.setAssetPath(file.getAbsolutePath());
                        entities.add(assetEntity);
                        // File names of the form id.version.suffix carry the package version. For
                        // example, "abc.2.videofx" splits into three parts and sets version 2.
                        // Names with any other number of dots keep the default version.
                        String[] temp = file.getName().split("\\.");
                        if (temp.length == 3) {
                            assetEntity.setVersion(Integer.parseInt(temp[1]));
                        }
                        // Each part is tested with contains and stripped with replaceAll. For
                        // example, "name:Glow;aspectRatio:1" sets the name "Glow" and the
                        // supported aspect ratio 1.
                        for (String value : jsonObject.getString(id).split(";")) {
                            if (value.contains("name:")) {
                                assetEntity.setName(value.replaceAll("name:", ""));
                            } else if (value.contains("coverUrl:")) {
                                assetEntity.setCoverPath(value.replaceAll("coverUrl:", ""));
                            } else if (value.contains("aspectRatio:")) {
                                assetEntity.setSupportedAspectRatio(Integer.parseInt(value.replaceAll("aspectRatio:", "")));
                            } else if (value.contains("assetType:")) {
                                assetEntity.setType(Integer.parseInt(value.replaceAll("assetType:", "")));
                            }
                        }
                        // If the index gave no assetType and the entity still holds -1, the type
                        // of the index being converted is used.
                        if (assetEntity.getType() == -1) {
                            assetEntity.setType(dataType);
                        }
                        if (existInDB(id)) {
                            mAssetDao.updateAsset(assetEntity);
                        } else {
                            mAssetDao.insertAsset(assetEntity);
                        }
                        LogUtils.d("assetEntity=" + assetEntity);
                        break;
                    }
                }
            }
            // Cleanup runs only when at least one row was built. An index whose ids matched no
            // file leaves the directory untouched.
            if (entities.size() > 0) {
                for (File file : files) {
                    boolean contains = false;
                    for (AssetEntity entity : entities) {
                        if (file.getName().startsWith(entity.getPackageId())) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) {
                        FileUtils.delete(file);
                    }
                }
            }
            // Deleting the index is what marks this type as migrated.
            FileUtils.delete(infoFile);
        } catch (Exception e) {
            LogUtils.e(e);
            e.printStackTrace();
        }
    }

    /**
     * Migrates custom stickers from customStickerInfo.json into rows of type 22. In each entry,
     * templateUuid becomes the package id and imagePath becomes both the cover and the asset path.
     * Only entries whose image still exists are written. Every parsed entry, stored or not, still
     * protects its files in the type 12 download directory from the cleanup below.
     */
    private void customStickerConvert() {
        File infoFile = new File(PathUtils.getAssetDownloadDir() + File.separator + "customStickerInfo.json");
        try {
            if (!infoFile.exists()) {
                return;
            }
            BufferedReader in = new BufferedReader(new FileReader(infoFile));
            String str;
            StringBuilder builder = new StringBuilder();
            while ((str = in.readLine()) != null) {
                builder.append(str);
            }
            in.close();
            JSONObject jsonObject = new JSONObject(builder.toString());
            Iterator<String> iterator = jsonObject.keys();
            List<AssetEntity> entities = new ArrayList<>();
            while (iterator.hasNext()) {
                String id = iterator.next();
                String value = jsonObject.getString(id);
                AssetEntity assetEntity = new AssetEntity();
                assetEntity.setId(id);
                entities.add(assetEntity);
                assetEntity.setType(22);
                for (String v : value.split(";")) {
                    if (v.contains("templateUuid:")) {
                        assetEntity.setPackageId(v.replaceAll("templateUuid:", ""));
                    } else if (v.contains("imagePath:")) {
                        assetEntity.setCoverPath(v.replaceAll("imagePath:", ""));
                        assetEntity.setAssetPath(assetEntity.getCoverPath());
                    }
                }
                if (FileUtils.isFileExists(assetEntity.getCoverPath())) {
                    // The update-or-insert decision looks up the template uuid, while the row's
                    // own id is the JSON key.
                    if (existInDB(assetEntity.getPackageId())) {
                        mAssetDao.updateAsset(assetEntity);
                    } else {
                        mAssetDao.insertAsset(assetEntity);
                    }
                }
            }
            List<File> files = FileUtils.listFilesInDir(PathUtils.getAssetDownloadPath(12));
            if (entities.size() > 0) {
                for (File file : files) {
                    boolean contains = false;
                    for (AssetEntity entity : entities) {
                        // A file is kept if its name starts with a template uuid or its full path
                        // equals a recorded image path.
                        if (file.getName().startsWith(entity.getPackageId()) || file.getAbsolutePath().equals(entity.getAssetPath())) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) {
                        FileUtils.delete(file);
                    }
                }
            }
            FileUtils.delete(infoFile);
        } catch (Exception e) {
            LogUtils.e(e);
            e.printStackTrace();
        }
    }

    /**
     * Migrates saved watermark images listed under "picturePathName" in cache.txt into rows of
     * type 24. The existence check runs on the caller's thread, and the parsing runs on a separate
     * pooled task.
     */
    private void watermarkConvert() {
        final File infoFile = new File(PathUtils.getWatermarkCafDirectoryDir() + "/" + "cache.txt");
        if (!infoFile.exists()) {
            return;
        }
        ThreadUtils.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new FileReader(infoFile));
                    String str;
                    StringBuilder builder = new StringBuilder();
                    while ((str = in.readLine()) != null) {
                        builder.append(str);
                    }
                    in.close();
                    JSONObject jsonObject = new JSONObject(builder.toString());
                    JSONArray array = jsonObject.optJSONArray("picturePathName");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            // mWaterMarkPath is preferred. mPicPath is used only when the first is
                            // empty, and entries whose file is missing are skipped.
                            String value = json.optString("mWaterMarkPath");
                            if (TextUtils.isEmpty(value)) {
                                value = json.optString("mPicPath");
                            }
                            if (!TextUtils.isEmpty(value) && FileUtils.isFileExists(value)) {
                                AssetEntity entity = new AssetEntity();
                                // Each row gets a new random id, so nothing here deduplicates.
                                // Only the deletion of cache.txt after a full pass stops a second
                                // import.
                                entity.setId(UUID.randomUUID().toString());
                                entity.setType(24);
                                entity.setAssetPath(value);
                                entity.setCoverPath(value);
                                mAssetDao.insertAsset(entity);
                            }
                        }
                    }
                    FileUtils.delete(infoFile);
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        });
    }

    /**
     * Synchronous DAO read by id, returning null when no row exists. The overload below also
     * filters by type.
     */
    public AssetInfo getAssetInfo(String uuid) {
        AssetEntity assetEntity = mAssetDao.getAsset(uuid);
        return assetEntity != null ? AssetInfo.create(assetEntity) : null;
    }

    public AssetInfo getAssetInfo(String uuid, int assetType) {
        AssetEntity assetEntity = mAssetDao.getAsset(uuid, assetType);
        return assetEntity != null ? AssetInfo.create(assetEntity) : null;
    }

    private boolean existInDB(String uuid) {
        AssetEntity assetEntity = mAssetDao.getAsset(uuid);
        return assetEntity != null;
    }

    /**
     * Lists rows of one type where each row may point, through its package id, to another row
     * holding the real package. If that package file, whether a plain file or an "assets:/" path,
     * is gone, both rows are deleted and skipped. If it is present, the package is installed. For
     * type 22, rows whose own file is missing are deleted first. Rows failing the minimum-version
     * check are left out. onFailure is used only when the DAO returns a null list.
     */
    public void getCombinedLocalAssetList(final int assetType, final AssetCallback callback) {
        ThreadUtils.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                List<AssetEntity> assetList = mAssetDao.getAssetList(assetType);
                final List<AssetInfo> localAssetList = new ArrayList<>();
                if (assetList != null) {
                    for (AssetEntity entity : assetList) {
                        AssetInfo info = AssetInfo.create(entity);
                        if (assetType == 22 && !FileUtils.isFileExists(entity.getAssetPath())) {
                            mAssetDao.deleteAsset(entity);
                            continue;
                        }
                        AssetEntity assetEntity = mAssetDao.getAsset(entity.getPackageId());
                        if (assetEntity != null) {
                            boolean assetFileExist = assetFileExist(assetEntity.getAssetPath());
                            if (!assetFileExist) {
                                mAssetDao.deleteAsset(assetEntity);
                                mAssetDao.deleteAsset(entity);
                                continue;
                            } else {
                                installAssetPackage(AssetInfo.create(assetEntity), false, false);
                            }
                        }
                        if (checkInvalid(info)) {
                            localAssetList.add(info);
                        }
                    }
                    if (callback != null) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(localAssetList);
                            }
                        });
                    }
                } else if (callback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                }
            }
        });
    }

    /**
     * A path with the "assets:/" prefix is checked by opening and closing that entry in the APK
     * assets. Other paths are checked on disk. An empty path, or an assets entry that cannot be
     * opened, gives false.
     */
    private boolean assetFileExist(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                if (path.startsWith("assets:/")) {
                    Utils.getApp().getAssets().open(path.replace("assets:/", "")).close();
                    return true;
                } else {
                    return FileUtils.isFileExists(path);
                }
            }
        } catch (IOException e) {
            LogUtils.e(e);
        }
        return false;
    }

    /**
     * Builds the local list for one type: built-in packages from info.json plus database rows,
     * then package files in the download directory that neither source knows. The callback runs on
     * the UI thread. It gets onSuccess only for a non-empty list, otherwise onFailure.
     */
    public void getLocalAssetList(final int assetType, final AssetCallback callback) {
        ThreadUtils.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                List<AssetEntity> assetList = mAssetDao.getAssetList(assetType);
                List<AssetInfo> packageAssetList = getPackageAssetList(assetType);
                final List<AssetInfo> localAssetList = handleDBDataAndBuildInData(assetList, packageAssetList, assetType);
                checkDownloadDir(localAssetList, assetType);
                if (!CommonUtils.isEmpty(localAssetList)) {
                    if (callback != null) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(localAssetList);
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Reads "<dir>/info.json" from the APK assets for the type's folder in getAssetPath and parses
     * it with Gson. Returns null for a type with no folder, for a missing or empty file, or when
     * parsing throws, because exceptions are swallowed. It is synchronous and is called here only
     * from worker threads.
     */
    public List<AssetInfo> getPackageAssetList(int assetType) {
        String path = getAssetPath(assetType);
        List<AssetInfo> packageAssetList = null;
        if (!TextUtils.isEmpty(path)) {
            try {
                String str = ResourceUtils.readAssets2String(path + "/info.json");
                if (!TextUtils.isEmpty(str)) {
                    PackageAssetList packageInfo = GsonUtils.fromJson(str, PackageAssetList.class);
                    if (packageInfo != null) {
                        packageAssetList = packageInfo.getAssetList();
                    }
                }
            } catch (Exception e) {
            }
        }
        return packageAssetList;
    }

    /**
     * Unlike getLocalAssetList, this always reports onSuccess, even with an empty list. It deletes
     * rows whose asset file no longer exists on disk.
     */
    public void getDatabaseAssetList(final int assetType, final AssetCallback callback) {
        ThreadUtils.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                List<AssetEntity> assetList = mAssetDao.getAssetList(assetType);
                final List<AssetInfo> localAssetList = new ArrayList<>();
                if (assetList != null) {
                    for (AssetEntity entity : assetList) {
                        if (FileUtils.isFileExists(entity.getAssetPath())) {
                            localAssetList.add(AssetInfo.create(entity));
                        } else {
                            mAssetDao.deleteAsset(entity);
                        }
                    }
                }
                if (callback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(localAssetList);
                        }
                    });
                }
            }
        });
    }

    /**
     * Adds to assetList, in place, the package files in the type's download directory that no
     * entry in the list claims, and installs each of them. An entry is either a file or a
     * subdirectory. In a subdirectory, the last child with the package suffix gives the path, a
     * .lic child gives the licence, and a .png or .webp child gives the cover.
     */
    private void checkDownloadDir(List<AssetInfo> assetList, int assetType) {
        if (assetList == null) {
            return;
        }
        List<File> files = FileUtils.listFilesInDir(PathUtils.getAssetDownloadPath(assetType));
        String type = getAssetSuffixName(assetType);
        // Types without a suffix in getAssetSuffixName skip the scan. For example, type 40 returns
        // "", so getLocalAssetList(40) adds nothing from disk.
        if (files == null || files.size() <= 0 || TextUtils.isEmpty(type)) {
            return;
        }
        List<AssetInfo> localTemp = new ArrayList<>();
        String[] temp = new String[0];
        String uuid = "";
        String licPath = "";
        String path = "";
        String coverPath = "";
        String name = "";
        for (File file : files) {
            path = "";
            licPath = "";
            coverPath = "";
            if (!file.isFile()) {
                // For a subdirectory, the name tested and split below is that of the last listed
                // child, not the directory's own name.
                for (File file1 : file.listFiles()) {
                    name = file1.getName();
                    if (name.endsWith(type)) {
                        path = file1.getAbsolutePath();
                    }
                    if (name.endsWith(".lic")) {
                        licPath = file1.getAbsolutePath();
                    }
                    if (name.endsWith(".png") || name.endsWith(".webp")) {
                        coverPath = file1.getAbsolutePath();
                    }
                }
            } else {
                name = file.getName();
                if (name.endsWith(type)) {
                    path = file.getAbsolutePath();
                }
            }
            if (TextUtils.isEmpty(path)) {
                continue;
            }

            boolean contains = false;
            for (AssetInfo info : assetList) {
                // Matching is by prefix, so a file counts as known when its name starts with the
                // package id of any listed asset.
                if (name.startsWith(info.getPackageId())) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                AssetInfo assetInfo = new AssetInfo();
                // For example, "abc.3.videofx" gives id and package id "abc" and version 3. A name
                // with no dots keeps the whole name as the id.
                temp = name.split("\\.");
                if (temp.length == 3) {
                    assetInfo.setVersion(Integer.parseInt(temp[1]));
                }
                uuid = temp[0];
                assetInfo.setId(uuid);
                assetInfo.setType(assetType);
                assetInfo.setPackageId(uuid);
                assetInfo.setEffectMode(BaseInfo.EFFECT_MODE_PACKAGE);
                assetInfo.setAssetPath(path);
                assetInfo.setLicPath(licPath);
                assetInfo.setCoverPath(coverPath);
                assetInfo.setHadDownloaded(true);
                localTemp.add(assetInfo);

                installAssetPackage(assetInfo, false, false);
            }
        }
        assetList.addAll(localTemp);
    }

    /**
     * Legacy endpoint. The local type is turned into the old type code and the category may be
     * overridden. Items come from the response's list field and are all stored under the "All"
     * token with the hash of the full param as key. The callback then runs on the UI thread.
     */
    @Deprecated
    public void getAssetList(final RequestParam param, final int aspectRatio, final int page, int size, final RequestCallback<AssetList> callback) {
        final int assetType = param.type;
        int categoryId = param.categoryId;
        // For example, local type 19 is sent as special type 2 with category 5, whatever category
        // the param held.
        int specialType = getSpecialType(assetType);
        categoryId = getCategoryId(assetType, categoryId);
        EngineNetApi.getMaterialList(null, specialType, aspectRatio, categoryId, page, size, new RequestCallback<AssetList>() {
            @Override
            public void onSuccess(final BaseResponse<AssetList> response) {
                if (response != null) {
                    ThreadUtils.getCachedPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            AssetList data = response.getData();

                            if (data != null) {
                                data.type = assetType;
                                data.realAssetList = getAssetInfo(data, -1);

                                try {
                                    if (!CommonUtils.isEmpty(data.realAssetList)) {
                                        String key = param.hashCode() + "";
                                        for (AssetInfo info : data.realAssetList) {
                                            String token = "All";
                                            UserAssetsEntity entity = UserAssetsEntity.create(token, key, info);
                                            UserAssetsEntity assetInfo = mAssetUserDao.getUserAsset(token, key, entity.getAssetsId());
                                            if (null != assetInfo) {
                                                mAssetUserDao.updateAsset(entity);
                                            } else {
                                                mAssetUserDao.insertAsset(entity);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtils.e("e:" + e.getMessage());
                                }
                            }

                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(response);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onError(BaseResponse<AssetList> response) {
                if (response != null) {
                    callback.onError(response);
                }
            }
        });
    }

    /**
     * Current endpoint, passing type, subType, categoryId, kind and keyword. The response is
     * post-processed by handleResultData on a pooled thread before the callback runs on the UI
     * thread. Errors are forwarded only when the response object is non-null.
     */
    void getAssetListNew(final String token, final RequestParam param, final int aspectRatio, final int clientId, final int page, int size, final RequestCallback<AssetList> callback) {
        EngineNetApi.getMaterialList(null, token, param.type, param.subType, param.categoryId, param.kind, param.keyword, aspectRatio, clientId, page, size, new RequestCallback<AssetList>() {
            @Override
            public void onSuccess(final BaseResponse<AssetList> response) {
                if (response != null) {
                    ThreadUtils.getCachedPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            handleResultData(token, page, param, response);
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(response);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onError(BaseResponse<AssetList> response) {
                if (response != null) {
                    callback.onError(response);
                }
            }
        });
    }

    private void checkLocalData(AssetList data, int type) {
        List<File> files = FileUtils.listFilesInDir(PathUtils.getAssetDownloadPath(type));
        String assetSuffixName = getAssetSuffixName(type);
        if (files.size() <= 0 || TextUtils.isEmpty(assetSuffixName)) {
            return;
        }
        List<AssetInfo> localTemp = new ArrayList<>();
        String[] temp = new String[0];
        String uuid = "";
        String licPath = "";
        String path = "";
        for (File file : files) {
            String name;
            if (!file.isFile()) {
                for (File file1 : file.listFiles()) {
                    name = file1.getName();
                    if (name.endsWith(assetSuffixName)) {
                        path = file1.getAbsolutePath();
                        if (name.endsWith(assetSuffixName)) {
                            temp = name.split("\\.");
                            LogUtils.d("file.getName() = " + file.getName());
                            if (temp.length > 0) {
                                uuid = temp[0];
                            }
                        }
                    }
                    if (name.endsWith(".lic")) {
                        licPath = file1.getAbsolutePath();
                    }
                }
            } else {
                name = file.getName();
                if (name.endsWith(assetSuffixName)) {
                    path = file.getAbsolutePath();
                    if (name.endsWith(assetSuffixName)) {
                        temp = name.split("\\.");
                        LogUtils.d("file.getName() = " + file.getName());
                        if (temp.length > 0) {
                            uuid = temp[0];
                        }
                    }
                }
            }
        }
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        if (!existInDB(uuid)) {
            boolean contains = false;
            for (AssetInfo info : data.realAssetList) {
                if (uuid.equals(info.getPackageId())) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                AssetInfo assetInfo = new AssetInfo();
                if (temp.length == 3) {
                    assetInfo.setVersion(Integer.parseInt(temp[1]));
                }
                assetInfo.setId(uuid);
                assetInfo.setType(type);
                assetInfo.setPackageId(uuid);
                assetInfo.setEffectMode(BaseInfo.EFFECT_MODE_PACKAGE);
                assetInfo.setHadDownloaded(true);
                assetInfo.setAssetPath(path);
                assetInfo.setLicPath(licPath);

                installAssetPackage(assetInfo, false, false);
                localTemp.add(assetInfo);
            }
        }
        if (!localTemp.isEmpty()) {
            if (data.realAssetList == null) {
                data.realAssetList = localTemp;
            } else {
                data.realAssetList.addAll(0, localTemp);
            }
        }
    }

    /**
     * Synchronous variant. It returns null when nothing is stored for this token and key. Total is
     * set to Integer.MAX_VALUE because the stored rows carry no server total.
     */
    @Deprecated
    public AssetList getAssetsListFromDb(String token, String key, int type, int subType, final int categoryId, int kind) {
        if (subType == 0 || TextUtils.isEmpty(token)) {
            token = "All";
        }
        List<AssetEntity> userAssetList = mAssetUserDao.getAssetList(token, key);
        if (CommonUtils.isEmpty(userAssetList)) {
            return null;
        }
        AssetList assets = new AssetList();
        assets.total = Integer.MAX_VALUE;
        assets.type = parseTypeFromNewData(type, categoryId, kind);

        List<AssetInfo> localAssetList = new ArrayList<>();
        for (AssetEntity entity : userAssetList) {
            localAssetList.add(AssetInfo.create(entity));
        }
        assets.realAssetList = localAssetList;
        return assets;
    }

    /**
     * A null param fails at once. Otherwise rows stored under the token, or under "All" for
     * subType 0 or an empty token, are read on a pooled thread. For subType 0 the built-in
     * packages and untracked download files of the mapped type are merged in too. The callback
     * always receives onSuccess, possibly with an empty list.
     */
    public void getAssetsListFromDb(String token, final RequestParam param, final AssetCallback callback) {
        if (param == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        if (param.subType == 0 || TextUtils.isEmpty(token)) {
            token = "All";
        }
        final String finalToken = token;
        ThreadUtils.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The key is the hash of the param as passed, so it must equal the param used when
                // the rows were saved for the lookup to find them.
                List<AssetEntity> userAssetList = mAssetUserDao.getAssetList(finalToken, param.hashCode() + "");

                int assetType = parseTypeFromNewData(param.type, param.categoryId, param.kind);
                List<AssetInfo> packageAssetList = null;
                if (param.subType == 0) {
                    packageAssetList = getPackageAssetList(assetType);
                }
                final List<AssetInfo> localAssetList = handleDBDataAndBuildInData(userAssetList, packageAssetList, assetType);
                if (param.subType == 0) {
                    checkDownloadDir(localAssetList, assetType);
                }
                if (callback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(localAssetList);
                        }
                    });
                }
            }
        });
    }

    /**
     * Built-in packages come first, except those that also appear in userAssetList by package id;
     * for those the database row is used later instead. Every built-in added is marked as a
     * package effect and installed, without a version check. Every database row is then installed
     * and added only if its minimum SDK version is met. The caller gets a new list; the inputs are
     * not changed, apart from the effect mode set on the built-ins.
     */
    public List<AssetInfo> handleDBDataAndBuildInData(List<AssetEntity> userAssetList, List<AssetInfo> packageAssetList, int assetType) {
        List<AssetInfo> localAssetList = new ArrayList<>();
        if (!CommonUtils.isEmpty(packageAssetList)) {
            for (AssetInfo info : packageAssetList) {
                info.setEffectMode(BaseInfo.EFFECT_MODE_PACKAGE);
                boolean contains = false;
                if (!CommonUtils.isEmpty(userAssetList)) {
                    for (AssetEntity entity : userAssetList) {
                        if (entity.getPackageId().equals(info.getPackageId())) {
                            contains = true;
                            break;
                        }
                    }
                }
                if (!contains) {
                    installAssetPackage(info, false, false);
                    localAssetList.add(info);
                }
            }
        }
        if (!CommonUtils.isEmpty(userAssetList)) {
            for (AssetEntity entity : userAssetList) {
                AssetInfo info = AssetInfo.create(entity);
                installAssetPackage(info, false, false);
                if (checkInvalid(info)) {
                    localAssetList.add(info);
                }
            }
        }
        return localAssetList;
    }

    /**
     * Moves every user-asset row from one token to another by reading them, deleting them all and
     * re-inserting them with the new token. If either token is empty, nothing happens.
     */
    public void updateUserAssetsInfo(String old, String newToken) {
        if (TextUtils.isEmpty(old) || TextUtils.isEmpty(newToken)) {
            return;
        }
        List<UserAssetsEntity> userAssetList = mAssetUserDao.getAssetList(old);
        mAssetUserDao.deleteAllAsset(old);
        for (UserAssetsEntity entity : userAssetList) {
            entity.setToken(newToken);
            mAssetUserDao.insertAsset(entity);
        }
    }

    /**
     * Asks the server which of the given packages are no longer available. It repackages the
     * answer as an AssetList whose items carry local type codes. The status fields are copied in
     * both outcomes. Data stays null when the server returns no items.
     */
    public void checkUnavailableAssets(String token, List<String> packageIds, final RequestCallback<AssetList> callback) {
        EngineNetApi.checkUnavailableAssets(token, packageIds, new RequestCallback<List<AssetList.NvAssetInfo>>() {
            @Override
            public void onSuccess(final BaseResponse<List<AssetList.NvAssetInfo>> response) {
                BaseResponse<AssetList> tempResponse = getAssetListBaseResponse(response);
                List<AssetList.NvAssetInfo> list = response.getData();
                if (list != null && list.size() > 0) {
                    AssetList assetList = new AssetList();
                    List<AssetInfo> data = new ArrayList<>();
                    for (AssetList.NvAssetInfo info : list) {
                        data.add(AssetInfo.create(info, parseTypeFromNewData(info.type, info.category, info.kind)));
                    }
                    assetList.realAssetList = data;
                    tempResponse.setData(assetList);
                }
                callback.onSuccess(tempResponse);
            }

            private BaseResponse<AssetList> getAssetListBaseResponse(BaseResponse<List<AssetList.NvAssetInfo>> response) {
                BaseResponse<AssetList> tempResponse = new BaseResponse<>();
                tempResponse.setCode(response.getCode());
                tempResponse.setEnMsg(response.getEnMsg());
                tempResponse.setErrNo(response.getErrNo());
                tempResponse.setMessage(response.getMessage());
                tempResponse.setMsg(response.getMsg());
                return tempResponse;
            }

            @Override
            public void onError(BaseResponse<List<AssetList.NvAssetInfo>> response) {
                BaseResponse<AssetList> tempResponse = getAssetListBaseResponse(response);
                if (callback != null) {
                    callback.onError(tempResponse);
                }
            }
        });
    }

    /**
     * Passed straight to the network layer with the caller's callback.
     */
    public void commitUnavailableAssets(String token, List<String> packageIds, final RequestCallback<Object> callback) {
        EngineNetApi.commitUnavailableAssets(token, packageIds, callback);
    }

    /**
     * Returns true when the asset may be shown: either it has no minimum app version, or the SDK
     * version is at least that minimum. A failed check is logged with the package id.
     */
    private boolean checkInvalid(AssetInfo assetEntity) {
        boolean valid = true;
        if (TextUtils.isEmpty(assetEntity.getMinAppVersion())) {
            return true;
        }
        valid = checkVersion(assetEntity.getMinAppVersion());
        if (!valid) {
            LogUtils.e("version is invalid,version = " + assetEntity.getMinAppVersion() + ", uuid = " + assetEntity.getPackageId());
        }
        return valid;
    }

    /**
     * Compares the first three dot-separated numbers with the running SDK version. For example,
     * minimum "3.12.5" becomes 31205, and SDK 3.13.0 becomes 31300, so the check passes. Fewer
     * than three parts, or a non-numeric part, gives false, which hides the asset.
     */
    private boolean checkVersion(String minVersion) {
        try {
            String[] temp = minVersion.split("\\.");
            if (temp.length >= 3) {
                NvsStreamingContext.SdkVersion sdkVersion = NvsConstants.getSdkVersion();
                long currentVersion = getVersionInteger(sdkVersion.majorVersion, sdkVersion.minorVersion, sdkVersion.revisionNumber);
                long current = getVersionInteger(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]), Integer.parseInt(temp[2]));
                return currentVersion >= current;
            }
        } catch (Exception e) {
            LogUtils.e("error:" + e.getMessage());
        }
        return false;
    }

    /**
     * Classifies a package file by its suffix alone.
     */
    public static int getAssetType(String path) {
        String type = FileUtils.getFileSuffix(path);
        return getAssetTypeBySuffix(type);
    }

    /**
     * These codes form their own numbering, separate from the asset type codes used elsewhere in
     * this class. For example, "theme" gives 4 here, while getAssetSuffixName pairs type 1 with
     * ".theme". Any suffix not listed gives 0.
     */
    public static int getAssetTypeBySuffix(String type) {
        switch (type) {
            case "videotransition":
                return 1;
            case "captionstyle":
                return 2;
            case "animatedsticker":
                return 3;
            case "theme":
                return 4;
            case "arscene":
                return 6;
            case "compoundcaption":
                return 7;
            case "captioncontext":
                return 8;
            case "captionrenderer":
                return 9;
            case "captionanimation":
                return 10;
            case "captioninanimation":
                return 11;
            case "captionoutanimation":
                return 12;
            case "animatedstickeranimation":
                return 16;
            case "animatedstickerinanimation":
                return 17;
            case "animatedstickeroutanimation":
                return 18;
        }
        return 0;
    }

    /**
     * Does nothing when the package id is empty. Otherwise the install is posted to the UI thread,
     * so it finishes after this method returns and changes assetInfo at that later time. If the
     * package is already installed, it is upgraded only when the file's version is higher than the
     * recorded one. After a fresh install, the version is read back from the manager. Saving to
     * the database and notifying observers happen only when the flags ask for them.
     */
    private void installAssetPackage(final AssetInfo assetInfo, final boolean isSaveToDB, final boolean notify) {
        if (TextUtils.isEmpty(assetInfo.getPackageId())) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the streaming context has not been created yet, the install is skipped
                // silently.
                NvsStreamingContext context = NvsStreamingContext.getInstance();
                if (context == null) {
                    return;
                }
                NvsAssetPackageManager manager = context.getAssetPackageManager();
                StringBuilder builder = new StringBuilder();
                int type = getPackageType(assetInfo.getType());
                // The true argument asks for a synchronous install, and the builder receives the
                // installed package id. The return value is an error code compared below.
                int err = manager.installAssetPackage(assetInfo.getAssetPath(), assetInfo.getLicPath(), type, true, builder);
                LogUtils.d(": installAssetPackage error = " + err +
                        ", path = " + assetInfo.getAssetPath() +
                        ",licPath =" + assetInfo.getLicPath() + ", name = " + assetInfo.getName() + ", type = " + assetInfo.getType());
                if (err == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED) {
                    int newVersion = manager.getAssetPackageVersionFromAssetPackageFilePath(assetInfo.getAssetPath());
                    // For example, with a recorded version of 1 and a file holding version 2, the
                    // package is upgraded. The recorded version becomes 2 only if the upgrade
                    // reports no error.
                    if (newVersion > assetInfo.getVersion()) {
                        err = manager.upgradeAssetPackage(assetInfo.getAssetPath(), assetInfo.getLicPath(), type, false, builder);
                        if (err == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR) {
                            assetInfo.setVersion(newVersion);
                        }
                    }
                } else if (err == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR) {
                    assetInfo.setVersion(manager.getAssetPackageVersion(builder.toString(), type));
                }
                if (TextUtils.isEmpty(assetInfo.getPackageId()) && !TextUtils.isEmpty(builder.toString())) {
                    assetInfo.setPackageId(builder.toString());
                }
                if (isSaveToDB && !TextUtils.isEmpty(assetInfo.getPackageId())) {
                    updateDatabase(assetInfo);
                }
                if (notify) {
                    mAssetObservable.addAsset(assetInfo);
                }
            }
        });
    }

    /**
     * Registers fonts with the streaming context: every .ttf or .otf under the APK's font folder
     * through an "assets:/font/" path, then every file in the font download directory whatever its
     * extension. It relies on NvsStreamingContext.getInstance() returning the already created
     * context.
     */
    public static void installFont() {
        AssetManager manager = Utils.getApp().getAssets();
        if (manager != null) {
            try {
                String[] fileNames = manager.list("font");
                if (fileNames != null && fileNames.length > 0) {
                    for (String name : fileNames) {
                        // The suffix test has no dot, so any name ending in the letters ttf or otf
                        // matches.
                        if (name.toLowerCase().endsWith("ttf") || name.toLowerCase().endsWith("otf")) {
                            NvsStreamingContext.getInstance().registerFontByFilePath("assets:/font/" + name);
                        }
                    }
                }
            } catch (IOException e) {
                LogUtils.e(e);
            }
        }
        List<File> files = FileUtils.listFilesInDir(PathUtils.getFontFilePath());
        for (File file : files) {
            String path = file.getAbsolutePath();
            NvsStreamingContext.getInstance().registerFontByFilePath(path);
        }
    }

    /**
     * The legacy response carries its items in list; getAssetInfoEx reads elements instead.
     */
    private List<AssetInfo> getAssetInfo(AssetList list, int subType) {
        return handleAssetInfos(list.list, list.type, subType);
    }

    /**
     * Converts server items into AssetInfo and works out each item's local state. With a database
     * row, the item counts as downloaded only if the row's file exists. A missing file deletes the
     * row. A present file copies the local version and paths and installs the package, except for
     * type 6. Without a row, a built-in package with the same id marks it downloaded and installs
     * it. Items failing the version check are dropped. Returns null for a null or empty input.
     */
    private ArrayList<AssetInfo> handleAssetInfos(List<AssetList.NvAssetInfo> mAssetInfo, int type, int subType) {
        ArrayList<AssetInfo> data = null;

        if (mAssetInfo != null && mAssetInfo.size() > 0) {
            data = new ArrayList<>(mAssetInfo.size());
            List<AssetInfo> packageAssetList = getPackageAssetList(type);

            for (AssetList.NvAssetInfo info : mAssetInfo) {
                AssetInfo assetInfo = AssetInfo.create(info, type);
                assetInfo.setSubType(subType);
                AssetEntity assetEntity = mAssetDao.getAsset(assetInfo.getId());
                if (assetEntity != null) {
                    assetInfo.setHadDownloaded(FileUtils.isFileExists(assetEntity.getAssetPath()));
                    if (!assetInfo.isHadDownloaded()) {
                        mAssetDao.deleteAsset(assetEntity);
                    } else {
                        assetInfo.setLocalVersion(assetEntity.getVersion());
                        assetInfo.setAssetPath(assetEntity.getAssetPath());
                        assetInfo.setLicPath(assetEntity.getLicPath());
                        if (type != 6) {
                            installAssetPackage(assetInfo, false, false);
                        }
                    }
                    // A stored name that is non-empty and differs from the server's is replaced
                    // with the server's name.
                    if (!TextUtils.isEmpty(assetEntity.getName()) && !assetEntity.getName().equals(assetInfo.getName())) {
                        assetEntity.setName(assetInfo.getName());
                        mAssetDao.updateAsset(assetEntity);
                    }
                } else {
                    assetInfo.setHadDownloaded(false);
                    if (packageAssetList != null && packageAssetList.size() > 0) {
                        for (AssetInfo buildInInfo : packageAssetList) {
                            if (assetInfo.getPackageId().equals(buildInInfo.getPackageId())) {
                                assetInfo.setHadDownloaded(true);
                                assetInfo.setLocalVersion(buildInInfo.getVersion());
                                assetInfo.setAssetPath(buildInInfo.getAssetPath());
                                assetInfo.setLicPath(buildInInfo.getLicPath());
                                installAssetPackage(assetInfo, false, false);
                                break;
                            }
                        }
                    } else {
                        // When the type has no built-in packages, a download already running for
                        // this URL shows its progress again.
                        DownloadTask task = EngineNetApi.getDownloadTask(assetInfo.getDownloadUrl());
                        if (task != null && task.progress != null && !TextUtils.isEmpty((task.progress.tag)) && task.progress.totalSize > 0) {
                            // Progress is scaled to 0–99 so that 100 can mean finished and
                            // installed. For example, 512 of 1024 bytes gives 49.
                            assetInfo.setDownloadProgress((int) (task.progress.currentSize * 99 / task.progress.totalSize));
                        }
                    }
                }
                if (checkInvalid(assetInfo)) {
                    data.add(assetInfo);
                }
            }
        }
        return data;
    }

    public List<AssetInfo> getAssetInfoEx(AssetList list, int subType) {
        return handleAssetInfos(list.elements, list.type, subType);
    }

    /**
     * Offline, it shows a toast and reports an error. With an http URL, the file is saved under
     * the type's download path in a folder named after the package id, or directly in the type
     * folder when the id is empty. With no URL, the server is first asked for one using the asset
     * id, and the folder is named after that id. A non-empty URL not starting with "http" is
     * rejected.
     */
    public void downloadAsset(final AssetInfo assetInfo, final boolean isSaveToDB, final SimpleDownListener listener) {
        if (!NetUtils.isNetworkAvailable(Utils.getApp())) {
            ToastUtils.showShort(Utils.getApp().getResources().getString(R.string.user_hint_assets_net_error));
            LogUtils.e("Network unavailable!");
            if (listener != null) {
                listener.onError(new Progress());
            }
            return;
        }

        final String downloadPath = assetInfo.getDownloadUrl();
        if (!TextUtils.isEmpty(downloadPath)) {

            if (downloadPath.startsWith("http")) {
                String uuid = assetInfo.getPackageId();
                String savePath = PathUtils.getAssetDownloadPath(assetInfo.getType());

                File fileSavedPath = new File(savePath);

                if (!TextUtils.isEmpty(uuid)) {
                    fileSavedPath = new File(savePath, uuid);
                }
                if (!fileSavedPath.exists()) {
                    // If the save folder cannot be created, the listener gets an error and the
                    // download does not start.
                    boolean success = fileSavedPath.mkdirs();
                    if (!success) {
                        if (listener != null) {
                            listener.onError(new Progress());
                        }
                        FileUtils.delete(fileSavedPath);
                        return;
                    }
                }
                download(assetInfo, downloadPath, fileSavedPath.getAbsolutePath(), "", isSaveToDB, listener);
            } else {
                LogUtils.d("path is wrong!");
                if (listener != null) {
                    listener.onError(new Progress());
                }
            }
        } else {
            final String packageId = assetInfo.getId();
            EngineNetApi.downloadOrClick(packageId, "1", new RequestCallback<AssetDownloadInfo>() {
                @Override
                public void onSuccess(BaseResponse<AssetDownloadInfo> response) {
                    if (response != null && response.getData() != null) {
                        String downloadUrl = response.getData().getPackageUrl();
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            String assetDownloadPath = PathUtils.getAssetDownloadPath(assetInfo.getType());
                            File fileSavedPath = new File(assetDownloadPath, packageId);

                            if (!fileSavedPath.exists()) {
                                boolean success = fileSavedPath.mkdirs();
                                if (!success) {
                                    if (listener != null) {
                                        listener.onError(new Progress());
                                    }
                                    FileUtils.delete(fileSavedPath);
                                    return;
                                }
                            }
                            download(assetInfo, downloadUrl, fileSavedPath.getAbsolutePath(), "", isSaveToDB, listener);
                        } else {
                            if (listener != null) {
                                listener.onError(new Progress());
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(new Progress());
                        }
                    }
                }

                @Override
                public void onError(BaseResponse<AssetDownloadInfo> response) {
                    if (listener != null) {
                        listener.onError(new Progress());
                    }
                }
            });
        }
    }

    /**
     * downloadType 1 or 2 asks the server for a current package URL first; the flag is true for 1.
     * Any other type downloads tag directly. In both cases the URL serves as both task tag and
     * address. A success without data ends here, and the listener is not told.
     */
    public void downLoad(String uuid, final String tag, final String fileSavedPath, final String name, int downloadType, final SimpleDownListener listener) {
        if (downloadType == 1 || downloadType == 2) {
            EngineNetApi.checkDownloadUrl("", downloadType == 1, uuid, new RequestCallback<AssetDownloadInfo>() {
                @Override
                public void onSuccess(BaseResponse<AssetDownloadInfo> response) {
                    if (response.getData() == null) {
                        return;
                    }
                    LogUtils.d("checkDownloadUrl onSuccess");
                    String packageUrl = response.getData().getPackageUrl();
                    EngineNetApi.download(packageUrl, packageUrl, fileSavedPath, name, listener);
                }

                @Override
                public void onError(BaseResponse<AssetDownloadInfo> response) {
                    if (listener != null) {
                        listener.onError(new Progress());
                    }
                }
            });
        } else {
            EngineNetApi.download(tag, tag, fileSavedPath, name, listener);
        }
    }

    /**
     * Plain download with no install step. The URL doubles as the task tag.
     */
    public void download(String url, String fileSavedPath, String name, SimpleDownListener listener) {
        EngineNetApi.download(url, url, fileSavedPath, name, listener);
    }

    /**
     * Wraps the caller's listener so the asset's state follows the download: progress is 0–99, 100
     * after install, and 101 after a failure. On failure the save folder is deleted. Zip results
     * are unpacked on the IO pool; any other file is handled at once. downloadType is taken from
     * the asset's subType.
     */
    private void download(final AssetInfo assetInfo, final String downloadPath, final String fileSavedPath, final String name, final boolean isSaveToDB, final SimpleDownListener listener) {
        downLoad(assetInfo.getPackageId(), downloadPath, fileSavedPath, name, assetInfo.getSubType(), new SimpleDownListener(downloadPath) {
            @Override
            public void onStart(Progress progress) {
                super.onStart(progress);

                if (listener != null) {
                    listener.onStart(progress);
                }
            }

            @Override
            public void onProgress(Progress progress) {
                super.onProgress(progress);

                // A zero or unknown total size skips the update, which also prevents a division by
                // zero.
                if (progress.totalSize <= 0) {
                    return;
                }
                // For example, 300 of 600 bytes sets progress to 49.
                assetInfo.setDownloadProgress((int) (progress.currentSize * 99 / progress.totalSize));

                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onError(Progress progress) {
                super.onError(progress);

                String exceptionMsg = progress.exception != null ? progress.exception.getMessage() : "";
                LogUtils.e("onError:" + exceptionMsg + ",fileSavedPath=" + fileSavedPath + ",name=" + name);
                // 101 marks a failed download, distinct from 0–99 in progress and 100 done.
                assetInfo.setDownloadProgress(101);
                onFailed(progress, listener, fileSavedPath);
            }

            @Override
            public void onFinish(final File file, final Progress progress) {
                super.onFinish(file, progress);
                if (file.getAbsolutePath().endsWith(".zip")) {
                    ThreadUtils.getIoPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            unZipFile(assetInfo, file, fileSavedPath, progress);
                        }
                    });
                } else {
                    doAfterDownload(file, progress);
                }
            }

            private void onFailed(Progress progress, SimpleDownListener listener, String fileSavedPath) {
                if (listener != null) {
                    listener.onError(progress);
                }
                // The whole save folder is removed, taking any partly unpacked files with it.
                FileUtils.delete(fileSavedPath);
            }

            // Records the package file, sets progress to 100 and copies the server version into
            // the local version. Except for type 42, the package is installed with observer
            // notification, and saved to the database when requested. The install itself is posted
            // to the UI thread, so the caller's onFinish may run before it completes.
            private void doAfterDownload(File file, Progress progress) {
                assetInfo.setAssetPath(file.getAbsolutePath());
                assetInfo.setDownloadProgress(100);

                assetInfo.setHadDownloaded(true);
                assetInfo.setLocalVersion(assetInfo.getVersion());
                if (assetInfo.getType() != 42) {
                    installAssetPackage(assetInfo, isSaveToDB, true);
                }
                if (listener != null) {
                    listener.onFinish(file, progress);
                }
            }

            // Unpacks into the save folder. It deletes .webp files, records a .lic file as the
            // licence and removes the archive. If the archive held another zip, that one is
            // unpacked into a nested folder and this method repeats. Otherwise, on the UI thread:
            // an empty result is a failure; type 46 hands the first file to the listener without
            // installing; other types install the first file with the type's suffix, and fail when
            // none is found.
            private void unZipFile(final AssetInfo assetInfo, File file, String fileSavedPath, final Progress progress) {
                try {
                    List<File> fileList = ZipUtils.unzipFile(file, new File(fileSavedPath));
                    try {
                        if (!CommonUtils.isEmpty(fileList)) {
                            for (File tempFile : fileList) {
                                if (tempFile.getName().endsWith(".webp")) {
                                    FileUtils.delete(tempFile);
                                }

                                if (tempFile.getName().endsWith(".lic")) {
                                    assetInfo.setLicPath(tempFile.getAbsolutePath());
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.d(e);
                    }
                    FileUtils.delete(file.getAbsolutePath());
                    boolean zipHasInside = false;
                    String filePath = "";
                    if (!CommonUtils.isEmpty(fileList)) {
                        for (File tempFile : fileList) {
                            filePath = tempFile.getAbsolutePath();
                            if (filePath.endsWith(".zip")) {
                                zipHasInside = true;
                                break;
                            }
                        }
                    }

                    if (zipHasInside) {
                        File rootFile = new File(fileSavedPath);
                        // For example, save folder ".../abc" makes the inner zip unpack into
                        // ".../abc/abc", and the package id becomes "abc".
                        String fileSavedPathTemp = fileSavedPath + File.separator + rootFile.getName();
                        assetInfo.setPackageId(rootFile.getName());
                        unZipFile(assetInfo, new File(filePath), fileSavedPathTemp, progress);
                    } else {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (CommonUtils.isEmpty(fileList)) {
                                    onFailed(progress, listener, fileSavedPath);
                                    return;
                                }
                                if (46 == assetInfo.getType()) {
                                    if (listener != null) {
                                        listener.onFinish(fileList.get(0), progress);
                                    }
                                    return;
                                }
                                String type = getAssetSuffixName(assetInfo.getType());
                                for (File file : fileList) {
                                    if (file.getAbsolutePath().endsWith(type)) {
                                        doAfterDownload(file, progress);
                                        return;
                                    }
                                }
                                onFailed(progress, listener, fileSavedPath);
                            }
                        });
                    }
                } catch (Exception e) {
                    // This exception path reports failure on the IO thread, not the UI thread.
                    onFailed(progress, listener, fileSavedPath);
                }
            }
        });
    }

    /**
     * Saves without notifying observers; used by installAssetPackage when isSaveToDB is set.
     */
    private void updateDatabase(AssetInfo assetInfo) {
        updateDatabase(assetInfo, false);
    }

    /**
     * The write runs on a pooled thread and is keyed by asset id. An existing row whose file path
     * differs from the new one has its old file deleted before the update; otherwise a new row is
     * inserted. The observer notification happens at once on the calling thread, before the write
     * has finished.
     */
    public void updateDatabase(final AssetInfo assetInfo, boolean notify) {
        ThreadUtils.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                AssetEntity assetEntity = mAssetDao.getAsset(assetInfo.getId());
                if (assetEntity != null) {
                    if (!TextUtils.isEmpty(assetEntity.getAssetPath()) && !assetEntity.getAssetPath().equals(assetInfo.getAssetPath())) {
                        FileUtils.delete(assetEntity.getAssetPath());
                    }
                    mAssetDao.updateAsset(assetEntity.update(assetInfo));
                } else {
                    mAssetDao.insertAsset(AssetEntity.create(assetInfo));
                }
            }
        });

        if (notify) {
            mAssetObservable.addAsset(assetInfo);
        }
    }

    /**
     * Synchronous DAO access, called on whatever thread the caller uses.
     */
    public AssetEntity getAssets(String uuid) {
        return mAssetDao.getAsset(uuid);
    }

    public void insertAssets(AssetEntity assetEntity) {
        mAssetDao.insertAsset(assetEntity);
    }

    /**
     * Any exception from the observable is logged rather than thrown, so callers cannot tell
     * whether the registration took effect.
     */
    public void registerAssetObserver(AssetObserver observer) {
        try {
            mAssetObservable.registerObserver(observer);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public void unregisterAssetObserver(AssetObserver observer) {
        try {
            mAssetObservable.unregisterObserver(observer);
        } catch (Exception exception) {
            LogUtils.e(exception);
        }
    }

    /**
     * Only a response code whose string form equals the code of SUCCESS_1 counts as success. The
     * listener then gets the page's elements and PageList.getPageNum(). Every failure reaches
     * onError with a null Throwable. A success without data calls neither method.
     */
    public void mallListAllMusicMaterial(int page, int pageSize, String keyword, final PageNumCallBackListener callBackListener) {
        EngineNetApi.getMusicalList("getMusicList", page, pageSize, keyword, new RequestCallback<PageList<NetMusicInfo>>() {
            @Override
            public void onSuccess(BaseResponse<PageList<NetMusicInfo>> body) {
                if (TextUtils.equals(AppCode.SUCCESS_1.getCode(), String.valueOf(body.getCode()))) {
                    if (callBackListener != null) {
                        PageList<NetMusicInfo> data = body.getData();
                        if (data != null) {
                            callBackListener.onComplete(data.getElements(), data.getPageNum());
                        }
                    }
                } else {
                    if (callBackListener != null) {
                        callBackListener.onError(null);
                    }
                }
            }

            @Override
            public void onError(BaseResponse<PageList<NetMusicInfo>> response) {
                if (callBackListener != null) {
                    callBackListener.onError(null);
                }
            }
        });
    }

    /**
     * Same success rule as the music list. A non-success code gives the error text "onResponse not
     * success", and a transport error gives an empty string.
     */
    public static void getMaterialTypeAndCategory(String types, String categories, final CallBackListener<List<CategoryData>> callBackListener) {
        EngineNetApi.materialTypeListAll(types, categories, new RequestCallback<List<CategoryData>>() {
            @Override
            public void onSuccess(BaseResponse<List<CategoryData>> body) {
                if (AppCode.SUCCESS_1.getCode().equals(String.valueOf(body.getCode()))) {
                    if (callBackListener != null) {
                        callBackListener.onComplete(body.getData());
                    }
                } else {
                    if (callBackListener != null) {
                        callBackListener.onError("onResponse not success");
                    }
                }
            }

            @Override
            public void onError(BaseResponse<List<CategoryData>> response) {
                if (callBackListener != null) {
                    callBackListener.onError("");
                }
            }
        });
    }

    /**
     * Tag list for templates, with the same success and error handling as
     * getMaterialTypeAndCategory.
     */
    public static void getMaterialIntelTag(String types, final CallBackListener<List<CategoryData>> callBackListener) {
        EngineNetApi.listTemplateTag(types, new RequestCallback<List<CategoryData>>() {
            @Override
            public void onSuccess(BaseResponse<List<CategoryData>> body) {
                if (AppCode.SUCCESS_1.getCode().equals(String.valueOf(body.getCode()))) {
                    if (callBackListener != null) {
                        callBackListener.onComplete(body.getData());
                    }
                } else {
                    if (callBackListener != null) {
                        callBackListener.onError("onResponse not success");
                    }
                }
            }

            @Override
            public void onError(BaseResponse<List<CategoryData>> response) {
                if (callBackListener != null) {
                    callBackListener.onError("");
                }
            }
        });
    }

    /**
     * Same success and error handling as the category request, delivering the AssetsResource
     * payload.
     */
    public static void getAssetsMaterial(final CallBackListener<AssetsResource> callBackListener) {
        EngineNetApi.assetsMaterial(new RequestCallback<AssetsResource>() {
            @Override
            public void onSuccess(BaseResponse<AssetsResource> body) {
                if (AppCode.SUCCESS_1.getCode().equals(String.valueOf(body.getCode()))) {
                    if (callBackListener != null) {
                        callBackListener.onComplete(body.getData());
                    }
                } else {
                    if (callBackListener != null) {
                        callBackListener.onError("onResponse not success");
                    }
                }
            }

            @Override
            public void onError(BaseResponse<AssetsResource> response) {
                if (callBackListener != null) {
                    callBackListener.onError("");
                }
            }
        });
    }

    /**
     * Identical in shape to getAssetsMaterial but calls the model endpoint.
     */
    public static void getAssetsModel(final CallBackListener<AssetsResource> callBackListener) {
        EngineNetApi.assetsModel(new RequestCallback<AssetsResource>() {
            @Override
            public void onSuccess(BaseResponse<AssetsResource> body) {
                if (AppCode.SUCCESS_1.getCode().equals(String.valueOf(body.getCode()))) {
                    if (callBackListener != null) {
                        callBackListener.onComplete(body.getData());
                    }
                } else {
                    if (callBackListener != null) {
                        callBackListener.onError("onResponse not success");
                    }
                }
            }

            @Override
            public void onError(BaseResponse<AssetsResource> response) {
                if (callBackListener != null) {
                    callBackListener.onError("");
                }
            }
        });
    }

    /**
     * Directory of the built-in packages in assets for the given asset type
     */
    private String getAssetPath(int assetType) {
        // The returned folder holds the info.json read by getPackageAssetList. Types not listed
        // return "", which means the type has no built-in packages.
        switch (assetType) {
            case 1:
                return "theme";
            case 2:
                return "filter";
            case 3:
                return "captionstyle";
            case 4:
                return "sticker";
            case 6:
                return "font";
            case 12:
                return "customsticker";
            case 16:
                return "compoundcaption";
            case 18:
                return "effect_frame";
            case 19:
                return "effect_dream";
            case 20:
                return "effect_lively";
            case 21:
                return "effect_shaking";
            case 25:
                return "transition_3d";
            case 26:
                return "transition_effect";
            case 27:
                return "animation/in";
            case 28:
                return "animation/out";
            case 29:
                return "animation/group";
            case 30:
                return "captionrichword";
            case 31:
                return "captionbubble";
            case 32:
                return "captionanimation/in";
            case 33:
                return "captionanimation/out";
            case 34:
                return "captionanimation/combination";
            case 40:
                return "beauty/shapePackage/facemesh";
            case 41:
                return "beauty/shapePackage/warp";
            default:
                return "";
        }
    }

    private String getAssetSuffixName(int assetType) {
        // The suffix is matched with endsWith to find a type's package file when scanning download
        // folders and unpacked zips. Type 44 returns a name fragment without a dot. Unlisted types
        // return "", which makes checkDownloadDir skip the scan.
        switch (assetType) {
            case 1:
                return ".theme";
            case 2:
            case 18:
            case 19:
            case 20:
            case 21:
            case 27:
            case 28:
            case 29:
                return ".videofx";
            case 3:
                return ".captionstyle";
            case 4:
            case 12:
                return ".animatedsticker";
            case 6:
                return ".ttf";
            case 15:
                return ".arscene";
            case 16:
                return ".compoundcaption";
            case 25:
            case 26:
                return ".videotransition";
            case 30:
                return ".captionrenderer";
            case 31:
                return ".captioncontext";
            case 32:
                return ".captioninanimation";
            case 33:
                return ".captionoutanimation";
            case 34:
                return ".captionanimation";
            case 43:
                return ".template";
            case 44:
                return "NvBundleAssets";
            case 45:
                return ".makeup";
            default:
                return "";
        }
    }

    private int getCategoryId(int assetType, int categoryId) {
        // Used only by the legacy request, where some types force a fixed category. For example,
        // type 12 sends 20000 and type 26 sends 3. Every other type keeps the caller's category.
        switch (assetType) {
            case 2:
            case 25:
                return 2;
            case 5:
                return 1;
            case 12:
                return 20000;
            case 18:
                return 6;
            case 19:
                return 5;
            case 20:
                return 4;
            case 21:
                return 7;
            case 26:
                return 3;
            default:
                return categoryId;
        }
    }

    private int getPackageType(int assetType) {
        // Gives the package type number passed to installAssetPackage and upgradeAssetPackage of
        // the asset package manager. Any type not listed falls back to 4.
        switch (assetType) {
            case 2:
            case 9:
            case 18:
            case 19:
            case 20:
            case 21:
            case 27:
            case 28:
            case 29:
            case 36:
                return 0;
            case 5:
            case 25:
            case 26:
                return 1;
            case 3:
                return 2;
            case 4:
            case 12:
                return 3;
            case 8:
            case 10:
                return 5;
            case 15:
                return 6;
            case 16:
                return 7;
            case 31:
                return 8;
            case 30:
                return 9;
            case 34:
                return 10;
            case 32:
                return 11;
            case 33:
                return 12;
            case 39:
                return 16;
            case 37:
                return 17;
            case 38:
                return 18;
            case 45:
                return 19;
            case 40:
                return 20;
            case 41:
                return 21;
            default:
                return 4;
        }
    }

    private int getSpecialType(int assetType) {
        // Legacy request type code. Several local types share one code, such as 18 to 21 and 27 to
        // 29, which all send 2. Unlisted types pass through unchanged.
        switch (assetType) {
            case 5:
            case 25:
            case 26:
                return 5;
            case 12:
                return 4;
            case 15:
                return 14;
            case 16:
                return 15;
            case 18:
            case 19:
            case 20:
            case 21:
            case 27:
            case 28:
            case 29:
                return 2;
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                return 3;
            default:
                return assetType;
        }
    }

    /**
     * For example, 3, 12, 5 gives 31205. Minor and revision numbers are each expected to stay
     * below 100 so that the values compare in order.
     */
    private int getVersionInteger(int majorVersion, int minorVersion, int revisionNumber) {
        return majorVersion * 10000 + minorVersion * 100 + revisionNumber;
    }

    /**
     * Maps the server's type, category and kind to the local type code used by the switch tables
     * above. For example, type 2, category 2, kind 6 gives 19. Type 2 with category 3 and kind 1
     * gives 27. Type 3 with category 3 and kind 2 reaches the type 4 branch and gives 38. Types
     * not listed pass through unchanged.
     */
    public static int parseTypeFromNewData(int type, int category, int kind) {
        switch (type) {
            case 1:
                return 1;
            case 2:
                if (category == 1) {
                    return 2;
                }
                if (category == 2) {
                    switch (kind) {
                        case 3:
                            return 21;
                        case 4:
                            return 20;
                        case 6:
                            return 19;
                        case 9:
                            return 18;
                        default:
                            return 36;
                    }
                }
                switch (kind) {
                    case 1:
                        return 27;
                    case 2:
                        return 28;
                    default:
                        return 29;
                }
            case 3:
                if (category == 1) {
                    return 3;
                }
                if (category == 2) {
                    switch (kind) {
                        case 1:
                            return 30;
                        case 2:
                            return 31;
                        case 3:
                            return 32;
                        case 4:
                            return 33;
                        default:
                            return 34;
                    }
                }
                // other categories are handled like type 4
            case 4:
                if (category == 3) {
                    switch (kind) {
                        case 1:
                            return 37;
                        case 2:
                            return 38;
                        default:
                            return 39;
                    }
                }
                return 4;
            case 5:
                return category == 1 ? 26 : 25;
            case 14:
                return 15;
            case 15:
                return 16;
            case 19:
                return 43;
            case 20:
            case 21:
                return 45;
            case 1000:
                return 6;
            default:
                return type;
        }
    }

    /**
     * In mallListAllMusicMaterial the second argument receives the page number from
     * PageList.getPageNum().
     */
    public interface PageNumCallBackListener<T> {

        void onComplete(T data, int totalPage);

        void onError(Throwable e);
    }

    /**
     * Lazy holder: the JVM builds INSTANCE once, when get() first touches this class.
     */
    private static final class Holder {
        private static final AssetsManager INSTANCE = new AssetsManager();
    }

    /**
     * Used by the static material requests. onError receives either "onResponse not success" or an
     * empty string.
     */
    public interface CallBackListener<T> {

        void onComplete(T assetsResource);

        void onError(String errorMsg);
    }

    /**
     * Only SUCCESS_1 is read in this class: its code string is compared with String.valueOf of
     * each response code.
     */
    enum AppCode {

        /**
         * 未知错误
         */
        UNKNOWN("1000", "未知错误"),

        /**
         * 解析错误
         */
        PARSE_ERROR("1001", "解析错误"),

        /**
         * 网络错误
         */
        NETWORK_ERROR("1002", "网络错误"),

        /**
         * 协议出错
         */
        HTTP_ERROR("1003", "协议错误"),

        /**
         * 聊天错误
         */
        CHAT_ERROR("300", "聊天内容错误"),

        /**
         * 401Token失效或者无Token
         */
        ERR_401("401", "Token失效或者无Token"),

        /**
         * 参数错误
         */
        ERR_422("422", "参数错误"),

        /**
         * 服务器错误
         */
        ERR_500("500", "服务器错误"),

        /**
         * 成功返回
         */
        SUCCESS_200("200", "成功返回"),

        /**
         * 成功返回
         */
        SUCCESS_1("1", "成功返回");

        private String code;

        private String msg;

        AppCode(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        /**
         * The enum constants are shared, so changing the code here changes the success check for
         * every later request in this class.
         */
        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
