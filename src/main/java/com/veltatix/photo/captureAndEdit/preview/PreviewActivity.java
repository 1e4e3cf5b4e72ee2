/*
 * Previews every clip held in TimelineData, each on its own NvsTimeline in a live window, and
 * offers a bottom list for choosing, reordering and moving on. initData reads the intent extras,
 * builds MediaData from the clips and notes which clip matches filePath, then creates the
 * timelines and starts playback. initData uses mLiveWindow, so it relies on initView having run
 * first. The timelines list is kept in the same order as the bottom list, so a list index picks
 * the right timeline. Moving on either opens the editor, looked up by class name, or for visit
 * method 1004 rewrites the clip list and opens the album list. Every timeline created here is
 * removed from the streaming context on destroy.
 */
package com.veltatix.photo.captureAndEdit.preview;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dranetro.cutsame.AlbumListActivity;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.common.model.BClipInfo;
import com.veltatix.common.model.TimelineData;
import com.veltatix.common.views.CustomTitleBar;
import com.veltatix.core.R;
import com.veltatix.engine.util.TimelineUtil;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.photo.captureAndEdit.selectmedia.utils.SdkVersionUtils;
import com.veltatix.photo.captureAndEdit.selectmedia.view.MediaSelectBottomListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreviewActivity extends BaseActivity {
    private final String TAG = getClass().getName();
    private List<MediaData> mediaData;
    private List<NvsTimeline> timelines;
    private NvsStreamingContext mStreamingContext;
    private NvsLiveWindow mLiveWindow;
    private NvsTimeline mTimeline;
    private CustomTitleBar titleBar;
    private String tempFilePath;
    private NvsTimeline tempTimeline;
    /**
     * This is the index of the clip whose path equals filePath, or -1 when no clip matches.
     */
    private int playPosition = -1;
    private boolean goNextFlag = false;
    private MediaSelectBottomListView mBottomListView;
    /**
     * Value 1004 changes Next to the album-list flow and hides the first button.
     */
    private int visitMethod;

    @Override
    protected int bindLayout() {
        return R.layout.activity_preview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without extras, visitMethod stays 0 instead of the -1 used when only its key is missing.
        if (getIntent() != null && getIntent().getExtras() != null) {
            tempFilePath = getIntent().getExtras().getString("filePath");
            goNextFlag = getIntent().getExtras().getBoolean("goNextFlag", false);
            visitMethod = getIntent().getExtras().getInt("visitMethod", -1);
        }
        mBottomListView = (MediaSelectBottomListView)findViewById(R.id.bottom_layout);
        // The order matters. initMediaData sets playPosition, initTimelineData reads it to decide
        // on tempTimeline, and playVideo needs both.
        initMediaData();
        initTimelineData();

        playVideo();
        mLiveWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles playback. When stopped, it resumes from mTimeline's current
                // position to the end (-1); otherwise it stops.
                if(mStreamingContext.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED) {
                    mStreamingContext.playbackTimeline(mTimeline, mStreamingContext.getTimelineCurrentPosition(mTimeline), -1, new NvsRational(1, 1), false, 0);
                }else {
                    mStreamingContext.stop();
                }
            }
        });
        findViewById(R.id.media_tv_start_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The editor class is resolved by name, so this module needs no compile-time link to
            // it. If the class is absent, the exception is swallowed and the preview stays open.
            TimelineData.instance().setClass_name(3);
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromCapture",true);
                try {
                    Class toMainActivity = Class.forName("com.veltatix.edit.view.activity.EditMediaActivity");
                    AppManager.getInstance().jumpActivity(PreviewActivity.this,toMainActivity,bundle);
                    AppManager.getInstance().finishActivity();
                } catch (ClassNotFoundException e) {
                }
            }
        });
        //set bottom layout status
        if(!goNextFlag){
            mBottomListView.hideButton();
        }
        if (visitMethod == 1004){
            mBottomListView.hideFirstButton();
        }

    }

    /**
     * tempTimeline is used only when filePath matched no clip; otherwise the matched clip plays,
     * or the first one. For example, a match at clip 2 plays timelines.get(2), and no filePath
     * with three clips plays timelines.get(0). This needs at least one clip or a temp timeline.
     */
    private void playVideo() {
        if (tempTimeline != null && playPosition < 0) {
            playTimelineVideo(tempTimeline);
        } else {
            playTimelineVideo(timelines.get(playPosition < 0 ? 0 : playPosition));
        }
    }

    private void initMediaData() {
        mediaData = new ArrayList<>();
        ArrayList<BClipInfo> list = TimelineData.instance().cloneClipInfoArray();
        for (int i = 0; i < list.size(); i++) {
            BClipInfo info = list.get(i);
            MediaData data = new MediaData();
            data.setPath(info.getFilePath());
            data.setState(true);
            // The SDK's microsecond duration is stored in milliseconds, so 5,000,000 becomes 5000.
            data.setDuration(NvsStreamingContext.getAVInfoFromFile(info.getFilePath(), 0).getDuration() / 1000);
            mediaData.add(data);

            // If several clips share the path, the last match wins.
            if (TextUtils.equals(tempFilePath, data.getPath())) {
                playPosition = i;
            }
        }
        mBottomListView.setOnActionChangedListener(new MediaSelectBottomListView.OnActionChangedListener() {
            @Override
            public void onNext() {
                if(visitMethod == 1004){
                    // The clip array is replaced by new BClipInfo objects built from the bottom
                    // list in its current order, each carrying only a path. The draft flag is then
                    // cleared before the album list opens.
                    TimelineData.instance().setVideoResolution(SdkVersionUtils.getVideoEditResolution());
                    TimelineData.instance().setM_clipInfoArray(getClipInfoListFromMediaList(mBottomListView.getData()));
                    TimelineData.instance().setDraftFlag(false);
                    AppManager.getInstance().jumpActivity(PreviewActivity.this, AlbumListActivity.class, null);
                    AppManager.getInstance().finishActivity();
                }else {
                    TimelineData.instance().setClass_name(3);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromCapture",true);
                    try {
                        Class toMainActivity = Class.forName("com.veltatix.edit.view.activity.EditMediaActivity");
                        AppManager.getInstance().jumpActivity(PreviewActivity.this,toMainActivity,bundle);
                        AppManager.getInstance().finishActivity();
                    } catch (ClassNotFoundException e) {
                    }
                }
            }

            @Override
            public void onStartCutSame() {
                AppManager.getInstance().jumpActivity(PreviewActivity.this, AlbumListActivity.class);
            }

            @Override
            public void onItemClickListener(int position){
                // The list position indexes timelines directly, which is only correct while
                // onItemMoveSuccess keeps both lists in the same order.
                playTimelineVideo(timelines.get(position));
            }

            @Override
            public void onDeletePosition(int currentPosition, MediaData mediaData) {

            }

            @Override
            public void onItemMoveSuccess() {
                //bring clip infos and timelines into the order of the list
                List<BClipInfo> clipInfoList = TimelineData.instance().getClipInfo();
                refreshClipInfo(clipInfoList);
            }

            @Override
            public void onListTouched() {
                int selectedPosition = mBottomListView.getSelectedPosition();
                // The check skips the case where nothing is selected or the index is beyond the
                // timelines.
                if(timelines == null || selectedPosition < 0 || selectedPosition >= timelines.size()){
                    return;
                }
                playTimelineVideo(timelines.get(selectedPosition));
            }
        });
        mBottomListView.addMediaData(mediaData);
        // playPosition may be -1 when filePath matched no clip.
        mBottomListView.setSelectPosition(playPosition);
    }

    private ArrayList<BClipInfo> getClipInfoListFromMediaList(List<MediaData> mediaList) {
        ArrayList<BClipInfo> clipInfoList = new ArrayList<>();
        for(MediaData data : mediaList){
            BClipInfo tempClipInfo = new BClipInfo();
            tempClipInfo.setFilePath(data.getPath());
            clipInfoList.add(tempClipInfo);
        }
        return clipInfoList;
    }

    /**
     * For each list index i, this finds the clip info with the same path and swaps it into slot i,
     * then applies the same swap to timelines. For example, a list order of B,A,C with clips A,B,C
     * swaps 0 and 1 at i=0, and nothing moves after that. Both lists must be in the same order
     * before the call.
     */
    private void refreshClipInfo(List<BClipInfo> clipInfoList) {
        List<MediaData> mediaList = mBottomListView.getData();
        for(int i = 0; i < mediaList.size(); i++){
            String path = mediaList.get(i).getPath();
            int position = -1;

            for(int j = 0; j < clipInfoList.size(); j++){
                if(TextUtils.equals(path,clipInfoList.get(j).getFilePath())){
                    position = j;
                    break;
                }
            }
            //clipinfo
            if(position >= 0 && i < clipInfoList.size() && i != position) {
                    Collections.swap(clipInfoList,i,position);
            }
            //timelines
            if(position >= 0 && i < timelines.size() && i != position) {
                Collections.swap(timelines,i,position);
            }
        }
    }

    private void playTimelineVideo(NvsTimeline timeline) {
        mTimeline = timeline;
        // The timeline is connected to the live window before playback, and playback always starts
        // at 0 and runs to the end.
        mStreamingContext.connectTimelineWithLiveWindow(timeline, mLiveWindow);
        mStreamingContext.playbackTimeline(timeline, 0, -1, new NvsRational(1, 1), false, 0);
    }

    private void initTimelineData() {
        mStreamingContext = NvsStreamingContext.getInstance();
        timelines = new ArrayList<>();
        for (int i = 0; i < mediaData.size(); i++) {
            timelines.add(createTimeline(mediaData.get(i).getPath()));
        }
        if (!TextUtils.isEmpty(tempFilePath) && playPosition < 0) {
            tempTimeline = createTimeline(tempFilePath);
        }
    }

    private NvsTimeline createTimeline(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "filePath isEmpty ！！！");
            return null;
        }
        NvsAVFileInfo avFileInfo = NvsStreamingContext.getAVInfoFromFile(filePath, 0);
        int width = avFileInfo.getVideoStreamDimension(0).width;
        int height = avFileInfo.getVideoStreamDimension(0).height;
        // For rotations 1 and 3, width and height are swapped, so a 1920x1080 stream gets a
        // 1080x1920 timeline.
        int videoStreamRotation = avFileInfo.getVideoStreamRotation(0);
        if (videoStreamRotation == 1
                || videoStreamRotation == 3) {
            int temp = width;
            width = height;
            height = temp;
        }
        // Every timeline uses a fixed 25 fps with 44.1 kHz stereo audio.
        NvsRational rational = new NvsRational(25, 1);
        NvsAudioResolution audioRes = new NvsAudioResolution();
        audioRes.sampleRate = 44100;
        audioRes.channelCount = 2;
        NvsVideoResolution videoRes = TimelineUtil.getVideoResolution(width, height);
        Log.d(TAG,"createTimeline w:" + videoRes.imageWidth + " h:" + videoRes.imageHeight);
        NvsTimeline mTimeline = mStreamingContext.createTimeline(videoRes, rational, audioRes, 2);
        // A null return can leave null entries in timelines, which onDestroy skips.
        if (mTimeline == null) {
            Log.e(TAG, "mTimeline == null!!!");
            return mTimeline;
        }
        NvsVideoTrack videoTrack = mTimeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(TAG, "videoTrack == null!!!");
            return null;
        }
        NvsVideoClip nvsVideoClip = videoTrack.appendClip(filePath);
        nvsVideoClip.enablePropertyVideoFx(true);
        return mTimeline;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTextRightVisible(View.GONE);
        titleBar.setTextCenter("");
        titleBar.setOnTitleBarClickListener(new CustomTitleBar.OnTitleBarClickListener() {

            @Override
            public void OnCenterTextClick() {
            }

            @Override
            public void OnBackImageClick() {
                onBackPressed();
            }

            @Override
            public void OnRightTextClick() {
            }
        });
        mLiveWindow = (NvsLiveWindow) findViewById(R.id.liveWindow);


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the activity leaves the foreground, and a tap on the live window
        // resumes it.
        mStreamingContext.stop();
    }

    @Override
    protected void onDestroy() {
        // Each timeline, including the temp one, is removed from the shared streaming context, and
        // null entries left by failed creation are skipped.
        for (NvsTimeline timeline : timelines) {
            if (timeline != null) {
                mStreamingContext.removeTimeline(timeline);
            }
        }
        if (tempTimeline != null) {
            mStreamingContext.removeTimeline(tempTimeline);
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
