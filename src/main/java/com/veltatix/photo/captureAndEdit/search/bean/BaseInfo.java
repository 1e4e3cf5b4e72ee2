/*
 * Serializable base for search results, with two integer type codes.
 */
package com.veltatix.photo.captureAndEdit.search.bean;

import java.io.Serializable;

public class BaseInfo implements Serializable {

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_LOCATION = 1;
}
