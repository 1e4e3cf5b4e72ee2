/*
 * Provides one shared Gson set up for track and clip beans of several subclasses, plus JSON
 * helpers that never throw. getInstance creates the single instance with double-checked locking,
 * and the Gson itself is built on the first toJson or fromJson call and then reused. Both helpers
 * log any exception and return null.
 */
package com.veltatix.engine.util.gson;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamAudioTrack;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamCompoundCaptionClip;
import com.veltatix.engine.bean.MeicamStickerCaptionTrack;
import com.veltatix.engine.bean.MeicamStickerClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.bean.TrackInfo;

import java.lang.reflect.Type;

public class GsonContext {

    /**
     * Volatile so that a thread passing the unlocked null check sees a fully constructed instance.
     */
    private static volatile GsonContext sGsonContext;
    private Gson mGson;

    private GsonContext() {
    }


    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static GsonContext getInstance() {
        if (sGsonContext == null) {
            synchronized (GsonContext.class) {
                if (sGsonContext == null) {
                    sGsonContext = new GsonContext();
                }
            }
        }
        return sGsonContext;
    }

    /**
     * The two factories let fields declared as TrackInfo or ClipInfo be written and read back as
     * their concrete subclasses.
     */
    private Gson getGson() {
        if (mGson == null) {
            // Each subtype is tied to a label kept under the JSON key "base", and reading picks
            // the subclass from that label, so renaming a label breaks reading JSON saved with the
            // old one.
            RuntimeTypeAdapterFactory<TrackInfo> trackRuntimeTypeAdapterFactory =
                    RuntimeTypeAdapterFactory.of(TrackInfo.class, "base")
                            .registerSubtype(MeicamAudioTrack.class, "audioTrack")
                            .registerSubtype(MeicamVideoTrack.class, "videoTrack")
                            .registerSubtype(MeicamStickerCaptionTrack.class, "stickerCaptionTrack")
                            .registerSubtype(MeicamTimelineVideoFxTrack.class, "timelineVideoFxTrack");
            RuntimeTypeAdapterFactory<ClipInfo> clipRuntimeTypeAdapterFactory =
                    RuntimeTypeAdapterFactory.of(ClipInfo.class, "base")
                            .registerSubtype(MeicamAudioClip.class, "audio")
                            .registerSubtype(MeicamVideoClip.class, "video")
                            .registerSubtype(MeicamCaptionClip.class, "caption")
                            .registerSubtype(MeicamCompoundCaptionClip.class, "compound_caption")
                            .registerSubtype(MeicamStickerClip.class, "sticker")
                            .registerSubtype(MeicamTimelineVideoFxClip.class, "timelineVideoFx");
            mGson = new GsonBuilder()
                    .registerTypeAdapterFactory(trackRuntimeTypeAdapterFactory)
                    .registerTypeAdapterFactory(clipRuntimeTypeAdapterFactory)
                    .serializeSpecialFloatingPointValues() // 序列化特殊浮点值
                    .create();
        }
        return mGson;
    }

    public String toJson(Object src) {
        String result = null;
        try {
            result = getGson().toJson(src);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return result;
    }

    /**
     * Returns null on malformed JSON, an unregistered "base" label or any other parse error, so
     * callers cannot tell a failure from a JSON null.
     */
    public <T> T fromJson(String json, Class<T> classOfT) {
        T result = null;
        try {
            result = getGson().fromJson(json, (Type) classOfT);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return result;
    }
}
