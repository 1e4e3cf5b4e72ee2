/*
 * Shows the caption list full screen for editing by wrapping a CaptionView. Data and selection set
 * before showing are copied into the view when it is created. The view's close, commit and
 * item-click events are forwarded to an OnEventChangeListener. Closing with unsaved edits first
 * asks for confirmation, and confirming reports a null caption list. Every dismissal ends in an
 * onDismiss callback.
 */
package com.veltatix.autocaption.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.veltatix.autocaption.model.CaptionItem;
import com.veltatix.autocaption.view.CaptionView;
import com.veltatix.common.dialog.IosDialog;
import com.veltatix.core.R;
import com.veltatix.libbase.utils.KeyboardUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CaptionListDialog extends DialogFragment {
    private CaptionView captionLayout;
    private List<CaptionItem> captionList;
    private int mSelectedPosition = -1;
    private OnEventChangeListener mEventListener;
    private IosDialog mCancelDialog;

    public CaptionListDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.caption_list_dialog, container);
        // The dialog window is made to fill the screen in both directions, with a translucent
        // background and no decor padding.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.colorTranslucent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 获得窗口的 LayoutParams.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        initView(v);
        return v;
    }

    private void initView(View v) {
        // Reads captionList and mSelectedPosition only at view creation, so later calls to the
        // setters do not reach a view that already exists.
        captionLayout = (CaptionView) v.findViewById(R.id.caption_layout);

        captionLayout.setIsAuto(false);
        captionLayout.setCaptionData(captionList);
        captionLayout.setSelectPosition(mSelectedPosition);
        captionLayout.setEventListener(new CaptionView.OnEventChangeListener() {
            @Override
            public void onClickClose() {
                // Unsaved edits go through the confirmation dialog; without edits the listener is
                // told editing closed and the dialog is dismissed.
                if (captionLayout.isEdited()) {
                    showCancelDialog(getContext(), getContext().getResources().getString(R.string.auto_caption_exit_edit_content_dialog_title));
                } else {
                    if (mEventListener != null) {
                        mEventListener.onContentEditClose();
                    }
                    dismissDialog();
                }
            }

            @Override
            public void onClickCommit(List<CaptionItem> captionItems) {
                // The committed list reaches the listener before the delayed dismissal starts.
                if (mEventListener != null) {
                    mEventListener.onCaptionContentChanged(captionItems);
                }
                dismissDialog();
            }

            @Override
            public void onClickItem(CaptionItem captionItem) {
                if (mEventListener != null) {
                    mEventListener.onClickItem(captionItem);
                }
            }
        });
    }

    /**
     * Hides the soft keyboard first and dismisses only after a 250 ms delay, which gives the
     * keyboard time to close before the dialog goes. The one-shot Timer cancels itself inside its
     * task, so its thread does not linger.
     */
    private void dismissDialog() {
        //软键盘隐藏
        KeyboardUtils.hideSoftInput(captionLayout);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                dismiss();
            }
        }, 250);

    }

    public void showCancelDialog(Context context, String content) {
        // A new confirmation dialog is built on each call and kept in mCancelDialog so that the
        // button handlers can dismiss it.
        mCancelDialog = new IosDialog.DialogBuilder(context)
                .setText(content)
                //设置取消按钮文字
                .setCancelText(context.getResources().getString(R.string.auto_caption_cancel))
                //设置确定按钮文字
                .setAsureText(context.getResources().getString(R.string.auto_caption_detecting_cancel_dialog_confirm))
                //设置确定按钮颜色
                .setButtonAsureTextColor(context.getResources().getColor(R.color.color_538EDF))
                //设置取消按钮颜色
                .setButtonCancelTextColor(context.getResources().getColor(R.color.color_538EDF))
                //添加监听
                .addListener(new IosDialog.OnButtonClickListener() {
                    @Override
                    public void onAsureClick() {
                        // Confirming discards the edits: the listener gets onContentEditClose,
                        // then onCaptionContentChanged with null, and this dialog dismisses at
                        // once, without the keyboard delay.
                        mCancelDialog.dismiss();
                        if (mEventListener != null) {
                            mEventListener.onContentEditClose();
                        }
                        if (mEventListener != null) {
                            mEventListener.onCaptionContentChanged(null);
                        }
                        dismiss();
                    }

                    @Override
                    public void onCancelClick() {
                        // Cancelling only closes the prompt and leaves editing open.
                        mCancelDialog.dismiss();
                    }
                })
                .create();
        //显示
        mCancelDialog.show();
    }

    public void setCaptionData(List<CaptionItem> captionData) {
        captionList = captionData;
    }

    public void setSelectPosition(int position) {
        mSelectedPosition = position;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mEventListener != null) {
            mEventListener.onDismiss();
        }
    }

    public void setEventListener(OnEventChangeListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * A class with empty defaults, so a subclass overrides only the events it needs; its three
     * package-private hooks can be overridden only from within this package.
     */
    public static class OnEventChangeListener {
        public void onDismiss() {
        }

        void onContentEditClose() {
        }

        void onCaptionContentChanged(List<CaptionItem> captionItems) {
        }

        void onClickItem(CaptionItem captionItem) {
        }
    }
}
