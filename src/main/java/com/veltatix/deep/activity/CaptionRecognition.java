package com.veltatix.deep.activity;

import com.veltatix.autocaption.VoiceDictationHelperWrapper;
import com.veltatix.autocaption.fragment.VoiceRecognizerFragment;
import com.veltatix.autocaption.model.CaptionItem;
import com.veltatix.autocaption.model.RecognizeFinalResult;
import com.veltatix.autocaption.model.VoiceParam;
import com.veltatix.autocaption.utils.AutoCaptionHelper;
import com.veltatix.deep.pop.IdentifyCaptionDlg;
import com.veltatix.deep.presenter.DraftEditPresenter;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamStickerCaptionTrack;
import com.veltatix.engine.bean.MeicamTimeline;

import java.util.List;

/**
 * 描 述：Captions from speech in the pro editor. IdentifyCaptionDlg chooses the sound: the main
 * track's (type 0), the voice-overs' (1) or both (2), gathered by the presenter per track. The run
 * shows on the simple editor's recognition page (its progress, a failure with retry, or nothing
 * heard); each recognised sentence goes on the auto caption track at its time, where no recognised
 * caption is yet, after the old recognised captions are taken away when the dialog says so.
 */
class CaptionRecognition implements VoiceDictationHelperWrapper.SpeechWrapListener,
        VoiceRecognizerFragment.OnVoiceRecognizerViewListener {
    private final DeepEditActivity mScreen;
    private final IdentifyCaptionDlg mDialog;
    private final VoiceRecognizerFragment mPage = new VoiceRecognizerFragment();
    private List<List<VoiceParam>> mParams;

    CaptionRecognition(DeepEditActivity screen) {
        mScreen = screen;
        mDialog = new IdentifyCaptionDlg(screen);
        mPage.setOnVoiceRecognizerViewListener(this);
    }

    /**
     * Opens the dialog, unless a run is going on; the voice-over choice is there when an audio
     * track holds a recording.
     */
    void start() {
        if (getPresenter().checkVoiceDictation()) {
            return;
        }
        AutoCaptionHelper.setUpRecognizer();
        mDialog.show(getPresenter().hasRecord(), this);
    }

    private DraftEditPresenter getPresenter() {
        return mScreen.getPresenter();
    }

    @Override
    public List<List<VoiceParam>> onPrepare(int type) {
        mScreen.showPanel(mPage);
        mScreen.getSupportFragmentManager().executePendingTransactions();
        mParams = getPresenter().getVoiceParamList(type);
        return mParams;
    }

    @Override
    public void onBeginOfSpeech() {
    }

    @Override
    public void onProgress(int process) {
        mPage.updateRecognizerProgress(process);
    }

    @Override
    public void onError(String error) {
        mPage.updateRecognizerType(VoiceRecognizerFragment.TYPE_RECOGNIZER_ERROR);
    }

    @Override
    public void onSampleResult(List<List<RecognizeFinalResult>> sampleList) {
        MeicamTimeline timeline = getPresenter().getTimeline();
        List<ClipInfo<?>> oldCaptions = EditorEngine.getInstance().getAllAICaption();
        boolean cleared = mDialog.clearCaption() && !oldCaptions.isEmpty();
        for (int i = 0; cleared && i < oldCaptions.size(); i++) {
            ClipInfo<?> caption = oldCaptions.get(i);
            timeline.findStickCaptionTrack(caption.getTrackIndex()).removeStickerCaptionClip(caption);
        }
        boolean added = false;
        for (int i = 0; sampleList != null && i < sampleList.size(); i++) {
            for (RecognizeFinalResult result : sampleList.get(i)) {
                for (RecognizeFinalResult.Caption sentence : result.getCaptions()) {
                    long inPoint = result.getInPoint() + sentence.getStartPoint() * 1000L;
                    long outPoint = result.getInPoint() + sentence.getEndPoint() * 1000L;
                    if (getPresenter().isNeedAddCaption(inPoint, outPoint)) {
                        MeicamStickerCaptionTrack track = autoCaptionTrack(timeline);
                        added |= track.addModularCaption(sentence.getText(), inPoint, outPoint) != null;
                    }
                }
            }
        }
        if (!added) {
            mPage.updateRecognizerType(VoiceRecognizerFragment.TYPE_RECOGNIZER_EMPTY);
        } else if (mScreen.getTopContainer().getShowFragment() == mPage) {
            mScreen.closePanel();
        }
        if (cleared || added) {
            mScreen.onTimelineEdited();
        }
    }

    /**
     * The caption track marked as the auto caption track, a new one after the others when none is.
     */
    private static MeicamStickerCaptionTrack autoCaptionTrack(MeicamTimeline timeline) {
        int count = timeline.getStickerCaptionTrackCount();
        for (int i = 0; i < count; i++) {
            MeicamStickerCaptionTrack track = timeline.findStickCaptionTrack(i);
            if (track.getAttachment(EditorEngine.ATTACHMENT_AUTO_CAPTION) != null) {
                return track;
            }
        }
        MeicamStickerCaptionTrack track = timeline.addStickCaptionTrack(count);
        track.setAttachment(EditorEngine.ATTACHMENT_AUTO_CAPTION, true);
        return track;
    }

    @Override
    public void onViewDismiss() {
        VoiceDictationHelperWrapper.get().cancelDictation();
        mScreen.closePanel();
    }

    @Override
    public void onViewRetry() {
        VoiceDictationHelperWrapper.get().startDictation(mParams, this);
    }

    /**
     * The page's caption list is not shown here: the captions are on their track.
     */
    @Override
    public void onStyleEdit() {
    }

    @Override
    public void onDelete() {
    }

    @Override
    public void onEdit(List<CaptionItem> captionViewList, int position) {
    }

    @Override
    public void onScroll(boolean isScroll, CaptionItem captionItem) {
    }
}
