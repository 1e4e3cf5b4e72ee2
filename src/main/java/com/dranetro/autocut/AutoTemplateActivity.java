/*
 * Shows the materials that AI detection produced as a horizontal list, previews a template
 * timeline built for the chosen material, and opens the template editor when the already selected
 * item is tapped again. initData loads the detect data and asks the presenter to check the first
 * material's template. onDownloadTemplateSuccess stores the downloaded paths and hands the
 * material to VlogEditor. VlogEditor reports back through onEditorFinished or onEditorError, and
 * onEditorFinished puts the recovered timeline on the shared EditorController and plays it in the
 * video fragment. mAvMaterialInfo, mDownloadInfo, mPosition and isCancelApply are shared across
 * these callbacks so that late or cancelled results are dropped.
 */
package com.dranetro.autocut;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dranetro.autocut.adapter.AutoTemplateAdapter;
import com.dranetro.cutsame.TemplateEditorActivity;
import com.dranetro.cutsame.bean.Template;
import com.dranetro.cutsame.fragment.TemplateVideoFragment;
import com.dranetro.cutsame.fragment.iview.TemplateView;
import com.dranetro.cutsame.fragment.presenter.TemplatePresenter;
import com.dranetro.cutsame.util.TemplateTimelineUtil;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.asset.bean.CategoryData;
import com.veltatix.common.dialog.LoadingPop;
import com.veltatix.common.model.SourcePage;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.engine.ai.AIEditor;
import com.veltatix.engine.ai.AIManager;
import com.veltatix.engine.ai.bean.AvMaterialInfo;
import com.veltatix.engine.ai.interfaces.OnAIEditorListener;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.engine.interf.VideoFragmentListenerWithClick;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.manager.LinearLayoutManagerWrapper;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.view.decoration.ItemDecoration;
import com.veltatix.module.NvModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoTemplateActivity extends BaseMvpActivity<TemplatePresenter> implements TemplateView, VideoFragmentListenerWithClick, OnAIEditorListener {

    private RecyclerView mRvTemplateAuto;
    private ImageView mAutoClose;
    private TemplateVideoFragment mBaseVideoFragment;
    private MeicamTimeline mMeicamTimeline;
    private AutoTemplateAdapter mAutoTemplateAdapter;
    private TextView mRvTemplateAutoMainTitle;
    private ConstraintLayout mClLayout;
    private LoadingPop mLoadingPop;
    /**
     * List index to mark as selected once a timeline is built; the adapter's selection itself only
     * moves in onEditorFinished.
     */
    private int mPosition = 0;
    /**
     * Set when the loading popup is cancelled and cleared on every new item tap; the download and
     * build callbacks return early while it is true.
     */
    private boolean isCancelApply = false;
    /**
     * Material currently being applied; compared with mDownloadInfo to tell whether a finished
     * download is still wanted.
     */
    private AvMaterialInfo mAvMaterialInfo;
    /**
     * Material whose template download was requested last.
     */
    private AvMaterialInfo mDownloadInfo;
    private AIEditor mAIEditor;

    @Override
    protected int bindLayout() {
        return R.layout.activity_auto_template;
    }

    @Override
    protected void initView() {
        addVideoFragment();
        mAutoClose = findViewById(R.id.template_auto_close);
        mRvTemplateAuto = findViewById(R.id.rv_template_auto);
        mRvTemplateAutoMainTitle = findViewById(R.id.template_auto_main_title);
        mClLayout = findViewById(R.id.cl_layout);

        // The same pixel offset drives both the adapter's item layout and the list spacing, so the
        // two stay consistent.
        int offset = getResources().getDimensionPixelSize(R.dimen.dp_px_15);
        mAutoTemplateAdapter = new AutoTemplateAdapter(this, offset);
        mRvTemplateAuto.setLayoutManager(new LinearLayoutManagerWrapper(this, LinearLayoutManager.HORIZONTAL, false));
        mRvTemplateAuto.addItemDecoration(new ItemDecoration(offset, offset));
        mRvTemplateAuto.setAdapter(mAutoTemplateAdapter);

        mLoadingPop = LoadingPop.create(this);

        initListener();

        // The editor gets this activity as its listener, so build results arrive in
        // onEditorFinished and onEditorError.
        mAIEditor = new VlogEditor(this);
        config();
    }

    /**
     * Applies colours and themes only when the module manager allows configuration; each map key
     * names the theme entry for the paired view and theme element class.
     */
    private void config() {
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        NvModuleManager.get().setGlobalBackgroundColor(((ViewGroup) findViewById(android.R.id.content))
                .getChildAt(0));
        NvModuleManager.get().setGlobalTextColor(mRvTemplateAutoMainTitle);
        NvModuleManager.get().setPanelBackgroundColor(mClLayout);

        Map viewMap = new HashMap<>();
        viewMap.put("template_autoCut_homeClose_bt", new Pair<>(mAutoClose, NvButtonTheme.class));
        viewMap.put("template_autoCut_homePanel_view", new Pair<>(mClLayout, NvViewTheme.class));
        viewMap.put("template_autoCut_homePanelTemplate_label", new Pair<>(mRvTemplateAutoMainTitle, NvLabelTheme.class));
        NvModuleManager.get().applyConfigTheme("config_type_template", viewMap);
    }

    private void initListener() {

        // On cancel, mPosition goes back to the adapter's current selection so the abandoned item
        // is not marked later, and the flag makes pending callbacks ignore their results.
        mLoadingPop.setOnLoadingListener(new LoadingPop.OnLoadingListener() {
            @Override
            public void onCancel() {
                mPosition = mAutoTemplateAdapter.getSelectPosition();
                isCancelApply = true;
            }
        });

        mAutoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAutoTemplateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AvMaterialInfo avMaterialInfo = mAutoTemplateAdapter.getAvMaterialInfoByPosition(position);
                if (null == avMaterialInfo) {
                    return;
                }
                // This activity only moves the adapter's selection after a successful build. A tap
                // on the selected item therefore opens the editor for the timeline already shown,
                // while a tap on any other item starts applying that item.
                if (mAutoTemplateAdapter.getSelectPosition() == position) {
                    Template template = new Template();
                    template.setId(avMaterialInfo.getId());
                    template.setPackageUrl(avMaterialInfo.getTemplatePath());
                    template.setCategory(1);
                    // The type value 13 is the same one VlogEditor uses when it installs and
                    // uninstalls template packages.
                    int templateRatio = EditorController.getInstance().getAssetPackageSupportedAspectRatio(template.getId(), 13);

                    Intent intent = new Intent(AutoTemplateActivity.this, TemplateEditorActivity.class);
                    intent.putExtra("template.from", 11);
                    intent.putExtra("template", template);
                    intent.putExtra("template.id", avMaterialInfo.getId());
                    intent.putExtra("template.ratio", templateRatio);
                    intent.putParcelableArrayListExtra("template.clip.list", mAIEditor.getDataList());
                    startActivity(intent);
                } else {
                    mAvMaterialInfo = avMaterialInfo;
                    mPosition = position;
                    isCancelApply = false;
                    // An empty template path means the package is not downloaded yet. The popup
                    // stays up and applying continues in onDownloadTemplateSuccess.
                    if (TextUtils.isEmpty(mAvMaterialInfo.getTemplatePath())) {
                        showLoadingPop();
                        // Remembering the requested material lets a stale download be dropped. For
                        // example, if item A needs a download and the user then taps item B, which
                        // already has a path, A's later success finds mAvMaterialInfo is B and
                        // returns.
                        mDownloadInfo = mAvMaterialInfo;
                        mPresenter.checkAITemplateUpdate(mAvMaterialInfo);
                        return;
                    }
                    if (null != mAIEditor) {
                        // Playback is stopped before the editor starts rebuilding the timeline for
                        // the new material.
                        EditorController.getInstance().stop();
                        mAIEditor.applyAvEditInfo(mAvMaterialInfo);
                    }
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The adapter receives the list even when it is empty, so an empty result clears the list
        // before the early return.
        ArrayList<AvMaterialInfo> mAvEditInfoList = AIManager.getInstance().getDetectData();
        mAutoTemplateAdapter.setNewData(mAvEditInfoList);
        if (CommonUtils.isEmpty(mAvEditInfoList)) {
            return;
        }
        // The first material is checked automatically without the loading popup; mPosition is
        // still 0, so a successful build selects item 0.
        mAvMaterialInfo = mAvEditInfoList.get(0);
        mDownloadInfo = mAvMaterialInfo;
        mPresenter.checkAITemplateUpdate(mAvMaterialInfo);
    }

    /**
     * Called first in initView, so the fragment and its listener exist before any editor callback
     * can use them.
     */
    private void addVideoFragment() {
        FragmentManager fm = getSupportFragmentManager();
        mBaseVideoFragment = TemplateVideoFragment.newInstance(true, SourcePage.AUTO_TEMPLATE);
        mBaseVideoFragment.setVideoFragmentListener(this);
        fm.beginTransaction().add(R.id.template_auto_fragment_container, mBaseVideoFragment).commitAllowingStateLoss();
        fm.beginTransaction().show(mBaseVideoFragment);
    }

    @Override
    public void onTemplateListBack(List<Template> templateList) {

    }

    @Override
    public void onMoreTemplateBack(List<Template> templateList) {

    }

    /**
     * The popup is dismissed on every call. The result is then dropped when it belongs to a
     * superseded material or the user cancelled. Otherwise the paths are stored on the material,
     * so later taps on it skip the download, and the material is applied.
     */
    @Override
    public void onDownloadTemplateSuccess(String templatePath, String templateLicPath, boolean isTemplate) {
        dismissLoadingPop();
        if (null == mAvMaterialInfo || mAvMaterialInfo != mDownloadInfo) {
            return;
        }
        if (isCancelApply) {
            return;
        }

        mAvMaterialInfo.setTemplatePath(templatePath);
        mAvMaterialInfo.setLicPath(templateLicPath);

        if (null != mAIEditor) {
            EditorController.getInstance().stop();
            mAIEditor.applyAvEditInfo(mAvMaterialInfo);
        }
    }

    /**
     * Runs after VlogEditor builds the timeline. A null timeline or a cancelled apply leaves the
     * current preview and selection unchanged.
     */
    @Override
    public void onEditorFinished(NvsTimeline timeline, String packageId) {
        dismissLoadingPop();
        if (null == timeline) {
            return;
        }

        if (isCancelApply) {
            return;
        }
        EditorController.getInstance().clearCachedResources(false);
        // This is the only place the list selection changes, so it follows what the preview
        // actually shows.
        mAutoTemplateAdapter.setSelectPosition(mPosition);
        // The engine timeline is wrapped as a MeicamTimeline and stored, so onResume can put it
        // back on the controller.
        mMeicamTimeline = TemplateTimelineUtil.recoverTimeline(timeline, packageId);
        EditorController.getInstance().setNvsTimeline(mMeicamTimeline);
        // Posting through a view runs the live-window hookup and playback on the main thread's
        // message queue, after the current callback returns.
        mAutoClose.post(new Runnable() {
            @Override
            public void run() {
                mBaseVideoFragment.setLiveWindowRatio();
                mBaseVideoFragment.connectTimelineWithLiveWindow();
                EditorController.getInstance().playNow();
            }
        });
    }


    /**
     * Puts this screen's stored timeline back on the shared EditorController singleton and
     * restarts playback; nothing happens until a first timeline has been built.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mMeicamTimeline != null) {
            EditorController.getInstance().setNvsTimeline(mMeicamTimeline);
            mBaseVideoFragment.changePlayButtonState(false);
            mBaseVideoFragment.connectTimelineWithLiveWindow();
            EditorController.getInstance().playNow();
        }

    }

    @Override
    public boolean clickLiveWindowByOthers() {
        return false;
    }

    @Override
    public boolean clickPlayButtonByOthers() {
        return false;
    }

    @Override
    public void onTemplateCategoryBack(List<CategoryData> categoryList) {

    }

    @Override
    public void streamingEngineStateChanged(int state) {

    }

    @Override
    public void connectTimelineWithLiveWindow() {

    }

    @Override
    public void stopEditorController() {

    }

    @Override
    public void onSeekingTimelinePosition(NvsTimeline nvsTimeline, long position) {

    }

    @Override
    public void playbackTimelinePosition(NvsTimeline nvsTimeline, long position) {

    }

    @Override
    public void playStopped(NvsTimeline nvsTimeline) {

    }

    /**
     * Only hides the popup; the previous timeline and selection stay in place.
     */
    @Override
    public void onEditorError(int errorCode) {
        dismissLoadingPop();
    }

    @Override
    public void playBackEOF(NvsTimeline nvsTimeline) {
        // Restarting at time 0 whenever playback reaches the end makes the preview loop.
        EditorController.getInstance().playNow(0L, -1L);
    }

    @Override
    protected void onDestroy() {
        if (null != mAIEditor) {
            mAIEditor.destroy();
        }
        EditorController.getInstance().clearCachedResources(false);
        EditorController.getInstance().removeTimeline();
        super.onDestroy();
    }

    /**
     * Both helpers check the popup's state, so repeated show or dismiss calls are harmless.
     */
    private void showLoadingPop() {
        if (null != mLoadingPop && mLoadingPop.isDismiss()) {
            mLoadingPop.show();
        }
    }

    private void dismissLoadingPop() {
        if (null != mLoadingPop && !mLoadingPop.isDismiss()) {
            mLoadingPop.dismiss();
        }
    }
}
