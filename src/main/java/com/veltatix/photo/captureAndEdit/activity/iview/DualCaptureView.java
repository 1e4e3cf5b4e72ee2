/*
 * Callback contract on IBaseView for when permissions are ready and for confirming the dual dialog
 * with a release flag.
 */
package com.veltatix.photo.captureAndEdit.activity.iview;

import com.veltatix.libbase.base.IBaseView;

public interface DualCaptureView extends IBaseView {

    void onPermissionReady();

    void onDualDialogSure(boolean isRelease);

}
