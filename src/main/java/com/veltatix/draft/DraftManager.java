package com.veltatix.draft;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.veltatix.draft.data.DraftData;
import com.veltatix.draft.observer.DraftObserver;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 草稿管理
 * Keeps the local drafts: each draft is a folder under the app's files dir holding draft.json
 * (its DraftData, with the timeline as JSON) and cover.png. It saves a new draft, updates the
 * current one (the draft being edited), lists, and deletes drafts; EditorEngine.recoverTimeline
 * turns a draft's JSON back into a timeline.
 */
public class DraftManager {
    private static final String DRAFT_DIR = "drafts";
    private static final String DRAFT_FILE = "draft.json";
    private static final String COVER_NAME = "cover";
    private static final DraftManager INSTANCE = new DraftManager();
    private DraftData mCurrentDraft;

    private DraftManager() {
    }

    public static DraftManager getInstance() {
        return INSTANCE;
    }

    private File getDraftRoot() {
        File root = new File(Utils.getApp().getFilesDir(), DRAFT_DIR);
        FileUtils.createOrExistsDir(root);
        return root;
    }

    /**
     * The draft being edited, or null for a new edit.
     */
    public DraftData getCurrentDraftData() {
        return mCurrentDraft;
    }

    public void setCurrentDraft(DraftData draftData) {
        mCurrentDraft = draftData;
    }

    /**
     * Saves timeline as a new draft (described by videoDesc, with the cover) and makes it the
     * current draft; callBack gets onSaveSuccess(true) when it was written.
     */
    public void saveDraft(MeicamTimeline timeline, String videoDesc, long duration, Bitmap cover, DraftSaveCallBack callBack) {
        DraftData draftData = new DraftData();
        draftData.setDirPath(new File(getDraftRoot(), String.valueOf(System.currentTimeMillis())).getAbsolutePath());
        if (write(draftData, timeline, videoDesc, duration, cover)) {
            mCurrentDraft = draftData;
            if (callBack != null) {
                callBack.onSaveSuccess(true);
            }
        }
    }

    /**
     * Writes timeline over the current draft (a new one when there is none); with updateCover the
     * cover is replaced too. The observer is told once it was written.
     */
    public void updateDraft(MeicamTimeline timeline, String videoDesc, long duration, Bitmap cover, boolean updateCover,
                            DraftObserver observer) {
        boolean saved;
        if (mCurrentDraft == null) {
            saveDraft(timeline, videoDesc, duration, cover, null);
            saved = mCurrentDraft != null;
        } else {
            saved = write(mCurrentDraft, timeline, videoDesc, duration, updateCover ? cover : null);
        }
        if (saved && observer != null) {
            observer.onDraftChanged();
        }
    }

    private boolean write(DraftData draftData, MeicamTimeline timeline, String videoDesc, long duration, Bitmap cover) {
        File dir = new File(draftData.getDirPath());
        if (timeline == null || !FileUtils.createOrExistsDir(dir)) {
            LogUtils.e("draft not saved: " + dir);
            return false;
        }
        if (cover != null) {
            String coverPath = saveCover(cover, dir.getAbsolutePath(), COVER_NAME);
            if (!TextUtils.isEmpty(coverPath)) {
                draftData.setCoverPath(coverPath);
            }
        }
        // The timeline keeps its draft folder, so a recovered timeline saves over the same draft.
        timeline.setDraftDir(dir.getAbsolutePath());
        String json = EditorEngine.getInstance().timelineToJson(timeline);
        if (TextUtils.isEmpty(json)) {
            LogUtils.e("draft not saved: no timeline JSON");
            return false;
        }
        draftData.setJsonData(json);
        draftData.setVideoDesc(videoDesc);
        draftData.setDuration(duration);
        draftData.setLastModifiedTime(System.currentTimeMillis());
        return FileIOUtils.writeFileFromString(new File(dir, DRAFT_FILE), GsonUtils.toJson(draftData));
    }

    /**
     * Writes bitmap as dir/name.png; returns its path, or "" when it was not written.
     */
    public String saveCover(Bitmap bitmap, String dir, String name) {
        if (bitmap == null || TextUtils.isEmpty(dir) || !FileUtils.createOrExistsDir(dir)) {
            return "";
        }
        String path = dir + File.separator + name + ".png";
        return ImageUtils.save(bitmap, path, Bitmap.CompressFormat.PNG) ? path : "";
    }

    /**
     * Every saved draft, the last saved first.
     */
    public List<DraftData> getAllDraftData() {
        List<DraftData> list = new ArrayList<>();
        File[] dirs = getDraftRoot().listFiles();
        if (dirs == null) {
            return list;
        }
        for (File dir : dirs) {
            File file = new File(dir, DRAFT_FILE);
            if (!file.isFile()) {
                continue;
            }
            try {
                DraftData draftData = GsonUtils.fromJson(FileIOUtils.readFile2String(file), DraftData.class);
                if (draftData != null) {
                    draftData.setDirPath(dir.getAbsolutePath());
                    list.add(draftData);
                }
            } catch (RuntimeException e) {
                LogUtils.e("bad draft " + dir + ": " + e);
            }
        }
        Collections.sort(list, (first, second) -> Long.compare(second.getLastModifiedTime(), first.getLastModifiedTime()));
        return list;
    }

    public void deleteDraft(DraftData draftData) {
        deleteDraft(draftData, null);
    }

    /**
     * Deletes the draft's folder (and forgets it as current draft); the observer is told after.
     */
    public void deleteDraft(DraftData draftData, DraftObserver observer) {
        if (draftData != null && !TextUtils.isEmpty(draftData.getDirPath())) {
            FileUtils.delete(draftData.getDirPath());
            if (mCurrentDraft != null && draftData.getDirPath().equals(mCurrentDraft.getDirPath())) {
                mCurrentDraft = null;
            }
        }
        if (observer != null) {
            observer.onDraftChanged();
        }
    }

    /**
     * Told that a new draft was saved (isNew) or the current one was updated.
     */
    public interface DraftSaveCallBack {
        void onSaveSuccess(boolean isNew);
    }
}
