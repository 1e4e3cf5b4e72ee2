/*
 * Keeps four lists of LineRegionClip, replaced whole by the set*Region methods or changed one clip
 * at a time by the update*Region methods, each of which redraws. onDraw maps each clip's in and
 * out points to pixels through toX, putting the picture-in-picture row on top and then one line
 * for each other region that has clips, so rows close up when a kind has none. onTouchEvent uses
 * the same mapping to hit-test the frame squares and reports a lifted finger through
 * EventListener. The show* toggles only set flags; update must be called to redraw.
 */
package com.veltatix.track.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.track.main.model.LineRegionClip;
import com.veltatix.track.utils.PixelPerMicrosecondUtil;
import com.veltatix.track.utils.TrackUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines over the main track marking where captions, compound captions, stickers and pictures in
 * picture lie on the time line. A picture in picture also shows its frame at its start, which can
 * be tapped. Time 0 lies half a screen from the left; scrollTo follows the thumbnail strip.
 */
public class EffectLineView extends View {
    private static final int LINE_HEIGHT = SizeUtils.dp2px(2);
    private static final int LINE_GAP = SizeUtils.dp2px(2);
    private static final int ICON_SIZE = SizeUtils.dp2px(16);
    /**
     * COLORS[i] paints region i, in the numbering of mRegions.
     */
    private static final int[] COLORS = {0xFFFF8C00, 0xFF8A2BE2, 0xFF00BFFF, 0xFF32CD32};
    /**
     * Regions in the order findRegionClip numbers them: 0 captions, 1 compound captions,
     * 2 stickers, 3 pictures in picture.
     */
    private final List<List<LineRegionClip>> mRegions = new ArrayList<>();
    /**
     * Shared by all regions; its color is switched before each region's lines are drawn.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused as the target square of each frame, so onDraw creates no rectangles.
     */
    private final RectF mRect = new RectF();
    /**
     * Pixel x of time 0, worked out once from the screen width at construction.
     */
    private final int mHalfScreenWidth;
    private boolean mShowPipIcon = true;
    private boolean mShowPip = true;
    private boolean mShowOther = true;
    private EventListener mEventListener;

    public EffectLineView(Context context) {
        this(context, null);
    }

    public EffectLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All four lists exist from the start, so setRegion and updateRegion can index 0 to 3
        // without checks.
        for (int i = 0; i < 4; i++) {
            mRegions.add(new ArrayList<>());
        }
        mHalfScreenWidth = TrackUtils.getScreenWidth(context) / 2;
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public void setCaptionRegion(List<LineRegionClip> list) {
        setRegion(0, list);
    }

    public void updateCaptionRegion(LineRegionClip clip, boolean remove) {
        updateRegion(0, clip, remove);
    }

    public void setCompoundCaptionRegion(List<LineRegionClip> list) {
        setRegion(1, list);
    }

    public void updateCompoundCaptionRegion(LineRegionClip clip, boolean remove) {
        updateRegion(1, clip, remove);
    }

    public void setStickerRegion(List<LineRegionClip> list) {
        setRegion(2, list);
    }

    public void updateStickerRegion(LineRegionClip clip, boolean remove) {
        updateRegion(2, clip, remove);
    }

    public void setPipRegion(List<LineRegionClip> list) {
        setRegion(3, list);
    }

    public void updatePipRegion(LineRegionClip clip, boolean remove) {
        updateRegion(3, clip, remove);
    }

    /**
     * The clip of the region (numbered as in mRegions) on track index whose range holds
     * timestamp, or null.
     */
    public LineRegionClip findRegionClip(int region, int index, long timestamp) {
        // Guards the public region number; out of range gives null rather than an exception.
        if (region < 0 || region >= mRegions.size()) {
            return null;
        }
        for (LineRegionClip clip : mRegions.get(region)) {
            // Both ends are inclusive: a clip from 2000000 to 5000000 matches at exactly 5000000.
            // When clips overlap, the first in list order wins.
            if (clip.getTrackIndex() == index && timestamp >= clip.getInPoint() && timestamp <= clip.getOutPoint()) {
                return clip;
            }
        }
        return null;
    }

    public void showPipIcon(boolean show) {
        mShowPipIcon = show;
    }

    public void showPip(boolean show) {
        mShowPip = show;
    }

    public void showOther(boolean show) {
        mShowOther = show;
    }

    public void update() {
        invalidate();
    }

