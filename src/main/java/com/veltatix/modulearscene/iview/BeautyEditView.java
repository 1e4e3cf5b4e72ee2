/*
 * Callbacks through which a presenter hands beauty item lists to the view, with a flag telling
 * whether the lists are a reload.
 */
package com.veltatix.modulearscene.iview;

import com.veltatix.libbase.base.IBaseView;
import com.veltatix.modulearscene.inter.IFxInfo;

import java.util.List;

public interface BeautyEditView extends IBaseView {
    void getBeautyDataBack(List<IFxInfo> datas, boolean isReload);
    void getBeautySkinColorData(List<IFxInfo> datas, boolean isReload);
}
