/*
 * Keeps the beauty-effect state for the capture module in one shared instance, and builds the
 * lists that the beauty panels show. Three records are shared by the methods below: the record
 * being edited, the default record, and a backup of the edited one. prepare() loads the edited and
 * default records from two JSON files, and saveEffectData() writes them back in a reduced form.
 * The get…Data methods take built-in lists from BeautyDataManager, tag each item with a beauty
 * type, and match items to downloaded resources by markers. They then fill package paths,
 * restoring strengths and params from the edited record, and filter or reorder the result by the
 * capture config. getALlResourceInfo builds a separate map of zero-valued default entries, keyed
 * by markers plus beauty type, from the config JSON files and some fixed entries.
 */
package com.veltatix.modulearscene;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.veltatix.common.model.ResourceInfo;
import com.veltatix.config.NvBeautyConfig;
import com.veltatix.config.NvCaptureConfig;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.module.NvModuleManager;
import com.veltatix.modulearscene.bean.CompoundFxInfo;
import com.veltatix.modulearscene.bean.DefaultEffectRecord;
import com.veltatix.modulearscene.bean.FxParams;
import com.veltatix.modulearscene.bean.SimpleDefaultEffectRecord;
import com.veltatix.modulearscene.bean.SimpleFxInfo;
import com.veltatix.modulearscene.inter.IFxInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The constructor is private, so the only instance is the one created inside Holder and handed out
 * by get().
 */
public class EffectDataManager {
    private EffectDataManager() {

    }

    /**
     * Holder is loaded the first time get() touches it, so the instance is created lazily; the
     * JVM's class-initialization locking creates it once even with concurrent callers.
     */
    private static class Holder {
        private static EffectDataManager INSTANCE = new EffectDataManager();
    }

    public static EffectDataManager get() {
        return Holder.INSTANCE;
    }

    /**
     * 当前编辑的美颜数据,从外部赋值
     */
    private DefaultEffectRecord mEditBeautyEffectRecord;
    /**
     * 动态包中所需的默认参数
     */
    private DefaultEffectRecord mDefaultBeautyEffectRecord;
    /**
     * 旧效果，用来还原
     */
    private DefaultEffectRecord mBackupEffectRecord;
    /**
     * Read once when the instance is created, so a capture config registered later is never seen.
     * When it is null, each filtering method below returns its input list unchanged.
     */
    private final NvCaptureConfig mCaptureConfig;
    public static final String BEAUTY_SMOOTH = "beautySmooth";

    {
        // Instance initializers run before the constructor body, so this lookup happens as part of
        // the first get() call.
        mCaptureConfig = (NvCaptureConfig) NvModuleManager.get().getConfigByKey("config_type_capture");
    }

    public void setDefaultFxInfo(DefaultEffectRecord defaultEffectRecord) {
        this.mDefaultBeautyEffectRecord = defaultEffectRecord;
    }

    public void setEditBeautyEffectRecord(DefaultEffectRecord editBeautyEffectRecord) {
        mEditBeautyEffectRecord = editBeautyEffectRecord;
    }

    /**
     * Creates an empty record on demand so callers never get null. The internal methods read the
     * field directly, so they still see null until this or the setter has run.
     */
    public DefaultEffectRecord getDefaultBeautyData() {
        if (mDefaultBeautyEffectRecord == null) {
            mDefaultBeautyEffectRecord = new DefaultEffectRecord(null);
        }
        return mDefaultBeautyEffectRecord;
    }

    public DefaultEffectRecord getEditBeautyEffectRecord() {
        if (mEditBeautyEffectRecord == null) {
            mEditBeautyEffectRecord = new DefaultEffectRecord(null);
        }
        return mEditBeautyEffectRecord;
    }

    /**
     * Makes a deep copy by round-tripping through JSON, so later edits to the edited record do not
     * change the backup. Calling getEditBeautyEffectRecord may create an empty edited record as a
     * side effect. If serialization yields an empty string, the backup becomes null, and
     * getBackupEffectRecord then hands out a fresh empty record.
     */
    public void backup() {
        DefaultEffectRecord modelCopy = null;
        String json = GsonUtils.toJson(getEditBeautyEffectRecord());
        if (!TextUtils.isEmpty(json)) {
            modelCopy = GsonUtils.fromJson(json, DefaultEffectRecord.class);
        }
        mBackupEffectRecord = modelCopy;
    }

    public DefaultEffectRecord getBackupEffectRecord() {
        if (mBackupEffectRecord == null) {
            mBackupEffectRecord = new DefaultEffectRecord(null);
        }
        return mBackupEffectRecord;
    }

    /**
     * Only records that are non-null are written; a null record leaves its file as it was. The
     * file names must match the ones prepare() reads. The reduced SimpleDefaultEffectRecord form
     * is written, and prepare() parses it back as DefaultEffectRecord.
     */
    public void saveEffectData() {
        String fxInfoPath = PathUtils.getAssetsResourcePath();
        if (mEditBeautyEffectRecord != null) {
            String modifiedModel = GsonUtils.toJson(parseToSimpleData(mEditBeautyEffectRecord));
            FileIOUtils.writeFileFromString(fxInfoPath + "/edit_info.json", modifiedModel);
        }
        if (mDefaultBeautyEffectRecord != null) {
            String modifiedModel = GsonUtils.toJson(parseToSimpleData(mDefaultBeautyEffectRecord));
            FileIOUtils.writeFileFromString(fxInfoPath + "/default_info.json", modifiedModel);
        }
    }

