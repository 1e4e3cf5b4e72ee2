/*
 * Maps taps on the live preview to the sticker or caption clip whose on-screen box contains them,
 * and edits the main video track by deleting, inserting and trimming clips. The static hit tests
 * keep only clips active at the playhead. They project each clip's canonical corner points to view
 * coordinates into a list the caller supplies, then test the tap with cross products. The instance
 * methods act on the clip passed to setSelectVideoClip, which deleteClip and dealClipTrim need
 * first. After a delete or trim, the timeline length is adjusted through EditorEngine and timeline
 * effects are shifted by the same offset.
 */
package com.veltatix.common.utils;

import android.graphics.PointF;

import com.blankj.utilcode.util.LogUtils;
import com.meicam.sdk.NvsLiveWindowExt;
import com.veltatix.common.model.BClipInfo;
import com.veltatix.common.views.DrawRect;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamStickerCaptionTrack;
import com.veltatix.engine.bean.MeicamStickerClip;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTransition;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.command.TransitionCommand;
import com.veltatix.engine.command.VideoTrackCommand;
import com.veltatix.engine.constant.NvsConstants;
import com.veltatix.engine.util.TimelineFxBinder;
import com.veltatix.libbase.bean.MediaData;

import java.util.ArrayList;
import java.util.List;

public class TimelineHelper {

    /**
     * Clip chosen through setSelectVideoClip. deleteClip and dealClipTrim do nothing while it is
     * null, and neither of them clears it afterwards.
     */
    private MeicamVideoClip mSelectVideoClip;

    /**
     * 根据timeline重新构建，更新UI上显示的所有数据信息
     */
    public static void updateUiData() {
        MeicamTimeline timeline = EditorEngine.getInstance().getCurrentTimeline();
        if (timeline == null) {
            return;
        }
        //反显音乐的信息
        TimelineAudioHelper.updateMusicInfoToUI(timeline);
    }

    /**
     * 点击实时预览时，自动检索选择当前处于编辑状态的贴纸和字幕
     */
    public static ClipInfo<?> selectOrStickerCaption(MeicamTimeline timeline,
                                                     PointF curPoint,
                                                     NvsLiveWindowExt mLiveWindow,
                                                     DrawRect mDrawRect,
                                                     List<PointF> drawPointList) {
        if (timeline == null) {
            return null;
        }
        // Tracks are scanned in index order and clips in track order, so the first clip whose box
        // holds the tap wins, even when a later clip overlaps it.
        int trackCount = timeline.getStickerCaptionTrackCount();
        long currentPosition = timeline.getCurrentPosition();
        for (int i = 0; i < trackCount; i++) {
            MeicamStickerCaptionTrack currentStickCaptionTrack = timeline.findStickCaptionTrack(i);
            int clipIndex = currentStickCaptionTrack.getClipCount();
            for (int index = 0; index < clipIndex; index++) {
                ClipInfo<?> clipInfo = currentStickCaptionTrack.getCaptionStickerClip(index);
                // Only clips active at the playhead are hit-tested, so clips not shown at this
                // position cannot be selected.
                if (isInTimeRound(currentPosition, clipInfo)) {
                    List<PointF> pointList = null;
                    if (clipInfo instanceof MeicamStickerClip) {
                        pointList = ((MeicamStickerClip) clipInfo).getBoundingRectangleVertices();
                    } else if (clipInfo instanceof MeicamCaptionClip) {
                        // Clips of any other type leave pointList null and are skipped.
                        pointList = ((MeicamCaptionClip) clipInfo).getCaptionBoundingVertices(0);
                    }
                    if (pointList != null) {
                        // drawPointList belongs to the caller and is overwritten in place. After a
                        // hit it holds the returned clip's corners in view coordinates; after a
                        // miss it holds the corners of the last clip tested.
                        drawPointList.clear();
                        for (PointF pointF : pointList) {
                            drawPointList.add(mLiveWindow.mapCanonicalToView(pointF));
                        }
                        // Needs at least four vertices, read in order as top-left, top-right,
                        // bottom-right and bottom-left.
                        boolean isInRect = isInRect(drawPointList.get(0), drawPointList.get(1), drawPointList.get(2), drawPointList.get(3), curPoint);
                        if (isInRect) {
                            return clipInfo;
                        }
                    }
                }
            }
        }
        // No clip matched, so the selection frame is cleared before returning null.
        mDrawRect.setDrawRect(null);
        return null;
    }

