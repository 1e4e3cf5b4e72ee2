/*
 * Shows a list of picked media items as thumbnails in a RecyclerView, each with a delete button
 * and, for non-image items, a duration label. The caller supplies the list through
 * updateSelectData and reads it back with getSelectData, and both use the one list reference held
 * in data. Each bind wires the delete, click and long-press handlers to that row's bound position
 * and hands events to listeners set beforehand, so listeners should be registered before the list
 * is bound.
 */
package com.veltatix.photo.adapter;

import android.content.Context;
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
import com.veltatix.photo.captureAndEdit.utils.MediaInfo;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class SelectMediaAdapter extends RecyclerView.Adapter<SelectMediaAdapter.ViewHolder> {
    /**
     * Starts empty but may be set to null by updateSelectData; getItemCount and onBindViewHolder
     * treat null as zero items.
     */
    private List<MediaInfo> data = new ArrayList<>();
    private OnItemSelectedListener m_onItemSelectedListener;
    private OnItemDeleteListener mDeleteListener;
    private OnItemLongPressListener m_onItemLongPressListener;
    private Context mContext;

    public SelectMediaAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemSelectedListener onItemSelectedListener) {
        m_onItemSelectedListener = onItemSelectedListener;
    }

    public void setOnItemLongPressListener(OnItemLongPressListener onItemLongPressListener) {
        this.m_onItemLongPressListener = onItemLongPressListener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener deleteListener) {
        this.mDeleteListener = deleteListener;
    }

    /**
     * Keeps the given list itself rather than a copy and redraws every row, so later changes to
     * that list show up on the next bind.
     */
    public void updateSelectData(List<MediaInfo> medias) {
        data = medias;
        notifyDataSetChanged();
    }

    public List<MediaInfo> getSelectData() {
        return this.data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_media, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Marks each holder as not recyclable, so RecyclerView does not reuse it for another
        // position.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (data == null) {
            return;
        }
        MediaInfo media = data.get(position);
        if (media == null) {
            return;
        }
        // The position is captured at bind time, so the click re-checks it against the current
        // list size before reporting and never passes on an index past the end.
        holder.item_del.setOnClickListener(v -> {
            if (position != -1) {
                if (data != null && !data.isEmpty() && position < data.size()) {
                    if (mDeleteListener != null) {
                        mDeleteListener.onItemDeleteClick(media.getPath(), position);
                    }
                }
            }
        });
        if (m_onItemSelectedListener != null) {
            holder.itemView.setOnClickListener(v -> {
                // Requests a redraw of all rows before the listener is told of the click.
                notifyDataSetChanged();
                m_onItemSelectedListener.onItemClick(position);
            });
        }
        if (m_onItemLongPressListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                m_onItemLongPressListener.onItemLongPress(holder, position);
                return true;
            });
        }
        // Loads the path as a bitmap scaled to 150 by 150 pixels and center-cropped, cached on
        // disk in every form Glide keeps, with a placeholder shown until it arrives.
        RequestOptions options = new RequestOptions();
        options.override(150, 150);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.centerCrop();
        options.placeholder(R.drawable.bank_thumbnail_local);
        Glide.with(mContext)
                .asBitmap()
                .load(media.getPath())
                .apply(options)
                .into(holder.item_bg);

        // A MIME type containing "image/" hides the duration; any other type shows it.
        if (media.getPictureType().contains("image/")) {
            holder.item_duration.setVisibility(View.GONE);
        } else {
            holder.item_duration.setVisibility(View.VISIBLE);
            String durationStr = formatTimeWithMs(media.getDuration());
            holder.item_duration.setText(durationStr);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item_bg;
        ImageView item_del;
        TextView item_duration;

        public ViewHolder(View itemView) {
            super(itemView);
            item_bg = itemView.findViewById(R.id.fiv);
            item_del = itemView.findViewById(R.id.iv_del);
            item_duration = itemView.findViewById(R.id.tv_duration);
        }
    }

    /**
     * Formats a duration in milliseconds as MM:SS, or H:MM:SS from one hour up, using the default
     * locale. Zero, negative values and a full day or more give "00:00". For example 3,725,000
     * gives 3725 seconds, so ms is 5, minute 2 and hour 1, giving "1:02:05"; 65,000 gives "01:05".
     */
    public String formatTimeWithMs(long millisecond) {
        String timeStr = "00:00";
        if (millisecond <= 0 || millisecond >= 24 * 60 * 60 * 1000) {
            return timeStr;
        }
        // The cast applies before the division; the range check above keeps the value below
        // 86,400,000, which fits in an int.
        int totalSecond = (int) millisecond / 1000;
        int ms = totalSecond % 60;
        int minute = (totalSecond / 60) % 60;
        int hour = totalSecond / 3600;
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        if (hour > 0) {
            timeStr = mFormatter.format("%d:%02d:%02d", hour, minute, ms).toString();
        } else {
            timeStr = mFormatter.format("%02d:%02d", minute, ms).toString();
        }
        return timeStr;
    }

    public interface OnItemSelectedListener {
        void onItemClick(int position);
    }

    public interface OnItemLongPressListener {
        void onItemLongPress(ViewHolder viewHolder, int position);
    }

    public interface OnItemDeleteListener {
        void onItemDeleteClick(String path, int position);
    }
}
