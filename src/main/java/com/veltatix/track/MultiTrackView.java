package com.veltatix.track;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.OverScroller;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.meicam.sdk.NvsIconGenerator;
import com.veltatix.core.R;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.KeyFrameProcessor;
import com.veltatix.engine.bean.MeicamAudioTrack;
import com.veltatix.engine.bean.MeicamStickerCaptionTrack;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.track.bean.AudioClipProxy;
import com.veltatix.track.bean.BaseUIClip;
import com.veltatix.track.bean.CaptionStickerProxy;
import com.veltatix.track.bean.TimelineAdjustProxy;
import com.veltatix.track.bean.TimelineFilterProxy;
import com.veltatix.track.bean.TimelineVideoFxProxy;
import com.veltatix.track.bean.VideoClipProxy;
import com.veltatix.track.main.model.KeyFrameInfo;
import com.veltatix.track.utils.PixelPerMicrosecondUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pro editor's tracks under the main track (track/main/view/EditorTimeLine): one row per track
 * of EditorEngine's current time line, in groups from top to bottom: picture in picture (video
 * tracks 1 and up), sticker and caption tracks (captions, compound captions, stickers), timeline
 * effects, filter and adjust tracks, and audio tracks. Each clip is a BaseUIClip proxy of its
 * engine clip, drawn in its colour with its name, a picture in picture with its first frame, an
 * audio clip with its waveform (NvsWaveformViewWrap) and key frame marks (TrackViewCover) on the
 * selected clip. Time 0 lies half a screen from the left, as on the main track, so the same scrollX
 * stands for the same time on both; the pixels per microsecond are PixelPerMicrosecondUtil's, and a
 * zoom there is followed here. The view scrolls up and down by itself when its rows do not fit.
 * <p>
 * How the screen uses it:
 * <ul>
 * <li>Put it under EditorTimeLine, as wide as the screen. Call {@link #refresh()} once the time line
 * is there and after every change to its other tracks (clip added, copied, deleted or changed, undo
 * and redo); it rebuilds the rows and keeps the selected clip selected.</li>
 * <li>Scrolling: forward EditorTimeLine's MainTrackOperationListener.onTimeScroll(timestamp,
 * fromUser, dx, oldDx) to {@link #followScroll(int)} with dx; when the user scrolls here,
 * {@link OnTrackOperationListener#onTracksScrolled(int)} gives the scrollX to hand to
 * EditorTimeLine.scrollToFromUser(int).</li>
 * <li>{@link #setVisibleGroups(int...)} shows only the groups of the menu level on show (for
 * instance GROUP_EFFECT for show.type "effect", GROUP_AUDIO for "record.voice"); no group shows
 * all.</li>
 * <li>Tap selects a clip (or clears the selection), showing its trim handles and key frames:
 * {@link OnTrackOperationListener#onClipSelected(BaseUIClip)}. {@link #selectClip(String, int, long)}
 * and {@link #clearSelection()} do the same from the screen, without the callback.</li>
 * <li>Dragging a handle trims the clip: onClipTrimming while it moves (for seeking the preview), then
 * the proxy writes the new points and trims to the engine clip and onClipTrimEnd follows; after it
 * returns the view reloads. The screen then calls DraftEditPresenter.checkTrackDuration(), and for a
 * "timelineVideoFx" clip updateTimelineFxTargetInAndOutPoint, for "video"/"image"
 * updateTimelineFxTargetVideoClipInPip.</li>
 * <li>A long press lifts a clip, which then follows the finger in time and to another track of its
 * group (one row past the last track makes a new track, except for audio). A drop where it fits
 * gives {@link OnTrackOperationListener#onClipDragEnd}, whose arguments are those of
 * DraftEditPresenter.dealWidthTrackDragEnd(type, clip, inPoint, trackIndex, timeline); the screen
 * calls it, and after the callback returns the view reloads and selects the moved clip. A drop on
 * another clip puts it back.</li>
 * <li>Key frames of the selected clip: {@link #getSelectedKeyFrameInfo()} is the KeyFrameInfo for
 * DraftEditPresenter.updateOrAddKeyFrame(clip, keyFrameInfo, ..., false); on
 * DraftEditView.onAddKeyFrame(frame, false) call {@link #addKeyFrameTag(long)} with the time line
 * time, on a removal {@link #deleteKeyFrameTag(long)}; {@link #setKeyFrameInfo(KeyFrameInfo)} puts
 * in marks the proxy cannot give (a picture in picture's, from DraftEditPresenter.getKeyFrameInfo).</li>
 * </ul>
 * Track indexes are those the proxies report: for "video" and "image" the video track less one,
 * for the others the index of their own kind of track. The engine clip of a proxy is found with
 * DraftEditPresenter.findPipVideoClip(trackIndex + 1, inPoint), EditorEngine.getCaptionStickerData,
 * getTimelineVideoFxClip, getTimelineFilterAndAdjustClip(trackIndex, inPoint), and for audio
 * MeicamAudioTrack.getAudioClip(inPoint).
 */
public class MultiTrackView extends FrameLayout implements PixelPerMicrosecondUtil.PixelPerMicrosecondChangeListener {
    public static final int GROUP_PIP = 0;
    public static final int GROUP_CAPTION_STICKER = 1;
    public static final int GROUP_EFFECT = 2;
    public static final int GROUP_FILTER_ADJUST = 3;
    public static final int GROUP_AUDIO = 4;
    private static final int GROUP_COUNT = 5;
    private static final int ROW_HEIGHT = SizeUtils.dp2px(36);
    private static final int ROW_GAP = SizeUtils.dp2px(4);
    private static final int GROUP_GAP = SizeUtils.dp2px(12);
    private static final int HANDLE_WIDTH = SizeUtils.dp2px(10);
    /**
     * Shortest clip a trim may leave, as on the main track.
     */
    private static final long MIN_DURATION = 100 * 1000;
    private final int mHalfScreenWidth;
    private final List<Row> mRows = new ArrayList<>();
    private final boolean[] mVisibleGroups = new boolean[GROUP_COUNT];
    private final SimpleSpanView mSpanView;
    private final View mDropHint;
    private final GestureDetector mGestureDetector;
    private final OverScroller mScroller;
    private final Map<Long, ImageView> mIconTasks = new HashMap<>();
    private NvsIconGenerator mIconGenerator;
    private long mTimelineDuration;
    private int mContentHeight;
    private ClipView mSelected;
    /**
     * type/trackIndex/inPoint of the clip to keep selected across a reload.
     */
    private String mSelectedKey;
    private long[] mSpanLimits = new long[2];
    private ClipView mDragView;
    private Row mSpareRow;
    private Row mDropRow;
    private long mDropInPoint;
    private float mDragDownX;
    private float mDragDownY;
    private boolean mFollowing;
    private OnTrackOperationListener mListener;

    public MultiTrackView(Context context) {
        this(context, null);
    }

    public MultiTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHalfScreenWidth = ScreenUtils.getScreenWidth() / 2;
        Arrays.fill(mVisibleGroups, true);
        mScroller = new OverScroller(context);
        // Under the clips: only its handles show beside the selected clip, and its frame as an outline.
        mSpanView = new SimpleSpanView(context);
        addView(mSpanView, new LayoutParams(0, ROW_HEIGHT));
        mSpanView.setHandleWidth(HANDLE_WIDTH);
        mSpanView.setMinEffectDuration(MIN_DURATION);
        mSpanView.setOnEventListener(new SimpleSpanView.OnSpanPointChangedListener() {
            @Override
            public void onPointChanging(long inPoint, long duration) {
                if (mSelected != null) {
                    mSelected.place(inPoint, inPoint + duration);
                    if (mListener != null) {
                        mListener.onClipTrimming(mSelected.mClip, isLeftHandle(inPoint), inPoint, inPoint + duration);
                    }
                }
            }

            @Override
            public void onPointChanged(long inPoint, long duration) {
                if (mSelected != null) {
                    trim(mSelected, inPoint, inPoint + duration);
                }
            }

            @Override
            public void onSpanTouched() {
            }
        });
        mDropHint = new View(context);
        mDropHint.setVisibility(GONE);
        addView(mDropHint, new LayoutParams(0, ROW_HEIGHT));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollBy((int) distanceX, (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mScroller.fling(getScrollX(), getScrollY(), (int) -velocityX, (int) -velocityY, 0, getMaxScrollX(), 0, getMaxScrollY());
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                ClipView view = findClipView(e.getX() + getScrollX(), e.getY() + getScrollY());
                if (view != null || mSelected != null) {
                    select(view == mSelected ? null : view, true);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                ClipView view = findClipView(e.getX() + getScrollX(), e.getY() + getScrollY());
                if (view != null && view.mClip.canDrag()) {
                    startDrag(view, e);
                }
            }
        });
    }

    public void setOnTrackOperationListener(OnTrackOperationListener listener) {
        mListener = listener;
    }

    /**
     * Rebuilds every row from the current time line and keeps the selected clip selected when it
     * is still there.
     */
    public void refresh() {
        for (Row row : mRows) {
            for (ClipView view : row.mClips) {
                removeView(view);
            }
        }
        mRows.clear();
        mIconTasks.clear();
        mSelected = null;
        MeicamTimeline timeline = EditorEngine.getInstance().getCurrentTimeline();
        mTimelineDuration = timeline == null ? 0 : timeline.getDuration();
        if (timeline != null) {
            for (int i = 1; i < timeline.videoTrackCount(); i++) {
                Row row = addRow(GROUP_PIP, i - 1);
                MeicamVideoTrack track = timeline.getVideoTrack(i);
                for (int j = 0; j < track.getClipCount(); j++) {
                    addClip(row, new VideoClipProxy(track.getVideoClip(j), i - 1));
                }
            }
            for (int i = 0; i < timeline.getStickerCaptionTrackCount(); i++) {
                Row row = addRow(GROUP_CAPTION_STICKER, i);
                MeicamStickerCaptionTrack track = timeline.findStickCaptionTrack(i);
                for (int j = 0; j < track.getClipCount(); j++) {
                    addClip(row, new CaptionStickerProxy(track.getCaptionStickerClip(j), i));
                }
            }
            for (int i = 0; i < timeline.getTimelineFxTrackCount(); i++) {
                Row row = addRow(GROUP_EFFECT, i);
                MeicamTimelineVideoFxTrack track = timeline.getTimelineFxTrack(i);
                for (int j = 0; j < track.getClipCount(); j++) {
                    addClip(row, new TimelineVideoFxProxy(track.getClip(j), i));
                }
            }
            for (int i = 0; i < timeline.getFilterAndAdjustTimelineTrackCount(); i++) {
                Row row = addRow(GROUP_FILTER_ADJUST, i);
                MeicamTimelineVideoFxTrack track = timeline.getFilterAndAdjustTimelineTrack(i);
                for (int j = 0; j < track.getFilterAndAdjustClipCount(); j++) {
                    // A clip holding the time line filter fx is a filter; the others hold adjustments.
                    MeicamTimelineVideoFilterAndAdjustClip clip = track.getFilterAndAdjustClip(j);
                    addClip(row, clip.getAdjustTimelineFx("timelineFilter") != null
                            ? new TimelineFilterProxy(clip, i) : new TimelineAdjustProxy(clip, i));
                }
            }
            for (int i = 0; i < timeline.getAudioTrackCount(); i++) {
                Row row = addRow(GROUP_AUDIO, i);
                MeicamAudioTrack track = timeline.getAudioTrack(i);
                for (int j = 0; j < track.getClipCount(); j++) {
                    addClip(row, new AudioClipProxy(track.getAudioClip(j), i));
                }
            }
        }
        layoutRows();
        ClipView selected = findClipView(mSelectedKey);
        if (selected != null) {
            select(selected, false);
        } else {
            mSelectedKey = null;
            mSpanView.hideSpan();
        }
        clampScroll();
    }

    /**
     * Shows only the given groups (GROUP_*), all of them when none is given. A selected clip of a
     * group that is hidden is no longer selected.
     */
    public void setVisibleGroups(int... groups) {
        Arrays.fill(mVisibleGroups, groups.length == 0);
        for (int group : groups) {
            mVisibleGroups[group] = true;
        }
        if (mSelected != null && !mVisibleGroups[mSelected.mRow.mGroup]) {
            select(null, false);
        }
        layoutRows();
        clampScroll();
    }

    /**
     * Scrolls to the main track's scrollX without reporting it back.
     */
    public void followScroll(int scrollX) {
        mFollowing = true;
        scrollTo(scrollX, getScrollY());
        mFollowing = false;
    }

    /**
     * Brings the scroll back within the content after it changed, without reporting it.
     */
    private void clampScroll() {
        followScroll(getScrollX());
    }

    /**
     * Selects the clip the proxies report by these values, if it is on show; no callback.
     */
    public void selectClip(String type, int trackIndex, long inPoint) {
        ClipView view = findClipView(key(type, trackIndex, inPoint));
        if (view != null && view.getVisibility() == VISIBLE) {
            select(view, false);
        }
    }

    public void clearSelection() {
        select(null, false);
    }

    public BaseUIClip getSelectedClip() {
        return mSelected == null ? null : mSelected.mClip;
    }

    public KeyFrameInfo getSelectedKeyFrameInfo() {
        return mSelected == null ? null : mSelected.mKeyFrameInfo;
    }

    /**
     * Replaces the key frame marks of the selected clip.
     */
    public void setKeyFrameInfo(KeyFrameInfo keyFrameInfo) {
        if (mSelected != null && keyFrameInfo != null) {
            mSelected.mKeyFrameInfo = keyFrameInfo;
            mSelected.mCover.setKeyFrameInfo(keyFrameInfo, keyFrameInfo.getSelectedPoint());
        }
    }

    /**
     * Marks a key frame of the selected clip at a time line time, as the selected one.
     */
    public void addKeyFrameTag(long timestamp) {
        if (mSelected != null) {
            long inPoint = mSelected.mClip.getInPoint();
            mSelected.mCover.addKeyFrame(timestamp - inPoint, true);
            mSelected.mCover.checkSelectedKeyFrame(inPoint, timestamp);
        }
    }

    public void deleteKeyFrameTag(long timestamp) {
        if (mSelected != null) {
            long inPoint = mSelected.mClip.getInPoint();
            mSelected.mCover.deleteKeyFrame(inPoint, timestamp - inPoint);
        }
    }

    private Row addRow(int group, int trackIndex) {
        Row row = new Row(group, trackIndex);
        mRows.add(row);
        return row;
    }

    private void addClip(Row row, BaseUIClip clip) {
        ClipView view = new ClipView(getContext(), clip, row);
        row.mClips.add(view);
        addView(view, new LayoutParams(0, ROW_HEIGHT));
    }

    /**
     * Gives each shown row its top, group after group, with the spare row of a drag after the
     * rows of its group, and places every clip.
     */
    private void layoutRows() {
        int top = ROW_GAP;
        for (int group = 0; group < GROUP_COUNT; group++) {
            int groupTop = top;
            for (Row row : mRows) {
                if (row.mGroup == group) {
                    row.mTop = top;
                    if (mVisibleGroups[group]) {
                        top += ROW_HEIGHT + ROW_GAP;
                    }
                }
            }
            if (mSpareRow != null && mSpareRow.mGroup == group) {
                mSpareRow.mTop = top;
                top += ROW_HEIGHT + ROW_GAP;
            }
            if (top > groupTop) {
                top += GROUP_GAP;
            }
        }
        mContentHeight = top;
        for (Row row : mRows) {
            for (ClipView view : row.mClips) {
                view.setVisibility(mVisibleGroups[row.mGroup] ? VISIBLE : GONE);
                view.place(view.mClip.getInPoint(), view.mClip.getOutPoint());
            }
        }
        if (mSelected != null) {
            showSpan(mSelected);
        }
    }

    private long getContentEnd() {
        long end = mTimelineDuration;
        for (Row row : mRows) {
            for (ClipView view : row.mClips) {
                end = Math.max(end, view.mClip.getOutPoint());
            }
        }
        return end;
    }

    private int getMaxScrollX() {
        return PixelPerMicrosecondUtil.durationToLength(getContentEnd());
    }

    private int getMaxScrollY() {
        return Math.max(0, mContentHeight - getHeight());
    }

    /**
     * Keeps time 0 to the end of the content under the centre line, and the rows in sight.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), Math.max(0, Math.min(y, getMaxScrollY())));
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (l == oldl) {
            return;
        }
        for (Row row : mRows) {
            for (ClipView view : row.mClips) {
                if (view.mWaveform != null) {
                    view.mWaveform.onScrollChanged(l, 0);
                }
            }
        }
        if (mSelected != null) {
            mSelected.mCover.checkSelectedKeyFrame(mSelected.mClip.getInPoint(), PixelPerMicrosecondUtil.lengthToDuration(l));
        }
        if (!mFollowing && mListener != null) {
            mListener.onTracksScrolled(l);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clampScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PixelPerMicrosecondUtil.addPixelPerMicrosecondChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mIconGenerator != null) {
            mIconGenerator.release();
            mIconGenerator = null;
        }
        mIconTasks.clear();
        PixelPerMicrosecondUtil.removePixelPerMicrosecondChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPixelPerMicrosecondChange(double pixelPerMicrosecond, float scale) {
        for (Row row : mRows) {
            for (ClipView view : row.mClips) {
                view.place(view.mClip.getInPoint(), view.mClip.getOutPoint());
                view.mCover.updateKeyFramePosition();
                if (view.mWaveform != null) {
                    view.mWaveform.scale(scale);
                }
            }
        }
        if (mSelected != null) {
            showSpan(mSelected);
        }
    }

    /**
     * Touches the clips and the span's frame leave go through to here: scroll, fling, tap to
     * select, long press to drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDragView != null) {
            dragTo(event);
            return true;
        }
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private ClipView findClipView(float x, float y) {
        for (Row row : mRows) {
            for (ClipView view : row.mClips) {
                if (view.getVisibility() == VISIBLE && x >= view.getLeft() && x < view.getRight()
                        && y >= view.getTop() && y < view.getBottom()) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * What a clip is known by across refreshes: its type, track and in point.
     */
    private static String key(String type, int trackIndex, long inPoint) {
        return type + "/" + trackIndex + "/" + inPoint;
    }

    private ClipView findClipView(String key) {
        for (Row row : mRows) {
            for (ClipView view : row.mClips) {
                if (view.getKey().equals(key)) {
                    return view;
                }
            }
        }
        return null;
    }

    private void select(ClipView view, boolean fromUser) {
        if (mSelected != null) {
            mSelected.mCover.enableKeyFrame(false);
        }
        mSelected = view;
        if (view == null) {
            mSelectedKey = null;
            mSpanView.hideSpan();
        } else {
            mSelectedKey = view.getKey();
            showSpan(view);
            view.mCover.enableKeyFrame(true);
            view.mCover.checkSelectedKeyFrame(view.mClip.getInPoint(), PixelPerMicrosecondUtil.lengthToDuration(getScrollX()));
        }
        if (fromUser && mListener != null) {
            mListener.onClipSelected(view == null ? null : view.mClip);
        }
    }

    /**
     * Lays the trim handles around the clip. Its origin lies a handle width before time 0, so that
     * the left handle ends where the clip starts and the right one starts where it ends.
     */
    private void showSpan(ClipView view) {
        mSpanLimits = getTrimLimits(view);
        LayoutParams params = (LayoutParams) mSpanView.getLayoutParams();
        params.leftMargin = mHalfScreenWidth - HANDLE_WIDTH;
        params.topMargin = view.mRow.mTop;
        params.width = getMaxScrollX() + mHalfScreenWidth * 2 + HANDLE_WIDTH * 3;
        mSpanView.setLayoutParams(params);
        // Laid out at once, so that the span places its handles against its new width.
        mSpanView.measure(MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(ROW_HEIGHT, MeasureSpec.EXACTLY));
        mSpanView.layout(params.leftMargin, params.topMargin, params.leftMargin + params.width, params.topMargin + ROW_HEIGHT);
        mSpanView.setParams(HANDLE_WIDTH, PixelPerMicrosecondUtil.getPixelPerMicrosecond(getContext()));
        BaseUIClip clip = view.mClip;
        mSpanView.addSpan(clip.getInPoint(), clip.getOutPoint() - clip.getInPoint(), mSpanLimits[0], mSpanLimits[1]);
    }

    /**
     * How far a trim may take the clip: not over its neighbours on the row, not before the start of
     * its source (a clip played from a file, whose trim in is then 0), and, unless it may run past
     * the time line, not past its end; else up to half a screen past the content.
     */
    private long[] getTrimLimits(ClipView view) {
        BaseUIClip clip = view.mClip;
        long start = 0;
        long end = clip.canExceedLength() ? getContentEnd() + PixelPerMicrosecondUtil.lengthToDuration(mHalfScreenWidth)
                : Math.max(mTimelineDuration, clip.getOutPoint());
        for (ClipView other : view.mRow.mClips) {
            if (other == view) {
                continue;
            }
            if (other.mClip.getOutPoint() <= clip.getInPoint()) {
                start = Math.max(start, other.mClip.getOutPoint());
            } else if (other.mClip.getInPoint() >= clip.getOutPoint()) {
                end = Math.min(end, other.mClip.getInPoint());
            }
        }
        if (hasSource(clip)) {
            start = Math.max(start, clip.getInPoint() - (long) (clip.getTrimIn() / clip.getSpeed()));
        }
        return new long[]{start, end};
    }

    /**
     * Clips played from a file, whose length is set by their trims.
     */
    private static boolean hasSource(BaseUIClip clip) {
        return "video".equals(clip.getType()) || "image".equals(clip.getType()) || "audio".equals(clip.getType());
    }

    /**
     * The span reports times of its pixels, so a handle that moved is told by its pixel.
     */
    private boolean isLeftHandle(long inPoint) {
        return PixelPerMicrosecondUtil.durationToLength(inPoint) != PixelPerMicrosecondUtil.durationToLength(mSelected.mClip.getInPoint());
    }

    /**
     * Writes a handle's move through the proxy: a clip played from a file takes a new trim (and, on
     * the left, the in point it moves to), the others new points.
     */
    private void trim(ClipView view, long inPoint, long outPoint) {
        BaseUIClip clip = view.mClip;
        boolean isLeft = isLeftHandle(inPoint);
        inPoint = Math.max(inPoint, mSpanLimits[0]);
        outPoint = Math.min(outPoint, mSpanLimits[1]);
        if (isLeft) {
            if (hasSource(clip)) {
                clip.setTrimIn(clip.getTrimIn() + (long) ((inPoint - clip.getInPoint()) * clip.getSpeed()));
            }
            clip.setInPoint(inPoint);
        } else if (PixelPerMicrosecondUtil.durationToLength(outPoint) != PixelPerMicrosecondUtil.durationToLength(clip.getOutPoint())) {
            if (hasSource(clip)) {
                clip.setTrimOut(clip.getTrimIn() + (long) ((outPoint - clip.getInPoint()) * clip.getSpeed()));
            } else {
                clip.setOutPoint(outPoint);
            }
        } else {
            return;
        }
        mSelectedKey = view.getKey();
        if (mListener != null) {
            mListener.onClipTrimEnd(clip, isLeft);
        }
        refresh();
    }

    private void startDrag(ClipView view, MotionEvent event) {
        mDragView = view;
        mDragDownX = event.getX();
        mDragDownY = event.getY();
        mDropRow = view.mRow;
        mDropInPoint = view.mClip.getInPoint();
        // Audio clips can only go to tracks that are there; the other kinds make a new one.
        if (!"audio".equals(view.mClip.getType())) {
            int trackIndex = 0;
            for (Row row : mRows) {
                if (row.mGroup == view.mRow.mGroup) {
                    trackIndex = row.mTrackIndex + 1;
                }
            }
            mSpareRow = new Row(view.mRow.mGroup, trackIndex);
        }
        layoutRows();
        mSpanView.hideSpan();
        view.bringToFront();
        view.setAlpha(0.8f);
        mDropHint.bringToFront();
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }

    /**
     * Moves the lifted clip with the finger and shows where it would land: the row of its group
     * nearest the finger, from the in point moved by the finger, in red where it does not fit.
     */
    private void dragTo(MotionEvent event) {
        ClipView view = mDragView;
        BaseUIClip clip = view.mClip;
        float dx = event.getX() - mDragDownX;
        view.setTranslationX(dx);
        view.setTranslationY(event.getY() - mDragDownY);
        long duration = clip.getOutPoint() - clip.getInPoint();
        mDropInPoint = Math.max(0, clip.getInPoint() + PixelPerMicrosecondUtil.lengthToDuration((int) dx));
        if (!clip.canExceedLength()) {
            mDropInPoint = Math.max(0, Math.min(mDropInPoint, mTimelineDuration - duration));
        }
        float y = event.getY() + getScrollY();
        float best = Float.MAX_VALUE;
        List<Row> rows = new ArrayList<>(mRows);
        if (mSpareRow != null) {
            rows.add(mSpareRow);
        }
        for (Row row : rows) {
            float distance = Math.abs(row.mTop + ROW_HEIGHT / 2f - y);
            if (row.mGroup == view.mRow.mGroup && distance < best) {
                best = distance;
                mDropRow = row;
            }
        }
        boolean fits = fits(mDropRow, view, mDropInPoint, mDropInPoint + duration);
        LayoutParams params = (LayoutParams) mDropHint.getLayoutParams();
        params.leftMargin = mHalfScreenWidth + PixelPerMicrosecondUtil.durationToLength(mDropInPoint);
        params.topMargin = mDropRow.mTop;
        params.width = Math.max(1, PixelPerMicrosecondUtil.durationToLength(duration));
        mDropHint.setLayoutParams(params);
        mDropHint.setBackgroundColor(getResources().getColor(fits ? R.color.track_drop_hint_color : R.color.track_drop_hint_blocked_color));
        mDropHint.setVisibility(VISIBLE);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endDrag(action == MotionEvent.ACTION_UP && fits);
        }
    }

    private boolean fits(Row row, ClipView moving, long inPoint, long outPoint) {
        for (ClipView other : row.mClips) {
            if (other != moving && other.mClip.getInPoint() < outPoint && other.mClip.getOutPoint() > inPoint) {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts the clip down: hands a drop that moved it to the listener and reloads, or lays it back.
     */
    private void endDrag(boolean drop) {
        ClipView view = mDragView;
        Row row = mDropRow;
        mDragView = null;
        mSpareRow = null;
        mDropHint.setVisibility(GONE);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setAlpha(1f);
        BaseUIClip clip = view.mClip;
        if (drop && (row != view.mRow || mDropInPoint != clip.getInPoint())) {
            mSelectedKey = key(clip.getType(), row.mTrackIndex, mDropInPoint);
            if (mListener != null) {
                mListener.onClipDragEnd(clip.getType(), clip, mDropInPoint, row.mTrackIndex,
                        EditorEngine.getInstance().getCurrentTimeline());
            }
            refresh();
        } else {
            layoutRows();
        }
    }

    private void loadIcon(ImageView imageView, String filePath, long time) {
        if (mIconGenerator == null) {
            mIconGenerator = new NvsIconGenerator();
            mIconGenerator.setIconCallback((icon, timestamp, taskId) -> {
                ImageView target = mIconTasks.remove(taskId);
                if (target != null) {
                    target.setImageBitmap(icon);
                }
            });
        }
        Bitmap bitmap = mIconGenerator.getIconFromCache(filePath, time, 0);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            mIconTasks.put(mIconGenerator.getIcon(filePath, time, 0), imageView);
        }
    }

    /**
     * What the user does with the clips; see the class comment for what the screen does on each.
     */
    public interface OnTrackOperationListener {
        /**
         * A clip was tapped, or the selection cleared (clip null).
         */
        void onClipSelected(BaseUIClip clip);

        /**
         * A trim handle is moving; nothing is written yet.
         */
        void onClipTrimming(BaseUIClip clip, boolean isLeftHandle, long inPoint, long outPoint);

        /**
         * A trim ended and the proxy has written it to the engine clip.
         */
        void onClipTrimEnd(BaseUIClip clip, boolean isLeftHandle);

        /**
         * A clip was dropped at inPoint on track trackIndex of its kind; the arguments are those of
         * DraftEditPresenter.dealWidthTrackDragEnd. Nothing is written yet.
         */
        void onClipDragEnd(String type, BaseUIClip clip, long inPoint, int trackIndex, MeicamTimeline timeline);

        /**
         * The user scrolled the tracks to scrollX, the pixel of the time under the centre line.
         */
        void onTracksScrolled(int scrollX);
    }

    /**
     * One track on show: its group, its index among the tracks of its kind, its top and clips.
     */
    private static class Row {
        private final int mGroup;
        private final int mTrackIndex;
        private final List<ClipView> mClips = new ArrayList<>();
        private int mTop;

        Row(int group, int trackIndex) {
            mGroup = group;
            mTrackIndex = trackIndex;
        }
    }

    /**
     * One clip: its colour and name, the first frame of a picture in picture, the waveform of an
     * audio clip, and the key frame marks over them.
     */
    private class ClipView extends FrameLayout {
        private final BaseUIClip mClip;
        private final Row mRow;
        private final TrackViewCover mCover;
        private NvsWaveformViewWrap mWaveform;
        private KeyFrameInfo mKeyFrameInfo = new KeyFrameInfo();

        ClipView(Context context, BaseUIClip clip, Row row) {
            super(context);
            mClip = clip;
            mRow = row;
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(SizeUtils.dp2px(4));
            background.setColor(getResources().getColor(clip.getBackGroundColor() != 0
                    ? clip.getBackGroundColor() : R.color.track_background_color_pip));
            setBackground(background);
            int textLeft = SizeUtils.dp2px(4);
            if ("audio".equals(clip.getType())) {
                mWaveform = new NvsWaveformViewWrap(context);
                mWaveform.setWaveformColor(getResources().getColor(R.color.track_waveform_color));
                addView(mWaveform, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mWaveform.setData(clip.getFilePath(), clip.getInPoint(), clip.getTrimIn(), clip.getTrimOut(), clip.getSpeed());
                mWaveform.onScrollChanged(MultiTrackView.this.getScrollX(), 0);
            } else if ("video".equals(clip.getType()) || "image".equals(clip.getType())) {
                ImageView frame = new ImageView(context);
                frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
                addView(frame, new LayoutParams(ROW_HEIGHT, ViewGroup.LayoutParams.MATCH_PARENT));
                loadIcon(frame, clip.getFilePath(), "image".equals(clip.getType()) ? 0 : clip.getTrimIn());
                textLeft += ROW_HEIGHT;
            }
            TextView label = new TextView(context);
            label.setTextColor(Color.WHITE);
            label.setTextSize(11);
            label.setSingleLine(true);
            label.setEllipsize(TextUtils.TruncateAt.END);
            String name = TextUtils.isEmpty(clip.getDisplayName()) ? getTypeLabel(clip.getType()) : clip.getDisplayName();
            if (!clip.getTag().isEmpty()) {
                name = name + " · " + TextUtils.join(" ", clip.getTag());
            }
            label.setText(name);
            LayoutParams labelParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
            labelParams.leftMargin = textLeft;
            labelParams.rightMargin = SizeUtils.dp2px(4);
            addView(label, labelParams);
            mCover = new TrackViewCover(context);
            addView(mCover, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            KeyFrameProcessor<?> processor = clip.keyFrameProcessor();
            if (processor != null) {
                for (Long atTime : processor.getKeyFrameMap(null).keySet()) {
                    mKeyFrameInfo.addKeyFrame(atTime);
                }
            }
            mCover.setKeyFrameInfo(mKeyFrameInfo, -1);
        }

        /**
         * What a clip without a name of its own is called.
         */
        private String getTypeLabel(String type) {
            switch (type) {
                case "video":
                case "image":
                    return getResources().getString(R.string.track_label_pip);
                case "caption":
                    return getResources().getString(R.string.track_label_caption);
                case "timelineVideoFx":
                    return getResources().getString(R.string.track_label_effect);
                case "filter":
                    return getResources().getString(R.string.track_label_filter);
                case "adjust":
                    return getResources().getString(R.string.track_label_adjust);
                case "audio":
                    return getResources().getString(R.string.track_label_audio);
                default:
                    return type;
            }
        }

        String getKey() {
            return key(mClip.getType(), mRow.mTrackIndex, mClip.getInPoint());
        }

        void place(long inPoint, long outPoint) {
            LayoutParams params = (LayoutParams) getLayoutParams();
            params.leftMargin = mHalfScreenWidth + PixelPerMicrosecondUtil.durationToLength(inPoint);
            params.topMargin = mRow.mTop;
            params.width = Math.max(1, PixelPerMicrosecondUtil.durationToLength(outPoint - inPoint));
            setLayoutParams(params);
        }
    }
}
