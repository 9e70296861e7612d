package com.welbevo.stsdk.user.model;

/**
 * One of the user's coupons from /account/getUserCoupon, filled by Gson; the field names are the
 * JSON keys. type 1 is an amount off (滿減), type 2 a discount (折扣); condition is the lowest
 * order price it applies to, "0" for none.
 */
public class Coupon {
    public static final int TYPE_REDUCTION = 1;
    public static final int TYPE_DISCOUNT = 2;

    private String name;
    private int type;
    private String amount;
    private String condition;
    private String end_time;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getCondition() {
        return condition;
    }

    public String getEnd_time() {
        return end_time;
    }
}
