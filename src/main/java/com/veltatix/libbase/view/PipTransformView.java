/*
 * Draws the outline of a four-cornered box and turns touches on it into drag, scale and rotate
 * callbacks for a listener to apply. The owner pushes corner and center data in through update,
 * and the view reads that info back to draw the outline and to hit-test touches. onTouchEvent
 * sends one-pointer events to oneFingerTouch and two-pointer events to twoFingerTouch. The
 * one-finger path drags the box and snaps its center to the view center. The two-finger path
 * reports incremental scale and rotation and snaps rotation to multiples of 90 degrees. Both paths
 * share the snap offsets, the last reported point and the running rotation, which ACTION_UP
 * clears.
 */
package com.veltatix.libbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veltatix.libbase.view.bean.PipTransformInfo;

import java.util.ArrayList;
import java.util.List;

public class PipTransformView extends View {

    private static final String TAG = "PipTransformView";
    /**
     * Set once a second pointer appears; while set, one-pointer events are ignored until the last
     * finger lifts, so a finger left down after a pinch does not start a drag.
     */
    private boolean mIsTwoFingerEvent = false;
    private static final int TWO_FINGER = 2;
    private static final int ONE_FINGER = 1;

    private PipTransformInfo mBoxInfo;
    private OnPipTouchEventListener mOnPipTouchEventListener;
    /**
     * Position of the first pointer in the current event, written by onTouchEvent before either
     * gesture handler reads it.
     */
    private float targetX;
    private float targetY;
    /**
     * Last point passed to onDrag as the start of a move; held moves leave it unchanged, so the
     * next reported drag spans all movement since the last report.
     */
    private PointF mLastPointF = new PointF(0, 0);
    /**
     * Holds the vector between the two pointers (first minus second), not a position; rotation is
     * measured from it, and it is refreshed only when a rotation is actually reported.
     */
    private PointF mTwoFingerOldPoint = new PointF();
    /**
     * Pointer distance at the last processed two-finger event; each scale is a ratio against it,
     * so scales are incremental, not relative to the gesture start.
     */
    private double mTwoFingerStartLength;
    private Paint mRectPaint = new Paint();
    private boolean mIsVisible = true;
    /**
     * Whether the ACTION_DOWN landed inside the box; moves that started outside never produce
     * onDrag.
     */
    private boolean mIsInsideBox = false;
    /**
     * Snap flags, true while the rotation or the box center is within snap distance; snapping and
     * vibration happen only on the change from false to true, so staying in range does not vibrate
     * again.
     */
    private boolean mHadInRotationAdsorbRange;
    private boolean mHadInXAdsorbRange;
    private boolean mHadInYAdsorbRange;
    /**
     * Box rotation in degrees as tracked here: seeded from the corners when the second pointer
     * goes down, increased by each reported increment, and reset to 0 on ACTION_UP.
     */
    private double mTotalRotationAngle;

    /**
     * Pixels from the view center within which the box center snaps, and degrees from a multiple
     * of RIGHT_ANGLE within which rotation snaps.
     */
    private final float TRANSLATE_ADSORB_DISTANCE = 30f;
    private final float ROTATION_ADSORB_DISTANCE = 10f;

    private final int RIGHT_ANGLE = 90;
    private Vibrator mVibrator;
    /**
     * Offsets built up by translate snapping and added to every later raw touch position, so
     * finger and snapped box stay aligned for the rest of the gesture; cleared on ACTION_UP.
     */
    private float mNeedTranslateX;
    private float mNeedTranslateY;
    private boolean mMoveOutScreen = false;
    private PointF mLastScalePointF = new PointF();

    /**
     * onTouchDown and onTouchUp get the raw first-pointer position, onDrag the previous and new
     * points, onScaleAndRotate a distance ratio and a rotation increment in degrees.
     */
    public interface OnPipTouchEventListener {
        void onTouchDown(PointF pointF);

        void onTouchUp(PointF pointF);

        void onDrag(PointF oldPointF, PointF newPointF);

