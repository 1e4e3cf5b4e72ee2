/*
 * Edits a caption and paints it with a filled background behind its lines and, optionally, a
 * colored outline around the glyphs. A second TextView mirrors this view's text, hint, text size,
 * typeface, layout params and bounds. Its paint strokes rather than fills, so drawing it just
 * before the normal text leaves a border around each letter. onDraw paints the line background
 * first, so the outline and text land on top of it. Each text change restores the original text
 * size, remeasures, and shrinks the size in proportion when the height passes maxHeight.
 */
package com.veltatix.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** 字幕编辑框 */
@SuppressWarnings("unused")
public class CaptionEditText extends AppCompatEditText {
    /**
     * Horizontal inset of 5 dp. It is used as view padding when no outline is drawn and as the
     * extra width of each line's background box.
     */
    private static final int padding = SizeUtils.dp2px(5.0F);
    private int mLineBackgroundColor = 0;
    /**
     * Applied after the color, so it replaces the color's own alpha. At its default of 0 the line
     * background is fully transparent until setLineBackgroundAlpha is called.
     */
    private int mLineBackgroundAlpha = 0;
    /**
     * Height in pixels above which calculateScale shrinks the text. It starts at the app screen
     * height and is lowered by setMaxHeight.
     */
    private int maxHeight = 0;
    /**
     * Captured once in init, after the superclass has applied any XML attributes. calculateScale
     * restarts from it, so a size set from outside is replaced on the next text change.
     */
    private float originalTextSize;

    public CaptionEditText(Context context) {
        super(context);
        // Built from the same context and attributes so it picks up this view's XML styling. It
        // must exist before init, which configures its paint.
        outlineTextView = new TextView(context);
        init();
    }

