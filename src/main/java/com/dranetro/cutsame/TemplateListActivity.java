/*
 * Hosts the template list fragment and an auto-cut button, both styled from the template
 * configuration fetched through NvModuleManager. When a config exists, the button is shown or
 * hidden by its auto-cut flag; otherwise the layout's own visibility stands. A click opens the
 * auto-template flow with the configured selection limit, and the list fragment's callback closes
 * the screen.
 */
package com.dranetro.cutsame;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.dranetro.cutsame.fragment.TemplateListFragment;
import com.veltatix.config.NvTemplateConfig;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.module.NvModuleManager;

import java.util.HashMap;
import java.util.Map;

public class TemplateListActivity extends BaseActivity {
    private TemplateListFragment mTemplateListFragment;
    private LinearLayout mAutoCut;
    private TextView mTvAutoCut;
    /**
     * Is null when no config is registered under the template key, and each use below checks for
     * that.
     */
    private NvTemplateConfig mTemplateConfig;

    @Override
    protected int bindLayout() {
        return R.layout.activity_template_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        mTemplateConfig = (NvTemplateConfig) NvModuleManager.get().getConfigByKey("config_type_template");
        mAutoCut = findViewById(R.id.auto_cut);
        mTvAutoCut = findViewById(R.id.tv_auto_cut);
        mAutoCut.setBackground(DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelSize(R.dimen.dp_px_72), getResources().getColor(R.color.red_ff365)));
        FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
        mTemplateListFragment = TemplateListFragment.create();
        fts.add(R.id.fl_content, mTemplateListFragment).commitAllowingStateLoss();
        // Listeners are attached only after the fragment is created, because initListener calls
        // into it.
        initListener();
        if (mTemplateConfig != null) {
            mAutoCut.setVisibility(mTemplateConfig.isUseAutoCut() ? View.VISIBLE : View.GONE);
        }
        config();
    }

    private void config() {
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        // The defaults are set first: background on the layout root, then the primary and text
        // colors on the button, before the theme map for the button is applied.
        NvModuleManager.get().setGlobalBackgroundColor(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        NvModuleManager.get().setPrimaryColor(mAutoCut);
        NvModuleManager.get().setGlobalTextColor(mTvAutoCut);
        Map configMap = new HashMap<>();
        configMap.put("template_home_autoCut_bt", new Pair<>(mAutoCut, NvButtonTheme.class));
        NvModuleManager.get().applyConfigTheme("config_type_template", configMap);
    }

    private void initListener() {
        // When the list fragment fires its callback, this screen finishes.
        mTemplateListFragment.setOnTemplateListListener(this::finish);
        mAutoCut.setOnClickListener(view -> {
            // Without a config the selection limit passed on is 0.
            int maxSelectCount = 0;
            if (mTemplateConfig != null) {
                maxSelectCount = mTemplateConfig.getMaxSelectCount();
            }
            NvModuleManager.get().openAutoTemplate(this, maxSelectCount);
        });
    }
}
