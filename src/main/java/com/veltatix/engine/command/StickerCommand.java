package com.veltatix.engine.command;

import android.graphics.PointF;

import com.veltatix.engine.bean.MeicamStickerClip;

/**
 * Static entry points for moving, scaling and turning an animated sticker.
 */
public class StickerCommand {

    public static void translateAnimatedSticker(MeicamStickerClip clip, float dx, float dy, boolean... needSaveOperate) {
        if (clip != null) {
            clip.translateAnimatedSticker(new PointF(dx, dy));
        }
    }

    /**
     * Scales the sticker by scale around the point (anchorX, anchorY) of the picture.
     */
    public static void scaleAnimatedSticker(MeicamStickerClip clip, float scale, float anchorX, float anchorY, boolean... needSaveOperate) {
        if (clip == null) {
            return;
        }
        clip.setScale(clip.getScale() * scale);
        clip.setTranslationX(anchorX + (clip.getTranslationX() - anchorX) * scale);
        clip.setTranslationY(anchorY + (clip.getTranslationY() - anchorY) * scale);
    }

    public static void rotateAnimatedSticker(MeicamStickerClip clip, float angle, boolean... needSaveOperate) {
        if (clip != null) {
            clip.rotateAnimatedSticker(angle);
        }
    }
}