    /**
     * The source record's beauty-data map must not be null: entrySet() is called on it without a
     * check. Keys are copied unchanged and null values are skipped, so an entry with a null value
     * simply disappears from the saved file.
     */
    private SimpleDefaultEffectRecord parseToSimpleData(DefaultEffectRecord editBeautyEffectRecord) {
        SimpleDefaultEffectRecord record = new SimpleDefaultEffectRecord(null);
        Map<String, SimpleFxInfo> beautyDataMap = record.getBeautyData();
        Map<String, CompoundFxInfo> beautyData = editBeautyEffectRecord.getBeautyData();
        Set<Map.Entry<String, CompoundFxInfo>> beautyDataSet = beautyData.entrySet();
        if (!beautyDataSet.isEmpty()) {
            for (Map.Entry<String, CompoundFxInfo> compoundFxInfoItem : beautyDataSet) {
                CompoundFxInfo compoundFxInfo = compoundFxInfoItem.getValue();
                if (compoundFxInfo == null) {
                    continue;
                }
                String key = compoundFxInfoItem.getKey();
                SimpleFxInfo simpleFxInfo = parseToSimpleDataItem(compoundFxInfo);
                beautyDataMap.put(key, simpleFxInfo);
            }
        }
        record.setModifiedAt(editBeautyEffectRecord.getModifiedAt());
        record.setMakeupId(editBeautyEffectRecord.getMakeupId());
        record.setBeautyClosed(editBeautyEffectRecord.isBeautyClosed());
        return record;
    }

    /**
     * Copies, field by field, only the fields that the saved JSON should carry. A field added to
     * CompoundFxInfo is not persisted unless it is also copied here.
     */
    private SimpleFxInfo parseToSimpleDataItem(CompoundFxInfo compoundFxInfo) {
        SimpleFxInfo simpleFxInfo = new SimpleFxInfo();
        simpleFxInfo.setFxName(compoundFxInfo.getFxName());
        simpleFxInfo.setParamList(compoundFxInfo.getParamList());
        simpleFxInfo.setTag(compoundFxInfo.getTag());
        simpleFxInfo.setMarkers(compoundFxInfo.getMarkers());
        simpleFxInfo.setRestoreStrength(compoundFxInfo.getRestoreStrength());
        simpleFxInfo.setStrength(compoundFxInfo.getStrength());
        simpleFxInfo.setPackageLicPath(compoundFxInfo.getPackageLicPath());
        simpleFxInfo.setPackageId(compoundFxInfo.getPackageId());
        simpleFxInfo.setDefaultStrength(compoundFxInfo.getDefaultStrength());
        simpleFxInfo.setAssetPackagePath(compoundFxInfo.getAssetPackagePath());
        simpleFxInfo.setStrengthKey(compoundFxInfo.getStrengthKey());
        simpleFxInfo.setUse(compoundFxInfo.isUse());
        return simpleFxInfo;
    }

    /**
     * Intended to run before the get…Data methods, because packageParams restores strengths from
     * the edited record that is loaded here. The edited record and the backup are parsed
     * separately from the same text, so they are independent objects. A missing or empty file
     * leaves the matching field at its previous value.
     */
    public void prepare() {
        String fxInfoPath = PathUtils.getAssetsResourcePath();
        String editInfo = FileIOUtils.readFile2String(fxInfoPath + "/edit_info.json", "utf-8");
        if (!TextUtils.isEmpty(editInfo)) {
            mEditBeautyEffectRecord = GsonUtils.fromJson(editInfo, DefaultEffectRecord.class);
            mBackupEffectRecord = GsonUtils.fromJson(editInfo, DefaultEffectRecord.class);
        }
        String defaultInfo = FileIOUtils.readFile2String(fxInfoPath + "/default_info.json", "utf-8");
        if (!TextUtils.isEmpty(defaultInfo)) {
            mDefaultBeautyEffectRecord = GsonUtils.fromJson(defaultInfo, DefaultEffectRecord.class);
        }
    }

