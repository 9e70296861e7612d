package com.welbevo.stsdk.login.bean;

/**
 * Data of /account/phoneBind/verify. The bind screen only needs the call to succeed and reads no
 * field of it.
 */
public class PhoneData {
}
