package com.welbevo.stsdk.user.model;

import com.google.gson.Gson;

/**
 * The logged-in user, filled by Gson from the login responses; the field names are the JSON keys.
 */
public class User {
    private String uid;
    private String token;
    private String passport;
    private String show_user;
    /**
     * 1 for a newly registered account, 0 for an existing one.
     */
    private int is_first;
    private String login_type;
    private String email;
    private Allow allow;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getPassport() {
        return passport;
    }

    public String getShow_user() {
        return show_user;
    }

    public int getIs_first() {
        return is_first;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Allow getAllow() {
        return allow;
    }

    /**
     * The JSON text handed to the game on login success; its keys are the field names above.
     */
    public String toJsString() {
        return new Gson().toJson(this);
    }

    /**
     * The play-time limits sent with a login ("allow" in the JSON) and the hint text that goes
     * with them.
     */
    public static class Allow {
        private long elt;
        private long egt;
        private String content;

        public long getElt() {
            return elt;
        }

        public long getEgt() {
            return egt;
        }

        public String getContent() {
            return content;
        }
    }
}
