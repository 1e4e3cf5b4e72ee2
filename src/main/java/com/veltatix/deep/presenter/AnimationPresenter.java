/*
 * Puts a "none" choice at the head of the first page of animation assets. The entry uses effect
 * mode 0, the "no" string and icon, and is marked downloaded.
 */
package com.veltatix.deep.presenter;

import com.blankj.utilcode.util.StringUtils;
import com.veltatix.asset.iview.AssetsView;
import com.veltatix.asset.presenter.AssetsPresenter;
import com.veltatix.core.R;
import com.veltatix.engine.asset.bean.AssetInfo;

import java.util.List;

public class AnimationPresenter extends AssetsPresenter<AssetsView>
{
    @Override
    protected List<AssetInfo> handleDataInFirstPage(List<AssetInfo> allAssets)
    {
        AssetInfo noneInfo = new AssetInfo();
        noneInfo.setEffectMode(0);
        noneInfo.setName(StringUtils.getString(R.string.no));
        noneInfo.setCoverId(R.mipmap.ic_no);
        noneInfo.setHadDownloaded(true);
        // Inserts into and returns the caller's list, which therefore must be modifiable.
        allAssets.add(0, noneInfo);
        return allAssets;
    }

}
