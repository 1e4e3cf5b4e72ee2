/*
 * A round record button that shows one centered icon and, in its start and pause states, a
 * progress arc drawn around its edge. There are three states: default, start and pause. Each state
 * sets the icon drawable, the icon size and the background, and records itself in mState. Styled
 * attributes are read once in the constructor. The public setters only store values, so updateView
 * (or a show method) must run afterwards to apply them. setProgress triggers a redraw, and onDraw
 * turns mProgress against mMaxProgress into the arc's sweep.
 */
package com.veltatix.photo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.core.R;

public class RecordButton extends FrameLayout
{
    /**
     * Values for mButtonStyle. With STYLE_CENTER_ICON the default state has no background, while
     * any other value gets a drawn circle in every state. STYLE_ANNULUS further turns that circle
     * from a gradient fill into a stroked ring.
     */
    public static final int STYLE_CENTER_ICON = 0;
    public static final int STYLE_ANNULUS     = 1;
    /**
     * States are recorded in mState so updateView can reapply the current look after setters
     * change icons, sizes, colors or style.
     */
    public static final int SHOW_DEFAULT = 0;
    public static final int SHOW_START = 1;
    public static final int SHOW_PAUSE = 2;
    private int mState = SHOW_DEFAULT;
    /**
     * 按钮样式
     */
    private int mButtonStyle;

    /**
     * 中心图标
     */
    private ImageView mIvCenterIcon;

    /**
     * Icon for the default state, sized by mDefaultCenterIconWidth/Height; the start and pause
     * states use mCenterIconWidth/Height instead.
     */
    private Drawable mDefaultCenterDrawable;

    private int mDefaultCenterIconWidth;

    private int mDefaultCenterIconHeight;

    private Drawable mStartCenterDrawable;

    private Drawable mPauseCenterDrawable;

    private int mCenterIconWidth;

    private int mCenterIconHeight;

    /**
     * 背景色
     */
    private int mDefaultBackgroundStartColor;

    private int mDefaultBackgroundEndColor;

    private int mOtherBackgroundStartColor;

    private int mOtherBackgroundEndColor;


    /**
     * 进度颜色
     */
    private int mProgressColor;
    /**
     * Angle in degrees where the arc begins; Canvas.drawArc measures it clockwise from the
     * positive x axis, so 0 starts at the right.
     */
    private float mProgressStartAngle;
    /**
     * 画笔
     */
    private Paint mProgressPaint;
    /**
     * 进度条的宽
     */
    private float mProgressLineWidth;
    /**
     * 进度条RectF
     */
    private RectF mProgressRectF;
    /**
     * 最大长度
     */
    private long mMaxProgress;
    /**
     * 是否显示进度
     */
    private boolean mEnableProgress;
    /**
     * 进度
     */
    private long mProgress;

    /**
     * Set by showStart and showPause and cleared by showDefault; the arc is drawn only when this
     * and mEnableProgress are both true.
     */
    private boolean mProgressVisible;

    public RecordButton(Context context)
    {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs)
    {

        // Each value falls back to a default when the attribute is absent; icon sizes are in px,
        // with 35dp converted by dp2px as the fallback.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecordButton);
        mCenterIconWidth = (int)typedArray.getDimension(R.styleable.RecordButton_center_icon_width, SizeUtils.dp2px(35));
        mCenterIconHeight = (int)typedArray.getDimension(R.styleable.RecordButton_center_icon_height, SizeUtils.dp2px(35));
        mDefaultCenterIconWidth = (int)typedArray.getDimension(R.styleable.RecordButton_center_icon_default_width, SizeUtils.dp2px(35));
        mDefaultCenterIconHeight = (int)typedArray.getDimension(R.styleable.RecordButton_center_icon_default_height, SizeUtils.dp2px(35));

        mDefaultCenterDrawable = typedArray.getDrawable(R.styleable.RecordButton_center_icon_default);
        this.mStartCenterDrawable = typedArray.getDrawable(R.styleable.RecordButton_center_icon_start);
        this.mPauseCenterDrawable = typedArray.getDrawable(R.styleable.RecordButton_center_icon_pause);
        mDefaultBackgroundStartColor = typedArray.getColor(R.styleable.RecordButton_background_default_start_color, Color.parseColor("#DF1777"));
        mDefaultBackgroundEndColor = typedArray.getColor(R.styleable.RecordButton_background_default_end_color, Color.parseColor("#941BD6"));
        mOtherBackgroundStartColor = typedArray.getColor(R.styleable.RecordButton_background_other_start_color, Color.parseColor("#80212121"));
        mOtherBackgroundEndColor = typedArray.getColor(R.styleable.RecordButton_background_other_end_color, Color.parseColor("#80212121"));
        // This stroke width also sets the ring width of STYLE_ANNULUS backgrounds and the inset of
        // the arc rectangle in onDraw.
        mProgressLineWidth = typedArray.getDimension(R.styleable.RecordButton_progress_width, 10.0F);
        mProgressColor = typedArray.getColor(R.styleable.RecordButton_progress_color, Color.parseColor("#FC3E5A"));
        mProgressStartAngle = typedArray.getFloat(R.styleable.RecordButton_progress_start_angle, 0.0F);
        // The style is reset to STYLE_CENTER_ICON here whatever the attributes say; callers change
        // it with setButtonStyle and then call updateView.
        mButtonStyle = 0;
        // Every needed value is already copied into fields, so the TypedArray can be recycled
        // before the paint and icon are built from them.
        typedArray.recycle();
        // Order matters: the icon view must exist before showDefault, which sets its drawable and
        // layout params.
        initPaint();
        addCenterIcon(mCenterIconWidth, mCenterIconHeight);
        showDefault();
    }

