/*
 * Builds a beauty panel of tabs, each backed by a BeautyFragment, and maps the picked effect's
 * strength onto a main seek bar and, for Matte, a radius seek bar. initData reads the source page,
 * applies theming, builds the tabs allowed by the capture config, binds the pager, then hooks the
 * first tab. Picking an effect in the hooked fragment runs setApplyBeauty, which sets the main
 * bar's range for the effect type and passes the effect to the host's OnBeautyEditListener.
 * Dragging a bar turns progress back into a strength on the stored effect and reapplies it.
 * mBeautyType, mFxInfo and mBeautyFragment are the state shared between picking and dragging.
 */
package com.veltatix.photo.dialog.beauty;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.common.model.SourcePage;
import com.veltatix.common.views.CustomViewPager;
import com.veltatix.common.views.MagicProgress;
import com.veltatix.common.views.SeekBarView;
import com.veltatix.config.NvBeautyConfig;
import com.veltatix.config.NvCaptureConfig;
import com.veltatix.config.theme.custom.NvBeautyPanelTheme;
import com.veltatix.config.theme.custom.NvTemplateHomeCellTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.libbase.adapter.CommonFragmentStateAdapter;
import com.veltatix.libbase.base.BaseFragment;
import com.veltatix.module.NvModuleManager;
import com.veltatix.modulearscene.bean.CompoundFxInfo;
import com.veltatix.modulearscene.bean.FxParams;
import com.veltatix.modulearscene.fragment.BeautyFragment;
import com.veltatix.modulearscene.inter.IFxInfo;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;
import com.veltatix.libbase.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host must call setBeautyEditListener for effects to reach it; without a listener, picks
 * still move the bars but applyBeautyFx sends nothing.
 */
public class BeautyTabFragment extends BaseFragment {
    private ConstraintLayout mRlBeautyContainer;
    private View mBeautyTopLine;
    private ConstraintLayout mProgressLayout;
    private SeekBarView mSubSeekBar;
    private SeekBarView mMainSeekBar;
    private SlidingTabLayout mTabLayout;
    private CustomViewPager mViewPager;
    /**
     * Kept parallel with mFragmentList: title i belongs to fragment i. Both lists are filled only
     * in initFragment and handed to the pager adapter.
     */
    private final List<String> mBeautyTabList = new ArrayList<>();
    private final List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Starts at 17, the first case of setApplyBeauty, and is replaced on each onBeautyEdit;
     * setProgressChange reads it to choose the progress-to-strength formula.
     */
    private int mBeautyType = 17;
    private OnBeautyEditListener mBeautyEditListener;
    private BeautyFragment mBeautyFragment;
    /**
     * The last picked effect that needed no download; both seek bars write their values into it.
     */
    private IFxInfo mFxInfo;
    private SourcePage mSourcePage;
    /**
     * Index i also picks FxParams.getBeautyType()[i] as the tab id and mConfigTab.get(i) as its
     * config category, so this order must line up with both.
     */
    private int[] mBeautyTabType = {
            R.string.beauty,
            R.string.beauty_shape,
            R.string.beauty_micro_shape,
            R.string.beauty_adjust,
    };
    /**
     * Every category in declaration order, copied into a mutable list; position i is paired with
     * tab title i.
     */
    private List<NvBeautyConfig.NvBeautyCategorical> mConfigTab = new ArrayList<>(Arrays.asList(NvBeautyConfig.NvBeautyCategorical.values()));

    @Override
    protected int bindLayout() {
        return R.layout.layout_beauty_container;
    }

