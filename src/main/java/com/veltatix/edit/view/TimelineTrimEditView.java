/*
 * Wraps an EditorTimeLine in a trimming panel for the clips of video track 0. Construction
 * inflates the layout, turns off the timeline's cover, animation, speed, keyframe, clip-move and
 * voice features, and sizes it to the engine's current timeline duration. It then applies module
 * theme settings and fills the timeline with thumbnail clips built from the engine's clips. User
 * actions leave through OnEventListener: trim completion carries the in/out points captured when
 * the trim began, clicks report selection and add requests, and user scrolling seeks the engine.
 * updateView rebuilds the list from the engine after outside edits.
 */
package com.veltatix.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.LogUtils;
import com.veltatix.common.views.RoundRectView;
import com.veltatix.config.theme.custom.NvVideoTrackEditViewTheme;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.module.NvModuleManager;
import com.veltatix.track.bean.ITrackClip;
import com.veltatix.track.bean.SpeedInfo;
import com.veltatix.track.bean.ThumbnailClip;
import com.veltatix.track.main.intef.MainTrackOperationListener;
import com.veltatix.track.main.intef.OnThumbnailTrimListener;
import com.veltatix.track.main.intef.OnTrackClickListener;
import com.veltatix.track.main.view.EditorTimeLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缩略图修剪视图
 */
public class TimelineTrimEditView extends ConstraintLayout {

    /**
     * The single child view this panel drives; the clip list, listeners and theme values all go
     * through it.
     */
    private EditorTimeLine mEditTimeline;
    /**
     * May be null; every callback checks it, so events that arrive before a listener is set are
     * dropped.
     */
    private OnEventListener mOnEventListener;

    public void setOnEventListener(OnEventListener onEventListener) {
        this.mOnEventListener = onEventListener;
    }

    public TimelineTrimEditView(@NonNull Context context) {
        this(context, null);
    }