        /**
         * addScale is the pointer distance over the previous one, e.g. 200 px then 220 px gives
         * 1.1; addRotateAngle is Float.MAX_VALUE when rotation is held by snapping and only the
         * scale applies.
         */
        void onScaleAndRotate(float addScale, float addRotateAngle);
    }

    public void setOnPipTouchListener(OnPipTouchEventListener onPipTouchListener) {
        this.mOnPipTouchEventListener = onPipTouchListener;
    }

    public PipTransformView(Context context) {
        this(context, null);
    }

    public PipTransformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PipTransformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // May be null, which every vibrate call checks for.
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        initRectPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.mIsVisible) {
            return;
        }

        // Only a box with exactly four corners is drawn, so the empty list left by hiding draws
        // nothing.
        if (mBoxInfo != null && mBoxInfo.getCornerPointList() != null && mBoxInfo.getCornerPointList().size() == 4) {
            //绘制多边形，根据四个顶点的坐标绘制
            canvas.drawPath(getRectPath(mBoxInfo.getCornerPointList()), mRectPaint);
        }
    }

    private void initRectPaint() {
        mRectPaint.setColor(Color.parseColor("#4A90E2"));
        mRectPaint.setAntiAlias(true);
        mRectPaint.setStrokeWidth(4);
        mRectPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 通过四个顶点的坐标绘制多边形
     *
     * @return path 返回多边形的Path
     */
    private Path getRectPath(List<PointF> listPointF) {
        // Corners are joined in list order, so they must run around the box or the outline crosses
        // itself.
        Path path = new Path();
        path.moveTo(listPointF.get(0).x, listPointF.get(0).y);
        path.lineTo(listPointF.get(1).x, listPointF.get(1).y);
        path.lineTo(listPointF.get(2).x, listPointF.get(2).y);
        path.lineTo(listPointF.get(3).x, listPointF.get(3).y);
        path.close(); //使这些点构成封闭的多边形
        return path;
    }

    public void changeBoxVisibility(boolean isVisible) {
        if (mIsVisible == isVisible) {
            return;
        }
        // Hiding empties the corner list of the current info object, which also stops hit tests
        // and drawing until corners are supplied again.
        if (!isVisible && mBoxInfo != null) {
            mBoxInfo.setCornerPointList(new ArrayList<PointF>());
        }
        mIsVisible = isVisible;
        invalidate();
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * 通知 view层顶点坐标信息的改变
     *
     * @param boxInfo 顶点坐标信息
     */
    public void update(PipTransformInfo boxInfo) {
        mBoxInfo = boxInfo;
        notifyBoxChanged();
    }

    /**
     * 设置 Box 的可视状态
     */
    public void notifyBoxChanged() {
        // The internal flag gates drawing and drag handling, while the View visibility decides
        // whether the view is shown at all, so both are set.
        changeBoxVisibility(true);
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so it can reach other views.
        if (mOnPipTouchEventListener == null || mBoxInfo == null) {
            return false;
        }
        int touchNumber = event.getPointerCount();

        // Three or more pointers are ignored and not consumed.
        if (touchNumber > 2) {
            return false;
        }
        // 单手指按下时重置双指标记
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            if (touchNumber == 1) {
                mIsTwoFingerEvent = false;
            }
        }
        // Only the first pointer's position is used, for both gesture types.
        targetX = event.getX();
        targetY = event.getY();

        // Any two-pointer event marks the gesture as two-finger, including one finger's
        // ACTION_POINTER_UP, so the remaining finger cannot drag.
        if (touchNumber == TWO_FINGER) {
            mIsTwoFingerEvent = true;
            twoFingerTouch(event);
        } else {
            oneFingerTouch(event);
        }
        return true;
    }

    private void oneFingerTouch(MotionEvent event) {
        if (mIsTwoFingerEvent) {
            // ACTION_UP is the only single-pointer event that ends the ignored tail of a pinch; it
            // still reports onTouchUp and clears the snap state.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mIsTwoFingerEvent = false;
                mNeedTranslateX = 0;
                mNeedTranslateY = 0;
                mTotalRotationAngle = 0;
                mOnPipTouchEventListener.onTouchUp(new PointF(targetX, targetY));
            }
            return;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastPointF.set(targetX, targetY);
                //按下
                mOnPipTouchEventListener.onTouchDown(new PointF(targetX, targetY));
                //判断按下的点是否在范围内
                mIsInsideBox = insideOperationBox((int) targetX, (int) targetY);
                if (mBoxInfo != null) {
                    PointF centerPointF = mBoxInfo.getCenterPointF();
                    // Seeds the snap flags from where the box already is: a center within 30 px of
                    // the view center counts as snapped, so grabbing a centered box does not snap
                    // or vibrate at once.
                    mHadInXAdsorbRange = Math.abs(centerPointF.x - getWidth() / 2f) <= TRANSLATE_ADSORB_DISTANCE;
                    mHadInYAdsorbRange = Math.abs(centerPointF.y - getHeight() / 2f) <= TRANSLATE_ADSORB_DISTANCE;
                }
                break;
            case MotionEvent.ACTION_UP:
                PointF newPointF = new PointF(targetX, targetY);
                mOnPipTouchEventListener.onTouchUp(newPointF);
                mNeedTranslateX = 0;
                mNeedTranslateY = 0;
                mTotalRotationAngle = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsVisible && mBoxInfo != null) {
                    PointF oldPointF = mBoxInfo.getCenterPointF();
                    // The snap offsets are added so the reported point follows the snapped box,
                    // not only the raw finger.
                    PointF currentPointF = new PointF(targetX + mNeedTranslateX, targetY + mNeedTranslateY);
                    //拖动
                    if (mIsInsideBox) {
                        // oldPointF is the box center before this move; snapping decides from it
                        // whether this move enters range and may shift currentPointF in place.
                        boolean adsorb = dealWithTranslateAdsorb(oldPointF, currentPointF);
                        if (adsorb) {
                            // Returning here skips both onDrag and the mLastPointF update, so
                            // small moves while snapped build up until they pass the threshold.
                            return;
                        }
                        mOnPipTouchEventListener.onDrag(mLastPointF, currentPointF);
                    }
                    // Updated even when the touch started outside the box.
                    mLastPointF = currentPointF;
                }
                break;

            default:
                break;
        }
    }

    private void twoFingerTouch(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastScalePointF.set(targetX, targetY);
                // The second finger landing sets the baselines: the pointer vector, its length and
                // the box's current angle.
                float[] oldStretchInfo = getTwoFingerStretchInfo(event);
                mTwoFingerOldPoint.set(oldStretchInfo[0], oldStretchInfo[1]);
                mTwoFingerStartLength = Math.sqrt(
                        (oldStretchInfo[0] * oldStretchInfo[0])
                                + (oldStretchInfo[1] * oldStretchInfo[1]));

                mTotalRotationAngle = calculateBoxRotationAngle();
                // Starts as snapped when the box angle is within 10 degrees of a multiple of 90;
                // e.g. 85 gives 85 % 90 = 85 and 90 - 85 = 5, so it counts as snapped.
                mHadInRotationAdsorbRange = (Math.abs(mTotalRotationAngle % RIGHT_ANGLE) <= ROTATION_ADSORB_DISTANCE) ||
                        Math.abs(RIGHT_ANGLE - (Math.abs(mTotalRotationAngle % RIGHT_ANGLE))) <= ROTATION_ADSORB_DISTANCE;
                break;
            // A move is dropped when the first pointer has x at most 100 or y at most 20, or is at
            // or past the right or bottom edge, and so is the first move back inside; baselines
            // are not updated meanwhile, so the next applied move is measured against the last
            // processed one.
            case MotionEvent.ACTION_MOVE:
                //双手指缩放、旋转
                if (targetX <= 100 || targetX >= getWidth() || targetY >= getHeight() || targetY <= 20) {
                    mMoveOutScreen = true;
                    return;
                }
                if (mMoveOutScreen) {
                    mMoveOutScreen = false;
                    return;
                }

                mBoxInfo.getCenterPointF();
                PointF newPointF1 = new PointF(targetX + mNeedTranslateX, targetY + mNeedTranslateY);
                //缩放比例处理
                float[] newStretchInfo = getTwoFingerStretchInfo(event);
                //两个手指间距离
                double newLength = Math.sqrt((newStretchInfo[0] * newStretchInfo[0])
                        + (newStretchInfo[1] * newStretchInfo[1]));
                // Ratio to the previous processed distance, e.g. 200 px then 220 px gives 1.1.
                float addScale = (float) (newLength / mTwoFingerStartLength);

                //角度的处理
                float touchRotateAngle = (float) calTwoFingerTouchRotateAngle(event);
                // atan2 wraps at ±180 degrees, so crossing that line makes the difference jump
                // near ±360, e.g. 179 to -179 gives 358; such jumps are treated as no rotation.
                if (Math.abs(touchRotateAngle) > 90) {
                    touchRotateAngle = (float) 0.0;
                }
                double boxRotationAngle = dealWithRotationAdsorb(touchRotateAngle);
                // Rotation is held by snapping: the scale still goes out and the distance baseline
                // moves, but mTwoFingerOldPoint stays put, so the twist keeps adding up against it
                // until it breaks the hold.
                if (boxRotationAngle == Double.MAX_VALUE) {
                    mOnPipTouchEventListener.onScaleAndRotate(addScale, Float.MAX_VALUE);
                    //保存此次移动的点坐标
                    mLastScalePointF = newPointF1;
                    mTwoFingerStartLength = newLength;
                    break;
                }
                if (mOnPipTouchEventListener != null) {
                    // The increment is sent negated, and the vector is refreshed only after a
                    // reported rotation, so the next increment starts from this angle.
                    mOnPipTouchEventListener.onScaleAndRotate(addScale, -(float) boxRotationAngle);
                }
                //保存此次移动的点坐标
                mTwoFingerOldPoint.set(newStretchInfo[0], newStretchInfo[1]);
                mTwoFingerStartLength = newLength;
                mLastScalePointF = newPointF1;
                mLastPointF = newPointF1;
                break;
            case MotionEvent.ACTION_UP:
                mTotalRotationAngle = 0;
                mNeedTranslateX = 0;
                mNeedTranslateY = 0;
                break;

            default:
                break;
        }
    }

    /**
     * 处理旋转吸附
     */
    private double dealWithRotationAdsorb(double boxRotationAngle) {
        // Java % keeps the dividend's sign, so needCalAngle lies in (-90, 90) and the snap targets
        // relative to it are 0, 90 and -90.
        double totalRotationAngle = boxRotationAngle + mTotalRotationAngle;
        double needCalAngle = totalRotationAngle % RIGHT_ANGLE;
        // Entering range snaps by changing the increment so the total lands on a multiple of 90:
        // e.g. total 70 plus increment 13 gives 83, 90 - 83 = 7 is within 10, so the increment
        // becomes 13 + 90 - 83 = 20 and the total 90.
        if (!mHadInRotationAdsorbRange) {
            //从未在倍数角度范围里->在倍数角度范围里
            if (Math.abs(needCalAngle) <= ROTATION_ADSORB_DISTANCE) {
                //说明在-10~10范围内,经过震动自动回到0（换算未移动的角度）需要减去
                boxRotationAngle = boxRotationAngle - needCalAngle;
                mHadInRotationAdsorbRange = true;
                if (mVibrator != null) {
                    mVibrator.vibrate(50);
                }
            } else if (Math.abs(RIGHT_ANGLE - (Math.abs(needCalAngle))) <= ROTATION_ADSORB_DISTANCE) {
                //说明在80~100/-100~-80范围内,经过震动自动回到整90的倍数角度（换算未移动的角度）
                if (needCalAngle < 0) {
                    // Negative remainders snap toward -90: e.g. -85 gives increment - 90 + 85,
                    // five degrees more negative.
                    boxRotationAngle = boxRotationAngle - RIGHT_ANGLE - needCalAngle;
                } else {
                    boxRotationAngle = boxRotationAngle + RIGHT_ANGLE - needCalAngle;
                }
                mHadInRotationAdsorbRange = true;
                if (mVibrator != null) {
                    mVibrator.vibrate(50);
                }
            }
        } else {
            //在倍数角度范围里,下次移动时才检测是否离开吸附区
            mHadInRotationAdsorbRange = (Math.abs(needCalAngle) <= ROTATION_ADSORB_DISTANCE) ||
                    Math.abs(RIGHT_ANGLE - (Math.abs(needCalAngle))) <= ROTATION_ADSORB_DISTANCE;
            //如果仍然在吸附区内,且此次滑动距离<10,则不响应滑动
            if (mHadInRotationAdsorbRange && Math.abs(boxRotationAngle) < ROTATION_ADSORB_DISTANCE) {
                // Double.MAX_VALUE marks a held rotation; mTotalRotationAngle is not updated, so
                // held increments are not counted.
                return Double.MAX_VALUE;
            }
        }
        //保存自己0度为基准,当前已经旋转的角度
        mTotalRotationAngle += boxRotationAngle;
        // A large increment that leaves range has already cleared the flag above, so the next
        // entry into range snaps again.
        return boxRotationAngle;
    }

    /**
     * 处理移动吸附
     */
    private boolean dealWithTranslateAdsorb(PointF oldPointF, PointF newPointF) {
        // Per axis, only entering range snaps: the distance is taken off mNeedTranslate and
        // newPointF, e.g. a center at x 555 in a 1080 px view gives xDistance 15, so the point
        // moves 15 px left toward x 540.
        if (!mHadInXAdsorbRange) {
            float xDistance = oldPointF.x - getWidth() / 2f;
            if (Math.abs(xDistance) <= TRANSLATE_ADSORB_DISTANCE) {
                mHadInXAdsorbRange = true;
                mNeedTranslateX = mNeedTranslateX - xDistance;
                newPointF.set(newPointF.x - xDistance, newPointF.y);
                if (mVibrator != null) {
                    mVibrator.vibrate(50);
                }
            }
        } else {
            // Once snapped, the flag stays until the center is more than 30 px from the middle.
            mHadInXAdsorbRange = Math.abs(oldPointF.x - getWidth() / 2f) <= TRANSLATE_ADSORB_DISTANCE;
        }

        if (!mHadInYAdsorbRange) {
            float yDistance = oldPointF.y - getHeight() / 2f;
            if (Math.abs(yDistance) <= TRANSLATE_ADSORB_DISTANCE) {
                mHadInYAdsorbRange = true;
                mNeedTranslateY = mNeedTranslateY - yDistance;
                newPointF.set(newPointF.x, newPointF.y - yDistance);
                if (mVibrator != null) {
                    mVibrator.vibrate(50);
                }
            }
        } else {
            mHadInYAdsorbRange = Math.abs(oldPointF.y - getHeight() / 2f) <= TRANSLATE_ADSORB_DISTANCE;
        }

        // Measured from the last reported point, not the previous event, so held moves accumulate.
        float xDistance = Math.abs(newPointF.x - mLastPointF.x);
        float yDistance = Math.abs(newPointF.y - mLastPointF.y);
        // With both axes snapped, a move is held while its larger component is at most 30 px; e.g.
        // 20 and 10 px is held, 40 and 10 px is not.
        if (mHadInXAdsorbRange && mHadInYAdsorbRange) {
            //水平、竖直轴向都处于吸附范围时
            if ((xDistance <= TRANSLATE_ADSORB_DISTANCE && yDistance <= TRANSLATE_ADSORB_DISTANCE)
                    || (xDistance <= TRANSLATE_ADSORB_DISTANCE && xDistance >= yDistance)) {
                return true;
            }
            if (yDistance <= TRANSLATE_ADSORB_DISTANCE && yDistance >= xDistance) {
                return true;
            }

        } else if (mHadInXAdsorbRange) {
            //水平轴向处于吸附范围
            if (xDistance <= TRANSLATE_ADSORB_DISTANCE && xDistance > yDistance) {
                // With one axis snapped, only a small move mostly along that axis is held; a
                // mostly perpendicular move passes.
                return true;
            }
        } else if (mHadInYAdsorbRange) {
            //竖直轴向处于吸附范围
            if (yDistance <= TRANSLATE_ADSORB_DISTANCE && yDistance > xDistance) {
                return true;
            }
        }
        return false;
    }

    private float[] getTwoFingerStretchInfo(MotionEvent event) {
        float[] stretchInfo = new float[2];
        // First pointer minus second; the sign matters for the angle, the length only for scale.
        float xN = event.getX(0) - event.getX(1);
        float yN = event.getY(0) - event.getY(1);
        stretchInfo[0] = xN;
        stretchInfo[1] = yN;
        return stretchInfo;
    }

    /**
     * 计算双指触摸点的旋转角度
     */
    private double calTwoFingerTouchRotateAngle(MotionEvent event) {
        // atan2 takes x first here, so angles are measured from the y axis; the result is old
        // minus new, e.g. vectors at 30 and 40 degrees give -10.
        float nowDegrees = (float) Math.toDegrees(Math.atan2(mTwoFingerOldPoint.x, mTwoFingerOldPoint.y));
        float cu = (float) Math.toDegrees(Math.atan2(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)));
        return nowDegrees - cu;
    }

    /**
     * 计算模板旋转角度
     */
    private double calculateBoxRotationAngle() {
        if (mBoxInfo == null) {
            return 0;
        }
        List<PointF> listPointF = mBoxInfo.getCornerPointList();
        if (listPointF == null || listPointF.size() < 2) {
            return 0;
        }
        // tanA is the first edge's angle from horizontal, and each case folds its direction into 0
        // to 90 degrees; e.g. tanA 30 with the edge pointing left and down gives |(30 - 180) % 90|
        // = 60, and zero x or y steps fall to the last case.
        PointF rightTop = listPointF.get(0);
        PointF rightBottom = listPointF.get(1);
        //斜率绝对值的反正切,换算为角度
        float tanA = (float) (Math.atan(Math.abs(((rightBottom.y - rightTop.y) / (rightBottom.x - rightTop.x)))) * 180 / Math.PI);
        //1.第一象限情况
        if (rightBottom.x > rightTop.x && rightBottom.y > rightTop.y) {
            return Math.abs(-tanA % 90);
        }
        //2.第四象限情况
        if (rightBottom.x > rightTop.x && rightBottom.y < rightTop.y) {
            return Math.abs(tanA % 90);
        }

        //3.第二象限情况
        if (rightBottom.x < rightTop.x && rightBottom.y > rightTop.y) {
            return Math.abs((tanA - 180) % 90);

        }
        //4.第三象限情况
        return Math.abs((180 - tanA) % 90);
    }


    /**
     * 判断是否在框内
     */
    public boolean insideOperationBox(int x, int y) {
        if (mBoxInfo == null) {
            return false;
        }
        return insideOperationBox(mBoxInfo.getCornerPointList(), x, y);
    }

    /**
     * 判断是否在框内
     */
    public boolean insideOperationBox(List<PointF> listPointF, int x, int y) {
        // Exactly four corners are required; any other count is a miss.
        if (listPointF == null || listPointF.size() != 4) {
            return false;
        }
        RectF r = new RectF();
        Path path = new Path();
        path.moveTo(listPointF.get(0).x, listPointF.get(0).y);
        path.lineTo(listPointF.get(1).x, listPointF.get(1).y);
        path.lineTo(listPointF.get(2).x, listPointF.get(2).y);
        path.lineTo(listPointF.get(3).x, listPointF.get(3).y);
        path.close();//闭合
        path.computeBounds(r, true);
        // Region.setPath needs a clip region; the path bounds, cut to whole pixels, serve as that
        // clip.
        Region region = new Region();
        // 设置区域路径和剪辑描述的区域
        region.setPath(path, new Region((int) r.left, (int) r.top, (int) r.right, (int) r.bottom));
        return region.contains(x, y);
    }
}
