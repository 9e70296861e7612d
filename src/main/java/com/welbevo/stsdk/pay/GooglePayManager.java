/*
 * Runs one-time in-app purchases through the Play Billing client and settles them with a server
 * check. pay() gets product details, from a per-product cache or a query, and launches the billing
 * flow with the order ID attached. The purchases listener sends each purchased item to
 * receiptVerification; once the server accepts it, googlePurchaseConsume consumes it, and only a
 * successful consume reports success to the stored callback. queryAndProcessPurchases re-reads
 * owned purchases to finish ones left unsettled: after login, on ITEM_ALREADY_OWNED, or after a
 * server repair signal. One lazily built client is shared by all calls and reconnects with a
 * doubling delay.
 */
package com.welbevo.stsdk.pay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.util.CollectionUtils;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.pay.http.HttpRequestCallback;
import com.welbevo.stsdk.pay.http.PayHttpManager;
import com.welbevo.stsdk.pay.util.OrderExtManager;
import com.welbevo.stsdk.pay.util.StringUtils;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.SDKLogUploadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class GooglePayManager {

    public static final String TAG = "GooglePayManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile GooglePayManager sInstance;
    /**
     * Static and shared by every call. It is assigned on the first getBillingClient call, and only
     * a failed build leaves it null.
     */
    private static BillingClient billingClient;

    /**
     * Replaced on each pay() call. Results that arrive later, including those of repair queries
     * for older purchases, go to whichever callback was stored last.
     */
    private GlobalCallback resultCallback;

    /**
     * One counter for all purchases, not one per purchase. It is read and changed only inside
     * tasks posted to the main looper.
     */
    private int repairCount = 0;
    /**
     * Uses the main looper, so reconnect and repair retries run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1000L;
    /**
     * Delay before the next reconnect attempt. The sequence is 1 s, 2 s, 4 s … 512 s; the next
     * doubling, 1,024,000 ms, is capped to 900,000 ms. It drops back to 1000 ms after a successful
     * setup.
     */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 900_000L;
    /**
     * Product details keyed by product ID. It is created lazily in pay(), filled in
     * launchGooglePayWithProductDetails, keeps the first details stored for each ID and is never
     * cleared.
     */
    private Map<String, ProductDetails> googleProductDetailsMap;

    private GooglePayManager() {
    }

    public static GooglePayManager getInstance() {
        if (sInstance == null) {
            synchronized (GooglePayManager.class) {
                if (sInstance == null) {
                    sInstance = new GooglePayManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化Google Billing SDK
     */
    public void initGoogleBilling() {
        GooglePayUtils.print("初始化Google Billing Client并连接Google");
        // Calling this early builds the client and starts its connection before the first pay().
        billingClient = getBillingClient();
    }

    /**
     * 获取Google Billing客户端
     */
    public BillingClient getBillingClient() {
        try {
            // The client is built once. Later calls return it even if its connection is down;
            // reconnecting is left to startConnect.
            if (billingClient == null) {
                PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
                    try {
                        GooglePayUtils.print("Google购买状态更新器 onPurchasesUpdated billingResult:" + billingResult + ",purchases:" + purchases);
                        // The BillingResult is OK
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            // Process each purchase as needed.
                            for (Purchase purchase : purchases) {
                                // Each purchase in the update is handled separately, so one update
                                // can produce several verification requests.
                                handlePurchase(billingResult, purchase);
                            }
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            // Handle an error caused by a user canceling the purchase flow.
                            SDKLogUploadUtils.googlePayCancelUploadLog();
                            OrderExtManager.payCancelCallback(resultCallback);

                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            // 已经拥有此商品(补单)
                            queryAndProcessPurchases(true, "BILLING_ITEM_ALREADY_OWNED", "已经拥有此商品(补单),准备开始凭证校验data=");
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
                            SDKLogUploadUtils.googlePayFailUploadLog("BILLING_ERROR", "" + billingResult);
                            OrderExtManager.handlerPayFail(resultCallback, 14, billingResult.toString());

                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                            SDKLogUploadUtils.googlePayFailUploadLog("BILLING_UNAVAILABLE", "" + billingResult);
                            OrderExtManager.handlerPayFail(resultCallback, 14, billingResult.toString());

                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
                            SDKLogUploadUtils.googlePayFailUploadLog("ITEM_UNAVAILABLE", "" + billingResult);
                            OrderExtManager.handlerPayFail(resultCallback, 20, billingResult.toString());

                        } else {
                            SDKLogUploadUtils.googlePayFailUploadLog("BILLING_OTHER", "" + billingResult);
                            OrderExtManager.handlerPayFail(resultCallback, 14, billingResult.toString());
                        }
                    } catch (Throwable throwable) {
                    }
                };
                // Pending purchases are enabled for one-time products, so a PENDING state can
                // reach handlePurchase.
                billingClient = BillingClient.newBuilder(STSDK.getInstance().getContext())
                        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                        .setListener(purchasesUpdatedListener)
                        .build();

                // billingClient is assigned before startConnect runs, so the getBillingClient call
                // inside startConnect returns this client instead of building another.
                if (!billingClient.isReady()) {
                    startConnect();
                }
            }
        } catch (Throwable ex) {
        }
        return billingClient;
    }

    private void startConnect() {
        // 建立连接-----------------
        try {
            // Every reconnect calls startConnection on the same shared client with a new listener.
            getBillingClient().startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // BillingClient 准备就绪，您现在可以查询商品，进行购买等其他功能。
                        GooglePayUtils.print("Google Billing 服务连接成功");
                        // Resets the backoff so the next disconnect starts again at 1 s.
                        reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
                    } else {
                        GooglePayUtils.print("Google Billing 服务连接失败,Reason:" + billingResult);
                        retryBillingServiceConnectionWithExponentialBackoff();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    GooglePayUtils.print("Google Billing 服务连断开连接");
                    retryBillingServiceConnectionWithExponentialBackoff();
                }
            });
        } catch (Throwable ex) {
            GooglePayUtils.print("Google Billing 连接异常,Ex:" + ex);
        }
    }

    private void retryBillingServiceConnectionWithExponentialBackoff() {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // Schedules with the current delay, then doubles it. The first retry waits 1000 ms and
            // the next 2000 ms, until success resets it.
            handler.postDelayed(this::startConnect, reconnectMilliseconds);
            reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
        } catch (Throwable ex) {
        }
    }

    private void handlePurchase(BillingResult billingResult, Purchase purchase) {
        // Read outside the try so the catch block can still log the state.
        int purchaseState = purchase.getPurchaseState();
        try {
            if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                SDKLogUploadUtils.googlePayReadyReceiptUploadLog("BILLING_PURCHASED_HANDLE", "购买完成,准备开始凭证校验data=" + purchase.getOriginalJson());
                // Live purchases always notify the caller, unlike the login repair path.
                receiptVerification(purchase, true);
            } else if (purchaseState == Purchase.PurchaseState.PENDING) {
                // 尚未付款，订单处于挂起状态。
                SDKLogUploadUtils.googlePayFailUploadLog("BILLING_PENDING_HANDLE", "billingResult=" + billingResult + ",purchaseState=" + purchaseState + ",data=" + purchase.getOriginalJson());
                // A pending purchase is reported as failure code 1 and is not verified here.
                // queryAndProcessPurchases verifies only PURCHASED entries, so it reaches
                // verification only once its state becomes PURCHASED.
                OrderExtManager.handlerPayFail(resultCallback, 1, "PENDING");

            } else {
                SDKLogUploadUtils.googlePayFailUploadLog("BILLING_OTHER_HANDLE", "billingResult=" + billingResult + ",purchaseState=" + purchaseState + ",data=" + purchase.getOriginalJson());
                OrderExtManager.handlerPayFail(resultCallback, 15, "purchaseState:" + purchaseState);
            }
        } catch (Throwable ex) {
            SDKLogUploadUtils.googlePayFailUploadLog("BILLING_EXCEPTION_HANDLE", "billingResult=" + billingResult + ",purchaseState=" + purchaseState + ",data=" + purchase.getOriginalJson());
            OrderExtManager.handlerPayFail(resultCallback, 15, "purchaseState:" + purchaseState);
        }
    }


    /**
     * 查询购买记录并对PURCHASED状态的订单进行凭据校验
     */
    private void queryAndProcessPurchases(boolean notifyListener, String sceneFrom, String sceneDesc) {
        // Only the INAPP type is queried. notifyListener decides whether outcomes reach
        // resultCallback or are only logged; the login path passes false.
        try {
            // INAPP是消耗制一次性商品，SUBS是订阅制商品
            final String productType = BillingClient.ProductType.INAPP;
            // 使用queryPurchasesAsync查询购买记录
            GooglePayUtils.print("开始查询 Google Play 购买历史记录,notifyListener:" + notifyListener);
            getBillingClient().queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), (billingResult, purchases) -> {
                try {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // A null list is treated the same as an empty one.
                        if (CollectionUtils.isEmpty(purchases)) {
                            GooglePayUtils.print("暂无购买历史记录");
                            if (notifyListener) {
                                SDKLogUploadUtils.googlePayFailUploadLog("QUERY_PURCHASE_ASYNC_EMPTY", billingResult.toString());
                                OrderExtManager.handlerPayFail(resultCallback, 16, "QPA_E");
                            }
                            return;
                        }

                        // Becomes true once any PURCHASED entry was sent to verification. Every
                        // such entry gets its own request, and all of them share repairCount and
                        // resultCallback.
                        boolean processed = false;
                        for (Purchase purchase : purchases) {
                            // 检查购买状态是否为 PURCHASED
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                // 处理购买记录
                                GooglePayUtils.print("PURCHASED状态的订单，准备开始凭据校验 original json = " + purchase.getOriginalJson());
                                // sceneDesc is a prefix that the purchase JSON is appended to.
                                SDKLogUploadUtils.googlePayReadyReceiptUploadLog(sceneFrom, sceneDesc + purchase.getOriginalJson());
                                receiptVerification(purchase, notifyListener);
                                processed = true;
                            }
                        }

                        if (!processed) {
                            // 列表中不存在purchaseState为PURCHASED的订单
                            GooglePayUtils.print("查询购买历史记录中无PURCHASED状态的订单");
                            if (notifyListener) {
                                SDKLogUploadUtils.googlePayFailUploadLog("QUERY_PURCHASE_ASYNC_PURCHASED_EMPTY", billingResult.toString());
                                OrderExtManager.handlerPayFail(resultCallback, 17, "QPA_PE");
                            }
                        }
                    } else {
                        // 查询购买历史记录失败，处理错误
                        GooglePayUtils.print("查询购买历史记录失败,Reason:" + billingResult);
                        if (notifyListener) {
                            SDKLogUploadUtils.googlePayFailUploadLog("QUERY_PURCHASE_ASYNC_FAIL", billingResult.toString());
                            OrderExtManager.handlerPayFail(resultCallback, 18, "QPA_F");
                        }
                    }
                } catch (Throwable ex) {
                    GooglePayUtils.print("查询购买历史记录异常,Reason:" + ex);
                    if (notifyListener) {
                        SDKLogUploadUtils.googlePayFailUploadLog("QUERY_PURCHASE_ASYNC_EXCEPTION", "查询 Google Play 购买历史记录 Exception:" + ex.getMessage());
                        OrderExtManager.handlerPayFail(resultCallback, 14, ex.getMessage());
                    }
                }
            });
        } catch (Throwable ex) {

        }
    }

    /**
     * 订单凭据校验服务端接口
     *
     * @param purchase      购买订单信息
     * @param notifyListener 校验成功后是否通知调用方
     */
    public void receiptVerification(final Purchase purchase, boolean notifyListener) {
        try {
            // If the JSON cannot be parsed, the catch below reports code 14 even when
            // notifyListener is false.
            String jsonStr = purchase.getOriginalJson();
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Starts empty, is taken from the in-memory user, and falls back to SharedPreferences.
            // If there is no context it stays empty and is sent as is.
            String uid = "";
            if (STSDK.getInstance().getContext() != null) {
                User user = STSDK.getInstance().getUser(STSDK.getInstance().getContext());
                if (user != null) {
                    uid = user.getUid();
                }
                if (TextUtils.isEmpty(uid)) {
                    // 内存中不存在时，尝试从SharedPreference中取
                    try {
                        uid = SharePreferenceManager.getInstance(STSDK.getInstance().getContext()).getUserId();
                    } catch (Throwable e) {

                    }
                }
            }
            String productId = jsonObject.optString("productId");
            String externalOrderId = jsonObject.optString("obfuscatedProfileId");
            GooglePayUtils.print("准备进行服务端凭据校验,uid:" + uid + ",productId:" + productId + ",googleOrderId:" + purchase.getOrderId());
            // The final argument passes the purchase's acknowledged flag on to the request.
            PayHttpManager.doPostPaySuccY(uid, purchase.getPurchaseToken(), purchase.getOrderId(), externalOrderId, productId, purchase.getPackageName(), new HttpRequestCallback() {
                @Override
                public void onSuccess(String result) {
                    repairCount = 0;
                    GooglePayUtils.print("服务端凭据校验成功,Result:" + result);
                    // Consuming is asynchronous, so the purchase event below is reported right
                    // away, before the consume result is known.
                    googlePurchaseConsume(purchase, notifyListener);
                    OrderExtManager.getInstance(STSDK.getInstance().getContext()).reportPurchaseEvent(STSDK.getInstance().getContext(), purchase);
                }

                @Override
                public void onFail(String error) {
                    GooglePayUtils.print("服务端凭据校验失败,Error:" + error);
                    // The purchase is not consumed here, so it stays owned and a later
                    // queryAndProcessPurchases can send it for verification again.
                    if (notifyListener) {
                        OrderExtManager.handlerPayFail(resultCallback, 13, error);
                    }
                }

                @Override
                public void onFail4040(String error) {
                    GooglePayUtils.print("服务端凭据校验失败4040,Error:" + error);
                    // This outcome also consumes the purchase, so it is not offered again by later
                    // queries. Unlike onSuccess, it does not reset repairCount and does not report
                    // the purchase event.
                    googlePurchaseConsume(purchase, notifyListener);
                }

                @Override
                public void onRepair(boolean isException, String error) {
                    GooglePayUtils.print("服务端凭据校验失败onRepair,Error:" + error);

                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    // The retry runs 3000 ms later on the main looper. repairCount is counted
                    // inside the delayed task. The first onRepair triggers one full re-query of
                    // purchases, and a second one without a success in between reports failure
                    // code 13 instead. Only onSuccess resets the count to 0.
                    handler.postDelayed(() -> {
                        repairCount++;
                        if (repairCount > 1) {
                            // 重试一次后补单仍失败
                            GooglePayUtils.print("重試一次后补单仍失失败,Error:" + error);
                            if (notifyListener) {
                                OrderExtManager.handlerPayFail(resultCallback, 13, error);
                            }
                        } else {
                            // 第一次补单失败后尝试发起补单
                            GooglePayUtils.print("API onRepair后尝试发起补单,Error:" + error);
                            // The re-query verifies every PURCHASED entry again, not only the
                            // purchase that triggered the repair.
                            queryAndProcessPurchases(notifyListener,"API_REPAIR_RETRY","凭据校验API请求出错重试(补单)，准备开始凭证校验data=");
                        }
                    }, 3000);
                }
            }, purchase.isAcknowledged());
        } catch (Throwable ex) {
            GooglePayUtils.print("服务端凭据校验异常,Error:" + ex);
            // Unlike the server failure callbacks, this report does not check notifyListener.
            OrderExtManager.handlerPayFail(resultCallback, 14, ex.getMessage());
            SDKLogUploadUtils.googlePayFailUploadLog("RECEIPT_EXCEPTION", "凭证校验异常Exception:" + ex.getMessage());
        }
    }

    /**
     * Google凭证消费记录
     *
     * @param purchase       支付成功的购买订单信息
     * @param notifyListener 消费成功后是否通知调用方
     */
    private void googlePurchaseConsume(Purchase purchase, boolean notifyListener) {
        try {
            // Consuming by purchase token removes ownership, so the same INAPP product can be
            // bought again; until then a purchase attempt returns ITEM_ALREADY_OWNED.
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            ConsumeResponseListener consumeResponseListener = (consumeResult, purchaseToken) -> {
                try {
                    if (consumeResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        GooglePayUtils.print("Google凭据消耗成功,客户端回调CP支付成功,notifyListener:" + notifyListener);
                        // This is the only place that reports success to the caller; a verified
                        // but unconsumed purchase never does.
                        if (notifyListener) {
                            OrderExtManager.handlePaySuccess(resultCallback);
                        }
                        SDKLogUploadUtils.googlePayPurchaseConsumeSuccessUploadLog(purchase.getOriginalJson());
                    } else {
                        GooglePayUtils.print("Google凭据消耗失败,billingResult:" + consumeResult + ",notifyListener=" + notifyListener);
                        if (notifyListener) {
                            OrderExtManager.handlerPayFail(resultCallback, 12, consumeResult.toString());
                        }
                        // Whether the purchase was already acknowledged decides which
                        // consume-failure log is uploaded.
                        if (!purchase.isAcknowledged()) {
                            SDKLogUploadUtils.googlePayPurchaseConsumeFailUploadLog(purchase.getOriginalJson(), consumeResult.toString());
                        } else {
                            SDKLogUploadUtils.googlePayPurchaseConsumeFailHistoryUploadLog(purchase.getOriginalJson(), consumeResult.toString());
                        }
                    }
                } catch (Throwable ex) {

                }
            };
            getBillingClient().consumeAsync(consumeParams, consumeResponseListener);
        } catch (Throwable ex) {

        }
    }


    /**
     * SDK 登录成功后，拉起Google补单接口
     */
    public void repairGooglePurchaseAfterLogin() {
        // Runs with notifyListener false, so settling leftover purchases after login reports
        // nothing to resultCallback; results are only logged.
        queryAndProcessPurchases(false,"REPAIR_FROM_LOGIN","SDK登录成功后(补单)，准备开始凭证校验data=");
    }

    /**
     * 发起购买订单
     *
     * @param sign           混淆账号ID
     * @param skuID          计费点
     * @param channelOrderID 订单号
     * @param callback       支付状态监听器
     */
    public void pay(String sign, String skuID, String channelOrderID, GlobalCallback callback) {
        try {
            // Stored before validation, so even the empty-SKU failure below reaches this call's
            // callback.
            this.resultCallback = callback;
            if (StringUtils.isEmpty(skuID)) {
                GooglePayUtils.print("计费点传入的为空,请检查发行后台是否配置计费点 channelOrderID" + channelOrderID);
                OrderExtManager.handlerPayFail(resultCallback, 4, "SKU_ID_EMPTY");
                SDKLogUploadUtils.pullGooglePayFailUploadLog(skuID, channelOrderID, "计费点传入的为空,请检查发行后台是否配置计费点");
                return;
            }

            if (googleProductDetailsMap == null) {
                googleProductDetailsMap = new HashMap<>();
            }

            // A cached entry skips the network query. An ID mapped to null falls through to the
            // query.
            if (googleProductDetailsMap.containsKey(skuID)) {
                ProductDetails productDetails = googleProductDetailsMap.get(skuID);
                if (productDetails != null) {
                    List<ProductDetails> list = new ArrayList<>();
                    list.add(productDetails);
                    launchGooglePayWithProductDetails(skuID, list, sign, channelOrderID);
                    return;
                }
            }

            QueryProductDetailsParams.Product.Builder builder = QueryProductDetailsParams.Product.newBuilder();
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            // Queries exactly one INAPP product, the requested ID.
            productList.add(builder.setProductId(skuID).setProductType(BillingClient.ProductType.INAPP).build());
            getBillingClient().queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(productList).build(), (billingResult, productDetailsResult) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    GooglePayUtils.print("商品信息查询成功,准备通过商品信息拉起谷歌支付,计费点ID:" + skuID);
                    // An OK result with an empty details list is handled in
                    // launchGooglePayWithProductDetails as failure code 7.
                    launchGooglePayWithProductDetails(skuID, productDetailsResult.getProductDetailsList(), sign, channelOrderID);
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                    GooglePayUtils.print("商品信息查询失败,商店版本不支持,请更新Google Play商店后重试,Reason:" + billingResult);
                    OrderExtManager.handlerPayFail(resultCallback, 19, billingResult.toString());
                } else {
                    GooglePayUtils.print("商品信息查询失败,Reason:" + billingResult);
                    SDKLogUploadUtils.pullGooglePayFailUploadLog(skuID, channelOrderID, "queryProductDetailsAsync查询商品信息失败,billingResult=" + billingResult);
                    OrderExtManager.handlerPayFail(resultCallback, 5, billingResult.toString());
                    // Failure is reported first, then a reconnect starts; the purchase is not
                    // retried automatically, so the caller must call pay again.
                    if (BillingClient.BillingResponseCode.SERVICE_DISCONNECTED == billingResult.getResponseCode()) {
                        // 服务未连接，请尝试连接
                        startConnect();
                    }
                }
            });
        } catch (Throwable ex) {

        }
    }

    /**
     * 拉起Google支付能力
     *
     * @param skuID              计费点
     * @param productDetailsList 产品信息列表
     * @param sign               混淆账号ID
     * @param channelOrderID     订单ID
     */
    private void launchGooglePayWithProductDetails(String skuID, List<ProductDetails> productDetailsList, String sign, String channelOrderID) {
        try {
            // A null list is treated like an empty one and reported as code 7 with the order ID.
            if (CollectionUtils.isEmpty(productDetailsList)) {
                GooglePayUtils.print("商品信息列表空,计费点ID:" + skuID);
                SDKLogUploadUtils.pullGooglePayFailUploadLog(skuID, channelOrderID, "商品信息列表空");
                OrderExtManager.handlerPayFail(resultCallback, 7, "{ID:" + channelOrderID + "}");
                return;
            }

            GooglePayUtils.print("商品信息详情,ProductDetailsList:" + productDetailsList);
            SDKLogUploadUtils.googlePayProductInfoUploadLog(skuID, channelOrderID, "" + productDetailsList);

            // A billing flow is launched for each entry. From pay the list holds either the cached
            // entry or the query result for the single requested ID.
            for (ProductDetails productDetails : productDetailsList) {
                String purchaseOfferSkuID = productDetails.getProductId();
                // Only the first details seen for an ID are kept, so later queries do not refresh
                // the cache.
                if (googleProductDetailsMap != null && !googleProductDetailsMap.containsKey(purchaseOfferSkuID)) {
                    googleProductDetailsMap.put(purchaseOfferSkuID, productDetails);
                }

                try {
                    List<ProductDetails.OneTimePurchaseOfferDetails> onetimePurchaseOfferDetailsList = productDetails.getOneTimePurchaseOfferDetailsList();
                    ProductDetails.OneTimePurchaseOfferDetails onetimePurchaseOfferDetails = null;
                    if (!CollectionUtils.isEmpty(onetimePurchaseOfferDetailsList)) {
                        if (!onetimePurchaseOfferDetailsList.isEmpty()) {
                            onetimePurchaseOfferDetails = onetimePurchaseOfferDetailsList.get(0);
                        }
                    }
                    if (onetimePurchaseOfferDetails != null) {
                        // The price is used only for logging. For example, 4,990,000 micros
                        // becomes 4.99 and is printed as 4.99000.
                        String formattedPrice = String.format(Locale.US, "%.5f", onetimePurchaseOfferDetails.getPriceAmountMicros() / 1_000_000.0);
                        String priceCurrencyCode = onetimePurchaseOfferDetails.getPriceCurrencyCode();
                        GooglePayUtils.print("一次性订阅商品优惠对象 formatPrice:" + formattedPrice + ",purchaseOfferSkuID:" + productDetails.getProductId() + ",priceCurrencyCode:" + priceCurrencyCode);
                    }
                } catch (Throwable ex) {

                }

                // sign becomes the account ID and channelOrderID the profile ID. The profile ID
                // comes back in the purchase JSON that receiptVerification reads.
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(
                        Collections.singletonList(
                                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
                        )).setObfuscatedAccountId(sign).setObfuscatedProfileId(channelOrderID).build();

                // Launch the billing flow
                BillingResult launchBillingResult = getBillingClient().launchBillingFlow(STSDK.getInstance().getContext(), billingFlowParams);
                // OK only means the flow was shown; the purchase outcome arrives later in the
                // listener built in getBillingClient.
                if (launchBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    GooglePayUtils.print("拉起谷歌支付成功,计费点ID:" + skuID);
                    SDKLogUploadUtils.pullGooglePaySuccessUploadLog(skuID, channelOrderID);
                } else {
                    GooglePayUtils.print("拉起谷歌支付失败,计费点ID:" + skuID + ",Reason:" + launchBillingResult);
                    SDKLogUploadUtils.pullGooglePayFailUploadLog(skuID, channelOrderID, "启动谷歌支付失败,billingResult=" + launchBillingResult);
                    OrderExtManager.handlerPayFail(resultCallback, 9, launchBillingResult.toString());
                    // As in pay, failure code 9 is reported before reconnecting, and nothing is
                    // relaunched automatically.
                    if (BillingClient.BillingResponseCode.SERVICE_DISCONNECTED == launchBillingResult.getResponseCode()) {
                        // 服务未连接，请尝试连接
                        startConnect();
                    }
                }
            }
        } catch (Throwable ex) {

        }
    }

}
