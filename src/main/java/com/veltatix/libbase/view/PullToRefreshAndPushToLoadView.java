/*
 * Adds a resizable spinner above and below one scrolling child and drives them from touch events.
 * The constructor builds both spinners, and addEdgeViews inserts them, first and last, once the
 * view is inflated or attached. Each spinner's layout-param height is the only record of how far a
 * drag has gone. onInterceptTouchEvent takes over a vertical drag past the touch slop when the
 * content cannot scroll that way. onTouchEvent then sizes the matching spinner, and onRelease
 * either commits it at full height or folds it away. While mIsRefreshing or mIsLoading is set, no
 * new drag starts in either direction until finishRefreshing or finishLoading clears it.
 */
package com.veltatix.libbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical container for a scrolling list that adds pull-down-to-refresh and push-up-to-load-more.
 * When the content cannot scroll further, dragging past the end grows a spinner above (or below)
 * it; releasing once the spinner is at full height starts refreshing (or loading) and tells the
 * listener, and the spinner stays until finishRefreshing (or finishLoading).
 */
public class PullToRefreshAndPushToLoadView extends LinearLayout {
    /**
     * While STATE_IDLE, touches are left to the content; either other state means this view owns
     * the gesture.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_PUSHING = 2;
    private final NvLoadingView mHeaderView;
    private final NvLoadingView mFooterView;
    /**
     * Full spinner height in px and the threshold a release must reach; 48dp, so 144 px at density
     * 3.
     */
    private final int mTriggerHeight;
    private final int mTouchSlop;
    private PullToRefreshAndPushToLoadMoreListener mListener;
    private boolean mCanRefresh = true;
    private boolean mCanLoadMore = true;
    private boolean mIsRefreshing;
    private boolean mIsLoading;
    private int mDragState = STATE_IDLE;
    /**
     * Y of the down event; both the intercept and the touch handler measure drag distance from it.
     */
    private float mDownY;

    public PullToRefreshAndPushToLoadView(Context context) {
        this(context, null);
    }

    public PullToRefreshAndPushToLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshAndPushToLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mTriggerHeight = (int) (48 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = new NvLoadingView(context);
        mFooterView = new NvLoadingView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only after XML inflation, so a view built in code gets its spinners
        // on attach instead; the getParent checks make the second call add nothing.
        addEdgeViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addEdgeViews();
    }

    private void addEdgeViews() {
        if (mHeaderView.getParent() == null) {
            // Index 0 puts the header before the content; height 0 keeps it collapsed until a
            // pull.
            addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }
        if (mFooterView.getParent() == null) {
            addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }
    }

    public void setOnRefreshAndLoadMoreListener(PullToRefreshAndPushToLoadMoreListener listener) {
        mListener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
    }

    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Ends refreshing and folds the spinner away.
     */
    public void finishRefreshing() {
        mIsRefreshing = false;
        setEdgeHeight(mHeaderView, 0);
    }

    /**
     * Ends loading and folds the spinner away.
     */
    public void finishLoading() {
        mIsLoading = false;
        setEdgeHeight(mFooterView, 0);
    }

    private void setEdgeHeight(NvLoadingView view, int height) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        // Without layout params there is no height to change, so the call does nothing.
        if (params == null) {
            return;
        }
        params.height = height;
        view.setLayoutParams(params);
        // GONE at height 0 keeps a folded spinner from taking any space.
        view.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    /**
     * The first child between the spinners, whose scrolling decides when a pull starts.
     */
    private View getContentView() {
        // Skips both spinners; null when they are the only children, in which case a drag may
        // start without any scroll check.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                // A new gesture starts idle, so a state left from an earlier gesture cannot carry
                // over.
                mDragState = STATE_IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                View content = getContentView();
                // Positive dy means the finger moved down; canScrollVertically(-1) false means the
                // content is already at its top.
                if (dy > mTouchSlop && canPull() && (content == null || !content.canScrollVertically(-1))) {
                    mDragState = STATE_PULLING;
                } else if (dy < -mTouchSlop && canPush() && (content == null || !content.canScrollVertically(1))) {
                    mDragState = STATE_PUSHING;
                }
                break;
            default:
                break;
        }
        // Returning true steals the rest of the gesture from the child; later moves arrive in
        // onTouchEvent.
        return mDragState != STATE_IDLE;
    }

    private boolean canPull() {
        // Either busy flag blocks both directions, so refresh and load never run together.
        return mCanRefresh && !mIsRefreshing && !mIsLoading;
    }

    private boolean canPush() {
        return mCanLoadMore && !mIsRefreshing && !mIsLoading;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                // Claiming the down event keeps the rest of the gesture coming here when no child
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Reached when no child consumed the gesture, so the drag can start here without
                // the content scroll check.
                if (mDragState == STATE_IDLE) {
                    if (dy > mTouchSlop && canPull()) {
                        mDragState = STATE_PULLING;
                    } else if (dy < -mTouchSlop && canPush()) {
                        mDragState = STATE_PUSHING;
                    }
                }
                if (mDragState == STATE_PULLING) {
                    // Half the drag, clamped to 0..trigger: with a 96 px trigger a 150 px drag
                    // gives 75 and 250 px gives 96; moving back past the start gives 0.
                    setEdgeHeight(mHeaderView, (int) Math.min(mTriggerHeight, Math.max(0, dy / 2)));
                } else if (mDragState == STATE_PUSHING) {
                    setEdgeHeight(mFooterView, (int) Math.min(mTriggerHeight, Math.max(0, -dy / 2)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like a lift, so a spinner never stays half open.
                onRelease();
                return true;
            default:
                return true;
        }
    }

    private void onRelease() {
        if (mDragState == STATE_PULLING) {
            // The height reaches the trigger only when the drag was at least twice the trigger
            // height.
            if (((LayoutParams) mHeaderView.getLayoutParams()).height >= mTriggerHeight) {
                // The flag is set before the listener runs, so isRefreshing is true inside
                // onRefresh and a finishRefreshing made there takes effect at once.
                mIsRefreshing = true;
                // Holds the spinner at full height until finishRefreshing.
                setEdgeHeight(mHeaderView, mTriggerHeight);
                if (mListener != null) {
                    mListener.onRefresh();
                }
            } else {
                setEdgeHeight(mHeaderView, 0);
            }
        } else if (mDragState == STATE_PUSHING) {
            if (((LayoutParams) mFooterView.getLayoutParams()).height >= mTriggerHeight) {
                mIsLoading = true;
                setEdgeHeight(mFooterView, mTriggerHeight);
                if (mListener != null) {
                    mListener.onLoadMore();
                }
            } else {
                setEdgeHeight(mFooterView, 0);
            }
        }
        // Reset whatever the outcome, so the next gesture starts idle.
        mDragState = STATE_IDLE;
    }

    /**
     * Told when a pull starts refreshing or a push starts loading more.
     */
    public interface PullToRefreshAndPushToLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }
}
