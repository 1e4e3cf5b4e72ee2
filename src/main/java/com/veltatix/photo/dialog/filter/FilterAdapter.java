/*
 * Binds filter assets to item cells while tracking one selected position, where -1 means none. The
 * constructor looks up normal and selected cell themes by source page (capture or edit). At bind
 * time one of them restyles the row through a single view-holder bridge that is re-pointed at each
 * bound row. Selection can be set by index or by matching a filter id against each asset's package
 * or builtin effect id, and getSelectedId reads the id back the same way. A change redraws only
 * the old and new rows.
 */
package com.veltatix.photo.dialog.filter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.common.model.SourcePage;
import com.veltatix.config.theme.custom.NvMaterialCellTheme;
import com.veltatix.core.R;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.utils.ImageLoader;
import com.veltatix.module.NvModuleManager;

import java.util.List;

public class FilterAdapter extends BaseQuickAdapter<AssetInfo, BaseViewHolder> {
    /**
     * Adapter index of the highlighted cell; -1 means nothing is selected.
     */
    private int mSelectedPosition = -1;
    /**
     * Primary color from the module manager; 0 counts as unset and leaves the selection tab's
     * background as laid out.
     */
    private int mPrimaryColor;
    private NvMaterialCellTheme mNvMaterialCellTheme;
    private NvMaterialCellTheme mNvMaterialCellThemeSelected;
    private NvMaterialCellTheme.ConfigViewHolder mConfigViewHolder;
    /**
     * Shared cover-loading options, set up once in the constructor for rounded corners.
     */
    private final ImageLoader.Options mRoundCornerOptions = new ImageLoader.Options();

    public FilterAdapter(SourcePage sourcePage) {
        super(R.layout.item_filter);
        mRoundCornerOptions.webpTransformation(15).roundedCornersSmall(15, true);
        NvModuleManager nvModuleManager = NvModuleManager.get();
        mPrimaryColor = nvModuleManager.getPrimaryColor();
        Object normalThemeObject;
        Object selectedThemeObject;
        // Capture and edit pages read their cell themes from different config types and keys; a
        // result that is not an NvMaterialCellTheme leaves the field null.
        if (SourcePage.CAPTURE == sourcePage) {
            normalThemeObject = nvModuleManager.findTheme("config_type_capture", "capture_filter_panel_material_cell", NvMaterialCellTheme.class);
            if (normalThemeObject instanceof NvMaterialCellTheme) {
                mNvMaterialCellTheme = (NvMaterialCellTheme) normalThemeObject;
            }
            selectedThemeObject = nvModuleManager.findTheme("config_type_capture", "capture_filter_panel_material_cell_selected", NvMaterialCellTheme.class);
        } else {
            normalThemeObject = nvModuleManager.findTheme("config_type_edit", "edit_filter_panel_material_cell", NvMaterialCellTheme.class);
            if (normalThemeObject instanceof NvMaterialCellTheme) {
                mNvMaterialCellTheme = (NvMaterialCellTheme) normalThemeObject;
            }
            selectedThemeObject = nvModuleManager.findTheme("config_type_edit", "edit_filter_panel_material_cell_selected", NvMaterialCellTheme.class);
        }
        if (selectedThemeObject instanceof NvMaterialCellTheme) {
            mNvMaterialCellThemeSelected = (NvMaterialCellTheme) selectedThemeObject;
        }
        // The bridge exists only when at least one theme was found; it resolves views from
        // whichever row root was last set, so setRootView must come before any getter.
        if (mNvMaterialCellTheme != null || mNvMaterialCellThemeSelected != null) {
            mConfigViewHolder = new NvMaterialCellTheme.ConfigViewHolder() {
                private View rootView;

                @Override
                public void setRootView(View rootView) {
                    this.rootView = rootView;
                }

                @Override
                public ImageView getImageView() {
                    return rootView.findViewById(R.id.iv_cover);
                }

                @Override
                public ImageView getDownloadView() {
                    return rootView.findViewById(R.id.iv_download);
                }

                @Override
                public ImageView getDownloadingView() {
                    return rootView.findViewById(R.id.pb_download);
                }

                @Override
                public TextView getTitleTextView() {
                    return rootView.findViewById(R.id.tv_name);
                }
            };
        }
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // Registers the download icon for the adapter's child-click callback, so taps on it are
        // reported apart from taps on the row.
        viewHolder.addOnClickListener(R.id.iv_download);
        return viewHolder;
    }

