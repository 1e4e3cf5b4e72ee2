/*
 * Lists caption clips for a template editor, one row per ClipInfo. Each row shows the text of a
 * simple caption, or one sub-text of a compound caption, chosen by an attachment keyed on the
 * row's position. Text size, text color, line color and line hiding are plain fields read during
 * binding, so a setter takes effect only when rows are next bound. onBindViewHolder decides
 * whether the separator is visible and then delegates to convert, which fills in the text and
 * colors.
 */
package com.dranetro.cutsame.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.core.R;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamCompoundCaptionClip;

import java.util.List;

public class TemplateCapEditorAdapter extends BaseQuickAdapter<ClipInfo<?>, BaseViewHolder> {
    /**
     * -1 means "leave the layout's color". The same sentinel applies to mLineColor.
     */
    private int mTextColor = -1;
    /**
     * Passed to TextView.setTextSize(float), which treats the value as sp.
     */
    private float mTextSize = 15f;
    private int mLineColor = -1;
    private boolean mHideLine = false;
    /**
     * Starts at -1. It is only stored and returned, and binding never reads it.
     */
    private int mChoosePosition = -1;

    public TemplateCapEditorAdapter() {
        super(R.layout.item_template_editor_caption);
    }


    public void setTextSize(float size) {
        this.mTextSize = size;
    }

    public void setTextColor(int color) {
        this.mTextColor = color;
    }

    public void setLineColor(int color) {
        this.mLineColor = color;
    }

    public void setHideLine(boolean hide) {
        this.mHideLine = hide;
    }

    public ClipInfo<?> getCaption(int index) {
        List<ClipInfo<?>> dataList = getData();
        // Out-of-range indexes, such as 3 in a three-item list, return null instead of throwing.
        if (index >= 0 && index < dataList.size()) {
            return dataList.get(index);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int adapterCount = getItemCount();
        if (mHideLine) {
            holder.setVisible(R.id.v_line, false);
        } else {
            // Separator shown on every item except the last one.
            boolean showLine = adapterCount > 1 && position < adapterCount - 1;
            holder.setVisible(R.id.v_line, showLine);
        }
        super.onBindViewHolder(holder, position);

    }

    @Override
    protected void convert(BaseViewHolder helper, ClipInfo<?> item) {
        TextView tvCaption = helper.getView(R.id.tv_caption_content);
        // Clip types other than the two caption classes leave the row with an empty text.
        String caption = "";
        if (item instanceof MeicamCaptionClip) {
            caption = ((MeicamCaptionClip) item).getText();
        } else if (item instanceof MeicamCompoundCaptionClip) {
            MeicamCompoundCaptionClip compoundCaptionClip = (MeicamCompoundCaptionClip) item;
            // The key is built from the adapter position, so position 2 reads "item.index2". A
            // missing or non-Integer value falls back to sub-caption 0.
            Object index = item.getAttachment("item.index" + helper.getBindingAdapterPosition());
            if (index instanceof Integer) {
                caption = compoundCaptionClip.getText((Integer) index);
            } else {
                caption = compoundCaptionClip.getText(0);
            }
        }
        tvCaption.setText(caption);
        tvCaption.setTextSize(mTextSize);
        if (mTextColor != -1) {
            tvCaption.setTextColor(mTextColor);
        }
        if (mLineColor != -1) {
            // The color is applied even when the separator is hidden, so it shows if the line
            // becomes visible on a later bind.
            helper.setBackgroundColor(R.id.v_line, mLineColor);
        }

    }

    public void setChoosePosition(int position) {
        mChoosePosition = position;
    }

    public int getChoosePosition() {
        return mChoosePosition;
    }
}
