/*
 * Holds the module's video configuration, parsed from a JSON file by initConfig, and uses it to
 * theme views, pick per-screen sub-configs and build export settings, while the subclass supplies
 * the screen-opening, draft, cover and publish entry points. Each color and theme helper checks
 * that a configuration is loaded and otherwise does nothing or returns a default, so initConfig
 * must run first for theming to take effect. The material and model flows ask AssetsManager for
 * remote package info, compare its dotted version with the local settings.json, download only when
 * the local copy is missing or older, and report through OnAssetsResourceListener. Material
 * requests are tracked by mMaterialRequestState, and model requests share one aggregating listener
 * that notifies every queued caller and then initializes the AI models. After material is found or
 * downloaded, the caption animated-sticker and matting scene paths are looked up on disk and
 * stored on the NvModuleManager singleton.
 */
package com.veltatix.module.interfaces;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.veltatix.asset.AssetsManager;
import com.veltatix.asset.bean.AssetsResource;
import com.veltatix.common.utils.ParseJsonFile;
import com.veltatix.common.views.PermissionsActivity;
import com.veltatix.config.BaseConfig;
import com.veltatix.config.NvCompileConfig;
import com.veltatix.config.NvVideoConfig;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.draft.DraftManager;
import com.veltatix.draft.data.DraftData;
import com.veltatix.engine.ai.AIManager;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.PermissionUtils;
import com.veltatix.libbase.utils.PermissionsChecker;
import com.veltatix.libbase.utils.ThreadUtils;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.module.bean.NvMusicInfo;
import com.veltatix.module.NvModuleManager;
import com.veltatix.net.custom.SimpleDownListener;
import com.veltatix.net.model.Progress;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public abstract class ModuleManager {

    /**
     * The module's entries, which NvModuleManager implements.
     */
    public abstract void init(Application application);

    public abstract void initSdk(String licensePath);

    public abstract void initModel();

    public abstract void openCapture(Activity activity, NvVideoConfig videoConfig, NvMusicInfo nvMusicInfo, OnAssetsRequestListener listener);

    public abstract void openCapture(Activity activity, NvVideoConfig videoConfig, NvMusicInfo musicInfo);

    public abstract void openEdit(Activity activity, NvVideoConfig videoConfig, OnAssetsRequestListener listener);

    public abstract void openEdit(Activity activity, NvVideoConfig videoConfig);

    public abstract void startDualCapture(Activity activity, NvVideoConfig videoConfig, OnAssetsRequestListener listener);

    public abstract void openDualCapture(Activity activity, NvVideoConfig videoConfig);

    public abstract void openDualCapture(Activity activity, NvVideoConfig videoConfig, String videoPath);

    public abstract void openDraftActivity(Activity activity, String activityPath);

    public abstract void openDraftActivity(Activity activity, NvVideoConfig videoConfig, String className);

    public abstract void openDraftAndJumpToEdit(Activity activity, DraftData data);

    public abstract void saveDraft(String path, long coverPoint, DraftManager.DraftSaveCallBack callBack);

    public abstract void finishPublish(Activity activity, String classPath);

    public abstract void openAutoTemplate(Activity activity, int maxCount);

    public abstract void publishWithInfo(Activity activity, boolean isCheckDraft, boolean isCheckCover, boolean isCheckVideo, String coverPath);

    public abstract boolean saveCover(String nvSaveCoverPath, String coverFileName, long point, boolean needSaveToAlbum, NvModuleManager.OnCoverSavedCallBack callBack);

    public abstract boolean saveCover(String nvSaveCoverPath, String coverFileName, long point, boolean needSaveToAlbum, boolean isAddCover, NvModuleManager.OnCoverSavedCallBack callBack);

    public abstract void destroy();

    /**
     * Replaced by initConfig and read by each theming, color and compile helper; null means no
     * configuration has been loaded, which is what canConfig reports.
     */
    protected NvVideoConfig mVideoConfig;
    /**
     * Names joined into paths under the material and model roots, e.g. MATTING gives
     * beauty/matting where the separator is a slash.
     */
    public static String CAPTION = "caption";
    public static String CAPTION_JSON = "caption.json";
    public static String JSON = ".json";
    public static String SETTINGS_JSON = "settings.json";
    public static String MATTING = "beauty" + File.separator + "matting";
    private static final boolean CAN_CONFIG_UI = true;
    public static String BEAUTY_EFFECT = "beautyEffect";
    public static String BEAUTY_SHAPE = "beautyShape";
    public static String BEAUTY_MICRO_SHAPE = "beautyMicro";
    public static String BEAUTY_ADJUST = "beautyAdjust";
    public static String PREVIEW_EFFECT = "previewEffect";
    public static String NVMODEL_FILES = "NvModelFiles";
    public static String AUTO_CUT = "autoCut";

    //电影模板编辑模式下美颜默认是否可以应用 true:可以 false：不可以
    public static final boolean CAN_ADD_DEFAULT_MAKEUP = false;

    /**
     * Values of mMaterialRequestState: checkCloudResource sets PROGRESS when it starts a fetch,
     * the material checks set DOWNLOAD_FINISHED once the package is present and current, and
     * failures set NO_DOWNLOAD so the next call fetches again.
     */
    public static final int MATERIAL_REQUEST_NO_DOWNLOAD = 0;
    public static final int MATERIAL_REQUEST_PROGRESS = 1;
    public static final int MATERIAL_REQUEST_DOWNLOAD_FINISHED = 2;


    /**
     * Set through the NvModuleManager singleton by the static folder scanners; stays null until a
     * matching file is found.
     */
    private String mCaptionAnimatedStickerPath;
    private String mSegmentPackagePath;
    /**
     * 当前请求的素材的状态
     */
    private int mMaterialRequestState = MATERIAL_REQUEST_NO_DOWNLOAD;

    /**
     * Callback for both the material and the model flows; the model flow reports failures through
     * onComplete too, so onError is reached only from the material flow.
     */
    public interface OnAssetsResourceListener {
        void onComplete();

        void onError(String message);
    }

    public interface OnAssetsRequestListener {
        void onComplete(boolean hasNetwork);
    }

    protected NvModuleManagerCallback mModuleManagerCallback;
    private PermissionsChecker mPermissionsChecker;
    /**
     * Shared aggregator for getAssetsModel: non-null while a model round is pending and reset to
     * null when it completes, so the next call builds a fresh one together with
     * mResourceListenerList.
     */
    private OnAssetsResourceListener mResourceListener;
    /**
     * Callers waiting on the pending model round; each gets onComplete once, then the list is
     * dropped.
     */
    private ArrayList<OnAssetsResourceListener> mResourceListenerList;


    /**
     * Reads the JSON from a packaged asset when the path has the assets:/ prefix, otherwise from
     * the file path. An empty path or empty content returns early and keeps any configuration
     * loaded before, whereas a Gson parse failure is caught after the field has been cleared,
     * leaving no configuration.
     */
    public void initConfig(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            String json;
            if(path.startsWith("assets:/")){
                // E.g. assets:/nv/config.json becomes the asset name nv/config.json.
                String json2 = path.replace("assets:/", "");
                json = ParseJsonFile.readAssetJsonFile(Utils.getApp(), json2);
            }else{
                json = FileIOUtils.readFile2String(path);
            }
            if (TextUtils.isEmpty(json)) {
                return;
            }
            if (mVideoConfig != null) {
                mVideoConfig = null;
            }
            mVideoConfig = GsonUtils.fromJson(json, NvVideoConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up one entry of the chosen sub-config's custom theme map and converts it to clazz by a
     * Gson round trip, so a raw map parsed from JSON becomes a typed object. Returns null when
     * configKey has no config, the theme map is empty or clazz is null. Unlike applyConfigTheme,
     * the converted object is not stored back, so each call converts again.
     */
    public Object findTheme(String configKey, String intentKey, Class<?> clazz) {
        BaseConfig baseConfig = getConfigByKey(configKey);
        if (baseConfig == null) {
            return null;
        }
        Map<String, Object> themeMap = baseConfig.getCustomTheme();
        if (themeMap == null || themeMap.isEmpty()) {
            return null;
        }
        Object theme = themeMap.get(intentKey);
        String json = GsonUtils.toJson(theme);
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        return GsonUtils.fromJson(json, clazz);
    }


    /**
     * configMap is expected to map each theme key to a Pair of the view to style and the theme
     * class to convert to; entries with a null pair or no matching theme are skipped. A theme
     * already held as NvViewTheme is applied directly; otherwise it is converted by a Gson round
     * trip and the typed result is written back into the theme map, so later calls for the same
     * key take the direct path.
     */
    public void applyConfigTheme(String configKey, Map configMap) {
        BaseConfig baseConfig = getConfigByKey(configKey);
        if (baseConfig == null) {
            return;
        }
        Map<String, Object> themeMap = baseConfig.getCustomTheme();
        if (themeMap == null || themeMap.isEmpty()) {
            return;
        }
        Set<Map.Entry<String, Pair<Object, Class<?>>>> entries = configMap.entrySet();
        for (Map.Entry<String, Pair<Object, Class<?>>> entry : entries) {
            Pair<Object, Class<?>> pair = entry.getValue();
            if (pair == null) {
                continue;
            }
            String intentKey = entry.getKey();
            Object theme = themeMap.get(intentKey);
            if (theme == null) {
                continue;
            }
            if (theme instanceof NvViewTheme) {
                NvViewTheme viewTheme = (NvViewTheme) theme;
                viewTheme.configView(pair.first);
                continue;
            }
            // A null class, or NvViewTheme itself, falls back to the base theme type; any other
            // class must be NvViewTheme or a subclass, or the cast below throws
            // ClassCastException, which is not caught here.
            Class<?> clazz = pair.second;
            if (clazz == null || clazz == NvViewTheme.class) {
                String json = GsonUtils.toJson(theme);
                if (TextUtils.isEmpty(json)) {
                    continue;
                }
                NvViewTheme viewTheme = GsonUtils.fromJson(json, NvViewTheme.class);
                viewTheme.configView(pair.first);
                themeMap.put(intentKey, viewTheme);
            } else {
                String json = GsonUtils.toJson(theme);
                if (TextUtils.isEmpty(json)) {
                    continue;
                }
                NvViewTheme viewTheme = (NvViewTheme) GsonUtils.fromJson(json, clazz);
                if (viewTheme == null) {
                    continue;
                }
                viewTheme.configView(pair.first);
                themeMap.put(intentKey, viewTheme);
            }

        }
    }

    /**
     * Same steps as the Pair-based overload, but the views and the theme classes come from two
     * maps keyed by the same theme key; a key absent from themeMap converts to the base
     * NvViewTheme.
     */
    @Deprecated
    public void applyConfigTheme(String configKey, Map<String, Object> viewMap, Map<String, Class<?>> themeMap) {
        BaseConfig baseConfig = getConfigByKey(configKey);
        if (baseConfig == null) {
            return;
        }
        Map<String, Object> map = baseConfig.getCustomTheme();
        if (map == null || map.isEmpty()) {
            return;
        }
        Set<Map.Entry<String, Object>> entries = viewMap.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            Object object = map.get(key);
            if (object == null) {
                continue;
            }
            if (object instanceof NvViewTheme) {
                NvViewTheme viewTheme = (NvViewTheme) object;
                viewTheme.configView(value);
                continue;
            }

            Class<?> clazz = themeMap.get(key);
            if (clazz == null || clazz == NvViewTheme.class) {
                String json = GsonUtils.toJson(object);
                if (TextUtils.isEmpty(json)) {
                    continue;
                }
                NvViewTheme viewTheme = GsonUtils.fromJson(json, NvViewTheme.class);
                viewTheme.configView(value);
                map.put(key, viewTheme);
            } else {
                String json = GsonUtils.toJson(object);
                if (TextUtils.isEmpty(json)) {
                    continue;
                }
                NvViewTheme viewTheme = (NvViewTheme) GsonUtils.fromJson(json, clazz);
                if (viewTheme == null) {
                    continue;
                }
                viewTheme.configView(value);
                map.put(key, viewTheme);
            }

        }
    }


    /**
     * Maps a config-type key to the matching sub-config of the loaded configuration, with capture
     * and dual capture sharing the capture config. An empty or unknown key, or no loaded
     * configuration, gives null, which the theme methods treat as nothing to apply.
     */
    public BaseConfig getConfigByKey(String key) {
        BaseConfig baseConfig = null;
        if (!TextUtils.isEmpty(key) && mVideoConfig != null) {
            if ("config_type_edit".equals(key)) {
                baseConfig = mVideoConfig.getEditConfig();
            } else if ("config_type_capture".equals(key) ||
                    "config_type_dual".equals(key)) {
                baseConfig = mVideoConfig.getCaptureConfig();
            } else if ("config_type_album".equals(key)) {
                baseConfig = mVideoConfig.getAlbumConfig();
            } else if ("config_type_template".equals(key)) {
                baseConfig = mVideoConfig.getTemplateConfig();
            } else if ("config_type_compile".equals(key)) {
                baseConfig = mVideoConfig.getCompileConfig();
            } else if ("config_type_model".equals(key)) {
                baseConfig = mVideoConfig.getModelConfig();
            }
        }
        return baseConfig;
    }


    /**
     * Color strings here go through Color.parseColor, which throws IllegalArgumentException for
     * text it cannot parse, such as a hex value without the leading #, e.g. FF0000.
     */
    public void setPrimaryColor(View... views) {
        if (!canConfig()) {
            return;
        }
        int color = Color.parseColor(getConfig().getPrimaryColor());
        for (View primaryView : views) {
            primaryView.setBackgroundColor(color);
        }
    }

    /**
     * The same radius is used for all four corners, and the resulting drawable replaces the view's
     * background.
     */
    public void setPrimaryColor(View view, int radius) {
        if (!canConfig()) {
            return;
        }
        view.setBackground(CommonUtils.getRadiusDrawable(radius, radius, radius, radius,
                Color.parseColor(getConfig().getPrimaryColor())));
    }

    /**
     * Without a configuration the color getters return 0, which as an Android color int is fully
     * transparent, rather than throwing.
     */
    public int getPrimaryColor() {
        if (!canConfig()) {
            return 0;
        }
        return Color.parseColor(getConfig().getPrimaryColor());
    }

    public void setGlobalBackgroundColor(View rootView) {
        if (!canConfig()) {
            return;
        }
        rootView.setBackgroundColor(Color.parseColor(getConfig().getBackgroundColor()));
    }

    public int getGlobalBackgroundColor() {
        if (!canConfig()) {
            return 0;
        }
        return Color.parseColor(getConfig().getBackgroundColor());
    }

    public void setGlobalTextColor(TextView... views) {
        if (!canConfig()) {
            return;
        }
        int color = Color.parseColor(getConfig().getTextColor());
        for (TextView view : views) {
            view.setTextColor(color);
        }
    }

    public int getGlobalTextColor() {
        if (!canConfig()) {
            return 0;
        }
        return Color.parseColor(getConfig().getTextColor());
    }


    public void setGlobalSecondaryTextColor(TextView... views) {
        if (!canConfig()) {
            return;
        }
        int color = Color.parseColor(getConfig().getSecondaryTextColor());
        for (TextView view : views) {
            view.setTextColor(color);
        }
    }

    public int getGlobalSecondaryTextColor() {
        if (!canConfig()) {
            return 0;
        }
        return Color.parseColor(getConfig().getSecondaryTextColor());
    }

    public void setPanelBackgroundColor(View view) {
        if (!canConfig()) {
            return;
        }
        view.setBackgroundColor(Color.parseColor(getConfig().getPanelBackgroundColor()));
    }

    public int getPanelBackgroundColor() {
        if (!canConfig()) {
            return 0;
        }
        return Color.parseColor(getConfig().getPanelBackgroundColor());
    }

    /**
     * The four radii are passed unchanged and in this order to CommonUtils.getRadiusDrawable
     * together with the panel color.
     */
    public void setPanelBackgroundColor(View view, int radius0, int radius1, int radius2, int radius3) {
        if (!canConfig()) {
            return;
        }
        view.setBackground(CommonUtils.getRadiusDrawable(radius0, radius1, radius2, radius3,
                Color.parseColor(getConfig().getPanelBackgroundColor())));
    }

    /**
     * Unlike the color getters, the default without a configuration is true, so local music stays
     * enabled.
     */
    public boolean isEnableLocalMusic() {
        if (!canConfig()) {
            return true;
        }
        return getConfig().isEnableLocalMusic();
    }

    public NvVideoConfig getConfig() {
        return mVideoConfig;
    }

    /**
     * Single gate for the color helpers; true once initConfig has parsed a configuration.
     */
    public boolean canConfig() {
        return mVideoConfig != null;
    }

    public void setModuleManagerCallback(NvModuleManagerCallback moduleManagerCallback) {
        this.mModuleManagerCallback = moduleManagerCallback;
    }

    /**
     * Both folders sit under the material root whose settings.json checkAssetsResource reads.
     */
    public String getCaptionConfigPath() {
        return PathUtils.getAssetsResourcePath() + File.separator + "caption";
    }

    public String getBeautyConfigPath() {
        return PathUtils.getAssetsResourcePath() + File.separator + "beauty";
    }

 
    /**
     * The sticker and matting paths are first refreshed from whatever is already on disk. If
     * settings.json exists and is empty, has an empty version, or has a version at least as new as
     * the remote one, the listener completes and the state becomes DOWNLOAD_FINISHED; a missing
     * file or an older version leads to downloadAsset. Any exception, including JSONException when
     * the file lacks a version key, reports onError and resets the state so a later call retries.
     */
    private void checkAssetsResource(AssetsResource assets, OnAssetsResourceListener listener) {
        try {
            String assetsRootPath = PathUtils.getAssetsResourcePath();
            checkCaptionAnimationSticker(assetsRootPath);
            checkSegmentPackage(assetsRootPath);
            String assetsPath = assetsRootPath + File.separator + SETTINGS_JSON;
            File file = new File(assetsPath);
            if (file.exists()) {
                String assetsJson = FileIOUtils.readFile2String(assetsPath);
                if (TextUtils.isEmpty(assetsJson)) {
                    listener.onComplete();
                    mMaterialRequestState = MATERIAL_REQUEST_DOWNLOAD_FINISHED;
                    return;
                }
                JSONObject jsonObject = new JSONObject(assetsJson);
                String assetsVersion = jsonObject.getString("version");
                if (TextUtils.isEmpty(assetsVersion)) {
                    listener.onComplete();
                    mMaterialRequestState = MATERIAL_REQUEST_DOWNLOAD_FINISHED;
                    return;
                }
                LogUtils.i("Assets Resource Local Version:" + assetsVersion + ",   Net Version:" + assets.getVersion());
                // Versions are compared part by part, numerically where both parts are numbers.
                // For example, "1.10" sorts after "1.9".
                if (compareVersion(assetsVersion, assets.getVersion()) >= 0) {
                    listener.onComplete();
                    mMaterialRequestState = MATERIAL_REQUEST_DOWNLOAD_FINISHED;
                    return;
                }
                LogUtils.i("Assets Resource Need Update");
            }
            downloadAsset(assets, listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(e.getMessage());
            mMaterialRequestState = MATERIAL_REQUEST_NO_DOWNLOAD;
        }
    }

    /**
     * Returns negative, zero or positive like compareTo. Missing trailing parts count as 0, so 2.1
     * equals 2.1.0, and a pair where either side is not a whole number falls back to string order,
     * e.g. 1.b after 1.a.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                // Long.parseLong throws NumberFormatException for text such as 2b, or for the
                // empty part that splitting 1..2 produces, which sends that pair to string
                // comparison.
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }


    /**
     * Model counterpart of checkAssetsResource, rooted at the model path with settings.json inside
     * the NvModelFiles folder. Every outcome shown, including exceptions, ends in onComplete when
     * a listener is given, either directly or from downloadModel's callbacks. When an update is
     * due but NvModelFiles.zip is already present, no download starts and the listener completes
     * at once.
     */
    private void checkAssetsModel(AssetsResource assets, OnAssetsResourceListener listener) {
        try {
            String assetsRootPath = PathUtils.getAssetsModelInterPath();
            String assetsPath = assetsRootPath + File.separator + NVMODEL_FILES + File.separator + SETTINGS_JSON;
            File file = new File(assetsPath);
            if (file.exists()) {
                String assetsJson = FileIOUtils.readFile2String(assetsPath);
                if (TextUtils.isEmpty(assetsJson)) {
                    if (listener != null) {
                        listener.onComplete();
                    }
                    return;
                }
                JSONObject jsonObject = new JSONObject(assetsJson);
                String assetsVersion = jsonObject.getString("version");
                if (TextUtils.isEmpty(assetsVersion)) {
                    if (listener != null) {
                        listener.onComplete();
                    }
                    return;
                }
                LogUtils.i("Assets Resource Local Version:" + assetsVersion + ",   Net Version:" + assets.getVersion());
                if (compareVersion(assetsVersion, assets.getVersion()) >= 0) {
                    if (listener != null) {
                        listener.onComplete();
                    }
                    return;
                }
                LogUtils.i("Assets Resource Need Update");
            }
            String zipFilePath = assetsRootPath + File.separator + NVMODEL_FILES + ".zip";
            file = new File(zipFilePath);
            if (!file.exists()) {
                downloadModel(assets, listener);
            } else if (listener != null) {
                listener.onComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    /**
     * Returns true when the checker reports a non-empty list. In that case it starts
     * PermissionsActivity with request code 111 for the missing storage permissions. The checker
     * is created once, from the first activity passed in.
     */
    public boolean checkPermission(Activity activity) {
        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(activity);
        }
        List<String> permissionList = new ArrayList<>();
        permissionList.addAll(PermissionUtils.getStorageList());
        List<String> mPermissionList = mPermissionsChecker.checkPermission(permissionList);
        // True here means the checker returned at least one storage permission still to request.
        boolean hasPermission = mPermissionList != null && !mPermissionList.isEmpty();
        if (hasPermission) {
            String[] data = new String[mPermissionList.size()];
            mPermissionList.toArray(data);
            PermissionsActivity.startActivityForResult(activity, 111, data);
        }
        return hasPermission;
    }

    /**
     * Entry point of the material flow. Without a network the listener gets onError with a
     * message, and while a permission request is being shown it gets onError with an empty
     * message. Otherwise the work is posted to the IO pool and from there straight back to the UI
     * thread, so checkCloudResource runs later on the UI thread rather than inside this call.
     */
    protected void getAssetsResource(Activity activity, OnAssetsResourceListener resourceListener) {
        if (!NetworkUtils.isConnected()) {
            resourceListener.onError("No Network");
            return;
        }

        if (checkPermission(activity)) {
            resourceListener.onError("");
            return;
        }
        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkCloudResource(resourceListener);
                    }
                });
            }
        });
    }

    /**
     * A call made while a fetch is in progress returns without any callback, so that caller's
     * listener is not notified; once the package is present and current, later calls complete at
     * once without contacting AssetsManager.
     */
    protected void checkCloudResource(OnAssetsResourceListener resourceListener) {
        if (mMaterialRequestState == MATERIAL_REQUEST_PROGRESS) {
            LogUtils.i("downloadPrefabricatedMaterial has called");
            return;
        }
        if (mMaterialRequestState == MATERIAL_REQUEST_DOWNLOAD_FINISHED) {
            if (resourceListener != null) {
                resourceListener.onComplete();
            }
            return;
        }
        // Set before the asynchronous request so overlapping calls are turned away by the first
        // check.
        mMaterialRequestState = MATERIAL_REQUEST_PROGRESS;
        AssetsManager.getAssetsMaterial(new AssetsManager.CallBackListener<AssetsResource>() {
            @Override
            public void onComplete(AssetsResource assetsResource) {
                // A non-empty package URL means a remote package exists, so the on-disk version
                // decides whether to download.
                if (!TextUtils.isEmpty(assetsResource.getPackageUrl())) {
                    ThreadUtils.getIoPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Reflectively calls the static get() of the effect data manager class
                            // and then prepare() on the returned instance. Any failure, such as
                            // ClassNotFoundException when the class is absent, is only logged and
                            // the version check still runs.
                            try {
                                Class<?> clazz = Class.forName("com.veltatix.modulearscene.EffectDataManager");
                                Method getMethod = clazz.getMethod("get");
                                Method prepareMethod = clazz.getMethod("prepare");
                                Object object = getMethod.invoke(null);
                                prepareMethod.invoke(object);
                            } catch (Exception e) {
                                LogUtils.e(e);
                            }
                            ThreadUtils.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    checkAssetsResource(assetsResource, resourceListener);
                                }
                            });
                        }
                    });

                } else {
                    // No package URL: an existing material folder is enough to finish; otherwise
                    // the flow fails and resets so a later call retries.
                    if (PathUtils.checkFileIsExist(PathUtils.getAssetsResourcePath())) {
                        if (resourceListener != null) {
                            resourceListener.onComplete();
                        }
                        mMaterialRequestState = MATERIAL_REQUEST_DOWNLOAD_FINISHED;
                    } else {
                        resourceListener.onError("packageUrl is empty");
                        mMaterialRequestState = MATERIAL_REQUEST_NO_DOWNLOAD;
                    }
                }
            }

            @Override
            public void onError(String message) {
                // A failed fetch still completes when material is already on disk, but the state
                // returns to NO_DOWNLOAD, so the next call asks the server again instead of
                // completing at once.
                if (PathUtils.checkFileIsExist(PathUtils.getAssetsResourcePath())) {
                    resourceListener.onComplete();
                    mMaterialRequestState = MATERIAL_REQUEST_NO_DOWNLOAD;
                } else {
                    LogUtils.e("Get Assets Resource is Error:" + message);
                    resourceListener.onError(message);
                    mMaterialRequestState = MATERIAL_REQUEST_NO_DOWNLOAD;
                }
            }
        });
    }

    /**
     * Makes sure the model package is present, then notifies callers. Calls made while a round is
     * pending join mResourceListenerList and share one aggregator, although each call still sends
     * its own request to AssetsManager. The aggregator's completion initializes the AI models,
     * notifies and clears every queued listener and nulls both fields, so a later call starts a
     * new round.
     */
    public void getAssetsModel(OnAssetsResourceListener listener) {
        if (mResourceListener == null) {
            mResourceListenerList = new ArrayList<>();
            mResourceListener = new OnAssetsResourceListener() {
                @Override
                public void onComplete() {
                    // Model initialization is called before any queued caller is notified.
                    AIManager.getInstance().initModel();
                    if (mResourceListenerList != null) {
                        for (OnAssetsResourceListener resourceListener : mResourceListenerList) {
                            resourceListener.onComplete();
                        }
                        mResourceListenerList.clear();
                        mResourceListenerList = null;
                    }
                    mResourceListener = null;
                }

                // Left empty: the model flow reports failures through onComplete, so waiting
                // callers are released either way.
                @Override
                public void onError(String message) {

                }
            };
        }
        // A null listener is not queued, but the call still triggers a request.
        if(listener != null && mResourceListenerList != null){
            mResourceListenerList.add(listener);
        }
        // Captured so checkAssetsModel has an aggregator to report to even if the field is set to
        // null before the response arrives; the branches below read the field instead and skip
        // notifying when a completion has already cleared it.
        final OnAssetsResourceListener modelListener = mResourceListener;

        AssetsManager.getAssetsModel(new AssetsManager.CallBackListener<AssetsResource>() {
            @Override
            public void onComplete(AssetsResource assetsResource) {
                if (!TextUtils.isEmpty(assetsResource.getPackageUrl())) {
                    checkAssetsModel(assetsResource, modelListener);
                } else {
                    if (mResourceListener != null) {
                        mResourceListener.onComplete();
                    }
                }
            }

            @Override
            public void onError(String message) {
                LogUtils.e("Get Assets Resource is Error:" + message);
                if (mResourceListener != null) {
                    mResourceListener.onComplete();
                }
            }
        });
    }

    /**
     * On success the sticker and matting paths are rescanned from the returned location, and the
     * listener completes with state DOWNLOAD_FINISHED even if no file object comes back. A failed
     * download reports onError and resets the state so the next call retries; progress updates are
     * ignored.
     */
    protected void downloadAsset(AssetsResource bean, OnAssetsResourceListener resourceListener) {
        AssetInfo assetInfo = new AssetInfo();
        assetInfo.setDownloadUrl(bean.getPackageUrl());
        assetInfo.setType(44);
        AssetsManager.get().downloadAsset(assetInfo, false, new SimpleDownListener(assetInfo.getDownloadUrl()) {
            @Override
            public void onProgress(Progress progress) {

            }

            @Override
            public void onError(Progress progress) {
                LogUtils.e("Download Assets Resource is Error!");
                resourceListener.onError("Download Assets Resource is Error!");
                mMaterialRequestState = MATERIAL_REQUEST_NO_DOWNLOAD;
            }

            @Override
            public void onFinish(File file, Progress progress) {
                if (file != null) {
                    String assetsRootPath = file.getAbsolutePath();
                    checkCaptionAnimationSticker(assetsRootPath);
                    checkSegmentPackage(assetsRootPath);
                }
                resourceListener.onComplete();
                mMaterialRequestState = MATERIAL_REQUEST_DOWNLOAD_FINISHED;
            }

        });
    }

    /**
     * Both failure and success call onComplete, which lets getAssetsModel's aggregator release its
     * waiting callers and initialize models whatever the outcome.
     */
    protected void downloadModel(AssetsResource bean, OnAssetsResourceListener resourceListener) {
        AssetInfo assetInfo = new AssetInfo();
        assetInfo.setDownloadUrl(bean.getPackageUrl());
        assetInfo.setType(46);
        AssetsManager.get().downloadAsset(assetInfo, false, new SimpleDownListener(assetInfo.getDownloadUrl()) {
            @Override
            public void onProgress(Progress progress) {

            }

            @Override
            public void onError(Progress progress) {
                LogUtils.e("Download Assets Resource is Error!");
                resourceListener.onComplete();
            }

            @Override
            public void onFinish(File file, Progress progress) {
                resourceListener.onComplete();
            }

        });
    }

    /**
     * Looks in the caption folder nested twice under the root (caption inside caption) and stores
     * each .animatedsticker file it meets on the NvModuleManager singleton, so with several
     * matches the last one listed wins, and File.list gives no guaranteed order. With no match the
     * earlier path is left as it was.
     */
    private static void checkCaptionAnimationSticker(String assetsRootPath) {
        String captionPath = assetsRootPath + File.separator + CAPTION + File.separator + CAPTION;
        File captionFile = new File(captionPath);
        if (captionFile.exists()) {
            String[] files = captionFile.list();
            if (files != null) {
                for (String file : files) {
                    if (file.endsWith(".animatedsticker")) {
                        NvModuleManager.get().setCaptionAnimatedStickerPath(captionPath + File.separator + file);
                    }
                }
            }
        }
    }

    /**
     * Looks in beauty/matting under the root and stores only the first .capturescene file listed;
     * with no match the earlier path is left as it was.
     */
    private static void checkSegmentPackage(String assetsRootPath) {
        String packagePath = assetsRootPath + File.separator + MATTING;
        File packageFiles = new File(packagePath);
        if (packageFiles.exists()) {
            String[] files = packageFiles.list();
            if (files != null) {
                for (String file : files) {
                    if (file.endsWith(".capturescene")) {
                        NvModuleManager.get().setSegmentPackagePath(packagePath + File.separator + file);
                        return;
                    }
                }
            }
        }
    }


    public void setCaptionAnimatedStickerPath(String captionAnimatedStickerPath) {
        mCaptionAnimatedStickerPath = captionAnimatedStickerPath;
    }

    public void setSegmentPackagePath(String segmentPackagePath) {
        mSegmentPackagePath = segmentPackagePath;
    }

    public String getSegmentPackagePath() {
        return mSegmentPackagePath;
    }

    public String getCaptionAnimatedStickerPath() {
        return mCaptionAnimatedStickerPath;
    }

    /**
     * Returns null with no configuration loaded; with a configuration but no compile config the
     * result keeps grade 2, customHeight 0 and an empty map. Grades Low, Medium and High map to 0,
     * 1 and 2, and a null or other grade keeps 2. Bitrate and fps are added only when positive,
     * fps as a rational over 1, e.g. 30 becomes 30/1.
     */
    public CompileConfigResult parseCompileConfig(int videoWidth, int videoHeight) {
        if (mVideoConfig == null) {
            return null;
        }
        CompileConfigResult result = new CompileConfigResult();
        NvCompileConfig config = mVideoConfig.getCompileConfig();
        result.bitrateGrade = 2;
        if (config != null) {
            // Only the height of the scaled size is used; for a landscape frame it is exactly the
            // resolution, e.g. 720 for a 1001x600 video at the default.
            NvsSize size = calculateSize(config.getResolution(), videoWidth, videoHeight);
            result.customHeight = size.height;
            NvCompileConfig.NvsCompileVideoBitrateGrade bitrateGrade = config.getBitrateGrade();
            if (bitrateGrade == NvCompileConfig.NvsCompileVideoBitrateGrade.NvsCompileBitrateGradeLow) {
                result.bitrateGrade = 0;
            } else if (bitrateGrade == NvCompileConfig.NvsCompileVideoBitrateGrade.NvsCompileBitrateGradeMedium) {
                result.bitrateGrade = 1;
            } else if (bitrateGrade == NvCompileConfig.NvsCompileVideoBitrateGrade.NvsCompileBitrateGradeHigh) {
                result.bitrateGrade = 2;
            }
            int bitrate = config.getBitrate();
            if (bitrate > 0) {
                result.compileConfig.put("bitrate", bitrate);
            }
            int fps = config.getFps();
            if (fps > 0) {
                result.compileConfig.put("fps", new NvsRational(fps, 1));
            }
        }
        return result;
    }


    /**
     * Scales the frame so its short side equals the chosen resolution, 720 by default, 1080, or
     * 2160 for 4K, keeping the aspect ratio. The scaled long side is truncated, then a landscape
     * width is rounded up to a multiple of 4 and a portrait or square height to a multiple of 2. A
     * frame whose short side already equals the resolution is returned unchanged.
     */
    public NvsSize calculateSize(NvCompileConfig.NvVideoCompileResolution nvResolution, int width, int height) {
        int res = 720;
        if (nvResolution == NvCompileConfig.NvVideoCompileResolution.NvVideoCompileResolution_1080) {
            res = 1080;
        } else if (nvResolution == NvCompileConfig.NvVideoCompileResolution.NvVideoCompileResolution_4K) {
            res = 2160;
        }
        int min = Math.min(width, height);
        // Applies to both upscaling and downscaling, e.g. a 1200x900 frame at the 720 default
        // scales down to 960x720.
        if (min != res) {
            NvsSize newSize = new NvsSize(res, res);
            if (width > height) {
                // E.g. res 720 and 1001x600: 720/600 is 1.2, times 1001 is 1201.2, truncated to
                // 1201, then (1201 + 3) & ~3 gives 1204.
                newSize.width = (int) ((res * 1.0 / height) * width);
                newSize.width = (newSize.width + 3) & ~3;
            } else {
                // E.g. res 720 and 600x1001: the height truncates to 1201, then (1201 + 1) & ~1
                // gives 1202.
                newSize.height = (int) ((res * 1.0 / width) * height);
                newSize.height = (newSize.height + 1) & ~1;
            }
            return newSize;
        } else {
            return new NvsSize(width, height);
        }
    }

    /**
     * Output of parseCompileConfig: compileConfig holds the optional bitrate and fps entries,
     * customHeight the scaled output height, and bitrateGrade a value from 0 to 2 with 2 as
     * default.
     */
    public static class CompileConfigResult {
        public Hashtable<String, Object> compileConfig = new Hashtable<>();
        public int customHeight;
        public int bitrateGrade = 2;
    }
}
