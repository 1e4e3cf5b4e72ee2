/*
 * Displays mask shapes as icon-and-name cells on a plain RecyclerView adapter, with a selected or
 * unselected background around each icon, and forwards row clicks to an optional listener. The
 * data list and the selected index live in the adapter and are read by the inner, non-static view
 * holder during binding. setData replaces the list and redraws every row, while setSelection
 * redraws only the old and new rows.
 */
package com.veltatix.deep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.core.R;
import com.veltatix.engine.bean.MaskInfoData;

import java.util.List;

public class MaskAdapter extends RecyclerView.Adapter<MaskAdapter.MaskItemViewHolder> {
    /**
     * -1 means no row is selected.
     */
    private int mSelectPosition = -1;
    private final Context mContext;
    private List<MaskInfoData> mData;
    private OnItemClickedListener mOnItemClickedListener;

    public MaskAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickedListener(OnItemClickedListener l) {
        mOnItemClickedListener = l;
    }

    public List<MaskInfoData> getData() {
        return mData;
    }

    public void setData(List<MaskInfoData> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * setData must have been called first, because the range check reads the list's size. The
     * previous row is refreshed in every case, but the index changes only for a position inside
     * the list, so an out-of-range call keeps the old selection.
     */
    public void setSelection(int position) {
        if (mSelectPosition >= 0) {
            notifyItemChanged(mSelectPosition);
        }
        if (position >= 0 && position < getData().size()) {
            mSelectPosition = position;
            notifyItemChanged(position);
        }
    }

    @Override
    public MaskItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_menu_mask_item, parent,  false);
        return new MaskItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MaskItemViewHolder holder, int position) {
        holder.bindViewHolder(getItem(position), position, view -> {
            if (mOnItemClickedListener != null) {
                // The position is read when the click happens rather than captured at bind time,
                // so the reported item matches the row's current place in the list.
                int pos = holder.getAdapterPosition();
                mOnItemClickedListener.onItemClicked(mData.get(pos), pos);
            }
        });
    }

    /**
     * Returns null for a negative index, a missing list or an index past the end.
     */
    public MaskInfoData getItem(int position) {
        if (position >= 0 && mData != null && position < mData.size()) {
            return mData.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class MaskItemViewHolder extends RecyclerView.ViewHolder {
        private final View mRootView;
        private final ImageView mIcon;
        private final TextView mName;

        MaskItemViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            mIcon = itemView.findViewById(R.id.icon);
            mName = itemView.findViewById(R.id.name);
        }

        public void bindViewHolder(MaskInfoData data, int position, View.OnClickListener clickListener) {
            if (position == mSelectPosition) {
                mIcon.setBackground(mContext.getResources().getDrawable(R.drawable.bg_shape_edit_mask));
            } else {
                mIcon.setBackground(mContext.getResources().getDrawable(R.drawable.bg_shape_edit_mask_unselected));
            }
            mIcon.setImageResource(data.getCoverId());
            mName.setText(data.getName());
            mRootView.setOnClickListener(clickListener);
        }
    }

    public interface OnItemClickedListener {
        void onItemClicked(MaskInfoData info, int position);
    }
}
