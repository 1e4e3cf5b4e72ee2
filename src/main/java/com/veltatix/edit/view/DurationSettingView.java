/*
 * Shows a panel for choosing a time span of the editor's current timeline over a strip of clip
 * thumbnails, with text for the current time, the total duration and the span length. Construction
 * inflates the layout and themes it. It then reads the timeline from EditorEngine, seeks the strip
 * to the timeline's position, and posts the thumbnail setup until the strip has a width. mInPoint
 * and mOutPoint are shared by that posted setup, by drags on the span and by the confirm button,
 * and each of these reports them to the OnEventListener. Values passed to setInAndOutPoint before
 * the posted setup runs decide where the span starts.
 */
package com.veltatix.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.veltatix.config.theme.custom.NvEffectTimeRangeViewTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.interf.VideoFragmentListenerWithClick;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.module.NvModuleManager;
import com.veltatix.track.TimelineSpanThumbnailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DurationSettingView extends ConstraintLayout {

    private TimelineSpanThumbnailView mTimelineSpanView;
    private View mConfirmView;
    private TextView mCurrentTimeView;
    private TextView mAllDurationView;
    private MeicamTimeline mTimeline;
    protected VideoFragmentListenerWithClick mVideoFragmentListener;
    /**
     * Scale from timeline time to strip pixels, computed once in the posted setup from the strip
     * width minus both handles.
     */
    private double mPixelPerMicrosecond;
    private OnEventListener mOnEventListener;
    /**
     * Span start and end in timeline units; the view divides them by 1000 before formatting and by
     * 1000000 for the seconds shown in the hint.
     */
    private long mInPoint;
    private long mOutPoint;
    private TextView mHintView;

    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    public void setVideoFragmentListener(VideoFragmentListenerWithClick videoFragmentListener) {
        mVideoFragmentListener = videoFragmentListener;
    }

    public DurationSettingView(Context context) {
        this(context, null);
    }

    public DurationSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DurationSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private ConstraintLayout mRootView;
    /**
     * Width in pixels of each span handle, 15dp; it is also set on the strip so the pixel scale
     * and the drawn handles agree.
     */
    private int mHandleWidth;

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_duration_setting, this);
        mHandleWidth = SizeUtils.dp2px(15f);
        initView(view);
        // initData and initListener both use the views that initView looks up, so initView must
        // run first.
        initData();
        initListener();
    }

    private void initListener() {
        mTimelineSpanView.setOnEventListener(new TimelineSpanThumbnailView.OnEventListener() {
            @Override
            public void onPointChanged(long inPoint, long duration) {
                // The strip reports a start and a length, so the end is rebuilt as start plus
                // length; for example 2,000,000 and 3,000,000 give an out point of 5,000,000.
                mInPoint = inPoint;
                mOutPoint = duration + inPoint;
                if (mOnEventListener != null) {
                    mOnEventListener.onPointChanged(mInPoint, mOutPoint);
                }
                mCurrentTimeView.setText(Utils.formatTime(mInPoint / 1000));
                // The hint shows whole seconds of the span, truncated by integer division, so a
                // 3,900,000 span reads as 3S.
                mHintView.setText(getResources().getString(R.string.duration_setting_hint)
                        + (mOutPoint - mInPoint) / 1000000 + "S");
            }

            @Override
            public void onSpanTouched() {

            }

            @Override
            public void onSpanSelected(TimelineSpanThumbnailView.ThumbCoverClip coverClip) {

            }

            @Override
            public void onProgressStartChange(float progress) {

            }

            @Override
            public void onProgressChangedFinish(float progress) {

            }

            @Override
            public void onProgressChanging(float progress) {
            }
        });
        mConfirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEventListener != null) {
                    // Reports the last stored points, whatever setInAndOutPoint or the latest drag
                    // left, without checking them.
                    mOnEventListener.onConfirm(mInPoint, mOutPoint);
                }
            }
        });
    }

    private void initData() {
        // The timeline object is captured once; if EditorEngine later switches to another
        // timeline, this view keeps using this one.
        mTimeline = EditorEngine.getInstance().getCurrentTimeline();
        long currentPosition = mTimeline.getCurrentPosition();
        seek(currentPosition);
        updateSequenceView();
    }

    private void initView(View view) {
        mRootView = view.findViewById(R.id.duration_setting_root);
        mTimelineSpanView = view.findViewById(R.id.duration_thumb_view);
        mConfirmView = view.findViewById(R.id.iv_confirm);
        mAllDurationView = view.findViewById(R.id.tv_all_duration);
        mCurrentTimeView = view.findViewById(R.id.tv_current_time);
        mHintView = view.findViewById(R.id.tv_hint);
        config(view);
    }

    private void config(View view) {
        // When the module manager allows no configuration, the layout keeps its default look and
        // no theme is applied.
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        TextView tvTitle = view.findViewById(R.id.tv_title);
        int panelBackgroundColor = NvModuleManager.get().getPanelBackgroundColor();
        // A zero color is treated as unset, so the root keeps its own background; otherwise it
        // gets a 20dp radius on the first two corner arguments.
        if (panelBackgroundColor != 0) {
            int radius = SizeUtils.dp2px(20);
            NvModuleManager.get().setPanelBackgroundColor(mRootView, radius, radius, 0, 0);
        }
        NvModuleManager.get().setGlobalTextColor(mCurrentTimeView, mHintView, tvTitle);
        NvModuleManager.get().setGlobalSecondaryTextColor(mAllDurationView);
        // Keys are theme element names, and each value pairs the target with the theme class used
        // to style it.
        Map config = new HashMap<>();
        config.put("edit_effect_duration_panel_view", new Pair<>(mRootView, NvViewTheme.class));
        config.put("edit_effect_duration_panel_title_label", new Pair<>(tvTitle, NvLabelTheme.class));
        config.put("edit_effect_duration_panel_line_view", new Pair<>(view.findViewById(R.id.duration_setting_line), NvViewTheme.class));

        // Instead of a view, this entry passes a holder so the time range theme can push the
        // confirm icon, text colors, clip border and handle images into this view's children.
        config.put("edit_effect_time_range_view_set", new Pair<>(new NvEffectTimeRangeViewTheme.ConfigViewHolder() {
            @Override
            public void setConfirmViewSrc(int id) {
                mConfirmView.setBackgroundResource(id);
            }

            @Override
            public void setTextColor(int color) {
                mCurrentTimeView.setTextColor(color);
            }

            @Override
            public void setSecondaryTextColor(int color) {
                mAllDurationView.setTextColor(color);
            }

            @Override
            public void setClipBorderColorAndWidth(int color, int width) {
                mTimelineSpanView.setClipBorderWidthAndColor(width, color);
            }

            @Override
            public void setLeftHandleImage(int id) {
                mTimelineSpanView.setLeftHandImage(id);
            }

            @Override
            public void setRightHandleImage(int id) {
                mTimelineSpanView.setRightHandImage(id);
            }

            @Override
            public TextView getTitleTextView() {
                return mHintView;
            }
        }, NvEffectTimeRangeViewTheme.class));
        NvModuleManager.get().applyConfigTheme("config_type_edit", config);
    }

    /**
     * duration is divided by 1000 for the total-time label, and the hint divides it by 1000 again,
     * so it shows the given duration in whole seconds; for example 12,000,000 is formatted as
     * 12000 and the hint reads 12S.
     */
    public void setInAndOutPoint(long inPoint, long outPoint, long duration) {
        mInPoint = inPoint;
        mOutPoint = outPoint;
        duration = duration / 1000;
        mAllDurationView.setText("/" + Utils.formatTime(duration));
        mCurrentTimeView.setText(Utils.formatTime(mInPoint / 1000));
        mHintView.setText(getResources().getString(R.string.duration_setting_hint)
                + duration / 1000 + "S");
    }

    private void updateSequenceView() {
        // Posted so the strip has been laid out; in the constructor getWidth would still be 0 and
        // the pixel scale would collapse to zero.
        mTimelineSpanView.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> descArray = new ArrayList<>();
                // Only the first video track is drawn, and null clips are skipped, so the
                // description list can be shorter than the clip count.
                MeicamVideoTrack videoTrack = mTimeline.getVideoTrack(0);
                for (int j = 0; j < videoTrack.getClipCount(); j++) {
                    MeicamVideoClip clip = videoTrack.getVideoClip(j);
                    if (clip != null) {
                        NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc desc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
                        desc.mediaFilePath = clip.getFilePath();
                        desc.trimIn = clip.getTrimIn();
                        desc.trimOut = clip.getTrimOut();
                        desc.inPoint = clip.getInPoint();
                        desc.outPoint = clip.getOutPoint();
                        desc.stillImageHint = false;
                        descArray.add(desc);
                    }
                }
                // Both handles are taken out of the width before dividing by the timeline
                // duration: a 1000-pixel strip with 50-pixel handles over 9,000,000 gives 900 /
                // 9,000,000 = 0.0001 pixels per unit.
                mPixelPerMicrosecond = (mTimelineSpanView.getWidth() - mHandleWidth * 2) * 1.0 / mTimeline.getDuration();
                mTimelineSpanView.setPixelPerMicrosecond(mPixelPerMicrosecond);
                mTimelineSpanView.setThumbnailSequenceDescArray(descArray);
                // The span is built from the stored points when this runs, so points set after
                // construction but before this runs are used.
                mTimelineSpanView.addClip(mInPoint, (mOutPoint - mInPoint), 0, mTimeline.getDuration(), 0);
                if (mOnEventListener != null) {
                    // onReady fires only after the strip holds its thumbnails and span.
                    mOnEventListener.onReady(mInPoint, mOutPoint);
                }
            }
        });
        // These sizes are applied right away, before the posted setup runs.
        mTimelineSpanView.setIndicateBarSize(SizeUtils.dp2px(76), SizeUtils.dp2px(6));
        mTimelineSpanView.setThumbViewHeight(SizeUtils.dp2px(53));
        mTimelineSpanView.setSpanHandleWidth(mHandleWidth);
    }

    public void seek(long timestamp) {
        // The strip takes a fraction of the timeline; for example 3,000,000 of 12,000,000 seeks to
        // 0.25.
        mTimelineSpanView.seek(timestamp * 1.0 / mTimeline.getDuration());
        // 显示的时间比 seek 位置多 40 毫秒
        mCurrentTimeView.setText(Utils.formatTime(timestamp / 1000 + 1000 / 25));
    }

    /**
     * Every callback carries start and end in timeline units, not start and length.
     */
    public interface OnEventListener {
        void onReady(long inPoint, long outPoint);

        void onPointChanged(long inPoint, long outPoint);

        void onConfirm(long inPoint, long outPoint);
    }
}
