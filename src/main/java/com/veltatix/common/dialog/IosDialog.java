package com.veltatix.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltatix.common.model.SourcePage;
import com.veltatix.core.R;

/**
 * iOS style alert: an optional title, an optional message and two buttons, cancel on the left and
 * confirm ("asure") on the right. Either button tells the listener, then closes the dialog. Built
 * with {@link DialogBuilder}, whose create() also shows it.
 */
public class IosDialog extends Dialog {

    private IosDialog(@NonNull Context context, DialogBuilder builder) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_ios_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics()));
        ((View) findViewById(R.id.common_dialog_title).getParent()).setBackground(background);
        setText(R.id.common_dialog_title, builder.mTitle, 0);
        setText(R.id.common_dialog_text, builder.mText, builder.mTextColor);
        TextView cancelView = findViewById(R.id.common_dialog_cancel);
        TextView asureView = findViewById(R.id.common_dialog_asure);
        if (builder.mCancelText != null) {
            cancelView.setText(builder.mCancelText);
        }
        if (builder.mAsureText != null) {
            asureView.setText(builder.mAsureText);
        }
        if (builder.mCancelTextColor != 0) {
            cancelView.setTextColor(builder.mCancelTextColor);
        }
        if (builder.mAsureTextColor != 0) {
            asureView.setTextColor(builder.mAsureTextColor);
        }
        OnButtonClickListener listener = builder.mListener;
        cancelView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelClick();
            }
            dismiss();
        });
        asureView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAsureClick();
            }
            dismiss();
        });
    }

    /**
     * Shows text in the view, or hides the view for empty text; a color of 0 keeps the layout's.
     */
    private void setText(int viewId, String text, int color) {
        TextView textView = findViewById(viewId);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        textView.setText(text);
        if (color != 0) {
            textView.setTextColor(color);
        }
    }

    /**
     * Collects the dialog's texts, colours and listener. Unset button texts keep "Cancel" and
     * "Done".
     */
    public static class DialogBuilder {
        private final Context mContext;
        private String mTitle;
        private String mText;
        private int mTextColor;
        private String mCancelText;
        private String mAsureText;
        private int mCancelTextColor;
        private int mAsureTextColor;
        private OnButtonClickListener mListener;

        public DialogBuilder(Context context) {
            mContext = context;
        }

        public DialogBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * @param text the message under the title
         */
        public DialogBuilder setText(String text) {
            mText = text;
            return this;
        }

        /**
         * @param textColor the colour of the message
         */
        public DialogBuilder setTextColor(int textColor) {
            mTextColor = textColor;
            return this;
        }

        public DialogBuilder setCancelText(String cancelText) {
            mCancelText = cancelText;
            return this;
        }

        public DialogBuilder setAsureText(String asureText) {
            mAsureText = asureText;
            return this;
        }

        public DialogBuilder setButtonCancelTextColor(int color) {
            mCancelTextColor = color;
            return this;
        }

        public DialogBuilder setButtonAsureTextColor(int color) {
            mAsureTextColor = color;
            return this;
        }

        /**
         * The page the dialog is opened from. Kept for the callers; the dialog looks the same on
         * every page.
         */
        public DialogBuilder setSourcePage(SourcePage sourcePage) {
            return this;
        }

        public DialogBuilder addListener(OnButtonClickListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Builds the dialog and shows it.
         */
        public IosDialog create() {
            IosDialog dialog = new IosDialog(mContext, this);
            dialog.show();
            return dialog;
        }
    }

    public interface OnButtonClickListener {
        void onAsureClick();

        void onCancelClick();
    }
}
