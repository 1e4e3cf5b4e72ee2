/*
 * Generic wrapper that carries one error value of any type, set once in the constructor and read
 * back through getError.
 */
package com.veltatix.libbase.base;

/******************************************************************************
 * 描   述：自定义错误类
 ******************************************************************************/
public class NvsError<T> {
    private T error;

    public NvsError(T error) {
        this.error = error;
    }

    public T getError() {
        return error;
    }
}
