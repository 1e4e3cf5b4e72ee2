/*
 * Presenter behind the draft editing screen: it wraps the shared EditorEngine singleton and the
 * timeline it is editing, changes that timeline's video, audio, caption/sticker and effect tracks,
 * and reports each result to the DraftEditView through getView() callbacks. The timeline is cached
 * in mMeicamTimeline by initEngine or lazily by getTimeline, and many methods dereference it
 * without a null check, so one of those must run first. Track 0 is the main video track and higher
 * video tracks are picture-in-picture tracks. Temporary key frames follow a set/read/clear cycle
 * through tryToAddTempKeyFrame, getTempKeyFrame and removeTempKeyFrame. Smart keying builds a
 * second streaming context in startSmartKeyer, and smartKeyerCompileComplete tears it down. The
 * voice-parameter builders turn clips that carry sound into VoiceParam ranges for caption
 * recognition.
 */
package com.veltatix.deep.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.asset.AssetsManager;
import com.veltatix.asset.bean.CategoryData;
import com.veltatix.asset.bean.CategoryInfo;
import com.veltatix.asset.bean.RequestParam;
import com.veltatix.autocaption.VoiceDictationHelperWrapper;
import com.veltatix.autocaption.model.VoiceParam;
import com.veltatix.core.R;
import com.veltatix.deep.IView.DraftEditView;
import com.veltatix.deep.bean.TabParam;
import com.veltatix.deep.fragment.VideoFragment;
import com.veltatix.deep.utils.ConvertUtil;
import com.veltatix.deep.utils.MenuDataManager;
import com.veltatix.deep.view.MYEffectTargetMenuView;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.EngineCallbackManager;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.bean.AssetsConstants;
import com.veltatix.engine.bean.AnimationData;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.FloatPoint;
import com.veltatix.engine.bean.KeyFrameProcessor;
import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamAudioTrack;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamCompoundCaptionClip;
import com.veltatix.engine.bean.MeicamFxParam;
import com.veltatix.engine.bean.MeicamKeyFrame;
import com.veltatix.engine.bean.MeicamStickerCaptionTrack;
import com.veltatix.engine.bean.MeicamStickerClip;
import com.veltatix.engine.bean.MeicamTheme;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFx;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;
import com.veltatix.engine.bean.MeicamTransition;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.command.AudioCommand;
import com.veltatix.engine.command.AudioTrackCommand;
import com.veltatix.engine.command.ClipCommand;
import com.veltatix.engine.command.KeyFrameHolderCommand;
import com.veltatix.engine.command.TimelineCommand;
import com.veltatix.engine.command.TransitionCommand;
import com.veltatix.engine.command.VideoClipCommand;
import com.veltatix.engine.command.VideoFxCommand;
import com.veltatix.engine.command.VideoTrackCommand;
import com.veltatix.engine.constant.NvsConstants;
import com.veltatix.engine.interf.IKeyFrameProcessor;
import com.veltatix.engine.observer.EngineCallbackObserver;
import com.veltatix.engine.util.ColorUtil;
import com.veltatix.engine.util.ConvertFileManager;
import com.veltatix.engine.util.IConvertManager;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.engine.util.TimelineFxBinder;
import com.veltatix.engine.util.WhiteList;
import com.veltatix.engine.view.ConvertProgressPop;
import com.veltatix.libbase.base.Presenter;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.FileUtils;
import com.veltatix.libbase.utils.ThreadUtils;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.track.bean.BaseUIClip;
import com.veltatix.track.bean.ITrackClip;
import com.veltatix.track.bean.SpeedInfo;
import com.veltatix.track.bean.ThumbnailClip;
import com.veltatix.track.main.model.AnimationInfo;
import com.veltatix.track.main.model.KeyFrameInfo;
import com.veltatix.track.main.model.LineRegionClip;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DraftEditPresenter extends Presenter<DraftEditView> {
    private final EditorEngine mEditorEngine;
    private final NvsStreamingContext mStreamingContext;
    /**
     * Result codes passed to onCheckTrackResult to say whether the invisible "holder" filler clip
     * at the end of the main track was removed (0), added (1) or resized (2).
     */
    public static final int DELETE_HOLDER = 0;
    public static final int ADD_HOLDER = 1;
    public static final int CHANGE_HOLDER = 2;
    /**
     * Compared against differences between timeline points, which are in microseconds (ms × 1000
     * in getRealDuration), so 0x7A120 is 500000. getVoiceParamListTemp only fills a gap between
     * voice segments when the gap is strictly larger than this.
     */
    private static final long min_space = 0x7A120;//500ms next voice space
    /**
     * Processor holding the current temporary key frame. Set only after tryToAddTempKeyFrame adds
     * a frame successfully, and reset to null by removeTempKeyFrame.
     */
    private KeyFrameProcessor<?> mCheckKeyFrameClip;
    /**
     * Key of the temporary key frame. removeTempKeyFrame uses it to build the list of parameter
     * keys to remove, or to choose which curve to cut.
     */
    private String mCheckKeyFrameKey;
    /**
     * Time at which the temporary key frame was added. It is reset to -1 by removeTempKeyFrame so
     * that no stale time stays paired with a null processor.
     */
    private long mCheckKeyFrameAtTime;
    /**
     * Clip whose smart-keying job is running. It is set once a compile or image grab has started
     * and cleared in smartKeyerCompileComplete or cancelSmartKeyer. sameSmartKeyerClip compares
     * against it.
     */
    private MeicamVideoClip mTempSmartKeyerClip;
    /**
     * Second streaming context used only for smart keying so that compiling does not disturb the
     * preview context. It is created lazily in startSmartKeyer and destroyed after completion or
     * in onDestroy.
     */
    private NvsStreamingContext mAuxiliaryStreamingContext;
    /**
     * Alpha effects removed by removeSomeThingFromTimeline, kept until
     * restoreSomeThingFromTimeline puts them back. It is null when nothing is pending.
     */
    private RemoveTimelineInfo mRemoveTimelineInfo;
    /**
     * Cached effect and transition tab lists. After the first successful fetch,
     * getMaterialTypeAndCategory shows these instead of requesting categories again.
     */
    private List<TabParam> effectTabParams;
    private List<TabParam> transitionTabParams;
    private MeicamTimeline mMeicamTimeline;
    /**
     * Takes the engine singleton and its streaming context once. Both are final, so every method
     * here works on the same engine instance for the presenter's whole life.
     */
    public DraftEditPresenter() {
        mEditorEngine = EditorEngine.getInstance();
        mStreamingContext = mEditorEngine.getStreamingContext();
    }

    /**
     * 初始化引擎
     * initEngine
     *
     * @param list list
     */
    public void initEngine(ArrayList<MediaData> list) {
        // Registering the new timeline as the engine's current one keeps engine-level calls such
        // as getCurrentTimelinePosition and getVideoTrack pointed at the same timeline this
        // presenter caches.
        MeicamTimeline timeline = mEditorEngine.createTimeline(list);
        mEditorEngine.setCurrentTimeline(timeline);
        mMeicamTimeline = timeline;
    }

    /**
     * 只取一个文件计算最大的可绘制的实际时长
     * getRealDuration
     *
     * @param mediaData mediaData
     * @return long
     */
    public long getRealDuration(MediaData mediaData) {
        // Returns a length in timeline microseconds. Type 1 is handled as a time-based file: it
        // uses the file's own duration when the streaming context can read it, and otherwise uses
        // the media's millisecond duration × 1000. Any other type gets a fixed 4000000 (4 s).
        // Example: type 1, getDuration() 2500 and unreadable file info gives 2500000.
        long duration;
        // An empty path returns 0 before file info is requested, so callers such as
        // addPipVideoClip should reject such media themselves.
        if (TextUtils.isEmpty(mediaData.getPath())) {
            return 0;
        }
        duration = mediaData.getDuration() * 1000L;
        NvsAVFileInfo avFileInfo = mStreamingContext.getAVFileInfo(mediaData.getPath());
        if (mediaData.getType() == 1) {
            if (avFileInfo != null) {
                duration = avFileInfo.getDuration();
            }
        } else {
            //图片使用固定时长
            duration = 4000000L;
        }
        return duration;
    }

    public NvsStreamingContext getStreamingContext() {
        return mStreamingContext;
    }

    public EditorEngine getEngine() {
        return mEditorEngine;
    }

    public MeicamTimeline getTimeline() {
        // Lazily adopts the engine's current timeline when initEngine was not called on this
        // instance. Later methods that read mMeicamTimeline directly depend on this or initEngine
        // having run.
        if (null == mMeicamTimeline) {
            mMeicamTimeline = mEditorEngine.getCurrentTimeline();
        }
        return mMeicamTimeline;
    }

    public int getVideoTrackCount() {
        // Returns -1, not 0, when no timeline is cached, so callers can tell "no timeline" apart
        // from "timeline without video tracks".
        if (null == mMeicamTimeline) {
            return -1;
        }
        return mMeicamTimeline.videoTrackCount();
    }

    /**
     * 给标题字幕赋值主题信息
     * checkThemeCaption
     *
     * @return  boolean
     */
    public boolean checkThemeCaption() {
        // Returns true whenever the first caption has theme type 1, even when no theme is attached
        // and the text is left unchanged. It returns false when there is no timeline or no such
        // caption.
        if (null == mMeicamTimeline) {
            return false;
        }
        MeicamCaptionClip firstCaption = mMeicamTimeline.getFirstCaption();
        if (firstCaption != null && firstCaption.getThemeType() == 1) {
            MeicamTheme meicamTheme = mMeicamTimeline.getMeicamTheme();
            if (meicamTheme != null) {
                firstCaption.setText(meicamTheme.getThemeTitleText());
            }
            return true;
        }
        return false;
    }

    public boolean isAddTitleTheme() {
        return null != mMeicamTimeline && mMeicamTimeline.isAddTitleTheme();
    }

    public void setAddTitleTheme(boolean addTitleTheme) {
        if (null != mMeicamTimeline) {
            mMeicamTimeline.setAddTitleTheme(addTitleTheme);
        }
    }

    public long getTitleThemeDuration() {
        if (null == mMeicamTimeline) {
            return 0;
        }
        return mMeicamTimeline.getTitleThemeDuration();
    }

    public long getTimelineCurrentPosition() {
        return mEditorEngine.getCurrentTimelinePosition();
    }

    /**
     * 获取引擎状态
     * getStreamingEngineState
     *
     * @return int
     */
    public int getStreamingEngineState() {
        return mStreamingContext.getStreamingEngineState();
    }

    /**
     * 获取时间对应的bitmap
     * grabImageFromTimeline
     *
     * @param time time
     * @return Bitmap
     */
    public Bitmap grabImageFromTimeline(long time) {
        // Grabs a frame only when the timeline has no draft directory, passing a 1/3 rational to
        // the engine grab. A timeline that has a draft directory gets null. The timeline must
        // already be cached.
        if (TextUtils.isEmpty(mMeicamTimeline.getDraftDir())) {
            //草稿箱不用
            return mEditorEngine.grabImageFromTimeline(mMeicamTimeline, time, new NvsRational(1, 3));
        }
        return null;
    }

    /**
     * 获取当前时间段对应的视频片段
     * getMainTrackVideoClip
     *
     * @return MeicamVideoClip
     */
    public MeicamVideoClip getMainTrackVideoClip() {
        // Looks up the main-track clip under the playhead. While a title theme occupies the start,
        // the lookup time is clamped to the end of the title. Example: title 3 s and playhead 1 s
        // means the clip at 3 s is returned.
        if (null != mMeicamTimeline) {
            long inPoint = getTimelineCurrentPosition();
            if (mMeicamTimeline.isAddTitleTheme()
                    && (inPoint < getTitleThemeDuration())) {
                inPoint = getTitleThemeDuration();
            }
            MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(0);
            if (videoTrack != null) {
                return videoTrack.getClipByTimelinePosition(inPoint);
            }
        }
        return null;
    }

    /**
     * 获取指定轨道的指定位置的片段
     * getVideoClip
     *
     * @param trackIndex 轨道数
     * @param inPoint    入点
     * @return MeicamVideoClip
     */
    public MeicamVideoClip getVideoClip(int trackIndex, long inPoint) {
        if (null != mMeicamTimeline) {
            MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(trackIndex);
            if (videoTrack != null) {
                return videoTrack.getVideoClip(inPoint);
            }
        }
        return null;
    }

    /**
     * 根据起始位置，获取要添加的音频轨道位置
     * getNextAudioClipTrackIndex
     *
     * @param inPoint inPoint
     * @return int
     */
    public int getNextAudioClipTrackIndex(long inPoint) {
        // Chooses an audio track index of at least 1 for a clip starting at inPoint. Track 0 is
        // never chosen, because addAudioClipToTrack clears track 0 before adding to it. Only the
        // last clip of each track is checked, so gaps between earlier clips are not reused.
        int trackIndex;
        int audioTrackCount = mMeicamTimeline.getAudioTrackCount();
        // With zero or one audio track, index 1 is returned. addAudioClipToTrack then appends
        // tracks until index 1 exists.
        if (audioTrackCount <= 1) {
            return 1;
        } else {
            int i;
            // Picks the first track whose last clip is absent or ends at or before inPoint.
            // Example: three tracks where track 1 ends at 10 s and track 2 at 4 s; inPoint 5 s
            // skips track 1 and picks track 2, while inPoint 3 s skips both.
            for (i = 1; i < audioTrackCount; i++) {
                MeicamAudioTrack audioTrack = mMeicamTimeline.getAudioTrack(i);
                int clipCount = audioTrack.getClipCount();
                MeicamAudioClip audioClip = audioTrack.getAudioClip(clipCount - 1);
                if (audioClip != null && inPoint < audioClip.getOutPoint()) {
                    continue;
                } else {
                    trackIndex = i;
                    break;
                }
            }
            if (i < audioTrackCount) {
                trackIndex = i;
            } else {
                // The loop found no track, so the result becomes the current count (a new track)
                // capped at 16. Example: three tracks all busy gives 3.
                trackIndex = 0;
            }
            if (trackIndex == 0) {
                trackIndex = Math.min(audioTrackCount, 16);
            }
        }
        return trackIndex;
    }

    /**
     * 添加音频片段
     * addAudioClipToTrack
     * <p>
     * audioPath 音频地址
     * name       音频名称
     *
     * @param audioInPoint  音频入点
     * @param trimIn        音频截取的入点
     * @param trimOut       音频截取的出点
     * @param voiceId       音频的id
     * @param audioTrackInt 轨道索引，小于0时自动选择
     * @return MeicamAudioClip
     */
    public MeicamAudioClip addAudioClipToTrack(String audioPath, String name, long audioInPoint, long trimIn, long trimOut, int voiceId, int audioTrackInt) {
        // A negative audioTrackInt lets getNextAudioClipTrackIndex choose the track. An index at
        // or beyond the track count creates the missing tracks, up to 16 tracks in total. It
        // returns the added clip, or null when the cap is hit, a track cannot be appended, or the
        // add fails.
        MeicamAudioTrack audioTrack = null;
        if (audioTrackInt < 0) {
            audioTrackInt = getNextAudioClipTrackIndex(audioInPoint);
        }
        int audioTrackCount = mMeicamTimeline.getAudioTrackCount();
        if (audioTrackInt >= audioTrackCount) {
            // At 16 tracks a new track is refused with a toast. An index below the count still
            // reaches an existing track, because that is handled in the else branch.
            if (audioTrackCount >= 16) {
                ToastUtils.showShort(String.format(StringUtils.getString(R.string.audio_max_track), 16));
                return null;
            } else {
                // 队列空的时候，需要添加新的音频轨道
                while (mMeicamTimeline.getAudioTrackCount() <= audioTrackInt) {
                    audioTrack = TimelineCommand.appendAudioTrack(mMeicamTimeline);
                    if (null == audioTrack) {
                        return null;
                    }
                }
            }
        } else {
            audioTrack = mMeicamTimeline.getAudioTrack(audioTrackInt);
        }
        MeicamAudioClip audioClip = null;
        if (audioTrack != null) {
            //如果加入第一轨道，则清空之前第一轨道所有音频
            if (audioTrackInt == 0) {
                // Removing from the last clip down keeps the remaining indices valid while the
                // loop runs, so track 0 ends up holding only the new clip.
                for (int j = audioTrack.getClipCount() - 1; j >= 0; j--) {
                    AudioTrackCommand.removeAudioClip(audioTrack, j, false, true);
                }
            }
            audioClip = AudioTrackCommand.addAudioClip(audioTrack, audioPath, audioInPoint, trimIn, trimOut);
            if (audioClip != null) {
                // The original file duration comes from the streaming context's file info. If that
                // info cannot be read, the clip keeps whatever original duration it had.
                NvsAVFileInfo avFileInfo = mStreamingContext.getAVFileInfo(audioPath);
                if (avFileInfo != null) {
                    audioClip.setOriginalDuration(avFileInfo.getDuration());
                }
                //记录声音的id
                AudioCommand.setParam(audioClip, 1, voiceId);
                //记录声音的名称
                AudioCommand.setParam(audioClip, 2, name);
            }
            // Runs after every add attempt on a valid track, even when addAudioClip returned null.
            mMeicamTimeline.setThemeQuiet();
        }
        return audioClip;
    }

    /**
     * 判断ClipInfo对象是否带声音
     * hasVoice
     *
     * @param clipInfo clipInfo
     * @return boolean
     */
    private boolean hasVoice(ClipInfo<?> clipInfo) {
        // Decides whether a clip contributes audible sound. A video clip needs readable file info
        // with file type 0, at least one audio stream and a nonzero volume. An audio clip only
        // needs a nonzero volume. Any other clip type, and null, falls through to true.
        if (clipInfo instanceof MeicamVideoClip) {
            MeicamVideoClip videoClip = (MeicamVideoClip) clipInfo;
            String videoClipFile = videoClip.getFilePath();
            NvsAVFileInfo nvsAVFileInfo = mEditorEngine.getStreamingContext().getAVFileInfo(videoClipFile);
            if (nvsAVFileInfo == null) {
                return false;
            }
            if (nvsAVFileInfo.getAVFileType() != 0
                    || nvsAVFileInfo.getAudioStreamCount() == 0) {
                return false;
            }
            if (videoClip.getVolume() == 0) {
                return false;
            }
        } else if (clipInfo instanceof MeicamAudioClip) {
            MeicamAudioClip audioClip = (MeicamAudioClip) clipInfo;
            if (audioClip.getVolume() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断视频片段是否带声音
     * hasVolumeInVideoClip
     *
     * @param meicamVideoClip meicamVideoClip
     * @return boolean
     */
    private boolean hasVolumeInVideoClip(MeicamVideoClip meicamVideoClip) {
        // Variant used for the main track's "original sound" check. A remote http clip counts as
        // audible when it has a left or right channel URL and nonzero volume. A local file of AV
        // type 2 counts as audible regardless of volume. Other local files need an audio stream
        // and nonzero volume, and unreadable file info gives false.
        String videoClipFile = meicamVideoClip.getFilePath();
        if (videoClipFile.startsWith(NvsConstants.HTTP)) {
            if (TextUtils.isEmpty(meicamVideoClip.getLeftChannelUrl()) && TextUtils.isEmpty(meicamVideoClip.getRightChannelUrl())) {
                return false;
            }
            if (meicamVideoClip.getVolume() == 0) {
                return false;
            }
        } else {
            NvsAVFileInfo nvsAVFileInfo = mEditorEngine.getStreamingContext().getAVFileInfo(videoClipFile);
            if (nvsAVFileInfo != null) {
                if (nvsAVFileInfo.getAVFileType() == 2) {
                    return true;
                } else {
                    if (nvsAVFileInfo.getAudioStreamCount() == 0) {
                        return false;
                    }
                    if (meicamVideoClip.getVolume() == 0) {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取主轨带音频片段的参数，主轨片段无声音时用画中画中带音频的片段补充空余区间
     * getVoiceParamListTemp
     *
     * @param type type
     * @return List<VoiceParam>
     */
    public List<VoiceParam> getVoiceParamListTemp(int type) {
        // Only type 0 produces results; any other type returns an empty list. Each main-track clip
        // with sound is added whole through VoiceParam.create. For a silent main clip, voiced
        // picture-in-picture clips that start before the main clip ends fill its time range in
        // pieces, and each new piece must leave more than min_space around the pieces already
        // chosen.
        List<VoiceParam> result = new ArrayList<>();
        if (type == 0) {
            MeicamVideoTrack mainTrack = mMeicamTimeline.getVideoTrack(0);
            for (int i = 0; i < mainTrack.getClipCount(); i++) {
                List<VoiceParam> pipParams = new ArrayList<>();
                MeicamVideoClip mainClip = mainTrack.getVideoClip(i);
                if (!hasVoice(mainClip)) {
                    for (int trackIndex = 1; trackIndex < mMeicamTimeline.videoTrackCount(); trackIndex++) {
                        MeicamVideoTrack pipTrack = mMeicamTimeline.getVideoTrack(trackIndex);
                        for (int j = 0; j < pipTrack.getClipCount(); j++) {
                            MeicamVideoClip pipClip = pipTrack.getVideoClip(j);
                            // Stops scanning this picture-in-picture track at the first clip
                            // starting at or after the main clip's end, which relies on clips in a
                            // track being ordered by in point.
                            if (pipClip.getInPoint() >= mainClip.getOutPoint()) {
                                break;
                            }
                            if (!hasVoice(pipClip)) {
                                continue;
                            }
                            // The first voiced clip gives the base piece, from its in point to the
                            // earlier of its own end and the main clip's end. Trim out is trim in
                            // plus that length, with speed not applied. Example: main 0–10 s and
                            // clip 2–6 s give a piece of 2–6 s.
                            if (pipParams.size() == 0) {
                                VoiceParam param = new VoiceParam();
                                param.setPath(pipClip.getFilePath());
                                param.setInP(pipClip.getInPoint());
                                param.setOutP(Math.min(pipClip.getOutPoint(), mainClip.getOutPoint()));
                                param.setTrInP(pipClip.getTrimIn());
                                param.setTrOutP(pipClip.getTrimIn() + (param.getOutP() - param.getInP()));
                                pipParams.add(param);
                            } else if (pipParams.size() == 1) {
                                // With one piece, the new clip may fill the gap before it and the
                                // gap after it. Each side needs more than min_space both against
                                // the new clip and against the main clip's bounds. Example: main
                                // 0–10 s, piece 2–6 s, new clip 0–9 s adds 0–2 s and 6–9 s, the
                                // latter with trim in at the clip's trim in + 6 s.
                                VoiceParam first = pipParams.get(0);
                                //前面的空余区间
                                if (first.getInP() - pipClip.getInPoint() > min_space
                                        && first.getInP() - mainClip.getInPoint() > min_space) {
                                    VoiceParam param = new VoiceParam();
                                    param.setPath(pipClip.getFilePath());
                                    param.setInP(pipClip.getInPoint());
                                    param.setOutP(Math.min(pipClip.getOutPoint(), first.getInP()));
                                    param.setTrInP(pipClip.getTrimIn());
                                    param.setTrOutP(pipClip.getTrimIn() + (param.getOutP() - param.getInP()));
                                    pipParams.add(param);
                                }
                                //后面的空余区间
                                if (pipClip.getOutPoint() - first.getOutP() > min_space
                                        && mainClip.getOutPoint() - first.getOutP() > min_space) {
                                    VoiceParam param = new VoiceParam();
                                    param.setPath(pipClip.getFilePath());
                                    param.setInP(first.getOutP());
                                    param.setOutP(Math.min(pipClip.getOutPoint(), mainClip.getOutPoint()));
                                    param.setTrInP(pipClip.getTrimIn() + Math.max(0, param.getInP() - pipClip.getInPoint()));
                                    param.setTrOutP(param.getTrInP() + (param.getOutP() - param.getInP()));
                                    pipParams.add(param);
                                }
                            } else {
                                // With two or more pieces, gaps are checked before the first
                                // piece, after the last piece and between neighbouring pieces, in
                                // insertion order rather than time order. New pieces are collected
                                // in addedParams and appended after the loop, so the list being
                                // indexed does not change during the scan.
                                List<VoiceParam> addedParams = new ArrayList<>();
                                for (int index = 0; index < pipParams.size(); index++) {
                                    if (index == 0) {
                                        VoiceParam first = pipParams.get(0);
                                        if (first.getInP() - pipClip.getInPoint() > min_space
                                                && first.getInP() - mainClip.getInPoint() > min_space) {
                                            VoiceParam param = new VoiceParam();
                                            param.setPath(pipClip.getFilePath());
                                            param.setInP(pipClip.getInPoint());
                                            param.setOutP(Math.min(pipClip.getOutPoint(), first.getInP()));
                                            param.setTrInP(pipClip.getTrimIn());
                                            param.setTrOutP(pipClip.getTrimIn() + (param.getOutP() - param.getInP()));
                                            addedParams.add(param);
                                        }
                                    } else if (index == pipParams.size() - 1) {
                                        VoiceParam last = pipParams.get(pipParams.size() - 1);
                                        if (pipClip.getOutPoint() - last.getOutP() > min_space
                                                && mainClip.getOutPoint() - last.getOutP() > min_space) {
                                            VoiceParam param = new VoiceParam();
                                            param.setPath(pipClip.getFilePath());
                                            param.setInP(last.getOutP());
                                            param.setOutP(Math.min(pipClip.getOutPoint(), mainClip.getOutPoint()));
                                            param.setTrInP(pipClip.getTrimIn() + Math.max(0, param.getInP() - pipClip.getInPoint()));
                                            param.setTrOutP(param.getTrInP() + (param.getOutP() - param.getInP()));
                                            addedParams.add(param);
                                        }
                                    } else {
                                        // Middle gap between piece index and index + 1. The new
                                        // piece starts at the later of the current piece's end and
                                        // the clip's start, and ends at the earlier of the next
                                        // piece's start and the clip's end. The trim in is shifted
                                        // by how far that start lies past the clip's in point.
                                        VoiceParam next = pipParams.get(index + 1);
                                        VoiceParam current = pipParams.get(index);
                                        if (next.getInP() - pipClip.getInPoint() > min_space
                                                && next.getInP() - current.getOutP() > min_space) {
                                            VoiceParam param = new VoiceParam();
                                            param.setPath(pipClip.getFilePath());
                                            param.setInP(Math.max(current.getOutP(), pipClip.getInPoint()));
                                            param.setOutP(Math.min(next.getInP(), pipClip.getOutPoint()));
                                            param.setTrInP(pipClip.getTrimIn() + Math.max(0, param.getInP() - pipClip.getInPoint()));
                                            param.setTrOutP(param.getTrInP() + (param.getOutP() - param.getInP()));
                                            addedParams.add(param);
                                        }
                                    }
                                }
                                pipParams.addAll(addedParams);
                            }
                        }
                    }
                    result.addAll(pipParams);
                } else {
                    result.add(VoiceParam.create(mainClip));
                }
            }
        }
        return result;
    }

    /**
     * 判断录音轨是否有录音
     * hasRecord
     *
     * @return boolean
     */
    public boolean hasRecord() {
        // Scans every audio track, including track 0, and reports true when any clip passes
        // hasVoice.
        int audioTrackCount = mMeicamTimeline.getAudioTrackCount();
        boolean result = false;
        if (audioTrackCount > 0) {
            for (int i = 0; i < audioTrackCount; i++) {
                MeicamAudioTrack audioTrack = mMeicamTimeline.getAudioTrack(i);
                int clipCount = audioTrack.getClipCount();
                if (clipCount > 0) {
                    for (int index = 0; index < clipCount; index++) {
                        MeicamAudioClip audioClip = audioTrack.getAudioClip(index);
                        if (hasVoice(audioClip)) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 判断主轨是否有声音
     * hasAudioInMainTrack
     *
     * @return boolean
     */
    public boolean hasAudioInMainTrack() {
        // Uses hasVolumeInVideoClip rather than hasVoice, so remote clips and AV type 2 files are
        // judged by their own rules here.
        boolean result = false;
        MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(0);
        int videoClipCount = videoTrack.getClipCount();
        if (videoClipCount > 0) {
            for (int index = 0; index < videoClipCount; index++) {
                MeicamVideoClip videoClip = videoTrack.getVideoClip(index);
                if (hasVolumeInVideoClip(videoClip)) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * mode 0 视频轨（主轨＋画中画），1 录音轨，其他 所有轨道（录音轨＋主轨＋画中画）
     *
     * @param mode          mode
     * @param totalDuration totalDuration
     * @return List<VoiceParam>
     */
    public List<VoiceParam> getVoiceParamList(int mode, long totalDuration) {
        // Produces one flat list in which earlier track groups take priority: mode 0 uses main
        // then picture-in-picture tracks, mode 1 uses recording tracks, and any other mode uses
        // main, recording, then picture-in-picture tracks. Later groups only fill time the earlier
        // ones leave uncovered, up to totalDuration.
        List<List<ClipInfo<?>>> clipTrack;
        if (mode == 0) {
            clipTrack = getVideoTrackClip();
        } else if (mode == 1) {
            clipTrack = getRecordTrackClip();
        } else {
            clipTrack = getAllClipTrack();
        }
        return getVoiceParamList(clipTrack, totalDuration);
    }

    /**
     * 根据不同的类型，获取当前类型下所有带音频的片段的参数信息
     * getVoiceParamList
     *
     * @param type type
     * @return List<List < VoiceParam>>
     */
    public List<List<VoiceParam>> getVoiceParamList(int type) {
        // Same track selection as the mode overload, but each track's clips are converted
        // independently into their own list, with no gap filling between tracks.
        List<List<ClipInfo<?>>> clipTrack;
        if (type == 0) {
            // 1.获取所有带有音频的轨道
            clipTrack = getVideoTrackClip();
        } else if (type == 1) {
            clipTrack = getRecordTrackClip();
        } else {
            clipTrack = getAllClipTrack();
        }
        return getVoiceParamList(clipTrack);
    }

    /**
     * 获取视频轨带有音频的片段数据
     * getVideoTrackClip
     *
     * @return List<List < ClipInfo>>
     */
    private List<List<ClipInfo<?>>> getVideoTrackClip() {
        // Order matters: the main track list comes first so that gap filling in
        // getVoiceParamList(List, long) prefers main-track sound over picture-in-picture sound.
        List<List<ClipInfo<?>>> clipTrack = new ArrayList<>();
        List<List<ClipInfo<?>>> mainVideoTrack = getMainVideoTrackClip();
        if (!CommonUtils.isEmpty(mainVideoTrack)) {
            clipTrack.addAll(mainVideoTrack);
        }
        List<List<ClipInfo<?>>> pipVideoClip = getPipVideoTrackClip();
        if (!CommonUtils.isEmpty(pipVideoClip)) {
            clipTrack.addAll(pipVideoClip);
        }
        return clipTrack;
    }

    /**
     * 获取录音轨带有音频的片段数据
     * getRecordTrackClip
     *
     * @return List<List < ClipInfo>>
     */
    private List<List<ClipInfo<?>>> getRecordTrackClip() {
        // Returns one inner list per audio track that has at least one voiced clip. Tracks without
        // any are skipped, so an outer list position does not equal an audio track index.
        int audioTrackCount = mMeicamTimeline.getAudioTrackCount();
        List<List<ClipInfo<?>>> clipTrack = new ArrayList<>();
        if (audioTrackCount > 0) {
            for (int i = 0; i < audioTrackCount; i++) {
                MeicamAudioTrack audioTrack = mMeicamTimeline.getAudioTrack(i);
                int clipCount = audioTrack.getClipCount();
                if (clipCount > 0) {
                    List<ClipInfo<?>> clipList = new ArrayList<>();
                    for (int index = 0; index < clipCount; index++) {
                        MeicamAudioClip audioClip = audioTrack.getAudioClip(index);
                        if (hasVoice(audioClip)) {
                            clipList.add(audioClip);
                        }
                    }
                    if (!clipList.isEmpty()) {
                        clipTrack.add(clipList);
                    }
                }
            }
        }
        return clipTrack;
    }

    /**
     * 获取主轨带有音频的片段数据
     * getMainVideoTrackClip
     *
     * @return List<List < ClipInfo>>
     */
    private List<List<ClipInfo<?>>> getMainVideoTrackClip() {
        // Returns at most one inner list, holding the voiced main-track clips in track order, or
        // an empty outer list when none have sound.
        List<List<ClipInfo<?>>> clipTrack = new ArrayList<>();
        MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(0);
        int clipCount = videoTrack.getClipCount();
        if (clipCount > 0) {
            List<ClipInfo<?>> clipList = new ArrayList<>();
            for (int index = 0; index < clipCount; index++) {
                MeicamVideoClip videoClip = videoTrack.getVideoClip(index);
                if (hasVoice(videoClip)) {
                    clipList.add(videoClip);
                }
            }
            if (!clipList.isEmpty()) {
                clipTrack.add(clipList);
            }
        }
        return clipTrack;
    }

    /**
     * 获取画中画带有音频的片段数据
     * getPipVideoTrackClip
     *
     * @return List<List < ClipInfo>>
     */
    private List<List<ClipInfo<?>>> getPipVideoTrackClip() {
        //1.获取所有带有音频的轨道
        int videoTrackCount = mMeicamTimeline.videoTrackCount();
        // Picture-in-picture tracks start at index 1. Each track with voiced clips contributes its
        // own inner list in track order.
        List<List<ClipInfo<?>>> clipTrack = new ArrayList<>();
        if (videoTrackCount > 1) {
            // 画中画轨道可能会包含音频
            for (int i = 1; i < videoTrackCount; i++) {
                MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(i);
                int clipCount = videoTrack.getClipCount();
                if (clipCount > 0) {
                    List<ClipInfo<?>> clipList = new ArrayList<>();
                    for (int index = 0; index < clipCount; index++) {
                        MeicamVideoClip videoClip = videoTrack.getVideoClip(index);
                        if (hasVoice(videoClip)) {
                            clipList.add(videoClip);
                        }
                    }
                    if (!clipList.isEmpty()) {
                        clipTrack.add(clipList);
                    }
                }
            }
        }
        return clipTrack;
    }

    /**
     * 获取主轨、录音轨、画中画带有音频的片段数据
     * getAllClipTrack
     *
     * @return List<List < ClipInfo>>
     */
    private List<List<ClipInfo<?>>> getAllClipTrack() {
        // Priority order for gap filling: main track, then recording tracks, then
        // picture-in-picture tracks.
        List<List<ClipInfo<?>>> clipTrack = new ArrayList<>();
        List<List<ClipInfo<?>>> mainVideoTrack = getMainVideoTrackClip();
        if (!CommonUtils.isEmpty(mainVideoTrack)) {
            clipTrack.addAll(mainVideoTrack);
        }
        List<List<ClipInfo<?>>> recordTrack = getRecordTrackClip();
        if (!CommonUtils.isEmpty(recordTrack)) {
            clipTrack.addAll(recordTrack);
        }
        List<List<ClipInfo<?>>> pipVideoClip = getPipVideoTrackClip();
        if (!CommonUtils.isEmpty(pipVideoClip)) {
            clipTrack.addAll(pipVideoClip);
        }
        return clipTrack;
    }

    /**
     * 将每条轨道的片段转换为音频参数
     * getVoiceParamList
     *
     * @param clipTracks clipTracks
     * @return List<List < VoiceParam>>
     */
    private List<List<VoiceParam>> getVoiceParamList(List<List<ClipInfo<?>>> clipTracks) {
        // Each clip maps to a range whose trim out is trim in + timeline length × speed, truncated
        // to long. Example: a clip on 2–4 s at speed 2 with trim in 1 s gives trim 1 s–5 s. Null
        // or empty input returns an empty list.
        if (CommonUtils.isEmpty(clipTracks)) {
            return new ArrayList<>(0);
        }
        List<List<VoiceParam>> result = new ArrayList<>(clipTracks.size());
        for (List<ClipInfo<?>> clips : clipTracks) {
            List<VoiceParam> params = new ArrayList<>();
            result.add(params);
            for (ClipInfo<?> clip : clips) {
                VoiceParam param = new VoiceParam();
                param.setPath(clip.getFilePath());
                param.setInP(clip.getInPoint());
                param.setOutP(clip.getOutPoint());
                param.setTrInP(clip.getTrimIn());
                param.setTrOutP((long) (clip.getTrimIn() + (param.getOutP() - param.getInP()) * clip.getSpeed()));
                params.add(param);
            }
        }
        return result;
    }

    //主轨时长与其他轨道最大时长不一致时，增加、延长或删除主轨末尾的填充片段
    public void checkTrackDuration() {
        // Keeps the main track as long as the longest other track by maintaining an invisible
        // "holder" clip at its end. A positive difference extends the holder, or appends a new one
        // when the last clip is not a holder. A zero or negative difference shrinks or removes an
        // existing holder. Nothing happens when the main track has no last clip.
        long pipDuration = mEditorEngine.getOtherTrackMaxDuration();
        long videoTrackDuration = mEditorEngine.getVideoTrackDuration(NvsConstants.TRACK_INDEX_MAIN);
        long check_duration = pipDuration - videoTrackDuration;
        LogUtils.d("offsetDuration=" + check_duration);
        MeicamVideoClip lastVideoClip = mEditorEngine.getLastVideoClip(0);
        //当其他轨道时长大于视频轨道时长
        if (check_duration > 0) {
            if (null != lastVideoClip) {
                //最后一个是填充项
                if ("holder".equals(lastVideoClip.getVideoType())) {
                    // Extending the holder's trim out by the difference lengthens it on the
                    // timeline by the same amount while it plays at the speed it was created with.
                    // Example: other tracks 12 s, main 10 s, so the holder gains 2 s.
                    VideoClipCommand.setTrimOut(lastVideoClip, lastVideoClip.getTrimOut() + check_duration, true);
                    getView().onCheckTrackResult(lastVideoClip, CHANGE_HOLDER);
                } else {
                    // 取图片填充视频轨道
                    MeicamVideoTrack videoTrack = mEditorEngine.getVideoTrack(0);
                    // A new filler clip is inserted right after the last clip with trim 0 to the
                    // missing length. Marking it "holder" lets later calls recognise and resize
                    // it, and opacity 0 keeps it from being seen.
                    MeicamVideoClip videoClip = VideoTrackCommand.addVideoClip(videoTrack, "assets:/9d388abb-ab09-4b9f-953e-daba77e9037a.png", lastVideoClip.getIndex() + 1,
                            0, check_duration, new boolean[0]);
                    if (null == videoClip) {
                        LogUtils.e("Failed to add black fill video clip");
                        return;
                    }
                    //设置扩展字段
                    VideoClipCommand.setParam(videoClip, 10, "holder");
                    //记录原始素材时长，用于时长的扩充判断
                    VideoClipCommand.setParam(videoClip, 1, Long.MAX_VALUE);
                    VideoClipCommand.setOpacity(videoClip, 0);
                    LogUtils.d("add,inPoint=" + videoClip.getInPoint() + ",outPoint=" + videoClip.getOutPoint());
                    //通知界面显示
                    getView().onCheckTrackResult(videoClip, ADD_HOLDER);
                }
            }
        } else {//check_duration<=0
            if (null != lastVideoClip) {
                if ("holder".equals(lastVideoClip.getVideoType())) {
                    // Removes the holder when every other track ends at or before the holder's
                    // start. Otherwise the negative difference shortens it. Example: main 10 s
                    // with holder at 8–10 s: other tracks at 9 s shrink it to end at 9 s, while
                    // other tracks at 7 s remove it.
                    if (pipDuration <= lastVideoClip.getInPoint()) {
                        MeicamVideoTrack videoTrack = mEditorEngine.getVideoTrack(0);
                        VideoTrackCommand.removeVideoClip(videoTrack, videoTrack.getClipCount() - 1, false);
                        getView().onCheckTrackResult(lastVideoClip, DELETE_HOLDER);
                    } else {
                        VideoClipCommand.setTrimOut(lastVideoClip, lastVideoClip.getTrimOut() + check_duration, true);
                        getView().onCheckTrackResult(lastVideoClip, CHANGE_HOLDER);
                    }
                }
            }
        }
    }

    /**
     * 录音时实时更新时长
     * dealRecordTimelineDurationChanged
     */
    public void dealRecordTimelineDurationChanged() {
        // Called while recording: each call adds 120000000 (120 s) to the holder, or appends a 120
        // s holder when the last main clip is not one. It edits the clip objects directly rather
        // than through VideoClipCommand as checkTrackDuration does.
        MeicamVideoClip lastVideoClip = mEditorEngine.getLastVideoClip(0);
        if (null != lastVideoClip) {
            //判断当前是否是最后一个填充的视频片段
            if (lastVideoClip.getVideoType().equals("holder")) {
                // The clip's in and out points are recomputed after the trim change so that the
                // view receives the updated timeline range in onCheckTrackResult.
                lastVideoClip.setTrimOut(lastVideoClip.getTrimOut() + 120000000L, true);
                lastVideoClip.updateInAndOutPoint();
                //通知界面显示
                getView().onCheckTrackResult(lastVideoClip, CHANGE_HOLDER);
                LogUtils.d("Length modification: " + lastVideoClip.getTrimIn() + " " + lastVideoClip.getTrimOut() + " " + lastVideoClip.getInPoint() + "  " + lastVideoClip.getOutPoint());
            } else {
                // 取图片填充视频轨道
                MeicamVideoTrack videoTrack = mEditorEngine.getVideoTrack(0);
                MeicamVideoClip videoClip = videoTrack.addVideoClip("assets:/9d388abb-ab09-4b9f-953e-daba77e9037a.png", lastVideoClip.getIndex() + 1, 0, 120000000L);
                if (null == videoClip) {
                    LogUtils.e("Failed to add blackout video clip");
                    return;
                }
                videoClip.setVideoType("holder");
                //记录原始素材时长，用于时长的扩充判断
                videoClip.setOrgDuration(Long.MAX_VALUE);
                videoClip.setOpacity(0);
                LogUtils.d("Add too long: " + videoClip.getTrimIn() + " " + videoClip.getTrimOut() + " " + videoClip.getInPoint() + "  " + videoClip.getOutPoint());
                //通知界面显示
                getView().onCheckTrackResult(videoClip, ADD_HOLDER);
            }
        }
    }

    /**
     * 校验音乐和视频轨长度，音乐补充片段
     * checkMusicTrackWhenVideoClipChanged
     */
    public void checkMusicTrackWhenVideoClipChanged() {
        // Keeps looped background music as long as the longest video track. Only the first clip of
        // audio track 0 is touched, and only when it carries the music-id attachment and is
        // looped. Example: video tracks of 12 s and 15 s set its trim out to trim in + 15 s.
        if (mMeicamTimeline != null) {
            long maxVideoTrackDuration = 0;
            for (int i = 0; i < mMeicamTimeline.videoTrackCount(); i++) {
                MeicamVideoTrack video = mMeicamTimeline.getVideoTrack(i);
                final long duration = video.getDuration();
                if (duration > maxVideoTrackDuration) {
                    maxVideoTrackDuration = duration;
                }
            }
            MeicamAudioTrack audioTrack = mMeicamTimeline.getAudioTrack(0);
            if (audioTrack != null && audioTrack.getClipCount() > 0) {
                MeicamAudioClip audioClip = audioTrack.getAudioClip(0);
                //如果是循环类型的音乐
                if (audioClip.containAttachment("attachment_key_music_id") && audioClip.isLooped()) {
                    audioClip.setTrimOut(audioClip.getTrimIn() + maxVideoTrackDuration);
                    audioClip.updateInAndOutPoint();
                }
            }
        }
    }

    /**
     * 向前或者向后移动字幕
     * moveCaptionOrSticker
     *
     * @param moveDuration moveDuration
     */
    public void moveCaptionOrSticker(long moveDuration) {
        // Shifts every caption, sticker and compound caption on all sticker/caption tracks by
        // moveDuration, which may be negative.
        int stickerCaptionTrackCount = mMeicamTimeline.getStickerCaptionTrackCount();
        for (int i = 0; i < stickerCaptionTrackCount; i++) {
            MeicamStickerCaptionTrack stickerCaptionTrack = mMeicamTimeline.findStickCaptionTrack(i);
            if (null != stickerCaptionTrack) {
                int clipCount = stickerCaptionTrack.getClipCount();
                for (int j = 0; j < clipCount; j++) {
                    ClipInfo captionStickerClip = stickerCaptionTrack.getCaptionStickerClip(j);
                    if (captionStickerClip instanceof MeicamStickerClip) {
                        MeicamStickerClip sticker = (MeicamStickerClip) captionStickerClip;
                        // The order of the two setters depends on the direction: moving later sets
                        // out first, and moving earlier sets in first, so in stays below out after
                        // each step. Example: 2–4 s moved by +3 s passes through 2–7 s to 5–7 s
                        // instead of 5–4 s.
                        if (moveDuration > 0) {
                            sticker.setOutPoint(captionStickerClip.getOutPoint() + moveDuration);
                            sticker.setInPoint(captionStickerClip.getInPoint() + moveDuration);
                        } else {
                            sticker.setInPoint(captionStickerClip.getInPoint() + moveDuration);
                            sticker.setOutPoint(captionStickerClip.getOutPoint() + moveDuration);
                        }
                    } else if (captionStickerClip instanceof MeicamCaptionClip) {
                        MeicamCaptionClip sticker = (MeicamCaptionClip) captionStickerClip;
                        if (moveDuration > 0) {
                            sticker.setOutPoint(captionStickerClip.getOutPoint() + moveDuration);
                            sticker.setInPoint(captionStickerClip.getInPoint() + moveDuration);
                        } else {
                            sticker.setInPoint(captionStickerClip.getInPoint() + moveDuration);
                            sticker.setOutPoint(captionStickerClip.getOutPoint() + moveDuration);
                        }
                    } else if (captionStickerClip instanceof MeicamCompoundCaptionClip) {
                        MeicamCompoundCaptionClip sticker = (MeicamCompoundCaptionClip) captionStickerClip;
                        if (moveDuration > 0) {
                            sticker.setOutPoint(captionStickerClip.getOutPoint() + moveDuration);
                            sticker.setInPoint(captionStickerClip.getInPoint() + moveDuration);
                        } else {
                            sticker.setInPoint(captionStickerClip.getInPoint() + moveDuration);
                            sticker.setOutPoint(captionStickerClip.getOutPoint() + moveDuration);
                        }
                    }
                }
            }
        }
    }

    /**
     * 添加或者修改选中的关键帧
     * updateOrAddKeyFrame
     *
     * @param clipInfo      片段，音视频均可
     * @param keyFrameInfo  keyFrameInfo
     * @param videoFragment videoFragment
     * @param isMainTrack   isMainTrack
     */
    public void updateOrAddKeyFrame(IKeyFrameProcessor<?> clipInfo, KeyFrameInfo keyFrameInfo, VideoFragment videoFragment, boolean isMainTrack) {
        // A negative selected point means no existing key frame is selected, so the pending
        // temporary key frame is committed and reported to the view. Otherwise the selected key
        // frame takes the temporary frame's parameters when one exists. Neighbouring frames and
        // curve control points are then refreshed through the processor.
        if ((keyFrameInfo == null) || (null == videoFragment)) {
            return;
        }
        MeicamKeyFrame tempKeyFrame = videoFragment.getTempKeyFrame();
        if (keyFrameInfo.getSelectedPoint() < 0) {
            if (tempKeyFrame != null) {
                tempKeyFrame.update(false);
                videoFragment.notRemoveTempKeyFrame();
                getView().onAddKeyFrame(tempKeyFrame, isMainTrack);
            }
        } else {
            KeyFrameProcessor<?> processor = clipInfo.keyFrameProcessor();
            MeicamKeyFrame keyFrame = processor.getKeyFrame(keyFrameInfo.getSelectedPoint());
            if (keyFrame != null) {
                if (tempKeyFrame == null) {
                    keyFrame.update(false);
                } else {
                    //如果相同，说明当前已经更新过，然后固定当前关键帧状态
                    if (keyFrame.getAtTime() == tempKeyFrame.getAtTime()) {
                        videoFragment.notRemoveTempKeyFrame();
                    }
                    keyFrame.setParamList(tempKeyFrame.getParams());
                }
                processor.updateBrothers(keyFrame);
                processor.updateKeyFrameControlPoints();
            }
        }
    }

    /**
     * 添加或者修改选中的关键帧
     * updateOrAddKeyFrame
     *
     * @param clipInfo    片段，音视频均可
     * @param keyFrameInfo keyFrameInfo
     * @param isMainTrack  isMainTrack
     */
    public void updateOrAddKeyFrame(IKeyFrameProcessor<?> clipInfo, KeyFrameInfo keyFrameInfo, boolean isMainTrack) {
        // Same flow as the VideoFragment overload, but it uses this presenter's own temporary key
        // frame state. removeTempKeyFrame(false) cuts the curve at the frame instead of deleting
        // it, and then clears the fields.
        if (keyFrameInfo == null) {
            return;
        }
        // The frame is read before removeTempKeyFrame clears the fields. The object stays valid
        // for onAddKeyFrame even after the presenter has forgotten it.
        MeicamKeyFrame tempKeyFrame = getTempKeyFrame();
        if (keyFrameInfo.getSelectedPoint() < 0) {
            if (tempKeyFrame != null) {
                removeTempKeyFrame(false);
                getView().onAddKeyFrame(tempKeyFrame, isMainTrack);
            }
        } else {
            KeyFrameProcessor<?> processor = clipInfo.keyFrameProcessor();
            MeicamKeyFrame keyFrame = processor.getKeyFrame(keyFrameInfo.getSelectedPoint());
            if (keyFrame != null) {
                if (tempKeyFrame != null) {
                    if (keyFrame.getAtTime() == tempKeyFrame.getAtTime()) {
                        removeTempKeyFrame(false);
                    }
                    keyFrame.setParamList(tempKeyFrame.getParams());
                }
                processor.updateBrothers(keyFrame);
                processor.updateKeyFrameControlPoints();
            }
        }
    }

    /**
     * 编辑参数中关键帧处理，给定的时间参数是用户当前调节的数值
     * tryToAddTempKeyFrame
     *
     * @param keyFrameHolder 关键帧持有者对象
     * @param param          当前调整或者选中的参数集合
     * @param key            关键帧的key
     * @param atTime         用户当前编辑的时间
     * @param offSetTime     时间范围
     */
    public void tryToAddTempKeyFrame(IKeyFrameProcessor<?> keyFrameHolder, List<MeicamFxParam<?>> param, String key, long atTime, long offSetTime) {
        // Empty parameter lists are rejected with InvalidParameterException. A temporary frame is
        // only added when the key already has key frames but none sits exactly at atTime, so the
        // value being adjusted is pinned at that time.
        if (CommonUtils.isEmpty(param)) {
            throw new InvalidParameterException("Param and param type is invalid");
        }
        KeyFrameProcessor<?> processor = keyFrameHolder.keyFrameProcessor();
        //存在关键帧,但是当前时间没有关键帧
        if (processor.getKeyFrameCount(key) > 0
                && processor.getKeyFrame(atTime) == null) {
            //先删除上一个临时帧
            if (mCheckKeyFrameClip != null) {
                // At most one temporary frame exists at a time: a previous one is force-removed
                // together with its parameter keys before the new one is added.
                removeTempKeyFrame(true);
            }
            // The key is recorded before the add, but the processor and time only on success. A
            // failed add therefore leaves getTempKeyFrame returning null.
            mCheckKeyFrameKey = key;
            if (KeyFrameHolderCommand.addKeyFrame(keyFrameHolder, param, atTime, offSetTime) != null) {
                mCheckKeyFrameClip = processor;
                mCheckKeyFrameAtTime = atTime;
            }
        }
    }

    /**
     * 获取当前的临时关键帧
     * getTempKeyFrame
     *
     * @return  MeicamKeyFrame
     */
    public MeicamKeyFrame getTempKeyFrame() {
        if (mCheckKeyFrameClip != null) {
            // Looks the frame up again by its stored time, so this returns null if the frame has
            // been removed from the processor since it was added.
            return mCheckKeyFrameClip.getKeyFrame(mCheckKeyFrameAtTime);
        }
        return null;
    }

    /**
     * 移除当前临时关键帧
     * removeTempKeyFrame
     *
     * @param forceRemove forceRemove
     */
    public void removeTempKeyFrame(boolean forceRemove) {
        // forceRemove deletes the frame for every parameter key derived from the stored key.
        // Otherwise the curve is cut at that frame, which keeps it. The fields are cleared in both
        // cases, and also when nothing was stored.
        if (mCheckKeyFrameClip != null) {
            if (forceRemove) {
                mCheckKeyFrameClip.removeKeyFrame(getRemoveParamKeys(mCheckKeyFrameKey), mCheckKeyFrameAtTime);
            } else {
                mCheckKeyFrameClip.cutKeyFrameCurve(mCheckKeyFrameClip.getKeyFrame(mCheckKeyFrameAtTime), mCheckKeyFrameKey);
            }
        }
        mCheckKeyFrameKey = null;
        mCheckKeyFrameClip = null;
        mCheckKeyFrameAtTime = -1;
    }

    /**
     * 关键帧对应的删除的时候参数key处理
     * getRemoveParamKeys
     *
     * @param keyOfKeyFrame keyOfKeyFrame
     * @return String[]
     */
    public String[] getRemoveParamKeys(String keyOfKeyFrame) {
        return KeyFrameProcessor.getRemoveParamKeys(keyOfKeyFrame);
    }

    /**
     * 判断当前轨道内部字幕，当字幕重叠时，无法添加
     * isNeedAddCaption
     *
     * @param inPoint  inPoint
     * @param outPoint outPoint
     * @return boolean
     */
    public boolean isNeedAddCaption(long inPoint, long outPoint) {
        // Returns false when [inPoint, outPoint] overlaps any AI caption, and true when there are
        // none. Example: existing 2–5 s allows 5–8 s (touching end) but rejects 3–8 s, because 3
        // falls strictly inside 2–5.
        List<?> captionList = mEditorEngine.getAllAICaption();
        if (CommonUtils.isEmpty(captionList)) {
            return true;
        }
        //循环判断当前的captionList是否存在时间交集点
        for (int i = 0; i < captionList.size(); i++) {
            ClipInfo sticker = (ClipInfo) captionList.get(i);
            if (null != sticker) {
                if (mEditorEngine.isAICaption(sticker)) {
                    // Ranges that only touch at an endpoint count as free.
                    boolean equal = inPoint == sticker.getInPoint() && outPoint == sticker.getOutPoint();
                    boolean contain = inPoint <= sticker.getInPoint() && outPoint >= sticker.getOutPoint();
                    boolean moreStart = inPoint > sticker.getInPoint() && inPoint < sticker.getOutPoint();
                    boolean lessEnd = outPoint > sticker.getInPoint() && outPoint < sticker.getOutPoint();
                    if (equal || moreStart || lessEnd || contain) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 获取主视频轨道的所有视频片段
     * getMainTrackThumbnailList
     *
     * @return ThumbnailInfo集合
     */
    public List<ITrackClip> getMainTrackThumbnailList() {
        // Builds the main track's thumbnail model: one ThumbnailClip per clip with its track index
        // set to its position, plus tail info naming its transition. The transition type is found
        // by matching the transition description against effect or package ids from the built-in
        // transition menu and package asset lists 5, 25 and 26.
        List<ITrackClip> clipInfoList = new ArrayList<>();
        MeicamVideoTrack videoTrack = mEditorEngine.getVideoTrack(NvsConstants.TRACK_INDEX_MAIN);
        if (null == videoTrack) {
            LogUtils.e("video track is null");
            return clipInfoList;
        }
        //初始化转场，需要通过转场id找对应的类型
        List<AssetInfo> transitionList = MenuDataManager.getTransition(Utils.getApp());
        List<AssetInfo> assetListType5 = AssetsManager.get().getPackageAssetList(5);
        if (null != assetListType5) {
            transitionList.addAll(assetListType5);
        }
        List<AssetInfo> assetListType25 = AssetsManager.get().getPackageAssetList(25);
        if (null != assetListType25) {
            transitionList.addAll(assetListType25);
        }
        List<AssetInfo> assetListType26 = AssetsManager.get().getPackageAssetList(26);
        if (null != assetListType26) {
            transitionList.addAll(assetListType26);
        }
        int clipCount = videoTrack.getClipCount();
        for (int i = 0; i < clipCount; i++) {
            MeicamVideoClip videoClip = videoTrack.getVideoClip(i);
            ITrackClip clipInfo = getThumbnailClip(videoClip);
            // The index reported by the clip is replaced with its loop position when they differ,
            // so the view's indices always run 0..count-1.
            if (clipInfo.getIndexInTrack() != i) {
                clipInfo.setIndexInTrack(i);
            }
            //设置尾部信息
            ThumbnailClip.TailInfo tailInfo = new ThumbnailClip.TailInfo();
            MeicamTransition transition = videoTrack.getTransition(videoClip.getIndex());
            if (transition != null) {
                int transitionCoverId = R.mipmap.ic_transition_added;
                tailInfo.setId(transition.getDesc()).setCoverId(transitionCoverId);
                if (!TextUtils.isEmpty(tailInfo.getId())) {
                    // Stops at the first asset whose effect id or package id equals the transition
                    // description. Transitions with no match keep the tail info's default type.
                    for (AssetInfo assetInfo : transitionList) {
                        if (tailInfo.getId().equals(assetInfo.getEffectId())
                                || tailInfo.getId().equals(assetInfo.getPackageId())) {
                            tailInfo.setType(assetInfo.getType());
                            break;
                        }
                    }
                }
            }
            ((ThumbnailClip) clipInfo).setTailInfo(tailInfo);
            clipInfoList.add(clipInfo);
        }
        return clipInfoList;
    }

    /**
     * 通过id获取转场类型
     * getTransitionTypeByDb
     *
     * @param id id
     * @return int
     */
    public int getTransitionTypeByDb(String id) {
        // Returns -1 when the asset store has no entry for the id.
        int type = -1;
        AssetInfo assetInfo = AssetsManager.get().getAssetInfo(id);
        if (assetInfo != null) {
            type = assetInfo.getType();
        }
        return type;
    }

    /**
     * 封装缩略图片段数据
     * getThumbnailClip
     *
     * @param videoClip videoClip对应的片段类型
     * @return ITrackClip
     */
    public ITrackClip getThumbnailClip(MeicamVideoClip videoClip) {
        // Copies timing, trims, thumbnail settings, speed, animation, original duration, "Trans X"
        // key frames, prop flag and volume into a track-view clip. Track index is always 0, so
        // this is meant for main-track clips.
        ThumbnailClip clipInfo = new ThumbnailClip();
        clipInfo.setInPoint(videoClip.getInPoint());
        clipInfo.setOutPoint(videoClip.getOutPoint());
        clipInfo.setTrimIn(videoClip.getTrimIn());
        clipInfo.setTrimOut(videoClip.getTrimOut());
        String filePath;
        // Images use the local path. Other types prefer the remote path and fall back to the local
        // one when it is empty. A reversed clip then uses its reverse file path as the asset path
        // regardless.
        if ("image".equals(videoClip.getVideoType())) {
            filePath = videoClip.getFilePath();
        } else {
            //获取远程地址
            filePath = videoClip.getRemotePath();
            if (TextUtils.isEmpty(filePath)) {
                filePath = videoClip.getFilePath();
            }
        }
        MeicamVideoClip.ThumbNailInfo sThumbNailInfo = videoClip.getThumbNailInfo();
        if (sThumbNailInfo != null) {
            ITrackClip.ThumbNailInfo thumbNailInfo = new ITrackClip.ThumbNailInfo(sThumbNailInfo.urlPrefix, sThumbNailInfo.interval, sThumbNailInfo.extension,
                    "image".equals(videoClip.getVideoType()));
            clipInfo.setThumbNailInfo(thumbNailInfo);
        }
        clipInfo.setAssetPath(videoClip.getVideoReverse() ? videoClip.getReverseFilePath() : filePath);
        SpeedInfo speedInfo = clipInfo.getSpeedInfo();
        speedInfo.setSpeed(videoClip.getSpeed());
        speedInfo.setSpeedName(videoClip.getCurveSpeedName());
        clipInfo.setTrackIndex(0);
        clipInfo.setIndexInTrack(videoClip.getIndex());
        // Any video type other than "video" or "image" is shown as "holder".
        if ("video".equals(videoClip.getVideoType())) {
            clipInfo.setType("video");
        } else if ("image".equals(videoClip.getVideoType())) {
            clipInfo.setType("image");
        } else {
            clipInfo.setType("holder");
        }
        //动画信息
        AnimationData animationInfo = mEditorEngine.getVideoClipAnimation(videoClip);
        if (animationInfo != null) {
            AnimationInfo clipAnimationInfo = clipInfo.getAnimationInfo();
            clipAnimationInfo.copy(animationInfo);
            clipAnimationInfo.setTempType();
        }

        //原始时长
        clipInfo.setOriginalDuration(videoClip.getOrgDuration());

        //关键帧信息
        clipInfo.setKeyFrameInfo(getKeyFrameInfo(videoClip.findPropertyVideoFx(), "Trans X"));

        //是否带魔法属性
        clipInfo.setHasProp(!TextUtils.isEmpty(videoClip.getPropId()));
        // Only "video" clips report their real volume; images and holders always report 1.0.
        clipInfo.setVolume("video".equals(videoClip.getVideoType()) ? videoClip.getVolume() : 1.0f);
        return clipInfo;
    }

    /**
     * Collects the time of every key frame stored under key, in the map's iteration order. A null
     * processor or a missing map yields an empty KeyFrameInfo.
     */
    public KeyFrameInfo getKeyFrameInfo(IKeyFrameProcessor<?> clipInfo, String key) {
        KeyFrameInfo keyFrameInfo = new KeyFrameInfo();
        if (clipInfo != null) {
            //移动关键帧信息
            Map<Long, MeicamKeyFrame> keyFrameMap = clipInfo.keyFrameProcessor().getKeyFrameMap(key);
            if (keyFrameMap != null) {
                for (Map.Entry<Long, MeicamKeyFrame> frameEntry : keyFrameMap.entrySet()) {
                    keyFrameInfo.addKeyFrame(frameEntry.getValue().getAtTime());
                }
            }
        }
        return keyFrameInfo;
    }

    public KeyFrameInfo getKeyFrameInfo(IKeyFrameProcessor<?> clipInfo) {
        KeyFrameInfo keyFrameInfo = new KeyFrameInfo();
        if (clipInfo != null) {
            //移动关键帧信息
            Map<Long, MeicamKeyFrame> keyFrameMap = clipInfo.keyFrameProcessor().getKeyFrameMap(null);
            if (keyFrameMap != null) {
                for (Map.Entry<Long, MeicamKeyFrame> frameEntry : keyFrameMap.entrySet()) {
                    keyFrameInfo.addKeyFrame(frameEntry.getValue().getAtTime());
                }
            }
        }
        return keyFrameInfo;
    }

    /**
     * The existing contents are cleared only when a map is found, so a null map leaves
     * keyFrameInfo unchanged.
     */
    public void updateKeyFrameInfo(KeyFrameInfo keyFrameInfo, IKeyFrameProcessor<?> clipInfo, String key) {
        if (keyFrameInfo != null && clipInfo != null) {
            Map<Long, MeicamKeyFrame> keyFrameMap = clipInfo.keyFrameProcessor().getKeyFrameMap(key);
            if (keyFrameMap != null) {
                keyFrameInfo.clear();
                for (Map.Entry<Long, MeicamKeyFrame> frameEntry : keyFrameMap.entrySet()) {
                    keyFrameInfo.addKeyFrame(frameEntry.getValue().getAtTime());
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Playback is stopped before the base class pauses, so the streaming context does not keep
        // running while the screen is paused.
        if (mStreamingContext != null) {
            mStreamingContext.stop();
        }
        super.onPause();
    }

    /**
     * 检查素材，没有素材时直接进入导出页面
     * checkAssets
     *
     * @param isForTemplate 是否导出模板
     */
    public void checkAssets(final boolean isForTemplate) {
        // Goes straight to export only when the timeline uses no package assets. When assets are
        // present this method does nothing, and the caller handles that path.
        if (CommonUtils.isEmpty(getAssetsList())) {
            goToActivity(isForTemplate);
        }
    }

    /**
     * 获取素材分类，已有缓存时直接展示
     * getMaterialTypeAndCategory
     *
     * @param assetsType assetsType
     */
    public void getMaterialTypeAndCategory(AssetsConstants.AssetsTypeData assetsType) {
        // Only the effect and transition asset types are handled; other types return at once. A
        // non-empty cached tab list is shown directly. Otherwise categories are fetched with
        // category -1 sent as null, then converted, cached and shown. A failed fetch shows nothing
        // and leaves the cache empty, so the next call fetches again.
        List<TabParam> tabParams;
        if (assetsType.type == AssetsConstants.AssetsTypeData.EFFECT.type) {
            tabParams = effectTabParams;
        } else if (assetsType.type == AssetsConstants.AssetsTypeData.TRANSITION.type) {
            tabParams = transitionTabParams;
        } else {
            return;
        }
        if (tabParams != null && !tabParams.isEmpty()) {
            if (assetsType.type == AssetsConstants.AssetsTypeData.EFFECT.type) {
                getView().onShowEffectView(tabParams);
            } else if (assetsType.type == AssetsConstants.AssetsTypeData.TRANSITION.type) {
                getView().onShowTransitionView(tabParams);
            }
        } else {
            AssetsManager.getMaterialTypeAndCategory(String.valueOf(assetsType.type),
                    assetsType.category == -1 ? null : String.valueOf(assetsType.category),
                    new AssetsManager.CallBackListener<List<CategoryData>>() {
                        @Override
                        public void onComplete(List<CategoryData> categoryDataList) {
                            if (assetsType.type == AssetsConstants.AssetsTypeData.EFFECT.type) {
                                effectTabParams = changeCategoryData(categoryDataList, AssetsConstants.AssetsTypeData.EFFECT);
                                getView().onShowEffectView(effectTabParams);
                            } else if (assetsType.type == AssetsConstants.AssetsTypeData.TRANSITION.type) {
                                transitionTabParams = changeCategoryData(categoryDataList, AssetsConstants.AssetsTypeData.TRANSITION);
                                getView().onShowTransitionView(transitionTabParams);
                            }
                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
        }
    }

    /**
     * 将分类数据转换为标签参数
     * changeCategoryData
     *
     * @param categoryDataList categoryDataList
     * @param assetsType       assetsType
     * @return List<TabParam>
     */
    public List<TabParam> changeCategoryData(List<CategoryData> categoryDataList, AssetsConstants.AssetsTypeData assetsType) {
        // Uses only the first CategoryData. Several categories give one tab per category, while a
        // single category gives one tab per kind. Labels use the Chinese display name when the app
        // locale is Chinese. Empty or null input yields an empty list.
        List<TabParam> tabParams = new ArrayList<>();
        if (categoryDataList != null && !categoryDataList.isEmpty()) {
            List<CategoryData.Category> categories = categoryDataList.get(0).getCategories();
            if (categories != null && !categories.isEmpty()) {
                if (categories.size() > 1) {
                    for (int i = 0; i < categories.size(); i++) {
                        CategoryData.Category category = categories.get(i);
                        tabParams.add(new TabParam(CommonUtils.isZh(Utils.getApp().getBaseContext())
                                ? category.getDisplayNameZhCn() : category.getDisplayName(),
                                getRequestParam(assetsType, i)));
                    }
                } else {
                    List<CategoryInfo> kinds = categories.get(0).getKinds();
                    if (kinds != null) {
                        for (int i = 0; i < kinds.size(); i++) {
                            CategoryInfo kind = kinds.get(i);
                            tabParams.add(new TabParam(CommonUtils.isZh(Utils.getApp().getBaseContext())
                                    ? kind.getDisplayNameZhCn() : kind.getDisplayName(),
                                    getRequestParam(assetsType, i)));
                        }
                    }
                }
            }
        }
        return tabParams;
    }

    /**
     * Tab positions become 1-based request values. Effects put index + 1 in the last slot with the
     * asset's category before it; transitions put it in the third slot. Example: transition tab 0
     * gives (type, -1, 1, -1). Other types give null.
     */
    private RequestParam getRequestParam(AssetsConstants.AssetsTypeData assetsType, int index) {
        if (assetsType.type == AssetsConstants.AssetsTypeData.EFFECT.type) {
            return new RequestParam(assetsType.type, -1, assetsType.category, index + 1);
        }
        if (assetsType.type == AssetsConstants.AssetsTypeData.TRANSITION.type) {
            return new RequestParam(assetsType.type, -1, index + 1, -1);
        }
        return null;
    }

    private void goToActivity(boolean isForTemplate) {
        if (isForTemplate) {
            getView().goToExportTemplateView();
        } else {
            getView().goToExportVideoView();
        }
    }

    /**
     * 获取时间线上使用到的所有素材包id
     * getAssetsList
     *
     * @return List<String>
     */
    private List<String> getAssetsList() {
        // Gathers the package identifiers used anywhere on the timeline: video fx of type
        // "package", animation packages of "Positioner" fx, package transitions, sticker packages,
        // caption bubble/animation/rich-word ids, compound caption styles, timeline fx clips, the
        // theme and a package filter. A HashSet removes duplicates, so the list order is
        // unspecified.
        List<String> assetList = new ArrayList<>();
        if (mMeicamTimeline != null) {
            Set<String> assetSet = new HashSet<>();
            for (int i = 0; i < mMeicamTimeline.videoTrackCount(); i++) {
                MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(i);
                if (videoTrack != null) {
                    for (int j = 0; j < videoTrack.getClipCount(); j++) {
                        MeicamVideoClip videoClip = videoTrack.getVideoClip(j);
                        for (int k = 0; k < videoClip.getVideoFxCount(); k++) {
                            MeicamVideoFx videoFx = videoClip.getVideoFx(k);
                            if ("package".equals(videoFx.getType())) {
                                assetSet.add(videoFx.getDesc());
                            }
                            if ("Positioner".equals(videoFx.getType())) {
                                AnimationData animationData = mEditorEngine.getVideoClipAnimation(videoClip);
                                if (!TextUtils.isEmpty(animationData.getPackageID())) {
                                    assetSet.add(animationData.getPackageID());
                                }
                                if (!TextUtils.isEmpty(animationData.getPackageID2())) {
                                    assetSet.add(animationData.getPackageID2());
                                }
                            }
                        }
                    }
                    for (int j = 0; j < videoTrack.getTransitionCount(); j++) {
                        MeicamTransition transition = videoTrack.getTransitionByCollectionIndex(j);
                        if (transition != null && "package".equals(transition.getType())) {
                            String desc = transition.getDesc();
                            if (!TextUtils.isEmpty(desc)) {
                                assetSet.add(desc);
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < mMeicamTimeline.getStickerCaptionTrackCount(); i++) {
                MeicamStickerCaptionTrack stickerCaptionTrack = mMeicamTimeline.findStickCaptionTrack(i);
                if (stickerCaptionTrack != null) {
                    for (int j = 0; j < stickerCaptionTrack.getClipCount(); j++) {
                        ClipInfo captionStickerClip = stickerCaptionTrack.getCaptionStickerClip(j);
                        if (captionStickerClip != null) {
                            if (captionStickerClip instanceof MeicamStickerClip) {
                                String packageId = ((MeicamStickerClip) captionStickerClip).getPackageId();
                                if (!TextUtils.isEmpty(packageId)) {
                                    assetSet.add(packageId);
                                }
                            } else if (captionStickerClip instanceof MeicamCaptionClip) {
                                MeicamCaptionClip captionClip = (MeicamCaptionClip) captionStickerClip;
                                String bubbleUuid = captionClip.getBubbleUuid();
                                if (!TextUtils.isEmpty(bubbleUuid)) {
                                    assetSet.add(bubbleUuid);
                                }
                                String combinationAnimationUuid = captionClip.getCombinationAnimationUuid();
                                if (!TextUtils.isEmpty(combinationAnimationUuid)) {
                                    assetSet.add(combinationAnimationUuid);
                                }
                                String marchInAnimationUuid = captionClip.getMarchInAnimationUuid();
                                if (!TextUtils.isEmpty(marchInAnimationUuid)) {
                                    assetSet.add(marchInAnimationUuid);
                                }
                                String marchOutAnimationUuid = captionClip.getMarchOutAnimationUuid();
                                if (!TextUtils.isEmpty(marchOutAnimationUuid)) {
                                    assetSet.add(marchOutAnimationUuid);
                                }
                                String richWordUuid = captionClip.getRichWordUuid();
                                if (!TextUtils.isEmpty(richWordUuid)) {
                                    assetSet.add(richWordUuid);
                                }
                            } else if (captionStickerClip instanceof MeicamCompoundCaptionClip) {
                                String styleDesc = ((MeicamCompoundCaptionClip) captionStickerClip).getStyleDesc();
                                if (!TextUtils.isEmpty(styleDesc)) {
                                    assetSet.add(styleDesc);
                                }
                            }
                        }
                    }
                }
            }
            int timelineFxTrackCount = mMeicamTimeline.getTimelineFxTrackCount();
            for (int i = 0; i < timelineFxTrackCount; i++) {
                MeicamTimelineVideoFxTrack timelineFxTrack = mMeicamTimeline.getTimelineFxTrack(i);
                for (int j = 0; j < timelineFxTrack.getClipCount(); j++) {
                    MeicamTimelineVideoFxClip fxClip = timelineFxTrack.getClip(j);
                    if (!TextUtils.isEmpty(fxClip.getDesc())) {
                        assetSet.add(fxClip.getDesc());
                    }
                }
            }
            for (int i = 0; i < mMeicamTimeline.getTimelineVideoFxClipCount(); i++) {
                MeicamTimelineVideoFxClip fxClip = mMeicamTimeline.getTimelineFxFromClipList(i);
                if (!TextUtils.isEmpty(fxClip.getDesc())) {
                    assetSet.add(fxClip.getDesc());
                }
            }
            MeicamTheme meicamTheme = mMeicamTimeline.getMeicamTheme();
            if (meicamTheme != null) {
                String themePackageId = meicamTheme.getThemePackageId();
                if (!TextUtils.isEmpty(themePackageId)) {
                    assetSet.add(themePackageId);
                }
            }
            MeicamTimelineVideoFx filterFx = mMeicamTimeline.getFilterFx();
            if (filterFx != null && "package".equals(filterFx.getType())) {
                String desc = filterFx.getDesc();
                if (!TextUtils.isEmpty(desc)) {
                    assetSet.add(desc);
                }
            }
            if (!assetSet.isEmpty()) {
                assetList.addAll(assetSet);
            }
        }
        return assetList;
    }

    /**
     * Speed changes move the animation in/out points stored on the property fx, so the cover view
     * is refreshed after the engine changes the curve speed.
     */
    public void dealWithCurveSpeed(MeicamVideoClip meicamVideoClip, int trackIndex, String curveSpeed, String speedName) {
        mEditorEngine.changeCurveSpeed(trackIndex, meicamVideoClip, curveSpeed, speedName);
        refreshAnimationCover(meicamVideoClip);
    }

    /**
     * 检查是否正在语音识别
     * checkVoiceDictation
     *
     * @return boolean
     */
    public boolean checkVoiceDictation() {
        // Shows a toast while speech recognition is running. Callers are expected to abandon their
        // action when this returns true.
        boolean listening = VoiceDictationHelperWrapper.get().isListening();
        if (listening) {
            ToastUtils.showShort(R.string.identifying_caption);
        }
        return listening;
    }

    /**
     * Always changes speed on track 0 and then refreshes the animation cover. It does nothing
     * without a clip or cached timeline.
     */
    public void updateAiCaptionAndChaneSpeed(MeicamVideoClip changeSpeedVideoClip, float speed, boolean changeVoice) {
        if (changeSpeedVideoClip != null && mMeicamTimeline != null) {
            mEditorEngine.changeNormalSpeed(0, changeSpeedVideoClip, speed, changeVoice);
            refreshAnimationCover(changeSpeedVideoClip);
        }
    }

    /**
     * 变速后刷新动画覆盖区域
     * refreshAnimationCover
     *
     * @param videoClip videoClip
     */
    private void refreshAnimationCover(MeicamVideoClip videoClip) {
        // Rebuilds the animation ranges from the property fx and sends them to refreshCoverView.
        // Nothing is sent when neither animation has a package id. The first range is used only
        // when its out point is positive (-1 is the read default), and it resets the second range
        // to 0.
        MeicamVideoFx propertyFx = videoClip.findPropertyVideoFx();
        if (propertyFx == null) {
            return;
        }
        String packageId = propertyFx.getStringVal("Package Id");
        String postPackageId = propertyFx.getStringVal("Post Package Id");
        String package2Id = propertyFx.getStringVal("Package2 Id");
        String postPackage2Id = propertyFx.getStringVal("Post Package2 Id");
        boolean hasFirstAnimation = !TextUtils.isEmpty(packageId) || !TextUtils.isEmpty(postPackageId);
        boolean hasSecondAnimation = !TextUtils.isEmpty(package2Id) || !TextUtils.isEmpty(postPackage2Id);
        if (hasFirstAnimation || hasSecondAnimation) {
            AnimationData animationData = new AnimationData();
            if (hasFirstAnimation) {
                float effectIn = propertyFx.getFloatVal("Package Effect In", -1.0f);
                float effectOut = propertyFx.getFloatVal("Package Effect Out", -1.0f);
                if (effectOut > 0) {
                    animationData.setIsAnimationIn(propertyFx.getBooleanVal("animation in"));
                    animationData.setInPoint((long) effectIn);
                    animationData.setOutPoint((long) effectOut);
                    animationData.setInPoint2(0L);
                    animationData.setOutPoint2(0L);
                }
            }
            if (hasSecondAnimation) {
                float effectOut2 = propertyFx.getFloatVal("Package2 Effect Out", -1.0f);
                float effectIn2 = propertyFx.getFloatVal("Package2 Effect In", -1.0f);
                // The second range needs a positive out point and a non-negative in point. When
                // both animations exist, it replaces the zeros written by the first block.
                if (effectOut2 > 0 && effectIn2 >= 0) {
                    animationData.setInPoint2((long) effectIn2);
                    animationData.setOutPoint2((long) effectOut2);
                }
            }
            getView().refreshCoverView(animationData);
        }
    }

    /**
     * 恢复导出模板时修改的轨道静音状态
     * restoreExportTemplateChange
     *
     * @param mainTrackMute mainTrackMute
     */
    public void restoreExportTemplateChange(boolean mainTrackMute) {
        // Puts the main track's mute state back to mainTrackMute and unmutes every
        // picture-in-picture track.
        if (mMeicamTimeline != null) {
            MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(NvsConstants.TRACK_INDEX_MAIN);
            if (videoTrack != null) {
                videoTrack.setIsMuteByVideoClip(mainTrackMute);
            }
            int videoTrackCount = mMeicamTimeline.videoTrackCount();
            for (int i = 1; i < videoTrackCount; i++) {
                MeicamVideoTrack pipTrack = mMeicamTimeline.getVideoTrack(i);
                if (pipTrack != null) {
                    pipTrack.setIsMuteByVideoClip(false);
                }
            }
        }
    }

    public boolean originalVoiceIsOpen() {
        MeicamVideoTrack videoTrack = mEditorEngine.getVideoTrack(NvsConstants.TRACK_INDEX_MAIN);
        // True only when the main track exists, is not muted and has at least one clip with sound
        // by the rules of hasVolumeInVideoClip.
        return videoTrack != null && !videoTrack.isMute() && hasAudioInMainTrack();
    }

    /**
     * 主轨片段移动位置
     * dealWithVideoClipMove
     *
     * @param from from
     * @param to   to
     * @return boolean
     */
    public boolean dealWithVideoClipMove(int from, int to) {
        // Swaps two adjacent time ranges after moving main-track clip from to position to. Forward
        // moves exchange [from.in, from.out) with [from.out, to.out); backward moves exchange
        // [to.in, from.in) with [from.in, from.out). Example: A 0–2 s, B 2–5 s, C 5–6 s, moving A
        // to 2 uses points 0, 2, 6.
        MeicamVideoTrack videoTrack = mEditorEngine.getVideoTrack(NvsConstants.TRACK_INDEX_MAIN);
        // Timeline effect bindings are updated before the move, while the indices still describe
        // the old order.
        TimelineFxBinder.updateTimelineFxTargetVideoClipInMain(from, to);
        boolean moved = false;
        if (videoTrack != null) {
            MeicamVideoClip fromClip = videoTrack.getVideoClip(from);
            long startPoint = fromClip.getInPoint();
            long middlePoint = fromClip.getOutPoint();
            MeicamVideoClip toClip = videoTrack.getVideoClip(to);
            if (toClip == null) {
                return false;
            }
            long endPoint;
            if (from < to) {
                endPoint = toClip.getOutPoint();
            } else {
                startPoint = toClip.getInPoint();
                middlePoint = fromClip.getInPoint();
                endPoint = fromClip.getOutPoint();
            }
            moved = VideoTrackCommand.moveClip(videoTrack, from, to);
            if (moved) {
                // The time exchange and the seek to 0 run only when the clip really moved.
                mEditorEngine.timeRangeExchange(startPoint, middlePoint, endPoint);
                mEditorEngine.seekTimeline(0L, 0);
            }
        }
        return moved;
    }

    /**
     * 时间区间内的次片段
     */
    public static class TimeSpace {
        /**
         * Half-open gap [inPoint, outPoint) on the timeline, produced by getTimeSpace and filled
         * by later tracks.
         */
        long inPoint;
        long outPoint;

        public TimeSpace(long inPoint, long outPoint) {
            this.inPoint = inPoint;
            this.outPoint = outPoint;
        }
    }

    /**
     * 按轨道顺序，用后面轨道的片段填充前面轨道未覆盖的时间区间
     * getVoiceParamList
     *
     * @param videoTrackClip videoTrackClip
     * @param duration       duration
     * @return List<VoiceParam>
     */
    private List<VoiceParam> getVoiceParamList(List<List<ClipInfo<?>>> videoTrackClip, long duration) {
        // Builds one list in which each track group only fills gaps left by the groups before it.
        // Before each group the collected pieces are sorted by in point and the gaps up to
        // duration are recomputed. Trim points map timeline offsets through speed. Example:
        // duration 10 s, group 1 clip 0–4 s, group 2 clip 3–8 s with trim in 0 at speed 1 gives
        // 0–4 s and then 4–8 s with trim 1–5 s.
        if (CommonUtils.isEmpty(videoTrackClip)) {
            return new ArrayList<>();
        }
        List<VoiceParam> result = new ArrayList<>();
        for (List<ClipInfo<?>> clips : videoTrackClip) {
            if (CommonUtils.isEmpty(clips)) {
                continue;
            }
            Collections.sort(result, (a, b) -> Long.compare(a.getInP(), b.getInP()));
            List<TimeSpace> timeSpaces = getTimeSpace(result, duration);
            for (TimeSpace timeSpace : timeSpaces) {
                for (ClipInfo<?> clip : clips) {
                    //左边交集
                    boolean left = timeSpace.inPoint >= clip.getInPoint() && timeSpace.inPoint <= clip.getOutPoint();
                    //右边交集
                    boolean right = timeSpace.outPoint >= clip.getInPoint() && timeSpace.outPoint <= clip.getOutPoint();
                    VoiceParam param = null;
                    if (left) {
                        param = new VoiceParam();
                        param.setPath(clip.getFilePath());
                        param.setInP(timeSpace.inPoint);
                        if (!right) {
                            param.setOutP(clip.getOutPoint());
                        } else {
                            param.setOutP(timeSpace.outPoint);
                        }
                        param.setTrInP((long) ((timeSpace.inPoint - clip.getInPoint()) * clip.getSpeed() + clip.getTrimIn()));
                        param.setTrOutP((long) (param.getTrInP() + (param.getOutP() - param.getInP()) * clip.getSpeed()));
                    } else if (right) {
                        param = new VoiceParam();
                        param.setPath(clip.getFilePath());
                        param.setInP(clip.getInPoint());
                        param.setOutP(timeSpace.outPoint);
                        param.setTrInP(clip.getTrimIn());
                        param.setTrOutP((long) (clip.getTrimIn() + (param.getOutP() - param.getInP()) * clip.getSpeed()));
                    } else if (timeSpace.inPoint < clip.getInPoint() && timeSpace.outPoint > clip.getOutPoint()) {
                        param = new VoiceParam();
                        param.setPath(clip.getFilePath());
                        param.setInP(clip.getInPoint());
                        param.setOutP(clip.getOutPoint());
                        param.setTrInP(clip.getTrimIn());
                        param.setTrOutP((long) (clip.getTrimIn() + (param.getOutP() - param.getInP()) * clip.getSpeed()));
                    }
                    if (param != null) {
                        result.add(param);
                    }
                }
            }

        }
        return result;
    }

    /**
     * Expects list sorted by in point. Gaps are added before the first piece, between consecutive
     * pieces whose in points increase, and after the last piece up to duration. Example: [1–3 s,
     * 5–7 s] with duration 10 s gives [0,1], [3,5], [7,10]. An empty list gives the whole [0,
     * duration].
     */
    public List<TimeSpace> getTimeSpace(List<VoiceParam> list, long duration) {
        List<TimeSpace> result = new ArrayList<>();
        if (CommonUtils.isEmpty(list)) {
            result.add(new TimeSpace(0, duration));
            return result;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            VoiceParam voiceParam = list.get(i);
            if (i == 0) {
                long t = voiceParam.getInP();
                if (t > 0) {
                    result.add(new TimeSpace(0, t));
                }
            }
            if (i == (size - 1)) {
                long t = voiceParam.getOutP();
                if (t < duration) {
                    result.add(new TimeSpace(t, duration));
                }
            }
            if (i + 1 < size) {
                VoiceParam voiceParamNext = list.get(i + 1);
                if (voiceParamNext.getInP() > voiceParam.getInP()) {
                    result.add(new TimeSpace(voiceParam.getOutP(), voiceParamNext.getInP()));
                }
            }
        }
        return result;
    }

    /**
     * 获取主轨视频片段的音频参数
     * getVoiceParamList
     *
     * @return List<VoiceParam>
     */
    public List<VoiceParam> getVoiceParamList() {
        // Only clips typed "video" are included; images and holder clips on the main track are
        // skipped.
        List<VoiceParam> list = new ArrayList<>();
        MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(0);
        if (videoTrack != null) {
            for (int i = 0; i < videoTrack.getClipCount(); i++) {
                MeicamVideoClip videoClip = videoTrack.getVideoClip(i);
                if ("video".equals(videoClip.getVideoType())) {
                    VoiceParam param = VoiceParam.create(videoClip);
                    list.add(param);
                }
            }
        }
        return list;
    }

    /**
     * 添加视频片段
     * addVideoClip
     *
     * @param index          索引
     * @param mediaDataList  mediaDataList
     */
    public void addVideoClip(int index, List<MediaData> mediaDataList) {
        // A negative index is ignored. After inserting, the start time is the in point of the clip
        // now at index (the first inserted), or the playhead if none is found. The holder clip and
        // looping music are then adjusted before the view is notified and the playhead moves to
        // that start.
        if (index < 0) {
            return;
        }
        List<MeicamVideoClip> videoClipList = mEditorEngine.addVideoClip(0, index, mediaDataList);
        if (videoClipList != null) {
            MeicamVideoClip videoClip = mEditorEngine.getVideoClip(0, index);
            long startTime;
            if (videoClip == null) {
                startTime = mEditorEngine.getCurrentTimelinePosition();
            } else {
                startTime = videoClip.getInPoint();
            }
            LogUtils.d("videoClip=" + videoClip);
            checkTrackDuration();
            checkMusicTrackWhenVideoClipChanged();
            getView().onAddVideoClip(videoClipList, 0, startTime);
            mEditorEngine.seekTimeline(startTime, 0);
        }
    }

    /**
     * 复制视频片段
     * copyVideoClip
     *
     * @param oldVideoClip oldVideoClip
     * @param pipTrackID   是否为画中画片段
     */
    public void copyVideoClip(MeicamVideoClip oldVideoClip, boolean pipTrackID) {
        // Main-track copies go to track 0. A picture-in-picture copy asks the engine for a track:
        // -1 aborts, and index 5 or more is refused with a toast stating a four-track limit.
        int trackIndex = 0;
        if (pipTrackID) {
            trackIndex = mEditorEngine.getCopyPipTrackIndex(oldVideoClip);
            if (trackIndex == -1) {
                return;
            }
            if (trackIndex >= 5) {
                ToastUtils.showShort(String.format(StringUtils.getString(R.string.max_track_pip), 4));
                return;
            }
        }
        MeicamVideoClip videoClip = mEditorEngine.copyVideoClip(oldVideoClip, trackIndex);
        if (videoClip != null) {
            getView().onAddVideoClip(videoClip);
        }
    }

    /**
     * 添加画中画片段
     * addPipVideoClip
     *
     * @param mediaData mediaData
     * @return  MeicamVideoClip
     */
    public MeicamVideoClip addPipVideoClip(MediaData mediaData) {
        // Places the media at the playhead on a picture-in-picture track that can hold [playhead,
        // playhead + real duration], appending a track when the chosen one does not exist.
        // Example: playhead 3 s and an image give 3–7 s. Index 5 or more is refused.
        if (null == mediaData || TextUtils.isEmpty(mediaData.getPath())) {
            return null;
        }
        long startTime = mEditorEngine.getCurrentTimelinePosition();
        long duration = getRealDuration(mediaData);
        int pipTrackIndex = mEditorEngine.getPipTrackIndex(startTime, startTime + duration);
        if (pipTrackIndex >= 5) {
            ToastUtils.showShort(String.format(StringUtils.getString(R.string.max_track_pip), 4));
            return null;
        }
        MeicamVideoTrack videoTrack = mEditorEngine.getVideoTrack(pipTrackIndex);
        if (null == videoTrack) {
            videoTrack = TimelineCommand.appendVideoTrack(mMeicamTimeline);
        }
        MeicamVideoClip videoClip = mEditorEngine.addVideoClip(videoTrack, startTime, mediaData);
        if (null == videoClip) {
            return null;
        }
        //设置缩放
        MeicamVideoFx videoFx = VideoClipCommand.findPropertyVideoFx(videoClip);
        if (videoFx != null) {
            // Scaling to 0.8 on both axes shows the new clip as an inset over the main picture.
            VideoFxCommand.setFloatVal(videoFx, "Scale X", 0.8f);
            VideoFxCommand.setFloatVal(videoFx, "Scale Y", 0.8f);
        }
        MeicamTheme meicamTheme = mMeicamTimeline.getMeicamTheme();
        // Adding a picture-in-picture clip removes any applied theme from the timeline.
        if (null != meicamTheme && !TextUtils.isEmpty(meicamTheme.getThemePackageId())) {
            //移除主题
            mMeicamTimeline.removeTheme();
        }
        getView().onAddVideoClip(videoClip);
        return videoClip;
    }

    /**
     * 获取插入视频片段的索引
     * getInsertVideoClipIndex
     *
     * @return int
     */
    public int getInsertVideoClipIndex() {
        // Chooses where new media is inserted on the main track: 0 without a timeline, track or
        // clip under the playhead. After the current clip when the playhead is past its midpoint,
        // otherwise before it.
        if (null == mMeicamTimeline) {
            return 0;
        }
        MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(NvsConstants.TRACK_INDEX_MAIN);
        if (null == videoTrack) {
            return 0;
        }
        long startTime = mEditorEngine.getCurrentTimelinePosition();
        int index;
        MeicamVideoClip videoClip = videoTrack.getClipByTimelinePosition(startTime);
        if (null == videoClip) {
            LogUtils.e("videoClip is null!");
            return 0;
        }
        index = videoClip.getIndex();
        // When the clip under the playhead uses either listed asset path, one of which is the
        // asset used for holder clips above, insertion goes before the last clip.
        if ("assets:/black.png".equals(videoClip.getFilePath()) || "assets:/9d388abb-ab09-4b9f-953e-daba77e9037a.png".equals(videoClip.getFilePath())) {
            index = videoTrack.getClipCount() - 1;
        } else {
            final long duration = videoClip.getOutPoint() - videoClip.getInPoint();
            // Example: clip index 2 spanning 4–6 s with playhead 5.5 s is past the 5 s midpoint,
            // so the result is 3.
            if (startTime > videoClip.getInPoint() + duration / 2) {
                index = index + 1;
            }
        }
        return index;
    }

    /**
     * 删除片段
     * deleteVideoClip
     *
     * @param trackClip trackClip
     */
    public boolean deleteVideoClip(ITrackClip trackClip) {
        if (null == trackClip) {
            return false;
        }
        // Finds the clip by track index and in point, and falls back to the main-track clip under
        // the playhead when that lookup fails.
        MeicamVideoClip videoClip = getVideoClip(trackClip.getTrackIndex(), trackClip.getInPoint());
        if (null == videoClip) {
            videoClip = getMainTrackVideoClip();
        }
        return deleteVideoClip(videoClip);
    }

    /**
     * 删除片段
     * deleteVideoClip
     */
    public boolean deleteVideoClip(MeicamVideoClip videoClip) {
        // Main-track deletion refuses to remove the only real clip, that is one clip, or two where
        // the second is the holder, and shows a toast. Picture-in-picture deletion keeps the gap
        // and drops the track once it is empty. It returns true only when a clip was removed,
        // after seeking to refresh the preview.
        if (null == videoClip) {
            return false;
        }
        MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(videoClip.getTrackIndex());
        if (null == videoTrack) {
            return false;
        }

        int videoClipIndex = videoClip.getIndex();

        if (videoTrack.getIndex() == 0) {
            //主轨
            int clipCount = videoTrack.getClipCount();
            if (clipCount == 1) {
                ToastUtils.showShort(R.string.toast_least_one_material);
                return false;
            } else if (clipCount == 2 && "holder".equals(videoTrack.getVideoClip(1).getVideoType())) {
                ToastUtils.showShort(R.string.toast_least_one_material);
                return false;
            } else {
                //先移除当前转场
                VideoTrackCommand.removeTransition(videoTrack, videoClipIndex);
                getView().onDeleteTransition(videoClipIndex);
                //然后再移除临近的转场
                if (videoClipIndex > 0) {
                    MeicamVideoClip nextVideoClip = videoTrack.getVideoClip(videoClipIndex + 1);
                    if (nextVideoClip == null || "holder".equals(nextVideoClip.getVideoType())) {
                        VideoTrackCommand.removeTransition(videoTrack, videoClipIndex - 1);
                        getView().onDeleteTransition(videoClipIndex - 1);
                    }
                }
                // End time and length are read before removal and then passed to
                // timelineAddOrSubtract. Transitions around the removed clip's index are checked
                // again against the new clip lengths.
                long endTime = videoClip.getOutPoint();
                long curOffsetDuration = videoClip.getOutPoint() - videoClip.getInPoint();
                VideoTrackCommand.removeVideoClip(videoTrack, videoClip.getIndex(), false);
                updateTimelineFxTargetWhenVideoClipRemoved(videoClip);
                checkMusicTrackWhenVideoClipChanged();
                getView().onDeleteVideoClip(videoClip);
                mEditorEngine.timelineAddOrSubtract(endTime, curOffsetDuration);
                updateTransitionByVideoClipDuration(videoClip.getIndex());
            }
        } else if (VideoTrackCommand.removeVideoClipWidthSpace(videoTrack, videoClipIndex) != null) {
            if (videoTrack.getClipCount() == 0) {
                TimelineCommand.removeVideoTrack(mMeicamTimeline, videoTrack.getIndex());
            }
            updateTimelineFxTargetWhenVideoClipRemoved(videoClip);
            getView().onDeleteVideoClip(videoClip);
        } else {
            return false;
        }
        mEditorEngine.seekTimeline(getTimelineCurrentPosition(), 0);
        return true;
    }

    /**
     * 将抠图特效临时替换为分割特效
     * removeSomeThingFromTimeline
     */
    public void removeSomeThingFromTimeline() {
        // Replaces each clip's "Set Alpha" effect with an inverse segmentation effect, recording
        // track index, clip index and the removed effect for restoreSomeThingFromTimeline. Each
        // call starts a new record, replacing any earlier one.
        MeicamTimeline currentTimeline = mEditorEngine.getCurrentTimeline();
        if (currentTimeline != null) {
            mRemoveTimelineInfo = new RemoveTimelineInfo();
            int videoTrackCount = currentTimeline.videoTrackCount();
            for (int i = 0; i < videoTrackCount; i++) {
                MeicamVideoTrack videoTrack = currentTimeline.getVideoTrack(i);
                if (videoTrack != null) {
                    int videoTrackCount1 = videoTrack.getClipCount();
                    for (int j = 0; j < videoTrackCount1; j++) {
                        MeicamVideoClip videoClip = videoTrack.getVideoClip(j);
                        if (videoClip != null) {
                            MeicamVideoFx videoFx = videoClip.getVideoFx("alpha", "Set Alpha");
                            if (videoFx != null) {
                                mRemoveTimelineInfo.addVideoFx(i, j, videoFx);
                                videoClip.removeVideoFx(videoFx);
                                MeicamVideoFx segmentFx = videoClip.appendVideoFx("rawBuiltin", "segment", "Segmentation", true);
                                if (segmentFx != null) {
                                    segmentFx.setBooleanVal("Inverse Segment", true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 恢复被临时替换的抠图特效
     * restoreSomeThingFromTimeline
     */
    public void restoreSomeThingFromTimeline() {
        // Re-attaches each recorded alpha effect by its saved track and clip indices and removes
        // the segmentation effect, so the indices must not change between the two calls. The
        // record is then cleared, which makes a second call a no-op.
        MeicamTimeline currentTimeline = mEditorEngine.getCurrentTimeline();
        if (mRemoveTimelineInfo == null || currentTimeline == null) {
            return;
        }
        if (mRemoveTimelineInfo.videoFxList != null) {
            for (RemoveTimelineInfo.Info info : mRemoveTimelineInfo.videoFxList) {
                MeicamVideoTrack videoTrack = currentTimeline.getVideoTrack(info.trackIndex);
                if (videoTrack != null) {
                    MeicamVideoClip videoClip = videoTrack.getVideoClip(info.clipIndex);
                    if (videoClip != null) {
                        videoClip.appendVideoFxFromFx(info.videoFx, true);
                        MeicamVideoFx videoFx = videoClip.getVideoFx("segment", "Segmentation");
                        if (videoFx != null) {
                            videoClip.removeVideoFx(videoFx);
                        }
                    }
                }
            }
        }
        mRemoveTimelineInfo = null;
    }

    /**
     * Clears every key frame on the clip's mask effect when the engine finds one.
     */
    public void removeMaskKeyFrame(MeicamVideoClip videoClip) {
        MeicamVideoFx fx = mEditorEngine.getMaskTargetFx(videoClip);
        if (null != fx) {
            fx.keyFrameProcessor().removeAllKeyFrame();
        }
    }

    /**
     * 获取片段对应时间线上的透明度参数
     * getOpacityAtTime
     *
     * @param videoClip videoClip
     * @param atTime    atTime
     * @return float
     */
    public float getOpacityAtTime(MeicamVideoClip videoClip, long atTime) {
        // Reads opacity at atTime from the exact key frame, or else from the nearby key frame
        // parameters for "Opacity". It accepts Double or Float values. Without a usable key frame
        // value it returns the clip's static opacity, and it returns 0 for a null clip.
        if (null == videoClip) {
            return 0f;
        }
        MeicamVideoFx videoFx = videoClip.findPropertyVideoFx();
        if (videoFx != null) {
            MeicamKeyFrame keyFrame = videoFx.keyFrameProcessor().getKeyFrame(atTime);
            List<MeicamFxParam<?>> params;
            if (keyFrame != null) {
                params = keyFrame.getParams();
            } else {
                params = videoFx.keyFrameProcessor().getNearbyKeyFrameParamsAtTime("Opacity", atTime);
            }
            if (!CommonUtils.isEmpty(params)) {
                for (MeicamFxParam<?> param : params) {
                    if ("Opacity".equals(param.getKey())) {
                        Object value = param.getValue();
                        if (value instanceof Double) {
                            return ((Double) value).floatValue();
                        } else if (value instanceof Float) {
                            return (float) value;
                        }
                    }
                }
            }
        }
        return videoClip.getOpacity();
    }

    /**
     * 获取关键帧参数值
     * getValueAtTime
     *
     * @param processor processor
     * @param key       key
     * @param atTime    atTime
     * @return  float
     */
    public float getValueAtTime(KeyFrameProcessor<?> processor, String key, long atTime) {
        // Same lookup as getOpacityAtTime for any key, returning Float.MAX_VALUE as the "no value"
        // result for a null processor, a missing key or a non-float value.
        if (null == processor) {
            return Float.MAX_VALUE;
        }
        MeicamKeyFrame keyFrame = processor.getKeyFrame(atTime);
        List<MeicamFxParam<?>> params;
        if (keyFrame != null) {
            params = keyFrame.getParams();
        } else {
            params = processor.getNearbyKeyFrameParamsAtTime(key, atTime);
        }
        if (!CommonUtils.isEmpty(params)) {
            for (MeicamFxParam<?> param : params) {
                if (key.equals(param.getKey())) {
                    Object value = param.getValue();
                    if (value instanceof Double) {
                        return ((Double) value).floatValue();
                    } else if (value instanceof Float) {
                        return (float) value;
                    }
                }
            }
        }
        return Float.MAX_VALUE;
    }

    /**
     * 获取指定类型字幕、贴纸的线条区域信息
     * getCaptionStickerLineRegion
     *
     * @return List<LineRegionClip>
     */
    public List<LineRegionClip> getCaptionStickerLineRegion(String type) {
        // Builds line regions for clips of the given type on every sticker/caption track, walking
        // each track from its last clip to its first, without bitmaps.
        List<LineRegionClip> result = new ArrayList<>();
        for (int i = 0; i < mMeicamTimeline.getStickerCaptionTrackCount(); i++) {
            MeicamStickerCaptionTrack thumbnailTrack = mMeicamTimeline.findStickCaptionTrack(i);
            if (null != thumbnailTrack) {
                int clipCount = thumbnailTrack.getClipCount();
                for (int j = clipCount - 1; j >= 0; j--) {
                    ClipInfo captionStickerClip = thumbnailTrack.getCaptionStickerClip(j);
                    if (null != captionStickerClip && type.equals(captionStickerClip.getType())) {
                        LineRegionClip pipLineRegionClip = getLineRegionClip(captionStickerClip, thumbnailTrack.getIndex(), false);
                        result.add(pipLineRegionClip);
                    }
                }
            }
        }
        return result;
    }


    /**
     * 提取字幕、组合字幕、贴纸和画中画的线条区域信息，服务主轨的线条化
     * getMainTrackLineRegion
     */
    public void getMainTrackLineRegion() {
        // Sorts caption, compound caption and sticker regions into separate lists, then waits for
        // the picture-in-picture regions with their bitmaps before handing all four lists to the
        // view. If any sticker/caption track lookup returns null, the method returns without
        // calling the view.
        List<LineRegionClip> captionList = new ArrayList<>();
        List<LineRegionClip> compoundList = new ArrayList<>();
        List<LineRegionClip> stickerList = new ArrayList<>();
        for (int i = 0; i < mMeicamTimeline.getStickerCaptionTrackCount(); i++) {
            MeicamStickerCaptionTrack stickerCaptionTrack = mMeicamTimeline.findStickCaptionTrack(i);
            if (stickerCaptionTrack == null) {
                return;
            }
            int clipCount = stickerCaptionTrack.getClipCount();
            for (int j = 0; j < clipCount; j++) {
                ClipInfo captionStickerClip = stickerCaptionTrack.getCaptionStickerClip(j);
                LineRegionClip pipLineRegionClip = getLineRegionClip(captionStickerClip, stickerCaptionTrack.getIndex(), false);
                if ("caption".equals(captionStickerClip.getType())) {
                    //添加字幕
                    captionList.add(pipLineRegionClip);
                } else if ("compound_caption".equals(captionStickerClip.getType())) {
                    //添加组合字幕
                    compoundList.add(pipLineRegionClip);
                } else if ("sticker".equals(captionStickerClip.getType())) {
                    //添加贴纸
                    stickerList.add(pipLineRegionClip);
                }
            }

        }

        getPipLineRegionAsync(result -> {
            getView().onMainTrackLineRegionChange(captionList, compoundList, stickerList, result);
        });
    }

    /**
     * 提取画中画显示信息，服务主轨的线条化
     * getPipLineRegion
     *
     * @return List<LineRegionClip>
     */
    public List<LineRegionClip> getPipLineRegion() {
        // Synchronous version of the picture-in-picture region list. Bitmap descriptions are
        // attached, but no bitmaps are loaded.
        List<LineRegionClip> result = new ArrayList<>();
        for (int i = 1; i < mMeicamTimeline.videoTrackCount(); i++) {
            MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(i);
            if (videoTrack != null) {
                int clipCount = videoTrack.getClipCount();
                for (int j = 0; j < clipCount; j++) {
                    MeicamVideoClip videoClip = videoTrack.getVideoClip(j);
                    LineRegionClip pipLineRegionClip = getLineRegionClip(videoClip, i, true);
                    result.add(pipLineRegionClip);
                }
            }
        }
        return result;
    }

    /**
     * 转移到画中画
     * changeClipToSubTrack
     *
     * @param selectVideoClip selectVideoClip
     */
    public void changeClipToSubTrack(MeicamVideoClip
                                             selectVideoClip) {
        // Moves a main-track clip onto a picture-in-picture track at the same in point and trims.
        // When that would empty the main track, the view receives (null, null) and nothing
        // changes. Transitions around the clip are removed first, as in deleteVideoClip.
        if (null == mMeicamTimeline || null == selectVideoClip) {
            return;
        }
        MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(0);
        if (videoTrack.getClipCount() == 1) {
            getView().onClipChangedToSubTrack(null, null);
            return;
        } else if (videoTrack.getClipCount() == 2 && "holder".equals(videoTrack.getVideoClip(1).getVideoType())) {
            getView().onClipChangedToSubTrack(null, null);
            return;
        }
        int clipIndex = selectVideoClip.getIndex();
        //移除当前转场
        VideoTrackCommand.removeTransition(videoTrack, clipIndex);
        getView().onDeleteTransition(selectVideoClip.getIndex());
        //如果不是第一个且后面没有片段，则移除前一个转场
        if (selectVideoClip.getIndex() > 0) {
            MeicamVideoClip videoClip = videoTrack.getVideoClip(clipIndex + 1);
            if (videoClip == null || "holder".equals(videoClip.getVideoType())) {
                VideoTrackCommand.removeTransition(videoTrack, clipIndex - 1);
                getView().onDeleteTransition(clipIndex - 1);
            }
        }
        MeicamVideoClip clip = VideoTrackCommand.removeVideoClip(videoTrack, clipIndex, false);
        int videoTrackCount = mMeicamTimeline.videoTrackCount();
        long clipInPoint = selectVideoClip.getInPoint();
        long clipOutPoint = selectVideoClip.getOutPoint();
        MeicamVideoTrack currTrack = null;
        if (videoTrackCount > 1) {
            //查找有空余时间的画中画轨道，空轨道优先
            for (int i = 1; i < videoTrackCount; i++) {
                MeicamVideoTrack tmpTrack = mMeicamTimeline.getVideoTrack(i);
                int trackClipCount = tmpTrack.getClipCount();
                if (trackClipCount <= 0) {
                    currTrack = tmpTrack;
                    break;
                }
                // Index -1 stands for the gap before the first clip, which starts at 0 when no
                // clip is returned, and the last gap ends at the timeline duration. Example: clips
                // 0–2 s and 6–9 s leave a 2–6 s gap, so a 3–5 s clip fits there.
                for (int index = -1; index < trackClipCount; index++) {
                    MeicamVideoClip currentClip = tmpTrack.getVideoClip(index);
                    MeicamVideoClip nextClip = tmpTrack.getVideoClip(index + 1);
                    long nextInPoint = (nextClip != null) ? nextClip.getInPoint() : mMeicamTimeline.getDuration();
                    long curOutPoint = (currentClip != null) ? currentClip.getOutPoint() : 0;
                    if (clipInPoint >= curOutPoint && clipOutPoint <= nextInPoint) {
                        currTrack = tmpTrack;
                        break;
                    }
                }
            }
        } else {
            currTrack = TimelineCommand.appendVideoTrack(mMeicamTimeline);
        }
        if (null == currTrack) {
            currTrack = TimelineCommand.appendVideoTrack(mMeicamTimeline);
        }
        if (null == currTrack) {
            return;
        }
        // The background of the clip's property effect is deleted after the move, and timeline
        // effect bindings are retargeted to the new clip.
        MeicamVideoClip videoClip = VideoTrackCommand.addVideoClip(currTrack, selectVideoClip, clipInPoint, selectVideoClip.getTrimIn(), selectVideoClip.getTrimOut());
        if (videoClip != null) {
            VideoFxCommand.deleteBackground(videoClip.findPropertyVideoFx());
        }
        TimelineFxBinder.updateTimelineFxTarget(videoClip, false);
        getView().onClipChangedToSubTrack(clip, videoClip);
    }

    /**
     * 转移到主轨道
     * changeClipToMainTrack
     *
     * @param selectVideoClip selectVideoClip
     */
    public void changeClipToMainTrack(MeicamVideoClip selectVideoClip) {
        if (null == mMeicamTimeline || null == selectVideoClip) {
            return;
        }
        // Inserts a picture-in-picture clip into the main track next to the clip under the
        // playhead. A holder clip is replaced by the clip before it. The clip is inserted after
        // that clip when the playhead is nearer its end. Example: clip 4–10 s with playhead 8 s
        // has 4 s > 2 s, so it goes after.
        long currentTimelinePosition = getTimelineCurrentPosition();
        MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(0);

        MeicamVideoClip videoClip = videoTrack.getClipByTimelinePosition(currentTimelinePosition);
        if (null == videoClip) {
            return;
        }
        if ("holder".equals(videoClip.getVideoType())) {
            videoClip = videoTrack.getVideoClip(videoClip.getIndex() - 1);
        }
        if (videoClip == null) {
            return;
        }
        int clipIndex = videoClip.getIndex();
        //确定插入到当前片段前面还是后面
        int moveIndex = clipIndex;
        if (currentTimelinePosition - videoClip.getInPoint() > videoClip.getOutPoint() - currentTimelinePosition) {
            moveIndex = clipIndex + 1;
        }
        MeicamVideoTrack movedTrack = mMeicamTimeline.getVideoTrack(selectVideoClip.getTrackIndex());
        // The clip is removed from its picture-in-picture track with its gap kept, then inserted
        // into the main track with the same trims. Effect bindings follow the added clip.
        MeicamVideoClip clip = VideoTrackCommand.removeVideoClipWidthSpace(movedTrack, selectVideoClip.getIndex());
        MeicamVideoClip addedClip = VideoTrackCommand.insertVideoClip(videoTrack, selectVideoClip, moveIndex, selectVideoClip.getTrimIn(), selectVideoClip.getTrimOut());
        TimelineFxBinder.updateTimelineFxTarget(addedClip, true);

        getView().onClipChangedToMainTrack(clip, addedClip);
    }

    /**
     * 替换素材
     * replaceClip
     *
     * @param replacedVideoClip replacedVideoClip
     * @param newFile           newFile
     * @param newTrimIn         newTrimIn
     */
    public void replaceClip(Context context, MeicamVideoClip
            replacedVideoClip, String newFile, long newTrimIn) {
        // Swaps a clip's source file. Unreadable files report null to the view. Files flagged as
        // 4K are converted first behind a progress popup, and the converted file replaces the clip
        // on success; failure or cancel reports null.
        NvsAVFileInfo avFileInfo = mEditorEngine.getStreamingContext().getAVFileInfo(newFile);
        if (avFileInfo == null) {
            getView().onReplaceVideoClipFinish(null);
            return;
        }
        if (WhiteList.checkVideoAssetIs4K(avFileInfo)) {
            IConvertManager.ConvertParam convertParam = new IConvertManager.ConvertParam();
            convertParam.appendParam(newFile, "", false);
            convert(context, convertParam, new ConvertFileManager.EventListener() {
                @Override
                public void onConvertFinish(IConvertManager.ConvertParam param, boolean isSuccess) {
                    if (isSuccess) {
                        Map<String, IConvertManager.ConvertParam.Param> paramMap = param.getParamMap();
                        if (paramMap != null) {
                            IConvertManager.ConvertParam.Param dp = paramMap.get(newFile);
                            if (dp != null) {
                                String dstFile = dp.getDstFile();
                                NvsAVFileInfo bvFileInfo = mEditorEngine.getStreamingContext().getAVFileInfo(dstFile);
                                doReplaceVideoClip(replacedVideoClip, dstFile, newTrimIn, bvFileInfo);
                                return;
                            }
                        }
                    }
                    getView().onReplaceVideoClipFinish(null);
                }

                @Override
                public void onConvertCancel() {
                    getView().onReplaceVideoClipFinish(null);
                }
            });
        } else {
            doReplaceVideoClip(replacedVideoClip, newFile, newTrimIn, avFileInfo);
        }
    }

    /**
     * Shows the conversion progress popup, which runs the conversion and reports to listener.
     */
    private void convert(Context context, IConvertManager.ConvertParam param, ConvertFileManager.EventListener listener) {
        ConvertProgressPop.create(context, param, listener)
                .setHintText(R.string.video_clip_replace_progress)
                .show();
    }

    /**
     * Removes the alpha and segmentation effects from the clip, then points it at newFile through
     * parameter key 5. Video files keep the clip's trimmed length starting at newTrimIn; images
     * keep the timeline length at speed 1. The video type, duration and dimensions are then
     * rewritten from the new file's info.
     */
    private void doReplaceVideoClip(MeicamVideoClip replacedVideoClip, String newFile, long newTrimIn, NvsAVFileInfo avFileInfo) {
        //移除抠图和分割特效
        MeicamVideoFx alpha = replacedVideoClip.getVideoFx("alpha", "Set Alpha");
        if (alpha != null) {
            VideoClipCommand.removeFx(replacedVideoClip, alpha);
        }
        MeicamVideoFx segment = replacedVideoClip.getVideoFx("segment", "Segmentation");
        if (segment != null) {
            VideoClipCommand.removeFx(replacedVideoClip, segment);
        }
        VideoClipCommand.setParam(replacedVideoClip, 5, newFile);
        boolean isVideo = avFileInfo.getAVFileType() == 0;
        if (isVideo) {
            long clipDuration = replacedVideoClip.getTrimOut() - replacedVideoClip.getTrimIn();
            // Trim in is set to 0 first so the new trim out never falls below the current trim in.
            // Example: old trim 10–15 s and newTrimIn 20 s goes 0–15, 0–25, 20–25 rather than
            // 20–15.
            VideoClipCommand.setTrimIn(replacedVideoClip, 0, true);
            VideoClipCommand.setTrimOut(replacedVideoClip, clipDuration + newTrimIn, true);
            VideoClipCommand.setTrimIn(replacedVideoClip, newTrimIn, true);
        } else {
            long clipDuration = replacedVideoClip.getOutPoint() - replacedVideoClip.getInPoint();
            VideoClipCommand.setSpeed(replacedVideoClip, 1, true);
            VideoClipCommand.changeTrimInAndOut(replacedVideoClip, 0, clipDuration, true);
        }
        VideoClipCommand.setParam(replacedVideoClip, 9, null);
        VideoClipCommand.setParam(replacedVideoClip, 10, isVideo ? "video" : "image");
        // Images record a fixed 4000000 (4 s) duration, matching getRealDuration.
        VideoClipCommand.setParam(replacedVideoClip, 1, isVideo ? avFileInfo.getDuration() : 4000000L);
        NvsSize nvsSize = avFileInfo.getVideoStreamDimension(0);
        int channelRotation = avFileInfo.getVideoStreamRotation(0);
        // When the stream rotation is 1 or 3, the stored width and height are swapped.
        if (channelRotation == 1 || channelRotation == 3) {
            VideoClipCommand.setParam(replacedVideoClip, 2, nvsSize.height);
            VideoClipCommand.setParam(replacedVideoClip, 3, nvsSize.width);
        } else {
            VideoClipCommand.setParam(replacedVideoClip, 2, nvsSize.width);
            VideoClipCommand.setParam(replacedVideoClip, 3, nvsSize.height);
        }
        getView().onReplaceVideoClipFinish(replacedVideoClip);
    }

    /**
     * 获取当前时间线的封面地址
     * getCover
     */
    public void getCover() {
        // Uses the cached cover path when present. Otherwise it registers a one-shot observer,
        // requests an asynchronous grab at time 0 and stops playback. The grabbed bitmap is saved
        // as PNG under the draft directory on the IO pool, and the view is updated on the UI
        // thread.
        String coverImagePath = mMeicamTimeline.getCoverImagePath();
        //为空，需要再次获取
        if (coverImagePath != null) {
            getView().setCover(coverImagePath);
            return;
        }
        EngineCallbackManager.get().registerCallbackObserver(new EngineCallbackObserver() {
            @Override
            public void onImageGrabbedArrived(Bitmap bitmap, long timeStamp) {
                super.onImageGrabbedArrived(bitmap, timeStamp);
                // The observer unregisters itself on the first grabbed image, so later grabs from
                // other callers do not overwrite the cover.
                EngineCallbackManager.get().unregisterCallbackObserver(this);
                ThreadUtils.getIoPool().execute(() -> {
                    String draftRootDir = mMeicamTimeline.getDraftDir();
                    if (draftRootDir == null) {
                        LogUtils.e("draftRootDir is null");
                        return;
                    }
                    File targetCoverFile = new File(draftRootDir + File.separator + System.currentTimeMillis());
                    if (!targetCoverFile.exists()) {
                        targetCoverFile.mkdir();
                    }
                    ImageUtils.save(bitmap, targetCoverFile, Bitmap.CompressFormat.PNG);
                    String targetPath = targetCoverFile.getAbsolutePath();
                    mMeicamTimeline.setCoverImagePath(targetPath);
                    ThreadUtils.runOnUiThread(() -> getView().setCover(targetPath));
                });
            }

            @Override
            public boolean isActive() {
                return true;
            }
        });
        mEditorEngine.grabImageFromTimelineAsync(mMeicamTimeline, 0, new NvsRational(1, 1));
        //暂停播放
        mEditorEngine.stop();
    }

    /**
     * 修改抠像参数
     * changeColorPickerParam
     */
    public void changeColorPickerParam(MeicamVideoClip videoClip, String paramName,
                                       Object value, FloatPoint floatPoint) {
        // Applies one chroma-key setting to the clip's "Master Keyer" effect, creating the effect
        // when missing, with spill removal always on. Integer values are percentages: "Aperture"
        // scales 100 to 350 and other parameters scale 100 to 1.0. Example: 50 gives aperture 175
        // or 0.5. The preview is refreshed by seeking.
        if (TextUtils.isEmpty(paramName) || videoClip == null) {
            LogUtils.e("param is invalid!");
            return;
        }
        MeicamVideoFx videoFx = videoClip.getVideoFxById("Master Keyer");
        if (videoFx == null) {
            videoFx = VideoClipCommand.appendFx(videoClip,
                    "rawBuiltin", "Master keyer", "Master Keyer");
        }
        if (videoFx == null) {
            LogUtils.e("videoFx is null, please check it!");
            return;
        }
        // An Aperture reading of -10000.0 is replaced with 350 before any other parameter is
        // applied.
        if (-10000.0f == videoFx.getFloatVal("Aperture")) {
            VideoFxCommand.setFloatVal(videoFx, "Aperture", 350.0f);
        }
        VideoFxCommand.setBooleanVal(videoFx, "Spill Removal", true);
        if (floatPoint != null) {
            VideoFxCommand.setObjectVal(videoFx, "Key Color Position", floatPoint);
        }
        if ("Key Color".equals(paramName)) {
            // A non-NvsColor value sets the key colour to fully transparent "#00000000".
            if (value instanceof NvsColor) {
                VideoFxCommand.setColorVal(videoFx, paramName, ColorUtil.nvsColorToHexString((NvsColor) value));
            } else {
                VideoFxCommand.setColorVal(videoFx, paramName, "#00000000");
            }

        } else {
            if (value instanceof Integer) {
                //光圈参数需按默认值换算
                if ("Aperture".equals(paramName)) {
                    VideoFxCommand.setFloatVal(videoFx, paramName, ((int) value) / 100f * 350.0f);
                } else {
                    VideoFxCommand.setFloatVal(videoFx, paramName, ((int) value) / 100f);
                }
            }
        }
        if (0 == videoFx.getFloatVal("Aperture", 0)) {
            VideoFxCommand.setFloatVal(videoFx, "Aperture", 0.0f);
        }
        mEditorEngine.seekTimeline();
    }

    /**
     * Restores the keyer defaults also used above: transparent key colour, zero spill and shrink
     * intensity, aperture 350. Clips without the effect are left alone.
     */
    public void resetColorPickerParam(MeicamVideoClip videoClip) {
        if (videoClip == null) {
            LogUtils.e("param is invalid!");
            return;
        }
        MeicamVideoFx videoFx = videoClip.getVideoFxById("Master Keyer");
        if (videoFx == null) {
            return;
        }
        VideoFxCommand.setBooleanVal(videoFx, "Spill Removal", true);
        VideoFxCommand.setColorVal(videoFx, "Key Color", "#00000000");
        VideoFxCommand.setFloatVal(videoFx, "Spill Removal Intensity", 0f);
        VideoFxCommand.setFloatVal(videoFx, "Shrink Intensity", 0f);
        VideoFxCommand.setFloatVal(videoFx, "Aperture", 350.0f);
        mEditorEngine.seekTimeline();
    }

    /**
     * Returns [spill removal intensity, shrink intensity, aperture / 350], the inverse of the
     * scaling in changeColorPickerParam. Example: aperture 175 gives 0.5. Without the effect it
     * returns [0, 0, 1], and a null clip returns null.
     */
    public float[] getMasterKeyerParam(MeicamVideoClip videoClip) {
        if (null == videoClip) {
            return null;
        }
        MeicamVideoFx videoFx = videoClip.getVideoFxById("Master Keyer");
        if (videoFx != null) {
            float[] param = new float[3];
            param[0] = videoFx.getFloatVal("Spill Removal Intensity", 0);
            param[1] = videoFx.getFloatVal("Shrink Intensity", 0);
            param[2] = videoFx.getFloatVal("Aperture", 350.0f) / 350.0f;
            return param;
        } else {
            float[] param = new float[3];
            param[2] = 1;
            return param;
        }
    }

    /**
     * 对特效轨道进行判断并赋值
     * changeTimelineFxToTarget
     *
     * @return boolean
     */
    public boolean changeTimelineFxToTarget(MeicamTimelineVideoFxClip timelineVideoFxClip, MYEffectTargetMenuView.TargetInfo targetInfo) {
        // A null target returns false. Otherwise the binder ties the timeline effect to the
        // target's track and clip index.
        if (targetInfo == null) {
            LogUtils.e("Param is invalid !");
            return false;
        }
        return TimelineFxBinder.changeTimelineFxToTarget(timelineVideoFxClip, targetInfo.trackIndex, targetInfo.clipIndex);
    }

    /**
     * 更新timeline里面的 TimelineVideoFxClip 特效的信息
     * updateTimelineFxTargetInAndOutPoint
     *
     * @param timelineVideoFxClip timelineVideoFxClip
     */
    public void updateTimelineFxTargetInAndOutPoint(MeicamTimelineVideoFxClip timelineVideoFxClip) {
        TimelineFxBinder.updateTimelineFxTargetInAndOutPoint(timelineVideoFxClip);
    }

    public void updateTimelineFxTargetVideoClipInPip(MeicamVideoClip videoClip) {
        TimelineFxBinder.updateTimelineFxTargetVideoClipInPip(videoClip);
    }

    public void updateTimelineFxTargetVideoClipInMain(MeicamVideoClip videoClip, long timeOffset) {
        TimelineFxBinder.updateTimelineFxTargetVideoClipInMain(videoClip, timeOffset);
    }

    public void updateTimelineFxTargetWhenVideoClipRemoved(MeicamVideoClip clip) {
        TimelineFxBinder.updateTimelineFxTargetWhenVideoClipRemoved(clip);
    }

    /**
     * Builds picture-in-picture regions and loads their bitmaps, counting outstanding loads in
     * taskAmount, a one-element array so the lambdas can change it. Regions whose bitmaps are
     * cached, or that have no description, are counted off at once. Pending loads record their
     * task id, and the icon callback matches by task id.
     */
    public void getPipLineRegionAsync(LineRegionDataCallBack callBack) {
        List<LineRegionClip> result = new ArrayList<>();
        for (int i = 1; i < mMeicamTimeline.videoTrackCount(); i++) {
            MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(i);
            if (videoTrack != null) {
                int clipCount = videoTrack.getClipCount();
                for (int j = 0; j < clipCount; j++) {
                    MeicamVideoClip videoClip = videoTrack.getVideoClip(j);
                    LineRegionClip pipLineRegionClip = getLineRegionClip(videoClip, i, true);
                    result.add(pipLineRegionClip);
                }
            }
        }
        int[] taskAmount = {result.size()};
        if (taskAmount[0] > 0) {
            EditorEngine.getInstance().getIconGenerator().setIconCallback((bitmap, timeStamp, taskId) -> {
                LogUtils.d("onIconReady: update");
                if (bitmap != null) {
                    for (LineRegionClip lineRegionClip : result) {
                        if (taskId == lineRegionClip.getBitmapTaskId()) {
                            lineRegionClip.setBitmap(bitmap);
                            taskAmount[0]--;
                        }
                    }
                }
                // The icon callback reports the list once every pending bitmap has arrived.
                if (taskAmount[0] == 0 && callBack != null) {
                    callBack.onResultCallback(result);
                }
            });
            for (int i = 0; i < result.size(); i++) {
                LineRegionClip lineRegionClip = result.get(i);
                LineRegionClip.BitmapDesc desc = lineRegionClip.getBitmapDesc();
                if (desc != null) {
                    ConvertUtil.BitmapResult bitmapResult = ConvertUtil.getBitmapFromClipInfoAsync(Utils.getApp(), desc);
                    if (bitmapResult != null) {
                        if (bitmapResult.bitmap != null) {
                            LogUtils.d("onIconReady: cache");
                            lineRegionClip.setBitmap(bitmapResult.bitmap);
                            taskAmount[0]--;
                        } else {
                            lineRegionClip.setBitmapTaskId(bitmapResult.task);
                        }
                    }
                } else {
                    taskAmount[0]--;
                }
            }
        }
        // The callback also runs here with whatever bitmaps are already set, so it can be called
        // both now and later from the icon callback.
        if (callBack != null) {
            callBack.onResultCallback(result);
        }
    }

    public interface LineRegionDataCallBack {
        void onResultCallback(List<LineRegionClip> list);
    }

    /**
     * 封装LineRegionClip
     * getLineRegionClip
     *
     * @param clipInfo   clipInfo
     * @param trackIndex trackIndex
     * @param needBitmap needBitmap
     * @return LineRegionClip
     */
    public LineRegionClip getLineRegionClip(ClipInfo<?> clipInfo, int trackIndex, boolean needBitmap) {
        // A null clip gives a region holding only the track index. Bitmap descriptions (path and
        // trim in) are only attached for video clips when needBitmap is true.
        LineRegionClip lineRegionClip = new LineRegionClip();
        lineRegionClip.setTrackIndex(trackIndex);
        if (null != clipInfo) {
            lineRegionClip.setInPoint(clipInfo.getInPoint());
            lineRegionClip.setOutPoint(clipInfo.getOutPoint());
        }
        if (needBitmap && clipInfo instanceof MeicamVideoClip) {
            LineRegionClip.BitmapDesc desc = new LineRegionClip.BitmapDesc(clipInfo.getFilePath(), clipInfo.getTrimIn());
            lineRegionClip.setBitmapDesc(desc);
        }
        return lineRegionClip;
    }

    /**
     * 通过trackIndex和inPoint找到画中画的视频片段
     * findPipVideoClip
     *
     * @param trackIndex trackIndex
     * @param inPoint    inPoint
     * @return MeicamVideoClip
     */
    public MeicamVideoClip findPipVideoClip(int trackIndex, long inPoint) {
        return mEditorEngine.getVideoClip(trackIndex, inPoint);
    }


    /**
     * 处理智能抠图等耗时操作，生成带有透明通道的视频
     * startSmartKeyer
     *
     * @param newSmartKeyerClip newSmartKeyerClip
     */
    public void startSmartKeyer(final MeicamVideoClip newSmartKeyerClip) {
        // Produces an alpha matte for the clip. m3u8 sources get an inverse segmentation effect
        // directly. An existing keyer file is attached as a "Set Alpha" effect. Sources with width
        // ≥ 2160 or height ≥ 3840 are refused. Otherwise a separate timeline renders the mask, by
        // compiling for "video" clips or grabbing one frame for others, and
        // smartKeyerCompileComplete finishes the job.
        if (null == newSmartKeyerClip) {
            return;
        }
        //检查当前原始文件
        String filePath = newSmartKeyerClip.getVideoReverse() ? newSmartKeyerClip.getReverseFilePath() : newSmartKeyerClip.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (filePath.endsWith("m3u8")) {
            //流媒体文件直接使用分割特效
            MeicamVideoFx segmentFX = newSmartKeyerClip.getVideoFxById("Segmentation");
            if (segmentFX == null) {
                segmentFX = VideoClipCommand.appendFx(newSmartKeyerClip,
                        "rawBuiltin", "segment", "Segmentation");
            }
            if (null != segmentFX) {
                VideoFxCommand.setBooleanVal(segmentFX, "Inverse Segment", true);
            }
            ToastUtils.showShort(R.string.smart_keyer_success);
            //刷新视频帧
            mMeicamTimeline.seekTimeline(mStreamingContext, mMeicamTimeline.getCurrentPosition(), 0);
            getView().onSmartKeyerComplete(true);
            return;
        }
        boolean isStreamFile = "video".equals(newSmartKeyerClip.getVideoType());
        String smartKeyerFile = PathUtils.getSmartKeyerFilePath(newSmartKeyerClip.getVideoReverse() ? newSmartKeyerClip.getReverseFilePath() : newSmartKeyerClip.getFilePath(), isStreamFile, newSmartKeyerClip.getVideoReverse());
        if (!TextUtils.isEmpty(smartKeyerFile) && new File(smartKeyerFile).exists()) {
            //已经存在此抠图文件
            MeicamVideoFx alphaFx = VideoClipCommand.appendFx(newSmartKeyerClip,
                    "rawBuiltin", "alpha", "Set Alpha");
            if (null != alphaFx) {
                VideoFxCommand.setStringVal(alphaFx, "Alpha File", smartKeyerFile);
                VideoFxCommand.setBooleanVal(alphaFx, "Clip Trim Used", true);
            }
            ToastUtils.showShort(R.string.smart_keyer_success);
            //刷新视频帧
            mMeicamTimeline.seekTimeline(mStreamingContext, mMeicamTimeline.getCurrentPosition(), 0);
            getView().onSmartKeyerComplete(true);
            return;
        }
        if (newSmartKeyerClip.getOriginalWidth() >= 2160 || newSmartKeyerClip.getOriginalHeight() >= 3840) {
            ToastUtils.showShort(R.string.not_support_4k);
            return;
        }
        String tempSmartKeyerPath = PathUtils.getTempSmartKeyerFilePath(newSmartKeyerClip.getFilePath(), isStreamFile, newSmartKeyerClip.getVideoReverse());
        if (mAuxiliaryStreamingContext == null) {
            mAuxiliaryStreamingContext = mEditorEngine.createAuxiliaryStreamingContext();
        }
        if (mAuxiliaryStreamingContext == null) {
            return;
        }
        getView().onSmartKeyerProgress(0);
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        // The keying timeline uses the clip's original size aligned through
        // EditorEngine.alignedData (width to 4, height to 2) with square pixels.
        videoEditRes.imageWidth = EditorEngine.alignedData(newSmartKeyerClip.getOriginalWidth(), 4);
        videoEditRes.imageHeight = EditorEngine.alignedData(newSmartKeyerClip.getOriginalHeight(), 2);
        videoEditRes.imagePAR = new NvsRational(1, 1);
        MeicamTimeline meicamTimeline = new MeicamTimeline.TimelineBuilder(mAuxiliaryStreamingContext, 0).setVideoResolution(videoEditRes).build();
        if (meicamTimeline != null) {
            MeicamVideoTrack meicamVideoTrack = meicamTimeline.appendVideoTrack();
            if (meicamVideoTrack != null) {
                MeicamVideoClip clip = meicamVideoTrack.appendVideoClip(filePath);
                if (null != clip) {
                    // A segmentation effect is added to the target clip for the duration of the
                    // job. smartKeyerCompileComplete removes it through builtinFx.
                    MeicamVideoFx builtin = newSmartKeyerClip.appendVideoFx("builtin", "segment", "Segmentation", true);
                    if (null != builtin) {
                        builtin.setBooleanVal("Inverse Segment", true);
                    }
                    // On the separate timeline, an inverse segmentation effect with "Output Mask"
                    // spans the whole duration, so the compiled output is the mask.
                    MeicamTimelineVideoFxClip timelineVideoFxClip = meicamTimeline.addTimelineVideoFxInClipList("builtin", 0, meicamTimeline.getDuration(), "Segmentation");
                    if (null != timelineVideoFxClip) {
                        timelineVideoFxClip.setBooleanVal("Inverse Segment", true);
                        timelineVideoFxClip.setBooleanVal("Output Mask", true);
                    }
                    //刷新视频帧
                    mMeicamTimeline.seekTimeline(mStreamingContext, mMeicamTimeline.getCurrentPosition(), 16);
                    if (isStreamFile) {
                        // The boolean delivered by the second compile callback is passed on as
                        // isCanceled. A compile failure, or a compileTimeline call that returns
                        // false, is reported as a failure.
                        mAuxiliaryStreamingContext.setCompileCallback2((t, result) -> {
                            smartKeyerCompileComplete(newSmartKeyerClip, builtin, tempSmartKeyerPath, meicamTimeline, result, false);
                        });
                        mAuxiliaryStreamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
                            @Override
                            public void onCompileProgress(NvsTimeline nvsTimeline, int progress) {
                                getView().onSmartKeyerProgress(progress);
                            }

                            @Override
                            public void onCompileFinished(NvsTimeline nvsTimeline) {

                            }

                            @Override
                            public void onCompileFailed(NvsTimeline nvsTimeline) {
                                smartKeyerCompileComplete(newSmartKeyerClip, builtin, tempSmartKeyerPath, meicamTimeline, false, true);
                            }
                        });
                        long duration = meicamTimeline.getDuration();
                        boolean result = meicamTimeline.compileTimeline(mAuxiliaryStreamingContext, 0, duration, tempSmartKeyerPath, 256,
                                videoEditRes.imageHeight, 2, 2080, null);
                        if (!result) {
                            smartKeyerCompileComplete(newSmartKeyerClip, builtin, tempSmartKeyerPath, meicamTimeline, false, true);
                        } else {
                            mTempSmartKeyerClip = newSmartKeyerClip;
                        }
                    } else {
                        // The grab callback reports 30 % progress, writes the PNG on the IO pool
                        // and completes on the UI thread. A null bitmap counts as a failure.
                        mAuxiliaryStreamingContext.setImageGrabberCallback((bitmap, timeStamp) -> {
                            ThreadUtils.runOnUiThread(() -> getView().onSmartKeyerProgress(30));
                            //开启子线程写文件
                            ThreadUtils.getIoPool().execute(() -> {
                                ImageUtils.save(bitmap, tempSmartKeyerPath, Bitmap.CompressFormat.PNG);
                                ThreadUtils.runOnUiThread(() -> {
                                    //通知UI回复原样，及其他操作
                                    smartKeyerCompileComplete(newSmartKeyerClip, builtin, tempSmartKeyerPath, meicamTimeline, false, bitmap == null);
                                });
                            });
                        });
                        mTempSmartKeyerClip = newSmartKeyerClip;
                        meicamTimeline.grabImageFromTimelineAsync(mAuxiliaryStreamingContext, 100, null, 0);
                        //设置10作为进度条起点
                        getView().onSmartKeyerProgress(10);
                    }
                }
            }
        } else {
            smartKeyerCompileComplete(newSmartKeyerClip, null, "", null, false, true);
        }
    }

    /**
     * Ends a keying job. It clears the running clip and removes the temporary segmentation effect.
     * On cancel the temp file is deleted. Otherwise the temp file is renamed to its final name: an
     * empty result or failure deletes both files, and success attaches the final file as a "Set
     * Alpha" effect. The second context is then torn down and the preview refreshed.
     */
    private void smartKeyerCompileComplete(final MeicamVideoClip targetVideoClip, MeicamVideoFx builtinFx, String tempSmartKeyerPath, final MeicamTimeline meicamTimeline, boolean isCanceled, boolean isFail) {
        if (null == targetVideoClip) {
            return;
        }
        mTempSmartKeyerClip = null;
        if (null != builtinFx) {
            VideoClipCommand.removeFx(targetVideoClip, builtinFx);
        }
        if (isCanceled) {
            getView().onSmartKeyerComplete(false);
            FileUtils.delete(tempSmartKeyerPath);
            ToastUtils.showShort(R.string.cancel_smart_keyer);
        } else {
            String smartKeyerPath = PathUtils.renameSmartKeyerFileFromTemp(tempSmartKeyerPath);
            if (TextUtils.isEmpty(smartKeyerPath) || isFail) {
                FileUtils.delete(tempSmartKeyerPath);
                FileUtils.delete(smartKeyerPath);
                getView().onSmartKeyerComplete(false);
            } else {
                MeicamVideoFx alphaFx = VideoClipCommand.appendFx(targetVideoClip,
                        "rawBuiltin", "alpha", "Set Alpha");
                if (null != alphaFx) {
                    VideoFxCommand.setStringVal(alphaFx, "Alpha File", smartKeyerPath);
                    VideoFxCommand.setBooleanVal(alphaFx, "Clip Trim Used", true);
                }
                ToastUtils.showShort(R.string.smart_keyer_success);
                getView().onSmartKeyerComplete(true);
            }
        }
        // Teardown is posted to the main handler, so it runs after the current callback has
        // returned.
        ThreadUtils.getMainHandler().post(() -> {
            if (mAuxiliaryStreamingContext != null) {
                mAuxiliaryStreamingContext.stop();
                if (meicamTimeline != null) {
                    meicamTimeline.removeTimeline(mAuxiliaryStreamingContext);
                }
                mStreamingContext.destoryAuxiliaryStreamingContext(mAuxiliaryStreamingContext);
                mAuxiliaryStreamingContext = null;
            }
        });
        //刷新视频帧
        mMeicamTimeline.seekTimeline(mStreamingContext, mMeicamTimeline.getCurrentPosition(), 0);
    }

    public boolean sameSmartKeyerClip(MeicamVideoClip videoClip) {
        // True only while a job started by startSmartKeyer for an equal clip is still pending.
        return mTempSmartKeyerClip != null && mTempSmartKeyerClip.equals(videoClip);
    }

    /**
     * 取消智能抠图
     * cancelSmartKeyer
     */
    public void cancelSmartKeyer() {
        // Stops the second context and forgets the running clip. The context itself is kept until
        // completion or onDestroy destroys it.
        if (null != mAuxiliaryStreamingContext) {
            mAuxiliaryStreamingContext.stop();
            mTempSmartKeyerClip = null;
        }
    }

    /**
     * 检查更新抠图
     * checkUpdateSmartKeyer
     *
     * @param videoClip videoClip
     */
    public void checkUpdateSmartKeyer(MeicamVideoClip videoClip) {
        // Only clips that already have a "Set Alpha" effect are handled. The effect is removed and
        // re-attached with the keyer file for the current, possibly reversed, source when that
        // file exists; otherwise keying restarts. An empty keyer path leaves the effect removed.
        if (videoClip == null) {
            return;
        }
        //检查当前原始文件
        String filePath = videoClip.getFilePath();
        if (filePath.endsWith("m3u8")) {
            return;
        }
        //先判断是否已经有抠图
        MeicamVideoFx alpha = videoClip.getVideoFx("alpha", "Set Alpha");
        if (null != alpha) {
            videoClip.removeVideoFx(alpha);
        } else {
            return;
        }
        String smartKeyerFile = PathUtils.getSmartKeyerFilePath(videoClip.getVideoReverse() ? videoClip.getReverseFilePath() : filePath, "video".equals(videoClip.getVideoType()), videoClip.getVideoReverse());
        if (TextUtils.isEmpty(smartKeyerFile)) {
            return;
        }
        if (new File(smartKeyerFile).exists()) {
            //已经存在此抠图文件
            videoClip.appendVideoFxFromFx(alpha, false);
            alpha.setStringVal("Alpha File", smartKeyerFile);
            alpha.setBooleanVal("Clip Trim Used", true);
        } else {
            startSmartKeyer(videoClip);
        }
    }

    @Override
    public void onDestroy() {
        // Callbacks are cleared before the second context is destroyed, so no compile or grab
        // result reaches this presenter afterwards.
        super.onDestroy();
        if (mAuxiliaryStreamingContext != null) {
            mAuxiliaryStreamingContext.setCompileCallback2(null);
            mAuxiliaryStreamingContext.setCompileCallback(null);
            mAuxiliaryStreamingContext.setImageGrabberCallback(null);
            if (mEditorEngine != null) {
                mEditorEngine.destroyAuxiliaryStreamingContext(mAuxiliaryStreamingContext);
            }
            mAuxiliaryStreamingContext = null;
        }
    }

    /**
     * 转化倒放模式前判断是否需要做预转码操作
     */
    public void startReverseClip(MeicamVideoClip videoClip, IConvertManager convertManager) {
        // Queues the source for reversal into the convert directory, named "mp4" for m3u8 streams
        // or after the source file otherwise. Whitelisted 4K files are limited to height 1080.
        // When the clip has an alpha effect, an existing reversed keyer file is attached directly.
        // Otherwise the forward keyer file, when present, is queued for reversal too.
        if (videoClip == null) {
            return;
        }
        String originalFilePath = videoClip.getFilePath();
        boolean isLiveStream = originalFilePath.endsWith("m3u8");
        String pathBase = isLiveStream ? "mp4" : PathUtils.getFileName(originalFilePath);
        String destFilePath = PathUtils.getVideoConvertFilePath(pathBase);
        IConvertManager.ConvertParam convertParam = new IConvertManager.ConvertParam();
        Hashtable<String, Object> params = null;
        if (!isLiveStream) {
            if (WhiteList.isCovert4KFileWhiteList(originalFilePath)) {
                params = new Hashtable<>();
                params.put("custom-video-height", 1080);
            }
        }
        convertParam.appendParam(originalFilePath, destFilePath, true, 0, params);
        MeicamVideoFx videoFx = videoClip.getVideoFx("alpha", "Set Alpha");
        if (videoFx != null) {
            String filePath = videoClip.getVideoReverse() ? videoClip.getReverseFilePath() : originalFilePath;
            boolean isStreamFile = "video".equals(videoClip.getVideoType());
            String smartKeyerReverseFile = PathUtils.getSmartKeyerFilePath(filePath, isStreamFile, true);
            if (!TextUtils.isEmpty(smartKeyerReverseFile) && new File(smartKeyerReverseFile).exists()) {
                videoClip.removeVideoFx(videoFx);
                videoClip.appendVideoFxFromFx(videoFx, false);
                videoFx.setStringVal("Alpha File", smartKeyerReverseFile);
                videoFx.setBooleanVal("Clip Trim Used", true);
            } else {
                String smartKeyerFile = videoFx.getStringVal("Alpha File");
                if (!TextUtils.isEmpty(smartKeyerFile) && new File(smartKeyerFile).exists()) {
                    String tempReverseSmartKeyerFile = PathUtils.getTempSmartKeyerFilePath(destFilePath, true, true);
                    // params carries over from the source check above, so the keyer file also gets
                    // height 1080 when the source file was whitelisted.
                    if (WhiteList.isCovert4KFileWhiteList(smartKeyerFile)) {
                        params = new Hashtable<>();
                        params.put("custom-video-height", 1080);
                    }
                    convertParam.appendParam(smartKeyerFile, tempReverseSmartKeyerFile, true, 0, params);
                }
            }
        }
        convertManager.convertFile(convertParam);

    }

    /**
     * Re-places a dragged clip on its new track and time, keeping its length. Captions and
     * stickers return null. Filters, adjustments, timeline effects and picture-in-picture clips
     * return the new object. Audio returns the new audio clip, or null when the timeline or old
     * track is missing.
     */
    public Object dealWidthTrackDragEnd(String selectType, BaseUIClip oldUIClip,
                                        long inPoint, int trackIndex, MeicamTimeline meicamTimeline) {
        if (oldUIClip == null) {
            LogUtils.e("onDragEnd: oldUiClip is null!");
            return null;
        }
        long oldInPoint = oldUIClip.getInPoint();
        long duration = oldUIClip.getOutPoint() - oldUIClip.getInPoint();
        long outPoint = inPoint + duration;
        Object newObject = null;
        if ("caption".equals(selectType)
                || "compound_caption".equals(selectType)
                || "sticker".equals(selectType)) {
            ClipInfo oldClip = mEditorEngine.getCaptionStickerData(oldUIClip.getTrackIndex(), oldUIClip.getInPoint());
            ClipInfo newClip = mEditorEngine.removeAndAddCaptionStickerClip(oldClip, trackIndex);
            if (newClip != null) {
                // The z-value is set to the target track index, then the clip is sorted within
                // that track. Empty sticker/caption tracks at the end are removed.
                ClipCommand.setZValue(newClip, trackIndex);
                ClipCommand.changeInAndOutPoint(newClip, inPoint, outPoint);
            }
            mEditorEngine.sortCaptionStickerClip(trackIndex);
            mEditorEngine.removeEmptyStickerCaptionTrackInTheEnd();
        } else if ("filter".equals(selectType)
                || "adjust".equals(selectType)) {
            MeicamTimelineVideoFilterAndAdjustClip oldData = mEditorEngine.getTimelineFilterAndAdjustClip(oldUIClip.getTrackIndex(), oldUIClip.getInPoint());
            MeicamTimelineVideoFilterAndAdjustClip newTimelineFx = mEditorEngine.removeAndAddFilterAndAdjustClip(oldData, trackIndex);
            if (newTimelineFx != null) {
                ClipCommand.changeInAndOutPoint(newTimelineFx, inPoint, outPoint);
            }
            mEditorEngine.removeEmptyFilterAndAdjustTrackInTheEnd();
            newObject = newTimelineFx;
        } else if ("timelineVideoFx".equals(selectType)) {
            //拖动时间线，移动轨道
            MeicamTimelineVideoFxClip oldData = mEditorEngine.getTimelineVideoFxClip(oldUIClip.getTrackIndex(), oldUIClip.getInPoint());
            MeicamTimelineVideoFxClip newTimelineFx = mEditorEngine.removeAndAddTimelineClip(oldData, trackIndex);
            if (newTimelineFx != null) {
                //赋新的时间
                ClipCommand.changeInAndOutPoint(newTimelineFx, inPoint, outPoint);
                //移动之后刷新绑定
                updateTimelineFxTargetInAndOutPoint(newTimelineFx);
            }
            mEditorEngine.removeEmptyTimelineFxTrackInTheEnd();
            newObject = newTimelineFx;
        } else if ("video".equals(selectType) || "image".equals(selectType)) {
            // The view's track index plus 1 gives the video track, because the view's index 0 is
            // the first picture-in-picture track. The clip is removed with its gap kept.
            MeicamVideoClip oldClip = mEditorEngine.getVideoClip(oldUIClip.getTrackIndex() + 1, oldInPoint);
            if (oldClip != null) {
                //先移除再添加，添加前重置speed
                MeicamVideoTrack removedTrack = mEditorEngine.getVideoTrack(oldUIClip.getTrackIndex() + 1);
                oldClip = VideoTrackCommand.removeVideoClipWidthSpace(removedTrack, oldClip.getIndex());
                if (oldClip != null) {
                    MeicamVideoTrack videoTrack = mEditorEngine.getVideoTrack(trackIndex + 1);
                    int index = 0;
                    if (videoTrack == null) {
                        videoTrack = mEditorEngine.appendVideoTrack();
                    } else {
                        index = mEditorEngine.findSuitableEmbedIndex(videoTrack, inPoint, outPoint);
                    }
                    // When no suitable position exists on the target track, the clip goes back to
                    // its old track at its old in point.
                    if (index == -1) {
                        videoTrack = removedTrack;
                        inPoint = oldInPoint;
                        index = 0;
                    }
                    if (index != -1) {
                        long oldTrimOut = oldClip.getTrimOut();
                        String curveSpeed = oldClip.getCurveSpeed();
                        double speed = oldClip.getSpeed();
                        long newTrimOut = oldTrimOut;
                        // The clip is re-added at speed 1 with trim out = trim in + timeline
                        // length, so it occupies the dragged length. The speed or curve is then
                        // reapplied and the old trim out restored. Example: speed 2, trim 0–8 s,
                        // length 4 s is added as 0–4 s, then set to speed 2 and trim 0–8 s.
                        if (speed != 1) {
                            //重置trimout
                            newTrimOut = oldClip.getTrimIn() + duration;
                        }
                        VideoClipCommand.setCurveSpeed(oldClip, "", oldClip.getCurveSpeedName());
                        VideoClipCommand.setSpeed(oldClip, 1, oldClip.isKeepAudioPitch());
                        MeicamVideoClip newClip = VideoTrackCommand.addVideoClip(videoTrack, oldClip, inPoint, oldClip.getTrimIn(), newTrimOut);
                        if (newClip != null && newTrimOut != oldTrimOut) {
                            if (!TextUtils.isEmpty(curveSpeed)) {
                                VideoClipCommand.setCurveSpeed(newClip, curveSpeed, newClip.getCurveSpeedName());
                            } else {
                                VideoClipCommand.setSpeed(newClip, speed, newClip.isKeepAudioPitch());
                            }
                            VideoClipCommand.setTrimOut(newClip, oldTrimOut, true);
                        }
                        oldClip = newClip;
                    }
                }
            }
            updateTimelineFxTargetVideoClipInPip(oldClip);
            newObject = oldClip;
        } else if ("audio".equals(selectType)) {
            if (meicamTimeline == null) {
                LogUtils.e("timeline is null");
                return null;
            } else {
                int oldTrackIndex = oldUIClip.getTrackIndex();
                MeicamAudioTrack oldAudioTrack = meicamTimeline.getAudioTrack(oldTrackIndex);
                if (null == oldAudioTrack) {
                    LogUtils.e(" video -> audioTrack is null! track index = "
                            + oldTrackIndex + "  trackCount= " + meicamTimeline.videoTrackCount());
                    return null;
                } else {
                    int audioTrackCount = meicamTimeline.getAudioTrackCount();
                    MeicamAudioClip clip = null;
                    if (audioTrackCount > 0) {
                        for (int i = 0; i < audioTrackCount; i++) {
                            MeicamAudioTrack audioTrack = meicamTimeline.getAudioTrack(i);
                            int clipCount = audioTrack.getClipCount();
                            if (clipCount > 0) {
                                // Finds the dragged audio clip by its track index and old in
                                // point, walking each track from its last clip. The clip is
                                // removed before it is re-added.
                                for (int index = clipCount - 1; index >= 0; index--) {
                                    MeicamAudioClip audioClip = audioTrack.getAudioClip(index);
                                    if (audioClip.getTrackIndex() == oldTrackIndex) {
                                        if (audioClip.getInPoint() == oldInPoint) {
                                            AudioTrackCommand.removeAudioClip(audioTrack, index, true);
                                            clip = audioClip;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    MeicamAudioTrack newAudioTrack = meicamTimeline.getAudioTrack(trackIndex);
                    // When the target audio track does not exist, the clip returns to its old
                    // track at its old in point.
                    if (null == newAudioTrack && clip != null) {
                        newAudioTrack = oldAudioTrack;
                        inPoint = oldInPoint;
                    }
                    MeicamAudioClip meicamAudioClip = null;
                    if (null == newAudioTrack) {
                        mEditorEngine.removeEmptyAudioTrackInTheEnd();
                        LogUtils.e(" video -> newAudioClip is null! trackindex = "
                                + trackIndex + "  trackCount= " + meicamTimeline.videoTrackCount());
                    } else if (clip != null) {
                        long oldClipTrimOut = clip.getTrimOut();
                        double speed = clip.getSpeed();
                        long trimOut = oldClipTrimOut;
                        // Trim out is only rebuilt for speeds above 1. The speed is then reset to
                        // 1 for the add and reapplied, with the old trim out, whenever it differs
                        // from 1.
                        if (speed > 1) {
                            //重置trimout
                            trimOut = clip.getTrimIn() + duration;
                        }
                        AudioCommand.setSpeed(clip, 1, true);
                        meicamAudioClip = AudioTrackCommand.addAudioClip(newAudioTrack, clip, inPoint, clip.getTrimIn(), trimOut);
                        if (speed != 1 && meicamAudioClip != null) {
                            AudioCommand.setSpeed(meicamAudioClip, speed, true);
                            AudioCommand.setTrimOut(meicamAudioClip, oldClipTrimOut, true);
                        }
                        mEditorEngine.removeEmptyAudioTrackInTheEnd();
                        newObject = meicamAudioClip;
                    }
                }
            }
        }
        return newObject;
    }

    /**
     * 生成定格片段
     * freezeFrameClip
     *
     * @param videoClip  videoClip
     * @param trackIndex trackIndex
     * @param isPipclip  isPipclip
     */
    public void freezeFrameClip(MeicamVideoClip videoClip, int trackIndex, boolean isPipclip) {
        // The playhead must lie strictly inside the clip and more than one unit before its end, or
        // a toast is shown. A freeze frame goes in the middle when the playhead is more than
        // 100000 (0.1 s) from both ends, otherwise at the end. On result 1 the view receives the
        // clips at index + 1 and index + 2.
        if (null == videoClip) {
            return;
        }
        long timelineCurrentPosition = getTimelineCurrentPosition();
        if ((timelineCurrentPosition <= videoClip.getInPoint())
                || (timelineCurrentPosition >= videoClip.getOutPoint() - 1)) {
            ToastUtils.showShort(R.string.current_position_not_allow_freeze);
            return;
        }
        boolean addToMiddle = (timelineCurrentPosition > videoClip.getInPoint() + 100000)
                && (timelineCurrentPosition < videoClip.getOutPoint() - 100000);
        int result = mEditorEngine.freezeFrameClip(videoClip, trackIndex, addToMiddle);
        if (result == 1) {
            int videoClipIndex = videoClip.getIndex();
            if (addToMiddle) {
                MeicamVideoClip endVideo = mEditorEngine.getVideoClip(trackIndex, videoClipIndex + 2);
                MeicamVideoClip middleFreezeFrameClip = mEditorEngine.getVideoClip(trackIndex, videoClipIndex + 1);
                getView().onFreezeFrameComplete(isPipclip, trackIndex, videoClip, endVideo, middleFreezeFrameClip);
            } else {
                MeicamVideoClip endFreezeFrameClip = mEditorEngine.getVideoClip(trackIndex, videoClipIndex + 1);
                getView().onFreezeFrameComplete(isPipclip, trackIndex, videoClip, null, endFreezeFrameClip);
            }
        }
    }

    /**
     * Clips shorter than six frames lose the transitions on both sides. Otherwise each side's
     * transition is capped at the maximum transition length the engine computes for clipIndex,
     * written through TransitionCommand parameter key 3.
     */
    public void updateTransitionByVideoClipDuration(int clipIndex) {
        if (mMeicamTimeline == null) {
            return;
        }
        MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(0);
        if (videoTrack == null) {
            return;
        }
        MeicamVideoClip clip = videoTrack.getVideoClip(clipIndex);
        if (clip == null) {
            return;
        }
        final long duration = clip.getOutPoint() - clip.getInPoint();
        long minDuration = mEditorEngine.getDurationByFrame(6);
        if (duration < minDuration) {
            VideoTrackCommand.removeTransition(videoTrack, clipIndex);
            VideoTrackCommand.removeTransition(videoTrack, clipIndex - 1);
            getView().updateTransitionByVideoClipDuration(clipIndex);
        } else {
            MeicamTransition transition = videoTrack.getTransition(clipIndex);
            if (transition != null) {
                long maxDuration = mEditorEngine.getMaxTransitionDurationByVideoClip(clipIndex);
                if (maxDuration < transition.getDuration()) {
                    TransitionCommand.setParam(transition, 3, maxDuration);
                }
            }
            transition = videoTrack.getTransition(clipIndex - 1);
            if (transition != null) {
                long maxDuration = mEditorEngine.getMaxTransitionDurationByVideoClip(clipIndex);
                if (maxDuration < transition.getDuration()) {
                    TransitionCommand.setParam(transition, 3, maxDuration);
                }
            }
        }
    }

    /**
     * Record used by removeSomeThingFromTimeline and restoreSomeThingFromTimeline. Its list is
     * created on the first addVideoFx call, and each entry holds the track index, clip index and
     * removed effect.
     */
    private static class RemoveTimelineInfo {
        private List<Info> videoFxList;

        public void addVideoFx(int trackIndex, int videoClipIndex, MeicamVideoFx meicamVideoFx) {
            if (videoFxList == null) {
                videoFxList = new ArrayList<>();
            }
            Info info = new Info();
            info.trackIndex = trackIndex;
            info.clipIndex = videoClipIndex;
            info.videoFx = meicamVideoFx;
            videoFxList.add(info);
        }

        private static class Info {
            private int trackIndex;
            private int clipIndex;
            private MeicamVideoFx videoFx;
        }
    }

}
