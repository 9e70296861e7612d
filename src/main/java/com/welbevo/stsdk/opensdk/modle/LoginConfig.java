/*
 * Login options held as strings for register, Google, Facebook and quick login; only register and
 * quick have setters, and this class does not interpret the string values.
 */
package com.welbevo.stsdk.opensdk.modle;

public class LoginConfig {
    private String allow_register;
    private String allow_google;
    private String allow_facebook;

    private String allow_quick;

    public String getAllow_register() {
        return allow_register;
    }

    public void setAllow_register(String allow_register) {
        this.allow_register = allow_register;
    }

    public String getAllow_google() {
        return allow_google;
    }

    public String getAllow_facebook() {
        return allow_facebook;
    }

    public String getAllow_quick() {
        return allow_quick;
    }

    public void setAllow_quick(String allow_quick) {
        this.allow_quick = allow_quick;
    }
}
