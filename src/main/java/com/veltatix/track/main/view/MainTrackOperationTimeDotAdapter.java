package com.veltatix.track.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.track.utils.PixelPerMicrosecondUtil;

import java.util.Locale;

/**
 * Items of the time ruler under the main track: a blank head as wide as the strip's start
 * padding, one item per second of the time line (its time "mm:ss" at its start and a dot at its
 * middle), and a blank tail as wide as the end padding. Durations here are whole seconds.
 */
public class MainTrackOperationTimeDotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final long SECOND = 1000000L;
    private final int mBaseItemWidth;
    private final int mFirstWidth;
    private final int mLastWidth;
    private int mItemWidth;
    private long mDuration;
    private int mTimeTrackColor = 0xFF909293;

    /**
     * @param itemWidth   width of one second at scale 1, used until the scale is known
     * @param firstWidth  width of the head
     * @param lastWidth   width of the tail
     */
    public MainTrackOperationTimeDotAdapter(int itemWidth, int firstWidth, int lastWidth) {
        mBaseItemWidth = itemWidth;
        mItemWidth = itemWidth;
        mFirstWidth = firstWidth;
        mLastWidth = lastWidth;
    }

    public int getFirstWidth() {
        return mFirstWidth;
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * Sets the seconds shown and the width of a second at the given scale of the time line.
     */
    public void setData(float scale, long duration) {
        int secondAtDefault = PixelPerMicrosecondUtil.durationToLengthByDefault(SECOND);
        mItemWidth = Math.round((secondAtDefault > 0 ? secondAtDefault : mBaseItemWidth) * scale);
        mDuration = duration;
        notifyDataSetChanged();
    }

    public void updateDuration(long duration) {
        mDuration = duration;
        notifyDataSetChanged();
    }

    /**
     * @param secondWidth width in pixels of one second at the new scale
     */
    public void updateScale(float scale, int secondWidth) {
        mItemWidth = secondWidth;
        notifyDataSetChanged();
    }

    public void setTimeTrackColor(int color) {
        mTimeTrackColor = color;
        notifyDataSetChanged();
    }

    /**
     * Head, seconds 0 to duration, tail.
     */
    @Override
    public int getItemCount() {
        return (int) mDuration + 3;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DotView view = new DotView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(0, SizeUtils.dp2px(20)));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DotView view = (DotView) holder.itemView;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        boolean edge = position == 0 || position == getItemCount() - 1;
        params.width = position == 0 ? mFirstWidth : position == getItemCount() - 1 ? mLastWidth : mItemWidth;
        view.setLayoutParams(params);
        view.mSecond = edge ? -1 : position - 1;
        view.mPaint.setColor(mTimeTrackColor);
        view.invalidate();
    }

    private static class DotView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private long mSecond = -1;

        DotView(Context context) {
            super(context);
            mPaint.setTextSize(SizeUtils.sp2px(9));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mSecond < 0) {
                return;
            }
            float centerY = getHeight() / 2f;
            String time = String.format(Locale.US, "%02d:%02d", mSecond / 60, mSecond % 60);
            canvas.drawText(time, 0, centerY - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
            // The half-second dot only where it clears the time.
            if (getWidth() / 2f > mPaint.measureText(time) + SizeUtils.dp2px(3)) {
                canvas.drawCircle(getWidth() / 2f, centerY, SizeUtils.dp2px(1.5f), mPaint);
            }
        }
    }
}
