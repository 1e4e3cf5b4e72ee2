/*
 * Lets the user pick where one template clip starts on a timeline strip, and then either return
 * the trimmed clip or swap its media. The clip arrives as a parcelable extra, and the presenter
 * builds a timeline and a TailorClip from it. Dragging the TailorView seeks through the shared
 * EditorController singleton and stores the chosen start as the clip's trim-in. Replacing the
 * media opens the album screen for a result; a new file path is written back into both the clip
 * and the strip, and the finish button returns the edited clip with RESULT_OK.
 */
package com.dranetro.cutsame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.dranetro.cutsame.bean.TailorClip;
import com.dranetro.cutsame.bean.TemplateClip;
import com.dranetro.cutsame.fragment.TemplateVideoFragment;
import com.dranetro.cutsame.fragment.iview.TemplateCutView;
import com.dranetro.cutsame.fragment.presenter.TemplateCutPresenter;
import com.dranetro.cutsame.view.TailorView;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.album.bean.AlbumMedia;
import com.veltatix.common.model.SourcePage;
import com.veltatix.config.theme.custom.NvTemplateEditClipSectionTheme;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.engine.interf.VideoFragmentListenerWithClick;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.utils.FormatUtils;
import com.veltatix.module.NvModuleManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves both as the view for its presenter and as the listener for the embedded video fragment,
 * though most fragment callbacks are left empty.
 */
public class TemplateCutActivity extends BaseMvpActivity<TemplateCutPresenter> implements TemplateCutView, View.OnClickListener, VideoFragmentListenerWithClick {

    private ImageButton mTemplateCutFinish;
    private ConstraintLayout mTemplateCutLayout;
    private TemplateVideoFragment mBaseVideoFragment;
    private TextView mTemplateCutMainTitle;
    private TailorView mCutTailorView;
    private TemplateClip mTemplateClip;
    private TailorClip mTailorClip;
    /**
     * Holds the timeline position, in microseconds, last reached while dragging the strip;
     * onSeekChange writes it and onSeekEnd reads it.
     */
    private long needPlayStartTime;
    private TextView mStartTime;
    private TextView mEndTime;
    private LinearLayout mReplaceLayout;

    /**
     * Request code that onActivityResult matches to pick out the album replacement result.
     */
    private static final int CLIP_REPLACE_REQUEST_CODE = 200;

    @Override
    protected int bindLayout() {
        return R.layout.activity_template_cut;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With no intent there is nothing to edit, so the screen closes at once, without the
        // slide-out animation that goFinish adds.
        if (getIntent() == null) {
            finish();
            return;
        }
        mTemplateClip = getIntent().getParcelableExtra("template.clip");
        if (mTemplateClip == null) {
            goFinish();
        } else {
            // The timeline must exist before the end label is set, because getDuration reads the
            // duration from the EditorController timeline; mEndTime and mCutTailorView must
            // already be bound by initView.
            mPresenter.initTimeline(mTemplateClip);
            mEndTime.setText(getDuration());
            // The strip is sized from the clip's own duration, not from the timeline's.
            mTailorClip = mPresenter.createTailorClip(mTemplateClip.getDuration());
            mCutTailorView.setTailorClip(mTailorClip);
        }
    }

