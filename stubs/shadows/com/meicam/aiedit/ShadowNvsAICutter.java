package com.meicam.aiedit;

import android.content.res.AssetManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Stand-in for the template cutter of the native AI-edit library NvMSAutoTemplate (the video SDK
 * maker's on-device AI engine, not rebuilt): a Robolectric shadow of NvsAICutter's native methods.
 * It reads the label results that the detector stand-in wrote. Induction gives one label per
 * file (its media type and length); the smart match cuts the files to each recommended
 * template's slot lengths ("slots", microseconds, in the recommendation's JSON with its "id"),
 * giving each slot a file of the kind its footage type ("types") takes.
 */
@DoNotInstrument
@Implements(value = NvsAICutter.class, isInAndroidSdk = false)
public class ShadowNvsAICutter {
    static AssetManager mAssetManager;

    @Implementation
    protected static void nativeSetAssetManager(AssetManager assetManager) {
        mAssetManager = assetManager;
    }

    /**
     * One photo label for each readable label result: strValue the media type, value the length in
     * whole seconds.
     */
    @Implementation
    protected static ArrayList<NvsAICutter.NvsLabelInfo> nativeInduceAndRecommend(ArrayList<String> materialPaths) {
        ArrayList<NvsAICutter.NvsLabelInfo> labels = new ArrayList<>();
        for (String path : materialPaths) {
            JSONObject result = readLabelResult(path);
            if (result != null) {
                NvsAICutter.NvsLabelInfo label = new NvsAICutter.NvsLabelInfo();
                label.labelType = NvsAICutter.LABEL_TPYE_PHOTO;
                label.strValue = result.optString("mediaType");
                label.value = (int) (result.optLong("duration") / 1000000);
                labels.add(label);
            }
        }
        return labels;
    }

    /**
     * One clip info for each recommendation, with its template id. Slot k takes the next part of
     * the first file from k mod n on (file indexes as in materialPaths) of the kind that the slot
     * takes, or of file k mod n when none is, starting that file again when too little of it is
     * left; an image fills the whole slot.
     */
    @Implementation
    protected static ArrayList<NvsAICutter.NvsClipInfo> nativeMatchTemplateSmart(ArrayList<String> materialPaths, ArrayList<String> ids) {
        ArrayList<Integer> files = new ArrayList<>();
        ArrayList<Long> durations = new ArrayList<>();
        for (int i = 0; i < materialPaths.size(); i++) {
            JSONObject result = readLabelResult(materialPaths.get(i));
            if (result != null) {
                files.add(i);
                durations.add("image".equals(result.optString("mediaType")) ? 0L : result.optLong("duration"));
            }
        }
        ArrayList<NvsAICutter.NvsClipInfo> clipInfos = new ArrayList<>();
        for (String id : ids) {
            JSONObject recommend;
            try {
                recommend = new JSONObject(id);
            } catch (JSONException e) {
                recommend = new JSONObject();
            }
            NvsAICutter.NvsClipInfo clipInfo = new NvsAICutter.NvsClipInfo();
            clipInfo.id = recommend.optString("id", id);
            clipInfo.clips = new ArrayList<>();
            JSONArray slots = recommend.optJSONArray("slots");
            JSONArray types = recommend.optJSONArray("types");
            long[] cursors = new long[files.size()];
            for (int k = 0; slots != null && !files.isEmpty() && k < slots.length(); k++) {
                int file = fittingFile(k % files.size(), types == null ? 0 : types.optInt(k), durations);
                long length = slots.optLong(k);
                long duration = durations.get(file);
                NvsAICutter.NvsUnitClip clip = new NvsAICutter.NvsUnitClip();
                clip.fileIdx = files.get(file);
                if (duration > 0) {
                    if (cursors[file] + length > duration) {
                        cursors[file] = 0;
                    }
                    clip.start = cursors[file];
                    clip.end = Math.min(clip.start + length, duration);
                    cursors[file] = clip.end;
                } else {
                    clip.end = length;
                }
                clipInfo.clips.add(clip);
            }
            clipInfos.add(clipInfo);
        }
        return clipInfos;
    }

    /**
     * The first file from start on, in turn, of the kind that a slot of this footage type takes
     * (0 either, 2 a picture, the others a video), or start when none is.
     */
    private static int fittingFile(int start, int type, ArrayList<Long> durations) {
        for (int i = 0; i < durations.size(); i++) {
            int file = (start + i) % durations.size();
            if (type == 0 || (type == 2) == (durations.get(file) == 0)) {
                return file;
            }
        }
        return start;
    }

    /** The label result that the detector stand-in wrote, or null. */
    private static JSONObject readLabelResult(String path) {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException | RuntimeException e) {
            return null;
        }
    }
}
