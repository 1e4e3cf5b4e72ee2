/*
 * Shows a bottom panel of tabbed fragment pages with an optional caption input, confirm and delete
 * buttons and an apply-to-all button, and reports the user's actions through
 * MultiBottomEventListener. Each public show variant sets visibility, heights and the offscreen
 * limit, stores the menu type, then calls the private show, which loads the fragments into
 * mFragmentList, binds the pager and tabs, and plays the enter animation. hide and
 * onDetachedFromWindow undo this by removing every fragment through mFragmentManager and unbinding
 * the pager. setFragmentManager must be called before any show, because both the adapter and
 * fragment removal use that manager.
 */
package com.veltatix.deep.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.common.views.CustomViewPager;
import com.veltatix.core.R;
import com.veltatix.libbase.adapter.CommonFragmentStateAdapter;
import com.veltatix.libbase.utils.KeyboardUtils;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MYMultiBottomView extends LinearLayout {
    //水印
    public static final int TYPE_MENU_WATER_MARK = 1;
    //贴纸
    public static final int TYPE_MENU_STICKER = 2;
    //字幕
    public static final int TYPE_MENU_CAPTION = 3;
    //美颜
    public static final int TYPE_MENU_BEAUTY = 4;
    //转场
    public static final int TYPE_MENU_TRANSITION = 5;
    //特效
    public static final int TYPE_MENU_EFFECT = 7;
    //道具
    public static final int TYPE_MENU_PROP = 8;

    //音量和渐变
    public static final int TYPE_MENU_VOLUME_FADE = 9;
    /**
     * Gets onShow after the panel becomes visible and onHide after hide has cleaned up; not called
     * from onDetachedFromWindow.
     */
    private OnViewStateListener mOnViewStateListener;
    private ImageView mIvConfirm;
    private SlidingTabLayout mTabLayout;
    private CustomViewPager mViewPager;
    private LinearLayout mLlTopMenu;
    /**
     * Holds the pages that are currently shown; the pager adapter is built on this list, and it is
     * emptied by hide and on detach.
     */
    private ArrayList<Fragment> mFragmentList;
    private FragmentManager mFragmentManager;
    private EditText mEtCaptionInput;
    private ImageView mIvDelete;
    private TextView mApplyToAll;
    /**
     * The shared callback for all buttons, page changes and caption edits; every use checks it for
     * null, so the panel works without it.
     */
    private MultiBottomEventListener mEventListener;
    //当前显示的类型
    private int mType = 0;
    private FrameLayout mFlBottomConfirm;
    private ImageView mIvBottomConfirm;
    private TextView mTvContent;
    /**
     * False only between setEditText setting the text and the next afterTextChanged, so text set
     * by code is not reported as user input.
     */
    private boolean addCaption = true;

    public MYMultiBottomView(Context context) {
        this(context, null);
    }

    public MYMultiBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MYMultiBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initListener();
    }

    private void initView() {
        setOrientation(VERTICAL);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_multi_bottom_view, this);
        mIvConfirm = inflate.findViewById(R.id.iv_confirm);
        mTabLayout = inflate.findViewById(R.id.tab_layout);
        mViewPager = inflate.findViewById(R.id.viewPager);
        mIvDelete = inflate.findViewById(R.id.iv_delete);
        mFlBottomConfirm = inflate.findViewById(R.id.fl_bottom_confirm);
        mIvBottomConfirm = inflate.findViewById(R.id.iv_bottom_confirm);
        mEtCaptionInput = inflate.findViewById(R.id.et_caption_input);
        mApplyToAll = inflate.findViewById(R.id.tv_apply_to_all);
        mLlTopMenu = inflate.findViewById(R.id.ll_top_menu);
        mTvContent = inflate.findViewById(R.id.tv_content);
        // Keeps up to five pages on each side alive; show lowers this to one for effect and prop
        // menus.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setScanScroll(true);
        mFragmentList = new ArrayList<>();
    }

    private void initListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener is set on this view, so v is this view and the ids match; returning
                // true marks every touch as handled, so it does not reach whatever lies behind the
                // panel.
                return v.getId() == getId();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Posting runs the callback on a later pass of the message loop, and it reads the
                // pager's current item then instead of using position.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mEventListener != null) {
                            mEventListener.onFragmentSelected(getSelectedFragment(), mType);
                        }
                    }
                });
                // Only page 0 keeps the soft keyboard; moving to any later page hides it.
                if (position > 0) {
                    KeyboardUtils.hideSoftInput(mEtCaptionInput);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mIvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEventListener != null) {
                    mEventListener.onConfirm(mType);
                }
                // Confirm always closes the panel, after the listener has seen the type; hide then
                // removes the fragments.
                hide();
            }
        });
        mIvBottomConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEventListener != null) {
                    mEventListener.onConfirm(mType);
                }
                hide();
            }
        });
        mIvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEventListener != null) {
                    mEventListener.onErasure(mType);
                }
            }
        });
        mApplyToAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the fragment of the current page, or null if the pager index is outside
                // mFragmentList.
                if (mEventListener != null && mViewPager != null)
                    mEventListener.onApplyToAll(getFragment(mViewPager.getCurrentItem()));
            }
        });

        mEtCaptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text changes are reported only while the panel is visible, so hide clearing the
                // text after setting GONE, or show(content) filling it while still hidden, sends
                // nothing.
                if (isShow() && addCaption) {
                    if (mEventListener != null && s != null) {
                        mEventListener.onEditTextChange(s.toString());
                    }
                }
                // Reset after every change, so the suppression from setEditText covers only the
                // single change that it caused.
                addCaption = true;
            }
        });
    }

    private void initTabLayout(String[] strings) {
        // With no titles the pager gets no new adapter, though mFragmentList has already been
        // refilled by the caller.
        if (strings == null || strings.length == 0) {
            return;
        }
        mViewPager.setAdapter(new CommonFragmentStateAdapter(mFragmentManager, mFragmentList, Arrays.asList(strings)));
        mTabLayout.setViewPager(mViewPager);
    }

    private void setSelectItem(int position) {
        mViewPager.setCurrentItem(position);
    }

    public ArrayList<Fragment> getFragmentList() {
        return mFragmentList;
    }

    public void setViewPagerOffscreenPageLimit(int limit) {
        if (mViewPager != null) {
            mViewPager.setOffscreenPageLimit(limit);
        }
    }

    /**
     * Both heights are in pixels and replace the layout params of the top menu block and the
     * pager.
     */
    private void changeViewHeight(int topMenuHeight, int viewPagerHeight) {
        LayoutParams layoutParams1 = (LayoutParams) mLlTopMenu.getLayoutParams();
        layoutParams1.height = topMenuHeight;
        mLlTopMenu.setLayoutParams(layoutParams1);
        LayoutParams layoutParams = (LayoutParams) mViewPager.getLayoutParams();
        layoutParams.height = viewPagerHeight;
        mViewPager.setLayoutParams(layoutParams);
    }

    /**
     * The input variant leaves the heights unchanged, so they stay at their last values unless
     * setKeyboardHeight sets them. Non-input panels use fixed sizes: with the bottom confirm, a
     * 200dp top menu and a 162dp pager; otherwise the top confirm, with 261dp and 217dp.
     */
    private void displayConfirmView(boolean isNeedInput, boolean isBottom) {
        if (!isNeedInput) {
            if (isBottom) {
                mFlBottomConfirm.setVisibility(VISIBLE);
                mIvConfirm.setVisibility(GONE);
                changeViewHeight(SizeUtils.dp2px(200), SizeUtils.dp2px(162));
            } else {
                mFlBottomConfirm.setVisibility(GONE);
                mIvConfirm.setVisibility(VISIBLE);
                changeViewHeight(SizeUtils.dp2px(261), SizeUtils.dp2px(217));
            }
        } else {
            mFlBottomConfirm.setVisibility(GONE);
            mIvConfirm.setVisibility(VISIBLE);
        }
    }

    private void show(String[] titles, List<Fragment> fragments, int showIndex) {
        // Old entries are dropped before adding so the list matches the new fragments; fragments
        // must not be null, since its size is read for the log.
        if (mFragmentList.size() != 0) {
            mFragmentList.clear();
        }
        LogUtils.d("show,size=" + fragments.size());
        mFragmentList.addAll(fragments);
        initTabLayout(titles);
        // showIndex is applied after the adapter is set, so it selects a page of the new set.
        setSelectItem(showIndex);
        setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.view_enter));
        setVisibility(VISIBLE);
        if (mOnViewStateListener != null) {
            mOnViewStateListener.onShow();
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Layout steps run before the private show, so the panel is sized and the buttons are set
     * before it becomes visible.
     */
    public void show(String[] titles, List<Fragment> fragments, int showIndex, int type, boolean isNeedInput, boolean isBottom, boolean isErasure) {
        displayConfirmView(isNeedInput, isBottom);
        mEtCaptionInput.setVisibility(isNeedInput ? VISIBLE : GONE);
        if (isNeedInput) {
            KeyboardUtils.showSoftInput(mEtCaptionInput, InputMethodManager.SHOW_IMPLICIT);
        }
        if (isErasure) {
            mIvDelete.setVisibility(VISIBLE);
        } else {
            mIvDelete.setVisibility(GONE);
        }
        mType = type;
        // Only the transition pages apply to all clips.
        mApplyToAll.setVisibility(type == TYPE_MENU_TRANSITION ? VISIBLE : GONE);
        // Effect and prop pages keep only one neighbour alive on each side; every other type keeps
        // five.
        if (type == TYPE_MENU_EFFECT || type == TYPE_MENU_PROP) {
            setViewPagerOffscreenPageLimit(1);
        } else {
            setViewPagerOffscreenPageLimit(5);
        }

        show(titles, fragments, showIndex);
    }

    public void show(String[] titles, List<Fragment> fragments, int showIndex, int type, boolean isNeedInput, boolean isBottom, boolean isErasure, int[] size) {

        show(titles, fragments, showIndex, type, isNeedInput, isBottom, isErasure);
        // The override applies only when size holds exactly two positive dp values: size[0] sets
        // the pager and size[1] sets the top menu. For example, {150, 190} gives a 150dp pager
        // under a 190dp top menu, replacing the fixed heights chosen earlier.
        if (size != null && size.length == 2 && size[0] > 0 && size[1] > 0) {
            changeViewHeight(SizeUtils.dp2px(size[1]), SizeUtils.dp2px(size[0]));
        }
    }

    /**
     * Opens the caption input variant: heightActual, when positive, sizes the panel first, and
     * non-empty content is placed in the field with the cursor at its end.
     */
    public void show(String[] titles, List<Fragment> fragments, int showIndex, int type, String content, int heightActual) {
        if (heightActual > 0) {
            setKeyboardHeight(heightActual);
        }
        if (!TextUtils.isEmpty(content)) {
            mEtCaptionInput.setText(content);
            mEtCaptionInput.setSelection(mEtCaptionInput.getText().length());
        }
        show(titles, fragments, showIndex, type, true, false, false);
    }

    public void showDefault(String[] titles, List<Fragment> fragments, int showIndex, int type) {
        show(titles, fragments, showIndex, type, false, false, false);
    }

    public void showWidthSize(String[] titles, List<Fragment> fragments, int showIndex, int type, int[] size) {
        show(titles, fragments, showIndex, type, false, false, false, size);
    }

    public void show(String[] titles, List<Fragment> fragments, int showIndex, int type, boolean isErasure) {
        show(titles, fragments, showIndex, type, false, false, isErasure);
    }

    public void showNoConfirm(String[] titles, List<Fragment> fragments, int showIndex, int type, boolean isErasure) {
        // Uses the top confirm layout and then hides that button, so no confirm button is visible;
        // delete follows isErasure.
        show(titles, fragments, showIndex, type, false, false, isErasure);
        mIvConfirm.setVisibility(GONE);
    }

    public void showNoConfirm(String[] titles, List<Fragment> fragments, int showIndex, int type) {
        show(titles, fragments, showIndex, type, false);
        mIvConfirm.setVisibility(GONE);
    }

    /**
     * The pager height is actualHeight but never less than 250dp, and the top menu is 94dp taller.
     * On a 3x screen, 600px is raised to 750px, which gives a 1032px top menu.
     */
    public void setKeyboardHeight(int actualHeight) {
        int defaultActualHeight = SizeUtils.dp2px(250);
        if (actualHeight < defaultActualHeight) {
            actualHeight = defaultActualHeight;
        }
        changeViewHeight(SizeUtils.dp2px(94) + actualHeight, actualHeight);
    }

    public void hide() {
        // Returns early when already hidden, so repeated calls do not remove fragments twice or
        // fire onHide again.
        if (!isShow()) {
            return;
        }
        setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.view_exit));
        setVisibility(GONE);
        if (mEtCaptionInput != null) {
            KeyboardUtils.hideSoftInput(mEtCaptionInput);
            mEtCaptionInput.setText("");
        }
        for (int i = 0; i < mFragmentList.size(); i++) {
            // Each removal is committed at once, allowing state loss, so the fragments are gone
            // from the manager before the adapter is cleared.
            removeFragmentInternal(mFragmentList.get(i));
        }
        mFragmentList.clear();
        mViewPager.setAdapter(null);
        if (mOnViewStateListener != null) {
            mOnViewStateListener.onHide();
        }
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public int getType() {
        return mType;
    }

    private void removeFragmentInternal(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commitNowAllowingStateLoss();
    }

    public void setEditText(String content) {
        addCaption = false;
        mEtCaptionInput.setText(content);
        mEtCaptionInput.setSelection(mEtCaptionInput.getText().length());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs the same cleanup as hide when the view leaves the window, but without the
        // animation, keyboard handling or onHide.
        if (mFragmentList != null && mFragmentList.size() > 0) {
            for (int i = 0; i < mFragmentList.size(); i++) {
                removeFragmentInternal(mFragmentList.get(i));
            }
            mFragmentList.clear();
            mViewPager.setAdapter(null);
        }
    }

    public Fragment getSelectedFragment() {
        return getFragment(mViewPager.getCurrentItem());
    }

    /**
     * Returns null for any index outside the list, for example -1, or any index after hide has
     * emptied it.
     */
    public Fragment getFragment(int index) {
        if (mFragmentList != null && index >= 0 && index < mFragmentList.size()) {
            return mFragmentList.get(index);
        }
        return null;
    }

    public void setMultiBottomEventListener(MultiBottomEventListener multiBottomEventListener) {
        this.mEventListener = multiBottomEventListener;
    }


    public void setOnViewStateListener(OnViewStateListener listener) {
        mOnViewStateListener = listener;
    }

    public interface MultiBottomEventListener {
        /**
         * 擦除
         */
        void onErasure(int type);

        /**
         * 确认
         */
        void onConfirm(int type);

        /**
         * 应用到多个
         */
        void onApplyToAll(Fragment fragment);

        /**
         * 页面选中后返回当前的fragment
         */
        void onFragmentSelected(Fragment fragment, int type);

        /**
         * editText输入文本的变化返回
         */
        void onEditTextChange(String content);
    }

    public interface OnViewStateListener {
        void onShow();

        void onHide();
    }
}
