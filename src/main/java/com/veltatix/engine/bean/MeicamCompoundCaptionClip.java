package com.veltatix.engine.bean;

import android.graphics.PointF;

import com.veltatix.engine.interf.IKeyFrameProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * A compound caption: a caption package (styleDesc) made of several text items, each with its
 * text, font family and color ("#AARRGGBB"). The engine stand-in has no compound captions, so
 * the clip is kept here only; it lays its items out one under another around its position.
 */
public class MeicamCompoundCaptionClip extends ClipInfo<Object> implements IKeyFrameProcessor<Object> {
    private String mStyleDesc;
    private List<String> mTexts = new ArrayList<>();
    private List<String> mFontFamilies = new ArrayList<>();
    private List<String> mTextColors = new ArrayList<>();
    private int mItemSelectedIndex;
    private float mScale = 1;
    private float mRotation;
    private float mTranslationX;
    private float mTranslationY;
    private transient KeyFrameProcessor<Object> mKeyFrameProcessor;

    MeicamCompoundCaptionClip(String styleDesc, long inPoint, long outPoint, int itemCount) {
        super(null, "compound_caption");
        mStyleDesc = styleDesc;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
        for (int i = 0; i < itemCount; i++) {
            mTexts.add("");
            mFontFamilies.add("");
            mTextColors.add("#FFFFFFFF");
        }
    }

    /** Package id of the compound caption. */
    public String getStyleDesc() {
        return mStyleDesc;
    }

    public int getCaptionItemCount() {
        return mTexts.size();
    }

    public int getItemSelectedIndex() {
        return mItemSelectedIndex;
    }

    public String getText(int index) {
        return index >= 0 && index < mTexts.size() ? mTexts.get(index) : null;
    }

    public void setText(int index, String text) {
        if (index >= 0 && index < mTexts.size()) {
            mTexts.set(index, text);
        }
    }

    /** The item that a tap on the preview picked, which the edit panel edits. */
    public void setItemSelectedIndex(int index) {
        if (index >= 0 && index < mTexts.size()) {
            mItemSelectedIndex = index;
        }
    }

    public void setFontFamily(int index, String fontFamily) {
        if (index >= 0 && index < mFontFamilies.size()) {
            mFontFamilies.set(index, fontFamily);
        }
    }

    /** Colour of an item as "#AARRGGBB". */
    public void setTextColor(int index, String color) {
        if (index >= 0 && index < mTextColors.size()) {
            mTextColors.set(index, color);
        }
    }

    public String getFontFamily(int index) {
        return index >= 0 && index < mFontFamilies.size() ? mFontFamilies.get(index) : null;
    }

    public String getTextColor(int index) {
        return index >= 0 && index < mTextColors.size() ? mTextColors.get(index) : null;
    }

    /** Moves the caption by offset (canonical coordinates). */
    public void translateCaption(PointF offset) {
        mTranslationX += offset.x;
        mTranslationY += offset.y;
    }

    /** Scales the caption by factor around anchor. */
    public void scaleCaption(float factor, PointF anchor) {
        mScale *= factor;
        mTranslationX = anchor.x + (mTranslationX - anchor.x) * factor;
        mTranslationY = anchor.y + (mTranslationY - anchor.y) * factor;
    }

    /** Turns the caption by angle degrees around anchor. */
    public void rotateCaption(float angle, PointF anchor) {
        mRotation += angle;
        double radians = Math.toRadians(angle);
        float x = mTranslationX - anchor.x;
        float y = mTranslationY - anchor.y;
        mTranslationX = anchor.x + (float) (x * Math.cos(radians) - y * Math.sin(radians));
        mTranslationY = anchor.y + (float) (x * Math.sin(radians) + y * Math.cos(radians));
    }

    /** Height of one item in canonical units. */
    private static final float ITEM_HEIGHT = 72;

    /** Box of one item (text, frame or border type), items stacked from the top. */
    public List<PointF> getCaptionBoundingVertices(int itemIndex, int boundaryType) {
        String text = getText(itemIndex);
        int length = text == null || text.isEmpty() ? 1 : text.length();
        float offset = (itemIndex - (getCaptionItemCount() - 1) / 2f) * ITEM_HEIGHT * mScale;
        double radians = Math.toRadians(mRotation);
        return MeicamCaptionClip.boxVertices(72 * 0.6f * length * mScale, ITEM_HEIGHT * mScale, mRotation, mTranslationX + (float) (offset * Math.sin(radians)), mTranslationY - (float) (offset * Math.cos(radians)));
    }

    /** Box around all items. */
    public List<PointF> getCompoundBoundingVertices(int boundaryType) {
        int length = 1;
        for (String text : mTexts) {
            length = Math.max(length, text == null ? 0 : text.length());
        }
        return MeicamCaptionClip.boxVertices(72 * 0.6f * length * mScale, ITEM_HEIGHT * mScale * Math.max(1, getCaptionItemCount()), mRotation, mTranslationX, mTranslationY);
    }

    @Override
    public Object clone(boolean hasChangeCreateTag) {
        MeicamCompoundCaptionClip clip = deepCopy(this);
        if (hasChangeCreateTag) {
            clip.setCreateTag(String.valueOf(System.nanoTime()));
        }
        return clip;
    }

    @Override
    public KeyFrameProcessor<Object> keyFrameProcessor() {
        if (mKeyFrameProcessor == null) {
            mKeyFrameProcessor = new KeyFrameProcessor<>(this, keyFrameMap);
        }
        return mKeyFrameProcessor;
    }
}
