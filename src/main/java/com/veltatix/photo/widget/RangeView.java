/*
 * Shows a horizontal row of text labels, one per RangeInfo, with one label styled as selected.
 * Selecting a label restyles every label and shifts the whole row through its ConstraintLayout
 * left margin, so the selected label lands at the screen's horizontal center. The index is then
 * reported through OnRangeListener. Selected and unselected colors and font sizes can come from
 * capture theme entries looked up in NvModuleManager; built-in colors are used when the theme
 * gives none.
 */
package com.veltatix.photo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltatix.config.theme.custom.NvTemplateHomeCellTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.module.NvModuleManager;
import com.veltatix.photo.bean.RangeInfo;

import java.util.List;

public class RangeView extends LinearLayout {
    /**
     * Index of the selected item. It starts at 0 and changes only when selectRangeView gets an
     * index within the child count.
     */
    private int mSelectIndex = 0;
    private OnRangeListener mOnRangeListener;
    private List<RangeInfo> mRangeInfo;
    /**
     * Theme values stay null or 0 when no theme is found; selectRangeView then falls back to
     * built-in colors and keeps the current text size.
     */
    private String mUnSelectColor;
    private float mUnSelectFontSize;
    private String mSelectColor;
    private float mSelectFontSize;
    private String mSelectBackgroundColor;

    public RangeView(Context context) {
        super(context);
    }

