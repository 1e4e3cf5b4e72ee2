/*
 * Builds lists of beauty items from JSON configuration files under the module's beauty config
 * directory and pushes them to the attached view. getBeautyData picks one of four builders by an
 * integer type code. Each builder reads the resource list for its category through the shared
 * EffectDataManager, turns it into IFxInfo items and reports them through getView(). Only the
 * effect builder also derives skin colour data. It passes that data into the effect list build and
 * sends it to the view before the main list.
 */
package com.veltatix.modulearscene.presenter;

import android.content.Context;

import com.veltatix.common.model.ResourceInfo;
import com.veltatix.config.NvCaptureConfig;
import com.veltatix.libbase.base.Presenter;
import com.veltatix.module.NvModuleManager;
import com.veltatix.modulearscene.EffectDataManager;
import com.veltatix.modulearscene.inter.IFxInfo;
import com.veltatix.modulearscene.iview.BeautyEditView;

import java.io.File;
import java.util.List;

public class BeautyEditPresenter extends Presenter<BeautyEditView> {

    /**
     * Shared data manager, obtained once in the constructor and used by every builder to read
     * config files and build item lists.
     */
    private EffectDataManager mPreloadHelper;
    private NvCaptureConfig mCaptureConfig;

    public BeautyEditPresenter() {
        mPreloadHelper = EffectDataManager.get();
    }

    /**
     * 获取美颜数据
     */
    public void getBeautyData(Context context, int type, boolean isReload) {
        // A null context ends the call before anything is loaded, so the view gets no callback at
        // all.
        if (context == null) {
            return;
        }
        mCaptureConfig = (NvCaptureConfig) NvModuleManager.get().getConfigByKey("config_type_capture");
        // Only 17, 34, 51 and 68 are handled; any other code returns without loading data or
        // calling the view.
        if (type == 17) {
            packageBeautyEffectData(context, NvModuleManager.BEAUTY_EFFECT, isReload);
        } else if (type == 34) {
            packageBeautyShapeData(context, NvModuleManager.BEAUTY_SHAPE, isReload);
        } else if (type == 51) {
            packageBeautyMicroShapeData(context, NvModuleManager.BEAUTY_MICRO_SHAPE, isReload);
        } else if (type == 68) {
            packageBeautyAdjustData(context, NvModuleManager.BEAUTY_ADJUST, isReload);
        }

    }

    public void packageBeautyEffectData(Context context, String biggerBeauty, boolean isReload) {
        List<IFxInfo> skinData;
        List<IFxInfo> datas;
        // The config file path is the root, then the category name, then the JSON suffix. The
        // category name is also passed to getConfigData as a second argument.
        String currentRoot = NvModuleManager.get().getBeautyConfigPath() + File.separator;
        List<ResourceInfo> resourceInfos;
        resourceInfos = mPreloadHelper.getConfigData(currentRoot + biggerBeauty + NvModuleManager.JSON, biggerBeauty);
        // Skin data is built first because the effect list build takes it as an input.
        skinData = mPreloadHelper.getSkinData(context, currentRoot, resourceInfos);
        datas = mPreloadHelper.getBeautyEffectData(context, currentRoot, resourceInfos, skinData);
        backupEffect(datas);
        // Skin colours are delivered before the main list, so they are already at the view when
        // getBeautyDataBack runs.
        getView().getBeautySkinColorData(skinData, isReload);
        getView().getBeautyDataBack(datas, isReload);
    }

    public void packageBeautyShapeData(Context context, String biggerBeauty, boolean isReload) {
        List<IFxInfo> datas;
        String currentRoot = NvModuleManager.get().getBeautyConfigPath() + File.separator;
        List<ResourceInfo> resourceInfos;
        resourceInfos = mPreloadHelper.getConfigData(currentRoot + biggerBeauty + NvModuleManager.JSON, biggerBeauty);
        datas = mPreloadHelper.getBeautyShapeData(context, currentRoot, resourceInfos);
        backupEffect(datas);
        getView().getBeautyDataBack(datas, isReload);
    }

    public void packageBeautyMicroShapeData(Context context, String biggerBeauty, boolean isReload) {
        List<IFxInfo> datas;
        String currentRoot = NvModuleManager.get().getBeautyConfigPath() + File.separator;
        List<ResourceInfo> resourceInfos;
        resourceInfos = mPreloadHelper.getConfigData(currentRoot + biggerBeauty + NvModuleManager.JSON, biggerBeauty);
        datas = mPreloadHelper.getBeautyMicroShapeData(context, currentRoot, resourceInfos);
        backupEffect(datas);
        getView().getBeautyDataBack(datas, isReload);
    }

    public void packageBeautyAdjustData(Context context, String biggerBeauty, boolean isReload) {
        List<IFxInfo> datas;
        String currentRoot = NvModuleManager.get().getBeautyConfigPath() + File.separator;
        List<ResourceInfo> resourceInfos;
        resourceInfos = mPreloadHelper.getConfigData(currentRoot + biggerBeauty + NvModuleManager.JSON, biggerBeauty);
        datas = mPreloadHelper.getBeautyAdjustData(context, currentRoot, resourceInfos);
        backupEffect(datas);
        getView().getBeautyDataBack(datas, isReload);
    }
    private void backupEffect(List<IFxInfo> data) {
    }

}
