package com.veltatix.deep.activity;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meicam.sdk.NvsColor;
import com.veltatix.core.R;
import com.veltatix.deep.adapter.MaskAdapter;
import com.veltatix.deep.pop.CancelSmartKeyerPop;
import com.veltatix.deep.presenter.BottomViewModel;
import com.veltatix.deep.view.AtomicEditMenuView;
import com.veltatix.deep.view.MYCanvasStyle;
import com.veltatix.deep.view.MYColorPickMenuView;
import com.veltatix.deep.view.MYMixedModeMenuView;
import com.veltatix.deep.view.MYMultiColorView;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.FloatPoint;
import com.veltatix.engine.bean.KeyFrameProcessor;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.command.KeyFrameHolderCommand;
import com.veltatix.engine.command.VideoFxCommand;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.view.impl.BottomEventListener;

/**
 * 描 述：Group (a) of the pro editor's menu, on the look of the selected video clip: move and scale
 * it on the preview (VideoFragment's transform box) with key frames, its mask (MaskZoomView), blend
 * mode and opacity (MYMixedModeMenuView), its canvas colour, style and blur (MYMultiColorView,
 * MYCanvasStyle), chroma key (MYColorPickMenuView and the preview's colour picker), smart cutout
 * (with CancelSmartKeyerPop while it runs) and the parameters of its atomic effects, or of a timeline
 * effect's (AtomicEditMenuView).
 */
class PictureMenuHandler extends DeepEditMenuHandler {
    /**
     * Greatest blur radius of the canvas blur slider.
     */
    private static final int MAX_CANVAS_BLUR = 64;
    private final BottomViewModel mBottomViewModel = new BottomViewModel();
    private MeicamVideoClip mColorPickClip;
    private CancelSmartKeyerPop mSmartKeyerPop;

    PictureMenuHandler(DeepEditActivity screen) {
        super(screen, R.string.nav_item_clip_transform, R.string.nav_item_clip_key_frame, R.string.nav_item_clip_mask,
                R.string.nav_item_clip_blend, R.string.nav_item_canvas_color, R.string.nav_item_canvas_style,
                R.string.nav_item_canvas_blur, R.string.nav_item_clip_chroma_key, R.string.nav_item_clip_smart_keyer,
                R.string.nav_item_clip_plug, R.string.nav_item_effect_plug);
    }

