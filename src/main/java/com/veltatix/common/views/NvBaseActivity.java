package com.veltatix.common.views;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * des:编辑模块Activity基类: sets the layout named by {@link #bindLayout()} before the subclass
 * builds its views.
 */
public abstract class NvBaseActivity extends AppCompatActivity {

    /**
     * @return the layout resource of the screen
     */
    protected abstract int bindLayout();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(bindLayout());
    }
}
