package com.veltatix.deep.activity;

import com.veltatix.core.R;
import com.veltatix.deep.impl.PlugsEventListener;
import com.veltatix.deep.view.AtomicEditMenuView;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.KeyFrameProcessor;
import com.veltatix.engine.bean.MeicamFxParam;
import com.veltatix.engine.bean.MeicamKeyFrame;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.Plug;
import com.veltatix.engine.bean.PlugDetail;
import com.veltatix.engine.command.KeyFrameCommand;
import com.veltatix.engine.command.KeyFrameHolderCommand;
import com.veltatix.engine.command.TimelineVideoFxTrackCommand;
import com.veltatix.engine.command.VideoClipCommand;
import com.veltatix.engine.interf.IKeyFrameProcessor;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 描 述：Joins the atomic effect panel (AtomicEditMenuView) of the pro editor to the plugs it
 * edits: the plug fx ("plugFx") of a video clip, or a timeline effect built from a plug. A changed
 * parameter goes to the fx, into its key frame at the play head when the parameter has key frames;
 * the key frame button adds and takes away that key frame, the curve button shapes the way to the
 * next one; copy, hide, tile and delete act on the whole plug, and the add button lists the plugs
 * there are.
 */
class PlugParamsListener extends PlugsEventListener {
    private final PictureMenuHandler mHandler;
    private final DeepEditActivity mScreen;
    private final AtomicEditMenuView mMenu;
    private final MeicamVideoClip mClip;
    private final MeicamTimelineVideoFxClip mFxClip;

    PlugParamsListener(PictureMenuHandler handler, AtomicEditMenuView menu, MeicamVideoClip clip,
                       MeicamTimelineVideoFxClip fxClip) {
        mHandler = handler;
        mScreen = handler.mScreen;
        mMenu = menu;
        mClip = clip;
        mFxClip = fxClip;
    }

    /**
     * The fx that holds the plug's parameters: its fx on the clip, or the timeline effect.
     */
    private IKeyFrameProcessor<?> holder(Plug plug) {
        if (mClip != null) {
            return plug == null ? null : mClip.getVideoFx("plugFx", plug.plugName, plug.getClipIndex());
        }
        return mFxClip;
    }

    /**
     * The play head's time within the holder.
     */
    private long atTime() {
        long inPoint = mClip != null ? mClip.getInPoint() : mFxClip.getInPoint();
        return EditorEngine.getInstance().getCurrentTimelinePosition() - inPoint;
    }

    @Override
    public void dismiss() {
        mScreen.closePanel();
        mScreen.onTimelineEdited();
    }

    @Override
    public void onJumpPlugList() {
        if (mClip != null) {
            mHandler.openPlugList(mClip);
        }
    }

    @Override
    public void onParamItemClick(Plug plug, PlugDetail.Param param) {
        IKeyFrameProcessor<?> holder = holder(plug);
        if (holder == null) {
            return;
        }
        String name = param.paramName;
        if (mScreen.getString(R.string.plug_menu_delete).equals(name)) {
            deletePlug(holder);
        } else if (mScreen.getString(R.string.plug_menu_copy).equals(name)) {
            copyPlug(holder);
        } else if (mScreen.getString(R.string.plug_menu_hide).equals(name)) {
            // The panel has turned the plug's display flag already.
            if (holder instanceof MeicamVideoFx) {
                ((MeicamVideoFx) holder).setIntensity(plug.isDisplay() ? 1 : 0);
            } else {
                ((MeicamTimelineVideoFxClip) holder).setIntensity(plug.isDisplay() ? 1 : 0);
            }
            mScreen.onTimelineEdited();
        } else if (mScreen.getString(R.string.plug_menu_bedspread).equals(name)) {
            mFxClip.setInPoint(0);
            mFxClip.setOutPoint(mScreen.getPresenter().getTimeline().getDuration());
            mScreen.onTimelineEdited();
        } else {
            showKeyFrameState(holder, param);
        }
    }

