package com.veltatix.engine.bean;

import com.blankj.utilcode.util.ResourceUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * The parameters of a plug, read from its description file. Each parameter has a value type
 * ("F" float, "IC" int choice, "B" boolean, "CO" color, "C" checkbox, "POSITION2D_X"/"_Y"),
 * a range and a current value kept as text in valueDefault.
 */
public class PlugDetail implements Serializable {
    public List<Param> paramList;

    /**
     * Loads each parameter's current value from a clip's plug fx.
     */
    public void setPlugDetail(MeicamVideoFx videoFx) {
        if (videoFx == null || paramList == null) {
            return;
        }
        for (Param param : paramList) {
            param.valueDefault = readValue(param, videoFx.getFloatVal(param.paramName, param.floatDefault()),
                    videoFx.getBooleanVal(param.paramName), videoFx.getStringVal(param.paramName), param.valueDefault);
        }
    }

    /**
     * Loads each parameter's current value from a timeline plug fx.
     */
    public void setPlugDetail(MeicamTimelineVideoFxClip fxClip) {
        if (fxClip == null || paramList == null) {
            return;
        }
        for (Param param : paramList) {
            param.valueDefault = readValue(param, fxClip.getFloatVal(param.paramName, param.floatDefault()),
                    fxClip.getBooleanVal(param.paramName), fxClip.getStringVal(param.paramName), param.valueDefault);
        }
    }

    private static String readValue(Param param, float floatVal, boolean boolVal, String stringVal, String old) {
        String type = param.valueType;
        if ("F".equals(type) || "POSITION2D_X".equals(type) || "POSITION2D_Y".equals(type)) {
            return String.valueOf(floatVal);
        } else if ("IC".equals(type)) {
            return String.valueOf((int) floatVal);
        } else if ("B".equals(type)) {
            return String.valueOf(boolVal);
        }
        return stringVal == null ? old : stringVal;
    }

    public static class Param implements Serializable {
        public String name;
        public String nameEn;
        public String paramName;
        public String coverPath;
        public String valueType;
        public String valueDefault;
        public float valueMin;
        public float valueMax;
        public List<Type> modeList;

        public Param(String coverPath, String paramName) {
            this.coverPath = coverPath;
            this.paramName = paramName;
        }

        public Param(String name, String nameEn, String coverPath, String paramName) {
            this(coverPath, paramName);
            this.name = name;
            this.nameEn = nameEn;
        }

        public String getName() {
            boolean zh = Locale.getDefault().getLanguage().startsWith("zh");
            return zh || nameEn == null ? name : nameEn;
        }

        public void setName(String name) {
            this.name = name;
            this.nameEn = name;
        }

        /** Drawable id of an icon by its resource name, 0 when there is none. */
        public int getResId(String resName) {
            return ResourceUtils.getDrawableIdByName(resName);
        }

        /** Angle parameters range over degrees. */
        public boolean isAngel() {
            return paramName != null && paramName.toLowerCase(Locale.ROOT).contains("angle");
        }

        float floatDefault() {
            try {
                return Float.parseFloat(valueDefault);
            } catch (RuntimeException e) {
                return 0;
            }
        }

        /** One choice of a menu parameter: its names and the value sent to the fx. */
        public static class Type implements Serializable {
            public String name;
            public String nameEn;
            public String paramValue;

            public String getName() {
                boolean zh = Locale.getDefault().getLanguage().startsWith("zh");
                return zh || nameEn == null ? name : nameEn;
            }
        }
    }
}
