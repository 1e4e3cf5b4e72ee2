/*
 * Lists the items of one beauty type in a horizontal row and reports the user's choices to an
 * OnBeautyEditListener. newInstance puts the type, matte support and source page into the
 * arguments; initView reads them and wires the views, and initData asks the presenter for the
 * items, which come back through getBeautyDataBack. mSelectedInfo holds the item being edited, and
 * changeStrength and changeParamValue write straight into it, so the listener reads new values
 * from the same object. showDownloadingView reloads the data once a resource pack is ready.
 */
package com.veltatix.modulearscene.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.common.model.SourcePage;
import com.veltatix.core.R;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.modulearscene.adapter.BeautyNodeAdapter;
import com.veltatix.modulearscene.bean.CompoundFxInfo;
import com.veltatix.modulearscene.bean.FxParams;
import com.veltatix.modulearscene.inter.IFxInfo;
import com.veltatix.modulearscene.iview.BeautyEditView;
import com.veltatix.modulearscene.presenter.BeautyEditPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the beauty panel: the items of one beauty type (17 skin, 34 shape, 51 micro shape,
 * 68 adjust) in a row. Tapping an item selects and edits it; tapping a group item ("..._Super")
 * opens its child items, and the back arrow returns to the page's items. The switch turns the
 * whole type on or off, and reset puts the selected item back to its default strength.
 */
public class BeautyFragment extends BaseMvpFragment<BeautyEditPresenter> implements BeautyEditView {
    /**
     * Argument keys shared by newInstance and initView.
     */
    private static final String BEAUTY_TYPE = "beauty.type";
    private static final String SUPPORT_MATTE = "support.matte";
    private static final String SOURCE_PAGE = "sourcePage";
    /**
     * Downloading view states: 1 the resource pack is downloading, 2 it is ready, else failed.
     */
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_READY = 2;
    private int mBeautyType;
    private boolean mSupportMatte;
    private BeautyNodeAdapter mAdapter;
    private View mBackView;
    private CheckBox mSwitch;
    /**
     * Top-level items after matte filtering; the back arrow brings these back.
     */
    private List<IFxInfo> mRootData = new ArrayList<>();
    /**
     * Filled by the presenter and only handed out through getSkinColorData.
     */
    private List<IFxInfo> mSkinColorData = new ArrayList<>();
    /**
     * Null until an item that needs no download is tapped; reset and both slider methods do
     * nothing while it is null.
     */
    private IFxInfo mSelectedInfo;
    private OnBeautyEditListener mBeautyEditListener;

    public static BeautyFragment newInstance(int beautyType, boolean isSupportMatte, SourcePage sourcePage) {
        BeautyFragment fragment = new BeautyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BEAUTY_TYPE, beautyType);
        bundle.putBoolean(SUPPORT_MATTE, isSupportMatte);
        bundle.putSerializable(SOURCE_PAGE, sourcePage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_beauty_edit;
    }

