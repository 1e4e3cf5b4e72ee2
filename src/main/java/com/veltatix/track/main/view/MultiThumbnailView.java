/*
 * Keeps an ordered list of main track clips and shows one item view per clip in a horizontally
 * scrolling strip, with each item sized from its clip's time line duration. Every edit to the list
 * (set, add, delete, move, split, trim) ends in rebuildItems or layoutItems. These rewrite each
 * clip's in and out points so the clips stay end to end from time 0, then place the items and tail
 * icons and, when asked, reload frames. Frames come from an icon generator that exists only while
 * the view is attached: a cached bitmap is shown at once, otherwise the request's task id is
 * mapped to its cell until onIconReady delivers the bitmap. Clip list and item list share indexes,
 * and the selected cover clip is also kept as an object so its position can follow edits.
 */
package com.veltatix.track.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.meicam.sdk.NvsIconGenerator;
import com.veltatix.engine.view.MultiThumbnailSequenceView;
import com.veltatix.track.bean.ITrackClip;
import com.veltatix.track.bean.SpeedInfo;
import com.veltatix.track.bean.ThumbnailClip;
import com.veltatix.track.main.model.AnimationInfo;
import com.veltatix.track.main.model.KeyFrameInfo;
import com.veltatix.track.utils.TrackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Thumbnail strip of the main track. The clips (ThumbnailClip, the main track's clip type) lie end
 * to end between a start and an end padding, each as long as its time line duration at the
 * current pixels per microsecond, so scrollX is the pixel position under the start padding's end.
 * Each item shows frames of its clip and, where enabled, its speed, key frames and animation
 * range; a clip with a tail (its transition) shows the tail icon on its end.
 */
public class MultiThumbnailView extends MultiThumbnailSequenceView implements NvsIconGenerator.IconCallback {
    /**
     * Half the width and height of the key frame diamond; converted to microseconds, it is also
     * the tolerance for selecting a key frame.
     */
    private static final int KEY_FRAME_HALF_SIZE = SizeUtils.dp2px(5);
    /**
     * Holds the item views and the tail icons; its width comes from setMinimumWidth in
     * layoutItems.
     */
    private final FrameLayout mContainer;
    /**
     * Clips in strip order; mItemList holds their views at the same indexes.
     */
    private final List<ThumbnailClip> mClipList = new ArrayList<>();
    private final List<ItemView> mItemList = new ArrayList<>();
    private final List<ImageView> mTailList = new ArrayList<>();
    /**
     * Maps an icon generator task id to the frame cell waiting for it. It is cleared whenever
     * frames are reloaded, items are rebuilt or the view is detached, so a late icon of an old
     * request finds no cell and is dropped.
     */
    private final Map<Long, ImageView> mTaskMap = new HashMap<>();
    private NvsIconGenerator mIconGenerator;
    private int mStartPadding;
    private int mEndPadding;
    /**
     * Scale of the strip; durations and pixel lengths are converted through TrackUtils with this
     * value.
     */
    private double mPixelPerMicrosecond = 1D / 10000;
    private int mFillMode;
    private boolean mEnableSpeed = true;
    private boolean mEnableAnimation;
    private boolean mIsTrimming;
    private int mTailVisibility = VISIBLE;
    /**
     * Index of the selected cover clip, or -1; rebuildItems recomputes it from mSelectedCoverClip
     * so it follows the clip when others are inserted, moved or deleted.
     */
    private int mSelectedCoverPosition = -1;
    private ITrackClip mSelectedCoverClip;
    private int mRoundBoundColor;
    private OnScrollChangeListener mScrollChangeListener;
    private OnTailViewClickListener mTailViewClickListener;

    public MultiThumbnailView(Context context) {
        this(context, null);
    }

    public MultiThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mContainer = new FrameLayout(context);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A generator is created on each attach because detaching releases it; reloadFrames does
        // nothing while it is null, so frames first load here.
        checkIconGenerator();
        reloadFrames();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mIconGenerator != null) {
            // Releasing the generator and clearing the task map together mean that any icon
            // delivered for an earlier task is ignored.
            mIconGenerator.release();
            mIconGenerator = null;
        }
        mTaskMap.clear();
        super.onDetachedFromWindow();
    }

    private void checkIconGenerator() {
        if (mIconGenerator == null) {
            mIconGenerator = new NvsIconGenerator();
            mIconGenerator.setIconCallback(this);
        }
    }

    @Override
    public void onIconReady(Bitmap icon, long timestamp, long taskId) {
        // Removing the entry rather than reading it means each task fills its cell once, and the
        // map does not keep cells of finished tasks.
        ImageView imageView = mTaskMap.remove(taskId);
        if (imageView != null) {
            imageView.setImageBitmap(icon);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangeListener != null) {
            // Only the horizontal positions are passed on.
            mScrollChangeListener.onScrollChanged(this, l, oldl);
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mScrollChangeListener = listener;
    }

    public void setOnTailViewClickListener(OnTailViewClickListener listener) {
        mTailViewClickListener = listener;
    }

    public void setStartPadding(int startPadding) {
        setStartPadding(startPadding, true);
    }

    /**
     * @param reload true reloads the frames after the relayout; false (while dragging) only moves
     *               the items
     */
    public void setStartPadding(int startPadding, boolean reload) {
        mStartPadding = startPadding;
        layoutItems(reload);
    }

    public void setEndPadding(int endPadding) {
        setEndPadding(endPadding, true);
    }

    public void setEndPadding(int endPadding, boolean reload) {
        mEndPadding = endPadding;
        layoutItems(reload);
    }

    public void setPixelPerMicrosecond(double pixelPerMicrosecond) {
        mPixelPerMicrosecond = pixelPerMicrosecond;
        // A new scale changes every item's width, so frames are always reloaded.
        layoutItems(true);
    }

    /**
     * 0 stretches the frames over their cells, 1 crops them keeping their aspect ratio.
     */
    public void setThumbnailImageFillMode(int fillMode) {
        mFillMode = fillMode;
        reloadFrames();
    }

    public void setRoundBoundColor(int roundBoundColor) {
        mRoundBoundColor = roundBoundColor;
        invalidateItems();
    }

    /**
     * While the left edge of a clip is trimmed the frames are only stretched; they are reloaded
     * when the trim ends.
     */
    public void setIsTrimming(boolean isTrimming) {
        mIsTrimming = isTrimming;
        // Ending a trim reloads the frames that updateThumbnail skipped while mIsTrimming was set.
        if (!isTrimming) {
            reloadFrames();
        }
    }

    public List<ITrackClip> getThumbnailList() {
        // Returns a copy, so changes to the returned list do not reach the strip.
        return new ArrayList<>(mClipList);
    }

    public void setThumbnailList(List<ITrackClip> list) {
        mClipList.clear();
        if (list != null) {
            for (ITrackClip clip : list) {
                // Each clip is cast to ThumbnailClip, so any other ITrackClip implementation
                // throws ClassCastException here. Clips are not renumbered, so their index in
                // track stays as given.
                mClipList.add((ThumbnailClip) clip);
            }
        }
        // A new list clears the cover selection before rebuildItems recomputes it.
        mSelectedCoverPosition = -1;
        mSelectedCoverClip = null;
        rebuildItems();
    }

    public void addThumbnail(int index, List<ITrackClip> list) {
        // An index equal to the size appends at the end; any index outside 0..size leaves the list
        // unchanged.
        if (index < 0 || index > mClipList.size()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Inserting at index + i keeps the given list's order.
            mClipList.add(index + i, (ThumbnailClip) list.get(i));
        }
        renumber();
        rebuildItems();
    }

    /**
     * @param renumber true gives every clip its position as index in track afterwards
     */
    public void addThumbnail(int index, ITrackClip clip, boolean renumber) {
        if (index < 0 || index > mClipList.size()) {
            return;
        }
        mClipList.add(index, (ThumbnailClip) clip);
        if (renumber) {
            renumber();
        }
        rebuildItems();
    }

    public void deleteThumbnail(ITrackClip clip) {
        if (mClipList.remove(clip)) {
            renumber();
            rebuildItems();
        }
    }

    /**
     * Moves the clip at from to to; the clips keep their durations and lie end to end again.
     */
    public void moveThumbnail(int from, int to) {
        if (from < 0 || from >= mClipList.size() || to < 0 || to >= mClipList.size()) {
            return;
        }
        // Removal comes first, so to counts in the list without the moved clip: moving from 0 to 2
        // in A, B, C gives B, C, A.
        mClipList.add(to, mClipList.remove(from));
        renumber();
        rebuildItems();
    }

    /**
     * Splits the clip in two at its index: the returned new clip takes the left part (trim
     * inChild to outChild), the given clip keeps the right part (trim inOther to outOther).
     */
    public ITrackClip splitThumbnail(long inChild, long outChild, long inOther, long outOther, ITrackClip selectedClip) {
        int index = mClipList.indexOf(selectedClip);
        if (index < 0) {
            return null;
        }
        ThumbnailClip right = mClipList.get(index);
        // A speed of 0 or less counts as 1, so the divisions below never divide by zero.
        double speed = speedOf(right);
        ThumbnailClip left = new ThumbnailClip();
        left.setType(right.getType());
        left.setAssetPath(right.getAssetPath());
        left.setTrackIndex(right.getTrackIndex());
        left.setOriginalDuration(right.getOriginalDuration());
        left.setVolume(right.getVolume());
        left.setHasProp(right.isHasProp());
        left.getSpeedInfo().setSpeed(right.getSpeedInfo().getSpeed());
        left.getSpeedInfo().setSpeedName(right.getSpeedInfo().getSpeedName());
        left.getSpeedInfo().setShow(right.getSpeedInfo().isShow());
        left.setTrimIn(inChild);
        left.setTrimOut(outChild);
        // Both parts start at the old in point; the layoutItems call inside rebuildItems then
        // shifts the right part to the left part's out point.
        left.setInPoint(right.getInPoint());
        // Time line length is source length divided by speed: a trim of 0 to 4,000,000 at speed 2
        // gives an out point 2,000,000 after the in point.
        left.setOutPoint(right.getInPoint() + (long) ((outChild - inChild) / speed));
        right.setTrimIn(inOther);
        right.setTrimOut(outOther);
        right.setOutPoint(right.getInPoint() + (long) ((outOther - inOther) / speed));
        // The new clip goes before the old one, which moves up to index + 1.
        mClipList.add(index, left);
        renumber();
        rebuildItems();
        return left;
    }

    /**
     * Trims the clip by duration (microseconds of the time line): on the left edge a positive
     * duration cuts the start, on the right edge a positive duration lengthens the end. The source
     * trim moves by the same amount times the clip's speed.
     */
    public void updateThumbnail(ITrackClip clip, boolean isLeft, long duration) {
        ThumbnailClip target = (ThumbnailClip) clip;
        // Example at speed 2: a duration of 500,000 on the left edge moves trim in by 1,000,000
        // and shortens the clip by 500,000 on the time line.
        long trim = (long) (duration * speedOf(target));
        if (isLeft) {
            target.setTrimIn(target.getTrimIn() + trim);
            // Only the out point moves. layoutItems recomputes every in point from 0, so the
            // clip's start stays where it was on the strip and all later clips shift by the
            // change.
            target.setOutPoint(target.getOutPoint() - duration);
        } else {
            target.setTrimOut(target.getTrimOut() + trim);
            target.setOutPoint(target.getOutPoint() + duration);
        }
        // During a trim the frames are not reloaded.
        layoutItems(!mIsTrimming);
    }

    /**
     * @param isChange true when the clip's points changed, so the clips are laid out again;
     *                 false only redraws the clip
     */
    public void updateThumbnail(ITrackClip clip, boolean isChange) {
        if (isChange) {
            layoutItems(true);
        } else {
            ItemView item = findItem(clip);
            if (item != null) {
                item.updateInfo();
            }
        }
    }

    public ITrackClip findTargetClip(int index) {
        return index >= 0 && index < mClipList.size() ? mClipList.get(index) : null;
    }

    /**
     * The clip whose time line range holds timestamp, or null.
     */
    public ITrackClip findTargetClip(long timestamp) {
        for (ThumbnailClip clip : mClipList) {
            // Both ends count, so at a boundary time the earlier clip in the list is returned.
            if (timestamp >= clip.getInPoint() && timestamp <= clip.getOutPoint()) {
                return clip;
            }
        }
        return null;
    }

    /**
     * True when no clip other than placeholders ("holder") follows the clip.
     */
    public boolean isLastAvailableTrackClip(ITrackClip clip) {
        for (int i = mClipList.size() - 1; i >= 0; i--) {
            ThumbnailClip item = mClipList.get(i);
            // Placeholder clips at the end are skipped, and the first other clip from the end
            // decides, compared by identity. An empty or all-placeholder list gives false.
            if (!"holder".equals(item.getType())) {
                return item == clip;
            }
        }
        return false;
    }

    public void enableThumbnailSpeed(boolean enable) {
        // This is combined with each item's own switch in updateInfo: the label shows only when
        // both are on.
        mEnableSpeed = enable;
        invalidateItems();
    }

    public void enableThumbnailSpeed(ITrackClip clip, boolean enable) {
        ItemView item = findItem(clip);
        if (item != null) {
            // Per-item switches live on the item view, so rebuildItems resets them to their
            // defaults: speed and animation on, key frames off.
            item.mShowSpeed = enable;
            item.updateInfo();
        }
    }

    public void enableThumbnailAnimation(boolean enable) {
        mEnableAnimation = enable;
        invalidateItems();
    }

    public void enableThumbnailAnimation(ITrackClip clip, boolean enable) {
        ItemView item = findItem(clip);
        if (item != null) {
            item.mShowAnimation = enable;
            item.invalidate();
        }
    }

    public void updateThumbnailAnimation(ITrackClip clip) {
        ItemView item = findItem(clip);
        if (item != null) {
            item.invalidate();
        }
    }

    public void enableThumbnailKeyFrameTag(ITrackClip clip, boolean enable) {
        ItemView item = findItem(clip);
        if (item != null) {
            item.mShowKeyFrame = enable;
            item.invalidate();
        }
    }

    public void addThumbnailKeyFrame(ITrackClip clip, long timestamp) {
        // Key frames are stored relative to the clip's in point, so they move with the clip when
        // layoutItems shifts it: an in point of 3,000,000 and a timestamp of 3,500,000 store
        // 500,000.
        keyFrameInfo(clip).addKeyFrame(timestamp - clip.getInPoint());
        updateThumbnailAnimation(clip);
    }

    public void deleteThumbnailKeyFrame(ITrackClip clip, long timestamp) {
        keyFrameInfo(clip).deleteKeyFrame(timestamp - clip.getInPoint());
        updateThumbnailAnimation(clip);
    }

    /**
     * Selects the key frame of the clip lying under timestamp (within half a key frame mark), or
     * none; -1 clears the selection.
     */
    public void checkThumbnailKeyFrame(ITrackClip clip, long timestamp) {
        if (clip == null) {
            return;
        }
        KeyFrameInfo info = keyFrameInfo(clip);
        long selected = -1;
        if (timestamp >= 0) {
            // The key frame mark's half size in pixels, converted to microseconds at the current
            // scale, so the tolerance shrinks as the strip zooms in.
            long tolerance = TrackUtils.lengthToDuration(KEY_FRAME_HALF_SIZE, mPixelPerMicrosecond);
            // The first key frame within tolerance in the map's iteration order wins, not
            // necessarily the nearest.
            for (Long atTime : info.getKeyFrameMap().keySet()) {
                if (Math.abs(clip.getInPoint() + atTime - timestamp) <= tolerance) {
                    selected = atTime;
                    break;
                }
            }
        }
        // -1, left by no match or a negative timestamp, clears the selection.
        info.setSelectedPoint(selected);
        updateThumbnailAnimation(clip);
    }

    public int getSelectedCoverPosition() {
        return mSelectedCoverPosition;
    }

    /**
     * Marks the clip as the selected cover thumbnail; null clears the mark.
     */
    public void selectedThumbnail(ITrackClip clip) {
        // A clip not in the list gives -1 from indexOf, which findTargetClip turns into null, so
        // the selection is cleared.
        mSelectedCoverPosition = clip == null ? -1 : mClipList.indexOf(clip);
        mSelectedCoverClip = findTargetClip(mSelectedCoverPosition);
        invalidateItems();
    }

    public ITrackClip getSelectedThumbnailClip() {
        return findTargetClip(mSelectedCoverPosition);
    }

    public void setTailViewVisibility(int visibility) {
        mTailVisibility = visibility;
        layoutTails();
    }

    public void setThumbnailTailInfo(int index, ThumbnailClip.TailInfo tailInfo) {
        if (index >= 0 && index < mClipList.size()) {
            mClipList.get(index).setTailInfo(tailInfo);
            layoutTails();
        }
    }

    /**
     * Gives the tail to every clip but the last, which has no clip to pass to.
     */
    public void setAllThumbnailTailInfo(ThumbnailClip.TailInfo tailInfo) {
        for (int i = 0; i < mClipList.size() - 1; i++) {
            // All these clips share the one TailInfo object.
            mClipList.get(i).setTailInfo(tailInfo);
        }
        layoutTails();
    }

    public ThumbnailClip.TailInfo findThumbnailTailInfo(int index) {
        return index >= 0 && index < mClipList.size() ? mClipList.get(index).getTailInfo() : null;
    }

    public void updateThumbnailTailInfo(int index) {
        layoutTails();
    }

    private static double speedOf(ThumbnailClip clip) {
        double speed = clip.getSpeedInfo().getSpeed();
        return speed > 0 ? speed : 1D;
    }

    private static KeyFrameInfo keyFrameInfo(ITrackClip clip) {
        ThumbnailClip thumbnailClip = (ThumbnailClip) clip;
        // Created on first use, so callers always get a KeyFrameInfo to add to or delete from.
        if (thumbnailClip.getKeyFrameInfo() == null) {
            thumbnailClip.setKeyFrameInfo(new KeyFrameInfo());
        }
        return thumbnailClip.getKeyFrameInfo();
    }

    private ItemView findItem(ITrackClip clip) {
        int index = mClipList.indexOf(clip);
        // Items share indexes with clips; the size check returns null for a clip that has no item.
        return index >= 0 && index < mItemList.size() ? mItemList.get(index) : null;
    }

    private void invalidateItems() {
        for (ItemView item : mItemList) {
            // updateInfo also invalidates, so this redraws every item (cover mark, animation,
            // round bound) as well as its speed label.
            item.updateInfo();
        }
    }

    private void renumber() {
        for (int i = 0; i < mClipList.size(); i++) {
            mClipList.get(i).setIndexInTrack(i);
        }
    }

    private void rebuildItems() {
        // The selection is recomputed first by looking up the clip object; a deleted cover clip
        // gives -1.
        mSelectedCoverPosition = mSelectedCoverClip == null ? -1 : mClipList.indexOf(mSelectedCoverClip);
        mContainer.removeAllViews();
        mItemList.clear();
        mTailList.clear();
        // Old items and their pending cells are dropped, so icons still pending for them are
        // ignored.
        mTaskMap.clear();
        for (ThumbnailClip clip : mClipList) {
            ItemView item = new ItemView(getContext(), clip);
            mItemList.add(item);
            // Width 0 for now; layoutItems sets the margin and width.
            mContainer.addView(item, new FrameLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        layoutItems(true);
    }

    /**
     * Lays the clips end to end from the start padding, keeping each clip's duration, and sizes
     * the strip to start padding + clips + end padding.
     */
    private void layoutItems(boolean reload) {
        long inPoint = 0;
        int left = mStartPadding;
        for (int i = 0; i < mClipList.size(); i++) {
            ThumbnailClip clip = mClipList.get(i);
            // Each clip keeps its own duration but gets an in point equal to the sum of the
            // earlier durations, so whatever in point it had before does not matter.
            long duration = clip.getOutPoint() - clip.getInPoint();
            clip.setInPoint(inPoint);
            clip.setOutPoint(inPoint + duration);
            inPoint += duration;
            if (i < mItemList.size()) {
                ItemView item = mItemList.get(i);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.getLayoutParams();
                params.leftMargin = TrackUtils.durationToLength(clip.getInPoint(), mPixelPerMicrosecond) + mStartPadding;
                // Width is end position minus start position, not the duration converted on its
                // own. Each item therefore ends exactly at the pixel where the next item begins
                // (its in point equals this out point), however the conversion rounds.
                params.width = TrackUtils.durationToLength(clip.getOutPoint(), mPixelPerMicrosecond) + mStartPadding - params.leftMargin;
                item.setLayoutParams(params);
                left = params.leftMargin + params.width;
            }
        }
        // The scroll view measures its child without a width limit, so the strip's width is
        // given as its minimum width.
        mContainer.setMinimumWidth(left + mEndPadding);
        mContainer.requestLayout();
        // Tails hang on item positions, so they follow each relayout.
        layoutTails();
        if (reload) {
            reloadFrames();
        }
    }

    private void layoutTails() {
        // Tails are rebuilt from scratch on every call, so their click handlers always carry
        // current indexes.
        for (ImageView tail : mTailList) {
            mContainer.removeView(tail);
        }
        mTailList.clear();
        int size = SizeUtils.dp2px(24);
        // The last clip gets no tail, and neither does any clip without an item.
        for (int i = 0; i < mClipList.size() - 1 && i < mItemList.size(); i++) {
            final ThumbnailClip.TailInfo tailInfo = mClipList.get(i).getTailInfo();
            if (tailInfo == null) {
                continue;
            }
            final int index = i;
            ImageView tail = new ImageView(getContext());
            // A cover id of 0 leaves the icon without an image.
            if (tailInfo.getCoverId() != 0) {
                tail.setImageResource(tailInfo.getCoverId());
            }
            tail.setVisibility(mTailVisibility);
            tail.setOnClickListener(v -> {
                if (mTailViewClickListener != null) {
                    mTailViewClickListener.onClick(index, tailInfo);
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER_VERTICAL);
            FrameLayout.LayoutParams itemParams = (FrameLayout.LayoutParams) mItemList.get(i).getLayoutParams();
            // Centres the tail on the boundary between this item and the next: with a size of
            // 24dp, it starts 12dp before the item's right edge.
            params.leftMargin = itemParams.leftMargin + itemParams.width - size / 2;
            mTailList.add(tail);
            mContainer.addView(tail, params);
        }
    }

    private void reloadFrames() {
        // Before attach there is no generator; onAttachedToWindow loads the frames.
        if (mIconGenerator == null) {
            return;
        }
        // Clearing first drops the cells of earlier requests, whose views loadFrames is about to
        // remove.
        mTaskMap.clear();
        for (ItemView item : mItemList) {
            item.loadFrames();
        }
    }

    /**
     * Tells the horizontal scroll position: dx the new scrollX, oldDx the one before.
     */
    public interface OnScrollChangeListener {
        void onScrollChanged(MultiThumbnailView view, int dx, int oldDx);
    }

    public interface OnTailViewClickListener {
        void onClick(int index, ThumbnailClip.TailInfo tailInfo);
    }

    /**
     * One clip: a row of frames, its speed label, and drawn over them its animation range, key
     * frames, cover selection and rounded corners.
     */
    private class ItemView extends FrameLayout {
        private final ThumbnailClip mClip;
        private final LinearLayout mFrameLayout;
        private final TextView mSpeedView;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final RectF mRect = new RectF();
        /**
         * This item's own switches, each ANDed with the strip-wide one where there is one; key
         * frames have only this switch.
         */
        private boolean mShowSpeed = true;
        private boolean mShowAnimation = true;
        private boolean mShowKeyFrame;

        ItemView(Context context, ThumbnailClip clip) {
            super(context);
            mClip = clip;
            setWillNotDraw(false);
            // Shown until the frames arrive.
            setBackgroundColor(0xFF3A3A3A);
            mFrameLayout = new LinearLayout(context);
            addView(mFrameLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mSpeedView = new TextView(context);
            mSpeedView.setTextColor(Color.WHITE);
            mSpeedView.setTextSize(10);
            mSpeedView.setBackgroundColor(0x80000000);
            addView(mSpeedView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
            updateInfo();
        }

        void updateInfo() {
            SpeedInfo speedInfo = mClip.getSpeedInfo();
            // Shown only when the strip, this item and the clip all allow it and there is
            // something to say: a speed other than 1, or a name.
            boolean show = mEnableSpeed && mShowSpeed && speedInfo.isShow()
                    && (speedInfo.getSpeed() != 1D || !TextUtils.isEmpty(speedInfo.getSpeedName()));
            mSpeedView.setVisibility(show ? VISIBLE : GONE);
            // The name wins over the number; speed 2 without a name reads "2.0x".
            mSpeedView.setText(TextUtils.isEmpty(speedInfo.getSpeedName())
                    ? String.format(Locale.US, "%.1fx", speedInfo.getSpeed()) : speedInfo.getSpeedName());
            invalidate();
        }

        /**
         * Square cells across the clip's width, each showing the frame of the source at the time
         * its left edge stands for; an image shows itself in every cell.
         */
        void loadFrames() {
            mFrameLayout.removeAllViews();
            // Uses the layout params width set by layoutItems, since the view may not be laid out
            // yet when frames load.
            int width = ((FrameLayout.LayoutParams) getLayoutParams()).width;
            // Cells are squares of the strip's height; before the strip has a height, 50dp is
            // used.
            int cell = MultiThumbnailView.this.getHeight() > 0 ? MultiThumbnailView.this.getHeight() : SizeUtils.dp2px(50);
            boolean isImage = "image".equals(mClip.getType());
            // Example: width 250 and cell 100 give cells at x 0, 100 and 200, the last one 50
            // wide.
            for (int x = 0; x < width; x += cell) {
                ImageView frame = new ImageView(getContext());
                frame.setScaleType(mFillMode == 1 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
                mFrameLayout.addView(frame, new LinearLayout.LayoutParams(Math.min(cell, width - x), ViewGroup.LayoutParams.MATCH_PARENT));
                // Source time of the cell's left edge: trim in plus the cell's time line offset
                // times the speed. An image uses time 0 for every cell.
                long time = isImage ? 0 : mClip.getTrimIn() + (long) (TrackUtils.lengthToDuration(x, mPixelPerMicrosecond) * speedOf(mClip));
                Bitmap bitmap = mIconGenerator.getIconFromCache(mClip.getAssetPath(), time, 0);
                if (bitmap != null) {
                    frame.setImageBitmap(bitmap);
                } else {
                    // The returned task id maps to this cell, and onIconReady fills it later.
                    mTaskMap.put(mIconGenerator.getIcon(mClip.getAssetPath(), time, 0), frame);
                }
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Children are drawn first, so everything below lies over the frames and the speed
            // label.
            super.dispatchDraw(canvas);
            int width = getWidth();
            int height = getHeight();
            // Separates the clip from the next one.
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.BLACK);
            // A 1dp strip at the right edge.
            canvas.drawRect(width - SizeUtils.dp2px(1), 0, width, height, mPaint);
            AnimationInfo animationInfo = mClip.getAnimationInfo();
            if (mEnableAnimation && mShowAnimation && animationInfo.getType() != AnimationInfo.TYPE_NONE) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(0x66FFFFFF);
                // Ranges are in microseconds from the clip's start; drawRange converts them to x
                // within this item.
                drawRange(canvas, animationInfo.getInPoint(), animationInfo.getOutPoint(), height);
                drawRange(canvas, animationInfo.getInPoint2(), animationInfo.getOutPoint2(), height);
            }
            KeyFrameInfo keyFrameInfo = mClip.getKeyFrameInfo();
            if (mShowKeyFrame && keyFrameInfo != null) {
                mPaint.setStyle(Paint.Style.FILL);
                for (Long atTime : keyFrameInfo.getKeyFrameMap().keySet()) {
                    // Key frame times are relative to the clip's in point, so they convert
                    // straight to x within this item.
                    float x = TrackUtils.durationToLength(atTime, mPixelPerMicrosecond);
                    // The point selected by checkThumbnailKeyFrame is yellow; all others are
                    // white.
                    mPaint.setColor(atTime == keyFrameInfo.getSelectedPoint() ? Color.YELLOW : Color.WHITE);
                    mPath.reset();
                    mPath.moveTo(x, height / 2f - KEY_FRAME_HALF_SIZE);
                    mPath.lineTo(x + KEY_FRAME_HALF_SIZE, height / 2f);
                    mPath.lineTo(x, height / 2f + KEY_FRAME_HALF_SIZE);
                    mPath.lineTo(x - KEY_FRAME_HALF_SIZE, height / 2f);
                    mPath.close();
                    canvas.drawPath(mPath, mPaint);
                }
            }
            // The cover frame is matched by position, using the index kept in the outer view.
            if (mSelectedCoverPosition >= 0 && mSelectedCoverPosition == mClipList.indexOf(mClip)) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(SizeUtils.dp2px(2));
                mPaint.setColor(Color.WHITE);
                canvas.drawRect(0, 0, width, height, mPaint);
            }
            if (mRoundBoundColor != 0) {
                float radius = SizeUtils.dp2px(4);
                mPath.reset();
                // EVEN_ODD over a rectangle plus a rounded rectangle fills only the four corner
                // pieces between them, so the corners take the bound colour and the clip looks
                // rounded.
                mPath.setFillType(Path.FillType.EVEN_ODD);
                mRect.set(0, 0, width, height);
                mPath.addRect(mRect, Path.Direction.CW);
                mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mRoundBoundColor);
                canvas.drawPath(mPath, mPaint);
                // mPath is shared with the key frame drawing, so the fill type is set back.
                mPath.setFillType(Path.FillType.WINDING);
            }
        }

        private void drawRange(Canvas canvas, long inPoint, long outPoint, int height) {
            // Empty or reversed ranges draw nothing.
            if (outPoint > inPoint) {
                canvas.drawRect(TrackUtils.durationToLength(inPoint, mPixelPerMicrosecond), 0,
                        TrackUtils.durationToLength(outPoint, mPixelPerMicrosecond), height, mPaint);
            }
        }
    }
}
