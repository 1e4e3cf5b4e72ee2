/*
 * Drives an album picker screen. It reads an AlbumMedia from the launching intent, builds one to
 * three AlbumMediaFragment tabs (all, video, photo) on a ViewPager, and routes every fragment
 * callback through one listener that forwards to an optional proxy set by subclasses. initView
 * fixes the setup order: permission check, view lookup, the setMediaChangeListener hook, tab
 * building, the bottom-view hook, then listeners. Selection is kept in step across tabs through a
 * three-slot index array, one slot per tab position, which dealMediaSelect fills and
 * dealMediaUnselected clears. Storage permission is requested through a separate activity and
 * checked again in onActivityResult.
 */
package com.veltatix.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.veltatix.album.bean.AlbumMedia;
import com.veltatix.album.presenter.AlbumView;
import com.veltatix.album.view.AlbumBaseMediaView;
import com.veltatix.common.views.PermissionsActivity;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.adapter.CommonFragmentStateAdapter;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.base.IPresenter;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.bean.MediaTag;
import com.veltatix.libbase.utils.PermissionUtils;
import com.veltatix.libbase.utils.PermissionsChecker;
import com.veltatix.module.NvModuleManager;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the bottom selection view and its data through initSelectView and initData.
 * They may replace the default fragment callbacks by assigning mMediaListenerProxy in
 * setMediaChangeListener.
 */
public abstract class BaseAlbumActivity<P extends IPresenter> extends BaseMvpActivity<P> implements AlbumView {
    protected ImageView mIvBack;
    protected SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Fragments and tab titles are parallel lists: entry i of each belongs to the same page, and
     * initAlbum rebuilds both together.
     */
    protected final List<Fragment> mFragmentList = new ArrayList<>(3);
    protected final List<String> mTabTitleList = new ArrayList<>(3);

    protected AlbumMedia mAlbumMedia;
    protected RelativeLayout mSelectMediaLayout;
    /**
     * When this is non-null, each fragment callback goes to it instead of to the defaults in
     * mMediaListener. It is read at call time, so it can be assigned after the fragments exist.
     */
    protected AlbumMediaFragment.MediaChangeListener mMediaListenerProxy;
    private PermissionsChecker mPermissionsChecker;

    @Override
    protected int bindLayout() {
        return R.layout.activity_album;
    }

    @Override
    protected void initView() {
        // The permission check only launches the permission screen, so the setup below still runs
        // in the same call.
        checkPermission();
        mIvBack = findViewById(R.id.album_back);
        mTabLayout = findViewById(R.id.album_tab_layout);
        mViewPager = findViewById(R.id.album_vp);
        mSelectMediaLayout = findViewById(R.id.rl_media_selected);
        Intent intent = getIntent();
        // Without an intent or an AlbumMedia extra there is nothing to show, so the screen
        // finishes before any tab or listener is set up.
        if (intent == null) {
            close();
            return;
        }
        mAlbumMedia = intent.getParcelableExtra("Album.Media");
        if (mAlbumMedia == null) {
            close();
            return;
        }
        // The hooks run in this order so the proxy listener exists before the fragments are
        // created, and the bottom view exists before initListener wires it.
        setMediaChangeListener();
        initAlbum(mAlbumMedia);
        initViewDataAndBottomView(intent);
        initListener();
    }

