/*
 * Extends the asset adapter so one list can switch between makeup categories. Each category's
 * asset list and last selected position are cached under its makeup id. The asset type's sub path
 * holds the current id, so setSelectPos files each selection under the category shown. When
 * setMakeupId switches back to a category, it restores that saved selection and reports it to the
 * position listener.
 */
package com.veltatix.photo.widget;

import android.text.TextUtils;
import android.util.Log;

import com.veltatix.asset.bean.AssetType;
import com.veltatix.asset.bean.BaseAsset;
import com.veltatix.asset.ui.AssetAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MakeUpAdapter extends AssetAdapter {
    /**
     * Asset lists cached per makeup id. It is created on the first setMakeupId call with a
     * non-empty id.
     */
    private Map<String, List<BaseAsset>> makeupData;
    /**
     * Last selected position per makeup id, where -1 means nothing was selected.
     */
    private Map<String, Integer> positionData;
    private String makeupId;
    private MakeUpPositionSelectedListener makeUpPositionSelectedListener;
    private int pageSize = 100;
    public MakeUpAdapter(List<BaseAsset> mAssets, AssetType assetType) {
        super(mAssets, assetType);
    }

    public boolean setMakeupId(String makeupId) {
        return setMakeupId(makeupId, null);
    }

    @Override
    public void setSelectPos(int selectPos) {
        super.setSelectPos(selectPos);
        // Created here as well, because setSelectPos can run before any setMakeupId call.
        if (positionData == null) {
            positionData = new TreeMap<>();
        }
        // With no asset type or an empty sub path, the selection is not remembered for any
        // category.
        if (getAssetType() != null && !TextUtils.isEmpty(getAssetType().getSubPath())) {
            positionData.put(getAssetType().getSubPath(), selectPos);
            Log.d(TAG, "setSelectPos sub:" + getAssetType().getSubPath() + " pos:" + selectPos);
        }
    }

    private void setAssetTypeSub(String makeupId){
        AssetType assetType = getAssetType();
        if(assetType!=null){
            assetType.setSubPath(makeupId);
        }
    }
    /**
     * An empty id returns false. An id seen for the first time only gets an empty cached list and
     * returns false, even if datas is given, so that data shows only on a later call. A non-empty
     * datas replaces the cached list's contents. Fewer than two cached items returns false without
     * switching.
     */
    public boolean setMakeupId(String makeupId, List<BaseAsset> datas) {
        if (TextUtils.isEmpty(makeupId)) {
            return false;
        }
        if (makeupData == null) {
            makeupData = new TreeMap<>();
            positionData = new TreeMap<>();
        }
        if (!makeupData.containsKey(makeupId)) {
            makeupData.put(makeupId, new ArrayList<>());
            return false;
        }
        List<BaseAsset> data = makeupData.get(makeupId);
        if (datas != null && !datas.isEmpty()) {
            data.clear();
            data.addAll(datas);
        }
        if (data == null || data.size()<=1){
            return false;
        }
        this.makeupId = makeupId;
        // Starts at -1, so a category with no saved selection opens with nothing selected.
        int selectPos = -1;
        if (positionData.containsKey(makeupId)) {
            selectPos = positionData.get(makeupId);
        }
        if (!positionData.containsKey(makeupId)) {
            // Stores -1 so later switches find the key, whose value setSelectPos then updates.
            positionData.put(makeupId, -1);
            Log.d(TAG, "setMakeupId sub:" + makeupId + " pos: -1 selectPos:" + selectPos);
        }
        // The sub path must name the new id before setSelectPos runs, because setSelectPos files
        // the restored position under it.
        setAssetTypeSub(makeupId);
        setNewData(data);
        Log.d(TAG, "setMakeupId sub:" + makeupId + " pos:" + selectPos);
        setSelectPos(selectPos);
        if (makeUpPositionSelectedListener != null) {
            makeUpPositionSelectedListener.onMakeUpPositionSelected(makeupId, selectPos);
        }
        return true;
    }

    public void setMakeUpPositionSelectedListener(MakeUpPositionSelectedListener listener) {
        this.makeUpPositionSelectedListener = listener;
    }

    public interface MakeUpPositionSelectedListener {
        void onMakeUpPositionSelected(String makeupId, int pos);
    }

}
