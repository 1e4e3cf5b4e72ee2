/*
 * Binds a list of sticker items into a RecyclerView and draws each cell's icon, progress ring and
 * download badges from the item's download type. A tap goes through the click handler that
 * setControlListener installs to the single OnItemDownloadingListener. The caller then drives each
 * item's state with startDownload, setDownloadPosition, downloaded and downloadFailed. The last
 * three find the item by equals. setDownloadPosition writes progress straight into the visible
 * row's view without rebinding, so it needs the RecyclerView given to the constructor, and that
 * view must use a LinearLayoutManager.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.veltatix.core.R;
import com.veltatix.libbase.view.RoundProgress;
import com.veltatix.photo.adapter.StickerItemData;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    private static final String TAG = "StickerAdapter";
    /**
     * The constructor replaces this empty list with the caller's list. onBindViewHolder and
     * getListPropItemData treat that list as possibly null.
     */
    private List<StickerItemData> listPropItemData = new ArrayList<>();
    private Context m_context;
    private RecyclerView m_recycler_view;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView m_sticker_icon;
        public RoundProgress m_sticker_progressBar;
        private LinearLayout m_sticker_new;
        private ImageView m_sticker_downloadImageView;
        private ImageView m_essence_image;

        public ViewHolder(View view) {
            super(view);
            m_sticker_icon = (ImageView) view.findViewById(R.id.sticker_icon);
            m_sticker_downloadImageView = view.findViewById(R.id.sticker_downloadImageView);
            m_sticker_new = view.findViewById(R.id.sticker_new);
            m_sticker_progressBar = (RoundProgress) view.findViewById(R.id.sticker_progressBar);
            m_essence_image = view.findViewById(R.id.essence_image);
        }
    }
    public StickerAdapter(Context context, RecyclerView recyclerView, List<StickerItemData> list) {
        m_context = context;
        m_recycler_view = recyclerView;
        // The list is kept by reference, so setDownloadType calls made here are seen by the
        // caller, and outside edits must be followed by a notify call.
        listPropItemData = list;
    }

    public List<StickerItemData> getListPropItemData() {
        // When the list is null this returns a fresh empty list, so anything added to that result
        // never reaches the adapter.
        return listPropItemData == null ? new ArrayList<>() : listPropItemData;
    }

    /**
     * -1 means nothing is selected yet. selectItem compares against this value to skip a full
     * refresh when the same item is tapped again.
     */
    private int m_selectedPos = -1;

    @Override
    public StickerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.edit_sticker_item, viewGroup, false);
        return new ViewHolder(v);

    }

    // Download types: 0 not downloaded, 1 downloading, 2 downloaded, 3 download failed, -1 the "none" item
    @Override
    public void onBindViewHolder(final StickerAdapter.ViewHolder viewHolder, final int position) {
        if (listPropItemData == null) {
            return;
        }
        // The range check leaves the holder as it was when the position is outside the list.
        if (position >= 0 && position < listPropItemData.size()) {
            int downloadType = listPropItemData.get(position).getDownloadType();
            // Type 0 shows the download arrow and hides the ring and the "new" badge. Type 2 hides
            // all three, and type 1 shows only the ring and dims the icon to half alpha.
            if (downloadType == 0) {
                viewHolder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
                viewHolder.m_sticker_downloadImageView.setVisibility(View.VISIBLE);
                viewHolder.m_sticker_new.setVisibility(View.GONE);
                viewHolder.m_sticker_icon.setAlpha(1f);

            } else if (downloadType == 2) {
                viewHolder.m_sticker_new.setVisibility(View.INVISIBLE);
                viewHolder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
                viewHolder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
                viewHolder.m_sticker_icon.setAlpha(1f);
            } else if (downloadType == 1) {
                // The ring restarts at 0 on every rebind. A full refresh from selectItem during a
                // download therefore shows 0 until the next setDownloadPosition call.
                viewHolder.m_sticker_progressBar.setProgress(0);
                viewHolder.m_sticker_progressBar.setVisibility(View.VISIBLE);
                viewHolder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
                viewHolder.m_sticker_icon.setAlpha(0.5f);

            } else if (downloadType == -1) {
                viewHolder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
                viewHolder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
                viewHolder.m_sticker_new.setVisibility(View.INVISIBLE);
                viewHolder.m_sticker_icon.setAlpha(1f);
            }  else if (downloadType == 3) {
                viewHolder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
                viewHolder.m_sticker_downloadImageView.setVisibility(View.VISIBLE);
                viewHolder.m_sticker_icon.setAlpha(1f);
            } else {
                viewHolder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
                viewHolder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
                viewHolder.m_sticker_icon.setAlpha(1f);
            }
            if(downloadType == -1){
                // Clearing the Glide request first stops an in-flight load for this recycled
                // holder's previous item from replacing the fixed "none" drawable.
                Glide.with(m_context).clear(viewHolder.m_sticker_icon);
                viewHolder.m_sticker_icon.setImageDrawable(ContextCompat.getDrawable(m_context,R.mipmap.nv_live_ar_none));
                viewHolder.m_essence_image.setImageDrawable(null);
            }else {
                // For every type other than -1, getData() is dereferenced, so those items must
                // carry data.
                String coverUrl = listPropItemData.get(position).getData().getCoverUrl();
                // A non-empty URL is loaded as a bitmap, cached on disk in every form and
                // center-cropped. The placeholder is shown until the load finishes.
                if (coverUrl != null && coverUrl.length() >= 1) {
                    RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
                    options.centerCrop();
                    options.placeholder(R.drawable.bank_thumbnail_local);
                    Glide.with(m_context).asBitmap().load(coverUrl).apply(options).into(viewHolder.m_sticker_icon);

                } else {
                    Glide.with(m_context).clear(viewHolder.m_sticker_icon);
                    viewHolder.m_sticker_icon.setImageDrawable(ContextCompat.getDrawable(m_context,R.mipmap.nv_live_ar_none));
                }
            }


            // The listener is attached again on each bind so it captures this bind's position.
            setControlListener(viewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null here.
        return listPropItemData.size();
    }


    /**
     * The click routes on download type. Types 0 and 3 report the position so the caller can start
     * a download. Type 2 selects the item and reports its position, while -1 selects it and
     * reports 0. Type 1 clicks do nothing. For example, tapping a downloaded sticker at 4 sets
     * m_selectedPos to 4, refreshes every row, then calls onItemSelected(4).
     */
    public void setControlListener(final ViewHolder viewHolder, final int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The click uses the position captured at bind time, not the holder's current
                // adapter position.
                StickerItemData data = listPropItemData.get(position);
                if(data == null){
                    return;
                }
                if((data.getDownloadType() == 0
                || data.getDownloadType() == 3) && m_onItemDownloadingListener != null
                ) {
                    m_onItemDownloadingListener.onItemSelected(position);
                }else if(data.getDownloadType() == -1
                        || data.getDownloadType() == 2){
                    selectItem(position);
                    if(data.getDownloadType() == 2 && m_onItemDownloadingListener != null) {
                        m_onItemDownloadingListener.onItemSelected(position);
                    }else if (m_onItemDownloadingListener != null){
                        m_onItemDownloadingListener.onItemSelected(0);
                    }
                }
            }
        });
    }

    private void selectItem(int position) {
        if (m_selectedPos == position) {
            return;
        }

        m_selectedPos = position;
        // Every row is rebound, so visible rows are redrawn from their current download types.
        notifyDataSetChanged();

    }

    /**
     * Marks the item as downloading and rebinds its row to show the ring, then selects it. The
     * position must be inside the list.
     */
    public void startDownload(final int position) {
        listPropItemData.get(position).setDownloadType(1);
        notifyItemChanged(position);
        selectItem(position);

    }

    public void downloaded(StickerItemData data) {

        // Unknown items are ignored, so a late callback for an item no longer in the list is
        // harmless.
        int position = getIndexFromClass(data);
        if (position == -1)
             return;
        listPropItemData.get(position).setDownloadType(2);
        notifyItemChanged(position);

    }
    private OnItemDownloadingListener m_onItemDownloadingListener;
    /**
     * A linear search by equals that returns the first match, or -1 when there is none.
     */
    private int getIndexFromClass(StickerItemData data) {
        for(int i=0;i<listPropItemData.size();i++) {
            if(listPropItemData.get(i).equals(data))
                return i;
        }
        return -1;
    }
    public void downloadFailed(StickerItemData data) {
        int position = getIndexFromClass(data);
        if (position == -1)
            return;

        // Type 3 brings the download arrow back, so the next tap goes to the listener again for a
        // retry.
        listPropItemData.get(position).setDownloadType(3);
        notifyItemChanged(position);

    }

    public void setDownloadPosition(StickerItemData data, int process) {

        // The adapter position becomes a child index by subtracting the first visible position.
        // For example, item 7 with item 5 first on screen is child 2. Rows off screen, and an item
        // not found (-1), give an index outside the children, and getChildAt then returns null.
        int position = getIndexFromClass(data);
        int firstItemPosition = ((LinearLayoutManager) m_recycler_view.getLayoutManager()).findFirstVisibleItemPosition();
        View childView = m_recycler_view.getChildAt(position -firstItemPosition);

        if(childView == null)
            return;

        RoundProgress mRoundProgressBar = ( RoundProgress)childView.findViewById(R.id.sticker_progressBar);

        if(mRoundProgressBar == null)
            return;

        mRoundProgressBar.setProgress(process);

    }


    public interface OnItemDownloadingListener {
        void onItemSelected(int position);
    }
    public void setOnItemSelectedListener(OnItemDownloadingListener listener) {
        m_onItemDownloadingListener = listener;
    }

    /**
     * Returns false for downloaded (2) and "none" (-1) items and true for all others, including
     * items downloading (1) or failed (3).
     */
    public boolean isNeedDownLoad(int position) {
        int type = listPropItemData.get(position).getDownloadType();
        if(type == 2 ||type == -1 )
            return false;
        return true;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

}
