/*
 * Binds makeup entries into horizontal list cells and tracks which cell is selected. Row 0 is
 * always drawn as the clear cell with the original-picture image. Other rows show a cover plus a
 * download icon or a progress view, depending on download state. For capture pages, themed styles
 * for selected and unselected cells are read at construction. They are applied to each cell
 * through a view holder that finds its cover, download, progress and title views.
 */
package com.veltatix.makeup.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.common.model.SourcePage;
import com.veltatix.config.theme.custom.NvBeautyPanelTheme;
import com.veltatix.config.theme.custom.NvMaterialCellTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.utils.ImageLoader;
import com.veltatix.makeup.entity.MakeupInfo;
import com.veltatix.module.NvModuleManager;

import java.util.List;

public class MakeupAdapter extends BaseQuickAdapter<MakeupInfo, BaseViewHolder> {
    /**
     * -1 means nothing is selected; getMakeupInfo returns null for it.
     */
    private int mSelectedPosition = -1;
    private final ImageLoader.Options mRoundCornerOptions;
    private final int mPrimaryColor;
    /**
     * Resource id of a themed image for the clear cell; 0 keeps the layout's default image.
     */
    private int mOriginalImage;

    /**
     * Created only when at least one cell theme was found; convert points it at each cell before a
     * theme configures that cell.
     */
    private NvMaterialCellTheme.ConfigViewHolder mConfigViewHolder;
    private NvMaterialCellTheme mNvMaterialCellTheme;
    private NvMaterialCellTheme mNvMaterialCellThemeSelected;

