/*
 * Runs a makeup panel: category tabs come from the presenter, each tab is backed by a
 * MakeupFragment in a pager, and a strength slider sits above them. For compose makeup a
 * makeup/filter toggle switches which strength the slider edits, and for color-adjustable items a
 * color bar is shown. initView wires the views and listeners, and initData reads the source page,
 * applies theming and requests categories; getMakeupCategoryBack then builds one child fragment
 * per category. Child apply and erase callbacks set mMakeupInfo, which the slider, toggle and
 * color listeners all read and forward to the host's MakeUpEventListener.
 */
package com.veltatix.makeup.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.asset.bean.AssetsRequestParam;
import com.veltatix.asset.bean.CategoryInfo;
import com.veltatix.asset.bean.NetAssetType;
import com.veltatix.common.model.SourcePage;
import com.veltatix.common.views.CustomViewPager;
import com.veltatix.common.views.MagicProgress;
import com.veltatix.common.views.color.ColorSeekBar;
import com.veltatix.config.theme.custom.NvBeautyPanelTheme;
import com.veltatix.config.theme.custom.NvTemplateHomeCellTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.adapter.CommonFragmentAdapter;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.makeup.entity.MakeupInfo;
import com.veltatix.makeup.fragment.iview.MakeupTabView;
import com.veltatix.makeup.fragment.presenter.MakeupTabPresenter;
import com.veltatix.module.NvModuleManager;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;
import com.veltatix.libbase.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @des 美妆tab编辑Fragment
 */
public class MakeupTabFragment extends BaseMvpFragment<MakeupTabPresenter> implements MakeupTabView {
    /**
     * Only compared for equality against mMakeupAdjustType; FILTER makes the slider edit filter
     * intensity, but only while a compose makeup is current.
     */
    private static final int MAKEUP_ADJUST_MAKEUP = 1 << 8;
    private static final int MAKEUP_ADJUST_FILTER = 1 << 9;

    /**
     * Parallel lists where index i is both the tab title and the page of one category; the adapter
     * is built on these same list objects, so updateTab appends to them and notifyDataSetChanged
     * makes the pages appear.
     */
    private final List<String> mMakeupTabList = new ArrayList<>();
    private final List<Fragment> mFragmentList = new ArrayList<>();

    private CommonFragmentAdapter mFragmentPagerAdapter;
    private MakeupFragment mMakeupFragment;
    private AssetsRequestParam mAssetsRequestParam;
    /**
     * Item the slider, toggle and color bar act on; while null those listeners return without
     * doing anything.
     */
    private MakeupInfo mMakeupInfo;

    private SlidingTabLayout mTabLayout;
    private CustomViewPager mViewPager;
    private ConstraintLayout mMakeupProgressLayout;
    private ConstraintLayout mRlMakeupContainer;
    private View mMakeupTopLine;
    private MagicProgress mMainSeekBar;

    private RadioGroup mRgMakeup;
    private RadioButton mRbMakeup;
    private RadioButton mRbFilter;
    private ColorSeekBar mColorPickerView;
    private int mMakeupAdjustType = MAKEUP_ADJUST_MAKEUP;
    private SourcePage mSourcePage;
    private MakeUpEventListener mMakeupListener;
    /**
     * Index recorded by the last setMakeupFragment call and reported to the host in onApplyMakeup.
     */
    private int tabPos = 0;


    @Override
    protected int bindLayout() {
        return R.layout.fragment_makeup_tab;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On reshow the panel resets to the first tab; setMakeupFragment(0) can make the progress
        // area visible again if that tab's child already has an item selected.
        if (!hidden) {
            mMakeupProgressLayout.setVisibility(View.INVISIBLE);
            mTabLayout.setCurrentTab(0);
            setMakeupFragment(0);
        }
    }