    /**
     * The buffing list loaded here is the one attached to "Smooth_Super"; the caller's
     * buffingInfoList becomes the nodes of "Skincolor_Super", and the two whitening items become
     * the nodes of "Whiten_Super". Items are matched to resources only when resourceInfoList is
     * non-empty. Selection of the smoothing item is decided differently in the two branches below.
     */
    public List<IFxInfo> getBeautyEffectData(Context context, String rootPath, List<ResourceInfo> resourceInfoList, List<IFxInfo> buffingInfoList) {
        List<IFxInfo> beautyDataList = BeautyDataManager.getBeautyList(context);
        List<IFxInfo> buffingInfos = BeautyDataManager.getBuffingSkin(context);
        List<IFxInfo> beautyBuffingData = new ArrayList<>();
        IFxInfo selectedBuffingInfo = null;
        for (IFxInfo temp : beautyDataList) {
            temp.setBeautyType(NvModuleManager.BEAUTY_EFFECT);
        }
        for (IFxInfo temp : buffingInfos) {
            temp.setBeautyType(NvModuleManager.BEAUTY_EFFECT);
            // The loop does not stop at the first match, so when several buffing items have a
            // positive strength, the last CompoundFxInfo among them is the one chosen.
            if (temp.getStrength() > 0 && temp instanceof CompoundFxInfo) {
                selectedBuffingInfo = temp;
            }
        }
        for (IFxInfo temp : beautyBuffingData) {
            temp.setBeautyType(NvModuleManager.BEAUTY_EFFECT);
        }

        // 美白的参数形式和其他的参数不同，需要单独赋值
        beautyBuffingData.add(BeautyDataManager.getWhiteningA(context));
        // WhiteA is added before WhiteB, and this order becomes the order of the whitening nodes
        // under "Whiten_Super".
        beautyBuffingData.add(BeautyDataManager.getWhiteningB(context));
        if (resourceInfoList != null && !resourceInfoList.isEmpty()) {
            // Resources for this group live under rootPath/BEAUTY_EFFECT/, so rootPath must end
            // with a separator. If several resources match one item, packageParams runs for each
            // and the last one wins.
            String dynamicPackagePath = rootPath + NvModuleManager.BEAUTY_EFFECT + File.separator;
            for (IFxInfo beautyInfo : beautyDataList) {
                String markers = beautyInfo.getMarkers();
                for (ResourceInfo info : resourceInfoList) {
                    if (isThisMarkerAndType(info, beautyInfo, markers, NvModuleManager.BEAUTY_EFFECT)) {
                        packageParams(dynamicPackagePath, beautyInfo, info);
                    }
                }
            }

            // The default record's "beautySmooth" entry, when present, replaces the strength-based
            // choice. The lookup is by this fixed key, not by a markers_type key.
            String selectedKey = BEAUTY_SMOOTH;
            IFxInfo targetSkinNode = selectedBuffingInfo;
            if (mDefaultBeautyEffectRecord != null && mDefaultBeautyEffectRecord.getBeautyData().containsKey(selectedKey)) {
                targetSkinNode = (CompoundFxInfo) mDefaultBeautyEffectRecord.getBeautyData().get(selectedKey);
            }
            String targetMarkers = targetSkinNode != null ? targetSkinNode.getMarkers() : null;
            for (IFxInfo buffingInfo : buffingInfos) {
                String key = buffingInfo.getMarkers();
                // Every buffing item whose markers equal the target's markers is marked as
                // selected. packageParams runs after this, and for an item found in the edited
                // record it overwrites the flag with the record's own selected value.
                if (targetSkinNode != null && TextUtils.equals(key, targetMarkers)) {
                    buffingInfo.setSelected(true);
                }
                for (ResourceInfo info : resourceInfoList) {
                    if (isThisMarkerAndType(info, buffingInfo, key, NvModuleManager.BEAUTY_EFFECT)) {
                        packageParams(dynamicPackagePath, buffingInfo, info);
                    }
                }
            }
            // Only WhiteB items are touched. Their "Whitening Lut File" param is set to the path
            // of every resource with WhiteB markers; for example, a packageUrl of "lut.png" gives
            // dynamicPackagePath + "lut.png". Unlike the loops above, this does not check the
            // beauty type, and packageParams is not called for the whitening items.
            for (IFxInfo buffingInfo : beautyBuffingData) {
                if (!TextUtils.equals(buffingInfo.getMarkers(), "WhiteB")) {
                    continue;
                }
                for (ResourceInfo info : resourceInfoList) {
                    if (!TextUtils.equals(info.getMarkers(), "WhiteB")) {
                        continue;
                    }
                    if (!(buffingInfo instanceof CompoundFxInfo)) {
                        continue;
                    }
                    CompoundFxInfo compoundFxInfo = (CompoundFxInfo) buffingInfo;
                    FxParams whiteningLutFile = compoundFxInfo.findParam("Whitening Lut File");
                    if (whiteningLutFile == null) {
                        continue;
                    }
                    String whitePackagePath = dynamicPackagePath + info.getPackageUrl();
                    whiteningLutFile.setValue(whitePackagePath);
                }
            }
            // Both branches finish in the private overload, which attaches the node lists and
            // applies the capture-config filter.
            return getBeautyEffectData(beautyDataList, buffingInfos, buffingInfoList, beautyBuffingData);
        } else {
            // With no resources, the default record is not consulted; only the item chosen by
            // strength is marked as selected.
            if (selectedBuffingInfo != null) {
                selectedBuffingInfo.setSelected(true);
            }
            return getBeautyEffectData(beautyDataList, buffingInfos, buffingInfoList, beautyBuffingData);
        }
    }

    /**
     * Markers are compared with TextUtils.equals, so two null markers count as equal. beautyEffect
     * must not be null, and the item's beauty type must already be set, which is why each caller
     * tags its list before matching.
     */
    private static boolean isThisMarkerAndType(ResourceInfo resourceInfo, IFxInfo info, String markers, String beautyEffect) {
        return TextUtils.equals(markers, resourceInfo.getMarkers())
                && beautyEffect.equals(info.getBeautyType());
    }

    /**
     * Items are tagged with BEAUTY_EFFECT and resolved against that folder only when resources are
     * given, and the skin list gets no capture-config filtering.
     */
    public List<IFxInfo> getSkinData(Context context, String rootPath, List<ResourceInfo> resourceInfoList) {
        List<IFxInfo> skinList = BeautyDataManager.getSkin(context);
        if (resourceInfoList != null && !resourceInfoList.isEmpty()) {
            for (IFxInfo iFxInfo : skinList) {
                iFxInfo.setBeautyType(NvModuleManager.BEAUTY_EFFECT);
            }
            String dynamicPackagePath = rootPath + NvModuleManager.BEAUTY_EFFECT + File.separator;
            for (IFxInfo skinInfo : skinList) {
                String key = skinInfo.getMarkers();
                for (ResourceInfo info : resourceInfoList) {
                    if (isThisMarkerAndType(info, skinInfo, key, NvModuleManager.BEAUTY_EFFECT)) {
                        packageParams(dynamicPackagePath, skinInfo, info);
                    }
                }
            }
        }
        return skinList;
    }

    /**
     * Same matching as the other groups, but under the BEAUTY_SHAPE folder and type. The config
     * filter runs in both branches, so the returned list can be reordered even when no resources
     * were given.
     */
    public List<IFxInfo> getBeautyShapeData(Context context, String rootPath, List<ResourceInfo> resourceInfoList) {
        List<IFxInfo> beautyShapeList = BeautyDataManager.getBeautyShapeList(context);
        if (resourceInfoList != null && !resourceInfoList.isEmpty()) {
            for (IFxInfo iFxInfo : beautyShapeList) {
                iFxInfo.setBeautyType(NvModuleManager.BEAUTY_SHAPE);
            }
            String dynamicPackagePath = rootPath + NvModuleManager.BEAUTY_SHAPE + File.separator;
            for (IFxInfo iFxInfo : beautyShapeList) {
                String markers = iFxInfo.getMarkers();
                for (ResourceInfo info : resourceInfoList) {
                    if (isThisMarkerAndType(info, iFxInfo, markers, NvModuleManager.BEAUTY_SHAPE)) {
                        packageParams(dynamicPackagePath, iFxInfo, info);
                    }
                }
            }
            return packageBeautyShapeConfigData(beautyShapeList);
        }
        return packageBeautyShapeConfigData(beautyShapeList);
    }

