package com.veltatix.deep.fragment;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.veltatix.common.views.CustomViewPager;
import com.veltatix.core.R;
import com.veltatix.deep.IView.StickerAnimationView;
import com.veltatix.deep.presenter.VideoClipAnimationPresenter;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.AnimationData;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.command.VideoFxCommand;
import com.veltatix.libbase.adapter.CommonFragmentAdapter;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.view.HorizontalSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits a video clip's in, out and loop animations, one tab each, with one seek bar for their
 * lengths (in microseconds of the clip). The animations live in the clip's property fx: the in or
 * loop animation as the first package (they share it, "animation in" tells them apart), the out
 * animation as the second, each with its effect span in the clip. Removing an animation ("none")
 * is sent to the editor screen as event 1072.
 */
public class VideoClipAnimationFragment extends BaseMvpFragment<VideoClipAnimationPresenter> implements StickerAnimationView {
    public static final int ANIMATION_IN = 27;
    public static final int ANIMATION_OUT = 28;
    public static final int ANIMATION_LOOP = 29;
    /**
     * Length of a new in or out animation, and of a new loop, in microseconds.
     */
    private static final long IN_OUT_DEFAULT_DURATION = EditorEngine.IN_OUT_ANIMATION_DEFAULT_DURATION * 1000L;
    private static final long LOOP_DEFAULT_DURATION = EditorEngine.ANIMATION_DEFAULT_DURATION * 1000L;
    private HorizontalSeekBar mSeekBar;
    private TabLayout mTabLayout;
    private View mSeekBarLayout;
    private final List<VideoClipAnimationStyleFragment> mFragmentList = new ArrayList<>();
    private MeicamVideoClip mVideoClip;
    private StickerAnimationFragment.OnEventListener mOnEventListener;

    public static VideoClipAnimationFragment create(MeicamVideoClip clip) {
        VideoClipAnimationFragment fragment = new VideoClipAnimationFragment();
        fragment.mVideoClip = clip;
        return fragment;
    }

    public void setOnEventListener(StickerAnimationFragment.OnEventListener listener) {
        mOnEventListener = listener;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_sticker_animation;
    }

