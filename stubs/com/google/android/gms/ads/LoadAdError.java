// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here):
// a load error; zzb() gives its fields as JSON, the form AdMobCtr reads.
package com.google.android.gms.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    public JSONObject zzb() {
        JSONObject json = new JSONObject();
        try {
            json.put("Code", getCode());
            json.put("Message", getMessage());
            json.put("Domain", getDomain());
            json.put("Cause", "null");
        } catch (JSONException e) {
            // put never fails for these values
        }
        return json;
    }
}
