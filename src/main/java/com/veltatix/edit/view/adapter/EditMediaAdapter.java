/*
 * Binds a list of clips to rows, each showing a thumbnail loaded from the clip's file path and a
 * marker on the one selected row. The selected index lives in selectPos and starts at 0. Tapping a
 * row first reports the clip and its index to the registered listener, then moves the marker and
 * rebinds every row. Callers can also move the marker with setSelectPos or append clips with
 * addData, and both request a full rebind.
 */
package com.veltatix.edit.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.veltatix.common.model.BClipInfo;
import com.veltatix.core.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EditMediaAdapter extends RecyclerView.Adapter<EditMediaAdapter.MediaHolder> {

    private Context context;

    private  List<BClipInfo> data;
    /**
     * One options object is built in the constructor and reused for every bind: it caches on disk,
     * center-crops, and shows a placeholder while a thumbnail loads.
     */
    private final RequestOptions options;
    private OnItemClickListener onItemClickListener;
    /**
     * The row at this index shows its sign view. It starts at 0, so the first clip is marked
     * before any tap. The value is not checked against the list size, so an index outside
     * 0..size-1 marks no row.
     */
    private int selectPos =0;

    public EditMediaAdapter(List<BClipInfo> data, Context context) {
        this.data = data;
        this.context = context;
        options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.centerCrop();
        options.placeholder(R.mipmap.bank_thumbnail_local);
    }

    public void addData(BClipInfo clipInfo){
        // If the adapter was given a null list, a new list is created here. Otherwise the clip is
        // appended to the very list passed to the constructor, so the caller's list grows too.
        if (data == null){
            data = new ArrayList<>();
        }
        data.add(clipInfo);
        notifyDataSetChanged();
    }
    public void addData(Collection<? extends BClipInfo> list){
        if (data == null){
            data = new ArrayList<>();
        }
       data.addAll(list);
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public MediaHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_edit_media, null);
        return new MediaHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
        BClipInfo clipInfo = data.get(position);
        Glide.with(context)
                .asBitmap()
                .load(clipInfo.getFilePath())
                .apply(options)
                .into(holder.ivCover);
        // INVISIBLE rather than GONE keeps the marker's space in the layout, so rows do not shift
        // when the selection moves.
        holder.sign.setVisibility(selectPos == position ? View.VISIBLE : View.INVISIBLE);
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before selectPos changes, so getSelectPos still returns the
                // previous index inside the callback.
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(clipInfo,position);
                }
                selectPos = position;
                // A full rebind is needed so the previously marked row hides its sign and the
                // tapped row shows it.
                notifyDataSetChanged();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public int getSelectPos() {
        return selectPos;
    }

    /**
     * 设置当前选择角标
     * @param mediaIndex
     */
    public void setSelectPos(int mediaIndex) {
        this.selectPos = mediaIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return data == null ? 0 : data.size();
    }


    public class MediaHolder extends RecyclerView.ViewHolder{

        ImageView ivCover;
        View sign;
        View mainView;
        public MediaHolder(@NonNull View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            sign = itemView.findViewById(R.id.sign);
            mainView = itemView.findViewById(R.id.item_main);

        }
    }
    public interface OnItemClickListener{
        void onItemClick(BClipInfo clipInfo, int position);
    }
}
