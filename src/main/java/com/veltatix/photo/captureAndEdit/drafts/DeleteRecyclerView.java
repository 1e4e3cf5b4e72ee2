package com.veltatix.photo.captureAndEdit.drafts;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.core.R;

/**
 * The draft list: a vertical list whose items slide left under a horizontal drag to bare their
 * delete button (R.id.draftDeleteButton), and stay open when dragged past half its width. One
 * item is open at a time; a touch elsewhere closes it. A tap on an item reports onItemClick (or
 * only closes the open item), a tap on its delete button reports onDeleteClick.
 */
public class DeleteRecyclerView extends RecyclerView {
    private final int mTouchSlop;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The item under the finger, the item left open, and whether a horizontal drag is going on.
     */
    private View mTouchItem;
    private View mOpenItem;
    private boolean mDragging;
    private int mDownX;
    private int mDownY;
    private int mLastX;

    public DeleteRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public DeleteRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        // A recycled item keeps its scroll, so it comes back closed.
        child.scrollTo(0, 0);
        child.setOnClickListener(view -> {
            if (mOpenItem != null) {
                closeOpenItem();
            } else if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, getChildAdapterPosition(view));
            }
        });
        View deleteButton = child.findViewById(R.id.draftDeleteButton);
        if (deleteButton != null) {
            deleteButton.setOnClickListener(view -> {
                closeOpenItem();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDeleteClick(getChildAdapterPosition(child));
                }
            });
        }
    }

    @Override
    public void onChildDetachedFromWindow(@NonNull View child) {
        super.onChildDetachedFromWindow(child);
        if (child == mOpenItem) {
            mOpenItem = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = x;
            mDownY = y;
            mLastX = x;
            mDragging = false;
            mTouchItem = findChildViewUnder(x, y);
            if (mOpenItem != null && mTouchItem != mOpenItem) {
                // The touch only closes the open item.
                closeOpenItem();
                super.onInterceptTouchEvent(e);
                return true;
            }
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && mTouchItem != null
                && Math.abs(x - mDownX) > mTouchSlop && Math.abs(x - mDownX) > Math.abs(y - mDownY)) {
            mDragging = true;
            mLastX = x;
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mDragging || mTouchItem == null) {
            return super.onTouchEvent(e);
        }
        int x = (int) e.getX();
        int maxScroll = getDeleteWidth(mTouchItem);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int scrollX = Math.max(0, Math.min(maxScroll, mTouchItem.getScrollX() + mLastX - x));
                mTouchItem.scrollTo(scrollX, 0);
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                boolean open = maxScroll > 0 && mTouchItem.getScrollX() > maxScroll / 2;
                slideItem(mTouchItem, open ? maxScroll : 0);
                mOpenItem = open ? mTouchItem : null;
                break;
            default:
                break;
        }
        return true;
    }

    private int getDeleteWidth(View item) {
        View deleteButton = item.findViewById(R.id.draftDeleteButton);
        return deleteButton == null ? 0 : deleteButton.getWidth();
    }

    private void slideItem(View item, int scrollX) {
        ObjectAnimator.ofInt(item, "scrollX", item.getScrollX(), scrollX).setDuration(200).start();
    }

    private void closeOpenItem() {
        if (mOpenItem != null) {
            slideItem(mOpenItem, 0);
            mOpenItem = null;
        }
    }

    public interface OnItemClickListener {
        /**
         * @param view     the tapped item
         * @param position its adapter position, -1 when it has none
         */
        void onItemClick(View view, int position);

        /**
         * @param position the adapter position of the item whose delete button was tapped
         */
        void onDeleteClick(int position);
    }
}
