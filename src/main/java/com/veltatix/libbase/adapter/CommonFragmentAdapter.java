/*
 * Serves a fixed list of fragments to a ViewPager, one page each. The page count follows the
 * list's current size. Page titles come by position from an optional title list, which may be
 * shorter than the fragment list.
 */
package com.veltatix.libbase.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/******************************************************************************
 * 描   述：通用Fragment页面适配器, one page per fragment, titled from the optional title list.
 * Only the current page is resumed, so a BaseFragment's onLazyLoad runs when its page is shown.
 ******************************************************************************/
public class CommonFragmentAdapter extends FragmentPagerAdapter {
    /**
     * The list is kept by reference, not copied, so getCount always reads its current size.
     */
    private final List<? extends Fragment> mFragmentList;
    private final List<String> mTitleList;

    /**
     * Without a title list, getPageTitle returns null for every page.
     */
    public CommonFragmentAdapter(FragmentManager fragmentManager, List<? extends Fragment> fragmentList) {
        this(fragmentManager, fragmentList, null);
    }

    public CommonFragmentAdapter(FragmentManager fragmentManager, List<? extends Fragment> fragmentList, List<String> titleList) {
        // Off-screen pages stop at STARTED, so only the visible page reaches onResume.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragmentList = fragmentList;
        mTitleList = titleList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never asks getItem for one.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With 3 fragments and 2 titles, page 2 gets null and shows no title.
        return mTitleList != null && position < mTitleList.size() ? mTitleList.get(position) : null;
    }
}
