/*
 * Lets the user pick a cover frame from the editor's current timeline and either save it as an
 * image or return the chosen time and a cover path to the caller. onCreate binds the views, reads
 * the starting time from the intent, and wires the drag selector and the thumbnail strip. Dragging
 * the selector seeks the live preview. Ending a drag stops streaming and stores the timeline's
 * actual position in mCurrentTime. The download button captures that frame between adding and
 * removing a watermark. The back button clears the cover directory, saves a cover through
 * NvModuleManager and finishes with the result. mTimeline, mStreamingContext and mCurrentTime are
 * shared by every path.
 */
package com.veltatix.edit.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.common.utils.CaptureAndEditUtil;
import com.veltatix.common.utils.FileUtils;
import com.veltatix.common.utils.ViewHelper;
import com.veltatix.common.views.NvBaseActivity;
import com.veltatix.config.NvCompileConfig;
import com.veltatix.config.NvVideoConfig;
import com.veltatix.config.NvWatermarkConfig;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.edit.utils.PublishUtils;
import com.veltatix.edit.view.SelectImageView;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.ThreadUtils;
import com.veltatix.libbase.utils.ToastUtil;
import com.veltatix.libbase.view.RoundBoundView;
import com.veltatix.module.NvModuleManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectCoverActivity extends NvBaseActivity implements View.OnClickListener {
    private static final String TAG = "SelectCoverActivity";
    private NvsStreamingContext mStreamingContext;

    private NvsLiveWindow mLiveWindow;
    private MeicamTimeline mTimeline;
    private ImageButton mBackBtn;
    /**
     * Timestamp of the selected cover frame, in the timeline's duration units. It is seeded from
     * the intent, replaced when a drag ends, and read by resume, download, back and the result
     * intent.
     */
    private long mCurrentTime;
    private SelectImageView mProcessSeekView;
    private NvsMultiThumbnailSequenceView mMultiThumbnailSequenceView;
    private View mBottomLayout;
    private View mDownloadView;
    private View mLiveWindowLayout;
    /**
     * Stays null unless the back-button save reports a path; returned under INTENT_KEY_COVER_PATH.
     */
    private String mCurrentCoverPath;
    /**
     * The caller passes the start time under this key, and the chosen time comes back under the
     * same key.
     */
    public static final String INTENT_KEY_COVER_POINT = "coverPoint";
    public static final String INTENT_KEY_COVER_PATH = "coverImagePath";

    @Override
    protected int bindLayout() {
        return R.layout.nv_select_cover;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to creating the context through EditorEngine when no shared instance exists
        // yet.
        mStreamingContext = NvsStreamingContext.getInstance();
        if (mStreamingContext == null) {
            mStreamingContext = EditorEngine.getInstance().initStreamContext();
        }
        // initData must run before initProgress, which divides by the timeline duration. The
        // posted ratio task and updateSequenceView also read mTimeline once layout has run.
        initUIVIew();
        initData();
        initProgress();
        initListener();
        updateSequenceView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        // Reconnects the preview on every resume and re-seeks to mCurrentTime, so the window shows
        // the selected frame again after returning to the screen.
        if (mStreamingContext != null) {
            mTimeline.connectToLiveWindow(mStreamingContext, mLiveWindow);
            mTimeline.seekTimeline(mStreamingContext, mCurrentTime, 4);
        }
        super.onResume();
    }

    //初始化视图
    private void initUIVIew() {
        mBackBtn = findViewById(R.id.backBtn);
        mLiveWindow = findViewById(R.id.cover_liveWindow);
        mLiveWindowLayout = findViewById(R.id.cl_live_window_layout);
        mBottomLayout = findViewById(R.id.bottom_layout);
        mBottomLayout = findViewById(R.id.bottom_layout);
        mDownloadView = findViewById(R.id.iv_download);
        mMultiThumbnailSequenceView = findViewById(R.id.sequence_view);
        mProcessSeekView = findViewById(R.id.coverSeekView);

        mLiveWindow.setFillMode(1);
        // Posted so the container has been measured; before layout its width and height would both
        // be 0.
        mLiveWindowLayout.post(new Runnable() {
            @Override
            public void run() {
                setLiveWindowRatio(mLiveWindowLayout);
            }
        });
        config();
    }

    /**
     * 通过客户自定义配置界面样式
     */
    private void config() {
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        NvModuleManager manager = NvModuleManager.get();
        TextView title = findViewById(R.id.cover_edit_title);
        int globalBgColor = manager.getGlobalBackgroundColor();
        // A color of 0 is treated as "not configured", so the root and round-bound views keep
        // their layout colors.
        if (globalBgColor != 0) {
            manager.setGlobalBackgroundColor(findViewById(R.id.cover_edit_root));
            ((RoundBoundView) findViewById(R.id.cover_edit_round_view)).setBoundColor(globalBgColor);
            ((RoundBoundView) findViewById(R.id.cover_edit_thumb_round_view)).setBoundColor(globalBgColor);
        }
        manager.setGlobalTextColor(title);
        // Each theme key maps to the view it styles and the theme class used to style it; the
        // whole map is applied under the edit config type.
        Map<String, Pair<View, Class>> themeMap = new HashMap<>();
        themeMap.put("edit_cover_topHeader_back_bt", new Pair<>(mBackBtn, NvButtonTheme.class));
        themeMap.put("edit_cover_topHeader_title_label", new Pair<>(title, NvLabelTheme.class));
        themeMap.put("edit_cover_topHeader_done_bt", new Pair<>(mDownloadView, NvButtonTheme.class));
        themeMap.put("edit_cover_thumbnailSelect_view", new Pair<>(findViewById(R.id.coverSeekView), NvViewTheme.class));
        themeMap.put("edit_cover_thumbnail_view", new Pair<>(mMultiThumbnailSequenceView, NvViewTheme.class));

        manager.applyConfigTheme("config_type_edit", themeMap);
    }

    /**
     * Sizes the live window to the value ViewHelper.getSizeInView derives from the container's
     * measured size and the timeline's video resolution.
     */
    private void setLiveWindowRatio(View layout) {
        NvsVideoResolution videoEditRes = mTimeline.getVideoResolution();
        int[] frameSize = {layout.getWidth(), layout.getHeight()};
        int[] origins = {videoEditRes.imageWidth, videoEditRes.imageHeight};
        int[] modifyRatio = ViewHelper.getSizeInView(frameSize, origins);
        ViewGroup.LayoutParams params = mLiveWindow.getLayoutParams();
        params.width = modifyRatio[0];
        params.height = modifyRatio[1];
        mLiveWindow.setLayoutParams(params);
    }

    //初始化数据
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getLong yields 0 when the extra is absent, so the cover then starts at the
            // beginning of the timeline.
            mCurrentTime = bundle.getLong(INTENT_KEY_COVER_POINT);
        }
        mTimeline = EditorEngine.getInstance().getCurrentTimeline();
        Log.e(TAG, "initData: mTimeline = " + mTimeline);
    }

    private void initProgress() {
        // Converts the time to a 0–100 percentage for the selector. For example, 2,000,000 of an
        // 8,000,000 duration gives 25.
        float startProgress = mCurrentTime * 100f / mTimeline.getDuration();
        mProcessSeekView.setFirstValue(startProgress);

        mProcessSeekView.setOnDataChanged(new SelectImageView.OnDataChangedListener() {
            @Override
            public void onStartDrag() {
                // Passes the seconds of timeline per pixel of the thumbnail strip, for example 10
                // s over 1000 px gives 0.01.
                mTimeline.setTimelineScaleForSeek(mStreamingContext, (mTimeline.getDuration() / 1000000d) / mMultiThumbnailSequenceView.getWidth());
            }

            @Override
            public void onFirstDataChange(float progress) {
                if (mTimeline == null) {
                    Log.e(TAG, "Timeline is null!");
                    return;
                }
                // Inverse of the start-progress formula: progress 25 on an 8,000,000 duration
                // seeks to 2,000,000.
                long firstPointTime = (long) ((mTimeline.getDuration() * progress) / (100f));
                seetTimeline(firstPointTime);
            }

            @Override
            public void onEndDrag() {
                if (mStreamingContext == null) {
                    Log.e(TAG, "m_streamingContext is null!");
                    return;
                }
                if (mTimeline == null) {
                    Log.e(TAG, "Timeline is null!");
                    return;
                }

                // Stops streaming first, then reads the position the engine actually reached, so
                // the stored cover time matches the displayed frame rather than the last computed
                // drag value.
                mStreamingContext.stop();
                mCurrentTime = mTimeline.getCurrentPosition();
                seetTimeline(mCurrentTime);
            }

        });
    }

    private void updateSequenceView() {
        if (mTimeline == null) {
            return;
        }
        // Posted because the pixel-per-time scale below needs the bottom layout's measured width.
        mBottomLayout.post(new Runnable() {
            @Override
            public void run() {
                /*
                 * Builds the thumbnail descriptions from the clips of the first video track.
                 * */
                ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> videoDescArray = new ArrayList<>();
                // Only the first video track feeds the strip; without it no thumbnails are set.
                MeicamVideoTrack meicamVideoTrack = mTimeline.getVideoTrack(0);
                if (meicamVideoTrack == null) {
                    return;
                }
                for (int i = 0; i < meicamVideoTrack.getClipCount(); i++) {
                    MeicamVideoClip videoClip = meicamVideoTrack.getVideoClip(i);
                    // Null clips are skipped, so the strip can have fewer entries than
                    // getClipCount reports.
                    if (videoClip == null) {
                        continue;
                    }
                    NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc videoDesc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
                    videoDesc.mediaFilePath = videoClip.getFilePath();
                    videoDesc.trimIn = videoClip.getTrimIn();
                    videoDesc.trimOut = videoClip.getTrimOut();
                    videoDesc.inPoint = videoClip.getInPoint();
                    videoDesc.outPoint = videoClip.getOutPoint();
                    videoDesc.stillImageHint = false;
                    videoDescArray.add(videoDesc);
                }

                //The whole timeline fits into the width of the bottom layout
                double pixelPerUs = (double) mBottomLayout.getWidth() / mTimeline.getDuration();
                //Set the aspect ratio of each thumbnail
                mMultiThumbnailSequenceView.setThumbnailAspectRatio(0.25f);

                //Sets the scale factor between the duration of the specified logical unit and the inner pixels.
                mMultiThumbnailSequenceView.setPixelPerMicrosecond(pixelPerUs);

                mMultiThumbnailSequenceView.setThumbnailSequenceDescArray(videoDescArray);


            }
        });
    }

    /**
     * Jump to the position of the corresponding Timestamp in the editor
     */
    private void seetTimeline(long currentTime) {
        // Every drag-driven seek uses flag 6, while the resume seek uses flag 4.
        mTimeline.seekTimeline(mStreamingContext, currentTime, 6);
    }

    /**
     * 监听事件
     */
    private void initListener() {
        mBackBtn.setOnClickListener(this);
        mDownloadView.setOnClickListener(this);
    }


    /**
     * Packs the current time and cover path into the result and closes through AppManager rather
     * than calling finish directly.
     */
    private void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_COVER_POINT, mCurrentTime);
        intent.putExtra(INTENT_KEY_COVER_PATH, mCurrentCoverPath);
        setResult(RESULT_OK, intent);
        AppManager.getInstance().finishEditActivity(SelectCoverActivity.this);
    }

    @Override
    public void onBackPressed() {
        // The system back key returns only the time point, with no cover path.
        mCurrentCoverPath = null;
        finishActivity();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_download) {
            // Passing false selects the regular compile watermark rather than the cover watermark.
            // doSaveCover removes the watermark again on each of its outcomes.
            addWaterMark(false);
            doSaveCover(mCurrentTime);
        } else if (id == R.id.backBtn) {
            // The cover directory is deleted on the IO pool, and the save is then issued on the UI
            // thread with the current millisecond time as the file name. Either callback finishes
            // the activity, so the caller gets a result whether or not saving succeeds.
            ThreadUtils.getIoPool().execute(new Runnable() {
                @Override
                public void run() {
                    FileUtils.delete(new File(PathUtils.getCoverDir()));
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NvModuleManager.get().saveCover(PathUtils.getCoverDir(), String.valueOf(System.currentTimeMillis()), mCurrentTime, false, false, new NvModuleManager.OnCoverSavedCallBack() {
                                @Override
                                public void onCoverSaved(String coverPath) {
                                    mCurrentCoverPath = coverPath;
                                    finishActivity();
                                }

                                @Override
                                public void onCoverSaveFailed() {
                                    mCurrentCoverPath = null;
                                    finishActivity();
                                }
                            });
                        }
                    });

                }
            });
        }
    }

    /**
     * Walks config, compile config and the selected watermark config. It returns true only when
     * each level exists and NvModuleManager.addWaterMark returns non-null; any missing level is
     * logged and gives false.
     */
    private static boolean addWaterMark(boolean addToCover) {
        NvVideoConfig config = NvModuleManager.get().getConfig();
        if (config != null) {
            NvCompileConfig compileConfig = config.getCompileConfig();
            if (compileConfig != null) {
                NvWatermarkConfig nvWatermarkConfiguration = addToCover ? compileConfig.getCoverWatermarkConfig() : compileConfig.getWatermarkConfig();
                if (nvWatermarkConfiguration != null) {
                    if (NvModuleManager.addWaterMark(nvWatermarkConfiguration) != null) {
                        LogUtils.e("add waterMark ok");
                        return true;
                    } else {
                        LogUtils.e("add waterMark error");
                    }
                } else {
                    LogUtils.e("nvWatermarkConfiguration is null");
                }
            } else {
                LogUtils.e("editConfig is null");
            }
        } else {
            LogUtils.e("config is null");
        }
        return false;
    }


    private void doSaveCover(long time) {
        // Captures the frame at the given time from the timeline. At that point the timeline still
        // carries the watermark added in onClick.
        Bitmap coverBitmap = CaptureAndEditUtil.getImageFromTime(mTimeline, time);
        // A null bitmap skips saving but still removes the watermark and shows the failure toast,
        // matching the save-failed callback.
        if (coverBitmap != null) {
            PublishUtils.saveCover(coverBitmap, new PublishUtils.OnCoverSavedCallBack() {
                @Override
                public void onCoverSaved(String path) {
                    // Removing the watermark in both callbacks keeps it from staying on the
                    // timeline after the capture.
                    NvModuleManager.deleteWaterMark();
                    ToastUtil.showToast(SelectCoverActivity.this, R.string.save_cover_success_hint);
                }

                @Override
                public void onCoverSaveFailed() {
                    NvModuleManager.deleteWaterMark();
                    ToastUtil.showToast(SelectCoverActivity.this, R.string.save_cover_failed_hint);
                }
            });
        } else {
            NvModuleManager.deleteWaterMark();
            ToastUtil.showToast(SelectCoverActivity.this, R.string.save_cover_failed_hint);
        }
    }
}
