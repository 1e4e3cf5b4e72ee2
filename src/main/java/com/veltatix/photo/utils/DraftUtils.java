/*
 * Manages on-disk storage for drafts: each draft gets a timestamped folder under the cache
 * "drafts" folder, holding video and audio cache subfolders, while a common folder at the cache
 * root holds copied material shared by all drafts. The current paths live in static fields, so
 * only one draft is active per process; getters create folders lazily and clearDraftDirectory
 * forgets them. saveDraftToLocal copies the media that the TimelineData singleton refers to into
 * these folders, points the data at the copies, stamps the save time and writes the data as
 * draft.json. getDraftJsonList finds the saved drafts and readDraftToLocal parses one of them
 * back.
 */
package com.veltatix.photo.utils;

import android.text.TextUtils;

import com.veltatix.common.model.BClipInfo;
import com.veltatix.common.model.MusicInfo;
import com.veltatix.common.model.StickerInfo;
import com.veltatix.common.model.TimelineData;
import com.veltatix.common.utils.FileUtils;
import com.veltatix.common.utils.PathUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 草稿创建，删除等类
 */

public class DraftUtils {
    public static final String videoFirstFrameName = "firstFramePhoto.png";
    public static final String draftCoverName = "cover.png";

    public static final String draftAudioCacheFolder = "audioCache";
    public static final String draftRootDir = "drafts";
    /**
     * Sits directly under the cache root rather than inside a draft folder, so every draft shares
     * it.
     */
    public static final String draftCommomDir = "commonDrafts";
    public static final String draftVideoCacheFolder = "videoCache";
    /**
     * Written into each draft folder; getDraftJsonList treats a folder as a saved draft only if
     * this file exists in it.
     */
    private static final String draftName = "draft.json";
    private static final String TAG = "DraftUtils";

    /**
     * An empty string means the folder has not been resolved yet; each getter then creates it on
     * first use.
     */
    private static String mDraftAudioFileDir = "";
    private static String mCurrentDraftDir = "";//草稿路径
    private static String mCommonDraftFileDir = "";//当前草稿素材拷贝路径
    private static String mDraftVideoCacheDir = "";//当前草稿视频路径

    //创建草稿的目录
    public static void createDraftRelativeDirectory() {
        // Does nothing while a draft is active, so calling it twice keeps the first draft's
        // folders. The draft folder is created before its video and audio subfolders, which are
        // resolved inside it.
        if (TextUtils.isEmpty(mCurrentDraftDir)) {//当前草稿路径不存在
            createCommonDraftFileDirectory();
            createDraftDirectory();
            createDraftVideoCacheDirectory();
            createDraftAudioCacheDirectory();
        }
    }

    //删除当前草稿
    public static void deleteCurrentDraft() {
        if (TextUtils.isEmpty(mCurrentDraftDir)) {//当前草稿路径不存在
            return;
        }
        //删除当前草稿文件
        PathUtils.deleteFolder(mCurrentDraftDir);
    }

    //清空草稿路径
    public static void clearDraftDirectory() {
        // Clears only the in-memory paths and leaves files on disk; the next getter call starts a
        // new timestamped draft.
        mCurrentDraftDir = "";//当前草稿路径
        mDraftVideoCacheDir = "";
        mCommonDraftFileDir = "";
        mDraftAudioFileDir = "";
    }

    /**
     * 创建草稿通用缓存目录
     *
     * @return
     */
    public static String createCommonDraftFileDirectory() {
        //创建普通草稿缓存目录
        mCommonDraftFileDir = PathUtils.getFolderDirectory(PathUtils.ExternalCacheDir, draftCommomDir);
        return mCommonDraftFileDir;
    }

    /**
     * Overrides the cached path, so later getters and saveDraftToLocal use this folder instead of
     * creating one.
     */
    public static void setCommonDraftFileDir(String commonDraftFileDir) {
        mCommonDraftFileDir = commonDraftFileDir;
    }

