/*
 * Fitting keeps the content's ratio: 200x100 into a 100x100 cell scales by one half to 100x50, and
 * 100x200 fits as 50x100.
 */
package com.veltatix.common.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Asset covers are fitted into their cells with the ratio kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewHelperTest {
    @Test
    public void fitsByWidthOrHeight() {
        assertArrayEquals(new int[]{100, 50}, ViewHelper.getSizeInView(new int[]{100, 100}, new int[]{200, 100}));
        assertArrayEquals(new int[]{50, 100}, ViewHelper.getSizeInView(new int[]{100, 100}, new int[]{100, 200}));
    }
}
