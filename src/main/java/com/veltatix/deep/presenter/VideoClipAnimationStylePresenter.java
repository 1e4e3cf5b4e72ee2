/*
 * Supplies clip animation style assets and, on the first page of a successful load, puts a "no"
 * entry at the head of the list.
 */
package com.veltatix.deep.presenter;

import com.blankj.utilcode.util.StringUtils;
import com.veltatix.asset.iview.AssetsView;
import com.veltatix.asset.presenter.AssetsPresenter;
import com.veltatix.core.R;
import com.veltatix.deep.utils.ResUtils;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.BaseInfo;

import java.util.List;

public class VideoClipAnimationStylePresenter extends AssetsPresenter<AssetsView> {

    @Override
    protected List<AssetInfo> handleDataInFirstPage(List<AssetInfo> list) {
        //数据请求成功，首页手动添加一个《无》
        AssetInfo clipInfo = new AssetInfo();
        clipInfo.setType(27);
        clipInfo.setName(StringUtils.getString(R.string.no));
        // Unlike the transition list's entry, this one uses package effect mode and gives its
        // cover as a URI to R.mipmap.icon_none. It is marked downloaded, so choosing it needs no
        // fetch.
        clipInfo.setEffectMode(BaseInfo.EFFECT_MODE_PACKAGE);
        clipInfo.setCoverPath(ResUtils.getMipmapToUri(R.mipmap.icon_none));
        clipInfo.setHadDownloaded(true);
        list.add(0, clipInfo);
        return list;
    }
}
