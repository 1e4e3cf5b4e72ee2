/*
 * Bottom sheet dialog listing AR scene props in tabs: after the view is created, initData requests
 * the AR scene categories and updateTab builds one PropsListFragment and one title per category
 * that fromType recognizes. A click in any fragment comes back through mFilterEventListener, is
 * cached by setSelectedData as asset, type and position, and is applied through
 * OnEventChangeListener only once downloaded. Tab switches clear the highlight on the other tabs,
 * the erasure button clears the cache and every tab, and dismissal is forwarded to the same
 * listener.
 */
package com.veltatix.photo.dialog.props;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.LogUtils;
import com.veltatix.asset.AssetsManager;
import com.veltatix.asset.LocalAssetUtils;
import com.veltatix.asset.bean.AssetType;
import com.veltatix.asset.bean.BaseAsset;
import com.veltatix.asset.bean.CategoryData;
import com.veltatix.asset.bean.NetAssetType;
import com.veltatix.core.R;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;
import com.veltatix.libbase.view.tablayout.listener.OnTabSelectListener;
import com.veltatix.photo.captureAndEdit.selectmedia.adapter.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材列表
 */
public class PropsListDialog extends DialogFragment {
    private final int DEFAULT_SELECTED_TAB_POSITION = 0;
    private ImageView mIvErasure;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Position inside the selected tab's list; -1 with a null type means nothing is selected.
     */
    private int mSelectedPosition = -1;

