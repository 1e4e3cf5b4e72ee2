package com.veltatix.asset.bean;

import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 内置素材列表: the info.json of a built-in asset folder, each entry naming a package inside the
 * app's assets ("assets:/..." paths).
 */
public class PackageAssetList {
    private List<Item> list;

    /**
     * The entries as downloaded AssetInfo, or null when the file lists none.
     */
    public List<AssetInfo> getAssetList() {
        if (list == null) {
            return null;
        }
        List<AssetInfo> assetList = new ArrayList<>();
        for (Item item : list) {
            AssetInfo info = new AssetInfo();
            info.setId(item.packageId);
            info.setPackageId(item.packageId);
            info.setName(item.name);
            info.setEnName(item.enName);
            info.setType(item.type);
            info.setCoverPath(item.coverPath);
            info.setAssetPath(item.assetPath);
            info.setLicPath(item.licPath);
            info.setVersion(item.version);
            info.setLocalVersion(item.version);
            info.setEffectMode(BaseInfo.EFFECT_MODE_PACKAGE);
            info.setHadDownloaded(true);
            assetList.add(info);
        }
        return assetList;
    }

    private static class Item {
        String packageId;
        String name;
        String enName;
        int type;
        String coverPath;
        String assetPath;
        String licPath;
        int version;
    }
}
