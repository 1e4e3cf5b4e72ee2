package com.veltatix.modulearscene.inter;

import java.util.List;

/**
 * One item of the beauty panel: an effect on the camera's beauty fx (by fx name and markers), its
 * strength, the category it belongs to (beauty type and config type), its icon, the package it
 * needs, and for a group item ("..._Super") the child items shown under it. Setters return the
 * item so that lists can be built in one chain.
 */
public interface IFxInfo {
    String getName();

    IFxInfo setName(String name);

    String getType();

    IFxInfo setType(String type);

    String getMarkers();

    IFxInfo setMarkers(String markers);

    String getFxName();

    IFxInfo setFxName(String fxName);

    /**
     * The category config entry (an NvBeautyConfig enum value) the item is filtered by.
     */
    Object getConfigType();

    IFxInfo setConfigType(Object configType);

    String getBeautyType();

    IFxInfo setBeautyType(String beautyType);

    int getResourceId();

    IFxInfo setResourceId(int resourceId);

    double getStrength();

    IFxInfo setStrength(double strength);

    double getDefaultStrength();

    IFxInfo setDefaultStrength(double defaultStrength);

    IFxInfo setRestoreStrength(double restoreStrength);

    String getPackageId();

    IFxInfo setPackageId(String packageId);

    IFxInfo setAssetPackagePath(String assetPackagePath);

    IFxInfo setPackageLicPath(String packageLicPath);

    boolean isNeedDownloadResource();

    IFxInfo setNeedDownloadResource(boolean needDownloadResource);

    boolean isSelected();

    IFxInfo setSelected(boolean selected);

    IFxInfo setCoverImage(String coverImage);

    IFxInfo setSelectedCoverImg(String selectedCoverImg);

    List<IFxInfo> getFxNodes();

    IFxInfo setFxNodes(List<IFxInfo> fxNodes);
}
