package com.welbevo.stsdk.opensdk.modle;

import com.google.gson.Gson;

/**
 * Data of /account/idcard/check, filled by Gson; the field names are the JSON keys. toString gives
 * the JSON that the game receives in onVerifyIdCardResult.
 */
public class RealNameInfo {
    /**
     * 1 when the passport has passed the real-name check.
     */
    private int is_auth;
    /**
     * 1 for an adult, 0 for a minor.
     */
    private int is_adult;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
