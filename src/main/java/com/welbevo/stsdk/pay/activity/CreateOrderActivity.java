/*
 * Shows an order summary for a payment, opens the payment web page, and polls the server for the
 * order's status until a result is reported or the screen closes. onCreate reads the user and the
 * PayInfo from the intent, builds the summary view with the view hidden, then launches
 * HtmlActivity with request code 100. On every onResume after the first, a main-thread Handler
 * runs checkOrder. A failed check made while the window is visible re-posts the same Runnable
 * after a delay, and onPause cancels it. The flags hasCallbackSuccess and isClosing decide which
 * single result goes to STSDK.
 */
package com.welbevo.stsdk.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.pay.model.PayComplete;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.welbevo.stsdk.pay.util.PayUtil;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.GlobalUtil;

public class CreateOrderActivity extends BaseActivity {


    /**
     * Summary layout, kept GONE until the web page returns result code 101.
     */
    private LinearLayout view;

    private final String TAG = CreateOrderActivity.class.getSimpleName();

    private TextView productNameTv;
    private TextView priceTv;
    private User mUser;

    /**
     * Makes sure one result is delivered, success (code 9) or, after closing, cancel (code 11),
     * even if several queries answer.
     */
    private boolean hasCallbackSuccess = false;
    /**
     * Set by the close button, so a query that then fails reports cancel.
     */
    private boolean isClosing = false;
    private PayInfo mPayInfo;

    /**
     * Cleared by the first onResume, which runs right after onCreate launches the web page, so
     * polling starts only when the user comes back.
     */
    private boolean isFirst = true;

    /**
     * Delay in milliseconds between retries while currentCount is below 10.
     */
    private static final int RUNNABLE_DURATION_1_10 = 2000;

    /**
     * 2000 * 2 + 1000 = 5000 ms, used once currentCount reaches 10.
     */
    private static final int RUNNABLE_DURATION_10_MAX = 2000 * 2 + 1000;

    /**
     * Counts the checks run by the Runnable. The close button's check does not increment it, and
     * nothing here resets it.
     */
    private int currentCount = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_create_order"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Without a logged-in user the activity ends before initView runs, so mPayInfo is never
        // read.
        mUser = getCurrentUser();
        if (mUser == null) {
            showToast(ResourceUtil.getString(this, "check_login_message"));
            finish();
            return;
        }
        Bundle extras = getIntent().getExtras();
        // Must be set before initView, which reads the product name and price from it.
        mPayInfo = PayUtil.getPayInfoByBundle(extras);

