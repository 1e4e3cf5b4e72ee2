/*
 * Presenter that shows and dismisses a two-button confirmation dialog and forwards button presses
 * to a DialogCallback. The last dialog built is kept in mCancelDialog so that dismissCancelDialog
 * can close it.
 */
package com.veltatix.autocaption.presenter;

import android.content.Context;

import com.veltatix.autocaption.fragment.iview.VoiceRecognizerView;
import com.veltatix.common.dialog.IosDialog;
import com.veltatix.core.R;
import com.veltatix.libbase.base.Presenter;

public class VoiceRecognizerPresenter extends Presenter<VoiceRecognizerView> {
    private IosDialog mCancelDialog;

    /**
     * Builds and shows a new dialog on each call, replacing the stored reference. A 0 for either
     * button text falls back to a default string resource (cancel, or the continue text), and both
     * buttons use the same color.
     */
    public void showCancelDialog(Context mContext, String dialogTitle,
                                 int leftButtonText, int rightButtonText, final DialogCallback listener) {
        IosDialog.DialogBuilder builder = new IosDialog.DialogBuilder(mContext);
        mCancelDialog = builder.setText(dialogTitle)
                .setCancelText(leftButtonText == 0 ? mContext.getResources().getString(R.string.cancel)
                        : mContext.getResources().getString(leftButtonText))
                .setAsureText(mContext.getResources().getString(rightButtonText==0
                        ?R.string.auto_caption_detecting_cancel_dialog_continue: rightButtonText))
                .setButtonAsureTextColor(mContext.getResources().getColor(R.color.color_538EDF))
                .setButtonCancelTextColor(mContext.getResources().getColor(R.color.color_538EDF))
                .addListener(new IosDialog.OnButtonClickListener() {
                    @Override
                    public void onAsureClick() {
                        // The callback is optional, and the dialog is dismissed after it runs
                        // whichever button is pressed.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                        mCancelDialog.dismiss();
                    }

                    @Override
                    public void onCancelClick() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                        mCancelDialog.dismiss();
                    }

                }).create();
        mCancelDialog.show();
    }

    public void dismissCancelDialog() {
        // Does nothing when no dialog has been shown yet or it is no longer showing.
        if (mCancelDialog != null && mCancelDialog.isShowing()){
            mCancelDialog.dismiss();
        }
    }

    public interface DialogCallback {
        void onCancel();

        void onConfirm();
    }

}
