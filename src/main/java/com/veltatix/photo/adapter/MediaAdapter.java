/*
 * Binds a list of MediaInfo items (images and videos) into a RecyclerView, loads each thumbnail
 * with Glide, and shows either a selection icon for images or a duration label for videos.
 * Selection state is stored on the MediaInfo objects in the list. updateSingleSelectData and
 * updateMultiSelectData change those objects, and the next bind draws the result. Each cell is
 * tagged with its media path, so performClickItem can find an attached cell by path and replay its
 * click. For images, taps on the select icon go to the click listener and taps on the whole cell
 * go to the show listener; for videos, whole-cell taps go to the click listener.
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
import com.veltatix.photo.captureAndEdit.custom.RoundImageView;
import com.veltatix.photo.captureAndEdit.utils.MediaInfo;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * 图库内图片和视频的适配器
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {
    /**
     * Any value other than 1 turns on multi-select drawing in onBindViewHolder. The checked mask
     * and the select or unselect icon background are set only in that case.
     */
    private int mSelectMax = 1;//最多可选数量
    /**
     * These two view-type values are returned by getItemViewType, but onCreateViewHolder ignores
     * viewType and inflates the same layout for both.
     */
    private int mSquareType = 0;//正方形 格子视图
    private int mHorizontalType = 1;//横向 裁剪界面
    private Context mContext;
    private List<MediaInfo> mMediaData = new ArrayList<>();
    private OnItemClickListener mClickListener;
    private OnItemShowListener mShowListener;
    /**
     * Used only by performClickItem to walk the child views currently attached to the list.
     */
    private RecyclerView mRecyclerView;
    /**
     * Picks the view type and also makes the date label visible on every cell, images included.
     */
    private boolean mHorizontal;


    public MediaAdapter(Context context, RecyclerView recyclerView, boolean isHorizontal) {
        super();
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        mHorizontal = isHorizontal;
    }

    public void setOnItemShowListener(OnItemShowListener listener) {
        this.mShowListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * 更新图库数据
     *
     * @param listMedia
     */
    public void updateData(List<MediaInfo> listMedia) {
        // The list is stored by reference, not copied, so later changes to it show up on the next
        // bind. A null list gives an item count of 0.
        mMediaData = listMedia;
        notifyDataSetChanged();//此方法是更新全部界面数据
    }

    /**
     * 单选更新图库数据。重置所有选择
     */
    public void updateSingleSelectData() {
        if (mMediaData == null) {
            return;
        }
        // Clears every item's checked flag so that single selection starts from nothing. The full
        // refresh then redraws every cell.
        for (MediaInfo media : mMediaData) {
            media.setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 多选时更新图库数据
     *
     * @param viewNum 选择文件预览中已选择的位置
     */
    public void updateMultiSelectData(int viewNum) {
        if (mMediaData == null) {
            return;
        }
        // Closes the gap left when the item numbered viewNum is deselected. For example, with
        // checked numbers 1, 2, 3 and viewNum 2, the item numbered 3 becomes 2, and items at or
        // below viewNum keep their numbers. Nothing is notified here, so cells show the new
        // numbers only after a later rebind.
        for (MediaInfo media : mMediaData) {
            if (media.isChecked()) {//只在序号大于viewNum的情况下减一操作
                if (media.getNum() > viewNum) {
                    media.setNum(media.getNum() - 1);
                }

            }
        }
    }

    public void performClickItem(String path) {
        //遍历子类，当发现存在点击的相应子类点击监听
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            if (child != null) {
                String childTag = child.getTag().toString();
                if (path.equals(childTag)) {
                    child.performClick();
                    break;
                }
            }
        }
    }

    /**
     * 设置最多可选张数
     *
     * @param selectMax
     */
    public void setSelectMax(int selectMax) {
        mSelectMax = selectMax;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nv_item_media, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHorizontal) {
            return mHorizontalType;
        } else {
            return mSquareType;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mMediaData == null) {
            return;
        }
        if (position < 0 || position >= mMediaData.size()) {
            return;
        }
        MediaInfo media = mMediaData.get(position);
        if (media == null) {
            return;
        }
        /**
         * 设置点击背景的唯一tag
         */
        holder.itemView.setTag(media.getPath());

        // 图片加载器
        RequestOptions options = new RequestOptions();
        // Decodes at 150 by 150 pixels with centre crop, caches both the source and the resized
        // bitmap on disk, and shows the placeholder until loading finishes.
        options.override(150, 150);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.centerCrop();
        options.placeholder(R.drawable.bank_thumbnail_local);
        Glide.with(mContext).asBitmap().load(media.getPath()).apply(options).into(holder.item_image_bg);

        // The MIME-type text decides the cell style: anything not containing "image/" is drawn as
        // a video.
        if (media.getPictureType().contains("image/")) {
            holder.item_duration.setVisibility(View.GONE);
            holder.item_datetime.setVisibility(View.GONE);
            holder.item_image_select_yes.setVisibility(View.VISIBLE);
            holder.item_top_mask.setVisibility(View.VISIBLE);
        } else {
            holder.item_image_mask.setVisibility(View.GONE);
            holder.item_duration.setVisibility(View.VISIBLE);
            holder.item_datetime.setVisibility(View.VISIBLE);
            holder.item_top_mask.setVisibility(View.GONE);
            holder.item_image_select_yes.setVisibility(View.GONE);
            String videoDuration = formatTimeWithMs(media.getDuration());
            holder.item_duration.setText(videoDuration);
        }
        // In horizontal mode the date is shown for images too, overriding the GONE set just above.
        if (mHorizontal) {
            holder.item_datetime.setVisibility(View.VISIBLE);
            holder.item_datetime.setText(media.getDatetime());
        }
        // With a maximum of 1, the mask and select icon background keep whatever state they
        // already had.
        if (mSelectMax != 1) {
            if (media.getPictureType().contains("image/")) {
                if (media.isChecked()) {
                    holder.item_image_mask.setVisibility(View.VISIBLE);
                    holder.item_image_select_yes.setBackgroundResource(R.mipmap.icon_select);
                } else {
                    holder.item_image_mask.setVisibility(View.GONE);
                    holder.item_image_select_yes.setBackgroundResource(R.mipmap.icon_noselect);
                }
            }
        }
        // The listeners capture the position at bind time and read mMediaData when the click
        // happens. Nothing is wired when no click listener has been set.
        if (mClickListener != null) {
            if (media.getPictureType().contains("image/")) {
                holder.item_image_select_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mClickListener.onItemClick(v, position, mMediaData.get(position));
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mShowListener.onItemShow(v, position, mMediaData.get(position));
                    }
                });
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mClickListener.onItemClick(v, position, mMediaData.get(position));
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mMediaData == null ? 0 : mMediaData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView item_image_bg;
        ImageView item_image_select_yes;
        TextView item_duration;
        TextView item_datetime;
        View item_image_mask;
        View item_top_mask;


        public ViewHolder(View view) {
            super(view);
            item_image_bg = view.findViewById(R.id.item_image);
            item_image_select_yes = view.findViewById(R.id.item_select_yes_image);
            item_duration = view.findViewById(R.id.item_duration);
            item_datetime = view.findViewById(R.id.item_datetime);
            item_image_mask = view.findViewById(R.id.image_mask);
            item_top_mask = view.findViewById(R.id.top_mask);

        }
    }

    public interface OnItemShowListener {
        void onItemShow(View v, int position, MediaInfo media);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position, MediaInfo media);
    }

    /**
     * Rounds to the nearest whole second and formats as mm:ss, or as h:mm:ss once an hour is
     * reached. For example, 3,725,400 ms gives 3725.9, which truncates to 3725 s, so 5 s, 2 min
     * and 1 h give "1:02:05"; 59,600 ms rounds to 60 s and gives "01:00". Zero, a negative value,
     * or a day or more returns "00:00".
     */
    public String formatTimeWithMs(long timeMs) {
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        int totalSeconds = (int) ((timeMs / 1000.000f) + 0.5);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        // Uses the device's default locale, which can change the digits the formatter prints.
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        String timeString;
        if (hours > 0) {
            timeString = mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            timeString = mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
        return timeString;
    }
}
