/*
 * Edits beauty-skin and face-shape effects on one video clip and can copy them to all other clips.
 * initVideoFx must run first. Without a clip, the edit and reset methods do nothing, the status
 * checks return false and the strength lookup returns INVALID_VALUE. Edits go through
 * VideoClipCommand, and the timeline is re-seeked to refresh the preview when a command returns
 * true. The reset methods re-seek every time. applyAllClip reads values from this clip's AR scene
 * effect and writes them into every other clip's.
 */
package com.veltatix.deep.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.veltatix.core.R;
import com.veltatix.deep.IView.BeautyView;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.command.VideoClipCommand;
import com.veltatix.engine.constant.NvsConstants;
import com.veltatix.libbase.base.Presenter;

import java.util.List;

public class BeautyPresenter extends Presenter<BeautyView>
{
    /**
     * The same -1000 is the value applyAllClip treats as "unset" when copying floats.
     */
    public static final double INVALID_VALUE = -1000;
    private MeicamVideoClip mVideoClip;

    public void initVideoFx(MeicamVideoClip videoClip)
    {
        this.mVideoClip = videoClip;
        // Face-shape use is switched on in the engine as soon as a clip is bound.
        EditorEngine.getInstance().setUseBeautyFaceShape(true);
    }

    /**
     * 更改美肌参数
     */
    public void applyBeautyVideoFx(String key, double value)
    {
        if (mVideoClip == null) return;
        // The double is narrowed to float. A false result means no re-seek, so the preview is not
        // refreshed.
        if (VideoClipCommand.applyBeautyVideoFx(mVideoClip, key, (float) value))
        {
            EditorEngine.getInstance().seekTimeline();
        }
    }

    /**
     * 更改美型参数
     * @param part 脸部
     * @param degreeName  美型名字
     * @param value 美型强度
     */
    public void applyShapeVideoFx(String part, String key, String degreeName, double value)
    {
        if (mVideoClip == null) return;
        // part, key and degreeName go straight to the command. The preview refreshes only on a
        // true result.
        if (VideoClipCommand.applyShapeVideoFx(mVideoClip, part, key, degreeName, (float) value)) {
            EditorEngine.getInstance().seekTimeline();
        }
    }

    /**
     * 打开美型开关
     */
    public void openShapeVideoFx() {
        if (mVideoClip == null) return;
        if (VideoClipCommand.openShapeFx(mVideoClip)) {
            EditorEngine.getInstance().seekTimeline();
        }
    }

    /**
     * 关闭美型开关
     */
    public void closeShapeVideoFx() {
        if (mVideoClip == null) return;
        if (VideoClipCommand.closeShapeFx(mVideoClip)) {
            EditorEngine.getInstance().seekTimeline();
        }
    }


    /**
     * 重置美肌（默认值）
     */
    public void resetBeautyFx(){
        if (mVideoClip != null) {
            // false selects the skin parameters; resetShapeFx passes true for shape.
            VideoClipCommand.resetBeautyOrShapeFx(mVideoClip, false);
            EditorEngine.getInstance().seekTimeline();
        }
    }

    /**
     * 重置美型（默认值）
     */
    public void resetShapeFx(){
        if (mVideoClip != null) {
            VideoClipCommand.resetBeautyOrShapeFx(mVideoClip, true);
            EditorEngine.getInstance().seekTimeline();
        }
    }

    /**
     * 检查美肌效果是否全是默认值
     */
    public boolean checkBeautySkinStatus(){
        if (mVideoClip != null) {
            return mVideoClip.isDefaultBeauty();
        }
        // Returning false without a clip makes "no clip" look the same as "not all defaults" to
        // callers.
        return false;
    }

    /**
     * 检查美型效果是否全是默认值
     */
    public boolean checkBeautyShapeStatus(){
        if (mVideoClip != null) {
            return mVideoClip.isDefaultBeautyShape();
        }
        return false;
    }

    /**
     * 检查是否存在美型效果，美型总开关的开关状态
     */
    public boolean checkShapeStatus(){
        if (mVideoClip != null) {
            return mVideoClip.hasBeautyShape();
        }
        return false;
    }

    /**
     * 返回美型或者美肌强度
     */
    public double getVideoFxStrength(String fxName)
    {
        // Stays -1000 when there is no clip or the clip has no value for fxName. For example, a
        // missing key yields -1000.
        double strength = INVALID_VALUE;
        if (mVideoClip != null)
        {
            Float aFloat = mVideoClip.getBeautyOrShapeFxValue(fxName);
            if (aFloat != null)
            {
                strength = aFloat;
            }
        }
        return strength;
    }

    /**
     * shape 为true的时候应用到全局的美型效果
     * 否则应用全局的美肌效果
     */
    public void applyAllClip(boolean isShape)
    {
        if (mVideoClip == null) return;
        MeicamVideoFx videoBeautyFx = mVideoClip.getArSceneFxEx();
        // Without a source effect nothing is copied and no toast appears.
        if (videoBeautyFx == null) return;
        int videoTrackCount = EditorEngine.getInstance().getVideoTrackCount();
        // Each entry is read as {type, key}. Index 0 picks the setter ("string", "float" or
        // "boolean") and index 1 is the parameter key. Other types are skipped.
        List<String[]> beautyParam = isShape ? NvsConstants.getShapeParam() : NvsConstants.getBeautyParam();
        for (int i = 0; i < videoTrackCount; i++)
        {
            MeicamVideoTrack videoTrack = EditorEngine.getInstance().getVideoTrack(i);
            if (videoTrack != null)
            {
                int clipCount = videoTrack.getClipCount();
                for (int j = 0; j < clipCount; j++) {
                    MeicamVideoClip videoClip = videoTrack.getVideoClip(j);
                    // Reference comparison skips only the source clip itself.
                    if (videoClip != mVideoClip)
                    {
                        MeicamVideoFx videoFx = videoClip.getArSceneFxEx();
                        // Clips that have no AR scene effect are skipped, not given one.
                        if (videoFx == null) continue;
                        for (String[] beautyStr : beautyParam)
                        {
                            String key = beautyStr[1];
                            if ("string".equals(beautyStr[0]))
                            {
                                videoFx.setStringVal(key, videoBeautyFx.getStringVal(key));
                            } else if ("float".equals(beautyStr[0]))
                            {
                                float floatVal = videoBeautyFx.getFloatVal(key);
                                // A float source value of -1000 leaves the target's own value in
                                // place. String and boolean values are copied without such a
                                // check.
                                if (floatVal != -1000) {
                                    videoFx.setFloatVal(key, floatVal);
                                }
                            } else if ("boolean".equals(beautyStr[0]))
                            {
                                videoFx.setBooleanVal(key, videoBeautyFx.getBooleanVal(key));
                            }
                        }
                    }
                }
            }
        }
        // The toast appears after the loops even when there were no other clips to update.
        ToastUtils.showShort(R.string.has_been_apply_to_all);
    }
}
