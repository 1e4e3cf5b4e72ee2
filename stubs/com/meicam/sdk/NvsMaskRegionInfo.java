package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native video SDK (not the real renderer): the regions of a mask, each a polygon
 * or an ellipse.
 */
public class NvsMaskRegionInfo {
    private final List<RegionInfo> mRegionInfos = new ArrayList<>();

    public void addRegionInfo(RegionInfo regionInfo) {
        mRegionInfos.add(regionInfo);
    }

    /**
     * One region: its type, its polygon points, or its ellipse.
     */
    public static class RegionInfo {
        private final int mType;
        private final List<NvsPosition2D> mPoints = new ArrayList<>();
        private Ellipse2D mEllipse2D = new Ellipse2D();

        public RegionInfo(int type) {
            mType = type;
        }

        public List<NvsPosition2D> getPoints() {
            return mPoints;
        }

        public Ellipse2D getEllipse2D() {
            return mEllipse2D;
        }

        public void setEllipse2D(Ellipse2D ellipse2D) {
            mEllipse2D = ellipse2D;
        }
    }

    /**
     * An ellipse by its centre, its two semi-axes and its angle.
     */
    public static class Ellipse2D {
        private NvsPosition2D mCenter = new NvsPosition2D(0, 0);
        private float mA;
        private float mB;
        private float mTheta;

        public void setCenter(NvsPosition2D center) {
            mCenter = center;
        }

        public void setA(float a) {
            mA = a;
        }

        public void setB(float b) {
            mB = b;
        }

        public void setTheta(float theta) {
            mTheta = theta;
        }
    }
}
