/*
 * Hosts a tabbed panel of effect lists: it reads an AssetsRequestParam and a SourcePage from its
 * arguments, themes the panel, then asks AssetsManager for categories and builds one
 * EffectListFragment page per tab inside a ViewPager bound to a SlidingTabLayout. For PROP
 * requests each category becomes a tab; for other types each kind of the first category does. The
 * selected package id in mSelectId is shared state: tab switches clear selection on hidden pages
 * and restore it on the shown page, and the erase button clears it everywhere. Apply, erase and
 * tab events go to the OnEventChangeListener given through setEventListener.
 */
package com.veltatix.photo.dialog.effect;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.asset.AssetsManager;
import com.veltatix.asset.bean.AssetsRequestParam;
import com.veltatix.asset.bean.CategoryData;
import com.veltatix.asset.bean.CategoryInfo;
import com.veltatix.common.model.SourcePage;
import com.veltatix.photo.captureAndEdit.selectmedia.adapter.BaseFragmentPagerAdapter;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvCellTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.bean.AssetsConstants;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;
import com.veltatix.libbase.view.tablayout.listener.OnTabSelectListener;
import com.veltatix.module.NvModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FxGridCommonFragment extends Fragment {

    /**
     * Argument key for the AssetsRequestParam read in initData; the SourcePage travels beside it
     * under the literal key "sourcePage".
     */
    public static String EFFECT_PARAM = "effect.param";
    private View mRootView;

    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageView mEffectErasure;
    //默认选中的tab位置
    private final int DEFAULT_SELECTED_TAB_POSITION = 0;
    private int mSelectedPosition = -1;
    /**
     * Index i of this list and of mTabTextList describe the same tab; both are cleared in initData
     * and filled together in updateTab.
     */
    private final List<EffectListFragment> mFragmentList = new ArrayList<>();
    private final List<String> mTabTextList = new ArrayList<>();
    private AssetsRequestParam mAssetsRequestParam;
    private BaseFragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * UI处理的回调
     */
    private OnEventChangeListener mEventListener;
    /**
     * Package id of the last applied PROP asset, set to an empty string by the erase button and
     * pushed into pages on tab selection and page creation.
     */
    private String mSelectId;
    private View mTabLine;
    private SourcePage mSourcePage;
    private ConstraintLayout mClEffect;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_effect, container, false);
        mRootView = view;
        initView(view);
        return view;
    }

    private void initView(View view) {
        mClEffect = view.findViewById(R.id.cl_effect);
        mTabLayout = view.findViewById(R.id.tab_layout);
        mTabLine = view.findViewById(R.id.v_tab_line);
        mEffectErasure = view.findViewById(R.id.effect_erasure);
        mViewPager = view.findViewById(R.id.view_pager);
        // Keeps one page on each side of the current one alive, so neighbours keep their state
        // when swiped back.
        mViewPager.setOffscreenPageLimit(1);
    }


    /**
     * 配置
     */
    private void config() {
        // When the module cannot configure, the whole theming step is skipped and the layout's own
        // colors stay.
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        int radius = SizeUtils.dp2px(10f);
        // The first two corner arguments get 10dp converted to pixels and the last two get 0.
        NvModuleManager.get().setPanelBackgroundColor(mRootView.findViewById(R.id.cl_effect), radius, radius, 0, 0);
        Map<String, Pair<View, Class<? extends NvViewTheme>>> themeMap = new HashMap<>();
        Object tabResult;
        Object categorySelectedCellResult;
        Object tabLineResult;
        // Any source other than CAPTURE, null included, takes the edit theme keys; the capture
        // branch themes the erase button, the edit branch themes the tab bottom line.
        if (SourcePage.CAPTURE == mSourcePage) {
            themeMap.put("capture_prop_panel_view", new Pair<>(mClEffect, NvViewTheme.class));
            themeMap.put("capture_prop_panel_empty_bt", new Pair<>(mEffectErasure, NvButtonTheme.class));
            NvModuleManager.get().applyConfigTheme("config_type_capture", themeMap);
            tabResult = NvModuleManager.get().findTheme("config_type_capture",
                    "capture_prop_panel_category_cell", NvCellTheme.class);
            categorySelectedCellResult = NvModuleManager.get().findTheme("config_type_capture",
                    "capture_prop_panel_category_cell_selected", NvCellTheme.class);
            tabLineResult = NvModuleManager.get().findTheme("config_type_capture",
                    "capture_prop_panel_category_line_view", NvViewTheme.class);
        } else {
            themeMap.put("edit_effect_panel_view", new Pair<>(mClEffect, NvViewTheme.class));
            themeMap.put("edit_effect_panel_category_bottom_line_view", new Pair<>(mTabLine, NvViewTheme.class));
            NvModuleManager.get().applyConfigTheme("config_type_edit", themeMap);
            tabResult = NvModuleManager.get().findTheme("config_type_edit",
                    "edit_effect_panel_category_cell", NvCellTheme.class);
            categorySelectedCellResult = NvModuleManager.get().findTheme("config_type_edit",
                    "edit_effect_panel_category_cell_selected", NvCellTheme.class);
            tabLineResult = NvModuleManager.get().findTheme("config_type_edit",
                    "edit_effect_panel_category_line_view", NvViewTheme.class);
        }
        // A zero color means unset and leaves the tab layout as it is; the cell and line themes
        // checked below run later, so when present they override these global colors.
        int primaryTextColor = NvModuleManager.get().getGlobalTextColor();
        if (primaryTextColor != 0) {
            mTabLayout.setTextSelectColor(primaryTextColor);
        }
        int secondColor = NvModuleManager.get().getGlobalSecondaryTextColor();
        if (secondColor != 0) {
            mTabLayout.setTextUnselectedColor(secondColor);
        }
        int primaryColor = NvModuleManager.get().getPrimaryColor();
        if ( primaryColor != 0) {
            mTabLayout.setIndicatorColor(primaryColor);
        }
        // instanceof also filters a null lookup result, so a missing theme entry is skipped
        // without a cast.
        if (tabResult instanceof NvCellTheme) {
            NvLabelTheme nvLabelTheme = ((NvCellTheme) tabResult).getTitleLabel();
            if (nvLabelTheme != null && !TextUtils.isEmpty(nvLabelTheme.getTextColor())) {
                mTabLayout.setTextUnselectedColor(Color.parseColor(nvLabelTheme.getTextColor()));
            }
        }
        if (categorySelectedCellResult instanceof NvCellTheme) {
            NvLabelTheme nvLabelTheme = ((NvCellTheme) categorySelectedCellResult).getTitleLabel();
            if (nvLabelTheme != null && !TextUtils.isEmpty(nvLabelTheme.getTextColor())) {
                mTabLayout.setTextSelectColor(Color.parseColor(nvLabelTheme.getTextColor()));
            }
        }
        if (tabLineResult instanceof NvViewTheme) {
            NvViewTheme theme = (NvViewTheme) tabLineResult;
            if (!TextUtils.isEmpty(theme.getBackgroundColor())) {
                mTabLayout.setIndicatorColor(Color.parseColor(theme.getBackgroundColor()));
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initListener();
    }

    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments both fields stay at their previous values, null on a first run.
        if (bundle != null) {
            mAssetsRequestParam = bundle.getParcelable(EFFECT_PARAM);
            mSourcePage = (SourcePage) bundle.getSerializable("sourcePage");
        }
        if (mAssetsRequestParam != null) {
            // The erase button is made visible only for the PROP type; other types keep the
            // visibility the layout gives it.
            if ( mAssetsRequestParam.getType() == AssetsConstants.AssetsTypeData.PROP.type) {
                mEffectErasure.setVisibility(View.VISIBLE);
            }
        }
        // Runs after mSourcePage is read, because the source page decides which theme keys are
        // used.
        config();
        // Both lists are emptied before the adapter is built from mFragmentList; updateTab later
        // adds to this same list and calls notifyDataSetChanged.
        mFragmentList.clear();
        mTabTextList.clear();
        mFragmentPagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mTabLayout.setViewPager(mViewPager);
        int categoryId = mAssetsRequestParam.getCategoryId();
        // A category id of 0 or below is sent as null, so the query is not narrowed to one
        // category; an id of 12 is sent as "12".
        AssetsManager.getMaterialTypeAndCategory(String.valueOf(mAssetsRequestParam.getType()), categoryId > 0 ? String.valueOf(categoryId) : null,
                new AssetsManager.CallBackListener<List<CategoryData>>() {
                    @Override
                    public void onComplete(List<CategoryData> categoryData) {
                        // The result is handed straight to updateTab, which builds pages and
                        // titles from it.
                        updateTab(categoryData);
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }

    private void updateTab(List<CategoryData> categoryData) {
        if (categoryData == null || categoryData.isEmpty()) {
            return;
        }
        // Only the first CategoryData element is read; any further elements are ignored.
        CategoryData data = categoryData.get(0);
        List<CategoryData.Category> categories = data.getCategories();
        if (categories != null && !categories.isEmpty()) {
            // PROP builds one page per non-null category; other types build one page per kind of
            // the first category and ignore the rest.
            if (mAssetsRequestParam.type == AssetsConstants.AssetsTypeData.PROP.type) {
                //添加道具的分类
                for (CategoryData.Category category : categories) {
                    if (category == null) {
                        continue;
                    }
                    mTabTextList.add(CommonUtils.isZh(getContext()) ? category.getDisplayNameZhCn() : category.getDisplayName());
                    EffectListFragment effectListFragment = new EffectListFragment();
                    effectListFragment.setEventListener(new OnEventChangeListener() {
                        @Override
                        public void onApply(AssetInfo info, int position) {
                            if (mEventListener != null) {
                                // Only PROP pages record the applied package id before forwarding,
                                // so filter-style pages never change mSelectId.
                                mSelectId = info.getPackageId();
                                mEventListener.onApply(info, position);
                            }

                        }
                    });
                    Bundle bundle = new Bundle();
                    effectListFragment.setArguments(bundle);
                    // Each page asks for its own category with kind -1; a PROP request with
                    // category 5 gives the page (type, 5, -1).
                    AssetsRequestParam assetsRequestParam = new AssetsRequestParam(mAssetsRequestParam.type, category.getId(), -1);
                    bundle.putParcelable(EffectListFragment.EFFECT_TYPE, assetsRequestParam);
                    bundle.putSerializable("sourcePage",mSourcePage);
                    // A new page starts with the current selection so a previously applied prop
                    // shows as selected.
                    effectListFragment.setSelected(mSelectId);
                    effectListFragment.setArguments(bundle);
                    effectListFragment.setEventListener(mFilterEventListener);
                    mFragmentList.add(effectListFragment);
                }
            } else {
                //添加滤镜时间多项分段的分类
                List<CategoryInfo> kinds = categories.get(0).getKinds();
              if (kinds != null){
                  for (CategoryInfo s : kinds) {
                      mTabTextList.add(CommonUtils.isZh(getContext()) ? s.getDisplayNameZhCn() : s.getDisplayName());
                      EffectListFragment effectListFragment = new EffectListFragment();
                      effectListFragment.setEventListener(new OnEventChangeListener() {
                          @Override
                          public void onApply(AssetInfo info, int position) {
                              if (mEventListener != null) {
                                  mEventListener.onApply(info, position);
                              }

                          }
                      });
                      Bundle bundle = new Bundle();
                      effectListFragment.setArguments(bundle);
                      // Every page keeps the parent's category id and differs only by kind id, so
                      // kind 3 under category 7 gives (type, 7, 3).
                      AssetsRequestParam assetsRequestParam = new AssetsRequestParam(mAssetsRequestParam.type, mAssetsRequestParam.categoryId, s.getId());
                      bundle.putParcelable(EffectListFragment.EFFECT_TYPE, assetsRequestParam);
                      effectListFragment.setArguments(bundle);
                      effectListFragment.setEventListener(mFilterEventListener);
                      mFragmentList.add(effectListFragment);
                  }
              }
            }
        }
        // Titles are set before the adapter is notified and tab 0 is selected, matching titles to
        // pages by index.
        mTabLayout.updateTitles(mTabTextList);

        mFragmentPagerAdapter.notifyDataSetChanged();
        mTabLayout.setCurrentTab(DEFAULT_SELECTED_TAB_POSITION);
    }

    /**
     * Does nothing before onCreateView has run, since mTabLayout is still null then.
     */
    public void setCurrentTab(int tabPosition) {
        if (mTabLayout != null) {
            mTabLayout.setCurrentTab(tabPosition);
        }

    }

    private void initListener() {
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Every page but the chosen one loses its highlighted position; the chosen one
                // gets mSelectId back only when its request has the same asset type as this
                // panel's.
                int tabSize = mFragmentList.size();
                for (int i = 0; i < tabSize; i++) {
                    EffectListFragment effectListChapterFragment = mFragmentList.get(i);
                    if (position != i) {
                        effectListChapterFragment.setSelectPosition(-1);
                    } else {
                        if (effectListChapterFragment.sameAssetType(mAssetsRequestParam)) {
                            effectListChapterFragment.setSelected(mSelectId);
                        }
                    }
                }
                if (mEventListener != null) {
                    // The tab name is taken from mTabTextList at the same index, which relies on
                    // the two lists staying aligned.
                    mEventListener.onTabChanged(position, mTabTextList.get(position));
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mEffectErasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the id first means later tab switches push an empty id instead of the
                // erased asset.
                mSelectId = "";
                for (EffectListFragment effectListFragment : mFragmentList) {
                    // Every page drops its highlight, not just the visible one, before the
                    // listener hears of the erase.
                    effectListFragment.setSelectPosition(-1);
                }
                if (mEventListener != null) {
                    mEventListener.onErasure();
                }
            }
        });
    }

    /**
     * A plain class with empty methods instead of an interface, so a caller overrides only the
     * events it needs.
     */
    public static class OnEventChangeListener{
        public void onApply(AssetInfo info, int position) {

        }

        public void onErasure() {

        }

        public void onTabChanged(int position, String name) {

        }
    }


    /**
     * Given to every page in updateTab; it overrides nothing, so it adds no behavior of its own.
     */
    private final EffectListFragment.OnFilterEventListener mFilterEventListener = new EffectListFragment.OnFilterEventListener() {
    };

    public void setEventListener(OnEventChangeListener eventListener) {
        this.mEventListener = eventListener;
    }

    /**
     * Pushes the same name into every page; pages built later get mSelectId in updateTab instead.
     */
    public void setSelected(String modeName) {
        for (EffectListFragment effectListFragment : mFragmentList) {
            effectListFragment.setSelected(modeName);
        }

    }

    public int setTimeSelected(String modeName){
        // Works only on the last page and needs at least one page: on an empty list the index is
        // -1 and get throws IndexOutOfBoundsException.
        EffectListFragment effectListFragment = mFragmentList.get(mFragmentList.size() - 1);
        effectListFragment.setSelected(modeName);
        // Returns whatever the last page reports after taking the new selection.
        return effectListFragment.getSelected();
    }

    public int getItemCount(){
        // Equals the number of tabs built by updateTab, which is 0 before categories arrive.
        return mFragmentList != null ? mFragmentList.size() : 0 ;
    }


}
