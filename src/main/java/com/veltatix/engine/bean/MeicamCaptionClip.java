/*
 * Keeps every look setting of one caption in Java fields and forwards only some of them to the
 * wrapped engine caption. Text, font size, text color, scale, rotation and translation are pushed
 * as they are set whenever an engine object is attached; style, font, background, outline,
 * spacing, bubble, rich word and animation fields change only the Java side. bindObject attaches a
 * new engine caption and replays font size, color, scale, rotation and translation onto it. The
 * caption box is computed here from text length and font size, and key frames go through a
 * processor built lazily over the clip's key frame map.
 */
package com.veltatix.engine.bean;

import android.graphics.PointF;

import com.meicam.sdk.NvsCaption;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsTimelineCaption;
import com.veltatix.engine.interf.IKeyFrameProcessor;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * A caption on a sticker and caption track, wrapping the engine caption. Text, style, colors
 * (RGBA floats 0..1), outline, background, spacing, transform and animations are kept here and
 * set on the engine caption where it has a setter, so drafts keep them all.
 */
public class MeicamCaptionClip extends ClipInfo<NvsCaption> implements IKeyFrameProcessor<NvsCaption> {
    private String mText;
    private String mStyleId;
    private String mFont;
    private String mFontPath;
    /**
     * Starts at 72 and feeds the estimated box: it is the box height and, times text length and
     * 0.6, the width.
     */
    private float mFontSize = 72;
    /**
     * Opaque white by default, as RGBA floats; setTextColor stores the caller's array itself, so
     * later writes to that array change this field without reaching the engine.
     */
    private float[] mTextColor = {1, 1, 1, 1};
    private float[] mBackgroundColor = {0, 0, 0, 0};
    private float mBackgroundRadius;
    private boolean mOutline;
    private float[] mOutlineColor = {0, 0, 0, 1};
    private float mOutlineWidth;
    private boolean mBold;
    private boolean mItalic;
    private boolean mShadow;
    private float mLetterSpacing;
    private int mLetterSpacingType;
    private float mLineSpacing;
    private int mTextAlignment;
    /**
     * Scale defaults to 1 on both axes, and both factors multiply the estimated box size.
     */
    private float mScaleX = 1;
    private float mScaleY = 1;
    private float mRotation;
    private float mTranslationX;
    private float mTranslationY;
    private String mBubbleUuid;
    private String mRichWordUuid;
    private String mCombinationAnimationUuid;
    private int mCombinationAnimationDuration;
    private String mMarchInAnimationUuid;
    private int mMarchInAnimationDuration;
    private String mMarchOutAnimationUuid;
    private int mMarchOutAnimationDuration;
    /** 1 for the title caption of a theme, 0 otherwise. */
    private int mThemeType;
    /**
     * Transient, so it is left out of Java serialization; keyFrameProcessor creates it on first
     * use.
     */
    private transient KeyFrameProcessor<NvsCaption> mKeyFrameProcessor;

    /**
     * The range comes from the arguments, not from the engine caption, and nothing is written to
     * the caption here, so its look stays as the engine made it until bindObject or a setter runs.
     */
    MeicamCaptionClip(NvsTimelineCaption caption, String text, long inPoint, long outPoint, String styleId) {
        super(caption, "caption");
        mText = text;
        mStyleId = styleId;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
    }

    /** Sets the look kept here on a new engine caption. */
    void bindObject(NvsTimelineCaption caption) {
        // The object is replaced first so the replay below and every later setter go to the new
        // caption; passing null detaches the clip and skips the replay.
        setObject(caption);
        if (caption != null) {
            caption.setFontSize(mFontSize);
            // Needs mTextColor to hold at least four entries, red, green, blue and alpha, or this
            // throws.
            caption.setTextColor(new NvsColor(mTextColor[0], mTextColor[1], mTextColor[2], mTextColor[3]));
            caption.setScaleX(mScaleX);
            caption.setScaleY(mScaleY);
            caption.setRotationZ(mRotation);
            caption.setCaptionTranslation(new PointF(mTranslationX, mTranslationY));
        }
    }

    /**
     * Narrows the stored NvsCaption to the timeline kind whose setters this class uses; with no
     * object attached it returns null.
     */
    private NvsTimelineCaption caption() {
        return (NvsTimelineCaption) mObject;
    }

    String getStyleId() {
        return mStyleId;
    }

    /**
     * The caption style package (a caption template) the caption is made in; the track makes
     * the engine caption again for it to take effect.
     */
    public void setStyleId(String styleId) {
        mStyleId = styleId;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
        // The engine is updated only while a caption is attached; the text is kept here either
        // way.
        if (caption() != null) {
            caption().setText(text);
        }
    }

