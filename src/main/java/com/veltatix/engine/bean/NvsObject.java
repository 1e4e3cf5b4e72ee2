package com.veltatix.engine.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Base of every timeline model object: holds the engine (SDK) object it wraps, a create tag that
 * tells copies apart and a map of attachments (values kept by key, e.g. music ids or caption settings). The engine object is transient, so Gson and
 * Serializable only see the model data.
 */
public class NvsObject<T> implements Serializable, Cloneable {
    protected transient T mObject;
    protected String mCreateTag = String.valueOf(System.nanoTime()) + UUID.randomUUID().toString().substring(0, 8);
    protected Map<String, Object> mAttachment = new HashMap<>();

    public NvsObject(T object) {
        mObject = object;
    }

    public T getObject() {
        return mObject;
    }

    public void setObject(T object) {
        mObject = object;
    }

    public String getCreateTag() {
        return mCreateTag;
    }

    public void setCreateTag(String createTag) {
        mCreateTag = createTag;
    }

    public Map<String, Object> getAttachment() {
        return mAttachment;
    }

    public Object getAttachment(String key) {
        return mAttachment.get(key);
    }

    public void setAttachment(String key, Object value) {
        mAttachment.put(key, value);
    }

    public boolean containAttachment(String key) {
        return mAttachment.containsKey(key);
    }

    /**
     * A deep copy made through JSON: engine objects (transient) are left out, so the copy wraps
     * none until it is put on a timeline.
     */
    @SuppressWarnings("unchecked")
    static <E> E deepCopy(E source) {
        Gson gson = new Gson();
        E copy = (E) gson.fromJson(gson.toJson(source), source.getClass());
        if (source instanceof NvsObject && ((NvsObject<?>) source).mAttachment != null) {
            Map<String, Object> attachment = new HashMap<>();
            for (Map.Entry<String, Object> entry : ((NvsObject<?>) source).mAttachment.entrySet()) {
                Object value = entry.getValue();
                attachment.put(entry.getKey(), value == null ? null : deepCopy(value));
            }
            ((NvsObject<?>) copy).mAttachment = attachment;
        }
        return copy;
    }

    /**
     * Objects that sit on the timeline override these; others have no range.
     */
    public long getInPoint() {
        return 0;
    }

    public long getOutPoint() {
        return 0;
    }
}
