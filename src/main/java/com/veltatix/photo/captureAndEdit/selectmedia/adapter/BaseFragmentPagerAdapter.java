/*
 * Feeds a ViewPager from a fixed list of fragments, with optional tab titles taken from a parallel
 * list by the same index. The page count comes only from the fragment list.
 */
package com.veltatix.photo.captureAndEdit.selectmedia.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<? extends Fragment> mFragmentList; // 这里的是跟ViewPager绑定的fragment的列表
    private List<String> mTabTitles;

    /**
     * Without a titles list, getPageTitle returns null for every page.
     */
    public BaseFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    public BaseFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragmentList, List<String> tabTitles){
        super(fm);
        mFragmentList = fragmentList;
        mTabTitles = tabTitles;
    }


    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages, so nothing is requested through getItem.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(mTabTitles==null){
            return null;
        }
        return mTabTitles.get(position);
    }

}
