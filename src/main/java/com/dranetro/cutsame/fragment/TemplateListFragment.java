package com.dranetro.cutsame.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dranetro.cutsame.TemplateAlbumActivity;
import com.dranetro.cutsame.TemplateEditorActivity;
import com.dranetro.cutsame.bean.Template;
import com.dranetro.cutsame.bean.TemplateClip;
import com.dranetro.cutsame.fragment.adapter.TemplateAdapter;
import com.dranetro.cutsame.fragment.iview.TemplateView;
import com.dranetro.cutsame.fragment.presenter.TemplatePresenter;
import com.dranetro.cutsame.util.TemplateTimelineUtil;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.album.bean.AlbumMedia;
import com.veltatix.asset.bean.CategoryData;
import com.veltatix.common.utils.PagerConstants;
import com.veltatix.config.theme.custom.NvTemplateHomeDataErrorTheme;
import com.veltatix.core.R;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.libbase.view.decoration.ItemDecoration;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;
import com.veltatix.libbase.view.tablayout.listener.OnTabSelectListener;
import com.veltatix.module.NvModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描 述：Template home: a tab per template category from the server and a two-column grid of
 * the selected category's templates, loaded a page at a time as the grid scrolls to its end. A
 * failed request shows an error view whose retry asks again. A tapped template is downloaded and
 * installed; the template album fills its slots, and the filled template's timeline opens in
 * the template editor. The back button reports to the OnTemplateListListener.
 */
