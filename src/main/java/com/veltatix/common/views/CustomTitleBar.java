/*
 * Builds a title bar in code from three children of a RelativeLayout: a padded back arrow at the
 * start edge, a 17sp title centred in the bar, and a padded 14sp confirm text at the end edge.
 * Each child's click goes to one method of the single registered listener, and a click with no
 * listener set does nothing. The title stays empty until setTextCenter is called.
 */
package com.veltatix.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veltatix.core.R;

/**
 * des:标题栏: a back arrow on the left, a title in the middle and a "Done" text on the right, each
 * reporting its clicks to the {@link OnTitleBarClickListener}.
 */
public class CustomTitleBar extends RelativeLayout {
    private final TextView mTextCenter;
    private final TextView mTextRight;
    private OnTitleBarClickListener mOnTitleBarClickListener;

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public CustomTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 12 dp converted to pixels for the screen density; the same padding enlarges the touch
        // area of both the back arrow and the right text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        ImageView backImage = new ImageView(context);
        backImage.setImageResource(R.drawable.common_title_back);
        backImage.setPadding(padding, padding, padding, padding);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backParams.addRule(ALIGN_PARENT_START);
        backParams.addRule(CENTER_VERTICAL);
        addView(backImage, backParams);
        mTextCenter = newText(context, 17);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(mTextCenter, centerParams);
        mTextRight = newText(context, 14);
        mTextRight.setText(R.string.edit_confirm);
        mTextRight.setPadding(padding, padding, padding, padding);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_END);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mTextRight, rightParams);
        // The listener is read when the click happens, not captured here, so a listener set after
        // construction or replaced later still gets the clicks.
        backImage.setOnClickListener(v -> {
            if (mOnTitleBarClickListener != null) {
                mOnTitleBarClickListener.OnBackImageClick();
            }
        });
        mTextCenter.setOnClickListener(v -> {
            if (mOnTitleBarClickListener != null) {
                mOnTitleBarClickListener.OnCenterTextClick();
            }
        });
        mTextRight.setOnClickListener(v -> {
            if (mOnTitleBarClickListener != null) {
                mOnTitleBarClickListener.OnRightTextClick();
            }
        });
    }

    /**
     * Shared setup of the title and the right text: white, centred, sized in sp so the size
     * follows the user's font scale.
     */
    private static TextView newText(Context context, int textSizeSp) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public void setTextCenter(String text) {
        mTextCenter.setText(text);
    }

    /**
     * @param visibility a View visibility of the right text
     */
    public void setTextRightVisible(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE; the title is centred on the parent by its own
        // rule, so hiding the right text does not move it.
        mTextRight.setVisibility(visibility);
    }

    /**
     * Passing null turns off the reports for all three children.
     */
    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        mOnTitleBarClickListener = listener;
    }

    public interface OnTitleBarClickListener {
        void OnBackImageClick();

        void OnCenterTextClick();

        void OnRightTextClick();
    }
}
