/*
 * Shows a checkout screen for one product, sends the purchase to the chosen payment channel and
 * reports the outcome through STSDK.getInstance().onResult. onCreate requires a logged-in user and
 * reads the PayInfo, order id, product id and sign from the launching intent. initView then binds
 * four channel rows that share payType and the icons' selected state, with MyCard preselected. The
 * pay button disables itself and calls payGateway, which starts Google Play billing through
 * GooglePayManager, sends a MyCard gateway request that opens CreateOrderActivity, or shows a
 * not-supported toast for the other two channels. Each channel path calls resetPay or tips once
 * its outcome is known, and onActivityResult closes the screen when CreateOrderActivity returns
 * 200.
 */
package com.welbevo.stsdk.pay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.base.util.LocaleUtils;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.RetryWhenNetwork;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;
import com.welbevo.stsdk.pay.GlobalCallback;
import com.welbevo.stsdk.pay.GooglePayManager;
import com.welbevo.stsdk.pay.PayCode;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.welbevo.stsdk.pay.util.PayUtil;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.SDKLogUploadUtils;
import com.welbevo.stsdk.utils.STDeviceUtils;
import com.welbevo.stsdk.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONObject;

public class YOrderAppPayActivity extends BaseActivity  {
    private final String TAG = "YOrderAppPayActivity";

    private User mUser;
    private PayInfo mPayInfo;
    /**
     * Filled from the intent extras in onCreate; the Google channel passes order_id, productId and
     * sign to GooglePayManager, while the MyCard request sends only order_id.
     */
    private String order_id;
    private String productId;
    private String sign;


    // UI References.
    private TextView priceTv;
    private TextView productNameTv;
    private ImageView payCloseImg;
    private ImageView order_pay_back;
    private Button payBtn;

    private LinearLayout ll_zfb;
    private LinearLayout ll_wx;
    private LinearLayout ll_google;
    private LinearLayout ll_mycard;

