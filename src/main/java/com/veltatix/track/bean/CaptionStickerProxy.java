package com.veltatix.track.bean;

import android.text.TextUtils;

import com.veltatix.core.R;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.KeyFrameProcessor;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamCompoundCaptionClip;
import com.veltatix.engine.command.ClipCommand;
import com.veltatix.engine.interf.IKeyFrameProcessor;
import com.veltatix.libbase.utils.Utils;

/**
 * A clip of a sticker and caption track as the tracks show it: a caption ("caption"), a compound
 * caption ("compound_caption") or a sticker ("sticker"), the type being the engine clip's. Its
 * track index is that of the sticker and caption track. In and out points are read from the
 * engine clip and written to it through ClipCommand, like the timeline effect proxy.
 */
public class CaptionStickerProxy extends BaseUIClip {
    private final ClipInfo<?> mClip;

    /**
     * The clip must not be null.
     */
    public CaptionStickerProxy(ClipInfo<?> clip, int trackIndex) {
        super(clip.getType(), trackIndex);
        mClip = clip;
    }

    @Override
    public int getClipIndexInTrack() {
        return mClip.getIndex();
    }

    @Override
    public long getInPoint() {
        return mClip.getInPoint();
    }

    @Override
    public void setInPoint(long inPoint) {
        ClipCommand.setInPoint(mClip, inPoint);
    }

    @Override
    public long getOutPoint() {
        return mClip.getOutPoint();
    }

    @Override
    public void setOutPoint(long outPoint) {
        ClipCommand.setOutPoint(mClip, outPoint);
    }

    @Override
    public long getDuration() {
        return mClip.getOutPoint() - mClip.getInPoint();
    }

    @Override
    public int getSubType() {
        return -1;
    }

    /**
     * A caption shows its text, a compound caption its item texts one after another, and a
     * sticker the word for a sticker.
     */
    @Override
    public String getDisplayName() {
        if (mClip instanceof MeicamCaptionClip) {
            return ((MeicamCaptionClip) mClip).getText();
        }
        if (mClip instanceof MeicamCompoundCaptionClip) {
            MeicamCompoundCaptionClip compound = (MeicamCompoundCaptionClip) mClip;
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < compound.getCaptionItemCount(); i++) {
                if (!TextUtils.isEmpty(compound.getText(i))) {
                    text.append(text.length() > 0 ? " " : "").append(compound.getText(i));
                }
            }
            return text.length() > 0 ? text.toString() : Utils.getApp().getString(R.string.track_label_compound_caption);
        }
        return Utils.getApp().getString(R.string.track_label_sticker);
    }

    @Override
    public String getFilePath() {
        return "";
    }

    @Override
    public String getIconFilePath() {
        return "";
    }

    /**
     * The returned color value is processed internally,
     * And just return a specific color resource
     *
     * @return Valid color resource
     */
    @Override
    public int getBackGroundColor() {
        if ("sticker".equals(getType())) {
            return R.color.track_background_color_sticker;
        }
        if ("compound_caption".equals(getType())) {
            return R.color.track_background_color_compound_caption;
        }
        return R.color.track_background_color_caption;
    }

    @Override
    public float[] getRecordArray() {
        return new float[0];
    }

    @Override
    public long getFadeIn() {
        return 0;
    }

    @Override
    public long getFadeOut() {
        return 0;
    }

    /**
     * Captions hold key frames; compound captions and stickers have none.
     */
    @Override
    public KeyFrameProcessor keyFrameProcessor() {
        if (mClip instanceof IKeyFrameProcessor) {
            return ((IKeyFrameProcessor<?>) mClip).keyFrameProcessor();
        }
        return super.keyFrameProcessor();
    }

    @Override
    public boolean canDrag() {
        return true;
    }

    @Override
    public boolean canExceedLength() {
        return true;
    }
}
