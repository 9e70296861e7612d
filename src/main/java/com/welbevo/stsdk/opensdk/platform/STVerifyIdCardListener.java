package com.welbevo.stsdk.opensdk.platform;

/**
 * Result of STSDK.queryAddiction: code 16 with the real-name data, or 18 with the error.
 */
public interface STVerifyIdCardListener {
    void onVerifyIdCardResult(int code, String msg);
}
