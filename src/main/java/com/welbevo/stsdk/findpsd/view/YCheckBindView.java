/*
 * Lets a user who forgot their password enter an account passport, asks the server which contacts
 * that account has bound, and sends the user to the matching verification screen. The constructor
 * calls initView after init has assigned the view fields. The confirm button trims the input,
 * rejects empty text with a toast, and otherwise calls checkBindPhone. The response is stored in
 * UserManager, and SDKMatrix.isEmailBindMode then decides whether the bound email or the bound
 * phone must be present. If that contact is missing, or no data arrives, a contact-service toast
 * is shown and this view stays open.
 */
package com.welbevo.stsdk.findpsd.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.login.activity.YBindDefaultPhoneActivity;
import com.welbevo.stsdk.login.activity.YEmailVerifyActivity;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.AccountInfo;
import com.welbevo.stsdk.utils.DeviceUtils;
import com.welbevo.stsdk.utils.SDKLogUploadUtils;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.widget.edit.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * define: 确认已绑定的页面
 *
 */
public class YCheckBindView extends BaseView {
    private static final String TAG = "YCheckBindView";
    private View convertView;
    private ImageView closeImg;
    private ClearEditText psdEdit;
    private Button confirmBtn;
    private Context mContext;

    /**
     * initView sets listeners on closeImg, psdEdit and confirmBtn, so init must have assigned
     * those fields before initView runs.
     */
    public YCheckBindView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    @Override
    public void init(LayoutInflater inflater) {
        // Layout and child ids are resolved by resource name at runtime through ResourceUtil, so
        // these strings must match names in the layout; this view is the root the layout is
        // inflated into.
        convertView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_y_check_bind"), this);
        closeImg = convertView.findViewById(ResourceUtil.getId(getContext(), "findpsd_close"));
        psdEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "findpds_new_psd_edit"));
        confirmBtn = convertView.findViewById(ResourceUtil.getId(getContext(), "findpds_confirm_btn"));
    }

    private void initView() {
        closeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.doHuaWeToastCovered(mBaseActvity);

                // The input is trimmed, so surrounding spaces never reach the server and a blank
                // entry counts as empty.
                String passport = psdEdit.getText().toString().trim();
                // 检查passport
                if (checkPassPortWithForget(passport)) {
                    return;
                }
                //根据passport 检查账号的绑定信息
                checkBindPhone(passport);
            }
        });
        //账号输入
        psdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When Utils.checkNewNumber returns true the edit is left as is; otherwise the
                // caret is moved to the end of the text.
                if (Utils.checkNewNumber(s, before)) {
                    return;
                }
                // The watcher detaches itself around the selection change and reattaches
                // afterwards, so this change cannot call back into the same listener.
                psdEdit.removeTextChangedListener(this);
                psdEdit.setSelection(s.toString().length());
                psdEdit.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String passport = psdEdit.getText().toString().trim();
                // The button is enabled only while the trimmed input is non-empty; the click
                // handler still repeats the check through checkPassPortWithForget.
                confirmBtn.setEnabled(!TextUtils.isEmpty(passport));
            }
        });
    }

    /**
     * 验证passport 是否为空
     *
     * @param passport
     * @return true is error, will stop
     */
    private boolean checkPassPortWithForget(String passport) {
        // True means stop: an empty passport shows the hint toast and no request is sent; any
        // non-empty text, even one character, passes.
        if (passport.isEmpty()) {
            STToast.show(mContext, Utils.formatShowContent("N", "0", ResourceUtil.getString(mContext, "login_pst_hint")));
            return true;
        }
        return false;
    }

    /**
     * 根据passport 检查账号的绑定信息
     */
    private void checkBindPhone(String passport) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("passport", passport);
        // The request map holds the single key passport; the result is delivered to the
        // SimpleNetResponseListener below through HttpSubscriber.
        HttpService.getInstance().checkBindAccount(requestMap).compose(new ConvertSchedulers<>()).subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<AccountInfo>() {

            @Override
            public void onSucceed(AccountInfo data, String apiName) {
                // Non-null data is saved as the current account before routing; the log upload is
                // wrapped so any Throwable it throws cannot stop the routing that follows.
                if (null != data) {
                    UserManager.getInstance().setAccountInfo(data);
                    try {
                        SDKLogUploadUtils.loginInfoUploadLog("suc", data.toString());
                    } catch (Throwable e) {
                    }
                }
                if (data != null) {
                    // The bind mode decides which contact counts: in email mode only data.email is
                    // checked, otherwise only data.phone, so an account with only a phone gets the
                    // contact-service toast in email mode.
                    if (SDKMatrix.isEmailBindMode()) {
                        if (!TextUtils.isEmpty(data.email)) {
                            // 如果绑定了邮箱，进入邮箱验证
                            YEmailVerifyActivity.start(YCheckBindView.this, YEmailVerifyActivity.TYPE_FORGET_PSD, data.email, YEmailVerifyActivity.REQUEST_CODE_FORGET_PSD);
                            finish();
                        } else {
                            STToast.show(mContext, ResourceUtil.getString(mContext, "current_not_bind_any_way_connect_service"));//当前账号没有绑定任何方式，联系客服找回密码
                        }

                    } else {
                        if (!TextUtils.isEmpty(data.phone)) {
                            Bundle bundle = new Bundle();
                            // The whole AccountInfo is passed under the key userPhone, so the next
                            // screen receives the full record, not just the number.
                            bundle.putParcelable("userPhone", data);
                            startActivity(bundle, YBindDefaultPhoneActivity.class);
                            finish();
                        } else {
                            STToast.show(mContext, ResourceUtil.getString(mContext, "current_not_bind_any_way_connect_service"));//当前账号没有绑定任何方式，联系客服找回密码
                        }
                    }
                } else {
                    // A null body is handled the same way as an account with no usable contact.
                    STToast.show(mContext, ResourceUtil.getString(mContext, "current_not_bind_any_way_connect_service"));//当前账号没有绑定任何方式，联系客服找回密码
                }
            }

            @Override
            public void onError(String apiName, int code, String msg, String fullMsg) {
                // The formatted error text is both shown and uploaded as the log's first argument
                // with an empty second one; any failure of the upload is swallowed.
                String errorTips = Utils.formatOnErrorString(apiName, code, msg);
                STToast.show(mContext, errorTips);
                try {
                    SDKLogUploadUtils.loginInfoUploadLog(errorTips, "");
                } catch (Throwable e) {
                }
            }
        }));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