        initView();
        String url = getIntent().getStringExtra("html_url");
        createOrder(url);
    }

    private void initView() {

        view = (LinearLayout) findViewById(ResourceUtil.getId(this, "create_order_ll"));
        view.setVisibility(View.GONE);
        productNameTv = findViewById(ResourceUtil.getId(this, "create_order_product_name_tv"));
        productNameTv.setText(mPayInfo.getProductName());

        priceTv = findViewById(ResourceUtil.getId(this, "create_order_price_tv"));
        String currency = GlobalUtil.getCurrencySymbol();
        // A price of 4.99 shows as the currency symbol, a space, then 4.99.
        String money = currency + " " + mPayInfo.getProductPrices();
        priceTv.setText(money);

        findViewById(ResourceUtil.getId(this, "pay_check_close_iv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queries the order once more before closing. Success (code 9) is reported if it
                // finds the order paid, else cancel (code 11).
                isClosing = true;
                checkOrder();
                try {
                    // setResult comes before finish so the caller receives code 200. The check
                    // started above answers after the activity is finishing, and on failure its
                    // retry path stops instead of rescheduling.
                    setResult(200);
                    that.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查询订单
     */
    private void checkOrder() {
        // Asks the server about the game order id. The callbacks update the shared flags, so a
        // response that arrives after finish can still send the single result.
        HttpService.getInstance().CheckOrder(mPayInfo.getGameOrderId())
                .compose(new ConvertSchedulers<PayComplete>())
                .subscribe(new HttpSubscriber<>(this, IDialog.UN_LOADING, new SimpleNetResponseListener<PayComplete>() {

                    @Override
                    public void onSucceed(PayComplete data, String currentRequestMethod) {
                        // Any successful response reports once and closes the screen, even when
                        // several polls answer in turn.
                        if (!hasCallbackSuccess) {
                            STSDK.getInstance().onResult(9, data.toString());
                            hasCallbackSuccess = true;
                        }
                        try {
                            setResult(200);
                            that.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onError(String currentRequestMethod, int errCode, String errDesc, String errDetailDesc) {
                        // When the screen is not closing, a failure sends nothing and only
                        // schedules another poll.
                        if (isClosing && !hasCallbackSuccess) {
                            hasCallbackSuccess = true;
                            STSDK.getInstance().onResult(11, "Pay Cancel");
                        }
                        try {
                            Window window = getWindow();
                            View decorView = window.getDecorView();
                            int visibility = decorView.getVisibility();
                            // A visible decor view means the screen is still shown, so polling
                            // continues. Otherwise the chain ends here until onResume restarts it.
                            if (visibility == View.VISIBLE) {
                                LOG.i("ORDER_CHECKER", "请求失败，页面仍然可见，延迟查询");
                                startCheckHandlerRunnableDelay();
                            } else {
                                LOG.i("ORDER_CHECKER", "请求失败，但页面当前不可见了，不用查询了");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }));
    }


    /**
     * 生成订单
     */
    private void createOrder(String url) {
        Bundle extras = new Bundle();
        extras.putString("html_url", url);
        extras.putInt("page_type", 2);
        extras.putBoolean("restoreBackgroundWhite", true);
        // onActivityResult matches on request code 100.
        startActivityForResult(extras, HtmlActivity.class, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 101 from the web page shows the summary together with its close button.
        if (requestCode == 100 && resultCode == 101) {
            view.setVisibility(View.VISIBLE);
        }
        //网页可能直接返回了，没有下单结果，直接关闭页面
        if (requestCode == 100 && resultCode == Activity.RESULT_CANCELED) {
            that.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            LOG.i("ORDER_CHECKER", "初次进入，不查询");
        } else {
            // Each return to the foreground polls at once, and later retries are scheduled from
            // onError.
            startCheckHandlerRunnable();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any pending poll while in the background. A request already sent still delivers
        // its callback.
        stopPayResultCheckHandlerRunnable();
    }

    /**
     * Uses the main looper, so each poll starts on the UI thread.
     */
    private Handler mPayResultCheckHandler = new Handler(Looper.getMainLooper());

    private Runnable mPayResultCheckRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Stops a delayed post that fires after the activity has closed.
                if (!isFinishing() && !isDestroyed()) {
                    currentCount = currentCount + 1;
                    LOG.i("ORDER_CHECKER", "轮训，Runnable，继续查询 currentCount = " + currentCount);
                    checkOrder();
                } else {
                    LOG.i("ORDER_CHECKER", "轮训，页面已经关了，停止查询");
                    stopPayResultCheckHandlerRunnable();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void startCheckHandlerRunnable() {
        try {
            LOG.i("ORDER_CHECKER", "启用自动查询");
            mPayResultCheckHandler.post(mPayResultCheckRunnable);
        } catch (Exception e) {
        }
    }

    private void startCheckHandlerRunnableDelay() {
        try {
            if (!isFinishing() && !isDestroyed()) {
                int duration;
                // Polls 1 to 9 wait 2000 ms and later polls wait 5000 ms. For example, after the
                // tenth check fails currentCount is 10, so the next wait is 5000 ms.
                if (currentCount < 10) {
                    duration = RUNNABLE_DURATION_1_10;
                } else {
                    duration = RUNNABLE_DURATION_10_MAX;
                }
                LOG.i("ORDER_CHECKER", "延迟查询 currentCount = " + currentCount + " duration = " + duration);
                mPayResultCheckHandler.postDelayed(mPayResultCheckRunnable, duration);
            } else {
                LOG.i("ORDER_CHECKER", "轮训，页面已经关了，停止查询");
                stopPayResultCheckHandlerRunnable();
            }
        } catch (Exception e) {
        }
    }

    private void stopPayResultCheckHandlerRunnable() {
        try {
            LOG.i("ORDER_CHECKER", "到后台，停止查询");
            mPayResultCheckHandler.removeCallbacks(mPayResultCheckRunnable);
            // Clears every callback and message on this handler, which in this class carries only
            // the poll Runnable.
            mPayResultCheckHandler.removeCallbacksAndMessages(null);
        } catch (Throwable e) {
        }
    }
}
