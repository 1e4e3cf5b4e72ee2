/*
 * Binds a list of MediaData as thumbnail rows, each with a duration label, a delete button and a
 * highlight for the one selected row, and supports drag reordering through the
 * ItemTouchHelperAdapter callbacks. The list, the selected index and each item's 1-based position
 * field are shared state: deleting, adding and moving each renumber the positions, and deleting
 * and moving also shift or reset the selection. Deletions and finished moves are reported to the
 * optional OnSelectedMediaListener after the list has changed. Item clicks are reported before the
 * selection moves, so the listener can tell a repeat click.
 */
package com.veltatix.photo.captureAndEdit.selectmedia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.veltatix.core.R;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.photo.captureAndEdit.selectmedia.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SelectMeidiaAdapter extends RecyclerView.Adapter<SelectMeidiaAdapter.SelectedMediaHolder> implements ItemTouchHelperAdapter {
    private List<MediaData> mediaData = new ArrayList<>();
    /**
     * Index of the highlighted row, or -1 when no row is selected.
     */
    private int selectedPosition = -1;
    private Context context;
    private OnSelectedMediaListener onSelectedMediaListener;
    /**
     * Controls whether the delete button is shown; it is read only when a row is bound.
     */
    private boolean deleteFlag = true;
    /**
     * When false, no row shows the highlight, whatever selectedPosition holds.
     */
    private boolean selectFlag = true;

    public void setDeleteFlag(boolean flag) {
        deleteFlag = flag;
    }

    public void setOnSelectedMediaListener(OnSelectedMediaListener onSelectedMediaListener) {
        this.onSelectedMediaListener = onSelectedMediaListener;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so setMediaData, addMediaData and
     * deletions change that same list, and getData returns it.
     */
    public SelectMeidiaAdapter(List<MediaData> data, Context context) {
        this.mediaData = data;
        this.context = context;
    }

    public void setMediaData(List<MediaData> mediaData){
        this.mediaData.clear();
        this.mediaData.addAll(mediaData);
        notifyDataSetChanged();
    }

    /**
     * Appends each incoming item whose path is not already held, then drops every item whose state
     * is false, old ones included. For example, held [a] plus [a, b] gives [a, b], or [b] at
     * position 1 if a's state is false.
     */
    public void addMediaData(List<MediaData> collection){
        Iterator<MediaData> iterator = collection.iterator();
        while (iterator.hasNext()) {
            MediaData data = iterator.next();
            boolean same = false;
            for (int i = 0; i < mediaData.size(); i++) {
                if (TextUtils.equals(data.getPath(), mediaData.get(i).getPath())) {
                    same = true;
                    break;
                }
            }
            if (!same) {
                mediaData.add(data);
            }
        }

        // Walks backwards so that removing index i does not shift the indices still to be checked.
        for(int i=mediaData.size()-1;i>=0;i--){
            if(!mediaData.get(i).isState()){
                mediaData.remove(i);
            }
        }

        refreshMediaDataPosition();
        notifyDataSetChanged();
    }

    @Override
    public SelectedMediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedMediaHolder(LayoutInflater.from(context).inflate(R.layout.item_selected_media, null));
    }

    @Override
    public void onBindViewHolder(SelectedMediaHolder holder, int position) {
        MediaData mediaData1 = mediaData.get(position);
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the bound position goes stale after earlier removals
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // Removes the item first, then keeps the selection on the same item: with row 3
                // selected, deleting row 1 makes it 2, and deleting row 3 clears it to -1.
                MediaData mediaData1 = mediaData.remove(currentPosition);
                if (currentPosition < selectedPosition) {
                    selectedPosition--;
                } else if (currentPosition == selectedPosition) {
                    selectedPosition = -1;
                }
                // Renumbers before the removal is animated and reported, so the listener sees
                // positions already compacted.
                refreshMediaDataPosition();
                notifyItemRemoved(currentPosition);
                if (onSelectedMediaListener != null) {
                    // Reports the index the item had before removal, together with the removed
                    // item.
                    onSelectedMediaListener.onDeletePosition(currentPosition,mediaData1);
                }
            }
        });
        holder.ivDelete.setVisibility(deleteFlag ? View.VISIBLE : View.GONE);
        holder.itemMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // The listener hears the click while selectedPosition still holds the previous
                // selection.
                if (onSelectedMediaListener != null) {
                    onSelectedMediaListener.onItemClickListener(currentPosition);
                    // a second click on the selected item counts as a double click
                    if(selectedPosition==currentPosition){
                        onSelectedMediaListener.onDoubleClick(mediaData.get(currentPosition));
                    }
                }
                selectedPosition = currentPosition;
                // A full refresh is needed because both the old and the new row must redraw their
                // highlight.
                notifyDataSetChanged();
            }
        });
        String url = mediaData1.getPath();
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.centerCrop();
        options.placeholder(R.drawable.bank_thumbnail_local);
        // Loads the path as a center-cropped bitmap, cached on disk, with a placeholder shown
        // until it arrives.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(holder.ivBg);
        // Compares against the bind position, so after a selection change only rebound rows update
        // their highlight.
        holder.ivSelectedBg.setVisibility((selectedPosition != position || !selectFlag) ? View.GONE : View.VISIBLE);

        // Duration is in milliseconds and is cut down to whole seconds, so 65500 becomes 65.
        String timeText = TimeUtil.secToTime((int) (mediaData1.getDuration() / 1000));
        holder.tvTime.setText(timeText);
    }

    /**
     * Positions are 1-based: the first item gets 1.
     */
    public void refreshMediaDataPosition() {
        for (int i = 0; i < mediaData.size(); i++) {
            MediaData mediaData1 = mediaData.get(i);
            mediaData1.setPosition(i + 1);
        }
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }


    @Override
    public int getItemCount() {
        return mediaData == null ? 0 : mediaData.size();
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
        int fromPosition = srcViewHolder.getAdapterPosition();
        int targetPosition = targetViewHolder.getAdapterPosition();

        // Swaps the two items' 1-based positions along with their list slots, so the position
        // fields stay equal to index + 1.
        if (fromPosition < mediaData.size() && targetPosition < mediaData.size()) {
            mediaData.get(fromPosition).setPosition(targetPosition + 1);
            mediaData.get(targetPosition).setPosition(fromPosition + 1);
            Collections.swap(mediaData, fromPosition, targetPosition);
            notifyItemMoved(fromPosition, targetPosition);
        }
        // Hides the highlight on both rows, and the selection then follows the dragged item to its
        // new index.
        if (srcViewHolder instanceof SelectedMediaHolder && targetViewHolder instanceof SelectedMediaHolder) {
            ((SelectedMediaHolder) srcViewHolder).ivSelectedBg.setVisibility(View.GONE);
            ((SelectedMediaHolder) targetViewHolder).ivSelectedBg.setVisibility(View.GONE);
        }
        selectedPosition = targetPosition;

        // Resets the lift scale that onItemSelect applied, before telling the listener the move is
        // done.
        onItemClear(srcViewHolder);
        if (onSelectedMediaListener != null) {
            onSelectedMediaListener.onItemMoveSuccess();
        }
    }

    @Override
    public void onItemSelect(RecyclerView.ViewHolder srcViewHolder) {
        // Enlarges the picked-up row by 20% as drag feedback; onItemClear restores it.
        srcViewHolder.itemView.setScaleX(1.2f);
        srcViewHolder.itemView.setScaleY(1.2f);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder targetViewHolder) {
        targetViewHolder.itemView.setScaleX(1f);
        targetViewHolder.itemView.setScaleY(1f);
    }

    @Override
    public void onItemDissmiss(RecyclerView.ViewHolder viewHolder) {

    }

    /**
     * Returns the live list, so changes made by the caller bypass the adapter's notifications.
     */
    public List<MediaData> getData() {
        return mediaData;
    }

    /**
     * Pass -1 to clear the highlight; every row is rebound.
     */
    public void setSelectPosition(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Causes no refresh by itself; rows pick up the new value on their next bind.
     */
    public void setSelectFlag(boolean select){
        this.selectFlag = select;
    }

    public interface OnSelectedMediaListener {
        void onItemClickListener(int position);

        void onDeletePosition(int position, MediaData data);

        void onItemMoveSuccess();

        void onDoubleClick(MediaData data);
    }


    /**
     * Looks up the row's child views once, so that binding does not search the view tree again.
     */
    public class SelectedMediaHolder extends RecyclerView.ViewHolder {
        private ImageView ivBg;
        private ImageView ivSelectedBg;
        private View ivDelete;
        private View itemMain;
        private TextView tvTime;

        public SelectedMediaHolder(View itemView) {
            super(itemView);
            ivBg = itemView.findViewById(R.id.item_iv);
            ivSelectedBg = itemView.findViewById(R.id.item_selected_bg);
            ivDelete = itemView.findViewById(R.id.item_delete);
            itemMain = itemView.findViewById(R.id.item_main);
            tvTime = itemView.findViewById(R.id.item_time);

        }
    }
}
