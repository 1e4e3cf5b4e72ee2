package com.dranetro.cutsame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dranetro.cutsame.bean.TailorClip;
import com.veltatix.engine.view.MultiThumbnailSequenceView;

import java.util.ArrayList;

/**
 * Chooses where a fixed-length window starts in a clip: the thumbnails of the whole clip span
 * the view, and a TailorCoverView frame as long as the clip's limit length, placed at the clip's
 * window start, is dragged over them.
 * Positions are reported on a 0 to 1,000,000 scale of the clip's length.
 */
public class TailorView extends FrameLayout {
    private final MultiThumbnailSequenceView2 mSequenceView;
    private final TailorCoverView mCoverView;
    private TailorClip mTailorClip;
    private OnTailorListener mOnTailorListener;

    public TailorView(Context context) {
        this(context, null);
    }

    public TailorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSequenceView = new MultiThumbnailSequenceView2(context);
        addView(mSequenceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCoverView = new TailorCoverView(context);
        // The part outside the frame is dimmed.
        mCoverView.setBackgroundColor(0x99000000);
        addView(mCoverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCoverView.setFrameListener(new TailorCoverView.OnFrameListener() {
            @Override
            public void onFrame(float newStart) {
                if (mOnTailorListener != null) {
                    mOnTailorListener.onSeekChange(newStart);
                }
            }

            @Override
            public void onFrameEnd() {
                if (mOnTailorListener != null) {
                    mOnTailorListener.onSeekEnd();
                }
            }
        });
    }

    public void setTailorClip(TailorClip tailorClip) {
        mTailorClip = tailorClip;
        long length = tailorClip.getTrimOut() - tailorClip.getTrimIn();
        ArrayList<MultiThumbnailSequenceView.ThumbnailSequenceDesc> descArray = new ArrayList<>();
        MultiThumbnailSequenceView.ThumbnailSequenceDesc desc = new MultiThumbnailSequenceView.ThumbnailSequenceDesc();
        desc.mediaFilePath = tailorClip.getFilePath();
        desc.trimIn = tailorClip.getTrimIn();
        desc.trimOut = tailorClip.getTrimOut();
        desc.inPoint = 0;
        desc.outPoint = length;
        desc.onlyDecodeKeyFrame = true;
        descArray.add(desc);
        mSequenceView.setThumbnailSequenceDescArray(descArray);
        fitSequence();
        mCoverView.initData(length > 0 ? 1000000f * (tailorClip.getWindowStart() - tailorClip.getTrimIn()) / length : 0,
                tailorClip.getLimitLength(), length);
    }

    public void setFrameColor(int color) {
        mCoverView.setFrameColor(color);
    }

    public void setOnTailorListener(OnTailorListener listener) {
        mOnTailorListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The strip's content width changes, which must not happen inside this layout pass.
        post(this::fitSequence);
    }

    /**
     * Scales the thumbnails so that the whole clip spans the view's width.
     */
    private void fitSequence() {
        if (mTailorClip == null || getWidth() == 0) {
            return;
        }
        long length = mTailorClip.getTrimOut() - mTailorClip.getTrimIn();
        if (length > 0) {
            mSequenceView.setPixelPerMicrosecond(getWidth() * 1.0 / length);
        }
    }

    public interface OnTailorListener {
        /**
         * The window's start moved, as a part (0 to 1,000,000) of the clip's length.
         */
        void onSeekChange(float progress);

        /**
         * The user let go of the window.
         */
        void onSeekEnd();
    }
}
