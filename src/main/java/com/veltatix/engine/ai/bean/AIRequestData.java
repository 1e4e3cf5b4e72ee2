/*
 * Generic request payload holding an SDK version, category ids and a typed conclusion-info body.
 */
package com.veltatix.engine.ai.bean;

public class AIRequestData<T> {
    public String sdkVersion;
    public int[] categories;
    public T concludeInfos;
}
