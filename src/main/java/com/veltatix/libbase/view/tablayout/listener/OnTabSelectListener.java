/*
 * Callbacks that receive a tab's position when it is selected or selected again.
 */
package com.veltatix.libbase.view.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
