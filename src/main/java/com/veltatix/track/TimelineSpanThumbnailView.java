/*
 * Stacks a thumbnail strip, a layer of colored cover rectangles, a draggable span editor and a
 * seek bar, and converts between microseconds and pixels with one shared pixels-per-microsecond
 * factor. Cover clips live in a list kept sorted by inPoint, and each clip owns a cover view
 * placed at leftMargin = scaled inPoint with width = scaled duration. Tapping a clip or adding one
 * makes it current and opens the span editor, limited to the gap between the previous clip's end
 * and the next clip's start, or the max duration. Dragging resizes the current cover live, and the
 * final start and duration are written back into the clip. Span and seek bar events go out to one
 * listener.
 */
package com.veltatix.track;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.veltatix.core.R;
import com.veltatix.track.utils.TrackUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本类是放置片段以及缩略图的view
 */
public class TimelineSpanThumbnailView extends LinearLayout {
    private SimpleSpanView mSpanView;
    private NvsMultiThumbnailSequenceView mMultiThumbnailSequenceView;
    private FrameLayout mCoverLayout;
    /**
     * Null until the first resetData or addClip creates it; re-sorted by inPoint after every add
     * and remove, so index neighbours are the adjacent clips on the timeline.
     */
    private List<ThumbCoverClip> mThumbCoverClipList;
    /**
     * Used both to turn a tap x into a time and to lay out covers; zero until
     * setPixelPerMicrosecond is called.
     */
    private double mPixelPerMicrosecond;
    private ThumbSeekBar mProcessSeekView;
    /**
     * Clip whose span editor is open; span drag callbacks write into it, and it is null when
     * nothing is selected.
     */
    private ThumbCoverClip mCurrentCoverClip;
    private OnEventListener mOnEventListener;
    /**
     * Right limit for the span when the selected clip has no following clip; zero until
     * setMaxDuration is called.
     */
    private long mMaxDuration;

    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    public TimelineSpanThumbnailView(Context context) {
        this(context, null);
    }

