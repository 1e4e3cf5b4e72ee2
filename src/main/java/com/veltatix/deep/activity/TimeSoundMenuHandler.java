package com.veltatix.deep.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.veltatix.common.model.AudioFxInfo;
import com.veltatix.common.model.MusicInfo;
import com.veltatix.common.model.RecordAudioInfo;
import com.veltatix.common.utils.DataBackup;
import com.veltatix.common.utils.TimelineAudioHelper;
import com.veltatix.core.R;
import com.veltatix.deep.bean.TabParam;
import com.veltatix.deep.fragment.AudioFadeFragment;
import com.veltatix.deep.fragment.TransitionFragment;
import com.veltatix.deep.fragment.VolumeFragment;
import com.veltatix.deep.presenter.BottomViewModel;
import com.veltatix.deep.view.MYMultiBottomView;
import com.veltatix.deep.view.MYSeekBarTextView;
import com.veltatix.deep.view.MYSpeedCurveMenu;
import com.veltatix.engine.asset.bean.AssetsConstants;
import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamAudioTrack;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.command.AudioTrackCommand;
import com.veltatix.engine.command.VideoTrackCommand;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.view.impl.BottomEventListener;
import com.veltatix.music.view.ChooseMusicView;
import com.veltatix.music.view.MusicFxFragment;
import com.veltatix.music.view.MusicRecordView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.IntConsumer;

/**
 * 描 述：The group of the pro editor's menu: speed and speed curve of the selected video clip, the
 * volume of a clip and the volume and fades of an audio clip (MYMultiBottomView
 * TYPE_MENU_VOLUME_FADE), the transition after a main track clip (its tail on the main track; the
 * categories come back through DraftEditView.onShowTransitionView, a TransitionFragment page each),
 * music and voice-over recording on the audio tracks, the voice of an audio clip, and deleting an
 * audio clip.
 */
class TimeSoundMenuHandler extends DeepEditMenuHandler {
    /**
     * Speeds the speed slider offers: a quarter to four times, in steps of a quarter.
     */
    private static final float SPEED_STEP = 0.25f;
    private static final int SPEED_STEPS = 15;
    private final BottomViewModel mBottomViewModel = new BottomViewModel();
    private int mTransitionClipIndex = -1;

    TimeSoundMenuHandler(DeepEditActivity screen) {
        super(screen, R.string.nav_item_clip_speed, R.string.nav_item_clip_speed_curve, R.string.nav_item_clip_volume,
                R.string.nav_item_clip_transition, R.string.nav_item_music_add, R.string.nav_item_voice_over,
                R.string.nav_item_audio_volume, R.string.nav_item_audio_voice_change, R.string.nav_item_audio_delete,
                R.string.nav_item_music_volume, R.string.nav_item_music_delete);
    }

