package com.veltatix.engine.bean;

import android.graphics.Color;

import com.google.gson.Gson;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsPosition2D;

import java.io.Serializable;
import java.util.Map;

/**
 * One parameter value of an fx, as fx, key frames and drafts keep it: its type ("float",
 * "boolean", "int", "string", "menu", "color", "position2D", "expr", "Object"), its key and its
 * value. An object value remembers its class, so that it comes back as that class from a draft.
 */
public class MeicamFxParam<T> implements Serializable {
    static final String TYPE_FLOAT = "float";
    static final String TYPE_INT = "int";
    static final String TYPE_BOOLEAN = "boolean";
    static final String TYPE_STRING = "string";
    static final String TYPE_MENU = "menu";
    static final String TYPE_COLOR = "color";
    static final String TYPE_POSITION_2D = "position2D";
    static final String TYPE_EXPR = "expr";
    static final String TYPE_OBJECT = "Object";

    private String mType;
    private String mKey;
    private T mValue;
    private String mValueClass;

    public MeicamFxParam(String type, String key, T value) {
        mType = type;
        mKey = key;
        mValue = value;
        if (value != null && !(value instanceof Number) && !(value instanceof String) && !(value instanceof Boolean)) {
            mValueClass = value.getClass().getName();
        }
    }

    public String getType() {
        return mType;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * The value; an object value read back from JSON is turned into its class again.
     */
    @SuppressWarnings("unchecked")
    public T getValue() {
        if (mValueClass != null && mValue instanceof Map) {
            try {
                Gson gson = new Gson();
                mValue = (T) gson.fromJson(gson.toJsonTree(mValue), Class.forName(mValueClass));
            } catch (ClassNotFoundException e) {
                mValueClass = null;
            }
        }
        return mValue;
    }

    /**
     * The value as a float; 0 when it is not a number.
     */
    public float getFloatValue() {
        return mValue instanceof Number ? ((Number) mValue).floatValue() : 0;
    }

    /**
     * Stores a value in a model fx's parameters and, when the fx is built, in the engine fx.
     */
    static void put(Map<String, MeicamFxParam<?>> params, NvsFx fx, String type, String key, Object value) {
        MeicamFxParam<Object> param = new MeicamFxParam<>(type, key, value);
        params.put(key, param);
        apply(fx, param);
    }

    /**
     * Sets one stored value on an engine fx.
     */
    static void apply(NvsFx fx, MeicamFxParam<?> param) {
        if (fx == null) {
            return;
        }
        Object value = param.getValue();
        String key = param.getKey();
        switch (param.getType()) {
            case TYPE_FLOAT:
                fx.setFloatVal(key, ((Number) value).doubleValue());
                break;
            case TYPE_INT:
                fx.setIntVal(key, ((Number) value).intValue());
                break;
            case TYPE_BOOLEAN:
                fx.setBooleanVal(key, (Boolean) value);
                break;
            case TYPE_MENU:
                fx.setMenuVal(key, (String) value);
                break;
            case TYPE_COLOR:
                int color = Color.parseColor((String) value);
                fx.setColorVal(key, new NvsColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f));
                break;
            case TYPE_POSITION_2D:
                MeicamPosition2D position = (MeicamPosition2D) value;
                fx.setPosition2DVal(key, new NvsPosition2D(position.x, position.y));
                break;
            case TYPE_EXPR:
                fx.setExprVar(key, ((Number) value).doubleValue());
                break;
            case TYPE_OBJECT:
                fx.setArbDataVal(key, value);
                break;
            default:
                fx.setStringVal(key, (String) value);
        }
    }

    static Object get(Map<String, MeicamFxParam<?>> params, String key) {
        MeicamFxParam<?> param = params.get(key);
        return param == null ? null : param.getValue();
    }
}