    /**
     * 获取草稿通用缓存路径
     *
     * @return
     */
    public static String getCommonDraftFileDirectory() {
        if (TextUtils.isEmpty(mCommonDraftFileDir)) {
            mCommonDraftFileDir = createCommonDraftFileDirectory();
        }
        return mCommonDraftFileDir;
    }

    /**
     * 创建草稿录制的视频缓存目录
     *
     * @return
     */
    public static String createDraftVideoCacheDirectory() {
        // Creating the draft folder here lets this be called on its own; the null check stops a
        // failed lookup from building a subfolder path out of null.
        if (TextUtils.isEmpty(mCurrentDraftDir)) {
            mCurrentDraftDir = createDraftDirectory();
        }
        if (mCurrentDraftDir == null) {
            return null;
        }
        //创建录制的草稿视频缓存目录
        mDraftVideoCacheDir = PathUtils.getFolderDirectory(mCurrentDraftDir, draftVideoCacheFolder);
        return mDraftVideoCacheDir;
    }

    public static void setDraftVideoCacheDirectory(String draftVideoCacheDir) {
        mDraftVideoCacheDir = draftVideoCacheDir;
    }

    /**
     * 获取草稿的录制视频缓存目录
     *
     * @return
     */
    public static String getDraftVideoCacheDirectory() {
        if (TextUtils.isEmpty(mDraftVideoCacheDir)) {
            mDraftVideoCacheDir = createDraftVideoCacheDirectory();
        }
        return mDraftVideoCacheDir;
    }

    /**
     * 创建录制音频的缓存目录
     *
     * @return
     */
    public static String createDraftAudioCacheDirectory() {
        if (TextUtils.isEmpty(mCurrentDraftDir)) {
            mCurrentDraftDir = createDraftDirectory();
        }
        if (mCurrentDraftDir == null) {
            return null;
        }
        //创建录制音频缓存目录
        mDraftAudioFileDir = PathUtils.getFolderDirectory(mCurrentDraftDir, draftAudioCacheFolder);
        return mDraftAudioFileDir;
    }

    public static void setDraftAudioFileDirectory(String draftAudioFileDir) {
        mDraftAudioFileDir = draftAudioFileDir;
    }

    public static String getDraftAudioCacheDirectory() {
        if (TextUtils.isEmpty(mDraftAudioFileDir)) {
            mDraftAudioFileDir = createDraftAudioCacheDirectory();
        }
        return mDraftAudioFileDir;
    }

    /**
     * 创建草稿的目录
     *
     * @return
     */
    public static String createDraftDirectory() {
        // Second precision gives a 14-digit folder name, so two drafts created within the same
        // second share one folder. Because the field is assigned directly, calling this also
        // replaces the active draft.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeDir = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        String draftDir = draftRootDir + File.separator + timeDir;
        mCurrentDraftDir = PathUtils.getFolderDirectory(PathUtils.ExternalCacheDir, draftDir);
        //返回草稿路径
        return mCurrentDraftDir;
    }

    public static void setCurrentDraftDirectory(String currentDraftDir) {
        mCurrentDraftDir = currentDraftDir;
    }

    public static String getCurrentDraftDirectory() {
        if (TextUtils.isEmpty(mCurrentDraftDir)) {
            mCurrentDraftDir = createDraftDirectory();
        }
        return mCurrentDraftDir;
    }

    /**
     * 获取草稿箱所有草稿Json数据路径
     *
     * @return
     */
    public static ArrayList<String> getDraftJsonList() {
        // Every entry under the drafts root without a draft.json is deleted, so a draft folder
        // that has not been saved yet, including the active one, is removed by this call. Returns
        // null when the root path is empty or cannot be listed.
        String draftRootPath = PathUtils.getFolderDirectory(PathUtils.ExternalCacheDir, draftRootDir);
        if (TextUtils.isEmpty(draftRootPath)) {
            return null;
        }
        File draftRootFile = new File(draftRootPath);
        File[] draftFiles = draftRootFile.listFiles();
        if (draftFiles == null) {
            return null;
        }
        ArrayList<String> jsonList = new ArrayList<>();
        for (File file : draftFiles) {
            if (file == null) {
                continue;
            }
            String draftName = file.getAbsolutePath() + File.separator + DraftUtils.draftName;
            File draftJsonFile = new File(draftName);
            if (draftJsonFile.exists()) {
                jsonList.add(draftName);
            } else {
                PathUtils.deleteFolder(file);
            }
        }
        return jsonList;
    }

