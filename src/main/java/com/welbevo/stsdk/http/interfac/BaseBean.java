package com.welbevo.stsdk.http.interfac;

/**
 * Envelope of every JSON response: code 200 means success, msg the server's text, data the
 * payload.
 */
public class BaseBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
