/*
 * Shows a grid of prop assets for one video clip and reports taps to a listener. create builds the
 * fragment with the clip and listener in fields and copies the request values into the arguments
 * Bundle. The inherited FlowFragment flow draws each item through PropAdapter and reads the clip's
 * current prop id through getAssetId. PropAdapter highlights the selected position and shows a
 * downloading image instead of the cover while an asset is part-way through a download.
 */
package com.veltatix.deep.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.asset.bean.RequestParam;
import com.veltatix.asset.iview.AssetsView;
import com.veltatix.asset.presenter.FlowPresenter;
import com.veltatix.core.R;
import com.veltatix.deep.adapter.CommonAdapter;
import com.veltatix.deep.impl.OnAssetsClickedListener;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.libbase.utils.CommonUtils;
import com.veltatix.libbase.utils.ImageLoader;

public class PropFragment extends FlowFragment<FlowPresenter> implements AssetsView {
    private OnAssetsClickedListener mListener;
    private MeicamVideoClip mVideoClip;

    /**
     * The clip and listener live only in fields, not in the Bundle, so an instance the system
     * recreates from its arguments has both null; onAdapterItemClick and getAssetId check for
     * that. A null param still yields an empty arguments Bundle.
     */
    public static PropFragment create(MeicamVideoClip videoClip, RequestParam param, OnAssetsClickedListener listener) {
        PropFragment fragment = new PropFragment();
        fragment.setOnAssetsClickedListener(listener);
        fragment.mVideoClip = videoClip;
        Bundle args = new Bundle();
        if (param != null) {
            args.putInt("asset.type", param.type);
            // Both type keys get the same param.type here, whereas StickerAllFragment fixes the
            // first key to 4.
            args.putInt("asset.type.new", param.type);
            args.putInt("asset.category", param.categoryId);
            args.putInt("asset.kind", param.kind);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Spacing for the base-class item decorations, converted from dp to pixels for the current
     * screen density.
     */
    public PropFragment() {
        leftItemDecoration = SizeUtils.dp2px(4.5f);
        topItemDecoration = SizeUtils.dp2px(15f);
    }

    private void setOnAssetsClickedListener(OnAssetsClickedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAdapterItemClick(int position) {
        // Taps are dropped once onDetach has cleared the listener.
        if (mListener != null) {
            mListener.onItemClicked(mAdapter.getItem(position));
        }
    }

    @Override
    protected int getItemLayoutResId() {
        // No layout id comes from here; PropAdapter passes R.layout.prop_item to its own super
        // constructor instead.
        return 0;
    }

    @Override
    protected CommonAdapter getAdapter() {
        return new PropAdapter(getContext());
    }

    @Override
    protected String getAssetId() {
        // Without a clip this returns an empty string rather than null.
        if (mVideoClip != null) {
            return mVideoClip.getPropId();
        } else {
            return "";
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host's callback so the detached fragment no longer refers to it.
        mListener = null;
    }

    private static class PropAdapter extends CommonAdapter {
        private final ImageLoader.Options mOptions;

        private PropAdapter(Context context) {
            super(R.layout.prop_item);
            mContext = context;
            mOptions = new ImageLoader.Options().centerCrop().roundedCorners(4).dontAnimate();
        }

        @Override
        protected void convert(BaseViewHolder helper, AssetInfo item) {
            ImageView imageView = helper.getView(R.id.iv_cover);
            item.getCoverPath();
            ImageLoader.loadUrl(mContext, item.getCoverPath(), imageView, mOptions);
            // View holders are reused, so both branches must set the background: the selected
            // position gets a rounded coloured drawable, and every other row has its background
            // cleared so an old highlight does not linger.
            if (helper.getAdapterPosition() == mSelectedPosition) {
                imageView.setBackground(CommonUtils.getRadiusDrawable(3, mContext.getResources().getColor(R.color.color_fffc2b55), 6, -1));
            } else {
                imageView.setBackgroundResource(0);
            }
            helper.setText(R.id.tv_name, item.getName());
            ImageView downloadingView = helper.getView(R.id.iv_downloading);
            // A downloaded asset with no pending update shows only its cover. Otherwise the
            // progress value decides: 0 to 99, e.g. 40, shows the downloading image and hides the
            // cover; a negative value or 100 and above, e.g. -1 or 100, is treated as no running
            // download and keeps the cover visible.
            if (item.isHadDownloaded() && !item.needUpdate()) {
                downloadingView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            } else {
                ImageLoader.loadUrl(mContext, R.mipmap.downloading, downloadingView);
                int downloadProgress = item.getDownloadProgress();
                if (downloadProgress < 0 || downloadProgress >= 100) {
                    downloadingView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    downloadingView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }
}