    /**
     * Runs the same scan as selectOrStickerCaption and returns the first matching clip rather than
     * a closest one. No distance is measured; only whether the tap lies inside each box.
     */
    public static ClipInfo<?> selectNearestStickerCaption(MeicamTimeline timeline,
                                                     PointF curPoint,
                                                     NvsLiveWindowExt mLiveWindow,
                                                     DrawRect mDrawRect,
                                                     List<PointF> drawPointList) {
        if (timeline == null) {
            return null;
        }
        int trackCount = timeline.getStickerCaptionTrackCount();
        long currentPosition = timeline.getCurrentPosition();
        for (int i = 0; i < trackCount; i++) {
            MeicamStickerCaptionTrack currentStickCaptionTrack = timeline.findStickCaptionTrack(i);
            int clipIndex = currentStickCaptionTrack.getClipCount();
            for (int index = 0; index < clipIndex; index++) {
                ClipInfo<?> clipInfo = currentStickCaptionTrack.getCaptionStickerClip(index);
                if (isInTimeRound(currentPosition, clipInfo)) {
                    List<PointF> pointList = null;
                    if (clipInfo instanceof MeicamStickerClip) {
                        pointList = ((MeicamStickerClip) clipInfo).getBoundingRectangleVertices();
                    } else if (clipInfo instanceof MeicamCaptionClip) {
                        pointList = ((MeicamCaptionClip) clipInfo).getCaptionBoundingVertices(0);
                    }
                    if (pointList != null) {
                        drawPointList.clear();
                        for (PointF pointF : pointList) {
                            drawPointList.add(mLiveWindow.mapCanonicalToView(pointF));
                        }
                        boolean isInRect = isInRect(drawPointList.get(0), drawPointList.get(1), drawPointList.get(2), drawPointList.get(3), curPoint);
                        if (isInRect) {
                            return clipInfo;
                        }
                    }
                }
            }
        }
        mDrawRect.setDrawRect(null);
        return null;
    }

    /**
     * Limits the hit test to the one given track and to caption clips only, reading corners from
     * getBoundingRectangleVertices. Stickers on that track are passed over, and null is returned
     * when the timeline or the track is null.
     */
    public static MeicamCaptionClip selectAutoCaption(MeicamTimeline timeline, MeicamStickerCaptionTrack stickCaptionTrack,
                                                          PointF curPoint,
                                                          NvsLiveWindowExt mLiveWindow,
                                                          DrawRect mDrawRect,
                                                          List<PointF> drawPointList) {
        if (timeline == null || stickCaptionTrack == null) {
            return null;
        }
        long currentPosition = timeline.getCurrentPosition();
        MeicamStickerCaptionTrack currentStickCaptionTrack = stickCaptionTrack;
        int clipIndex = currentStickCaptionTrack.getClipCount();
        for (int index = 0; index < clipIndex; index++) {
            ClipInfo<?> clipInfo = currentStickCaptionTrack.getCaptionStickerClip(index);
            if (isInTimeRound(currentPosition, clipInfo)) {
                List<PointF> pointList = null;
                if (clipInfo instanceof MeicamCaptionClip) {
                    pointList = ((MeicamCaptionClip) clipInfo).getBoundingRectangleVertices();
                }
                if (pointList != null) {
                    drawPointList.clear();
                    for (PointF pointF : pointList) {
                        drawPointList.add(mLiveWindow.mapCanonicalToView(pointF));
                    }
                    boolean isInRect = isInRect(drawPointList.get(0), drawPointList.get(1), drawPointList.get(2), drawPointList.get(3), curPoint);
                    if (isInRect) {
                        return ((MeicamCaptionClip) clipInfo);
                    }
                }
            }
        }
        mDrawRect.setDrawRect(null);
        return null;
    }

