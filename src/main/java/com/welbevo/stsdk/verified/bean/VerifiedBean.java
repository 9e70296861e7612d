package com.welbevo.stsdk.verified.bean;

import com.google.gson.Gson;

/**
 * Data of /account/idcard/auth (Api.IdCardAuth), filled by Gson; the field names are the JSON keys.
 * toString gives the JSON that VerifiedActivity hands to the game's onRealNameSuccess.
 */
public class VerifiedBean {
    /**
     * 1 once the id card is accepted.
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
