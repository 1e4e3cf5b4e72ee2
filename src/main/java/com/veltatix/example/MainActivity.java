package com.veltatix.example;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dranetro.cutsame.TemplateListActivity;
import com.veltatix.common.UIConfig;
import com.veltatix.config.NvVideoConfig;
import com.veltatix.core.R;
import com.veltatix.module.NvModuleManager;

/**
 * The host's home screen: one button for each entry that the module offers.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        NvModuleManager manager = NvModuleManager.get();
        findViewById(R.id.main_capture).setOnClickListener(v -> manager.openCapture(this, null, null));
        findViewById(R.id.main_edit).setOnClickListener(v -> manager.openEdit(this, null));
        findViewById(R.id.main_dual_capture).setOnClickListener(v -> manager.startDualCapture(this, null, null));
        findViewById(R.id.main_auto_template).setOnClickListener(v -> {
            // As on the template home, the template config gives the maximum count, 0 without one.
            NvVideoConfig config = manager.getConfig();
            int maxCount = config == null || config.getTemplateConfig() == null ? 0 : config.getTemplateConfig().getMaxSelectCount();
            manager.openAutoTemplate(this, maxCount);
        });
        findViewById(R.id.main_drafts).setOnClickListener(v -> manager.openDraftActivity(this, UIConfig.get().getDraftActivity()));
        findViewById(R.id.main_template).setOnClickListener(v -> startActivity(new Intent(this, TemplateListActivity.class)));
    }
}
