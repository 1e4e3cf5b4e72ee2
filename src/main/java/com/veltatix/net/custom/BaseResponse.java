package com.veltatix.net.custom;

/**
 * 描 述：Envelope of every server reply: a code (1 means success), the data, and the messages.
 * Codes of errors found on this side: the HTTP status, or 1001 (unreadable reply) and 1002 (no
 * connection).
 */
public class BaseResponse<T> {
    private int code;
    private T data;
    private String msg;
    private String message;
    private String enMsg;
    private int errNo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getEnMsg() {
        return enMsg;
    }

    public void setEnMsg(String enMsg) {
        this.enMsg = enMsg;
    }

    public int getErrNo() {
        return errNo;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }
}