    private void deletePlug(IKeyFrameProcessor<?> holder) {
        if (mClip != null) {
            VideoClipCommand.removeFx(mClip, (MeicamVideoFx) holder);
            mMenu.updateView(mScreen, mClip, null);
            mScreen.onTimelineEdited();
            return;
        }
        MeicamTimelineVideoFxTrack track = mScreen.getPresenter().getTimeline().getTimelineFxTrack(mFxClip.getTrackIndex());
        if (track != null && TimelineVideoFxTrackCommand.removeClip(track, mFxClip)) {
            EditorEngine.getInstance().removeEmptyTimelineFxTrackInTheEnd();
            mScreen.getMultiTrackView().clearSelection();
            mScreen.closePanel();
            mScreen.onTimelineEdited();
        }
    }

    private void copyPlug(IKeyFrameProcessor<?> holder) {
        if (mClip != null) {
            mClip.appendVideoFxFromFx((MeicamVideoFx) holder, false);
            mMenu.updateView(mScreen, mClip, null);
        } else {
            MeicamTimelineVideoFxTrack track = mScreen.getPresenter().getTimeline().getTimelineFxTrack(mFxClip.getTrackIndex());
            long length = mFxClip.getOutPoint() - mFxClip.getInPoint();
            if (track != null) {
                TimelineVideoFxTrackCommand.addFxClip(track, mFxClip, mFxClip.getOutPoint(), length, null);
            }
        }
        mScreen.onTimelineEdited();
    }

    /**
     * The key frame button adds a key frame where there is none at the play head, and takes it
     * away where there is; the curve button works between two key frames.
     */
    private void showKeyFrameState(IKeyFrameProcessor<?> holder, PlugDetail.Param param) {
        if (mMenu.isShowKeyFrameView()) {
            KeyFrameProcessor<?> processor = holder.keyFrameProcessor();
            mMenu.showKeyFrameView(processor.getKeyFrame(param.paramName, atTime()) == null);
            mMenu.changeKeyFrameCurveState(curveFrames(holder, param) != null);
        }
    }

    /**
     * The key frame of the parameter at or before the play head and the one after it, null when
     * the play head is not between two.
     */
    private MeicamKeyFrame[] curveFrames(IKeyFrameProcessor<?> holder, PlugDetail.Param param) {
        TreeMap<Long, MeicamKeyFrame> frames = new TreeMap<>(holder.keyFrameProcessor().getKeyFrameMap(param.paramName));
        Map.Entry<Long, MeicamKeyFrame> before = frames.floorEntry(atTime());
        Map.Entry<Long, MeicamKeyFrame> after = frames.higherEntry(atTime());
        return before == null || after == null ? null : new MeicamKeyFrame[]{before.getValue(), after.getValue()};
    }

    @Override
    public void onParamValueChangeStart(Plug plug, PlugDetail.Param param) {
        IKeyFrameProcessor<?> holder = holder(plug);
        if (holder != null && isKeyFramed(param)) {
            EditorEngine.getInstance().stop();
            mScreen.getPresenter().tryToAddTempKeyFrame(holder, toFxParams(param), param.paramName, atTime(), 0);
        }
    }