    /** Family name of the font: its file name without extension, null for the default font. */
    public String getFont() {
        return mFont;
    }

    public String getFontPath() {
        return mFontPath;
    }

    public void setFontByFilePath(String fontPath) {
        mFontPath = fontPath;
        // A null or empty path clears the family name but the path is still stored as given, so
        // getFontPath can return an empty string while getFont returns null.
        if (fontPath == null || fontPath.isEmpty()) {
            mFont = null;
        } else {
            String name = new File(fontPath).getName();
            // Cuts from the last dot on: Title-Bold.ttf gives Title-Bold, my.font.otf gives
            // my.font, and a name without a dot is kept whole.
            mFont = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        }
    }

    public float getFontSize() {
        return mFontSize;
    }

    /** Sets the font size in canonical units. */
    public void setFontSizeEx(float fontSize) {
        // Stored before the engine call, so the box estimate follows the new size even with no
        // caption attached.
        mFontSize = fontSize;
        if (mObject != null) {
            caption().setFontSize(fontSize);
        }
    }

    public float[] getTextColor() {
        return mTextColor;
    }

    public void setTextColor(float[] color) {
        // Stores the array by reference and reads indexes 0 to 3 from it.
        mTextColor = color;
        if (mObject != null) {
            caption().setTextColor(new NvsColor(color[0], color[1], color[2], color[3]));
        }
    }

    public float[] getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(float[] color) {
        // This and the setters down to setTextAlignment only store the value; the engine caption
        // is not touched.
        mBackgroundColor = color;
    }

    public float getBackgroundRadius() {
        return mBackgroundRadius;
    }

    public void setBackgroundRadius(float radius) {
        mBackgroundRadius = radius;
    }

    public boolean isOutline() {
        return mOutline;
    }

    public void setOutline(boolean outline) {
        mOutline = outline;
    }

    public float[] getOutlineColor() {
        return mOutlineColor;
    }

    public void setOutlineColor(float[] color) {
        mOutlineColor = color;
    }

    public float getOutlineWidth() {
        return mOutlineWidth;
    }

    public void setOutlineWidth(float width) {
        mOutlineWidth = width;
    }

    public boolean isBold() {
        return mBold;
    }

    public void setBold(boolean bold) {
        mBold = bold;
    }

    public boolean isItalic() {
        return mItalic;
    }

    public void setItalic(boolean italic) {
        mItalic = italic;
    }

    public boolean isShadow() {
        return mShadow;
    }

    public void setShadow(boolean shadow) {
        mShadow = shadow;
    }

    public float getLetterSpacing() {
        return mLetterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        mLetterSpacing = letterSpacing;
    }

    public int getLetterSpacingType() {
        return mLetterSpacingType;
    }

    public float getLineSpacing() {
        return mLineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        mLineSpacing = lineSpacing;
    }

    public int getTextAlignment() {
        return mTextAlignment;
    }

    public void setTextAlignment(int textAlignment) {
        mTextAlignment = textAlignment;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public void setScaleX(float scaleX) {
        mScaleX = scaleX;
        if (mObject != null) {
            caption().setScaleX(scaleX);
        }
    }

    public float getScaleY() {
        return mScaleY;
    }

    public void setScaleY(float scaleY) {
        mScaleY = scaleY;
        if (mObject != null) {
            caption().setScaleY(scaleY);
        }
    }

    /** Rotation in degrees. */
    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
        if (mObject != null) {
            caption().setRotationZ(rotation);
        }
    }

    public float getTranslationX() {
        return mTranslationX;
    }

    public void setTranslationX(float translationX) {
        mTranslationX = translationX;
        updateTranslation();
    }

    public float getTranslationY() {
        return mTranslationY;
    }

    public void setTranslationY(float translationY) {
        mTranslationY = translationY;
        updateTranslation();
    }

    /** Moves the caption by offset (canonical coordinates). */
    public void translateCaption(PointF offset) {
        // Offsets accumulate on the stored translation and the sum is pushed: (10, 0) then (5, -4)
        // leaves the caption 15 right and 4 down from where it began.
        mTranslationX += offset.x;
        mTranslationY += offset.y;
        updateTranslation();
    }

    private void updateTranslation() {
        if (mObject != null) {
            caption().setCaptionTranslation(new PointF(mTranslationX, mTranslationY));
        }
    }

    /**
     * Corners of the caption box (top left, bottom left, bottom right, top right) in canonical
     * coordinates: text width by font size, scaled, rotated and moved like the caption.
     */
    public List<PointF> getBoundingRectangleVertices() {
        // Null or empty text counts as one character so the box keeps a width; with text Hello,
        // font size 72 and scale 1, the box is 72 times 5 times 0.6, that is 216, wide and 72
        // high.
        int length = mText == null || mText.isEmpty() ? 1 : mText.length();
        return boxVertices(mFontSize * length * 0.6f * mScaleX, mFontSize * mScaleY, mRotation, mTranslationX, mTranslationY);
    }

