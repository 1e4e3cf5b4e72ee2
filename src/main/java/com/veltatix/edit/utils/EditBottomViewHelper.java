package com.veltatix.edit.utils;

import android.content.Context;

import com.veltatix.autocaption.view.CaptionStyleMenuView;
import com.veltatix.common.dialog.SelectionFragment;
import com.veltatix.common.model.SourcePage;
import com.veltatix.common.model.TimelineData;
import com.veltatix.common.presenter.BottomViewHelper;
import com.veltatix.common.presenter.BottomViewModel;
import com.veltatix.common.utils.DataBackup;
import com.veltatix.edit.view.DurationSettingView;
import com.veltatix.edit.view.TimelineTrimEditView;
import com.veltatix.edit.view.fragment.EffectFragment;
import com.veltatix.music.view.ChooseMusicView;
import com.veltatix.music.view.MusicFxFragment;
import com.veltatix.music.view.MusicRecordView;
import com.veltatix.music.view.MusicVolumeView;

/**
 * Shows the simple editor's bottom panels in the attached BottomContainer: panels that are views
 * go through showView, panels that are fragments through showFragment, so one of each kind is up
 * at a time.
 */
public class EditBottomViewHelper extends BottomViewHelper {

    public EditBottomViewHelper(BottomViewModel bottomViewModel) {
        super(bottomViewModel);
    }

    private Context getContext() {
        return getView().getContext();
    }

    /**
     * Clip trim panel; it reads the clips of the engine's current timeline itself.
     */
    public void showTimelineTrimView(TimelineTrimEditView.OnEventListener listener) {
        TimelineTrimEditView trimEditView = new TimelineTrimEditView(getContext());
        trimEditView.setOnEventListener(listener);
        getView().showView(trimEditView);
    }

    /**
     * In and out point panel of a sticker or caption; all values in microseconds.
     */
    public void showDurationEditView(long inPoint, long outPoint, long duration, DurationSettingView.OnEventListener listener) {
        DurationSettingView durationView = new DurationSettingView(getContext());
        durationView.setInAndOutPoint(inPoint, outPoint, duration);
        durationView.setOnEventListener(listener);
        getView().showView(durationView);
    }

    public void showEffectView() {
        getView().showFragment(new EffectFragment());
    }

    /**
     * Music list of the editor: the timeline plays the music (so the list does not), and the
     * volume and original/music switches are offered.
     */
    public void showAddMusicView(long duration, boolean canPlay, SourcePage sourcePage, ChooseMusicView.OnEventChangeListener listener) {
        ChooseMusicView musicView = ChooseMusicView.create(duration, canPlay, false, sourcePage);
        musicView.setMoreParamEnable(true);
        musicView.setEventListener(listener);
        getView().showFragment(musicView);
    }

    /**
     * Voice effect panel with the voice effect of the timeline selected. A view left up (the
     * volume panel that came back here) is taken down first.
     */
    public void showMusicFxView(MusicFxFragment.OnEventChangeListener listener) {
        if (getView().getShowView() != null) {
            getView().dismissView();
        }
        MusicFxFragment fxFragment = MusicFxFragment.create(true, TimelineData.getM_timelineData().getM_pitchFxName());
        fxFragment.setEventListener(listener);
        getView().showFragment(fxFragment);
    }

    public void showRecordView(MusicRecordView.OnEventListener listener) {
        MusicRecordView recordView = new MusicRecordView(getContext());
        recordView.setOnEventListener(listener);
        getView().showView(recordView);
    }

    /**
     * Balance of the original sound against the recorded voice, from the music model, with a back
     * button.
     */
    public void showChangeVolumeView(MusicVolumeView.OnEventChangeListener listener) {
        MusicVolumeView volumeView = new MusicVolumeView(getContext(), DataBackup.getInstance().getMusicModel(), true);
        volumeView.setEventListener(listener);
        getView().showView(volumeView);
    }

    public void showAutoCaptionStyleView(Context context, CaptionStyleMenuView.OnEventListener listener) {
        CaptionStyleMenuView styleMenuView = new CaptionStyleMenuView(context);
        styleMenuView.setOnCaptionListener(listener);
        getView().showView(styleMenuView);
    }

    public void showSelectionDialog(String[] selections, SelectionFragment.OnEventListener listener) {
        SelectionFragment selectionFragment = new SelectionFragment();
        selectionFragment.setSelections(selections);
        selectionFragment.setOnEventListener(listener);
        getView().showFragment(selectionFragment);
    }
}