    @Override
    protected void initView() {
        // The video fragment is added before any view is looked up, and this activity is
        // registered as its listener.
        addVideoFragment();
        mCutTailorView = findViewById(R.id.template_cut_tailor_view);
        mTemplateCutMainTitle = findViewById(R.id.template_cut_main_title);
        mStartTime = findViewById(R.id.template_cut_start_time);
        mTemplateCutLayout = findViewById(R.id.cl_template_cut_layout);
        mEndTime = findViewById(R.id.template_cut_end_time);
        mReplaceLayout = findViewById(R.id.template_replace_layout);
        mReplaceLayout.setBackground(DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelSize(R.dimen.dp_px_27), getResources().getColor(R.color.color_3A3A3C)));
        mTemplateCutFinish = findViewById(R.id.template_cut_finish);
        mTemplateCutFinish.setBackground(DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelSize(R.dimen.dp_px_27), getResources().getColor(R.color.red_ff365)));
        mReplaceLayout.setOnClickListener(this);
        mTemplateCutFinish.setOnClickListener(this);
        mCutTailorView.setOnTailorListener(new TailorView.OnTailorListener() {
            @Override
            public void onSeekChange(float progress) {
                long duration = EditorController.getInstance().getTimelineDuration();
                // Progress is scaled down by one million, so a 10,000,000 µs timeline at progress
                // 250000 gives 10,000,000 × 250000 / 1,000,000 = 2,500,000 µs.
                needPlayStartTime = (long) (duration * progress / 1000000f);
                EditorController.getInstance().seekTimeline(needPlayStartTime);
            }

            @Override
            public void onSeekEnd() {
                // Playback resumes from the released position, and that position also becomes the
                // clip's trim-in, which the finish button hands back.
                EditorController.getInstance().playNow2(needPlayStartTime);
                mTemplateClip.setTrimIn(needPlayStartTime);
            }
        });
        config();
    }

    private void config() {
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        // The first child of the content frame is the root of the inflated layout, and it takes
        // the global background.
        NvModuleManager.get().setGlobalBackgroundColor(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        NvModuleManager.get().setPrimaryColor(mTemplateCutFinish);
        NvModuleManager.get().setGlobalTextColor(mTemplateCutMainTitle);
        NvModuleManager.get().setPanelBackgroundColor(mTemplateCutLayout);
        // 模板裁剪区域颜色配置
        int color = NvModuleManager.get().getPrimaryColor();
        // A primary color of 0 counts as unset and leaves the strip's frame at its default color.
        if (color != 0) {
            mCutTailorView.setFrameColor(color);
        }
        // Maps each theme key to a view and the theme class used to style it, all applied under
        // the template config type.
        Map configMap = new HashMap<>();
        configMap.put("template_editClip_verify_bt", new Pair<>(mTemplateCutFinish, NvButtonTheme.class));
        configMap.put("template_editClip_replace_bt", new Pair<>(mReplaceLayout, NvButtonTheme.class));
        configMap.put("template_editClip_view", new Pair<>(mTemplateCutLayout, NvViewTheme.class));
        configMap.put("template_editClip_title_label", new Pair<>(mTemplateCutMainTitle, NvLabelTheme.class));
        configMap.put("template_editClip_start_label", new Pair<>(mStartTime, NvLabelTheme.class));
        configMap.put("template_editClip_end_label", new Pair<>(mEndTime, NvLabelTheme.class));
        NvModuleManager.get().applyConfigTheme("config_type_template", configMap);
        // The section theme is looked up last, so a non-empty fill color overrides the primary
        // color set on the frame above.
        Object findTheme = NvModuleManager.get().findTheme("config_type_template", "template_editClip_section_set", NvTemplateEditClipSectionTheme.class);
        if (findTheme instanceof NvTemplateEditClipSectionTheme) {
            NvTemplateEditClipSectionTheme sectionTheme = (NvTemplateEditClipSectionTheme) findTheme;
            if (!TextUtils.isEmpty(sectionTheme.getFillColor())) {
                mCutTailorView.setFrameColor(Color.parseColor(sectionTheme.getFillColor()));
            }
        }
    }


    private void addVideoFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        mBaseVideoFragment = TemplateVideoFragment.newInstance(true, SourcePage.TEMPLATE_CUT);
        mBaseVideoFragment.setVideoFragmentListener(this);
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved.
        supportFragmentManager.beginTransaction().add(R.id.template_cut_fragment_container, mBaseVideoFragment).commitAllowingStateLoss();
        supportFragmentManager.beginTransaction().show(mBaseVideoFragment);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.template_replace_layout) {
            AlbumMedia albumMedia = new AlbumMedia().setAlbumStyle(258).setSelectType(17);
            Intent intent = TemplateAlbumActivity.nativeAlbum(this, albumMedia.builder());
            intent.putExtra("clip.replace", true);
            // The album gets a copy with blank file and reverse paths, so the current clip stays
            // unchanged until a result comes back.
            TemplateClip templateClip = mTemplateClip.copy();
            templateClip.setFilePath("");
            templateClip.setReversePath("");
            intent.putExtra("template.clip", templateClip);
            startActivityForResult(intent, CLIP_REPLACE_REQUEST_CODE);
        } else if (viewId == R.id.template_cut_finish) {
            // The edited clip, including the trim-in set by the strip, goes back to the caller as
            // the template.clip extra.
            Intent intent = new Intent();
            intent.putExtra("template.clip", mTemplateClip);
            setResult(Activity.RESULT_OK, intent);
            goFinish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground resets the play button state and starts playback again.
        mBaseVideoFragment.changePlayButtonState(false);
        EditorController.getInstance().playNow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == CLIP_REPLACE_REQUEST_CODE) {
            TemplateClip dataModel = data.getParcelableExtra("template.clip");
            if (dataModel == null || mTemplateClip == null) return;
            // Choosing the same file again changes nothing, so the clip, the strip and the
            // presenter are left as they are.
            if (TextUtils.equals(dataModel.getFilePath(), mTemplateClip.getFilePath())) return;
            // The clip is updated first; then the presenter reshapes the existing TailorClip from
            // the new data before the strip is given it again, and finally the updated clip goes
            // to the presenter.
            mTemplateClip.update(dataModel);
            mPresenter.updateTailorClip(mTailorClip, dataModel);
            mCutTailorView.setTailorClip(mTailorClip);
            mPresenter.updateTemplateClip(mTemplateClip);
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
    public void updateLiveWindow() {
        // Runs after the presenter changes the timeline: the end label and the live window ratio
        // follow the new timeline, and playback restarts at 0.
        mEndTime.setText(getDuration());
        mBaseVideoFragment.setLiveWindowRatio();
        EditorController.getInstance().playNow(0L, -1L);
    }

    @Override
    public void connectTimelineWithLiveWindow() {

    }

    @Override
    public void stopEditorController() {

    }

    @Override
    public void playBackEOF(NvsTimeline timeline) {
        // Restarting at 0 when playback ends makes the preview loop.
        EditorController.getInstance().playNow(0L, -1L);
    }

    @Override
    public void reConnectTimelineWithLiveWindow() {

    }

    @Override
    public void playStopped(NvsTimeline timeline) {

    }

    @Override
    public void playbackTimelinePosition(NvsTimeline timeline, long l) {

    }

    @Override
    public void streamingEngineStateChanged(int state) {

    }

    private String getDuration() {
        // The duration is in microseconds and is formatted as the text of the end-time label.
        long duration = EditorController.getInstance().getTimelineDuration();
        return FormatUtils.microsecond2Time(duration);
    }

    @Override
    public void onSeekingTimelinePosition(NvsTimeline timeline, long l) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFinish() {
        goFinish();
    }

    /**
     * Closes with an exit animation toward the top; every exit path except a missing intent goes
     * through here.
     */
    public void goFinish() {
        finish();
        overridePendingTransition(0, R.anim.slide_top);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back key event is consumed, so the system back key does nothing here; the screen
        // closes only through the finish button, a missing clip or onFinish.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
