/*
 * Edits the style and position of one caption clip and reads it back for a caption style view.
 * Each setter takes its old value from a clone of the caption and its new value from the caller.
 * It hands both to `CaptionCommand` through `changeCaptionParam`, which then seeks the timeline so
 * the preview redraws. The getters turn stored values back into UI units: percent for corner
 * radius, hex strings for colors, and alpha for opacity. Position moves go through a key frame
 * when the caption has key frames, and otherwise go straight to the clip's translation.
 */
package com.veltatix.deep.presenter;

import android.graphics.PointF;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.meicam.sdk.NvsCaption;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.deep.IView.CaptionStyleView;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.KeyFrameProcessor;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamFxParam;
import com.veltatix.engine.bean.MeicamKeyFrame;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.command.CaptionCommand;
import com.veltatix.engine.command.KeyFrameCommand;
import com.veltatix.engine.util.ColorUtil;
import com.veltatix.engine.util.CoordinateUtil;
import com.veltatix.libbase.base.Presenter;

import java.util.Collections;
import java.util.List;

public class CaptionStylePresenter extends Presenter<CaptionStyleView> {
    /**
     * Returned by `getCaptionWordSpace` when no caption is set.
     */
    public static final float CAPTION_STANDARD_SPACING = 0f;

    /**
     * Returned by `getCaptionLineSpace` when no caption is set.
     */
    public static final float CAPTION_LINE_STANDARD_SPACING = 0f;

    private final EditorEngine mEngine;
    /**
     * The caption that every setter edits; a null value turns each setter into a no-op.
     */
    private MeicamCaptionClip mCaptionClip;
    /**
     * Clone of the caption, taken when it was given. Setters read old values from it, so several
     * edits in a row all report the same old value. It is null whenever the caption is null.
     */
    private MeicamCaptionClip mOldCaptionClip;

    public CaptionStylePresenter(MeicamCaptionClip caption) {
        mCaptionClip = caption;
        if (caption != null) {
            // The snapshot is cloned so that later edits to `mCaptionClip` do not reach the old
            // values.
            mOldCaptionClip = (MeicamCaptionClip) caption.clone();
        }
        this.mEngine = EditorEngine.getInstance();
    }

    /**
     * Replaces the edited caption. The snapshot is cloned again only when the new caption is not
     * equal to the current one. Passing the same caption keeps the first snapshot, so old values
     * stay those from before the edit session.
     */
    public void updateCaptionClip(MeicamCaptionClip caption){
        if (caption == null) {
            mOldCaptionClip = null;
        } else if (!caption.equals(mCaptionClip)) {
            mOldCaptionClip = (MeicamCaptionClip) caption.clone();
        }
        mCaptionClip = caption;

    }

    public MeicamCaptionClip getCaptionClip() {
        return mCaptionClip;
    }

    public void setCaptionBold(boolean isCaptionBold) {
        if (mCaptionClip == null) {
            return;
        }
        // A missing snapshot gives a null old value, and `CaptionCommand` receives it as is; this
        // pattern repeats in every setter.
        Boolean oldParam = mOldCaptionClip == null ? null : mOldCaptionClip.isBold();
        changeCaptionParam(mCaptionClip, 12, oldParam, isCaptionBold);
    }

    public void setCaptionItalics(boolean isCaptionItalics) {
        if (mCaptionClip == null) {
            return;
        }
        Boolean oldParam = mOldCaptionClip == null ? null : mOldCaptionClip.isItalic();
        changeCaptionParam(mCaptionClip, 13, oldParam, isCaptionItalics);
    }

    public void setCaptionShadow(boolean hasShadow) {
        if (mCaptionClip == null) {
            return;
        }
        Boolean oldParam = mOldCaptionClip == null ? null : mOldCaptionClip.isShadow();
        changeCaptionParam(mCaptionClip, 14, oldParam, hasShadow);
    }

    public void setCaptionFont(String fontPath) {
        if (mCaptionClip == null) {
            return;
        }
        String oldParam = mOldCaptionClip == null ? null : mOldCaptionClip.getFontPath();
        changeCaptionParam(mCaptionClip, 10, oldParam, fontPath);
    }

    public void setCaptionColor(String color) {
        if (mCaptionClip == null || TextUtils.isEmpty(color)) {
            return;
        }
        // The color string is turned into a float array with `ColorUtil`. Empty strings are
        // rejected above, so the current color is left alone.
        float[] floatColor = ColorUtil.stringColorToColor(color);
        float[] oldParam = mOldCaptionClip == null ? null : mOldCaptionClip.getTextColor();
        changeCaptionParam(mCaptionClip, 11, oldParam, floatColor);
    }

