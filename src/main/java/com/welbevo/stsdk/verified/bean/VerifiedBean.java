package com.welbevo.stsdk.verified.bean;

/**
 * Data of /account/idcard/auth (Api.IdCardAuth). No code reads a field of it.
 */
public class VerifiedBean {
}
