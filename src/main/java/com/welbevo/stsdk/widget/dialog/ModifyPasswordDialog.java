/*
 * Lets the user set a new password for a given passport. The dialog has two password fields, each
 * with an eye icon that toggles visibility, and a confirm button that is enabled only while both
 * trimmed fields hold text. A confirm tap checks the inputs in a fixed order and stops at the
 * first failure with one toast; only then does it send passport and password to the reset
 * endpoint. On success the cached visitor password is updated, the SDK logs out, the session
 * passport is reassigned, the listener is told and the dialog closes. On error a toast shows and
 * the dialog stays open; setPassport must be called before the confirm tap.
 */
package com.welbevo.stsdk.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.utils.VisitorTools;

import java.util.HashMap;

/**
 * 修改密码弹出框
 */
public class ModifyPasswordDialog extends BaseDialog {
    private static final String TAG = "ModifyPasswordDialog";
    private ImageView newPsdShowImg;
    private ImageView confirmPsdShowImg;

    private EditText findpds_new_psd_edit;
    private EditText findpds_new_psd_confirm_edit;
    private Button findpds_confirm_btn;

    /**
     * Optional; it is notified only after a successful reset, just before the dialog dismisses.
     */
    private OnModifyPasswordListener onModifyPasswordListener;

    /**
     * Account the reset is sent for; if it is still null or empty at confirm time, a toast is
     * shown and no request is made.
     */
    private String passport;

    //密码
    private String password;

    /**
     * Kept from the constructor and used for every resource lookup, toast and request in this
     * dialog.
     */
    private Context mContext;

    public void setOnModifyPasswordListener(OnModifyPasswordListener onModifyPasswordListener) {
        this.onModifyPasswordListener = onModifyPasswordListener;
    }

    public void setPassport(String passport) {
        this.passport = passport;
        LOG.i(TAG, "passport " + passport);
    }

    public interface OnModifyPasswordListener {
        void onResult();
    }