    @Override
    protected void initView(View rootView) {
        // Category request with -1 as the third value; its type is later compared with each
        // category's material type in updateTab to tell first-level from second-level categories.
        mAssetsRequestParam = new AssetsRequestParam(Integer.parseInt(NetAssetType.MAKEUP_TYPE_LIST_ALL.getType()), Integer.parseInt(NetAssetType.MAKEUP_TYPE_LIST_ALL.getCategory()), -1);
        mMakeupProgressLayout = rootView.findViewById(R.id.makeup_progress_layout);
        mRlMakeupContainer = rootView.findViewById(R.id.rl_makeup_container);
        mMakeupTopLine = rootView.findViewById(R.id.makeup_top_line);

        mRgMakeup = rootView.findViewById(R.id.rg_makeup);
        mRbMakeup = rootView.findViewById(R.id.rb_makeup);
        mRbFilter = rootView.findViewById(R.id.rb_filter);

        mMainSeekBar = rootView.findViewById(R.id.makeup_main_seekbar);
        // Slider runs over whole numbers 0..100 and starts full; listeners turn progress into
        // intensity as progress / 100.
        mMainSeekBar.setHideDecimal(true);
        mMainSeekBar.setAuto(false);
        mMainSeekBar.setBreakProgress(0);
        mMainSeekBar.setPointEnable(false);
        mMainSeekBar.setMax(100);
        mMainSeekBar.setProgress(100);

        mColorPickerView = rootView.findViewById(R.id.color_picker_view);
        mTabLayout = rootView.findViewById(R.id.makeup_tab_layout);
        mViewPager = rootView.findViewById(R.id.makeup_edit_pager);

        initViewPager();
        initListener();
    }

