package com.veltatix.libbase.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/******************************************************************************
 * 描   述：媒体类型工具类, by file suffix.
 ******************************************************************************/
public class MediaTypeUtils {
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "flac", "ogg", "amr", "wma");
    private static final List<String> VIDEO = Arrays.asList("mp4", "mov", "m4v", "3gp", "avi", "mkv", "flv", "webm", "wmv", "mpg", "mpeg", "ts");

    private MediaTypeUtils() {
    }

    public static boolean isAudioFileType(String path) {
        String suffix = MUtils.getFileSuffix(path);
        // Lower-casing with Locale.ROOT makes "MP3" match; a path with no suffix or ending in a
        // dot gets null from getFileSuffix and counts as neither type.
        return suffix != null && AUDIO.contains(suffix.toLowerCase(Locale.ROOT));
    }

    public static boolean isVideoFileType(String path) {
        String suffix = MUtils.getFileSuffix(path);
        return suffix != null && VIDEO.contains(suffix.toLowerCase(Locale.ROOT));
    }
}
