package com.veltatix.engine.db;

/**
 * 时间线操作实体
 * One saved edit step: the file its commands were written to (see CommandManager).
 */
public class TimelineEntity {
    private final String mJson;

    public TimelineEntity(String json) {
        mJson = json;
    }

    public String getJson() {
        return mJson;
    }
}
