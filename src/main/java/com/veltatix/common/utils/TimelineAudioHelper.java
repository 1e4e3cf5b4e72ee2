/*
 * Keeps the editor's audio consistent between the engine timeline and the saved music model. It
 * handles pitch effects on video and audio clips, recordings on audio track 1, background music on
 * audio track 0, and the volumes of original sound, music and recordings. Most changes are written
 * to the timeline clips and then mirrored in the model as UI-scale values, after which playback
 * restarts from 0 or the timeline seeks to 0. The static updateMusicInfoToUI works the other way,
 * reading the timeline back into the model. The constructor snapshots the pitch effect and the
 * music and original volumes so that cancel can restore them.
 */
package com.veltatix.common.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.common.model.MusicInfo;
import com.veltatix.common.model.MusicModel;
import com.veltatix.common.model.RecordAudioInfo;
import com.veltatix.common.model.TimelineData;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.CommonData;
import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamAudioTrack;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * audio add,del,modify
 */
public class TimelineAudioHelper extends AudioHelper {
    /**
     * addMusic stores the music id and title on the clip under these keys. updateMusicInfoToUI
     * reads them back and accepts only String values.
     */
    public static final String ATTACHMENT_KEY_MUSIC_ID = "attachment_key_music_id";
    public static final String ATTACHMENT_KEY_MUSIC_NAME = "attachment_key_music_name";
    /**
     * Index 0 is both the background-music audio track and the video track whose clips carry the
     * original sound; index 1 is the recording audio track.
     */
    public static final int TRACK_INDEX_MUSIC = 0;
    public static final int TRACK_INDEX_RECORD = 1;
    private MeicamTimeline mTimeline;

    //音效相关
    private String mBackupVideoFx;
    /**
     * Engine singleton; addAudioFx returns without any change if it is null.
     */
    private final NvsStreamingContext mStreamingContext;

    //音量相关
    private float mOrigVolume;
    /**
     * Together with mOrigVolume, this is the UI-scale volume read from the model at construction.
     * cancel feeds both back through the change methods.
     */
    private float mMusicVolume;

    /**
     * The timeline is fetched once here, so every method works on the timeline that was current at
     * construction. MAX_VOLUME is assigned before any volume conversion in this class runs.
     */
    public TimelineAudioHelper() {
        MAX_VOLUME = CommonData.VOLUME_MAX_VALUER;
        mTimeline = EditorEngine.getInstance().getCurrentTimeline();

        //音效相关
        mStreamingContext = NvsStreamingContext.getInstance();
        mBackupVideoFx = TimelineData.getM_timelineData().getM_pitchFxName();

        //音量相关
        MusicModel musicModel = DataBackup.getInstance().getMusicModel();
        mOrigVolume = musicModel.getOrigVolume();
        mMusicVolume = musicModel.getMusicVolume();
    }

