/*
 * Callback with a single toPay method; STSDK.checkPay passes it unchanged to
 * PayStatusChecker.checkPay.
 */
package com.welbevo.stsdk.opensdk.impl;

public interface OnCheckPayResult {
    void toPay();
}
