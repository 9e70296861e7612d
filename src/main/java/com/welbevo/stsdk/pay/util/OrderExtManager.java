package com.welbevo.stsdk.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.manager.PreferenceHelper;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.pay.GlobalCallback;
import com.welbevo.stsdk.pay.PayCode;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.TideGamesAsyncExecutor;
import com.selvabex.sdk.plugin.adjust.AdjustAnalytics;
import com.selvabex.sdk.plugin.appsflyer.AppsFlyerCenter;
import com.selvabex.sdk.plugin.firebase.FirebaseCenter;

import org.json.JSONObject;

public class OrderExtManager {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile OrderExtManager sInstance;
    private SharedPreferences mSharedPreferences;
    private static final String PREF_FILE = "TideGame_OrderInfo";
    private static final String GOOGLE_PAY_TAG = "GOOGLE_PAY_TAG";

    /**
     * If getSharedPreferences throws, mSharedPreferences stays null; the read, write and remove
     * helpers then fail inside their catch-all blocks, so reads return "" and nothing is stored.
     */
    private OrderExtManager(Context pContext) {
        try {
            mSharedPreferences = pContext.getSharedPreferences(PREF_FILE,
                    Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the context from the first call is used; later calls return the same instance whatever
     * context they pass.
     */
    public static OrderExtManager getInstance(Context pContext) {
        if (sInstance == null) {
            synchronized (OrderExtManager.class) {
                if (sInstance == null) {
                    sInstance = new OrderExtManager(pContext);
                }
            }
        }
        return sInstance;
    }

    private void setOrderInfoJsonString(String order_id, String orderInfoJsonString) {
        try {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(order_id, orderInfoJsonString);
            PreferenceHelper.getInstance().save(editor);
        } catch (Throwable e) {
        }
    }

    /**
     * Returns "" both when no entry exists for order_id and when the read fails, so callers cannot
     * tell these two cases apart.
     */
    private String getOrderInfoJsonString(String order_id) {
        try {
            String orderInfoJsonString = mSharedPreferences.getString(order_id, "");
            LOG.i(GOOGLE_PAY_TAG, "OrderExtManager 获取下单信息从本地文件SP orderInfoJsonString = " + orderInfoJsonString);
            return orderInfoJsonString;
        } catch (Throwable e) {
        }
        return "";
    }

    private void removeOrderInfoFromSp(String order_id) {
        try {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.remove(order_id);
            PreferenceHelper.getInstance().save(editor);
            LOG.i(GOOGLE_PAY_TAG, "OrderExtManager 移除下单信息 从本地文件SP order_id = " + order_id);
        } catch (Throwable e) {
        }
    }

    /**
     * The write happens on a worker, so the entry may not exist yet when this method returns;
     * prices is stored exactly as given and is later parsed as a double for FirebaseCenter.
     */
    public void saveOrderInfo(String productId, String pricesIn, String productName, String gameOrderId, String order_id) {
        TideGamesAsyncExecutor pTideGamesAsyncExecutor = new TideGamesAsyncExecutor();
        pTideGamesAsyncExecutor.execute(new TideGamesAsyncExecutor.Worker<Object>() {
            @Override
            protected Object doInBackground() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("productId", productId);
                    object.put("prices", pricesIn);
                    object.put("productName", productName);
                    object.put("gameOrderId", gameOrderId);
                    object.put("order_id", order_id);
                    // The currency symbol is captured when the order is saved, not when the
                    // purchase is reported.
                    String currencySymbol = GlobalUtil.getCurrencySymbol();
                    object.put("currencySymbol", currencySymbol);

                    String orderInfoJsonString = object.toString();
                    LOG.i(GOOGLE_PAY_TAG, "OrderExtManager 保存下单信息到本地文件SP orderInfoJsonString = " + orderInfoJsonString);
                    setOrderInfoJsonString(order_id, orderInfoJsonString);
                } catch (Throwable e) {
                }

                return null;
            }
        });
    }

    public void reportPurchaseEvent(Context context, Purchase purchase) {
        try {
            TideGamesAsyncExecutor pTideGamesAsyncExecutor = new TideGamesAsyncExecutor();
            pTideGamesAsyncExecutor.execute(new TideGamesAsyncExecutor.Worker<JSONObject>() {
                @Override
                protected JSONObject doInBackground() {
                    JSONObject orderInfo = null;
                    try {
                        String originalJson = purchase.getOriginalJson();
                        JSONObject originalJsonObj = new JSONObject(originalJson);
                        String obfuscatedProfileId = originalJsonObj.optString("obfuscatedProfileId");
                        LOG.i(GOOGLE_PAY_TAG, "OrderExtManager obfuscatedProfileId = " + obfuscatedProfileId + " 原始JSON = " + originalJsonObj);
                        String orderInfoJsonString = getOrderInfoJsonString(obfuscatedProfileId);

                        // A missing entry or bad JSON leaves orderInfo null.
                        orderInfo = new JSONObject(orderInfoJsonString);
                    } catch (Throwable e) {
                    }
                    return orderInfo;
                }

                @Override
                protected void onPostExecute(JSONObject orderInfo) {
                    // When orderInfo is null, the first optString throws NullPointerException, so
                    // the catch runs and no analytics event is sent.
                    super.onPostExecute(orderInfo);
                    String currencySymbol = "";
                    String gameOrderId = "";
                    String productId = "";
                    String productName = "";
                    String prices = "";
                    String order_id = "";
                    try {
                        currencySymbol = orderInfo.optString("currencySymbol");
                        gameOrderId = orderInfo.optString("gameOrderId");
                        productName = orderInfo.optString("productName");
                        prices = orderInfo.optString("prices");
                        order_id = orderInfo.optString("order_id");
                        LOG.i(GOOGLE_PAY_TAG, "OrderExtManager 上报媒体 货币Symbol = " + currencySymbol
                                + " 渠道订单号 = " + gameOrderId
                                + " 商品名 = " + productName
                                + " 价格 = " + prices);
                    } catch (Throwable e) {
                        // order_id is read last, so it is still empty if the failure came earlier,
                        // and the removal below is then skipped.
                        try {
                            String finalOrder_id = order_id;
                            TideGamesAsyncExecutor pTideGamesAsyncExecutor = new TideGamesAsyncExecutor();
                            pTideGamesAsyncExecutor.execute(new TideGamesAsyncExecutor.Worker<Object>() {
                                @Override
                                protected Object doInBackground() {
                                    try {
                                        if (!TextUtils.isEmpty(finalOrder_id)) {
                                            removeOrderInfoFromSp(finalOrder_id);
                                        }
                                    } catch (Throwable e) {
                                    }
                                    return null;
                                }
                            });
                        } catch (Throwable e1) {
                        }
                        return;
                    }

                    // Each reporter sits in its own try, so a failure in one, including a plugin
                    // class that Class.forName cannot load, does not stop the others or the
                    // cleanup.
                    try {
                        String AppsFlyerClassName = "com.selvabex.sdk.plugin.appsflyer.AppsFlyerCenter";
                        Class<?> AppsFlyerClazz = Class.forName(AppsFlyerClassName);
                        if (AppsFlyerClazz != null) {
                            productId = orderInfo.optString("productId");
                            // AppsFlyerCenter receives the internal order_id, while
                            // AdjustAnalytics and FirebaseCenter receive gameOrderId as the
                            // transaction id.
                            AppsFlyerCenter.purchaseEvent(context, currencySymbol, productId, order_id, prices);
                        }
                    } catch (Throwable e) {
                    }
                    try {
                        String AdjustAnalyticsClassName = "com.selvabex.sdk.plugin.adjust.AdjustAnalytics";
                        Class<?> AdjustAnalyticsClazz = Class.forName(AdjustAnalyticsClassName);
                        if (AdjustAnalyticsClazz != null) {
                            AdjustAnalytics.purchase(gameOrderId, prices, currencySymbol);
                        }
                    } catch (Throwable e) {
                    }
                    try {
                        String FirebaseCenterClassName = "com.selvabex.sdk.plugin.firebase.FirebaseCenter";
                        Class<?> FirebaseCenterClazz = Class.forName(FirebaseCenterClassName);
                        if (FirebaseCenterClazz != null) {
                            android.os.Bundle purchaseBundle = new android.os.Bundle();
                            purchaseBundle.putString("currency", currencySymbol);
                            purchaseBundle.putString("transaction_id", gameOrderId);
                            // prices must parse as a number: "4.99" becomes 4.99, while an empty
                            // value or "$4.99" throws NumberFormatException and skips only the
                            // FirebaseCenter event.
                            double revenue = Double.parseDouble(prices);
                            purchaseBundle.putDouble("value", revenue);

                            // The single item reuses gameOrderId as item_id and is wrapped in a
                            // one-element Parcelable array under "items".
                            Bundle item = new Bundle();
                            item.putString("item_id", gameOrderId);
                            item.putString("item_name", productName);
                            purchaseBundle.putParcelableArray("items", new Parcelable[]{item});

                            FirebaseCenter.postPurchaseEvent(context, purchaseBundle);
                        }
                    } catch (Throwable e) {
                    }
                    // The stored entry is removed on a separate worker after all three reporters
                    // have been tried, keyed by the order_id read from the entry itself.
                    try {
                        String finalOrder_id = order_id;
                        TideGamesAsyncExecutor pTideGamesAsyncExecutor = new TideGamesAsyncExecutor();
                        pTideGamesAsyncExecutor.execute(new TideGamesAsyncExecutor.Worker<Object>() {
                            @Override
                            protected Object doInBackground() {
                                try {
                                    if (!TextUtils.isEmpty(finalOrder_id)) {
                                        removeOrderInfoFromSp(finalOrder_id);
                                    }
                                } catch (Throwable e) {
                                }

                                return null;
                            }
                        });
                    } catch (Throwable e) {
                    }
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * 根据错误码返回错误描述
     *
     * @return 支付错误描述信息
     */
    public static String getGooglePayErrorMsgFromErrorCode(int respCode, String debugMsg) {
        // Maps a pay code to a localized string resource through an if-chain; the pending and
        // query-purchase codes share one wait-for-result message, and any code not listed returns
        // "" with no suffix.
        String errorMsg = "";
        try {
            Activity activity = STSDK.getInstance().getContext();
            if (respCode == PayCode.ST_PAY_CODE_GOOGLE_SKU_EMPTY) {
                errorMsg = ResourceUtil.getString(activity, "sdk_pay_query_product_not_exist");
            } else if (respCode == PayCode.ST_PAY_CODE_GOOGLE_QUERY_PRODUCT_DETAIL_FAIL) {
                errorMsg = ResourceUtil.getString(activity, "sdk_pay_query_product_fail_wait_later");
            } else if (respCode == PayCode.ST_PAY_CODE_GOOGLE_QUERY_PRODUCT_FEATURE_NOT_SUPPORTED) {
                errorMsg = ResourceUtil.getString(activity, "sdk_pay_google_query_product_feature_not_supported");
            } else if (respCode == PayCode.ST_PAY_CODE_GOOGLE_QUERY_PRODUCT_DETAIL_EMPTY) {
                errorMsg = ResourceUtil.getString(activity, "sdk_pay_google_query_product_empty");
            } else if (respCode == PayCode.ST_PAY_CODE_GOOGLE_PRODUCT_ITEM_UNAVAILABLE) {
                errorMsg = ResourceUtil.getString(activity, "sdk_pay_google_purchases_item_unavailable");
            } else if (respCode == PayCode.ST_PAY_CODE_GOOGLE_LAUNCH_BILLING_FLOW_WITH_PRODUCT_FAIL) {
                errorMsg = ResourceUtil.getString(activity, "sdk_pay_google_launch_fail");
            } else if (respCode == PayCode.ST_PAY_CODE_GOOGLE_EXCEPTION) {
                errorMsg = ResourceUtil.getString(activity, "sdk_pay_exception");
            } else if (respCode == PayCode.ST_PAY_CODE_GOOGLE_CERTIFICATE_CONSUME_FAIL) {
                errorMsg = ResourceUtil.getString(activity, "sdk_pay_google_certificate_consume_fail");
            } else if (respCode == PayCode.ST_PAY_CODE_GOOGLE_CERTIFICATE_CHECK_FAIL) {
                errorMsg = ResourceUtil.getString(activity, "sdk_pay_google_certificate_check_fail");
            } else if (respCode == PayCode.ST_PAY_CODE_PENDING || respCode == PayCode.ST_PAY_CODE_GOOGLE_HANDLE_FAIL
                    || respCode == PayCode.ST_PAY_CODE_GOOGLE_QUERY_PURCHASE_EMPTY
                    || respCode == PayCode.ST_PAY_CODE_GOOGLE_QUERY_PURCHASE_PURCHASED_EMPTY
                    || respCode == PayCode.ST_PAY_CODE_GOOGLE_QUERY_PURCHASE_FAIL) {
                errorMsg = ResourceUtil.getString(activity, "sdk_pay_pending_wait_result");
            }

            // For a mapped code N, a non-empty debugMsg such as "timeout" yields the message plus
            // "(code=N,extra=timeout)", and an empty one yields the message plus "(Code = N)".
            if (!TextUtils.isEmpty(errorMsg)) {
                if (!TextUtils.isEmpty(debugMsg)) {
                    errorMsg = errorMsg + "(code=" + respCode + ",extra=" + debugMsg + ")";
                } else {
                    errorMsg = errorMsg + "(Code = " + respCode + ")";
                }
            }

        } catch (Throwable e) {

        }
        // If the context or resource lookup throws, this returns whatever errorMsg held at that
        // point, which is usually "".
        return errorMsg;
    }

    public static void payCancelCallback(GlobalCallback buyResultCallback) {
        if (buyResultCallback != null) {
            try {
                String errorMsg = "Pay Cancel";
                // The localized label replaces "Pay Cancel" unless the lookup throws; the callback
                // is always invoked with ST_PAY_CODE_GOOGLE_CANCEL when it is not null.
                try {
                    Activity activity = STSDK.getInstance().getContext();
                    errorMsg = ResourceUtil.getString(activity, "str_exit_cancel_btn");
                } catch (Exception e) {
                }

                buyResultCallback.onCallBack(PayCode.ST_PAY_CODE_GOOGLE_CANCEL, errorMsg);
            } catch (Throwable e) {

            }
        }
    }

    public static void handlerPayFail(final GlobalCallback buyResultCallback, int code, String debugMsg) {
        if (buyResultCallback != null) {
            try {
                // For codes with no mapped message, the callback receives the code together with
                // an empty string.
                String msg = getGooglePayErrorMsgFromErrorCode(code, debugMsg);
                buyResultCallback.onCallBack(code, msg);
            } catch (Throwable e) {
            }
        }
    }

    public static void handlePaySuccess(GlobalCallback buyResultCallback) {
        if (buyResultCallback != null) {
            try {
                // Success always reports ST_PAY_CODE_SUCCESS with the literal "SUCCESS"; as in the
                // other helpers, exceptions thrown by the callback are swallowed.
                buyResultCallback.onCallBack(PayCode.ST_PAY_CODE_SUCCESS, "SUCCESS");
            } catch (Throwable e) {
            }
        }
    }
}
