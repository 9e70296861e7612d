/*
 * As soon as the dialog is created, it requests the coupons of the token it was built with. On
 * success, a non-empty list goes to a CouponAdapter, and an empty one reveals the coupon_empty
 * text. On failure, that same text view shows the server's message instead. Each row picks its
 * background, unit and type label from whether the coupon is a discount. Its condition and
 * validity lines come from format strings.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.user.model.Coupon;
import com.welbevo.stsdk.utils.FullScreenUtils;
import com.welbevo.stsdk.utils.GlobalUtil;

import java.util.List;

/**
 * 优惠券弹窗：登录用户的优惠券，每张一行；没有优惠券或请求失败时显示提示文字。
 */
public class CouponDialog extends Dialog {

    private Context mContext;
    /**
     * The token is only used by the request in onCreate. Showing coupons for another account needs
     * a new dialog.
     */
    private String mToken;

    private ListView lv;
    private TextView emptyTv;

    public CouponDialog(Context context, String token) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        mContext = context;
        mToken = token;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenUtils.fullScreenDialogOnCreate(this);
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_coupon"));
        lv = findViewById(ResourceUtil.getId(mContext, "coupon_list"));
        emptyTv = findViewById(ResourceUtil.getId(mContext, "coupon_empty"));
        findViewById(ResourceUtil.getId(mContext, "iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The request is sent from onCreate, so it runs when the dialog is first shown and not
        // again on later focus changes.
        requestCoupons();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        FullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    private void requestCoupons() {
        HttpService.getInstance().UserCoupon(mToken).compose(new ConvertSchedulers<List<Coupon>>()).subscribe(
                new HttpSubscriber<List<Coupon>>(mContext, IDialog.UN_LOADING, new SimpleNetResponseListener<List<Coupon>>() {
                    @Override
                    public void onSucceed(List<Coupon> data, String method) {
                        // With an empty list, no adapter is set; the list stays blank and only the
                        // hint is made visible.
                        if (data.isEmpty()) {
                            emptyTv.setVisibility(View.VISIBLE);
                        } else {
                            lv.setAdapter(new CouponAdapter(data));
                        }
                    }

                    @Override
                    public void onError(String errorType, int code, String errorMsg, String debugErrorMsg) {
                        // The error message replaces the layout's text, so on failure the hint no
                        // longer reads as "no coupons".
                        emptyTv.setText(errorMsg);
                        emptyTv.setVisibility(View.VISIBLE);
                    }
                }));
    }

    private class CouponAdapter extends BaseAdapter {
        /**
         * This holds the same list instance that was passed in, not a copy.
         */
        private final List<Coupon> mData;

        CouponAdapter(List<Coupon> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Coupon getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; this works because the adapter's list never changes
            // after construction.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. Every view below is set again for each coupon, so nothing from
            // the row's previous coupon remains visible.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "item_coupon_listview"), parent, false);
            }
            Coupon coupon = getItem(position);
            // Only type 2 counts as a discount. Type 1, and any other value, is styled as an
            // amount-off coupon.
            boolean discount = coupon.getType() == Coupon.TYPE_DISCOUNT;
            convertView.findViewById(ResourceUtil.getId(mContext, "coupon_item_lift_layout"))
                    .setBackgroundResource(ResourceUtil.getDrawableId(mContext, discount ? "bg_coupon_discount" : "bg_coupon_reduction"));
            text(convertView, "coupon_item_amount", coupon.getAmount());
            // A discount uses the coupon_unit_discount string as its unit, and an amount-off
            // coupon uses GlobalUtil's currency symbol.
            text(convertView, "coupon_item_unit", discount ? ResourceUtil.getString(mContext, "coupon_unit_discount") : GlobalUtil.getCurrencySymbol());
            text(convertView, "coupon_item_type", ResourceUtil.getString(mContext, discount ? "coupon_type_discount" : "coupon_type_reduction"));
            text(convertView, "coupon_item_name", coupon.getName());
            // Example: condition "100" is put into the coupon_condition format. null, "" or "0"
            // all show coupon_no_condition instead.
            String condition = coupon.getCondition();
            text(convertView, "coupon_item_condition", condition == null || condition.isEmpty() || "0".equals(condition)
                    ? ResourceUtil.getString(mContext, "coupon_no_condition")
                    : String.format(ResourceUtil.getString(mContext, "coupon_condition"), condition));
            text(convertView, "coupon_item_valid_period", String.format(ResourceUtil.getString(mContext, "coupon_valid_period"), coupon.getEnd_time()));
            return convertView;
        }

        private void text(View row, String id, String text) {
            ((TextView) row.findViewById(ResourceUtil.getId(mContext, id))).setText(text);
        }
    }
}
