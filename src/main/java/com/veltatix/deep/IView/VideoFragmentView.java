package com.veltatix.deep.IView;

import com.veltatix.libbase.base.IBaseView;
import com.veltatix.libbase.view.bean.OperationBoxInfo;
import com.veltatix.libbase.view.bean.PipTransformInfo;

/**
 * 描 述：View side of VideoPresenter: the preview redraws the operation boxes over the live window.
 */
public interface VideoFragmentView extends IBaseView {

    void onOperationBoxUpdate(OperationBoxInfo info);

    /**
     * Hides the operation box when hide is true.
     */
    void onOperationBoxUpdate(boolean hide);

    void onPipOperationBoxUpdate(PipTransformInfo info);
}
