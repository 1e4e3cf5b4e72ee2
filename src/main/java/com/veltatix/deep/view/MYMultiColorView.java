/*
 * Shows a horizontal list of colour swatches read from a JSON asset, and keeps one of them
 * selected. At construction, initData turns each entry's r, g and b into an opaque NvsColor,
 * converts it to a hex string and stores that as the entry's common info; the adapter then paints
 * each swatch from that string. A click selects the swatch and passes its ColorInfo to the
 * listener, while selected(String) and selected(int) let callers set the highlight by hex value or
 * by index.
 */
package com.veltatix.deep.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.meicam.sdk.NvsColor;
import com.veltatix.core.R;
import com.veltatix.deep.bean.ColorInfo;
import com.veltatix.engine.util.ColorUtil;
import com.veltatix.libbase.manager.LinearLayoutManagerWrapper;

import java.util.List;

/**
 * @des 颜色选择
 */

public class MYMultiColorView extends FrameLayout {
    private static final String COLOR_ASSETS_PATH = "background/color/colorAxis.json";
    private ColorViewAdapter mColorAdapter;
    private OnColorClickListener mListener;

    public MYMultiColorView(Context context) {
        this(context, null);
    }

    public MYMultiColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MYMultiColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initData();
    }

    private void initView() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(mColorAdapter = new ColorViewAdapter());
        mColorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no listener set, a click neither changes the selection nor reports
                // anything.
                if (mListener != null) {
                    mColorAdapter.selected(position);
                    mListener.onClick((ColorInfo) mColorAdapter.getItem(position));
                }
            }
        });
    }

    private void initData() {
        String json = ResourceUtils.readAssets2String(COLOR_ASSETS_PATH, "UTF-8");
        // If the asset is missing or empty, the adapter keeps no data and no swatches are shown.
        if (!TextUtils.isEmpty(json)) {
            List<ColorInfo> colorInfoList = GsonUtils.fromJson(json, new TypeToken<List<ColorInfo>>() {
            }.getType());
            for (ColorInfo colorInfo : colorInfoList) {
                // The alpha is fixed at 1, so every stored hex string describes an opaque colour.
                NvsColor nvsColor = new NvsColor(colorInfo.r, colorInfo.g, colorInfo.b, 1);
                String hexColor = ColorUtil.nvsColorToHexString(nvsColor);
                colorInfo.setCommonInfo(hexColor);
            }
            mColorAdapter.setNewData(colorInfoList);
        }
    }

    public void setColorClickListener(OnColorClickListener listener) {
        mListener = listener;
    }

    public void selected(String color) {
        mColorAdapter.selected(color);
    }

    public void selected(int position) {
        mColorAdapter.selected(position);
    }

    public ColorInfo getSelectedColor() {
        return mColorAdapter.getSelected();
    }

    public interface OnColorClickListener {
        void onClick(ColorInfo colorInfo);
    }

    private static class ColorViewAdapter extends BaseQuickAdapter<ColorInfo, BaseViewHolder> {
        /**
         * -1 means no swatch is selected; any index outside the data also leaves every swatch
         * unmarked.
         */
        private int mSelectedPosition = -1;

        private ColorViewAdapter() {
            super(R.layout.item_canvas_color);
        }

        public void selected(String color) {
            if (!TextUtils.isEmpty(color)) {
                int size = getData().size();
                for (int index = 0; index < size; index++) {
                    // Matches the exact stored hex string and selects the first equal entry; when
                    // there is no match, or the colour is empty, the selection is cleared with -1.
                    if (color.equals(getData().get(index).getCommonInfo())) {
                        selected(index);
                        return;
                    }
                }
            }
            selected(-1);
        }

        public void selected(int position) {
            int lastSelected = mSelectedPosition;
            // The old row is refreshed first so its highlight is removed, then the new row is
            // refreshed if it is a valid index.
            if (lastSelected >= 0) {
                notifyItemChanged(lastSelected);
            }
            mSelectedPosition = position;
            if (position >= 0 && position < getData().size()) {
                notifyItemChanged(position);
            }
        }

        public ColorInfo getSelected() {
            return getItem(mSelectedPosition);
        }


        @Override
        protected void convert(BaseViewHolder helper, ColorInfo item) {
            // Color.parseColor uses the hex string built in initData, and the selected background
            // shows only on the row at mSelectedPosition.
            helper.setBackgroundColor(R.id.v_color, Color.parseColor(item.getCommonInfo()));
            helper.setVisible(R.id.v_selected_bg, helper.getAdapterPosition() == mSelectedPosition);
        }
    }
}
