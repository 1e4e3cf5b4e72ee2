package com.veltatix.example;

import com.blankj.utilcode.util.LogUtils;
import com.veltatix.core.R;
import com.veltatix.edit.utils.PublishUtils;
import com.veltatix.libbase.BaseApplication;
import com.veltatix.module.NvModuleManager;
import com.veltatix.stubserver.AssetServer;

import java.io.IOException;

/**
 * The host application: starts the module, its video engine with the licence named in the
 * settings, the replacement asset server where the settings say it runs on this machine, and
 * opens the publish screen when the editor asks to publish.
 */
public class App extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        NvModuleManager manager = NvModuleManager.get();
        manager.init(this);
        manager.initSdk(getString(R.string.app_licence_path));
        if (getResources().getBoolean(R.bool.app_local_asset_server)) {
            try {
                AssetServer.start();
            } catch (IOException e) {
                LogUtils.e(e);
            }
        }
        manager.setModuleManagerCallback((activity, isCheckDraft, isCheckCover, isCheckVideo, coverPath) ->
                PublishUtils.startPublishActivity(activity, isCheckDraft, isCheckCover, isCheckVideo));
    }
}
