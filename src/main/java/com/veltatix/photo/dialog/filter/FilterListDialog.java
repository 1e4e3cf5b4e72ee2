/*
 * Builds a bottom filter panel: it fetches filter categories through AssetsManager, turns each
 * kind of the first returned category into a FilterListFragment tab, and tracks the chosen filter
 * and its strength. Picks, slider drags, erasure and dismissal are all forwarded to one
 * OnEventChangeListener. The slider works in 0–100 units and the listener receives 0–1 fractions.
 * mSelectId, mStrength and mSelectedAsset are shared by the tab, slider and item callbacks.
 * initView must run before initData, because initData uses the pager and tab views that initView
 * looks up, and setSelectId and setStrength only take effect once tabs are built or a tab is
 * selected.
 */
package com.veltatix.photo.dialog.filter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.asset.AssetsManager;
import com.veltatix.asset.bean.AssetType;
import com.veltatix.asset.bean.AssetsRequestParam;
import com.veltatix.asset.bean.CategoryData;
import com.veltatix.asset.bean.CategoryInfo;
import com.veltatix.asset.bean.NetAssetType;
import com.veltatix.common.model.SourcePage;
import com.veltatix.common.views.CustomViewPager;
import com.veltatix.common.views.MagicProgress;
import com.veltatix.photo.captureAndEdit.selectmedia.adapter.BaseFragmentPagerAdapter;
import com.veltatix.config.NvCaptureConfig;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvCellTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvSliderTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.CommonData;
import com.veltatix.libbase.base.BaseFragment;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;
import com.veltatix.libbase.view.tablayout.listener.OnTabSelectListener;
import com.veltatix.module.NvModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 滤镜界面处理
 */
public class FilterListDialog extends BaseFragment {
    /**
     * Panel root; config gives it a background with rounded top corners and applies the panel view
     * theme to it.
     */
    private ConstraintLayout mContentView;
    private MagicProgress mFilterSeekBar;
    private OnEventChangeListener mEventListener;
    private boolean mFirstTimes;
    /**
     * True only after the done button is tapped. onResume resets it, and onDismiss passes it to
     * the listener.
     */
    private boolean mIsConfirm;
    private CustomViewPager mViewPager;
    private SlidingTabLayout mTabLayout;
    /**
     * Default slider value in 0–100 units. It starts at 80 and is replaced in initView from the
     * capture config or from CommonData.
     */
    private int DEFAULT_PROGRESS = 80;
    private ImageView mIvErasure;
    /**
     * Strength as a 0–1 fraction, multiplied by 100 whenever it is pushed to the slider. Zero
     * means no filter strength to restore, so the slider stays hidden in updateTab.
     */
    private float mStrength;
    private final int DEFAULT_SELECTED_TAB_POSITION = 0;
    /**
     * Set to -1 when nothing is selected, for example by the erasure button.
     */
    private int mSelectedPosition = -1;
    /**
     * Id of the filter to preselect. It is handed to every page in updateTab and again to the page
     * whose tab is selected, and erasure clears it to an empty string.
     */
    private String mSelectId;
    /**
     * When the user drags the slider, the new 0–100 value is written into this asset's effect
     * strength.
     */
    private AssetInfo mSelectedAsset; //选中的素材
    private View mConfirmView;
    /**
     * Chooses between capture and edit defaults and theme keys. When it is null, as with the
     * no-argument constructor, the edit branch is used because it never equals SourcePage.CAPTURE.
     */
    private SourcePage sourcePage;
    private BaseFragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * The adapter keeps this exact list, so initData clears it and updateTab fills it before
     * calling notifyDataSetChanged. Index i matches mTabTextList index i.
     */
    private final List<FilterListFragment> mFragmentList = new ArrayList<>();
    /**
     * Tab titles, kept in the same order as mFragmentList so each tab shows the name of its page.
     */
    private final List<String> mTabTextList = new ArrayList<>();

    /**
     * Leaves mSelectId and sourcePage null, so nothing is preselected and the edit-page
     * configuration is used.
     */
    public FilterListDialog() {
    }

    public FilterListDialog(String selectId) {
        mSelectId = selectId;
    }

    public FilterListDialog(String selectId, SourcePage sourcePage) {
        mSelectId = selectId;
        this.sourcePage = sourcePage;
    }

