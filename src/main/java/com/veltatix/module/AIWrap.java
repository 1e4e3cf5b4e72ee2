/*
 * Lazily created singleton that registers the auto-cut detector models and a face model with the
 * AI detector. initModel reads info.json from the internal model directory to get four model file
 * names and loads each one with its own mode integer. It then loads the face model named by the
 * model config. Each init method falls back to a bundled asset path when given an empty path.
 */
package com.veltatix.module;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;
import com.meicam.aiedit.NvsAIDetector;
import com.veltatix.config.NvModelConfig;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.module.interfaces.ModuleManager;

import java.io.File;

import org.json.JSONObject;

/**
 * @describe AI 相关模型初始化管理
 */

public class AIWrap {
    private final static String TAG = "Meicam AIWrap";
    private static final String P_F_MODEL = "pf.model";
    private static final String FACE_ATTR_MODEL = "FaceAttri.model";
    private static final String PHOTO_CATEGORY_MODEL = "photo_category_20210115_191659.model";
    private static final String ACTIVITY_MODEL = "activity_v1_20210116_210237.model";
    private static final String IMAGE_CLS_MODEL = "ms_imagecls_v1.0.1.model";
    private static final String ROOT_PATH = "assets:/auto_cut_model/";
    /**
     * Created on first use by getInstance, under a class-level lock with a second null check.
     */
    private static AIWrap mEngineWrap;
    /**
     * Set only after info.json parses and all four models have been requested, whatever the
     * detector reports for each. If the file is missing or parsing fails, it stays false, so the
     * next call repeats the whole sequence, including the face model.
     */
    private boolean mIsInit = false;

    public static AIWrap getInstance() {
        if (mEngineWrap == null) {
            synchronized (AIWrap.class) {
                if (mEngineWrap == null) {
                    mEngineWrap = new AIWrap();
                }
            }
        }
        return mEngineWrap;
    }

    public void initModel() {
        Log.i(TAG, "++++++++++++++++++++++++AI++++++++++++++++++++++++++++++++++");
        if (mIsInit) {
            return;
        }
        // May be null, in which case the face model falls back to its default asset below.
        NvModelConfig config = (NvModelConfig) NvModuleManager.get().getConfigByKey("config_type_model");
        String path = PathUtils.getAssetsModelInterPath() + File.separator + ModuleManager.NVMODEL_FILES + File.separator + ModuleManager.AUTO_CUT;
        File file = new File(path + File.separator + "info.json");
        if (file.exists()) {
            String json = FileIOUtils.readFile2String(file);
            try {
                JSONObject jsonObject = new JSONObject(json);
                // getString throws when a key is missing, and all four reads happen before any
                // load. A missing key therefore skips all four models and leaves mIsInit false.
                String activity_model = jsonObject.getString("autoCutActivity");
                String faceAttr_model = jsonObject.getString("autoCutFaceAttri");
                String pf_model = jsonObject.getString("autoCutPf");
                String photoCategory_model = jsonObject.getString("autoCutPhoto");
                // The name from info.json is joined to the directory, so even an empty name yields
                // a non-empty path and the asset fallback never applies here.
                initPfModel(path + File.separator +pf_model);
                initFaceAttrModel(path + File.separator +faceAttr_model);
                initPhotoCategoryModel(path + File.separator +photoCategory_model);
                initActivityModel(path + File.separator +activity_model);
                mIsInit = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This sits outside the try and the file check, so the face model is still requested when
        // info.json is absent or invalid.
        String faceModel = config == null ? "" : config.getAutoCutFace();
        initFaceModel(faceModel);
        Log.i(TAG, "++++++++++++++++++++++++AI++++++++++++++++++++++++++++++++++");
    }

    public void initPfModel(String modelPath) {
        // A null or empty path becomes ROOT_PATH plus the model name. The integer passed with the
        // path differs for each model, and the detector's boolean result is only logged.
        String model_path = TextUtils.isEmpty(modelPath) ? ROOT_PATH + P_F_MODEL : modelPath;
        boolean res = NvsAIDetector.initModel(model_path, 0);
        Log.i(TAG, "init pf model-->" + res);
    }

    public void initFaceAttrModel(String modelPath) {
        String model_path = TextUtils.isEmpty(modelPath) ? ROOT_PATH + FACE_ATTR_MODEL : modelPath;
        boolean res = NvsAIDetector.initModel(model_path, 6);
        Log.i(TAG, "init face attr model-->" + res);
    }

    public void initPhotoCategoryModel(String modelPath) {
        String model_path = TextUtils.isEmpty(modelPath) ? ROOT_PATH + PHOTO_CATEGORY_MODEL : modelPath;
        boolean res = NvsAIDetector.initModel(model_path, 7);
        Log.i(TAG, "init photo category model-->" + res);
    }

    public void initActivityModel(String modelPath) {
        String model_path = TextUtils.isEmpty(modelPath) ? ROOT_PATH + ACTIVITY_MODEL : modelPath;
        boolean res = NvsAIDetector.initModel(model_path, 4);
        Log.i(TAG, "init activity model-->" + res);

    }

    public void initFaceModel(String modelPath) {
        // Unlike the other models, this fallback is a fixed asset path outside ROOT_PATH.
        String model_path = TextUtils.isEmpty(modelPath) ? "assets:/model/face/ms_face240_v3.0.1.model" : modelPath;
        boolean res = NvsAIDetector.initModel(model_path, 3);
        Log.i(TAG, "init face model-->" + res);

    }
}