    public TimelineSpanThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TimelineSpanThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        selectSpan(x);
        return true;
    }

    /**
     * 点击了该控件，根据x值算出duration,判断在哪一片段，该片段得到选中
     */
    private void selectSpan(float x) {
        long duration = TrackUtils.lengthToDuration(x, mPixelPerMicrosecond);
        if (mThumbCoverClipList == null || mThumbCoverClipList.isEmpty()) {
            return;
        }
        for (int i = 0; i < mThumbCoverClipList.size(); i++) {
            ThumbCoverClip coverClip = mThumbCoverClipList.get(i);
            // Half-open range: a clip at inPoint 1000000 with duration 500000 covers 1000000 up to
            // 1499999, so a tap landing on 1500000 belongs to the next clip.
            if (duration >= coverClip.inPoint && duration < coverClip.inPoint + coverClip.duration) {
                long[] limit = findLimitByIndex(i);
                // If the computed right limit is negative, the clip's own end is used instead, so
                // the span cannot be dragged past it.
                addSpan(coverClip.inPoint, coverClip.duration, limit[0], limit[1] < 0 ? coverClip.inPoint + coverClip.duration : limit[1]);
                mCurrentCoverClip = coverClip;
                mProcessSeekView.setTouchAble(true);
                if (mOnEventListener != null) {
                    mOnEventListener.onSpanSelected(coverClip);
                }
                return;
            }
        }
    }

    /**
     * 取消选中的片段
     */
    public void cancelSelect() {
        // Only hides the editor; the clip and its cover view stay in place.
        hideSpanAndToucheSeekView();
        mCurrentCoverClip = null;
    }

    public void setCoverVisibility(int visibility) {
        mCoverLayout.setVisibility(visibility);
    }

    /**
     * 删除当前选中的coverClip
     */
    public void removeClip() {
        // With a selection, its cover view and list entry go away; with none, only the editor is
        // hidden.
        if (mCurrentCoverClip != null) {
            mCoverLayout.removeView(mCurrentCoverClip.coverView);
            mThumbCoverClipList.remove(mCurrentCoverClip);
            Collections.sort(mThumbCoverClipList);
            mCurrentCoverClip = null;
        }
        hideSpanAndToucheSeekView();
    }

    /**
     * 根据时间点移除一个ThumbCoverClip
     */
    public void removeClip(long timePoint) {
        //遍历删除coverClip
        for (int i = mThumbCoverClipList.size() - 1; i >= 0; i--) {
            ThumbCoverClip coverClip = mThumbCoverClipList.get(i);
            // Matches only an exact inPoint, scanning from the end and removing the first hit; a
            // time inside a clip but not at its start removes nothing.
            if (coverClip.inPoint == timePoint) {
                mCoverLayout.removeView(coverClip.coverView);
                mThumbCoverClipList.remove(coverClip);
                break;
            }
        }
        Collections.sort(mThumbCoverClipList);
        hideSpanAndToucheSeekView();
    }

    /**
     * 找到包围timePoint点的片段
     */
    public ThumbCoverClip findClipByPointAround(long timePoint) {
        for (int i = mThumbCoverClipList.size() - 1; i >= 0; i--) {
            ThumbCoverClip coverClip = mThumbCoverClipList.get(i);
            // Half-open, so a point equal to one clip's end returns the clip that starts there.
            // Example: clips [0, 1000000) and [1000000, 2000000) with timePoint 1000000 return the
            // second; null if no clip contains it.
            if (coverClip.inPoint <= timePoint && (coverClip.inPoint + coverClip.duration) > timePoint) {
                return coverClip;
            }
        }
        return null;
    }

    private void hideSpanAndToucheSeekView() {
        mSpanView.hideSpan();
        mProcessSeekView.setTouchAble(true);
    }

    public boolean isSpanShow() {
        return mSpanView.isShow();
    }

    /**
     * Rebuilds every cover from the given list. The list holds the caller's ThumbCoverClip
     * objects, not copies, so later span drags change those same objects. A null or empty list
     * leaves no clips and no covers.
     */
    public void resetData(List<ThumbCoverClip> date) {
        mCoverLayout.removeAllViews();
        mProcessSeekView.setTouchAble(true);
        mSpanView.hideSpan();
        checkThumbCoverClipList();
        mThumbCoverClipList.clear();
        if (date == null || date.isEmpty()) {
            return;
        }
        mThumbCoverClipList.addAll(date);
        for (ThumbCoverClip coverClip : mThumbCoverClipList) {
            // Each clip gets a new cover view positioned with the current factor, and the clip
            // keeps a reference to it for later removal.
            addCoverView(coverClip.inPoint, coverClip.duration, coverClip.bgColor, coverClip);
        }
        Collections.sort(mThumbCoverClipList);
    }

    private void init(Context context) {
        // Inflates into this view; the layout must provide the four ids looked up below.
        View root = LayoutInflater.from(context).inflate(R.layout.view_timeline_thumb_span, this);
        mMultiThumbnailSequenceView = root.findViewById(R.id.sequenceView);
        mMultiThumbnailSequenceView.setScrollEnabled(false);
        mProcessSeekView = root.findViewById(R.id.fxSeekView);
        mCoverLayout = root.findViewById(R.id.ll_cover_layout);
        mSpanView = root.findViewById(R.id.rl_span_view);

        if (mMultiThumbnailSequenceView != null) {
            //我们自定义缩率图展示，所以设置startPadding 为0
            mMultiThumbnailSequenceView.setStartPadding(0);
            mMultiThumbnailSequenceView.setEndPadding(0);
        }
        mSpanView.setOnEventListener(new SimpleSpanView.OnSpanPointChangedListener() {
            @Override
            public void onPointChanged(long start, long duration) {
                if (mOnEventListener != null) {
                    mOnEventListener.onPointChanged(start, duration);
                }
                if (mCurrentCoverClip != null) {
                    mCurrentCoverClip.inPoint = start;
                    mCurrentCoverClip.duration = duration;
                }
            }

            @Override
            public void onPointChanging(long start, long duration) {
                if (mCurrentCoverClip != null) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCurrentCoverClip.coverView.getLayoutParams();
                    layoutParams.leftMargin = TrackUtils.durationToLength(start, mPixelPerMicrosecond);
                    layoutParams.width = TrackUtils.durationToLength(duration, mPixelPerMicrosecond);
                    mCurrentCoverClip.coverView.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onSpanTouched() {
                if (mOnEventListener != null) {
                    mOnEventListener.onSpanTouched();
                }
            }
        });
        mProcessSeekView.setOnProgressChangedListener(new ThumbSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanging(float progress) {
                if (mOnEventListener != null) {
                    mOnEventListener.onProgressChanging(progress);
                }
            }

            @Override
            public void onProgressStartChange(float progress) {
                if (mOnEventListener != null) {
                    mOnEventListener.onProgressStartChange(progress);
                }
            }

            @Override
            public void onProgressChangedFinish(float progress) {
                if (mOnEventListener != null) {
                    mOnEventListener.onProgressChangedFinish(progress);
                }
            }
        });
    }

    /**
     * The new clip becomes current, and its span limits come from findLimit on timePoint. Example:
     * with clips [0, 1000000) and [3000000, 4000000), adding at 1500000 for 1000000 sorts it to
     * index 1, so the limits are 1000000 and 3000000. If an earlier clip already contains
     * timePoint, that clip's neighbours set the limits.
     */
    public void addClip(long timePoint, long duration, int color) {
        checkThumbCoverClipList();
        ThumbCoverClip coverClip = new ThumbCoverClip(timePoint, duration, color);
        addCoverView(timePoint, duration, color, coverClip);
        mThumbCoverClipList.add(coverClip);
        Collections.sort(mThumbCoverClipList);
        long[] limit = findLimit(timePoint);
        mCurrentCoverClip = coverClip;
        addSpan(timePoint, duration, limit[0], limit[1] < 0 ? timePoint + duration : limit[1]);
    }

    /**
     * Same as the other addClip, but the caller gives the span limits directly, skipping the
     * neighbour search.
     */
    public void addClip(long start, long duration, long spanLimitStart, long spanLimitEnd, int color) {
        checkThumbCoverClipList();
        ThumbCoverClip coverClip = new ThumbCoverClip(start, duration, color);
        addCoverView(start, duration, color, coverClip);
        mThumbCoverClipList.add(coverClip);
        Collections.sort(mThumbCoverClipList);
        mCurrentCoverClip = coverClip;
        addSpan(start, duration, spanLimitStart, spanLimitEnd);
    }

    private void addCoverView(long start, long duration, int color, ThumbCoverClip coverClip) {
        View coverView = new View(getContext());
        coverView.setBackgroundColor(color);
        // The WRAP_CONTENT width is replaced by the computed width below; MATCH_PARENT height
        // fills the cover layer.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = TrackUtils.durationToLength(start, mPixelPerMicrosecond);
        layoutParams.width = TrackUtils.durationToLength(duration, mPixelPerMicrosecond);
        mCoverLayout.addView(coverView, layoutParams);
        coverClip.coverView = coverView;
    }

    public ThumbCoverClip getCurrentCoverClip() {
        return mCurrentCoverClip;
    }

    /**
     * Uses the first sorted clip whose half-open range contains timePoint. If none does (for
     * example a zero duration), findKey stays -1, giving a left limit of 0 and a right limit at
     * the first clip's inPoint, or mMaxDuration when the list is empty.
     */
    private long[] findLimit(long timePoint) {
        int findKey = -1;
        int length = mThumbCoverClipList.size();
        for (int i = 0; i < length; i++) {
            ThumbCoverClip coverClip = mThumbCoverClipList.get(i);
            if (timePoint >= coverClip.inPoint && timePoint < (coverClip.inPoint + coverClip.duration)) {
                findKey = i;
                break;
            }
        }
        return findLimitByIndex(findKey);
    }

    /**
     * Returns {previous clip's end or 0, next clip's inPoint or mMaxDuration}, which is correct
     * only while the list is sorted by inPoint.
     */
    private long[] findLimitByIndex(int findKey) {
        long[] limit = new long[2];
        int length = mThumbCoverClipList.size();
        ThumbCoverClip prevCoverClip = findKey - 1 >= 0 ? mThumbCoverClipList.get(findKey - 1) : null;
        ThumbCoverClip nextCoverClip = findKey + 1 < length ? mThumbCoverClipList.get(findKey + 1) : null;
        limit[0] = prevCoverClip != null ? (prevCoverClip.inPoint + prevCoverClip.duration) : 0;
        limit[1] = nextCoverClip != null ? nextCoverClip.inPoint : mMaxDuration;
        return limit;
    }

    private void checkThumbCoverClipList() {
        if (mThumbCoverClipList == null) {
            mThumbCoverClipList = new ArrayList<>();
        }
    }

    private void addSpan(long start, long duration, long spanLimitStart, long spanLimitEnd) {
        mSpanView.addSpan(start, duration, spanLimitStart, spanLimitEnd);
        mProcessSeekView.setTouchAble(true);
    }

    /**
     * 设置片段/缩略图的宽度系数，即每微秒对应的像素数
     */
    public void setPixelPerMicrosecond(double pixelPerMicrosecond) {
        mPixelPerMicrosecond = pixelPerMicrosecond;
        // Existing cover views are not repositioned here; they keep the pixel positions computed
        // when they were added.
        mMultiThumbnailSequenceView.setPixelPerMicrosecond(pixelPerMicrosecond);
        // Passes 10 dp, converted to pixels for the current screen density, to the span view along
        // with the factor.
        mSpanView.setParams(SizeUtils.dp2px(10), pixelPerMicrosecond);
    }


    public void setThumbnailSequenceDescArray(ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> thumbnailSequenceDescArray) {
        mMultiThumbnailSequenceView.setThumbnailSequenceDescArray(thumbnailSequenceDescArray);
    }

    public void seek(double progressF) {
        mProcessSeekView.setProgress(progressF);
    }

    public void setSeekEnable(boolean enable) {
        // INVISIBLE rather than GONE keeps the seek bar's space, so the other layers do not shift.
        mProcessSeekView.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setIndicateBarSize(int height, int width) {
        ViewGroup.LayoutParams layoutParams = mProcessSeekView.getLayoutParams();
        layoutParams.height = height;
        mProcessSeekView.setLayoutParams(layoutParams);
        mProcessSeekView.setStrokeWidth(width);
    }

    /**
     * Sets the cover layer, the thumbnail strip and the span editor to the same height, so the
     * layers stay stacked on one band.
     */
    public void setThumbViewHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mCoverLayout.getLayoutParams();
        layoutParams.height = height;
        mCoverLayout.setLayoutParams(layoutParams);
        layoutParams = mMultiThumbnailSequenceView.getLayoutParams();
        layoutParams.height = height;
        mMultiThumbnailSequenceView.setLayoutParams(layoutParams);
        mSpanView.setHeight(height);
    }

    public void setSpanHandleWidth(int handleWidth) {
        // Insets the strip, the covers and the seek bar by the handle width on both sides, leaving
        // room for the span editor's handles at each end.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMultiThumbnailSequenceView.getLayoutParams();
        layoutParams.leftMargin = handleWidth;
        layoutParams.rightMargin = handleWidth;
        layoutParams = (FrameLayout.LayoutParams) mCoverLayout.getLayoutParams();
        layoutParams.leftMargin = handleWidth;
        layoutParams.rightMargin = handleWidth;
        mCoverLayout.setLayoutParams(layoutParams);
        layoutParams = (FrameLayout.LayoutParams) mProcessSeekView.getLayoutParams();
        layoutParams.leftMargin = handleWidth;
        layoutParams.rightMargin = handleWidth;
        mProcessSeekView.setLayoutParams(layoutParams);
        mSpanView.setHandleWidth(handleWidth);
    }

    public void setMaxDuration(long maxDuration) {

        this.mMaxDuration = maxDuration;
    }

    public void setTimeHandImage(int resId) {
        mProcessSeekView.setBackgroundImage(resId);
    }

    public void setRightHandImage(int resId) {
        mSpanView.setRightHandImage(resId);
    }

    public void setLeftHandImage(int resId) {
        mSpanView.setLeftHandImage(resId);
    }

    public void setClipBorderWidthAndColor(int width, int color) {
        mSpanView.setClipBorderWidthAndColor(width, color);
    }

    public void setMinEffectDuration(long minEffectDuration) {
        mSpanView.setMinEffectDuration(minEffectDuration);
    }

    public interface OnEventListener {
        void onProgressChanging(float progress);

        void onProgressStartChange(float progress);

        void onProgressChangedFinish(float progress);

        void onPointChanged(long currentTimelineTime, long timeLineDuration);

        void onSpanSelected(ThumbCoverClip thumbCoverClip);

        void onSpanTouched();
    }

    /**
     * 片段数据，按入点排序
     */
    public static class ThumbCoverClip implements Comparable<ThumbCoverClip> {

        /**
         * Start on the timeline in microseconds, the unit the pixel factor converts.
         */
        public long inPoint;
        public long duration;
        public int bgColor;
        /**
         * Set by addCoverView and used to remove the rectangle from the cover layer.
         */
        public View coverView;

        public ThumbCoverClip(long inPoint, long duration, int bgColor) {
            this.inPoint = inPoint;
            this.duration = duration;
            this.bgColor = bgColor;
        }

        @Override
        public int compareTo(ThumbCoverClip o) {
            // Orders by inPoint only; Collections.sort is stable, so clips with equal inPoints
            // keep their insertion order.
            return Long.compare(inPoint, o.inPoint);
        }
    }
}
