/*
 * A list row built in code for PitchAdapter; it inflates the same nv_capture_item_view layout as
 * FilterView. It switches between a selected look (white label, visible check image) and an
 * unselected look (grey-blue label, hidden check image). The adapter sets the icon and text on
 * each bind.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.core.R;

public class PitchView extends LinearLayout {
    private ImageView mItemIcon;
    private TextView mItemText;
    private ImageView mChooseImage;
    private Context mContext;
    private View mMaskView;

    /**
     * There is only a Context constructor, so the view is created in code rather than from XML.
     */
    public PitchView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.nv_capture_item_view, this, true);
        mItemIcon = view.findViewById(R.id.item_icon);
        mItemText = view.findViewById(R.id.item_text);
        mChooseImage = view.findViewById(R.id.chooseImageView);
        mMaskView = view.findViewById(R.id.maskView);
    }

    public void setUnselectedBackground() {
        mItemText.setTextColor(Color.parseColor("#999cb0"));
        mChooseImage.setVisibility(INVISIBLE);
        // The cast requires the mask's background to be null or a StateListDrawable; any other
        // drawable throws ClassCastException.
        StateListDrawable stateListDrawable = (StateListDrawable) mMaskView.getBackground();
    }

    public void setSelectedBackground() {
        mItemText.setTextColor(Color.parseColor("#ffffff"));
        mChooseImage.setVisibility(VISIBLE);
        StateListDrawable stateListDrawable = (StateListDrawable) mMaskView.getBackground();
    }

    /**
     * getDrawable throws Resources.NotFoundException for an unknown resource id.
     */
    public void setItemIcon(int resId) {
        mItemIcon.setImageDrawable(getResources().getDrawable(resId));
    }

    public void setItemText(String text) {
        mItemText.setText(text);
    }
}
