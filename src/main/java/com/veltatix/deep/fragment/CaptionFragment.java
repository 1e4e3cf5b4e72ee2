/*
 * Shows caption assets on top of FlowFragment and sends the tapped asset out as a MessageEvent
 * instead of applying it here. create stores the sub type in the arguments under "asset.type", and
 * no current asset id is reported.
 */
package com.veltatix.deep.fragment;

import android.os.Bundle;

import com.veltatix.asset.iview.AssetsView;
import com.veltatix.core.R;
import com.veltatix.deep.bean.MessageEvent;
import com.veltatix.deep.presenter.CaptionMouldPresenter;
import com.veltatix.engine.asset.bean.AssetInfo;

public class CaptionFragment extends FlowFragment<CaptionMouldPresenter> implements AssetsView {

    /**
     * Item names are hidden and spanCount is 4.
     */
    public CaptionFragment() {
        needDisplayName = false;
        spanCount = 4;
    }

    public static CaptionFragment create(int flowerSubType) {
        CaptionFragment flowerFragment = new CaptionFragment();
        Bundle args = new Bundle();
        args.putInt("asset.type", flowerSubType);
        flowerFragment.setArguments(args);
        return flowerFragment;
    }

    @Override
    protected int getItemLayoutResId() {
        return R.layout.item_flower_bubble;
    }

    @Override
    protected void onAdapterItemClick(int position) {
        AssetInfo assetInfo = mAdapter.getItem(position);
        if (assetInfo != null) {
            // Posted with event code 1108 only when the row holds an asset.
            MessageEvent.sendEvent(assetInfo, 1108);
        }
    }

    @Override
    protected String getAssetId() {
        // Always null, since this list has no caption clip to read a current id from.
        return null;
    }
}