    /**
     * 隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the panel is shown again, the bars are hidden and the first tab is selected and
        // hooked once more.
        if (!hidden) {
            mProgressLayout.setVisibility(View.INVISIBLE);
            mTabLayout.setCurrentTab(0);
            setBeautyFragment(0);
        }
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void initView(View rootView) {
        mRlBeautyContainer = rootView.findViewById(R.id.rl_beauty_container);
        mBeautyTopLine = rootView.findViewById(R.id.beauty_top_line);
        mProgressLayout = rootView.findViewById(R.id.beauty_progress_layout);
        mSubSeekBar = rootView.findViewById(R.id.beauty_sub_seekbar);
        mMainSeekBar = rootView.findViewById(R.id.beauty_main_seekbar);
        mTabLayout = rootView.findViewById(R.id.beauty_tab_layout);
        mViewPager = rootView.findViewById(R.id.beauty_edit_pager);
        // Listeners need the views found above, so they are attached here, before initData fills
        // the tabs.
        initListener();
    }

    private void config() {
        // Returns early so the tab layout keeps its default colours when the module manager allows
        // no config.
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        int radius = SizeUtils.dp2px(10);
        // The first two corner arguments get a 10dp radius and the last two get none.
        NvModuleManager.get().setPanelBackgroundColor(mRlBeautyContainer, radius, radius, 0, 0);
        int primaryColor = NvModuleManager.get().getPrimaryColor();
        // Zero means no colour is set, so the tab layout keeps its current colour; the same check
        // guards the two text colours below.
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
        NvTemplateHomeCellTheme cellTheme = null;
        NvTemplateHomeCellTheme selectCellTheme = null;
        Map<String, Pair<Object, Class<? extends NvViewTheme>>> map = new HashMap<>();
        // Theme lookups run only for the capture page; for other source pages both cell themes
        // stay null and the two blocks below do nothing.
        if (SourcePage.CAPTURE == mSourcePage) {
            map.put("capture_beautyPanel_Category_view", new Pair<>(mTabLayout, NvViewTheme.class));
            // Exposes the panel's views to the theme engine, which styles them under the key
            // capture_beautyPanel_view_set.
            NvBeautyPanelTheme.ConfigViewHolder configViewHolder = new NvBeautyPanelTheme.ConfigViewHolder() {
                @Override
                public View getContentView() {
                    return mRlBeautyContainer;
                }

                @Override
                public SlidingTabLayout getTabView() {
                    return mTabLayout;
                }

                @Override
                public MagicProgress getMainMagicProgress() {
                    return mMainSeekBar.getSeekProgress();
                }

                @Override
                public MagicProgress getSubMagicProgress() {
                    return mSubSeekBar.getSeekProgress();
                }

                @Override
                public TextView getMainMagicProgressTitle() {
                    return mMainSeekBar.getSeekTitle();
                }

                @Override
                public TextView getSubMagicProgressTitle() {
                    return mSubSeekBar.getSeekTitle();
                }

                @Override
                public View getTopLineView() {
                    return mBeautyTopLine;
                }
            };
            map.put("capture_beautyPanel_view_set", new Pair<>(configViewHolder, NvBeautyPanelTheme.class));
            NvModuleManager.get().applyConfigTheme("config_type_capture", map);
            cellTheme = (NvTemplateHomeCellTheme) NvModuleManager.get().findTheme("config_type_capture", "capture_beautyPanel_Category_cell", NvTemplateHomeCellTheme.class);
            selectCellTheme = (NvTemplateHomeCellTheme) NvModuleManager.get().findTheme("config_type_capture", "capture_beautyPanel_Category_cell_selected", NvTemplateHomeCellTheme.class);
        }
        // Runs after the global colours, so a label colour from the cell theme wins;
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        if (cellTheme instanceof NvTemplateHomeCellTheme) {
            NvLabelTheme labelTheme = cellTheme.getTitleLabel();
            if (labelTheme != null && !TextUtils.isEmpty(labelTheme.getTextColor())) {
                mTabLayout.setTextUnselectedColor(Color.parseColor(labelTheme.getTextColor()));
            }
        }
        // Same override for the selected tab text, taken from the selected cell theme.
        if (selectCellTheme instanceof NvTemplateHomeCellTheme) {
            NvLabelTheme labelTheme = selectCellTheme.getTitleLabel();
            if (labelTheme != null && !TextUtils.isEmpty(labelTheme.getTextColor())) {
                mTabLayout.setTextSelectColor(Color.parseColor(labelTheme.getTextColor()));
            }
        }
    }

    private void initViewPager() {
        // A limit of 5 is above the four tabs built here, so the pager never drops a tab page
        // while moving between tabs.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setScanScroll(false);
        mViewPager.setAdapter(new CommonFragmentStateAdapter(getChildFragmentManager(), mFragmentList, mBeautyTabList));
        // Bound after the adapter is set, so the tab titles come from mBeautyTabList.
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            // The argument is optional; a null mSourcePage skips capture theming and is passed as
            // is to each BeautyFragment.
            mSourcePage = (SourcePage) args.getSerializable("sourcePage");
        }
        // Order matters: mSourcePage must be read before config and initFragment use it, and
        // setBeautyFragment(0) must follow initFragment, or it returns on the empty list.
        config();
        // Fixed to true here and passed into every BeautyFragment.
        boolean isSupportMatte = true;
        initFragment(getContext(), isSupportMatte);
        initViewPager();
        setBeautyFragment(0);
    }

    private void initFragment(Context context, boolean isSupportMatte) {
        List<BeautyTabInfo> tabList = new ArrayList<>();
        // Builds one candidate per title resource; FxParams.getBeautyType() needs at least as many
        // entries as mBeautyTabType, or the lookup throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < mBeautyTabType.length; i++) {
            BeautyTabInfo beautyTabInfo = new BeautyTabInfo();
            beautyTabInfo.setId(FxParams.getBeautyType()[i]);
            beautyTabInfo.setName(context.getString(mBeautyTabType[i]));
            // Tabs past the end of the category list get no config type set.
            if (i < mConfigTab.size()) {
                beautyTabInfo.setConfigType(mConfigTab.get(i));
            }
            tabList.add(beautyTabInfo);
        }
        // Can only be empty when mBeautyTabType is empty, leaving the pager with no pages.
        if (tabList.isEmpty()) {
            return;
        }
        // A null or empty category list means no filter, so every candidate tab is kept.
        List<NvBeautyConfig.NvBeautyCategorical> configCategorical = null;
        NvCaptureConfig captureConfig = (NvCaptureConfig) NvModuleManager.get().getConfigByKey("config_type_capture");
        if (captureConfig != null) {
            NvBeautyConfig beautyConfig = captureConfig.getBeautyConfig();
            if (beautyConfig != null) {
                configCategorical = beautyConfig.getCategoricalArray();
            }
        }
        for (BeautyTabInfo beautyInfo : tabList) {
            // A tab is dropped when the config lists categories and not this one; if only the
            // first two categories are listed, only the first two tabs are added, and pager
            // positions follow the filtered lists.
            if (configCategorical != null && !configCategorical.isEmpty() && !configCategorical.contains(beautyInfo.getConfigType())) {
                continue;
            }
            mFragmentList.add(BeautyFragment.newInstance(beautyInfo.getId(), isSupportMatte, mSourcePage));
            mBeautyTabList.add(beautyInfo.getName());
        }
    }

    private void initListener() {
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Hooks the listener onto the newly selected tab's fragment; reselecting a tab
                // does nothing.
                setBeautyFragment(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mMainSeekBar.setOnProgressChangeListener(new MagicProgress.OnProgressChangeListener() {
            @Override
            public void onProgressChange(int progress, boolean isOperate) {
                // Only changes flagged isOperate become strengths; any other progress change is
                // ignored.
                if (!isOperate) {
                    return;
                }
                setProgressChange(progress);
            }

            @Override
            public void onProgressChangeFinish(int progress, boolean isOperate) {

            }
        });
        mSubSeekBar.setOnProgressChangeListener(new MagicProgress.OnProgressChangeListener() {
            @Override
            public void onProgressChange(int progress, boolean isOperate) {
                if (!isOperate) {
                    return;
                }
                if (mFxInfo == null) {
                    return;
                }
                // Maps progress 0..100 linearly onto a radius of 3..30: the step is 27/100 = 0.27,
                // so progress 50 gives 3 + 13.5 = 16.5.
                double maxD = 30.0;//设置最大值30
                double minD = 3.0;//设置最小值3
                double intervalD = (maxD - minD) / 100;
                double value = minD + intervalD * progress;
                // Only the Matte Intensity compound effect carries a fill radius param; the value
                // is written into that param, mirrored in the fragment, then the whole effect is
                // applied again.
                if (TextUtils.equals(mFxInfo.getFxName(), "Advanced Beauty Matte Intensity") && (mFxInfo instanceof CompoundFxInfo)) {
                    FxParams params = ((CompoundFxInfo) mFxInfo).findParam("Advanced Beauty Matte Fill Radius");
                    params.value = value;
                    if (mBeautyFragment != null) {
                        mBeautyFragment.changeParamValue("Advanced Beauty Matte Fill Radius", value);
                    }
                    applyBeautyFx(mFxInfo);
                }
            }

            @Override
            public void onProgressChangeFinish(int progress, boolean isOperate) {

            }
        });
    }

    private void setBeautyFragment(int position) {
        // The bars are hidden on every tab change and appear again only once an effect is picked.
        if (mProgressLayout.getVisibility() == View.VISIBLE) {
            mProgressLayout.setVisibility(View.INVISIBLE);
        }
        if (mFragmentList.isEmpty()) {
            return;
        }
        if (position > mFragmentList.size() || position < 0) {
            return;
        }
        Fragment fragment = mFragmentList.get(position);
        if (fragment == null) {
            return;
        }
        if (fragment instanceof BeautyFragment) {
            // Tracks the tab hooked most recently; setProgressChange, the radius bar and
            // applyBeautySkin all call into this fragment.
            mBeautyFragment = (BeautyFragment) fragment;
            mBeautyFragment.setBeautyEditListener(new BeautyFragment.OnBeautyEditListener() {
                @Override
                public void onBeautySwitch(int beautyType, IFxInfo fxInfo, boolean isSwitch) {
                    // Applies the effect through setApplyBeauty, which shows the bars, then hides
                    // them again, so the panel ends hidden; mFxInfo and mBeautyType are left
                    // unchanged.
                    if (mBeautyEditListener == null) {
                        return;
                    }
                    if (fxInfo == null) {
                        return;
                    }
                    setApplyBeauty(beautyType, fxInfo);
                    mProgressLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onBeautyEdit(int beautyType, IFxInfo fxInfo) {
                    // The type is recorded even when the effect is null or still needs a download.
                    mBeautyType = beautyType;
                    if (fxInfo == null) {
                        mProgressLayout.setVisibility(View.INVISIBLE);
                        return;
                    }
                    // Every tab shows download state 1 and the host is asked for resources;
                    // mFxInfo keeps the previous effect, so the bars still act on that one.
                    if (fxInfo.isNeedDownloadResource()) {
                        showDownloadingView(1);
                        if (mBeautyEditListener != null) {
                            mBeautyEditListener.onBeautyResourceRequest();
                        }
                        return;
                    }
                    // Stored before applying, so later drags act on this effect.
                    mFxInfo = fxInfo;
                    setApplyBeauty(beautyType, fxInfo);
                    updateSubSeekBarView(fxInfo);
                }

                @Override
                public void onResetFx(int beautyType, IFxInfo fxInfo) {

                }
            });
        }
    }

    public void showDownloadingView(int state) {
        // Passes the same state to every BeautyFragment tab; this class uses 1 while a resource is
        // requested and 0 or 2 in checkDownloadingState.
        for (int i = 0; i < mFragmentList.size(); i++) {
            Fragment fragment = mFragmentList.get(i);
            if (fragment instanceof BeautyFragment) {
                ((BeautyFragment) fragment).showDownloadingView(state);
            }
        }
    }

    private void setApplyBeauty(int beautyType, IFxInfo fxInfo) {
        // beautyType picks the helper, but each helper sets up the bar from mBeautyType;
        // onBeautyEdit sets that field to the same value first.
        mProgressLayout.setVisibility(View.VISIBLE);
        mMainSeekBar.setVisibility(View.VISIBLE);
        // The main bar title goes back to the strength label on every pick, whatever it showed
        // before.
        mMainSeekBar.setSeekTitle(getString(R.string.strength));
        switch (beautyType) {
            case 17:
                applyBeautySkin(fxInfo);
                break;
            case 34:
                applyBeautyFace(fxInfo);
                break;
            case 51:
                applyBeautySmall(fxInfo);
                break;
            case 68:
                applyBeautyAdjust(fxInfo);
                break;
            default:
                break;
        }
    }

    /**
     * The common way out to the host, tagged with the current mBeautyType; it does nothing without
     * a listener.
     */
    private void applyBeautyFx(IFxInfo fxInfo) {
        if (mBeautyEditListener == null) {
            return;
        }
        mBeautyEditListener.onBeautyApply(mBeautyType, fxInfo);
    }

