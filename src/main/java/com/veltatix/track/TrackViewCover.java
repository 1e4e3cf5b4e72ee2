/*
 * Draws keyframe markers on a clip track as ImageViews in a container that is invisible by
 * default. Each marker is tagged with its clip-relative time in microseconds and centred on that
 * time using a global pixel scale. KeyFrameInfo holds the keyframe data and the selected point;
 * setKeyFrameInfo must run first, because adding, checking and deleting return early while it is
 * null. checkSelectedKeyFrame highlights the marker nearest the playhead when it falls within half
 * a marker width, and stores its time, or -1, as the selected point. updateKeyFramePosition
 * re-places the markers after the scale changes.
 */
package com.veltatix.track;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veltatix.core.R;
import com.veltatix.track.main.model.KeyFrameInfo;
import com.veltatix.track.utils.PixelPerMicrosecondUtil;

import java.util.Map;
import java.util.Set;

/**
 * 本类是视频轨道上的一部分，有关键帧的功能
 */
public class TrackViewCover extends FrameLayout {
    private FrameLayout mFlKeyFrameContainer;
    /**
     * 被选中的关键帧，当一个clip有多个关键帧的时候
     */
    private ImageView mIvSelectedKeyFrame;
    private KeyFrameInfo mKeyFrameInfo;
    /**
     * Marker size read from dimension resources, used both for layout and for the hit window
     * around the playhead.
     */
    private int mKeyFrameViewWidth;
    private int mKeyFrameViewHeight;

    public TrackViewCover(Context context) {
        this(context, null);
    }

    public TrackViewCover(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackViewCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mKeyFrameViewWidth = (int) getResources().getDimension(R.dimen.dp_px_36);
        mKeyFrameViewHeight = (int) getResources().getDimension(R.dimen.dp_px_44);
        mFlKeyFrameContainer = new FrameLayout(getContext());
        addView(mFlKeyFrameContainer);
        // Markers are added and laid out even while hidden; enableKeyFrame only toggles
        // visibility.
        mFlKeyFrameContainer.setVisibility(INVISIBLE);
    }

