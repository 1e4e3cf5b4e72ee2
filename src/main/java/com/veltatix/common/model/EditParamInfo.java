/*
 * Bundles the inputs for an edit session: the clip list, music, mode, draft JSON and output size.
 * Setters return this so calls can be chained, for example new
 * EditParamInfo().setEditMode(EDIT_MODE_DRAFT).setDraftJson(json).
 */
package com.veltatix.common.model;

import java.util.ArrayList;

public class EditParamInfo {
    //普通模式的草稿箱
    public static final int EDIT_MODE_NORMAL = 1;
    //录制传入的草稿箱
    public static final int EDIT_MODE_CAPTURE = 2;

    /**
     * Together with EDIT_MODE_DRAFT, this continues the numbering from 1 to 4; getEditMode returns
     * one of these only if callers pass them in.
     */
    public static final int EDIT_MODE_CAPTURE_DUAL = 3;

    public static final int EDIT_MODE_DRAFT = 4;
    private ArrayList<BClipInfo> mMaterialLists;
    /**
     * The mode is EDIT_MODE_NORMAL until setEditMode is called.
     */
    private int mEditMode = EDIT_MODE_NORMAL;
    private String mDraftJson;
    private MusicInfo musicInfo;
    /**
     * Width and height stay 0 until they are set.
     */
    private int width;
    private int height;

    public ArrayList<BClipInfo> getMaterialLists() {
        return mMaterialLists;
    }

    /**
     * The list is stored by reference, so later changes made by the caller are seen here.
     */
    public EditParamInfo setMaterialLists(ArrayList<BClipInfo> captureLists) {
        this.mMaterialLists = captureLists;
        return this;
    }

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    public EditParamInfo setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
        return this;
    }

    public EditParamInfo setEditMode(int editMode) {
        this.mEditMode = editMode;
        return this;
    }

    public int getEditMode() {
        return mEditMode;
    }

    public EditParamInfo setDraftJson(String draftJson) {
        this.mDraftJson = draftJson;
        return this;
    }

    public String getDraftJson() {
        return mDraftJson;
    }

    public EditParamInfo setWidth(int width) {
        this.width = width;
        return this;
    }

    public EditParamInfo setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
