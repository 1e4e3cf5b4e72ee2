/*
 * Builds a bottom pick menu on the shared confirm layout and wires it in initView. Row taps and
 * the reset view both go through select, which stores the position in the adapter and then hands
 * the item to the subclass's onItemClicked. Seek bar moves go to the presenter from getPresenter.
 * setProgress, setResetAble, showSeekBar and setSeekBarDesc act on views found in initView, so
 * they need initView to have run first.
 */
package com.veltatix.deep.view.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltatix.core.R;
import com.veltatix.deep.adapter.BaseSelectAdapter;
import com.veltatix.deep.view.MYSeekBarTextView;
import com.veltatix.deep.view.presenter.BaseConfirmPresenter;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.libbase.base.BaseMvpView;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.manager.LinearLayoutManagerWrapper;
import com.veltatix.libbase.view.decoration.ItemDecoration;
import com.veltatix.libbase.view.impl.BottomEventListener;

/**
 * 描 述：A bottom menu of the pro editor that lists items to pick in one row, with its title, a
 * reset that picks the first item again, an optional seek bar and a confirm button that closes
 * it. Subclasses give the adapter, the title and the presenter that applies the picks.
 */
public abstract class BaseConfirmMenuView extends BaseMvpView<BaseConfirmPresenter> {
    protected BaseSelectAdapter<IBaseInfo> mAdapter;
    protected RecyclerView mRecyclerView;
    private View mTopView;
    private MYSeekBarTextView mSeekBarView;
    private TextView mTvSeekBarDesc;
    private View mResetView;
    private View mResetLeftLine;
    private BottomEventListener mEventListener;

    public BaseConfirmMenuView(Context context) {
        super(context);
    }

    /**
     * Must store the adapter it returns in mAdapter, as MYAdjustMenuView does, because initView
     * passes the returned adapter to the list but then attaches the click listener through
     * mAdapter.
     */
    public abstract BaseSelectAdapter<IBaseInfo> getAdapter();

    /**
     * The item at the clicked row; isSelect is true when the click selected it.
     */
    protected abstract void onItemClicked(IBaseInfo info, boolean isSelect);

    protected abstract void setContentText(TextView contentView);

    protected abstract BaseConfirmPresenter<? extends BaseConfirmMenuView> getPresenter();

    @Override
    protected BaseConfirmPresenter createPresenter() {
        return getPresenter();
    }

    @Override
    public void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_menu_base_confirm, this);
        mRecyclerView = view.findViewById(R.id.width_confirm_menu_recycleView);
        mTopView = view.findViewById(R.id.rl_top_view);
        mSeekBarView = view.findViewById(R.id.view_seek_bar);
        mTvSeekBarDesc = view.findViewById(R.id.tv_seekbar_desc);
        mResetView = view.findViewById(R.id.tv_reset);
        mResetLeftLine = view.findViewById(R.id.reset_left_line);
        setContentText((TextView) view.findViewById(R.id.tv_content));
        // This menu has no "apply to all"; the filter menu shares the layout and has one.
        view.findViewById(R.id.iv_apply_all).setVisibility(GONE);
        view.findViewById(R.id.tv_apply_all).setVisibility(GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), RecyclerView.HORIZONTAL, false));
        mRecyclerView.setAdapter(getAdapter());
        mRecyclerView.addItemDecoration(new ItemDecoration(7, 7));
        mSeekBarView.setStartTextVisible(false);
        // The top row with the seek bar stays invisible until showSeekBar. Because it is INVISIBLE
        // rather than GONE, it keeps its space, so the list does not shift when it appears.
        mTopView.setVisibility(INVISIBLE);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                select(position);
            }
        });
        mResetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(0);
            }
        });
        view.findViewById(R.id.iv_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm does nothing.
                if (mEventListener != null) {
                    mEventListener.onDismiss(true);
                }
            }
        });
        mSeekBarView.setOnSeekBarChangeListener(new MYSeekBarTextView.OnSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress goes to the presenter divided by the seek bar's maximum, the
                // reverse of the scaling in setProgress. fromUser is passed on unchanged, so the
                // presenter can tell a drag from a value set in code.
                mPresenter.onProgressChanged(progress / mSeekBarView.getMaxProgress(), fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(int progress, String name) {
            }
        });
    }

    @Override
    protected void initData() {
    }

    private void select(int position) {
        IBaseInfo item = mAdapter.getItem(position);
        // On an empty list, getItem gives no item for position 0, so reset does nothing.
        if (item == null) {
            return;
        }
        // The position is compared before the adapter is updated. Example: with row 2 selected,
        // tapping row 2 again gives false, and tapping row 3 gives true. Reset while row 0 is
        // already selected gives false.
        boolean isSelect = mAdapter.getSelectPosition() != position;
        // Stored before onItemClicked, so the subclass and presenter already see the new
        // selection.
        mAdapter.setSelectPosition(position);
        onItemClicked(item, isSelect);
    }

    /**
     * The clip that the picks apply to.
     */
    public void setVideoClip(MeicamVideoClip videoClip) {
        mPresenter.setVideoClip(videoClip);
    }

    /**
     * Told with onDismiss(true) when the menu is confirmed.
     */
    public void setEventListener(BottomEventListener listener) {
        mEventListener = listener;
    }

    /**
     * Puts the seek bar at progress, 0..1.
     */
    public void setProgress(float progress) {
        // Example: 0.5 with a maximum of 100 gives 50. A subclass that gets a strength of 0..100
        // divides it by 100 before calling this.
        mSeekBarView.setProgress(Math.round(progress * mSeekBarView.getMaxProgress()));
    }

    /**
     * Hides the reset view together with its separating line, so no line is left next to nothing.
     * Must be called after initView, because both views are found there.
     */
    public void setResetAble(boolean resetAble) {
        mResetView.setVisibility(resetAble ? VISIBLE : GONE);
        mResetLeftLine.setVisibility(resetAble ? VISIBLE : GONE);
    }

    public void showSeekBar() {
        mTopView.setVisibility(VISIBLE);
    }

    public void setSeekBarDesc(int stringRes) {
        mTvSeekBarDesc.setText(stringRes);
    }
}
