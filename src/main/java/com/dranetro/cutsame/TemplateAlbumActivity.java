/*
 * Album screen for templates: it puts a TemplateMediaView in the bottom container and fills it
 * from intent extras. The static nativeAlbum methods build the launching intent, optionally with
 * an AlbumMedia. initData reads the clip list or single clip that the select type calls for and
 * passes the replace flag and the first clip's category to the panel it receives.
 */
package com.dranetro.cutsame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.LogUtils;
import com.dranetro.cutsame.bean.TemplateClip;
import com.dranetro.cutsame.view.TemplateMediaView;
import com.veltatix.album.BaseAlbumWithBottomActivity;
import com.veltatix.album.bean.AlbumMedia;
import com.veltatix.album.presenter.AlbumPresenter;
import com.veltatix.album.view.AlbumBaseMediaView;

import java.util.ArrayList;
import java.util.List;

public class TemplateAlbumActivity extends BaseAlbumWithBottomActivity<AlbumPresenter> {

    /**
     * Returns a bare intent with no extras.
     */
    public static Intent nativeAlbum(Context context){
        return new Intent(context, TemplateAlbumActivity.class);
    }

    public static Intent nativeAlbum(Context context, AlbumMedia mediaInfo){
        Intent intent = nativeAlbum(context);
        intent.putExtra("Album.Media", mediaInfo);
        return intent;
    }

    @Override
    protected void initView() {
        super.initView();
        // Applies the template config type after the base view setup.
        config("config_type_template");
    }

    @Override
    protected void initData(Intent intent, AlbumMedia mAlbumMedia, AlbumBaseMediaView selectView) {
        // Stays null for any select type other than 16 or 17, which leads to the log and early
        // return below.
        List<TemplateClip> mClipList = null;
        int selectType = mAlbumMedia.getSelectType();
        // 16: replace from a clip list, 17: replace a single clip
        if (selectType  == 16){
            ArrayList<TemplateClip> param = intent.getParcelableArrayListExtra("template.clip.list");
            mClipList = param;
        }else if (selectType == 17){
            TemplateClip parcelableExtra = intent.getParcelableExtra("template.clip");
            // Wrapping the single clip in a list lets both select types share the checks below; a
            // missing extra leaves a null element, which the clip null check catches.
            mClipList = new ArrayList<>(1);
            mClipList.add(parcelableExtra);
        }
        if (mClipList == null || mClipList.isEmpty()){
            LogUtils.e("mClipList is null or empty");
            return;
        }
        if (selectView == null){
            return;
        }
        // Only the first clip's null state and category are checked.
        TemplateClip clip = mClipList.get(0);
        if (clip == null){
            return;
        }
        // Defaults to false when the extra is absent.
        boolean replace = intent.getBooleanExtra("clip.replace", false);
        selectView.setReplace(replace);
        int category = clip.getCategory();
        if (selectView instanceof TemplateMediaView){
            ((TemplateMediaView)selectView).setTemplateCategory(category);
        }
        // Type 17 always preloads the panel; type 16 preloads it only when the first clip's
        // category is not 2, though the replace flag and category are set either way.
        if ((selectType == 16 && category != 2) || selectType == 17){
            selectView.setSelectMediaData(mClipList);
        }
    }

    @Override
    protected AlbumBaseMediaView initSelectView(final Activity activity, int editMode, RelativeLayout albumBottomContainer) {
        if (activity == null || albumBottomContainer == null){
            // A null result makes initData return at its selectView null check, so the activity
            // shows no selection panel.
            return null;
        }
        TemplateMediaView templateMediaView = new TemplateMediaView(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        templateMediaView.setLayoutParams(layoutParams);
        albumBottomContainer.addView(templateMediaView);
        return  templateMediaView;
    }

    @Override
    public void autoFinish() {

    }
}
