/*
 * Base for the album, capture, compile and edit configs, holding one customTheme map that is
 * stored and returned by reference.
 */
package com.veltatix.config;

import java.io.Serializable;
import java.util.Map;

public abstract class BaseConfig implements Serializable {
    protected Map<String,Object> customTheme;

    public Map<String, Object> getCustomTheme() {
        return customTheme;
    }

    public void setCustomTheme(Map<String, Object> customTheme) {
        this.customTheme = customTheme;
    }

}
