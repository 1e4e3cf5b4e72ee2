/*
 * Describes one kind of asset: its network type, stream number, integer code, storage folder, file
 * suffix and list layout. Instances are mutable through setters and can be serialized. The folder
 * passed to the constructors is stored as assetPath. The separate subPath starts as null and is
 * set only through setSubPath. getAssetSubPath and getAssetTypeString append subPath after a file
 * separator, but only when subPath is non-empty.
 */
package com.veltatix.asset.bean;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * 素材类型类
 */
public class AssetType implements Serializable {
    /**
     * Stored as given by the constructor and returned through getNetAssetType.
     */
    private NetAssetType netAssetType;
    private int streamType;
    private String assetPath;
    private String subPath;
    private int assetType;
    private String assetSuffix;
    private int adapterType;//适配类型，有的列表需要适配ui，有的不需要，有的是竖向,有的有横向
    /**
     * Possible values for adapterType. The five-argument constructor defaults to TYPE_NORMAL.
     */
    public final static int TYPE_NORMAL = 0;
    public final static int TYPE_HOR = 1;
    public final static int TYPE_GRID = 2;
    public final static int TYPE_HOR_CIRCLE = 3;
    public final static int TYPE_HOR_ZOOM = 4;//超级变焦的Item，大小跟其它条目有区别

    /**
     * A private no-argument constructor, so outside code has to supply every field.
     */
    private AssetType() {
    }

    /**
     * 构造函数
     *
     * @param assetType     类型定义
     * @param subPath       素材路径
     * @param assetSuffix   后缀定义
     * @param streamType    流类型,代表FILTER等大类
     * @param adapterType   适配类型，取值见TYPE_NORMAL、TYPE_HOR、TYPE_GRID等
     */

    public AssetType(NetAssetType netAssetType, int streamType, int assetType, String subPath, String assetSuffix, int adapterType) {
        this.netAssetType = netAssetType;
        this.streamType = streamType;
        this.assetType = assetType;
        // The constructor parameter named subPath is stored in assetPath; the subPath field is
        // left null.
        this.assetPath = subPath;
        this.adapterType = adapterType;
        this.assetSuffix = assetSuffix;
    }

    public AssetType(AssetType assetType) {
        // Copies the six constructor fields only, so the copy's subPath starts as null even when
        // the source's subPath is set.
        this(assetType.getNetAssetType(), assetType.getStreamType(), assetType.getAssetType(), assetType.getAssetPath(), assetType.getAssetSuffix(), assetType.getAdapterType());
    }

    public AssetType(NetAssetType netAssetType, int streamType, int assetType, String subPath, String assetSuffix) {
        this(netAssetType, streamType, assetType, subPath, assetSuffix, TYPE_NORMAL);
    }

    /**
     * 获取流类型
     *
     * @return 流类型
     */
    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }


    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String subPath) {
        this.assetPath = subPath;
    }

    public String getAssetSubPath() {
        // With assetPath "arscene" and subPath "2D" this returns "arscene/2D" on a "/" separator;
        // with subPath null or empty it returns just "arscene".
        return getAssetPath() + (TextUtils.isEmpty(getSubPath()) ? "" : File.separator + getSubPath());
    }
    public String getAssetTypeString() {
        // Uses the integer code in place of the folder. For code 21 with no subPath this returns
        // "21".
        return getAssetType() + (TextUtils.isEmpty(getSubPath()) ? "" : File.separator + getSubPath());
    }

    public void setSubPath(String subPath) {
        this.subPath = subPath;
    }

    public String getSubPath() {
        return subPath;
    }

    /**
     * 获取资源类型
     */
    public int getAssetType() {
        return assetType;
    }

    public void setAssetType(int assetType) {
        this.assetType = assetType;
    }

    /**
     * 获取类型后缀
     */
    public String getAssetSuffix() {
        return assetSuffix;
    }

    public void setAssetSuffix(String assetSuffix) {
        this.assetSuffix = assetSuffix;
    }

    public NetAssetType getNetAssetType() {
        return netAssetType;
    }

    public void setNetAssetType(NetAssetType netAssetType) {
        this.netAssetType = netAssetType;
    }

    public int getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }
}
