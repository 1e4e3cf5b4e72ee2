/*
 * Binds a list of FilterItemInfo entries to PitchView rows and tracks one selected position. A
 * tap, or a direct call to onClickPosition, first informs the listener and then redraws the
 * previous and new rows. setSelectedPos changes the selection without informing the listener.
 * Nothing is selected at the start, because the position begins at -1.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.common.model.FilterItemInfo;

import java.util.ArrayList;

public class PitchAdapter extends RecyclerView.Adapter<PitchAdapter.ItemViewHolder> {
    private ArrayList<FilterItemInfo> mPitchDataList = new ArrayList<>();
    /**
     * -1 means no row is selected, since no bound position can equal it.
     */
    private int m_selectedPos = -1;

    class ItemViewHolder extends RecyclerView.ViewHolder {
        PitchView mItemView;

        public ItemViewHolder(PitchView itemView) {
            super(itemView);
            mItemView = itemView;
        }
    }

    private OnItemSelectedListener mOnItemSelectedListener;


    /**
     * Keeps the caller's list by reference and sends no notification, so rows change only after a
     * later notify or rebind.
     */
    public void setPitchDataList(ArrayList<FilterItemInfo> pitchDataList) {
        mPitchDataList = pitchDataList;
    }

    public void setSelectedPos(int pos){
        // The previous selection is redrawn first so that it loses the selected look; the new
        // position is then redrawn with it.
        notifyItemChanged(m_selectedPos);
        m_selectedPos = pos;
        notifyItemChanged(m_selectedPos);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        PitchView itemView = new PitchView(context);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        FilterItemInfo filterItemInfo = mPitchDataList.get(position);
        // A null entry leaves the recycled view showing whatever it was last bound to.
        if (filterItemInfo == null) {
            return;
        }
        if (m_selectedPos == position) {
            holder.mItemView.setSelectedBackground();
        } else {
            holder.mItemView.setUnselectedBackground();
        }

        holder.mItemView.setItemIcon(filterItemInfo.getImageId());
        holder.mItemView.setItemText(filterItemInfo.getName());

        // A new listener is set on every bind, so a recycled view reports the position it was last
        // bound to.
        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPosition(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mPitchDataList.size();
    }

    /**
     * The listener is called before the selection moves; the old and new rows are then redrawn.
     */
    public void onClickPosition(int position) {
        if(mOnItemSelectedListener != null){
            mOnItemSelectedListener.onItemSelected(position);
        }

        notifyItemChanged(m_selectedPos);
        m_selectedPos = position;
        notifyItemChanged(m_selectedPos);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int pos);
    }
}