    public RangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds one label per range, each tagged with its list index, then loads theme values and
     * selects selectIndex. On a tap, that label is selected and its index goes to onClick.
     */
    public void setRangeData(List<RangeInfo> rangeInfo, int selectIndex, OnRangeListener onRangeListener) {
        mOnRangeListener = onRangeListener;
        mRangeInfo = rangeInfo;
        for (int i = 0; i < mRangeInfo.size(); i++) {
            TextView textView = createTextView(i, mRangeInfo.get(i).getName());
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set in createTextView gives this label's index.
                    int index = (int) textView.getTag();
                    selectRangeView(index);
                    if (mOnRangeListener != null) {
                        mOnRangeListener.onClick(index);
                    }
                }
            });
            addView(textView);
        }
        config();
        // Selection is posted so that it runs after layout. Before layout the labels have zero
        // width and no window position, so the centering shift would be computed from zeros.
        post(new Runnable() {
            @Override
            public void run() {
                selectRangeView(selectIndex);
            }
        });

    }

    private void config() {
        // When configuration is off, the theme fields stay unset and the built-in defaults apply.
        if (!NvModuleManager.get().canConfig()){
            return;
        }
        // Normal and selected label styles come from two separate theme keys. A missing theme, or
        // one of another type, leaves its fields untouched.
        Object object = NvModuleManager.get().findTheme("config_type_capture","capture_top_menu_cell", NvTemplateHomeCellTheme.class);
        if (object instanceof NvTemplateHomeCellTheme){
            NvTemplateHomeCellTheme theme =(NvTemplateHomeCellTheme) object;
            mUnSelectColor = theme.getTitleLabel().getTextColor();
            mUnSelectFontSize = theme.getTitleLabel().getFontSize();
        }
        Object selectObject = NvModuleManager.get().findTheme("config_type_capture","capture_top_menu_cell_selected", NvTemplateHomeCellTheme.class);
        if (selectObject instanceof NvTemplateHomeCellTheme){
            NvTemplateHomeCellTheme theme =(NvTemplateHomeCellTheme) selectObject;
            mSelectColor =  theme.getTitleLabel().getTextColor();
            mSelectFontSize =  theme.getTitleLabel().getFontSize();
            mSelectBackgroundColor = theme.getBackgroundColor();
        }
    }

    private TextView createTextView(int index, String name) {
        TextView textView = new TextView(getContext());
        textView.setText(name);
        // Padding is 30 horizontally and 9 vertically, and the margin adds 30 more on each side,
        // so neighbouring labels sit 60 apart.
        int dp_px_9 = getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_9);
        int dp_px_30 = getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_30);
        textView.setPadding(dp_px_30, dp_px_9, dp_px_30, dp_px_9);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int dp_px_30_2 = getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_30);
        layoutParams.setMargins(dp_px_30_2, 0, dp_px_30_2, 0);
        textView.setLayoutParams(layoutParams);
        textView.setMaxLines(1);
        textView.setTextSize(13);
        textView.setTag(index);
        return textView;
    }

    /**
     * Restyles every label, centers the chosen one and reports it. Indices outside 0 to childCount
     * - 1 are ignored completely, including the listener call.
     */
    public void selectRangeView(int index) {
        int childCount = getChildCount();
        if (index>=0&&index<childCount){
            // Half the screen width, which is the screen's horizontal center in pixels.
            int screenWidth = ScreenUtils.getScreenWidth() / 2;
            int[] position = {0, 0};
            int selectViewWidth = 0;
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                if (!(childView instanceof TextView)) {
                    continue;
                }
                TextView textView = (TextView) childView;
                if (index == i) {
                    // Reads the selected label's window x before the margin change below moves it.
                    textView.getLocationInWindow(position);
                    selectViewWidth = textView.getWidth();
                    if (TextUtils.isEmpty(mSelectColor)){
                        textView.setTextColor(getResources().getColor(R.color.black));
                    }else{
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse.
                        textView.setTextColor(Color.parseColor(mSelectColor));
                    }
                    if (TextUtils.isEmpty(mSelectBackgroundColor)){
                        textView.setBackground(getResources().getDrawable(R.drawable.bg_capture_selected_button));
                    }else {
                        // A themed background is drawn as a rounded shape in the theme color with
                        // a dp_px_36 radius; without one, a fixed drawable resource is used.
                        int radius = getResources().getDimensionPixelSize(R.dimen.dp_px_36);
                        Drawable radiusDrawable = DrawableUitls.getRadiusDrawable(radius, Color.parseColor(mSelectBackgroundColor));
                        textView.setBackground(radiusDrawable);
                    }

                    // A size of 0 means the theme gave none, so the label keeps its current size.
                    if (mSelectFontSize>0){
                        textView.setTextSize(mSelectFontSize);
                    }
                } else {
                    if (TextUtils.isEmpty(mUnSelectColor)){
                        textView.setTextColor(getResources().getColor(R.color.white));
                    }else{
                        textView.setTextColor(Color.parseColor(mUnSelectColor));
                    }
                    if (mUnSelectFontSize>0){
                        textView.setTextSize(mUnSelectFontSize);
                    }
                    // Unselected labels lose any background left from an earlier selection.
                    textView.setBackground(null);
                }
            }
            // Shift this view so the selected item sits at the horizontal screen center.
            float dx = (screenWidth - position[0] - selectViewWidth / 2f);
            // On a 1080px screen the center is 540. A label at x 700 that is 200 wide gives dx =
            // 540 - 700 - 100 = -260, so the left margin drops by 260 and the row slides left.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Only a ConstraintLayout parent gets the shift. In any other parent the styling, the
            // index update and the callback still happen, but nothing moves.
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) layoutParams;
                layoutParams1.leftMargin = (int) (layoutParams1.leftMargin + dx);
                setLayoutParams(layoutParams1);
            }
            mSelectIndex = index;
            if (mRangeInfo != null && !mRangeInfo.isEmpty() && mOnRangeListener != null) {
                mOnRangeListener.onRange(mRangeInfo.get(index));
            }
        }

    }

    /**
     * Returns the item at the recorded index, or null when no data is set or the index is outside
     * the list.
     */
    public RangeInfo getSelectRange() {
        if (mRangeInfo != null && !mRangeInfo.isEmpty()) {
            if (mSelectIndex>=0&&mSelectIndex<mRangeInfo.size()){
                return mRangeInfo.get(mSelectIndex);
            }
        }
        return null;
    }


    /**
     * onClick fires only for taps. onRange fires on every accepted selectRangeView call, including
     * the posted initial selection.
     */
    public interface OnRangeListener {
        void onClick(int index);

        void onRange(RangeInfo rangeInfo);
    }
}
