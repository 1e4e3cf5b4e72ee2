/*
 * Keeps the on-disk layout of video drafts under the external cache folder and saves or loads a
 * draft's JSON. Static fields cache four paths: a commonDrafts folder that all drafts share, the
 * current draft's timestamped folder under drafts, and that folder's videoCache and audioCache
 * subfolders. Each getter fills its path on first use through the matching create method.
 * saveDraftToLocal copies the media that the TimelineData singleton refers to into these folders,
 * rewrites the references to point at the copies, then writes draft.json. clearDraftDirectory
 * resets the paths so the next call starts a new draft.
 */
package com.veltatix.common.utils;

import android.text.TextUtils;

import com.veltatix.common.model.BClipInfo;
import com.veltatix.common.model.MusicInfo;
import com.veltatix.common.model.StickerInfo;
import com.veltatix.common.model.TimelineData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DraftUtils {
    /**
     * Folder of the draft being edited; empty means none is chosen yet, which lets
     * createDraftRelativeDirectory and the lazy getters create a new timestamped one.
     */
    private static String mCurrentDraftDir = "";
    /**
     * Folder that saveDraftToLocal copies music, prop, sticker and dual-video files into; its path
     * has no timestamp, so every draft uses the same one.
     */
    private static String mCommonDraftFileDir = "";
    /**
     * The two cache paths are computed from mCurrentDraftDir when created and are not recomputed
     * when setCurrentDraftDirectory later changes it.
     */
    private static String mDraftVideoCacheDir = "";
    private static String mDraftAudioFileDir = "";

    private static final String TAG = "DraftUtils";

    public static final String draftCoverName = "cover.png";

    public static final String videoFirstFrameName = "firstFramePhoto.png";

    public static final String draftCommomDir = "commonDrafts";
    public static final String draftRootDir = "drafts";

    /**
     * A child of drafts counts as a draft only while it holds this file; getDraftJsonList deletes
     * any child that lacks it.
     */
    private static final String draftName = "draft.json";

    public static final String draftAudioCacheFolder = "audioCache";
    public static final String draftVideoCacheFolder = "videoCache";

    public static void createDraftRelativeDirectory() {
        // Runs only while no draft is open, so repeated calls reuse it. The draft folder is made
        // before the two cache folders so both nest inside it instead of each creating its own
        // timestamped folder.
        if (TextUtils.isEmpty(mCurrentDraftDir)) {
            //create common resoure directory
            createCommonDraftFileDirectory();

            //create current draft directory
            createDraftDirectory();

            //create current draft video cache
            createDraftVideoCacheDirectory();

            //create current draft audio cache
            createDraftAudioCacheDirectory();
        }
    }

    public static void deleteCurrentDraft() {
        if (TextUtils.isEmpty(mCurrentDraftDir)) {
            return;
        }
        // Only the files go; the static paths stay set, so the getters keep returning the deleted
        // folder until clearDraftDirectory resets them.
        FileUtils.delete(new File(mCurrentDraftDir));
    }

    public static void clearDraftDirectory() {
        // No files are touched; the empty paths make the next getter or
        // createDraftRelativeDirectory build a fresh draft folder.
        mDraftVideoCacheDir = "";
        mCommonDraftFileDir = "";
        mCurrentDraftDir = "";
        mDraftAudioFileDir = "";
    }

    /**
     * 创建草稿引擎公用资源所在文件夹
     *
     * @return
     */
    public static String createCommonDraftFileDirectory() {
        mCommonDraftFileDir = PathUtils.getFolderDirectory(PathUtils.ExternalCacheDir, draftCommomDir);
        return mCommonDraftFileDir;
    }

    public static void setCommonDraftFileDir(String commonDraftFileDir) {
        // Replaces the cached path without creating anything; the lazy getter returns it unchanged
        // while it is non-empty.
        mCommonDraftFileDir = commonDraftFileDir;
    }

    /**
     * 获取草稿引擎公用资源所在文件夹
     *
     * @return
     */
    public static String getCommonDraftFileDirectory() {
        // Fills the shared folder path on first use.
        if (TextUtils.isEmpty(mCommonDraftFileDir)) {
            createCommonDraftFileDirectory();
        }
        return mCommonDraftFileDir;
    }

    /**
     * 草稿引擎所需的视频存放地
     *
     * @return
     */
    public static String createDraftVideoCacheDirectory() {
        // Reuses the open draft or creates one. If the folder lookup yields null, the method
        // returns null and leaves the video path unchanged.
        if (TextUtils.isEmpty(mCurrentDraftDir)) {
            mCurrentDraftDir = createDraftDirectory();
        }
        if (mCurrentDraftDir == null) {
            return null;
        }
        mDraftVideoCacheDir = PathUtils.getFolderDirectory(mCurrentDraftDir, draftVideoCacheFolder);

        return mDraftVideoCacheDir;
    }

    public static void setDraftVideoCacheDirectory(String path){
        mDraftVideoCacheDir = path;
    }

    public static String getDraftVideoCacheDirectory() {
        if (TextUtils.isEmpty(mDraftVideoCacheDir)) {
            // The result is stored even when null, so the next call tries again.
            mDraftVideoCacheDir = createDraftVideoCacheDirectory();
        }
        return mDraftVideoCacheDir;
    }

    /**
     * 草稿引擎所需的音频存放地
     *
     * @return
     */
    public static String createDraftAudioCacheDirectory() {
        // Same steps as the video cache, using the audioCache subfolder.
        if (TextUtils.isEmpty(mCurrentDraftDir)) {
            mCurrentDraftDir = createDraftDirectory();
        }
        if (mCurrentDraftDir == null) {
            return null;
        }
        mDraftAudioFileDir = PathUtils.getFolderDirectory(mCurrentDraftDir, draftAudioCacheFolder);

        return mDraftAudioFileDir;
    }

    public static void setDraftAudioFileDirectory(String mDraftAudioFileDir) {
        DraftUtils.mDraftAudioFileDir = mDraftAudioFileDir;
    }

    public static String getDraftAudioCacheDirectory() {
        if (TextUtils.isEmpty(mDraftAudioFileDir)) {
            mDraftAudioFileDir = createDraftAudioCacheDirectory();
        }

        return mDraftAudioFileDir;
    }

    /**
     * 创建当前草稿所在文件夹
     *
     * @return
     */
    public static String createDraftDirectory() {
        // The yyyyMMddHHmmss pattern gives a 14-digit name with one-second resolution, so two
        // calls within the same second produce the same path.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String name = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        String draftDirName = draftRootDir + File.separator + name;
        // Overwrites mCurrentDraftDir even when a draft is open; to reuse one, go through
        // getCurrentDraftDirectory or the empty checks in the cache creators.
        mCurrentDraftDir = PathUtils.getFolderDirectory(PathUtils.ExternalCacheDir, draftDirName);

        return mCurrentDraftDir;
    }

    public static void setCurrentDraftDirectory(String dirName) {
        mCurrentDraftDir = dirName;
    }

    public static String getCurrentDraftDirectory() {
        if (TextUtils.isEmpty(mCurrentDraftDir)) {
            mCurrentDraftDir = createDraftDirectory();
        }

        return mCurrentDraftDir;
    }

    /**
     * 获取草稿JSON路径集合
     *
     * @return
     */
    public static ArrayList<String> getDraftJsonList() {
        // Returns null when the drafts path is empty or cannot be listed, and an empty list when
        // the folder has no children.
        String folderDir = PathUtils.getFolderDirectory(PathUtils.ExternalCacheDir, draftRootDir);
        if (TextUtils.isEmpty(folderDir)) {
            return null;
        }
        File fileWrapper = new File(folderDir);
        File[] files = fileWrapper.listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<String> jsonPathList = new ArrayList<>();
        for (File file : files) {
            if (file != null) {
                // Each direct child is treated as a draft folder, e.g. drafts/X/draft.json; a
                // child without that file, even a plain file, is deleted.
                String path = file.getAbsolutePath() + File.separator + draftName;
                File jsonFile = new File(path);
                if (jsonFile.exists()) {
                    jsonPathList.add(path);
                }else {
                    /**
                     * 没有草稿json文件的文件夹，删除掉
                     */
                    PathUtils.deleteFolder(file);
                }
            }
        }
        return jsonPathList;
    }

    /**
     * 获取草稿引擎公用资料路径集合
     * @return
     */
    public static ArrayList<String> getCommonDraftList() {
        String folderDir = PathUtils.getFolderDirectory(PathUtils.ExternalCacheDir, draftCommomDir);
        if (TextUtils.isEmpty(folderDir)) {
            return null;
        }
        File fileWrapper = new File(folderDir);
        File[] files = fileWrapper.listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<String> commonPathList = new ArrayList<>();
        // Every child is listed with no filtering by type or name.
        for (File file : files) {
            if (file != null) {
                String path = file.getAbsolutePath();
                commonPathList.add(path);
            }
        }
        return commonPathList;
    }

    /**
     * 保存公用资源及当前草稿json
     *
     */
    public static void saveDraftToLocal() {
        // Saving needs an open draft folder; without one nothing is copied or written.
        if (TextUtils.isEmpty(mCurrentDraftDir)) {
            return;
        }

        // Copying rewrites the media paths in TimelineData so the JSON refers to the copies; a
        // false result skips writing entirely.
        if (!copyAssetDataToLocal()) {
            return;
        }
        // The time is set before serialising so it is part of draft.json.
        TimelineData.instance().setSaveDraftTime(System.currentTimeMillis());
        String draftJsonPath = mCurrentDraftDir + File.separator + draftName;
        // The whole singleton is serialised with nulls included and written to a temporary file,
        // which is then renamed onto draft.json.
        JsonManagerUtils.storageJsonToLocal(draftJsonPath, TimelineData.instance());
    }


    public static TimelineData readDraftToLocal(String draftJsonPath) {
        if (TextUtils.isEmpty(draftJsonPath)) {
            return null;
        }
        // A null context with isAssets false reads a plain file path; lines are joined without
        // separators, which JSON parsing tolerates.
        String draftJson = JsonManagerUtils.readJsonFile(null, draftJsonPath, false);
        if (TextUtils.isEmpty(draftJson)) {
            return null;
        }
        return JsonManagerUtils.fromJson(draftJson, TimelineData.class);
    }


    private static boolean copyAssetDataToLocal() {
        // Also fills mCommonDraftFileDir, which the blocks below read directly.
        if (TextUtils.isEmpty(getCommonDraftFileDirectory())) {
            return false;
        }
        TimelineData timelineData = TimelineData.instance();
        //copy music data
        MusicInfo music = timelineData.getM_music();
        if (music != null) {
            String musicPath = music.getFilePath();
            String musicPathName = getFileName(musicPath);
            if (!TextUtils.isEmpty(musicPathName)) {
                musicPath = mCommonDraftFileDir + File.separator + musicPathName;
                // Music whose path begins with assets is copied as an app asset. The timeline gets
                // a clone carrying the new path; the original MusicInfo is not changed.
                if (FileUtils.copyFileIfNeed(null, music.getFilePath(), musicPath, music.getFilePath().startsWith("assets"))) {
                    MusicInfo cloneMusicInfo = music.cloneMusicInfo();
                    cloneMusicInfo.setFilePath(musicPath);
                    TimelineData.instance().setM_music(cloneMusicInfo);
                }
            }
        }

        //copy camera static face data
        String capturePropPath = timelineData.getCapturePropPath();
        // The literal "None" is treated as no value and skipped, like an empty path.
        if (!TextUtils.isEmpty(capturePropPath) && !"None".equals(capturePropPath)) {
            String capturePropPathName = getFileName(capturePropPath);
            if (!TextUtils.isEmpty(capturePropPathName)) {
                capturePropPath = mCommonDraftFileDir + File.separator + capturePropPathName;
                if (FileUtils.copyFileIfNeed(null, timelineData.getCapturePropPath(), capturePropPath, false)) {
                    TimelineData.instance().setCapturePropPath(capturePropPath);
                }
            }
        }

        //copy sticker data
        ArrayList<StickerInfo> stickerInfos = timelineData.getM_stickerInfos();
        // Sticker entries are changed in place; null entries and those without a file name are
        // skipped.
        for (StickerInfo stickerInfo : stickerInfos) {
            if (stickerInfo == null) {
                continue;
            }
            String filePath = stickerInfo.getStickerAssetPath();
            if (!TextUtils.isEmpty(filePath) && !"None".equals(filePath)) {
                String fileName = getFileName(filePath);
                if (TextUtils.isEmpty(fileName)) {
                    continue;
                }
                filePath = mCommonDraftFileDir + File.separator + fileName;
                if (FileUtils.copyFileIfNeed(null, stickerInfo.getStickerAssetPath(), filePath, false)) {
                    stickerInfo.setStickerAssetPath(filePath);
                }
            }
        }

        //copy dual data
        String dualVideoPath = timelineData.getDualVideoPath();
        if (!TextUtils.isEmpty(dualVideoPath) && !"None".equals(dualVideoPath)) {
            String dualPathName = getFileName(dualVideoPath);
            if (!TextUtils.isEmpty(dualPathName)) {
                dualVideoPath = mCommonDraftFileDir + File.separator + dualPathName;
                if (FileUtils.copyFileIfNeed(null, timelineData.getDualVideoPath(), dualVideoPath, false)) {
                    timelineData.setDualVideoPath(dualVideoPath);
                }
            }
        }

        //copy video data (only for class_name 3)
        if (timelineData.getClass_name() == 3) {
            // When class_name is 3 the video cache must be set; if it is not, the method returns
            // false, though the shared files above are already copied and their paths rewritten.
            if (TextUtils.isEmpty(mDraftVideoCacheDir)) {
                return false;
            }
            // The paths are rewritten on the clip list returned by cloneClipInfoArray, which then
            // replaces the timeline's list.
            ArrayList<BClipInfo> bClipInfos = timelineData.cloneClipInfoArray();
            String videoPath;
            for (int i = 0; i < bClipInfos.size(); i++) {
                BClipInfo bClipInfo = bClipInfos.get(i);
                if (bClipInfo == null) {
                    continue;
                }
                videoPath = bClipInfo.getFilePath();
                String videoPathName = getFileName(videoPath);
                if (TextUtils.isEmpty(videoPathName)) {
                    continue;
                }
                String targetVideoPath = mDraftVideoCacheDir + File.separator + videoPathName;
                // A clip whose copy fails keeps its source path.
                if (FileUtils.copyFileIfNeed(null, videoPath, targetVideoPath, false)) {
                    bClipInfo.setFilePath(targetVideoPath);
                }
            }
            timelineData.setM_clipInfoArray(bClipInfos);
        }

        return true;
    }

    /**
     * Returns the last path segment, e.g. /a/b/song.mp3 gives song.mp3, so files with the same
     * name in different folders map to the same target.
     */
    private static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        return file.getName();
    }
}
