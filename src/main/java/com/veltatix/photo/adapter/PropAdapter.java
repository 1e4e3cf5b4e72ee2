/*
 * Draws a grid of downloadable stickers held as PropItemData and shows each one's download state.
 * Row 0 is always drawn as the "none" entry with its own icon. Each item's download type decides
 * which of the progress ring, download badge and new badge are visible and how faded the icon is.
 * Taps are reported through OnItemDownloadingListener. The owner calls startDownload,
 * setDownloadPosition, downloaded and downloadFailed to move an item through its states.
 * m_selectedPos marks the one highlighted cell.
 */
package com.veltatix.photo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.veltatix.core.R;
import com.veltatix.libbase.view.RoundProgress;

import java.util.ArrayList;
import java.util.List;

public class PropAdapter extends RecyclerView.Adapter<PropAdapter.ViewHolder> {

    /**
     * Holds the views of one nv_item_sticker cell. The icon, name and progress ring are public;
     * the other views are private.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView m_sticker_none;
        public ImageView m_sticker_icon;
        private ImageView m_sticker_downloadImageView;
        public TextView m_sticker_name;
        private LinearLayout m_sticker_new;
        public RoundProgress m_sticker_progressBar;

        private ImageView m_essence_image;

        public ViewHolder(View itemView) {
            super(itemView);
            m_sticker_none = itemView.findViewById(R.id.sticker_none);
            m_sticker_icon = itemView.findViewById(R.id.sticker_icon);
            m_sticker_downloadImageView = itemView.findViewById(R.id.sticker_downloadImageView);
            m_sticker_name = itemView.findViewById(R.id.sticker_name);
            m_sticker_new = itemView.findViewById(R.id.sticker_new);
            m_sticker_progressBar = itemView.findViewById(R.id.sticker_progressBar);
            m_essence_image = itemView.findViewById(R.id.essence_image);
        }

    }

    private static final String TAG = "PropAdapter";
    private Context m_context;
    private RecyclerView m_recycler_view;
    private List<PropItemData> listPropItemData = new ArrayList<>();
    /**
     * -1 means no cell is highlighted. onBindViewHolder draws the selected background only on the
     * cell at this index.
     */
    private int m_selectedPos = -1;
    private OnItemDownloadingListener m_onItemDownloadingListener;

    /**
     * The given list is stored by reference, and the download methods change its items in place.
     */
    public PropAdapter(Context context, RecyclerView recyclerView, List<PropItemData> listPropItemData) {
        this.m_context = context;
        this.m_recycler_view = recyclerView;
        this.listPropItemData = listPropItemData;
    }

