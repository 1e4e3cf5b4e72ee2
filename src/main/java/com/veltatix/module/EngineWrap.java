/*
 * Loads the editing-engine models through the editor engine singleton. When a model config is
 * registered, each model path comes from that config; otherwise the engine's own default initModel
 * is used.
 */
package com.veltatix.module;

import android.content.Context;
import android.util.Log;

import com.veltatix.config.NvModelConfig;
import com.veltatix.engine.EditorEngine;

/**
 * @describe 编辑相关模型初始化
 */

public class EngineWrap {
    private final static String TAG = "Meicam EngineWrap";

    /**
     * INSTANCE is built when Holder is first initialised, on the first getInstance call, and JVM
     * class initialisation makes that creation happen once.
     */
    public static class Holder {
        public static EngineWrap INSTANCE = new EngineWrap();
    }

    public static EngineWrap getInstance() {
        return Holder.INSTANCE;
    }

    public void initModel(final Context context) {
        final EditorEngine editorEngine = EditorEngine.getInstance();
        NvModelConfig config = (NvModelConfig) NvModuleManager.get().getConfigByKey("config_type_model");
        if (config == null) {
            editorEngine.initModel(context);
            return;
        }
        Log.i(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
        // isUse240 decides both the flag and the path: true passes getFace240, and false passes
        // getFace.
        editorEngine.initFaceModel(context, config.isUse240(), config.isUse240() ? config.getFace240() : config.getFace());
        editorEngine.initFakeFaceModel(config.getFakeface());
        editorEngine.initSegmentModel(context, config.getHumanseg());
        editorEngine.initHandModel(context, config.getHand());
        editorEngine.initEyeballModel(context, config.getEyecontour());
        editorEngine.initAvatarModel(context, config.getAvatar());
        editorEngine.initFaceCommonModel(config.getFaceCommonModel());
        editorEngine.initAdvancedBeautyModel(config.getAdvancedBeautyModel());
        Log.i(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
    }
}
