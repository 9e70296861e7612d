// Stand-in for the phone's OAID device service (the repackaged OAID library that asks the phone
// vendor's identifier service for the OAID). No vendor identifier service exists here, so it
// answers as such a library does on a phone without one: an error naming the device.
package com.valvavia.analytics.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Build;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException(
                "No OAID service on this device: " + Build.MANUFACTURER + " " + Build.MODEL));
    }
}
