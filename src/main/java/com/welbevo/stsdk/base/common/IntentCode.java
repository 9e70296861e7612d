package com.welbevo.stsdk.base.common;

/**
 * Request and result codes shared by the SDK screens. No screen reads one from here yet.
 */
public interface IntentCode {
}
