/*
 * Shows past search titles in a RecyclerView, one row per TopicTitle with its name and a delete
 * icon. The owner supplies the list and an OnItemSelectedListener. onBindViewHolder then wires
 * each row so that a tap on the row reports onItemClick and a tap on the icon reports
 * onDeleteSearchHistory. Both calls pass the position the row was bound at. Without a listener,
 * taps are ignored.
 */
package com.veltatix.photo.captureAndEdit.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.core.R;
import com.veltatix.photo.bean.LocalTopicTitleInfo;

import java.util.ArrayList;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ItemViewHolder> {
    /**
     * Starts empty so getItemCount returns 0 before any list is set.
     */
    private ArrayList<LocalTopicTitleInfo.TopicTitle> mHistoryItemList = new ArrayList<>();
    private Context mContext;
    private OnItemSelectedListener mOnItemSelectedListener;

    public SearchHistoryAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list by reference and sends no change notification, so rows redraw only
     * when the adapter is notified.
     */
    public void setHistoryItemList(ArrayList<LocalTopicTitleInfo.TopicTitle> historyItemList) {
        mHistoryItemList = historyItemList;
    }

    @Override
    public int getItemCount() {
        return mHistoryItemList.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        LocalTopicTitleInfo.TopicTitle title = mHistoryItemList.get(position);
        // A null entry leaves the recycled row showing whatever text and click handlers it held
        // before.
        if (title == null) {
            return;
        }
        holder.mHistorySearchText.setText(title.getTopicTitleName());
        // Listeners are replaced on every bind, so a recycled row reports the position it was most
        // recently bound to.
        holder.mDeleteSearchHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onDeleteSearchHistory(position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still receives the
                // click.
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemClick(holder.itemView, position);
                }
            }
        });

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_history_item, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mHistorySearchText;
        ImageView mDeleteSearchHistory;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mHistorySearchText = itemView.findViewById(R.id.historySearchText);
            mDeleteSearchHistory = itemView.findViewById(R.id.deleteSearchHistory);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    /**
     * The owner decides what a row tap or a delete tap does, using the index into the list passed
     * to setHistoryItemList.
     */
    public interface OnItemSelectedListener {
        void onItemClick(View v, int position);

        void onDeleteSearchHistory(int position);
    }
}
