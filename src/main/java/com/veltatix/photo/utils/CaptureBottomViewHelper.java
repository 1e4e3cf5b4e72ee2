/*
 * Shows and dismisses bottom panels on the capture screen through the view inherited from
 * BottomViewHelper: a music chooser shown as a fragment, and a no-permission view that is never
 * shown twice at once and is dismissed only while it is the panel on screen.
 */
package com.veltatix.photo.utils;

import android.content.Context;

import com.veltatix.common.model.SourcePage;
import com.veltatix.common.presenter.BottomViewHelper;
import com.veltatix.common.presenter.BottomViewModel;
import com.veltatix.music.view.ChooseMusicView;
import com.veltatix.photo.widget.CaptureNoPermissionView;

public class CaptureBottomViewHelper extends BottomViewHelper {

    public CaptureBottomViewHelper(BottomViewModel bottomViewModel) {
        super(bottomViewModel);
    }

    public void showAddMusicView(long duration, SourcePage sourcePage, ChooseMusicView.OnEventChangeListener eventChangeListener) {
        // Passes the duration, two fixed flags and the source page, then turns the extra
        // parameters off.
        ChooseMusicView iMOCGMusicView = ChooseMusicView.create(duration, true, false, sourcePage);
        iMOCGMusicView.setMoreParamEnable(false);
        iMOCGMusicView.setEventListener(eventChangeListener);
        getView().showFragment(iMOCGMusicView);
    }

    public void dismissNoPermissionView() {
        if (getView().getShowView() instanceof CaptureNoPermissionView) {
            getView().dismissView();
        }
    }

    public void showNoPermissionView(Context context, CaptureNoPermissionView.PermissionListener permissionListener) {
        // Returning early means repeated permission failures neither stack a second view nor
        // replace the first view's listener.
        if (getView().getShowView() instanceof CaptureNoPermissionView) {
            return;
        }
        CaptureNoPermissionView noPermissionView = new CaptureNoPermissionView(context);
        noPermissionView.setPermissionListener(permissionListener);
        getView().showView(noPermissionView);
    }


}
