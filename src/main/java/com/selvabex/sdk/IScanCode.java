/*
 * Scan-code plugin: a support check and a call that opens scanning.
 */
package com.selvabex.sdk;

/**
 * 扫码插件接口
 */
public interface IScanCode {

    boolean isSupportScanCode();

    void openScanCode();
}
