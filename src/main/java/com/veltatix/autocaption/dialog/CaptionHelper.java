/*
 * Wraps CaptionListDialog so a caller can show it and receive its events through one
 * OnEventListener. The dialog is built once and reused. Caption data and selected position are
 * stored here and pushed into it on each show, so the setters must run before showCaptionDialog to
 * take effect.
 */
package com.veltatix.autocaption.dialog;

import androidx.fragment.app.FragmentManager;

import com.veltatix.autocaption.model.CaptionItem;

import java.util.List;

public class CaptionHelper {
    private CaptionListDialog mCaptionListDialog;
    private List<CaptionItem> captionList;
    /**
     * Handed to the dialog unchanged until setSelectPosition is called.
     */
    private int mSelectedPosition = -1;
    private OnEventListener mOnEventListener;

    public CaptionHelper(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    public void showCaptionDialog(FragmentManager fragmentManager) {
        if (mCaptionListDialog == null) {
            mCaptionListDialog = new CaptionListDialog();
            // The anonymous subclass can override the package-private hooks of
            // OnEventChangeListener only because both classes share this package.
            mCaptionListDialog.setEventListener(new CaptionListDialog.OnEventChangeListener() {
                @Override
                public void onDismiss() {
                    CaptionHelper.this.onDismiss();
                }

                @Override
                void onContentEditClose() {
                    if (mOnEventListener != null) {
                        mOnEventListener.onContentEditClose();
                    }
                }

                @Override
                public void onCaptionContentChanged(List<CaptionItem> captionItems) {
                    if (mOnEventListener != null) {
                        mOnEventListener.onCaptionContentChanged(captionItems);
                    }
                }

                @Override
                void onClickItem(CaptionItem captionItem) {
                    if (mOnEventListener != null) {
                        mOnEventListener.onClickItem(captionItem);
                    }
                }
            });
        }
        // Pushed on every show, so a reused dialog picks up the latest data and selection.
        mCaptionListDialog.setCaptionData(captionList);
        mCaptionListDialog.setSelectPosition(mSelectedPosition);
        mCaptionListDialog.show(fragmentManager, "caption");
    }

    public void setCaptionData(List<CaptionItem> captionData) {
        captionList = captionData;
    }

    public void setSelectPosition(int position) {
        mSelectedPosition = position;
    }

    /**
     * Reached for every dismissal of the dialog, whether it follows a commit, a plain close or a
     * confirmed discard.
     */
    protected void onDismiss() {
        if (mOnEventListener != null) {
            mOnEventListener.onDismiss();
        }
    }

    public interface OnEventListener {
        void onDismiss();

        void onContentEditClose();

        void onCaptionContentChanged(List<CaptionItem> captionItems);

        void onClickItem(CaptionItem captionItem);
    }
}
