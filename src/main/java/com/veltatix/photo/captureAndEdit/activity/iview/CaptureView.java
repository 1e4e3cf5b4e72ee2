/*
 * Callback contract, on top of IBaseView, for confirming deletion of a clip at a given position.
 */
package com.veltatix.photo.captureAndEdit.activity.iview;

import com.veltatix.libbase.base.IBaseView;

public interface CaptureView extends IBaseView {

    void onDeleteClipSure(int position);
}