    public List<PropItemData> getListPropItemData() {
        // Returns a new empty list when none is held, so callers can loop without a null check.
        // Items added to that empty list do not reach the adapter.
        return listPropItemData == null ? new ArrayList<>() : listPropItemData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nv_item_sticker, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        if (listPropItemData == null) {
            return;
        }
        if (position < 0 || position >= listPropItemData.size()) {
            return;
        }
        if (m_selectedPos == position) { //设置Item为选中状态
            viewHolder.itemView.setBackground(ContextCompat.getDrawable(m_context, R.drawable.nv_fu_selected_shape));
        } else {
            viewHolder.itemView.setBackground(null);
        }
        // Row 0 always gets the "none" label, whatever its data holds.
        if (position == 0) {
            viewHolder.m_sticker_name.setText("无");
        } else {
            viewHolder.m_sticker_name.setText(listPropItemData.get(position).getData().getDisplayName());
        }

        // The download type picks the badges: undownloaded and failed items show the download
        // badge, a downloading item shows the ring and a half-faded icon, and the unknown type
        // also forces the "none" label.
        int downloadType = listPropItemData.get(position).getDownloadType(); //设置下载提示
        if (downloadType == PropItemData.TYPE_UNDOWNLOAD) {
            viewHolder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_downloadImageView.setVisibility(View.VISIBLE);
            viewHolder.m_sticker_new.setVisibility(View.GONE);
            viewHolder.m_sticker_icon.setAlpha(1f);
        } else if (downloadType == PropItemData.TYPE_DOWNLOADED) {
            viewHolder.m_sticker_new.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_icon.setAlpha(1f);
        } else if (downloadType == PropItemData.TYPE_DOWNLOADING) {
            // Progress is reset to 0 on every bind in the downloading state. setDownloadPosition
            // then writes later values straight into the view.
            viewHolder.m_sticker_progressBar.setProgress(0);
            viewHolder.m_sticker_progressBar.setVisibility(View.VISIBLE);
            viewHolder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_icon.setAlpha(0.5f);
        } else if (downloadType == PropItemData.TYPE_UNKNOWN) {
            viewHolder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_new.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_icon.setAlpha(1f);
            viewHolder.m_sticker_name.setText("无");
        } else if (downloadType == PropItemData.TYPE_DOWNLOADFAILED) {
            // The failed state shows the download badge again, and the click handler treats a
            // failed item like an undownloaded one, so a tap asks for the download again.
            viewHolder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_downloadImageView.setVisibility(View.VISIBLE);
            viewHolder.m_sticker_icon.setAlpha(1f);
        } else {
            viewHolder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_icon.setAlpha(1f);
        }

        // For every known type the cover comes from the item's URL. Row 0 first swaps the icon for
        // the "none" image and clears the essence image.
        if (downloadType != PropItemData.TYPE_UNKNOWN) {  //设置封面图
            viewHolder.m_sticker_icon.setVisibility(View.VISIBLE);
            viewHolder.m_sticker_none.setVisibility(View.GONE);
            if (position == 0) {
                viewHolder.m_sticker_icon.setVisibility(View.GONE);
                viewHolder.m_sticker_none.setVisibility(View.VISIBLE);
                viewHolder.m_sticker_none.setImageDrawable(ContextCompat.getDrawable(m_context, R.mipmap.nv_live_ar_none));
                viewHolder.m_essence_image.setImageDrawable(null);
            }
            String urlStr = listPropItemData.get(position).getData().getCoverUrl();
            // For a null or empty URL, any pending Glide load on the recycled view is cleared
            // before the fallback icon is set, so an earlier request cannot overwrite it.
            if (null != urlStr && urlStr.length() >= 1) {
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL); //设置缓存策略
                options.centerCrop(); //设置centerCrop
                options.placeholder(R.drawable.bank_thumbnail_local); //设置预加载图片
                Glide.with(m_context).asBitmap().load(urlStr).apply(options).into(viewHolder.m_sticker_icon);
            } else {
                Glide.with(m_context).clear(viewHolder.m_sticker_icon);
                viewHolder.m_sticker_icon.setImageDrawable(ContextCompat.getDrawable(m_context, R.mipmap.nv_live_ar_none));
            }

        } else {
            if (position == 0) {
                viewHolder.m_sticker_icon.setVisibility(View.GONE);
                viewHolder.m_sticker_none.setVisibility(View.VISIBLE);
                viewHolder.m_sticker_none.setImageDrawable(ContextCompat.getDrawable(m_context, R.mipmap.nv_live_ar_none));
                viewHolder.m_essence_image.setImageDrawable(null);
            }
        }
        // The click handler is attached again on each bind, with this bind's position.
        setControlListener(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return listPropItemData == null ? 0 : listPropItemData.size();
    }