    @Override
    protected void convert(BaseViewHolder holder, AssetInfo asset) {
        if (mConfigViewHolder != null) {
            // Points the shared bridge at this row before a theme configures it; because one
            // bridge serves every row, this has to run first on each bind.
            mConfigViewHolder.setRootView(holder.getConvertView());
        }
        int position = holder.getBindingAdapterPosition();
        holder.setText(R.id.tv_name, asset.getName());
        String url = asset.getCoverPath();

        // 处理选中时的效果
        View selectedTabView = holder.getView(R.id.v_selected_tab);
        if (mPrimaryColor != 0) {
            Drawable drawable = DrawableUitls.getRadiusDrawable(SizeUtils.dp2px(1), mPrimaryColor, SizeUtils.dp2px(5), Color.WHITE);
            selectedTabView.setBackground(drawable);
        }

        // Selected rows take the selected theme and the rest the normal one; a missing theme skips
        // styling, so a recycled view keeps what it last had.
        if (mSelectedPosition == position) {
            if (mNvMaterialCellThemeSelected != null) {
                mNvMaterialCellThemeSelected.configView(mConfigViewHolder);
            }
        } else {
            if (mNvMaterialCellTheme != null) {
                mNvMaterialCellTheme.configView(mConfigViewHolder);
            }
        }
        holder.setVisible(R.id.v_selected_tab, mSelectedPosition == position);
        ImageLoader.loadUrl(mContext, url, holder.getView(R.id.iv_cover), mRoundCornerOptions);
        ImageView downloadView = holder.getView(R.id.iv_download);
        ImageView pbDownloadView = holder.getView(R.id.pb_download);
        // Downloaded, up-to-date assets show neither icon. Otherwise progress from 0 to 99 shows
        // the progress view, and any other value, such as 100 or a negative number, shows the
        // download icon.
        if (asset.isHadDownloaded() && !asset.needUpdate()) {
            downloadView.setVisibility(View.GONE);
            pbDownloadView.setVisibility(View.GONE);
        } else {
            // 如果进度条progress 有具体数值，并且不是100%
            int downloadProgress = asset.getDownloadProgress();
            if (0 <= downloadProgress && downloadProgress < 100) {
                pbDownloadView.setVisibility(View.VISIBLE);
                downloadView.setVisibility(View.GONE);
            } else {
                downloadView.setVisibility(View.VISIBLE);
                pbDownloadView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 设置选中项
     *
     * @param position 索引
     */
    public void setSelected(int position) {
        // Redraws the previous row, and the new one when it lies within the data, then stores
        // position as given, so -1 clears the highlight.
        if (mSelectedPosition >= 0) {
            notifyItemChanged(mSelectedPosition);
        }
        if (position >= 0 && position < getData().size()) {
            notifyItemChanged(position);
        }
        mSelectedPosition = position;
    }

    /**
     * 根据滤镜的id，寻找对应索引，并设置为选中
     *
     * @param assetInfoId 滤镜的id
     */
    public void selected(String assetInfoId) {
        List<AssetInfo> assetInfoList = getData();
        // With no data the selection is cleared.
        if (CommonUtils.isEmpty(assetInfoList)) {
            selected(-1);
            return;
        }
        int selectedIndex = -1;
        // Takes the first asset whose id matches: package assets compare their package id and
        // builtin assets their effect id. With no match the index stays -1 and the selection is
        // cleared; for example, an id equal to the effect id of a builtin asset at index 3 selects
        // 3.
        if (!TextUtils.isEmpty(assetInfoId)) {
            for (int i = 0; i < assetInfoList.size(); i++) {
                AssetInfo assetInfo = assetInfoList.get(i);
                if (assetInfo.getEffectMode() == BaseInfo.EFFECT_MODE_PACKAGE && assetInfoId.equals(assetInfo.getPackageId())) {
                    selectedIndex = i;
                    break;
                } else if (assetInfo.getEffectMode() == BaseInfo.EFFECT_MODE_BUILTIN && assetInfoId.equals(assetInfo.getEffectId())) {
                    selectedIndex = i;
                    break;
                }
            }
            // Skips the redraw when the matching row is already selected.
            if (mSelectedPosition != selectedIndex) {
                selected(selectedIndex);
            }
        } else {
            if (!assetInfoList.isEmpty()) {
                AssetInfo info = assetInfoList.get(0);
                // With no id, a null first item or one whose name is empty is selected as index 0,
                // while a named first item leaves nothing selected.
                if (info != null && !"".equals(info.getName())) {
                    selected(-1);
                } else {
                    selected(0);
                }
            }
        }

    }

    /**
     * 选中
     *
     * @param selectedIndex 索引
     */
    public void selected(int selectedIndex) {
        if (mSelectedPosition >= 0) {
            notifyItemChanged(mSelectedPosition);
        }
        // The index is stored even when out of range; only an in-range index triggers a redraw of
        // the new row.
        mSelectedPosition = selectedIndex;
        if (selectedIndex >= 0 && selectedIndex < getData().size()) {
            notifyItemChanged(selectedIndex);
        }
    }

    /**
     * 获取选中特效的id（包特效为packageId，内置特效为effectId）
     *
     * @return 选中特效的id，没有选中时为空字符串
     */
    public String getSelectedId() {
        // A null item or one with an empty name gives ""; package and builtin assets return the
        // same ids that selected(String) matches on, and any other mode returns its plain id.
        AssetInfo assetInfo = getItem(mSelectedPosition);
        if (assetInfo == null || "".equals(assetInfo.getName())) {
            return "";
        } else if (assetInfo.getEffectMode() == BaseInfo.EFFECT_MODE_PACKAGE) {
            return assetInfo.getPackageId();
        } else if (assetInfo.getEffectMode() == BaseInfo.EFFECT_MODE_BUILTIN) {
            return assetInfo.getEffectId();
        } else {
            return assetInfo.getId();
        }
    }

}