    /**
     * 判断当前区域是否在时间范围内
     */
    private static boolean isInTimeRound(long currentPosition, ClipInfo<?> targetStickerCaption) {
        // The range is half-open: with in-point 1000 and out-point 2000, position 1000 matches and
        // 2000 does not, so two abutting clips never both match.
        if (targetStickerCaption.getInPoint() <= currentPosition &&
                targetStickerCaption.getOutPoint() > currentPosition) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前点击位置是否在选择的框内
     *
     * @param p1 左上角
     * @param p2 右上角
     * @param p3 右下角
     * @param p4 左下角
     * @param p  要判断的点
     */
    private static boolean isInRect(PointF p1, PointF p2, PointF p3, PointF p4, PointF p) {
        // The point is inside when it lies on the same side of each pair of opposite edges. For
        // the square (0,0),(10,0),(10,10),(0,10) and p (5,5), all four crosses are 50 and both
        // products are 2500, so the result is true. For p (15,5) the second pair gives -50 and
        // 150, product -7500, so false. A point on an edge gives 0 and counts as inside.
        if (getCross(p1, p2, p) * getCross(p3, p4, p) >= 0 && getCross(p2, p3, p) * getCross(p4, p1, p) >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 计算 P1P2 X P1P 的叉积
     */
    private static float getCross(PointF p1, PointF p2, PointF p) {
        // The sign tells which side of the line through p1 and p2 the point p lies on, and zero
        // means p is on the line. isInRect uses only the signs.
        return (p2.x - p1.x) * (p.y - p1.y) - (p.x - p1.x) * (p2.y - p1.y);
    }

    /**
     * Looks up a clip by index on the main track through the shared EditorEngine instance; no
     * state of this helper is read.
     */
    public MeicamVideoClip findClipInMain(int clipIndex){
        return EditorEngine.getInstance().getVideoClip(NvsConstants.TRACK_INDEX_MAIN,clipIndex);
    }

    public void setSelectVideoClip(MeicamVideoClip meicamVideoClip) {
        mSelectVideoClip = meicamVideoClip;
    }

    public boolean deleteClip() {
        if (mSelectVideoClip == null) {
            return false;
        }
        // The current timeline is read fresh. The clip is removed by the index stored in the
        // selected clip, so that index must still match the main track's present layout.
        MeicamVideoTrack videoTrack = EditorEngine.getInstance().getCurrentTimeline().getVideoTrack(NvsConstants.TRACK_INDEX_MAIN);
        if (videoTrack != null) {
            //从主轨道删除VideoClip
            MeicamVideoClip videoClip = videoTrack.removeVideoClip(mSelectVideoClip.getIndex(), false);
            EditorEngine instance = EditorEngine.getInstance();
            if (videoClip != null) {
                // Length of the removed clip, e.g. in-point 2,000,000 and out-point 5,000,000
                // gives 3,000,000. It is passed with the in-point to the engine, then used as the
                // offset for timeline effects.
                long duration = videoClip.getOutPoint() - videoClip.getInPoint();
                instance.timelineAddOrSubtract(videoClip.getInPoint(), duration);
                updateTimelineFxTargetVideoClipInMain(videoClip,duration);
                return true;
            }
        }
        return false;
    }

    /**
     * Allows deletion only while the main track holds at least two clips, so this check never lets
     * the track be emptied.
     */
    public boolean canDelete() {
        MeicamVideoTrack videoTrack = EditorEngine.getInstance().getCurrentTimeline().getVideoTrack(NvsConstants.TRACK_INDEX_MAIN);
        return videoTrack != null && videoTrack.getClipCount() > 1;
    }

    /**
     * Chooses where new clips go on the main track, based on the playhead. Returns -1 when there
     * is no timeline, no main track or no clip at the playhead.
     */
    private int getInsertVideoClipIndex() {
        EditorEngine instance = EditorEngine.getInstance();
        MeicamTimeline currentTimeline = instance.getCurrentTimeline();
        if (currentTimeline == null) {
            return -1;
        }
        MeicamVideoTrack videoTrack = currentTimeline.getVideoTrack(NvsConstants.TRACK_INDEX_MAIN);
        if (videoTrack == null) {
            return -1;
        }
        long seekPosition = instance.getCurrentTimelinePosition();
        MeicamVideoClip videoClip = videoTrack.getClipByTimelinePosition(seekPosition);
        if (videoClip == null) {
            LogUtils.e("videoClip is null!");
            return -1;
        }
        int addIndex = videoClip.getIndex();
        // A clip with either of these two asset paths sends the insert to the last clip's index
        // (count minus one), wherever the playhead is.
        if ("assets:/black.png".equals(videoClip.getFilePath()) ||
                ("assets:/9d388abb-ab09-4b9f-953e-daba77e9037a.png").equals(videoClip.getFilePath())) {
            //插入到本次轨道的最后
            addIndex = videoTrack.getClipCount() - 1;
        } else {
            long videoClipDuration = videoClip.getOutPoint() - videoClip.getInPoint();
            // Otherwise the playhead picks a side. For a clip from 0 to 4,000,000 with the
            // playhead at 2,500,000, the playhead is past the 2,000,000 midpoint, so the index
            // moves one right. Exactly at the midpoint it stays.
            if (seekPosition > videoClip.getInPoint() + videoClipDuration / 2) {//在裁剪点的后面
                addIndex++;
            }
        }
        return addIndex;
    }

    /**
     * Inserts the chosen media on track 0 at the playhead-derived index and returns whether the
     * engine add succeeded. Empty input or a missing insert index gives false with no changes.
     */
    public boolean insertClips(ArrayList<BClipInfo> clipList) {
        if (clipList == null || clipList.isEmpty()) {
            return false;
        }
        int insertIndex = getInsertVideoClipIndex();
        if (insertIndex < 0) {
            return false;
        }
        EditorEngine instance = EditorEngine.getInstance();
        List<MediaData> mediList = new ArrayList<>();
        // Only the path and duration are carried over from each BClipInfo.
        for (BClipInfo clipInfo : clipList) {
            MediaData mediaInfo = new MediaData();
            mediaInfo.setPath(clipInfo.getFilePath());
            mediaInfo.setDuration(clipInfo.getDuration());
            mediList.add(mediaInfo);
        }
        boolean b = instance.addVideoClip(0, insertIndex, mediList) != null;
        if (b) {
            // After a successful add, the playhead seeks to the in-point of the clip now at the
            // insert index, which is the first one added. If no clip is found there, it seeks to
            // the current position.
            MeicamVideoClip videoClip = instance.getVideoClip(0, insertIndex);
            long seekPosition;
            if (videoClip == null) {
                seekPosition = instance.getCurrentTimelinePosition();
            } else {
                seekPosition = videoClip.getInPoint();
            }
            LogUtils.d("videoClip=" + videoClip);
            instance.seekTimeline(seekPosition, 0);
        }
        return b;
    }

    /**
     * @param inPoint             裁剪区域时间轴InPoint
     * @param outPoint            裁剪区域时间轴OutPoint
     * @param isImage             裁剪的Clip是否为图片
     * @param videoClipIndex      裁剪的Clip在Track上的位置
     * @param isTrimInPoint       是否是左裁剪
     * @param oldTimelineDuration 裁剪Clip之前时间轴的总长度
     * @param duration            裁剪Clip的时长
     */
    public void dealClipTrim(long mainClipInPoint, long mainClipOutPoint, long inPoint, long outPoint, boolean isImage, int videoClipIndex, boolean isTrimInPoint, long oldTimelineDuration, long duration) {
        // Requires setSelectVideoClip to have been called; without it nothing is changed.
        if (mSelectVideoClip == null) {
            LogUtils.e("onThumbnailTrimComplete mCurSelectVideoClip is NULL!");
            return;
        }
        // The duration argument is replaced by the change in length. A main clip spanning 0 to
        // 5,000,000 with duration 3,000,000 gives 2,000,000, the offset used for the timeline and
        // the effects below.
        duration = mainClipOutPoint - mainClipInPoint - duration;
        // Images and right-edge trims use the out-point; left-edge trims of video use the
        // in-point.
        long trimTime = isImage || !isTrimInPoint ? outPoint : inPoint;
        EditorEngine instance = EditorEngine.getInstance();
        // The steps run in this order: the timeline length is adjusted, then the clip trim is
        // applied, then transitions are fitted to the new clip length, and last the effects are
        // shifted by the same offset.
        instance.timelineAddOrSubtract(oldTimelineDuration, duration);
        instance.changeVideoClipTrim(videoClipIndex, trimTime, isTrimInPoint);
        updateTransitionByVideoClipDuration(videoClipIndex);
        updateTimelineFxTargetVideoClipInMain(mSelectVideoClip,duration);
    }

    /**
     * 在Clip裁剪位置参数时，会影响整个时间轴影响时长，此时更新下所有字幕和时间轴特效包含的时间范围。
     */
    public void updateTimelineFxTargetVideoClipInMain(MeicamVideoClip dragClip,long offset){
        // Delegates to TimelineFxBinder with the moved clip and the offset computed by the caller.
        TimelineFxBinder.updateTimelineFxTargetVideoClipInMain(dragClip,offset);
    }

    /**
     * 在移除Clip时，影响整个时间轴影响时长，此时更新下所有字幕和时间轴特效包含的时间范围。
     */
    public void updateTimelineFxTargetWhenVideoClipRemoved(MeicamVideoClip removedClip) {
        TimelineFxBinder.updateTimelineFxTargetWhenVideoClipRemoved(removedClip);
    }

    /**
     * 当裁剪过的Clip时长太小,转场已经添加且添加转场大于裁剪时长时,就需要重新添加转场.
     */
    public void updateTransitionByVideoClipDuration(int targetIndex) {
        EditorEngine editorEngine = EditorEngine.getInstance();
        MeicamTimeline timeline = EditorEngine.getInstance().getCurrentTimeline();
        if (timeline == null) {
            return;
        }
        MeicamVideoTrack videoTrack = timeline.getVideoTrack(0);//主轨道
        if (videoTrack == null) {
            return;
        }
        MeicamVideoClip videoClip = videoTrack.getVideoClip(targetIndex);
        if (videoClip == null) {
            return;
        }
        long clipDuration = videoClip.getOutPoint() - videoClip.getInPoint();
        // A clip shorter than six frames keeps no transition, so the transitions stored at
        // targetIndex and at targetIndex - 1 are both removed.
        if (clipDuration < editorEngine.getDurationByFrame(6)) {//裁剪过的Clip时长小于6帧,移除两边转场
            VideoTrackCommand.removeTransition(videoTrack, targetIndex);
            VideoTrackCommand.removeTransition(videoTrack, targetIndex - 1);
        } else {
            // Otherwise, each existing transition at those two indexes is shortened to the
            // engine's maximum for this clip when it is longer than that. Shorter transitions are
            // left alone.
            MeicamTransition transition = videoTrack.getTransition(targetIndex);
            if (transition != null) {
                long maxDuration = editorEngine.getMaxTransitionDurationByVideoClip(targetIndex);
                if (maxDuration < transition.getDuration()) {
                    TransitionCommand.setParam(transition, 3, maxDuration);
                }
            }
            transition = videoTrack.getTransition(targetIndex - 1);
            if (transition != null) {
                long maxDuration = editorEngine.getMaxTransitionDurationByVideoClip(targetIndex);
                if (maxDuration < transition.getDuration()) {
                    TransitionCommand.setParam(transition, 3, maxDuration);
                }
            }
        }
    }
}
