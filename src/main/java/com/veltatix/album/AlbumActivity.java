/*
 * Shows the album picker and sends the chosen media on to the next screen. AlbumMediaView hands a
 * finished selection to mediaNext and an auto-cut request to mediaSubNext, and the preview
 * screen's result re-enters these same two paths. mediaNext picks a target screen from the
 * configured class name. mediaSubNext runs AI detection for the auto-template screen: it loads the
 * assets, registers this activity as the parser callback and starts detection. The callbacks then
 * drive a loading popup until autoFinish opens the template screen or an error shows a toast.
 */
package com.veltatix.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.veltatix.album.bean.AlbumMedia;
import com.veltatix.album.presenter.AlbumPresenter;
import com.veltatix.album.view.AlbumBaseMediaView;
import com.veltatix.album.view.AlbumMediaView;
import com.veltatix.common.dialog.LoadingPop;
import com.veltatix.common.model.BClipInfo;
import com.veltatix.common.model.EditParamInfo;
import com.veltatix.common.utils.DataBackup;
import com.veltatix.core.R;
import com.veltatix.engine.ai.AIManager;
import com.veltatix.engine.ai.interfaces.OnParserDetectCallback;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.module.NvModuleManager;
import com.veltatix.module.interfaces.ModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册
 */
public class AlbumActivity extends BaseAlbumWithBottomActivity<AlbumPresenter> implements OnParserDetectCallback {

    /**
     * Request code that onActivityResult matches against the preview screen's result.
     */
    public static final int ALBUM_PREVIEW_REQUEST_CODE = 100;
    private AlbumMediaView mAlbumMediaView;

    private LoadingPop mLoadingPop;

