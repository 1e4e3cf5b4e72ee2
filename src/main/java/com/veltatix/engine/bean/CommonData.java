package com.veltatix.engine.bean;

/**
 * Edit settings shared by the whole module. The edit screen overwrites them from the edit config.
 */
public class CommonData {
    /** Timeline frame rate. */
    public static int DEFAULT_TIMELINE_FPS = 30;
    /** Timeline short side in pixels (720 or 1080). */
    public static int TIMELINE_RESOLUTION_VALUE = 1080;
    public static boolean DISABLE_TIME_EFFECT = false;
    public static boolean ENABLE_LOCAL_MUSIC = true;
    /** Default filter intensity, 0..1. */
    public static float FILTER_DEFAULT_VALUER = 0.8f;
    /** Largest volume a slider can set. */
    public static float VOLUME_MAX_VALUER = 2f;
    /** Shortest audio clip in milliseconds. */
    public static int MAIN_AUDIO_DURATION = 1000;
    /** Shortest effect clip in milliseconds. */
    public static int MAIN_EFFECT_DURATION = 1000;
}
