/*
 * Turns a DialogFragment into a panel pinned to the bottom edge. onCreate picks the title-less
 * style, and onCreateView inflates the subclass layout and resizes the dialog window.
 * onViewCreated loads the data. Subclasses give the layout id and the three init steps; initData
 * runs only after the view has been returned with its listeners set.
 */
package com.veltatix.photo.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.veltatix.core.R;

/**
 * Base of the bottom panels shown as dialogs: full width at the bottom of the screen, with the
 * layout of {@link #getLayoutId()}. After the view is made, initView, initListener and initData
 * run in that order.
 */
public abstract class EditDialog extends DialogFragment {

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initListener(View view);

    protected abstract void initData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // getDialog() is null when the fragment is shown embedded rather than as a dialog, and
        // then the window setup is skipped.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.colorTranslucent);
            // Clearing the decor padding lets MATCH_PARENT reach the screen edges instead of
            // stopping at the window's default inset.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        initView(view);
        initListener(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }
}