    /**
     * Passes the AlbumMedia config under the key "Album.Media"; the for-result variant below adds
     * the request code.
     */
    public static void nativeAlbum(Activity activity, AlbumMedia albumMedia) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("Album.Media", albumMedia);
        AppManager.getInstance().jumpActivity(activity, AlbumActivity.class, bundle);
    }

    public static void nativeAlbumForResult(Activity activity, AlbumMedia albumMedia, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("Album.Media", albumMedia);
        AppManager.getInstance().jumpActivityForResult(activity, AlbumActivity.class, bundle, requestCode);
    }

    @Override
    protected void initView() {
        super.initView();
        // Runs after the base setup, then passes the album config type.
        config("config_type_album");
    }

    @Override
    protected AlbumBaseMediaView initSelectView(Activity activity, int selectType, RelativeLayout selectMediaLayout) {
        // Returns no view when either argument is null, so the loading popup is never created; the
        // show and dismiss helpers allow for that.
        if (null == activity || null == selectMediaLayout) {
            return null;
        }
        setMediaLayoutVisibility(false);
        mAlbumMediaView = new AlbumMediaView(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAlbumMediaView.setLayoutParams(layoutParams);
        mAlbumMediaView.setViewStyle(mAlbumMedia.getViewStyle());
        selectMediaLayout.addView(mAlbumMediaView);
        // The container stays hidden unless the album config asks to show it.
        selectMediaLayout.setVisibility(mAlbumMedia.isShowView() ? View.VISIBLE : View.GONE);
        mAlbumMediaView.setOnAlbumMediaListener(new AlbumMediaView.OnAlbumMediaListener() {
            @Override
            public void onAlbumMediaChange(List<MediaData> mediaData) {
                if (null == mediaData) {
                    selectMediaLayout.setVisibility(View.GONE);
                } else {
                    // An empty selection hides the container only when the config does not force
                    // it visible; with isShowView true it stays shown.
                    selectMediaLayout.setVisibility(mediaData.isEmpty() && !mAlbumMedia.isShowView() ? View.GONE : View.VISIBLE);
                }

            }

            @Override
            public void onAlbumMediaItemClick(int position) {

            }

            @Override
            public void onMediaFinish(List<MediaData> mediaData) {
                mediaNext(mediaData);
            }

            @Override
            public void onMediaAutoCut(List<MediaData> mediaData) {
                mediaSubNext(mediaData);
            }
        });
        mLoadingPop = LoadingPop.create(this);
        // Cancelling the loading popup also cancels the running AI detection task.
        mLoadingPop.setOnLoadingListener(new LoadingPop.OnLoadingListener() {
            @Override
            public void onCancel() {
                AIManager.getInstance().cancelDetectTask();
            }
        });
        return mAlbumMediaView;
    }

    @Override
    protected void initData(Intent intent, AlbumMedia albumMedia, AlbumBaseMediaView albumBaseMediaView) {
        // Select type 259 always hides auto-cut. For other types it shows only when the select
        // type is not 17, the album type is not 257 and the sub view is enabled.
        if (albumMedia.getSelectType() == 259) {
            mAlbumMediaView.setAlbumAutoCutVisible(false);
        } else {
            mAlbumMediaView.setAlbumAutoCutVisible(
                    !(albumMedia.getSelectType() == 17 ||
                            albumMedia.getAlbumType() == 257) && albumMedia.isShowSubView());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored for every request code.
        if (null == data) {
            return;
        }
        if (requestCode == ALBUM_PREVIEW_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            ArrayList<MediaData> mediaDataList = data.getParcelableArrayListExtra("album.preview.data");
            if (null == mediaDataList) {
                return;
            }
            if (null == mAlbumMediaView) {
                return;
            }
            // The selection is updated from the preview even when no next action follows.
            mAlbumMediaView.updateSelectMediaData(mediaDataList);
            boolean fromAlbumPreview = data.getBooleanExtra("album.preview.action", false);
            if (fromAlbumPreview) {
                // A missing action type defaults to 512 and so takes the mediaNext path; any other
                // value goes to mediaSubNext.
                int type = data.getIntExtra("album.preview.action.type", 512);
                if (type == 512) {
                    mediaNext(mediaDataList);
                } else {
                    mediaSubNext(mediaDataList);
                }
            }
        }
    }

    private void mediaNext(List<MediaData> mediaData) {
        if (null == mediaData || mediaData.isEmpty()) {
            return;
        }
        if (null == mAlbumMedia) {
            return;
        }
        String classPath = mAlbumMedia.getClazzName();
        int selectType = mAlbumMedia.getSelectType();
        // Select type 259 is checked before the class name, so it returns the converted clips as
        // the "data" result and finishes even when no class is configured.
        if (selectType == 259) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("data", mPresenter.getEditMediaData(mediaData));
            setResult(Activity.RESULT_OK, intent);
            AppManager.getInstance().finishActivity();
            return;
        }
        if (TextUtils.isEmpty(classPath)) {
            return;
        }
        // Class names not listed here leave the user on this screen.
        switch (classPath) {
            case "com.veltatix.edit.view.activity.EditMediaActivity":
                ArrayList<BClipInfo> bClipInfos = mPresenter.getEditMediaData(mediaData);
                // The clips are stored in DataBackup with edit mode 1 before the jump, because the
                // bundle carries only flags.
                DataBackup.getInstance().setEditParamInfo(new EditParamInfo()
                        .setMaterialLists(bClipInfos)
                        .setEditMode(1));
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromCapture", false);
                bundle.putString("front.activity", AlbumActivity.class.getCanonicalName());
                try {
                    AppManager.getInstance().jumpActivity(this, Class.forName(classPath), bundle);
                } catch (ClassNotFoundException exception) {
                    // A class name that fails to resolve is rethrown unchecked and crashes the
                    // activity.
                    throw new RuntimeException(exception);
                }
                break;
            case "com.dranetro.autocut.AutoTemplateActivity":
                mediaSubNext(mediaData);
                break;
            case "com.veltatix.photo.captureAndEdit.activity.DualCaptureActivity":
                Bundle dualBundle = new Bundle();
                // Only the first selected item's path is passed on.
                dualBundle.putString("dual.capture.path", mediaData.get(0).getPath());
                try {
                    AppManager.getInstance().jumpActivity(this, Class.forName(classPath), dualBundle);
                } catch (ClassNotFoundException exception) {
                    throw new RuntimeException(exception);
                }
                break;
            default:
                break;
        }
    }

    private void mediaSubNext(List<MediaData> mediaData) {
        if (null == mediaData || mediaData.isEmpty()) {
            return;
        }

        if (null == mAlbumMedia) {
            return;
        }
        // Reads the sub class name, not the one mediaNext uses; only the auto-template screen is
        // handled.
        String classPath = mAlbumMedia.getClazzSubName();
        if (TextUtils.isEmpty(classPath)) {
            return;
        }
        switch (classPath) {
            case "com.dranetro.autocut.AutoTemplateActivity":
                showLoadingPop();
                // Detection waits for the assets module. The popup shown above stays up until an
                // error or autoFinish dismisses it.
                NvModuleManager.get().getAssetsModel(new ModuleManager.OnAssetsResourceListener() {
                    @Override
                    public void onComplete() {
                        //注册ai监听
                        AIManager.getInstance().setOnParserDetectCallback(AlbumActivity.this);
                        //开始侦测
                        AIManager.getInstance().startDetect(mediaData);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // An asset failure dismisses the popup, logs any message and shows the
                        // same toast as a detection error.
                        dismissLoadingPop();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            LogUtils.e("Meicam AIManager", errorMsg);
                        }
                        ToastUtils.showShort(getResources().getString(R.string.ai_template_detect_failed));
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onParserDetectStart() {
        // showLoadingPop does nothing while the popup is already up, so repeated start events are
        // harmless.
        showLoadingPop();
    }

    @Override
    public void onParserDetectProgress(float score) {
    }


    @Override
    public void onMatchTemplateStart() {
        showLoadingPop();
    }

    @Override
    public void onParserDetectError(int errorCode) {
        dismissLoadingPop();
        String errorMsg;
        // Codes 101 and 102 get readable log text; the user sees the same generic toast for every
        // code.
        if (errorCode == 101) {
            errorMsg = "Network error";
        } else if (errorCode == 102) {
            errorMsg = "Network request data is empty";
        } else {
            errorMsg = "Parser Detect Error,code:" + errorCode;
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            LogUtils.e("Meicam AIManager", errorMsg);
        }
        ToastUtils.showShort(getResources().getString(R.string.ai_template_detect_failed));
    }

    /**
     * The loading popup is left showing while the presenter checks for template updates.
     */
    @Override
    public void onParserDetectFinished() {
        //检测分析完成，接着检查模板更新
        mPresenter.checkTemplateUpdate();
    }

    @Override
    public void autoFinish() {
        // Dismisses the popup before leaving for the auto-template screen, whose class is found by
        // name at runtime.
        dismissLoadingPop();
        try {
            AppManager.getInstance().jumpActivity(this, Class.forName("com.dranetro.autocut.AutoTemplateActivity"));
        } catch (ClassNotFoundException exception) {
            throw new RuntimeException(exception);
        }
    }

    private void showLoadingPop() {
        // The popup is null when initSelectView returned early; isDismiss guards against showing
        // it twice.
        if (null != mLoadingPop && mLoadingPop.isDismiss()) {
            mLoadingPop.show();
        }
    }

    /**
     * Dismisses only a popup that exists and is showing.
     */
    private void dismissLoadingPop() {
        if (null != mLoadingPop && !mLoadingPop.isDismiss()) {
            mLoadingPop.dismiss();
        }
    }

}
