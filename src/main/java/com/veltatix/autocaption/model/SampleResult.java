/*
 * Serializable pair of a long in point and a text string, with plain getters and setters.
 */
package com.veltatix.autocaption.model;

import java.io.Serializable;

public class SampleResult implements Serializable {
    private long inPoint;
    private String textContent;

    public SampleResult(long inPoint, String textContent) {
        this.inPoint = inPoint;
        this.textContent = textContent;
    }

    public long getInPoint() {
        return inPoint;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }
}
