/*
 * Builds the main video-track editing strip: a horizontally scrolled thumbnail sequence whose
 * scroll position stands for the playhead time under the screen's centre line, plus a time-ruler
 * list, an effect-region line, a left button column and a draggable copy of the thumbnails. Scroll
 * changes from the thumbnail view drive everything else: they are mirrored onto the ruler, span,
 * effect line and buttons, turned into a timestamp, and passed to the operation listener. Tapping
 * a clip shows the SpanView selection with trim handles, and a long press swaps in the drag view
 * so clips can be reordered. Trimming through the span handles changes clip bounds and the running
 * total duration kept in mOperationDuration. Pixel and time values are converted through
 * mPixelPerMicrosecond, which is refreshed when the zoom scale changes.
 */
package com.veltatix.track.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.LogUtils;
import com.veltatix.core.R;
import com.veltatix.engine.view.MultiThumbnailSequenceView;
import com.veltatix.libbase.manager.LinearLayoutManagerWrapper;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.track.bean.ITrackClip;
import com.veltatix.track.bean.ThumbnailClip;
import com.veltatix.track.main.intef.MainTrackOperationListener;
import com.veltatix.track.main.intef.OnThumbnailTrimListener;
import com.veltatix.track.main.intef.OnTrackClickListener;
import com.veltatix.track.main.model.LineRegionClip;
import com.veltatix.track.utils.PixelPerMicrosecondUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class EditorTimeLine extends RelativeLayout implements PixelPerMicrosecondUtil.PixelPerMicrosecondChangeListener {
    private static final String TAG = "MYEditorTimeLine";
    /**
     * Polling interval in milliseconds used by mCheckScrollStopRunnable while it waits for a fling
     * to end.
     */
    private static final long TIME_DELAY = 40;
    /**
     * Minimum clip duration handed to the SpanView, 100 * 1000 = 100,000 microseconds if the track
     * times are in microseconds as the pixel-per-microsecond conversions imply.
     */
    private static final long MIN_DURATION = 100 * 1000;
    /**
     * Divisor of 1,000,000 applied to mOperationDuration before it is given to the time-dot
     * adapter, and the time span whose pixel length is sent to the adapter on zoom.
     */
    private final long MILLISECOND = 1000 * 1000;
    private MultiThumbnailView mSvThumbnailView;
    private FrameLayout mFlMainTrackParent;
    private LinearLayout mLeftButtonContainer;
    private LinearLayout mLlToggleOriginalVoice;
    private TextView mTvToggleOriginalVoice;
    private ImageView mIvToggleOriginalVoice;
    private ImageView mIvAddCover;
    /**
     * Pixels per microsecond; lengthToDuration and durationToLength depend on it, so it must be
     * updated before any conversion after a zoom change.
     */
    private double mPixelPerMicrosecond = 0;
    private TimelineEditorRecyclerView mRvTimeDotList;
    private View mAddCoverContainer;
    private SpanView mSpanView;
    private ImageView mIvAddMaterial;
    private DragThumbnailView mFlDragThumbnail;
    private MainTrackOperationTimeDotAdapter mTimeDotAdapter;
    private Vibrator mVibrator;
    private boolean mIsTrimming;
    /**
     * Running total track duration; changeOperationDuration either replaces it or adds signed
     * deltas from adds, deletes and trims.
     */
    private long mOperationDuration;
    private EffectLineView mEffectLineView;
    private OnScrollListener mScrollListener;
    /**
     * Mirrors the original-voice toggle: true when the toggle icon is not selected.
     */
    private boolean openOriginalVoice;
    /**
     * Set by every scroll helper just before it scrolls, then read in onScrollChanged so the
     * operation listener learns whether the movement came from the user.
     */
    private boolean mScrollFromUser;
    private int mScreenWidth;
    private OnTrackClickListener mTrackClickListener;
    /**
     * Cleared while a span handle is held so that scrolling during a trim does not hide the span
     * as out of range.
     */
    private boolean mCanCheckOverrun = true;
    private boolean mEnableThumbnailMove = true;
    private boolean mEnableThumbnailClick = true;
    private boolean mEnableSpanOperation = true;
    private boolean mEnableThumbnailCoverEdit;
    private boolean mEnableClipMovePosition = true;
    private OnThumbnailTrimListener mThumbnailTrimListener;
    private MainTrackOperationListener mOperationListener;
    /**
     * Reused hit-test rectangles, refilled on every ACTION_UP instead of allocating new ones.
     */
    private Rect mOriginalVoiceRect = new Rect();
    private Rect mCoverRect = new Rect();
    private OnCoverClickListener mOnCoverClickListener;

    public ImageView getAddImageView() {
        return mIvAddMaterial;
    }

    public void setAddMaterialVisibility(int visibility) {
        mIvAddMaterial.setVisibility(visibility);
    }

    /**
     * Re-posts itself every TIME_DELAY ms until isFinishScroll reports the scroller idle, then
     * reports the stop once through handleStop.
     */
    private Runnable mCheckScrollStopRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishScroll()) {
                handleStop();
            } else {
                postDelayed(this, TIME_DELAY);
            }
        }
    };
    /**
     * X of the last ACTION_DOWN inside the thumbnail view, used for tap detection and for finding
     * the clip to drag; reset to 0 on ACTION_UP.
     */
    private float mMainTrackDownX;
    /**
     * Raw screen X of the press that may start a drag, handed to the drag view so the picked
     * thumbnail starts under the finger.
     */
    private float mMoveDownX;
    /**
     * Runs after the long-press timeout unless exitMoveEdit removes it first. It maps the down
     * point to a timestamp, subtracting half the screen width because the track starts at the
     * centre line, and if a clip is found it hides the real thumbnails, shows the drag copy,
     * vibrates for 50 ms and selects that clip by index.
     */
    private Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mEnableClipMovePosition) {
                notShowSpanView(true);
                ITrackClip moveClip = mSvThumbnailView.findTargetClip(lengthToDuration((int) (mMainTrackDownX + mSvThumbnailView.getScrollX() - mScreenWidth / 2)));
                if (moveClip != null) {
                    mSvThumbnailView.setVisibility(INVISIBLE);
                    mFlDragThumbnail.setVisibility(VISIBLE);
                    if (mVibrator != null) {
                        mVibrator.vibrate(50);
                    }
                    mFlDragThumbnail.selected(moveClip.getIndexInTrack(), mMoveDownX);
                }
            }
        }
    };

    public EditorTimeLine(Context context) {
        this(context, null);
    }

    public EditorTimeLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * View inflation must happen before initData and initListener, which both use the views it
     * looks up.
     */
    public EditorTimeLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // Half of this width is used everywhere as the centre-line offset, so with start padding
        // of mScreenWidth / 2 a scrollX of 0 puts time 0 under the centre line and scrollX
        // converts straight into the playhead timestamp.
        mScreenWidth = ScreenUtils.getScreenWidth();
        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.timeline_editor_view_layout, this);
        mSvThumbnailView = inflate.findViewById(R.id.editor_multi_thumbnail_sequence_view);
        mRvTimeDotList = inflate.findViewById(R.id.editor_timeline_view_time_making_line_recycler);
        mLeftButtonContainer = inflate.findViewById(R.id.fl_original_container);
        mLlToggleOriginalVoice = inflate.findViewById(R.id.ll_toggle_original_voice);
        mTvToggleOriginalVoice = inflate.findViewById(R.id.tv_toggle_original_voice);
        mIvToggleOriginalVoice = inflate.findViewById(R.id.iv_toggle_original_voice);
        mIvAddCover = inflate.findViewById(R.id.iv_add_cover);
        mAddCoverContainer = inflate.findViewById(R.id.fl_add_cover_container);
        mIvAddMaterial = inflate.findViewById(R.id.editor_add_clip_img);
        mFlDragThumbnail = inflate.findViewById(R.id.fl_drag_thumbnail);
        mSpanView = inflate.findViewById(R.id.ll_span_view);
        mEffectLineView = inflate.findViewById(R.id.v_effect_line);
        mFlMainTrackParent = inflate.findViewById(R.id.editor_main_track_parent);
        mPixelPerMicrosecond = PixelPerMicrosecondUtil.getPixelPerMicrosecond(getContext());
        // Registers for zoom changes; the listener is dropped in onDetachedFromWindow.
        PixelPerMicrosecondUtil.addPixelPerMicrosecondChangeListener(this);
        mSvThumbnailView.setStartPadding(mScreenWidth / 2);
        mSvThumbnailView.setEndPadding(mScreenWidth / 2);
        mSpanView.setParams(mScreenWidth / 2, mPixelPerMicrosecond, MIN_DURATION);
        mSvThumbnailView.setPixelPerMicrosecond(mPixelPerMicrosecond);
        mSvThumbnailView.setThumbnailImageFillMode(1);
        // Posted because child widths are still zero before the first layout pass. The first
        // child's left margin is set to half the screen minus the total width of all children, so
        // the button column ends exactly at the centre line where the track begins; for a 1080 px
        // screen with children 120 and 100 px wide the margin becomes 540 - 220 = 320.
        final View child = mLeftButtonContainer.getChildAt(0);
        if (child != null) {
            child.post(new Runnable() {
                @Override
                public void run() {
                    int childCount = mLeftButtonContainer.getChildCount();
                    int width = 0;
                    for (int i = 0; i < childCount; i++) {
                        width = width + mLeftButtonContainer.getChildAt(i).getWidth();
                    }
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)child.getLayoutParams();
                    layoutParams.leftMargin = mScreenWidth / 2 - width;
                    child.setLayoutParams(layoutParams);
                }
            });
        }
    }

    private void initData() {
        mRvTimeDotList.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Gives the ruler a tenth of the screen width and half-screen values, matching the
        // half-screen padding used on the thumbnail view.
        mTimeDotAdapter = new MainTrackOperationTimeDotAdapter(mScreenWidth / 10, mScreenWidth / 2, mScreenWidth / 2);
        mRvTimeDotList.setAdapter(mTimeDotAdapter);
    }

    private void initListener() {
        // A tap on empty space in this layout clears the current clip selection and reports it as
        // a user action.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notShowSpanView(true);
            }
        });
        mIvAddMaterial.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTrackClickListener != null) {
                    mTrackClickListener.onAddThumbnailClick();
                }
            }
        });
        mEffectLineView.setEventListener(new EffectLineView.EventListener() {
            @Override
            public void onPipClick(int trackIndex, long inPoint) {
                if (mTrackClickListener != null) {
                    mTrackClickListener.onPipIconClick(trackIndex, inPoint);
                }
            }
        });
        // Central scroll hub. oldScrollX and lastDx persist between callbacks; a callback
        // repeating both the previous dx and the previous oldDx is dropped as a duplicate. The
        // ruler and a visible span are moved by the delta dx - oldDx, while the effect line and
        // button column are set to the absolute dx, so all stay aligned with the thumbnails.
        mSvThumbnailView.setOnScrollChangeListener(new MultiThumbnailView.OnScrollChangeListener() {
            private int oldScrollX;
            private int lastDx = 0;
            @Override
            public void onScrollChanged(MultiThumbnailView view, int dx, int oldDx) {
                if (oldDx == lastDx && dx == oldScrollX) {
                    return;
                }
                lastDx = oldDx;
                if (oldScrollX >= 0 && oldScrollX != dx) {
                    mRvTimeDotList.scrollBy(dx - oldDx, 0);
                    if (mainSpanIsShow()) {
                        mSpanView.scrollBy(dx - oldDx, 0);
                    }
                    mEffectLineView.scrollTo(dx, 0);
                    mLeftButtonContainer.scrollTo(dx, 0);
                }
                oldScrollX = dx;
                // The new scroll offset is the playhead position, so it converts directly into a
                // timestamp.
                final long timestamp = lengthToDuration(dx);
                // While checking is enabled, scrolling the playhead fully outside the selected
                // clip closes the span.
                if (checkSpanOverrunEnable()) {
                    if (mainSpanOverrun(dx, timestamp)) {
                        notShowSpanView(true);
                    }
                }
                // In cover-edit mode the clip under the playhead becomes the selected cover;
                // otherwise keyframe highlighting follows the playhead except during a trim.
                if (mEnableThumbnailCoverEdit) {
                    selectedThumbnail(findMainTrackClip(timestamp));
                } else {
                    if (!isTrimming()) {
                        checkKeyFrameSelected(timestamp);
                    }
                }
                if (mOperationListener != null && !isTrimming()) {
                    mOperationListener.onTimeScroll(timestamp, isScrollFromUser(), dx, oldDx);
                }
            }
        });
        mSvThumbnailView.setOnTailViewClickListener(new MultiThumbnailView.OnTailViewClickListener() {
            @Override
            public void onClick(int index, ThumbnailClip.TailInfo tailInfo) {
                if (mEnableThumbnailClick && mTrackClickListener != null) {
                    mTrackClickListener.onThumbnailTailClick(index, tailInfo);
                }
            }
        });
        // Drag-reorder callback: the operation listener can veto the move; when accepted the
        // thumbnails move, and after the view has processed that change the playhead jumps to the
        // moved clip's in point and the span is hidden without a user notification.
        mFlDragThumbnail.setOnMoveListener(new DragThumbnailView.OnMoveListener() {
            @Override
            public boolean onMove(final int from, final int to) {
                if (!mEnableThumbnailMove) {
                    return false;
                }
                boolean move = true;
                if (mOperationListener != null) {
                    move = mOperationListener.onThumbnailMove(from, to);
                }
                if (move) {
                    mSvThumbnailView.moveThumbnail(from, to);
                    mSvThumbnailView.post(new Runnable() {
                        @Override
                        public void run() {
                            ITrackClip moveToUIClip = mSvThumbnailView.findTargetClip(to);
                            if (moveToUIClip != null) {
                                scrollToFromUser(durationToLength(moveToUIClip.getInPoint()));
                                notShowSpanView();
                            } else {
                                List<ITrackClip> mainTrack = mSvThumbnailView.getThumbnailList();
                                LogUtils.e("move error,from=" + from + ",to=" + to + ",size=" + (mainTrack == null ? 0 : mainTrack.size()));
                            }
                        }
                    });
                }
                return move;
            }
        });
        mSvThumbnailView.setOnTouchListener(mOnTouch);
        mSpanView.setOnHandleChangeListener(mHandleListener);
    }

    /**
     * Trim-handle state for one press: whether the clip is first (in point 0) or the last
     * available clip, the accumulated handle travel moveX, the duration at press time, and the
     * fractional scroll left over from integer scrolling.
     */
    private SpanView.OnHandleChangeListener mHandleListener = new SpanView.OnHandleChangeListener() {
        boolean isFirstClip;
        boolean isLastClip;
        float moveX;
        long downDuration;
        float remainingX;

        @Override
        public void onHandleDown(boolean isLeftHandle) {
            // Span scrolling and overrun checks stay off until onHandleUp so the trim's own
            // scrolling does not move or close the span.
            mSpanView.setScrollEnable(false);
            setCheckSpanOverrunEnable(false);
            remainingX = 0;
            moveX = 0;
            isFirstClip = mSpanView.getTrackClip().getInPoint() == 0;
            // A clip at in point 0 is never treated as last, so at most one of the two flags is
            // set.
            if (!isFirstClip) {
                isLastClip = mSvThumbnailView.isLastAvailableTrackClip(mSpanView.getTrackClip());
            } else {
                isLastClip = false;
            }
            if (isLeftHandle) {
                mSvThumbnailView.setIsTrimming(true);
            }
            // Kept so onHandleUp can add only this trim's duration change to the running total.
            downDuration = mSpanView.getDuration();
            setScrollFromUser(false);
            if (mThumbnailTrimListener != null) {
                mThumbnailTrimListener.onThumbnailTrimStart(mSpanView.getTrackClip(), isLeftHandle);
            }
            setTrimming(true);
        }

        @Override
        public void onHandleMove(float disX, boolean isLeftHandle, boolean isAdaptDuration, boolean isAdapterRange) {
            // A zero move changes nothing, so the thumbnail update and trim callbacks are skipped.
            if (disX == 0) {
                return;
            }
            ITrackClip clip = mSpanView.getTrackClip();
            if (isLeftHandle) {
                // A left-handle move that would stretch an image clip's duration is ignored.
                if (isAdaptDuration && "image".equals(clip.getType())) {
                    return;
                }
                if (!isAdapterRange) {
                    moveX -= disX;
                    // The first clip cannot scroll before position 0, so its left trim is shown by
                    // changing the start padding instead of scrolling.
                    if (isFirstClip) {
                        mSvThumbnailView.setStartPadding((int)(mScreenWidth / 2 - moveX), false);
                    } else {
                        // Scrolls by whole pixels and carries the fraction forward: with disX -1.3
                        // twice, the first step scrolls 1 and keeps 0.3, the second computes 1.6,
                        // scrolls 1 and keeps 0.6.
                        float ss = -disX + remainingX;
                        int tmp = (int) ss;
                        remainingX = ss - tmp;
                        EditorTimeLine.this.scrollBy(tmp);
                    }
                    // Offsets the span by the opposite of the total travel so it keeps following
                    // the left handle while the track moves under it.
                    mSpanView.setTranslationX((int) -moveX);
                }
            } else {
                moveX += disX;
                // When the first or last clip is stretched, the end padding grows to a full screen
                // so there is room to scroll past the old end.
                if (isAdaptDuration && (isLastClip || isFirstClip)) {
                    mSvThumbnailView.setEndPadding(mScreenWidth, false);
                }
            }
            //让缩略图和SpanView紧紧的粘在一块
            mSvThumbnailView.updateThumbnail(clip, isLeftHandle, lengthToDuration((int) disX));
            // The speed marker is hidden on the clip while it is being trimmed.
            mSvThumbnailView.enableThumbnailSpeed(clip, false);
            updateThumbnailAnimationInfo(clip);
            if (mThumbnailTrimListener != null) {
                mThumbnailTrimListener.onThumbnailTrim(clip, isLeftHandle);
            }
        }

        @Override
        public void onHandleUp(boolean isLeftHandle) {
            if (mThumbnailTrimListener != null) {
                mThumbnailTrimListener.onThumbnailTrimComplete(mSpanView.getTrackClip(), isLeftHandle);
            }
            // Adds the difference between the new and the press-time span duration to the running
            // total, which refreshes the ruler and the drag-view width.
            changeOperationDuration(mSpanView.getDuration() - downDuration, true);
            downDuration = 0;
            setTrimming(false);
            // Only when a handle actually moved are padding, translation and scroll restored. The
            // playhead goes 2 px inside the new in point (left handle) or 2 px before the new out
            // point (right handle) so it still lies within the trimmed clip.
            if (moveX != 0) {
                int tmpScrollX;
                if (isLeftHandle) {
                    mSvThumbnailView.setIsTrimming(false);
                    if (isFirstClip) {
                        mSvThumbnailView.setStartPadding(mScreenWidth / 2, true);
                    }
                    mSpanView.setTranslationX(0);
                    tmpScrollX = durationToLength(mSpanView.getTrackClip().getInPoint());
                    tmpScrollX += 2;
                } else {
                    tmpScrollX = durationToLength(mSpanView.getTrackClip().getOutPoint());
                    tmpScrollX -= 2;
                    if (isLastClip || isFirstClip) {
                        mSvThumbnailView.setEndPadding(mScreenWidth / 2, true);
                    }
                }
                final int scrollX = tmpScrollX;
                // Posted so the thumbnails are laid out with their new bounds before scrolling and
                // re-showing the span at the final position.
                mSvThumbnailView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToFromUser(scrollX);
                        showSpanView(mSpanView.getTrackClip(), scrollX, false);
                        relocationTimeDotPosition();
                    }
                });
                moveX = 0;
            }
            setCheckSpanOverrunEnable(true);
            mSpanView.setScrollEnable(true);
        }

        @Override
        public void onNeedScroll(float distanceX, boolean isLeftHandle, boolean onBorder) {
            // Only the right handle auto-scrolls the track when it nears the edge; the scroll
            // counts as a user scroll.
            if (!isLeftHandle) {
                mSpanView.setScrollEnable(true);
                smoothScrollByFromUser((int) distanceX);
            }
        }
    };

    /**
     * Touch handling on the thumbnail view covers taps, which select or deselect clips, and long
     * presses, which start a drag. Events are forwarded to the drag view while it is showing, and
     * its return value decides whether the event is consumed.
     */
    private OnTouchListener mOnTouch = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With moving disabled the listener returns false at once, so neither tap selection
            // nor long-press dragging runs through this path.
            if (!mEnableThumbnailMove) return false;
            int action = event.getAction();
            if (mFlDragThumbnail.getVisibility() == VISIBLE) {
                mFlDragThumbnail.onHandleTouchEvent(event);
            }
            if (action == MotionEvent.ACTION_DOWN) {
                mMainTrackDownX = event.getX();
                // A new touch stops any pending scroll-stop polling; it is posted again on
                // ACTION_UP.
                removeCallbacks(mCheckScrollStopRunnable);
                openMoveEdit(event.getRawX());
            } else if (action == MotionEvent.ACTION_UP) {
                if (mFlDragThumbnail.getVisibility() != VISIBLE) {
                    // Counts as a tap only if the finger moved at most 5 px; the screen X plus
                    // scrollX minus half the screen gives the track position under the finger.
                    if (Math.abs(mMainTrackDownX - event.getX()) <= 5) {
                        long timestamp = lengthToDuration((int) (event.getX() + mSvThumbnailView.getScrollX() - mScreenWidth / 2));
                        ITrackClip uiTrackClip = mSvThumbnailView.findTargetClip(timestamp);
                        if (uiTrackClip != null && !"holder".equals(uiTrackClip.getType())) {
                            // Tapping the clip that is already selected deselects it.
                            if (mainSpanIsShow() && mSpanView.isSameClip(uiTrackClip)) {
                                notShowSpanView(true);
                            } else {
                                long parentStamp = getCurrentTimestamp();
                                int dx;
                                mSpanView.setScrollEnable(false);
                                // If the playhead lies outside the tapped clip it is moved 2 px
                                // inside the nearer edge; if it is already inside, the span is
                                // anchored at the current position.
                                if (parentStamp > uiTrackClip.getOutPoint()) {
                                    dx = durationToLength(uiTrackClip.getOutPoint()) - 2;
                                    scrollToFromUser(dx);
                                } else if (parentStamp < uiTrackClip.getInPoint()) {
                                    dx = durationToLength(uiTrackClip.getInPoint()) + 2;
                                    scrollToFromUser(dx);
                                } else {
                                    dx = durationToLength(parentStamp);
                                }
                                if (!mEnableThumbnailCoverEdit) {
                                    showSpanView(uiTrackClip, dx, false);
                                }
                                mSpanView.setScrollEnable(true);
                            }
                            // Reports the tap together with whether the span ended up visible
                            // after the toggle.
                            notifyThumbnailClick(uiTrackClip, mainSpanIsShow(), true);
                        }
                    }
                }
                mMainTrackDownX = 0;
                exitMoveEdit();
                post(mCheckScrollStopRunnable);
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Moving beyond the touch slop before the long press fires cancels the pending
                // drag; once the drag view is showing it keeps the gesture.
                if (Math.abs(mMainTrackDownX - event.getX()) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (mFlDragThumbnail.getVisibility() != VISIBLE) {
                        exitMoveEdit();
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (mFlDragThumbnail.getVisibility() != VISIBLE) {
                    exitMoveEdit();
                }
            }
            return mFlDragThumbnail.onHandleTouchEvent(event);
        }
    };

    /**
     * On a finger lift, the original-voice and cover buttons are hit-tested here by hand because
     * their container is moved with scrollTo; during a trim this is skipped so releasing a handle
     * cannot trigger them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (isTrimming()) {
                return super.dispatchTouchEvent(ev);
            }
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            checkOriginalVoiceRegion(x, y);
            checkCoverRegion(x, y);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void checkOriginalVoiceRegion(int x, int y) {
        if (mLlToggleOriginalVoice.getVisibility() != VISIBLE) {
            return;
        }
        // Converts the button's position into this layout's coordinates by removing the
        // container's scroll offset and adding its top.
        int left = mLlToggleOriginalVoice.getLeft() - mLeftButtonContainer.getScrollX();
        int top = mLlToggleOriginalVoice.getTop() + mLeftButtonContainer.getTop();
        mOriginalVoiceRect.set(left, top, left + mLlToggleOriginalVoice.getWidth(), top + mLlToggleOriginalVoice.getHeight());
        if (mOriginalVoiceRect.contains(x, y)) {
            // Passes the current selected state, and toggleOriginalVoice flips it.
            toggleOriginalVoice(mIvToggleOriginalVoice.isSelected(), true);
        } else {
            // A lift elsewhere inside the button column still clears the clip selection.
            left = mLeftButtonContainer.getLeft() - mLeftButtonContainer.getScrollX();
            top = mLeftButtonContainer.getTop();
            mOriginalVoiceRect.set(left, top, left + mLeftButtonContainer.getWidth(), top + mLeftButtonContainer.getHeight());
            if (mOriginalVoiceRect.contains(x, y)) {
                notShowSpanView(true);
            }
        }
    }

    private void checkCoverRegion(int x, int y) {
        if (mAddCoverContainer.getVisibility() != VISIBLE) {
            return;
        }
        Log.e(TAG, "checkCoverRegion: mIvAddCover.getLeft() = " + mAddCoverContainer.getLeft());
        // Same hit-test as checkOriginalVoiceRegion, applied to the cover container with the
        // scroll offset removed.
        int left = mAddCoverContainer.getLeft() - mLeftButtonContainer.getScrollX();
        int top = mAddCoverContainer.getTop() + mLeftButtonContainer.getTop();
        mCoverRect.set(left, top, left + mAddCoverContainer.getWidth(), top + mAddCoverContainer.getHeight());
        if (mCoverRect.contains(x, y)) {
            if (mOnCoverClickListener != null) {
                mOnCoverClickListener.onCoverClicked();
            }
        } else {
            left = mLeftButtonContainer.getLeft() - mLeftButtonContainer.getScrollX();
            top = mLeftButtonContainer.getTop();
            mCoverRect.set(left, top, left + mLeftButtonContainer.getWidth(), top + mLeftButtonContainer.getHeight());
            if (mCoverRect.contains(x, y)) {
                notShowSpanView(true);
            }
        }
    }

    /**
     * 检查缩略图帧选中的变化
     */
    public void checkKeyFrameSelected(long timestamp) {
        // Only a clip selected through a visible span gets keyframe highlighting for the given
        // time.
        ITrackClip targetClip = getMainSelectedClip();
        if (targetClip != null) {
            targetClip.getKeyFrameInfo();
            mSvThumbnailView.checkThumbnailKeyFrame(targetClip, timestamp);
        }
    }

    /**
     * Replaces the total duration outright, closing any open span first.
     */
    public void setOperationDuration(long duration) {
        if (mainSpanIsShow()) {
            notShowSpanView(true);
        }
        changeOperationDuration(duration, false);
    }

    /**
     * With isChange true the duration is a signed delta added to the total; otherwise it replaces
     * the total and the ruler data is rebuilt with the current scale. The drag view width is the
     * track length plus one screen width, matching the half-screen padding on both sides; for a
     * 1080 px screen and a 1000 px track it is 2080 px.
     */
    private void changeOperationDuration(long duration, boolean isChange) {
        if (isChange) {
            mOperationDuration += duration;
            mTimeDotAdapter.updateDuration(mOperationDuration / MILLISECOND);
            mFlDragThumbnail.setWidth(mScreenWidth + durationToLength(mOperationDuration));
        } else {
            mOperationDuration = duration;
            mTimeDotAdapter.setData(PixelPerMicrosecondUtil.getScale(), duration / MILLISECOND);
            mFlDragThumbnail.setWidth(mScreenWidth + durationToLength(duration));
        }
    }

    /**
     * Replaces all thumbnails; the drag view receives the list only when clip moving is enabled.
     */
    public void setMainTrackList(List<ITrackClip> list) {
        if (mainSpanIsShow()) {
            notShowSpanView(true);
        }
        mSvThumbnailView.setThumbnailList(list);
        if (mEnableClipMovePosition) {
            mFlDragThumbnail.setThumbnailList(list);
        }
    }

    /**
     * The summed length (out point minus in point) of every added clip is added to the total
     * before the thumbnails are inserted; a null list does nothing.
     */
    public void addMainTrackClip(int index, List<ITrackClip> list) {
        if (list != null) {
            long duration = 0;
            for (ITrackClip clip : list) {
                duration += (clip.getOutPoint() - clip.getInPoint());
            }
            changeOperationDuration(duration, true);
            mSvThumbnailView.addThumbnail(index, list);
            mFlDragThumbnail.addThumbnail(index, list);
        }
    }

    /**
     * Appends after the current last thumbnail.
     */
    public void addMainTrackClip(ITrackClip clip) {
        addMainTrackClip(mSvThumbnailView.getThumbnailList().size(), clip);
    }

    public void addMainTrackClip(int index, ITrackClip clip) {
        if (clip != null) {
            changeOperationDuration(clip.getOutPoint() - clip.getInPoint(), true);
            mSvThumbnailView.addThumbnail(index, clip, true);
            mFlDragThumbnail.addThumbnail(index, clip);
        }
    }

    /**
     * Splits only when the currently selected clip has the given index; otherwise it logs and
     * returns null. The piece returned by splitThumbnail is also inserted into the drag view at
     * its own index.
     */
    public ITrackClip splitMainTrackClip(int clipIndex, long inChild, long outChild, long inOther, long outOther) {
        ITrackClip selectedClip = getMainSelectedClip();
        ITrackClip leftClip = null;
        if (selectedClip != null && selectedClip.getIndexInTrack() == clipIndex) {
            leftClip = mSvThumbnailView.splitThumbnail(inChild, outChild, inOther, outOther, selectedClip);
            if (leftClip != null) {
                mFlDragThumbnail.addThumbnail(leftClip.getIndexInTrack(), leftClip);
            }
        } else {
            Log.e(TAG, "split clip error,check it!!!");
        }
        return leftClip;
    }

    /**
     * Deletes the clip at the last index of the thumbnail list.
     */
    public void deleteMainTrackClip() {
        deleteMainTrackClip(mSvThumbnailView.getThumbnailList().size() - 1);
    }

    public void deleteMainTrackClip(int clipIndex) {
        ITrackClip targetClip = mSvThumbnailView.findTargetClip(clipIndex);
        deleteMainTrackClip(targetClip);
    }

    /**
     * Removes the clip's length from the total; the span is hidden and reported as user-driven
     * even when the clip is null.
     */
    public void deleteMainTrackClip(ITrackClip clip) {
        if (clip != null) {
            mSvThumbnailView.deleteThumbnail(clip);
            changeOperationDuration(-(clip.getOutPoint() - clip.getInPoint()), true);
            mFlDragThumbnail.deleteThumbnail(clip.getIndexInTrack());
        }
        notShowSpanView(true);
    }

    /**
     * The span shows a speed mark only when the clip's speed name is non-empty.
     */
    public void changeMainTrackClipSpeed(ITrackClip clip, long duration) {
        changeMainTrackClipInAndOut(clip, duration);
        mSpanView.update(!TextUtils.isEmpty(clip.getSpeedInfo().getSpeedName()));
    }

    public void changeMainTrackClipProp() {
        mSpanView.displayFaceProp();
    }

    public void changeMainTrackClipVolume() {
        mSpanView.displayVolumeIcon();
    }

    /**
     * Replaces the total duration rather than adding to it, and realigns the ruler after the
     * thumbnails change.
     */
    public void changeMainTrackClipInAndOut(ITrackClip clip, long duration) {
        mSvThumbnailView.updateThumbnail(clip, true);
        changeOperationDuration(duration, false);
        setScrollFromUser(false);
        relocationTimeDotPosition();
    }

    /**
     * When the updated clip is the selected one the span is refreshed in a posted task, so it runs
     * after the thumbnail update has been handled.
     */
    public void updateThumbnail(final ITrackClip clip, boolean isChange) {
        mSvThumbnailView.updateThumbnail(clip, isChange);
        if (clip != null && clip.equals(getMainSelectedClip())) {
            mSvThumbnailView.post(new Runnable() {
                @Override
                public void run() {
                    mSpanView.update(true);
                }
            });
        }
    }

    public void updateThumbnailTailInfo(int index) {
        mSvThumbnailView.updateThumbnailTailInfo(index);
    }

    public void setThumbnailTailInfo(int index, ThumbnailClip.TailInfo tailInfo) {
        mSvThumbnailView.setThumbnailTailInfo(index, tailInfo);
    }

    public void setAllThumbnailTailInfo(ThumbnailClip.TailInfo tailInfo) {
        mSvThumbnailView.setAllThumbnailTailInfo(tailInfo);
    }

    public ThumbnailClip.TailInfo findThumbnailTailInfo(int index) {
        return mSvThumbnailView.findThumbnailTailInfo(index);
    }

    public void setTailViewVisibility(int visibility) {
        mSvThumbnailView.setTailViewVisibility(visibility);
    }

    public void addKeyFrameTag(long addKeyFrameTimestamp) {
        ITrackClip selectClip = mSpanView.getTrackClip();
        if (selectClip != null) {
            mSvThumbnailView.addThumbnailKeyFrame(selectClip, addKeyFrameTimestamp);
        }
    }

    public void deleteKeyFrameTag(long deleteKeyFrameTimestamp) {
        ITrackClip selectClip = mSpanView.getTrackClip();
        if (selectClip != null) {
            mSvThumbnailView.deleteThumbnailKeyFrame(selectClip, deleteKeyFrameTimestamp);
        }
    }

    public ITrackClip findMainTrackClip(int clipIndex) {
        return mSvThumbnailView.findTargetClip(clipIndex);
    }

    public ITrackClip findMainTrackClip(long timestamp) {
        return mSvThumbnailView.findTargetClip(timestamp);
    }

    public ITrackClip findLastMainTrackClip() {
        return findMainTrackClip(mSvThumbnailView.getThumbnailList().size() - 1);
    }

    /**
     * Toggles the selection of the clip at the given time.
     */
    public void showSpanView(long timestamp) {
        ITrackClip upITrackClip = mSvThumbnailView.findTargetClip(timestamp);
        toggleSpanView(upITrackClip);
    }

    /**
     * Does nothing if that clip is already selected; otherwise anchors the span at the current
     * scroll position.
     */
    public void showSpanView(long timestamp, boolean fromUser) {
        ITrackClip iTrackClip = mSvThumbnailView.findTargetClip(timestamp);
        if (mainSpanIsShow() && mSpanView.isSameClip(iTrackClip)) {
            return;
        }
        showSpanView(iTrackClip, mSvThumbnailView.getScrollX(), fromUser);
    }

    public void updateSpanViewContent(boolean trackHasClip) {
        mSpanView.displayDuration();
        mSpanView.displaySpeed(trackHasClip);
        mSpanView.displayFaceProp();
        mSpanView.displayVolumeIcon();
    }

    /**
     * 切换片段Span的显示与隐藏
     */
    public void toggleSpanView(ITrackClip upITrackClip) {
        if (mainSpanIsShow() && mSpanView.isSameClip(upITrackClip)) {
            notShowSpanView(true);
        } else {
            showSpanView(upITrackClip);
        }
    }

    /**
     * 显示片段Span
     *
     * @param downITrackClip
     */
    public void showSpanView(ITrackClip downITrackClip) {
        showSpanView(downITrackClip, mSvThumbnailView.getScrollX(), false);
    }

    public void setCover(Bitmap bitmap) {
        mIvAddCover.setImageBitmap(bitmap);
    }

    public void setCover(String path) {
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp != null) {
            mIvAddCover.setImageBitmap(null);
            mIvAddCover.setImageBitmap(bmp);
        }
    }

    /**
     * Selects a clip by showing the span over it. Holder clips, null clips and a disabled span are
     * ignored. Switching from another clip restores that clip's speed marker and hides its
     * keyframe tags, and tail views are hidden while a span is visible.
     */
    private void showSpanView(final ITrackClip downITrackClip, final int scrollX, boolean fromUser) {
        if (downITrackClip == null || "holder".equals(downITrackClip.getType())) {
            Log.e(TAG, "showSpanView,uiClip is null or is holder");
            return;
        }
        if (!mEnableSpanOperation) return;
        //隐藏之前的关键帧
        ITrackClip spanClip = mSpanView.getTrackClip();
        if (spanClip != null && downITrackClip.getIndexInTrack() != spanClip.getIndexInTrack()) {
            enableThumbnailSpeed(spanClip, true);
            enableThumbnailKeyFrameTag(spanClip, false);
        }
        enableThumbnailSpeed(downITrackClip, false);
        //显示span
        if (!mainSpanIsShow()) {
            mSpanView.setVisibility(VISIBLE);
            setTailViewVisibility(GONE);
        }
        // distance is how far the centre line is past the clip's start. Below half a screen the
        // clip start is visible and the span gets a margin placing it there; for a 1080 px screen
        // and a distance of 200 the margin is 340. Otherwise the start is off screen and the span
        // is scrolled instead; a distance of 800 with a 30 px handle gives 800 - 540 + 30 = 290.
        int margin = 0;
        int distance = scrollX - durationToLength(downITrackClip.getInPoint());
        int scrollToX;
        if (distance < mScreenWidth / 2) {
            margin = mScreenWidth / 2 - distance;
            scrollToX = 0;
        } else {
            scrollToX = distance - mScreenWidth / 2 + mSpanView.getHandleWidth();
        }
        mSpanView.forceScrollTo(scrollToX);
        mSpanView.setMargin(margin);
        mSpanView.setTrackClip(downITrackClip, true);
        enableThumbnailKeyFrameTag(downITrackClip, true);
        if (fromUser) {
            notifyThumbnailClick(downITrackClip, true, true);
        }
    }

    public void notShowSpanView() {
        notShowSpanView(false);
    }

    /**
     * Clears the selection. The -1 timestamp drops the keyframe highlight, the speed marker and
     * tail views come back outside cover-edit mode, and only a user-driven close with span
     * operations enabled reports a null click.
     */
    public void notShowSpanView(boolean isUser) {
        if (mainSpanIsShow()) {
            mSvThumbnailView.checkThumbnailKeyFrame(mSpanView.getTrackClip(), -1);
            //隐藏关键帧
            enableThumbnailKeyFrameTag(mSpanView.getTrackClip(), false);
            if (!mEnableThumbnailCoverEdit) {
                enableThumbnailSpeed(mSpanView.getTrackClip(), true);
                setTailViewVisibility(VISIBLE);
            }
            //隐藏Span
            mSpanView.setVisibility(INVISIBLE);
            if (isUser && mEnableSpanOperation) {
                notifyThumbnailClick(null, false, true);
            }
        }
    }

    /**
     * No clicks are reported while cover-edit mode is on.
     */
    private void notifyThumbnailClick(ITrackClip clip, boolean spanIsShow, boolean fromUser) {
        if (mEnableThumbnailClick && mTrackClickListener != null && !mEnableThumbnailCoverEdit) {
            mTrackClickListener.onThumbnailClick(clip, spanIsShow, fromUser);
        }
    }

    /**
     * 显示关键帧标签
     */
    public void showKeyFrame() {
        if (mainSpanIsShow()) {
            enableThumbnailKeyFrameTag(mSpanView.getTrackClip(), true);
        }
    }

    /**
     * 隐藏关键帧标签
     */
    public void hideKeyFrame() {
        if (mainSpanIsShow()) {
            enableThumbnailKeyFrameTag(mSpanView.getTrackClip(), false);
        }
    }

    /**
     * 返回当前SpanView是否可见
     *
     * @return 可见性
     */
    public boolean mainSpanIsShow() {
        return mSpanView.getVisibility() == VISIBLE;
    }

    /**
     * 判断是否滑动超出范围
     *
     * @param stamp 时间
     * @return true 超过范围
     */
    public boolean mainSpanOverrun(int dx, long stamp) {
        boolean outOfClip = true;
        ITrackClip trackInfo = mSpanView.getTrackClip();
        if (trackInfo != null) {
            trackInfo = mSpanView.getTrackClip();
            outOfClip = stamp < trackInfo.getInPoint() || stamp > trackInfo.getOutPoint();
            if (outOfClip) {
                outOfClip = dx < durationToLength(trackInfo.getInPoint()) || dx > durationToLength(trackInfo.getOutPoint());
            }
        }
        return outOfClip;
    }

    private void setCheckSpanOverrunEnable(boolean canCheckOverrun) {
        this.mCanCheckOverrun = canCheckOverrun;
    }

    private boolean checkSpanOverrunEnable() {
        return this.mCanCheckOverrun;
    }

    private void setTrimming(boolean isTrimming) {
        this.mIsTrimming = isTrimming;
    }

    private boolean isTrimming() {
        return mIsTrimming;
    }

    /**
     * A clip counts as selected only while the span is visible.
     */
    public ITrackClip getMainSelectedClip() {
        return mainSpanIsShow() ? mSpanView.getTrackClip() : null;
    }

    /**
     * The listener hears only about a different clip; null still clears the highlighted cover.
     */
    private void selectedThumbnail(ITrackClip clip) {
        if (mOperationListener != null && clip != null && mSvThumbnailView.getSelectedCoverPosition() != clip.getIndexInTrack()) {
            mOperationListener.onSelectedChanged(clip);
        }
        mSvThumbnailView.selectedThumbnail(clip);
    }

    /**
     * Does nothing if the mode is unchanged. Entering selects the clip under the playhead as the
     * cover and hides tail views; leaving clears the selection and shows them again.
     */
    public void enableThumbnailCoverEditMode(boolean enable) {
        if (mEnableThumbnailCoverEdit != enable) {
            mEnableThumbnailCoverEdit = enable;
            if (enable) {
                setTailViewVisibility(GONE);
                selectedThumbnail(findMainTrackClip(getCurrentTimestamp()));
            } else {
                setTailViewVisibility(VISIBLE);
                selectedThumbnail(null);
            }
        }
    }

    public ITrackClip getSelectedThumbnailCover() {
        if (mEnableThumbnailCoverEdit) {
            return mSvThumbnailView.getSelectedThumbnailClip();
        }
        return null;
    }

    public void enableThumbnailKeyFrameTag(boolean enable) {
        mSvThumbnailView.enableThumbnailAnimation(enable);
    }

    public void enableThumbnailMove(boolean enable) {
        mEnableThumbnailMove = enable;
    }

    public void enableThumbnailClick(boolean enable) {
        mEnableThumbnailClick = enable;
    }

    public void enableSpanView(boolean enable) {
        mEnableSpanOperation = enable;
    }

    public void enableCoverEdit(boolean enable) {
        mAddCoverContainer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void enableToggleOriginalVoice(boolean enable) {
        mLlToggleOriginalVoice.setVisibility(enable ? VISIBLE : GONE);
    }

    public void enableThumbnailKeyFrameTag(ITrackClip iTrackClip, boolean enable) {
        mSvThumbnailView.enableThumbnailKeyFrameTag(iTrackClip, enable);
    }

    public void enableThumbnailAnimation(boolean enable) {
        mSvThumbnailView.enableThumbnailAnimation(enable);
    }

    public void enableThumbnailAnimation(ITrackClip clip, boolean enable) {
        mSvThumbnailView.enableThumbnailAnimation(clip, enable);
    }

    public void enableThumbnailSpeed(boolean enable) {
        mSvThumbnailView.enableThumbnailSpeed(enable);
    }

    public void enableThumbnailSpeed(ITrackClip clip, boolean enable) {
        mSvThumbnailView.enableThumbnailSpeed(clip, enable);
    }

    public void updateThumbnailAnimationInfo(ITrackClip clip) {
        mSvThumbnailView.updateThumbnailAnimation(clip);
    }

    /**
     * 切换原声
     */
    public void toggleOriginalVoice(boolean isSelected) {
        toggleOriginalVoice(isSelected, false);
    }

    public boolean originalVoiceIsOpen() {
        return openOriginalVoice;
    }

    /**
     * A selected icon means the original voice is off. The listener gets the state from before the
     * flip and is called only for taps on the view.
     */
    private void toggleOriginalVoice(boolean isSelected, boolean fromView) {
        mIvToggleOriginalVoice.setSelected(!isSelected);
        if (mIvToggleOriginalVoice.isSelected()) {
            openOriginalVoice = false;
            mTvToggleOriginalVoice.setText(R.string.open_original_voice);
        } else {
            openOriginalVoice = true;
            mTvToggleOriginalVoice.setText(R.string.close_original_voice);
        }
        if (fromView && mTrackClickListener != null) {
            mTrackClickListener.toggleOriginalVoice(isSelected);
        }
    }

    /**
     * Because of the half-screen start padding, the scroll offset alone is the playhead position.
     */
    public long getCurrentTimestamp() {
        int below = mSvThumbnailView.getScrollX();
        return lengthToDuration(below);
    }

    public void smoothScrollTo(long toTimestamp) {
        smoothScrollTo(durationToLength(toTimestamp));
    }

    /**
     * Each scroll helper first records whether the move counts as user-driven, so the next
     * onScrollChanged reports it correctly.
     */
    public void smoothScrollTo(int x) {
        setScrollFromUser(false);
        mSvThumbnailView.smoothScrollTo(x, mSvThumbnailView.getScrollY());
    }

    public void smoothScrollToFromUser(int x) {
        setScrollFromUser(true);
        mSvThumbnailView.smoothScrollTo(x, mSvThumbnailView.getScrollY());
    }

    public void scrollToFromUser(int x) {
        setScrollFromUser(true);
        mSvThumbnailView.scrollTo(x, mSvThumbnailView.getScrollY());
    }

    public void scrollToFromUser(long toTimestamp) {
        scrollToFromUser(durationToLength(toTimestamp));
    }

    public void scrollTo(int x) {
        setScrollFromUser(false);
        mSvThumbnailView.scrollTo(x, mSvThumbnailView.getScrollY());
    }

    public void scrollTo(long toTimestamp) {
        scrollTo(durationToLength(toTimestamp));
    }

    public void smoothScrollBy(int x) {
        setScrollFromUser(false);
        mSvThumbnailView.smoothScrollBy(x, mSvThumbnailView.getScrollY());
    }

    public void smoothScrollByFromUser(int x) {
        setScrollFromUser(true);
        mSvThumbnailView.smoothScrollBy(x, mSvThumbnailView.getScrollY());
    }

    public void scrollBy(int x) {
        setScrollFromUser(false);
        mSvThumbnailView.scrollBy(x, mSvThumbnailView.getScrollY());
    }

    private void setScrollFromUser(boolean scrollFromUser) {
        mScrollFromUser = scrollFromUser;
    }

    private boolean isScrollFromUser() {
        return mScrollFromUser;
    }

    public void setCaptionRegion(List<LineRegionClip> list) {
        mEffectLineView.setCaptionRegion(list);
    }

    public void updateCaptionRegion(LineRegionClip clip, boolean remove) {
        mEffectLineView.updateCaptionRegion(clip, remove);
    }

    public void setCompoundCaptionRegion(List<LineRegionClip> list) {
        mEffectLineView.setCompoundCaptionRegion(list);
    }

    public void updateCompoundCaptionRegion(LineRegionClip clip, boolean remove) {
        mEffectLineView.updateCompoundCaptionRegion(clip, remove);
    }

    public void setStickerRegion(List<LineRegionClip> list) {
        mEffectLineView.setStickerRegion(list);
    }

    public void updateStickerRegion(LineRegionClip stickerRegion, boolean remove) {
        mEffectLineView.updateStickerRegion(stickerRegion, remove);
    }

    public void setPipRegion(List<LineRegionClip> list) {
        mEffectLineView.setPipRegion(list);
    }

    public void updatePipRegion(LineRegionClip pipRegion, boolean remove) {
        mEffectLineView.updatePipRegion(pipRegion, remove);
    }

    public LineRegionClip findRegionClip(int region, int index, long timestamp) {
        return mEffectLineView.findRegionClip(region, index, timestamp);
    }

    public void showEffectRegion(boolean icon, boolean pip, boolean other) {
        mEffectLineView.showPipIcon(icon);
        mEffectLineView.showPip(pip);
        mEffectLineView.showOther(other);
        updateEffectRegion();
    }

    public void updateEffectRegion() {
        mEffectLineView.update();
    }

    /**
     * Removes the scroll-stop runnable so it does not keep polling after the view leaves the
     * window.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PixelPerMicrosecondUtil.removeAllListener();
        removeCallbacks(mCheckScrollStopRunnable);
    }

    private void handleStop() {
        if (mScrollListener != null) {
            mScrollListener.onScrollStopped();
        }
    }

    /**
     * Reads the scroller field declared on the parent class of MultiThumbnailSequenceView through
     * reflection from mSvThumbnailView and calls its isFinished. Any reflection exception leaves
     * the result false, so the polling runnable keeps re-posting.
     */
    private boolean isFinishScroll() {
        boolean result = false;
        Class<?> cls = MultiThumbnailSequenceView.class.getSuperclass();
        if (cls != null) {
            Field f = null;
            try {
                f = cls.getDeclaredField("mScroller");
                f.setAccessible(true);
                Object mScrollerObj = f.get(mSvThumbnailView);
                Method method = f.getType().getMethod("isFinished");
                method.setAccessible(true);
                result = (Boolean) method.invoke(mScrollerObj);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public int getThumbnailScrollX() {
        return mSvThumbnailView.getScrollX();
    }

    /**
     * Watches every touch without taking it: any touch marks scrolling as user-driven, a press
     * reports seeking, and a lift reports a stop at once.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isScrollFromUser()) {
            setScrollFromUser(true);
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (mScrollListener != null) {
                mScrollListener.onSeekingTimeline(true);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            handleStop();
        }
        return false;
    }

    /**
     * Rounds to the nearest microsecond; at 0.0001 px per microsecond, 250 px becomes
     * floor(2,500,000 + 0.5) = 2,500,000.
     */
    public long lengthToDuration(int length) {
        //x:当前缩略图的时间长度
        //d:缩略图从0到x的累计宽度
        //长度(微秒) = 像素当前长度d/每微秒的像素大小
        //像素当前长度d = 像素每微秒*长度(微秒)
        //取值length时,需要乘以当前每个像素代表的微秒数
        return (long) Math.floor(length / mPixelPerMicrosecond + 0.5);
    }

    /**
     * Inverse of lengthToDuration, rounded to the nearest pixel: 2,500,000 microseconds at 0.0001
     * gives 250 px.
     */
    public int durationToLength(long duration) {
        //像素当前长度d = 像素每微秒*长度(微秒)
        return (int) Math.floor(duration * mPixelPerMicrosecond + 0.5);
    }

    /**
     * 切换到二级菜单
     */
    public void toOtherMenu() {
        // Moves the main track up by changing its top margin to the secondary-menu dimension.
        int topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_px_138);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFlMainTrackParent.getLayoutParams();
        params.topMargin = topMargin;
        mFlMainTrackParent.setLayoutParams(params);
    }

    /**
     * 切换到主菜单
     */
    public void toMainMenu() {
        int topMarginDefault = getResources().getDimensionPixelOffset(R.dimen.dp_px_225);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mFlMainTrackParent.getLayoutParams();
        // Resets only if the margin is not already the default: all effect regions show again,
        // thumbnail animation is turned off and cover-edit mode is left.
        if (params1.topMargin != topMarginDefault) {
            params1.topMargin = topMarginDefault;
            mFlMainTrackParent.setLayoutParams(params1);
            showEffectRegion(true, true, true);
            enableThumbnailAnimation(false);
            enableThumbnailCoverEditMode(false);
        }
    }

    /**
     * Zoom change: the scale is updated before the conversions below run. The ruler gets the pixel
     * length of MILLISECOND and is realigned, and a visible span is repositioned with the same
     * margin and scroll rules as showSpanView.
     */
    @Override
    public void onPixelPerMicrosecondChange(double pixelPerMicrosecond, float scale) {
        if (isScrollFromUser()) {
            setScrollFromUser(false);
        }
        mPixelPerMicrosecond = pixelPerMicrosecond;
        mSvThumbnailView.setPixelPerMicrosecond(pixelPerMicrosecond);
        mSpanView.scale(pixelPerMicrosecond);
        mTimeDotAdapter.updateScale(scale, durationToLength(MILLISECOND));
        relocationTimeDotPosition();
        ITrackClip selectedClip = getMainSelectedClip();
        if (selectedClip != null) {
            int margin = 0;
            int distance = mSvThumbnailView.getScrollX() - durationToLength(selectedClip.getInPoint());
            int scrollToX;
            if (distance < mScreenWidth / 2) {
                margin = mScreenWidth / 2 - distance;
                scrollToX = 0;
            } else {
                scrollToX = distance - mScreenWidth / 2 + mSpanView.getHandleWidth();
            }
            mSpanView.forceScrollTo(scrollToX);
            mSpanView.setMargin(margin);
        }
    }

    /**
     * Posted so the ruler has laid out its items, then scrolled by the gap between its own offset
     * and the thumbnail scroll so both read the same position.
     */
    private void relocationTimeDotPosition() {
        mRvTimeDotList.post(new Runnable() {
            @Override
            public void run() {
                mRvTimeDotList.scrollBy(-(getTimeDotDistance() - mSvThumbnailView.getScrollX()), 0);
            }
        });
    }

    /**
     * Rebuilds the ruler's scroll offset from the first visible item, given a first item of
     * getFirstWidth() and equal-width items after it. With a first width of 540, items 108 px
     * wide, first position 3 and left -20 this is 540 + 2 * 108 + 20 = 776. Returns 0 if no item
     * can be found.
     */
    private int getTimeDotDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRvTimeDotList.getLayoutManager();
        if (layoutManager != null) {
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            //得到该View;
            View firstChildView = layoutManager.findViewByPosition(firstPosition);
            if (firstChildView == null) {
                LogUtils.e("firstVisibleChildView==null");
                return 0;
            }
            int width = firstChildView.getWidth();
            int distance;
            if (firstPosition > 0) {
                distance = mTimeDotAdapter.getFirstWidth() + (firstPosition - 1) * width;
            } else {
                distance = firstPosition * width;
            }
            return distance - firstChildView.getLeft();
        }
        return 0;
    }

    public interface OnScrollListener {
        void onScrollStopped();

        void onSeekingTimeline(boolean seeking);
    }

    /**
     * Arms the long press that starts a drag, except in cover-edit mode.
     */
    private void openMoveEdit(float moveX) {
        if (!mEnableThumbnailCoverEdit) {
            mMoveDownX = moveX;
            postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
        }
    }

    /**
     * Restores the real thumbnails, hides and resets the drag copy and cancels a pending long
     * press; in cover-edit mode it does nothing.
     */
    private void exitMoveEdit() {
        if (!mEnableThumbnailCoverEdit) {
            mSvThumbnailView.setVisibility(VISIBLE);
            mFlDragThumbnail.setVisibility(INVISIBLE);
            mFlDragThumbnail.selected(-1, -1);
            removeCallbacks(mLongPressRunnable);
        }
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    /**
     * Also passed to the drag view; setMainTrackList checks this flag before it feeds clips to the
     * drag view.
     */
    public void enableClipMovePosition(boolean enable) {
        mEnableClipMovePosition = enable;
        mFlDragThumbnail.enableClipMovePosition(enable);
    }

    /**
     * One color is used for both the selected-clip border and the rounded bound of the span.
     */
    public void setSelectClipBorderColor(int i) {
        mSpanView.setSelectClipBorderColor(i);
        mSpanView.setRoundBoundColor(i);
    }

    public void setLeftHand(int id) {
        mSpanView.setLeftHand(id);
    }

    public void setRightHand(int id) {
        mSpanView.setRightHand(id);
    }

    public void setTimeTrackColor(int color) {
        if (mTimeDotAdapter != null) {
            mTimeDotAdapter.setTimeTrackColor(color);
        }
    }

    public void setDurationViewTheme(float size, String color) {
        mSpanView.setDurationViewTheme(size, color);
    }

    public void setRoundBoundColor(int roundBoundColor) {
        mSvThumbnailView.setRoundBoundColor(roundBoundColor);
    }

    public void setOperationListener(MainTrackOperationListener listener) {
        mOperationListener = listener;
    }

    public void setMainTrackClickListener(OnTrackClickListener listener) {
        mTrackClickListener = listener;
    }

    public void setThumbnailTrimListener(OnThumbnailTrimListener listener) {
        mThumbnailTrimListener = listener;
    }

    public void setCoverClickListener(OnCoverClickListener listener) {
        mOnCoverClickListener = listener;
    }

    public interface OnCoverClickListener {
        void onCoverClicked();
    }
}