    /** The box of the caption for a boundary type (text, frame or border): the same box here. */
    public List<PointF> getCaptionBoundingVertices(int boundaryType) {
        // boundaryType is not read; every type gets the same estimated text box.
        return getBoundingRectangleVertices();
    }

    /**
     * Rotates the four corners about the box centre and shifts them onto it; for rotation 90,
     * where cos is 0 and sin is 1, the corner (-w/2, h/2) lands at (centerX - h/2, centerY - w/2).
     */
    static List<PointF> boxVertices(float width, float height, float rotation, float centerX, float centerY) {
        double angle = Math.toRadians(rotation);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // Top means positive y here, so before rotation the order is top left, bottom left, bottom
        // right, top right.
        float[][] corners = {{-width / 2, height / 2}, {-width / 2, -height / 2}, {width / 2, -height / 2}, {width / 2, height / 2}};
        PointF[] points = new PointF[4];
        for (int i = 0; i < 4; i++) {
            float x = corners[i][0];
            float y = corners[i][1];
            points[i] = new PointF(centerX + x * cos - y * sin, centerY + x * sin + y * cos);
        }
        // Arrays.asList gives a fixed size list, so callers can replace corners but not add or
        // remove them.
        return Arrays.asList(points);
    }

    public String getBubbleUuid() {
        return mBubbleUuid;
    }

    public void setBubbleUuid(String bubbleUuid) {
        mBubbleUuid = bubbleUuid;
    }

    public String getRichWordUuid() {
        return mRichWordUuid;
    }

    public void setRichWordUuid(String richWordUuid) {
        mRichWordUuid = richWordUuid;
    }

    public String getCombinationAnimationUuid() {
        return mCombinationAnimationUuid;
    }

    public void setCombinationAnimationUuid(String uuid) {
        mCombinationAnimationUuid = uuid;
    }

    /** Duration in milliseconds. */
    public int getCombinationAnimationDuration() {
        return mCombinationAnimationDuration;
    }

    public void setCombinationAnimationDuration(int duration) {
        mCombinationAnimationDuration = duration;
    }

    public String getMarchInAnimationUuid() {
        return mMarchInAnimationUuid;
    }

    public void setMarchInAnimationUuid(String uuid) {
        mMarchInAnimationUuid = uuid;
    }

    public int getMarchInAnimationDuration() {
        return mMarchInAnimationDuration;
    }

    public void setMarchInAnimationDuration(int duration) {
        mMarchInAnimationDuration = duration;
    }

    public String getMarchOutAnimationUuid() {
        return mMarchOutAnimationUuid;
    }

    public void setMarchOutAnimationUuid(String uuid) {
        mMarchOutAnimationUuid = uuid;
    }

    public int getMarchOutAnimationDuration() {
        return mMarchOutAnimationDuration;
    }

    public void setMarchOutAnimationDuration(int duration) {
        mMarchOutAnimationDuration = duration;
    }

    public int getThemeType() {
        return mThemeType;
    }

    /**
     * Package private, so only code in this package marks a caption as a theme title.
     */
    void setThemeType(int themeType) {
        mThemeType = themeType;
    }

    @Override
    public KeyFrameProcessor<NvsCaption> keyFrameProcessor() {
        // Built once, on the first call; the processor's constructor binds the frames already in
        // keyFrameMap at that moment.
        if (mKeyFrameProcessor == null) {
            mKeyFrameProcessor = new KeyFrameProcessor<>(this, keyFrameMap);
        }
        return mKeyFrameProcessor;
    }

    /** Same text and range on the same track: the same caption as the track shows it. */
    public boolean equals(MeicamCaptionClip clip) {
        // An overload, not an override of Object.equals: collections and Objects.equals still
        // compare by identity, and hashCode is unchanged. Style, font and look are not compared.
        return clip != null && Objects.equals(mText, clip.mText) && inPoint == clip.inPoint
                && outPoint == clip.outPoint && getTrackIndex() == clip.getTrackIndex();
    }

    @Override
    public Object clone(boolean hasChangeCreateTag) {
        // Without the flag the copy keeps the source's create tag; with it the tag becomes the
        // current System.nanoTime value as text.
        MeicamCaptionClip clip = deepCopy(this);
        if (hasChangeCreateTag) {
            clip.setCreateTag(String.valueOf(System.nanoTime()));
        }
        return clip;
    }
}
