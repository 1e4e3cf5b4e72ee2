package com.veltatix.engine.bean.bridges;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.reflect.TypeToken;
import com.veltatix.engine.bean.Plug;
import com.veltatix.engine.bean.PlugDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Links atomic effects (plugs) to their descriptions: the plug list comes from the asset file
 * {@value #PLUG_LIST}, each plug's parameters from the JSON file at its effectPath.
 */
public class AtomicFxBridge {
    static final String PLUG_LIST = "atomic/plugs.json";
    private static final String ASSETS = "assets:/";
    private static List<Plug> sPlugs;

    /**
     * A fresh copy of the plug whose fx name is effectId, or null when none is known.
     */
    public static Plug getPlugByEffectID(String effectId) {
        for (Plug plug : getPlugs()) {
            if (plug.plugName != null && plug.plugName.equals(effectId)) {
                return plug.clone();
            }
        }
        return null;
    }

    /**
     * Fresh copies of all the plugs there are.
     */
    public static List<Plug> getPlugList() {
        List<Plug> plugs = new ArrayList<>();
        for (Plug plug : getPlugs()) {
            plugs.add(plug.clone());
        }
        return plugs;
    }

    /**
     * The parameters described in the file at effectPath ("assets:/" for the app's assets), or
     * null when it can't be read.
     */
    public static PlugDetail getPlugDetail(String effectPath) {
        String json = effectPath == null ? null : effectPath.startsWith(ASSETS)
                ? ResourceUtils.readAssets2String(effectPath.substring(ASSETS.length())) : FileIOUtils.readFile2String(effectPath);
        return json == null ? null : GsonUtils.fromJson(json, PlugDetail.class);
    }

    private static synchronized List<Plug> getPlugs() {
        if (sPlugs == null) {
            String json = ResourceUtils.readAssets2String(PLUG_LIST);
            List<Plug> plugs = json == null || json.isEmpty() ? null
                    : GsonUtils.fromJson(json, new TypeToken<List<Plug>>() {}.getType());
            sPlugs = plugs == null ? new ArrayList<>() : plugs;
        }
        return sPlugs;
    }
}
