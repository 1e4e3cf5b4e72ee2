/*
 * Contract for reading and replacing the BottomEventListener that an implementer reports to.
 */
package com.veltatix.libbase.view.impl;

public interface IBottomView {
    BottomEventListener getListener();
    void setListener(BottomEventListener listener);
}
