/*
 * Caption edit bubble that inflates its layout into itself, paints its content area as a rounded
 * dark shape, and forwards taps on its delete and edit areas to one OnEventListener. Callers show
 * or hide the delete area with openEditMode and closeEditMode. They restyle the bubble colour,
 * label text and icons through the setters. Every setter acts on child views that init looks up
 * once in the constructor.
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
 * 字幕可编辑界面
 */
public class CaptionIndicate extends ConstraintLayout {
    /**
     * This may stay null, because both click handlers check it on each tap. Setting it at any time
     * takes effect from the next tap.
     */
    private OnEventListener mOnEventListener;
    private View mCaptionDeleteLayout;
    private View mEditLayout;
    private TextView mEditTextView;
    private TextView mDeleteTextView;
    private ImageView mDurationImageView;
    private ImageView mEditImageView;

    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    private View mContentView;

    public CaptionIndicate(Context context) {
        this(context, null);
    }

    public CaptionIndicate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionIndicate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this view as the parent attaches the inflated children directly to it, so the
        // lookups below search its own children.
        View root = LayoutInflater.from(context).inflate(R.layout.view_caption_indicate, this);
        mContentView = root.findViewById(R.id.content);
        mCaptionDeleteLayout = root.findViewById(R.id.cl_caption_delete);
        mEditLayout = root.findViewById(R.id.cl_edit);
        mDeleteTextView = root.findViewById(R.id.tv_delete);
        mEditImageView = root.findViewById(R.id.iv_edit);
        mEditTextView = root.findViewById(R.id.tv_edit_caption);
        mDurationImageView = root.findViewById(R.id.iv_duration);
        int color = Color.parseColor("#141414");
        // The corner radius is 8dp. setBubbleBackgroundColor rebuilds the same shape with a
        // different colour.
        Drawable radiusDrawable = DrawableUitls.getRadiusDrawable(SizeUtils.dp2px(8), color);
        mContentView.setBackground(radiusDrawable);
        initListener();
    }

    private void initListener() {
        mCaptionDeleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEventListener != null) {
                    mOnEventListener.onDelete();
                }
            }
        });

        mEditLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEventListener != null) {
                    mOnEventListener.onEdit();
                }
            }
        });
    }


    public void closeEditMode() {
        // GONE, rather than INVISIBLE, also removes the delete area's space from the layout.
        mCaptionDeleteLayout.setVisibility(View.GONE);
    }

    public void openEditMode() {
        mCaptionDeleteLayout.setVisibility(VISIBLE);
    }

    public void setBubbleBackgroundColor(int color) {
        Drawable radiusDrawable = DrawableUitls.getRadiusDrawable(SizeUtils.dp2px(8), color);
        mContentView.setBackground(radiusDrawable);
    }

    public void setTitleTheme(String textColor, float textSize) {
        // A null or empty colour keeps the current text colour, but the size is applied either
        // way, in sp. A non-empty colour must be in a form Color.parseColor accepts, such as
        // "#FFFFFF", or parsing throws.
        if (!TextUtils.isEmpty(textColor)) {
            int color = Color.parseColor(textColor);
            mDeleteTextView.setTextColor(color);
            mEditTextView.setTextColor(color);
        }
        mDeleteTextView.setTextSize(textSize);
        mEditTextView.setTextSize(textSize);
    }

    public void setDurationImageResource(int resId) {
        mDurationImageView.setImageResource(resId);
    }

    public void setEditImageResource(int resId) {
        mEditImageView.setImageResource(resId);
    }

    /**
     * 事件监听
     */
    public interface OnEventListener {
        void onDelete();

        void onEdit();
    }
}
