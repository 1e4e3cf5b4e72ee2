/*
 * Plane-geometry helpers on NvsPosition2D points: distance, the centre of the circle through three
 * points, the foot of a perpendicular, and the point of a circle nearest to a given point along
 * the line through the centre. The last of these uses twoPointDistance to pick between its two
 * candidates.
 */
package com.veltatix.engine.util;

import android.graphics.PointF;

import com.meicam.sdk.NvsPosition2D;

/**
 * 几何计算工具类
 */

public class NvLineTool {

    /**
     * 求两点的距离
     *
     * @param pointA a点
     * @param pointB b点
     * @return 距离
     */
    public static float twoPointDistance(NvsPosition2D pointA, NvsPosition2D pointB) {
        // Each difference is squared, so the order of subtraction does not matter. For example,
        // (0,0) and (3,4) give sqrt(16+9) = 5.
        return (float) Math.sqrt((pointB.y - pointA.y) * (pointB.y - pointA.y) + (pointA.x - pointB.x) * (pointA.x - pointB.x));
    }

    /**
     * 计算外接圆圆心
     */
    public static PointF calculateExcircle(NvsPosition2D pointA, NvsPosition2D pointB, NvsPosition2D pointC) {
        /*
         * 三角形外接圆圆心坐标:(x4,y4)
         * x4=[(y1^2+x1^2)(y2-y3)+(y2^2+x2^2)(y3-y1)+(y3^2+x3^2)(y1-y2)]/[2(x1(y2-y3)-y1(x2-x3)+x2y3-x3y2)];
         * y4=[(y1^2+x1^2)(x3-x2)+(y2^2+x2^2)(x1-x3)+(y3^2+x3^2)(x2-x1)]/[2(x1(y2-y3)-y1(x2-x3)+x2y3-x3y2)];
         * a=(x1,y1),b=(x2,y2),c=(x3,y3)
         */
        float point1Distance = pointA.x * pointA.x + pointA.y * pointA.y;

        float point2Distance = pointB.x * pointB.x + pointB.y * pointB.y;

        float point3Distance = pointC.x * pointC.x + pointC.y * pointC.y;

        // A is twice the signed area of the triangle, so for three collinear points it is 0 and
        // the float divisions below yield Infinity or NaN. Example: for A=(0,0), B=(2,0) and
        // C=(0,2), A=4, D=8 and E=8, giving the centre (1,1).
        float A = pointA.x * (pointB.y - pointC.y) - pointA.y * (pointB.x - pointC.x) + pointB.x * pointC.y - pointC.x * pointB.y;

        float D = (point1Distance * (pointB.y - pointC.y) + point2Distance * (pointC.y - pointA.y) + point3Distance * (pointA.y - pointB.y));

        float E = (point1Distance * (pointC.x - pointB.x) + point2Distance * (pointA.x - pointC.x) + point3Distance * (pointB.x - pointA.x));

        float x = (D / (2 * A));

        float y = E / (2 * A);

        return new PointF(x, y);
    }

    /**
     * 点到直线的投影点（垂足）
     * 基于a,b点,所在的直线为ax+by+c=0
     * 其中 a=By-Ay,b=Ax-Bx,c=BxAy-AxBy
     * 投影坐标 pM (x,y)
     * x=(b*b*ex-a*b*ey-a*c)/(a*a+b*b)
     * y=(-a*b*ex+a*a*ey-b*c)/(a*a+b*b)
     */
    public static PointF pedalPoint(NvsPosition2D pointa, NvsPosition2D pointb, NvsPosition2D pointc) {
        float mA, mB, mC;
        // mA, mB and mC are the coefficients a, b and c of the line through pointa and pointb. If
        // the two points coincide, mA*mA+mB*mB is 0 and both coordinates become NaN.
        mA = pointb.y - pointa.y;
        mC = pointb.x * pointa.y - pointb.y * pointa.x;
        mB = pointa.x - pointb.x;
        // Example: for the line through (0,0) and (2,0) and the point (1,3), mA=0, mB=-2 and mC=0,
        // giving (4/4, 0/4) = (1,0).
        return new PointF((mB * mB * pointc.x - mA * mB * pointc.y - mA * mC) / (mA * mA + mB * mB),
                (-mA * mB * pointc.x + mA * mA * pointc.y - mB * mC) / (mA * mA + mB * mB));
    }


    /**
     * 过点p和圆心c的直线与圆的交点中，距离p较近的那个点。
     * Circle(cx, cy, r), point(x, y)
     *
     * 1. 如果 x == cx:
     *      p2(cx, cy - r) 或 p2(cx, cy + r)
     *
     * 2. 如果 y == cy:
     *       p2(cx - r, cy) 或 p2(cx + r, cy)
     */
    public static NvsPosition2D calculateIntersection(NvsPosition2D p, NvsPosition2D c, float r) {
        // On a vertical or horizontal line, the sign of the difference picks the side of the
        // centre facing p. If p equals c, that is 0/0 and the result is NaN.
        if (p.x == c.x) return new NvsPosition2D(c.x, c.y + r * ((p.y - c.y) / Math.abs(p.y - c.y)));
        else if (p.y == c.y) return new NvsPosition2D(c.x + r * ((p.x - c.x) /Math.abs(p.x - c.x)), c.y);

        NvsPosition2D cal = new NvsPosition2D(0F, 0F);
        NvsPosition2D cal1 = new NvsPosition2D(0F, 0F);
        NvsPosition2D cal2 = new NvsPosition2D(0F, 0F);

        double x0 = c.x;
        // With slope k=(c.y-p.y)/(c.x-p.x), dx = r/sqrt(k²+1) is the x offset of a point at
        // distance r from c along the line. Example: c=(0,0), p=(3,4) and r=5 give k=4/3 and dx=3.
        double dx1 = Math.sqrt(r * r / (((c.y - p.y) / (c.x - p.x)) * ((c.y - p.y) / (c.x - p.x)) + 1));
        double line1x1 = x0 + dx1;
        cal1.x = (float) line1x1;
        // The same offset taken the other way gives the second intersection, mirrored about the
        // centre.
        double dx2 = Math.sqrt(r * r / (((c.y - p.y) / (c.x - p.x)) * ((c.y - p.y) / (c.x - p.x)) + 1));
        double line1x2 = x0 - dx2;
        cal2.x = (float) line1x2;
        // Each y comes from the line through p with slope k. Continuing the example, this gives
        // cal1=(3,4) and cal2=(-3,-4).
        cal1.y = p.y + (cal1.x - p.x) * (c.y - p.y) / (c.x - p.x);
        cal2.y = p.y + (cal2.x - p.x) * (c.y - p.y) / (c.x - p.x);
        float distanceLine1 = twoPointDistance(p, cal1);
        float distanceLine2 = twoPointDistance(p, cal2);
        // The closer candidate wins, and on a tie the strict comparison keeps cal1. In the example
        // the distances are 0 and 10, so the result is (3,4).
        cal.x = distanceLine1 > distanceLine2 ? cal2.x : cal1.x;
        cal.y = distanceLine1 > distanceLine2 ? cal2.y : cal1.y;


        return cal;
    }

}