    @Override
    protected void initView(View rootView) {
        mTabLayout = rootView.findViewById(R.id.tab_layout);
        mTabLayout.setTabRippleColor(ColorStateList.valueOf(getResources().getColor(R.color.color_ff181818)));
        CustomViewPager viewPager = rootView.findViewById(R.id.viewPager);
        mSeekBar = rootView.findViewById(R.id.seek_bar);
        mSeekBarLayout = rootView.findViewById(R.id.seek_bar_layout);
        // The fast and slow labels belong to the sticker's combined animation only.
        rootView.findViewById(R.id.tv_animation_group_fast).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.tv_animation_group_slow).setVisibility(View.INVISIBLE);
        viewPager.setScanScroll(false);
        viewPager.setOffscreenPageLimit(3);
        mSeekBar.setTransformText(1000000, 1);
        AnimationEventListener listener = new AnimationEventListener() {
            @Override
            public void updateSeekBar() {
                displayAnimationProgress();
            }

            @Override
            public void onAnimationClick(AssetInfo info, int animationType) {
                applyAnimation(info.getPackageId(), animationType);
                mPresenter.play(animationType);
                displayAnimationProgress();
            }

            @Override
            public void onDataBack(List<AssetInfo> list, int subType) {
                if (list == null || list.size() <= 1) {
                    mSeekBarLayout.setVisibility(View.INVISIBLE);
                }
            }
        };
        mFragmentList.clear();
        mFragmentList.add(new VideoClipAnimationStyleFragment(ANIMATION_IN, mVideoClip, listener));
        mFragmentList.add(new VideoClipAnimationStyleFragment(ANIMATION_OUT, mVideoClip, listener));
        mFragmentList.add(new VideoClipAnimationStyleFragment(ANIMATION_LOOP, mVideoClip, listener));
        viewPager.setAdapter(new CommonFragmentAdapter(getChildFragmentManager(), mFragmentList));
        mTabLayout.setupWithViewPager(viewPager);
        String[] tabs = getResources().getStringArray(R.array.menu_tab_sub_caption_animation);
        mTabLayout.removeAllTabs();
        for (String tab : tabs) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tab));
        }
        rootView.findViewById(R.id.fl_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEventListener != null) {
                    mOnEventListener.onConfirm();
                }
            }
        });
        initListener();
    }

    private void initListener() {
        mSeekBar.setOnRangeListener(new HorizontalSeekBar.onRangeListener() {
            @Override
            public void onRange(float leftValue, float rightValue) {
            }

            @Override
            public void onLeftScrollEnd(float leftValue) {
                AnimationData animation = mPresenter.getVideoClipAnimation();
                if (animation != null && !TextUtils.isEmpty(animation.getPackageID())) {
                    setSpan(ANIMATION_IN, (long) (leftValue * 1000000));
                    mPresenter.play(animation.getIsAnimationIn() ? ANIMATION_IN : ANIMATION_LOOP);
                }
            }

            @Override
            public void onRightScrollEnd(float rightValue) {
                AnimationData animation = mPresenter.getVideoClipAnimation();
                if (animation != null && !TextUtils.isEmpty(animation.getPackageID2())) {
                    setSpan(ANIMATION_OUT, (long) (rightValue * 1000000));
                    mPresenter.play(ANIMATION_OUT);
                }
            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                VideoClipAnimationStyleFragment fragment = mFragmentList.get(tab.getPosition());
                fragment.onSubTypeClicked(0);
                fragment.updateVideoClip(mVideoClip);
                mPresenter.play(ANIMATION_IN + tab.getPosition());
                displayAnimationProgress();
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
    protected void initData() {
        mPresenter.setVideoClip(mVideoClip);
        mSeekBar.setMaxProgress(mPresenter.getMaxProgress());
        displayAnimationProgress();
    }

    @Override
    protected void onLazyLoad() {

    }

    /**
     * The clip changed (e.g. it was trimmed or another one was picked): pages and bar follow it.
     */
    public void updateClip(MeicamVideoClip clip) {
        mVideoClip = clip;
        mPresenter.setVideoClip(clip);
        for (VideoClipAnimationStyleFragment fragment : mFragmentList) {
            fragment.updateVideoClip(clip);
        }
        if (mSeekBar != null) {
            mSeekBar.setMaxProgress(mPresenter.getMaxProgress());
            displayAnimationProgress();
        }
    }

    /**
     * Puts the package on the clip as an animation of that type, keeping the length it had or
     * taking the default one. A loop replaces an in animation and the out one; an in or out
     * animation replaces a loop.
     */
    private void applyAnimation(String packageId, int animationType) {
        MeicamVideoFx propertyFx = mVideoClip == null ? null : mVideoClip.findPropertyVideoFx();
        if (propertyFx == null || TextUtils.isEmpty(packageId)) {
            return;
        }
        AnimationData old = mPresenter.getVideoClipAnimation();
        if (animationType == ANIMATION_OUT) {
            if (old != null && !old.getIsAnimationIn()) {
                VideoFxCommand.setStringVal(propertyFx, "Package Id", "");
            }
            long duration = old != null && !TextUtils.isEmpty(old.getPackageID2()) ? old.getOutPoint2() - old.getInPoint2() : IN_OUT_DEFAULT_DURATION;
            VideoFxCommand.setStringVal(propertyFx, "Package2 Id", packageId);
            setSpan(ANIMATION_OUT, duration);
            return;
        }
        boolean in = animationType == ANIMATION_IN;
        if (!in) {
            VideoFxCommand.setStringVal(propertyFx, "Package2 Id", "");
        }
        boolean sameKind = old != null && !TextUtils.isEmpty(old.getPackageID()) && old.getIsAnimationIn() == in;
        long duration = sameKind ? old.getOutPoint() - old.getInPoint() : (in ? IN_OUT_DEFAULT_DURATION : LOOP_DEFAULT_DURATION);
        VideoFxCommand.setStringVal(propertyFx, "Package Id", packageId);
        VideoFxCommand.setBooleanVal(propertyFx, "animation in", in);
        setSpan(ANIMATION_IN, duration);
    }

    /**
     * Sets the span of the first (in or loop) animation from the clip's start, or of the out
     * animation up to the clip's end, to duration microseconds within the clip.
     */
    private void setSpan(int animationType, long duration) {
        MeicamVideoFx propertyFx = mVideoClip.findPropertyVideoFx();
        long length = mVideoClip.getOutPoint() - mVideoClip.getInPoint();
        duration = Math.max(0, Math.min(duration, length));
        if (animationType == ANIMATION_OUT) {
            VideoFxCommand.setFloatVal(propertyFx, "Package2 Effect In", length - duration);
            VideoFxCommand.setFloatVal(propertyFx, "Package2 Effect Out", length);
        } else {
            VideoFxCommand.setFloatVal(propertyFx, "Package Effect In", 0);
            VideoFxCommand.setFloatVal(propertyFx, "Package Effect Out", duration);
        }
        EditorEngine.getInstance().seekTimeline();
    }

    /**
     * The left handle holds the in or loop animation's length, the right one the out animation's;
     * without any animation the bar is hidden.
     */
    private void displayAnimationProgress() {
        AnimationData animation = mPresenter.getVideoClipAnimation();
        mSeekBar.reset();
        boolean hasFirst = animation != null && !TextUtils.isEmpty(animation.getPackageID());
        boolean hasSecond = animation != null && !TextUtils.isEmpty(animation.getPackageID2());
        mSeekBarLayout.setVisibility(hasFirst || hasSecond ? View.VISIBLE : View.INVISIBLE);
        mSeekBar.setVisibility(hasFirst || hasSecond ? View.VISIBLE : View.INVISIBLE);
        mSeekBar.setLeftMoveIcon(-1);
        mSeekBar.setRightMoveIcon(-1);
        mSeekBar.setMoveIconSize(23, 37);
        if (hasFirst) {
            mSeekBar.setLeftMoveIcon(animation.getIsAnimationIn() ? R.mipmap.icon_animation_in : R.mipmap.round_white);
            mSeekBar.setLeftProgress((int) (animation.getOutPoint() - animation.getInPoint()), !hasSecond);
        }
        if (hasSecond) {
            mSeekBar.setRightMoveIcon(R.mipmap.icon_animation_out);
            mSeekBar.setRightProgress((int) (animation.getOutPoint2() - animation.getInPoint2()));
        }
    }

    /**
     * Told by the style pages (VideoClipAnimationStyleFragment) of what the user picks.
     */
    public interface AnimationEventListener {
        /**
         * The animation of the clip changed outside the bar (e.g. "none" was picked).
         */
        void updateSeekBar();

        void onAnimationClick(AssetInfo info, int animationType);

        void onDataBack(List<AssetInfo> list, int subType);
    }
}
