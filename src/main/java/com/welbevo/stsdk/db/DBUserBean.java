/*
 * Holds one saved account as private fields, each set and read through its own accessor pair. The
 * one exception is password, which has a setter but no getter. Nothing here validates a value or
 * fills in a default.
 */
package com.welbevo.stsdk.db;

/**
 * One row of the saved-accounts table. loginType is "1" account, "2" Facebook, "3" Google,
 * "4" email, and may be null.
 */
public class DBUserBean {
    private String uid;
    private String showUser;
    private String token;
    /**
     * Stored as text, so code that checks it must compare strings such as "2" rather than numbers.
     */
    private String loginType;
    private String passport;
    /**
     * Can be set, but no method of this class returns it.
     */
    private String password;
    private String email;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getShowUser() {
        return showUser;
    }

    public void setShowUser(String showUser) {
        this.showUser = showUser;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Logged by the login screen, so token and password are left out.
     */
    @Override
    public String toString() {
        // String concatenation prints an unset field as the word null, so an empty bean gives
        // "DBUserBean{uid=null, showUser=null, ...}".
        return "DBUserBean{uid=" + uid + ", showUser=" + showUser + ", loginType=" + loginType
                + ", passport=" + passport + ", email=" + email + "}";
    }
}