    private void setRegion(int region, List<LineRegionClip> list) {
        List<LineRegionClip> clips = mRegions.get(region);
        // The caller's clips are copied into this view's own list, so later changes to the
        // caller's list do not show; a null list just clears the region.
        clips.clear();
        if (list != null) {
            clips.addAll(list);
        }
        invalidate();
    }

    private void updateRegion(int region, LineRegionClip clip, boolean remove) {
        List<LineRegionClip> clips = mRegions.get(region);
        if (remove) {
            // LineRegionClip does not override equals, so removal and the contains check below
            // match the same instance only.
            clips.remove(clip);
        } else if (!clips.contains(clip)) {
            clips.add(clip);
        }
        invalidate();
    }

    private float toX(long timestamp) {
        // Gives content coordinates that ignore scrolling; the view's scroll offset shifts the
        // canvas when drawing, and onTouchEvent adds it back to the touch x.
        return mHalfScreenWidth + TrackUtils.durationToLength(timestamp, PixelPerMicrosecondUtil.getPixelPerMicrosecond(getContext()));
    }

    /**
     * Pictures in picture take the top row (their frame and line), the other regions one line
     * each below it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stays 0 when pictures in picture are hidden, so the other lines move up to the top.
        float top = 0;
        if (mShowPip) {
            mPaint.setColor(COLORS[3]);
            for (LineRegionClip clip : mRegions.get(3)) {
                // The line fills the bottom LINE_HEIGHT of the icon row, under the frame square.
                canvas.drawRect(toX(clip.getInPoint()), ICON_SIZE - LINE_HEIGHT, toX(clip.getOutPoint()), ICON_SIZE, mPaint);
                if (mShowPipIcon && clip.getBitmap() != null) {
                    mRect.set(toX(clip.getInPoint()), 0, toX(clip.getInPoint()) + ICON_SIZE, ICON_SIZE);
                    // A null source rect scales the whole bitmap into the ICON_SIZE square.
                    canvas.drawBitmap(clip.getBitmap(), null, mRect, mPaint);
                } else if (mShowPipIcon) {
                    // A white square stands in while the frame is not loaded; the
                    // picture-in-picture color is set back afterwards so the next clip's line is
                    // not drawn white.
                    mPaint.setColor(Color.WHITE);
                    canvas.drawRect(toX(clip.getInPoint()), 0, toX(clip.getInPoint()) + ICON_SIZE, ICON_SIZE - LINE_HEIGHT, mPaint);
                    mPaint.setColor(COLORS[3]);
                }
            }
            // Other lines start below the icon row: with ICON_SIZE 16dp and LINE_GAP 2dp, the
            // first line sits at 18dp.
            top = ICON_SIZE + LINE_GAP;
        }
        if (mShowOther) {
            for (int region = 0; region < 3; region++) {
                mPaint.setColor(COLORS[region]);
                for (LineRegionClip clip : mRegions.get(region)) {
                    canvas.drawRect(toX(clip.getInPoint()), top, toX(clip.getOutPoint()), top + LINE_HEIGHT, mPaint);
                }
                // Only a region with clips moves the next line down: if captions have clips and
                // compound captions have none, captions sit at 18dp and stickers at 22dp.
                if (!mRegions.get(region).isEmpty()) {
                    top += LINE_HEIGHT + LINE_GAP;
                }
            }
        }
    }

    /**
     * A tap on a picture in picture's frame reports its track and in point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the icon row, or while the frames are hidden, return false so the touch
        // goes to the views beneath.
        if (!mShowPip || !mShowPipIcon || event.getY() > ICON_SIZE) {
            return false;
        }
        // Moves the touch into the same content coordinates toX produces.
        float x = event.getX() + getScrollX();
        for (LineRegionClip clip : mRegions.get(3)) {
            float left = toX(clip.getInPoint());
            // The hit area spans ICON_SIZE to the right of the clip start, matching the drawn
            // square; the first clip in list order wins where squares overlap.
            if (x >= left && x <= left + ICON_SIZE) {
                // Returning true on the press keeps the gesture here, so the click is reported
                // only when the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP && mEventListener != null) {
                    mEventListener.onPipClick(clip.getTrackIndex(), clip.getInPoint());
                }
                return true;
            }
        }
        return false;
    }

    public interface EventListener {
        void onPipClick(int trackIndex, long inPoint);
    }
}