    @Override
    protected void initView(View rootView) {
        Bundle args = getArguments();
        SourcePage sourcePage = null;
        if (args != null) {
            mBeautyType = args.getInt(BEAUTY_TYPE);
            // A missing key counts as supported, so matte items show by default.
            mSupportMatte = args.getBoolean(SUPPORT_MATTE, true);
            sourcePage = (SourcePage) args.getSerializable(SOURCE_PAGE);
        }
        mBackView = rootView.findViewById(R.id.iv_beauty_back);
        mSwitch = rootView.findViewById(R.id.beauty_switch);
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_beauty_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // With no arguments sourcePage stays null, which is not CAPTURE, so the adapter uses the
        // dark skin.
        mAdapter = new BeautyNodeAdapter(sourcePage);
        recyclerView.setAdapter(mAdapter);
        // getItem may give null for a stale position; onItemClick ignores null.
        mAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(mAdapter.getItem(position)));
        mBackView.setOnClickListener(v -> showItems(mRootData, false));
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isPressed filters out changes made by setChecked from code, so only the user's taps
            // are reported.
            if (mBeautyEditListener != null && buttonView.isPressed()) {
                // mSelectedInfo may be null here when nothing has been selected yet.
                mBeautyEditListener.onBeautySwitch(mBeautyType, mSelectedInfo, isChecked);
            }
        });
        rootView.findViewById(R.id.tv_beauty_reset).setOnClickListener(v -> {
            if (mSelectedInfo == null) {
                return;
            }
            // The strength is reset on the item before the listener is told, so onResetFx reads
            // the default from fxInfo; params keep their values.
            mSelectedInfo.setStrength(mSelectedInfo.getDefaultStrength());
            if (mBeautyEditListener != null) {
                mBeautyEditListener.onResetFx(mBeautyType, mSelectedInfo);
            }
        });
    }

    @Override
    protected void initData() {
        // false marks the first load; showDownloadingView passes true when it reloads.
        mPresenter.getBeautyData(getContext(), mBeautyType, false);
    }

    @Override
    protected void onLazyLoad() {
    }

    /**
     * A placeholder is ignored and a group only opens its children, leaving selection unchanged;
     * any other item becomes the one selected row, and the listener is told even when the item
     * still needs its download.
     */
    private void onItemClick(IFxInfo info) {
        if (info == null || TextUtils.equals(info.getType(), "placeholder")) {
            return;
        }
        if (info.getFxNodes() != null && !info.getFxNodes().isEmpty()) {
            showItems(info.getFxNodes(), true);
            return;
        }
        for (IFxInfo item : mAdapter.getData()) {
            // Compares by identity, so exactly one object in the shown list is flagged; items of a
            // hidden list keep their flags.
            item.setSelected(item == info);
        }
        mAdapter.notifyDataSetChanged();
        if (!info.isNeedDownloadResource()) {
            mSelectedInfo = info;
        }
        if (mBeautyEditListener != null) {
            mBeautyEditListener.onBeautyEdit(mBeautyType, info);
        }
    }

    private void showItems(List<IFxInfo> items, boolean isChild) {
        mBackView.setVisibility(isChild ? View.VISIBLE : View.GONE);
        // The adapter gets a copy, so its edits never change mRootData or a group's child list.
        mAdapter.setNewData(new ArrayList<>(items));
    }

    @Override
    public void getBeautyDataBack(List<IFxInfo> datas, boolean isReload) {
        // A new list each time, so a reload replaces the old items; null data leaves the page
        // empty.
        mRootData = new ArrayList<>();
        if (datas != null) {
            for (IFxInfo info : datas) {
                if (mSupportMatte || !TextUtils.equals(info.getType(), "Matte")) {
                    mRootData.add(info);
                }
            }
        }
        showItems(mRootData, false);
        // Clears a spinner left from a download, since a ready state ends in this reload.
        mAdapter.setDownloadingState(false);
    }

    @Override
    public void getBeautySkinColorData(List<IFxInfo> datas, boolean isReload) {
        // Null becomes an empty list, so getSkinColorData never returns null.
        mSkinColorData = datas == null ? new ArrayList<>() : datas;
    }

    public List<IFxInfo> getSkinColorData() {
        return mSkinColorData;
    }

    /**
     * Sets the strength of the item being edited, as the panel's slider moved it.
     */
    public void changeStrength(double strength) {
        if (mSelectedInfo != null) {
            mSelectedInfo.setStrength(strength);
        }
    }

    /**
     * Sets one param of the item being edited, as the panel's second slider moved it.
     */
    public void changeParamValue(String key, double value) {
        // Only compound items carry params; for other items or an unknown key nothing changes, and
        // the double is stored boxed as a Double.
        if (mSelectedInfo instanceof CompoundFxInfo) {
            FxParams params = ((CompoundFxInfo) mSelectedInfo).findParam(key);
            if (params != null) {
                params.setValue(value);
            }
        }
    }

    /**
     * While the pack downloads the items needing it show a spinner; once it is ready the page is
     * built again so those items get their packages.
     */
    public void showDownloadingView(int state) {
        // Before initView there is no adapter, so the call is dropped.
        if (mAdapter == null) {
            return;
        }
        // Ready reloads only while the presenter exists and the fragment has a context; otherwise,
        // and for a failed state, the else branch passes false and hides the spinner.
        if (state == STATE_READY && mPresenter != null && getContext() != null) {
            mPresenter.getBeautyData(getContext(), mBeautyType, true);
        } else {
            mAdapter.setDownloadingState(state == STATE_DOWNLOADING);
        }
    }

    public void setBeautyEditListener(OnBeautyEditListener listener) {
        mBeautyEditListener = listener;
    }

    /**
     * Each call carries the page's beauty type so one listener can serve every page.
     */
    public interface OnBeautyEditListener {
        void onBeautySwitch(int beautyType, IFxInfo fxInfo, boolean isSwitch);

        void onBeautyEdit(int beautyType, IFxInfo fxInfo);

        void onResetFx(int beautyType, IFxInfo fxInfo);
    }
}
