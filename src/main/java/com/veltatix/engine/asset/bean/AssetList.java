package com.veltatix.engine.asset.bean;

import java.util.List;

/**
 * One page of the server's asset list. Older replies carry the items in list, newer ones in
 * elements; realAssetList is filled on this side from them and is never read from the reply.
 */
public class AssetList {
    public int type;
    public int total;
    public boolean hasNext;
    public List<NvAssetInfo> list;
    public List<NvAssetInfo> elements;
    public transient List<AssetInfo> realAssetList;

    /**
     * One asset as the server describes it.
     */
    public static class NvAssetInfo {
        public String id;
        public int type;
        public int category;
        public int kind;
        public String displayName;
        public String displayNameZhCn;
        public String coverUrl;
        public String packageUrl;
        public int version;
        public String minAppVersion;
    }
}
