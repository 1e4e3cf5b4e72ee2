/*
 * Shows a bottom-anchored dialog with two option buttons and a cancel button, and each button
 * reports its tap to a caller-supplied listener. onCreate sets the style, and onCreateView sizes
 * the window and finds the three text views. onViewCreated then attaches the click handlers, so
 * the view fields are filled before any handler is wired. The listener field is read at click
 * time, so it can be set before or after the dialog is shown.
 */
package com.veltatix.photo.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.core.R;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.module.NvModuleManager;

public class CaptureBackDialog extends DialogFragment {

    /**
     * Stays null until setEventListener is called; every click handler checks for null, so taps do
     * nothing until a listener is set.
     */
    private OnEventChangeListener mEventListener;
    private TextView mTvFirst;
    private TextView mTvSecond;
    private TextView mTvCancel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_capture_back, container);
        // The dialog already exists here because DialogFragment builds it before inflating the
        // view; with this flag, taps outside the window no longer dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.colorTranslucent);
        // Clearing the decor padding lets the width computed below be the actual visible width of
        // the content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Leaves a 9dp margin on each side; for example, on a 1080px-wide screen at density 3,
        // dp2px(9) is 27, so the width is 1080 - 54 = 1026px.
        lp.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(9) * 2;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTvFirst = view.findViewById(R.id.tv_first);
        mTvSecond = view.findViewById(R.id.tv_second);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        int radius = SizeUtils.dp2px(15);
        // Only the cancel button gets a rounded 15dp background, and it is built in code rather
        // than taken from the layout.
        mTvCancel.setBackground(CommonUtils.getRadiusDrawable(radius, getResources().getColor(R.color.color_F2212121)));
        config();
    }

    /**
     * Recolors the cancel text with the module's primary color only when the module manager allows
     * configuration; otherwise the layout's own color stays.
     */
    private void config() {
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        mTvCancel.setTextColor(NvModuleManager.get().getPrimaryColor());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the dialog is created, which is why it sits in onCreate; STYLE_NO_TITLE
        // removes the dialog's title area.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initListener();
    }

    private void initData() {

    }

    private void initListener() {
        mTvFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onFirstClick();
                }
            }
        });
        mTvSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onSecondClick();
                }
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onCancelClick();
                }
            }
        });
    }

    public void setEventListener(OnEventChangeListener eventChangeListener) {
        this.mEventListener = eventChangeListener;
    }

    /**
     * A class with empty default methods rather than an interface, so callers override only the
     * callbacks they need.
     */
    public static class OnEventChangeListener {
        public void onCancelClick() {

        }

        public void onFirstClick() {

        }

        public void onSecondClick() {

        }

        public void onDismiss() {

        }
    }
}
