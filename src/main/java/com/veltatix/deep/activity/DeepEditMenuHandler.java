package com.veltatix.deep.activity;

import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.veltatix.asset.bean.RequestParam;
import com.veltatix.core.R;
import com.veltatix.deep.bean.TabParam;
import com.veltatix.deep.fragment.VideoFragment;
import com.veltatix.deep.presenter.DraftEditPresenter;
import com.veltatix.deep.view.MYMultiBottomView;
import com.veltatix.deep.view.MYSeekBarTextView;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.IntConsumer;

/**
 * 描 述：One group of the pro editor's menu items (the titles of the navigation_* arrays), joined
 * to the presenter calls and panels they reach. DeepEditActivity hands each tap to the group that
 * holds the title; the group reads the clip the item acts on from the screen, and tells the screen
 * after an edit so that it refreshes the tracks and closes an undo step.
 */
abstract class DeepEditMenuHandler {
    final DeepEditActivity mScreen;
    private final Set<Integer> mItems = new HashSet<>();

    DeepEditMenuHandler(DeepEditActivity screen, int... titleIds) {
        mScreen = screen;
        for (int titleId : titleIds) {
            mItems.add(titleId);
        }
    }

    boolean handles(int titleId) {
        return mItems.contains(titleId);
    }

    /**
     * Acts on a tap on one of this group's items.
     *
     * @return true when the level the item names as next may open
     */
    abstract boolean onMenuItemClick(int titleId);

    DraftEditPresenter getPresenter() {
        return mScreen.getPresenter();
    }

    EditorEngine getEngine() {
        return EditorEngine.getInstance();
    }

    MeicamTimeline getTimeline() {
        return getPresenter().getTimeline();
    }

    VideoFragment getVideoFragment() {
        return mScreen.getVideoFragment();
    }

    MYMultiBottomView getBottomView() {
        return mScreen.getBottomView();
    }

    /**
     * The bottom panel with one page for each tab, titled with the tab's name and made from the
     * tab's request.
     */
    void showTabPages(List<TabParam> tabs, int type, Function<RequestParam, Fragment> page) {
        String[] titles = new String[tabs.size()];
        List<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            titles[i] = tabs.get(i).tabName;
            pages.add(page.apply(tabs.get(i).param));
        }
        getBottomView().showDefault(titles, pages, 0, type);
    }

    /**
     * A slider of 0 to max, at progress; the progress where the finger lifts goes to onStop.
     */
    MYSeekBarTextView newSlider(int max, int progress, IntConsumer onStop) {
        MYSeekBarTextView seekBar = new MYSeekBarTextView(mScreen);
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new MYSeekBarTextView.OnSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(int value, String name) {
                onStop.accept(value);
            }
        });
        return seekBar;
    }

    /**
     * The video clip selected on the main track or among the picture in picture clips; without
     * one the user is told to select a clip and null comes back.
     */
    MeicamVideoClip requireVideoClip() {
        MeicamVideoClip clip = mScreen.getSelectedVideoClip();
        if (clip == null) {
            ToastUtils.showShort(R.string.deep_select_clip_first);
        }
        return clip;
    }
}