    @Override
    boolean onMenuItemClick(int titleId) {
        getEngine().stop();
        switch (titleId) {
            case R.string.nav_item_music_add:
                openMusic();
                return false;
            case R.string.nav_item_voice_over:
                openVoiceOver();
                return false;
            case R.string.nav_item_audio_volume:
            case R.string.nav_item_music_volume:
            case R.string.nav_item_audio_voice_change:
            case R.string.nav_item_audio_delete:
            case R.string.nav_item_music_delete:
                onAudioItemClick(titleId, mScreen.getSelectedAudioClip());
                return false;
            default:
                break;
        }
        MeicamVideoClip clip = requireVideoClip();
        if (clip == null) {
            return false;
        }
        switch (titleId) {
            case R.string.nav_item_clip_speed:
                openSpeed(clip);
                break;
            case R.string.nav_item_clip_speed_curve:
                openSpeedCurve(clip);
                break;
            case R.string.nav_item_clip_volume:
                openVolume(Math.round(clip.getVolume() * 100), progress -> clip.setVolume(progress / 100f), null);
                break;
            case R.string.nav_item_clip_transition:
                if (clip.getTrackIndex() != 0) {
                    ToastUtils.showShort(R.string.deep_select_main_clip_first);
                } else {
                    openTransition(clip.getIndex());
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void onAudioItemClick(int titleId, MeicamAudioClip clip) {
        if (clip == null) {
            ToastUtils.showShort(R.string.deep_select_clip_first);
            return;
        }
        if (titleId == R.string.nav_item_audio_delete || titleId == R.string.nav_item_music_delete) {
            if (titleId == R.string.nav_item_music_delete) {
                // The music list offers the music it keeps again unless it is forgotten too.
                DataBackup.getInstance().clearMusic();
            }
            removeAudioClip(getTimeline().getAudioTrack(clip.getTrackIndex()), clip);
        } else if (titleId == R.string.nav_item_audio_voice_change) {
            openVoiceChange(clip);
        } else {
            openVolume(Math.round(clip.getVolume() * 100), progress -> clip.setVolume(progress / 100f), clip);
        }
    }

    /**
     * Takes the clip off its track (and the empty tracks off the end), then shows the tracks.
     */
    private void removeAudioClip(MeicamAudioTrack track, MeicamAudioClip clip) {
        if (track != null && AudioTrackCommand.removeAudioClip(track, clip.getIndex(), true) != null) {
            getEngine().removeEmptyAudioTrackInTheEnd();
            mScreen.getMultiTrackView().clearSelection();
            getPresenter().checkTrackDuration();
            mScreen.onTimelineEdited();
        }
    }

    /**
     * A slider of speeds; the clip takes the speed when the finger lifts.
     */
    private void openSpeed(MeicamVideoClip clip) {
        MYSeekBarTextView seekBar = newSlider(SPEED_STEPS, Math.round((float) clip.getSpeed() / SPEED_STEP) - 1, progress -> {
            if (clip.getTrackIndex() == 0) {
                getPresenter().updateAiCaptionAndChaneSpeed(clip, toSpeed(progress), true);
            } else {
                // What lies over the main track stays where it is.
                getEngine().changeNormalSpeed(clip.getTrackIndex(), clip, toSpeed(progress), true);
            }
            getPresenter().checkTrackDuration();
            mScreen.onTimelineEdited();
        });
        seekBar.setIntToTextFunction(progress -> String.format(Locale.US, "%.2fx", toSpeed(progress)));
        // The value shows as a speed from the start.
        seekBar.setProgress(seekBar.getProgress());
        ViewGroup panel = (ViewGroup) LayoutInflater.from(mScreen).inflate(R.layout.view_deep_speed, null);
        panel.addView(seekBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mScreen.showPanel(panel);
    }

    private static float toSpeed(int progress) {
        return (progress + 1) * SPEED_STEP;
    }

    private void openSpeedCurve(MeicamVideoClip clip) {
        MYSpeedCurveMenu menu = new MYSpeedCurveMenu(mScreen);
        menu.setVideoClip(clip);
        List<IBaseInfo> curves = mBottomViewModel.getSpeedCurveData(mScreen);
        menu.updateView(curves);
        menu.getAdapter().setSelectPosition(mBottomViewModel.getCurveSpeedSelectPosition(curves, clip));
        menu.setEventListener(new BottomEventListener() {
            @Override
            public void onDismiss(boolean isSave) {
                mScreen.closePanel();
                getPresenter().checkTrackDuration();
                mScreen.onTimelineEdited();
            }
        });
        mScreen.showPanel(menu);
    }

    /**
     * The volume page of the bottom panel, and for an audio clip the page of its fades; setter
     * gives the clip the page's volume (100 is its own volume).
     */
    private void openVolume(int volumeProgress, IntConsumer setter, MeicamAudioClip audioClip) {
        VolumeFragment.EventListener listener = new VolumeFragment.EventListener() {
            @Override
            public void onVolumeChange(int progress) {
                setter.accept(progress);
                getEngine().seekTimeline();
            }

            @Override
            public void onAudioFadeChange(long fadeIn, long fadeOut) {
                audioClip.setFadeInDuration(fadeIn);
                audioClip.setFadeOutDuration(fadeOut);
                getEngine().seekTimeline();
            }
        };
        List<Fragment> pages = new ArrayList<>();
        pages.add(VolumeFragment.create(volumeProgress, listener));
        List<String> titles = new ArrayList<>();
        titles.add(mScreen.getString(R.string.deep_volume));
        if (audioClip != null) {
            pages.add(AudioFadeFragment.create(audioClip.getOutPoint() - audioClip.getInPoint(), audioClip.getFadeInDuration(),
                    audioClip.getFadeOutDuration(), listener));
            titles.add(mScreen.getString(R.string.deep_fades));
        }
        getBottomView().showDefault(titles.toArray(new String[0]), pages, 0, MYMultiBottomView.TYPE_MENU_VOLUME_FADE);
    }

    /**
     * Asks for the transition categories of the transition after clip clipIndex of the main
     * track; they come back in showTransitionPages.
     */
    void openTransition(int clipIndex) {
        mTransitionClipIndex = clipIndex;
        getEngine().stop();
        getPresenter().getMaterialTypeAndCategory(AssetsConstants.AssetsTypeData.TRANSITION);
    }

    /**
     * The transition categories are there: one page of transitions each, for the clip asked for.
     */
    void showTransitionPages(List<TabParam> tabs) {
        if (mTransitionClipIndex < 0 || tabs == null || tabs.isEmpty()) {
            return;
        }
        // The panel covers the tracks; they show each change once it closes.
        showTabPages(tabs, MYMultiBottomView.TYPE_MENU_TRANSITION,
                param -> TransitionFragment.create(param, mTransitionClipIndex, mScreen::refreshTimeline));
    }

    void onBottomHide(int type) {
        if (type == MYMultiBottomView.TYPE_MENU_TRANSITION) {
            mTransitionClipIndex = -1;
        }
    }

    void onBottomApplyToAll(Fragment fragment) {
        if (fragment instanceof TransitionFragment) {
            ((TransitionFragment) fragment).applyToAll();
        }
    }

    /**
     * Picks music (the music list of the simple editor) for the first audio track, from the start:
     * the list reports the part of the music cut in it, and when it closes the music picked.
     */
    private void openMusic() {
        ChooseMusicView musicView = ChooseMusicView.create(getTimeline().getDuration(), true, false, null);
        musicView.setEventListener(new ChooseMusicView.OnEventChangeListener() {
            @Override
            public void onTrimChanged(MusicInfo musicInfo) {
                applyMusic(musicInfo);
            }

            @Override
            public void onApplyMusic(MusicInfo musicInfo) {
                applyMusic(musicInfo);
            }

            @Override
            public void onDismiss() {
                mScreen.closePanel();
            }
        });
        mScreen.showPanel(musicView);
    }

    /**
     * Puts the music in place of the music of the first audio track; looped music lasts as long
     * as the video.
     */
    private void applyMusic(MusicInfo musicInfo) {
        if (musicInfo == null || TextUtils.isEmpty(musicInfo.getFilePath()) || mScreen.isFinishing()) {
            return;
        }
        // The music list keeps its trims in milliseconds; 3 marks music, as in the simple editor.
        MeicamAudioClip clip = getPresenter().addAudioClipToTrack(musicInfo.getFilePath(), musicInfo.getTitle(), 0,
                musicInfo.getTrimIn() * 1000L, musicInfo.getTrimOut() * 1000L, 3, 0);
        if (clip != null) {
            clip.setAttachment(TimelineAudioHelper.ATTACHMENT_KEY_MUSIC_ID, musicInfo.getMusicId());
            clip.setLooped(musicInfo.isLoop() == 1);
            getPresenter().checkMusicTrackWhenVideoClipChanged();
        }
        getPresenter().checkTrackDuration();
        mScreen.onTimelineEdited();
    }

    /**
     * The voice-over panel: each recording goes onto an audio track from where it started.
     */
    void openVoiceOver() {
        // The panel records from the play head up to the end of the timeline as it is now.
        DataBackup.getInstance().setTimelineDuration(getTimeline().getDuration());
        MusicRecordView recordView = new MusicRecordView(mScreen);
        CheckBox originalVoice = recordView.findViewById(R.id.checkbox);
        originalVoice.setChecked(getPresenter().originalVoiceIsOpen());
        recordView.setOnEventListener(new MusicRecordView.OnEventListener() {
            @Override
            public void onDeleteRecord(RecordAudioInfo remove) {
                for (int i = 0; i < getTimeline().getAudioTrackCount(); i++) {
                    MeicamAudioTrack track = getTimeline().getAudioTrack(i);
                    for (int j = 0; track != null && j < track.getClipCount(); j++) {
                        if (TextUtils.equals(remove.getPath(), track.getAudioClip(j).getFilePath())) {
                            removeAudioClip(track, track.getAudioClip(j));
                            return;
                        }
                    }
                }
            }

            @Override
            public void onOriginalAudioCheckChanged(boolean isChecked) {
                VideoTrackCommand.toggleOriginalVoice(getEngine().getVideoTrack(0), isChecked, true);
                mScreen.onTimelineEdited();
            }

            @Override
            public void onRecordFinish(RecordAudioInfo info) {
                if (info == null) {
                    return;
                }
                // 1 marks a recording, as in the simple editor.
                getPresenter().addAudioClipToTrack(info.getPath(), mScreen.getString(R.string.deep_voice_over_clip),
                        info.getInPoint(), 0, info.getOutPoint() - info.getInPoint(), 1, -1);
                getPresenter().checkTrackDuration();
                mScreen.onTimelineEdited();
            }

            @Override
            public void onStartRecord() {
                getEngine().stop();
            }
        });
        recordView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mScreen.getResources().getDimensionPixelSize(R.dimen.deep_record_panel_height)));
        mScreen.showPanel(recordView);
    }

    /**
     * The voices a recording can take: the picked voice goes onto the audio clip.
     */
    private void openVoiceChange(MeicamAudioClip clip) {
        MusicFxFragment fxFragment = MusicFxFragment.create(false, null);
        fxFragment.setEventListener(new MusicFxFragment.OnEventChangeListener() {
            @Override
            public void onAudioFxSelected(AudioFxInfo audioFxInfo) {
                while (clip.getAudioFxCount() > 0) {
                    clip.removeAudioFx(0);
                }
                // "None" is the entry that takes the voice away, as in the simple editor.
                if (audioFxInfo != null && !TextUtils.isEmpty(audioFxInfo.getEffectId()) && !"None".equals(audioFxInfo.getEffectId())) {
                    clip.addFx(audioFxInfo.getEffectId());
                }
                mScreen.onTimelineEdited();
            }

            @Override
            public void onDismiss() {
                mScreen.closePanel();
            }
        });
        mScreen.showPanel(fxFragment);
    }
}
