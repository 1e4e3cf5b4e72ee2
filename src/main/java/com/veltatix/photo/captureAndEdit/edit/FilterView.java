/*
 * A compound item view that inflates nv_capture_item_view into itself and offers setters for its
 * icon, label and selected look. Selection is shown three ways at once: the label's text color, a
 * check image that is made visible or invisible, and the mask view's selected state, which drives
 * any state-based background the mask has.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.core.R;

public class FilterView extends LinearLayout {
    private ImageView mItemIcon;
    private TextView mItemText;
    private ImageView mChooseImage;
    private View mMaskView;

    public FilterView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end in init, so the child views exist before any setter runs.
     */
    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.nv_capture_item_view, this, true);
        mItemIcon = view.findViewById(R.id.item_icon);
        mItemText = view.findViewById(R.id.item_text);
        mChooseImage = view.findViewById(R.id.chooseImageView);
        mMaskView = view.findViewById(R.id.maskView);
    }

    /**
     * strColor must be a string Color.parseColor accepts, such as "#ffffff", or it throws
     * IllegalArgumentException; strBgColor is not read.
     */
    public void setItemSelect(String strColor,String strBgColor) {
        mItemText.setTextColor(Color.parseColor(strColor));
        mChooseImage.setVisibility(VISIBLE);
        mMaskView.setSelected(true);

    }

    public void setItemUnSelect(String strColor,String strBgColor) {
        mItemText.setTextColor(Color.parseColor(strColor));
        // INVISIBLE keeps the check image's space, so the layout does not shift between the two
        // states.
        mChooseImage.setVisibility(INVISIBLE);
        mMaskView.setSelected(false);
    }

    /**
     * getDrawable throws Resources.NotFoundException for an unknown resource id.
     */
    public void setItemIcon(int resId) {
        mItemIcon.setImageDrawable(getResources().getDrawable(resId));
    }

    public ImageView getImageView(){
        return mItemIcon;
    }

    public void setItemText(String text) {
        mItemText.setText(text);
    }
}