    private void applyBeautySkin(IFxInfo fxInfo) {
        double strength = fxInfo.getStrength();
        // Skin strengths run 0..1 on a 0..100 bar, so 0.35 shows as 35.
        setProgressStrength(mBeautyType, (int) (strength * 100), fxInfo);
        // Skin buffing asks the host to reset all skinning before the effect is applied below.
        if (TextUtils.equals(fxInfo.getType(), "skin_buffing")) {
            //如果是磨皮，重新设置磨皮和美型强度
            if (mBeautyEditListener != null) {
                mBeautyEditListener.resetAllSkinning();
            }
        }
        // For compound Matte, the radius bar shows the fill radius mapped back from 3..30 to
        // 0..100, the inverse of the radius listener: 16.5 gives (16.5 - 3) / 0.27 = 50.
        if (TextUtils.equals(fxInfo.getType(), "Matte") && (fxInfo instanceof CompoundFxInfo)) {
            FxParams params = ((CompoundFxInfo) fxInfo).findParam("Advanced Beauty Matte Fill Radius");
            double defaultStrength = params.getDefaultDoubleValue();
            double currentStrength = params.getDoubleValue();
            mSubSeekBar.setMax(100);
            mSubSeekBar.setBreakProgress(0);
            mSubSeekBar.setPointEnable(defaultStrength != 0);
            mSubSeekBar.setPointProgress((int) defaultStrength);
            double maxValue = 30.0;
            double minValue = 3.0;
            double radiusStrength = (currentStrength - minValue) / ((maxValue - minValue) / 100);
            mSubSeekBar.setProgress((int) radiusStrength);
        }
        // Skin colour asks the host to remove every skin colour filter listed by the current
        // fragment before this one is applied.
        if (TextUtils.equals(fxInfo.getType(), "SkinColour")) {
            //移除所有肤色的滤镜
            if (mBeautyEditListener != null) {
                mBeautyEditListener.removeAllSkinColour(mBeautyFragment.getSkinColorData());
            }
        }
        applyBeautyFx(fxInfo);
    }

