/*
 * Plain mutable holder for a draft prop: an int type flag, an int code, a path and an index, each
 * with a getter and a setter that do no checking.
 */
package com.veltatix.photo.captureAndEdit.utils;

public class NVDraftPropInfo {

    /**
     * Until set, the int fields are 0 and the path is null.
     */
    private int draftPropTypeIsMix;
    private int draftPropCode;
    private String draftPropPath;
    private int draftPropIndex;

    public int getDraftPropTypeIsMix() {
        return draftPropTypeIsMix;
    }

    public void setDraftPropTypeIsMix(int draftPropTypeIsMix) {
        this.draftPropTypeIsMix = draftPropTypeIsMix;
    }

    public int getDraftPropCode() {
        return draftPropCode;
    }

    public void setDraftPropCode(int draftPropCode) {
        this.draftPropCode = draftPropCode;
    }

    public String getDraftPropPath() {
        return draftPropPath;
    }

    public void setDraftPropPath(String draftPropPath) {
        this.draftPropPath = draftPropPath;
    }

    public int getDraftPropIndex() {
        return draftPropIndex;
    }

    public void setDraftPropIndex(int draftPropIndex) {
        this.draftPropIndex = draftPropIndex;
    }
}
