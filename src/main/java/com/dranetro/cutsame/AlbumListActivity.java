/*
 * Shows the activity_album_list layout and closes the screen when cut_editor_close is tapped.
 * prepareData and onCreate only delegate to the base class, and initData is left empty, so the
 * screen loads no data of its own.
 */
package com.dranetro.cutsame;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.veltatix.core.R;
import com.veltatix.libbase.base.BaseActivity;

public class AlbumListActivity extends BaseActivity {


    @Override
    protected int bindLayout() {
        return R.layout.activity_album_list;
    }

    @Override
    protected void prepareData(Bundle savedInstanceState) {
        super.prepareData(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ImageView close = findViewById(R.id.cut_editor_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


}