    private ImageView zfbCb;
    private ImageView wxCb;
    private ImageView gpCb;
    private ImageView mcCb;
    /**
     * initView overwrites this with 4 before any click can happen. payGateway acts on it only when
     * the matching icon is also selected.
     */
    private int payType = 1;//1支付宝  2微信  3google 4mycard


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtil.getLayoutId(this, "activity_y_order"));
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Without a logged-in user, the screen closes at once and the caller gets CODE_PAY_FAILED
        // with the localized login message.
        mUser = getCurrentUser();
        if (mUser == null) {
            String msg = ResourceUtil.getString(this, "check_login_message");
            showToast(msg);
            this.finish();
            STSDK.getInstance().onResult(STSDKCode.CODE_PAY_FAILED, msg);
            return;
        }
        // When there are no extras, mPayInfo stays null and initView returns before binding any
        // view. The layout is then shown without click handlers.
        if (getIntent().getExtras() != null) {
            mPayInfo = PayUtil.getPayInfoByBundle(getIntent().getExtras());
            order_id = getIntent().getStringExtra("order_id");
            productId = getIntent().getStringExtra("productId");
            sign = getIntent().getStringExtra("sign");
        }
        initView();
    }


    private void initView() {
        if (mPayInfo == null) {
            return;
        }
        payCloseImg = findViewById(ResourceUtil.getId(this, "order_pay_close"));
        order_pay_back = findViewById(ResourceUtil.getId(this, "order_pay_back"));
        // The close icon and the back icon behave the same: they finish the screen and report
        // CODE_PAY_CANCEL with a fixed message.
        payCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                STSDK.getInstance().onResult(STSDKCode.CODE_PAY_CANCEL, "儲值已取消");
            }
        });

        order_pay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                STSDK.getInstance().onResult(STSDKCode.CODE_PAY_CANCEL, "儲值已取消");
            }
        });

        productNameTv = findViewById(ResourceUtil.getId(this, "order_product_name_tv"));
        productNameTv.setText(mPayInfo.getProductName());
        priceTv = findViewById(ResourceUtil.getId(this, "order_price_tv"));
        // The label is the currency text from transShowCurrency, a space, then the price. For
        // example, "TWD" and 30 give "NT$ 30".
        String priceInfo = transShowCurrency() + " " + mPayInfo.getProductPrices();
        priceTv.setText(priceInfo);


        //================ 支付宝 ================
        ll_zfb = findViewById(ResourceUtil.getId(this, "ll_zfb"));
        zfbCb = findViewById(ResourceUtil.getId(this, "order_pay_cb_zfb"));
        // Each of the four row handlers sets payType and marks its own icon selected and disabled.
        // It also re-enables and unselects the other three, so after any row click exactly one
        // icon is selected.
        ll_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                zfbCb.setEnabled(false);
                zfbCb.setSelected(true);
                
                wxCb.setEnabled(true);
                wxCb.setSelected(false);

                mcCb.setEnabled(true);
                mcCb.setSelected(false);
                
                gpCb.setEnabled(true);
                gpCb.setSelected(false);
            }
        });
        
        //================ 微信 ================
        ll_wx = findViewById(ResourceUtil.getId(this, "ll_wx"));
        wxCb = findViewById(ResourceUtil.getId(this, "order_pay_cb_wx"));
        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                wxCb.setEnabled(false);
                wxCb.setSelected(true);
                
                mcCb.setEnabled(true);
                mcCb.setSelected(false);

                zfbCb.setEnabled(true);
                zfbCb.setSelected(false);
                
                gpCb.setEnabled(true);
                gpCb.setSelected(false);
            }
        });


        //================ google ================
        ll_google = findViewById(ResourceUtil.getId(this, "ll_google"));
        gpCb = findViewById(ResourceUtil.getId(this, "order_pay_cb_google"));
        ll_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 3;
                gpCb.setEnabled(false);
                gpCb.setSelected(true);
                
                wxCb.setEnabled(true);
                wxCb.setSelected(false);

                zfbCb.setEnabled(true);
                zfbCb.setSelected(false);
                
                mcCb.setEnabled(true);
                mcCb.setSelected(false);
            }
        });

        //================ mycard ================
        ll_mycard = findViewById(ResourceUtil.getId(this, "ll_mycard"));
        mcCb = findViewById(ResourceUtil.getId(this, "order_pay_cb_mycard"));
        ll_mycard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 4;
                mcCb.setEnabled(false);
                mcCb.setSelected(true);
                
                wxCb.setEnabled(true);
                wxCb.setSelected(false);

                zfbCb.setEnabled(true);
                zfbCb.setSelected(false);
                
                gpCb.setEnabled(true);
                gpCb.setSelected(false);
            }
        });


        //===========================
        zfbCb.setSelected(false);

        wxCb.setEnabled(false);

        gpCb.setSelected(false);

        mcCb.setEnabled(false);
        payType = 4;
        mcCb.setEnabled(false);
        mcCb.setSelected(true);
        //===========================


        payBtn = findViewById(ResourceUtil.getId(this, "order_pay_btn"));
        payBtn.setText("去儲值 " + transShowCurrency() + " " + mPayInfo.getProductPrices());
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled while a payment is in flight, which blocks a second
                // submission. resetPay or tips turns it back on.
                payBtn.setEnabled(false);
                payBtn.setText("儲值中,請稍後");

                payGateway();
            }
        });
    }

    private void payGateway() {
        // Each case first checks that the icon for payType is selected. If it is not, tips prompts
        // for a channel and re-enables the button without starting a payment.
        switch (payType) {
            case 1:
                if (!zfbCb.isSelected()) {
                    tips();
                    return;
                }
                // The first two channels are not implemented here: they only toast and restore the
                // button.
                STToast.show(this, "暫不支持");
                resetPay();
                break;
            case 2:
                if (!wxCb.isSelected()) {
                    tips();
                    return;
                }
                STToast.show(this, "暫不支持");
                resetPay();
                break;
            case 3:
                if (!gpCb.isSelected()) {
                    tips();
                    return;
                }
                // The callback may arrive off the main thread, so its handling is posted with
                // runOnUiThread before touching views or the SDK listener.
                GooglePayManager.getInstance().pay(sign, productId, order_id, new GlobalCallback() {
                    @Override
                    public void onCallBack(int payCode, String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                resetPay();
                                LOG.i(TAG, "code = " + payCode + " msg = " + msg);
                                // 0: success (9), 3: cancelled (11), anything else: failure (10)
                                int code;
                                if (payCode == PayCode.ST_PAY_CODE_SUCCESS) {
                                    code = STSDKCode.CODE_PAY_SUCCESS;
                                } else if (payCode == PayCode.ST_PAY_CODE_GOOGLE_CANCEL) {
                                    code = STSDKCode.CODE_PAY_CANCEL;
                                } else {
                                    code = STSDKCode.CODE_PAY_FAILED;
                                }

                                // ST_PAY_CODE_EXT_COMPLETION is always sent before the mapped
                                // result code. Only success closes the screen; after a cancel or
                                // failure the user stays here with the button already reset and
                                // can pay again.
                                STSDK.getInstance().onResult(STSDKCode.ST_PAY_CODE_EXT_COMPLETION, "");
                                STSDK.getInstance().onResult(code, msg);

                                if (code == STSDKCode.CODE_PAY_SUCCESS) {
                                    finish();
                                }
                            }
                        });
                    }
                });
                break;
            case 4:
                if (!mcCb.isSelected()) {
                    tips();
                    return;
                }

                payWithMyCard();
                break;
        }
    }


    private void payWithMyCard() {
        // The IMEI goes into the imei field when available, otherwise an empty string. dev_id
        // comes separately from getUniquePsuedoID.
        String devId = "";
        if (DeviceUtil.getImei(this) != null) {
            devId = DeviceUtil.getImei(this);
        }

        // When Constants.oaid is null, the oaid field carries a single space rather than an empty
        // string.
        String oaid = " ";
        if (Constants.oaid != null) {
            oaid = Constants.oaid;
        }

        String nua = "";


        // The client description is built by string concatenation into a JSON object. os_type and
        // dev_type are numbers, every other field is a quoted string, and idfa, business_type and
        // nua are sent empty.
        String clientInfo = "{\"os_type\":" + 3 +
                ",\"os_ver\":\"" + DeviceUtil.getSystemVersionCode() +
                "\",\"dev_id\":\"" + DeviceUtil.getUniquePsuedoID(this) +
                "\",\"dev_uuid\":\"" + DeviceUtil.getUuid(this) +
                "\",\"dev_type\":" + 1 +
                ",\"pid\":\"" + Constants.getPid() +
                "\",\"business_type\":\"" + "" +
                "\",\"app_code\":\"" + Constants.getGameId() +
                "\",\"idfa\":\"\",\"imei\":\"" + devId +
                "\",\"oaid\":\"" + oaid +
                "\",\"country_code\":\"" + LocaleUtils.getInstance().getCountryCode() +
                "\",\"language_code\":\"" + LocaleUtils.getInstance().getLanguageCode() +
                "\",\"time_zone\":\"" + LocaleUtils.getInstance().GmtOffset() +
                "\",\"account_area_code\":\"" + Constants.accountAreaCode +
                "\",\"os\":\"" + STDeviceUtils.getOsField() +
                "\",\"app_version\":\"" + STDeviceUtils.getAppVersionField(this) +
                "\",\"area_code\":\"" + LocaleUtils.getInstance().getCountryCode() +
                "\",\"nua\":\"" + nua + "\"}";

        HashMap params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("uid", mPayInfo.getUid());
        params.put("sourceCode", "mycard");
        params.put("e_ticket_id", "");
        params.put("bc_payment_info", clientInfo);
        params.put("mAppId", "");
        params.put("tmp_id", Constants.getTmpId());

        // The request runs on the io scheduler and its result is delivered on the main thread. The
        // true flag passed to observeOn delays an error until queued items are delivered, and
        // RetryWhenNetwork decides whether a failed call is retried before onError is reached.
        HttpService.getInstance().PayGateway(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .retryWhen(new RetryWhenNetwork())
                .subscribe(new HttpSubscriber(this, IDialog.FORBID_LOADING, new SimpleNetResponseListener<String>() {
                    @Override
                    public void onSucceed(String result, String msgResult) {
                        try {
                            // The data object is read before the code is checked. A response
                            // without a data object therefore throws into the catch block and
                            // toasts the exception message instead of going through onError.
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            int code = jsonObject.getInt("code");
                            // A JSON code other than 200 is routed to onError as type "S", with
                            // the server message and the raw body as debug text.
                            if (code != 200) {
                                onError("S", code, jsonObject.getString("msg"), "Error:" + result);
                            } else {
                                // throws if the response carries no deposit order id
                                dataJson.getString("depositOrderId");
                                // optString returns an empty string when body is absent. The page
                                // URL is passed to CreateOrderActivity together with the PayInfo
                                // bundle.
                                String waitPageUrl = dataJson.optString("body");
                                Bundle bundle = PayUtil.getBundleByPayInfo(mPayInfo);
                                Intent intent = new Intent(YOrderAppPayActivity.this, CreateOrderActivity.class);
                                intent.putExtras(bundle);
                                intent.putExtra("html_url", waitPageUrl);
                                // Request code 1 is the value onActivityResult checks. The button
                                // is reset right away, so it is usable again when the user comes
                                // back without result 200.
                                startActivityForResult(intent, 1);
                                resetPay();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            STToast.show(that, e.getMessage());
                            resetPay();
                        }
                    }

                    @Override
                    public void onError(String type, int code, String error_msg, String debugErrorMsg) {
                        // The user sees the formatted error and gets the button back before the
                        // failure is logged.
                        String errorMsg = Utils.formatOnErrorString(type, code, error_msg);
                        STToast.show(that, errorMsg);
                        resetPay();
                        try {
                            // The log carries payType and the full request parameters. Any
                            // Throwable from the upload is swallowed, so logging cannot break the
                            // error path.
                            SDKLogUploadUtils.thirdPayOrderFailUploadLog(payType, type, code, error_msg, debugErrorMsg, params.toString());
                        } catch (Throwable e) {

                        }
                    }

                }));
    }


    /**
     * This restores the label that initView set, recomputing the currency text each time.
     */
    private void resetPay() {
        payBtn.setEnabled(true);
        payBtn.setText("去儲值 " + transShowCurrency() + " " + mPayInfo.getProductPrices());
    }

    /**
     * Same button restore as resetPay, preceded by a prompt to choose a payment method.
     */
    private void tips() {
        STToast.show(this, "請選擇儲值方式");
        payBtn.setEnabled(true);
        payBtn.setText("去儲值 " + transShowCurrency() + " " + mPayInfo.getProductPrices());
    }

    private String transShowCurrency() {
        // An empty or null symbol gives an empty prefix. Any symbol containing "TWD" is shown as
        // "NT$", and all other symbols are returned unchanged.
        String currency = GlobalUtil.getCurrencySymbol();
        if (!TextUtils.isEmpty(currency)) {
            if (currency.contains("TWD")) {
                currency = "NT$";
            }
            return currency;
        }
        return "";
    }


    /**
     * 检查谷歌服务的可用性
     */
    private void onCheckGooglePlayServices() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int availability = api.isGooglePlayServicesAvailable(this);
        // When services are not usable, it first asks GoogleApiAvailability to make them
        // available. If the error is one the user can resolve, it also shows the library's error
        // dialog with request code 200.
        if (availability != ConnectionResult.SUCCESS) {
            GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);
            if (GoogleApiAvailability.getInstance().isUserResolvableError(availability)) {
                Dialog errDialog = GoogleApiAvailability.getInstance().getErrorDialog(this, availability, 200);
                errDialog.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the MyCard flow uses request code 1. Result 200 closes the screen and sends the
        // completion event; any other result leaves the screen open.
        if (requestCode == 1) {
            if (resultCode == 200) {
                this.finish();
                STSDK.getInstance().onResult(STSDKCode.ST_PAY_CODE_EXT_COMPLETION, "");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
