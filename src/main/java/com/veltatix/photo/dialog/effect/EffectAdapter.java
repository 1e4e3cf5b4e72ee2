/*
 * Binds filter assets into grid cells and tracks a single selected row by adapter position. Each
 * cell gets a cover image, a selected marker, and a download icon or progress bar taken from the
 * asset's download state. Cell styling comes from normal and selected themes looked up for the
 * capture or edit page. Selection can be set by index or by asset id, and getSelectedId maps the
 * selected row back to the id scheme of its effect mode.
 */
package com.veltatix.photo.dialog.effect;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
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

/**
 * Function: 滤镜adapter
 */

public class EffectAdapter extends BaseQuickAdapter<AssetInfo, BaseViewHolder> {
    /**
     * Adapter position of the selected row. -1 means no row is selected.
     */
    private int mSelectedPosition = -1;
    /**
     * Localized "no" label. A row whose name equals it is treated as the no-effect entry and has
     * no id.
     */
    private String noneAsset = "";
    private final ImageLoader.Options mRoundCornerOptions;
    private int mPrimaryColor;
    /**
     * Themes for unselected and selected cells. Either one stays null if the lookup returned
     * something else.
     */
    private NvMaterialCellTheme mNvMaterialCellTheme;
    private NvMaterialCellTheme mNvMaterialCellThemeSelected;
    private NvMaterialCellTheme.ConfigViewHolder mConfigViewHolder;

