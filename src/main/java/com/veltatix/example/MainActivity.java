/*
 * Wires each home button to an entry point: capture, edit, dual capture, auto template and drafts
 * go through the module manager, while the template list and settings open as plain activities.
 * The capture, edit and dual capture buttons are shown or hidden by their permission group on
 * every resume.
 */
package com.veltatix.example;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dranetro.cutsame.TemplateListActivity;
import com.veltatix.common.UIConfig;
import com.veltatix.config.NvVideoConfig;
import com.veltatix.core.R;
import com.veltatix.module.NvModuleManager;
import com.veltatix.photo.setting.SettingUtils;

/**
 * The host's home screen: one button for each entry that the module offers, and the settings.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The manager is fetched once here and captured by every click lambda below.
        NvModuleManager manager = NvModuleManager.get();
        findViewById(R.id.main_capture).setOnClickListener(v -> manager.openCapture(this, null, null));
        findViewById(R.id.main_edit).setOnClickListener(v -> manager.openEdit(this, null));
        findViewById(R.id.main_dual_capture).setOnClickListener(v -> manager.startDualCapture(this, null, null));
        findViewById(R.id.main_auto_template).setOnClickListener(v -> {
            // As on the template home, the template config gives the maximum count, 0 without one.
            NvVideoConfig config = manager.getConfig();
            // The null checks run in order, so getTemplateConfig is only called on a non-null
            // config, and getMaxSelectCount only on a non-null template config.
            int maxCount = config == null || config.getTemplateConfig() == null ? 0 : config.getTemplateConfig().getMaxSelectCount();
            manager.openAutoTemplate(this, maxCount);
        });
        // The draft screen class comes from UIConfig rather than being fixed here.
        findViewById(R.id.main_drafts).setOnClickListener(v -> manager.openDraftActivity(this, UIConfig.get().getDraftActivity()));
        findViewById(R.id.main_template).setOnClickListener(v -> startActivity(new Intent(this, TemplateListActivity.class)));
        findViewById(R.id.main_settings).setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));
    }

    /**
     * Capture, edit and duet show as their groups are switched in the settings.
     */
    @Override
    protected void onResume() {
        // Visibility is checked on every resume rather than once in onCreate, so a flag saved in
        // SettingActivity shows as soon as this screen returns.
        super.onResume();
        show(R.id.main_capture, SettingUtils.PERMISSION_GROUP_CAPTURE);
        show(R.id.main_edit, SettingUtils.PERMISSION_GROUP_EDIT);
        show(R.id.main_dual_capture, SettingUtils.PERMISSION_GROUP_DUAL);
    }

    private void show(int id, int group) {
        // GONE rather than INVISIBLE, so a hidden button leaves no empty space.
        findViewById(id).setVisibility(SettingUtils.checkPermission(group) ? View.VISIBLE : View.GONE);
    }
}