    /**
     * Applies the theme stored under configKey, but only when the module manager allows
     * configuration. The global text, secondary text and primary colors go to the tab strip first,
     * and a zero value leaves that tab color unchanged. The per-element button themes read
     * afterwards override them, so this order matters.
     */
    protected void config(String configKey) {
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        TextView titleLabel = findViewById(R.id.album_title);
        Map<String, Pair<View, Class>> viewMap = new HashMap<>();
        viewMap.put("album_home_close_bt", new Pair<View, Class>(mIvBack, NvButtonTheme.class));
        viewMap.put("album_home_title_label", new Pair<View, Class>(titleLabel, NvLabelTheme.class));
        viewMap.put("album_home_topHeader_view", new Pair<View, Class>(findViewById(R.id.top_header), NvViewTheme.class));
        viewMap.put("album_home_topTag_view", new Pair<View, Class>(findViewById(R.id.album_tab_root), NvViewTheme.class));
        viewMap.put("album_home_material_view", new Pair<View, Class>(mViewPager, NvViewTheme.class));
        NvModuleManager.get().applyConfigTheme(configKey, viewMap);
        NvModuleManager.get().setGlobalBackgroundColor(findViewById(R.id.root_view));
        NvModuleManager.get().setGlobalTextColor(titleLabel);


        int textColor = NvModuleManager.get().getGlobalTextColor();
        if (textColor != 0) {
            mTabLayout.setTextSelectColor(textColor);
        }
        textColor = NvModuleManager.get().getGlobalSecondaryTextColor();
        if (textColor != 0) {
            mTabLayout.setTextUnselectedColor(textColor);
        }

        int mainTheme = NvModuleManager.get().getPrimaryColor();
        if (mainTheme != 0) {
            mTabLayout.setIndicatorColor(mainTheme);
        }

        Object themeObj = NvModuleManager.get().findTheme(configKey, "album_home_topTagAll_bt", NvButtonTheme.class);
        if (themeObj instanceof NvButtonTheme) {
            NvButtonTheme buttonTheme = (NvButtonTheme) themeObj;
            NvLabelTheme labelTheme = buttonTheme.getTitle();
            if (labelTheme != null && !TextUtils.isEmpty(labelTheme.getTextColor())) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // theme color strings must be in a form it accepts.
                mTabLayout.setTextUnselectedColor(Color.parseColor(labelTheme.getTextColor()));
            }

            labelTheme = buttonTheme.getSelectedTitle();
            if (labelTheme != null) {
                if (!TextUtils.isEmpty(labelTheme.getTextColor())) {
                    mTabLayout.setTextSelectColor(Color.parseColor(labelTheme.getTextColor()));
                }
                // The font size is applied whenever a selected-title theme exists, even when its
                // color string is empty.
                mTabLayout.setTextSize(labelTheme.getFontSize());
            }
        }