    private void initViewPager() {
        // Asks the pager to keep up to five neighbouring pages alive, so child selections are not
        // rebuilt on every tab switch.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setScanScroll(false);
        // Adapter receives the live lists, not copies made here, which is why later appends need
        // only a notify.
        mFragmentPagerAdapter = new CommonFragmentAdapter(getChildFragmentManager(), mFragmentList, mMakeupTabList);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    protected void initData() {
        // mSourcePage must be read first: config checks it for the capture theme and updateTab
        // copies it into every child's arguments.
        if (getArguments() != null) {
            mSourcePage = (SourcePage) getArguments().getSerializable("sourcePage");
        }

        config();

        mPresenter.getMakeupCategory(mAssetsRequestParam);
        // If categories have not been delivered yet, mFragmentList is empty and this call returns
        // at once; the category callback selects tab 0 itself.
        setMakeupFragment(0);
    }

    /**
     * Theme values for the toggle buttons; 0 or null means nothing configured, and
     * radioGroupChecked then leaves the layout's styling alone.
     */
    float makeupFontSize;
    float filterFontSize;
    float makeupSelectedFontSize;
    float filterSelectedFontSize;
    String makeupSelectedBgColor;
    String filterSelectedBgColor;

    private void config() {
        // Without configuration the tabs and toggle keep their layout styling and all theme fields
        // stay at their defaults.
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        int radius = SizeUtils.dp2px(10);
        // Panel background gets a 10dp radius on the first two corner arguments and none on the
        // last two.
        NvModuleManager.get().setPanelBackgroundColor(mRlMakeupContainer, radius, radius, 0, 0);

        int primaryColor = NvModuleManager.get().getPrimaryColor();
        // A value of 0 is treated as not configured, so the tab keeps its default indicator and
        // text colors.
        if (primaryColor != 0) {
            mTabLayout.setIndicatorColor(primaryColor);
        }
        int textColor = NvModuleManager.get().getGlobalTextColor();
        if (textColor != 0) {
            mTabLayout.setTextSelectColor(textColor);
        }
        int secondaryTextColor = NvModuleManager.get().getGlobalSecondaryTextColor();
        if (secondaryTextColor != 0) {
            mTabLayout.setTextUnselectedColor(secondaryTextColor);
        }

        // Raw map from theme key to a pair of target (a view or a view holder) and theme class,
        // handed to applyConfigTheme.
        Map map = new HashMap<>();
        Object unselectedTheme = null;
        Object selectedTheme = null;
        // Only the capture page applies these themes; on other pages both cell themes stay null
        // and the instanceof checks below are skipped.
        if (SourcePage.CAPTURE == mSourcePage) {
            map.put("capture_makeupPanel_Category_view", new Pair<>(mTabLayout, NvViewTheme.class));
            map.put("capture_makeupPanel_view_set", new Pair<>(new NvBeautyPanelTheme.ConfigViewHolder() {
                @Override
                public View getContentView() {
                    return mRlMakeupContainer;
                }

                @Override
                public SlidingTabLayout getTabView() {
                    return mTabLayout;
                }

                @Override
                public MagicProgress getMainMagicProgress() {
                    return mMainSeekBar;
                }

                @Override
                public View getTopLineView() {
                    return mMakeupTopLine;
                }

                @Override
                public ColorSeekBar getColorSeekBar() {
                    return mColorPickerView;
                }

                @Override
                public RadioGroup getRadioGroup() {
                    return mRgMakeup;
                }
            }, NvBeautyPanelTheme.class));
            NvModuleManager.get().applyConfigTheme("config_type_capture", map);

            unselectedTheme = NvModuleManager.get().findTheme("config_type_capture", "capture_makeupPanel_Category_cell", NvTemplateHomeCellTheme.class);
            selectedTheme = NvModuleManager.get().findTheme("config_type_capture", "capture_makeupPanel_Category_cell_selected", NvTemplateHomeCellTheme.class);
        }

        // These run after the global text colors above, so a cell theme's title color overrides
        // them; Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        if (unselectedTheme instanceof NvTemplateHomeCellTheme) {
            NvLabelTheme title = ((NvTemplateHomeCellTheme) unselectedTheme).getTitleLabel();
            if (title != null && !TextUtils.isEmpty(title.getTextColor())) {
                mTabLayout.setTextUnselectedColor(Color.parseColor(title.getTextColor()));
            }
        }
        if (selectedTheme instanceof NvTemplateHomeCellTheme) {
            NvLabelTheme title = ((NvTemplateHomeCellTheme) selectedTheme).getTitleLabel();
            if (title != null && !TextUtils.isEmpty(title.getTextColor())) {
                mTabLayout.setTextSelectColor(Color.parseColor(title.getTextColor()));
            }
        }


        // Looked up whatever the source page, so toggle styling can apply outside capture whenever
        // configuration is allowed.
        Object makeupThemeObj = NvModuleManager.get().findTheme("config_type_capture", "capture_makeupPanel_view_set", NvBeautyPanelTheme.class);
        if (makeupThemeObj instanceof NvBeautyPanelTheme) {
            NvBeautyPanelTheme theme = (NvBeautyPanelTheme) makeupThemeObj;
            if (theme.getMakeupBtnTheme() != null) {
                makeupSelectedBgColor = theme.getMakeupBtnTheme().getSelectedBackgroundColor();
                if (theme.getMakeupBtnTheme().getTitle() != null) {
                    makeupFontSize = theme.getMakeupBtnTheme().getTitle().getFontSize();
                }
                if (theme.getMakeupBtnTheme().getSelectedTitle() != null) {
                    makeupSelectedFontSize = theme.getMakeupBtnTheme().getSelectedTitle().getFontSize();
                }
            }
            if (theme.getFilterBtnTheme() != null) {
                filterSelectedBgColor = theme.getFilterBtnTheme().getSelectedBackgroundColor();
                if (theme.getFilterBtnTheme().getTitle() != null) {
                    filterFontSize = theme.getFilterBtnTheme().getTitle().getFontSize();
                }
                if (theme.getFilterBtnTheme().getSelectedTitle() != null) {
                    filterSelectedFontSize = theme.getFilterBtnTheme().getSelectedTitle().getFontSize();
                }
            }
        }
    }

