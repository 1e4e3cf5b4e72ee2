/*
 * Hosts the voice-recognition panel inside a BottomContainer and relays its user events to one
 * OnVoiceRecognizerPopListener. showRecognizerPop stores the container, caption list and helper,
 * creates the fragment on the first call, shows it, and then posts a step that picks the panel's
 * state. If captions exist, the caption state is shown; if the device is offline, the error state
 * is shown; otherwise the recognizing state is shown and onViewReady follows 250 ms later. Later
 * results and progress go through fillCaptionResult, showErrorView, setRecognizerProgress and
 * setStartPoint, which do nothing until the fragment exists. show, dismiss and isShowing read
 * mBottomContainer, so showRecognizerPop must run first.
 */
package com.veltatix.autocaption.dialog;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.veltatix.autocaption.VoiceDictationHelperWrapper;
import com.veltatix.autocaption.fragment.VoiceRecognizerFragment;
import com.veltatix.autocaption.model.CaptionItem;
import com.veltatix.autocaption.utils.AutoCaptionHelper;
import com.veltatix.core.R;
import com.veltatix.libbase.utils.NetUtils;
import com.veltatix.libbase.utils.ThreadUtils;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.libbase.view.BottomContainer;

import java.util.List;

public class VoiceRecognizerPop {

