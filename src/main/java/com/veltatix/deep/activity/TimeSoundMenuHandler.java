package com.veltatix.deep.activity;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.veltatix.common.model.AudioFxInfo;
import com.veltatix.common.model.MusicInfo;
import com.veltatix.common.model.RecordAudioInfo;
import com.veltatix.core.R;
import com.veltatix.deep.bean.TabParam;
import com.veltatix.deep.fragment.AudioFadeFragment;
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
import com.veltatix.libbase.view.impl.BottomEventListener;
import com.veltatix.music.view.ChooseMusicView;
import com.veltatix.music.view.MusicFxFragment;
import com.veltatix.music.view.MusicRecordView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 描 述：Group (b) of the pro editor's menu: speed and speed curve of the selected video clip, the
 * volume and fades of a clip or an audio clip (MYMultiBottomView TYPE_MENU_VOLUME_FADE), the
 * transition after a main track clip (its tail on the main track; the categories come back through
 * DraftEditView.onShowTransitionView), music and voice-over recording on the audio tracks, and
 * deleting an audio clip.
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
                openVolume(Math.round(clip.getVolume() * 100), clip.getOutPoint() - clip.getInPoint(),
                        progress -> clip.setVolume(progress / 100f));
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
            MeicamAudioTrack track = getTimeline().getAudioTrack(clip.getTrackIndex());
            if (track != null && AudioTrackCommand.removeAudioClip(track, clip.getIndex(), true) != null) {
                getEngine().removeEmptyAudioTrackInTheEnd();
                mScreen.getMultiTrackView().clearSelection();
                getPresenter().checkTrackDuration();
                mScreen.onTimelineEdited();
            }
        } else if (titleId == R.string.nav_item_audio_voice_change) {
            openVoiceChange(clip);
        } else {
            openVolume(Math.round(clip.getVolume() * 100), clip.getOutPoint() - clip.getInPoint(),
                    progress -> clip.setVolume(progress / 100f));
        }
    }

    /**
     * A slider of speeds; the clip takes the speed when the finger lifts.
     */
    private void openSpeed(MeicamVideoClip clip) {
        MYSeekBarTextView seekBar = newSlider(SPEED_STEPS, Math.round((float) clip.getSpeed() / SPEED_STEP) - 1, progress -> {
            getPresenter().updateAiCaptionAndChaneSpeed(clip, toSpeed(progress), true);
            getPresenter().checkTrackDuration();
            mScreen.onTimelineEdited();
        });
        seekBar.setIntToTextFunction(progress -> String.format(Locale.US, "%.2fx", toSpeed(progress)));
        mScreen.showPanel(seekBar);
    }

    private static float toSpeed(int progress) {
        return (progress + 1) * SPEED_STEP;
    }

    private void openSpeedCurve(MeicamVideoClip clip) {
        MYSpeedCurveMenu menu = new MYSpeedCurveMenu(mScreen);
        menu.setVideoClip(clip);
        menu.updateView(mBottomViewModel.getSpeedCurveData(mScreen));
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
     * The volume page and the fade page of the bottom panel.
     */
    private void openVolume(int volumeProgress, long duration, VolumeSetter setter) {
        VolumeFragment.EventListener listener = new VolumeFragment.EventListener() {
            @Override
            public void onVolumeChange(int progress) {
                setter.setVolume(progress);
                getEngine().seekTimeline();
            }

            @Override
            public void onAudioFadeChange(long fadeIn, long fadeOut) {
                // The audio clips keep no fades yet; the fade page shows the clip's length.
            }
        };
        List<Fragment> pages = new ArrayList<>();
        pages.add(VolumeFragment.create(volumeProgress, listener));
        pages.add(AudioFadeFragment.create(duration, 0, 0, listener));
        String[] titles = {mScreen.getString(R.string.nav_item_clip_volume), mScreen.getString(R.string.deep_fades)};
        getBottomView().showDefault(titles, pages, 0, MYMultiBottomView.TYPE_MENU_VOLUME_FADE);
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
        // The transition pages (TransitionView with TransitionPresenter) are not in the tree.
    }

    void onBottomConfirm(int type) {
        if (type == MYMultiBottomView.TYPE_MENU_TRANSITION) {
            mTransitionClipIndex = -1;
        }
    }

    void onBottomApplyToAll(Fragment fragment) {
        if (getBottomView().getType() == MYMultiBottomView.TYPE_MENU_TRANSITION && mTransitionClipIndex >= 0) {
            getEngine().applyTransitionToVideoTrack(getEngine().getTransition(0, mTransitionClipIndex), 0);
            mScreen.onTimelineEdited();
        }
    }

    /**
     * Picks music (the music list of the simple editor) for the first audio track, from the start.
     */
    private void openMusic() {
        ChooseMusicView musicView = ChooseMusicView.create(getTimeline().getDuration(), true, false, null);
        musicView.setEventListener(new ChooseMusicView.OnEventChangeListener() {
            @Override
            public void onApplyMusic(MusicInfo musicInfo) {
                mScreen.closePanel();
                if (musicInfo == null || TextUtils.isEmpty(musicInfo.getFilePath())) {
                    return;
                }
                // The music list keeps its trims in milliseconds.
                getPresenter().addAudioClipToTrack(musicInfo.getFilePath(), musicInfo.getTitle(), 0,
                        musicInfo.getTrimIn() * 1000L, musicInfo.getTrimOut() * 1000L, 0, 0);
                getPresenter().checkTrackDuration();
                mScreen.onTimelineEdited();
            }

            @Override
            public void onDismiss() {
                mScreen.closePanel();
            }
        });
        mScreen.showPanel(musicView);
    }

    /**
     * The voice-over panel: each recording goes onto an audio track from where it started.
     */
    void openVoiceOver() {
        MusicRecordView recordView = new MusicRecordView(mScreen);
        recordView.setOnEventListener(new MusicRecordView.OnEventListener() {
            @Override
            public void onDeleteRecord(RecordAudioInfo remove) {
            }

            @Override
            public void onOriginalAudioCheckChanged(boolean oldIsOriginChecked) {
            }

            @Override
            public void onRecordFinish(RecordAudioInfo info) {
                if (info == null) {
                    return;
                }
                getPresenter().addAudioClipToTrack(info.getPath(), mScreen.getString(R.string.nav_item_voice_over),
                        info.getInPoint(), 0, info.getOutPoint() - info.getInPoint(), 0, -1);
                getPresenter().checkTrackDuration();
                mScreen.onTimelineEdited();
            }

            @Override
            public void onStartRecord() {
                getPresenter().dealRecordTimelineDurationChanged();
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
                if (audioFxInfo != null && !TextUtils.isEmpty(audioFxInfo.getEffectId())) {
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

    void onDestroy() {
        mTransitionClipIndex = -1;
    }

    /**
     * Gives the clip the volume of the volume page (100 is its own volume).
     */
    private interface VolumeSetter {
        void setVolume(int progress);
    }
}
