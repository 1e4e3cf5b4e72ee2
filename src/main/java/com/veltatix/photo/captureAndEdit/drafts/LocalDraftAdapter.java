/*
 * Binds each DraftData to a row that shows its cover image, loaded with Glide, and its
 * description. It reads from a list that the owning screen sets by reference, so the row count and
 * contents follow that list. The owner must call a notify method after changing it.
 */
package com.veltatix.photo.captureAndEdit.drafts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.veltatix.core.R;
import com.veltatix.draft.data.DraftData;
import com.veltatix.photo.captureAndEdit.custom.RoundImageView;

import java.util.ArrayList;

public class LocalDraftAdapter extends RecyclerView.Adapter<LocalDraftAdapter.ItemViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Replaced by setTimelineDataList. The initial empty list only keeps getItemCount at zero
     * before that call.
     */
    private ArrayList<DraftData> mTimelineDataList = new ArrayList<>();        //数据
    RequestOptions requestOptions = new RequestOptions();

    public LocalDraftAdapter(Context context) {
        // Image loads and inflation use the application context, not the passed-in one.
        this.mContext = context.getApplicationContext();
        // Bypasses both Glide caches, so each bind reads the cover file again and a cover
        // rewritten under the same path shows its new image.
        requestOptions.skipMemoryCache(true);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions.centerCrop();
        requestOptions.placeholder(R.mipmap.praise_default);
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setTimelineDataList(ArrayList<DraftData> list) {
        // Keeps the caller's list, not a copy, so later edits to it show up after a notify call.
        mTimelineDataList = list;
    }

    @Override
    public int getItemCount() {
        return mTimelineDataList.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final DraftData data = mTimelineDataList.get(position);
        // Skips binding for a null entry.
        if (data == null) {
            return;
        }
        String coverPath = data.getCoverPath();
        Glide.with(mContext)
                .asBitmap()
                .load(coverPath)
                .apply(requestOptions)
                .into(holder.draftCover);
        String videoDesc = data.getVideoDesc();
        // Uses a string resource when the description is null or empty.
        if (TextUtils.isEmpty(videoDesc)) {
            videoDesc = mContext.getString(R.string.draft_description_tips);
        }
        holder.draftDescription.setText(videoDesc);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, so RecyclerView adds the row itself.
        View view = mLayoutInflater.inflate(R.layout.loacal_draft_item, parent, false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout draftLayout;
        public RoundImageView draftCover;
        public TextView draftDescription;
        public TextView draftDeleteButton;

        /**
         * Looks up the child views once per inflated row, so binds only set content.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            draftLayout = (LinearLayout) itemView.findViewById(R.id.draftLayout);
            draftCover = (RoundImageView) itemView.findViewById(R.id.draftCover);
            draftDescription = (TextView) itemView.findViewById(R.id.draftDescription);
            draftDeleteButton = (TextView) itemView.findViewById(R.id.draftDeleteButton);
        }
    }
}
