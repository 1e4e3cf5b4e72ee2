/*
 * Builds two-button AlertDialogs whose buttons call an optional OnDialogButtonClick and then
 * dismiss the dialog. getEditDialog uses fixed string resources for the exit-editing prompt.
 * getTipsDialog takes its message and button labels from the caller and cannot be cancelled by
 * touching outside. Both return the dialog without showing it, so the caller must call show().
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.veltatix.core.R;

/**
 * <pre>
 *     desc   : 对话框工具类
 * </pre>
 */
public class DialogUtils {

    /**
     * Needs an Activity, which supplies both the builder's context and the string resources.
     * Unlike getTipsDialog, it leaves cancel on outside touch as the builder set it.
     */
    public static AlertDialog getEditDialog(final Activity activity, final OnDialogButtonClick dialogButtonClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getResources().getText(R.string.exit_edit_tip));
        builder.setNegativeButton(activity.
                        getResources().getText(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // A null callback is allowed; the button then only dismisses the dialog.
                        if (dialogButtonClick != null) {
                            dialogButtonClick.onNegativeButtonClick();
                        }
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(activity.getResources().getText(R.string.edit_confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (dialogButtonClick != null) {
                            dialogButtonClick.onPositiveButtonClick();
                        }
                        dialog.dismiss();

                    }
                });
        return builder.create();
    }

    public static AlertDialog getTipsDialog(Context context, String msgText, String negativeText, String positiveText, final OnDialogButtonClick dialogButtonClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msgText);
        builder.setNegativeButton(negativeText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (dialogButtonClick != null) {
                            dialogButtonClick.onNegativeButtonClick();
                        }
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialogButtonClick != null) {
                    dialogButtonClick.onPositiveButtonClick();
                }
                dialog.dismiss();
            }
        });
        // Touching outside cannot cancel the dialog, so the choice comes from a button or the back
        // key. A back-key cancel calls neither callback.
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * Each method fires before the dialog is dismissed: negative for the cancel-side button,
     * positive for the confirming one.
     */
    public interface OnDialogButtonClick {
        void onNegativeButtonClick();

        void onPositiveButtonClick();
    }
}
