/*
 * onCreate binds the two inputs and wires two buttons: the close button finishes the screen, and
 * the verify button runs idCardAuth. idCardAuth checks both fields locally before it sends
 * anything. It then wraps them in GlobalUtil's statics and common params and sends them with the
 * token stored in SharePreferenceManager. The reply arrives through a SimpleNetResponseListener,
 * which either closes the screen and reports to the game or shows a toast.
 */
package com.welbevo.stsdk.verified.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.verified.bean.VerifiedBean;

import java.util.HashMap;

/**
 * 实名认证界面: the user enters name and id card number, which are sent for the logged-in
 * account. Success is reported to the game as code 17 and closes the screen; an error is shown
 * and the user may try again or close.
 */
public class VerifiedActivity extends BaseActivity {

    private static final String TAG = "VerifiedActivity";

    /**
     * Both fields are bound in onCreate, and idCardAuth reads them, so the verify button only
     * works after setContentView has run.
     */
    private EditText nameEdit;
    private EditText cardEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i(TAG, "onCreate");
        setContentView(ResourceUtil.getLayoutId(that, "activity_verified"));
        nameEdit = findViewById(ResourceUtil.getId(that, "verified_name"));
        cardEdit = findViewById(ResourceUtil.getId(that, "verified_card"));
        findViewById(ResourceUtil.getId(that, "verified_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                that.finish();
            }
        });
        findViewById(ResourceUtil.getId(that, "verified_verify")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idCardAuth();
            }
        });
        setAnim();
    }

    private void idCardAuth() {
        // Both values are trimmed, so a field holding only spaces counts as empty and gets its
        // hint. The name is checked first, so when both fields are empty only the name hint
        // appears.
        String name = nameEdit.getText().toString().trim();
        String idCard = cardEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(ResourceUtil.getString(that, "verify_name_hint"));
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            showToast(ResourceUtil.getString(that, "verify_card_hint"));
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("id_card", idCard);
        // The map holding name and id_card goes through buildApiStaticsParams first, and that
        // result goes into buildApiCommonParams.
        HashMap<String, Object> params = GlobalUtil.buildApiCommonParams(GlobalUtil.buildApiStaticsParams(map));
        // The token is read when the button is tapped, so the request uses whatever token is saved
        // at that moment.
        String token = SharePreferenceManager.getInstance(that).getToken();
        HttpService.getInstance().IdCardAuth(token, params)
                .compose(new ConvertSchedulers<VerifiedBean>())
                .subscribe(new HttpSubscriber<VerifiedBean>(that, IDialog.FORBID_LOADING, new SimpleNetResponseListener<VerifiedBean>() {
                    @Override
                    public void onSucceed(VerifiedBean data, String method) {
                        // The screen finishes before the game hears the result. String.valueOf
                        // gives the bean's JSON, or "null" if no data came back.
                        that.finish();
                        // 17 reaches the game's onRealNameSuccess.
                        STSDK.getInstance().onResult(17, String.valueOf(data));
                    }

                    @Override
                    public void onError(String errorType, int code, String errorMsg, String debugErrorMsg) {
                        // The screen stays open with the input kept, so the user can correct it
                        // and tap verify again. debugErrorMsg is not shown.
                        showToast(Utils.formatOnErrorString(errorType, code, errorMsg));
                    }
                }));
    }
}
