package com.veltatix.makeup.fragment.iview;

import com.veltatix.asset.bean.CategoryInfo;
import com.veltatix.libbase.base.IBaseView;

import java.util.List;

/**
 * View of the makeup panel: receives the makeup categories to show as tabs, compose makeup first.
 */
public interface MakeupTabView extends IBaseView {
    void getMakeupCategoryBack(List<CategoryInfo> categoryDataList);
}