    public EffectAdapter(SourcePage sourcePage) {
        super(R.layout.item_effect);
        noneAsset = StringUtils.getString(R.string.no);
        mRoundCornerOptions = new ImageLoader.Options();
        mRoundCornerOptions.webpTransformation(15).roundedCornersSmall(15, true);
        NvModuleManager nvModuleManager = NvModuleManager.get();
        mPrimaryColor = nvModuleManager.getPrimaryColor();
        Object nvMaterialCellTheme;
        Object selectedThemeObj;
        // Capture pages read capture themes. Every other page, including a null source page, reads
        // edit themes.
        if (SourcePage.CAPTURE == sourcePage) {
            nvMaterialCellTheme = nvModuleManager.findTheme("config_type_capture",
                    "capture_prop_panel_material_cell", NvMaterialCellTheme.class);
            if (nvMaterialCellTheme instanceof NvMaterialCellTheme) {
                mNvMaterialCellTheme = (NvMaterialCellTheme) nvMaterialCellTheme;
            }
            selectedThemeObj = nvModuleManager.findTheme("config_type_capture",
                    "capture_prop_panel_material_cell_selected", NvMaterialCellTheme.class);
        } else {
            nvMaterialCellTheme = nvModuleManager.findTheme("config_type_edit",
                    "edit_effect_panel_material_cell", NvMaterialCellTheme.class);
            if (nvMaterialCellTheme instanceof NvMaterialCellTheme) {
                mNvMaterialCellTheme = (NvMaterialCellTheme) nvMaterialCellTheme;
            }
            selectedThemeObj = nvModuleManager.findTheme("config_type_edit",
                    "edit_effect_panel_material_cell_selected", NvMaterialCellTheme.class);
        }
        if (selectedThemeObj instanceof NvMaterialCellTheme) {
            mNvMaterialCellThemeSelected = (NvMaterialCellTheme) selectedThemeObj;
        }
        // With no theme at all, the view-holder bridge is never built. convert checks it for null
        // before use.
        if (mNvMaterialCellTheme == null && mNvMaterialCellThemeSelected == null) {
            return;
        }
        // One shared bridge serves every cell. Its root view must be reset to the cell being bound
        // before configView runs, or the theme would style a different cell.
        mConfigViewHolder = new NvMaterialCellTheme.ConfigViewHolder() {
            private View rootView;

            @Override
            public void setRootView(View rootView) {
                this.rootView = rootView;
            }

            @Override
            public ImageView getImageView() {
                return rootView.findViewById(R.id.v_selected_tab);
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

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Registers the download icon so its taps reach the child-click callback instead of the
        // row click.
        holder.addOnClickListener(R.id.iv_download);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, AssetInfo item) {
        if (mConfigViewHolder != null) {
            // Points the shared theme bridge at this cell, so the configView calls below style
            // these views.
            mConfigViewHolder.setRootView(helper.getConvertView());
        }
        helper.setText(R.id.tv_name, item.getName());
        int pos = helper.getBindingAdapterPosition();
        View view = helper.getView(R.id.v_selected_tab);
        // A primary color of 0 keeps the layout's own marker background. Otherwise the marker gets
        // a rounded white fill with a 1dp primary-colored border and a 4dp radius.
        if (mPrimaryColor != 0){
            view.setBackground(DrawableUitls.getRadiusDrawable(SizeUtils.dp2px(1),mPrimaryColor, SizeUtils.dp2px(4), Color.WHITE));
        }
        if (mSelectedPosition == pos){
            if (null != mNvMaterialCellThemeSelected) {
                mNvMaterialCellThemeSelected.configView(mConfigViewHolder);
            }
        }else {
            if (null != mNvMaterialCellTheme) {
                mNvMaterialCellTheme.configView(mConfigViewHolder);
            }
        }
        String coverUrl = item.getCoverPath();
        helper.setVisible(R.id.v_selected_tab, mSelectedPosition == pos);
        ImageView coverView = helper.getView(R.id.iv_cover);
        // A URL cover loads first. A positive resource id is then loaded into the same view as
        // well, so it is the later request.
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoader.loadUrl(mContext, coverUrl, coverView, mRoundCornerOptions);
        }
        if (item.getCoverId() > 0) {
            ImageLoader.loadUrl(mContext, item.getCoverId(), coverView);
        }
        ImageView downloadView = helper.getView(R.id.iv_download);
        ImageView processbar = helper.getView(R.id.pb_download);
        // Assets that are missing or outdated show either the download icon or the progress bar. A
        // progress of 0–99 means a download is running and shows the bar. For example, 0 set at
        // download start shows the bar, while 100 or a negative value shows the icon again until
        // the asset is marked downloaded.
        if (!item.isHadDownloaded() || item.needUpdate()) {
            int progress = item.getDownloadProgress();
            if (progress < 0 || progress >= 100) {
                downloadView.setVisibility(View.VISIBLE);
                processbar.setVisibility(View.GONE);
            } else {
                processbar.setVisibility(View.VISIBLE);
                downloadView.setVisibility(View.GONE);
            }
        } else {
            downloadView.setVisibility(View.GONE);
            processbar.setVisibility(View.GONE);
        }
    }

    /**
     * Always refreshes both the old and the new row, even when they are the same, so -1 can clear
     * or set the selection.
     */
    public void selected(int selected) {
        int curSelected = mSelectedPosition;
        mSelectedPosition = selected;
        notifyItemChanged(curSelected);
        notifyItemChanged(selected);
    }

    /**
     * Unlike selected(int), this skips the call when nothing changes and refreshes only in-range
     * positions. The field is assigned after the notify calls, which is enough because the rows
     * are rebound later and read the new value then.
     */
    public void setSelected(int selected) {
        if (selected == mSelectedPosition) {
            return;
        }
        if (mSelectedPosition >= 0) {
            notifyItemChanged(mSelectedPosition);
        }
        if (selected >= 0 && selected< getData().size()) {
            notifyItemChanged(selected);
        }
        mSelectedPosition = selected;
    }

    /**
     * Finds the row by id and selects it. Package-mode rows match on package id and builtin-mode
     * rows on effect id; rows in other modes never match. If no row matches, pos stays -1 and the
     * selection is cleared. With an empty list the selection is cleared as well.
     */
    public void selected(String assetId) {
        List<AssetInfo> assetInfos = getData();
        if (CommonUtils.isEmpty(assetInfos)) {
            selected(-1);
            return;
        }
        if (!TextUtils.isEmpty(assetId)) {
            int pos = -1;
            for (int i = 0; i < assetInfos.size(); i++) {
                AssetInfo assetInfo = assetInfos.get(i);
                if (BaseInfo.EFFECT_MODE_PACKAGE == assetInfo.getEffectMode()) {
                    if (assetId.equals(assetInfo.getPackageId())) {
                        pos = i;
                        break;
                    }
                }else if (BaseInfo.EFFECT_MODE_BUILTIN == assetInfo.getEffectMode()) {
                    if (assetId.equals(assetInfo.getEffectId())) {
                        pos = i;
                        break;
                    }
                }
            }
            if (mSelectedPosition != pos) {
                selected(pos);
            }
        } else {
            // A null or empty id selects row 0 only when that row is the no-effect entry.
            // Otherwise nothing is selected.
            if (assetInfos.size() == 0) {
                return;
            }
            AssetInfo curAssetInfo = assetInfos.get(0);
            //第一个如果是无特效,选第一个，反之不选
            if (curAssetInfo != null && !noneAsset.equals(curAssetInfo.getName())) {
                selected(-1);
            } else {
                selected(0);
            }
        }
    }

    /**
     * Returns "" for a null item or the no-effect row. Otherwise returns the package id, the
     * effect id, or the plain id, depending on the effect mode, so the value can be passed back to
     * selected(String).
     */
    public String getSelectedId() {
        AssetInfo assetInfo = getItem(mSelectedPosition);
        if (assetInfo == null || noneAsset.equals(assetInfo.getName())) {
            return "";
        } else if (BaseInfo.EFFECT_MODE_PACKAGE == assetInfo.getEffectMode()) {
            return assetInfo.getPackageId();
        } else if (BaseInfo.EFFECT_MODE_BUILTIN == assetInfo.getEffectMode()) {
            return assetInfo.getEffectId();
        }else {
            return assetInfo.getId();
        }
    }

}
