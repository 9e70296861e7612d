// Test stand-in for the optional MSA device-id SDK: it answers the OAID a test gives the phone (null = none).
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    public static String oaid;

    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        listener.OnSupport(oaid != null, new Ids());
        return 0;
    }

    public static class Ids {
        public boolean isSupported() {
            return oaid != null;
        }

        public String getOAID() {
            return oaid;
        }

        public String getVAID() {
            return "";
        }

        public String getAAID() {
            return "";
        }
    }
}