    /**
     * Micro-shape items are tagged, resolved under the BEAUTY_MICRO_SHAPE folder, and filtered by
     * the micro-shape config array.
     */
    public List<IFxInfo> getBeautyMicroShapeData(Context context, String rootPath, List<ResourceInfo> resourceInfoList) {
        List<IFxInfo> beautyShapeList = BeautyDataManager.getMicroPlasticList(context);
        if (resourceInfoList != null && !resourceInfoList.isEmpty()) {
            for (IFxInfo iFxInfo : beautyShapeList) {
                iFxInfo.setBeautyType(NvModuleManager.BEAUTY_MICRO_SHAPE);
            }
            String dynamicPackagePath = rootPath + NvModuleManager.BEAUTY_MICRO_SHAPE + File.separator;
            for (IFxInfo iFxInfo : beautyShapeList) {
                String markers = iFxInfo.getMarkers();
                for (ResourceInfo info : resourceInfoList) {
                    if (isThisMarkerAndType(info, iFxInfo, markers, NvModuleManager.BEAUTY_MICRO_SHAPE)) {
                        packageParams(dynamicPackagePath, iFxInfo, info);
                    }
                }
            }
            return packageBeautyMicroShapeConfigData(beautyShapeList);
        }
        return packageBeautyMicroShapeConfigData(beautyShapeList);
    }

    /**
     * Adjust items are tagged, resolved under the BEAUTY_ADJUST folder, and filtered by the adjust
     * config array.
     */
    public List<IFxInfo> getBeautyAdjustData(Context context, String rootPath, List<ResourceInfo> resourceInfoList) {
        List<IFxInfo> beatyAdjustList = BeautyDataManager.getAdjustList(context);
        if (resourceInfoList != null && !resourceInfoList.isEmpty()) {
            for (IFxInfo iFxInfo : beatyAdjustList) {
                iFxInfo.setBeautyType(NvModuleManager.BEAUTY_ADJUST);
            }
            String dynamicPackagePath = rootPath + NvModuleManager.BEAUTY_ADJUST + File.separator;
            for (IFxInfo iFxInfo : beatyAdjustList) {
                String markers = iFxInfo.getMarkers();
                for (ResourceInfo info : resourceInfoList) {
                    if (isThisMarkerAndType(info, iFxInfo, markers, NvModuleManager.BEAUTY_ADJUST)) {
                        packageParams(dynamicPackagePath, iFxInfo, info);
                    }
                }
            }
            return packageBeautyAdjustConfigData(beatyAdjustList);
        }
        return packageBeautyAdjustConfigData(beatyAdjustList);
    }

    /**
     * The output follows the order of the config array, not the local order. For example, a config
     * of [B, A] and local items [a(A), b(B), c(C)] give [b, a], and c is dropped. If nothing
     * matches, the full local list is returned, so a config that names no local item does not
     * empty the panel. A config object that appears twice adds its item twice.
     */
    private List<IFxInfo> packageBeautyAdjustConfigData(List<IFxInfo> localData) {
        if (mCaptureConfig == null) {
            return localData;
        }
        NvBeautyConfig beautyConfig = mCaptureConfig.getBeautyConfig();
        if (beautyConfig == null) {
            return localData;
        }
        List<NvBeautyConfig.NvBeautyAdjust> beautyAdjustArray = beautyConfig.getBeautyAdjustArray();
        if (beautyAdjustArray == null || beautyAdjustArray.isEmpty()) {
            return localData;
        }
        List<IFxInfo> returnList = new ArrayList<>();
        for (NvBeautyConfig.NvBeautyAdjust adjustObj : beautyAdjustArray) {
            for (IFxInfo iFxInfo : localData) {
                if (!(iFxInfo.getConfigType() instanceof NvBeautyConfig.NvBeautyAdjust)) {
                    continue;
                }
                // The comparison is by reference, not equals(), so an item matches only when its
                // config type is the same object held in the config array.
                if (adjustObj != (NvBeautyConfig.NvBeautyAdjust) iFxInfo.getConfigType()) {
                    continue;
                }
                returnList.add(iFxInfo);
            }
        }
        if (returnList.isEmpty()) {
            return localData;
        } else {
            return returnList;
        }
    }

    /**
     * Same filtering rules as packageBeautyAdjustConfigData, applied to the micro-shape config
     * array.
     */
    private List<IFxInfo> packageBeautyMicroShapeConfigData(List<IFxInfo> localData) {
        if (mCaptureConfig == null) {
            return localData;
        }
        NvBeautyConfig beautyConfig = mCaptureConfig.getBeautyConfig();
        if (beautyConfig == null) {
            return localData;
        }
        List<NvBeautyConfig.NvBeautyMicroShape> beautyMicroShapeArray = beautyConfig.getBeautyMicroShapeArray();
        if (beautyMicroShapeArray == null || beautyMicroShapeArray.isEmpty()) {
            return localData;
        }
        List<IFxInfo> returnList = new ArrayList<>();
        for (NvBeautyConfig.NvBeautyMicroShape adjustObj : beautyMicroShapeArray) {
            for (IFxInfo iFxInfo : localData) {
                if (!(iFxInfo.getConfigType() instanceof NvBeautyConfig.NvBeautyMicroShape)) {
                    continue;
                }
                if (adjustObj != (NvBeautyConfig.NvBeautyMicroShape) iFxInfo.getConfigType()) {
                    continue;
                }
                returnList.add(iFxInfo);
            }
        }
        if (returnList.isEmpty()) {
            return localData;
        } else {
            return returnList;
        }
    }

