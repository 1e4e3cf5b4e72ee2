/*
 * Keeps the picture-in-picture layout choice, a style value and a fill flag, across repeated
 * showings of a single lazily created PipStyleDialog. Each dialog event that carries a value first
 * updates the stored field, then is forwarded to the registered OnPipStyleListener, so getPipStyle
 * and isFillOriginal report the user's last choice. Before every show the stored values are pushed
 * into the dialog so it opens on them.
 */
package com.veltatix.photo.dialog.pip;

import androidx.fragment.app.FragmentManager;

public class PipHelper {

    private PipStyleDialog mPipStyleDialog;

    private int mPipStyle = 0;
    private boolean mFillOriginal = true;
    private OnPipStyleListener mOnPipStyleListener;


    public void showPipDialog(FragmentManager manager) {
        // The dialog and its forwarding listener are built only on the first call; later calls
        // reuse that instance, so the listener attached here stays in place.
        if (mPipStyleDialog == null) {
            mPipStyleDialog = new PipStyleDialog();
            mPipStyleDialog.setEventListener(new PipStyleDialog.OnEventListener() {
                @Override
                public void onDismiss() {
                    if (mOnPipStyleListener != null) {
                        mOnPipStyleListener.onDismiss();
                    }
                }

                @Override
                public void onPipSwitch() {
                    if (mOnPipStyleListener != null) {
                        mOnPipStyleListener.onPipSwitch();
                    }
                }

                @Override
                public void onPipGravity(boolean original) {
                    mFillOriginal = original;
                    if (mOnPipStyleListener != null) {
                        mOnPipStyleListener.onPipGravity(original);
                    }
                }

                @Override
                public void onPipStyle(int style) {
                    mPipStyle = style;
                    if (mOnPipStyleListener != null) {
                        mOnPipStyleListener.onPipStyle(style);
                    }
                }
            });
        }
        // Pushed on every call, not only the first, so a value set through setPipStyle between
        // showings is reflected when the dialog reopens.
        mPipStyleDialog.setDisplayStyle(mPipStyle);
        mPipStyleDialog.setFillOriginal(mFillOriginal);
        mPipStyleDialog.show(manager, "PIP");
    }


    public int getPipStyle() {
        return mPipStyle;
    }


    public void setPipStyle(int style) {
        mPipStyle = style;
    }

    public boolean isFillOriginal() {
        return mFillOriginal;
    }

    public void setOnPipStyleListener(OnPipStyleListener pipStyleListener) {
        mOnPipStyleListener = pipStyleListener;
    }

    public interface OnPipStyleListener {
        void onDismiss();

        void onPipSwitch();

        void onPipGravity(boolean original);

        void onPipStyle(int style);
    }
}
