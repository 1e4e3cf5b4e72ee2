/*
 * Opens a sticker picker dialog and, when the user picks a sticker, places it on the current
 * timeline of the shared editor engine and reports dismissal to its owner. The dialog is created
 * on first show and reused after that. Its apply callback remembers the chosen asset and position,
 * adds the sticker, and closes the dialog. That dismissal is then forwarded to the OnEventListener
 * given to the constructor. The timeline is read once at construction, so a later timeline switch
 * is not seen here.
 */
package com.veltatix.photo.dialog.sticker;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.MeicamStickerCaptionTrack;
import com.veltatix.engine.bean.MeicamStickerClip;
import com.veltatix.engine.bean.MeicamTimeline;

public class StickerHelper {
    private StickerListDialog mFilterListDialog;
    private MeicamStickerClip mCurSticker;
    private MeicamTimeline mTimeline;
    private OnEventListener mOnEventListener;
    private AssetInfo mApplyAsset;
    private int mApplyPosition;

    public StickerHelper(@NonNull OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
        mTimeline = EditorEngine.getInstance().getCurrentTimeline();
    }

    public void showStickerDialog(FragmentManager fragmentManager) {
        if (mFilterListDialog == null) {
            mFilterListDialog = new StickerListDialog();
            mFilterListDialog.setEventListener(new StickerListDialog.OnEventChangeListener() {
                @Override
                public void onApply(AssetInfo asset, int position) {
                    mApplyAsset = asset;
                    mApplyPosition = position;
                    StickerHelper.this.onApply(asset.getPackageId());
                    mFilterListDialog.dismiss();
                }

                @Override
                public void onDismiss() {
                    StickerHelper.this.onDismiss();
                }
            });
        }
        // This runs on every show, not only the first, so the dialog always receives the last
        // applied asset and its position (null and 0 before any apply).
        mFilterListDialog.setSelectedData(mApplyAsset, mApplyPosition);
        mFilterListDialog.show(fragmentManager, "filter");
    }

    protected void onDismiss() {
        if (mOnEventListener != null) {
            mOnEventListener.onDismiss();
        }
    }

    protected void onApply(String packageId) {
        if (null == NvsStreamingContext.getInstance()) {
            return;
        }
        if (mTimeline == null) {
            return;
        }
        long duration = mTimeline.getDuration();
        // Passing the current track count as the index appends a new track after the existing
        // ones, so each apply gets its own track instead of sharing one.
        MeicamStickerCaptionTrack stickersTrack = mTimeline.addStickCaptionTrack(mTimeline.getStickerCaptionTrackCount());
        if (stickersTrack == null) {
            return;
        }
        // The sticker spans the timeline from 0 to the full duration read above. Any null result
        // along the way makes the method return quietly with no sticker set as current.
        MeicamStickerClip stickerClip = stickersTrack.addSticker(0, duration, packageId, false, null);
        if (stickerClip == null) {
            return;
        }
        setCurrentSticker(stickerClip);
        // The new sticker is shrunk to 0.8 of its default scale before the seek below.
        stickerClip.setScale(0.8f);
        seek();
    }

    private void seek() {
        if (null == NvsStreamingContext.getInstance()) {
            return;
        }
        EditorEngine.getInstance().seekTimeline(4);
    }

    public void setCurrentSticker(MeicamStickerClip sticker) {
        this.mCurSticker = sticker;
    }

    public interface OnEventListener {
        /**
         * on dismiss
         */
        void onDismiss();
    }
}
