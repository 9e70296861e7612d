package com.welbevo.stsdk.login.bean;

/**
 * Data of /account/jiyan/verifyStart (Api.VerifyStart). No code reads a field of it.
 */
public class VerifyStartBean {
}