    /**
     * Replaces the pitch effect on each clip by removing the clip's first audio effect and then
     * adding audioFx unless it is "None". An empty or null name only removes. Only index 0 is
     * removed, so a clip with two effects keeps its second one. Afterwards the name is saved to
     * TimelineData and playback restarts from 0.
     */
    @Override
    public void addAudioFx(String audioFx) {
        if (null == mStreamingContext) {
            return;
        }
        // Playback is halted before clip effects are edited and restarted at the end through
        // playVideo.
        mStreamingContext.stop();
        if (mTimeline == null) {
            return;
        }
        for (int i = 0; i < mTimeline.videoTrackCount(); i++) {
            MeicamVideoTrack videoTrack = mTimeline.getVideoTrack(i);
            if (videoTrack == null) {
                return;
            }
            if (!TextUtils.isEmpty(audioFx)) {
                for (int j = 0; j < videoTrack.getClipCount(); j++) {
                    MeicamVideoClip clip = videoTrack.getVideoClip(j);
                    if (clip != null) {
                        if (clip.getAudioFxCount() > 0) {
                            clip.removeAudioFx(0);
                        }
                        if (!"None".equals(audioFx)) {
                            clip.appendAudioFx(audioFx);
                        }
                    }
                }
            } else {
                for (int k = 0; k < videoTrack.getClipCount(); k++) {
                    MeicamVideoClip clip = videoTrack.getVideoClip(k);
                    if (clip != null) {
                        if (clip.getAudioFxCount() > 0) {
                            clip.removeAudioFx(0);
                        }
                    }
                }
            }
        }

        for (int i = 0; i < mTimeline.getAudioTrackCount(); i++) {
            MeicamAudioTrack audioTrack = mTimeline.getAudioTrack(i);
            if (audioTrack == null) {
                continue;
            }
            int num = audioTrack.getClipCount();
            boolean noneFX = TextUtils.isEmpty(audioFx);
            if (num > 0) {
                for (int j = 0; j < num; j++) {
                    MeicamAudioClip audioClip = audioTrack.getAudioClip(j);
                    if (noneFX) {
                        audioClip.removeAudioFx(0);
                    } else {
                        if (audioClip.getAudioFxCount() > 0) {
                            audioClip.removeAudioFx(0);
                        }
                        // Audio clips take the effect through addFx, while video clips take it
                        // through appendAudioFx. The name "None" clears the effect without adding
                        // one.
                        if (!"None".equals(audioFx)) {
                            audioClip.addFx(audioFx);
                        }
                    }
                }
            }
        }
        // addRecordMusic applies the stored name to new recording clips, and the constructor
        // snapshots it for cancel.
        TimelineData.getM_timelineData().setM_pitchFxName(audioFx);
        EditorEngine.getInstance().playVideo(0, -1);
    }


    /**
     * Rebuilds a recording clip for each RecordAudioInfo saved in DataBackup and applies the
     * current pitch effect to each. Returns at once when the map is null or empty. Unlike the
     * single-info overload, it sets no volume and no audio type.
     */
    @Override
    public void addRecordMusic() {
        Map<Long, RecordAudioInfo> mapRecordMusic = DataBackup.getInstance().getRecordMusicList();
        if (null == mapRecordMusic || mapRecordMusic.isEmpty()) {
            return;
        }
        // Uses audio track 1 when it exists, otherwise appends a new track, and returns if neither
        // yields a track.
        MeicamAudioTrack musicTrack = mTimeline.getAudioTrack(TRACK_INDEX_RECORD);
        if (musicTrack == null) {
            musicTrack = mTimeline.appendAudioTrack();
        }
        if (musicTrack == null) {
            return;
        }
        String fxName = TimelineData.getM_timelineData().getM_pitchFxName();
        Collection<RecordAudioInfo> infos = mapRecordMusic.values();
        if (!infos.isEmpty()) {
            for (RecordAudioInfo info : infos) {
                if (info != null) {
                    // The clip starts at the recording's inPoint and plays its file from 0 for
                    // outPoint - inPoint. For example, inPoint 2000000 and outPoint 5000000 put a
                    // 3000000-long clip at position 2000000.
                    MeicamAudioClip audioClip = musicTrack.addAudioClip(info.getPath(), info.getInPoint(), 0, info.getOutPoint() - info.getInPoint());
                    if (!TextUtils.isEmpty(fxName) && null != audioClip) {
                        audioClip.addFx(fxName);
                    }
                }
            }
        }
        // Seeks to 0 instead of starting playback.
        EditorEngine.getInstance().seekTimeline(0);
    }

