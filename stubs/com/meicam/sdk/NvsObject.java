package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native video SDK (not the real renderer): the base of the SDK's objects, holding
 * the attachments that the code hangs on them.
 */
public class NvsObject {
    private final Map<String, Object> mAttachments = new HashMap<>();
    private final Map<String, String> mTemplateAttachments = new HashMap<>();

    public void setAttachment(String key, Object value) {
        mAttachments.put(key, value);
    }

    public Object getAttachment(String key) {
        return mAttachments.get(key);
    }

    public void setTemplateAttachment(String key, String value) {
        mTemplateAttachments.put(key, value);
    }

    public String getTemplateAttachment(String key) {
        return mTemplateAttachments.get(key);
    }
}
