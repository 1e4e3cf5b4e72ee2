/*
 * Presenter for the makeup tab that loads the category kinds for a request and hands them to the
 * view with a locally built combined-makeup tab in front. It also resolves a MakeupInfo's Makeup
 * from its asset path, either as a composed package read from the file's parent directory or as a
 * single asset. The resolved Makeup is cached on the info object. isAdjustColor reports false
 * until such a Makeup has been attached.
 */
package com.veltatix.makeup.fragment.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.veltatix.asset.AssetsManager;
import com.veltatix.asset.bean.AssetsRequestParam;
import com.veltatix.asset.bean.CategoryData;
import com.veltatix.asset.bean.CategoryInfo;
import com.veltatix.asset.bean.NetAssetType;
import com.veltatix.libbase.base.Presenter;
import com.veltatix.makeup.MakeupDataManager;
import com.veltatix.makeup.entity.Makeup;
import com.veltatix.makeup.entity.MakeupInfo;
import com.veltatix.makeup.fragment.iview.MakeupTabView;

import java.io.File;
import java.util.List;

public class MakeupTabPresenter extends Presenter<MakeupTabView> {

    /**
     * Only the kinds of the first category of the first CategoryData reach the view. A null or
     * empty level anywhere along that path ends the call without notifying the view.
     */
    public void getMakeupCategory(AssetsRequestParam mAssetsRequestParam) {
        if (mAssetsRequestParam == null) {
            return;
        }

        int categoryId = mAssetsRequestParam.getCategoryId();
        String catId;
        // A non-positive id means no category filter, so null is passed: id 0 becomes null, while
        // id 12 becomes "12".
        if (categoryId > 0) {
            catId = String.valueOf(categoryId);
        } else {
            catId = null;
        }

        AssetsManager.getMaterialTypeAndCategory(String.valueOf(mAssetsRequestParam.getType()), catId, new AssetsManager.CallBackListener<List<CategoryData>>() {
            @Override
            public void onComplete(List<CategoryData> categoryDataList) {
                if (categoryDataList == null || categoryDataList.isEmpty()) {
                    return;
                }

                CategoryData data = categoryDataList.get(0);
                if (data == null) {
                    return;
                }

                List<CategoryData.Category> categories = data.getCategories();
                if (categories == null || categories.isEmpty()) {
                    return;
                }

                CategoryData.Category category = categories.get(0);
                if (category == null) {
                    return;
                }

                List<CategoryInfo> kinds = category.getKinds();
                if (kinds == null || kinds.isEmpty()) {
                    return;
                }
                // This inserts into the list the callback supplied, so two fetched kinds become
                // three, with the combined tab at index 0.
                kinds.add(0, getCombinedMakeupTab());
                getView().getMakeupCategoryBack(kinds);
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    /**
     * Both the material type and the category come from parsing MAKEUP_TYPE_ZR's strings as
     * integers, and the category value is also reused as the id. Integer.parseInt throws
     * NumberFormatException if either string is not numeric.
     */
    private CategoryInfo getCombinedMakeupTab() {
        CategoryInfo info = new CategoryInfo();
        info.setMaterialType(Integer.parseInt(NetAssetType.MAKEUP_TYPE_ZR.getType()));
        info.setId(Integer.parseInt(NetAssetType.MAKEUP_TYPE_ZR.getCategory()));
        info.setCategory(Integer.parseInt(NetAssetType.MAKEUP_TYPE_ZR.getCategory()));
        info.setDisplayName("Makeup");
        info.setDisplayNameZhCn("妆容");
        return info;
    }

    public boolean isAdjustColor(MakeupInfo makeupInfo) {
        if (makeupInfo == null) {
            return false;
        }
        Makeup makeup = makeupInfo.getMakeup();
        if (makeup == null) {
            return false;
        }
        return makeup.isAdjust();
    }

    /**
     * Returns true at once when a Makeup is already attached, without parsing again. It returns
     * false for a null info, a missing combination file or a null parse result; on success it
     * stores the parsed Makeup on the info.
     */
    public boolean parseMakeup(Context context, boolean isCombinationMake, MakeupInfo makeupInfo) {
        if (makeupInfo == null) {
            return false;
        }

        Makeup makeup = makeupInfo.getMakeup();
        if (makeup != null) {
            return true;
        }
        if (isCombinationMake) {
            // Only the combination branch checks that the asset path is non-empty and that the
            // file exists. The single branch passes the path straight to the parser.
            if (TextUtils.isEmpty(makeupInfo.getAssetPath())) {
                return false;
            }
            File file = new File(makeupInfo.getAssetPath());
            if (!file.exists()) {
                return false;
            }
            // A composed makeup is read from the directory that contains the asset file, not from
            // the file itself.
            makeup = MakeupDataManager.getComposeMakeup(context,file.getParent(), false);
        } else {
            makeup = MakeupDataManager.getSingleMakeup(makeupInfo.getAssetPath());
        }
        if (makeup == null) {
            return false;
        }
        makeupInfo.setMakeup(makeup);
        return true;
    }

}
