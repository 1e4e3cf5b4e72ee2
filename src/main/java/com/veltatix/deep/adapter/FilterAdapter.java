/*
 * Binds filter assets to cells that show a cover, a name, a red frame around the selected cell and
 * a downloading indicator, using BaseSelectAdapter for the selected index. setSelected turns a
 * filter id into that index, matching by effect id for built-in filters and by package id
 * otherwise. Items arrive as IBaseInfo but are cast to AssetInfo to read download state, so every
 * item must be an AssetInfo.
 */
package com.veltatix.deep.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.core.R;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.ImageLoader;

import java.util.List;

public class FilterAdapter extends BaseSelectAdapter<IBaseInfo> {

    private int mAssetSubType = 0;

    /**
     * Shared load options for remote covers: images are centre-cropped and may be served from the
     * memory cache.
     */
    private final ImageLoader.Options mOptions = new ImageLoader.Options().centerCrop().skipMemoryCache(false);

    public FilterAdapter() {
        super(R.layout.view_menu_effect_item);
    }

    public void setAssetSubType(int subType) {
        mAssetSubType = subType;
    }

    /**
     * An empty id, or one that matches no item, falls back to position 0. The effectMode argument,
     * not each item's own mode, decides which id is compared, and the first matching item wins.
     */
    public void setSelected(String filterId, int effectMode) {
        if (TextUtils.isEmpty(filterId)) {
            setSelectPosition(0);
            return;
        }

        List<IBaseInfo> list = getData();
        for (int i = 0; i < list.size(); i++) {
            IBaseInfo info = list.get(i);
            if (effectMode == BaseInfo.EFFECT_MODE_BUILTIN) {
                if (filterId.equals(info.getEffectId())) {
                    setSelectPosition(i);
                    return;
                }
            } else {
                if (filterId.equals(info.getPackageId())) {
                    setSelectPosition(i);
                    return;
                }
            }
        }
        setSelectPosition(0);
    }


    @Override
    protected void convert(BaseViewHolder helper, IBaseInfo item) {
        AssetInfo info = (AssetInfo) item;
        ImageView icon = helper.getView(R.id.icon);
        TextView name = helper.getView(R.id.name);
        FrameLayout framePic = helper.getView(R.id.frame_pic);

        int paddingValue = (int) mContext.getResources().getDimension(R.dimen.dp_px_36);
        // Position 0 is inset on all sides. A recycled view that still holds that inset, detected
        // by its left padding, is reset when it is bound to another position.
        if (helper.getAdapterPosition() == 0) {
            icon.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
        } else {
            int paddingLeft = icon.getPaddingLeft();
            if (paddingLeft == paddingValue) {
                icon.setPadding(0, 0, 0, 0);
            }
        }

        if(item.getEffectMode()==BaseInfo.EFFECT_MODE_BUILTIN){
            icon.setImageResource(item.getCoverId());
            icon.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            ImageLoader.loadUrl(mContext, item.getCoverPath(), icon, mOptions);
        }
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        name.setText(item.getName());
        if (helper.getAdapterPosition() == getSelectPosition()) {
            framePic.setBackground(CommonUtils.getRadiusDrawable(3, mContext.getResources().getColor(R.color.color_fffc2b55), 2, -1));
        } else {
            framePic.setBackgroundResource(0);
        }
        ImageView downloading = helper.getView(R.id.iv_downloading);
        if (info.isHadDownloaded() && !info.needUpdate()) {
            downloading.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.loadUrl(mContext, R.mipmap.downloading, downloading);
            int curProgress = info.getDownloadProgress();
            // When the filter is not ready, progress in 0..99 swaps the cover for the downloading
            // image, while any other value keeps the cover shown.
            if (curProgress >= 0 && curProgress < 100) {
                downloading.setVisibility(View.VISIBLE);
                icon.setVisibility(View.GONE);
            } else {
                downloading.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);
            }
        }
    }
}
