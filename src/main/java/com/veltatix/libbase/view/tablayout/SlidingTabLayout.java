/*
 * Builds the tabs as TextViews in a LinearLayout inside the horizontal scroll view. setViewPager
 * registers this view as the pager's page listener and drops the previous pager, and updateTitles
 * rebuilds the tabs. The fields mCurrentTab and mCurrentOffset are written by the pager callbacks
 * and tab taps and read by onDraw, which slides the indicator between tabs during a swipe.
 * updateTabStyles recolours the tabs, and onMeasure narrows their padding so that tabs which fit
 * share the row.
 */
package com.veltatix.libbase.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veltatix.libbase.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrollable row of text tabs bound to a ViewPager, with an indicator line under the current tab.
 * Tapping a tab turns the pager to it (or reports a reselect); turning the pager moves the
 * selection. Sizes given to the setters are in dp, the text size in sp.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> mTitles = new ArrayList<>();
    private ViewPager mViewPager;
    private OnTabSelectListener mListener;
    /**
     * Index of the tab the indicator starts from; a child index in mTabsContainer.
     */
    private int mCurrentTab;
    /**
     * Fraction 0..1 of the way toward the next tab during a swipe; 0 when settled.
     */
    private float mCurrentOffset;
    private int mTextSelectColor = Color.WHITE;
    /**
     * White with alpha 0x99 of 0xFF, for tabs that are not selected.
     */
    private int mTextUnselectedColor = 0x99FFFFFF;
    private float mTextSize = 14;
    /**
     * Indicator width in px; 0 or less spans the tab's text.
     */
    private float mIndicatorWidth;
    private float mIndicatorHeight;
    /**
     * 12dp per side in px; the most padding a tab gets, and the padding tabs keep when they
     * scroll.
     */
    private final int mTabPadding;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stretches the container to the full width when the tabs are narrower than the row.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the indicator would not be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(Color.WHITE);
        mIndicatorHeight = dp2px(2);
        mTabPadding = (int) dp2px(12);
    }

    /**
     * Binds the pager and takes the titles from its adapter's page titles.
     */
    public void setViewPager(ViewPager viewPager) {
        List<String> titles = new ArrayList<>();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                CharSequence title = adapter.getPageTitle(i);
                // Null titles become empty strings, so each tab index still matches its page.
                titles.add(title == null ? "" : title.toString());
            }
        }
        setViewPager(viewPager, titles);
    }

    /**
     * Binds the pager with the given titles, one per page.
     */
    public void setViewPager(ViewPager viewPager, List<String> titles) {
        if (mViewPager != null) {
            // Detaches from the old pager, so its page changes stop moving these tabs.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        // Starts on the pager's current page; updateTitles resets it to 0 if it is out of range.
        mCurrentTab = mViewPager.getCurrentItem();
        updateTitles(titles);
    }

    /**
     * Rebuilds the tabs with new titles.
     */
    public void updateTitles(List<String> titles) {
        mTitles.clear();
        if (titles != null) {
            mTitles.addAll(titles);
        }
        mTabsContainer.removeAllViews();
        for (int i = 0; i < mTitles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(mTitles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            // Copied per tab, so each click handler keeps its own index.
            final int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Keeps the index valid after the list shrinks; with no titles getChildAt returns null,
        // and drawing and scrolling then do nothing.
        if (mCurrentTab >= mTitles.size()) {
            mCurrentTab = 0;
        }
        updateTabStyles();
    }

    private void onTabClick(int position) {
        // A tap on the selected tab only reports a reselect and leaves the pager alone.
        if (position == mCurrentTab) {
            if (mListener != null) {
                mListener.onTabReselect(position);
            }
            return;
        }
        setCurrentTab(position);
        if (mListener != null) {
            mListener.onTabSelect(position);
        }
    }

    /**
     * Selects the tab and turns the bound pager to its page.
     */
    public void setCurrentTab(int position) {
        mCurrentTab = position;
        mCurrentOffset = 0;
        // Turning the pager also fires onPageSelected, which sets the same tab again; the check
        // skips the turn when the pager is already there.
        if (mViewPager != null && mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position);
        }
        updateTabStyles();
        scrollToCurrentTab();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorWidth(float widthDp) {
        // Stored in px; 0 or less makes onDraw size the indicator to the tab's text.
        mIndicatorWidth = dp2px(widthDp);
        invalidate();
    }

    public void setIndicatorHeight(float heightDp) {
        mIndicatorHeight = dp2px(heightDp);
        invalidate();
    }

    public void setTextSelectColor(int color) {
        mTextSelectColor = color;
        updateTabStyles();
    }

    public void setTextUnselectedColor(int color) {
        mTextUnselectedColor = color;
        updateTabStyles();
    }

    public void setTextSize(float textSizeSp) {
        mTextSize = textSizeSp;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(i == mCurrentTab ? mTextSelectColor : mTextUnselectedColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            // Selected state also lets any state-based drawables on the tab follow the selection.
            tab.setSelected(i == mCurrentTab);
        }
        invalidate();
    }

    private void scrollToCurrentTab() {
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab != null) {
            // Centres the tab in the row: a 100 px tab at x 500 in a 400 px row scrolls to 500 -
            // 150 = 350.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    /**
     * Tabs whose texts fit the row together share it: their side padding shrinks to what is left,
     * so that every tab shows beside what stands next to the row. Tabs too many for the row keep
     * their padding and scroll.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = mTabsContainer.getChildCount();
        float text = 0;
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            text += tab.getPaint().measureText(tab.getText().toString());
        }
        // Per-side padding that would fill the row exactly: 360 px wide, 3 tabs with 240 px of
        // text gives (360 - 240) / 6 = 20. With a 24 px cap that 20 is used; a result of 0 or
        // less, with texts too wide, keeps the cap and the row scrolls.
        float fit = count == 0 ? 0 : (MeasureSpec.getSize(widthMeasureSpec) - text) / (2 * count);
        int padding = fit > 0 && fit < mTabPadding ? (int) fit : mTabPadding;
        for (int i = 0; i < count; i++) {
            mTabsContainer.getChildAt(i).setPadding(padding, 0, padding, 0);
        }
        // The padding is set before measuring, so the tab sizes include it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab == null || mIndicatorHeight <= 0) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabsContainer.getChildAt(mCurrentTab + 1);
        if (next != null && mCurrentOffset > 0) {
            // Moves both edges toward the next tab by the swipe fraction; at offset 0.5 the
            // indicator sits halfway.
            left += (next.getLeft() - left) * mCurrentOffset;
            right += (next.getRight() - right) * mCurrentOffset;
        }
        // By default the width is the interpolated tab width less padding on both sides, about the
        // text width.
        float width = mIndicatorWidth > 0 ? mIndicatorWidth : (right - left) - 2 * tab.getPaddingLeft();
        float center = (left + right) / 2;
        // Keeps the indicator above the bottom padding.
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(center - width / 2, bottom - mIndicatorHeight, center + width / 2, bottom, mIndicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, position is the page on the left of the move and the offset is the
        // fraction toward the next one; only the indicator is redrawn, and text styles wait for
        // onPageSelected.
        mCurrentTab = position;
        mCurrentOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentTab = position;
        // The swipe has settled, so the offset clears and the tab styles and scroll follow the new
        // page.
        mCurrentOffset = 0;
        updateTabStyles();
        scrollToCurrentTab();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private float dp2px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }
}