    /**
     * Also updates the live paint, so the new color shows on the next redraw without rebuilding
     * the paint.
     */
    public void setProgressColor(int color){
        mProgressColor = color;
        if(mProgressPaint != null){
            mProgressPaint.setColor(mProgressColor);
        }
    }

    /**
     * Creates the single child ImageView at the start/pause size; showDefault resizes it right
     * after.
     */
    private void addCenterIcon(float width, float height)
    {
        this.mIvCenterIcon = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams((int)width, (int)height);
        layoutParams.gravity = 17;
        addView(this.mIvCenterIcon, layoutParams);
    }

    /**
     * Default-state background: in STYLE_ANNULUS a ring stroked at mProgressLineWidth in the start
     * color only, otherwise a filled oval with a top-left to bottom-right gradient from start to
     * end color.
     */
    private Drawable getDefaultBackgroundDrawable()
    {
        if (mButtonStyle == STYLE_ANNULUS)
        {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setStroke((int)mProgressLineWidth, mDefaultBackgroundStartColor);
            return drawable;
        }
        else
        {
            return getCircleDrawable(new int[] {mDefaultBackgroundStartColor, mDefaultBackgroundEndColor}, GradientDrawable.Orientation.TL_BR);
        }
    }

    /**
     * Built the same way as the default background but from the other colors; the start and pause
     * states use it.
     */
    private Drawable getOtherBackgroundDrawable()
    {
        if (mButtonStyle == STYLE_ANNULUS)
        {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setStroke((int)mProgressLineWidth, mOtherBackgroundStartColor);
            return drawable;
        }
        else
        {
            return this.getCircleDrawable(new int[] {mOtherBackgroundStartColor, mOtherBackgroundEndColor}, GradientDrawable.Orientation.TL_BR);
        }
    }

    /**
     * Two or more colors make a gradient along the given orientation; a single color fills solidly
     * and ignores the orientation, which is why the color setters pass null.
     */
    private GradientDrawable getCircleDrawable(int[] colors, GradientDrawable.Orientation orientation)
    {
        GradientDrawable drawable;

        if (colors.length > 1)
        {
            drawable = new GradientDrawable(orientation, colors);
        }
        else
        {
            drawable = new GradientDrawable();
            drawable.setColor(colors[0]);
        }
        drawable.setShape(GradientDrawable.OVAL);
        return drawable;
    }

    /**
     * Stroke style makes drawArc paint only a band mProgressLineWidth wide along the arc, not a
     * filled slice.
     */
    private void initPaint()
    {
        this.mProgressPaint = new Paint();
        this.mProgressPaint.setColor(mProgressColor);
        this.mProgressPaint.setAntiAlias(true);
        this.mProgressPaint.setStyle(Paint.Style.STROKE);
        this.mProgressPaint.setStrokeWidth(this.mProgressLineWidth);
    }

    /**
     * Only stores the size for the start and pause states; it reaches the icon on the next
     * showStart, showPause or updateView.
     */
    public void setCenterIconSize(int width, int height)
    {
        this.mCenterIconWidth = width;
        this.mCenterIconHeight = height;
    }

    /**
     * Only stores the default-state size; showDefault or updateView applies it.
     */
    public void setDefaultCenterIconSize(int width, int height)
    {
        this.mDefaultCenterIconWidth = width;
        this.mDefaultCenterIconHeight = height;
    }

    /**
     * Changes the icon's existing LayoutParams and reassigns them so the next layout pass uses the
     * new size.
     */
    private void setCenterIconWidthAndHeight(int width, int height)
    {
        if (mIvCenterIcon != null)
        {
            ViewGroup.LayoutParams layoutParams = this.mIvCenterIcon.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            this.mIvCenterIcon.setLayoutParams(layoutParams);
        }
    }

    /**
     * Takes effect only when a show method or updateView next builds the background.
     */
    public void setButtonStyle(int style)
    {
        this.mButtonStyle = style;
    }

    public int getButtonStyle()
    {
        return this.mButtonStyle;
    }

    /**
     * Reapplies the look of the current state, picking up values stored by the setters, then
     * requests a redraw.
     */
    public void updateView(){
        if(mState == SHOW_DEFAULT){
            showDefault();
        }else if(mState == SHOW_START){
            showStart();
        }else if(mState == SHOW_PAUSE){
            showPause();
        }
        invalidate();
    }

    /**
     * Stored only; used the next time the default background is built.
     */
    public void setDefaultBackgroundColor(int startColor, int endColor)
    {
        this.mDefaultBackgroundStartColor = startColor;
        this.mDefaultBackgroundEndColor = endColor;
    }

