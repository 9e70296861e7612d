/*
 * Holds the device ids the MSA SDK reports (OAID, VAID and AAID) and whether the device supports
 * them. Only the OAID has a getter, so code outside this class can read back only that id.
 */
package com.selvabex.sdk.msa;

/**
 * 设备标识：OAID / VAID / AAID
 */
public class Miit {

    /**
     * Stays null until setOaid is called.
     */
    private String oaid;
    private String vaid;
    private String aaid;
    /**
     * Defaults to false until setSupport is called.
     */
    private boolean support;

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }
}