    /**
     * Gives the checked button its selected size and background and the other button its normal
     * size and a translucent background. A background changes only if that button has a selected
     * color configured. Example: makeup checked with only makeupSelectedBgColor set gives makeup a
     * 50dp rounded background, while filter keeps its background.
     */
    private void radioGroupChecked(boolean isMakeupChecked) {
        if (isMakeupChecked) {
            if (makeupSelectedFontSize > 0) {
                mRbMakeup.setTextSize(makeupSelectedFontSize);
            }
            if (filterFontSize > 0) {
                mRbFilter.setTextSize(filterFontSize);
            }
            if (!TextUtils.isEmpty(makeupSelectedBgColor)) {
                mRbMakeup.setBackground(DrawableUitls.getRadiusDrawable(SizeUtils.dp2px(50), Color.parseColor(makeupSelectedBgColor)));
            }
            if (!TextUtils.isEmpty(filterSelectedBgColor)) {
                mRbFilter.setBackgroundColor(getResources().getColor(R.color.colorTranslucent));
            }
        } else {
            if (makeupFontSize > 0) {
                mRbMakeup.setTextSize(makeupFontSize);
            }
            if (filterSelectedFontSize > 0) {
                mRbFilter.setTextSize(filterSelectedFontSize);
            }
            if (!TextUtils.isEmpty(makeupSelectedBgColor)) {
                mRbMakeup.setBackgroundColor(getResources().getColor(R.color.colorTranslucent));
            }
            if (!TextUtils.isEmpty(filterSelectedBgColor)) {
                mRbFilter.setBackground(DrawableUitls.getRadiusDrawable(SizeUtils.dp2px(50), Color.parseColor(filterSelectedBgColor)));
            }
        }
    }

