/*
 * Shows a fixed palette of color resources as a row of swatches and marks one selected position
 * with a stroked ring. The selected index is shared by onBindViewHolder, the click handler,
 * setColor and getCurColor. A click reports the position to the listener, then redraws the old and
 * new rows. Colors are passed in and out as resource IDs from colorArray, not as resolved ARGB
 * values.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.core.R;

public class ColorRecyclerViewAdapter
        extends RecyclerView.Adapter<ColorRecyclerViewAdapter.ViewHolder> {

    /**
     * Index into colorArray; it starts at 0, so the first swatch is selected before any click or
     * setColor.
     */
    private int m_selectedPos = 0;//default select pos 0
    private Context m_context;
    private OnItemSelectedListener m_onItemSelectedListener;

    /**
     * Returns a color resource ID; ContextCompat.getColor turns it into the actual color value.
     */
    public int getCurColor(){
        return colorArray[m_selectedPos];
    }

    /**
     * Matches against resource IDs and stops at the first match. If nothing matches, the selection
     * stays as it was and nothing is redrawn.
     */
    public void setColor(int color){
        for(int i = 0; i < colorArray.length; i++){
            if(color == colorArray[i]){
                m_selectedPos = i;
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Returns -1 for an index at or past the end of the palette.
     */
    public int getColorByIndex(int pos){
        if(pos < colorArray.length){
            return colorArray[pos];
        }
        else {
            return -1;
        }

    }

    /**
     * The order here sets where each swatch appears and the index that listeners receive for it.
     */
    private int[] colorArray = {
            R.color.nv_white,
            R.color.nv_gray,
            R.color.nv_black,
            R.color.nv_red,
            R.color.nv_orange,
            R.color.nv_yellow,
            R.color.nv_green,
            R.color.nv_blue
    };

    class ViewHolder extends RecyclerView.ViewHolder {
        private View m_colorView;
        private View m_bgView;
        public ViewHolder(View itemView) {
            super(itemView);
            m_colorView = itemView.findViewById(R.id.color_item_view);
            m_bgView = itemView.findViewById(R.id.color_item_bg_view);
        }
    }

    public ColorRecyclerViewAdapter(Context context) {
        m_context = context;
    }

    @Override
    public int getItemCount() {
        return colorArray.length;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The cast assumes the swatch's background from the item layout is a GradientDrawable;
        // setting its color tints the swatch.
        GradientDrawable gradientDrawable =  (GradientDrawable) holder.m_colorView.getBackground();
        gradientDrawable.setColor(ContextCompat.getColor(m_context, colorArray[position]));

        // The selected row gets the ring drawable, stroked 2 px in its own swatch color. Other
        // rows get no background, which hides the ring.
        if(m_selectedPos == position){
            holder.m_bgView.setBackground(ContextCompat.getDrawable(m_context, R.drawable.capture_nv_caption_color_bg_shape));
            GradientDrawable gradientDrawableBG =  (GradientDrawable) holder.m_bgView.getBackground();
            gradientDrawableBG.setStroke(2,  ContextCompat.getColor(m_context, colorArray[position]));
        }
        else{
            holder.m_bgView.setBackground(null);
        }

        holder.m_colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(m_onItemSelectedListener != null){
                    m_onItemSelectedListener.
                            onItemSelected(position);
                }
                // Notifying the old position first clears its ring; the new position is then
                // redrawn with it.
                notifyItemChanged(m_selectedPos);
                m_selectedPos = position;
                notifyItemChanged(m_selectedPos);
            }
        });
    }

    @Override
    public ColorRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nv_caption_color_recycler_view_item, parent, false);
        return new ViewHolder(view);
    }


    public interface OnItemSelectedListener{
        void onItemSelected(int pos);
    }

    /**
     * Optional: when no listener is set, clicks still move the selection.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        m_onItemSelectedListener = onItemSelectedListener;
    }

}