    public void setOtherBackgroundColor(int startColor, int endColor)
    {
        mOtherBackgroundStartColor = startColor;
        mOtherBackgroundEndColor = endColor;
    }

    public void setDefaultCenterDrawable(Drawable drawable)
    {
        this.mDefaultCenterDrawable = drawable;
    }

    /**
     * Replaces the default icon with a solid color: an oval GradientDrawable when isCircle is
     * true, otherwise a ColorDrawable filling the icon bounds.
     */
    public void setDefaultCenterColor(int color, boolean isCircle)
    {
        Object drawable;
        if (isCircle)
        {
            drawable = getCircleDrawable(new int[] {color}, null);
        }
        else
        {
            drawable = new ColorDrawable(color);
        }
        this.mDefaultCenterDrawable = ((Drawable)drawable);
    }

    public void setStartCenterDrawable(Drawable drawable)
    {
        this.mStartCenterDrawable = drawable;
    }

    public void setStartCenterColor(int color, boolean isCircle)
    {
        Object drawable;
        if (isCircle)
        {
            drawable = getCircleDrawable(new int[] {color}, null);
        }
        else
        {
            drawable = new ColorDrawable(color);
        }
        this.mStartCenterDrawable = ((Drawable)drawable);
    }

    public void setPauseCenterDrawable(Drawable drawable)
    {
        this.mPauseCenterDrawable = drawable;
    }

    public void setPauseCenterColor(int color, boolean isCircle)
    {
        Object drawable;
        if (isCircle)
        {
            drawable = this.getCircleDrawable(new int[] {color}, null);
        }
        else
        {
            drawable = new ColorDrawable(color);
        }
        this.mPauseCenterDrawable = ((Drawable)drawable);
    }

    /**
     * Resets to the idle look and hides the arc but keeps mProgress, so the old arc reappears on
     * the next start or pause unless setProgress changes it.
     */
    public void showDefault()
    {
        mState = SHOW_DEFAULT;
        mProgressVisible = false;
        this.mIvCenterIcon.setImageDrawable(this.mDefaultCenterDrawable);
        setCenterIconWidthAndHeight(mDefaultCenterIconWidth, mDefaultCenterIconHeight);
        // Only the default state can have no background; start and pause always set one.
        if (mButtonStyle == STYLE_CENTER_ICON)
        {
            setBackground(null);
        }
        else
        {
            checkSetCustomBackground(true);
        }
    }

    /**
     * Builds a fresh drawable on each call, so color or style changes show at the next state
     * switch.
     */
    private void checkSetCustomBackground(boolean isDefault)
    {
        Drawable drawable;
        if (isDefault)
        {
            drawable = getDefaultBackgroundDrawable();
        }
        else
        {
            drawable = getOtherBackgroundDrawable();
        }
        setBackground(drawable);
    }

    /**
     * Start and pause differ only in the icon drawable; both enable the arc and use the other
     * background.
     */
    public void showStart()
    {
        mState = SHOW_START;
        mProgressVisible = true;
        this.mIvCenterIcon.setImageDrawable(this.mStartCenterDrawable);
        setCenterIconWidthAndHeight(this.mCenterIconWidth, this.mCenterIconHeight);
        checkSetCustomBackground(false);
    }

    public void showPause()
    {
        mState = SHOW_PAUSE;
        mProgressVisible = true;
        this.mIvCenterIcon.setImageDrawable(this.mPauseCenterDrawable);
        setCenterIconWidthAndHeight(this.mCenterIconWidth, this.mCenterIconHeight);
        checkSetCustomBackground(false);
    }

    /**
     * 设置最大时长
     */
    public void setMaxProgress(long maxProgress)
    {
        this.mMaxProgress = maxProgress;
    }

    public void enableProgress(boolean enable)
    {
        this.mEnableProgress = enable;
    }

    /**
     * Redraws at once; onDraw divides this value by mMaxProgress to get the sweep.
     */
    public void setProgress(long progress)
    {
        this.mProgress = progress;
        invalidate();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The arc is drawn before super.onDraw. View draws the background before onDraw and the
     * children after it, so the arc lies over the background and under the center icon.
     */
    protected void onDraw(Canvas canvas)
    {
        if ((this.mProgressVisible) && (this.mEnableProgress))
        {
            // The rectangle is built once from the size at the first draw and reused afterwards.
            if (this.mProgressRectF == null)
            {
                // Insetting by half the stroke keeps the whole band inside the view: a 10px stroke
                // on a 100x100 view gives a rect from 5 to 95.
                float f = this.mProgressLineWidth / 2.0F;
                this.mProgressRectF = new RectF(f, f, this.getWidth() - f, this.getHeight() - f);
            }
            // The sweep is progress/max of a full turn, drawn clockwise: progress 30 of max 120
            // gives 30*360/120 = 90 degrees. useCenter false keeps it an open arc.
            canvas.drawArc(this.mProgressRectF, this.mProgressStartAngle, this.mProgress * 360.0F / this.mMaxProgress, false, this.mProgressPaint);
        }
        super.onDraw(canvas);
    }
}