    private void initListener() {
        mRgMakeup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Before any item is applied, toggling does nothing, not even restyling.
                if (mMakeupInfo == null) {
                    return;
                }
                radioGroupChecked(checkedId == R.id.rb_makeup);
                if (checkedId == R.id.rb_makeup) {
                    mRbMakeup.setChecked(true);
                    mMakeupAdjustType = MAKEUP_ADJUST_MAKEUP;
                    // Intensity is scaled and truncated, e.g. 0.559 becomes progress 55.
                    mMainSeekBar.setProgress((int) (mMakeupInfo.getIntensity() * 100));

                } else if (checkedId == R.id.rb_filter) {
                    mRbFilter.setChecked(true);
                    mMakeupAdjustType = MAKEUP_ADJUST_FILTER;
                    mMainSeekBar.setProgress((int) (mMakeupInfo.getFilterIntensity() * 100));
                }
            }
        });

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                setMakeupFragment(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Slider edits go to the filter intensity or the main intensity of mMakeupInfo, and the
        // host is notified after the value is stored.
        mMainSeekBar.setOnProgressChangeListener(new MagicProgress.OnProgressChangeListener() {
            @Override
            public void onProgressChange(int progress, boolean isInteract) {
                // Only user drags pass; setProgress calls from this class are ignored, so showing
                // an item never writes its values back.
                if (!isInteract) {
                    return;
                }
                if (mMakeupInfo == null) {
                    return;
                }
                // Progress 40 becomes intensity 0.4.
                float intensity = progress * 1.0f / 100;

                // The compose check makes non-compose items always edit main intensity, even if
                // the mode was left on filter.
                if (mMakeupInfo.isComposeMakeup() && mMakeupAdjustType != MAKEUP_ADJUST_MAKEUP) {
                    mMakeupInfo.setFilterIntensity(intensity);
                    if (mMakeupListener != null) {
                        mMakeupListener.onMakeupFilterIntensityChanged(mMakeupInfo, intensity);
                    }
                } else {
                    mMakeupInfo.setIntensity(intensity);
                    if (mMakeupListener != null) {
                        mMakeupListener.onMakeupIntensityChanged(mMakeupInfo, intensity);
                    }
                }

            }

            @Override
            public void onProgressChangeFinish(int progress, boolean isInteract) {

            }
        });

        // Only the single-argument callback forwards anything; colors are dropped while nothing is
        // applied or no host listener is set.
        mColorPickerView.setOnColorChangedListener(new ColorSeekBar.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                if (mMakeupListener != null && mMakeupInfo != null) {
                    mMakeupListener.onMakeupColorChanged(mMakeupInfo, color);
                }
            }

            @Override
            public void onColorChanged(int color, float intensity) {
            }
        });
    }

    @Override
    public void getMakeupCategoryBack(List<CategoryInfo> categoryDataList) {
        // Categories are appended to the existing lists, then titles are refreshed, the adapter
        // notified and the first tab selected.
        updateTab(categoryDataList);

        mTabLayout.updateTitles(mMakeupTabList);
        mFragmentPagerAdapter.notifyDataSetChanged();
        mTabLayout.setCurrentTab(0);
    }

    /**
     * 更新Tab和所有Fragment
     */
    private void updateTab(List<CategoryInfo> categoryDataList) {
        for (CategoryInfo category : categoryDataList) {
            // Title language follows CommonUtils.isZh for the current context.
            mMakeupTabList.add(CommonUtils.isZh(getContext()) ? category.getDisplayNameZhCn() : category.getDisplayName());
            MakeupFragment fragment = new MakeupFragment();
            fragment.setEventListener(new MakeupFragment.OnEventChangeListener() {
                // Without a host listener the tap is ignored entirely and mMakeupInfo is not
                // updated; otherwise the UI is refreshed and the host told only when the
                // presenter's parse returns true.
                @Override
                public void onApply(MakeupInfo asset, int position) {
                    if (mMakeupListener == null) {
                        return;
                    }
                    mMakeupInfo = asset;
                    boolean isComposeMakeup = mMakeupInfo.isComposeMakeup();
                    boolean ret = mPresenter.parseMakeup(getContext(), isComposeMakeup, asset);
                    if (ret) {
                        updateViewByParam(isComposeMakeup, asset);
                        // tabPos is the tab last passed to setMakeupFragment, not something
                        // reported by the child.
                        mMakeupListener.onApplyMakeup(tabPos, position, asset);
                    }
                }

                @Override
                public void onErasure(MakeupInfo lastMakeup) {
                    if (mMakeupProgressLayout.getVisibility() == View.VISIBLE) {
                        mMakeupProgressLayout.setVisibility(View.INVISIBLE);
                    }

                    mMakeupInfo = lastMakeup;
                    if (mMakeupListener != null && mMakeupInfo != null) {
                        if (mMakeupInfo.isComposeMakeup()) {
                            // Parses the erased compose item through the presenter when
                            // getMakeup() is still null, as onApply does before using an item.
                            if (mMakeupInfo.getMakeup() == null) {
                                mPresenter.parseMakeup(getContext(), true, mMakeupInfo);
                            }

                            for (Fragment fragment : mFragmentList) {
                                if (fragment instanceof MakeupFragment) {
                                    MakeupFragment makeupFragment = (MakeupFragment) fragment;
                                    // Each child's selection is read before setSelectPosition(0)
                                    // clears it; index 0 is the no-makeup entry.
                                    MakeupInfo makeupInfo = makeupFragment.getSelectedMakeup();
                                    makeupFragment.setSelectPosition(0);
                                    mMakeupListener.removeMakeup(makeupInfo);
                                }
                            }
                        }
                        // For compose makeup the host may get removeMakeup several times: once per
                        // tab, then for lastMakeup.
                        mMakeupListener.removeMakeup(mMakeupInfo);
                    }
                    // Cleared even without a host listener, so the slider and toggle stay idle
                    // until the next apply.
                    mMakeupInfo = null;
                }
            });
            Bundle arguments = new Bundle();
            fragment.setArguments(arguments);
            AssetsRequestParam param;
            // The parameter sent to each child depends on whether the category's material type
            // matches the request's type, which picks between the two constructions below.
            if (category.getMaterialType() != mAssetsRequestParam.type) {
                // 一级分类
                param = new AssetsRequestParam(category.getMaterialType(), category.getCategory(), -1);
            } else {
                // 二级分类复用传递过来的参数中的一级类别Id
                param = new AssetsRequestParam(mAssetsRequestParam.type, mAssetsRequestParam.categoryId, category.getId());
            }
            // Each child receives its request parameter and the source page under these two keys.
            arguments.putParcelable("effect.type", param);
            arguments.putSerializable("sourcePage", mSourcePage);
            fragment.setArguments(arguments);
            mFragmentList.add(fragment);
        }
    }

    /**
     * 选中美妆的Type
     *
     * @param position Tab列表下标
     */
    private void setMakeupFragment(int position) {
        // Covers the time before categories arrive and any out-of-range index.
        if (mFragmentList.isEmpty() || position >= mFragmentList.size() || position < 0) {
            return;
        }
        Fragment fragment = mFragmentList.get(position);
        if (fragment == null) {
            return;
        }
        // tabPos is recorded before the type check, so it changes for any page found at this
        // index.
        tabPos = position;
        if (fragment instanceof MakeupFragment) {
            mMakeupFragment = (MakeupFragment) fragment;
            // 大于0才有美妆项，0的时候是无美妆
            if (mMakeupFragment.getSelectedPosition() > 0) {
                // The progress area is shown before the null check, so it stays visible if the
                // child reports a positive position but no item.
                if (mMakeupProgressLayout.getVisibility() != View.VISIBLE) {
                    mMakeupProgressLayout.setVisibility(View.VISIBLE);
                }
                mMakeupInfo = mMakeupFragment.getSelectedMakeup();
                if (mMakeupInfo == null) {
                    return;
                }
                boolean isComposeMakeup = mMakeupInfo.isComposeMakeup();
                updateViewByParam(isComposeMakeup, mMakeupInfo);
            } else {
                if (mMakeupProgressLayout.getVisibility() == View.VISIBLE) {
                    mMakeupProgressLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Always starts with the main intensity on the slider and the makeup button checked, even for
     * compose makeup.
     */
    private void updateViewByParam(boolean isComposeMakeup, MakeupInfo makeupInfo) {
        if (mMakeupProgressLayout.getVisibility() != View.VISIBLE) {
            mMakeupProgressLayout.setVisibility(View.VISIBLE);
        }
        mMainSeekBar.setVisibility(View.VISIBLE);
        int progress = (int) (makeupInfo.getIntensity() * 100);
        mMainSeekBar.setProgress(progress);
        // Runs after setProgress, so it starts from the new value.
        mMainSeekBar.startAnimal();

        // The makeup/filter toggle is shown only for compose makeup.
        mRgMakeup.setVisibility(isComposeMakeup ? View.VISIBLE : View.GONE);
        // If this changes the checked state, the group listener fires and resets mMakeupAdjustType
        // to makeup; the explicit radioGroupChecked call styles the buttons even when no change
        // event fires.
        mRbMakeup.setChecked(true);
        mRbFilter.setChecked(false);
        radioGroupChecked(true);


        if (isComposeMakeup) {
            mColorPickerView.setVisibility(View.GONE);
        } else {
            // Non-compose items show the color bar only when the presenter says the item's color
            // can be adjusted, and the bar is reset with setColors(-1) each time.
            boolean adjustColor = mPresenter.isAdjustColor(makeupInfo);
            if (adjustColor) {
                mColorPickerView.setColors(-1);
            }
            mColorPickerView.setVisibility(adjustColor ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Must be set before the user applies an item, because onApply ignores taps while this is
     * null.
     */
    public void setMakeupListener(MakeUpEventListener makeupEditListener) {
        mMakeupListener = makeupEditListener;
    }

    @Override
    protected void onLazyLoad() {

    }

    /**
     * Host callbacks: onApplyMakeup follows a successful parse, intensity values are 0..1 taken
     * from the slider, and colors are the ints reported by the color bar.
     */
    public interface MakeUpEventListener {
        void onApplyMakeup(int tabPos, int position, MakeupInfo makeupInfo);

        void removeMakeup(MakeupInfo makeupInfo);

        void onMakeupIntensityChanged(MakeupInfo makeupInfo, float intensity);

        void onMakeupFilterIntensityChanged(MakeupInfo makeupInfo, float intensity);

        void onMakeupColorChanged(MakeupInfo makeupInfo, int color);
    }
}
