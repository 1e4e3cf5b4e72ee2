package com.dranetro.cutsame;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.dranetro.cutsame.adapter.CutInfoAdapter;
import com.dranetro.cutsame.bean.Template;
import com.dranetro.cutsame.bean.TemplateClip;
import com.meicam.sdk.NvsLiveWindowExt;
import com.veltatix.core.R;
import com.veltatix.engine.EditorEngine;
import com.veltatix.libbase.base.BaseActivity;

import java.util.ArrayList;

/**
 * The template editor, opened from AutoTemplateActivity with "template.from" (11: one-tap film),
 * "template" (Template), "template.id", "template.ratio" and "template.clip.list" (the template's
 * clips). For now it plays the editor's current timeline (the one the opener built) in a loop in a
 * live window, lists the template's clips with CutInfoAdapter, and the back button returns. Per-clip
 * trim and replace (TemplateCutActivity), caption edits (TemplateCaptionEditorView), volume, crop
 * and export are not joined yet.
 */
public class TemplateEditorActivity extends BaseActivity {
    private NvsLiveWindowExt mLiveWindow;
    private ArrayList<TemplateClip> mClipList;

    @Override
    protected int bindLayout() {
        return R.layout.activity_template_editor;
    }

    @Override
    protected void prepareData(Bundle savedInstanceState) {
        mClipList = getIntent().getParcelableArrayListExtra("template.clip.list");
        Template template = (Template) getIntent().getSerializableExtra("template");
        LogUtils.d("from=" + getIntent().getIntExtra("template.from", 0) + ",id=" + getIntent().getStringExtra("template.id")
                + ",ratio=" + getIntent().getIntExtra("template.ratio", 0) + ",category=" + (template == null ? 0 : template.getCategory()));
    }

    @Override
    protected void initView() {
        mLiveWindow = findViewById(R.id.live_window);
        // 1: preserve aspect fit, as in the player fragment
        mLiveWindow.setFillMode(1);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        RecyclerView clipList = findViewById(R.id.rv_template_clip);
        clipList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        CutInfoAdapter adapter = new CutInfoAdapter(getResources().getDimensionPixelSize(R.dimen.dp_px_12));
        clipList.setAdapter(adapter);
        adapter.setNewData(mClipList);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The opener connects the timeline to its own window when it resumes, so it is connected
        // here again each time this screen comes to the front.
        EditorEngine engine = EditorEngine.getInstance();
        engine.connectTimeline(engine.getCurrentTimeline(), mLiveWindow);
        engine.playVideoLoop(0, -1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EditorEngine.getInstance().stop();
    }
}
