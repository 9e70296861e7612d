package com.welbevo.stsdk.pay.model;

/**
 * Data of /pay/order/create, filled by Gson; the field names are the JSON keys.
 */
public class PayHtml {
    private String sign;
    private String google_product_id;
    private String order_id;

    public String getSign() {
        return sign;
    }

    public String getGoogle_product_id() {
        return google_product_id;
    }

    public String getOrder_id() {
        return order_id;
    }
}
