/*
 * Lists plugs, showing each one's name and its cover image loaded from coverPath. A stop icon
 * covers the plug when isDisplay is false.
 */
package com.veltatix.deep.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.core.R;
import com.veltatix.engine.bean.Plug;
import com.veltatix.libbase.utils.ImageLoader;

/***
 * Plug 列表适配器
 */
public class PlugAdapter extends BaseSelectAdapter<Plug> {
    /**
     * Context is passed to ImageLoader for loading the cover.
     */
    private final Context mContext;



    public PlugAdapter(Context context) {
        super(R.layout.view_recy_plug);
        mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, Plug item) {
        ImageView plugIcon = helper.getView(R.id.icon);
        ImageView plugIconStop = helper.getView(R.id.icon_stop);
        TextView endName = helper.getView(R.id.name);
        // Both branches set visibility, so a recycled row never keeps the previous plug's stop
        // state.
        if (item.isDisplay()) {
            plugIconStop.setVisibility(View.INVISIBLE);
        } else {
            plugIconStop.setVisibility(View.VISIBLE);
        }
        endName.setText(item.getName());
        ImageLoader.loadUrl(mContext, item.coverPath, plugIcon);
    }

}
