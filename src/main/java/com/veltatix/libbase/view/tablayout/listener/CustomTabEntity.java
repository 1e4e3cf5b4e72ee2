/*
 * Supplies a tab's title and the icon values for its selected and unselected states.
 */
package com.veltatix.libbase.view.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
