package com.veltatix.deep.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.veltatix.asset.bean.RequestParam;
import com.veltatix.core.R;
import com.veltatix.deep.IView.TransitionView;
import com.veltatix.deep.presenter.TransitionPresenter;
import com.veltatix.deep.view.MYSeekBarTextView;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.MeicamTransition;
import com.veltatix.engine.constant.NvsConstants;

import java.util.Locale;

/**
 * 描 述：One page of the pro editor's transition panel (MYMultiBottomView TYPE_MENU_TRANSITION), for
 * one category of transitions: the built-in ones, which TransitionPresenter serves itself, or a
 * category of transition packages from the asset server. A pick puts the transition after the
 * main track clip the panel was opened for ("none" takes it away), at the duration the slider
 * shows; the slider changes the duration of the transition there, and apply to all copies it after
 * every clip. The engine records each change for undo; the listener hears of it to show it.
 */
public class TransitionFragment extends FlowFragment<TransitionPresenter> implements TransitionView {
    private static final String BUNDLE_TRANSITION_INDEX = "transition.index";
    /**
     * The slider moves in tenths of a second, from one tenth up.
     */
    private static final long DURATION_STEP = 100000;
    private int mTransitionIndex;
    private MYSeekBarTextView mDurationBar;
    private OnTransitionChangedListener mListener;

    public TransitionFragment() {
        spanCount = 5;
    }

    /**
     * The page of requestParam's category for the transition after clip transitionIndex of the
     * main track.
     */
    public static TransitionFragment create(RequestParam requestParam, int transitionIndex, OnTransitionChangedListener listener) {
        TransitionFragment fragment = new TransitionFragment();
        fragment.mListener = listener;
        Bundle bundle = new Bundle();
        bundle.putInt("asset.type", requestParam.type);
        bundle.putInt("asset.type.new", requestParam.type);
        bundle.putInt("asset.category", requestParam.categoryId);
        bundle.putInt("asset.kind", requestParam.kind);
        bundle.putInt(BUNDLE_TRANSITION_INDEX, transitionIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_transition;
    }

    @Override
    protected int getItemLayoutResId() {
        return R.layout.item_transition;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTransitionIndex = requireArguments().getInt(BUNDLE_TRANSITION_INDEX);
        mDurationBar = view.findViewById(R.id.transition_duration);
        long maxDuration = EditorEngine.getInstance().getMaxTransitionDurationByVideoClip(mTransitionIndex);
        mDurationBar.setMax(Math.max(0, (int) (maxDuration / DURATION_STEP) - 1));
        mDurationBar.setIntToTextFunction(progress -> String.format(Locale.US, "%.1fs", toDuration(progress) / 1000000f));
        MeicamTransition transition = mPresenter.getTransition(mTransitionIndex);
        long duration = transition == null ? MeicamTransition.DEFAULT_DURATION : transition.getDuration();
        mDurationBar.setProgress((int) (duration / DURATION_STEP) - 1);
        mDurationBar.setOnSeekBarChangeListener(new MYSeekBarTextView.OnSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(int progress, String name) {
                MeicamTransition current = mPresenter.getTransition(mTransitionIndex);
                if (current != null) {
                    mPresenter.updateTransitionDuration(current, toDuration(progress));
                    notifyChanged();
                }
            }
        });
    }

    private static long toDuration(int progress) {
        return (progress + 1) * DURATION_STEP;
    }

    @Override
    protected void onAdapterItemClick(int position) {
        AssetInfo assetInfo = mAdapter.getItem(position);
        if (assetInfo == null) {
            return;
        }
        mPresenter.applyTransition(assetInfo, mTransitionIndex, toDuration(mDurationBar.getProgress()));
        EditorEngine.getInstance().playTransition(NvsConstants.TRACK_INDEX_MAIN, mTransitionIndex);
        notifyChanged();
    }

    /**
     * The transition after the clip is selected in the grid; "" selects "none".
     */
    @Override
    protected String getAssetId() {
        MeicamTransition transition = mPresenter == null ? null : mPresenter.getTransition(mTransitionIndex);
        return transition == null ? "" : transition.getDesc();
    }

    /**
     * Puts the transition after the clip after every clip of the main track.
     */
    public void applyToAll() {
        if (mPresenter.applyTransitionToAll(mTransitionIndex)) {
            notifyChanged();
        }
    }

    private void notifyChanged() {
        if (mListener != null) {
            mListener.onTransitionChanged();
        }
    }

    /**
     * Told after each change of the transitions on the main track.
     */
    public interface OnTransitionChangedListener {
        void onTransitionChanged();
    }
}