        themeObj = NvModuleManager.get().findTheme(configKey, "album_home_topLine_view", NvButtonTheme.class);
        if (themeObj instanceof NvButtonTheme) {
            NvButtonTheme buttonTheme = (NvButtonTheme) themeObj;
            if (!TextUtils.isEmpty(buttonTheme.getSelectedBackgroundColor())) {
                mTabLayout.setIndicatorColor(Color.parseColor(buttonTheme.getSelectedBackgroundColor()));
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Clearing both lists first lets this run again to rebuild the tabs without duplicates. The
     * mode passed to create (0, 1 or 2) matches the tab position only in the three-tab case; a
     * single-tab album holds its one fragment at position 0.
     */
    protected void initAlbum(AlbumMedia albumMedia) {
        mTabTitleList.clear();
        mFragmentList.clear();
        // Album type 1 shows only videos, 2 only photos, anything else all three tabs.
        switch (albumMedia.getAlbumType()) {
            case 1:
                mTabLayout.setVisibility(View.GONE);
                mTabTitleList.add(getResources().getString(R.string.album_video));
                mFragmentList.add(AlbumMediaFragment.create(1, albumMedia, mMediaListener));
                break;
            case 2:
                mTabLayout.setVisibility(View.GONE);
                mTabTitleList.add(getResources().getString(R.string.album_photo));
                mFragmentList.add(AlbumMediaFragment.create(2, albumMedia, mMediaListener));
                break;
            default:
                mTabTitleList.add(getResources().getString(R.string.album_all));
                mTabTitleList.add(getResources().getString(R.string.album_video));
                mTabTitleList.add(getResources().getString(R.string.album_photo));
                mFragmentList.add(AlbumMediaFragment.create(0, albumMedia, mMediaListener));
                mFragmentList.add(AlbumMediaFragment.create(1, albumMedia, mMediaListener));
                mFragmentList.add(AlbumMediaFragment.create(2, albumMedia, mMediaListener));
                break;
        }
        // A limit of 3 keeps every page attached while swiping, so each fragment keeps its loaded
        // list and its selection marks.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(new CommonFragmentStateAdapter(getSupportFragmentManager(), mFragmentList));
        mTabLayout.setViewPager(mViewPager, mTabTitleList);
    }

    protected void setMediaLayoutVisibility(boolean visible) {
        if (mSelectMediaLayout == null) {
            return;
        }
        mSelectMediaLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected abstract AlbumBaseMediaView initSelectView(Activity activity, int albumStyle, RelativeLayout containerLayout);
    protected abstract void initData(Intent intent, AlbumMedia albumMedia, AlbumBaseMediaView mMediaView);

    protected void initListener() {
        mIvBack.setOnClickListener(v -> onBackPressed());
    }

    protected void setMediaChangeListener() {

    }

    protected void initViewDataAndBottomView(Intent intent) {

    }

    /**
     * For each fragment position i, this clears the mark at mediaIndexArray[i] and resets that
     * slot to -1. The array needs at least as many slots as there are fragments.
     */
    protected void dealMediaUnselected(int[] mediaIndexArray) {
        if (mediaIndexArray != null) {
            for (int i = 0; i < mFragmentList.size(); i++) {
                Fragment fragment = mFragmentList.get(i);
                if (fragment != null) {
                    ((AlbumMediaFragment) fragment).dealSelectedState(mediaIndexArray[i], false);
                    mediaIndexArray[i] = -1;
                }
            }
        }
    }

    /**
     * Records where one picked item sits in each tab and returns the array; a null array starts as
     * {-1, -1, -1}. The tab the item came from takes its tag index, and the other tabs find the
     * item by thumbnail path through dealSelected. For example, picking index 4 in the photo tab
     * sets slot 2 to 4 and slot 0 to what the all tab returns, and leaves slot 1 unchanged. The
     * all-tab branch reads positions 1 and 2, so it needs the three-tab layout.
     */
    protected int[] dealMediaSelect(int[] mediaIndexArray, MediaData mediaData) {

        if (mediaIndexArray == null) {
            mediaIndexArray = new int[]{-1, -1, -1};
        }
        MediaTag mediaTag = (MediaTag) mediaData.getTag();
        // Tag type 0 is the "all" tab, 2 the photo tab, otherwise the video tab.
        if (mediaTag.getType() == 0) {
            mediaIndexArray[0] = mediaTag.getIndex();
            mediaIndexArray[1] = ((AlbumMediaFragment) mFragmentList.get(1)).dealSelected(mediaData.getThumbPath());
            mediaIndexArray[2] = ((AlbumMediaFragment) mFragmentList.get(2)).dealSelected(mediaData.getThumbPath());
        } else {
            if (2 == mediaTag.getType()) {
                mediaIndexArray[2] = mediaTag.getIndex();
                mediaIndexArray[0] = ((AlbumMediaFragment) mFragmentList.get(0)).dealSelected(mediaData.getThumbPath());
            } else {
                mediaIndexArray[1] = mediaTag.getIndex();
                mediaIndexArray[0] = ((AlbumMediaFragment) mFragmentList.get(0)).dealSelected(mediaData.getThumbPath());
            }
        }
        return mediaIndexArray;
    }

    /**
     * Asks every fragment to toggle the item with the same thumbnail path; each fragment is cast
     * to AlbumMediaFragment.
     */
    protected void switchMediaSelect(MediaData mediaData) {
        for (Fragment fragment:mFragmentList) {
            ((AlbumMediaFragment) fragment).switchSelected((mediaData.getThumbPath()));
        }
    }

    /**
     * Default callbacks handed to each fragment. Every method defers to mMediaListenerProxy when
     * one is set.
     */
    private final AlbumMediaFragment.MediaChangeListener mMediaListener = new AlbumMediaFragment.MediaChangeListener() {

        @Override
        public boolean onMediaChange(final MediaData mediaData) {
            if (mMediaListenerProxy != null) {
                return mMediaListenerProxy.onMediaChange(mediaData);
            }
            // Without a proxy, every change is refused.
            return false;
        }

        @Override
        public void onMediaView(MediaData mediaData) {
            if (mMediaListenerProxy != null) {
                mMediaListenerProxy.onMediaView(mediaData);
            } else if (mAlbumMedia != null && mediaData != null && !TextUtils.isEmpty(mediaData.getPath()) && mAlbumMedia.getAlbumStyle() == 256) {
                AlbumPreviewActivity.goAlbumPreview(BaseAlbumActivity.this, mediaData);
            }
        }

        @Override
        public void onMediaUpdate(MediaData mediaData) {
            if (mMediaListenerProxy != null) {
                mMediaListenerProxy.onMediaUpdate(mediaData);
            } else {
                dealOnlySingleMediaData(mediaData);
            }
        }

        @Override
        public boolean canSwitchSelectionBySingle() {
            if (mMediaListenerProxy != null) {
                return mMediaListenerProxy.canSwitchSelectionBySingle();
            }
            return false;
        }
    };

    /**
     * Creates the checker once and reuses it. Any storage permission still ungranted goes to
     * PermissionsActivity under request code 111, and the answer comes back through
     * onActivityResult.
     */
    public void checkPermission() {
        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(this);
        }
        List<String> permissions = new ArrayList<>();
        permissions.addAll(PermissionUtils.getStorageList());
        List<String> unGrantedPermissionList = mPermissionsChecker.checkPermission(permissions);
        if (unGrantedPermissionList == null || unGrantedPermissionList.isEmpty())
            return;
        String[] deniedPermissions = new String[unGrantedPermissionList.size()];
        unGrantedPermissionList.toArray(deniedPermissions);
        PermissionsActivity.startActivityForResult(this, 111, deniedPermissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 simply runs the check again. For 111, result code 1 runs the check again,
        // which relaunches the permission screen while anything is still ungranted. Result code 0
        // is passed to each fragment in list order, and other codes are ignored.
        switch (requestCode) {
            case 101:
                checkPermission();
                break;
            case 111:
                if (resultCode == 1) {
                    checkPermission();
                } else if (resultCode == 0) {
                    for (int i = 0; i < mFragmentList.size(); i++) {
                        mFragmentList.get(i).onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Counts selected items across all tabs. Entries are merged through a HashSet, so entries
     * equal under MediaData's equals and hashCode count once. For example, the same item reported
     * by both the all tab and the photo tab counts as 1 if the two entries compare equal.
     */
    protected int totalCount() {
        List<MediaData> mediaDataList = new ArrayList<>();
        for (Fragment fragment:mFragmentList) {
            if (fragment != null && (fragment instanceof AlbumMediaFragment)) {
                mediaDataList.addAll(((AlbumMediaFragment) fragment).getSelectData());
            }
        }
        return new HashSet<>(mediaDataList).size();
    }

    /**
     * Under select type 17, tells every AlbumMediaFragment whether an item is now selected, using
     * that item's state. A null item or any other select type changes nothing.
     */
    protected void dealOnlySingleMediaData(MediaData mediaData) {
        if (mediaData != null) {
            if (mAlbumMedia.getSelectType() == 17 && !mFragmentList.isEmpty()) {
                for (Fragment fragment:mFragmentList) {
                    if (fragment instanceof AlbumMediaFragment ) {
                        ((AlbumMediaFragment)fragment).setHasSelectOne(mediaData.isState());
                    }
                }
            }
        }
    }


    @Override
    public void close() {
        finish();
    }
}
