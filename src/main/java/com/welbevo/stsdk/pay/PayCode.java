/*
 * Integer result codes for payment outcomes, declared as interface constants so classes can read
 * them without an instance. Values run from 0 to 20, and no constant here takes the value 2.
 */
package com.welbevo.stsdk.pay;

public interface PayCode {

    int ST_PAY_CODE_SUCCESS = 0;
    int ST_PAY_CODE_PENDING = 1;
    int ST_PAY_CODE_GOOGLE_CANCEL = 3;
    int ST_PAY_CODE_GOOGLE_SKU_EMPTY = 4;
    int ST_PAY_CODE_GOOGLE_QUERY_PRODUCT_DETAIL_FAIL = 5;
    /**
     * The deprecated SKU-based codes keep their own numbers next to the product-detail codes (5,
     * 7, 9), so a value that has already been reported keeps its meaning.
     */
    @Deprecated
    int ST_PAY_CODE_GOOGLE_QUERY_SKU_DETAIL_FAIL = 6;
    int ST_PAY_CODE_GOOGLE_QUERY_PRODUCT_DETAIL_EMPTY = 7;
    @Deprecated
    int ST_PAY_CODE_GOOGLE_QUERY_SKU_DETAIL_EMPTY = 8;
    int ST_PAY_CODE_GOOGLE_LAUNCH_BILLING_FLOW_WITH_PRODUCT_FAIL = 9;
    @Deprecated
    int ST_PAY_CODE_GOOGLE_LAUNCH_BILLING_FLOW_WITH_SKU_FAIL = 10;
    /**
     * The acknowledge-failure code is deprecated, while the consume-failure code (12) is still
     * current.
     */
    @Deprecated
    int ST_PAY_CODE_GOOGLE_CERTIFICATE_ACKNOWLEDGE_FAIL = 11;
    int ST_PAY_CODE_GOOGLE_CERTIFICATE_CONSUME_FAIL = 12;
    int ST_PAY_CODE_GOOGLE_CERTIFICATE_CHECK_FAIL = 13;
    int ST_PAY_CODE_GOOGLE_EXCEPTION = 14;
    int ST_PAY_CODE_GOOGLE_HANDLE_FAIL = 15;
    // 查询Google补单，查询结果为空
    int ST_PAY_CODE_GOOGLE_QUERY_PURCHASE_EMPTY = 16;
    // 查询Google补单，结果不为空，但没有已经购买的订单
    int ST_PAY_CODE_GOOGLE_QUERY_PURCHASE_PURCHASED_EMPTY = 17;
    // 查询Google补单失败，比如出现Exception
    int ST_PAY_CODE_GOOGLE_QUERY_PURCHASE_FAIL = 18;
    // BillingClient.FeatureType.PRODUCT_DETAILS 不支持
    int ST_PAY_CODE_GOOGLE_QUERY_PRODUCT_FEATURE_NOT_SUPPORTED = 19;
    // 商品已售罄或无效。item unavailable
    int ST_PAY_CODE_GOOGLE_PRODUCT_ITEM_UNAVAILABLE = 20;

}