    @Override
    boolean onMenuItemClick(int titleId) {
        getEngine().stop();
        if (titleId == R.string.nav_item_effect_plug) {
            MeicamTimelineVideoFxClip fxClip = mScreen.getSelectedTimelineFx();
            if (fxClip != null) {
                openAtomicParams(null, fxClip);
            }
            return false;
        }
        MeicamVideoClip clip = titleId == R.string.nav_item_canvas_color || titleId == R.string.nav_item_canvas_style
                || titleId == R.string.nav_item_canvas_blur ? canvasClip() : requireVideoClip();
        if (clip == null) {
            return false;
        }
        switch (titleId) {
            case R.string.nav_item_clip_transform:
                getVideoFragment().updateTransformFx(clip, true);
                break;
            case R.string.nav_item_clip_key_frame:
                addKeyFrame(clip);
                break;
            case R.string.nav_item_clip_mask:
                openMask(clip);
                break;
            case R.string.nav_item_clip_blend:
                openBlend(clip);
                break;
            case R.string.nav_item_canvas_color:
                openCanvasColor(clip);
                break;
            case R.string.nav_item_canvas_style:
                openCanvasStyle(clip);
                break;
            case R.string.nav_item_canvas_blur:
                openCanvasBlur(clip);
                break;
            case R.string.nav_item_clip_chroma_key:
                openChromaKey(clip);
                break;
            case R.string.nav_item_clip_smart_keyer:
                getPresenter().startSmartKeyer(clip);
                break;
            case R.string.nav_item_clip_plug:
                openAtomicParams(clip, null);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * The canvas lies behind the main track clip under the play head, or the selected one.
     */
    private MeicamVideoClip canvasClip() {
        MeicamVideoClip clip = mScreen.getSelectedVideoClip();
        return clip != null && clip.getTrackIndex() == 0 ? clip : getPresenter().getMainTrackVideoClip();
    }

    /**
     * A key frame of the clip's transform at the play head, with the values it has there.
     */
    private void addKeyFrame(MeicamVideoClip clip) {
        MeicamVideoFx fx = clip.findPropertyVideoFx();
        long atTime = getEngine().getCurrentTimelinePosition() - clip.getInPoint();
        if (fx == null || atTime < 0 || atTime > clip.getOutPoint() - clip.getInPoint()) {
            return;
        }
        KeyFrameProcessor<?> processor = fx.keyFrameProcessor();
        if (processor.getKeyFrame(atTime) == null
                && KeyFrameHolderCommand.addKeyFrame(fx, EditorEngine.getClipParam(processor, atTime), atTime, 0) != null) {
            mScreen.onAddKeyFrame(processor.getKeyFrame(atTime), clip.getTrackIndex() == 0);
            mScreen.recordEdit();
        }
    }

    /**
     * The mask shapes; the picked one shows on the preview to be placed.
     */
    private void openMask(MeicamVideoClip clip) {
        RecyclerView list = new RecyclerView(mScreen);
        list.setLayoutManager(new LinearLayoutManager(mScreen, LinearLayoutManager.HORIZONTAL, false));
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        MaskAdapter adapter = new MaskAdapter(mScreen);
        adapter.setData(mBottomViewModel.getMaskData());
        adapter.setSelection(clip.maskModel.maskType);
        adapter.setOnItemClickedListener((info, position) -> {
            adapter.setSelection(position);
            clip.maskModel.maskType = position;
            getVideoFragment().openMaskZoomEditMode(clip, true);
            mScreen.onTimelineEdited();
        });
        list.setAdapter(adapter);
        getVideoFragment().openMaskZoomEditMode(clip, true);
        mScreen.showPanel(list);
    }

    private void openBlend(MeicamVideoClip clip) {
        MYMixedModeMenuView menu = new MYMixedModeMenuView(mScreen);
        menu.setVideoClip(clip);
        menu.updateView(mBottomViewModel.getMixedModeData(mScreen));
        menu.setSelectedAndSeekBarProgress(clip.getBlendingMode(), clip.getOpacity());
        menu.setEventListener(closingListener());
        mScreen.showPanel(menu);
    }

    private void openCanvasColor(MeicamVideoClip clip) {
        MYMultiColorView colorView = new MYMultiColorView(mScreen);
        colorView.selected(mBottomViewModel.getCanvasColor(clip));
        colorView.setColorClickListener(colorInfo -> {
            MeicamVideoFx fx = clip.findPropertyVideoFx();
            VideoFxCommand.setStringVal(fx, "Background Mode", "Color Solid");
            VideoFxCommand.setColorVal(fx, "Background Color", colorInfo.getCommonInfo());
            mScreen.onTimelineEdited();
        });
        colorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mScreen.getResources().getDimensionPixelSize(R.dimen.deep_panel_row_height)));
        mScreen.showPanel(colorView);
    }

    private void openCanvasStyle(MeicamVideoClip clip) {
        MYCanvasStyle styleView = new MYCanvasStyle(mScreen);
        styleView.setListener(new BottomEventListener() {
            @Override
            public void onItemClick(IBaseInfo baseInfo, boolean applyAll) {
                MeicamVideoFx fx = clip.findPropertyVideoFx();
                if (baseInfo == null || baseInfo.getAssetPath() == null || baseInfo.getAssetPath().isEmpty()) {
                    VideoFxCommand.deleteBackground(fx);
                } else {
                    VideoFxCommand.setStringVal(fx, "Background Mode", "Image File");
                    VideoFxCommand.setStringVal(fx, "Background Image", baseInfo.getAssetPath());
                }
                mScreen.onTimelineEdited();
            }

            @Override
            public void onDismiss(boolean isSave) {
                mScreen.closePanel();
            }
        });
        mScreen.showPanel(styleView);
    }

