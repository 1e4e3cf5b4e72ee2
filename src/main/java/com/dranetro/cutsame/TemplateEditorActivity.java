package com.dranetro.cutsame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetro.cutsame.adapter.CutInfoAdapter;
import com.dranetro.cutsame.bean.TailorClip;
import com.dranetro.cutsame.bean.Template;
import com.dranetro.cutsame.bean.TemplateClip;
import com.dranetro.cutsame.bean.TransformData;
import com.dranetro.cutsame.fragment.RectSelectVideoFragment;
import com.dranetro.cutsame.fragment.TemplateVideoFragment;
import com.dranetro.cutsame.util.NvTemplateDataAdjustTool;
import com.dranetro.cutsame.view.FreeTailorView;
import com.dranetro.cutsame.view.TemplateCaptionEditorView;
import com.dranetro.cutsame.view.TemplateEditVolumeView;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.common.dialog.CompilePop;
import com.veltatix.common.model.SourcePage;
import com.veltatix.common.utils.PagerConstants;
import com.veltatix.core.R;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamAudioTrack;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamCompoundCaptionClip;
import com.veltatix.engine.bean.MeicamStickerCaptionTrack;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.engine.interf.VideoFragmentListenerWithClick;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.module.NvModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The template editor, opened with "template" (Template), "template.id", "template.ratio" and
 * "template.clip.list" (the template's filled slots) on the timeline that the opener made the
 * controller's: from the template list, and from the one-tap film ("template.from" 11). It plays
 * the timeline in a loop and lists the slots. A tap on a slot of fixed length opens
 * TemplateCutActivity to trim or replace it, and the result goes to every slot of its footage and
 * to their clips of the timeline; a slot of a free-length template (category 2) is trimmed at both
 * ends in a FreeTailorView. Captions edits the template's captions, Volume sets the clips' and the
 * music's volume, Crop chooses the part of the played slot's picture shown, Export compiles the
 * video to the gallery and Next publishes it.
 */
public class TemplateEditorActivity extends BaseActivity implements VideoFragmentListenerWithClick {
    /**
     * The length a picture is given in a free-length template, as the template album gives it.
     */
    private static final long PICTURE_LENGTH = 4000000L;
    private static final String CAPTION_REPLACE_ID = "MSTemplate-ReplaceId";
    private ViewGroup mRoot;
    private TemplateVideoFragment mVideoFragment;
    private CutInfoAdapter mAdapter;
    private View mFreePanel;
    private FreeTailorView mFreeTailorView;
    private View mCropPanel;
    private RectSelectVideoFragment mCropFragment;
    private Template mTemplate;
    private ArrayList<TemplateClip> mClipList;
    private MeicamTimeline mTimeline;
    /**
     * The slot opened in TemplateCutActivity, trimmed in the FreeTailorView or being cropped.
     */
    private TemplateClip mEditedClip;

    @Override
    protected int bindLayout() {
        return R.layout.activity_template_editor;
    }

    @Override
    protected void prepareData(Bundle savedInstanceState) {
        mClipList = getIntent().getParcelableArrayListExtra("template.clip.list");
        if (mClipList == null) {
            mClipList = new ArrayList<>();
        }
        mTemplate = (Template) getIntent().getSerializableExtra("template");
        mTimeline = EditorController.getInstance().getNvsTimeline();
    }

    @Override
    protected void initView() {
        mRoot = findViewById(R.id.template_editor_root);
        mVideoFragment = TemplateVideoFragment.newInstance(true, SourcePage.TEMPLATE_EDITOR);
        mVideoFragment.setVideoFragmentListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.template_editor_preview, mVideoFragment).commitAllowingStateLoss();
        if (mTemplate != null) {
            ((TextView) findViewById(R.id.tv_template_editor_title)).setText(CommonUtils.isZh(this)
                    ? mTemplate.getDisplayNameZhCn() : mTemplate.getDisplayName());
        }
        RecyclerView clipList = findViewById(R.id.rv_template_clip);
        clipList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new CutInfoAdapter(getResources().getDimensionPixelSize(R.dimen.dp_px_12));
        clipList.setAdapter(mAdapter);
        mAdapter.setNewData(mClipList);
        mAdapter.setOnItemClickListener((adapter, view, position) -> editClip(mClipList.get(position)));
        mFreePanel = findViewById(R.id.template_editor_free_panel);
        mFreeTailorView = findViewById(R.id.template_editor_free_tailor);
        mCropPanel = findViewById(R.id.template_editor_crop_panel);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_template_editor_caption).setOnClickListener(v -> showCaptionEditor());
        findViewById(R.id.tv_template_editor_volume).setOnClickListener(v -> showVolumeView());
        findViewById(R.id.tv_template_editor_crop).setOnClickListener(v -> showCrop());
        findViewById(R.id.tv_template_editor_crop_cancel).setOnClickListener(v -> closeCrop(false));
        findViewById(R.id.tv_template_editor_crop_confirm).setOnClickListener(v -> closeCrop(true));
        findViewById(R.id.tv_template_editor_free_done).setOnClickListener(v -> mFreePanel.setVisibility(View.GONE));
        findViewById(R.id.tv_template_editor_export).setOnClickListener(v -> export());
        findViewById(R.id.tv_template_editor_next).setOnClickListener(v -> {
            EditorController.getInstance().stop();
            NvModuleManager.get().publishWithInfo(this, false, true, true, null);
        });
        initFreeTailorView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen opened from here (clip cut, publish) previews a timeline of its own, so this
        // one is made the controller's again each time this screen comes to the front. The
        // preview's first layout seeks, which stops playback, so playing is posted after it.
        if (mTimeline != null && mCropPanel.getVisibility() != View.VISIBLE) {
            EditorController.getInstance().setNvsTimeline(mTimeline);
            mVideoFragment.connectTimelineWithLiveWindow();
            mVideoFragment.getView().post(() -> EditorController.getInstance().playNow());
        }
    }

    /**
     * A slot of fixed length opens in TemplateCutActivity; one of a free-length template is
     * trimmed here.
     */
    private void editClip(TemplateClip clip) {
        EditorController.getInstance().stop();
        mEditedClip = clip;
        if (clip.getCategory() == 2) {
            showFreeTailor(clip);
            return;
        }
        Intent intent = new Intent(this, TemplateCutActivity.class);
        intent.putExtra("template.clip", clip);
        startActivityForResult(intent, PagerConstants.REQUEST_CODE_1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PagerConstants.REQUEST_CODE_1 || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        TemplateClip result = data.getParcelableExtra("template.clip");
        if (result == null || mEditedClip == null) {
            return;
        }
        // TemplateCutActivity previewed the slot's media alone; its timeline gives way to this one.
        EditorController.getInstance().setNvsTimeline(mTimeline);
        // The media of a footage fills every slot of it.
        for (TemplateClip clip : mClipList) {
            if (clip == mEditedClip || TextUtils.equals(clip.getFootageId(), mEditedClip.getFootageId())) {
                clip.update(result);
                updateTimelineClip(clip);
            }
        }
        mAdapter.notifyDataSetChanged();
        EditorController.getInstance().seekTimeline(mEditedClip.getInPoint());
    }

    /**
     * Puts the slot's media on its clip of the timeline: its file (the reversed file when the slot
     * plays reversed) from the slot's trim in, for the clip's length; then fits the new picture to
     * the template again.
     */
    private void updateTimelineClip(TemplateClip slot) {
        MeicamVideoClip clip = getTimelineClip(slot);
        if (clip == null) {
            return;
        }
        String path = slot.getNeedReverse() && !TextUtils.isEmpty(slot.getReversePath()) ? slot.getReversePath() : slot.getFilePath();
        long length = clip.getTrimOut() - clip.getTrimIn();
        if (!TextUtils.equals(path, clip.getFilePath())) {
            String fillMode = clip.getNvsClipObject().getPropertyVideoFx().getMenuVal("Fill Mode");
            MeicamVideoTrack track = mTimeline.getVideoTrack(slot.getTrackIndex());
            track.removeVideoClip(slot.getClipIndex(), false);
            clip = track.addVideoClip(path, slot.getClipIndex(), slot.getTrimIn(), slot.getTrimIn() + length);
            if (clip == null) {
                return;
            }
            // The new media fills the slot as the template's did.
            clip.getNvsClipObject().getPropertyVideoFx().setMenuVal("Fill Mode", fillMode);
        } else if (slot.getTrimIn() > clip.getTrimIn()) {
            // The out point moves first, so the in point never passes it.
            clip.setTrimOut(slot.getTrimIn() + length, true);
            clip.setTrimIn(slot.getTrimIn(), true);
        } else {
            clip.setTrimIn(slot.getTrimIn(), true);
            clip.setTrimOut(slot.getTrimIn() + length, true);
        }
        NvTemplateDataAdjustTool.adjustVideoClipData(EditorController.getInstance().getStreamingContext(), mTimeline, clip, false);
    }

    /**
     * The slot's clip on the timeline, or null.
     */
    private MeicamVideoClip getTimelineClip(TemplateClip slot) {
        MeicamVideoTrack track = mTimeline.getVideoTrack(slot.getTrackIndex());
        return track == null ? null : track.getVideoClip(slot.getClipIndex());
    }

    private void initFreeTailorView() {
        mFreeTailorView.setOnChangeListener((FreeTailorView.OnTrimInChangeListener) (trimIn, finished) -> {
            MeicamVideoClip clip = getTimelineClip(mEditedClip);
            if (clip != null) {
                clip.setTrimIn(trimIn, true);
                onFreeTrimChanged(clip, finished);
            }
        });
        mFreeTailorView.setOnChangeListener((FreeTailorView.OnTrimOutChangeListener) (trimOut, finished) -> {
            MeicamVideoClip clip = getTimelineClip(mEditedClip);
            if (clip != null) {
                clip.setTrimOut(trimOut, true);
                onFreeTrimChanged(clip, finished);
            }
        });
    }

    /**
     * Shows the trimmed clip's start; once the drag ends, the slots take their clips' new places.
     */
    private void onFreeTrimChanged(MeicamVideoClip clip, boolean finished) {
        EditorController.getInstance().seekTimeline(clip.getInPoint());
        if (!finished) {
            return;
        }
        for (TemplateClip slot : mClipList) {
            MeicamVideoClip slotClip = getTimelineClip(slot);
            if (slotClip != null) {
                slot.setInPoint(slotClip.getInPoint()).setTrimIn(slotClip.getTrimIn())
                        .setDuration(slotClip.getOutPoint() - slotClip.getInPoint()).setTrimDuration(slotClip.getTrimOut() - slotClip.getTrimIn());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Trims the slot at both ends over its whole media (a picture over the length the template
     * album gives it), from 2 s up to all of it.
     */
    private void showFreeTailor(TemplateClip slot) {
        NvsAVFileInfo info = EditorController.getInstance().getFileInfo(slot.getFilePath());
        long length = slot.getMediaType() == 2 || info == null ? PICTURE_LENGTH : info.getDuration();
        mFreeTailorView.setTailorClip(new TailorClip(slot.getFilePath(), length, 0, length));
        mFreeTailorView.setInitTrimLocation(slot.getTrimIn(), slot.getTrimIn() + slot.getTrimDuration());
        mFreePanel.setVisibility(View.VISIBLE);
        EditorController.getInstance().seekTimeline(slot.getInPoint());
    }

    /**
     * The template's editable captions (those with a replace id) and every text of its compound
     * captions, one row each; a compound caption's row knows its text by the attachment
     * "item.index" + row.
     */
    private void showCaptionEditor() {
        EditorController.getInstance().stop();
        List<ClipInfo<?>> captions = new ArrayList<>();
        for (int i = 0; i < mTimeline.getStickerCaptionTrackCount(); i++) {
            MeicamStickerCaptionTrack track = mTimeline.findStickCaptionTrack(i);
            for (int j = 0; j < track.getClipCount(); j++) {
                ClipInfo<?> clip = track.getCaptionStickerClip(j);
                if (clip instanceof MeicamCaptionClip && clip.getObject() != null
                        && ((MeicamCaptionClip) clip).getObject().getTemplateAttachment(CAPTION_REPLACE_ID) != null) {
                    captions.add(clip);
                } else if (clip instanceof MeicamCompoundCaptionClip) {
                    for (int k = 0; k < ((MeicamCompoundCaptionClip) clip).getCaptionItemCount(); k++) {
                        clip.setAttachment("item.index" + captions.size(), k);
                        captions.add(clip);
                    }
                }
            }
        }
        TemplateCaptionEditorView editorView = new TemplateCaptionEditorView(this);
        editorView.setCaptionDataList(captions);
        editorView.setCaptionEditListener(new TemplateCaptionEditorView.CaptionEditListener() {
            @Override
            public void onCaptionClick(ClipInfo<?> caption) {
                EditorController.getInstance().stop();
                EditorController.getInstance().seekTimeline(caption.getInPoint());
            }

            @Override
            public void onClickEmptyRegion(boolean isEditingCaption, MotionEvent ev) {
                if (!isEditingCaption) {
                    mRoot.removeView(editorView);
                }
            }

            @Override
            public void onEditCaptionDone(ClipInfo<?> caption) {
                // Shows the frame again with the new text.
                EditorController.getInstance().seekTimeline();
            }
        });
        mRoot.addView(editorView);
    }

    /**
     * The clips' volume and, when the template has music, the music's, in percent; applied at
     * once, and put back when the panel is left without saving.
     */
    private void showVolumeView() {
        EditorController.getInstance().stop();
        MeicamVideoTrack videoTrack = mTimeline.getVideoTrack(0);
        MeicamAudioTrack audioTrack = mTimeline.getAudioTrackCount() > 0 ? mTimeline.getAudioTrack(0) : null;
        boolean containBgm = audioTrack != null && audioTrack.getClipCount() > 0;
        TemplateEditVolumeView volumeView = new TemplateEditVolumeView(this, containBgm);
        volumeView.setMaxVolumeProgress(100);
        volumeView.setVolumeProgress(videoTrack == null || videoTrack.getClipCount() == 0 ? 100
                : Math.round(videoTrack.getVideoClip(0).getVolume() * 100), true);
        volumeView.setBgmVolumeProgress(containBgm ? Math.round(audioTrack.getAudioClip(0).getVolume() * 100) : 0, true);
        volumeView.setEditListener(new TemplateEditVolumeView.VolumeEditListener() {
            @Override
            public void onNeedDismiss(int originalProgress, int originalBgmProgress, boolean containBgm, boolean save) {
                if (!save) {
                    setClipVolume(originalProgress / 100f);
                    if (containBgm) {
                        setMusicVolume(originalBgmProgress / 100f);
                    }
                }
                mRoot.removeView(volumeView);
            }

            @Override
            public void onBgmVolumeChanged(float progress) {
                setMusicVolume(progress / 100f);
            }

            @Override
            public void onClipVolumeChanged(float progress) {
                setClipVolume(progress / 100f);
            }
        });
        mRoot.addView(volumeView);
    }

    private void setClipVolume(float volume) {
        for (int i = 0; i < mTimeline.videoTrackCount(); i++) {
            MeicamVideoTrack track = mTimeline.getVideoTrack(i);
            for (int j = 0; j < track.getClipCount(); j++) {
                track.getVideoClip(j).setVolume(volume);
            }
        }
    }

    private void setMusicVolume(float volume) {
        for (int i = 0; i < mTimeline.getAudioTrackCount(); i++) {
            MeicamAudioTrack track = mTimeline.getAudioTrack(i);
            for (int j = 0; j < track.getClipCount(); j++) {
                MeicamAudioClip clip = track.getAudioClip(j);
                clip.setVolume(volume);
            }
        }
    }

    /**
     * Crops the slot being played: its media plays alone in a RectSelectVideoFragment, framed at
     * the slot's ratio from where it was cropped before.
     */
    private void showCrop() {
        EditorController controller = EditorController.getInstance();
        mEditedClip = findTemplateClip(controller.nowTime());
        MeicamVideoClip clip = mEditedClip == null ? null : getTimelineClip(mEditedClip);
        if (clip == null) {
            return;
        }
        controller.stop();
        TransformData transformData = NvTemplateDataAdjustTool.getInitCutData(mEditedClip.getTrackIndex(), mEditedClip.getClipIndex());
        float ratio = transformData.getRectRatio() > 0 ? transformData.getRectRatio()
                : NvTemplateDataAdjustTool.getOriginRadio(controller.getStreamingContext(), mTimeline, clip);
        transformData.setRectRatio(ratio);
        // The fragment shows clip 0 of track 0 of the controller's timeline.
        MeicamTimeline cropTimeline = EditorEngine.getInstance().createSingleClipTimelineExt(clip.getFilePath(), clip.getTrimIn(), clip.getTrimOut(), 1);
        if (cropTimeline == null) {
            return;
        }
        controller.setNvsTimeline(cropTimeline);
        mCropFragment = RectSelectVideoFragment.newInstance(false);
        mCropFragment.showRectSelectView(ratio, transformData);
        getSupportFragmentManager().beginTransaction().add(R.id.template_editor_crop_container, mCropFragment).commitAllowingStateLoss();
        mCropPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the crop, applying it to the slot's clip when asked, and plays the template again.
     */
    private void closeCrop(boolean apply) {
        EditorController controller = EditorController.getInstance();
        TransformData transformData = apply ? mCropFragment.getTransFromDataInFile() : null;
        controller.stop();
        getSupportFragmentManager().beginTransaction().remove(mCropFragment).commitAllowingStateLoss();
        mCropPanel.setVisibility(View.GONE);
        controller.removeTimeline();
        controller.setNvsTimeline(mTimeline);
        MeicamVideoClip clip = getTimelineClip(mEditedClip);
        if (transformData != null && clip != null) {
            NvTemplateDataAdjustTool.addCutEffect(clip, transformData, mTimeline.getVideoResolution());
        }
        mVideoFragment.connectTimelineWithLiveWindow();
        // The crop's preview stops playback as it goes, so playing is posted after it.
        mVideoFragment.getView().post(controller::playNow);
    }

    /**
     * The slot at the timeline position: the first whose span holds it, with its end in the next.
     */
    private TemplateClip findTemplateClip(long stamp) {
        for (TemplateClip clip : mClipList) {
            if (stamp >= clip.getInPoint() && stamp < clip.getInPoint() + clip.getDuration()) {
                return clip;
            }
        }
        return mClipList.isEmpty() ? null : mClipList.get(0);
    }

    /**
     * Compiles the timeline to the gallery, showing its progress and then whether it was saved.
     */
    private void export() {
        EditorController.getInstance().stop();
        CompilePop compilePop = CompilePop.create(this, CompilePop.COMPILE_STYLE_TIPS, null);
        compilePop.show();
        NvModuleManager.saveVideoToAlbum(new NvModuleManager.OnCompileVideoListener() {
            @Override
            public void compileProgress(NvsTimeline nvsTimeline, int progress) {
                compilePop.setCompileProgress(progress);
            }

            @Override
            public void compileFinished(NvsTimeline nvsTimeline) {
            }

            @Override
            public void compileFailed(NvsTimeline nvsTimeline) {
                compilePop.setCompileFinish(false, null);
            }

            @Override
            public void compileCompleted(NvsTimeline nvsTimeline, String compileVideoPath, boolean isCancel) {
                compilePop.setCompileFinish(true, compileVideoPath);
            }

            @Override
            public void compileVideoCancel() {
                compilePop.dismiss();
            }

            @Override
            public void onCompileCompleted(boolean isConform, int conformCode, String conformMsg, int isRemoveConformProgress) {
            }
        });
    }

    @Override
    public boolean clickLiveWindowByOthers() {
        return false;
    }

    @Override
    public boolean clickPlayButtonByOthers() {
        return false;
    }

    @Override
    public void streamingEngineStateChanged(int state) {
    }

    @Override
    public void connectTimelineWithLiveWindow() {
    }

    @Override
    public void stopEditorController() {
    }

    @Override
    public void onSeekingTimelinePosition(NvsTimeline timeline, long position) {
    }

    @Override
    public void playbackTimelinePosition(NvsTimeline timeline, long position) {
    }

    @Override
    public void playStopped(NvsTimeline timeline) {
    }

    @Override
    public void playBackEOF(NvsTimeline timeline) {
        // Restarting from 0 at the end makes the preview loop.
        EditorController.getInstance().playNow(0L, -1L);
    }
}