    /**
     * Same filtering rules as packageBeautyAdjustConfigData, applied to the shape config array:
     * config order, reference match, and the full list returned when nothing matches.
     */
    private List<IFxInfo> packageBeautyShapeConfigData(List<IFxInfo> localData) {
        if (mCaptureConfig == null) {
            return localData;
        }
        NvBeautyConfig beautyConfig = mCaptureConfig.getBeautyConfig();
        if (beautyConfig == null) {
            return localData;
        }
        List<NvBeautyConfig.NvBeautyShape> beautyShapeArray = beautyConfig.getBeautyShapeArray();
        if (beautyShapeArray == null || beautyShapeArray.isEmpty()) {
            return localData;
        }
        List<IFxInfo> returnList = new ArrayList<>();
        for (NvBeautyConfig.NvBeautyShape shapeObj : beautyShapeArray) {
            for (IFxInfo iFxInfo : localData) {
                if (!(iFxInfo.getConfigType() instanceof NvBeautyConfig.NvBeautyShape)) {
                    continue;
                }
                if (shapeObj != (NvBeautyConfig.NvBeautyShape) iFxInfo.getConfigType()) {
                    continue;
                }
                returnList.add(iFxInfo);
            }
        }
        if (returnList.isEmpty()) {
            return localData;
        } else {
            return returnList;
        }
    }

    /**
     * The node lists are attached before any config check, so the unfiltered result still carries
     * children under the three "_Super" items. Unlike the other filters, the filtered list here
     * keeps the local order, because the outer loop runs over localData.
     */
    private List<IFxInfo> getBeautyEffectData(List<IFxInfo> localData, List<IFxInfo> localSmooth,
                                              List<IFxInfo> localBeautySkin, List<IFxInfo> localWhiten) {
        IFxInfo nodeData;
        for (IFxInfo iFxInfo : localData) {
            String key = iFxInfo.getMarkers();
            if (TextUtils.equals(key, "Smooth_Super")) {
                iFxInfo.setFxNodes(localSmooth);
            } else if (TextUtils.equals(key, "Skincolor_Super")) {
                iFxInfo.setFxNodes(localBeautySkin);
            } else if (TextUtils.equals(key, "Whiten_Super")) {
                iFxInfo.setFxNodes(localWhiten);
            }
        }
        if (mCaptureConfig == null) {
            return localData;
        }
        NvBeautyConfig beautyConfig = mCaptureConfig.getBeautyConfig();
        if (beautyConfig == null) {
            return localData;
        }
        List<NvBeautyConfig.NvBeautyEffect> beautyEffectArray = beautyConfig.getBeautyEffectArray();
        if (beautyEffectArray == null || beautyEffectArray.isEmpty()) {
            return localData;
        }
        List<IFxInfo> returnList = new ArrayList<>();
        for (IFxInfo iFxInfo : localData) {
            String key = iFxInfo.getMarkers();
            if (TextUtils.equals(key, "Smooth_Super") || TextUtils.equals(key, "Skincolor_Super")
                    || TextUtils.equals(key, "Whiten_Super")) {
                // A "_Super" item may come back unchanged, be replaced by its single remaining
                // child, or be dropped when none of its children are configured.
                nodeData = packageBeautyNodeConfigData(iFxInfo, beautyEffectArray);
                if (nodeData == null) {
                    continue;
                }
                returnList.add(nodeData);
                continue;
            }
            if (!(iFxInfo.getConfigType() instanceof NvBeautyConfig.NvBeautyEffect)) {
                continue;
            }
            NvBeautyConfig.NvBeautyEffect effectObj = (NvBeautyConfig.NvBeautyEffect) iFxInfo.getConfigType();
            // A config object listed twice in the array adds the item twice.
            for (NvBeautyConfig.NvBeautyEffect mEffectObj : beautyEffectArray) {
                if (mEffectObj != effectObj) {
                    continue;
                }
                returnList.add(iFxInfo);
            }
        }
        // When no item survives filtering, the unfiltered list is returned instead of an empty
        // one.
        if (returnList.isEmpty()) {
            return localData;
        } else {
            return returnList;
        }
    }

    /**
     * Modifies fxInfo in place. Children are kept in config-array order and matched by reference.
     * With no matches, the method returns null and the caller drops the parent. With exactly one
     * match, the parent's nodes are cleared and that child takes the parent's place. For example,
     * a Smooth_Super with three children, of which the config names one, yields that one child.
     * With two or more matches, the parent is kept with only those children.
     */
    private IFxInfo packageBeautyNodeConfigData(IFxInfo fxInfo, List<NvBeautyConfig.NvBeautyEffect> beautyEffectArray) {
        List<IFxInfo> fxNodes = fxInfo.getFxNodes();
        if (fxNodes == null || fxNodes.isEmpty()) {
            return null;
        }
        List<IFxInfo> returnList = new ArrayList<>();
        for (NvBeautyConfig.NvBeautyEffect effectObj : beautyEffectArray) {
            for (IFxInfo iFxInfo : fxNodes) {
                if (!(iFxInfo.getConfigType() instanceof NvBeautyConfig.NvBeautyEffect)) {
                    continue;
                }
                if (effectObj != (NvBeautyConfig.NvBeautyEffect) iFxInfo.getConfigType()) {
                    continue;
                }
                returnList.add(iFxInfo);
            }
        }
        if (returnList.isEmpty()) {
            return null;
        }
        if (returnList.size() == 1) {
            fxInfo.setFxNodes(null);
            return returnList.get(0);
        }
        fxInfo.setFxNodes(returnList);
        return fxInfo;
    }

