package com.veltatix.example;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.core.R;
import com.veltatix.photo.setting.SettingAdapter;
import com.veltatix.photo.setting.SettingUtils;

/**
 * The host's settings: the module's feature groups and items from SettingUtils, listed in
 * SettingAdapter. Save stores what is checked as the permission flag and goes back.
 */
public class SettingActivity extends AppCompatActivity {
    private SettingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        RecyclerView list = findViewById(R.id.setting_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SettingAdapter(SettingUtils.getSettingMenus(this), this);
        list.setAdapter(mAdapter);
        findViewById(R.id.setting_save).setOnClickListener(v -> {
            SettingUtils.savePermissionFlag(mAdapter.getPermissionComplete());
            finish();
        });
    }
}
