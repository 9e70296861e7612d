// Stand-in for the phone's OAID device service (the repackaged OAID library that asks the phone
// vendor's identifier service for the OAID). No vendor identifier service exists here: the stand-in
// answers with an id derived from the device's Android id, as a phone's service keeps one id per
// device, and on a device without an Android id it answers as on a phone without the service: an
// error naming the device.
package com.valvavia.analytics.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            getter.onOAIDGetError(new UnsupportedOperationException(
                    "No OAID service on this device: " + Build.MANUFACTURER + " " + Build.MODEL));
            return;
        }
        getter.onOAIDGetComplete(UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString());
    }
}
