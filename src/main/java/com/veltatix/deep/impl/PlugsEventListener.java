/*
 * Callback set for a plug panel that extends the bottom-panel listener. It adds hooks for plug
 * item taps, for showing or jumping to the plug list, and for parameter edits with start, change
 * and finish steps. Every hook is a no-op, so subclasses override only what they need.
 */
package com.veltatix.deep.impl;

import com.veltatix.engine.bean.Plug;
import com.veltatix.engine.bean.PlugDetail;
import com.veltatix.libbase.view.impl.BottomEventListener;

public abstract class PlugsEventListener extends BottomEventListener {
    public void onPlugItemClick(Plug plug) {

    }

    public void onDisplayAddPlug() {

    }

    public void onShowPlugList() {

    }

    public void onJumpPlugList() {

    }

    public void onParamItemClick(Plug plug, PlugDetail.Param param) {
    }


    public void onParamValueChange(Plug plug, PlugDetail.Param param) {

    }

    public void onParamValueChangeStart(Plug plug, PlugDetail.Param param) {

    }

    public void onParamValueChangeFinish(Plug plug, PlugDetail.Param param) {

    }

    public boolean onKeyFrameClick(Plug plug, PlugDetail.Param param, boolean isCurPosKeyFrame) {
        return false;
    }

    public void onKeyFrameCurveClick(Plug plug, PlugDetail.Param param) {

    }
}