    /**
     * Adds a single recording as above, then sets its volume and marks it as type 1. The first
     * recording sets hasRecord and gives the record volume the UI equivalent of engine volume 1.
     * Later recordings reuse the saved record volume, converted back with parseValFromUI.
     */
    @Override
    public void addRecordMusic(RecordAudioInfo info) {
        if (info == null) {
            return;
        }
        MeicamAudioTrack musicTrack = mTimeline.getAudioTrack(TRACK_INDEX_RECORD);
        if (musicTrack == null) {
            musicTrack = mTimeline.appendAudioTrack();
        }
        if (musicTrack == null) {
            return;
        }
        String fxName = TimelineData.getM_timelineData().getM_pitchFxName();
        MeicamAudioClip audioClip = musicTrack.addAudioClip(info.getPath(), info.getInPoint(), 0, info.getOutPoint() - info.getInPoint());
        if (null != audioClip) {
            MusicModel musicModel = DataBackup.getInstance().getMusicModel();
            if (!musicModel.hasRecord()) {
                musicModel.setHasRecord(true);
                musicModel.setRecordVolume(parseValFromData(1f));
            }
            audioClip.setVolume(parseValFromUI(musicModel.getRecordVolume()));

            if (!TextUtils.isEmpty(fxName)) {
                audioClip.addFx(fxName);
            }
            // Type 1 marks a recording. addMusic checks the type of clip 0 on track 0 to tell
            // music (type 3) from other clips.
            audioClip.setAudioType(1);
        }
        EditorEngine.getInstance().seekTimeline(0);
    }

    /**
     * Looks up the recording on track 1 by the inPoint in info, so info must carry the same
     * inPoint used when the clip was added. Does nothing if no clip is found there.
     */
    @Override
    public void removeRecordMusic(RecordAudioInfo info) {
        if (info == null) {
            return;
        }
        MeicamAudioTrack musicTrack = mTimeline.getAudioTrack(TRACK_INDEX_RECORD);
        if (musicTrack == null) {
            return;
        }

        MeicamAudioClip audioClip = musicTrack.getAudioClip(info.getInPoint());
        if (audioClip != null) {
            musicTrack.removeAudioClip(audioClip.getIndex(), false);
        }

        EditorEngine.getInstance().seekTimeline(0);

    }

    /**
     * The public overload always plays afterwards; the private one lets changeOriginalChecked skip
     * playback.
     */
    @Override
    public void changeOriginalVolume(float origVolume) {
        changeOriginalVolume(origVolume, true);
    }