    public void setCaptionOpacity(float degree) {
        if (mCaptionClip == null) {
            return;
        }
        // The returned text color array has its alpha slot set to the new degree, and that same
        // array is sent as the new color. Only arrays of length 4 take part; otherwise nothing is
        // sent.
        float[] floatColor = mCaptionClip.getTextColor();
        if (floatColor != null && floatColor.length == 4) {
            floatColor[3] = degree;
            float[] oldParam = mOldCaptionClip == null ? null : mOldCaptionClip.getTextColor();
            changeCaptionParam(mCaptionClip, 11, oldParam, floatColor);
        }
    }

    /**
     * Opacity is the fourth float of the text color. When there is no caption or no 4-element
     * color, it falls back to 1.
     */
    public float getCaptionOpacity() {
        if (mCaptionClip == null) {
            return 1;
        }
        float[] floatColor = mCaptionClip.getTextColor();
        if (floatColor != null && floatColor.length == 4) {
            return floatColor[3];
        }
        return 1;
    }

    public void setCaptionOutLineColor(String color) {
        if (mCaptionClip == null) {
            return;
        }
        if (TextUtils.isEmpty(color)) {
            return;
        }
        // Setting an outline color also sends key 15 with `true` before key 16 with the color, so
        // a color set from here always comes with the outline flag on.
        float[] floatColor = ColorUtil.stringColorToColor(color);
        float[] oldOutLine = mOldCaptionClip == null ? null: mOldCaptionClip.getOutlineColor();
        Boolean oldHasOutLine = mOldCaptionClip == null ? null : mOldCaptionClip.isOutline();
        changeCaptionParam(mCaptionClip, 15, oldHasOutLine, true);
        changeCaptionParam(mCaptionClip, 16, oldOutLine, floatColor);
    }

    public void setCaptionOutLineWidth(int width) {
        if (mCaptionClip == null) {
            return;
        }
        // The integer slider value is scaled down by ten, so a width of 25 becomes 2.5.
        float floatWidth = width / 10f;
        Float oldFloatWidth = mOldCaptionClip == null ? null : mOldCaptionClip.getOutlineWidth();
        changeCaptionParam(mCaptionClip, 18, oldFloatWidth, floatWidth);
    }

    public void setCaptionOutLineOpacity(int degree) {
        if (mCaptionClip == null) {
            return;
        }

        float[] floatColor = mCaptionClip.getOutlineColor();
        if (floatColor != null && floatColor.length == 4) {
            // Percent becomes an alpha fraction, so 40 becomes 0.4. The flag and the color are
            // both sent, the same way `setCaptionOutLineColor` sends them.
            floatColor[3] = degree /100f;
            float[] oldOutLine = mOldCaptionClip == null ? null: mOldCaptionClip.getOutlineColor();
            Boolean oldHasOutLine = mOldCaptionClip == null ? null : mOldCaptionClip.isOutline();
            changeCaptionParam(mCaptionClip, 15, oldHasOutLine, true);
            changeCaptionParam(mCaptionClip, 16, oldOutLine, floatColor);
        }
    }

    public void clearCaptionOutLine() {
        if (mCaptionClip == null) {
            return;
        }
        Boolean oldHasOutLine = mOldCaptionClip == null ? null : mOldCaptionClip.isOutline();
        // The flag with `false` is sent even when the color array check below fails.
        changeCaptionParam(mCaptionClip, 15, oldHasOutLine, false);

        float[] floatColor = mCaptionClip.getOutlineColor();
        if (floatColor != null && floatColor.length == 4) {
            // The outline color keeps its RGB, and only its alpha becomes zero.
            floatColor[3] = 0;
            float[] oldOutLine = mOldCaptionClip == null ? null: mOldCaptionClip.getOutlineColor();
            changeCaptionParam(mCaptionClip, 16, oldOutLine, floatColor);
        }
    }

    public float getCaptionOutLineOpacity() {
        if (mCaptionClip == null) {
            return 1;
        }
        float[] floatColor = mCaptionClip.getOutlineColor();
        if (floatColor != null && floatColor.length == 4) {
            return floatColor[3];
        }
        return 1;
    }