public class TemplateListFragment extends BaseMvpFragment<TemplatePresenter> implements TemplateView {
    private static final int SPAN_COUNT = 2;
    private SlidingTabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    private TemplateAdapter mAdapter;
    private View mErrorView;
    /**
     * The selected tab.
     */
    private int mTabPosition;
    private final List<CategoryData.Category> mCategories = new ArrayList<>();
    private OnTemplateListListener mListener;
    /**
     * The template being filled, its installed id and its slots.
     */
    private Template mTemplate;
    private String mTemplateId;
    private ArrayList<TemplateClip> mSlots;
    /**
     * The last timeline built here, removed from the engine when the next one is built.
     */
    private MeicamTimeline mTimeline;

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
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            mTemplate = mAdapter.getItem(position);
            if (mTemplate != null) {
                mPresenter.checkTemplateUpdate(mTemplate);
            }
        });
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mTabPosition = position;
                mAdapter.setNewData(null);
                mPresenter.getTemplateList(mCategories.get(position).getId());
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        initErrorView(rootView);
    }

    /**
     * The error view, themed by "template_home_dataError_view"; its retry asks again for what
     * failed: the categories, or the selected category's templates.
     */
    private void initErrorView(View rootView) {
        mErrorView = rootView.findViewById(R.id.template_list_error);
        ImageView retry = rootView.findViewById(R.id.template_list_error_retry);
        TextView title = rootView.findViewById(R.id.template_list_error_title);
        TextView description = rootView.findViewById(R.id.template_list_error_description);
        retry.setOnClickListener(v -> {
            mErrorView.setVisibility(View.GONE);
            if (mCategories.isEmpty()) {
                mPresenter.getTemplateCategory();
            } else {
                mPresenter.getTemplateList(mCategories.get(mTabPosition).getId());
            }
        });
        Object theme = NvModuleManager.get().findTheme("config_type_template", "template_home_dataError_view",
                NvTemplateHomeDataErrorTheme.class);
        if (theme instanceof NvTemplateHomeDataErrorTheme) {
            ((NvTemplateHomeDataErrorTheme) theme).configView(new NvTemplateHomeDataErrorTheme.ConfigViewHolder() {
                @Override
                public ImageView getImageView() {
                    return retry;
                }

                @Override
                public TextView getTitleView() {
                    return title;
                }

                @Override
                public TextView getDescriptionView() {
                    return description;
                }
            });
        }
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
        if (categoryList == null) {
            mErrorView.setVisibility(View.VISIBLE);
            return;
        }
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
            mTabPosition = 0;
            mTabLayout.setCurrentTab(0);
            mPresenter.getTemplateList(mCategories.get(0).getId());
        }
    }

    @Override
    public void onTemplateListBack(List<Template> templateList) {
        mErrorView.setVisibility(templateList == null ? View.VISIBLE : View.GONE);
        mAdapter.setNewData(templateList);
        mAdapter.loadMoreComplete();
    }

    @Override
    public void onMoreTemplateBack(List<Template> templateList) {
        if (templateList == null) {
            mAdapter.loadMoreFail();
            return;
        }
        mAdapter.addData(templateList);
        mAdapter.loadMoreComplete();
    }

    /**
     * Installs the downloaded template and opens the template album on its slots. The album fills
     * the slots of a template of fixed slots; for a free-length one (category 2) it is given one
     * clip of that category and the user picks any number of media.
     */
    @Override
    public void onDownloadTemplateSuccess(String templatePath, String templateLicPath, boolean isTemplate) {
        if (mTemplate == null) {
            return;
        }
        // As the one-tap film does, the package is uninstalled first, so that it is read from this
        // file.
        EditorController.getInstance().uninstallAssetPackage(mTemplate.getId(), 13);
        StringBuilder packageId = new StringBuilder();
        if (EditorController.getInstance().installAssetPackagedSynchronous(templatePath, templateLicPath, 13, packageId) != 0) {
            return;
        }
        mTemplateId = packageId.toString();
        mSlots = TemplateTimelineUtil.getTemplateClips(mTemplateId, mTemplate.getCategory());
        if (mSlots.isEmpty()) {
            return;
        }
        ArrayList<TemplateClip> clips = mSlots;
        if (mTemplate.getCategory() == 2) {
            clips = new ArrayList<>(mSlots.subList(0, 1));
        }
        Intent intent = TemplateAlbumActivity.nativeAlbum(mContext, new AlbumMedia().setAlbumStyle(258).setSelectType(16).builder());
        intent.putParcelableArrayListExtra("template.clip.list", clips);
        startActivityForResult(intent, PagerConstants.REQUEST_CODE_1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PagerConstants.REQUEST_CODE_1 || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<TemplateClip> clips = data.getParcelableArrayListExtra("template.clip.list");
        if (clips == null || clips.isEmpty()) {
            return;
        }
        if (mTemplate.getCategory() == 2) {
            // Each picked media is a clip of the free-length template's one footage, whole and
            // one after another on the first track.
            long inPoint = 0;
            for (int i = 0; i < clips.size(); i++) {
                clips.get(i).setFootageId(mSlots.get(0).getFootageId()).setType(mSlots.get(0).getType())
                        .setTrackIndex(0).setClipIndex(i).setInPoint(inPoint).setTrimIn(0).setTrimDuration(clips.get(i).getDuration());
                inPoint += clips.get(i).getDuration();
            }
        }
        NvsTimeline nvsTimeline = TemplateTimelineUtil.createTimeline(mTemplateId, clips);
        if (nvsTimeline == null) {
            return;
        }
        if (mTimeline != null) {
            mTimeline.removeTimeline(NvsStreamingContext.getInstance());
        }
        mTimeline = TemplateTimelineUtil.recoverTimeline(nvsTimeline, mTemplateId);
        EditorController.getInstance().setNvsTimeline(mTimeline);

        Intent intent = new Intent(mContext, TemplateEditorActivity.class);
        intent.putExtra("template", mTemplate);
        intent.putExtra("template.id", mTemplateId);
        intent.putExtra("template.ratio", EditorController.getInstance().getAssetPackageSupportedAspectRatio(mTemplateId, 13));
        intent.putParcelableArrayListExtra("template.clip.list", clips);
        startActivity(intent);
    }

    /**
     * Told when the user leaves the template list.
     */
    public interface OnTemplateListListener {
        void onBack();
    }
}