    /**
     * 得到素材中的通用草稿缓存路径
     * @return
     */
    public static ArrayList<String> getCommonDraftList(){
        // Lists the absolute path of every entry in the common folder without filtering; returns
        // null when the folder cannot be resolved or listed.
        String commmonDraftPath = PathUtils.getFolderDirectory(PathUtils.ExternalCacheDir, draftCommomDir);
        if (TextUtils.isEmpty(commmonDraftPath)) {
            return null;
        }
        File commonFile = new File(commmonDraftPath);
        File[] commonFiles = commonFile.listFiles();
        if (commonFiles == null) {
            return null;
        }
        ArrayList<String> commonDrafts = new ArrayList<>();
        for (File file : commonFiles) {
            if (file == null) {
                continue;
            }
            String commonDraftName=file.getAbsolutePath();
            commonDrafts.add(commonDraftName);
        }
        return commonDrafts;
    }

    /**
     * 保存到本地
     */
    public static void saveDraftToLocal() {
        // Saving needs an active draft folder, because the JSON path is built from it.
        if (TextUtils.isEmpty(mCurrentDraftDir)) {//当前草稿路径不存在
            return;
        }
        //拷贝素材到固定路径下
        if (!copyAssetDataToLocal()) {
            return;
        }
        //设置草稿存储时间戳
        TimelineData.instance().setSaveDraftTime(System.currentTimeMillis());
        //保存到Json
        String jsonPath = mCurrentDraftDir + File.separator + draftName;
        JsonManagerUtils.storageJsonToLocal(jsonPath, TimelineData.instance());
    }

    /**
     * 读取草稿
     *
     * @param draftJsonPath
     * @return 返回草稿数据
     */

    public static TimelineData readDraftToLocal(String draftJsonPath) {
        // Returns a new TimelineData parsed from the file without installing it as the singleton.
        // A read failure gives an empty string from readJsonFile and therefore null here.
        if (TextUtils.isEmpty(draftJsonPath)) {
            return null;
        }

        String jsonString = JsonManagerUtils.readJsonFile(null, draftJsonPath, false);

        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        //返回草稿
        return JsonManagerUtils.fromJson(jsonString, TimelineData.class);
    }

