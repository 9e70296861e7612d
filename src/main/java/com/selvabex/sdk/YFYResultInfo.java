package com.selvabex.sdk;

/**
 * Result handed to the game: a code (200 = success), a message and an optional data string.
 */
public class YFYResultInfo {

    public int code;
    public String msg;
    public String data;

    public YFYResultInfo(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
