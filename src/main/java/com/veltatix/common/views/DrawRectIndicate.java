/*
 * A bubble-shaped hint shown while drawing a rectangle, with an edit action and a duration action,
 * and a small triangle pointer above or below. Construction inflates a layout into this view,
 * finds its children and paints the bubble and both triangles in one shared colour. Taps on the
 * two action areas are forwarded to an optional OnEventListener. Public setters then change
 * visibility, pointer side, colours, text style and icons on the views found during construction.
 */
package com.veltatix.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.core.R;
import com.veltatix.libbase.utils.DrawableUitls;

/**
 * des:绘制矩形时的提示控件
 */
public class DrawRectIndicate extends ConstraintLayout {
    private View mContentView;
    private View mEditLayout;
    private View mDurationLayout;
    private TriangleView mBottomTriangleView;
    private TopTriangleView mTopTriangleView;
    private OnEventListener mOnEventListener;
    private TextView mEditView, mDurationView;
    private ImageView mEditImageView, mDurationImageView;

    public void setOnEventListener(OnEventListener onEventListener) {
        this.mOnEventListener = onEventListener;
    }

    public interface OnEventListener {
        void onEdit();

        void onDurationEdit();
    }

    public DrawRectIndicate(Context context) {
        this(context, null);
    }

    public DrawRectIndicate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawRectIndicate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflates with this view as the parent and attaches the layout, so the returned root is
        // this view and each child lookup below searches inside it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_draw_rect_indicate, this);
        mContentView = rootView.findViewById(R.id.content);
        mEditLayout = rootView.findViewById(R.id.cl_edit);
        mDurationLayout = rootView.findViewById(R.id.cl_duration);
        mEditView = rootView.findViewById(R.id.tv_edit);
        mEditImageView = rootView.findViewById(R.id.iv_edit);
        mDurationView = rootView.findViewById(R.id.tv_duration);
        mDurationImageView = rootView.findViewById(R.id.iv_duration);
        mTopTriangleView = rootView.findViewById(R.id.top_view);
        mBottomTriangleView = rootView.findViewById(R.id.bottom_view);

        // A fixed default colour shared by the bubble background and both triangles so the pointer
        // blends into the bubble.
        int color = Color.parseColor("#141414");
        // The background is a rounded shape with an 8 dp corner radius converted to pixels for the
        // current screen density.
        Drawable drawable = DrawableUitls.getRadiusDrawable(SizeUtils.dp2px(8f), color);
        mContentView.setBackground(drawable);
        mBottomTriangleView.setColor(color);
        mTopTriangleView.setColor(color);

        initListener();
    }

    /**
     * Each click handler checks the listener at tap time, so it may be set or replaced after
     * construction and a tap with none set does nothing.
     */
    private void initListener() {
        mEditLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEventListener != null) {
                    mOnEventListener.onEdit();
                }
            }
        });
        mDurationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEventListener != null) {
                    mOnEventListener.onDurationEdit();
                }
            }
        });
    }

    /**
     * 关闭编辑模式
     */
    public void closeEditMode() {
        // GONE removes the edit area from layout, so the bubble shrinks to the duration area.
        mEditLayout.setVisibility(GONE);
    }

    /**
     * 打开编辑模式
     */
    public void openEditMode() {
        mEditLayout.setVisibility(VISIBLE);
    }

    /**
     * 在控件上方
     */
    public void setIsTop() {
        // The unused triangle is made INVISIBLE rather than GONE, so it keeps its space and the
        // bubble size does not change when switching sides.
        mTopTriangleView.setVisibility(VISIBLE);
        mBottomTriangleView.setVisibility(INVISIBLE);
    }

    /**
     * 在控件下方
     */
    public void setIsBottom() {
        mTopTriangleView.setVisibility(INVISIBLE);
        mBottomTriangleView.setVisibility(VISIBLE);
    }


    /**
     * Repaints the bubble and both triangles together so the pointer always matches the bubble.
     */
    public void setBubbleBackgroundColor(int color) {
        Drawable drawable = DrawableUitls.getRadiusDrawable(SizeUtils.dp2px(8f), color);
        mContentView.setBackground(drawable);
        mTopTriangleView.setColor(color);
        mBottomTriangleView.setColor(color);
    }

    /**
     * An empty or null colour string leaves the text colours unchanged, while a non-empty one must
     * be a format Color.parseColor accepts or it throws; the size is applied in either case and,
     * through TextView.setTextSize(float), is read as scaled pixels.
     */
    public void setTitleTheme(String color, float tpl) {
        if (!TextUtils.isEmpty(color)) {
            mEditView.setTextColor(Color.parseColor(color));
            mDurationView.setTextColor(Color.parseColor(color));
        }
        mEditView.setTextSize(tpl);
        mDurationView.setTextSize(tpl);
    }

    /**
     * Takes a drawable resource id for the duration icon.
     */
    public void setDurationImageResource(int imageIcon) {
        mDurationImageView.setImageResource(imageIcon);
    }

    public void setEditImageResource(int imageIcon) {
        mEditImageView.setImageResource(imageIcon);
    }
}
