package com.dranetro.cutsame.fragment.iview;

import com.dranetro.cutsame.bean.Template;
import com.veltatix.asset.bean.CategoryData;
import com.veltatix.libbase.base.IBaseView;

import java.util.List;

/**
 * What TemplatePresenter reports: the template categories, the first and the following pages of
 * a category's templates, and a template package that is ready on disk.
 */
public interface TemplateView extends IBaseView {
    void onTemplateCategoryBack(List<CategoryData> categoryList);

    void onTemplateListBack(List<Template> templateList);

    void onMoreTemplateBack(List<Template> templateList);

    void onDownloadTemplateSuccess(String templatePath, String templateLicPath, boolean isTemplate);
}
