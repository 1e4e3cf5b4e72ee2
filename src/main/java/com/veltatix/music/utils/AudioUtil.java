package com.veltatix.music.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.veltatix.common.model.MusicInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Audio files shipped in the app's assets.
 */
public class AudioUtil {
    private static final String MUSIC_DIR = "music";

    /**
     * The audio files of assets/music as downloaded local music ("assets:/music/<file>"), titled
     * by file name. The duration (ms) is read from WAV headers and is 0 for other formats.
     */
    public static ArrayList<MusicInfo> listMusicFilesFromAssets(Context context) {
        ArrayList<MusicInfo> list = new ArrayList<>();
        AssetManager assets = context.getAssets();
        String[] names;
        try {
            names = assets.list(MUSIC_DIR);
        } catch (IOException e) {
            return list;
        }
        if (names == null) {
            return list;
        }
        for (String name : names) {
            String lower = name.toLowerCase();
            if (!(lower.endsWith(".mp3") || lower.endsWith(".wav") || lower.endsWith(".m4a") || lower.endsWith(".aac"))) {
                continue;
            }
            String path = MUSIC_DIR + "/" + name;
            MusicInfo info = new MusicInfo();
            info.setMusicId(path);
            info.setTitle(name.substring(0, name.lastIndexOf('.')));
            info.setFilePath("assets:/" + path);
            info.setAssetPath(path);
            info.setIsLocal(true);
            info.setDownloadType(MusicInfo.TYPE_DOWNLOADED);
            long duration = lower.endsWith(".wav") ? wavDuration(assets, path) : 0;
            info.setDuration(duration);
            info.setTrimOut(duration);
            list.add(info);
        }
        return list;
    }

    /**
     * Data size over byte rate, from a canonical 44-byte WAV header; 0 when unreadable.
     */
    private static long wavDuration(AssetManager assets, String path) {
        byte[] header = new byte[44];
        try (InputStream in = assets.open(path)) {
            if (in.read(header) < header.length) {
                return 0;
            }
        } catch (IOException e) {
            return 0;
        }
        long byteRate = readInt(header, 28);
        return byteRate > 0 ? readInt(header, 40) * 1000 / byteRate : 0;
    }

    private static long readInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFFL) | (bytes[offset + 1] & 0xFFL) << 8 | (bytes[offset + 2] & 0xFFL) << 16 | (bytes[offset + 3] & 0xFFL) << 24;
    }
}