    public float getCaptionOutLineWidth() {
        if (mCaptionClip == null) {
            // 5 is the width reported when no caption is set.
            return 5f;
        }
        return mCaptionClip.getOutlineWidth();
    }

    public void setCaptionBackgroundColor(String color) {
        if (mCaptionClip == null) {
            return;
        }
        if (TextUtils.isEmpty(color)) {
            return;
        }
        float[] floatColor = ColorUtil.stringColorToColor(color);
        float[] oldBgColor = mOldCaptionClip == null ? null : mOldCaptionClip.getBackgroundColor();
        changeCaptionParam(mCaptionClip, 17, oldBgColor, floatColor);
    }

    /**
     * Sets the background opacity
     *
     * @param degree opacity in percent
     */
    public void setCaptionBackgroundOpacity(int degree) {
        if (mCaptionClip == null) {
            return;
        }
        float[] floatColor = mCaptionClip.getBackgroundColor();
        if (floatColor != null && floatColor.length == 4) {
            // The percent is turned into alpha, so 75 becomes 0.75, and written into the
            // background color array returned by the clip.
            floatColor[3] = degree / 100f;
            float[] oldBgColor = mOldCaptionClip == null ? null : mOldCaptionClip.getBackgroundColor();
            changeCaptionParam(mCaptionClip, 17, oldBgColor, floatColor);
        }
    }

    /**
     * Sets the background corner radius
     * @param round percent of half the shorter side of the caption box
     */
     public void setCaptionBackgroundCorner(int round) {
         // Without a caption nothing is sent. Without four bounding vertices, `round` is sent
         // unscaled as the radius.
         if (mCaptionClip == null) {
             return;
         }
         Float oldRadius = mOldCaptionClip == null ? null : mOldCaptionClip.getBackgroundRadius();
        float ratio = round * 1.0f;
        // The four corner points of the caption box are read, and corners 0 and 2 are used as
        // opposite corners of that box.
        List<PointF> outputVerticesCaption = mCaptionClip.getCaptionBoundingVertices(2);
        if (outputVerticesCaption != null && outputVerticesCaption.size() == 4) {
            MeicamTimeline timeline = mEngine.getCurrentTimeline();
            NvsVideoResolution videoResolution = timeline.getVideoResolution();
            // The two opposite corners are mapped using the timeline's image width and height, so
            // width and height below are in that mapped space.
            PointF point1 = CoordinateUtil.mapCanonicalToView(outputVerticesCaption.get(0), videoResolution.imageWidth, videoResolution.imageHeight);
            PointF point2 = CoordinateUtil.mapCanonicalToView(outputVerticesCaption.get(2), videoResolution.imageWidth, videoResolution.imageHeight);
            float rotation = mCaptionClip.getRotation();
            // For a rotated caption, both corners are transformed about their midpoint with
            // `transformData`, using scale 1 and the clip's rotation, before width and height are
            // taken.
            if (rotation != 0) {
                PointF viewPoint = new PointF((point1.x + point2.x) / 2f, (point1.y + point2.y) / 2f);
                CoordinateUtil.transformData(point1, viewPoint, 1.0f, rotation);
                CoordinateUtil.transformData(point2, viewPoint, 1.0f, rotation);
            }
            float height = Math.abs(point2.y - point1.y);
            float width = Math.abs(point2.x - point1.x);
            float div = Math.min(height, width);
            // The radius is the given percent of half the shorter side. For a 200 x 80 box with
            // `round` 50: div = 80, and ratio = 80/2 × 50/100 = 20.
            ratio = div/2f * ratio / 100f;
        }

        changeCaptionParam(mCaptionClip, 19, oldRadius, ratio);

     }

    public void clearCaptionBackground() {
        if (mCaptionClip == null) {
            return;
        }
        float[] floatColor = mCaptionClip.getBackgroundColor();
        if (floatColor != null && floatColor.length == 4) {
            floatColor[3] = 0;
            float[] oldBgColor = mOldCaptionClip == null ? null : mOldCaptionClip.getBackgroundColor();
            changeCaptionParam(mCaptionClip, 17, oldBgColor,  floatColor);
        }
    }

    public float getCaptionBackgroundOpacity() {
        if (mCaptionClip == null) {
            return 1;
        }
        float[] floatColor = mCaptionClip.getBackgroundColor();
        if (floatColor != null && floatColor.length == 4) {
            return floatColor[3];
        }
        return 1;
    }

