package com.veltatix.net.custom;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 描 述：Result of one server request, called on the main thread. A reply that arrives and can be
 * read goes to onSuccess whatever its code; a lost connection, an HTTP error status or an
 * unreadable reply goes to onError.
 */
public abstract class RequestCallback<T> {

    public abstract void onSuccess(BaseResponse<T> response);

    public abstract void onError(BaseResponse<T> response);

    /**
     * The T that the (anonymous) subclass names, used to read the reply's data. Object when the
     * subclass leaves it open.
     */
    public Type getDataType() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class || arg instanceof ParameterizedType) {
                return arg;
            }
        }
        return Object.class;
    }
}
