package com.welbevo.stsdk.pay.model;

/**
 * Links of the init response ("url"), filled by Gson; the field names are the JSON keys. discard
 * is the Discord chat room.
 */
public class ConfigUrl {
    private String discard;
    private String service;
    private String agreement;
    private String privacy;
    private String qa;
    private String facebook;

    public String getDiscard() {
        return discard;
    }

    public String getService() {
        return service;
    }

    public String getAgreement() {
        return agreement;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getQa() {
        return qa;
    }

    public String getFacebook() {
        return facebook;
    }
}