    /**
     * Set by setOnVoiceRecognizerPopListener; the view-event relays below check it for null before
     * forwarding.
     */
    private OnVoiceRecognizerPopListener mOnVoiceRecognizerPopListener;
    private VoiceRecognizerFragment mVoiceRecognizerFragment;
    private BottomContainer mBottomContainer;
    private boolean mNeedCallBack = true;
    /**
     * Captions already present when the pop opened; a non-empty list makes the posted step show
     * them instead of entering the recognizing state.
     */
    private List<CaptionItem> mCaptionViewData;
    private AutoCaptionHelper mCaptionHelper;
    public void showRecognizerPop(BottomContainer bottomContainer, List<CaptionItem> captionViewData, AutoCaptionHelper autoCaptionHelper) {
        mBottomContainer = bottomContainer;
        mCaptionViewData = captionViewData;
        mCaptionHelper = autoCaptionHelper;
        // The fragment and its listener are built once and reused, so this listener keeps the
        // bottomContainer passed on the first call for onViewDismiss and onDelete.
        if (mVoiceRecognizerFragment == null) {
            mVoiceRecognizerFragment = new VoiceRecognizerFragment();
            mVoiceRecognizerFragment.setOnVoiceRecognizerViewListener(new VoiceRecognizerFragment.OnVoiceRecognizerViewListener() {
                @Override
                public void onViewDismiss() {
                    // Any running dictation is cancelled before the panel is removed, and only
                    // then is the listener told.
                    VoiceDictationHelperWrapper.get().cancelDictation();
                    bottomContainer.dismissFragment();
                    if (mOnVoiceRecognizerPopListener != null) {
                        mOnVoiceRecognizerPopListener.dismiss();
                    }
                }

                @Override
                public void onViewRetry() {
                    if (mOnVoiceRecognizerPopListener != null) {
                        mOnVoiceRecognizerPopListener.onRetry();
                    }
                }

                @Override
                public void onStyleEdit() {
                    if (mOnVoiceRecognizerPopListener != null) {
                        mOnVoiceRecognizerPopListener.onStyleEdit();
                    }
                }

                @Override
                public void onDelete() {
                    // The listener is told about the deletion first, and the panel is closed
                    // afterwards.
                    if (mOnVoiceRecognizerPopListener != null) {
                        mOnVoiceRecognizerPopListener.onDeleteCaption();
                    }
                    bottomContainer.dismissFragment();

                }

                @Override
                public void onEdit(List<CaptionItem> captionList, int position) {
                    if (mOnVoiceRecognizerPopListener != null) {
                        mOnVoiceRecognizerPopListener.onEdit(captionList, position);
                    }
                }

                @Override
                public void onScroll(boolean isScroll, CaptionItem captionItem) {
                    if (mOnVoiceRecognizerPopListener != null) {
                        mOnVoiceRecognizerPopListener.onScroll(isScroll, captionItem);
                    }
                }
            });
        }
        bottomContainer.showFragment(mVoiceRecognizerFragment);
        // The state choice runs after this call returns, on the Looper of the calling thread.
        // updateRecognizerType changes no visibility while the fragment's views are still unbound.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // For example, a list of three items gives the caption state, fills it, notifies
                // the listener and clears the helper's new-added flag. A null or empty list falls
                // through to the network check.
                if (mCaptionViewData != null && !mCaptionViewData.isEmpty()) {
                    mVoiceRecognizerFragment.updateRecognizerType(VoiceRecognizerFragment.TYPE_RECOGNIZER_CAPTION);
                    mVoiceRecognizerFragment.fillCaption(mCaptionViewData);
                    mOnVoiceRecognizerPopListener.onCaptionListAdded();
                    mCaptionHelper.setIsNewAdded(false);
                } else {
                    // When offline, the error state is shown and onViewReady is never sent.
                    if (!NetUtils.isNetworkAvailable(Utils.getApp())) {
                        mVoiceRecognizerFragment.updateRecognizerType(VoiceRecognizerFragment.TYPE_RECOGNIZER_ERROR);
                        return;
                    }
                    mVoiceRecognizerFragment.updateRecognizerType(VoiceRecognizerFragment.TYPE_RECOGNIZER);
                    // onViewReady is sent 250 ms after the recognizing state is shown.
                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnVoiceRecognizerPopListener != null) {
                                mOnVoiceRecognizerPopListener.onViewReady();
                            }
                        }
                    }, 250);
                }
            }
        });

    }
    /**
     * A non-empty result shows the caption state, and a null or empty one shows the empty state.
     * Unlike the opening path, this leaves the helper's new-added flag untouched.
     */
    public void fillCaptionResult(List<CaptionItem> captionItems) {
        if (mVoiceRecognizerFragment == null) {
            return;
        }
        if (captionItems != null && !captionItems.isEmpty()) {
            mVoiceRecognizerFragment.updateRecognizerType(VoiceRecognizerFragment.TYPE_RECOGNIZER_CAPTION);
            mVoiceRecognizerFragment.fillCaption(captionItems);
            mOnVoiceRecognizerPopListener.onCaptionListAdded();
        } else {
            mVoiceRecognizerFragment.updateRecognizerType(VoiceRecognizerFragment.TYPE_RECOGNIZER_EMPTY);
        }
    }

    public void showErrorView() {
        if (mVoiceRecognizerFragment == null) {
            return;
        }
        mVoiceRecognizerFragment.updateRecognizerType(VoiceRecognizerFragment.TYPE_RECOGNIZER_ERROR);
    }

    public void setRecognizerProgress(int progress) {
        if (mVoiceRecognizerFragment == null) {
            return;
        }
        // The fragment ignores negative progress values.
        mVoiceRecognizerFragment.updateRecognizerProgress(progress);
    }

    public void setStartPoint(long startPoint) {
        if (mVoiceRecognizerFragment == null) {
            return;
        }
        mVoiceRecognizerFragment.setStartPoint(startPoint);
    }
    public boolean isRecognizerCaption() {
        if (mVoiceRecognizerFragment == null) {
            return false;
        }
        // This is true only when the fragment's last requested state is the caption state.
        return mVoiceRecognizerFragment.getRecognizerType() == VoiceRecognizerFragment.TYPE_RECOGNIZER_CAPTION;
    }

    /**
     * Nothing is shown if the fragment or its presenter is missing. A null callback is tolerated.
     */
    public void showExitEditDialog(Context context, DialogCallback callback) {
        if (mVoiceRecognizerFragment == null) {
            return;
        }
        String title = context.getResources().getString(R.string.auto_caption_exit_edit_dialog_title);
        mVoiceRecognizerFragment.showCancelDialog(title, R.string.auto_caption_detecting_cancel_dialog_confirm, new VoiceRecognizerFragment.DialogCallback() {
            @Override
            public void onConfirm() {
                if (callback != null) {
                    callback.onConfirm();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    public void show() {
        if (mVoiceRecognizerFragment != null) {
            mBottomContainer.showFragment(mVoiceRecognizerFragment);
        }
    }

    public void dismiss() {
        // The default dismissal records that a callback is needed.
        dismiss(true);
    }

    /**
     * The panel is closed only if the container currently shows a recognizer fragment, and its
     * caption position is reset first. The flag is stored even when nothing was dismissed.
     */
    public void dismiss(boolean isNeedCallBack) {
        Fragment showFragment = mBottomContainer.getShowFragment();
        if (showFragment instanceof VoiceRecognizerFragment) {
            ((VoiceRecognizerFragment) showFragment).resetCaptionPos();
            mBottomContainer.dismissFragment();
        }
        mNeedCallBack = isNeedCallBack;
    }

    public boolean isShowing() {
        // This checks the container's current fragment type, not this particular instance.
        Fragment showFragment = mBottomContainer.getShowFragment();
        return showFragment instanceof VoiceRecognizerFragment;
    }

    public void setOnVoiceRecognizerPopListener(OnVoiceRecognizerPopListener onVoiceRecognizerPopListener) {
        mOnVoiceRecognizerPopListener = onVoiceRecognizerPopListener;
    }

    public interface OnVoiceRecognizerPopListener {
        void onStyleEdit();

        void dismiss();

        void onRetry();

        void onDeleteCaption();

        void onEdit(List<CaptionItem> captionViewList, int position);

        void onViewReady();

        void onCaptionListAdded();

        void onScroll(boolean isScroll, CaptionItem captionItem);
    }
}