    public void enableKeyFrame(boolean visible) {
        mFlKeyFrameContainer.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setKeyFrameInfo(KeyFrameInfo keyFrameInfo, long selectedPoint) {
        //初始化关键帧的信息
        this.mKeyFrameInfo = keyFrameInfo;
        // keyFrameInfo must be non-null here. Existing markers are removed before rebuilding from
        // the map.
        Map<Long, KeyFrameInfo.Info> keyFrameMap = keyFrameInfo.getKeyFrameMap();
        mFlKeyFrameContainer.removeAllViews();
        Set<Map.Entry<Long, KeyFrameInfo.Info>> entries = keyFrameMap.entrySet();
        for (Map.Entry<Long, KeyFrameInfo.Info> entry : entries) {
            KeyFrameInfo.Info value = entry.getValue();
            // Invalid entries get no marker. A marker whose time equals selectedPoint is drawn
            // highlighted and also sets the selected point in the data.
            if (value.isValid()) {
                addKeyFrameView(value.getAtTime(), selectedPoint == value.getAtTime());
            }
        }
    }

    /**
     * 检查被选中的关键帧
     *
     * @param start     当前选中的clip的开始位置
     * @param timeStamp 当前关键帧的时间戳
     */
    public void checkSelectedKeyFrame(long start, long timeStamp) {
        if (mKeyFrameInfo == null) {
            return;
        }
        int childCount = mFlKeyFrameContainer.getChildCount();
        long minDistance = Long.MAX_VALUE;
        long selectedPoint = mKeyFrameInfo.getSelectedPoint();
        long targetKeyFramePoint = -1;
        // A negative timestamp means no playhead position: the last highlight is cleared, and the
        // selected point ends up -1.
        if (timeStamp < 0) {
            if (mIvSelectedKeyFrame != null) {
                mIvSelectedKeyFrame.setImageResource(R.mipmap.key_frame_icon);
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                ImageView child = (ImageView) mFlKeyFrameContainer.getChildAt(i);
                Long keyFramePoint = (Long) child.getTag();
                int timestampPx = PixelPerMicrosecondUtil.durationToLength(timeStamp);
                int keyFrameTimelinePx = PixelPerMicrosecondUtil.durationToLength(start + keyFramePoint);
                int keyFrameViewWidth = mKeyFrameViewWidth;
                // Hit window of half a marker width on each side. Example: a 40 px marker at 200
                // px matches playhead pixels 180 to 220.
                if (timestampPx >= keyFrameTimelinePx - keyFrameViewWidth / 2
                        && timestampPx <= keyFrameTimelinePx + keyFrameViewWidth / 2) {
                    long distance = Math.abs(start + keyFramePoint - timeStamp);
                    // The closer marker wins, and the previously highlighted one is reset to the
                    // normal icon. Markers farther away are reset in the branches below.
                    if (distance < minDistance) {
                        minDistance = distance;
                        if (mIvSelectedKeyFrame != null) {
                            mIvSelectedKeyFrame.setImageResource(R.mipmap.key_frame_icon);
                        }
                        mIvSelectedKeyFrame = child;
                        mIvSelectedKeyFrame.setImageResource(R.mipmap.key_frame_icon_selected);
                        selectedPoint = keyFramePoint;
                    } else {
                        child.setImageResource(R.mipmap.key_frame_icon);
                    }
                } else {
                    child.setImageResource(R.mipmap.key_frame_icon);
                }
            }
        }
        // A point is selected only if some marker fell inside the window; otherwise -1 is stored,
        // replacing any earlier selection.
        if (minDistance != Long.MAX_VALUE) {
            targetKeyFramePoint = selectedPoint;
        }
        mKeyFrameInfo.setSelectedPoint(targetKeyFramePoint);
    }

    /**
     * @param timeStamp     以片段0点为起始的时间戳
     * @param selectedPoint timeStamp是否被选中
     */
    public void addKeyFrame(long timeStamp, boolean selectedPoint) {
        if (mKeyFrameInfo == null) {
            return;
        }
        // A timestamp already in the data is ignored, so there is at most one marker per time.
        if (mKeyFrameInfo.hasKeyFrame(timeStamp)) {
            return;
        }
        addKeyFrameView(timeStamp, selectedPoint);
        mKeyFrameInfo.addKeyFrame(timeStamp);
    }


    /**
     * @param timeStamp     以片段0点为起始的时间戳
     * @param selectedPoint timeStamp是否被选中
     */
    private void addKeyFrameView(long timeStamp, boolean selectedPoint) {
        if (mKeyFrameInfo == null) {
            return;
        }
        ImageView iv = new ImageView(getContext());
        //记录关键帧时间戳
        iv.setTag(timeStamp);
        if (selectedPoint) {
            mKeyFrameInfo.setSelectedPoint(timeStamp);
            iv.setImageResource(R.mipmap.key_frame_icon_selected);
        } else {
            iv.setImageResource(R.mipmap.key_frame_icon);
        }
        LayoutParams layoutParams = new LayoutParams(mKeyFrameViewWidth, mKeyFrameViewHeight);
        int keyFrameTimelinePx = PixelPerMicrosecondUtil.durationToLength(timeStamp);
        // Centres the marker on its time. Example: a time mapping to 300 px with a 40 px marker
        // gives leftMargin 280.
        layoutParams.leftMargin = keyFrameTimelinePx - mKeyFrameViewWidth / 2;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mFlKeyFrameContainer.addView(iv, layoutParams);
    }

    /**
     * 缩放时更新关键帧位置
     */
    public void updateKeyFramePosition() {
        int childCount = mFlKeyFrameContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView iv = (ImageView) mFlKeyFrameContainer.getChildAt(i);
            Object tag = iv.getTag();
            // Children without a Long tag are left where they are.
            if (!(tag instanceof Long)) {
                continue;
            }
            Long timeStamp = (Long) tag;
            LayoutParams layoutParams = (LayoutParams) iv.getLayoutParams();
            layoutParams.leftMargin = PixelPerMicrosecondUtil.durationToLength(timeStamp) - mKeyFrameViewWidth / 2;
            iv.setLayoutParams(layoutParams);
        }
    }

    /**
     * 删除关键帧，inpoint + duration是片段预览位置时间戳
     *
     * @param inpoint  片段的入点
     * @param duration 以片段0点为起始的关键帧时间戳
     */
    public void deleteKeyFrame(long inpoint, long duration) {
        if (mKeyFrameInfo == null) {
            return;
        }
        int childCount = mFlKeyFrameContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Long tag = (Long) ((ImageView) mFlKeyFrameContainer.getChildAt(i)).getTag();
            // duration is a primitive, so tag is unboxed and compared by value. Only the first
            // matching marker is removed.
            if (tag == duration) {
                mFlKeyFrameContainer.removeViewAt(i);
                mKeyFrameInfo.deleteKeyFrame(duration);
                if (mKeyFrameInfo.getSelectedPoint() == duration) {
                    mKeyFrameInfo.setSelectedPoint(-1);
                }
                // Re-runs selection with the playhead at the deleted keyframe's timeline position,
                // so a neighbour inside the hit window becomes selected.
                checkSelectedKeyFrame(inpoint, inpoint + duration);
                return;
            }
        }
    }
}