    /**
     * Reverses `setCaptionBackgroundCorner` and reports the radius as a percent of half the
     * shorter side. It returns 1 when there is no caption or no four vertices.
     */
    public float getCaptionBackgroundCorner() {
        if (mCaptionClip == null) {
            return 1;
        }
        float radius = mCaptionClip.getBackgroundRadius();
        float ratio = 1.0f;
        List<PointF> outputVerticesCaption = mCaptionClip.getCaptionBoundingVertices(2);
        if (outputVerticesCaption != null && outputVerticesCaption.size() == 4) {
            MeicamTimeline timeline = mEngine.getCurrentTimeline();
            NvsVideoResolution videoResolution = timeline.getVideoResolution();
            PointF point1 = CoordinateUtil.mapCanonicalToView(outputVerticesCaption.get(0), videoResolution.imageWidth, videoResolution.imageHeight);
            PointF point2 = CoordinateUtil.mapCanonicalToView(outputVerticesCaption.get(2), videoResolution.imageWidth, videoResolution.imageHeight);
            float rotation = mCaptionClip.getRotation();
            if (rotation != 0) {
                PointF viewPoint = new PointF((point1.x + point2.x) / 2f, (point1.y + point2.y) / 2f);
                CoordinateUtil.transformData(point1, viewPoint, 1.0f, rotation);
                CoordinateUtil.transformData(point2, viewPoint, 1.0f, rotation);
            }
            float height = Math.abs(point2.y - point1.y);
            float width = Math.abs(point2.x - point1.x);
            float div = Math.min(height, width);
            // The box is measured the same way the setter measures it. A radius of 20 on a 200 x
            // 80 box gives 20 × 100 / 40 = 50.
            ratio = div/2f;
            // A box with a zero shorter side makes this a division by zero in float, giving
            // infinity or NaN.
            return radius * 100f / ratio;
        }
        return ratio;
    }

    public void setCaptionWordSpace(float value) {
        if (mCaptionClip == null) {
            return;
        }
        float space = value;
        // When the clip's letter spacing type is 0, 100 is added to the value before it is sent,
        // so 20 is stored as 120. The getter below returns the stored value without taking the 100
        // off.
        if (mCaptionClip.getLetterSpacingType() == 0) {
            space += 100f;
        }
        Float oldParam = mOldCaptionClip == null ? null : mOldCaptionClip.getLetterSpacing();
        changeCaptionParam(mCaptionClip, 1, oldParam, space);
    }

    public float getCaptionWordSpace() {
        if (mCaptionClip == null) {
            return CAPTION_STANDARD_SPACING;
        }
        return mCaptionClip.getLetterSpacing();
    }

    public void setCaptionLineSpace(float value) {
        if (mCaptionClip == null) {
            return;
        }
        Float oldParam = mOldCaptionClip == null ? null : mOldCaptionClip.getLineSpacing();
        // The line spacing value goes to the command unchanged, with no scaling.
        changeCaptionParam(mCaptionClip, 20, oldParam, value);
    }

    public float getCaptionLineSpace() {
        if (mCaptionClip == null) {
            return CAPTION_LINE_STANDARD_SPACING;
        }
        return mCaptionClip.getLineSpacing();
    }

    /**
     * Moves the presenter's own caption, using its snapshot as the old clip. The mode picks how
     * the move is worked out in `handleCaptionPosition`.
     */
    public void setCaptionLocal(final int mode, long keyFrameAtTime) {
        handleCaptionPosition(mCaptionClip, mOldCaptionClip, mode, keyFrameAtTime);
    }

