package com.veltatix.deep.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.reflect.TypeToken;
import com.meicam.sdk.NvsColor;
import com.veltatix.common.utils.PagerConstants;
import com.veltatix.core.R;
import com.veltatix.deep.adapter.KeyFrameCurveAdapter;
import com.veltatix.deep.adapter.MaskAdapter;
import com.veltatix.deep.adapter.PlugAdapter;
import com.veltatix.deep.pop.CancelSmartKeyerPop;
import com.veltatix.deep.presenter.BottomViewModel;
import com.veltatix.deep.utils.ResUtils;
import com.veltatix.deep.view.AtomicEditMenuView;
import com.veltatix.deep.view.MYCanvasStyle;
import com.veltatix.deep.view.MYColorPickMenuView;
import com.veltatix.deep.view.MYMixedModeMenuView;
import com.veltatix.deep.view.MYMultiColorView;
import com.veltatix.deep.view.mask.MaskZoomView;
import com.veltatix.engine.bean.CurveAdjustData;
import com.veltatix.engine.bean.FloatPoint;
import com.veltatix.engine.bean.KeyFrameProcessor;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamFxParam;
import com.veltatix.engine.bean.MeicamKeyFrame;
import com.veltatix.engine.bean.MeicamKeyframeControlPoints;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.bean.Plug;
import com.veltatix.engine.bean.bridges.AtomicFxBridge;
import com.veltatix.engine.command.KeyFrameHolderCommand;
import com.veltatix.engine.command.VideoClipCommand;
import com.veltatix.engine.command.VideoFxCommand;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.view.impl.BottomEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描 述：The group of the pro editor's menu, on the look of the selected video clip: move and scale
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
    /**
     * Request code of the album opened for a canvas picture.
     */
    static final int REQUEST_CANVAS_IMAGE = 110;
    /**
     * The key frame curve presets, in the order of their point ids.
     */
    private static final String KEY_FRAME_CURVES = "key_frame_curve/curves.json";
    private final BottomViewModel mBottomViewModel = new BottomViewModel();
    private MeicamVideoClip mColorPickClip;
    private CancelSmartKeyerPop mSmartKeyerPop;
    /**
     * The clip whose canvas the album's picture goes to, null for every clip of the main track.
     */
    private MeicamVideoClip mCanvasClip;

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
                toggleKeyFrame(clip);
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
     * A key frame of the clip's transform at the play head, with the values it has there; the one
     * that is there already is taken away.
     */
    private void toggleKeyFrame(MeicamVideoClip clip) {
        MeicamVideoFx fx = clip.findPropertyVideoFx();
        long atTime = getEngine().getCurrentTimelinePosition() - clip.getInPoint();
        if (fx == null || atTime < 0 || atTime > clip.getOutPoint() - clip.getInPoint()) {
            return;
        }
        KeyFrameProcessor<?> processor = fx.keyFrameProcessor();
        if (processor.getKeyFrame("Trans X", atTime) != null) {
            KeyFrameHolderCommand.removeKeyFrame(fx, KeyFrameProcessor.getRemoveParamKeys("Trans X"), atTime);
            mScreen.onTimelineEdited();
            return;
        }
        List<MeicamFxParam<?>> params = new ArrayList<>();
        if (processor.haveKeyFrame("Trans X")) {
            params.addAll(processor.getNearbyKeyFrameParamsAtTime("Trans X", atTime));
        } else {
            // The first key frame holds the transform the clip has now.
            for (String key : KeyFrameProcessor.getRemoveParamKeys("Trans X")) {
                params.add(new MeicamFxParam<>("float", key, fx.getFloatVal(key, key.startsWith("Scale") ? 1 : 0)));
            }
        }
        if (KeyFrameHolderCommand.addKeyFrame(fx, params, atTime, 0) != null) {
            mScreen.onAddKeyFrame(processor.getKeyFrame(atTime), clip.getTrackIndex() == 0);
            mScreen.recordEdit();
        }
    }

    /**
     * The mask shapes; the picked one shows on the preview to be placed.
     */
    private void openMask(MeicamVideoClip clip) {
        MaskAdapter adapter = new MaskAdapter(mScreen);
        adapter.setData(mBottomViewModel.getMaskData());
        adapter.setSelection(clip.maskModel.maskType);
        adapter.setOnItemClickedListener((info, position) -> {
            adapter.setSelection(position);
            clip.maskModel.maskType = position;
            if (position == MaskZoomView.MaskType.NONE) {
                // No shape: the clip's mask and its key frames go.
                clip.maskModel.regionInfo = null;
                VideoFxCommand.setObjectVal(clip.findPropertyVideoFx(), "Mask Region Info", null);
                getPresenter().removeMaskKeyFrame(clip);
            }
            getVideoFragment().openMaskZoomEditMode(clip, true);
            mScreen.onTimelineEdited();
        });
        RecyclerView list = newList(adapter);
        // With the list gone the preview moves the clip again.
        onClose(list, () -> getVideoFragment().openMaskZoomEditMode(null, false));
        mScreen.showPanel(list);
        getVideoFragment().openMaskZoomEditMode(clip, true);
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

    /**
     * The canvas images: the first entry takes a picture from the album, the second takes the
     * canvas away; apply to all gives the pick to every clip of the main track.
     */
    private void openCanvasStyle(MeicamVideoClip clip) {
        MYCanvasStyle styleView = new MYCanvasStyle(mScreen);
        styleView.selected(mBottomViewModel.getCanvasStyle(clip));
        styleView.setListener(new BottomEventListener() {
            @Override
            public void onItemClick(IBaseInfo baseInfo, boolean applyAll) {
                if (baseInfo != null && ResUtils.getMipmapToUri(R.mipmap.ic_canvas_add_resource).equals(baseInfo.getCoverPath())) {
                    mCanvasClip = applyAll ? null : clip;
                    Intent intent = new Intent(mScreen, MaterialSelectActivity.class);
                    intent.putExtra(PagerConstants.SELECTED_TYPE, PagerConstants.TYPE_ONE_FINISH);
                    mScreen.startActivityForResult(intent, REQUEST_CANVAS_IMAGE);
                    return;
                }
                String image = baseInfo == null ? null : baseInfo.getAssetPath();
                for (MeicamVideoClip target : applyAll ? mainTrackClips() : Collections.singletonList(clip)) {
                    setCanvasImage(target, image);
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

    /**
     * A picture from the album, picked for the canvas of one clip or, when none was given, of
     * every clip of the main track.
     */
    void onCanvasImagePicked(MediaData mediaData) {
        if (mediaData == null) {
            return;
        }
        for (MeicamVideoClip target : mCanvasClip == null ? mainTrackClips() : Collections.singletonList(mCanvasClip)) {
            setCanvasImage(target, mediaData.getPath());
        }
        mScreen.onTimelineEdited();
    }

    /**
     * The image behind the clip; without one the canvas goes.
     */
    private static void setCanvasImage(MeicamVideoClip clip, String image) {
        MeicamVideoFx fx = clip.findPropertyVideoFx();
        if (TextUtils.isEmpty(image)) {
            VideoFxCommand.deleteBackground(fx);
        } else {
            VideoFxCommand.setStringVal(fx, "Background Mode", "Image File");
            VideoFxCommand.setStringVal(fx, "Background Image", image);
        }
    }

    private List<MeicamVideoClip> mainTrackClips() {
        List<MeicamVideoClip> clips = new ArrayList<>();
        MeicamVideoTrack track = getTimeline().getVideoTrack(0);
        for (int i = 0; track != null && i < track.getClipCount(); i++) {
            clips.add(track.getVideoClip(i));
        }
        return clips;
    }

    private void openCanvasBlur(MeicamVideoClip clip) {
        int blur = Math.max(0, Math.round(mBottomViewModel.getCanvasBlur(clip)));
        View slider = newSlider(MAX_CANVAS_BLUR, blur, progress -> {
            MeicamVideoFx fx = clip.findPropertyVideoFx();
            VideoFxCommand.setStringVal(fx, "Background Mode", "Blur");
            VideoFxCommand.setFloatVal(fx, "Background Blur Radius", progress);
            mScreen.onTimelineEdited();
        });
        slider.setBackgroundResource(R.color.deep_panel_background);
        slider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mScreen.getResources().getDimensionPixelSize(R.dimen.deep_panel_row_height)));
        mScreen.showPanel(slider);
    }

    /**
     * Chroma key: the colour is picked on the preview, the strengths in the menu.
     */
    private void openChromaKey(MeicamVideoClip clip) {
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
                mScreen.closePanel();
                mScreen.onTimelineEdited();
            }
        });
        onClose(menu, () -> {
            mColorPickClip = null;
            getVideoFragment().releaseColorPicker();
        });
        mScreen.showPanel(menu);
        // The picker reads the colours of this clip's frame.
        mColorPickClip = clip;
        getVideoFragment().openFxEditMode(6, clip);
        getVideoFragment().showColorPicker();
    }

    /**
     * The colour under the preview's picker, as the key colour of the chroma key clip.
     */
    void onColorPicked(int r, int g, int b, FloatPoint point) {
        if (mColorPickClip != null) {
            getPresenter().changeColorPickerParam(mColorPickClip, "Key Color", new NvsColor(r / 255f, g / 255f, b / 255f, 1f), point);
        }
    }

    /**
     * The atomic effects (plugs) of a clip, or the one a timeline effect is built from, with their
     * parameters.
     */
    void openAtomicParams(MeicamVideoClip clip, MeicamTimelineVideoFxClip fxClip) {
        AtomicEditMenuView menu = new AtomicEditMenuView(mScreen);
        menu.setListener(new PlugParamsListener(this, menu, clip, fxClip));
        menu.updateView(mScreen, clip, fxClip);
        mScreen.showPanel(menu);
    }

    /**
     * The plugs there are; the one picked is added to the clip and its parameters show.
     */
    void openPlugList(MeicamVideoClip clip) {
        PlugAdapter adapter = new PlugAdapter(mScreen);
        adapter.setNewData(AtomicFxBridge.getPlugList());
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            Plug plug = adapter.getItem(position);
            if (plug != null && VideoClipCommand.appendFx(clip, "builtin", "plugFx", plug.plugName) != null) {
                openAtomicParams(clip, null);
                mScreen.onTimelineEdited();
            }
        });
        mScreen.showPanel(newList(adapter));
    }

    /**
     * The curve presets for the way from one key frame of a parameter to the next; the one picked
     * is given to the two frames, and the parameters show again.
     */
    void openKeyFrameCurve(AtomicEditMenuView menu, MeicamKeyFrame first, MeicamKeyFrame second) {
        String json = ResourceUtils.readAssets2String(KEY_FRAME_CURVES);
        List<CurveAdjustData> curves = GsonUtils.fromJson(json, new TypeToken<List<CurveAdjustData>>() {
        }.getType());
        KeyFrameCurveAdapter adapter = new KeyFrameCurveAdapter();
        adapter.setNewData(curves);
        adapter.setSelectPosition(mBottomViewModel.getKeyFrameCurveIndex(new Pair<>(first, second)));
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            CurveAdjustData curve = adapter.getItem(position);
            MeicamKeyframeControlPoints from = first.getControlPoints();
            MeicamKeyframeControlPoints to = second.getControlPoints();
            boolean straight = curve == null || curve.getForwardControlPoint() == null;
            // Linked frames share the preset's position as their point id.
            first.setControlPoints(new MeicamKeyframeControlPoints(from == null ? -1 : from.getBackPointId(),
                    from == null ? null : from.getBackwardControlPoint(), straight ? -1 : position,
                    straight ? null : curve.getForwardControlPoint()));
            second.setControlPoints(new MeicamKeyframeControlPoints(straight ? -1 : position,
                    straight ? null : curve.getBackwardControlPoint(), to == null ? -1 : to.getFontPointId(),
                    to == null ? null : to.getForwardControlPoint()));
            mScreen.showPanel(menu);
            mScreen.onTimelineEdited();
        });
        mScreen.showPanel(newList(adapter));
    }

    /**
     * Runs onClose when the panel leaves the screen, however it is closed.
     */
    private void onClose(View panel, Runnable onClose) {
        panel.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                if (!mScreen.isFinishing()) {
                    onClose.run();
                }
            }
        });
    }

    private RecyclerView newList(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(mScreen);
        list.setLayoutManager(new LinearLayoutManager(mScreen, LinearLayoutManager.HORIZONTAL, false));
        list.setBackgroundResource(R.color.deep_panel_background);
        list.setAdapter(adapter);
        return list;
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
            // Shown once a run: going on leaves the run to finish without asking again.
            mSmartKeyerPop = CancelSmartKeyerPop.create(isConfirm -> {
                if (isConfirm) {
                    getPresenter().cancelSmartKeyer();
                }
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