    /**
     * Builds the map keys used by getALlResourceInfo and packageParams: markers "Rosy" with type
     * "T" gives "Rosy_T". A null markers value gives "null_T", because of Java string
     * concatenation.
     */
    public static String getMakerKey(String markers, String beautyEffect) {
        return markers + "_" + beautyEffect;
    }

    /**
     * Cover paths are the package folder plus the resource's names plus ".png"; for example,
     * packagePath "p/" and cover "smooth" give "p/smooth.png". Strength is first reset to the
     * resource's default, so only an entry in the edited record can raise or lower it afterwards.
     */
    private void packageParams(String packagePath, IFxInfo fxInfo, ResourceInfo mResourceInfo) {
        if (fxInfo == null || mResourceInfo == null) {
            return;
        }
        fxInfo.setCoverImage(packagePath + mResourceInfo.getCoverImage() + ".png");
        fxInfo.setSelectedCoverImg(packagePath + mResourceInfo.getSelectedCoverImg() + ".png");
        fxInfo.setStrength(mResourceInfo.getDefaultValue());
        if (mEditBeautyEffectRecord != null && mEditBeautyEffectRecord.getBeautyData() != null) {
            Map<String, CompoundFxInfo> beautyData = mEditBeautyEffectRecord.getBeautyData();
            String markers = fxInfo.getMarkers();
            // The entry is looked up under the bare markers first, then under the markers_type key
            // that getALlResourceInfo produces.
            CompoundFxInfo fx = beautyData.get(markers);
            if (fx == null) {
                fx = beautyData.get(getMakerKey(markers, fxInfo.getBeautyType()));
            }
            if (fx != null) {
                updateDataFromRecord(fx, packagePath, fxInfo, mResourceInfo.getPackageUrl());
            } else {
                setPackageInfo(packagePath, fxInfo, mResourceInfo.getPackageUrl());
            }
        } else {
            setPackageInfo(packagePath, fxInfo, mResourceInfo.getPackageUrl());
        }
    }

    /**
     * Restores an item from its saved entry. It copies the selected flag and strength key, sets
     * package paths, picks the strength by the record's markers (not the item's), and then copies
     * param values that share a key. FxParams keys in the record must not be null, because
     * equals() is called on them. When several params match, the last one wins.
     */
    private void updateDataFromRecord(CompoundFxInfo record, String packagePath, IFxInfo fxInfo, String packageUrl) {
        if (record == null) {
            return;
        }
        fxInfo.setSelected(record.isSelected());
        if (fxInfo instanceof CompoundFxInfo) {
            ((CompoundFxInfo) fxInfo).setStrengthKey(record.getStrengthKey());
        }
        if (!TextUtils.isEmpty(packagePath)) {
            setPackageInfo(packagePath, fxInfo, packageUrl);
        }
        List<FxParams> recordParam = record.getParamList();
        String key = record.getMarkers();
        // For these four styles, the strength is taken from the param whose key equals the item's
        // fx name.
        if ("Standard".equals(key)
                || "Shiny".equals(key)
                || "Natural".equals(key)
                || "Luxurious".equals(key)) {
            if (null != recordParam) {
                for (FxParams params : recordParam) {
                    if (params.key.equals(fxInfo.getFxName())) {
                        // Only Double and Float values are read. A value of any other type leaves
                        // the strength at the resource default set by packageParams.
                        if (params.value instanceof Double) {
                            fxInfo.setStrength((double) params.value);
                        } else if (params.value instanceof Float) {
                            fxInfo.setStrength(((Float) params.value).floatValue());
                        }
                    }
                }
            }
        } else if ("Tone".equals(key)
                || "Firm".equals(key)
                || "Articulation".equals(key)
                || "CoolWhite".equals(key)
                || "PinkyWhite".equals(key)
                || "WarmWhite".equals(key)
                || "Tanning".equals(key)) {
            // These markers keep their strength as a field on the record, not in a param.
            fxInfo.setStrength(record.getStrength());
        } else if ("Oiliness".equals(key)) {
            if (null != recordParam) {
                for (FxParams params : recordParam) {
                    // Oiliness stores its strength in the matte-intensity param, which matches the
                    // strength key given to Oiliness in getALlResourceInfo.
                    if (params.key.equals("Advanced Beauty Matte Intensity")) {
                        if (params.value instanceof Double) {
                            fxInfo.setStrength((double) params.value);
                        } else if (params.value instanceof Float) {
                            fxInfo.setStrength(((Float) params.value).floatValue());
                        }
                    }
                }
            }
        } else {
            if (null != recordParam) {
                for (FxParams params : recordParam) {
                    if (params.key.equals(fxInfo.getFxName())) {
                        if (params.value instanceof Double) {
                            fxInfo.setStrength((double) params.value);
                        } else if (params.value instanceof Float) {
                            fxInfo.setStrength(((Float) params.value).floatValue());
                        }
                    }
                }
            }
        }
        // Only keys already in the item's param list are updated; keys that exist only in the
        // record are not added. If the record repeats a key, the later value wins because
        // HashMap.put replaces the earlier one. A null list is replaced by an empty one, so the
        // item ends with a non-null list even though nothing is copied.
        if (fxInfo instanceof CompoundFxInfo) {
            CompoundFxInfo mFxInfo = (CompoundFxInfo) fxInfo;
            List<FxParams> recordParamList = record.getParamList();
            Map<String, Object> recordMap = new HashMap<>();
            if (recordParamList != null) {
                for (FxParams fxParams : recordParamList) {
                    recordMap.put(fxParams.key, fxParams.value);
                }
            }
            List<FxParams> paramList = mFxInfo.getParamList();
            if (paramList == null) {
                paramList = new ArrayList<>();
                mFxInfo.setParamList(paramList);
            }
            for (FxParams fxParams : paramList) {
                if (recordMap.containsKey(fxParams.key)) {
                    fxParams.setValue(recordMap.get(fxParams.key));
                }
            }
        }
    }

