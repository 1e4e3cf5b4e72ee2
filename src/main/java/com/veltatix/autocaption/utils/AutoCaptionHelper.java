/*
 * Builds and edits automatic captions on one sticker-caption track of a timeline, turning
 * speech-recognition results or user-edited caption items into caption clips. Every edit, style
 * and snapshot method reaches the track through findAutoCaptionTrack, which locates it once and
 * caches it. Each added clip gets the same installed caption package id, a font size scaled to the
 * live window height and a fixed vertical offset. Two independent snapshot slots are filled by
 * backupTrack and backupStartTrack and restored by recoverData and recoverStartData. These share
 * the current caption style through the DataBackup singleton and the track's style attachment.
 */
package com.veltatix.autocaption.utils;

import android.graphics.PointF;

import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.autocaption.VoiceDictationHelperWrapper;
import com.veltatix.autocaption.VoiceRecognizerImp;
import com.veltatix.autocaption.model.CaptionItem;
import com.veltatix.autocaption.model.RecognizeFinalResult;
import com.veltatix.autocaption.model.VoiceParam;
import com.veltatix.common.utils.DataBackup;
import com.veltatix.engine.bean.CaptionInfos;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamStickerCaptionTrack;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.engine.local.LMeicamStickerCaptionTrack;
import com.veltatix.engine.util.ColorUtil;
import com.veltatix.libbase.utils.NetUtils;
import com.veltatix.libbase.utils.ThreadUtils;
import com.veltatix.libbase.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AutoCaptionHelper {
   /**
    * Timeline that holds the caption track; when null, track lookup returns null and font size and
    * offset use fixed fallbacks.
    */
   private MeicamTimeline mTimeline;
   /**
    * -1 means not known yet; handleResult stores the track's index here, but it only takes effect
    * if the track is not already cached.
    */
   private int mAutoCaptionTrackIndex = -1;
    /**
     * auto caption track.
     */
    private MeicamStickerCaptionTrack mStickerCaptionTrack;
    /**
     * Cached view data; null makes getCaptionViewData rebuild from the track. handleResult clears
     * it, onCaptionContentChanged replaces it and the recover methods restore it.
     */
    private List<CaptionItem> mCurrentCaptionList;
    /**
     * Only stored and read through its accessors; nothing in this class acts on it.
     */
    private boolean mIsNewAdded = false;
    /**
     * Style snapshot taken by backupTrack and reapplied by recoverData; mOuterCaptionData is the
     * same for backupStartTrack and recoverStartData.
     */
    private CaptionInfos mInnerCaptionData;
    private CaptionInfos mOuterCaptionData;
    /**
     * Cloned caption items matching the two style snapshots, restored as the cached view data on
     * recover.
     */
    private List<CaptionItem> mBackupCurrentCaptionList;
    private List<CaptionItem> mBackupStartCaptionList;
    /**
     * Local copies of the track's clips, one per snapshot slot, fed to recoverFromLocalData.
     */
    private LMeicamStickerCaptionTrack lMeicamStickerCaptionTrack;
    private LMeicamStickerCaptionTrack startlMeicamStickerCaptionTrack;
    /**
     * Its height sets the caption font size in getFontSize.
     */
    private NvsLiveWindowExt mLiveWindow;

    public AutoCaptionHelper(MeicamTimeline timeline, NvsLiveWindowExt liveWindowExt) {
        mTimeline = timeline;
        mLiveWindow = liveWindowExt;
    }

    public void setIsNewAdded(boolean isNewAdded) {
        this.mIsNewAdded = isNewAdded;
    }

    public boolean isNewAdded() {
        return mIsNewAdded;
    }

    /**
     * 获取字幕显示数据
     *
     * @return 视图显示数据
     */
    public List<CaptionItem> getCaptionViewData() {
        // A cached list wins over the track, so code that changes clips directly must clear
        // mCurrentCaptionList first, as handleResult does.
        if (mCurrentCaptionList != null) {
            return mCurrentCaptionList;
        }
        if (mStickerCaptionTrack == null) {
            return null;
        }
        int clipCount = mStickerCaptionTrack.getClipCount();
        List<CaptionItem> captionItems = new ArrayList<>(clipCount);
        for (int i = 0; i < clipCount; i++) {
            ClipInfo<?> clip = mStickerCaptionTrack.getCaptionStickerClip(i);
            if (clip instanceof MeicamCaptionClip) {
                MeicamCaptionClip captionClip = (MeicamCaptionClip) clip;
                // Timeline points are divided by 1000: a clip from 2,500,000 to 4,000,000 becomes
                // start 2500 and duration 1500.
                captionItems.add(new CaptionItem(captionClip.getText(), captionClip.getIndex(), mStickerCaptionTrack.getIndex(), captionClip.getInPoint() / 1000, (captionClip.getOutPoint() - captionClip.getInPoint()) / 1000));
            }
        }
        // An empty result is not cached, so the next call scans the track again, yet this call
        // still returns the empty list rather than null.
        if (!captionItems.isEmpty()) {
            mCurrentCaptionList = captionItems;
        } else {
            mCurrentCaptionList = null;
        }
        return captionItems;
    }

    /**
     * Gives the dictation its recognizer, the cloud speech service. Language and maximum sentence
     * length follow the device language: 35 for Chinese, 10 otherwise.
     */
    public static void setUpRecognizer() {
        final VoiceRecognizerImp recognizer = new VoiceRecognizerImp(
                        "YOUR_APP_ID",
                        "YOUR_SECRET_ID",
                        "YOUR_SECRET_KEY",
                        "");

        // The recognizer is registered before its language settings are applied; both settings go
        // onto the same registered instance.
        VoiceDictationHelperWrapper.get().setRecognizer(recognizer);
        if (Utils.isZh()){
            //中文
            recognizer.setDefaultLanguage("16k_zh");
            recognizer.setSentenceMaxLength(35);
        } else {
            recognizer.setDefaultLanguage("16k_en");
            recognizer.setSentenceMaxLength(10);
        }
    }

    /**
     * 开始语音识别
     *
     * @param listener 语音识别返回结果监听
     */
    public void startVoiceRecognizer(MeicamTimeline meicamTimeline, VoiceDictationHelperWrapper.SpeechWrapListener listener) {
        if (meicamTimeline == null) {
            return;
        }
        // When offline, no dictation starts and the listener only gets an error.
        if (!NetUtils.isNetworkAvailable(Utils.getApp())) {
            // The empty error message is posted to the UI thread after 500 ms, so even the offline
            // failure reaches the listener asynchronously.
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError("");
                    }
                }
            }, 500);
            return;
        }
        // Sentence parameters come from the timeline passed in, not from mTimeline; the nested
        // list goes unchanged to the dictation wrapper, which reports results to the listener.
        List<List<VoiceParam>> sentenceList = VoiceParamGetter.getVoiceParamList(meicamTimeline,-1);
        VoiceDictationHelperWrapper.get().startDictation(sentenceList, listener);
    }

    /**
     * Inner snapshot, restored by recoverData.
     */
    public void backupTrack() {
        // 备份原来数据
        MeicamStickerCaptionTrack track = findAutoCaptionTrack();
        if (track != null) {
            lMeicamStickerCaptionTrack = track.parseToLocalData();
            Object attachment = track.getAttachment("attachment_key_caption_info");
            // Only a CaptionInfos attachment updates DataBackup; otherwise the style already held
            // there is what gets snapshotted below.
            if (attachment instanceof CaptionInfos) {
                DataBackup.getInstance().setCurrentAutoCaptionInfo((CaptionInfos) attachment);
            }
        }
        // Cloned so the snapshot is a separate object from the one stored in DataBackup and on the
        // track.
        mInnerCaptionData = DataBackup.getInstance().getCurrentAutoCaptionInfo().clone();
        // This call may also build and cache mCurrentCaptionList as a side effect.
        List<CaptionItem> captionViewData = getCaptionViewData();
        if (captionViewData != null) {
            mBackupCurrentCaptionList = new ArrayList<>();
            // Items are cloned one by one so the backup list shares no item with the cached list.
            for (CaptionItem item : captionViewData) {
                mBackupCurrentCaptionList.add(item.clone());
            }
        } else {
            mBackupCurrentCaptionList = null;
        }
    }

    /**
     * Same steps as backupTrack but into the start slots, so undoing an inner edit does not lose
     * the state captured at the start.
     */
    public void backupStartTrack() {
        // 备份原来数据
        MeicamStickerCaptionTrack track = findAutoCaptionTrack();
        if (track != null) {
            startlMeicamStickerCaptionTrack = track.parseToLocalData();
            Object attachment = track.getAttachment("attachment_key_caption_info");
            if (attachment instanceof CaptionInfos) {
                DataBackup.getInstance().setCurrentAutoCaptionInfo((CaptionInfos) attachment);
            }
        }
        mOuterCaptionData = DataBackup.getInstance().getCurrentAutoCaptionInfo().clone();
        List<CaptionItem> captionViewData = getCaptionViewData();
        if (captionViewData != null) {
            mBackupStartCaptionList = new ArrayList<>();
            for (CaptionItem item : captionViewData) {
                mBackupStartCaptionList.add(item.clone());
            }
        } else {
            mBackupStartCaptionList = null;
        }
    }

    public void recoverData() {
        // 恢复数据
        MeicamStickerCaptionTrack track = findAutoCaptionTrack();
        // Current clips are removed before restoring so restored clips do not sit beside them;
        // font size is recomputed because it depends on the current live window height.
        if (lMeicamStickerCaptionTrack != null && track != null) {
            removeAllAutoCaption(track);
            track.recoverFromLocalData(lMeicamStickerCaptionTrack);
            int clipCount = track.getClipCount();
            for (int i = 0; i < clipCount; i++) {
                ClipInfo<?> clipInfo = track.getCaptionStickerClip(i);
                if (clipInfo instanceof MeicamCaptionClip) {
                    ((MeicamCaptionClip) clipInfo).setFontSizeEx(getFontSize());
                }
            }
        }
        // Runs even without a local snapshot; with null style data the clips keep their style and
        // the attachment and DataBackup become null.
        applyCaptionInfo(mInnerCaptionData);
        DataBackup.getInstance().setCurrentAutoCaptionInfo(mInnerCaptionData);
        // The backup list itself becomes the cached list, not a copy of it.
        mCurrentCaptionList = mBackupCurrentCaptionList;
    }

    /**
     * Mirror of recoverData using the start slots.
     */
    public void recoverStartData() {
        // 恢复数据
        MeicamStickerCaptionTrack track = findAutoCaptionTrack();
        if (startlMeicamStickerCaptionTrack != null && track != null) {
            removeAllAutoCaption(track);
            track.recoverFromLocalData(startlMeicamStickerCaptionTrack);
            int clipCount = track.getClipCount();
            for (int i = 0; i < clipCount; i++) {
                ClipInfo<?> clipInfo = track.getCaptionStickerClip(i);
                if (clipInfo instanceof MeicamCaptionClip) {
                    ((MeicamCaptionClip) clipInfo).setFontSizeEx(getFontSize());
                }
            }
        }
        applyCaptionInfo(mOuterCaptionData);
        DataBackup.getInstance().setCurrentAutoCaptionInfo(mOuterCaptionData);
        mCurrentCaptionList = mBackupStartCaptionList;
    }

    /**
     * Styles every clip, then stores the style as the track attachment, which the backup methods
     * later read.
     */
    public void applyCaptionInfo(CaptionInfos captionInfo) {
        MeicamStickerCaptionTrack track = findAutoCaptionTrack();
        if (track != null) {
            int clipCount = track.getClipCount();
            for (int i = 0; i < clipCount; i++) {
                applyCaptionStyle(captionInfo, track.getCaptionStickerClip(i));
            }
            track.setAttachment("attachment_key_caption_info", captionInfo);
        }
    }

    public void handleResult(List<List<RecognizeFinalResult>> recognizeFinalResults) {
        MeicamStickerCaptionTrack stickerCaptionTrack = findAutoCaptionTrack();
        if (stickerCaptionTrack == null) {
            return;
        }
        String bubbleUuid = installCaptionId();
        // Set on the shared streaming context, so it also affects captions added later elsewhere.
        NvsStreamingContext.getInstance().setDefaultCaptionFade(false);
        mAutoCaptionTrackIndex = stickerCaptionTrack.getIndex();
        // The index and this marker let findAutoCaptionTrack find the same track again.
        stickerCaptionTrack.setAttachment("attachment_key_is_auto_caption", true);
        // Forces getCaptionViewData to rebuild from the new clips.
        mCurrentCaptionList = null;
        if (recognizeFinalResults != null && !recognizeFinalResults.isEmpty()) {
            // Only the first inner list is read; any further lists are ignored.
            List<RecognizeFinalResult> recognizeFinalResultList = recognizeFinalResults.get(0);
            for (RecognizeFinalResult recognizeFinalResult : recognizeFinalResultList) {
                long clipInPoint = recognizeFinalResult.getInPoint();
                List<RecognizeFinalResult.Caption> captions = recognizeFinalResult.getCaptions();
                if (captions != null && !captions.isEmpty()) {
                    for (RecognizeFinalResult.Caption caption : captions) {
                        // Caption points are scaled by 1000 and offset by the result's in point:
                        // in point 5,000,000 with caption 1200 to 2800 gives a clip from 6,200,000
                        // to 7,800,000.
                        MeicamCaptionClip clip = stickerCaptionTrack.addModularCaption(caption.getText(),
                                clipInPoint + caption.getStartPoint() * 1000L, clipInPoint + caption.getEndPoint() * 1000L);
                        if (clip != null) {
                            clip.setBubbleUuid(bubbleUuid);
                            clip.translateCaption(getAutoCaptionTrans());
                            clip.setFontSizeEx(getFontSize());
                        }
                    }
                }
            }
        }
    }

    public void onCaptionContentChanged(List<CaptionItem> captionItems) {
        if (captionItems == null) {
            return;
        }
        MeicamStickerCaptionTrack stickerCaptionTrack = findAutoCaptionTrack();
        if (stickerCaptionTrack == null) {
            return;
        }
        String bubbleUuid = installCaptionId();
        int clipCount = stickerCaptionTrack.getClipCount();
        // Removal runs from the last index down so removing a clip does not shift clips still to
        // be removed.
        for (int i = clipCount - 1; i >= 0; i--) {
            ClipInfo<?> clip = stickerCaptionTrack.getCaptionStickerClip(i);
            stickerCaptionTrack.removeStickerCaptionClip(clip);
        }
        for (CaptionItem captionItem : captionItems) {
            // Start 2500 and duration 1500 give a clip from 2,500,000 to 4,000,000.
            MeicamCaptionClip clip = stickerCaptionTrack.addModularCaption(captionItem.getContent(), captionItem.getStartPoint() * 1000L, (captionItem.getStartPoint() + captionItem.getDuration()) * 1000L);
            if (clip != null) {
                clip.setBubbleUuid(bubbleUuid);
                clip.translateCaption(getAutoCaptionTrans());
                clip.setFontSizeEx(getFontSize());
            }
        }
        // The caller's list is kept as the cache without copying.
        mCurrentCaptionList = captionItems;
    }

    private MeicamStickerCaptionTrack findAutoCaptionTrack() {
        // Once found, the track is kept for this helper's life, so later index changes no longer
        // affect lookup.
        if (mStickerCaptionTrack != null) {
            return mStickerCaptionTrack;
        }
        if (mTimeline == null) {
            return null;
        }
        MeicamStickerCaptionTrack stickerCaptionTrack = null;
        if (mAutoCaptionTrackIndex >= 0) {
            stickerCaptionTrack = mTimeline.findStickCaptionTrack(mAutoCaptionTrackIndex);
        } else {
            int stickCaptionTrackCount = mTimeline.getStickerCaptionTrackCount();
            if (stickCaptionTrackCount > 0) {
                for (int i = 0; i < stickCaptionTrackCount; i++) {
                    MeicamStickerCaptionTrack captionTrack = mTimeline.findStickCaptionTrack(i);
                    // Only the marker's presence is checked, not its value.
                    if (captionTrack.getAttachment("attachment_key_is_auto_caption") != null) {
                        stickerCaptionTrack = captionTrack;
                        break;
                    }
                }
            }
        }
        if (stickerCaptionTrack == null) {
            // No matching track is found, so a new one is appended after the existing tracks.
            stickerCaptionTrack = mTimeline.addStickCaptionTrack(mTimeline.getStickerCaptionTrackCount());
        }
        mStickerCaptionTrack = stickerCaptionTrack;
        return stickerCaptionTrack;
    }

    /**
     * Apply captionStyle
     *
     * @param captionInfo  captionStyle
     * @param captionClip  caption
     */
    private void applyCaptionStyle(CaptionInfos captionInfo, ClipInfo<?> captionClip) {
        // Non-caption clips and a null style are left unchanged.
        if (captionClip instanceof MeicamCaptionClip && captionInfo != null) {
            MeicamCaptionClip meicamCaptionClip = (MeicamCaptionClip) captionClip;
            boolean hasBorder = captionInfo.isOutline();
            meicamCaptionClip.setFontByFilePath(captionInfo.getFontPath());
            if (hasBorder) {
                meicamCaptionClip.setOutline(true);
                // Integer colours are turned into float arrays by way of a hex string.
                float[] outLineColor = ColorUtil.stringColorToColor(ColorUtil.intColorToHexString(captionInfo.getOutlineColor()));
                meicamCaptionClip.setOutlineColor(outLineColor);
                meicamCaptionClip.setOutlineWidth(10.0F);
            } else {
                meicamCaptionClip.setOutline(false);
            }
            float[] textColors =ColorUtil.stringColorToColor( ColorUtil.intColorToHexString(captionInfo.getTextColor()));
            meicamCaptionClip.setTextColor(textColors);
            int bgAlpha = captionInfo.getBgAlpha();
            // Alpha 0 gives an all-zero, transparent background; otherwise bgAlpha replaces the
            // colour's alpha, so 128 becomes about 0.502.
            if (bgAlpha == 0) {
                float[] zero = {0, 0, 0, 0};
                meicamCaptionClip.setBackgroundColor(zero);
            } else {
                float[] bgColors = ColorUtil.stringColorToColor(ColorUtil.intColorToHexString(captionInfo.getBgColor()));
                bgColors[3] = bgAlpha / 255F;
                meicamCaptionClip.setBackgroundColor(bgColors);
                meicamCaptionClip.setBackgroundRadius(10.0F);
            }
        }
    }

    public void removeAllAutoCaption() {
        MeicamStickerCaptionTrack stickCaptionTrack = findAutoCaptionTrack();
        if (stickCaptionTrack != null) {
            // 删除到自动字幕
            int clipCount = stickCaptionTrack.getClipCount();
            for (int i = clipCount - 1; i >= 0; i--) {
                ClipInfo<?> clip = stickCaptionTrack.getCaptionStickerClip(i);
                stickCaptionTrack.removeStickerCaptionClip(clip);
            }
            // 字幕样式重置
            stickCaptionTrack.setAttachment("attachment_key_caption_info", new CaptionInfos());
        }
        // 清除backup数据
        mCurrentCaptionList = null;
        mBackupCurrentCaptionList = null;
        mBackupStartCaptionList = null;
        mInnerCaptionData = null;
        mOuterCaptionData = null;
        // Drops every backup, so a later recover applies no style.
        DataBackup.getInstance().setCurrentAutoCaptionInfo(null);
    }

    private String installCaptionId() {
        StringBuilder assetUuid = new StringBuilder();
        // Installs the packaged caption asset synchronously; the package id is written into
        // assetUuid and is what gets returned.
        EditorController.getInstance().installAssetPackagedSynchronous("assets:/74E00DE1-B3D5-4E55-A455-9E0B0A273993.6.captioncontext",
                "", 8, assetUuid);
        return assetUuid.toString();
    }

    private float getFontSize() {
        if (mTimeline == null) {
            return 10;
        }
        NvsVideoResolution videoResolution = mTimeline.getVideoResolution();
        // A 1080-high image in an 800-pixel-high live window gives 40 / 800 * 1080 = 54.
        return 40f / (mLiveWindow.getHeight()) * videoResolution.imageHeight;
    }

    private PointF getAutoCaptionTrans() {
        if (mTimeline == null) {
            return new PointF(0f, 0f);
        }
        NvsVideoResolution videoResolution = mTimeline.getVideoResolution();
        // The offset is -30 percent of the image height plus 20: for a 1080-high image, -324 + 20
        // = -304.
        return new PointF(0f, -videoResolution.imageHeight * (1 - 0.7f) + 20f);
    }

    /**
     * Removes clips only; unlike the public overload it leaves the style attachment, the cached
     * lists and DataBackup untouched.
     */
    private static void removeAllAutoCaption(MeicamStickerCaptionTrack stickCaptionTrack) {
        if (stickCaptionTrack != null) {
            // 删除到自动字幕
            int clipCount = stickCaptionTrack.getClipCount();
            for (int i = clipCount - 1; i >= 0; i--) {
                ClipInfo<?> clip = stickCaptionTrack.getCaptionStickerClip(i);
                stickCaptionTrack.removeStickerCaptionClip(clip);
            }
        }
    }

    /**
     * Copies the given clip's translation and scale onto every other caption clip in the track, so
     * moving one caption moves them all.
     */
    public void applyTransform(MeicamCaptionClip captionClip) {
        MeicamStickerCaptionTrack track = findAutoCaptionTrack();
        if (track != null) {
            float translationX = captionClip.getTranslationX();
            float translationY = captionClip.getTranslationY();
            float scaleX = captionClip.getScaleX();
            float scaleY = captionClip.getScaleY();
            int clipCount = track.getClipCount();
            for (int i = 0; i < clipCount; i++) {
                // The loop position is compared with the source clip's own index to skip it.
                if (i != captionClip.getIndex()) {
                    ClipInfo<?> clipInfo = track.getCaptionStickerClip(i);
                    if (clipInfo instanceof MeicamCaptionClip) {
                        MeicamCaptionClip meicamCaptionClip = (MeicamCaptionClip) clipInfo;
                        meicamCaptionClip.setTranslationX(translationX);
                        meicamCaptionClip.setTranslationY(translationY);
                        meicamCaptionClip.setScaleX(scaleX);
                        meicamCaptionClip.setScaleY(scaleY);
                    }
                }
            }
        }
    }
}
