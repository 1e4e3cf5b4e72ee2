package com.veltatix.autocaption.fragment.iview;

import com.veltatix.libbase.base.IBaseView;

/**
 * The recognition panel as VoiceRecognizerPresenter sees it: the buttons of its confirm dialog
 * are passed on with the string id of their label.
 */
public interface VoiceRecognizerView extends IBaseView {

    /**
     * The negative button of the dialog was pressed; str is the id of its label.
     */
    void onCancelClick(int str);

    /**
     * The positive button of the dialog was pressed; str is the id of its label.
     */
    void onConformClick(int str);
}
