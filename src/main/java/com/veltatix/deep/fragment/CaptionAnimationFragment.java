/*
 * Hosts three caption animation pickers (in, out and combination) in a tab-linked pager above a
 * shared two-handle seek bar that edits the chosen animation's duration. Tab clicks and picks from
 * the child fragments call displayAnimationProgress, which switches the seek bar between in/out
 * mode (two large handles) and combination mode (one small round handle) and tracks the current
 * mode in hasCombineAnimation. When a handle is released, the new duration goes to CaptionCommand
 * together with the matching value from a cloned snapshot of the clip, and the edited time span is
 * replayed through EditorEngine. The clip may be null, so each handler returns early without it.
 */
package com.veltatix.deep.fragment;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.veltatix.common.views.CustomViewPager;
import com.veltatix.core.R;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.command.CaptionCommand;
import com.veltatix.libbase.adapter.CommonFragmentAdapter;
import com.veltatix.libbase.base.BaseFragment;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.view.HorizontalSeekBar;

import java.util.ArrayList;
import java.util.List;

public class CaptionAnimationFragment extends BaseFragment {
    /**
     * Factor between seek bar float positions and integer progress values; for example a released
     * left handle at 0.75 becomes progress 750.
     */
    private static final float DEFAULT_COMBINATION_ANIMATION_DURATION = 1000f;
    /**
     * Whether the seek bar currently shows the combination animation
     */
    private boolean hasCombineAnimation;
    private TabLayout mTabLayout;
    private CustomViewPager mViewPager;
    private HorizontalSeekBar mSeekBar;
    private MeicamCaptionClip mCaptionClip;
    /**
     * Clone taken in initData or when a different clip arrives; its durations are passed to
     * CaptionCommand as the old values, so it must not be edited.
     */
    private MeicamCaptionClip mOldCaptionClip;
    private TextView mTvAnimationGroupFast;
    private TextView mTvAnimationGroupSlow;
    private List<CaptionAnimationStyleFragment> mAnimationFragmentList;
    private View mSeekBarLayout;

    /**
     * The clip is stored directly on the field and may be null; updateCaptionClip can replace it
     * later.
     */
    public static CaptionAnimationFragment create(MeicamCaptionClip captionClip) {
        CaptionAnimationFragment captionAnimationFragment = new CaptionAnimationFragment();
        captionAnimationFragment.mCaptionClip = captionClip;
        return captionAnimationFragment;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_caption_animation;
    }

    @Override
    protected void initView(View rootView) {
        mTabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        mTabLayout.setTabRippleColor(ColorStateList.valueOf(getResources().getColor(R.color.color_ff181818)));
        mViewPager = (CustomViewPager) rootView.findViewById(R.id.viewPager);
        mSeekBar = rootView.findViewById(R.id.seek_bar);
        mTvAnimationGroupFast = rootView.findViewById(R.id.tv_animation_group_fast);
        mTvAnimationGroupSlow = rootView.findViewById(R.id.tv_animation_group_slow);
        mSeekBarLayout = rootView.findViewById(R.id.seek_bar_layout);
        mViewPager.setScanScroll(false);
        // A limit of 3 keeps all three animation pages alive, so the list below and the pager's
        // pages stay the same instances.
        mViewPager.setOffscreenPageLimit(3);
        mSeekBar.setTransformText(1000, 1);
        initFragment();
        initListener();
    }