    /**
     * Works out a single x or y delta from the caption's bounding vertices and the timeline image
     * size, then applies it through `setCaptionTranslation`. The move does nothing without a
     * caption, a timeline, a video resolution or four vertices. Even then, key frame lookup may
     * already have added a key frame to the caption.
     */
    public void handleCaptionPosition(MeicamCaptionClip captionClip, MeicamCaptionClip oldClip, int mode, long keyFrameAtTime) {
        MeicamTimeline timeline = mEngine.getCurrentTimeline();
        if (captionClip == null) {
            return;
        }

        if (timeline == null) {
            return;
        }
        NvsVideoResolution videoResolution = timeline.getVideoResolution();
        if (videoResolution == null) {
            return;
        }

        KeyFrameProcessor<NvsCaption> processor = captionClip.keyFrameProcessor();
        MeicamKeyFrame keyFrame = null;
        // This looks for a key frame at keyFrameAtTime first. Failing that, it looks at the
        // playhead, taken relative to the clip's in point and only inside the clip's duration. If
        // there is none there, one is added and this move goes through that new key frame.
        if (processor.getKeyFrameCount() > 0) {
            // A key frame lookup happens only when the caption already has key frames. A caption
            // without them moves by its plain translation.
            keyFrame = processor.getKeyFrame(keyFrameAtTime);
            if (keyFrame == null) {
                // The playhead is converted to a time relative to the clip. For example, a
                // playhead at 5,000,000 on a clip whose in point is 2,000,000 gives 3,000,000.
                long timePosition = timeline.getCurrentPosition() - captionClip.getInPoint();
                if (processor.getKeyFrameCount() > 0 && timePosition >= 0 && timePosition <= captionClip.getOutPoint() - captionClip.getInPoint()) {
                    keyFrame = processor.getKeyFrame(timePosition);
                    if (keyFrame == null) {
                        // When no key frame sits at the playhead, one is added to the live
                        // caption, so the move is written into that new key frame.
                        mEngine.addClipKeyFrame(captionClip, timePosition);
                        keyFrame = processor.getKeyFrame(timePosition);
                    }
                }
            }
        }

        // The snapshot's key frame is found by the same two lookups, but none is ever added to the
        // snapshot. If nothing is found, the key frame's old value stays null.
        processor = oldClip.keyFrameProcessor();
        MeicamKeyFrame oldKeyFrame = null;
        if (processor.getKeyFrameCount() > 0) {
            oldKeyFrame = processor.getKeyFrame(keyFrameAtTime);
            if (oldKeyFrame == null) {
                long timePosition = timeline.getCurrentPosition() - oldClip.getInPoint();
                if (processor.getKeyFrameCount() > 0 && timePosition >= 0 && timePosition <= oldClip.getOutPoint() - oldClip.getInPoint()) {
                    oldKeyFrame = processor.getKeyFrame(timePosition);

                }
            }
        }

        // `Float.MAX_VALUE` marks an axis that this mode did not set.
        float transX = Float.MAX_VALUE;
        float transY = Float.MAX_VALUE;
        List<PointF> bounds = captionClip.getBoundingRectangleVertices();
        if (bounds == null || bounds.size() < 4) {
            return;
        }

        // Vertices sorted by x, so index 0 is the leftmost and index 3 the rightmost
        Collections.sort(bounds, new EditorEngine.PointXComparator());
        int width = videoResolution.imageWidth;
        int height = videoResolution.imageHeight;
        switch (mode) {
            case 0:
                // The leftmost vertex moves to -width/2. With width 1920 and leftmost x = -100:
                // transX = -(-100 + 960) = -860, so the vertex lands at -960.
                transX = -(bounds.get(0).x + width / 2f);
                break;
            case 1:
                // The midpoint between the leftmost and rightmost x moves to 0. With x from -100
                // to 300, the midpoint is 100 and transX is -100.
                transX = -(bounds.get(0).x + ((bounds.get(3).x - bounds.get(0).x) / 2));
                break;
            case 2:
                // The rightmost vertex moves to width/2.
                transX = width / 2f - bounds.get(3).x;
                break;
            case 3:
                // In the y cases, index 0 and index 3 still come from the x sort. This case moves
                // the leftmost vertex's y to height/2.
                transY = height / 2f - bounds.get(0).y;
                break;
            case 4:
                // The midpoint of the y values of the leftmost and rightmost vertices moves to 0.
                transY = -(bounds.get(0).y + ((bounds.get(3).y - bounds.get(0).y) / 2));
                break;
            case 5:
                // The y gap between the two leftmost vertices is added to the rightmost vertex's y
                // and to height/2, and the negative of that sum becomes the delta.
                float lineSpan = bounds.get(1).y - bounds.get(0).y;
                transY = -(height / 2f + bounds.get(3).y + lineSpan);
                break;
            default:
                break;
        }
        // Modes 0 to 2 change transX, so the delta applies to x. Every other mode leaves transX at
        // the marker, and transY is passed instead.
        boolean translateFlag = transX != Float.MAX_VALUE;
        float translateNum = translateFlag ? transX : transY;
        setCaptionTranslation(translateNum, translateFlag, captionClip, keyFrame, oldClip, oldKeyFrame);

        // The timeline is seeked once, after the translation command, so the preview shows the
        // moved caption.
        mEngine.seekTimeline();

    }

