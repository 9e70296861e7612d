/*
 * Fluent holder for the five identity fields that ValvaviaLog copies into each log record. Each
 * setter returns this so calls can chain. The fields are package-private and ValvaviaLog reads
 * them directly.
 */
package com.valvavia.xq.log.android;

/**
 * Identity of the game and device sent with every client log.
 */
public class LogConfig {
    String appId;
    String devId;
    String sdkVc;
    String pid;
    String channelCode;

    public LogConfig appId(String appId) {
        this.appId = appId;
        return this;
    }

    public LogConfig devId(String devId) {
        this.devId = devId;
        return this;
    }

    public LogConfig sdkVc(String sdkVc) {
        this.sdkVc = sdkVc;
        return this;
    }

    public LogConfig pid(String pid) {
        this.pid = pid;
        return this;
    }

    public LogConfig channelCode(String channelCode) {
        this.channelCode = channelCode;
        return this;
    }
}