    //拷贝资源到缓存区域
    private static boolean copyAssetDataToLocal() {
        // Calling the getter makes sure the common folder is resolved; the copy steps below then
        // read mCommonDraftFileDir, which this call has just set.
        String draftLocalPath = getCommonDraftFileDirectory();
        //草稿地址不对
        if (TextUtils.isEmpty(draftLocalPath)) {
            return false;
        }
        //草稿数据
        TimelineData timelineData = TimelineData.instance();
        // 获取音乐数据
        MusicInfo musicInfo = timelineData.getM_music();
        if (musicInfo != null) {
            //音乐路径
            String aFile = musicInfo.getFilePath();
            String aFileName = getFileName(aFile);
            if (!TextUtils.isEmpty(aFileName)) {
                // Only the file name is kept, so "/x/song.mp3" becomes "<common>/song.mp3"; files
                // of the same name from different folders map to one destination.
                String dstPath = mCommonDraftFileDir + File.separator + aFileName;
                // The last argument flags sources whose path starts with "assets". The music info
                // is cloned with the new path and set on the singleton instead of being changed in
                // place.
                boolean copyFlag = FileUtils.copyFileIfNeed(null, aFile, dstPath, aFile.startsWith("assets"));
                if (copyFlag) {
                    MusicInfo info = musicInfo.cloneMusicInfo();
                    info.setFilePath(dstPath);
                    TimelineData.instance().setM_music(info);
                }
            }
        }

        //设置美图道具数据
        String captureProp = timelineData.getCapturePropPath();
        //道具路径不存在不拷贝
        if (!TextUtils.isEmpty(captureProp) && !"None".equals(captureProp)) {
            String tempPropPath = getFileName(captureProp);
            if (!TextUtils.isEmpty(tempPropPath)) {
                String dstPath = mCommonDraftFileDir + File.separator + tempPropPath;
                boolean copyFlag = FileUtils.copyFileIfNeed(null, captureProp, dstPath, false);
                if (copyFlag) {
                    timelineData.setCapturePropPath(dstPath);
                }
            }
        }

        //拷贝美图中的贴纸资源
        ArrayList<StickerInfo> stickerInfos = timelineData.getM_stickerInfos();
        // Stickers are changed in place; a sticker whose copy fails keeps its original path.
        for (StickerInfo stickerInfo : stickerInfos) {
            if (stickerInfo == null) {
                continue;
            }
            String stickerAssetPath = stickerInfo.getStickerAssetPath();
            if (TextUtils.isEmpty(stickerAssetPath) || "None".equals(stickerAssetPath)) {
                continue;
            }
            String stickerFileName = getFileName(stickerAssetPath);
            if (TextUtils.isEmpty(stickerFileName)) {
                continue;
            }
            String dstPath = mCommonDraftFileDir + File.separator + stickerFileName;
            boolean copyFlag = FileUtils.copyFileIfNeed(null, stickerAssetPath, dstPath, false);
            if (copyFlag) {
                stickerInfo.setStickerAssetPath(dstPath);
            }
        }

        //双路录制视频
        String dualVideoPath = timelineData.getDualVideoPath();
        //这里拷贝双路录制视频文件
        if (!TextUtils.isEmpty(dualVideoPath) && !"None".equals(dualVideoPath)) {
            String tempDualVideoFileName = getFileName(dualVideoPath);
            if (!TextUtils.isEmpty(tempDualVideoFileName)) {
                String dstPath = mCommonDraftFileDir + File.separator + tempDualVideoFileName;
                boolean copyFlag = FileUtils.copyFileIfNeed(null, dualVideoPath, dstPath, false);
                if (copyFlag) {
                    timelineData.setDualVideoPath(dstPath);
                }
            }
        }

        int classify = timelineData.getClass_name();
        // Only when the class value is 3 are timeline clips copied, and into the draft's video
        // cache rather than the common folder. That path is read from the field, not the getter,
        // so an unset video cache fails the whole save.
        if (classify == 3) {
            //拷贝时间线数据
            if (TextUtils.isEmpty(mDraftVideoCacheDir)) {
                return false;
            }
            //判断时间线中的资源是否需要拷贝
            ArrayList<BClipInfo> tempInfoList = timelineData.cloneClipInfoArray();
            for (int index = 0; index < tempInfoList.size(); index++) {
                BClipInfo tempInfo = tempInfoList.get(index);
                if (tempInfo == null) {
                    continue;
                }
                String temp = tempInfo.getFilePath();
                String cloneFileName = getFileName(temp);
                if (!TextUtils.isEmpty(cloneFileName)) {
                    //复制视频文件到草稿视频缓存目录
                    String dstPath = mDraftVideoCacheDir + File.separator + cloneFileName;
                    boolean copyFlag = FileUtils.copyFileIfNeed(null, temp, dstPath, false);
                    if (copyFlag) {
                        tempInfo.setFilePath(dstPath);//设置新的路径
                    }
                }
            }
            timelineData.setM_clipInfoArray(tempInfoList);
        }
        // Failed copies of single files do not change this result; only a missing folder path
        // returns false.
        return true;
    }

    //获取文件名称
    private static String getFileName(String path) {
        // Returns the last path segment, for example "/a/b/c.mp4" gives "c.mp4", and null for an
        // empty path.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // 直接获取文件名
        File file = new File(path);
        return file.getName();
    }
}
