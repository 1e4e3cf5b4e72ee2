/*
 * Builds two-button AlertDialogs and forwards button clicks to an optional OnDialogButtonClick.
 * Both builders return the dialog without showing it, so the caller must call show().
 */
package com.veltatix.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.veltatix.core.R;

public class DialogUtils {
    /**
     * The message and both button labels come from string resources, so only the listener varies
     * between calls.
     */
    public static AlertDialog getEditDialog(Activity context, OnDialogButtonClick dialogButtonClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getText(R.string.exit_edit_tip));
        builder.setNegativeButton(context.getResources().getText(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null listener is allowed; the button then only closes the dialog.
                if (dialogButtonClick != null) {
                    dialogButtonClick.onNegativeButtonClick();
                }
                // The callback runs before dismiss, so it sees the dialog still showing.
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(context.getResources().getText(R.string.edit_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialogButtonClick != null) {
                    dialogButtonClick.onPositiveButtonClick();
                }
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Uses the same button wiring as getEditDialog, but with a caller-supplied message and button
     * labels.
     */
    public static AlertDialog getTipsDialog(Context context, String msg , String nbText , String pbText,
                                            OnDialogButtonClick dialogButtonClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setNegativeButton(nbText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(dialogButtonClick!=null){
                    dialogButtonClick.onNegativeButtonClick();
                }
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(pbText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(dialogButtonClick!=null){
                    dialogButtonClick.onPositiveButtonClick();
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Only touches outside the dialog are blocked. The back key still cancels it by default,
        // and a cancel invokes neither callback.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
    /**
     * Callbacks for the two buttons; each runs before its dialog is dismissed.
     */
    public interface OnDialogButtonClick {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }
}
