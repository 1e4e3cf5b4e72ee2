package com.dranetro.cutsame.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dranetro.cutsame.bean.Template;
import com.dranetro.cutsame.fragment.adapter.TemplateAdapter;
import com.dranetro.cutsame.fragment.iview.TemplateView;
import com.dranetro.cutsame.fragment.presenter.TemplatePresenter;
import com.veltatix.asset.bean.CategoryData;
import com.veltatix.core.R;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.libbase.view.decoration.ItemDecoration;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;
import com.veltatix.libbase.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描 述：Template home: a tab per template category from the server and a two-column grid of
 * the selected category's templates, loaded a page at a time as the grid scrolls to its end.
 * The back button reports to the OnTemplateListListener.
 */
public class TemplateListFragment extends BaseMvpFragment<TemplatePresenter> implements TemplateView {
    private static final int SPAN_COUNT = 2;
    private SlidingTabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    private TemplateAdapter mAdapter;
    private final List<CategoryData.Category> mCategories = new ArrayList<>();
    private OnTemplateListListener mListener;

    public static TemplateListFragment create() {
        return new TemplateListFragment();
    }

    public void setOnTemplateListListener(OnTemplateListListener listener) {
        mListener = listener;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_template_list;
    }

    @Override
    protected void initView(View rootView) {
        mTabLayout = rootView.findViewById(R.id.template_list_tab);
        mRecyclerView = rootView.findViewById(R.id.template_list_recycler);
        rootView.findViewById(R.id.template_list_back).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onBack();
            }
        });
        int space = getResources().getDimensionPixelSize(R.dimen.dp_px_15);
        // Each cell gets the space on all sides, so a column is half the screen less two spaces.
        mAdapter = new TemplateAdapter(ScreenUtils.getScreenWidth(mContext) / SPAN_COUNT - 2 * space);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.addItemDecoration(new ItemDecoration(space, space, space, space));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(() -> {
            if (!mPresenter.loadMoreTemplate()) {
                mAdapter.loadMoreEnd(true);
            }
        }, mRecyclerView);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mAdapter.setNewData(null);
                mPresenter.getTemplateList(mCategories.get(position).getId());
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    @Override
    protected void initData() {
        mPresenter.getTemplateCategory();
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    public void onTemplateCategoryBack(List<CategoryData> categoryList) {
        mCategories.clear();
        if (!CommonUtils.isEmpty(categoryList) && categoryList.get(0).getCategories() != null) {
            mCategories.addAll(categoryList.get(0).getCategories());
        }
        List<String> titles = new ArrayList<>();
        boolean zh = CommonUtils.isZh(mContext);
        for (CategoryData.Category category : mCategories) {
            titles.add(zh ? category.getDisplayNameZhCn() : category.getDisplayName());
        }
        mTabLayout.updateTitles(titles);
        if (!mCategories.isEmpty()) {
            mTabLayout.setCurrentTab(0);
            mPresenter.getTemplateList(mCategories.get(0).getId());
        }
    }

    @Override
    public void onTemplateListBack(List<Template> templateList) {
        mAdapter.setNewData(templateList);
        mAdapter.loadMoreComplete();
    }

    @Override
    public void onMoreTemplateBack(List<Template> templateList) {
        if (templateList == null) {
            mAdapter.loadMoreEnd(true);
            return;
        }
        mAdapter.addData(templateList);
        mAdapter.loadMoreComplete();
    }

    /**
     * Template packages are not downloaded from this list.
     */
    @Override
    public void onDownloadTemplateSuccess(String templatePath, String templateLicPath, boolean isTemplate) {
    }

    /**
     * Told when the user leaves the template list.
     */
    public interface OnTemplateListListener {
        void onBack();
    }
}