    private void applyBeautyFace(IFxInfo fxInfo) {
        // Rounds to two decimals; rounding the absolute value makes negative strengths round the
        // same way as positive ones.
        double strength = fxInfo.getStrength();
        if (strength >= 0) {
            strength = Math.round(strength * 100) * 0.01;
        } else {
            strength = -Math.round(Math.abs(strength) * 100) * 0.01;
        }
        // Shape strengths run -1..1 on a 0..200 bar with zero at 100: 0.5 gives 150 and -0.5 gives
        // 50.
        setProgressStrength(mBeautyType, (int) (strength * 100 + 100), fxInfo);
        applyBeautyFx(fxInfo);
    }

    private void applyBeautySmall(IFxInfo fxInfo) {
        double strength = fxInfo.getStrength();
        double pointStrength = fxInfo.getDefaultStrength();
        // Compound effects here are two-sided like shape (0..200, zero at 100); other effects use
        // 0..100. The default strength is drawn as a point on the same scale.
        if (fxInfo instanceof CompoundFxInfo) {
            if (strength >= 0) {
                strength = Math.round(strength * 100) * 0.01;
            } else {
                strength = -Math.round(Math.abs(strength) * 100) * 0.01;
            }
            if (pointStrength >= 0) {
                pointStrength = Math.round(pointStrength * 100) * 0.01;
            } else {
                pointStrength = -Math.round(Math.abs(pointStrength) * 100) * 0.01;
            }
            setProgressStrength(mBeautyType, (int) (strength * 100 + 100), fxInfo);
            // A compound default of 0 puts the point at 100, the middle of the bar.
            mMainSeekBar.setPointProgress((int) (pointStrength * 100 + 100));
        } else {
            setProgressStrength(mBeautyType, (int) (strength * 100), fxInfo);
            mMainSeekBar.setPointProgress((int) (pointStrength * 100));
        }
        applyBeautyFx(fxInfo);
    }