    public MakeupAdapter(SourcePage sourcePage) {
        super(R.layout.item_makeup_list);
        mRoundCornerOptions = new ImageLoader.Options();
        mRoundCornerOptions.webpTransformation(15).roundedCornersSmall(15, true);
        mPrimaryColor = NvModuleManager.get().getPrimaryColor();
        // Holds first the panel theme and then the selected-cell theme; outside capture pages it
        // stays null, so neither cell theme is set and no view holder is made.
        Object theme = null;
        if (SourcePage.CAPTURE == sourcePage) {
            theme = NvModuleManager.get()
                    .findTheme("config_type_capture", "capture_makeupPanel_view_set", NvBeautyPanelTheme.class);
            if (theme instanceof  NvBeautyPanelTheme){
                NvBeautyPanelTheme nvBeautyPanelTheme = (NvBeautyPanelTheme) theme;
                if (!TextUtils.isEmpty(nvBeautyPanelTheme.getOriginalImage())) {
                    mOriginalImage = NvBeautyPanelTheme.getIdByName(nvBeautyPanelTheme.getOriginalImage(), "mipmap");
                }
            }
            Object config = NvModuleManager.get()
                    .findTheme("config_type_capture", "capture_makeupPanel_Material_cell", NvMaterialCellTheme.class);
            if (config instanceof  NvMaterialCellTheme){
                mNvMaterialCellTheme = (NvMaterialCellTheme) config;
            }
            // theme is reused here for the selected-cell style; the check below stores it in
            // mNvMaterialCellThemeSelected.
            theme = NvModuleManager.get()
                    .findTheme("config_type_capture", "capture_makeupPanel_Material_cell_selected", NvMaterialCellTheme.class);
        }
        if (theme instanceof  NvMaterialCellTheme){
            mNvMaterialCellThemeSelected = (NvMaterialCellTheme) theme;
        }
        if (mNvMaterialCellTheme != null || mNvMaterialCellThemeSelected != null) {
            mConfigViewHolder = new NvMaterialCellTheme.ConfigViewHolder() {
                private View rootView;

                @Override
                public void setRootView(View view) {
                    rootView = view;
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

    public MakeupInfo getMakeupInfo() {
        // Bounds check: with 3 rows, only positions 0 to 2 return an item, and -1 or 3 give null.
        if (mSelectedPosition < 0 || mSelectedPosition > getData().size() - 1) {
            return null;
        }
        return getData().get(mSelectedPosition);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Lets taps on the download icon reach the item-child click listener.
        holder.addOnClickListener(R.id.iv_download);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, MakeupInfo item) {
        // The shared holder is pointed at this cell so the theme configures this row's views.
        if (mConfigViewHolder != null) {
            mConfigViewHolder.setRootView(helper.getConvertView());
        }
        // 0 means no primary color is configured, so the layout's own background for the selection
        // marker is kept.
        if (mPrimaryColor != 0) {
            Drawable radiusDrawable = DrawableUitls
                    .getRadiusDrawable(SizeUtils.dp2px(1), mPrimaryColor, SizeUtils.dp2px(5), Color.WHITE);
            helper.getView(R.id.v_selected_tab).setBackground(radiusDrawable);
        }
        int position = helper.getBindingAdapterPosition();
        // The selected row's name uses the primary color, or a fixed red resource when none is
        // set; other rows are white.
        helper.setText(R.id.tv_name, item.getName())
                .setTextColor(R.id.tv_name, mSelectedPosition == position ?
                        mPrimaryColor == 0 ? mContext.getResources().getColor(R.color.color_fffc3e5a) : mPrimaryColor
                        : mContext.getResources().getColor(R.color.white));
        RelativeLayout rlCover = (RelativeLayout) helper.getView(R.id.rl_cover);
        ImageView ivCover = (ImageView) helper.getView(R.id.iv_cover);
        ImageView ivClear = (ImageView) helper.getView(R.id.iv_clear);
        ImageView ivDownload = (ImageView) helper.getView(R.id.iv_download);
        ImageView pbDownload = (ImageView) helper.getView(R.id.pb_download);
        helper.setVisible(R.id.v_selected_tab, mSelectedPosition == position);
        if (mSelectedPosition == position){
            if(mNvMaterialCellThemeSelected!=null){
                mNvMaterialCellThemeSelected.configView(mConfigViewHolder);
            }
        }else {
            if(mNvMaterialCellTheme!=null){
                mNvMaterialCellTheme.configView(mConfigViewHolder);
            }
        }
        // Row 0 is the clear cell: no cover, no download state, just the clear image.
        if (position == 0) {
            rlCover.setBackgroundResource(R.drawable.clear_makeup_bg);
            ivCover.setVisibility(View.GONE);
            if (mOriginalImage != 0) {
                ivClear.setImageResource(mOriginalImage);
            }
            ivClear.setVisibility(View.VISIBLE);
            ivDownload.setVisibility(View.GONE);
            pbDownload.setVisibility(View.GONE);
        } else {
            rlCover.setBackgroundResource(R.color.colorTranslucent);
            String coverPath = item.getCoverPath();
            ImageLoader.loadUrl(mContext, coverPath, ivCover, mRoundCornerOptions);
            // Download controls appear when the asset is missing or outdated: a progress from 0 to
            // 99 shows the progress view, and any other value, such as 100, shows the download
            // icon.
            if (!item.isHadDownloaded() || item.needUpdate()) {
                int downloadProgress = item.getDownloadProgress();
                if (downloadProgress >= 0 && downloadProgress < 100) {
                    pbDownload.setVisibility(View.VISIBLE);
                    ivDownload.setVisibility(View.GONE);
                } else {
                    ivDownload.setVisibility(View.VISIBLE);
                    pbDownload.setVisibility(View.GONE);
                }
            } else {
                ivDownload.setVisibility(View.GONE);
                pbDownload.setVisibility(View.GONE);
            }
            ivCover.setVisibility(View.VISIBLE);
            ivClear.setVisibility(View.GONE);
        }
    }

    public void setSelected(int position) {
        // The old row is redrawn so its highlight clears; rows rebind on the next layout pass,
        // after mSelectedPosition has been given its new value below.
        if (mSelectedPosition >= 0) {
            notifyItemChanged(mSelectedPosition);
        }
        if (position >= 0 && position < getData().size()) {
            notifyItemChanged(position);
        } else {
            mSelectedPosition = position;
            notifyDataSetChanged();
        }
        mSelectedPosition = position;
    }

    public int setSelected(String packageId) {
        List<MakeupInfo> data = getData();
        for (int i = 0; i < data.size(); i++) {
            // The first row whose package id matches wins; with no match, row 0 (the clear cell)
            // is selected and 0 is returned.
            if (TextUtils.equals(packageId, data.get(i).getPackageId())) {
                setSelected(i);
                return i;
            }
        }
        setSelected(0);
        return 0;
    }
}
