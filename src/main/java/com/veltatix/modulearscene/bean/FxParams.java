package com.veltatix.modulearscene.bean;

import java.io.Serializable;

/**
 * One extra parameter an effect sets on the beauty fx with its own value: a key (the fx property
 * name) and a value (String, Boolean, Integer, Float or Double), with an optional default.
 */
public class FxParams implements Serializable {
    /**
     * The beauty type ids of the panel's tabs, in tab order: beauty, shape, micro shape, adjust.
     */
    private static final int[] BEAUTY_TYPE = {17, 34, 51, 68};
    public String key;
    public Object value;
    private double mDefaultValue;

    public FxParams(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public static int[] getBeautyType() {
        return BEAUTY_TYPE.clone();
    }

    public FxParams setDefaultValue(double defaultValue) {
        mDefaultValue = defaultValue;
        return this;
    }

    public double getDefaultDoubleValue() {
        return mDefaultValue;
    }

    /**
     * The value as a number; 0 when it is not one.
     */
    public double getDoubleValue() {
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public String getStringValue() {
        return value == null ? null : String.valueOf(value);
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