    /**
     * Moves the caption by the given delta, through its key frame when one is given
     * @param translate delta to add
     * @param transFlag true:TransX false: TransY
     * @param clip caption to move
     * @param keyFrame key frame of the caption, or null
     * @param oldClip snapshot of the caption used as the old value
     * @param oldKeyFrame key frame of the snapshot, or null
     */
    private void setCaptionTranslation(float translate, boolean transFlag, MeicamCaptionClip clip, MeicamKeyFrame keyFrame, MeicamCaptionClip oldClip, MeicamKeyFrame oldKeyFrame) {

        // Without a key frame, the new translation is the current translation plus the delta. The
        // old value is read from the snapshot clip.
        if (keyFrame == null) {
            if (transFlag) {
                Float oldTransX = oldClip == null ? null : oldClip.getTranslationX();
                CaptionCommand.setParamWidthOld(clip, 7, oldTransX,  translate + clip.getTranslationX());
            } else {
                Float oldTransY = oldClip == null ? null : oldClip.getTranslationY();
                CaptionCommand.setParamWidthOld(clip, 8, oldTransY, translate + clip.getTranslationY());
            }
        } else {
            // These strings name the key frame parameters that hold the translation.
            String flag = transFlag ? "Caption TransX" : "Caption TransY";
            MeicamFxParam param = keyFrame.getFxParam(flag);
            Float oldParam = null;
            if (oldKeyFrame != null && oldKeyFrame.getFxParam(flag) != null) {
                float value = oldKeyFrame.getFxParam(flag).getFloatValue();
                // An old key frame value equal to `Float.MAX_VALUE` is reported as a null old
                // value.
                oldParam = value == Float.MAX_VALUE ? null : value;
            }

            if (param != null) {
                float value = param.getFloatValue();
                // The key frame is left untouched when its parameter is missing or holds
                // `Float.MAX_VALUE`. Otherwise the delta is added to the stored value.
                if (value != Float.MAX_VALUE) {
                    KeyFrameCommand.setFloatValWidthOld(keyFrame, flag, oldParam, value + translate);
                }
            }
        }
    }


    /**
     * Returns an empty string when no caption is set. With `ignoreAlpha`, alpha is forced to 1
     * before the color is turned into hex, so the result never shows transparency.
     */
    public String getCaptionTextColor(boolean ignoreAlpha) {
        if (mCaptionClip == null) {
            LogUtils.d("mCaptionClip is null");
            return "";
        }
        NvsColor color = ColorUtil.colorFloatToNvsColor(mCaptionClip.getTextColor());
        if (ignoreAlpha) {
            color.a = 1;
        }
        return ColorUtil.nvsColorToHexString(color);
    }

    public String getCaptionBackgroundColor() {
        if (mCaptionClip == null) {
            return "";
        }
        // The background color is converted with its alpha kept, unlike the text color option
        // above.
        NvsColor color = ColorUtil.colorFloatToNvsColor(mCaptionClip.getBackgroundColor());
        return ColorUtil.nvsColorToHexString(color);
    }

    public String getCaptionOutlineColor() {
        if (mCaptionClip == null) {
            return "";
        }
        NvsColor color = ColorUtil.colorFloatToNvsColor(mCaptionClip.getOutlineColor());
        return ColorUtil.nvsColorToHexString(color);
    }

    public boolean hasCaptionOutlineColor() {
        if (mCaptionClip == null) {
            return  false;
        }
        // Reports the clip's outline flag. That flag can be `false` even while the outline color
        // still has some alpha.
        return mCaptionClip.isOutline();
    }

    public boolean hasCaptionBackgroundColor() {
        if (mCaptionClip == null) {
            return  false;
        }
        float[] floatColor = mCaptionClip.getBackgroundColor();
        // A background counts as present only when its alpha is non-zero, which
        // `clearCaptionBackground` sets to 0.
        return floatColor != null && floatColor.length == 4 && floatColor[3] != 0;
    }

    /**
     * Sends one parameter change with its old and new values through `CaptionCommand`, then seeks
     * the timeline so the preview redraws. It returns the command's result, which the setters here
     * ignore.
     */
    public boolean changeCaptionParam(MeicamCaptionClip clip, int keyParam, Object oldValue, Object newValue) {
        boolean b = CaptionCommand.setParamWidthOld(clip, keyParam, oldValue,newValue);
        EditorEngine.getInstance().seekTimeline();
        return b;
    }

}
