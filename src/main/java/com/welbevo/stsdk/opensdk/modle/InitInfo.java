/*
 * Holds initialization settings: a gray flag, a bind type, login options, country areas, the
 * floating-ball config and config URLs. Some getters use different names from their fields, for
 * example area is read through getCountryArea and url through getConfigUrl.
 */
package com.welbevo.stsdk.opensdk.modle;

import android.text.TextUtils;

import com.welbevo.stsdk.pay.model.ConfigUrl;
import com.welbevo.stsdk.pay.model.CountryArea;

import java.util.List;

public class InitInfo {
    private int is_gray;

    private String bind_type;

    private LoginConfig login;

    private List<CountryArea> area;

    private FloatConfig ball;

    private ConfigUrl url;

    public LoginConfig getLogin() {
        return login;
    }

    public List<CountryArea> getCountryArea() {
        return area;
    }

    public ConfigUrl getConfigUrl() {
        return url;
    }

    public FloatConfig getBall() {
        return ball;
    }

    public int getIs_gray() {
        return is_gray;
    }

    public void setIs_gray(int is_gray) {
        this.is_gray = is_gray;
    }

    public String getBindType() {
        // A null or empty bind_type comes back as "", so callers can compare the result without a
        // null check.
        return !TextUtils.isEmpty(this.bind_type) ? this.bind_type : "";
    }
}
