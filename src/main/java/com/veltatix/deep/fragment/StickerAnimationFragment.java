/*
 * Edits the in, out and combined animations of one sticker clip. Three
 * StickerAnimationStyleFragment pages sit in a tabbed ViewPager, and a two-handle
 * HorizontalSeekBar edits durations: the left handle controls the in or combined animation and the
 * right handle the out animation. StickerAnimationPresenter holds the clip and its animations;
 * this fragment forwards picks, duration changes and tab switches to it and redraws the seek bar
 * from its state in displayAnimationProgress. initView must run before initData, because initData
 * builds the pages and the seek bar display on the views that initView looked up.
 */
package com.veltatix.deep.fragment;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.veltatix.common.views.CustomViewPager;
import com.veltatix.core.R;
import com.veltatix.deep.IView.StickerAnimationView;
import com.veltatix.deep.presenter.StickerAnimationPresenter;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.MeicamStickerClip;
import com.veltatix.engine.bean.StickerAnimation;
import com.veltatix.libbase.adapter.CommonFragmentAdapter;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.view.HorizontalSeekBar;

import java.util.ArrayList;
import java.util.List;

public class StickerAnimationFragment extends BaseMvpFragment<StickerAnimationPresenter> implements StickerAnimationView {
    private HorizontalSeekBar mSeekBar;
    private CustomViewPager mViewPager;
    private TabLayout mTabLayout;
    private TextView mTvFast;
    private TextView mTvSlow;
    private View mSeekBarLayout;
    private View mConfirmLayout;
    private List<StickerAnimationStyleFragment> mFragmentList;
    private OnEventListener mOnEventListener;
    /**
     * Index of the combined tab; it matches the order in, out, combined in which initFragment adds
     * the pages.
     */
    private static final int COMP_TAB_POSITION = 2;
    /**
     * Set only through create and held in a field, so an instance built any other way has no clip
     * and most handlers return early.
     */
    private MeicamStickerClip mStickerClip;

    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    public static StickerAnimationFragment create(MeicamStickerClip clip) {
        StickerAnimationFragment fragment = new StickerAnimationFragment();
        fragment.mStickerClip = clip;
        return fragment;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_sticker_animation;
    }

    @Override
    protected void initView(View rootView) {
        mTabLayout = rootView.findViewById(R.id.tab_layout);
        mTabLayout.setTabRippleColor(ColorStateList.valueOf(getResources().getColor(R.color.color_ff181818)));
        mViewPager = rootView.findViewById(R.id.viewPager);
        mSeekBar = rootView.findViewById(R.id.seek_bar);
        mTvFast = rootView.findViewById(R.id.tv_animation_group_fast);
        mTvSlow = rootView.findViewById(R.id.tv_animation_group_slow);
        mSeekBarLayout = rootView.findViewById(R.id.seek_bar_layout);
        mConfirmLayout = rootView.findViewById(R.id.fl_confirm);
        mViewPager.setScanScroll(false);
        // With three pages, a limit of 3 keeps every page alive, so the pages' own state survives
        // tab switches.
        mViewPager.setOffscreenPageLimit(3);
        mSeekBar.setTransformText(1000, 1);
        initListener();
    }

    private void initFragment() {
        // The list is cleared or created on each call, so building the pages again does not add
        // duplicates.
        if (mFragmentList != null) {
            mFragmentList.clear();
        } else {
            mFragmentList = new ArrayList<>();
        }
        StickerAnimationStyleFragment.AnimationEventListener listener = new StickerAnimationStyleFragment.AnimationEventListener() {
            @Override
            public void onAnimationClick(IBaseInfo animationInfo, int subType) {
                // After the presenter applies the chosen animation, updateAnimation pushes the new
                // state to every page and redraws the seek bar.
                mPresenter.handleStickerAnimation(animationInfo, subType);
                updateAnimation();
            }

            @Override
            public void onDataBack(List<AssetInfo> dataList, int subType) {
                // A null list or one with at most two entries, e.g. two, hides the seek bar area.
                if (dataList == null || dataList.size() <= 2) {
                    mSeekBarLayout.setVisibility(View.INVISIBLE);
                }
            }
        };
        int type = StickerAnimationPresenter.ANIMATION_TYPE_IN;
        mPresenter.getAnimation(type);
        // Pages are added in the order in, out, combined; the tab listener's indices 0 to 2,
        // COMP_TAB_POSITION and updateAnimation all rely on that order.
        mFragmentList.add(new StickerAnimationStyleFragment(type
                , mPresenter.getAnimation(type)
                , listener));
        mFragmentList.add(new StickerAnimationStyleFragment(StickerAnimationPresenter.ANIMATION_TYPE_OUT
                , mPresenter.getAnimation(StickerAnimationPresenter.ANIMATION_TYPE_OUT)
                , listener));
        mFragmentList.add(new StickerAnimationStyleFragment(StickerAnimationPresenter.ANIMATION_TYPE_COMP
                , mPresenter.getAnimation(StickerAnimationPresenter.ANIMATION_TYPE_COMP)
                , listener));
        setAdapter();
        String[] tabs = getResources().getStringArray(R.array.menu_tab_sub_caption_animation);
        // setupWithViewPager fills tabs from the adapter, so those tabs are removed and replaced
        // with the titles from the string array, one tab per entry.
        mTabLayout.removeAllTabs();
        for (String s : tabs) {
            mTabLayout.addTab(mTabLayout.newTab().setText(s));
        }
    }

