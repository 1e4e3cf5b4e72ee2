/*
 * Supplies a layout to the EditDialog base and tells a caller-supplied listener when the dialog is
 * dismissed. Its view, data and click hooks do nothing, so dismissal is the only event it reports.
 */
package com.veltatix.photo.dialog;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import com.veltatix.common.model.MusicInfo;
import com.veltatix.core.R;

public class DurationTrimDialog extends EditDialog implements View.OnClickListener {

    private OnEventChangeListener mOnEventChangeListener;

    public DurationTrimDialog(long maxDuration) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_choose_music;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener(View view) {

    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void onClick(View v) {
    }

    public void setEventListener(OnEventChangeListener eventChangeListener) {
        this.mOnEventChangeListener = eventChangeListener;
    }

    /**
     * The base dismissal runs first, and then the listener is notified if one has been set.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnEventChangeListener != null) {
            mOnEventChangeListener.onDismiss();
        }
    }

    /**
     * Empty default methods let callers override only the callbacks they use.
     */
    public static class OnEventChangeListener {

        public void onApplyMusic(MusicInfo musicInfo) {
        }

        public void onDismiss() {
        }
    }
}
