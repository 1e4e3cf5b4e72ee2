/*
 * Holds mask regions as plain serialisable data: a container keeps a list of regions, and each
 * region carries a type, a point list, an ellipse and a transform. Every nested object is created
 * when its owner is built, so a fresh region's getters return objects ready to fill in, and the
 * ellipse and transform exist whatever the type.
 */
package com.veltatix.engine.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serialisable form of the engine's mask region info: a list of regions, each either a polygon
 * or bezier (points) or an ellipse (type 2), with its transform.
 */
public class MeicamMaskRegionInfo implements Serializable {
    /**
     * No setter exists; callers add or remove regions through the live list that the getter
     * returns.
     */
    private List<RegionInfo> mRegionInfoArray = new ArrayList<>();

    public List<RegionInfo> getLocalRegionInfoArray() {
        return mRegionInfoArray;
    }

    public static class RegionInfo implements Serializable {
        private int mType;
        private List<MeicamPosition2D> mPoints = new ArrayList<>();
        private Ellipse2D mEllipse2D = new Ellipse2D();
        private Transform2D mTransform2D = new Transform2D();

        public RegionInfo(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }

        public List<MeicamPosition2D> getPoints() {
            return mPoints;
        }

        /**
         * Keeps the given list itself, not a copy, so later changes to it show here; null is
         * stored as is.
         */
        public void setPoints(List<MeicamPosition2D> points) {
            mPoints = points;
        }

        public Ellipse2D getEllipse2D() {
            return mEllipse2D;
        }

        public void setEllipse2D(Ellipse2D ellipse2D) {
            mEllipse2D = ellipse2D;
        }

        public Transform2D getTransform2D() {
            return mTransform2D;
        }
    }

    public static class Ellipse2D implements Serializable {
        /**
         * Centre starts at the origin and both axes at 0, so a new ellipse has no size until set.
         */
        private MeicamPosition2D mCenter = new MeicamPosition2D(0, 0);
        private float mA;
        private float mB;

        public MeicamPosition2D getCenter() {
            return mCenter;
        }

        public float getA() {
            return mA;
        }

        public void setA(float a) {
            mA = a;
        }

        public float getB() {
            return mB;
        }

        public void setB(float b) {
            mB = b;
        }
    }

    public static class Transform2D implements Serializable {
        private MeicamPosition2D mAnchor = new MeicamPosition2D(0, 0);

        public MeicamPosition2D getAnchor() {
            return mAnchor;
        }
    }
}
