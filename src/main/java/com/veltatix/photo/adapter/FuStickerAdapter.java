/*
 * Shows a grid of face stickers in a RecyclerView. Adapter row 0 is always a placeholder "none"
 * entry of TYPE_UNKNOWN, and real stickers start at row 1. Outside code uses sticker indexes that
 * are one lower than adapter rows: the listener receives the row minus one, and startDownload,
 * downloaded, downloadFailed, setImage and setDownloadPosition add one back. Tapping a sticker
 * that is not yet downloaded, or whose download failed, only asks the listener to download it. The
 * caller then reports progress and the outcome through those methods, which change the item's
 * state and redraw its row. Tapping the placeholder or a downloaded sticker moves the selection
 * highlight.
 */
package com.veltatix.photo.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.core.R;
import com.veltatix.libbase.view.RoundProgress;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FuStickerAdapter extends RecyclerView.Adapter<FuStickerAdapter.ViewHolder> {
    private static final String TAG = "FuStickerAdapter";
    /**
     * Receives sticker indexes (adapter row minus one) for download requests and selections. It
     * may be null; taps on the placeholder or on downloaded items then still change the selection.
     */
    private OnItemDownloadingListener m_onItemDownloadingListener;
    /**
     * Backing list; index 0 is always the placeholder item added by the constructor or by setData.
     */
    private ArrayList<FaceStickerItem> m_stickerArray = new ArrayList<>();
    private Context m_context;
    /**
     * Adapter row drawn with the selected background; it starts at 0, so the placeholder is
     * selected until another row is picked.
     */
    private int m_selectedPos = 0;
    /**
     * Kept so setDownloadPosition can reach the on-screen child views directly and update progress
     * without rebinding.
     */
    private RecyclerView m_recycler_view;

    /**
     * Starts with only the placeholder row, so the grid shows a single "none" cell until setData
     * supplies stickers.
     */
    public FuStickerAdapter(Context context, RecyclerView recyclerView) {
        Log.e("1234", "FuStickerAdapter");
        m_context = context;
        FaceStickerItem item = new FaceStickerItem();
        item.downloadType = FaceStickerItem.TYPE_UNKNOWN;
        m_stickerArray.add(item);
        m_recycler_view = recyclerView;
    }

    //创建新View，被LayoutManager所调用
    @NonNull
    @Override
    public FuStickerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.nv_item_sticker, viewGroup, false);
        FuStickerAdapter.ViewHolder vh = new FuStickerAdapter.ViewHolder(view);
        return vh;
    }


    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(@NonNull FuStickerAdapter.ViewHolder viewHolder, final int position) {
        if (m_stickerArray == null) {
            return;
        }

        // An out-of-range position returns early and leaves the holder as it was last bound.
        if (position < 0 || position >= m_stickerArray.size()) {
            return;
        }

        // 是否选中
        if (m_selectedPos == position) {
            viewHolder.itemView.setBackground(ContextCompat.getDrawable(m_context, R.drawable.nv_fu_selected_shape));
        } else {
            viewHolder.itemView.setBackground(null);
        }

        // 设置名字
        if (position == 0) {
            viewHolder.m_sticker_name.setText("无");
        }else{
            viewHolder.m_sticker_name.setText("po  "+position);
        }


        // 设置显示样式
        final int downloadType = m_stickerArray.get(position).downloadType;
        if (downloadType == FaceStickerItem.TYPE_UNDOWNLOAD) {
            viewHolder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_downloadImageView.setVisibility(View.VISIBLE);
            // The "new" marker is shown only for stickers not yet downloaded; downloaded and
            // placeholder rows hide it.
            if (m_stickerArray.get(position).isNew) {
                viewHolder.m_sticker_new.setVisibility(View.VISIBLE);
            } else {
                viewHolder.m_sticker_new.setVisibility(View.GONE);
            }

            viewHolder.m_essence_image.setVisibility(View.VISIBLE);
            viewHolder.m_sticker_icon.setAlpha(1f);
        } else if (downloadType == FaceStickerItem.TYPE_DOWNLOADED) {
            viewHolder.m_sticker_new.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_icon.setAlpha(1f);
        } else if (downloadType == FaceStickerItem.TYPE_DOWNLOADING) {
            viewHolder.m_sticker_progressBar.setVisibility(View.VISIBLE);
            viewHolder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_icon.setAlpha(0.5f);
        }else if(downloadType == FaceStickerItem.TYPE_UNKNOWN){
            viewHolder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_new.setVisibility(View.INVISIBLE);
            viewHolder.m_essence_image.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_icon.setAlpha(1f);
            viewHolder.m_sticker_name.setText("无");
            viewHolder.m_sticker_icon.setBackground(ContextCompat.getDrawable(m_context, R.mipmap.nv_live_ar_none));
        } else if (downloadType == FaceStickerItem.TYPE_DOWNLOADFAILED) {
            viewHolder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_downloadImageView.setVisibility(View.VISIBLE);
            viewHolder.m_sticker_icon.setAlpha(1f);
        } else {
            viewHolder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            viewHolder.m_sticker_icon.setAlpha(1f);
        }

        // Only real stickers load an icon from assets. The first 8 characters of imagePath are
        // dropped and the rest is opened as an asset path. A missing path or one shorter than 8
        // characters shows the default sticker icon.
        if (downloadType != FaceStickerItem.TYPE_UNKNOWN) {
            String imagePath = m_stickerArray.get(position).imagePath;
            if (imagePath != null && imagePath.length() >= 8) {
                AssetManager assetManager = m_context.getResources().getAssets();
                InputStream inputStream = null;
                Bitmap bitmap = null;
                try {
                    // decodeStream returns null for data it cannot decode, which falls through to
                    // the default icon below. A missing asset raises IOException and ends the same
                    // way, with bitmap still null.
                    inputStream = assetManager.open(imagePath.substring(8));
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "fail to BitmapFactory.decodeStream", e);
                }


                if (bitmap != null) {
                    viewHolder.m_sticker_icon.setBackground(new BitmapDrawable(null, bitmap));
                } else {
                    viewHolder.m_sticker_icon.setBackground(ContextCompat.getDrawable(m_context, R.mipmap.nv_facesticker_default));
                }
            } else {
                viewHolder.m_sticker_icon.setBackground(ContextCompat.getDrawable(m_context, R.mipmap.nv_facesticker_default));
            }
        }
        // Each bind installs a new click listener that captures this binding's row number.
        setControlListener(viewHolder, position);
    }

    // 返回条目数量
    @Override
    public int getItemCount() {
        return m_stickerArray.size();
    }

    /**
     * Handles a tap by the item's download state. Not-downloaded and failed items ask the listener
     * to download index position - 1 and leave the selection unchanged. The placeholder and
     * downloaded items become selected; the listener then receives position - 1 for a downloaded
     * sticker or -1 for the placeholder. Example: tapping downloaded row 4 selects row 4 and
     * reports 3. A tap on a downloading item does nothing.
     */
    public void setControlListener(final FuStickerAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FaceStickerItem item = m_stickerArray.get(position);
                if (item == null) {
                    return;
                }

                if (item.downloadType == FaceStickerItem.TYPE_UNDOWNLOAD) ////未下载则下载
                {
                    if (m_onItemDownloadingListener != null) {
                        m_onItemDownloadingListener.onItemSelected(position - 1);  // 下载
                    }
                } else if (item.downloadType == FaceStickerItem.TYPE_DOWNLOADFAILED) ////如果失败则下载
                {
                    if (m_onItemDownloadingListener != null) {
                        m_onItemDownloadingListener.onItemSelected(position - 1);  // 下载
                    }
                } else if (item.downloadType == FaceStickerItem.TYPE_UNKNOWN || item.downloadType == FaceStickerItem.TYPE_DOWNLOADED) //已经下载
                {
                    selectItem(position);
                    if ( item.downloadType == FaceStickerItem.TYPE_DOWNLOADED && m_onItemDownloadingListener != null)
                    {
                        m_onItemDownloadingListener.onItemSelected(position - 1);  // 设置策略
                    } else if (m_onItemDownloadingListener != null) {
                        m_onItemDownloadingListener.onItemSelected(-1);  // 清空策略
                    }
                }
            }
        });
    }

    /**
     * Redraws every row rather than one, because both the old and the new selected rows change
     * background; a tap on the row that is already selected skips the redraw.
     */
    private void selectItem(int position) {
        if (m_selectedPos == position) {
            return;
        } else {
            m_selectedPos = position;
            notifyDataSetChanged();
        }
    }

    // 外部接口，开始下载
    public void startDownload(int position) {
        // Takes a sticker index as reported to the listener and updates row position + 1,
        // rebinding only that row; e.g. startDownload(2) shows the progress ring on row 3. An
        // index past the end throws IndexOutOfBoundsException from the list.
        m_stickerArray.get(position + 1).downloadType = FaceStickerItem.TYPE_DOWNLOADING;
        notifyItemChanged(position + 1);
    }

    // 外部接口，下载完成
    public void downloaded(int position) {
        // Same offset as startDownload: the row at position + 1 loses its overlays and becomes
        // selectable on the next tap.
        m_stickerArray.get(position + 1).downloadType = FaceStickerItem.TYPE_DOWNLOADED;
        notifyItemChanged(position + 1);
    }

    // 外部接口，下载失败
    public void downloadFailed(int position) {
        // Same offset; the rebound row shows the download badge again, so a later tap requests
        // another download.
        m_stickerArray.get(position + 1).downloadType = FaceStickerItem.TYPE_DOWNLOADFAILED;
        notifyItemChanged(position + 1);
    }

    // 外部接口，设置图片
    public void setImage(int position, Bitmap bitmap, String imagePath) {
        // Stores the asset path that onBindViewHolder loads the icon from when the row at position
        // + 1 is rebound.
        m_stickerArray.get(position + 1).imagePath = imagePath;
        notifyItemChanged(position + 1);
    }

    // 外部接口,设置进度下载
    public void setDownloadPosition(int position, int progress) {
        // Updates the progress ring in place, without rebinding, so frequent progress calls do not
        // rebuild the row. The child index is the sticker's row (position + 1) minus the first
        // visible row; e.g. sticker 4 with first visible row 2 gives child 3. For a row off
        // screen, getChildAt returns null and the update is dropped. The layout manager must be a
        // GridLayoutManager, or the cast throws.
        int firstVisibleItemPosition = ((GridLayoutManager)m_recycler_view.getLayoutManager()).findFirstVisibleItemPosition();
        View view = m_recycler_view.getChildAt(position - firstVisibleItemPosition + 1); // 1是占位item
        if (view == null) {
            return;
        }

        RoundProgress pb = view.findViewById(R.id.sticker_progressBar);
        if (pb == null) {
            return;
        }
        pb.setProgress(progress);

    }


    /**
     * Clears the previous backing list, then adopts the given list itself and inserts a new
     * placeholder at its index 0. The caller's list therefore gains one element, and any later
     * change the caller makes to it is shown here.
     */
    public void setData(ArrayList<FaceStickerItem> stickerArray) {
        m_stickerArray.clear();
        m_stickerArray = stickerArray;
        FaceStickerItem item = new FaceStickerItem();
        item.downloadType = FaceStickerItem.TYPE_UNKNOWN;
        m_stickerArray.add(0, item);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView m_sticker_icon;
        private ImageView m_sticker_downloadImageView;
        private ImageView m_essence_image;
        public TextView m_sticker_name;
        private LinearLayout m_sticker_new;
        public RoundProgress m_sticker_progressBar;


        public ViewHolder(View itemView) {
            super(itemView);
            m_sticker_icon = itemView.findViewById(R.id.sticker_icon);
            m_sticker_downloadImageView = itemView.findViewById(R.id.sticker_downloadImageView);
            m_sticker_name = itemView.findViewById(R.id.sticker_name);
            m_sticker_new = itemView.findViewById(R.id.sticker_new);
            m_sticker_progressBar = itemView.findViewById(R.id.sticker_progressBar);
            m_essence_image  = itemView.findViewById(R.id.essence_image);
        }



    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Replaces any earlier listener; passing null stops both download requests and selection
     * callbacks.
     */
    public void setOnItemSelectedListener(OnItemDownloadingListener onItemSelectedListener) {
        m_onItemDownloadingListener = onItemSelectedListener;
    }

    /**
     * item 选中回调接口
     */
    public interface OnItemDownloadingListener {

        /*
         * position 下载的那个position
         */
        public void onItemSelected(int position);
    }
}
