/*
 * Dual-capture layout settings: three double values for left, top and width, a default layout type
 * and a list of supported types. NvDualType maps JSON strings such as "left_right" to constants.
 * It also offers getIndexFromType to turn a type into its position in declaration order.
 */
package com.veltatix.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NvDualConfig implements Serializable {

    public enum NvDualType {
        @SerializedName("left_right")
        leftRight,
        @SerializedName("top_down")
        topDown,
        @SerializedName("left_rect")
        leftRect,
        @SerializedName("left_circle")
        leftCircle,
        @SerializedName("top_circle")
        topCircle;

        /**
         * Scans values() and returns the position of the matching constant. For example, topDown
         * gives 1 and topCircle gives 4. A null argument matches nothing and returns -1. The loop
         * does not break, but each constant occurs once, so the result equals ordinal() for any
         * non-null type.
         */
        public static int getIndexFromType(NvDualType type) {
            int index = -1;
            NvDualType[] nvDualTypes = NvDualType.values();
            for (int i = 0; i < nvDualTypes.length; i++) {
                if (nvDualTypes[i] == type) {
                    index = i;
                }
            }
            return index;
        }
    }

    private double left;
    private double top;
    private double limitWidth;
    private NvDualType defaultType = NvDualType.leftRight;
    private List<NvDualType> supportedTypes;
    private boolean autoDisablesMic;

    /**
     * Sets the three layout doubles here rather than in field initializers. Any later setter or
     * deserialized value overwrites them.
     */
    public NvDualConfig() {
        left = 0.04533333333333334;
        top = 0.026999865000675;
        limitWidth = 0.4093333333333333;
    }

    public double getLeft() {
        return left;
    }

    public void setLeft(double left) {
        this.left = left;
    }

    public double getTop() {
        return top;
    }

    public void setTop(double top) {
        this.top = top;
    }

    public double getLimitWidth() {
        return limitWidth;
    }

    public void setLimitWidth(double limitWidth) {
        this.limitWidth = limitWidth;
    }

    public NvDualType getDefaultType() {
        return defaultType;
    }

    public void setDefaultType(NvDualType defaultType) {
        this.defaultType = defaultType;
    }

    public java.util.List<NvDualType> getSupportedTypes() {
        return supportedTypes;
    }

    public void setSupportedTypes(java.util.List<NvDualType> supportedTypes) {
        this.supportedTypes = supportedTypes;
    }

    public boolean isAutoDisablesMic() {
        return autoDisablesMic;
    }

    public void setAutoDisablesMic(boolean autoDisablesMic) {
        this.autoDisablesMic = autoDisablesMic;
    }
}
