/*
 * Shows a horizontal strip of selectable targets, each with a cover image and a name, together
 * with a confirm button and a mask view. The constructor stores the target list, the starting
 * selection and the needSelect flag before inflating, so all data must be supplied when the view
 * is created. Tapping an item moves the adapter's highlight and reports that TargetInfo through
 * OnEventChangedListener.onMenuClicked, while the confirm button reports onConfirm. When
 * needSelect is true, the mask is set to GONE and takes no space.
 */
package com.veltatix.deep.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.core.R;
import com.veltatix.deep.adapter.BaseSelectAdapter;
import com.veltatix.libbase.manager.LinearLayoutManagerWrapper;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.ImageLoader;
import com.veltatix.libbase.view.decoration.ItemDecoration;

import java.util.List;

public class MYEffectTargetMenuView extends LinearLayout implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private EffectTargetAdapter mAdapter;
    private List<TargetInfo> mMenuData;
    private OnEventChangedListener mOnEventChangedListener;
    /**
     * Position highlighted when the strip is first built; later changes go through setSelection or
     * item taps.
     */
    private int mSelection;
    private View mMaskView;
    private boolean mNeedSelect;

    public void setOnEventChangedListener(OnEventChangedListener onEventChangedListener) {
        mOnEventChangedListener = onEventChangedListener;
    }

    /**
     * The only constructor takes the data directly and has no AttributeSet parameter, so this view
     * is built in code rather than inflated from an XML layout.
     */
    public MYEffectTargetMenuView(Context context, List<TargetInfo> menuData, int selection,boolean needSelect) {
        super(context);
        mMenuData = menuData;
        mSelection = selection;
        mNeedSelect = needSelect;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_menu_effect_target, this);
        mRecyclerView = view.findViewById(R.id.rv_list);
        mMaskView = view.findViewById(R.id.mask);
        if (mNeedSelect){
            mMaskView.setVisibility(View.GONE);
        }
        view.findViewById(R.id.iv_confirm).setOnClickListener(this);

        // Giving the mask a click listener makes it clickable, so taps on it are consumed there;
        // onClick takes no action for this id.
        view.findViewById(R.id.mask).setOnClickListener(this);
        initRecyclerView();
        initListener();
    }

    private void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The highlight moves before the listener is told, so the listener sees the strip
                // already showing its choice.
                mAdapter.setSelectPosition(position);
                if (mOnEventChangedListener != null) {
                    mOnEventChangedListener.onMenuClicked(mAdapter.getItem(position));
                }
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManagerWrapper linearLayoutManagerWrapper = new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManagerWrapper);
        mAdapter = new EffectTargetAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setNewData(mMenuData);
        // The selection is set after the data so the highlighted position refers to the list just
        // loaded.
        mAdapter.setSelectPosition(mSelection);
        // The same 5 dp value is passed for both spacing arguments of the decoration.
        int width = SizeUtils.dp2px(5);
        mRecyclerView.addItemDecoration(new ItemDecoration(width, width));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the confirm button triggers a callback; any other clicked view falls through with
        // no effect.
        if (id == R.id.iv_confirm) {
            if (mOnEventChangedListener != null) {
                mOnEventChangedListener.onConfirm();
            }
        }
    }

    /**
     * Moves the highlight without calling the listener, so selections changed in code are not
     * reported back as taps.
     */
    public void setSelection(int selection) {
        // The adapter is created in the constructor, so this guard only matters if the method runs
        // during construction.
        if (mAdapter != null) {
            mAdapter.setSelectPosition(selection);
        }
    }

    public interface OnEventChangedListener {

        void onMenuClicked(TargetInfo targetInfo);

        void onConfirm();
    }

    /**
     * trackIndex and clipIndex locate the target in the timeline. The constructor sets neither
     * coverResId nor tag, so coverResId stays 0 and tag stays null unless assigned directly
     * afterwards.
     */
    public static class TargetInfo {
        public int trackIndex;
        public int clipIndex;
        public String coverPath;
        public int coverResId;
        public String name;
        public String tag;

        public TargetInfo(String coverPath, String name, int trackIndex, int clipIndex) {
            this.trackIndex = trackIndex;
            this.clipIndex = clipIndex;
            this.coverPath = coverPath;
            this.name = name;
        }

        @Override
        public String toString() {
            return "TargetInfo{" +
                    "trackIndex=" + trackIndex +
                    ", clipIndex=" + clipIndex +
                    ", coverPath='" + coverPath + '\'' +
                    ", coverResId=" + coverResId +
                    ", name='" + name + '\'' +
                    ", tag='" + tag + '\'' +
                    '}';
        }
    }

    public static class EffectTargetAdapter extends BaseSelectAdapter<TargetInfo> {
        /**
         * Inset, in pixels, applied around a cover drawn from a resource ID.
         */
        private int mImagePadding;

        public EffectTargetAdapter() {
            super(R.layout.view_effect_target_item);
            mImagePadding = SizeUtils.dp2px(13.5f);
        }

        @Override
        protected void convert(BaseViewHolder helper, TargetInfo item) {
            TextView tvName = helper.getView(R.id.tv_name);
            ImageView ivCover = helper.getView(R.id.iv_cover);
            // A non-empty coverPath is loaded as an image with zero padding. Otherwise coverResId
            // is shown, inset by 13.5 dp on every side. The padding is set in both branches
            // because recycled holders keep whatever padding the previous item left.
            if (!TextUtils.isEmpty(item.coverPath)) {
                ImageLoader.loadUrl(mContext,item.coverPath,ivCover);
                ivCover.setPadding(0, 0, 0, 0);
            } else {
                ivCover.setImageResource(item.coverResId);
                ivCover.setPadding(mImagePadding, mImagePadding, mImagePadding, mImagePadding);
            }
            tvName.setText(item.name);
            View ivCoverRound = helper.getView(R.id.iv_cover_round);
            // Only the holder at the selected position gets the rounded highlight background. The
            // others are cleared explicitly so a recycled holder does not keep a highlight from an
            // earlier item.
            if (helper.getAdapterPosition() == getSelectPosition()) {
                ivCoverRound.setBackground(CommonUtils.getRadiusDrawable(3,mContext.getResources().getColor(R.color.color_fffc2b55),6,Color.WHITE));
            } else {
                ivCoverRound.setBackgroundResource(0);
            }
        }
    }
}
