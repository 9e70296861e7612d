package com.valvavia.dl.utils;

/**
 * Switches of the plugin framework. STSDK.setDebug writes LOG.
 */
public class STDLConfigs {
    /**
     * When false, LOG prints nothing.
     */
    public static boolean LOG = false;
}
