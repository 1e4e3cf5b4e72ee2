/*
 * Presenter for the capture screen that builds the choices the view offers and handles side tasks.
 * It turns an optional capture config into record-duration choices and builds photo and video
 * story modes from string resources. It converts a music extra on the launching intent into a
 * local MusicInfo and shows or hides bottom menu views by their tags. It also confirms clip
 * deletion through a dialog that calls back into the view, and copies captured images to the
 * system camera folder.
 */
package com.veltatix.photo.captureAndEdit.activity.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.common.dialog.IosDialog;
import com.veltatix.common.model.BClipInfo;
import com.veltatix.common.model.MusicInfo;
import com.veltatix.config.NvCaptureConfig;
import com.veltatix.config.NvTimePair;
import com.veltatix.core.R;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.module.bean.NvMusicInfo;
import com.veltatix.photo.bean.RangeInfo;
import com.veltatix.photo.captureAndEdit.activity.iview.CaptureView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CapturePresenter extends BaseCapturePresenter<CaptureView> {

    private static final long ONE_SECOND = 1000L;
    /**
     * Replaced on every showDeleteClipDialog call, so the button listener can dismiss the dialog
     * it belongs to.
     */
    private IosDialog mDeleteClipDialog;

    /**
     * The two defaults, 15s and 60s, are returned unless the config yields at least one usable
     * range. Defaults multiply by ONE_SECOND twice, so 15s is stored as 15 * 1000 * 1000 =
     * 15,000,000.
     */
    public List<RangeInfo> getRecordDuration(NvCaptureConfig config) {
        List<RangeInfo> rangeInfoList = new ArrayList<>();
        RangeInfo rangeInfo15 = new RangeInfo();
        rangeInfo15.setName("15s");
        rangeInfo15.setMinDuration(3 * ONE_SECOND * ONE_SECOND);
        rangeInfo15.setMaxDuration(15 * ONE_SECOND * ONE_SECOND);
        rangeInfoList.add(rangeInfo15);

        RangeInfo rangeInfo60 = new RangeInfo();
        rangeInfo60.setName("60s");
        rangeInfo60.setMinDuration(3 * ONE_SECOND * ONE_SECOND);
        rangeInfo60.setMaxDuration(60 * ONE_SECOND * ONE_SECOND);
        rangeInfoList.add(rangeInfo60);

        if (config == null) {
            return rangeInfoList;
        }
        List<NvTimePair> timePairs = config.getTimeRanges();
        if (timePairs == null || timePairs.isEmpty()) {
            return rangeInfoList;
        }
        List<RangeInfo> rangeInfoList1 = new ArrayList<>();
        for (NvTimePair nvTimePair : timePairs) {
            // Ranges without a positive maximum are skipped; if all of them are skipped, the
            // defaults stay.
            if (nvTimePair.getMaxDuration() <= 0) {
                continue;
            }
            RangeInfo info = new RangeInfo();
            // Config values are multiplied by ONE_SECOND once; a maximum of 30000 gives the name
            // 30s and a stored maximum of 30,000,000.
            info.setName(nvTimePair.getMaxDuration() / ONE_SECOND + "s");
            info.setMinDuration(nvTimePair.getMinDuration() * ONE_SECOND);
            info.setMaxDuration(nvTimePair.getMaxDuration() * ONE_SECOND);
            rangeInfoList1.add(info);
        }
        if (rangeInfoList1.isEmpty()) {
            return rangeInfoList;
        }
        // Usable config ranges replace the defaults entirely rather than being added to them.
        rangeInfoList.clear();
        rangeInfoList.addAll(rangeInfoList1);
        return rangeInfoList;
    }

    public List<RangeInfo> getStoryMode(Context context) {
        List<RangeInfo> storyRangeInfos = new ArrayList<>();
        RangeInfo rangeInfo1 = new RangeInfo();
        rangeInfo1.setName(context.getResources().getString(R.string.capture_picture));
        storyRangeInfos.add(rangeInfo1);
        RangeInfo rangeInfo2 = new RangeInfo();
        rangeInfo2.setName(context.getResources().getString(R.string.capture_video));
        storyRangeInfos.add(rangeInfo2);
        return storyRangeInfos;
    }

    /**
     * Returns null when the intent, its music extra, the path or the engine's file info is
     * missing.
     */
    public MusicInfo buildMusicInfo(Intent intent) {
        if (intent == null) {
            return null;
        }
        NvMusicInfo nvMusicInfo = intent.getParcelableExtra("capture.music.info");
        if (nvMusicInfo == null) {
            return null;
        }
        String musicPath = nvMusicInfo.getMusicPath();
        if (TextUtils.isEmpty(musicPath)) {
            return null;
        }
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.setFilePath(musicPath);
        musicInfo.setIsLocal(true);
        NvsAVFileInfo avFileInfo = NvsStreamingContext.getInstance().getAVFileInfo(musicPath);
        if (avFileInfo == null) {
            return null;
        }
        // The trim covers the whole file, from 0 to its full duration.
        musicInfo.setDuration(avFileInfo.getDuration());
        musicInfo.setTrimIn(0);
        musicInfo.setTrimOut(avFileInfo.getDuration());
        musicInfo.setDownloadType(2);
        musicInfo.setTitle(nvMusicInfo.getMusicName());
        // A missing music name falls back to the file name without its extension.
        if (TextUtils.isEmpty(nvMusicInfo.getMusicName())) {
            musicInfo.setTitle(FileUtils.getFileNameNoExtension(musicPath));
        }
        return musicInfo;
    }

    public void setCaptureBottomConfig(List<View> viewList, List<NvCaptureConfig.NvCaptureBottomMenuItem> bottomMenuItems) {
        // Null or empty inputs leave all views unchanged.
        if (viewList == null || viewList.isEmpty()) {
            return;
        }
        if (bottomMenuItems == null || bottomMenuItems.isEmpty()) {
            return;
        }
        // With exactly one menu item every view is hidden; otherwise a view is visible only when
        // its tag is one of the items. Each non-null view's tag must be a bottom menu item or null
        // for the cast to pass.
        boolean needHideAll = bottomMenuItems.size() == 1;
        for (View menuView : viewList) {
            if (menuView == null) {
                continue;
            }
            int visibility = View.GONE;
            if (!needHideAll && bottomMenuItems.contains((NvCaptureConfig.NvCaptureBottomMenuItem) menuView.getTag())) {
                visibility = View.VISIBLE;
            }
            menuView.setVisibility(visibility);
        }
    }

    /**
     * Mode 2 uses an empty title with explanatory text and a confirm button; any other mode uses
     * the delete-last-clip title with no text and a discard button.
     */
    public void showDeleteClipDialog(Context context, int captureMode) {
        mDeleteClipDialog = new IosDialog.DialogBuilder(context)
                .setTitle(captureMode == 2 ?
                        "" :
                        context.getResources().getString(R.string.delete_last_clip))
                .setText(captureMode == 2 ?
                        context.getResources().getString(R.string.delete_capture_mode_clip) :
                        "")
                .setTextColor(Color.parseColor("#ffa0a0a0"))
                .setCancelText(context.getResources().getString(R.string.cancel))
                .setAsureText(context.getResources().getString(captureMode == 2 ?
                        R.string.edit_confirm :
                        R.string.discard))
                .addListener(new IosDialog.OnButtonClickListener() {
                    @Override
                    public void onAsureClick() {
                        // The view is told first, with the same mode, and then the dialog closes.
                        getView().onDeleteClipSure(captureMode);
                        mDeleteClipDialog.dismiss();
                    }

                    @Override
                    public void onCancelClick() {
                        mDeleteClipDialog.dismiss();
                    }
                }).create();
        mDeleteClipDialog.show();
    }

    public void saveImageToAlbum(ArrayList<BClipInfo> targetClips) {
        if (targetClips == null || targetClips.isEmpty()) {
            return;
        }
        for (BClipInfo recordClip : targetClips) {
            String filePath = recordClip.getFilePath();
            // Only image files are copied; other clips are skipped, and so is every clip when the
            // camera path is empty.
            if (ImageUtils.isImage(filePath)) {
                String dirPath = PathUtils.getSystemCameraPath();

                if (TextUtils.isEmpty(dirPath)) {
                    continue;
                }
                // The copy is named ShortVideo_ plus the current time in milliseconds and the
                // source extension.
                String destFilePath = dirPath + File.separator + "ShortVideo_" + System.currentTimeMillis() + "." +
                        FileUtils.getFileExtension(filePath);
                boolean copyResult = FileUtils.copy(filePath, destFilePath);
                // The media scanner is notified only after a successful copy.
                if (copyResult) {
                    FileUtils.notifySystemToScan(destFilePath);
                }
            }
        }

    }

}
