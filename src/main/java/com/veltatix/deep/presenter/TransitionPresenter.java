/*
 * Supplies transition assets to a TransitionView and forwards transition edits on the main video
 * track to the EditorEngine singleton. For categories other than TRANS_TYPE_3D and
 * TRANS_TYPE_EFFECT, interceptBefore answers the request itself from MenuDataManager's local list.
 * On other loads, the first page gets the same leading "no" entry through handleDataInFirstPage.
 * The remaining methods look up transitions by index on NvsConstants.TRACK_INDEX_MAIN, change
 * their duration, preview them, or copy one across the whole track.
 */
package com.veltatix.deep.presenter;

import com.veltatix.asset.bean.RequestParam;
import com.veltatix.asset.presenter.AssetsPresenter;
import com.veltatix.core.R;
import com.veltatix.deep.IView.TransitionView;
import com.veltatix.deep.utils.MenuDataManager;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.bean.MeicamTransition;
import com.veltatix.engine.command.TransitionCommand;
import com.veltatix.engine.constant.NvsConstants;
import com.veltatix.libbase.interfaces.IBaseInfo;
import com.veltatix.libbase.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TransitionPresenter extends AssetsPresenter<TransitionView> {
    public static final int TRANS_TYPE_3D = 1;
    public static final int TRANS_TYPE_EFFECT = 2;

    @Override
    protected boolean interceptBefore(RequestParam requestParam, int requestPage, boolean isStartLoad) {
        int classifyId = requestParam.categoryId;
        // These two category ids return false and send nothing to the view, so their requests are
        // not answered here.
        if (classifyId == TRANS_TYPE_3D || classifyId == TRANS_TYPE_EFFECT) {
            return false;
        }
        List<AssetInfo> data = new ArrayList<>();
        // The "no" entry is added only on page 0, so later pages of the same request do not repeat
        // it. It is built in and marked downloaded, so it can be picked without any fetch.
        if (requestPage == 0) {
            AssetInfo info = new AssetInfo();
            info.setType(5);
            info.setName(Utils.getApp().getString(R.string.no));
            info.setCoverId(R.mipmap.ic_no);
            info.setHadDownloaded(true);
            info.setEffectMode(BaseInfo.EFFECT_MODE_BUILTIN);
            data.add(info);
        }
        data.addAll(MenuDataManager.getTransition(Utils.getApp().getApplicationContext()));
        getView().onNewDataBack(data, requestParam.subType, isStartLoad);
        // True tells the caller the request was fully answered here, after the view has already
        // been given the data.
        return true;
    }

    @Override
    protected List<AssetInfo> handleDataInFirstPage(List<AssetInfo> list) {
        //数据请求成功，首页手动添加一个《无》
        AssetInfo assetInfo = new AssetInfo();
        assetInfo.setType(5);
        assetInfo.setName(Utils.getApp().getString(R.string.no));
        assetInfo.setCoverId(R.mipmap.ic_no);
        assetInfo.setHadDownloaded(true);
        assetInfo.setEffectMode(BaseInfo.EFFECT_MODE_BUILTIN);
        // The entry is inserted into the passed list itself, so the caller's list is changed and
        // then returned with "no" first.
        list.add(0, assetInfo);
        return list;
    }

    public void applyTransition(IBaseInfo transitionInfo, int transitionIndex, long duration) {
        EditorEngine.getInstance().applyTransition(transitionInfo, transitionIndex, duration);
    }

    public MeicamTransition getTransition(int index) {
        return EditorEngine.getInstance().getTransition(NvsConstants.TRACK_INDEX_MAIN, index);
    }

    public void updateTransitionDuration(MeicamTransition transition, long newDuration) {
        // A null transition is ignored. Otherwise the new duration is set and the transition is
        // replayed at its own index, so the change is previewed at once.
        if (transition != null) {
            TransitionCommand.setParam(transition, 3, newDuration);
            EditorEngine.getInstance().playTransition(NvsConstants.TRACK_INDEX_MAIN, transition.getIndex());
        }
    }

    public boolean applyTransitionToAll(int index) {
        MeicamTransition transition = EditorEngine.getInstance().getTransition(NvsConstants.TRACK_INDEX_MAIN, index);
        // Returns false when the main track has no transition at this index, and otherwise returns
        // the engine's own result.
        if (transition != null) {
            return EditorEngine.getInstance().applyTransitionToVideoTrack(transition, NvsConstants.TRACK_INDEX_MAIN);
        }
        return false;
    }
}
