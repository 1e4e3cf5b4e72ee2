package com.veltatix.engine.ai.bean;

import java.util.List;

/**
 * Reply data of the template recommendation: the recommended elements, best first. The element
 * type is chosen through T.
 */
public class AIResponseData<T> {
    private List<T> elements;

    public List<T> getElements() {
        return elements;
    }
}
