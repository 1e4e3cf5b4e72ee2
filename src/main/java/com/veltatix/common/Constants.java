/*
 * Shared constants for the editing and capture screens: touch thresholds, a maximum edit length,
 * request codes, time-mode and caption-type values, intent and preference keys, source-page codes
 * and function-type codes. Every member is a compile-time constant except mMaxEditDuration, which
 * is a public static long that any caller can change at runtime.
 */
package com.veltatix.common;

public class Constants {

    /**
     * Basic parameters for editing
     * Editing UI interaction parameters
     */
    public static final int SLOPX = 30;
    public static final int START_ADSORB = 30;
    /**
     * START_ADSORB and END_ADSORB have the same size as SLOPX, 30, but opposite signs.
     */
    public static final int END_ADSORB = -30;

    /**
     * Editing Module UI
     */
    public static long mMaxEditDuration = 60 * 1000 * 1000;//Maximum edit duration, microseconds

    /**
     * Distinct from REQUEST_CHECK_PERMISSION_CODE (111), so both results can be told apart in one
     * handler.
     */
    public static final int REQUEST_PERMISSION = 101;

    /**
     * aspect ratio
     * 标准比例
     */
    public static final int AspectRatio_9v16 = 4;

    // 无特效
    public static final String NO_FX = "None";

    // 最小比例小于等于最大比例
    public static final String MAX_FACES_RESPECT_MIN = "Max Faces Respect Min";
    /**
     * The four time modes run 0 to 3, and each value is distinct.
     */
    public static final int TIMEMODE_NONE = 0;
    public static final int TIMEMODE_REPEAT = 1;
    public static final int TIMEMODE_SLOW = 2;
    public static final int TIMEMODE_REVERSE = 3;
    public static final String MEDIA_DATA = "mediaData";

    /**
     * video_pubState and audio_pubState_Delete are both -1, so a single check matches the deleted
     * state for either media type.
     */
    public static final int video_pubState = -1;//The status of video published 已删除
    public static final int audio_pubState_Delete = -1; // 已删除
    public static final int audio_pubState_Off = 2; // 下线

    public static final String AUDIO_SEARCH_HISTORY = "AUDIO_SEARCH_HISTORY";// 搜索历史记录

    public static final String SOURCE_PAGE = "sourcePage";//Page data source
    /**
     * Source-page codes run 1001 to 1004, well clear of the request codes 101 and 111.
     */
    public static final int FROMMAINACTIVITYTOVISIT = 1001;
    public static final int FROMCLIPEDITACTIVITYTOVISIT = 1002;
    public static final int FROMPICINPICACTIVITYTOVISIT = 1003;
    public static final int FROM_PHOTO_ALBUM_ACTIVITY_TO_VISIT = 1004;

    public static final String ATTACHMENT_KEY_IS_CAPTURE_FILTER = "is_capture_filter";//录制美颜
    public static final String ATTACHMENT_KEY_IS_TIME_LINE_FILTER = "is_timeline_filter";//时间线美颜
    public static final int TYPE_COMMON_CAPTION = 0;
    public static final int TYPE_AI_CAPTION = 1;

    public static final int REQUEST_CHECK_PERMISSION_CODE = 111;
    /**
     * 功能类型
     */
    public static final int CAPTURE = 0;  //录制
    public static final int DUAL_CAPTURE = 1;  //同屏录制
    /**
     * SELECT_VIDEO_FROM_PHOTO_ALBUM and EDIT_VIDEO share the value 2, so a comparison against
     * either one matches both.
     */
    public static final int SELECT_VIDEO_FROM_PHOTO_ALBUM = 2;//选择视频
    public static final int EDIT_VIDEO = 2;//编辑视频
    public static final int EDIT_PHOTO = 3;//编辑图片
    public static final int UPLOAD = 4;//上传
    /**
     * Shares the value 1 with DUAL_CAPTURE.
     */
    public static final int MAIN_FUNCTION_DUAL_CAPTURE = 1; //同屏编辑

    public static final String AR_SCENE = "AR Scene";
}
