/*
 * Turns an AI-detected material into a timeline built from a template package. applyAvEditInfo
 * checks that the material has unit clips and video sources, then starts an asynchronous package
 * install after uninstalling any earlier install of the same package. The engine callback observer
 * handles the install result. It reads the template's clips, pairs them with the material's unit
 * clips and source files, builds the timeline and reports to the listener. Each build replaces the
 * registered observer, and destroy unregisters it and drops the current material and timeline.
 */
package com.dranetro.autocut;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.dranetro.cutsame.bean.TemplateClip;
import com.dranetro.cutsame.util.TemplateTimelineUtil;
import com.meicam.aiedit.NvsAICutter;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineCaption;
import com.veltatix.engine.EngineCallbackManager;
import com.veltatix.engine.ai.AIEditor;
import com.veltatix.engine.ai.bean.AvMaterialInfo;
import com.veltatix.engine.ai.interfaces.OnAIEditorListener;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.engine.observer.EngineCallbackObserver;
import com.veltatix.libbase.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class VlogEditor extends AIEditor<TemplateClip> {

    private List<String> mVideoSourcePathList;
    private ArrayList<NvsAICutter.NvsUnitClip> mNvsUnitClipList;

    private EngineCallbackObserver mCallbackObserver;

    public VlogEditor(OnAIEditorListener listener) {
        super(listener);
    }

    @Override
    public boolean applyAvEditInfo(AvMaterialInfo avEditInfo) {
        mCurrentAvEditInfo = avEditInfo;
        if (null == mCurrentAvEditInfo) {
            Log.e(TAG, "buildTimeline: mCurrentAvEditInfo is null");
            return false;
        }
        // The clip list is copied and a null field stays null. When either check fails, false is
        // returned and no listener callback fires.
        mNvsUnitClipList = null == mCurrentAvEditInfo.clips ? null : new ArrayList<>(mCurrentAvEditInfo.clips);
        mVideoSourcePathList = mCurrentAvEditInfo.getVideoSourcePathList();
        if (CommonUtils.isEmpty(mNvsUnitClipList) || CommonUtils.isEmpty(mVideoSourcePathList)) {
            Log.e(TAG, "buildTimeline: unit clip info or video source is null");
            return false;
        }
        // An empty template path makes this call return without building, yet applyAvEditInfo
        // still returns true.
        createTemplateTimeline(mCurrentAvEditInfo.getTemplatePath(), mCurrentAvEditInfo.getLicPath());
        return true;
    }

    private void createTemplateTimeline(String path, String licPath) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Only the observer of the newest build stays registered, so an older install cannot
        // report into a newer request.
        if (null != mCallbackObserver) {
            EngineCallbackManager.get().unregisterCallbackObserver(mCallbackObserver);
        }
        // The builder is passed to the install call and later compared with each callback's
        // package id, so only events for this package are handled.
        StringBuilder sbTemplate = new StringBuilder();
        try {
            // The package id is the file name up to its first dot, e.g. "/a/b/ABC.123.template"
            // gives "ABC". Uninstalling it first forces a fresh install, and any failure there is
            // only logged.
            String packageIdTemp = path.substring(path.lastIndexOf("/") + 1);
            String packageId = packageIdTemp.split("\\.")[0];
            EditorController.getInstance().uninstallAssetPackage(packageId, 13);
        } catch (Exception e) {
            LogUtils.e("Exception=" + e);
        }
        mCallbackObserver = new EngineCallbackObserver() {

            /**
             * 安装素材包完成
             */
            @Override
            public void onFinishAssetPackageInstallation(String packageId, String packageFilePath, int packageType, int errorCode) {
                if (!TextUtils.equals(packageId, sbTemplate.toString())) {
                    return;
                }
                // 安装素材包正确或已经安装过的素材包
                if (errorCode == 0 || errorCode == 2) {
                    // Filling the shared data list here lets later callers read the template's
                    // clips after a successful build.
                    mDataList = TemplateTimelineUtil.getTemplateClips(sbTemplate.toString(), 1);
                    // A null timeline is reported as error 15 instead of a finished build.
                    mTimeline = createTemplateTimeline(mCurrentAvEditInfo, sbTemplate.toString(), mDataList);
                    if (null == mTimeline) {
                        if (null != mOnTimelineBuildListener) {
                            mOnTimelineBuildListener.onEditorError(15);
                        }
                        return;
                    }
                    if (null != mOnTimelineBuildListener) {
                        mOnTimelineBuildListener.onEditorFinished(mTimeline, sbTemplate.toString());
                    }
                } else {
                    // Of the remaining error codes, only 11 is forwarded to the listener.
                    if (errorCode == 11) {
                        if (null != mOnTimelineBuildListener) {
                            mOnTimelineBuildListener.onEditorError(errorCode);
                        }
                    }
                }
            }

            @Override
            public void onFinishAssetPackageUpgrading(String packageId, String packageFilePath, int packageType, int errorCode) {
                super.onFinishAssetPackageUpgrading(packageId, packageFilePath, packageType, errorCode);
            }

            @Override
            public boolean isActive() {
                // Always reporting active keeps the observer receiving callbacks until it is
                // unregistered.
                return true;
            }
        };
        EngineCallbackManager.get().registerCallbackObserver(mCallbackObserver);
        EditorController.getInstance().installAssetPackagedNoSynchronous(path, licPath, 13, sbTemplate);
    }

    /**
     * Pairs template clips with unit clips by position. With 5 template clips and 3 unit clips,
     * only the first 3 get footage info, but all 5 are still passed to createTimeline. Each unit
     * clip's fileIdx selects the source video, and an index past the source list leaves that
     * footage without a file path. The given TemplateClip objects are modified in place.
     */
    public NvsTimeline createTemplateTimeline(AvMaterialInfo avEditInfo, String templatePackage, List<TemplateClip> mTemplateClips) {
        if (null == avEditInfo || TextUtils.isEmpty(templatePackage) || CommonUtils.isEmpty(mTemplateClips)) {
            Log.e(TAG, "buildTimeline: param is null or empty");
            return null;
        }
        ArrayList<NvsAICutter.NvsUnitClip> unitClips = avEditInfo.clips;
        List<String> videoSourcePathList = avEditInfo.getVideoSourcePathList();
        List<NvsStreamingContext.templateFootageInfo> infos = new ArrayList<>();
        int index = 0;
        for (TemplateClip clip : mTemplateClips) {
            NvsStreamingContext.templateFootageInfo templateFootageInfo = new NvsStreamingContext.templateFootageInfo();
            templateFootageInfo.footageId = clip.getFootageId();
            templateFootageInfo.reverseFilePath = clip.getReversePath();
            if (index < unitClips.size()) {
                NvsAICutter.NvsUnitClip unitClip = unitClips.get(index);
                clip.setTrimInStart(unitClip.start);
                clip.setFormulaValues(unitClip.formulaValues);
                if (TextUtils.isEmpty(templateFootageInfo.filePath)) {
                    if (unitClip.fileIdx < videoSourcePathList.size()) {
                        templateFootageInfo.filePath = videoSourcePathList.get(unitClip.fileIdx);
                        clip.setFilePath(templateFootageInfo.filePath);
                    }
                }
                infos.add(templateFootageInfo);
            }
            index = index + 1;
        }
        return TemplateTimelineUtil.createTimeline(templatePackage, infos, mTemplateClips);
    }

    /**
     * Walks the captions from first to last and returns the first whose replace-id attachment
     * equals the given text, or null if none does. It needs a built mTimeline and a non-null
     * caption.
     */
    private NvsTimelineCaption getNvsTimelineCaption(String caption) {
        NvsTimelineCaption nativeCaption = mTimeline.getFirstCaption();
        String replaceStr;
        while (nativeCaption != null) {
            replaceStr = (String) nativeCaption.getTemplateAttachment("MSTemplate-ReplaceId");
            if (caption.equals(replaceStr)) {
                break;
            }
            nativeCaption = mTimeline.getNextCaption(nativeCaption);
        }
        return nativeCaption;
    }

    /**
     * Returns the first clip whose half-open range [inPoint, inPoint + duration) contains the
     * stamp. For a clip with inPoint 0 and duration 1000, stamp 999 matches and 1000 does not.
     */
    private TemplateClip findTemplateClip(long stamp) {
        for (TemplateClip clip : mDataList) {
            if (stamp >= clip.getInPoint() && stamp < clip.getInPoint() + clip.getDuration()) {
                return clip;
            }
        }
        return null;
    }

    @Override
    public void destroy() {
        // Unregistering stops install results that arrive after destroy from reaching the
        // listener.
        if (null != mCallbackObserver) {
            EngineCallbackManager.get().unregisterCallbackObserver(mCallbackObserver);
        }
        // This list is a copy of the material's clips field, so clearing it leaves the clips of
        // the last applied material intact.
        if (null != mNvsUnitClipList && !mNvsUnitClipList.isEmpty()) {
            mNvsUnitClipList.clear();
            mNvsUnitClipList = null;
        }
        if (null != mCurrentAvEditInfo) {
            mCurrentAvEditInfo = null;
        }
        if (null != mTimeline) {
            mTimeline = null;
        }
    }
}