    @Override
    public void onParamValueChange(Plug plug, PlugDetail.Param param) {
        IKeyFrameProcessor<?> holder = holder(plug);
        if (holder == null) {
            return;
        }
        MeicamFxParam<?> value = toFxParams(param).get(0);
        MeicamKeyFrame keyFrame = holder.keyFrameProcessor().getKeyFrame(param.paramName, atTime());
        if (keyFrame != null) {
            KeyFrameCommand.setFloatVal(keyFrame, param.paramName, value.getFloatValue());
        } else if (holder instanceof MeicamVideoFx) {
            MeicamVideoFx fx = (MeicamVideoFx) holder;
            if ("B".equals(param.valueType)) {
                fx.setBooleanVal(param.paramName, (Boolean) value.getValue());
            } else if ("CO".equals(param.valueType)) {
                fx.setColor(param.paramName, param.valueDefault);
            } else if (value.getValue() instanceof String) {
                fx.setMenuVal(param.paramName, param.valueDefault);
            } else {
                fx.setFloatVal(param.paramName, value.getFloatValue());
            }
        } else {
            if ("B".equals(param.valueType)) {
                mFxClip.setBooleanVal(param.paramName, (Boolean) value.getValue());
            } else if ("CO".equals(param.valueType)) {
                mFxClip.setColor(param.paramName, param.valueDefault);
            } else if (value.getValue() instanceof String) {
                mFxClip.setMenuVal(param.paramName, param.valueDefault);
            } else {
                mFxClip.setFloatVal(param.paramName, value.getFloatValue());
            }
        }
        EditorEngine.getInstance().seekTimeline();
    }

    @Override
    public void onParamValueChangeFinish(Plug plug, PlugDetail.Param param) {
        IKeyFrameProcessor<?> holder = holder(plug);
        if (holder != null && isKeyFramed(param)) {
            // A key frame added for the change stays, with the value it was given.
            mScreen.getPresenter().updateOrAddKeyFrame(holder, mScreen.getPresenter().getKeyFrameInfo(holder, param.paramName),
                    mClip != null && mClip.getTrackIndex() == 0);
        }
    }

    @Override
    public boolean onKeyFrameClick(Plug plug, PlugDetail.Param param, boolean addKeyFrame) {
        IKeyFrameProcessor<?> holder = holder(plug);
        if (holder == null || param == null) {
            return false;
        }
        long atTime = atTime();
        if (addKeyFrame) {
            MeicamKeyFrame keyFrame = KeyFrameHolderCommand.addKeyFrame(holder, toFxParams(param), atTime, 0);
            if (keyFrame == null) {
                return false;
            }
            mScreen.onAddKeyFrame(keyFrame, mClip != null && mClip.getTrackIndex() == 0);
        } else {
            KeyFrameHolderCommand.removeKeyFrame(holder, new String[]{param.paramName}, atTime);
        }
        mMenu.changeKeyFrameCurveState(curveFrames(holder, param) != null);
        mScreen.recordEdit();
        return true;
    }

    @Override
    public void onKeyFrameCurveClick(Plug plug, PlugDetail.Param param) {
        IKeyFrameProcessor<?> holder = holder(plug);
        MeicamKeyFrame[] frames = holder == null || param == null ? null : curveFrames(holder, param);
        if (frames != null) {
            mHandler.openKeyFrameCurve(mMenu, frames[0], frames[1]);
        }
    }

    /**
     * Numbers take key frames; switches, colours and choices do not.
     */
    private static boolean isKeyFramed(PlugDetail.Param param) {
        return "F".equals(param.valueType) || "IC".equals(param.valueType) || "POSITION2D_X".equals(param.valueType)
                || "POSITION2D_Y".equals(param.valueType);
    }

    /**
     * The parameter's value as the fx takes it: a number, a switch, or the text of a choice or
     * colour.
     */
    private static List<MeicamFxParam<?>> toFxParams(PlugDetail.Param param) {
        Object value;
        String type;
        if ("B".equals(param.valueType)) {
            type = "boolean";
            value = Boolean.parseBoolean(param.valueDefault);
        } else if ("CO".equals(param.valueType) || (param.modeList != null && !param.modeList.isEmpty())) {
            type = "CO".equals(param.valueType) ? "color" : "menu";
            value = param.valueDefault;
        } else {
            type = "float";
            value = parseFloat(param.valueDefault);
        }
        return Collections.singletonList(new MeicamFxParam<>(type, param.paramName, value));
    }

    private static float parseFloat(String text) {
        try {
            return Float.parseFloat(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