    /**
     * An empty asset path changes nothing, so the item's download flag stays as it was. For
     * example, packagePath "/r/fx/" and assetPath "abc.videofx" give the package id "abc", the
     * asset path "/r/fx/abc.videofx" and the license path "/r/fx/abc.lic".
     */
    private static void setPackageInfo(String packagePath, IFxInfo fxInfo, String assetPath) {
        if (TextUtils.isEmpty(assetPath)) return;
        // The id is taken from the path as passed in, before it is shortened below, and is
        // everything before the first dot. A path with no dot is used whole.
        String packageId = assetPath.split("\\.")[0];
        // An absolute path to a file that exists is reduced to its file name, so it can be placed
        // under packagePath.
        if (!assetPath.startsWith("assets")) {
            File file = new File(assetPath);
            if (file.exists()) {
                assetPath = file.getName();
            }
        }
        // Removing packagePath first keeps a path that already contains the folder from getting
        // the prefix twice.
        assetPath = packagePath + assetPath.replace(packagePath, "");
        fxInfo.setAssetPackagePath(assetPath);
        fxInfo.setPackageId(packageId);
        fxInfo.setPackageLicPath(packagePath + packageId + ".lic");
        fxInfo.setNeedDownloadResource(false);
    }

    /**
     * Entries are put in order, and a later put with the same key replaces the earlier one. The
     * fixed entries at the end therefore override any BEAUTY_EFFECT config entry with the same
     * markers. A config file that is missing or empty contributes nothing, because getConfigData
     * returns null and fillFxData ignores it.
     */
    public Map<String, CompoundFxInfo> getALlResourceInfo() {
        Map<String, CompoundFxInfo> mResultMap = new HashMap<>();
        String beautyConfigPath = NvModuleManager.get().getBeautyConfigPath() + File.separator;
        fillFxData(getConfigData(beautyConfigPath + NvModuleManager.BEAUTY_EFFECT + NvModuleManager.JSON, NvModuleManager.BEAUTY_EFFECT), mResultMap);
        fillFxData(getConfigData(beautyConfigPath + NvModuleManager.BEAUTY_SHAPE + NvModuleManager.JSON, NvModuleManager.BEAUTY_SHAPE), mResultMap);
        List<ResourceInfo> mToneData = getConfigData(beautyConfigPath + NvModuleManager.BEAUTY_ADJUST + NvModuleManager.JSON, NvModuleManager.BEAUTY_ADJUST);
        if (mToneData != null) {
            for (ResourceInfo information : mToneData) {
                String markers = information.getMarkers();
                String beautyType = information.getBeautyType();

                // Of the adjust config, only Tone, Firm and Articulation are added. Tone gets a
                // param named by its fx name and a package id taken before the first dot of its
                // URL. Firm and Articulation get only a param named by their degree name. None of
                // the three gets a strength key.
                if ("Tone".equals(markers)) {
                    String packageUrl = information.getPackageUrl();
                    String packageId = "";
                    if (!TextUtils.isEmpty(packageUrl)) {
                        String[] urlArray = packageUrl.split("\\.");
                        if (urlArray != null) {
                            packageId = urlArray[0];
                        }
                    }
                    CompoundFxInfo fxInfo = (CompoundFxInfo) CompoundFxInfo.create()
                            .addParam(new FxParams(information.getFxName(), 0f))
                            .setAssetPackagePath(packageUrl)
                            .setPackageId(packageId)
                            .setMarkers(markers);
                    // The beauty type here is BEAUTY_ADJUST, because getConfigData stamps every
                    // entry it reads with the type it was given.
                    mResultMap.put(getMakerKey(markers, beautyType), fxInfo);
                } else if ("Firm".equals(markers) || "Articulation".equals(markers)) {
                    CompoundFxInfo fxInfo = (CompoundFxInfo) CompoundFxInfo.create()
                            .addParam(new FxParams(information.getDegreeName(), 0f))
                            .setMarkers(markers);
                    mResultMap.put(getMakerKey(markers, beautyType), fxInfo);
                }
            }
        }
        fillFxData(getConfigData(beautyConfigPath + NvModuleManager.BEAUTY_MICRO_SHAPE + NvModuleManager.JSON, NvModuleManager.BEAUTY_MICRO_SHAPE), mResultMap);
        // 给各项美颜一个默认参数值
        CompoundFxInfo compoundFxInfo = (CompoundFxInfo) CompoundFxInfo.create()
                .addParam(new FxParams("Advanced Beauty Intensity", 0f))
                .setStrengthKey("Advanced Beauty Intensity")
                .setMarkers("Standard");
        // This entry and the ones after it are fixed defaults registered under BEAUTY_EFFECT. Each
        // has one zero-valued param that is also its strength key.
        mResultMap.put(getMakerKey("Standard", NvModuleManager.BEAUTY_EFFECT), compoundFxInfo);
        CompoundFxInfo shiny = (CompoundFxInfo) CompoundFxInfo.create()
                .addParam(new FxParams("Advanced Beauty Intensity", 0f))
                .setStrengthKey("Advanced Beauty Intensity")
                .setMarkers("Shiny");
        mResultMap.put(getMakerKey("Shiny", NvModuleManager.BEAUTY_EFFECT), shiny);
        CompoundFxInfo natural = (CompoundFxInfo) CompoundFxInfo.create()
                .addParam(new FxParams("Advanced Beauty Intensity", 0f))
                .setStrengthKey("Advanced Beauty Intensity")
                .setMarkers("Natural");
        mResultMap.put(getMakerKey("Natural", NvModuleManager.BEAUTY_EFFECT), natural);
        CompoundFxInfo luxuriousFxInfo = (CompoundFxInfo) CompoundFxInfo.create()
                .addParam(new FxParams("Advanced Beauty Intensity", 0f))
                .setStrengthKey("Advanced Beauty Intensity")
                .setMarkers("Luxurious");
        mResultMap.put(getMakerKey("Luxurious", NvModuleManager.BEAUTY_EFFECT), luxuriousFxInfo);
        CompoundFxInfo whiteningFxInfoB = (CompoundFxInfo) CompoundFxInfo.create()
                .addParam(new FxParams("Beauty Whitening", 0f))
                .setStrengthKey("Beauty Whitening")
                .setMarkers("WhiteB");
        mResultMap.put(getMakerKey("WhiteB", NvModuleManager.BEAUTY_EFFECT), whiteningFxInfoB);
        CompoundFxInfo whiteningFxInfoA = (CompoundFxInfo) CompoundFxInfo.create()
                .addParam(new FxParams("Beauty Whitening", 0f))
                .setStrengthKey("Beauty Whitening")
                .setMarkers("WhiteA");
        mResultMap.put(getMakerKey("WhiteA", NvModuleManager.BEAUTY_EFFECT), whiteningFxInfoA);
        // Oiliness carries two params, and its strength key is the matte intensity, the same param
        // that updateDataFromRecord reads for Oiliness.
        CompoundFxInfo oilinessFxInfo = (CompoundFxInfo) CompoundFxInfo.create()
                .addParam(new FxParams("Advanced Beauty Matte Fill Radius", 0f))
                .addParam(new FxParams("Advanced Beauty Matte Intensity", 0f))
                .setStrengthKey("Advanced Beauty Matte Intensity")
                .setMarkers("Oiliness");
        mResultMap.put(getMakerKey("Oiliness", NvModuleManager.BEAUTY_EFFECT), oilinessFxInfo);
        CompoundFxInfo rosyFxInfo = (CompoundFxInfo) CompoundFxInfo.create()
                .addParam(new FxParams("Beauty Reddening", 0f))
                .setStrengthKey("Beauty Reddening")
                .setMarkers("Rosy");
        mResultMap.put(getMakerKey("Rosy", NvModuleManager.BEAUTY_EFFECT), rosyFxInfo);
        return mResultMap;
    }

