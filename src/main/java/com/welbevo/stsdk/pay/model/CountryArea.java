package com.welbevo.stsdk.pay.model;

/**
 * One phone area of the init response ("area"), filled by Gson: the area's name and its dial code
 * without "+".
 */
public class CountryArea {
    public String name;
    public String num;
}
