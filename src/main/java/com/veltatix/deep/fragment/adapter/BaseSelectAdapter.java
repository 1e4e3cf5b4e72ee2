/*
 * Base for sectioned media grids whose cells are forced to a fixed height and which track one
 * selected cell at a time. Subclasses supply the cell layout and convert, and register child click
 * ids through addChildClick, which onCreateViewHolder calls for every holder, headers included.
 * Header rows show their header text in a date field. select flips the state flag of the tapped
 * item and of the previously selected one, so at most one stays on.
 */
package com.veltatix.deep.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.core.R;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.bean.MediaSection;

public abstract class BaseSelectAdapter extends BaseSectionQuickAdapter<MediaSection, BaseViewHolder> {
    private final int mItemSize;
    /**
     * -1 means nothing is selected; otherwise it is the adapter index of the item last turned on.
     */
    private int mSelectedPos = -1;

    public BaseSelectAdapter(int layoutId, int itemSize) {
        super(layoutId, R.layout.item_header_material_select, null);
        mItemSize = itemSize;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        if (viewType == 0) {
            View view = baseViewHolder.itemView;
            // Only view type 0 is resized, and its layout params are rewritten only when the
            // height differs from the configured size.
            if (view.getHeight() != mItemSize) {
                setLayoutParams(view);
            }
        }
        addChildClick(baseViewHolder);
        return baseViewHolder;
    }

    private void setLayoutParams(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.height = mItemSize;
        view.setLayoutParams(lp);
    }

    public void addChildClick(BaseViewHolder baseViewHolder) {

    }

    public void select(int pos, MediaData mediaData) {
        if (pos < 0 || pos >= getData().size()) {
            return;
        }
        // Example: with 3 selected, tapping 5 flips item 3 back and redraws it, then flips 5 and
        // stores 5; tapping 5 again flips it off and resets to -1.
        if (mSelectedPos >= 0 && pos != mSelectedPos) {
            MediaSection section = getItem(mSelectedPos);
            if (section != null && !section.isHeader) {
                section.t.setState(!section.t.isState());
            }
            notifyItemChanged(mSelectedPos);
        }
        mediaData.setState(!mediaData.isState());
        if (mSelectedPos == pos) {
            mSelectedPos = -1;
        } else {
            mSelectedPos = pos;
        }
        notifyItemChanged(pos);
    }

    @Override
    protected void convertHead(BaseViewHolder baseViewHolder, MediaSection mediaSection) {
        baseViewHolder.setText(R.id.tv_date, mediaSection.header);
    }

}
