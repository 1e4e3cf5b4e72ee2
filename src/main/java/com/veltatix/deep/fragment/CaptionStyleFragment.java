/*
 * Caption style panel. A horizontal font list and bold, italic and shadow toggles sit above a
 * pager of five sub-pages: text, outline, background, letter spacing and position. All of them act
 * on one caption clip. Every control here writes through the presenter built by the clip
 * constructor, and the sub-pages are built from that presenter's clip when the view is created.
 * updateCaptionClip moves a new clip into the presenter. Once views exist, it also passes the clip
 * to each sub-page and refreshes the toggles and font selection.
 */
package com.veltatix.deep.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.veltatix.common.views.CustomViewPager;
import com.veltatix.core.R;
import com.veltatix.deep.IView.CaptionStyleView;
import com.veltatix.deep.adapter.CaptionFontAdapter;
import com.veltatix.deep.bean.CaptionFontInfo;
import com.veltatix.deep.presenter.CaptionStylePresenter;
import com.veltatix.deep.utils.MenuDataManager;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.libbase.adapter.CommonFragmentAdapter;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.manager.LinearLayoutManagerWrapper;
import com.veltatix.libbase.view.decoration.ItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CaptionStyleFragment extends BaseMvpFragment<CaptionStylePresenter> implements CaptionStyleView, View.OnClickListener {

    private TextView mTvFontBold;
    private TextView mTvFontItalics;
    private TextView mTvFontShadow;
    private CaptionFontAdapter mAdapter;
    private TabLayout mTabLayout;
    private CustomViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private CaptionTextFragment mTextFragment;
    private CaptionOutlineFragment mOutlineFragment;
    private CaptionBackgroundFragment mBackgroundFragment;
    private CaptionLetterSpacingFragment mLetterSpacingFragment;
    private CaptionPositionFragment mPositionFragment;
    /**
     * Keyframe time handed only to the position page; it keeps -1 when the no-argument constructor
     * is used.
     */
    private long mKeyFrameAtTime = -1;
    private CaptionStyleEventListener mEventListener;
    private MeicamCaptionClip meicamCaptionClip;

    public CaptionStyleFragment() {

    }

    /**
     * The clip is kept both in the presenter and in meicamCaptionClip; initData reads
     * meicamCaptionClip to set the toggles and font selection.
     */
    public CaptionStyleFragment(MeicamCaptionClip clip,long keyFrameTime, CaptionStyleEventListener listener) {
        this.mEventListener = listener;
        this.mKeyFrameAtTime = keyFrameTime;
        mPresenter = new CaptionStylePresenter(clip);
        meicamCaptionClip=clip;
    }

    @Override
    protected CaptionStylePresenter createPresenter() {
        return mPresenter;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_caption_style;
    }

    @Override
    protected void initView(View root) {
        RecyclerView rvFontList = root.findViewById(R.id.rv_font_list);
        mTvFontBold = root.findViewById(R.id.tv_font_bold);
        mTvFontItalics = root.findViewById(R.id.tv_font_italics);
        mTvFontShadow = root.findViewById(R.id.tv_font_shadow);

        mTabLayout = root.findViewById(R.id.tab_layout);
        mViewPager = root.findViewById(R.id.viewPager);
        // With five pages, an offscreen limit of 5 keeps every page alive once created, because no
        // page is ever more than four away from the current one.
        mViewPager.setScanScroll(false);
        mViewPager.setOffscreenPageLimit(5);
        // Must run after mTabLayout and mViewPager are looked up, since initFragment uses both.
        initFragment();

        mAdapter = new CaptionFontAdapter(getResources().getDimension(R.dimen.sp_px_30), (int) getResources().getDimension(R.dimen.dp_px_195));
        rvFontList.setAdapter(mAdapter);
        rvFontList.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvFontList.addItemDecoration(new ItemDecoration(10, 10));
        initListener();
    }

    private void initFragment() {
        // Without a presenter there is no clip to build the sub-pages from, so the pager is left
        // without an adapter and the tabs are not set up.
        if(mPresenter==null){
            return;
        }
        mFragmentList = new ArrayList<>();
        MeicamCaptionClip captionClip = mPresenter.getCaptionClip();
        mTextFragment = CaptionTextFragment.create(captionClip);
        mOutlineFragment = CaptionOutlineFragment.create(captionClip);
        mBackgroundFragment = CaptionBackgroundFragment.create(captionClip);
        mLetterSpacingFragment = CaptionLetterSpacingFragment.create(captionClip,mEventListener);
        mPositionFragment = CaptionPositionFragment.create(captionClip, mKeyFrameAtTime,mEventListener);

        mFragmentList.add(mTextFragment);
        mFragmentList.add(mOutlineFragment);
        mFragmentList.add(mBackgroundFragment);
        mFragmentList.add(mLetterSpacingFragment);
        mFragmentList.add(mPositionFragment);
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getChildFragmentManager(), mFragmentList);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // The tabs that setupWithViewPager created are dropped and rebuilt from this string array,
        // so its entries must follow the order of mFragmentList.
        String[] menus = getResources().getStringArray(R.array.menu_tab_sub_caption);
        mTabLayout.removeAllTabs();
        for (String title : menus) {
            mTabLayout.addTab(mTabLayout.newTab().setText(title));
        }

    }

    private void initListener() {
        mTvFontBold.setOnClickListener(this);
        mTvFontItalics.setOnClickListener(this);
        mTvFontShadow.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item is highlighted before the type check, so it is marked even when
                // it is not a CaptionFontInfo or there is no presenter.
                mAdapter.selected(position);
                Object item = mAdapter.getItem(position);
                if (item instanceof CaptionFontInfo && mPresenter != null) {
                    mPresenter.setCaptionFont(((CaptionFontInfo) item).getAssetPath());
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (getContext() != null) {
            // The font list is only filled when a Context is available; the style sync below runs
            // either way.
            mAdapter.setNewData(MenuDataManager.getCaptionFontList(getContext()));
        }
        updateCaptionStyle(meicamCaptionClip);
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_font_bold) {
            // Each toggle flips its own selected state first, and that new state is what gets
            // written to the clip, e.g. bold unselected becomes selected and setCaptionBold(true)
            // is sent.
            mTvFontBold.setSelected(!mTvFontBold.isSelected());
            if (mPresenter != null) {
                mPresenter.setCaptionBold(mTvFontBold.isSelected());
            }

        } else if (id == R.id.tv_font_italics) {
            mTvFontItalics.setSelected(!mTvFontItalics.isSelected());
            if (mPresenter != null) {
                mPresenter.setCaptionItalics(mTvFontItalics.isSelected());
            }
        } else if (id == R.id.tv_font_shadow) {
            mTvFontShadow.setSelected(!mTvFontShadow.isSelected());
            if (mPresenter != null) {
                mPresenter.setCaptionShadow(mTvFontShadow.isSelected());
            }
        }

    }

    public void updateCaptionClip(MeicamCaptionClip clip) {
        meicamCaptionClip = clip;
        if (mPresenter != null) {
            mPresenter.updateCaptionClip(clip);
        }
        // The sub-page fields are only assigned inside initView, so before that they are null;
        // initData later reads meicamCaptionClip, and the pages are then built from the
        // presenter's updated clip.
        if (isInitView) {
            mTextFragment.updateCaptionClip(clip);
            mOutlineFragment.updateCaptionClip(clip);
            mBackgroundFragment.updateCaptionClip(clip);
            mLetterSpacingFragment.updateCaptionClip(clip);
            mPositionFragment.updateCaptionClip(clip);
            updateCaptionStyle(clip);
        }
    }

    private void updateCaptionStyle(MeicamCaptionClip clip) {
        // mAdapter and the toggles are null before initView, and one check on mTvFontBold covers
        // all three toggles because they are assigned together.
        if (mAdapter != null && mTvFontBold != null && clip != null) {
            mTvFontBold.setSelected(clip.isBold());
            mTvFontItalics.setSelected(clip.isItalic());
            mTvFontShadow.setSelected(clip.isShadow());
            mAdapter.selected(clip.getFont(), clip.getFontPath());
        }
    }

    /**
     * Passed only to the letter-spacing and position pages.
     */
    public interface CaptionStyleEventListener {
        void onCaptionLocalChanged();
    }
}
