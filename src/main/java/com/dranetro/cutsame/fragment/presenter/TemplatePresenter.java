package com.dranetro.cutsame.fragment.presenter;

import com.dranetro.cutsame.bean.Template;
import com.dranetro.cutsame.fragment.iview.TemplateView;
import com.veltatix.asset.AssetsManager;
import com.veltatix.asset.bean.CategoryData;
import com.veltatix.asset.bean.PageList;
import com.veltatix.engine.EngineNetApi;
import com.veltatix.engine.ai.bean.AvMaterialInfo;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.libbase.base.Presenter;
import com.veltatix.libbase.utils.FileUtils;
import com.veltatix.net.custom.BaseResponse;
import com.veltatix.net.custom.RequestCallback;
import com.veltatix.net.custom.SimpleDownListener;
import com.veltatix.net.model.Progress;

import java.io.File;
import java.util.List;

/**
 * 描 述：Loads the template categories and the templates of a category page by page (page 0
 * first, then the next while full pages come back) from the server, and makes sure a template
 * package is downloaded in its current version. A failed request delivers null.
 */
public class TemplatePresenter extends Presenter<TemplateView> {
    /**
     * Server type of templates, and local asset type of their packages.
     */
    private static final String TEMPLATE_SERVER_TYPE = "19";
    private static final int TEMPLATE_ASSET_TYPE = 43;
    private static final int PAGE_SIZE = 20;
    private int mCategoryId;
    private int mPage;
    private boolean mHasMore;
    private boolean mLoading;

    public void getTemplateCategory() {
        EngineNetApi.listTemplateTag(TEMPLATE_SERVER_TYPE, new RequestCallback<List<CategoryData>>() {
            @Override
            public void onSuccess(BaseResponse<List<CategoryData>> response) {
                if (response.getCode() != 1 || response.getData() == null) {
                    onError(response);
                } else if (getView() != null) {
                    getView().onTemplateCategoryBack(response.getData());
                }
            }

            @Override
            public void onError(BaseResponse<List<CategoryData>> response) {
                if (getView() != null) {
                    getView().onTemplateCategoryBack(null);
                }
            }
        });
    }

    /**
     * The first page of the category's templates, to onTemplateListBack.
     */
    public void getTemplateList(int categoryId) {
        mCategoryId = categoryId;
        mHasMore = false;
        request(categoryId, 0);
    }

    /**
     * The next page, to onMoreTemplateBack; false when there is none to ask for or one is on its
     * way.
     */
    public boolean loadMoreTemplate() {
        if (!mHasMore || mLoading) {
            return false;
        }
        request(mCategoryId, mPage + 1);
        return true;
    }

    private void request(final int categoryId, final int page) {
        mLoading = true;
        EngineNetApi.getTemplateList(null, categoryId, page, PAGE_SIZE, new RequestCallback<PageList<Template>>() {
            @Override
            public void onSuccess(BaseResponse<PageList<Template>> response) {
                // A reply for a category that is no longer shown is dropped.
                if (categoryId != mCategoryId) {
                    return;
                }
                mLoading = false;
                PageList<Template> data = response.getData();
                if (response.getCode() != 1 || data == null || data.getElements() == null) {
                    onError(response);
                    return;
                }
                mPage = page;
                mHasMore = data.getElements().size() == PAGE_SIZE;
                deliver(page, data.getElements());
            }

            @Override
            public void onError(BaseResponse<PageList<Template>> response) {
                if (categoryId != mCategoryId) {
                    return;
                }
                mLoading = false;
                deliver(page, null);
            }
        });
    }

    private void deliver(int page, List<Template> list) {
        if (getView() == null) {
            return;
        }
        if (page == 0) {
            getView().onTemplateListBack(list);
        } else {
            getView().onMoreTemplateBack(list);
        }
    }

    /**
     * Makes sure the package of the material recommended for the user's media is on disk, as
     * checkTemplateUpdate does.
     */
    public void checkAITemplateUpdate(AvMaterialInfo info) {
        checkTemplateUpdate(info.getId(), info.getVersion(), info.getPackageUrl());
    }

    /**
     * Makes sure the package of a template of the list is on disk, as checkTemplateUpdate does.
     */
    public void checkTemplateUpdate(Template template) {
        checkTemplateUpdate(template.getId(), template.getVersion(), template.getPackageUrl());
    }

    /**
     * Reports the local ".template" package of the id when its version is current; otherwise
     * clears the old copy, downloads the package and reports it when done. A failed download
     * reports nothing.
     */
    private void checkTemplateUpdate(String id, int version, String packageUrl) {
        File local = getTemplateFile(id);
        if (local != null) {
            // "<id>.<version>.template": the version is the middle part; without one it is 1.
            String[] split = local.getName().split("\\.");
            int localVersion = split.length == 3 ? Integer.parseInt(split[1]) : 1;
            if (localVersion >= version) {
                if (getView() != null) {
                    getView().onDownloadTemplateSuccess(local.getAbsolutePath(), getLicFile(local.getParentFile()), true);
                }
                return;
            }
            FileUtils.deleteFilesInDir(local.getParentFile());
        }
        final AssetInfo downloadInfo = new AssetInfo();
        downloadInfo.setPackageId(id);
        downloadInfo.setDownloadUrl(packageUrl);
        downloadInfo.setVersion(version);
        downloadInfo.setType(TEMPLATE_ASSET_TYPE);
        AssetsManager.get().downloadAsset(downloadInfo, true, new SimpleDownListener(downloadInfo.getDownloadUrl()) {
            @Override
            public void onFinish(File file, Progress progress) {
                super.onFinish(file, progress);
                if (getView() != null) {
                    getView().onDownloadTemplateSuccess(file.getAbsolutePath(), downloadInfo.getLicPath(), true);
                }
            }
        });
    }

    /**
     * The first ".template" file in the package folder of the id, where AssetsManager puts it,
     * or null.
     */
    private File getTemplateFile(String id) {
        String dir = PathUtils.getAssetDownloadPath(TEMPLATE_ASSET_TYPE) + File.separator + id;
        if (FileUtils.isDir(dir)) {
            for (File file : FileUtils.listFilesInDir(dir)) {
                if (file.getName().endsWith(".template")) {
                    return file;
                }
            }
        }
        return null;
    }

    private String getLicFile(File dir) {
        for (File file : FileUtils.listFilesInDir(dir)) {
            if (file.getName().endsWith(".lic")) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }
}