    /**
     * Shared with the pager adapter, so fragments added later appear once the adapter is notified;
     * titles in mTabTextList keep the same order.
     */
    private final List<PropsListFragment> mFragmentList = new ArrayList<>();
    private final List<String> mTabTextList = new ArrayList<>();
    private BaseFragmentPagerAdapter mFragmentPagerAdapter;
    private boolean mFirstTimes;
    private OnEventChangeListener mEventListener;
    private BaseAsset mSelectedAsset;
    private AssetType mSelectedAssetsType;
    private final PropsListFragment.OnFilterEventListener mFilterEventListener = new PropsListFragment.OnFilterEventListener() {
        @Override
        public void onItemClick(BaseAsset assetInfo, AssetType assetsType, int position) {
            // The selection is cached before the download check, so it is recorded even for assets
            // that are not applied.
            setSelectedData(assetInfo, assetsType, position);
            // 2: download finished
            if (assetInfo.getDownloadState() == 2 && mEventListener != null) {
                // Only a finished download is applied; other states leave just the cached
                // selection.
                mEventListener.onApply(assetInfo, assetsType, position);
            }
        }

        @Override
        public void onDateReady(AssetType assetsType) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置背景为透明色
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_fragment);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.layout_props, container);
        // The dialog window is set up here, after the dialog exists: a translucent background
        // without decor padding, pinned to the bottom at full width and content height.
        Window window = getDialog().getWindow();
        //设置背景色
        window.setBackgroundDrawableResource(R.color.colorTranslucent);
        //去除白边
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        initView(containerView);
        return containerView;
    }

    private void initView(View containerView) {
        mIvErasure = containerView.findViewById(R.id.iv_erasure);
        mTabLayout = containerView.findViewById(R.id.tab_layout);
        mViewPager = containerView.findViewById(R.id.view_pager);
        // Keeps pages within five of the current one alive, so tab fragments and their selection
        // state survive swiping between tabs.
        mViewPager.setOffscreenPageLimit(5);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initListener();
    }

    /**
     * Public so the tab set can be rebuilt: both lists are cleared and a fresh adapter is bound
     * before the category request's result fills them through updateTab.
     */
    public void initData() {
        mFragmentList.clear();
        mTabTextList.clear();
        mFragmentPagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mTabLayout.setViewPager(mViewPager);
        AssetsManager.getMaterialTypeAndCategory(NetAssetType.AR_SCENE_ALL.getType(), NetAssetType.AR_SCENE_ALL.getCategories(),
                new AssetsManager.CallBackListener<List<CategoryData>>() {
                    @Override
                    public void onComplete(List<CategoryData> categoryDataList) {
                        updateTab(categoryDataList);
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });


    }

    private void updateTab(List<CategoryData> categoryDataList) {
        // A null result adds no tabs and leaves the current tab unchanged.
        if (categoryDataList != null) {
            for (CategoryData tabData : categoryDataList) {
                List<CategoryData.Category> categories = tabData.getCategories();
                if (categories != null) {
                    for (CategoryData.Category category : categories) {
                        AssetType assetType = fromType(category);
                        // Categories whose id fromType does not map get neither a title nor a
                        // fragment, keeping titles and fragments index-aligned.
                        if (assetType == null) {
                            continue;
                        }
                        // Chinese locales use the Chinese display name, others the default one.
                        mTabTextList.add(
                                CommonUtils.isZh(getContext()) ?
                                        category.getDisplayNameZhCn()
                                        : category.getDisplayName()
                        );

                        PropsListFragment propsListFragment = new PropsListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(PropsListFragment.PROPS_TYPE, assetType);
                        propsListFragment.setArguments(bundle);
                        LogUtils.d("type=" + (mSelectedAssetsType == null ? null : mSelectedAssetsType.getAssetTypeString()) + ",type2=" + assetType.getAssetTypeString());
                        // Only the fragment whose asset type string matches the cached type
                        // receives the cached position; e.g. a cached position 3 in one category
                        // highlights item 3 there and nowhere else.
                        if (mSelectedAssetsType != null && TextUtils.equals(assetType.getAssetTypeString(), mSelectedAssetsType.getAssetTypeString())) {
                            propsListFragment.setSelectPosition(mSelectedPosition);
                        }
                        propsListFragment.setEventListener(this.mFilterEventListener);
                        mFragmentList.add(propsListFragment);
                    }
                }

            }
            // Titles and pages are refreshed together after the loop, then the first tab is
            // selected.
            mTabLayout.updateTitles(mTabTextList);
            mFragmentPagerAdapter.notifyDataSetChanged();

            mTabLayout.setCurrentTab(0);
        }
    }

    @Nullable
    private AssetType fromType(CategoryData.Category category) {
        AssetType assetType = null;
        if (TextUtils.equals(NetAssetType.AR_SCENE_3D_ALL.getCategory(), String.valueOf(category.getId()))) {
            //3d
            assetType = LocalAssetUtils.getAssetType(22);
        } else if (TextUtils.equals(NetAssetType.AR_SCENE_SEG_ALL.getCategory(), String.valueOf(category.getId()))) {
            // seg
            assetType = LocalAssetUtils.getAssetType(23);
        } else if (TextUtils.equals(NetAssetType.AR_SCENE_PRE_ALL.getCategory(), String.valueOf(category.getId()))) {
            assetType = LocalAssetUtils.getAssetType(24);
        } else if (TextUtils.equals(NetAssetType.AR_SCENE_PARTICLE_ALL.getCategory(), String.valueOf(category.getId()))) {
            // particle
            assetType = LocalAssetUtils.getAssetType(25);
        } else if (TextUtils.equals(NetAssetType.AR_SCENE_2D_ALL.getCategory(), String.valueOf(category.getId()))) {
            //2d
            assetType = LocalAssetUtils.getAssetType(21);
        }

        return assetType;
    }

    private void initListener() {
        // Erasure notifies the listener first, then drops the cached selection and clears the
        // highlight in every tab.
        mIvErasure.setOnClickListener(v -> {
            if (mEventListener != null) {
                mEventListener.onErasure();
            }
            setSelectedData(null, null, -1);
            for (PropsListFragment propsListFragment : mFragmentList) {
                propsListFragment.setSelectPosition(-1);
            }
        });

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only the newly selected tab may show the cached selection, and only if it holds
                // the cached type; every other tab is reset to -1.
                for (int i = 0; i < mFragmentList.size(); i++) {
                    PropsListFragment propsListFragment = mFragmentList.get(i);
                    if (position == i) {
                        //选中当前
                        if (propsListFragment.sameAssetType(mSelectedAssetsType)) {
                            propsListFragment.setSelectPosition(mSelectedPosition);
                        }
                    } else {
                        propsListFragment.setSelectPosition(-1);
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * 缓存选中信息
     *
     * @param assetInfo  选中的素材
     * @param assetsType {@link AssetType}
     * @param position   当前列表的下标
     */
    public void setSelectedData(BaseAsset assetInfo, AssetType assetsType, int position) {
        // Passing null, null, -1 records that nothing is selected; the cached type and position
        // feed updateTab and the tab listener.
        this.mSelectedAsset = assetInfo;
        this.mSelectedAssetsType = assetsType;
        this.mSelectedPosition = position;
    }

    public void setEventListener(OnEventChangeListener listener) {
        this.mEventListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwarded after the base dismissal so listeners can react to the dialog closing.
        if (mEventListener != null) {
            mEventListener.onDismiss();
        }
    }


    /**
     * A class with empty default methods, so callers override only the events they need.
     */
    public static class OnEventChangeListener {
        /**
         * 应用
         */
        public void onApply(BaseAsset assetInfo, AssetType assetsType, int position) {

        }

        /**
         * 清除特效数据
         */
        public void onErasure() {

        }

        /**
         * 消失监听
         */
        public void onDismiss() {

        }
    }

}