    private void openCanvasBlur(MeicamVideoClip clip) {
        int blur = Math.max(0, Math.round(mBottomViewModel.getCanvasBlur(clip)));
        mScreen.showPanel(newSlider(MAX_CANVAS_BLUR, blur, progress -> {
            MeicamVideoFx fx = clip.findPropertyVideoFx();
            VideoFxCommand.setStringVal(fx, "Background Mode", "Blur");
            VideoFxCommand.setFloatVal(fx, "Background Blur Radius", progress);
            mScreen.onTimelineEdited();
        }));
    }

    /**
     * Chroma key: the colour is picked on the preview, the strengths in the menu.
     */
    private void openChromaKey(MeicamVideoClip clip) {
        mColorPickClip = clip;
        MYColorPickMenuView menu = new MYColorPickMenuView(mScreen, getPresenter().getMasterKeyerParam(clip));
        menu.setOnEventChangedListener(new MYColorPickMenuView.OnEventChangedListener() {
            @Override
            public void onMenuClicked(int position) {
                if (position == 0) {
                    getVideoFragment().showColorPicker();
                } else {
                    getVideoFragment().hideColorPicker();
                }
            }

            @Override
            public void onDataChanged(String editPointId, int value) {
                getPresenter().changeColorPickerParam(clip, editPointId, value, null);
            }

            @Override
            public void onReset() {
                getPresenter().resetColorPickerParam(clip);
                getVideoFragment().resetColorPicker();
            }

            @Override
            public void onConfirm() {
                mColorPickClip = null;
                getVideoFragment().hideColorPicker();
                mScreen.closePanel();
                mScreen.onTimelineEdited();
            }
        });
        getVideoFragment().showColorPicker();
        mScreen.showPanel(menu);
    }

    /**
     * The colour under the preview's picker, as the key colour of the chroma key clip.
     */
    void onColorPicked(int r, int g, int b, FloatPoint point) {
        if (mColorPickClip != null) {
            getPresenter().changeColorPickerParam(mColorPickClip, "Key Color", new NvsColor(r / 255f, g / 255f, b / 255f, 1f), point);
        }
    }

    private void openAtomicParams(MeicamVideoClip clip, MeicamTimelineVideoFxClip fxClip) {
        AtomicEditMenuView menu = new AtomicEditMenuView(mScreen);
        menu.updateView(mScreen, clip, fxClip);
        menu.setListener(closingListener());
        mScreen.showPanel(menu);
    }

    /**
     * The transform of a clip or the place of a caption or sticker changed on the preview: a key
     * frame there takes the new values.
     */
    void onFxEditEnd(int fxEditMode) {
        MeicamVideoClip clip = mScreen.getSelectedVideoClip();
        if (fxEditMode == 6 && clip != null && clip.findPropertyVideoFx() != null) {
            boolean isMainTrack = clip.getTrackIndex() == 0;
            getPresenter().updateOrAddKeyFrame(clip.findPropertyVideoFx(),
                    getPresenter().getKeyFrameInfo(clip.findPropertyVideoFx(), "Trans X"), getVideoFragment(), isMainTrack);
        }
    }

    void onSmartKeyerProgress(int progress) {
        if (mSmartKeyerPop == null) {
            mSmartKeyerPop = CancelSmartKeyerPop.create(isConfirm -> {
                if (isConfirm) {
                    getPresenter().cancelSmartKeyer();
                }
                mSmartKeyerPop = null;
            }, mScreen);
            mSmartKeyerPop.show();
        }
    }

    void onSmartKeyerComplete(boolean success) {
        if (mSmartKeyerPop != null) {
            mSmartKeyerPop.dismiss();
            mSmartKeyerPop = null;
        }
        if (success) {
            mScreen.onTimelineEdited();
        }
    }

    /**
     * Closes the panel and keeps its edit as an undo step when the panel is confirmed.
     */
    private BottomEventListener closingListener() {
        return new BottomEventListener() {
            @Override
            public void onDismiss(boolean isSave) {
                mScreen.closePanel();
                mScreen.onTimelineEdited();
            }
        };
    }
}