    private void initFragment() {
        if (mAnimationFragmentList != null) {
            mAnimationFragmentList.clear();
        } else {
            mAnimationFragmentList = new ArrayList<>();
        }
        // One listener is shared by all three child fragments, so each callback updates the same
        // seek bar.
        CaptionAnimationStyleFragment.AnimationEventListener listener = new CaptionAnimationStyleFragment.AnimationEventListener() {
            @Override
            public void onAnimationClick(IBaseInfo asset, int clipAnimationType) {
                // A non-empty package id marks a real animation; an empty one leads
                // displayAnimationProgress to hide the bar unless an in or out animation still
                // exists.
                boolean isClipAnimation = !TextUtils.isEmpty(asset.getPackageId());
                displayAnimationProgress(isClipAnimation, clipAnimationType);
            }

            @Override
            public void onDataBack(List<AssetInfo> list, int subType) {
                // Lists of two items or fewer, or a null list, hide the seek bar area; larger
                // lists leave its visibility unchanged.
                if (list == null || list.size() <= 2) {
                    mSeekBarLayout.setVisibility(View.INVISIBLE);
                }
            }

        };
        // Subtypes 32, 33 and 34 follow the order of the tab titles, so tab position 0, 1 and 2
        // index this list directly.
        mAnimationFragmentList.add(new CaptionAnimationStyleFragment(32, mCaptionClip, listener));
        mAnimationFragmentList.add(new CaptionAnimationStyleFragment(33, mCaptionClip, listener));
        mAnimationFragmentList.add(new CaptionAnimationStyleFragment(34, mCaptionClip, listener));
        // The adapter is set before the tabs are rebuilt because setupWithViewPager links the tab
        // layout to the pager first.
        setAdapter();
        String[] tabItems = getResources().getStringArray(R.array.menu_tab_sub_caption_animation);
        // Tabs are cleared and re-added from the string array so calling initFragment again does
        // not duplicate them.
        mTabLayout.removeAllTabs();
        for (String tabName : tabItems) {
            TabLayout.Tab tab = mTabLayout.newTab().setText(tabName);
            mTabLayout.addTab(tab);
        }
    }