    private void applyBeautyAdjust(IFxInfo fxInfo) {
        double strength = fxInfo.getStrength();
        setProgressStrength(mBeautyType, (int) (strength * 100), fxInfo);
        // Compound Sharpen and Definition go to their own host callbacks and skip onBeautyApply;
        // other adjust effects take the common way out.
        if (mBeautyEditListener != null && fxInfo instanceof CompoundFxInfo) {
            if (TextUtils.equals(fxInfo.getType(), "Sharpen")) {
                mBeautyEditListener.onBeautySharpen(fxInfo);
                return;
            } else if (TextUtils.equals(fxInfo.getType(), "Definition")) {
                mBeautyEditListener.onBeautyDefinition(fxInfo);
                return;
            }
        }
        applyBeautyFx(fxInfo);
    }

    /**
     * Inverse of the apply helpers for each type: type 17 progress 35 gives 0.35, and type 34
     * progress 150 gives 0.5.
     */
    private void setProgressChange(int progress) {
        if (mFxInfo == null) {
            return;
        }
        if (mBeautyType == 17) {
            double strength = progress * 1.0 / 100;
            mFxInfo.setStrength(strength);
            // Only the skin type also stores the value as its restore strength.
            mFxInfo.setRestoreStrength(strength);
            applyBeautyFx(mFxInfo);
        } else if (mBeautyType == 34) {
            // Float division, then widened to double, so the stored strength may differ from the
            // exact decimal in its last bits.
            double strength = (progress - 100) / 100.0f;
            mFxInfo.setStrength(strength);
            mBeautyFragment.changeStrength(strength);
            applyBeautyFx(mFxInfo);
        } else if (mBeautyType == 51) {
            double strength = progress * 1.0 / 100;
            // Compound effects of type 51 are two-sided, matching the 0..200 bar set in
            // initSkinProgressBar.
            if (mFxInfo instanceof CompoundFxInfo) {
                strength = (progress - 100) / 100.0f;
            }
            mFxInfo.setStrength(strength);
            mBeautyFragment.changeStrength(strength);
            applyBeautyFx(mFxInfo);
        } else if (mBeautyType == 68) {
            double strength = progress * 1.0 / 100;
            mFxInfo.setStrength(strength);
            mBeautyFragment.changeStrength(strength);
            // Adjust drags go through the same Sharpen and Definition split as applyBeautyAdjust.
            if (TextUtils.equals(mFxInfo.getType(), "Sharpen")) {
                mBeautyEditListener.onBeautySharpen(mFxInfo);
            } else if (TextUtils.equals(mFxInfo.getType(), "Definition")) {
                mBeautyEditListener.onBeautyDefinition(mFxInfo);
            } else {
                applyBeautyFx(mFxInfo);
            }
        }
    }

