/*
 * Fragment that lets the user pick background music from an online tab, an optional local tab and
 * a search page, then trim it, set looping and volumes, and choose whether the original audio
 * stays. The child MusicFragment and MusicSearchFragment instances report picks through
 * mMusicEventListener. It copies each pick into mCurrentSelect and the shared DataBackup music
 * model, and loads it into CutMusicView and the shared MusicPlayerHolder. Panels are switched by
 * visibility: the list, the search layout, the cut view and the volume view. initView binds views
 * and listeners, initData builds the tabs and restores an earlier pick, and onDestroyView hands
 * the final pick to the optional OnEventChangeListener.
 */
package com.veltatix.music.view;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.common.model.MusicInfo;
import com.veltatix.common.model.MusicModel;
import com.veltatix.common.model.SourcePage;
import com.veltatix.common.utils.DataBackup;
import com.veltatix.photo.captureAndEdit.selectmedia.adapter.BaseFragmentPagerAdapter;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.engine.bean.CommonData;
import com.veltatix.libbase.base.BaseFragment;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.module.NvModuleManager;
import com.veltatix.music.utils.MusicPlayer;
import com.veltatix.music.utils.MusicPlayerHolder;
import com.veltatix.music.view.fragment.MusicFragment;
import com.veltatix.music.view.fragment.MusicSearchFragment;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 音乐选择界面
 */
public class ChooseMusicView extends BaseFragment implements View.OnClickListener {
    /**
     * Argument keys are written by create and read back in initView, so both sides must use the
     * same strings.
     */
    private static final String INTENT_KEY_CAN_PLAY = "can_play";
    private static final String INTENT_KEY_IS_RECORD_MODE = "is_record_mode";
    private static final String INTENT_KEY_MAX_DURATION = "maxDuration";

    //tab
    private SlidingTabLayout mTabLayout;
    //fragment
    private List<MusicFragment> mFragmentLists;
    /**
     * Pages the online and, when enabled, the local MusicFragment. Page order matches
     * mFragmentLists, with online always at index 0.
     */
    private ViewPager mViewPager;
    private BaseFragmentPagerAdapter mFragmentPagerAdapter;

    /**
     * Trim editor for the current pick. It is shown by showCutMusicView, and its callbacks in
     * initListener write trims and looping back into mCurrentSelect.
     */
    private CutMusicView mCutMusicView;
    /**
     * Holds the tabs and pager. Several checks use its visibility to tell whether the cut or
     * volume panel is covering it.
     */
    private View mSelectListLayout;
    /**
     * Maximum trim length, already divided by 1000 from the caller's value. Zero or less means no
     * limit, because every use is guarded by mMaxDuration > 0.
     */
    private long mMaxDuration;
    private ConstraintLayout mClChooseMusic;

    /**
     * Volume panel. showVolumeView fills it from the DataBackup music model, and its changes are
     * stored in mMusicVolume and mOriginalVolume.
     */
    private MusicVolumeView mMusicVolumeView;

    private TextView mTextViewMusicCheck;
    /**
     * Music volume as a percentage-style progress. It is reset to 0 when the pick is cleared, and
     * reloaded from the model in initData and onApply.
     */
    private int mMusicVolume;
    private CheckBox mMusicCheckBox;
    private CheckBox mOriginalCheckBox;
    private View mTextViewVolume;
    private View mImageViewVolume;
    private int mOriginalVolume;
    private View mSettingLayout;
    private View mMusicCheckLayout;
    private View mOriginalCheckLayout;
    /**
     * Optional outside observer. Every call to it is null-checked, so leaving it unset only
     * silences notifications.
     */
    private OnEventChangeListener mEventListener;
    private TextView mTextViewOriginalCheck;
    /**
     * Shared DataBackup music model. onApply writes the pick into it, and initData rebuilds
     * mCurrentSelect from it.
     */
    private MusicModel mMusicModel;
    private AppCompatImageView mMusicSearch;
    private FrameLayout mFlSearchLayout;
    //创建音乐裁剪的过程中备份原始状态
    private int isLoopBack;
    /**
     * Together with isLoopBack, these hold the trim window captured in onApply, so that cancelling
     * the cut view can roll the pick back.
     */
    private long trimInBack;
    private long trimOutBack;
    /**
     * Chooses whether the record volume or the music volume of the model seeds mMusicVolume.
     */
    private boolean mIsRecordMode;
    /**
     * The music currently chosen, or null. Checking the music box is refused while this is null.
     */
    private MusicInfo mCurrentSelect;
    /**
     * Process-wide player from MusicPlayerHolder, shared with other screens, which is why the play
     * listener is removed in onDestroyView.
     */
    private MusicPlayerHolder mMusicPlayer;
    private MusicPlayer.OnPlayListener mOnPlayListener;
    //当前是否处于搜索状态（裁剪音乐）
    private boolean mIsSearchState = false;
    /**
     * Passed to every setCurrentMusic call. When false, seek drives the cut view's progress from
     * outside.
     */
    private boolean mCanPlay = true;
    //判断是否显示music cut的设置
    private boolean mMoreParamEnable;
    /**
     * Used only as a theming target in config.
     */
    private View mPanelLineView;
    private View mVolumeLayout;
    /**
     * Chooses the capture or the edit theme keys in config, and is passed on to the cut view and
     * every child fragment.
     */
    private SourcePage mSourcePage;

