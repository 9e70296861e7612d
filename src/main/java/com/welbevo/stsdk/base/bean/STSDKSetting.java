package com.welbevo.stsdk.base.bean;

/**
 * The game's settings for STSDK.init: its keys from the platform and its channel values. A value
 * the game does not set is "", which the init request then sends.
 */
public class STSDKSetting {
    private String appKey = "";
    private String appId = "";
    private String gameCode = "";
    private String channelId = "";
    private String channelNumberId = "";
    private String pId = "";
    private String tmpId = "";

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelNumberId() {
        return channelNumberId;
    }

    public void setChannelNumberId(String channelNumberId) {
        this.channelNumberId = channelNumberId;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getTmpId() {
        return tmpId;
    }

    public void setTmpId(String tmpId) {
        this.tmpId = tmpId;
    }
}