    /**
     * Gives each clip on video track 0 the converted engine volume and saves the unconverted UI
     * value in the model. Other video tracks are untouched.
     */
    private void changeOriginalVolume(float origVolume, boolean play) {
        float volumeVal = parseValFromUI(origVolume);
        MeicamVideoTrack videoTrack = mTimeline.getVideoTrack(TRACK_INDEX_MUSIC);
        if (videoTrack == null) {
            return;
        }
        int count = videoTrack.getClipCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                videoTrack.getVideoClip(i).setVolume(volumeVal);
            }
        }
        DataBackup.getInstance().getMusicModel().setOrigVolume(origVolume);
        if (play) {
            EditorEngine.getInstance().playVideo(0, -1);
        }
    }

    @Override
    public void changeOriginalChecked(boolean isChecked) {
        changeOriginalChecked(isChecked, true);
    }

    /**
     * Checking restores the UI equivalent of engine volume 1, not any earlier level, and
     * unchecking sets 0. The timeline's original-voice flag and the model flag follow.
     */
    @Override
    public void changeOriginalChecked(boolean isChecked, boolean play) {
        changeOriginalVolume(isChecked ? parseValFromData(1f) : 0f, play);
        mTimeline.setOriginalVoice(isChecked);
        DataBackup.getInstance().getMusicModel().setOriginalAudio(isChecked);
    }

    /**
     * Applies the converted value to each clip on recording track 1 and stores the UI value in the
     * model. Returns before saving when the track is absent, so the model keeps its old value.
     */
    @Override
    public void changeRecordVolume(float recordVolume) {
        float volumeVal = parseValFromUI(recordVolume);
        MeicamAudioTrack audioTrack = mTimeline.getAudioTrack(TRACK_INDEX_RECORD);
        if (audioTrack == null) {
            return;
        }
        int count = audioTrack.getClipCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                audioTrack.getAudioClip(i).setVolume(volumeVal);
            }
        }
        DataBackup.getInstance().getMusicModel().setRecordVolume(recordVolume);
        EditorEngine.getInstance().playVideo(0, -1);
    }

    /**
     * Follows the same pattern for audio track 0: every clip there gets the volume, whatever its
     * type.
     */
    @Override
    public void changeMusicVolume(float musicVolume) {
        float volumeVal = parseValFromUI(musicVolume);
        MeicamAudioTrack audioTrack = mTimeline.getAudioTrack(TRACK_INDEX_MUSIC);
        if (audioTrack == null) {
            return;
        }
        int count = audioTrack.getClipCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                audioTrack.getAudioClip(i).setVolume(volumeVal);
            }
        }
        DataBackup.getInstance().getMusicModel().setMusicVolume(musicVolume);
        EditorEngine.getInstance().playVideo(0, -1);
    }

    @Override
    public void addMusic(MusicInfo musicInfo) {
        addMusic(musicInfo, true);
    }

    /**
     * Places musicInfo on audio track 0 as a type-3 clip. If clip 0 of that track is already
     * music, it is replaced. If clip 0 is of another type, every audio track is removed and
     * re-added after a fresh music track, so the music ends up on index 0. The model is then
     * filled from musicInfo, with the volume reset to the equivalent of engine 1.
     */
    @Override
    public void addMusic(MusicInfo musicInfo, boolean play) {
        if (musicInfo == null) {
            LogUtils.e("Music info is null!");
            return;
        }
        // bgCount is read before an empty timeline gets its first track. In that case the new
        // track holds no clip, record is null and neither branch runs.
        int bgCount = mTimeline.getAudioTrackCount();
        if (bgCount == 0) {
            mTimeline.appendAudioTrack();
        }
        MeicamAudioTrack bgMusicTrack = mTimeline.getAudioTrack(TRACK_INDEX_MUSIC);
        if (bgMusicTrack == null) {
            return;
        }
        MeicamVideoTrack videoTrack = mTimeline.getVideoTrack(TRACK_INDEX_MUSIC);
        List<MeicamAudioTrack> audioTrackList = null;
        // Only the first clip of track 0 is inspected, and only that clip is removed when it is
        // music.
        MeicamAudioClip record = bgMusicTrack.getAudioClip(0);
        if (record != null) {
            if (record.getAudioType() == 3) {
                bgMusicTrack.removeAudioClip(0, false);
            } else {
                // Tracks are removed from the last index down, so earlier indices don't shift
                // during removal. The list therefore holds the tracks in reverse order.
                audioTrackList = new ArrayList<>();
                for (int i = bgCount - 1; i >= 0; i--) {
                    audioTrackList.add(mTimeline.getAudioTrack(i));
                    mTimeline.removeAudioTrack(i);
                }
                // Every track was removed, so this new track is index 0.
                bgMusicTrack = mTimeline.appendAudioTrack();
            }
        }
        MusicModel musicModel = DataBackup.getInstance().getMusicModel();
        // Model trim values are in thousandths of the clip unit, hence the multiplication by 1000;
        // for example, trimIn 1500 becomes 1500000. The clip starts at timeline position 0.
        MeicamAudioClip audioClip = bgMusicTrack.addAudioClip(musicInfo.getFilePath(), 0, musicInfo.getTrimIn() * 1000L, musicInfo.getTrimOut() * 1000L);
        if (audioClip != null) {
            audioClip.setVolume(1);
            audioClip.setAttachment(ATTACHMENT_KEY_MUSIC_ID, musicInfo.getMusicId());
            audioClip.setAttachment(ATTACHMENT_KEY_MUSIC_NAME, musicInfo.getTitle());
            audioClip.setAudioType(3);
            audioClip.setDrawText(musicInfo.getTitle());
            audioClip.setLooped(musicModel.isLooped());
            // Looping stretches trimOut over the whole video track 0. For example, trimIn 2000000
            // with a duration of 30000000 gives trimOut 32000000, and updateInAndOutPoint then
            // recomputes the clip's timeline points.
            if (musicModel.isLooped()) {
                audioClip.setTrimOut(audioClip.getTrimIn() + videoTrack.getDuration());
                audioClip.updateInAndOutPoint();
            }
        }
        musicModel.setSelectedMusicId(musicInfo.getMusicId());
        musicModel.setMusicTitle(musicInfo.getTitle());
        // The clip got engine volume 1 above, and parseValFromData(1f) stores the matching UI
        // value in the model.
        musicModel.setMusicVolume(parseValFromData(1f));
        musicModel.setDuration(musicInfo.getDuration());
        musicModel.setTrimIn(musicInfo.getTrimIn());
        musicModel.setTrimOut(musicInfo.getTrimOut());
        musicModel.setPath(musicInfo.getFilePath());
        // Walking the reversed list backwards re-appends the old tracks in their original order
        // after the music track. Tracks without clips are dropped, so the track count can shrink.
        if (audioTrackList != null) {
            for (int i = audioTrackList.size() - 1; i >= 0; i--) {
                MeicamAudioTrack audioTrack = audioTrackList.get(i);
                if (audioTrack != null && audioTrack.getClipCount() > 0) {
                    MeicamAudioTrack newAudioTrack = mTimeline.appendAudioTrack();
                    for (int j = 0; j < audioTrack.getClipCount(); j++) {
                        MeicamAudioClip clip = audioTrack.getAudioClip(j);
                        if (clip != null) {
                            // Clips are copied from the removed track objects held in the list
                            // onto the newly appended track.
                            newAudioTrack.addAudioClip(clip);
                        }
                    }
                }
            }
        }
        if (play) {
            EditorEngine.getInstance().playVideo(0, -1);
        }
    }

    /**
     * Fills the music model from the audio state of the given timeline.
     *
     * @param timeline 当前时间线
     */
    public static void updateMusicInfoToUI(MeicamTimeline timeline) {
        if (timeline == null) {
            LogUtils.e("timeline is null!");
            return;
        }
        MusicModel musicModel = DataBackup.getInstance().getMusicModel();
        musicModel.setOriginalAudio(timeline.isOriginalVoice());
        //音量
        MeicamVideoTrack videoTrack = timeline.getVideoTrack(TRACK_INDEX_MUSIC);
        // Original volume comes from the first clip of video track 0 only, since
        // changeOriginalVolume sets every clip there alike.
        if (videoTrack != null) {
            MeicamVideoClip clip = videoTrack.getVideoClip(0);
            if (clip != null) {
                musicModel.setOrigVolume(parseValFromData(clip.getVolume()));
            }
        }
        MeicamAudioTrack audioTrack = timeline.getAudioTrack(TRACK_INDEX_MUSIC);
        if (audioTrack != null) {
            MeicamAudioClip audioClip = audioTrack.getAudioClip(0);
            if (audioClip != null) {
                musicModel.setPath(audioClip.getFilePath());
                // Reverses addMusic's scaling with integer division; for example, 1500000 becomes
                // 1500, and any remainder below 1000 is dropped.
                musicModel.setTrimIn(audioClip.getTrimIn() / 1000);
                musicModel.setTrimOut(audioClip.getTrimOut() / 1000);
                // When the clip lacks an original duration, it is read from the file info and
                // cached on the clip. If the file info is null, the value stays at zero or below
                // and the model gets that value divided by 1000.
                if (audioClip.getOriginalDuration() <= 0) {
                    NvsAVFileInfo info = NvsStreamingContext.getInstance().getAVFileInfo(audioClip.getFilePath());
                    if (info != null) {
                        audioClip.setOriginalDuration(info.getDuration());
                    }
                }
                musicModel.setDuration(audioClip.getOriginalDuration() / 1000);
                // If the attachments are missing or not Strings, the model keeps its current id
                // and title.
                Object id = audioClip.getAttachment(ATTACHMENT_KEY_MUSIC_ID);
                if (id instanceof String) {
                    musicModel.setSelectedMusicId((String) id);
                }
                Object name = audioClip.getAttachment(ATTACHMENT_KEY_MUSIC_NAME);
                if (name instanceof String) {
                    musicModel.setMusicTitle((String) name);
                }
                musicModel.setMusicVolume(parseValFromData(audioClip.getVolume()));
            }
        }
        // Record volume is read from the first clip of track 1.
        audioTrack = timeline.getAudioTrack(TRACK_INDEX_RECORD);
        if (audioTrack != null) {
            MeicamAudioClip audioClip = audioTrack.getAudioClip(0);
            if (audioClip != null) {
                musicModel.setRecordVolume(parseValFromData(audioClip.getVolume()));
            }
        }
    }

    /**
     * Identical to addMusic with playback, which replaces any existing music clip on track 0.
     */
    @Override
    public void updateMusic(MusicInfo info) {
        if (info == null) {
            LogUtils.e("Music info is null!");
            return;
        }
        addMusic(info, true);
    }

    /**
     * Removes all of audio track 0, but only when its first clip is music (type 3). Whenever the
     * track exists, the model's music data is cleared and playback restarts.
     */
    @Override
    public void deleteMusic() {
        MeicamAudioTrack audioTrack = mTimeline.getAudioTrack(TRACK_INDEX_MUSIC);
        if (audioTrack == null) {
            return;
        }
        if (audioTrack.getClipCount() < 0) {
            return;
        }
        MeicamAudioClip audioClip = audioTrack.getAudioClip(0);
        if (audioClip != null) {
            if (audioClip.getAudioType() == 3) {
                mTimeline.removeAudioTrack(TRACK_INDEX_MUSIC);
            }
        }
        DataBackup.getInstance().clearMusic();
        EditorEngine.getInstance().playVideo(0, -1);
    }

    /**
     * Toggles looping on the first clip of track 0, recomputes its trim out and saves the looped
     * flag in the model.
     */
    @Override
    public void changeLoopState(boolean isLoop) {
        MeicamAudioTrack audioTrack = mTimeline.getAudioTrack(TRACK_INDEX_MUSIC);
        if (audioTrack == null) {
            return;
        }
        MeicamAudioClip audioClip = audioTrack.getAudioClip(0);
        if (audioClip == null) {
            return;
        }
        MeicamVideoTrack videoTrack = mTimeline.getVideoTrack(TRACK_INDEX_MUSIC);
        audioClip.setLooped(isLoop);
        //根据音乐时长，视频总时长，裁剪，是否循环，自动计算出音乐轨道的显示内容
        MusicModel musicModel = DataBackup.getInstance().getMusicModel();
        if (isLoop) {
            // Same rule as in addMusic: the trim out spans the full duration of video track 0 from
            // trimIn.
            audioClip.setTrimOut(audioClip.getTrimIn() + videoTrack.getDuration());
        } else {
            // Without looping, the trim out is the saved model trim out, scaled back by 1000.
            // For example, 25000 gives 25000000. If the result is not positive, the clip keeps
            // its current trim out.
            long trimOut = musicModel.getTrimOut();
            if (trimOut > 0) {
                audioClip.setTrimOut(trimOut * 1000);
            }
        }
        // Needed after either branch, because each one changes trim out.
        audioClip.updateInAndOutPoint();
        musicModel.setLooped(isLoop);
        EditorEngine.getInstance().playVideo(0, -1);
    }

    /**
     * Restores the pitch effect, music volume and original volume captured at construction, and
     * each of these calls restarts playback. Record volume, recordings, the music clip and looping
     * are not touched here.
     */
    @Override
    public void cancel() {
        addAudioFx(mBackupVideoFx);
        changeMusicVolume(mMusicVolume);
        changeOriginalVolume(mOrigVolume);
        TimelineData.getM_timelineData().setM_pitchFxName(mBackupVideoFx);
    }
}
