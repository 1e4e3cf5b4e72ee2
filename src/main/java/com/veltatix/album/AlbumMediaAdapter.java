/*
 * Binds MediaData items into album grid cells of one fixed height. Each cell gets a thumbnail, a
 * duration badge for type 1 items that are not GIFs, and a selection icon whose state follows the
 * item. An optional cell theme, looked up once in the constructor, restyles each cell through one
 * reused ConfigViewHolder that is pointed at the current row. The album style decides whether the
 * cover and the selection icon report child clicks.
 */
package com.veltatix.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.config.theme.custom.NvAlbumCellTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.utils.AndroidVersionUtils;
import com.veltatix.libbase.utils.FormatUtils;
import com.veltatix.libbase.utils.ImageLoader;
import com.veltatix.module.NvModuleManager;

public class AlbumMediaAdapter extends BaseQuickAdapter<MediaData, BaseViewHolder> {

    private int mItemSize;
    private final ImageLoader.Options mOptions;
    /**
     * Style 256 turns on child click handling in convert; any other value turns it off.
     */
    private int mAlbumStyle = 256;
    private NvAlbumCellTheme mNvAlbumCellTheme;
    private ConfigViewHolder mConfigViewHolder;

    public AlbumMediaAdapter(int size, int albumStyle) {
        super(R.layout.item_album_media, null);
        mItemSize = size;
        mAlbumStyle = albumStyle;
        mOptions = new ImageLoader.Options().centerCrop()
                .cacheAll(true)
                .skipMemoryCache(false);
        // The theme is optional: if the lookup returns anything else, both theme fields stay null
        // and convert skips the styling.
        Object obj = NvModuleManager.get().findTheme("config_type_album",
                "album_home_material_cell", NvAlbumCellTheme.class);
        if (obj instanceof NvAlbumCellTheme) {
            mNvAlbumCellTheme = (NvAlbumCellTheme) obj;
            mConfigViewHolder = new ConfigViewHolder();
        }
    }

    /**
     * 重写该方法，动态设置Item 高度
     *
     * @return ViewHolder
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (viewType == 0) {
            // A freshly inflated view has not been laid out yet and reads height 0, so the fixed
            // height is applied unless mItemSize is also 0.
            if (holder.itemView.getHeight() != mItemSize) {
                setLayoutParams(holder.itemView);
            }
        }
        return holder;
    }

    /**
     * 设置Item 高度
     */
    private void setLayoutParams(View itemView) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // A view without params gets wrap-content RelativeLayout params, whose height is then
        // overwritten; the width stays as it was.
        if (null == params) {
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.height = mItemSize;
        itemView.setLayoutParams(params);
    }


    @Override
    protected void convert(BaseViewHolder helper, MediaData item) {
        // Theme styling runs first, before this method sets the duration badge's visibility and
        // the selection state.
        if (null != mNvAlbumCellTheme) {
            mNvAlbumCellTheme.configView(mConfigViewHolder.setView(helper.convertView));
        }
        ImageView coverView = helper.getView(R.id.album_media_cover);
        //增加Android Q处理
        String imageUriStr = AndroidVersionUtils.isAboveAndroid_Q() ?
                item.getThumbPath() : "file://" + item.getThumbPath();
        ImageLoader.loadUrl(coverView.getContext(), imageUriStr, coverView, mOptions);
        LinearLayout durationInfo = helper.getView(R.id.album_media_duration_info);
        TextView durationView = helper.getView(R.id.album_media_duration);
        //显示时长,根据条目类型
        if (item.getType() == 1) {
            // A GIF hides the badge, and INVISIBLE keeps its space in the layout. Visibility is
            // checked first to skip needless calls.
            if (item.getIsGif()) {
                //gif 隐藏时长布局
                if (durationInfo.getVisibility() == View.VISIBLE) {
                    durationInfo.setVisibility(View.INVISIBLE);
                }
            } else {
                if (durationInfo.getVisibility() != View.VISIBLE) {
                    durationInfo.setVisibility(View.VISIBLE);
                }
                // The duration is divided by 1000 and truncated before sec2Time formats it; for
                // example 65400 becomes 65.
                durationView.setText(FormatUtils.sec2Time((int) ((item.getDuration() / 1000))));
            }
        } else if (item.getType() == 2) {
            if (durationInfo.getVisibility() == View.VISIBLE) {
                durationInfo.setVisibility(View.INVISIBLE);
            }
        }

        ImageView selectView = helper.getView(R.id.album_media_selected);
        // Only style 256 registers child clicks on the cover and the selection icon; other styles
        // leave the icon unclickable.
        if (mAlbumStyle == 256) {
            selectView.setClickable(true);
            helper.addOnClickListener(R.id.album_media_cover, R.id.album_media_selected);
        } else {
            selectView.setClickable(false);
        }
        // The item's state sets the icon's selected state.
        selectView.setSelected(item.isState());
    }

    /**
     * One instance is shared by all rows, so setView must be called before the getters, which
     * search the current row for the check icon and the duration badge.
     */
    public static class ConfigViewHolder implements NvAlbumCellTheme.ConfigViewHolder {

        private View rootView;

        @Override
        public ImageView getCheckImage() {
            return rootView.findViewById(R.id.album_media_selected);
        }

        @Override
        public ViewGroup getBottomRightLayout() {
            return rootView.findViewById(R.id.album_media_duration_info);
        }

        public ConfigViewHolder setView(View view) {
            rootView = view;
            return this;
        }
    }


}