    /**
     * 滤镜选中回调
     */
    private final FilterListFragment.OnFilterEventListener mFilterEventListener = new FilterListFragment.OnFilterEventListener() {
        // A new pick always starts at the default strength: the slider, the asset and mStrength
        // are all set before onApply, so the listener sees the default value. For example,
        // DEFAULT_PROGRESS 80 gives a slider value of 80 and mStrength 0.8.
        @Override
        public void onItemClick(AssetInfo assetInfo, int position) {
            setSelectedData(assetInfo, position);
            mFilterSeekBar.setVisibility(View.VISIBLE);
            mFilterSeekBar.setEnabled(true);
            mFilterSeekBar.setProgress(DEFAULT_PROGRESS);
            assetInfo.setEffectStrength(DEFAULT_PROGRESS);
            mStrength = DEFAULT_PROGRESS / 100f;
            if (mEventListener != null) {
                mEventListener.onApply(assetInfo, position);
            }
        }

        @Override
        public void onDateReady(AssetType filterCategory) {
            if (mFirstTimes) {

            }
        }
    };

    @Override
    protected int bindLayout() {
        return R.layout.layout_filter;
    }

    /**
     * The default strength is worked out first, because the slider's point progress and initial
     * progress below both use it.
     */
    @Override
    protected void initView(View view) {
        //获取滤镜配置值
        if (SourcePage.CAPTURE == sourcePage) {
            NvCaptureConfig captureConfig = (NvCaptureConfig) NvModuleManager.get().getConfigByKey("config_type_capture");
            // Only config values in 0–1 are used; anything else, or a missing config, keeps 80.
            // For example, 0.5 becomes 50, and the int cast drops any fraction.
            if (captureConfig != null && captureConfig.getFilterDefaultValue()>=0 && captureConfig.getFilterDefaultValue()<=1) {
                //如果配置数据合法，则使用
                DEFAULT_PROGRESS = (int) (captureConfig.getFilterDefaultValue() * 100);
            }
        } else {
            // Pages other than capture always use CommonData's default, scaled to 0–100 the same
            // way.
            DEFAULT_PROGRESS = (int) (CommonData.FILTER_DEFAULT_VALUER * 100);
        }
        mFilterSeekBar = view.findViewById(R.id.fl_seek_bar);
        mContentView = view.findViewById(R.id.content_view);
        mIvErasure = view.findViewById(R.id.iv_erasure);
        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.view_pager);
        mViewPager.setScanScroll(false);
        mConfirmView = view.findViewById(R.id.iv_confirm);
        mFilterSeekBar.setMax(100);
        mFilterSeekBar.setAnimalEnable(false);
        mFilterSeekBar.setHideDecimal(true);
        mFilterSeekBar.setPointProgress(DEFAULT_PROGRESS);
        mFilterSeekBar.setBreakProgress(0);
        // If no asset with a package id was set through setSelectedData before the view was built,
        // the slider is preset to the default and hidden. Otherwise it shows the asset's stored
        // strength.
        if (mSelectedAsset == null || TextUtils.isEmpty(mSelectedAsset.getPackageId())) {
            mFilterSeekBar.setProgress(DEFAULT_PROGRESS);
            mFilterSeekBar.setVisibility(View.INVISIBLE);
        } else {
            mFilterSeekBar.setVisibility(View.VISIBLE);
            // Effect strength is kept in 0–100 units, as onItemClick and onProgressChange write
            // it, so it is cast directly with no scaling.
            mFilterSeekBar.setProgress((int) mSelectedAsset.getEffectStrength());
        }
        mFilterSeekBar.setAuto(false);
        initListener();
        config();
    }

    /**
     * Returns early when the module manager cannot be configured. Global colors are applied first,
     * and the page-specific category themes at the end can then override the tab colors. A color
     * value of 0 is treated as unset and skipped.
     */
    private void config() {
        NvModuleManager instance = NvModuleManager.get();
        if (!instance.canConfig()) {
            return;
        }
        //配置文字主题
        int globalTextColor = instance.getGlobalTextColor();
        if (globalTextColor != 0) {
            mTabLayout.setTextSelectColor(globalTextColor);
        }
        //配置次级文字主题
        int globalSecondaryTextColor = instance.getGlobalSecondaryTextColor();
        if (globalSecondaryTextColor != 0) {
            mTabLayout.setTextUnselectedColor(globalSecondaryTextColor);
        }
        //主色调改变
        int primaryColor = instance.getPrimaryColor();
        if (primaryColor != 0) {
            //指示器和滑动条颜色
            mTabLayout.setIndicatorColor(primaryColor);
            mFilterSeekBar.setProgressColor(primaryColor);
        }
        //配置背景色
        int radius = SizeUtils.dp2px(10);
        instance.setPanelBackgroundColor(mContentView, radius, radius, 0, 0);
        Map<String, Pair<Object, Class<? extends NvViewTheme>>> viewThemes = new HashMap<>();
        // The slider theme is applied through these callbacks, which map the theme's max and min
        // track, value text and thumb colors onto MagicProgress.
        Pair<Object, Class<? extends NvViewTheme>> sliderTrack = new Pair<>(new NvSliderTheme.ConfigViewHolder() {
            @Override
            public void setMaxTrackColor(int maxTrackColor) {
                mFilterSeekBar.setBackgroundBarColor(maxTrackColor);
            }

            @Override
            public void setMinimumTrackColor(int minimumTrackColor) {
                mFilterSeekBar.setProgressColor(minimumTrackColor);
            }

            @Override
            public void setValueTextColor(int textColor) {
                mFilterSeekBar.setValueTextColor(textColor);
            }

            @Override
            public void setThumbColor(int thumbColor) {
                mFilterSeekBar.setThumbColor(thumbColor);
            }
        }, NvSliderTheme.class);
        //配置主题
        Object categoryCellTheme = null;
        Object categoryCellSelectedTheme = null;
        Object categoryLineViewTheme = null;
        // Capture pages use keys with the capture_ prefix under config_type_capture, and all other
        // pages use edit_ keys under config_type_edit.
        if (SourcePage.CAPTURE == sourcePage) {
            viewThemes.put("capture_filter_panel_view", new Pair(mContentView, NvViewTheme.class));
            viewThemes.put("capture_filter_panel_intensity_slider", sliderTrack);
            viewThemes.put("capture_filter_panel_done_bt", new Pair(mConfirmView, NvButtonTheme.class));
            viewThemes.put("capture_filter_panel_empty_bt", new Pair(mIvErasure, NvButtonTheme.class));
            instance.applyConfigTheme("config_type_capture", viewThemes);
            //类别
            categoryCellTheme = instance.findTheme("config_type_capture", "capture_filter_panel_category_cell", NvCellTheme.class);
            categoryCellSelectedTheme = instance.findTheme("config_type_capture", "capture_filter_panel_category_cell_selected", NvCellTheme.class);
            categoryLineViewTheme = instance.findTheme("config_type_capture", "capture_filter_panel_category_line_view", NvViewTheme.class);
        } else {
            viewThemes.put("edit_filter_panel_view", new Pair(mContentView, NvViewTheme.class));
            viewThemes.put("edit_filter_panel_intensity_slider", sliderTrack);
            viewThemes.put("edit_filter_panel_done_bt", new Pair(mConfirmView, NvButtonTheme.class));
            viewThemes.put("edit_filter_panel_empty_bt", new Pair(mIvErasure, NvButtonTheme.class));
            instance.applyConfigTheme("config_type_edit", viewThemes);
            //类别
            categoryCellTheme = instance.findTheme("config_type_edit", "edit_filter_panel_category_cell", NvCellTheme.class);
            categoryCellSelectedTheme = instance.findTheme("config_type_edit", "edit_filter_panel_category_cell_selected", NvCellTheme.class);
            categoryLineViewTheme = instance.findTheme("config_type_edit", "edit_filter_panel_category_line_view", NvViewTheme.class);
        }
        // The instanceof checks also reject null when findTheme finds nothing. Color.parseColor
        // throws IllegalArgumentException for a string it cannot parse.
        if (categoryCellTheme instanceof NvCellTheme) {
            NvLabelTheme titleLabel = ((NvCellTheme) categoryCellTheme).getTitleLabel();
            if (titleLabel != null && !TextUtils.isEmpty(titleLabel.getTextColor())) {
                mTabLayout.setTextUnselectedColor(Color.parseColor(titleLabel.getTextColor()));
            }
        }
        if (categoryCellSelectedTheme instanceof NvCellTheme) {
            NvLabelTheme titleLabel = ((NvCellTheme) categoryCellSelectedTheme).getTitleLabel();
            if (titleLabel != null && !TextUtils.isEmpty(titleLabel.getTextColor())) {
                mTabLayout.setTextSelectColor(Color.parseColor(titleLabel.getTextColor()));
            }
        }
        if (categoryLineViewTheme instanceof NvViewTheme) {
            NvViewTheme nvViewTheme = (NvViewTheme) categoryLineViewTheme;
            if (!TextUtils.isEmpty(nvViewTheme.getBackgroundColor())) {
                mTabLayout.setIndicatorColor(Color.parseColor(nvViewTheme.getBackgroundColor()));
            }
        }
    }

    @Override
    public void initData() {
        // Both lists are cleared so that calling initData again does not add duplicate tabs. The
        // adapter and tab layout are bound to the empty list first and filled later in updateTab.
        mFirstTimes = true;
        mFragmentList.clear();
        mTabTextList.clear();
        mFragmentPagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mTabLayout.setViewPager(mViewPager);
        //获取数据
        AssetsManager.getMaterialTypeAndCategory(NetAssetType.FILTER_ADJUST_ALL.getType(),
                NetAssetType.FILTER_ADJUST_ALL.getCategories(), new AssetsManager.CallBackListener<List<CategoryData>>() {
                    @Override
                    public void onComplete(List<CategoryData> result) {
                        updateTab(result);
                    }

                    @Override
                    public void onError(String errString) {

                    }
                });
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts as not confirmed, so a later dismissal reports false unless done is
        // tapped again.
        mIsConfirm = false;
    }

    /**
     * 更新列表
     *
     * @param categoryDataList 获取到的滤镜类型和类别
     */
    private void updateTab(List<CategoryData> categoryDataList) {
        // Only the kinds of the first Category in the first CategoryData become tabs. A null or
        // empty result leaves the tabs unchanged.
        if (categoryDataList == null || categoryDataList.isEmpty()) {
            return;
        }
        List<CategoryData.Category> categories = categoryDataList.get(0).getCategories();
        if (categories != null && !categories.isEmpty()) {
            List<CategoryInfo> kindList = categories.get(0).getKinds();
            if (kindList != null) {
                for (CategoryInfo categoryInfo : kindList) {
                    // The title is the Chinese display name when CommonUtils.isZh reports a
                    // Chinese locale, and the default display name otherwise.
                    mTabTextList.add(CommonUtils.isZh(getContext()) ? categoryInfo.getDisplayNameZhCn() : categoryInfo.getDisplayName());
                    FilterListFragment fl = new FilterListFragment();
                    Bundle bundle = new Bundle();
                    // Each page's request carries this kind's id, so each page lists the filters
                    // of its own kind.
                    AssetsRequestParam params = new AssetsRequestParam(2, 1, categoryInfo.getId());
                    bundle.putParcelable(FilterListFragment.FILTER_TYPE, params);
                    bundle.putSerializable("sourcePage", sourcePage);
                    fl.setArguments(bundle);
                    fl.setEventListener(mFilterEventListener);
                    fl.setSelected(mSelectId);
                    // Restores the strength set through setStrength. For example, 0.6 shows the
                    // slider at 60. The result is the same on every pass through the loop.
                    if (mStrength > 0) {
                        mFilterSeekBar.setVisibility(View.VISIBLE);
                        mFilterSeekBar.setEnabled(true);
                        mFilterSeekBar.setProgress((int) (mStrength * 100));
                    }
                    mFragmentList.add(fl);
                }
            }
        }
        // Titles and pages are refreshed together after the loop, so the tab and page counts match
        // before tab 0 is selected.
        mTabLayout.updateTitles(mTabTextList);
        mFragmentPagerAdapter.notifyDataSetChanged();
        mTabLayout.setCurrentTab(DEFAULT_SELECTED_TAB_POSITION);
    }

    private void initListener() {
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before onDismiss so that the listener receives true.
                mIsConfirm = true;
                onDismiss();
            }
        });
        mIvErasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //无效果
                mFilterSeekBar.setEnabled(false);
                mFilterSeekBar.setVisibility(View.INVISIBLE);
                setSelectedData(null, -1);
                mStrength = 0;
                mSelectId = "";
                if (mEventListener != null) {
                    mEventListener.onErasure();
                }
                for (FilterListFragment filterListFragment : mFragmentList) {
                    filterListFragment.setSelectPosition(-1);
                }
            }
        });
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mFilterSeekBar.setVisibility(View.INVISIBLE);
                mFilterSeekBar.setEnabled(false);
                for (int i = 0; i < mFragmentList.size(); i++) {
                    FilterListFragment fragmentDialog = mFragmentList.get(i);
                    if (position == i) {
                        fragmentDialog.setSelected(mSelectId);
                        AssetInfo selected = fragmentDialog.getSelected();
                        if (selected == null || !selected.isHadDownloaded()) {
                            continue;
                        }
                        mFilterSeekBar.setVisibility(View.VISIBLE);
                        mFilterSeekBar.setEnabled(true);
                        mFilterSeekBar.setProgress((int) (mStrength * 100));
                    } else {
                        fragmentDialog.setSelectPosition(-1);
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        mFilterSeekBar.setOnProgressChangeListener(new MagicProgress.OnProgressChangeListener() {
            @Override
            public void onProgressChange(int progress, boolean fromUser) {
                // Only drags by the user update the asset and notify the listener, so setProgress
                // calls made in code do not report back. For example, progress 45 gives a strength
                // of 0.45.
                if (fromUser) {
                    if (mSelectedAsset != null) {
                        mSelectedAsset.setEffectStrength(progress);
                    }
                    float value = progress / 100f;
                    if (mEventListener != null) {
                        mEventListener.onStrengthChanged(value);
                    }
                }
            }

            @Override
            public void onProgressChangeFinish(int progress, boolean fromUser) {
                // The finish event is forwarded whatever fromUser is, with the same divide-by-100
                // scaling.
                if (mEventListener != null) {
                    mEventListener.onStrengthChangeFinish(progress / 100f);
                }
            }
        });

    }

    /**
     * 外部设置监听
     *
     * @param listener 监听
     */
    public void setEventListener(OnEventChangeListener listener) {
        mEventListener = listener;
    }

    /**
     * 设置选中的素材，主要是对于底部panel的选中情况
     *
     * @param data     素材
     * @param position position
     */
    public void setSelectedData(AssetInfo data, int position) {
        // Stores the selection only; the slider's visibility and value are left to the callers.
        mSelectedAsset = data;
        mSelectedPosition = position;
    }

    /**
     * 默认选中的滤镜素材ID
     *
     * @param selectedId 选中的素材id
     */
    public void setSelectId(String selectedId) {
        mSelectId = selectedId;
    }

    /**
     * 选中滤镜的强度
     *
     * @param strength 强度
     */
    public void setStrength(float strength) {
        // Expects a 0–1 fraction, since it is multiplied by 100 when shown on the slider. It is
        // read only in updateTab and on tab selection.
        mStrength = strength;
    }

    /**
     * Reports whether the done button was tapped since the last resume. External callers
     * dismissing by other means receive false unless done was tapped.
     */
    public void onDismiss() {
        if (mEventListener != null) {
            mEventListener.onDismiss(mIsConfirm);
        }
    }

    /**
     * A concrete class with empty methods, so callers override only the callbacks they need, and
     * any they leave out do nothing.
     */
    public static class OnEventChangeListener {
        /**
         * 点击滤镜应用
         *
         * @param assetInfo 素材信息
         * @param position  位置
         */
        public void onApply(AssetInfo assetInfo, int position) {

        }

        /**
         * 滤镜强度改变回调
         *
         * @param strength 强度
         */
        public void onStrengthChanged(float strength) {

        }

        /**
         * 滤镜重置回调
         */
        public void onErasure() {

        }

        /**
         * 滤镜停止调整回调
         *
         * @param strength 强度
         */
        public void onStrengthChangeFinish(float strength) {

        }

        /**
         * dismiss 回调
         *
         * @param isConfirm 是否是确定dismiss
         */
        public void onDismiss(boolean isConfirm) {
        }
    }
}