    public TimelineTrimEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so init runs exactly once whichever constructor is
     * used.
     */
    public TimelineTrimEditView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Order matters: the layout must be inflated before findViewById, and initView must assign
     * mEditTimeline before initData and initListener use it.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_timeline_trim, this);
        initView(this);
        initData();
        initListener();
    }

    private void initView(View view) {
        mEditTimeline = view.findViewById(R.id.edit_timeline);
        mEditTimeline.enableThumbnailCoverEditMode(false);
        mEditTimeline.enableThumbnailAnimation(false);
        mEditTimeline.enableThumbnailSpeed(false);
        mEditTimeline.enableThumbnailKeyFrameTag(false);
        mEditTimeline.enableClipMovePosition(false);
        mEditTimeline.enableCoverEdit(false);
        mEditTimeline.enableToggleOriginalVoice(false);
        // The operation duration is read only once, here; updateView refreshes the clips but does
        // not reset it.
        mEditTimeline.setOperationDuration(EditorEngine.getInstance().getCurrentTimeline().getDuration());
        config(view);
    }


    private void config(View view) {
        NvModuleManager manager = NvModuleManager.get();
        // With module config disabled, the colors from the inflated layout stay as they are.
        if (!manager.canConfig()) {
            return;
        }
        final int panelBackgroundColor = manager.getPanelBackgroundColor();
        // A value of 0 means no color is configured, so these branches never apply a fully
        // transparent color.
        if (panelBackgroundColor != 0) {
            /*设置背景视图的背景*/
            manager.setPanelBackgroundColor(view.findViewById(R.id.clip_main), 0, 0, 0, 0);
            mEditTimeline.setRoundBoundColor(panelBackgroundColor);
        }
        /*设置文本颜色*/
        final int globalSecondaryTextColor = manager.getGlobalSecondaryTextColor();
        if (globalSecondaryTextColor != 0) {
            mEditTimeline.setTimeTrackColor(globalSecondaryTextColor);
        }
        // Each key maps to a Pair of theme target and expected theme class, and applyConfigTheme
        // resolves all of them under the "config_type_edit" group.
        Map map = new HashMap<>();
        //设置裁剪视图
        map.put("edit_pro_edit_video_track_view_set", new Pair<>(new NvVideoTrackEditViewTheme.ViewHolder() {
            @Override
            public void setSelectClipBorderColor(int color) {
                mEditTimeline.setSelectClipBorderColor(color);
            }

            @Override
            public void setLeftHand(int leftHandId) {
                mEditTimeline.setLeftHand(leftHandId);
            }

            @Override
            public void setRightHand(int rightHandId) {
                mEditTimeline.setRightHand(rightHandId);
            }

            @Override
            public void setTimeTrack(int color) {
                mEditTimeline.setTimeTrackColor(color);
            }

            @Override
            public void setDurationViewTheme(float fontSize, String textColor) {
                mEditTimeline.setDurationViewTheme(fontSize, textColor);
            }
        }, NvVideoTrackEditViewTheme.class));


        //缩略图中央的线
        map.put("edit_pro_edit_vc_center_line_view", new Pair<>(view.findViewById(R.id.tailor_view_scroller), NvViewTheme.class));
        //添加按钮
        map.put("edit_pro_edit_vc_add_bt", new Pair<>((mEditTimeline.getAddImageView()), NvButtonTheme.class));
        manager.applyConfigTheme("config_type_edit", map);
        /*设置裁剪线的颜色*/
        Object o = manager.findTheme("config_type_edit", "edit_pro_edit_vc_center_line_view", NvViewTheme.class);
        if (o instanceof NvViewTheme) {
            NvViewTheme centerLineTheme = (NvViewTheme) o;
            if (!TextUtils.isEmpty(centerLineTheme.getBackgroundColor())) {
                ((RoundRectView) view.findViewById(R.id.tailor_view_scroller)).setBgColor(Color.parseColor(centerLineTheme.getBackgroundColor()));
            }
        }
    }

    private void initData() {
        mEditTimeline.setMainTrackList(getMainTrackThumbnailList());
    }

    private void initListener() {
        mEditTimeline.setThumbnailTrimListener(new OnThumbnailTrimListener() {
            // These fields are shared between the start and complete callbacks and hold values
            // from the most recent trim start. For example, in 2,000,000 and out 5,000,000 give an
            // offset of 3,000,000, the pre-trim duration.
            long originOutPoint = 0, originInPoint = 0, offset = 0;

            @Override
            public void onThumbnailTrimStart(ITrackClip iTrackClip, boolean isLeftTrim) {
                originOutPoint = iTrackClip.getOutPoint();
                originInPoint = iTrackClip.getInPoint();
                offset = iTrackClip.getOutPoint() - iTrackClip.getInPoint();
            }

            @Override
            public void onThumbnailTrimComplete(ITrackClip iTrackClip, boolean isLeftTrim) {
                // Receives the pre-trim points together with the trimmed clip, so the listener can
                // compare or restore them.
                if (mOnEventListener != null) {
                    mOnEventListener.onThumbnailTrimComplete(iTrackClip, isLeftTrim, originInPoint, originOutPoint, offset);
                }
            }
        });
        mEditTimeline.setMainTrackClickListener(new OnTrackClickListener() {
            @Override
            public void onThumbnailClick(ITrackClip selectClip, boolean clipChanged, boolean isDoubleClickMainTrack) {
                if (mOnEventListener != null) {
                    mOnEventListener.onSelectedChanged(selectClip, clipChanged);
                }
            }

            @Override
            public void onAddThumbnailClick() {
                if (mOnEventListener != null) {
                    mOnEventListener.onAddThumbnailClick();
                }
            }
        });
        mEditTimeline.setOperationListener(new MainTrackOperationListener() {
            @Override
            public void onTimeScroll(long currentTime, boolean isScrolling, int startPos, int endPos) {
                // The engine is seeked only while isScrolling is true; reports with isScrolling
                // false do not move playback.
                if (isScrolling) {
                    EditorEngine.getInstance().seekTimeline(currentTime, 0);
                }
            }
        });
    }

    /**
     * Returns an empty list, after logging an error, when the engine has no video track 0.
     * Otherwise the list holds one thumbnail per clip, in track order.
     */
    public List<ITrackClip> getMainTrackThumbnailList() {
        List<ITrackClip> videoList = new ArrayList<>();
        MeicamVideoTrack meicamVideoTrack = EditorEngine.getInstance().getVideoTrack(0);
        if (null == meicamVideoTrack) {
            LogUtils.e("video track is null");
            return videoList;
        }
        for (int index = 0; index < meicamVideoTrack.getClipCount(); index++) {
            MeicamVideoClip meicamVideoClip = meicamVideoTrack.getVideoClip(index);
            ITrackClip thumbnailClip = getThumbnailClip(meicamVideoClip);
            // getThumbnailClip takes the index from the clip's own getIndex, so the loop position
            // overrides it whenever the two differ.
            if (thumbnailClip.getIndexInTrack() != index) {
                thumbnailClip.setIndexInTrack(index);
            }
            videoList.add(thumbnailClip);
        }
        return videoList;
    }

    /**
     * Builds a new ThumbnailClip on every call and copies timing, asset path, speed, type and
     * volume from the engine clip.
     */
    public ITrackClip getThumbnailClip(MeicamVideoClip videoClip) {
        ThumbnailClip thumbnailClip = new ThumbnailClip();
        thumbnailClip.setInPoint(videoClip.getInPoint());
        thumbnailClip.setOutPoint(videoClip.getOutPoint());
        thumbnailClip.setTrimIn(videoClip.getTrimIn());
        thumbnailClip.setTrimOut(videoClip.getTrimOut());
        String assetPath;
        // Images always use the local file path. Other clips prefer the remote path and fall back
        // to the file path when it is empty.
        if ("image".equals(videoClip.getVideoType())) {
            assetPath = videoClip.getFilePath();
        } else {
            assetPath = videoClip.getRemotePath();
            if (TextUtils.isEmpty(assetPath)) {
                assetPath = videoClip.getFilePath();
            }
        }
        // For a reversed clip, the reverse file path replaces whatever path was chosen above.
        assetPath = videoClip.getVideoReverse() ? videoClip.getReverseFilePath() : assetPath;
        thumbnailClip.setAssetPath(assetPath);
        SpeedInfo speedInfo = thumbnailClip.getSpeedInfo();
        speedInfo.setSpeed(videoClip.getSpeed());
        speedInfo.setSpeedName(videoClip.getCurveSpeedName());
        // The speed badge stays hidden, matching enableThumbnailSpeed(false).
        speedInfo.setShow(false);
        thumbnailClip.setTrackIndex(0);
        thumbnailClip.setIndexInTrack(videoClip.getIndex());
        // Any video type other than "video" or "image" is shown as "holder".
        if ("video".equals(videoClip.getVideoType())) {
            thumbnailClip.setType("video");
        } else if ("image".equals(videoClip.getVideoType())) {
            thumbnailClip.setType("image");
        } else {
            thumbnailClip.setType("holder");
        }
        thumbnailClip.setOriginalDuration(videoClip.getOrgDuration());
        // Only video clips carry their own volume; images and holders are set to 1.
        thumbnailClip.setVolume("video".equals(videoClip.getVideoType()) ? videoClip.getVolume() : 1);
        return thumbnailClip;
    }

    /**
     * Replaces the timeline's entire clip list with a fresh copy built from the engine.
     */
    public void updateView() {
        mEditTimeline.setMainTrackList(getMainTrackThumbnailList());
    }

    public void seek(long timestamp) {
        mEditTimeline.scrollTo(timestamp);
    }


    /**
     * Callbacks the host implements to act on trims, add requests and selection changes.
     */
    public interface OnEventListener {
        void onThumbnailTrimComplete(ITrackClip iTrackClip, boolean isLeftTrim, long originInPoint, long originOutPoint, long offset);

        void onAddThumbnailClick();

        void onSelectedChanged(ITrackClip iTrackClip, boolean clipChanged);
    }
}