    private void setProgressStrength(int beautyType, int strength, IFxInfo fxInfo) {
        // The bar is set up before its progress, so the value falls within the new maximum.
        initSkinProgressBar(beautyType, mMainSeekBar, fxInfo);
        mMainSeekBar.setProgress(strength);
    }


    /**
     * 初始化progressBar
     */
    private void initSkinProgressBar(int beautyType, SeekBarView progressBarView, IFxInfo fxInfo) {
        // Types without a case leave the bar as it was last set up.
        switch (beautyType) {
            case 17:
            case 68:
                progressBarView.setMax(100);
                progressBarView.setPointEnable(false); //关闭渲染点
                progressBarView.setBreakProgress(0);
                break;
            // A maximum of 200 with the break and point at 100 puts zero strength at the middle.
            case 34: //美形的取值是【-1, 1】范围,所以要用100处理分割点
                progressBarView.setMax(200);
                progressBarView.setPointEnable(true); //开启渲染点
                progressBarView.setBreakProgress(100);
                progressBarView.setPointProgress(100);
                break;
            case 51:
                // One-sided defaults first; the compound branch below replaces them with the
                // two-sided layout.
                progressBarView.setMax(100);
                progressBarView.setPointEnable(false); //关闭渲染点
                progressBarView.setBreakProgress(0);
                progressBarView.setPointProgress(0);
                if (fxInfo instanceof CompoundFxInfo) {
                    progressBarView.setMax(200);
                    progressBarView.setPointEnable(true); //开启渲染点
                    progressBarView.setBreakProgress(100);
                    progressBarView.setPointProgress(100);
                }
                break;
            default:
                break;
        }
    }

    private void updateSubSeekBarView(IFxInfo fxInfo) {
        // The radius bar is shown only for Matte; INVISIBLE keeps its space in the layout when
        // hidden.
        boolean isShowSubSeekBar = TextUtils.equals(fxInfo.getType(), "Matte");
        mSubSeekBar.setVisibility(isShowSubSeekBar ? View.VISIBLE : View.INVISIBLE);
        if (isShowSubSeekBar) {
            mSubSeekBar.setSeekTitle(getResources().getString(R.string.radius));
        }
    }

    public void checkDownloadingState() {
        // Pushes state 2 to every tab when the assets resource path exists, otherwise 0.
        boolean exists = PathUtils.checkFileIsExist(PathUtils.getAssetsResourcePath());
        showDownloadingView(exists ? 2 : 0);
    }

    public void setBeautyEditListener(OnBeautyEditListener listener) {
        // Read at event time, so it can be set before or after the views are built.
        this.mBeautyEditListener = listener;
    }

    /**
     * Implemented by the host to receive effects from the panel. Sharpen and Definition have their
     * own callbacks, and other effects arrive through onBeautyApply with their type.
     */
    public interface OnBeautyEditListener {
        void onBeautySharpen(IFxInfo fxInfo);

        void onBeautyDefinition(IFxInfo fxInfo);

        void resetAllSkinning();

        void removeAllSkinColour(List<IFxInfo> fxInfoList);

        void onBeautySwitch(int beautyType, IFxInfo fxInfo, boolean isSwitch);

        void onBeautyApply(int beautyType, IFxInfo fxInfo);

        void onBeautyResourceRequest();
    }
}
