/*
 * Shows a horizontal strip of clip thumbnails and lets the user drag one of them to a new slot.
 * Each thumbnail is an ImageView inside an inner container, placed by its left margin at thumbnail
 * width times index plus half the screen width, and the last one carries a half-screen right
 * margin so both ends of the strip can reach the center. Images come from the icon generator cache
 * or arrive later through onIconReady, matched by task id. A drag starts with selected, then
 * onHandleTouchEvent feeds finger moves into dealMove, which slides neighbours aside by
 * translation, while a posted runnable scrolls the strip near the screen edges. On release
 * dealRealExchange asks the listener, turns translations into margins and reorders the list.
 */
package com.veltatix.track.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meicam.sdk.NvsIconGenerator;
import com.veltatix.core.R;
import com.veltatix.track.bean.ITrackClip;
import com.veltatix.track.utils.TrackUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * \if ENGLISH
 * The class of the drag and drop support here
 * \endif
 * \if CHINESE
 * 该类支持的拖放
 * \endif
 */
public class DragThumbnailView extends FrameLayout implements NvsIconGenerator.IconCallback {
    private String TAG = "DragThumbnailView";
    private FrameLayout mFlItemContainer;
    private NvsIconGenerator mIconGenerator;
    /**
     * Pending icon requests, each pairing a generator task id with the ImageView that should
     * receive the bitmap; an entry leaves when its icon arrives or when the list is cleared.
     */
    private List<Task> mTaskList;
    /**
     * Thumbnails in slot order; outside a drag, index i sits at leftMargin mThumbnailWidth * i +
     * mScreenWidth / 2.
     */
    private List<ImageView> mThumbnailList;
    private int mScreenWidth;
    private int mThumbnailWidth;
    private View mSelectedView;
    /**
     * -1 means no drag has started yet; exchangePrepare uses it to run its one-time setup, and the
     * move handler measures dx from the value stored here.
     */
    private float mLastTouchX = -1;
    /**
     * Container offset that puts the selected view's center under the finger at drag start; the
     * auto-scroll adds mTranslationX on top of it.
     */
    private float mDownTranslationX = -1;
    /**
     * True when the most recent exchange took a slot with a lower index, i.e. the drag went left;
     * dealMove compares it with mMoveToLeft to detect a reversal.
     */
    private boolean mLastExchangeToSmall;
    /**
     * Sign of the last move delta; it also tells the auto-scroll which way to shift the strip.
     */
    private boolean mMoveToLeft;
    /**
     * Window location of the selected view, captured in selected and read by exchangePrepare.
     */
    private int[] mOldLocal;
    private OnMoveListener mListener;
    /**
    * Offset of the current item
    *
    * 当前item几次move产生的距离偏移量
    */
    private float mTranslationX;
    /**
     * The current distance of the finger and the initial position of the drag item
     *
     * 当前手指与拖动item的初始位置距离
     */
    private float mMoveX;
    /**
     * save last item position where touch move, it can help to find the nearest position
     *
     * 最近一次滑动到的位移置，帮助确定接近位置
     */
    private int mLastExchangePosition = -1;

    /**
     *  the position where the touch is really released at, used only when touch up
     */
    private int mRealExchangePosition = -1;
    /**
     * Auto move flag
     */
    private boolean mCanAutoMove = false;
    /**
    * Switch clip moving position
    */
    private boolean mEnableClipMovePosition = true;
    /**
     * Index of the dragged thumbnail, or -1 when none is selected.
     */
    private int mSelectedPosition = -1;
    /**
     * Auto-scroll step, reposted every 100 ms while the finger stays in an edge zone. It shifts
     * the container a third of a thumbnail (50 px for a 150 px width) away from the edge and moves
     * mMoveX the other way by the same amount, so the dragged view stays under the still finger
     * while its slot offset keeps growing. It stops once the next slot would fall outside the
     * list.
     */
    private Runnable mAutoMoveRunnable = new Runnable() {
        @Override
        public void run() {
            int nextExchangePosition = getNextExchangePosition();
            if (nextExchangePosition >= 0 && nextExchangePosition < mThumbnailList.size()) {
                int autoMoveDistance = mThumbnailWidth / 3;
                if (mMoveToLeft) {
                    mTranslationX += autoMoveDistance;
                    mMoveX -= autoMoveDistance;
                } else {
                    mTranslationX -= autoMoveDistance;
                    mMoveX += autoMoveDistance;
                }
                mFlItemContainer.setTranslationX(mTranslationX + mDownTranslationX);
                dealMove(nextExchangePosition);
                postDelayed(this, 100);
            } else {
                mCanAutoMove = false;
            }
        }
    };