    public void setControlListener(ViewHolder viewHolder, int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item at click time, using the position captured when the cell was
                // bound.
                PropItemData item = listPropItemData.get(position);
                if (null == item) {
                    return;
                }
                // 是否是未下载或者下载失败的状态
                if (item.getDownloadType() == PropItemData.TYPE_UNDOWNLOAD ||
                        item.getDownloadType() == PropItemData.TYPE_DOWNLOADFAILED) {
                    // 调用下载
                    if (m_onItemDownloadingListener != null) {
                        m_onItemDownloadingListener.onItemSelected(position);
                    }
                } else {
                    // 是否是默认的选中状态
                    if (item.getDownloadType() == PropItemData.TYPE_UNKNOWN ||
                            // 是否是已下载好的状态
                            item.getDownloadType() == PropItemData.TYPE_DOWNLOADED) {
                        selectItem(position);
                        // The listener gets the real position only for a downloaded item; the
                        // default unknown item reports 0. Taps on a downloading item do nothing.
                        if (item.getDownloadType() == PropItemData.TYPE_DOWNLOADED &&
                                m_onItemDownloadingListener != null) {
                            m_onItemDownloadingListener.onItemSelected(position);
                        } else if (m_onItemDownloadingListener != null) {
                            m_onItemDownloadingListener.onItemSelected(0);
                        }
                    }
                }
            }
        });
    }

    public void selectItem(int position) {
        // Selecting the current position again does nothing. Otherwise a full refresh redraws both
        // the old and the new highlight.
        if (m_selectedPos == position) {
            return;
        }
        m_selectedPos = position;
        notifyDataSetChanged();
    }

    public int getCurrentSelectPositon() {
        return m_selectedPos;
    }

    public void startDownload(int position) {
        // Marks the item as downloading and redraws it, then highlights it through selectItem.
        listPropItemData.get(position).setDownloadType(PropItemData.TYPE_DOWNLOADING);
        notifyItemChanged(position);
        selectItem(position);
    }

    public void downloaded(PropItemData item) {
        int position = getIndexFromClass(item);
        if (position == -1) { // 列表中不存在该item
            return;
        }
        listPropItemData.get(position).setDownloadType(PropItemData.TYPE_DOWNLOADED);
        notifyDataSetChanged();
    }

    private int getIndexFromClass(PropItemData item) {
        // The class does not override equals, so this finds the same object instance, not an item
        // that only looks equal. It returns -1 when the instance is not in the list.
        for (int i = 0; i < listPropItemData.size(); i++) {
            if (listPropItemData.get(i).equals(item)) {
                return i;
            }
        }
        return -1;
    }


    public void downloadFailed(PropItemData item) {
        int position = getIndexFromClass(item);
        if (position == -1) { // 列表中不存在该item
            return;
        }
        listPropItemData.get(position).setDownloadType(PropItemData.TYPE_DOWNLOADFAILED);
        notifyItemChanged(position);
    }

    public interface OnItemDownloadingListener {
        void onItemSelected(int position);
    }

    /**
     * Updates the progress ring of a visible cell directly, without rebinding it. The child index
     * is the position minus the first visible position: with first visible 8 and position 11,
     * child 3 is used. An index outside the attached children gives a null child, so nothing is
     * drawn. A layout manager that is not a GridLayoutManager throws ClassCastException, which is
     * caught and logged along with any other exception.
     */
    public void setDownloadPosition(PropItemData item, int progress) {
        try {
            int position = getIndexFromClass(item);
            GridLayoutManager lm = (GridLayoutManager) m_recycler_view.getLayoutManager();
            int first = lm.findFirstVisibleItemPosition();
            View child = m_recycler_view.getChildAt(position - first);
            if (null == child) {
                return;
            }
            RoundProgress mProgressBar = child.findViewById(R.id.sticker_progressBar);
            if (null == mProgressBar) {
                return;
            }
            mProgressBar.setProgress(progress);
        } catch (Exception e) {
            Log.e(TAG, "fail to setDownloadPosition", e);
        }
    }

    public void setOnItemSelectedListener(OnItemDownloadingListener onItemSelectedListener) {
        this.m_onItemDownloadingListener = onItemSelectedListener;
    }
    public boolean isNeedDownLoad(int position){
        // Only downloaded items and the default unknown item need no download. Every other value,
        // including downloading and failed, returns true.
        int downloadType = listPropItemData.get(position).getDownloadType();
        if(downloadType == PropItemData.TYPE_DOWNLOADED ||
                downloadType == PropItemData.TYPE_UNKNOWN){
            return  false;
        }else {
            return  true;
        }
    }
}