    /**
     * Builds the fragment with its arguments. The duration is divided by 1000 before it is stored,
     * so 15000000 becomes 15000, which initView reads into mMaxDuration.
     */
    public static ChooseMusicView create(long maxMillionDuration, boolean canPlay, boolean isRecordMode, SourcePage sourcePage) {
        long maxDuration = maxMillionDuration / 1000;
        ChooseMusicView fragment = new ChooseMusicView();
        Bundle args = new Bundle();
        args.putLong(INTENT_KEY_MAX_DURATION, maxDuration);
        args.putBoolean(INTENT_KEY_CAN_PLAY, canPlay);
        args.putBoolean(INTENT_KEY_IS_RECORD_MODE, isRecordMode);
        args.putSerializable("sourcePage", sourcePage);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes the shared player at construction, so the player exists even before any view is
     * created.
     */
    public ChooseMusicView() {
        mMusicPlayer = MusicPlayerHolder.getInstance();
    }

    /**
     * Wires all view and child-view callbacks. It must run after initView has bound every view,
     * since each field here is dereferenced directly.
     */
    private void initListener() {
        mImageViewVolume.setOnClickListener(this::onClick);
        mTextViewVolume.setOnClickListener(this::onClick);
        mSettingLayout.setOnClickListener(this::onClick);
        mClChooseMusic.setOnClickListener(this::onClick);
        // Switching to search stops playback first, so a preview from the tab list does not keep
        // playing behind the search page.
        mMusicSearch.setOnClickListener(v -> {
            //隐藏tab切换到搜索的布局
            mMusicPlayer.stopPlay();
            mFlSearchLayout.setVisibility(View.VISIBLE);
            mSelectListLayout.setVisibility(View.INVISIBLE);
        });
        // Only position updates matter here. They move the cut view's cursor while the list is
        // hidden, which is when the cut view is on screen.
        mOnPlayListener = new MusicPlayer.OnPlayListener() {
            @Override
            public void onMusicPlay() {
            }

            @Override
            public void onMusicStop() {
            }

            @Override
            public void onGetCurrentPos(int curPos) {
                if (mSelectListLayout.getVisibility() != View.VISIBLE) {
                    mCutMusicView.updateProgress(curPos);
                }
            }
        };
        // Registered on the shared player, and removed again in onDestroyView so the listener does
        // not outlive this view.
        mMusicPlayer.addPlayerListener(mOnPlayListener);
        // Checking without a current selection resets the box. That nested setChecked(false)
        // re-enters this listener with false, which clears the selection and reports false; the
        // rejected check is not reported.
        mMusicCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                cancelSelected();
            } else {
                //没有选中音乐时不能勾选
                mMusicCheckBox.setChecked(mCurrentSelect != null);
            }
            if (mEventListener != null && isChecked == mMusicCheckBox.isChecked()) {
                mEventListener.onMusicCheckChanged(isChecked);
            }
        });
        // Besides reporting the toggle, it rereads the original volume from the DataBackup model,
        // so mOriginalVolume follows whatever the listener stored.
        mOriginalCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mEventListener != null) {
                mEventListener.onOriginalCheckChanged(isChecked);
            }
            MusicModel musicModel = DataBackup.getInstance().getMusicModel();
            mOriginalVolume = (int) musicModel.getOrigVolume();
        });
        // Volume panel callbacks. Each one stores the value locally and forwards it, and
        // cancelling returns to the list.
        mMusicVolumeView.setEventListener(new MusicVolumeView.OnEventChangeListener() {

            @Override
            public void onCancel() {
                hideVolumeView();
                if (mEventListener != null) {
                    mEventListener.onHideVolumeView();
                }
            }

            @Override
            public void onOriginalVolumeChanged(int progress) {
                mOriginalVolume = progress;
                if (mEventListener != null) {
                    mEventListener.onOriginalVolumeChanged(progress);
                }
            }

            @Override
            public void onMusicVolumeChanged(int progress) {
                mMusicVolume = progress;
                // The player takes a 0 to 1 gain, so progress 50 becomes 0.5.
                mMusicPlayer.setVolume(progress / 100.0F);
                if (mEventListener != null) {
                    mEventListener.onMusicVolumeChanged(progress);
                }

            }

        });
        // Trim editor callbacks, all acting on mCurrentSelect.
        mCutMusicView.setEventListener(new CutMusicView.OnEventChangeListener() {
            @Override
            public void onTrimChanged(long inPoint) {
                if (mCurrentSelect != null) {
                    mCurrentSelect.setTrimIn(inPoint);
                    // With a limit, the trim window is exactly mMaxDuration long from the new in
                    // point. For example, inPoint 2000 with max 15000 gives trimOut 17000. This
                    // value is not limited by the track duration. Without one, trimOut stays.
                    if (mMaxDuration > 0) {
                        mCurrentSelect.setTrimOut(inPoint + mMaxDuration);
                    }
                    // Reloading the pick makes playback restart with the new trim in point.
                    mMusicPlayer.setCurrentMusic(mCurrentSelect, mCanPlay);
                    if (mEventListener != null) {
                        mEventListener.onTrimChanged(mCurrentSelect);
                    }
                }
            }

            @Override
            public void onConfirm() {
                // Confirming keeps the trim already written into mCurrentSelect and reloads it
                // into the player.
                mMusicPlayer.setCurrentMusic(mCurrentSelect, mCanPlay);
                //根据是否处于搜索状态显示对应的裁剪音乐布局
                if (mIsSearchState) {
                    if (mFlSearchLayout.getVisibility() != View.VISIBLE) {
                        mFlSearchLayout.setVisibility(View.VISIBLE);
                    }
                    mIsSearchState = false;
                } else {
                    //设置显示本地或网络音乐的布局
                    if (mFlSearchLayout.getVisibility() != View.VISIBLE) {
                        showSelectView();
                    }
                }
                if (mEventListener != null) {
                    mEventListener.onHideTrimView(true);
                }

            }

            @Override
            public void onCancel() {
                // Cancel uses the same page logic as confirm, but it also restores the loop flag
                // and trims backed up in onApply.
                mMusicPlayer.setCurrentMusic(mCurrentSelect, mCanPlay);
                if (mIsSearchState) {
                    if (mFlSearchLayout.getVisibility() != View.VISIBLE) {
                        mFlSearchLayout.setVisibility(View.VISIBLE);
                    }
                    mIsSearchState = false;
                } else {
                    if (mFlSearchLayout.getVisibility() != View.VISIBLE) {
                        showSelectView();
                    }
                }
                if (mCurrentSelect != null) {
                    mCurrentSelect.setIsLoop(isLoopBack);
                    mCurrentSelect.setTrimIn(trimInBack);
                    mCurrentSelect.setTrimOut(trimOutBack);
                }
                if (mEventListener != null) {
                    mEventListener.onHideTrimView(false);
                }
            }

            // Stores looping as 1 or 0 on the pick, the same form showCutMusicView compares
            // against.
            @Override
            public void onLoopChanged(boolean isLoop) {
                if (mCurrentSelect != null) {
                    mCurrentSelect.setIsLoop(isLoop ? 1 : 0);
                }
                if (mEventListener != null) {
                    mEventListener.onLoopChanged(isLoop);
                }
            }

            // The waveform may finish after the user picked another file. The path check ignores
            // stale results, and seeking and playing only happen while the cut panel covers the
            // list.
            @Override
            public void onWaveReady(String sourcePath) {
                if (mCurrentSelect != null && TextUtils.equals(mCurrentSelect.getFilePath(), sourcePath)) {
                    //只在裁剪界面显示时定位并播放
                    if (mSelectListLayout.getVisibility() != View.VISIBLE) {
                        mCutMusicView.moveToPosition(mCurrentSelect.getTrimIn());
                        mMusicPlayer.setCurrentMusic(mCurrentSelect, mCanPlay);
                    }
                }
            }
        });
        // Registered with empty callbacks, so page changes cause no extra work here.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 设置最大时长，传入值除以1000后保存
     *
     * @param maxDuration
     */
    public void setMaxDuration(long maxDuration) {
        // Uses the same divide-by-1000 scaling as create, so callers pass values on the same
        // scale.
        this.mMaxDuration = maxDuration / 1000;
    }

    /**
     * Replaces the pick without touching the player, the checkboxes or the model.
     */
    public void setSelectMusicInfo(MusicInfo info) {
        mCurrentSelect = info;
    }

    /**
     * Clears the pick everywhere: the local field, playback, the music volume, and the highlight
     * in each tab fragment. It relies on initData having filled mFragmentLists.
     */
    private void cancelSelected() {
        mCurrentSelect = null;
        mMusicPlayer.stopPlay();
        mMusicVolume = 0;
        for (MusicFragment fragment : mFragmentLists) {
            fragment.cancelSelected();
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.dialog_choose_music;
    }

    /**
     * Reads the arguments, binds the views, then wires listeners and applies theming. Defaults
     * apply when there are no arguments: can play true, record mode false, no limit.
     */
    @Override
    protected void initView(View rootView) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mMaxDuration = arguments.getLong(INTENT_KEY_MAX_DURATION);
            mIsRecordMode = arguments.getBoolean(INTENT_KEY_IS_RECORD_MODE, false);
            mCanPlay = arguments.getBoolean(INTENT_KEY_CAN_PLAY, true);
            mSourcePage = (SourcePage) arguments.getSerializable("sourcePage");
        }
        mMusicModel = DataBackup.getInstance().getMusicModel();
        mClChooseMusic = rootView.findViewById(R.id.cl_choose_music);
        mTabLayout = rootView.findViewById(R.id.tab_layout);
        mViewPager = rootView.findViewById(R.id.music_view_pager);
        mCutMusicView = rootView.findViewById(R.id.cut_music_view);
        mCutMusicView.setSourcePage(mSourcePage);
        mSelectListLayout = rootView.findViewById(R.id.select_list_layout);
        mMusicVolumeView = rootView.findViewById(R.id.music_volume_view);
        mImageViewVolume = rootView.findViewById(R.id.iv_volume);
        mTextViewVolume = rootView.findViewById(R.id.tv_volume);
        mTextViewMusicCheck = rootView.findViewById(R.id.tv_music_check);
        mTextViewOriginalCheck = rootView.findViewById(R.id.tv_original);
        mMusicCheckBox = rootView.findViewById(R.id.rb_music);
        mOriginalCheckBox = rootView.findViewById(R.id.rb_original);
        mSettingLayout = rootView.findViewById(R.id.setting_layout);
        mMusicSearch = rootView.findViewById(R.id.music_search);
        mFlSearchLayout = rootView.findViewById(R.id.fl_search_layout);
        mPanelLineView = rootView.findViewById(R.id.panel_line);
        mVolumeLayout = rootView.findViewById(R.id.cl_volume);
        mMusicCheckLayout = rootView.findViewById(R.id.cl_music);
        mOriginalCheckLayout = rootView.findViewById(R.id.cl_original);
        // Reads mMoreParamEnable at this point, so setMoreParamEnable only has an effect if it is
        // called before the view is created.
        mSettingLayout.setVisibility(mMoreParamEnable ? View.VISIBLE : View.GONE);
        initListener();
        config();
    }

    /**
     * Applies module colors and then theme entries to the panel and tabs. It does nothing when the
     * module cannot configure. Theme values are applied after the global colors, so they override
     * them.
     */
    private void config() {
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        int radius = SizeUtils.dp2px(10);
        NvModuleManager.get().setPanelBackgroundColor(mSelectListLayout, radius, radius, 0, 0);
        NvModuleManager.get().setGlobalTextColor(mTextViewOriginalCheck, mTextViewMusicCheck, (TextView) mTextViewVolume);
        int textSelectedColor = NvModuleManager.get().getGlobalTextColor();
        // A color of 0 is treated as "not configured", and the tab layout keeps its own default.
        if (textSelectedColor != 0) {
            mTabLayout.setTextSelectColor(textSelectedColor);
        }
        int textUnselectedColor = NvModuleManager.get().getGlobalSecondaryTextColor();
        if (textUnselectedColor != 0) {
            mTabLayout.setTextUnselectedColor(textUnselectedColor);
        }
        //  如果没有找到，那么就一直使用默认值
        int color = NvModuleManager.get().getPrimaryColor();
        if (color != 0) {
            mTabLayout.setIndicatorColor(color);
        }
        // Maps theme keys to a view and the theme class to apply to it. The key set depends on
        // whether the panel is opened from capture or from edit.
        Map<String, Pair<View, Class>> map = new HashMap<>(5);
        Object barTheme;
        Object indicatorLineTheme;
        if (SourcePage.CAPTURE == mSourcePage) {
            map.put("capture_music_panel_line_view", new Pair(mPanelLineView, NvViewTheme.class));
            map.put("capture_music_pannel_search_bt", new Pair(mMusicSearch, NvButtonTheme.class));
            map.put("capture_music_panel_view", new Pair(mSelectListLayout, NvViewTheme.class));
            NvModuleManager.get().applyConfigTheme("config_type_capture", map);
            barTheme = NvModuleManager.get().findTheme("config_type_capture", "capture_music_category_cell", NvButtonTheme.class);
            indicatorLineTheme = NvModuleManager.get().findTheme("config_type_capture", "capture_music_category_line_view", NvViewTheme.class);
            // Capture takes unselected and selected tab text colors and the text size from the
            // category cell title themes. Color strings go through Color.parseColor.
            if (barTheme instanceof NvButtonTheme) {
                NvButtonTheme NvButtonTheme = (NvButtonTheme) barTheme;
                NvLabelTheme title = NvButtonTheme.getTitle();
                if (title != null && !TextUtils.isEmpty(title.getTextColor())) {
                    mTabLayout.setTextUnselectedColor(Color.parseColor(title.getTextColor()));
                }
                NvLabelTheme selectedTitle = NvButtonTheme.getSelectedTitle();
                if (selectedTitle != null) {
                    if (!TextUtils.isEmpty(selectedTitle.getTextColor())) {
                        mTabLayout.setTextSelectColor(Color.parseColor(selectedTitle.getTextColor()));
                    }
                    mTabLayout.setTextSize(selectedTitle.getFontSize());
                }
            }
            if (indicatorLineTheme instanceof NvViewTheme) {
                NvViewTheme NvViewTheme = (NvViewTheme) indicatorLineTheme;
                if (!TextUtils.isEmpty(NvViewTheme.getBackgroundColor())) {
                    mTabLayout.setIndicatorColor(Color.parseColor(NvViewTheme.getBackgroundColor()));
                }
            }
        } else {
            map.put("edit_music_panel_view", new Pair(mSelectListLayout, NvViewTheme.class));
            map.put("edit_music_panel_line_view", new Pair(mPanelLineView, NvViewTheme.class));
            map.put("edit_music_pannel_search_bt", new Pair(mMusicSearch, NvButtonTheme.class));
            map.put("edit_music_pannel_volume_bt", new Pair(mVolumeLayout, NvButtonTheme.class));
            map.put("edit_music_pannel_sound_bt", new Pair(mOriginalCheckLayout, NvButtonTheme.class));
            map.put("edit_music_pannel_original_bt", new Pair(mMusicCheckLayout, NvButtonTheme.class));
            NvModuleManager.get().applyConfigTheme("config_type_edit", map);
            // Edit reuses the button theme's background colors as the tab text colors, and reads
            // the indicator line as a button theme too.
            barTheme = NvModuleManager.get().findTheme("config_type_edit", "edit_music_category_cell", NvButtonTheme.class);
            indicatorLineTheme = NvModuleManager.get().findTheme("config_type_edit", "edit_music_category_line_view", NvButtonTheme.class);
            if (barTheme instanceof NvButtonTheme) {
                NvButtonTheme buttonTheme = (NvButtonTheme) barTheme;
                String selectBackColor = buttonTheme.getSelectedBackgroundColor();
                if (!TextUtils.isEmpty(selectBackColor)) {
                    mTabLayout.setTextSelectColor(Color.parseColor(selectBackColor));
                }
                String backColor = buttonTheme.getBackgroundColor();
                if (!TextUtils.isEmpty(backColor)) {
                    mTabLayout.setTextUnselectedColor(Color.parseColor(backColor));
                }
            }
            if (indicatorLineTheme instanceof NvButtonTheme) {
                NvButtonTheme buttonTheme = (NvButtonTheme) indicatorLineTheme;
                String selectBackColor = buttonTheme.getSelectedBackgroundColor();
                if (!TextUtils.isEmpty(selectBackColor)) {
                    mTabLayout.setIndicatorColor(Color.parseColor(selectBackColor));
                }
                //设置indicator_width
                float radio = buttonTheme.getBorderWidth();
                if (radio > 0) {
                    mTabLayout.setIndicatorWidth(radio);
                }
            }
        }
    }

    /**
     * Builds the tabs, attaches the search page, and restores any pick saved in the DataBackup
     * model. It depends on the views bound in initView.
     */
    @Override
    protected void initData() {
        List<String> tabIndicators = new ArrayList<>();
        Resources res = Utils.getApp().getResources();
        tabIndicators.add(res.getString(R.string.nv_online_musicText));
        mFragmentLists = new ArrayList<>();
        // The online tab is always created and is index 0. onApply and the search path depend on
        // that position.
        MusicFragment onlineMusicFragment = new MusicFragment();
        Bundle arguments = new Bundle();
        arguments.putString("from", "capture");
        arguments.putString("type", "net");
        arguments.putLong("max_duration", mMaxDuration);
        arguments.putSerializable("sourcePage", mSourcePage);
        onlineMusicFragment.setArguments(arguments);
        onlineMusicFragment.setEventListener(mMusicEventListener);
        mFragmentLists.add(onlineMusicFragment);


        // The local tab exists only when this flag is on, so mFragmentLists holds one or two
        // entries.
        if (CommonData.ENABLE_LOCAL_MUSIC) {
            tabIndicators.add(res.getString(R.string.nv_local_musicText));
            MusicFragment localMusicFragment = new MusicFragment();
            Bundle arguments1 = new Bundle();
            arguments1.putString("from", "capture");
            arguments1.putString("type", "local");
            arguments1.putLong("max_duration", mMaxDuration);
            arguments1.putSerializable("sourcePage", mSourcePage);
            localMusicFragment.setArguments(arguments1);
            localMusicFragment.setEventListener(mMusicEventListener);
            mFragmentLists.add(localMusicFragment);

        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        mFragmentPagerAdapter = new BaseFragmentPagerAdapter(childFragmentManager, mFragmentLists);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mTabLayout.setViewPager(mViewPager, tabIndicators);
        // The search page lives in fl_search_layout instead of the pager, and reports through the
        // same mMusicEventListener.
        MusicSearchFragment searchMusicFragment = new MusicSearchFragment();
        Bundle arguments2 = new Bundle();
        arguments2.putString("from", "capture");
        arguments2.putString("type", "net");
        arguments2.putLong("max_duration", mMaxDuration);
        arguments2.putSerializable("sourcePage", mSourcePage);
        searchMusicFragment.setArguments(arguments2);
        searchMusicFragment.setEventListener(mMusicEventListener);
        //添加搜索页面
        childFragmentManager.beginTransaction().add(R.id.fl_search_layout, searchMusicFragment).commitAllowingStateLoss();
        //音乐是否被选择可以直接在DataBackup 保存音乐的path即可
        if (mMusicModel.getPath() != null) {
            // Rebuilds a pick from the saved model so reopening the panel shows and plays the
            // earlier choice. It is marked local and passed to the cut view with looping on.
            mCurrentSelect = new MusicInfo();
            mCurrentSelect.setMusicId(mMusicModel.getSelectedMusicId());
            mCurrentSelect.setTitle(mMusicModel.getMusicTitle());
            mCurrentSelect.setTrimIn(mMusicModel.getTrimIn());
            mCurrentSelect.setTrimOut(mMusicModel.getTrimOut());
            mCurrentSelect.setFilePath(mMusicModel.getPath());
            mCurrentSelect.setDuration(mMusicModel.getDuration());
            mCurrentSelect.setIsLocal(true);
            mCutMusicView.setFileData(mMusicModel.getPath(), mMaxDuration, mMusicModel.getDuration(), true);
            mMusicPlayer.setCurrentMusic(mCurrentSelect, mCanPlay);
        }
        // This runs after mCurrentSelect is restored, so the music box listener accepts the check
        // instead of resetting it.
        mMusicCheckBox.setChecked(!TextUtils.isEmpty(mMusicModel.getSelectedMusicId()));
        mOriginalCheckBox.setChecked(mMusicModel.isOriginalAudio());
        // Volumes are seeded from the model. Record mode uses its record volume instead of its
        // music volume.
        mMusicVolume = (int) (mIsRecordMode ? mMusicModel.getRecordVolume() : mMusicModel.getMusicVolume());
        mOriginalVolume = (int) mMusicModel.getOrigVolume();
    }

    public void setEventListener(OnEventChangeListener eventListener) {
        this.mEventListener = eventListener;
    }

    /**
     * Stops the shared player before telling the observer, so no preview keeps sounding after the
     * panel is closed.
     */
    public void dismiss() {
        if (mMusicPlayer != null) {
            mMusicPlayer.stopPlay();
        }
        if (mEventListener != null) {
            mEventListener.onDismiss();
        }
    }

    /**
     * Reports mCurrentSelect as the final result when the view is torn down. It may be null if the
     * pick was cleared.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMusicPlayer.removePlayerListener(mOnPlayListener);
        if (mEventListener != null) {
            mEventListener.onApplyMusic(mCurrentSelect);
        }
    }

    @Override
    protected void onLazyLoad() {

    }

    /**
     * Stops the preview, then swaps the list for the cut view. Looping is passed as true only when
     * the stored flag equals 1.
     */
    private void showCutMusicView(MusicInfo selectMusic, long maxDuration) {
        mMusicPlayer.stopPlay();
        mCutMusicView.setVisibility(View.VISIBLE);
        mSelectListLayout.setVisibility(View.INVISIBLE);
        mCutMusicView.setFileData(selectMusic.getFilePath(), maxDuration, selectMusic.getDuration(), selectMusic.isLoop() == 1);
    }

    private void showSelectView() {
        mSelectListLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by every child fragment. It receives picks, cut requests and cancels, and answers
     * which music is selected.
     */
    private final MusicFragment.MusicEventListener mMusicEventListener = new MusicFragment.MusicEventListener() {
        @Override
        public void onApply(MusicInfo musicInfo, String type) {
            // Clears the highlight in the other tab. A net pick clears index 1 (local) and any
            // other type clears index 0 (online). The index check covers the case where there is
            // no local tab.
            int selectPosition = "net".equals(type) ? 1 : 0;
            if (CommonUtils.isIndexAvailable(selectPosition, mFragmentLists)) {
                mFragmentLists.get(selectPosition).cancelSelected();
            }
            // A pick made from search is mirrored as selected in the online tab.
            if (mFlSearchLayout.getVisibility() == View.VISIBLE) {
                mFragmentLists.get(0).selected(musicInfo.getMusicId());
            }
            mCurrentSelect = musicInfo;
            //备份当前数据，取消裁剪时恢复
            trimInBack = mCurrentSelect.getTrimIn();
            trimOutBack = mCurrentSelect.getTrimOut();
            if (mMaxDuration > 0 && musicInfo.getDuration() > mMaxDuration && trimOutBack - trimInBack > mMaxDuration) {
                trimOutBack = trimInBack + mMaxDuration;
                mCurrentSelect.setTrimOut(trimOutBack);
            }
            isLoopBack = mCurrentSelect.isLoop();
            // Preview playback only starts while this fragment is visible.
            if (isVisible()) {
                mMusicPlayer.setCurrentMusic(musicInfo, mCanPlay);
            }
            long duration = musicInfo.getDuration();
            String filePath = musicInfo.getFilePath();
            // A missing duration is read from the file's first audio stream and divided by 1000.
            // This probed value only feeds the cut view.
            if (duration <= 0) {
                NvsStreamingContext nvsStreamingContext = NvsStreamingContext.getInstance();
                NvsAVFileInfo avFileInfo = nvsStreamingContext.getAVFileInfo(filePath);
                if (avFileInfo != null) {
                    duration = avFileInfo.getAudioStreamDuration(0) / 1000;
                }
            }
            mCutMusicView.setFileData(filePath, mMaxDuration, duration, musicInfo.isLoop() == 1);
            // Checking the box now passes the listener's guard because mCurrentSelect is already
            // set.
            mMusicCheckBox.setChecked(true);
            mMusicVolume = (int) (mIsRecordMode ? mMusicModel.getRecordVolume() : mMusicModel.getMusicVolume());

            //把选中的音乐同步到DataBackup
            if (mMusicModel != null) {
                mMusicModel.setSelectedMusicId(musicInfo.getMusicId());
                mMusicModel.setMusicTitle(musicInfo.getTitle());
                mMusicModel.setTrimIn(musicInfo.getTrimIn());
                mMusicModel.setTrimOut(musicInfo.getTrimOut());
                mMusicModel.setPath(musicInfo.getFilePath());
                mMusicModel.setDuration(musicInfo.getDuration());
            }
        }

        // Records whether search was showing so confirm or cancel can return there, hides search,
        // and opens the cut view with the fragment's own max duration.
        @Override
        public void onCutMusic(MusicInfo selectMusic, long maxDuration) {
            if (mEventListener != null) {
                mEventListener.onShowTrimView();
            }
            //在搜索状态下的记录状态
            mIsSearchState = mFlSearchLayout.getVisibility() == View.VISIBLE;
            if (mIsSearchState) {
                mFlSearchLayout.setVisibility(View.GONE);
            }
            showCutMusicView(selectMusic, maxDuration);
        }

        // Leaving search refreshes each tab and returns to the tab list.
        @Override
        public void onCancel() {
            for (MusicFragment fragment : mFragmentLists) {
                fragment.refreshIndex();
            }
            mFlSearchLayout.setVisibility(View.GONE);
            mSelectListLayout.setVisibility(View.VISIBLE);
        }

        // Lets child fragments query the current pick, for example to highlight it.
        @Override
        public MusicInfo getSelectMusic() {
            return mCurrentSelect;
        }
    };

    /**
     * Drives the cut view's progress only when this view is not playing itself. The time is
     * divided by 1000 and offset by the trim in point. For example, us 3000000 with trimIn 2000
     * gives 5000. Without a current selection there is nothing to move.
     */
    public void seek(long us) {
        if (!mCanPlay && mCurrentSelect != null) {
            mCutMusicView.updateProgress((int) ((int) (us / 1000) + mCurrentSelect.getTrimIn()));
        }
    }

    /**
     * The volume entry opens the volume panel. A tap on the root container closes the panel, but
     * only while the cut view is not showing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_volume || id == R.id.iv_volume) {
            showVolumeView();
            if (mEventListener != null) {
                mEventListener.onShowVolume();
            }
        } else if (id == R.id.cl_choose_music) {
            //裁剪界面显示时不关闭
            if (mCutMusicView.getVisibility() != View.VISIBLE) {
                dismiss();
            }
        }

    }

    /**
     * Only takes effect before initView, which reads the flag once to show or hide the setting
     * layout.
     */
    public void setMoreParamEnable(boolean enable) {
        this.mMoreParamEnable = enable;
    }

    /**
     * Loads the current model into the volume panel and hides both the list and the cut view
     * behind it.
     */
    private void showVolumeView() {
        mMusicVolumeView.setVisibility(View.VISIBLE);
        mMusicVolumeView.updateData(DataBackup.getInstance().getMusicModel());
        mSelectListLayout.setVisibility(View.INVISIBLE);
        mCutMusicView.setVisibility(View.INVISIBLE);
    }

    /**
     * Brings back only the list. The cut view stays as it was left by showVolumeView.
     */
    private void hideVolumeView() {
        mMusicVolumeView.setVisibility(View.INVISIBLE);
        mSelectListLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Observer with empty default methods, so a caller overrides only the events it needs.
     */
    public static class OnEventChangeListener {
        public void onApplyMusic(MusicInfo musicInfo) {

        }

        public void onDismiss() {
        }

        public void onMusicCheckChanged(boolean isChecked) {

        }

        public void onOriginalCheckChanged(boolean isChecked) {

        }

        public void onOriginalVolumeChanged(int progress) {

        }

        public void onHideVolumeView() {
        }

        public void onShowTrimView() {

        }

        /**
         * The flag is true when the trim was confirmed and false when it was cancelled and rolled
         * back.
         */
        public void onHideTrimView(boolean apply) {
        }

        public void onTrimChanged(MusicInfo selectMusicInfo) {

        }

        public void onLoopChanged(boolean b) {

        }

        public void onMusicVolumeChanged(int progress) {

        }

        public void onShowVolume() {

        }
    }
}