    /**
     * Not cancelable, so the back key and outside taps do not close it; only the close and back
     * views or a successful reset dismiss it.
     */
    public ModifyPasswordDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        mContext = context;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are looked up by name through ResourceUtil, so these
        // strings must match the resource names.
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_float_modify_password"));
        initView();
    }

    private void initView() {
        newPsdShowImg = findViewById(ResourceUtil.getId(mContext, "findpds_psd_img"));
        confirmPsdShowImg = findViewById(ResourceUtil.getId(mContext, "findpds_psd_confirm_img"));

        findpds_new_psd_edit = findViewById(ResourceUtil.getId(mContext, "findpds_new_psd_edit"));
        findpds_new_psd_confirm_edit = findViewById(ResourceUtil.getId(mContext, "findpds_new_psd_confirm_edit"));
        findpds_confirm_btn = findViewById(ResourceUtil.getId(mContext, "findpds_confirm_btn"));

        findViewById(ResourceUtil.getId(mContext, "float_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(ResourceUtil.getId(mContext, "float_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        newPsdShowImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Utils flips this field between shown and hidden text using this icon, and the
                // cursor is then moved to the end of the current text.
                Utils.switchPwdVisible(findpds_new_psd_edit, newPsdShowImg);
                findpds_new_psd_edit.setSelection(findpds_new_psd_edit.getText().length());
            }
        });

        confirmPsdShowImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as above, applied to the confirm field and its icon.
                Utils.switchPwdVisible(findpds_new_psd_confirm_edit, confirmPsdShowImg);
                findpds_new_psd_confirm_edit.setSelection(findpds_new_psd_confirm_edit.getText().length());
            }
        });


        //确定按钮
        findpds_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so leading and trailing spaces never reach the server,
                // and " abc " matches "abc" in the equality check below.
                password = findpds_new_psd_edit.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    STToast.show(mContext, ResourceUtil.getString(mContext, "login_new_psd_hint"));
                    return;
                }

                // checkPassWord returns true after showing its own toast when the text is empty; a
                // true result ends the tap here.
                if (checkPassWord(password)) return;

                String confirmPassword = findpds_new_psd_confirm_edit.getText().toString().trim();

                if (TextUtils.isEmpty(confirmPassword)) {
                    STToast.show(mContext, ResourceUtil.getString(mContext, "login_new_psd_again_hint"));
                    return;
                }

                if (checkPassWord(confirmPassword)) return;

                // Compared after trimming; TextUtils.equals accepts null, but both values are
                // non-empty by this point.
                if (!TextUtils.equals(password, confirmPassword)) {
                    STToast.show(mContext, Utils.formatShowContent("N", "0", "兩次輸入密碼不一致"));
                    return;
                }
                // Checked last, so a missing passport is reported only once both password fields
                // pass.
                if (TextUtils.isEmpty(passport)) {
                    STToast.show(mContext, Utils.formatShowContent("N", "0", "用戶名為空"));
                    return;
                }
                // The stored password field is sent rather than the confirm text; the two are
                // equal at this point.
                resetPassword(passport, password);
            }
        });

        findpds_new_psd_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LOG.i(TAG, "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LOG.i(TAG, "onTextChanged");
                // Utils.checkNewNumber decides from the text and the count of replaced characters
                // whether to leave things as they are; when it returns false, the cursor is forced
                // to the end of the text.
                if (Utils.checkNewNumber(s, before)) {
                    return;
                }
                // The watcher is removed while the selection is moved and added back right after,
                // so the move cannot call back into this watcher.
                findpds_new_psd_edit.removeTextChangedListener(this);
                findpds_new_psd_edit.setSelection(s.toString().length());
                findpds_new_psd_edit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                LOG.i(TAG, "afterTextChanged");

                String password = findpds_new_psd_edit.getText().toString().trim();
                String confirmPassword = findpds_new_psd_confirm_edit.getText().toString().trim();
                // Recomputed from both fields on every edit of either. For example, "abc" with "
                // " gives a disabled button because the second trims to empty.
                findpds_confirm_btn.setEnabled(
                        !TextUtils.isEmpty(password) &&
                                !TextUtils.isEmpty(confirmPassword)
                );
            }
        });

        // Mirrors the watcher above for the confirm field, so the button state stays correct
        // whichever field changes last.
        findpds_new_psd_confirm_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LOG.i(TAG, "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LOG.i(TAG, "onTextChanged");
                if (Utils.checkNewNumber(s, before)) {
                    return;
                }
                findpds_new_psd_confirm_edit.removeTextChangedListener(this);
                findpds_new_psd_confirm_edit.setSelection(s.toString().length());
                findpds_new_psd_confirm_edit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                LOG.i(TAG, "afterTextChanged");
                String password = findpds_new_psd_edit.getText().toString().trim();
                String confirmPassword = findpds_new_psd_confirm_edit.getText().toString().trim();
                findpds_confirm_btn.setEnabled(
                        !TextUtils.isEmpty(password) &&
                                !TextUtils.isEmpty(confirmPassword)
                );
            }
        });
    }


    /**
     * Returns true when the text is empty, after showing the password hint as a toast, and false
     * otherwise. Callers pass trimmed, non-null text.
     */
    private boolean checkPassWord(String password) {
        if (password.isEmpty()) {
            STToast.show(mContext, Utils.formatShowContent("N", "0", ResourceUtil.getString(mContext, "login_psd_hint")));
            return true;
        }

        return false;
    }


    /**
     * Builds a two-entry map keyed password and passport and sends it through
     * HttpService.ResetPassword; the outcome arrives in one of the two callbacks below.
     */
    private void resetPassword(final String passport, final String password) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("password", password);
        map.put("passport", passport);
        HttpService.getInstance().ResetPassword(map).compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<Object>() {
                    @Override
                    public void onSucceed(Object data, String method) {
                        /* @desc 切换本地缓存的游客密码 */
                        VisitorTools.syncVisitorModifyLocalPassword(mContext, password);

                        // Logout runs after the local visitor password is synced and before the
                        // session passport is set, so the new passport is in place when the
                        // listener runs.
                        STSDK.getInstance().doLogout(mContext);

                        /* @desc 当前会话用户赋值 */
                        SDKMatrix.passport = passport;
                        if (onModifyPasswordListener != null) {
                            onModifyPasswordListener.onResult();
                        }

                        dismiss();
                    }

                    @Override
                    public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                        // Utils joins code type, code and message into the toast text; the fields
                        // keep their contents so the user can retry.
                        String showMsg = Utils.formatOnErrorString(codeType, code, errorMsg);
                        STToast.show(mContext, showMsg);
                    }
                }));
    }
}
