/*
 * Reads the selected clip's property effect, the timeline's filter, adjust and theme effects, and
 * bundled assets and resources, and turns them into menu lists, selected positions and slider
 * values for the bottom edit panels. Most methods take the clip or timeline adjust clip chosen by
 * the caller, and read from the editor engine's current timeline where they need it. Adjust values
 * run through one path: an effect id is mapped to its effect name, a raw value is read, and that
 * value is scaled to a 0–100 slider strength. Effect-target methods first build a list of target
 * entries and then find which entry owns an effect's tag, so the second call expects the list the
 * first one returned.
 */
package com.veltatix.deep.presenter;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Pair;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.reflect.TypeToken;
import com.veltatix.common.model.AudioFxInfo;
import com.veltatix.core.R;
import com.veltatix.deep.bean.CanvasStyleInfo;
import com.veltatix.deep.bean.EditAdjustInfo;
import com.veltatix.deep.utils.MenuDataManager;
import com.veltatix.deep.utils.ResUtils;
import com.veltatix.deep.view.MYEffectTargetMenuView;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.bean.FloatPoint;
import com.veltatix.engine.bean.MaskInfoData;
import com.veltatix.engine.bean.MeicamAdjustData;
import com.veltatix.engine.bean.MeicamKeyFrame;
import com.veltatix.engine.bean.MeicamKeyframeControlPoints;
import com.veltatix.engine.bean.MeicamTheme;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.libbase.base.BaseModel;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.FileUtils;
import com.veltatix.libbase.utils.Utils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BottomViewModel extends BaseModel {
    private static final String IMAGE_ASSETS_PATH = "background/image";
    /**
     * Returns the solid background colour only when the property effect's background mode is the
     * solid-colour menu value; a null clip, a missing property effect or any other mode gives an
     * empty string, never null.
     */
    public String getCanvasColor(MeicamVideoClip curVideoClip) {
        String color = "";
        if (curVideoClip != null) {
            MeicamVideoFx videoFx = curVideoClip.findPropertyVideoFx();
            if (videoFx != null) {
                String filterType = videoFx.getMenuVal("Background Mode");
                if ("Color Solid".equals(filterType)) {
                    color = videoFx.getStringVal("Background Color");
                }
            }
        }
        return color;
    }
    /**
     * Three results are possible: null means there is no clip, no property effect, or a mode other
     * than image file; an empty string means image mode with no usable path; otherwise the result
     * is the file name up to its first dot, so "sample.v2.png" becomes "sample".
     */
    public String getCanvasStyle(MeicamVideoClip curVideoClip) {
        if (curVideoClip == null) {
            return null;
        }
        MeicamVideoFx mVideoFx = curVideoClip.findPropertyVideoFx();
        if (mVideoFx == null) {
            return null;
        }
        String filterType = mVideoFx.getMenuVal("Background Mode");
        if ("Image File".equals(filterType)) {
            String backgroundPath = mVideoFx.getStringVal("Background Image");
            if (!TextUtils.isEmpty(backgroundPath)) {
                String samplePath = FileUtils.getFileName(backgroundPath);
                if (!TextUtils.isEmpty(samplePath)) {
                    String[] sampleName = samplePath.split("\\.");
                    return sampleName[0];
                }
            }
            return "";
        }
        return null;
    }
    /**
     * The order of the returned list is fixed: index 0 is the add-resource entry, index 1 is the
     * no-style entry, and the bundled images follow from index 2 in the order the asset manager
     * lists them. Null comes back when the folder is empty or listing fails.
     */
    public List<IBaseInfo> getCanvasStyleList() {
        AssetManager assetManager = Utils.getApp().getAssets();
        String[] assets;
        try {
            assets = assetManager.list(IMAGE_ASSETS_PATH);
            if (assets != null && assets.length > 0) {
                List<IBaseInfo> styles = new ArrayList<>();
                IBaseInfo canvasStyleInfo = new CanvasStyleInfo();
                String uriPath = ResUtils.getMipmapToUri(R.mipmap.ic_canvas_add_resource);
                canvasStyleInfo.setCoverPath(uriPath);
                styles.add(canvasStyleInfo);
                IBaseInfo baseInfo = new BaseInfo();
                baseInfo.setCoverPath(ResUtils.getMipmapToUri(R.mipmap.ic_canvas_style_no));
                styles.add(baseInfo);
                for (String asset : assets) {
                    canvasStyleInfo = new CanvasStyleInfo();
                    canvasStyleInfo.setCoverPath("file:///android_asset/" + IMAGE_ASSETS_PATH + "/" + asset);
                    canvasStyleInfo.setAssetPath(asset);
                    styles.add(canvasStyleInfo);
                }
                return styles;
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * A result of -1 means blur is not the active background mode, which lets callers tell "no
     * blur" apart from a radius of 0.
     */
    public float getCanvasBlur(MeicamVideoClip curVideoClip) {
        float value = -1;
        if (curVideoClip != null) {
            MeicamVideoFx videoFx = curVideoClip.findPropertyVideoFx();
            if (videoFx != null) {
                String filterType = videoFx.getMenuVal("Background Mode");
                if ("Blur".equals(filterType)) {
                    value = (float) videoFx.getFloatVal("Background Blur Radius");
                }
            }
        }
        return value;
    }
    /**
     * The two resource arrays are read in parallel by position, and the names array sets the
     * length. The mask type is the array index, so reordering either array changes which mask type
     * each entry stands for. A missing icon at an index gives a cover id of -1.
     */
    public List<MaskInfoData> getMaskData() {
        TypedArray coverTypedArray = Utils.getApp().getResources().obtainTypedArray(R.array.sub_edit_mask_menu_icon);
        String[] names = Utils.getApp().getResources().getStringArray(R.array.sub_edit_mask_menu_name);
        List<MaskInfoData> maskInfoList = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            MaskInfoData maskInfoData = new MaskInfoData();
            int coverId = coverTypedArray.getResourceId(i, -1);
            maskInfoData.setCoverId(coverId);
            maskInfoData.setName(names[i]);
            maskInfoData.setMaskType(i);
            maskInfoList.add(maskInfoData);
        }
        // The TypedArray must be recycled after the loop has read all resource ids, and before the
        // method returns.
        coverTypedArray.recycle();
        return maskInfoList;
    }
    /**
     * Picks the Chinese or English voice-change preset JSON from the assets and parses it as a
     * list with Gson. The result is whatever Gson returns for that text.
     */
    public List<AudioFxInfo> getAudioChangeVoiceList() {
        String fileName;
        if (Utils.isZh()) {
            fileName = "record/record_edit.json";
        } else {
            fileName = "record/record_edit_en.json";
        }
        String resultArray = ResourceUtils.readAssets2String(fileName, "UTF-8");
        Type type = new TypeToken<List<AudioFxInfo>>() {}.getType();
        return GsonUtils.fromJson(resultArray, type);
    }
    public List<IBaseInfo> getCaptionFontList(Context context) {
        return MenuDataManager.getCaptionFontList(context);
    }
    public List<IBaseInfo> getAdjustData(Context context) {
        return MenuDataManager.getAdjustMenuData(context.getApplicationContext());
    }
    public List<IBaseInfo> getMixedModeData(Context context) {
        return MenuDataManager.getMixedModeMenuData(context.getApplicationContext());
    }
    /**
     * Writes a 0–100 strength into each menu item in place. A selected clip takes precedence over
     * the timeline adjust clip, and if neither is given each item gets the neutral default from
     * the scaling method: 50 for bipolar ids, 0 for the rest.
     */
    public void handleAdjustData(List<IBaseInfo> adjustData,
                                 MeicamVideoClip selClip,
                                 MeicamTimelineVideoFilterAndAdjustClip selTimeLineAdjust) {
        if (CommonUtils.isEmpty(adjustData)) {
            return;
        }
        String fxName;
        String effectId;
        for (IBaseInfo info : adjustData) {
            effectId = info.getEffectId();
            fxName = getFxNameByEffectName(effectId);
            Float param = null;
            if (selClip != null) {
                // The clip value is looked up by the effect name from the id mapping together with
                // the id itself, so ids that share an effect name, such as the basic image adjust
                // ones, are stored side by side.
                param = selClip.getAdjustItemValue(fxName, effectId);
                if (param == 0) {
                    param = getDefaultStrengthParam(effectId);
                }
            } else if (selTimeLineAdjust != null) {
                MeicamTimelineVideoFxClip timelineFx = selTimeLineAdjust.getAdjustTimelineFx(fxName);
                if (timelineFx != null) {
                    // For a timeline adjust clip the stored float is read with the default as
                    // fallback, while a missing timeline effect leaves the param null and so gives
                    // the neutral strength.
                    param = (float) timelineFx.getFloatVal(effectId, getDefaultStrengthParam(effectId));
                }
            }
            float strength = getAdjustStrength(param, effectId);
            info.setEffectStrength(strength);
        }
    }
    /**
     * Works the same way as the bulk method but for a single item. When no clip is selected, the
     * timeline adjust clip must be non-null, because it is dereferenced without a check.
     */
    public float getAdjustStrength(IBaseInfo baseInfo, MeicamVideoClip selClip, MeicamTimelineVideoFilterAndAdjustClip selTimeLineAdjust) {
        if (baseInfo == null) {
            return 0;
        }
        String effectId = baseInfo.getEffectId();
        String fxName = getFxNameByEffectName(effectId);
        Float param = null;
        if (selClip != null) {
            param = selClip.getAdjustItemValue(fxName, effectId);
            if (param == 0) {
                param = getDefaultStrengthParam(effectId);
            }
        } else {
            MeicamTimelineVideoFxClip timelineFx = selTimeLineAdjust.getAdjustTimelineFx(fxName);
            if (timelineFx != null) {
                param = (float) timelineFx.getFloatVal(effectId, getDefaultStrengthParam(effectId));
            }
        }

        float strength = getAdjustStrength(param, effectId);
        return strength;
    }
    /**
     * Scales an adjust data object the same way: Amount, Degree and Blackpoint multiply by 100,
     * and the bipolar ids map -1..1 to 0..100, so a contrast of 0.2 gives (0.2 + 1) * 50 = 60. A
     * null object gives 0 or 50, and unknown ids give 0. The info must be an EditAdjustInfo, or
     * the cast throws.
     */
    private float getAdjustStrength(MeicamAdjustData adjustData, IBaseInfo baseInfo) {
        if (baseInfo == null) {
            return 0;
        }
        EditAdjustInfo curInfo = (EditAdjustInfo) baseInfo;
        String effectId = curInfo.getEffectId();
        if (adjustData == null) {
            if ("Blackpoint".equals(effectId) || "Degree".equals(effectId) || "Amount".equals(effectId)) {
                return 0;
            }
            return 50;
        }
        float strength = 0;
        if ("Amount".equals(effectId)) {
            strength = adjustData.getAmount() * 100;
        } else if ("Degree".equals(effectId)) {
            strength = adjustData.getDegree() * 100;
        } else if ("Blackpoint".equals(effectId)) {
            strength = adjustData.getBlackPoint() * 100;
        } else if ("Brightness".equals(effectId)) {
            strength = (adjustData.getBrightness() + 1) * 50;
        } else if ("Contrast".equals(effectId)) {
            strength = (adjustData.getContrast() + 1) * 50;
        } else if ("Saturation".equals(effectId)) {
            strength = (adjustData.getSaturation() + 1) * 50;
        } else if ("Highlight".equals(effectId)) {
            strength = (adjustData.getHighlight() + 1) * 50;
        } else if ("Shadow".equals(effectId)) {
            strength = (adjustData.getShadow() + 1) * 50;
        } else if ("Temperature".equals(effectId)) {
            strength = (adjustData.getTemperature() + 1) * 50;
        } else if ("Tint".equals(effectId)) {
            strength = (adjustData.getTint() + 1) * 50;
        }
        return strength;
    }
    /**
     * Converts an engine value to the slider scale. Amount and Degree are 0..1 values times 100,
     * so 0.35 gives 35. Blackpoint is multiplied by -10, so -2 gives 20. Every other id is treated
     * as -1..1 and shifted, so brightness -0.4 gives (0.6) * 50 = 30. An empty id gives 0.
     */
    private float getAdjustStrength(Float param, String effectId) {
        if (TextUtils.isEmpty(effectId)) {
            return 0;
        }
        // A null param means nothing was read. The one-sided ids then start at 0, and the bipolar
        // ids start at the centre, 50.
        if (param == null) {
            if ("Blackpoint".equals(effectId) || "Degree".equals(effectId) || "Amount".equals(effectId)) {
                return 0;
            }
            return 50;
        }
        if ("Amount".equals(effectId) || "Degree".equals(effectId)) {
            return param * 100;
        } else if ("Blackpoint".equals(effectId)) {
            return param * -10f;
        } else {
            return (param + 1) * 50;
        }
    }
    /**
     * Every branch here, including the fallback, returns 0. A clip value of 0 therefore stays 0
     * after the default substitution, and the timeline read falls back to 0 for every id.
     */
    private float getDefaultStrengthParam(String effectId) {
        if ("Sharpen".equals(effectId)) {
            return 0;
        }
        if ("Vignette".equals(effectId)) {
            return 0;
        }
        if ("Blackpoint".equals(effectId)) {
            return 0;
        }
        if ("Tint".equals(effectId)) {
            return 0;
        }
        if ("Temperature".equals(effectId)) {
            return 0;
        }
        if ("Highlight".equals(effectId) || "Saturation".equals(effectId) || "Contrast".equals(effectId)
                || "Shadow".equals(effectId) || "Brightness".equals(effectId)) {
            return 0;
        }
        return 0;
    }
    /**
     * Maps a slider id to the engine effect that holds it. Brightness, Contrast, Highlight,
     * Saturation, Shadow and Blackpoint all live in one basic image adjust effect, and Temperature
     * shares the Tint effect. Unknown or empty ids give null.
     */
    public String getFxNameByEffectName(String effectId) {
        if (TextUtils.isEmpty(effectId)) {
            return null;
        }
        switch (effectId) {
            case "Amount":
                return "Sharpen";
            case "Degree":
                return "Vignette";
            case "Blackpoint":
                return "BasicImageAdjust";
            case "Brightness":
                return "BasicImageAdjust";
            case "Contrast":
                return "BasicImageAdjust";
            case "Highlight":
                return "BasicImageAdjust";
            case "Saturation":
                return "BasicImageAdjust";
            case "Shadow":
                return "BasicImageAdjust";
            case "Temperature":
                return "Tint";
            case "Tint":
                return "Tint";
            default:
                return null;
        }
    }
    /**
     * Finds the menu row of the clip's filter. The effect description is compared with each row's
     * effect id when the filter is built in, and with its package id otherwise. The first match
     * wins, and 0 is returned when there is no clip, no filter or no match.
     */
    public int getFilterSelection(List<IBaseInfo> mLocalFilterData, MeicamVideoClip selClip) {
        if (selClip == null) {
            return 0;
        }
        MeicamVideoFx videoFxByType = selClip.getVideoFxByType("clipFilter");
        if (videoFxByType == null) {
            return 0;
        }
        String desc = videoFxByType.getDesc();
        String type = videoFxByType.getType();
        String id;
        boolean builtin = "builtin".equals(type);
        int selection = 0;
        for (int i = 0; i < mLocalFilterData.size(); i++) {
            IBaseInfo info = mLocalFilterData.get(i);
            if (builtin) {
                id = info.getEffectId();
            } else {
                id = info.getPackageId();
            }
            if (desc != null && desc.equals(id)) {
                selection = i;
                break;
            }
        }
        return selection;
    }
    /**
     * The selected clip takes precedence. Without a clip, the timeline adjust clip's timeline
     * filter supplies the intensity. A missing source yields 0.
     */
    public float getFilterIntensity(MeicamVideoClip selClip,
                                    MeicamTimelineVideoFilterAndAdjustClip selTimeLineAdjust) {
        if (selClip == null) {
            if (selTimeLineAdjust != null) {
                MeicamTimelineVideoFxClip timeLineFilter = selTimeLineAdjust.getAdjustTimelineFx("timelineFilter");
                if (timeLineFilter != null) {
                    return timeLineFilter.getIntensity();
                }
            }
        } else {
            MeicamVideoFx videoFxByType = selClip.getVideoFxByType("clipFilter");
            if (videoFxByType != null) {
                return videoFxByType.getIntensity();
            }
        }
        return 0;
    }
    public List<IBaseInfo> getSpeedCurveData(Context context) {
        return MenuDataManager.getChangeSpeedCurve(context.getApplicationContext());
    }
    /**
     * Matches the clip's curve-speed name against each row's display name, first match wins, and
     * falls back to row 0 when the clip has no curve or no row matches.
     */
    public int getCurveSpeedSelectPosition(List<IBaseInfo> curveUiList, MeicamVideoClip curSelectedClip) {
        int index = 0;
        if (curSelectedClip == null || TextUtils.isEmpty(curSelectedClip.getCurveSpeedName())) {
            return index;
        }
        for (int i = 0; i < curveUiList.size(); i++) {
            IBaseInfo curveSpeed = curveUiList.get(i);
            String curveSpeedName = curSelectedClip.getCurveSpeedName();
            if (curveSpeedName.equals(curveSpeed.getName())) {
                index = i;
                break;
            }
        }
        return index;
    }
    /**
     * The default selection is 1, not 0, for a missing theme, an empty package id or no matching
     * row. This reads the engine's current timeline directly, so a timeline must exist when it is
     * called.
     */
    public int getThemeSelection(List<IBaseInfo> data) {
        int selection = 1;
        MeicamTheme theme = EditorEngine.getInstance().getCurrentTimeline().getMeicamTheme();
        if (theme == null) {
            return selection;
        }
        String packageId = theme.getThemePackageId();
        if (TextUtils.isEmpty(packageId)) {
            return selection;
        }
        for (int i = 0; i < data.size(); i++) {
            if (packageId.equals(data.get(i).getPackageId())) {
                selection = i;
                break;
            }
        }
        return selection;
    }
    /**
     * A curve exists only when both keyframes have control points, the second keyframe's back
     * point id equals the first keyframe's front point id, and both facing control points are
     * present. The shared id is then returned as the curve index, and 1 is returned otherwise.
     */
    public int getKeyFrameCurveIndex(Pair<MeicamKeyFrame, MeicamKeyFrame> paraFrame) {
        if (paraFrame == null || paraFrame.first == null || paraFrame.second == null) {
            return 1;
        }
        final MeicamKeyFrame first = paraFrame.first;
        final MeicamKeyFrame second = paraFrame.second;
        MeicamKeyframeControlPoints paraControlPoints = first.getControlPoints();
        MeicamKeyframeControlPoints secParaControlPoints = second.getControlPoints();
        boolean hasCurve = paraControlPoints != null && secParaControlPoints != null
                && secParaControlPoints.getBackPointId() == paraControlPoints.getFontPointId()
                && secParaControlPoints.getBackwardControlPoint() != null
                && paraControlPoints.getForwardControlPoint() != null;
        if (hasCurve) {
            return paraControlPoints.getFontPointId();
        }
        return 1;
    }
    /**
     * Returns the first keyframe's forward handle and the second keyframe's backward handle as
     * Android points, i.e. the two inner handles of the segment between them. Null comes back if
     * either keyframe or control point set is missing or reports itself invalid.
     */
    public Pair<PointF, PointF> getKeyFrameControlPoints(Pair<MeicamKeyFrame, MeicamKeyFrame> pairFrame) {
        if (pairFrame == null || pairFrame.first == null || pairFrame.second == null)
            return null;
        MeicamKeyFrame first = pairFrame.first;
        MeicamKeyFrame second = pairFrame.second;
        MeicamKeyframeControlPoints controlPoints = first.getControlPoints();
        if (controlPoints != null && !controlPoints.isInvalid()) {
            MeicamKeyframeControlPoints secControlPoints = second.getControlPoints();
            if (secControlPoints != null && !secControlPoints.isInvalid()) {
                FloatPoint first1 = controlPoints.getForwardControlPoint();
                FloatPoint second1 = secControlPoints.getBackwardControlPoint();
                return new Pair<>(new PointF(first1.x, first1.y), new PointF(second1.x, second1.y));
            }
        }
        return null;
    }
    /**
     * Builds the effect-target menu for a timeline effect spanning [inPoint, outPoint]. Entry 0 is
     * always the whole-timeline target, with track and clip index -1 and no file path. After it
     * comes at most one main-track clip, then at most one picture-in-picture clip per higher
     * track.
     */
    public List<MYEffectTargetMenuView.TargetInfo> getEffectTargetInfo(MeicamTimelineVideoFxClip fxClip, boolean isCurrentTimeInRange) {
        List<MYEffectTargetMenuView.TargetInfo> targetInfoList = new ArrayList<>();
        Application application = Utils.getApp();
        MYEffectTargetMenuView.TargetInfo timeLineTargetInfo = new MYEffectTargetMenuView.TargetInfo(null,
                application.getString(R.string.menu_effect_target_all), -1, -1);
        timeLineTargetInfo.coverResId = R.mipmap.sub_menu_item_icon_edit_target;
        targetInfoList.add(timeLineTargetInfo);
        if (fxClip == null) {
            LogUtils.d("param is null !");
            return targetInfoList;
        }
        MeicamTimeline curTimeLine = EditorEngine.getInstance().getCurrentTimeline();
        if (curTimeLine == null) {
            LogUtils.d("timeline is null !");
            return targetInfoList;
        }
        long inPoint = fxClip.getInPoint();
        long outPoint = fxClip.getOutPoint();
        long position = curTimeLine.getCurrentPosition();

        int videoTrackCount = curTimeLine.videoTrackCount();

        String name = application.getString(R.string.menu_effect_target_main_clip);
        MeicamVideoTrack mainVideoTrack;
        // On the main track only the first clip in track order that overlaps the effect range is
        // offered, even when the effect spans several clips.
        if (videoTrackCount >= 1) {
            mainVideoTrack = curTimeLine.getVideoTrack(0);
            int mainClipCount = mainVideoTrack.getClipCount();
            for (int j = 0; j < mainClipCount; j++) {
                MeicamVideoClip videoClip = mainVideoTrack.getVideoClip(j);
                if (videoClip != null) {
                    if (isCrossTheRange(videoClip.getInPoint(), videoClip.getOutPoint(), inPoint, outPoint)) {
                        MYEffectTargetMenuView.TargetInfo info = new MYEffectTargetMenuView.TargetInfo(videoClip.getFilePath(), name, 0, videoClip.getIndex());
                        targetInfoList.add(info);
                        break;
                    }
                }
            }

            String pipName = application.getString(R.string.menu_effect_target_pip_clip);
            List<MeicamVideoClip> crossClipList = new ArrayList<>();
            for (int i = 1; i < videoTrackCount; i++) {
                // The candidate list is reused across tracks, so it is cleared first; otherwise
                // clips from the previous track would be picked for this one.
                crossClipList.clear();
                MeicamVideoTrack pipVideoTrack = curTimeLine.getVideoTrack(i);
                if (pipVideoTrack != null) {
                    int clipCount = pipVideoTrack.getClipCount();
                    if (clipCount > 0) {
                        for (int j = 0; j < clipCount; j++) {
                            MeicamVideoClip videoClip = pipVideoTrack.getVideoClip(j);
                            if (videoClip != null) {
                                long clipInPoint = videoClip.getInPoint();
                                long clipOutPoint = videoClip.getOutPoint();
                                if (isCrossTheRange(clipInPoint, clipOutPoint, inPoint, outPoint)) {
                                    // With the current-time flag set, a PiP clip is offered only
                                    // if it overlaps the effect and the playhead lies in [clipIn,
                                    // clipOut). The candidate list then stays empty, so the
                                    // fallback below adds nothing extra.
                                    if (isCurrentTimeInRange) {
                                        if (position >= clipInPoint && position < clipOutPoint) {
                                            MYEffectTargetMenuView.TargetInfo info = new MYEffectTargetMenuView.TargetInfo(videoClip.getFilePath(), pipName, i, videoClip.getIndex());
                                            targetInfoList.add(info);
                                            break;
                                        }
                                    } else {
                                        crossClipList.add(videoClip);
                                    }
                                }
                            }
                        }
                    }

                    if (!crossClipList.isEmpty()) {
                        MeicamVideoClip meicamVideoClip;
                        // Without the current-time flag, the overlapping clip nearest the playhead
                        // side is chosen. For an effect at 2–6 s and PiP clips at 0–3 s and 4–8 s,
                        // a playhead at 1 s (before the effect) picks 0–3 s, and a playhead at 5 s
                        // picks the last one, 4–8 s.
                        if (position < inPoint) {
                            meicamVideoClip = crossClipList.get(0);
                        } else {
                            meicamVideoClip = crossClipList.get(crossClipList.size() - 1);
                        }
                        MYEffectTargetMenuView.TargetInfo info = new MYEffectTargetMenuView.TargetInfo(meicamVideoClip.getFilePath(), pipName, i, meicamVideoClip.getIndex());
                        targetInfoList.add(info);
                    }
                }
            }
        }

        return targetInfoList;
    }
    /**
     * Finds which target entry owns the effect by searching for the effect's extra tag. The loop
     * starts at 1 so the whole-timeline entry is never matched; 0 is returned when no track or
     * clip carries the tag, and -1 for empty input, a missing tag or no timeline.
     */
    public int getEffectTargetSelection(List<MYEffectTargetMenuView.TargetInfo> effectTargetInfoList, MeicamTimelineVideoFxClip fxClip) {
        if (CommonUtils.isEmpty(effectTargetInfoList) || fxClip == null) {
            LogUtils.e("Param are not invalid !");
            return -1;
        }
        int selection = 1;
        String createTag = fxClip.getExtraTag();
        if (TextUtils.isEmpty(createTag)) {
            LogUtils.e("CreateTag is null!");
            return -1;
        }
        MeicamTimeline currentTimeline = EditorEngine.getInstance().getCurrentTimeline();
        if (currentTimeline == null) {
            LogUtils.e("currentTimeline is null!");
            return -1;
        }

        for (int i = selection; i < effectTargetInfoList.size(); i++) {
            MYEffectTargetMenuView.TargetInfo effectTargetInfo = effectTargetInfoList.get(i);
            int mainVideoTrackIndex = effectTargetInfo.trackIndex;
            MeicamVideoTrack mainVideoTrack = currentTimeline.getVideoTrack(mainVideoTrackIndex);
            if (mainVideoTrack == null) {
                continue;
            }
            // For the main track the tag is searched among the track-level effects, while PiP
            // entries are searched among the effects of the specific clip at the entry's clip
            // index.
            if (effectTargetInfo.trackIndex == 0) {
                int videoFxCount = mainVideoTrack.getVideoFxCount();
                for (int j = 0; j < videoFxCount; j++) {
                    MeicamVideoFx videoFx = mainVideoTrack.getVideoFx(j);
                    if (videoFx.hasTag(createTag)) {
                        return i;
                    }
                }
            } else {
                MeicamVideoClip pipVideoClip = mainVideoTrack.getVideoClip(effectTargetInfo.clipIndex);
                int videoFxCount = pipVideoClip.getVideoFxCount();
                for (int j = 0; j < videoFxCount; j++) {
                    MeicamVideoFx videoFx = pipVideoClip.getVideoFx(j);
                    if (videoFx.hasTag(createTag)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }
    /**
     * Whether the range [inPoint, outPoint] overlaps the clip range [mainClipInPoint, mainClipOutPoint).
     */
    private boolean isCrossTheRange(long mainClipInPoint, long mainClipOutPoint, long inPoint, long outPoint) {
        // For clip [2, 5): an effect at [4, 9] overlaps because 4 lies inside; [0, 2] overlaps
        // because the end 2 equals the clip start; [5, 9] does not, since 5 is not below the
        // exclusive end and the effect does not cover the whole clip.
        return (inPoint >= mainClipInPoint && inPoint < mainClipOutPoint)
                || (outPoint >= mainClipInPoint && outPoint < mainClipOutPoint) || (inPoint <= mainClipInPoint && outPoint >= mainClipOutPoint);
    }
}
