/*
 * Lists makeup presets in a RecyclerView, each row showing a name and a rounded, center-cropped
 * icon loaded with Glide. The selected row's icon gets a highlighted border. A tap records the new
 * selection, redraws all rows and then passes the row to the click listener. While disabled, rows
 * are drawn at 60% opacity and taps are ignored. setDataList and updateDataList change the data
 * without redrawing, so callers must notify the adapter themselves.
 */
package com.veltatix.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.veltatix.core.R;
import com.veltatix.photo.captureAndEdit.utils.SystemUtils;
import com.veltatix.photo.data.BeautyData;
import com.veltatix.makeup.entity.Makeup;
import com.veltatix.photo.data.Translation;

import java.util.ArrayList;
import java.util.List;

public class MakeupAdapter extends RecyclerView.Adapter<MakeupAdapter.ViewHolder> {

    private Context mContext;
    private List<Makeup> mDataList;
    /**
     * Integer.MAX_VALUE matches no row, so nothing is highlighted and getSelectItem returns null
     * until a row is tapped or setSelectPos is called.
     */
    private int mSelectedPos = Integer.MAX_VALUE;
    private boolean mIsEnable = true;
    public static final int MAKE_UP_RANDOM_BG_TYPE = 101;
    public static final int MAKE_UP_WHITE_BG_TYPE = 102;
    public static final int MAKE_UP_ROUND_ICON_TYPE = 103;

    private OnItemClickListener mClickListener;

    // 是否第一次加载
    private boolean mIsFirstLoad = true;
    /**
     * Shared by all rows: Glide crops each image to fill its target, then rounds the corners with
     * a radius of 10 pixels.
     */
    RequestOptions mOptions = new RequestOptions().centerCrop().transform(new RoundedCorners(10));

    public MakeupAdapter(Context context, ArrayList<Makeup> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    /**
     * Swaps the list reference without notifying the adapter; the old selection index is kept and
     * may now point to a different preset.
     */
    public void setDataList(List<Makeup> dataList) {
        this.mDataList = dataList;
    }

    public List<Makeup> getDataList() {
        return this.mDataList;
    }

    /**
     * Redraws every row so each one picks up the dimmed or the normal look.
     */
    public void setEnable(boolean enable){
        this.mIsEnable = enable;
        notifyDataSetChanged();
    }

    /**
     * Accepts any int; a value outside the list leaves no row highlighted and makes getSelectItem
     * return null.
     */
    public void setSelectPos(int pos) {
        this.mSelectedPos = pos;
        notifyDataSetChanged();
    }

    public int getSelectPos() {
        return this.mSelectedPos;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * Returns null when the list is missing or the selection is out of range, including the
     * initial Integer.MAX_VALUE and negative values.
     */
    public Makeup getSelectItem() {
        if (mDataList != null && mSelectedPos >= 0 && mSelectedPos < mDataList.size()) {
            return mDataList.get(mSelectedPos);
        }
        return null;
    }

    /**
     * Copies the new items into the existing list object, so anyone holding that list sees the
     * change; no notify call is made here.
     */
    public void updateDataList(ArrayList dataList) {
        this.mDataList.clear();
        this.mDataList.addAll(dataList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.beauty_shape_item, parent, false);
        return new MakeupAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each row is read as BeautyData and its image resource is cast to String as the Glide
        // load source. Loading through the application context ties the request to the
        // application's lifetime, not to an activity.
        BeautyData data = mDataList.get(position);
        String imageResource = (String) data.getImageResource();
        Glide.with(mContext.getApplicationContext()).load(imageResource).apply(mOptions).into(holder.shape_icon);
        holder.shape_name.setText(data.getName(mContext));
        // A makeup with translations overrides the name from getName. When SystemUtils.isZh() is
        // true it shows the first translation's original text; otherwise it shows that
        // translation's target text.
        if (data instanceof Makeup) {
            List<Translation> translations = ((Makeup) data).getTranslation();
            if (translations != null && !translations.isEmpty()) {
                Translation translation = translations.get(0);
                holder.shape_name.setText(SystemUtils.isZh()
                        ? translation.getOriginalText()
                        : translation.getTargetText());
            }
        }
        // When disabled, only the opacity is set; the icon background keeps whatever the last
        // binding drew.
        if (mIsEnable) {
            holder.itemView.setAlpha(1.0f);
            if(mSelectedPos == position) {
                holder.shape_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_rect_blue_coner_border_selected));
            } else {
                holder.shape_icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fx_item_radius_shape_unselect));
            }
        }else {
            holder.itemView.setAlpha(0.6f);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsEnable){
                    return;
                }
               // The selection moves only when a listener is set, so without one a tap neither
               // highlights a row nor redraws.
               if (mClickListener != null) {
                   mSelectedPos = position;
                   // The full redraw clears the old highlight and draws the new one before the
                   // listener runs.
                   notifyDataSetChanged();
                   mClickListener.onItemClick(v, position);
               }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Returns one view type for all rows, so every row shares one layout.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView shape_icon;
        private TextView shape_name;

        public ViewHolder(View itemView) {
            super(itemView);
            shape_icon = itemView.findViewById(R.id.shape_icon);
            shape_name = itemView.findViewById(R.id.shape_txt);
        }
    }

    /**
     * Receives the tapped view and its adapter position after the selection has already moved to
     * that row.
     */
    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }
}
