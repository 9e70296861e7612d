/*
 * Collects a new password twice, checks it locally and, if it is accepted, sends it to the server
 * and restarts the session. init assigns the view fields, and initView then attaches the
 * listeners. The eye icons toggle visibility of their own field. Both text watchers rewrite input
 * to lower case and enable the confirm button only when both trimmed fields are non-empty. The
 * confirm click checks for empty fields, for strength through RegularUtil.checkWeakPsd, and that
 * the two entries are equal, then calls resetPassword. A successful reset logs out and starts
 * login again, while an error only shows a toast.
 */
package com.welbevo.stsdk.findpsd.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.welbevo.stsdk.base.util.RegularUtil;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.widget.edit.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * define: 确认密码页面
 *
 */
public class YConfirmPsdView extends BaseView {

    private static final String TAG = "YConfirmPsdView";
    private View convertView;
    private ImageView closeImg;
    private ClearEditText psdConfirmEdit;
    private ClearEditText psdEdit;
    private ImageView psdImg;//密码前序图标
    private ImageView psdConfirmImg;//确认密码前序图标
    private Button confirmBtn;
    private Context mContext;

    /**
     * initView sets listeners on the icons, fields and button assigned in init, so init must have
     * run before initView is called here.
     */
    public YConfirmPsdView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    @Override
    public void init(LayoutInflater inflater) {
        // Layout and child ids are looked up by resource name through ResourceUtil, so each string
        // must match a name in the layout; this view is the inflation root.
        convertView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_y_confirm_psd"), this);
        closeImg = convertView.findViewById(ResourceUtil.getId(getContext(), "findpsd_close"));
        psdConfirmEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "findpds_new_psd_confirm_edit"));
        psdEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "findpds_new_psd_edit"));
        psdImg = convertView.findViewById(ResourceUtil.getId(getContext(), "findpds_psd_img"));
        psdConfirmImg = convertView.findViewById(ResourceUtil.getId(getContext(), "findpds_psd_confirm_img"));
        confirmBtn = convertView.findViewById(ResourceUtil.getId(getContext(), "findpds_confirm_btn"));
    }

    private void initView() {
        closeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

       //第二次确认密码
        psdConfirmImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换密码可见和不可见
                Utils.switchPwdVisible(psdConfirmEdit, psdConfirmImg);
                // After toggling, the caret is put back at the end of the text, so typing
                // continues after the last character.
                psdConfirmEdit.setSelection(psdConfirmEdit.getText().length());
            }
        });
        //第一次新密码
        psdImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 密码
                //切换密码可见和不可见
                Utils.switchPwdVisible(psdEdit, psdImg);
                // This is the same toggle as above, applied to the first password field and its
                // own icon.
                psdEdit.setSelection(psdEdit.getText().length());
            }
        });
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed before any check, so leading or trailing spaces are
                // never part of the submitted password.
                String newPassWord = psdEdit.getText().toString().trim();
                String confirmPassWord = psdConfirmEdit.getText().toString().trim();
                // Checks run in this order, and the first failure shows its toast and stops: new
                // password empty, new password weak, confirmation empty, confirmation weak, the two
                // differ.
                if (TextUtils.isEmpty(newPassWord)) {
                    STToast.show(mContext, ResourceUtil.getString(mContext, "login_psd_hint"));
                    return;
                }
                // 弱密码过滤
                if(!RegularUtil.checkWeakPsd(newPassWord)){
                    STToast.show(mContext, "密碼必須為8-16位，同時包含數字、字母和符號");
                    return;
                }
                if (TextUtils.isEmpty(confirmPassWord)) {
                    STToast.show(mContext, ResourceUtil.getString(mContext, "login_psd_hint"));
                    return;
                }
                // 弱密码过滤
                if(!RegularUtil.checkWeakPsd(confirmPassWord)){
                    STToast.show(mContext, "確認密碼必須為8-16位，同時包含數字、字母和符號");
                    return;
                }
                // Both strings have already passed the same checks, so only a mismatch is left to
                // catch; the comparison is exact, but both fields were already lower-cased by
                // their watchers.
                if (!TextUtils.equals(newPassWord, confirmPassWord)) {
                    STToast.show(mContext, Utils.formatShowContent("N", "0", "兩次輸入密碼不一致"));
                    return;
                }
                //重置密码
                resetPassword("",newPassWord);


            }
        });

        //确认密码
        psdConfirmEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When Utils.checkNewNumber returns true the edit is kept unchanged; otherwise the
                // field's text is replaced by its lower-case form.
                if (Utils.checkNewNumber(s, before)) {
                    return;
                }
                // setText would fire this watcher again, so it is removed first and re-added
                // afterwards, which prevents endless recursion; the caret goes to the length of s,
                // which lower-casing keeps the same for ASCII input.
                psdConfirmEdit.removeTextChangedListener(this);
                psdConfirmEdit.setText(s.toString().toLowerCase());
                psdConfirmEdit.setSelection(s.toString().length());
                psdConfirmEdit.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String confirmPassword = psdConfirmEdit.getText().toString().trim();
                String newPassword = psdEdit.getText().toString().trim();
                // Both fields are read, not only the one being edited, so the button reflects the
                // pair; the other watcher applies the same rule.
                confirmBtn.setEnabled(!TextUtils.isEmpty(confirmPassword) && !TextUtils.isEmpty(newPassword));
            }
        });
        //新密码
        psdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Utils.checkNewNumber(s, before)) {
                    return;
                }
                psdEdit.removeTextChangedListener(this);
                // Lower-casing means a capital letter the user types is stored and sent in lower
                // case; for example, Abc!1234x becomes abc!1234x before any strength check sees
                // it.
                psdEdit.setText(s.toString().toLowerCase());
                psdEdit.setSelection(s.toString().length());
                psdEdit.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String confirmPassword = psdConfirmEdit.getText().toString().trim();
                String newPassword = psdEdit.getText().toString().trim();
                confirmBtn.setEnabled(!TextUtils.isEmpty(confirmPassword) && !TextUtils.isEmpty(newPassword));
            }
        });
    }

    /**
     * 重置登录密码
     * @param newPassword
     */
    private void resetPassword(String passport,String newPassword) {



        // The request map has two keys, password and passport, each filled unchanged from the
        // method arguments.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("password", newPassword);
        requestMap.put("passport", passport);

        HttpService.getInstance().ResetPassword(requestMap).compose(new ConvertSchedulers<>()).subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<Object>() {

            @Override
            public void onSucceed(Object data, String apiName) {
                // The current session is logged out first, and only then is login started again.
                STSDK.getInstance().doLogout(mContext);
                STSDK.getInstance().doLogin(mContext);
            }

            @Override
            public void onError(String apiName, int code, String msg, String fullMsg) {
                // An error only shows the formatted toast, and both fields keep their text, so the
                // user can press confirm again.
                String errorTips = Utils.formatOnErrorString(apiName, code, msg);
                STToast.show(mContext, errorTips);
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