    private void setAdapter() {
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getChildFragmentManager(), mAnimationFragmentList);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initListener() {
        mSeekBar.setOnRangeListener(new HorizontalSeekBar.onRangeListener() {
            @Override
            public void onRange(float min, float max) {
                if (mCaptionClip == null) {
                    return;
                }
                // With a combination animation the left handle cannot stay at or below 100; for
                // example min 0.05 gives progress 50, which is pushed back to 100.
                if (!TextUtils.isEmpty(mCaptionClip.getCombinationAnimationUuid())) {
                    int progress = (int) (min * DEFAULT_COMBINATION_ANIMATION_DURATION);
                    if (progress <= 100) {
                        mSeekBar.setLeftProgress(100, true);
                    }
                }
            }

            @Override
            public void onLeftScrollEnd(float min) {
                if (mCaptionClip == null) {
                    return;
                }
                // Only the left-handle release edits the combination duration; the right-handle
                // release ignores it.
                int leftProgress = (int) (min * DEFAULT_COMBINATION_ANIMATION_DURATION);

                // Combination takes precedence over the in animation, and a clip with neither is
                // left unchanged.
                if (!TextUtils.isEmpty(mCaptionClip.getCombinationAnimationUuid())) {
                    Integer oldValue = mOldCaptionClip != null ? mOldCaptionClip.getCombinationAnimationDuration() : null;
                    changeCaptionParam(mCaptionClip, 25, oldValue, leftProgress);
                    handleChangeCaptionAnimationDuration(mCaptionClip, 0);
                } else if (!TextUtils.isEmpty(mCaptionClip.getMarchInAnimationUuid())) {
                    // When less than the engine's default in/out duration remains to the right of
                    // the handle and no out animation exists, parameter 29 is set to 0 both
                    // directly and through changeCaptionParam before the in duration is written.
                    if (mSeekBar.getMaxProgress() - leftProgress < EditorEngine.IN_OUT_ANIMATION_DEFAULT_DURATION
                            && TextUtils.isEmpty(mCaptionClip.getMarchOutAnimationUuid())) {
                        CaptionCommand.setParam(mCaptionClip, 29, 0);
                        Integer oldMarchOutAnimationDuration = mOldCaptionClip == null ? null : mOldCaptionClip.getMarchOutAnimationDuration();
                        changeCaptionParam(mCaptionClip, 29, oldMarchOutAnimationDuration, 0);
                    }
                    Integer oldValue = mOldCaptionClip != null ? mOldCaptionClip.getMarchInAnimationDuration() : null;
                    changeCaptionParam(mCaptionClip, 27, oldValue, leftProgress);
                    // Type 1 replays from the clip's in point over the new in duration.
                    handleChangeCaptionAnimationDuration(mCaptionClip, 1);
                }
            }

            @Override
            public void onRightScrollEnd(float max) {
                if (mCaptionClip == null) {
                    return;
                }
                // The right handle's position is converted the same way, then passed unchanged as
                // the out duration.
                int rightProgress = (int) (max * DEFAULT_COMBINATION_ANIMATION_DURATION);
                if (!TextUtils.isEmpty(mCaptionClip.getMarchOutAnimationUuid())) {
                    // Mirrors the left-handle rule: with little room left and no in animation,
                    // parameter 27 is zeroed before the out duration is stored.
                    if (mSeekBar.getMaxProgress() - rightProgress < EditorEngine.IN_OUT_ANIMATION_DEFAULT_DURATION
                            && TextUtils.isEmpty(mCaptionClip.getMarchInAnimationUuid())) {
                        Integer oldMarchInAnimationDuration = mOldCaptionClip == null ? null : mOldCaptionClip.getMarchInAnimationDuration();
                        changeCaptionParam(mCaptionClip, 27, oldMarchInAnimationDuration, 0);
                    }

                    Integer oldValue = mOldCaptionClip != null ? mOldCaptionClip.getMarchOutAnimationDuration() : null;
                    changeCaptionParam(mCaptionClip, 29, oldValue, rightProgress);
                    handleChangeCaptionAnimationDuration(mCaptionClip, 2);
                }
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (mCaptionClip == null) {
                    return;
                }
                // The selected page is first sent subtype 0, then the seek bar and the highlighted
                // item are synced with the clip's stored animation for that tab.
                CaptionAnimationStyleFragment fragment = mAnimationFragmentList.get(position);
                fragment.onSubTypeClicked(0);
                if (position == 0) {
                    displayAnimationProgress(!TextUtils.isEmpty(mCaptionClip.getMarchInAnimationUuid()), 32);
                    fragment.selectedAnimation(mCaptionClip.getMarchInAnimationUuid());
                } else if (position == 1) {
                    // The out tab hides the combination labels explicitly; the in branch of
                    // displayAnimationProgress hides them in its own code.
                    displayCombineAnimationView(false);
                    displayAnimationProgress(!TextUtils.isEmpty(mCaptionClip.getMarchOutAnimationUuid()), 33);
                    fragment.selectedAnimation(mCaptionClip.getMarchOutAnimationUuid());
                } else if (position == 2) {
                    //组合
                    displayAnimationProgress(!TextUtils.isEmpty(mCaptionClip.getCombinationAnimationUuid()), 34);
                    fragment.selectedAnimation(mCaptionClip.getCombinationAnimationUuid());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void initData() {
        if (mCaptionClip != null) {
            // The snapshot is taken before any edits, so old values passed to CaptionCommand
            // reflect the clip as it was when this fragment loaded.
            mOldCaptionClip = (MeicamCaptionClip) mCaptionClip.clone();
        }
        if (mCaptionClip != null) {
            // The clip span is scaled down by 1000 to match the seek bar units. For example, in
            // point 2,000,000 and out point 5,000,000 give a max progress of 3000.
            mSeekBar.setMaxProgress((int) ((mCaptionClip.getOutPoint() - mCaptionClip.getInPoint()) / 1000));
        }
        // The bar's maximum must be set first, because handle positions are placed against it.
        showAnimationProgress();
    }

    private void showAnimationProgress() {
        if (mCaptionClip == null) return;
        // Out is applied before in; when both exist the in call runs last and leaves the left
        // handle configured.
        if (!TextUtils.isEmpty(mCaptionClip.getMarchOutAnimationUuid())) {
            displayAnimationProgress(true, 33);
        }
        if (!TextUtils.isEmpty(mCaptionClip.getMarchInAnimationUuid())) {
            displayAnimationProgress(true, 32);
        }
    }

    public void updateCaptionClip(MeicamCaptionClip captionClip) {
        // A null clip clears the snapshot; the same clip, by equals, keeps the earlier snapshot so
        // old values survive repeated updates.
        if (captionClip == null) {
            mOldCaptionClip = null;
        } else if (!captionClip.equals(mCaptionClip)) {
            mOldCaptionClip = (MeicamCaptionClip) captionClip.clone();
        }
        mCaptionClip = captionClip;

        // The child fragments and seek bar are touched only when the inherited isInitView flag is
        // set; otherwise initView and initData pick the clip up later.
        if (isInitView) {
            for (CaptionAnimationStyleFragment fragment : mAnimationFragmentList) {
                fragment.updateCaptionClip(captionClip);
            }
            if (mCaptionClip != null) {
                mSeekBar.setMaxProgress((int) ((mCaptionClip.getOutPoint() - mCaptionClip.getInPoint()) / 1000));
                showAnimationProgress();
            }
        }
    }

    /**
     * @param isClipAnimation Whether the font static animation exists
     * @param clipAnimationType 32 for in animation, 33 for out animation, 34 for combination animation
     */
    private void displayAnimationProgress(boolean isClipAnimation, int clipAnimationType) {
        // Calls with no clip change nothing.
        if (mCaptionClip == null) {
            return;
        }
        // Showing never hides: a present animation only makes the area visible, while an absent
        // one hides everything only when the clip has neither an in nor an out animation.
        if (isClipAnimation){
            if (mSeekBarLayout.getVisibility() != View.VISIBLE){
                mSeekBarLayout.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.isEmpty(mCaptionClip.getMarchInAnimationUuid())
                && TextUtils.isEmpty(mCaptionClip.getMarchOutAnimationUuid())){
            mSeekBarLayout.setVisibility(View.INVISIBLE);
            displayCombineAnimationView(false);
            return;
        }

        // For 32, an absent in animation just removes the left handle and leaves the right one as
        // it is.
        if (clipAnimationType == 32) {
            //动画入点的
            displayCombineAnimationView(false);
            if (TextUtils.isEmpty(mCaptionClip.getMarchInAnimationUuid())) {
                // There is no animation in point
                mSeekBar.setLeftMoveIcon(-1);
            } else {
                //Change the last state, you must reset it.
                if (hasCombineAnimation) {
                    mSeekBar.reset();
                    mSeekBar.setMoveIconSize(23, 37);
                }
                //Cancel animation
                if (TextUtils.isEmpty(mCaptionClip.getMarchOutAnimationUuid())) {
                    mSeekBar.setRightMoveIcon(-1);
                }
                // The stored in duration is used directly as left progress, in the same units as
                // the bar's maximum.
                int progress = mCaptionClip.getMarchInAnimationDuration();
                mSeekBar.setMoveIconLowPadding(10);
                mSeekBar.setLeftMoveIcon(R.mipmap.icon_animation_in);
                mSeekBar.setLeftProgress(progress, false);
                hasCombineAnimation = false;
            }
        } else if (clipAnimationType == 33) {
            displayCombineAnimationView(false);
            if (TextUtils.isEmpty(mCaptionClip.getMarchOutAnimationUuid())) {
                mSeekBar.setRightMoveIcon(-1);
            } else {
                // Same reset rule as the in branch, for the right handle.
                if (hasCombineAnimation) {
                    mSeekBar.reset();
                    mSeekBar.setMoveIconSize(23, 37);
                }
                //Cancel animation
                if (TextUtils.isEmpty(mCaptionClip.getMarchInAnimationUuid())) {
                    mSeekBar.setLeftMoveIcon(-1);
                }
                int progress = mCaptionClip.getMarchOutAnimationDuration();
                mSeekBar.setMoveIconLowPadding(10);
                mSeekBar.setRightMoveIcon(R.mipmap.icon_animation_out);
                // The stored out duration is placed on the right handle.
                mSeekBar.setRightProgress(progress);
                hasCombineAnimation = false;
            }
        } else {
            // No combination animation resets the bar and hides its area, even if an in or out
            // animation exists.
            if (TextUtils.isEmpty(mCaptionClip.getCombinationAnimationUuid())) {
                mSeekBar.reset();
                mSeekBarLayout.setVisibility(View.INVISIBLE);
            } else {
                displayCombineAnimationView(true);
                int currDuration = mCaptionClip.getCombinationAnimationDuration();
                // The round icon marks an already configured combination bar; only otherwise is it
                // reset, to avoid clearing it on every refresh.
                if (mSeekBar.getLastLeftIconId() != R.mipmap.round_white) {
                    mSeekBar.reset();
                    mSeekBar.setMoveIconSize(15, 15);
                    mSeekBar.setLeftMoveIcon(R.mipmap.round_white);
                }
                // The combination duration is placed on the left handle; the boolean argument is
                // also passed as true on the clamp to 100 in onRange.
                mSeekBar.setLeftProgress(currDuration, true);
                hasCombineAnimation = true;
            }
        }
    }

    private void displayCombineAnimationView(boolean isDisplay) {
        // Both speed labels are shown only in combination mode and hidden, not removed, otherwise
        // so the layout keeps its size.
        int visibility = isDisplay ? View.VISIBLE : View.INVISIBLE;
        mTvAnimationGroupFast.setVisibility(visibility);
        mTvAnimationGroupSlow.setVisibility(visibility);
    }

    public void updateSelectedAnimation() {
        if (mCaptionClip == null) {
            return;
        }

        if (mTabLayout != null) {
            int position = mTabLayout.getSelectedTabPosition();
            // The tab position indexes the fragment list directly, relying on the tabs and pages
            // sharing the same order.
            CaptionAnimationStyleFragment fragment = mAnimationFragmentList.get(position);
            fragment.onSubTypeClicked(0);
            // A combination animation replaces the in/out view; otherwise both the in and the out
            // animations are drawn, in that order.
            if (!TextUtils.isEmpty(mCaptionClip.getCombinationAnimationUuid())) {
                displayAnimationProgress(!TextUtils.isEmpty(mCaptionClip.getCombinationAnimationUuid()), 34);
            }else{
                displayCombineAnimationView(false);
                displayAnimationProgress(!TextUtils.isEmpty(mCaptionClip.getMarchInAnimationUuid()), 32);
                displayAnimationProgress(!TextUtils.isEmpty(mCaptionClip.getMarchOutAnimationUuid()), 33);
            }
            // Only the visible page's highlight is updated; the other pages keep their current
            // selection.
            if (position == 0) {
                fragment.selectedAnimation(mCaptionClip.getMarchInAnimationUuid());
            } else if (position == 1) {
                fragment.selectedAnimation(mCaptionClip.getMarchOutAnimationUuid());
            } else if (position == 2) {
                fragment.selectedAnimation(mCaptionClip.getCombinationAnimationUuid());
            }
        }
    }

    /**
     * Type 0 and 1 span from the in point forward, and type 2 ends at the out point; durations are
     * scaled by 1000 to timeline units. For example an in point of 2,000,000 and an in duration of
     * 500 replay 2,000,000 to 2,500,000. Any other type replays 0 to 0.
     */
    private void handleChangeCaptionAnimationDuration(MeicamCaptionClip meicamCaptionClip, int type) {
        if(meicamCaptionClip == null) {
            return;
        }
        long startTime = 0;
        long endTime = 0;
        if (type == 0) {
            startTime = meicamCaptionClip.getInPoint();
            endTime = startTime + meicamCaptionClip.getCombinationAnimationDuration()*1000;
        } else if (type == 1) {
            startTime = meicamCaptionClip.getInPoint();
            endTime = startTime + meicamCaptionClip.getMarchInAnimationDuration()*1000;
        }else if (type == 2) {
            startTime = meicamCaptionClip.getOutPoint() - meicamCaptionClip.getMarchOutAnimationDuration()*1000;
            endTime = meicamCaptionClip.getOutPoint();
        }
        EditorEngine.getInstance().playVideoRollBack(startTime , endTime);
    }

    /**
     * The timeline is re-seeked whether or not CaptionCommand reports a change; the returned flag
     * is only passed back to the caller.
     */
    public boolean changeCaptionParam(MeicamCaptionClip meicamCaptionClip, int paramType, Object oldValue, Object value) {
        boolean isChanged = CaptionCommand.setParamWidthOld(meicamCaptionClip, paramType, oldValue, value);
        EditorEngine.getInstance().seekTimeline();
        return isChanged;
    }
}
