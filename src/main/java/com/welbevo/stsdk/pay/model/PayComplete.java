package com.welbevo.stsdk.pay.model;

import com.google.gson.Gson;

/**
 * Data of /pay/order/check-game for a paid order, filled by Gson; the field names are the JSON
 * keys. toString gives the JSON that the game receives in onPaySuccess.
 */
public class PayComplete {
    private String order_id;
    private String game_order_id;
    private String product_id;
    private String price;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
