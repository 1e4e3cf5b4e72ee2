package com.veltatix.asset.bean;

import java.util.List;

/**
 * 分页数据: the items of one page, and its number (from 1).
 */
public class PageList<T> {
    private List<T> elements;
    private int pageNum;

    public List<T> getElements() {
        return elements;
    }

    public int getPageNum() {
        return pageNum;
    }
}
