package com.dranetro.cutsame.fragment.presenter;

import com.dranetro.cutsame.bean.TailorClip;
import com.dranetro.cutsame.bean.TemplateClip;
import com.dranetro.cutsame.fragment.iview.TemplateCutView;
import com.meicam.sdk.NvsAVFileInfo;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.libbase.base.Presenter;

/**
 * 描 述：Previews the whole media of one template clip, so that the window of the slot's length
 * can be chosen in it. The preview timeline takes the controller's place while the screen is
 * open; the one it held before is put back when the screen ends.
 */
public class TemplateCutPresenter extends Presenter<TemplateCutView> {
    private MeicamTimeline mPreviousTimeline;
    private MeicamTimeline mTimeline;
    private String mFilePath;
    /**
     * The clip being cut.
     */
    private TemplateClip mClip;

    public void initTimeline(TemplateClip clip) {
        mClip = clip;
        mPreviousTimeline = EditorController.getInstance().getNvsTimeline();
        if (!createTimeline(clip) && getView() != null) {
            getView().onFinish();
        }
    }

    /**
     * A window of limitLength over the whole of the clip's media.
     */
    public TailorClip createTailorClip(long limitLength) {
        TailorClip tailorClip = new TailorClip(mFilePath, limitLength, 0, EditorController.getInstance().getTimelineDuration());
        placeWindow(tailorClip);
        return tailorClip;
    }

    /**
     * Points the window at the new media of the clip.
     */
    public void updateTailorClip(TailorClip tailorClip, TemplateClip clip) {
        tailorClip.update(clip.getFilePath(), 0, getMediaDuration(clip));
        placeWindow(tailorClip);
    }

    /**
     * Starts the window where the clip's trim starts, moved into the media when it would end
     * past it; the clip's trim starts there too.
     */
    private void placeWindow(TailorClip tailorClip) {
        long start = Math.max(0, Math.min(mClip.getTrimIn(), tailorClip.getTrimOut() - tailorClip.getLimitLength()));
        mClip.setTrimIn(start);
        tailorClip.setWindowStart(start);
    }

    /**
     * Rebuilds the preview for the clip's new media.
     */
    public void updateTemplateClip(TemplateClip clip) {
        EditorController.getInstance().stop();
        if (!createTimeline(clip)) {
            if (getView() != null) {
                getView().onFinish();
            }
            return;
        }
        if (getView() != null) {
            getView().updateLiveWindow();
        }
    }

    @Override
    public void onDestroy() {
        EditorController controller = EditorController.getInstance();
        if (mTimeline != null && controller.getNvsTimeline() == mTimeline) {
            controller.removeTimeline();
            if (mPreviousTimeline != null) {
                controller.setNvsTimeline(mPreviousTimeline);
            }
        }
        super.onDestroy();
    }

    private boolean createTimeline(TemplateClip clip) {
        long duration = getMediaDuration(clip);
        MeicamTimeline timeline = duration <= 0 ? null
                : EditorEngine.getInstance().createSingleClipTimelineExt(clip.getFilePath(), 0, duration, 1);
        if (timeline == null) {
            return false;
        }
        if (mTimeline != null && EditorController.getInstance().getNvsTimeline() == mTimeline) {
            EditorController.getInstance().removeTimeline();
        }
        mTimeline = timeline;
        mFilePath = clip.getFilePath();
        EditorController.getInstance().setNvsTimeline(timeline);
        return true;
    }

    /**
     * A picture (media type 2) lasts as long as the slot; a video as long as its file.
     */
    private long getMediaDuration(TemplateClip clip) {
        if (clip.getMediaType() == 2) {
            return clip.getDuration();
        }
        NvsAVFileInfo info = EditorController.getInstance().getFileInfo(clip.getFilePath());
        return info == null ? 0 : info.getDuration();
    }
}
