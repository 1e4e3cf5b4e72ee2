/*
 * Binds a list of BeautyDataInfo entries to rows, each showing a label and a SeekBar with a
 * maximum of 100, and sizes each row to half the screen width less a margin. Moving a slider
 * reports its progress and the row's index to the one registered OnItemSelectedListener, which
 * turns the number into an effect value. The adapter itself does not write the new progress back
 * into the BeautyDataInfo.
 */
package com.veltatix.photo.captureAndEdit.beauty;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.core.R;
import com.veltatix.libbase.utils.ScreenUtils;

import java.util.ArrayList;

public class BeautyAdapter extends RecyclerView.Adapter<BeautyAdapter.ItemViewHolder> {

    private ArrayList<BeautyDataInfo> beautyDataInfoList = new ArrayList<>();
    private OnItemSelectedListener mOnItemSelectedListener;

    /**
     * Keeps the given list by reference and does not notify, so the caller must call
     * notifyDataSetChanged after replacing or editing it.
     */
    public void setBeautyDataInfoList(ArrayList<BeautyDataInfo> beautyDataInfoList) {
        this.beautyDataInfoList = beautyDataInfoList;
    }

    @Override
    public int getItemCount() {
        return beautyDataInfoList.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        BeautyDataInfo dataInfo = beautyDataInfoList.get(position);
        if (dataInfo == null) {
            return;
        }
        holder.beautyFxName.setText(dataInfo.getBeautyFxName());
        // Detaching the old listener first stops a recycled holder from reporting the progress
        // restored on the next lines as a user change for the row it showed before.
        holder.beautySeekBar.setOnSeekBarChangeListener(null);
        holder.beautySeekBar.setMax(100);
        holder.beautySeekBar.setProgress(dataInfo.getBeautyFxValue());
        holder.beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                holder.beautySeekBar.setProgress(i);
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onSeekBarChange(seekBar, i, position);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.beauty_item, parent, false);
        // Sized for two cards per row. With a 1080 px screen and 25 dp = 75 px at density 3, each
        // item is (1080 - 75) / 2 = 502 px wide.
        int width = (ScreenUtils.getScreenWidth(parent.getContext()) - ScreenUtils.dip2px(parent.getContext(), 25)) / 2;
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = width;
        contentView.setLayoutParams(layoutParams);
        return new ItemViewHolder(contentView);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView beautyFxName;
        private SeekBar beautySeekBar;

        public ItemViewHolder(View itemView) {
            super(itemView);
            beautyFxName = itemView.findViewById(R.id.beautyFxName);
            beautySeekBar = itemView.findViewById(R.id.beautySeekBar);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.mOnItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void onSeekBarChange(View view, int pos, int position);
    }
}