    public CaptionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlineTextView = new TextView(context, attrs);
        init();
    }

    public CaptionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        outlineTextView = new TextView(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Gives the outline copy the same bounds, so it lays out its text in the same area.
        outlineTextView.layout(left, top, right, bottom);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }

    private void init() {
        maxHeight = ScreenUtils.getAppScreenHeight();
        setPadding(padding, 0, padding, 0);
        originalTextSize = getTextSize();
        // No added spacing and a multiplier of 1, so the background boxes built from line tops and
        // bottoms carry no extra space.
        setLineSpacing(0, 1);
        initStroke();
        // The watcher also fires for text set from code. So inputChange turns true on any change
        // after construction, and each change re-fits the size.
        addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        inputChange = true;
                        calculateScale();
                    }
                });
        TextPaint textPaint = outlineTextView.getPaint();
        // STROKE style paints only the glyph edges. The fill drawn afterwards by super.onDraw
        // covers the inner half of the 5 px stroke, leaving a border around each letter.
        textPaint.setStrokeWidth(5);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(getPaint().getTextSize());
    }

    private void initStroke() {
        // Fill paint reused by every background draw; its color and alpha are reset at the start
        // of each one.
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    /**
     * Only schedules a redraw. This is not the View.draw(Canvas) overload that getBitmap calls.
     */
    public void draw() {
        invalidate();
    }

    public CaptionEditText setOutLine(boolean outLine) {
        isOutLine = outLine;
        // With an outline the horizontal padding is dropped; without one the 5 dp inset returns.
        // The text width changes either way, so the size is re-fitted.
        if (isOutLine) {
            setPadding(0, 0, 0, 0);
        } else {
            setPadding(padding, 0, padding, 0);
        }
        calculateScale();
        return this;
    }

    public CaptionEditText setOutLineColor(int color) {
        // Takes effect on the next onDraw, where it becomes the outline copy's text and hint
        // color. This setter does not invalidate.
        mOutLineColor = color;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Saved so calculateScale can remeasure under the same width constraint. Until the first
        // measure it is 0, which MeasureSpec reads as unspecified mode with size 0.
        mWidthMeasureSpec = widthMeasureSpec;
        CharSequence text = outlineTextView.getText();
        // Text is copied only when it differs, followed by a redraw request, so the stroked copy
        // shows the current text when next drawn.
        if (text == null || !text.equals(getText())) {
            outlineTextView.setText(getText());
            postInvalidate();
        }
        // Measured with this view's specs so its lines wrap at the same points as the filled text.
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
        CharSequence hint = outlineTextView.getHint();
        if (hint == null || !hint.equals(getHint())) {
            outlineTextView.setHint(getHint());
            postInvalidate();
        }
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawLineBackground(canvas);

        // In outline mode, colors and gravity are pushed to the copy on every draw. It strokes the
        // glyphs before super.onDraw fills them in on top.
        if (!isOutLine) {
            super.onDraw(canvas);
        } else {
            outlineTextView.setTextColor(mOutLineColor);
            outlineTextView.setHintTextColor(mOutLineColor);
            outlineTextView.setGravity(getGravity());
            outlineTextView.draw(canvas);
            super.onDraw(canvas);
        }
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        mGravity = gravity;
    }

    @Override
    public void setTextColor(int color) {
        mTextColor = color;
        super.setTextColor(color);
    }

    /**
     * Returns the value last passed to the int overload of setTextColor, not colors set through a
     * ColorStateList.
     */
    public int getTextColor() {
        return mTextColor;
    }

    private void drawLineBackground(Canvas canvas) {
        mPaint.setColor(mLineBackgroundColor);
        // setAlpha after setColor replaces the color's alpha byte. For example, color 0xFF000000
        // with alpha 128 paints half-transparent black.
        mPaint.setAlpha(mLineBackgroundAlpha);

        // addInnerRound starts false and nothing here sets it, so the path branch below is the one
        // drawn.
        if (addInnerRound) {
            for (int i = 0; i < getLineCount(); i++) {
                float left = getLayout().getLineLeft(i);
                // Layout coordinates leave out the left padding, and this canvas is not shifted by
                // it. Adding two paddings to the right edge makes the box reach one padding past
                // the text on both sides while the 5 dp padding is set.
                float right = getLayout().getLineRight(i) + padding * 2;
                float top = getLayout().getLineTop(i);
                float bottom = getLayout().getLineBottom(i);
                canvas.drawRoundRect(new RectF(left, top, right, bottom), 8, 8, mPaint);
            }
        } else {

            mRectData.clear();

            for (int i = 0; i < getLineCount(); i++) {
                float left = getLayout().getLineLeft(i);
                float right = getLayout().getLineRight(i) + padding * 2;
                float top = getLayout().getLineTop(i);
                float bottom = getLayout().getLineBottom(i);
                mRectData.add(new RectF(left, top, right, bottom));
            }
            // One outline covers all lines. It starts at the middle of the first line's top edge,
            // runs down the left side line by line, then back up the right side. Steps between
            // lines of different width get rounded joins instead of separate overlapping boxes.
            Path path = new Path();
            int size = mRectData.size();
            Float lastRightX = null;
            Float lastRightY = null;
            // 左侧轮廓：自上而下
            for (int i = 0; i < size; i++) {
                RectF rectF = mRectData.get(i);
                RectF next = null;
                if (i + 1 < size) {
                    next = mRectData.get(i + 1);
                }
                // arcTo angles grow clockwise on screen, with 270 at the top and 180 at the left.
                // A sweep of -90 therefore turns from the top edge down onto the left edge.
                if (i == 0) {
                    float halfX = (rectF.right - rectF.left) / 2 + rectF.left;
                    float y = rectF.top;
                    path.moveTo(halfX, y);
                    float nextX = rectF.left - radius;
                    path.lineTo(nextX, rectF.top);
                    buildLeftCenterRect(rectFF, rectF.left, rectF.top, radius);
                    path.arcTo(rectFF, 270, -90);
                } else if (lastRightX != null) {
                    // After a step to the right, the path already sits on this line's left edge,
                    // so a straight segment suffices. Otherwise it stands on the seam outside this
                    // line, and a corner turns it down the wider line's left edge.
                    if (nextIsVertical) {
                        path.lineTo(lastRightX, lastRightY);
                    } else {
                        path.lineTo(lastRightX, lastRightY);
                        float r = Math.abs(lastRightX - rectF.left);
                        if (r >= 8) {
                            r = 8;
                        }
                        path.lineTo(rectF.left - r, rectF.top);
                        buildLeftCenterRect(rectFF, rectF.left, rectF.top, r);
                        path.arcTo(rectFF, 270, -90);
                    }
                }

                if (next != null) {
                    // 相邻
                    float tempRadius = next.left - rectF.left;

                    // The radius is the horizontal step between the lines, capped at 8 px. A 3 px
                    // step rounds with 3, a 20 px step with 8, and equal edges give 0, a square
                    // join.
                    float r = Math.abs(tempRadius);
                    if (r >= 8) {
                        r = 8;
                    }
                    // If the next line reaches as far left or farther, this edge flares outward
                    // along the seam. Otherwise this line's bottom-left corner rounds inward, and
                    // a reversed arc bends down onto the next line's left edge.
                    if (tempRadius <= 0) {
                        path.lineTo(rectF.left, rectF.bottom - r);
                        buildLeftCenterRect(rectFF, rectF.left - r * 2, rectF.bottom - r * 2, r);
                        path.arcTo(rectFF, 0, 90);
                        lastRightX = rectF.left - r;
                        lastRightY = rectF.bottom;
                        nextIsVertical = false;
                    } else {
                        path.lineTo(rectF.left, rectF.bottom - r);
                        buildLeftCenterRect(rectFF, rectF.left, rectF.bottom - r * 2, r);
                        path.arcTo(rectFF, 180, -90);

                        path.lineTo(next.left - r, rectF.bottom);
                        buildLeftCenterRect(rectFF, next.left - r * 2, rectF.bottom, r);
                        path.arcTo(rectFF, 270, 90);
                        lastRightX = next.left;
                        lastRightY = next.top + r;
                        nextIsVertical = true;
                    }
                } else { // 最后一个
                    // Last line gets the fixed-radius bottom-left corner, ending on the bottom
                    // edge where the right-side pass picks up.
                    path.lineTo(rectF.left, rectF.bottom - radius);

                    buildLeftCenterRect(rectFF, rectF.left, rectF.bottom - radius * 2, radius);
                    path.arcTo(rectFF, 180, -90);
                }
            }
            // 右侧轮廓：自下而上
            float tempRadius = -1;
            // tempRadius starts at -1 so the last line's bottom-right corner, drawn while
            // lastRightX is null, uses the fixed radius. nextIsVertical is shared with the left
            // pass and is set at each seam before it is read here.
            lastRightX = null;
            lastRightY = null;
            for (int i = size - 1; i >= 0; i--) {
                RectF rectF = mRectData.get(i);
                RectF before = null;
                if (i - 1 >= 0) {
                    before = mRectData.get(i - 1);
                }
                if (i == size - 1) {
                    path.lineTo(rectF.right - radius, rectF.bottom);
                }
                if (lastRightX != null) {
                    // The previous seam ended on this narrower line's right edge. If the line
                    // above reaches farther right, an inward corner carries the path out along
                    // that seam.
                    if (nextIsVertical) {
                        path.lineTo(lastRightX, lastRightY);
                        if (before != null) {
                            float tempRadius1 = lastRightX - before.right;
                            float r = Math.abs(tempRadius1);
                            if (r >= 8) {
                                r = 8;
                            }
                            if (tempRadius1 < 0) {
                                path.lineTo(rectF.right, rectF.top + r);
                                buildLeftCenterRect(rectFF, rectF.right, rectF.top, r);
                                path.arcTo(rectFF, 180, 90);
                                lastRightX = rectF.right + r;
                                lastRightY = rectF.top;
                            }
                        }
                    } else {
                        // The path stands on the seam below this wider line, so a corner of at
                        // most 8 px turns it up the right edge.
                        path.lineTo(lastRightX, lastRightY);

                        float r = Math.abs(lastRightX - rectF.right);
                        if (r >= 8) {
                            r = 8;
                        }
                        buildLeftCenterRect(rectFF, rectF.right - r * 2, rectF.bottom - r * 2, r);
                        path.arcTo(rectFF, 90, -90);
                    }
                } else {
                    if (tempRadius <= 0) {
                        tempRadius = radius;
                    }
                    buildLeftCenterRect(
                            rectFF, rectF.right - tempRadius * 2, rectF.bottom - tempRadius * 2, tempRadius);
                    path.arcTo(rectFF, 90, -90);
                }
                // If the line above reaches at least as far right, the path flares outward along
                // the seam. If it is narrower, this line's top-right corner rounds inward, and a
                // reversed arc bends up onto that line's right edge.
                if (before != null) {

                    // 右边
                    float tempX = before.right - rectF.right;
                    tempRadius = Math.abs(tempX);
                    if (tempRadius >= 8) {
                        tempRadius = 8;
                    }
                    if (tempX >= 0) {
                        path.lineTo(rectF.right, rectF.top - tempRadius);

                        buildLeftCenterRect(rectFF, rectF.right, rectF.top, tempRadius);
                        path.arcTo(rectFF, 180, 90);
                        lastRightX = rectF.right + tempRadius;
                        lastRightY = rectF.top;
                        nextIsVertical = false;
                    } else {
                        path.lineTo(rectF.right, rectF.top - tempRadius);
                        buildLeftCenterRect(
                                rectFF, rectF.right - tempRadius * 2, rectF.top, tempRadius);
                        path.arcTo(rectFF, 0, -90);

                        path.lineTo(before.right + tempRadius, rectF.top);
                        buildLeftCenterRect(
                                rectFF, before.right, rectF.top - tempRadius * 2, tempRadius);
                        path.arcTo(rectFF, 90, 90);
                        lastRightX = before.right;
                        lastRightY = rectF.top - tempRadius;
                        nextIsVertical = true;
                    }
                } else { // 第一个
                    // First line gets the fixed-radius top-right corner, then the path runs back
                    // along the top edge to the midpoint where it began.
                    path.lineTo(rectF.right, rectF.top - radius);
                    buildLeftCenterRect(rectFF, rectF.right - radius * 2, rectF.top, radius);
                    path.arcTo(rectFF, 0, -90);

                    float halfX = (rectF.right - rectF.left) / 2 + rectF.left;
                    path.lineTo(halfX, rectF.top);
                    tempRadius = radius;
                }
            }
            // Filling treats the open path as closed, so the last segment back to the start needs
            // no close call.
            canvas.drawPath(path, mPaint);
        }
    }

    /**
     * Sets rectF to a square of side 2 × radius with its top-left corner at (x, y); these are the
     * oval bounds arcTo needs for a circular corner. For example, x 100, y 40 and radius 8 give
     * 100..116 by 40..56. One rectFF is reused for every arc.
     */
    private void buildLeftCenterRect(RectF rectF, float x, float y, float radius) {
        rectF.left = x;
        rectF.right = x + radius * 2;
        rectF.top = y;
        rectF.bottom = y + radius * 2;
    }

    public CaptionEditText setLineBackgroundColor(int color) {
        // Stored only; the color shows on the next draw, since neither background setter
        // invalidates.
        mLineBackgroundColor = color;
        return this;
    }

    public CaptionEditText setLineBackgroundAlpha(int alpha) {
        mLineBackgroundAlpha = alpha;
        return this;
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Keeps the outline copy's glyphs the size of the text drawn over them. The superclass
        // constructor can call this before outlineTextView is assigned, hence the null check.
        if (outlineTextView != null) {
            outlineTextView.setTextSize(unit, size);
        }
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        // Same guard as setTextSize. The stroke lines up with the fill only if both copies use the
        // same glyph shapes.
        if (outlineTextView != null) {
            outlineTextView.setTypeface(tf);
        }
    }

    private void calculateScale() {
        // Measures the text at its original size, at the width of the last measure and with no
        // height limit, so a size set by an earlier call never feeds the next one. Example:
        // maxHeight 2000 and height 2500 give scale 0.8, so 40 px text becomes 32 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        measure(mWidthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = getMeasuredHeight();
        if (height > maxHeight) {
            float scale = maxHeight * 1.0f / height;
            // Routed through the setTextSize override, so the outline copy shrinks too.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize * scale);
        }
    }

    @Override
    public void setMaxHeight(int height) {
        // Does not call the superclass. The argument is the space to keep free, so a 2400 px app
        // screen with 400 gives a limit of 2000. The limit applies at the next text change or
        // setOutLine call.
        maxHeight = ScreenUtils.getAppScreenHeight() - height;
    }

    private int mTextColor;
    private int mWidthMeasureSpec;

    private int mGravity = Gravity.CENTER;
    /**
     * Created in each constructor after super returns, so it is still null while the superclass
     * constructor runs.
     */
    TextView outlineTextView;
    private boolean isOutLine = false;
    private int mOutLineColor;
    private Paint mPaint;
    List<RectF> mRectData = new ArrayList<>();
    /**
     * Radius for the outer corners of the first and last lines; seams between lines use the width
     * step capped at 8.
     */
    float radius = 8; // 默认圆角半径

    /**
     * True when the last seam left the path on a vertical edge, so the next line continues with a
     * straight segment.
     */
    private boolean nextIsVertical;

    private RectF rectFF = new RectF();
    private boolean addInnerRound = false;

    private boolean inputChange; // 文字是否修改过

    /**
     * Once the watcher sets the flag, nothing in this class clears it.
     */
    public boolean isInputChange() {
        return inputChange;
    }

    /**
     * 获取文本位图
     *
     * @return 文本位图
     */
    public Bitmap getBitmap() {
        try {
            int width = getWidth();
            int height = getHeight();
            // Width and height are 0 before the first layout, and createBitmap rejects zero sizes,
            // so null is returned instead.
            if (width == 0 || height == 0) {
                return null;
            }
            Bitmap textBitmap = Bitmap.createBitmap(getWidth(), height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(textBitmap);
            // View.draw(Canvas) renders the background, line boxes, outline and text into the
            // bitmap.
            draw(canvas);
            return textBitmap;
        } catch (Exception e) {
            // Exceptions are logged and reported as null, the same result as the zero-size case.
            LogUtils.e(e);
            return null;
        }
    }

    /** 文本信息类 */
    public static class TextInfo {
        private String text; // 文本字符串
        private int gravity; // 文本位置
        private int outlineColor; // 描边颜色

        public TextInfo(String text, int gravity, int outlineColor) {
            this.text = text;
            this.gravity = gravity;
            this.outlineColor = outlineColor;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            TextInfo textInfo = (TextInfo) o;
            // Equal when text, gravity and outline color all match, with text compared
            // null-safely. hashCode hashes the same three fields, so it stays consistent with
            // equals in sets and map keys.
            return gravity == textInfo.gravity
                    && outlineColor == textInfo.outlineColor
                    && Objects.equals(text, textInfo.text);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(
                    new Object[] {
                        text,
                        gravity,
                        outlineColor
                    });
        }
    }
}