    private void setAdapter() {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        CommonFragmentAdapter fragmentAdapter = new CommonFragmentAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(fragmentAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initListener() {
        mSeekBar.setOnRangeListener(new HorizontalSeekBar.onRangeListener() {
            @Override
            public void onRange(float leftValue, float rangeValue) {
                if (mStickerClip == null) {
                    return;
                }
                // While a combined animation exists, the left value is kept above a floor: for
                // example 0.05 gives 50, which is at most 100, so the handle is moved back to 100.
                if (mPresenter.getAnimation(StickerAnimationPresenter.ANIMATION_TYPE_COMP) != null && (int) (leftValue * 1000) <= 100) {
                    mSeekBar.setLeftProgress(100, true);
                }
            }

            @Override
            public void onLeftScrollEnd(float leftProgress) {
                // The handle value is scaled by 1000 before it is sent, e.g. 1.5 becomes 1500. A
                // combined animation takes the left handle first, and the in animation gets it
                // only when there is no combined one.
                int progress = (int) (leftProgress * 1000);
                if (mPresenter.getAnimation(StickerAnimationPresenter.ANIMATION_TYPE_COMP) != null) {
                    mPresenter.handleStickerAnimationDuration(progress, StickerAnimationPresenter.ANIMATION_TYPE_COMP);
                } else if (mPresenter.getAnimation(StickerAnimationPresenter.ANIMATION_TYPE_IN) != null) {
                    mPresenter.handleStickerAnimationDuration(progress, StickerAnimationPresenter.ANIMATION_TYPE_IN);
                }
            }

            @Override
            public void onRightScrollEnd(float rightProgress) {
                if (mPresenter.getAnimation(StickerAnimationPresenter.ANIMATION_TYPE_OUT) != null) {
                    // The right handle changes the out duration only when an out animation exists;
                    // otherwise the drag is ignored.
                    mPresenter.handleStickerAnimationDuration((long) (rightProgress * 1000), StickerAnimationPresenter.ANIMATION_TYPE_OUT);
                }
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                // Without a clip, tab changes only switch pages and start or stop no preview.
                if (mStickerClip == null) {
                    return;
                }
                StickerAnimationStyleFragment fragment = mFragmentList.get(index);
                fragment.onSubTypeClicked(0);
                // For each tab, an existing animation of that type is highlighted in the page by
                // package id and its preview is played; if none exists, the seek bar is redrawn
                // and that type's preview is stopped.
                if (index == 0) {
                    StickerAnimation inAnimation = mPresenter.getAnimation(StickerAnimationPresenter.ANIMATION_TYPE_IN);
                    if (inAnimation != null) {
                        fragment.selectedAnimation(inAnimation.getPackageId());
                        mPresenter.play(StickerAnimationPresenter.ANIMATION_TYPE_IN);
                    } else {
                        displayAnimationProgress();
                        mPresenter.stop(StickerAnimationPresenter.ANIMATION_TYPE_IN);
                    }
                } else if (index == 1) {
                    // The fast and slow labels belong to the combined tab, so they are hidden when
                    // the out tab is chosen.
                    displayCombineAnimationView(false);
                    StickerAnimation outAnimation = mPresenter.getAnimation(StickerAnimationPresenter.ANIMATION_TYPE_OUT);
                    if (outAnimation != null) {
                        fragment.selectedAnimation(outAnimation.getPackageId());
                        mPresenter.play(StickerAnimationPresenter.ANIMATION_TYPE_OUT);
                    } else {
                        displayAnimationProgress();
                        mPresenter.stop(StickerAnimationPresenter.ANIMATION_TYPE_OUT);
                    }
                } else if (index == 2) {
                    StickerAnimation compAnimation = mPresenter.getAnimation(StickerAnimationPresenter.ANIMATION_TYPE_COMP);
                    if (compAnimation != null) {
                        fragment.selectedAnimation(compAnimation.getPackageId());
                        mPresenter.play(StickerAnimationPresenter.ANIMATION_TYPE_COMP);
                    } else {
                        displayAnimationProgress();
                        mPresenter.stop(StickerAnimationPresenter.ANIMATION_TYPE_COMP);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mConfirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm is a no-op when no listener has been set.
                if (null != mOnEventListener) {
                    mOnEventListener.onConfirm();
                }
            }
        });
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void initData() {
        if (mStickerClip != null) {
            // The seek bar maximum is the clip length divided by 1000, e.g. in point 0 and out
            // point 3000000 give 3000.
            mSeekBar.setMaxProgress((int) ((mStickerClip.getOutPoint() - mStickerClip.getInPoint()) / 1000));
        }
        // The presenter gets the clip before initFragment, because the pages are built from the
        // presenter's getAnimation results.
        mPresenter.setStickerClip(mStickerClip);
        initFragment();
        showAnimationProgress();
    }

    private void showAnimationProgress() {
        // The seek bar keeps its initial state when there is no clip.
        if (mStickerClip == null) {
            return;
        }
        displayAnimationProgress();
    }

    public void updateClip(MeicamStickerClip clip) {
        // A null clip leaves the presenter alone, and the pages are refreshed only once
        // initFragment has built them.
        if (null != clip) {
            mPresenter.setStickerClip(clip);
            if (null != mFragmentList) {
                updateAnimation();
            }
        }
        // mSeekBar is null until initView, so this can be called before the view exists; the
        // maximum then comes from the presenter instead of from the clip's points.
        if (null != mSeekBar) {
            mSeekBar.setMaxProgress(mPresenter.getMaxProgress());
        }
    }

    private void updateAnimation() {
        for (int i = 0; i < mFragmentList.size(); i++) {
            StickerAnimationStyleFragment fragment = mFragmentList.get(i);
            // Page i gets the presenter's animation for type i + 1, so the page order must match
            // the presenter's type numbering.
            fragment.updateCaptionClip(mPresenter.getAnimation(i + 1));
        }
        displayAnimationProgress();
    }

    private void displayAnimationProgress() {
        StickerAnimation inAnimation = mPresenter.getAnimation(StickerAnimationPresenter.ANIMATION_TYPE_IN);
        StickerAnimation outAnimation = mPresenter.getAnimation(StickerAnimationPresenter.ANIMATION_TYPE_OUT);
        StickerAnimation compAnimation = mPresenter.getAnimation(StickerAnimationPresenter.ANIMATION_TYPE_COMP);
        // Every redraw starts from a reset bar, so handles from an earlier state do not carry
        // over.
        mSeekBar.reset();
        int currentTableIndex = mTabLayout.getSelectedTabPosition();
        // With no in or out animation, both handles are cleared, and the bar appears only when a
        // combined animation exists and the combined tab is selected. It then shows the fast and
        // slow labels and a single round left handle set to the combined duration, and it is
        // hidden in every other case.
        if (inAnimation == null && outAnimation == null) {
            mSeekBar.setLeftMoveIcon(-1);
            mSeekBar.setRightMoveIcon(-1);
            if (compAnimation != null && currentTableIndex == COMP_TAB_POSITION) {
                mSeekBarLayout.setVisibility(View.VISIBLE);
                displayCombineAnimationView(true);
                // The round icon is set up again only when it is not already the last left icon,
                // so repeated redraws skip the second reset.
                if (mSeekBar.getLastLeftIconId() != R.mipmap.round_white) {
                    mSeekBar.reset();
                    mSeekBar.setMoveIconSize(15, 15);
                    mSeekBar.setLeftMoveIcon(R.mipmap.round_white);
                }
                mSeekBar.setLeftProgress((int) compAnimation.getDuration(), true);
            } else {
                mSeekBarLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // When an in or out animation exists, the bar is hidden on the combined tab and shown
            // on the other tabs. Each animation that exists gets its own handle at its duration:
            // in on the left and out on the right.
            if (currentTableIndex == COMP_TAB_POSITION) {
                mSeekBarLayout.setVisibility(View.INVISIBLE);
            } else {
                mSeekBarLayout.setVisibility(View.VISIBLE);
            }
            displayCombineAnimationView(false);
            mSeekBar.setMoveIconSize(23, 37);
            if (inAnimation != null) {
                mSeekBar.setMoveIconLowPadding(7);
                mSeekBar.setLeftMoveIcon(R.mipmap.icon_animation_in);
                mSeekBar.setLeftProgress((int) inAnimation.getDuration(), false);
            }
            if (outAnimation != null) {
                mSeekBar.setMoveIconLowPadding(7);
                mSeekBar.setRightMoveIcon(R.mipmap.icon_animation_out);
                mSeekBar.setRightProgress((int) outAnimation.getDuration());
            }
        }
    }

    private void displayCombineAnimationView(boolean isShow) {
        // INVISIBLE rather than GONE keeps the labels' space, so the layout does not shift when
        // they are toggled.
        int visibility = isShow ? View.VISIBLE : View.INVISIBLE;
        mTvFast.setVisibility(visibility);
        mTvSlow.setVisibility(visibility);
    }

    /**
     * Callback fired when the confirm area is tapped.
     */
    public interface OnEventListener {
        void onConfirm();
    }
}