    public DragThumbnailView(Context context) {
        this(context, null);
    }

    public DragThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Screen width and thumbnail width are read once here; every slot margin, snap threshold and
     * auto-scroll step is derived from them. The inner container wraps its content width so the
     * whole strip can be translated as one.
     */
    private void init() {
        mThumbnailList = new ArrayList<>();
        mScreenWidth = TrackUtils.getScreenWidth(getContext());
        mThumbnailWidth = (int) getResources().getDimension(R.dimen.dp_px_150);
        mFlItemContainer = new FrameLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mFlItemContainer, layoutParams);
    }

    /**
    * Set the width of the view
    *
     * 设置view的宽度
     */
    public void setWidth(int width) {
        // getLayoutParams is null until the view has a parent or params, so this has to be called
        // after the view is placed in a layout.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        setLayoutParams(layoutParams);
        Log.d(TAG, "--=---width=" + width + " getWidth:" + getWidth());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout editor previews skip creating the icon generator.
        if (isInEditMode()) {
            return;
        }
        checkIconGenerator();
    }

    /**
     * Lazily creates the generator and registers this view as its callback; it is called on attach
     * and before building thumbnails because onDetachedFromWindow discards the generator.
     */
    private void checkIconGenerator() {
        if (mIconGenerator == null) {
            mIconGenerator = new NvsIconGenerator();
            mIconGenerator.setIconCallback(this);
        }
    }

    @Override
    public void onIconReady(Bitmap icon, long timelineTimestamp, final long taskId) {
        for (int i = 0; i < mTaskList.size(); i++) {
            Task task = mTaskList.get(i);
            if (task.taskId == taskId) {
                task.imageView.setImageBitmap(icon);
                mTaskList.remove(i);
                break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // After release and clear, requests still in flight never fill their views; a later attach
        // or setThumbnailList builds a fresh generator.
        if (mIconGenerator != null) {
            mIconGenerator.release();
            mIconGenerator = null;
        }
        if (mTaskList != null) {
            mTaskList.clear();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Create clip thumbnail manually
     */
    public void setThumbnailList(List<ITrackClip> trackClipList) {
        // Rebuilds the whole strip: it clears the old views and pending tasks, then lays out each
        // clip in its slot. A null list leaves the current strip unchanged.
        if (trackClipList == null) {
            return;
        }
        // addView needs the generator, which may have been released on detach.
        checkIconGenerator();
        int count = trackClipList.size();
        mFlItemContainer.removeAllViews();
        mThumbnailList.clear();
        if (mTaskList == null) {
            mTaskList = new ArrayList<>();
        } else {
            mTaskList.clear();
        }
        for (int i = 0; i < count; i++) {
            ImageView imageView;
            // Only the last thumbnail gets the half-screen right margin, so the wrap-content
            // container extends half a screen past the end. Example: three clips, width 150,
            // screen 1080 give left margins 540, 690 and 840, and a last right margin of 540.
            if (i == count - 1) {
                // If it is the last
                imageView = addView(trackClipList.get(i), mThumbnailWidth * i + mScreenWidth / 2, mScreenWidth / 2);
            } else {
                imageView = addView(trackClipList.get(i), mThumbnailWidth * i + mScreenWidth / 2, 0);
            }
            mThumbnailList.add(imageView);
        }
    }

    /**
     * Creates one ImageView at the given margins and fills it from the icon cache at the clip's
     * trim-in time. On a miss it queues an async request and records the task so onIconReady can
     * find the view. It expects setThumbnailList to have created the generator and the task list.
     */
    private ImageView addView(ITrackClip trackClip, int leftMargin, int rightMargin) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams layoutParams = new LayoutParams(mThumbnailWidth, LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        mFlItemContainer.addView(imageView, layoutParams);
        Bitmap bitmap = mIconGenerator.getIconFromCache(trackClip.getAssetPath(), trackClip.getTrimIn(), 0);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            Task task = new Task();
            task.taskId = mIconGenerator.getIcon(trackClip.getAssetPath(), trackClip.getTrimIn(), 0);
            task.imageView = imageView;
            mTaskList.add(task);
        }
        return imageView;
    }

    /**
     * Add a new clip thumbnail manually
     */
    public void addThumbnail(int addPosition, ITrackClip trackClip) {
        // Wraps the single clip so both overloads share one code path.
        List<ITrackClip> trackClipList = new ArrayList<>(2);
        trackClipList.add(trackClip);
        addThumbnail(addPosition, trackClipList);
    }

    /**
     * Add a set of new clip thumbnails
     */
    public void addThumbnail(int addPosition, List<ITrackClip> trackClipList) {
        // The position may equal the size, which appends; anything outside 0..size is logged and
        // ignored.
        if (addPosition < 0 || addPosition > mThumbnailList.size()) {
            Log.e(TAG, "addThumbnail,illegal index,check it");
            return;
        }
        int size = mThumbnailList.size();
        // When appending, the current last item stops being last, so its end margin is removed;
        // the new last item gets it further down.
        if (addPosition == size && size > 0) {
            ImageView imageView = mThumbnailList.get(size - 1);
            LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
            layoutParams.rightMargin = 0;
            imageView.setLayoutParams(layoutParams);
        }
        int realAddPosition = addPosition;
        List<ImageView> thumbnailList = new ArrayList<>();
        for (int i = 0; i < trackClipList.size(); i++) {
            // New views take consecutive slots starting at addPosition; their order among the
            // container's children does not matter because margins alone fix the position.
            ImageView imageView = addView(trackClipList.get(i), mThumbnailWidth * (i + realAddPosition) + mScreenWidth / 2, 0);
            thumbnailList.add(imageView);
        }
        // Shift the following thumbnails behind the added ones
        int addCount = thumbnailList.size();
        // Example: size 3, adding 2 at position 1: the new views take slots 1 and 2, and old items
        // 1 and 2 move to slots 3 and 4.
        for (int i = addPosition; i < mThumbnailList.size(); i++) {
            ImageView imageView = mThumbnailList.get(i);
            LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
            layoutParams.leftMargin = mThumbnailWidth * (i + addCount) + mScreenWidth / 2;
            imageView.setLayoutParams(layoutParams);
        }
        // The list is updated only after the shift loop, which relies on the old indices.
        mThumbnailList.addAll(realAddPosition, thumbnailList);
        // The final item, whether new or old, gets the half-screen right margin.
        ImageView imageView = mThumbnailList.get(mThumbnailList.size() - 1);
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.rightMargin = mScreenWidth / 2;
        imageView.setLayoutParams(layoutParams);
    }

    /**
    * Delete the specified position the thumbnail
    * @param deletePosition thumbnail position
     *                       缩略图位置
     */
    public void deleteThumbnail(int deletePosition) {
        // Out-of-range positions do nothing.
        if (deletePosition < 0 || deletePosition >= mThumbnailList.size()) {
            return;
        }
        ImageView imageView = mThumbnailList.remove(deletePosition);
        mFlItemContainer.removeView(imageView);
        int count = mThumbnailList.size();
        // Items after the removed one move forward one slot, and the new last item gets the right
        // margin, also when the removed one was last.
        for (int i = Math.max(Math.min(deletePosition, count - 1), 0); i < count; i++) {
            // Example: four items, deleting index 3 makes count 3 and the loop starts at 2, only
            // giving the new last item its right margin; deleting index 1 moves items 1 and 2 into
            // slots 1 and 2.
            ImageView itemView = mThumbnailList.get(i);
            LayoutParams layoutParams = (LayoutParams) itemView.getLayoutParams();
            layoutParams.leftMargin = mThumbnailWidth * i + mScreenWidth / 2;
            if (i == count - 1) {
                layoutParams.rightMargin = mScreenWidth / 2;
            }
            itemView.setLayoutParams(layoutParams);
        }
    }

    public void setOnMoveListener(OnMoveListener listener) {
        mListener = listener;
    }

    /**
    * Select the clip thumbnail view at the specified location
     * @param position thumbnail position
    *                 缩略图位置
     * @param rawX the X coordinates
     *            X 坐标
     */
    public void selected(int position,float rawX) {
        // -1 clears the selection and stops any auto-scroll. Reselecting the current slot or an
        // out-of-range slot is ignored.
        if (position == -1) {
          mSelectedView =   null;
            mSelectedPosition = -1;
            removeCallbacks(mAutoMoveRunnable);
            mCanAutoMove = false;
            return;
        }
        if (position == mSelectedPosition || position >= mThumbnailList.size()) {
            return;
        }
        mSelectedView = mThumbnailList.get(position);
        if (mOldLocal==null){
            mOldLocal=new int[2];
        }
        // Resetting mLastTouchX makes exchangePrepare treat this as a fresh drag: it brings the
        // view to front and offsets the container from the captured location and rawX.
        mLastTouchX=-1;
        mSelectedPosition = position;
        if (mSelectedView != null) {
            // The location has to be captured before exchangePrepare reads it.
            mSelectedView.getLocationInWindow(mOldLocal);
            exchangePrepare(rawX);
        }
    }

    /**
    * Process touch event
     * @param event touch event
    *              触摸事件
     * @return Whether the event was consumed
     */
    public boolean onHandleTouchEvent(MotionEvent event) {
        // Returns false when nothing is selected or moving is disabled, so the caller can handle
        // the event itself.
        if (mSelectedView == null) {
            return false;
        }
        if (!mEnableClipMovePosition) {
            return false;
        }
        // ACTION_DOWN only sets up the drag if selected has not already done so.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            exchangePrepare(event.getRawX());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Release commits the reorder first, then resets every drag offset and index so the
            // next drag starts clean; mDownTranslationX is recomputed when the next drag starts.
            dealRealExchange();
            this.setTranslationX(0);
            mTranslationX = 0;
            mFlItemContainer.setTranslationX(0);
            mLastTouchX = -1;
            mSelectedPosition = -1;
            mLastExchangePosition = -1;
            mRealExchangePosition = -1;
            mMoveX = 0;
            mSelectedView = null;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            exchangePrepare(event.getRawX());
            float X = event.getRawX();
            // dx is measured from the last recorded finger position, and its sign alone sets the
            // direction.
            float dx = X - mLastTouchX;
            mMoveToLeft = dx < 0;
            // Within one thumbnail width of a screen edge and moving toward it, the runnable takes
            // over until the finger leaves that zone. The mCanAutoMove guard keeps it from being
            // posted twice, and mLastTouchX is not updated on this path.
            if ((X < mThumbnailWidth && mMoveToLeft) || (X + mThumbnailWidth > mScreenWidth && !mMoveToLeft)) {
                if (!mCanAutoMove) {
                    mCanAutoMove = true;
                    post(mAutoMoveRunnable);
                }
                return true;
            }
            removeCallbacks(mAutoMoveRunnable);
            mCanAutoMove = false;
            // mMoveX accumulates the finger travel since the drag began, measured from the
            // selected view's start slot.
            mMoveX += dx;
            int nextExchangePosition = getNextExchangePosition();
            dealMove(nextExchangePosition);
            mLastTouchX = X;
        }
        return true;
    }

    /**
     * Picks which neighbour to slide for the current mMoveX. A new slot is taken once the dragged
     * view passes halfway into it. Staying on the same slot but reversing direction undoes that
     * neighbour's shift once the view is back past the same midpoint. mRealExchangePosition tracks
     * the slot the view would drop into, and the dragged view always follows mMoveX, even out of
     * range.
     */
    private void dealMove(int nextExchangePosition) {
        if (nextExchangePosition < 0 || nextExchangePosition >= mThumbnailList.size()) {
            // Out of range, only the selected view follows the finger
        } else {
            if (nextExchangePosition != mLastExchangePosition) {
                float targetX = getNextExchangeX(nextExchangePosition);
                // Example with width 150 and the selection at 3: slot 2 needs mMoveX <= -75, slot
                // 4 needs mMoveX >= 75, and slot 5 needs >= 225.
                if (nextExchangePosition < mSelectedPosition) {
                    // Move to the left
                    if (mMoveX <= targetX) {
                        dealExchange(nextExchangePosition, true);
                        mLastExchangePosition = nextExchangePosition;
                        mRealExchangePosition = nextExchangePosition;
                        mLastExchangeToSmall = true;
                    }
                } else {
                    // Right Movement
                    if (mMoveX >= targetX) {
                        dealExchange(nextExchangePosition, true);
                        mLastExchangePosition = nextExchangePosition;
                        mRealExchangePosition = nextExchangePosition;
                        mLastExchangeToSmall = false;
                    }
                }
            } else {
                // Reversal after a rightward exchange at slot n: once the view is back under n's
                // midpoint, the neighbour returns to its place and the drop slot becomes n - 1,
                // unless n is 0.
                if (mMoveToLeft && !mLastExchangeToSmall) {
                    // Direction reversed, undo the last exchange once the threshold is passed
                    float targetX = getNextExchangeX(nextExchangePosition);
                    if (mMoveX <= targetX) {
                        mLastExchangeToSmall = true;
                        if (nextExchangePosition > 0) {
                            mRealExchangePosition = nextExchangePosition - 1;
                        }
                        // With needChange false, dealExchange toggles: it clears the neighbour's
                        // shift if one is present, otherwise it applies it.
                        dealExchange(nextExchangePosition, false);
                    } else {
                        mRealExchangePosition = nextExchangePosition;
                    }
                } else if (!mMoveToLeft && mLastExchangeToSmall) {
                    float targetX = getNextExchangeX(nextExchangePosition);
                    if (mMoveX >= targetX) {
                        mLastExchangeToSmall = false;
                        if (nextExchangePosition < mThumbnailList.size() - 1) {
                            mRealExchangePosition = nextExchangePosition + 1;
                        }
                        dealExchange(nextExchangePosition, false);
                    } else {
                        mRealExchangePosition = nextExchangePosition;
                    }
                }
            }
        }
        mSelectedView.setTranslationX(mMoveX);
    }

    /**
     * Does its setup only once per drag, guarded by mLastTouchX == -1. The container is offset by
     * rawX minus the selected view's left edge minus half its width, which centers the view under
     * the finger; e.g. finger at 500, view left at 400 and width 150 give an offset of 25.
     * Bringing the view to front keeps it drawn above the neighbours it passes.
     */
    private void exchangePrepare(float rawX) {
        if (mLastTouchX == -1) {
            // The initial drag
            mLastTouchX = rawX;
            mSelectedView.bringToFront();
            if (mOldLocal != null) {
                mDownTranslationX = mLastTouchX - mOldLocal[0] - mSelectedView.getWidth() / 2f;
                mFlItemContainer.setTranslationX(mDownTranslationX);
            }
        }
    }

    /**
     * Threshold in mMoveX units for entering a slot: half a width short of the full distance to
     * that slot, on the side the drag comes from.
     */
    private float getNextExchangeX(int nextExchangePosition) {
        float targetX;
        if (nextExchangePosition < mSelectedPosition) {
            // Move to the left
            targetX = mThumbnailWidth / 2f + mThumbnailWidth * (nextExchangePosition - mSelectedPosition);
        } else {
            // Right Movement
            targetX = -mThumbnailWidth / 2f + mThumbnailWidth * (nextExchangePosition - mSelectedPosition);
        }
        return targetX;
    }

    /**
     * Maps mMoveX to a slot by rounding its distance in widths up, away from zero. With width 150
     * and the selection at 3, mMoveX 10 gives 4, 160 gives 5, -10 gives 2, and 0 gives 3 itself.
     */
    private int getNextExchangePosition() {
        double steps;
        if (mMoveX > 0) {
            //  Moving to the right
            steps = Math.ceil(Math.abs(mMoveX / mThumbnailWidth));
        } else {
            // Moving to the left
            steps = -Math.ceil(Math.abs(mMoveX / mThumbnailWidth));
        }
        return (int) (mSelectedPosition + steps);
    }

    /**
     * Shifts the neighbour one width toward the selected view's start slot, a negative shift when
     * the neighbour lies to the right. With needChange true the shift is always applied; with
     * false an existing shift is cleared, otherwise it is applied.
     */
    private void dealExchange(int nextExchangePosition, boolean needChange) {
        View itemView = mThumbnailList.get(nextExchangePosition);
        if (itemView != null) {
            if (itemView.getTranslationX() != 0 && !needChange) {
                itemView.setTranslationX(0);
            } else {
                itemView.setTranslationX(nextExchangePosition > mSelectedPosition ? -mThumbnailWidth : mThumbnailWidth);
            }
        }
    }

    /**
     * Commits the drag on release. Nothing is committed when the drop slot equals the start slot
     * or is still -1 because no exchange happened, and the listener may also veto. Otherwise the
     * shifted neighbours between the two slots get their translation folded into their margins,
     * the selected view's margin moves by the step count, the list is reordered, and all remaining
     * translations are cleared without touching margins.
     */
    private void dealRealExchange() {
        if (mSelectedView == null) {
            return;
        }
        int  realExchangePosition=mRealExchangePosition;
        int  selectedPosition=mSelectedPosition;
        int exchangeSteps = realExchangePosition - selectedPosition;
        if (exchangeSteps != 0 && realExchangePosition>= 0) {
            boolean continueExchange = true;
            if (mListener != null) {
                continueExchange = mListener.onMove(selectedPosition, realExchangePosition);
            }
            if (continueExchange) {
                int beginIndex, endIndex;
                // Example, width 150: moving index 1 to 3 folds the -150 shifts of items 2 and 3
                // into their margins and adds 300 to the selected margin; moving 3 to 1 folds the
                // +150 shifts of items 1 and 2 and subtracts 300.
                if (exchangeSteps > 0) {
                    // Right Movement
                    beginIndex = mSelectedPosition + 1;
                    endIndex = mRealExchangePosition + 1;
                } else {
                    // Move to the left
                    beginIndex = realExchangePosition;
                    endIndex = selectedPosition;
                }
                for (int i = beginIndex; i < endIndex; i++) {
                    ImageView thumbnailItem = mThumbnailList.get(i);
                    changeLayoutParams(thumbnailItem, true);
                }
                LayoutParams selectedViewParam = (LayoutParams) mSelectedView.getLayoutParams();
                selectedViewParam.leftMargin = selectedViewParam.leftMargin + exchangeSteps * mThumbnailWidth;
                mSelectedView.setLayoutParams(selectedViewParam);

                // The list is reordered after the margins are fixed, so the indices used above
                // still refer to the original order.
                ImageView imageView = mThumbnailList.remove(mSelectedPosition);
                mThumbnailList.add(mRealExchangePosition, imageView);
                for (int i = 0; i < mThumbnailList.size(); i++) {
                    ImageView thumbnailItem = mThumbnailList.get(i);
                    changeLayoutParams(thumbnailItem, false);
                }
                // The item that is now last gets the half-screen right margin.
                ImageView imageView1 = mThumbnailList.get(mThumbnailList.size() - 1);
                LayoutParams layoutParams = (LayoutParams) imageView1.getLayoutParams();
                layoutParams.rightMargin = mScreenWidth / 2;
                imageView1.setLayoutParams(layoutParams);
            }
        }
        // Clears the drag offset whether or not a move was committed.
        mSelectedView.setTranslationX(0);
    }

    /**
     * Folds a view's translation into its left margin when asked, and in both cases resets a
     * nonzero translation to zero; views with no translation are left as they are.
     */
    private void changeLayoutParams(View itemView, boolean needChangeParams) {
        if (itemView != null) {
            float translationX = itemView.getTranslationX();
            if (translationX != 0) {
                if (needChangeParams) {
                    LayoutParams layoutParams = (LayoutParams) itemView.getLayoutParams();
                    layoutParams.leftMargin = (int) (layoutParams.leftMargin + translationX);
                    itemView.setLayoutParams(layoutParams);
                }
                itemView.setTranslationX(0);
            }
        }
    }

    /**
    * Enable moving the clip position
    * @param enable Whether available
     */
    public void enableClipMovePosition(boolean enable) {
        this.mEnableClipMovePosition = enable;
    }

    /**
     * Returning false from onMove cancels the reorder: dealRealExchange then changes neither
     * margins nor list order.
     */
    public interface OnMoveListener {
        /**
        * Switch item position callback
        * @param oldPos original location
        * @param newPos new location
         */
        boolean onMove(int oldPos, int newPos);
    }

    /**
     * Pairs a pending icon request id with the view to fill when onIconReady fires.
     */
    private static class Task {
        long taskId;
        ImageView imageView;
    }
}
