/*
 * Parameters live only in maps here, so a getter for a name never set gives 0, false, an empty
 * string, transparent black or the origin, where the SDK gives the default the effect declares for
 * that parameter.
 */
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native video SDK (not the real renderer): an effect, whose parameters are kept
 * by name and read back as they were set.
 */
public class NvsFx extends NvsObject {
    private final Map<String, Object> mParams = new HashMap<>();
    private final Map<String, Double> mExprVars = new HashMap<>();
    private float mFilterIntensity = 1f;
    final String mName;
    int mIndex;
    /** Where the effect lies when it is placed on a timeline. */
    long mInPoint;
    long mOutPoint;

    NvsFx(String name) {
        mName = name;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setFloatVal(String name, double value) {
        mParams.put(name, value);
    }

    public double getFloatVal(String name) {
        Object value = mParams.get(name);
        return value instanceof Double ? (Double) value : 0;
    }

    public void setIntVal(String name, int value) {
        mParams.put(name, value);
    }

    public int getIntVal(String name) {
        Object value = mParams.get(name);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public void setBooleanVal(String name, boolean value) {
        mParams.put(name, value);
    }

    public boolean getBooleanVal(String name) {
        return Boolean.TRUE.equals(mParams.get(name));
    }

    public void setStringVal(String name, String value) {
        mParams.put(name, value);
    }

    public String getStringVal(String name) {
        Object value = mParams.get(name);
        return value instanceof String ? (String) value : "";
    }

    /**
     * Menu values are strings kept apart from string values, as the SDK keeps them.
     */
    public void setMenuVal(String name, String value) {
        mParams.put("menu:" + name, value);
    }

    public String getMenuVal(String name) {
        Object value = mParams.get("menu:" + name);
        return value instanceof String ? (String) value : "";
    }

    public void setColorVal(String name, NvsColor value) {
        mParams.put(name, value);
    }

    public NvsColor getColorVal(String name) {
        Object value = mParams.get(name);
        return value instanceof NvsColor ? (NvsColor) value : new NvsColor(0, 0, 0, 0);
    }

    public void setPosition2DVal(String name, NvsPosition2D value) {
        mParams.put(name, value);
    }

    public NvsPosition2D getPosition2DVal(String name) {
        Object value = mParams.get(name);
        return value instanceof NvsPosition2D ? (NvsPosition2D) value : new NvsPosition2D(0, 0);
    }

    public void setArbDataVal(String name, Object value) {
        mParams.put(name, value);
    }

    public Object getArbDataVal(String name) {
        return mParams.get(name);
    }

    public void setExprVar(String name, double value) {
        mExprVars.put(name, value);
    }

    public double getExprVar(String name) {
        Double value = mExprVars.get(name);
        return value == null ? 0 : value;
    }

    public void setFilterIntensity(float intensity) {
        mFilterIntensity = intensity;
    }

    public float getFilterIntensity() {
        return mFilterIntensity;
    }
}
