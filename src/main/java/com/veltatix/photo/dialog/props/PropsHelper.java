/*
 * Base for showing the props bottom popup and applying the chosen prop: showPropsPop lazily builds
 * one FxGridCommonFragment and one BottomPop and reuses them on later calls, and the fragment's
 * apply and erase events call the subclass's applyProps with the package id or an empty string.
 * Dismissing the popup is forwarded to OnPropListener, and showPropsToast lets subclasses show a
 * package's fixed prompt text.
 */
package com.veltatix.photo.dialog.props;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.asset.bean.AssetsConstants;
import com.veltatix.asset.bean.AssetsRequestParam;
import com.veltatix.common.dialog.BottomPop;
import com.veltatix.common.model.SourcePage;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.photo.dialog.effect.FxGridCommonFragment;
import com.veltatix.third.pop.core.BasePopupView;
import com.veltatix.third.pop.interfaces.SimpleCallback;

/**
 * des：道具弹窗
 */
public abstract class PropsHelper {
    private OnPropListener mOnPropListener;
    private BottomPop mBottomPop;
    private FxGridCommonFragment mPropTabFragment;
    /**
     * Read only when the fragment is first built, so it must be set before the first showPropsPop
     * call.
     */
    protected SourcePage sourcePage;

    /**
     * 显示道具弹窗
     *
     * @param context
     */
    public void showPropsPop(Context context) {
        // Built once; its arguments carry the PROP asset request and the source page for the
        // fragment to read.
        if (mPropTabFragment==null){
            mPropTabFragment = new FxGridCommonFragment();
            Bundle bundle = new Bundle();
            AssetsRequestParam assetsRequestParam = new AssetsRequestParam(
                    AssetsConstants.AssetsTypeData.PROP.type,
                    AssetsConstants.AssetsTypeData.PROP.category,
                    AssetsConstants.AssetsTypeData.PROP.kind
            );
            bundle.putParcelable(FxGridCommonFragment.EFFECT_PARAM, assetsRequestParam);
            bundle.putSerializable("sourcePage", sourcePage);
            mPropTabFragment.setArguments(bundle);
            mPropTabFragment.setEventListener(new FxGridCommonFragment.OnEventChangeListener() {
                @Override
                public void onApply(AssetInfo assetInfo, int position) {
                    // The package id of the applied asset goes straight to the subclass.
                    applyProps(assetInfo.getPackageId());
                }


                @Override
                public void onErasure() {
                    // Erasure reuses applyProps with an empty package id.
                    applyProps("");
                }
            });
        }
        if (mBottomPop == null) {
            // The context is only used on this first creation; later calls show the same popup.
            mBottomPop = BottomPop.create(context, mPropTabFragment, new SimpleCallback() {
                @Override
                public void onDismiss(BasePopupView popupView) {
                    // The listener hears the dismissal before the popup's base callback runs.
                    if (mOnPropListener != null) {
                        mOnPropListener.onDismiss();
                    }
                    super.onDismiss(popupView);
                }
            });
        }
        mBottomPop.show();
    }

    /**
     * 应用效果
     *
     * @param packageId 素材id
     */
    protected abstract void applyProps(String packageId);

    /**
     * 显示道具信息固定文案描述
     *
     * @param packageId 素材id
     */
    protected void showPropsToast(String packageId) {
        // Stops early for an empty id or when the streaming context has no asset package manager;
        // an empty prompt also shows nothing.
        if (TextUtils.isEmpty(packageId)) {
            return;
        }
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        NvsAssetPackageManager assetPackageManager = streamingContext.getAssetPackageManager();
        if (assetPackageManager == null) {
            return;
        }
        String arSceneAssetPackagePrompt = assetPackageManager.getARSceneAssetPackagePrompt(packageId);
        if (!TextUtils.isEmpty(arSceneAssetPackagePrompt)) {
            ToastUtils.showShort(arSceneAssetPackagePrompt);
        }
    }


    public interface OnPropListener {
        void onDismiss();
    }

    public void setOnPropListener(OnPropListener listener) {
        this.mOnPropListener = listener;
    }

    public void setSourcePage(SourcePage sourcePage) {
        this.sourcePage = sourcePage;
    }

}