    /**
     * Entries without markers are skipped, and the rest are keyed by markers_type, with later
     * duplicates replacing earlier ones. Oiliness and Rosy get fixed params here and no strength
     * key. The fixed entries in getALlResourceInfo replace them when they use the same key.
     */
    private static void fillFxData(List<ResourceInfo> resourceInfoList, Map<String, CompoundFxInfo> resultMap) {
        if (resourceInfoList == null) return;
        for (ResourceInfo resourceInfo : resourceInfoList) {
            String key = resourceInfo.getMarkers();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String packageUrl = resourceInfo.getPackageUrl();
            String packageId = "";
            if (!TextUtils.isEmpty(packageUrl)) {
                String[] urlArray = packageUrl.split("\\.");
                if (urlArray != null) {
                    packageId = urlArray[0];
                }
            }
            CompoundFxInfo compoundFxInfo = (CompoundFxInfo) CompoundFxInfo.create()
                    .setAssetPackagePath(packageUrl)
                    .setPackageId(packageId)
                    .setName(resourceInfo.getDegreeName())
                    .setMarkers(key);
            String degreeName = resourceInfo.getDegreeName();
            //每一项的默认参数
            if ("Oiliness".equals(key)) {
                compoundFxInfo.addParam(new FxParams("Advanced Beauty Matte Intensity", 0f));
                compoundFxInfo.addParam(new FxParams("Advanced Beauty Matte Fill Radius", 0f));
            } else if ("Rosy".equals(key)) {
                compoundFxInfo.addParam(new FxParams("Beauty Reddening", 0f));
            } else {
                String fxNodeName = resourceInfo.getFxName();
                // When both names are present, the fx name goes in with the string value "temp"
                // and the degree name holds the strength. For example, markers "Eye", type "T", fx
                // "F" and degree "D" give the key "Eye_T", the params [F="temp", D=0f] and the
                // strength key "D".
                if (!TextUtils.isEmpty(degreeName) && !TextUtils.isEmpty(fxNodeName)) {
                    compoundFxInfo.addParam(new FxParams(fxNodeName, "temp"));
                    compoundFxInfo.addParam(new FxParams(degreeName, 0f));
                    compoundFxInfo.setStrengthKey(degreeName);
                } else if (TextUtils.isEmpty(degreeName) && !TextUtils.isEmpty(fxNodeName)) {
                    compoundFxInfo.addParam(new FxParams(fxNodeName, 0f));
                    compoundFxInfo.setStrengthKey(fxNodeName);
                } else {
                    compoundFxInfo.addParam(new FxParams(degreeName, 0f));
                }
            }
            resultMap.put(getMakerKey(key, resourceInfo.getBeautyType()), compoundFxInfo);
        }
    }

    /**
     * 获取配置文件
     *
     * @param path       配置文件路径
     * @param beautyType 标记类型
     * @return 返回当前的配置
     */
    public List<ResourceInfo> getConfigData(String path, String beautyType) {
        // Logs every path tried, including paths whose file does not exist.
        LogUtils.i("configPath:" + path);
        File configFile = new File(path);
        // Returns null for a missing or empty file. An empty parsed list is returned as it is,
        // without tagging.
        if (!configFile.exists()) {
            return null;
        }
        String data = FileIOUtils.readFile2String(configFile);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        List<ResourceInfo> listData = GsonUtils.fromJson(data, GsonUtils.getListType(ResourceInfo.class));
        if (listData == null || listData.isEmpty()) {
            return listData;
        }
        // Overwrites any beauty type in the JSON with the type of the file it was read from. Both
        // the markers_type keys and isThisMarkerAndType depend on this value.
        for (ResourceInfo resourceInfo : listData) {
            resourceInfo.setBeautyType(beautyType);
        }
        return listData;
    }
}
