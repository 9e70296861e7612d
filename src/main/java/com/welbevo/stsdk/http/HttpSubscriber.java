/*
 * Adapts an RxJava Observer to HttpResponseListener and can show a progress dialog while the
 * request runs. Items go straight to onSucceed, with the NO_DATA sentinel turned back into null.
 * onError decodes the error message built upstream by RetryWhenNetwork and the transformers into
 * an error type, code, message and flag. It first compares the message to localized resource
 * strings and then parses it as JSON. The dialog is dismissed on error, on completion or on a user
 * cancel, and a cancel also disposes the subscription saved in onSubscribe.
 */
package com.welbevo.stsdk.http;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.welbevo.stsdk.http.listener.HttpResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.http.widget.ProgressDialog;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;
import com.welbevo.stsdk.utils.InnerResourceUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class HttpSubscriber<T> implements Observer<T> {

    private Context mContext;
    private ProgressDialog mProgressDialog;
    private HttpResponseListener<T> mHttpResponseListener;
    private Disposable disposable;

    /** Emitted by ConvertSchedulers for a 200 body without data; onNext hands the listener null. */
    public static final Object NO_DATA = new Object();

    /**
     * The dialog is shown during construction, before the fields are set, so it appears before the
     * request is subscribed.
     */
    public HttpSubscriber(Context context, IDialog iDialog, HttpResponseListener<T> httpResponseListener) {
        showProgressDialog(context, iDialog);
        this.mContext = context;
        this.mHttpResponseListener = httpResponseListener;
    }

    /**
     * Has no context or dialog, so onError resolves its strings through the STSDK context.
     */
    public HttpSubscriber(HttpResponseListener<T> httpResponseListener) {
        this.mHttpResponseListener = httpResponseListener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Kept so that cancelling the dialog can dispose the request.
        this.disposable = d;
    }

    @Override
    public void onNext(T t) {
        mHttpResponseListener.onSucceed(t != NO_DATA ? t : null, null);
    }

    @Override
    public void onError(Throwable e) {
        // errorType stays "N" for network, timeout and unrecognised messages. "S" marks a server
        // or parse error and "H" an HTTP status failure.
        String errorType = "N";
        String message = "";
        String flag = "";
        int code = -1;
        dismissProgressDialog();
        try {
            Context appContext = mContext;
            if(appContext == null){
                appContext = STSDK.getInstance().getContext();
            }
            message = e.getMessage();
            String networkError = ResourceUtil.getString(appContext, "sdk_net_work_error");
            // These three checks match the exact localized texts that RetryWhenNetwork throws, so
            // they must use the same resource names it uses.
            if(TextUtils.equals(networkError, message)){
                flag = "NetWork Error";
                 code = STSDKCode.CODE_NO_NETWORK;
            }else{
                String timeoutError = ResourceUtil.getString(appContext, "sdk_net_connect_timeout");
                if(TextUtils.equals(timeoutError, message)){
                    flag = "Request Time Out";
                    code = -1001;
                }else{
                    String parseError = ResourceUtil.getString(appContext, "sdk_api_data_parse_error");
                    if(TextUtils.equals(parseError, message)){
                        flag = "Data Parse Error";
                        code = STSDKCode.CODE_DATA_PARSING_ERROR;
                        errorType = "S";
                    }else {
                        try {
                            // Any other message is expected to be the {"code","message"} JSON
                            // built upstream. For example, HTTP 404 arrives as code 404 with the
                            // not-200 text and yields type "H" with a message rebuilt from 404. A
                            // body code 5001 with message "bad" yields type "S", code 5001 and
                            // message "bad".
                            JSONObject json = new JSONObject(message);
                            code = json.optInt("code");
                            // getString throws when "message" is missing, which sends the error to
                            // the fallback below.
                            String msg = json.getString("message");
                            if(TextUtils.equals(InnerResourceUtils.string_http_not_200(), msg)){
                                errorType = "H";
                                flag = "Http Fail";
                                code = json.optInt("code");
                                message = InnerResourceUtils.string_http_not_200_with_code(code);
                            }else{
                                errorType = "S";
                                flag = "Server Error";
                                message = msg;
                            }
                        }catch (Exception ex){
                            // A message that is neither a known text nor such JSON is kept as the
                            // flag. The user-facing message becomes the generic network error
                            // text, with CODE_HTTP_EXCEPTION.
                            flag = message;
                            message = ResourceUtil.getString(appContext,  "sdk_net_work_error");
                            code = STSDKCode.CODE_HTTP_EXCEPTION;
                        }
                    }
                }
            }

        }catch (Throwable ex){
            // Reached when a context or resource lookup throws; the listener still gets a result.
            message = ex.getMessage();
            code = -1;
            flag = "Local Parse Exception";
        }
        if(mHttpResponseListener != null) {
            mHttpResponseListener.onError(errorType, code,message, flag);
        }
    }

    @Override
    public void onComplete() {
        dismissProgressDialog();
        mHttpResponseListener.onComplete();
    }

    /**
     * Disposing stops further callbacks, so after a cancel the listener gets neither onError nor
     * onComplete.
     */
    private void onCancel(){
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
        dismissProgressDialog();
    }


    private void showProgressDialog(Context context, IDialog iDialog) {
        try {
            // A null iDialog throws on the switch and is caught below, which leaves no dialog, as
            // in the default case.
            switch (iDialog) {
                case NORMAL_LOADING:
                    mProgressDialog = new ProgressDialog(context);
                    // NORMAL_LOADING lets the user cancel the dialog, which routes to onCancel and
                    // ends the request.
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.show();
                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            HttpSubscriber.this.onCancel();
                        }
                    });
                    break;
                case FORBID_LOADING:
                    mProgressDialog = new ProgressDialog(context);
                    // FORBID_LOADING cannot be cancelled by the user, so this listener fires only
                    // if code cancels the dialog.
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            HttpSubscriber.this.onCancel();
                        }
                    });
                    break;
                default:
                    break;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 取消对话框显示
     */
    private void dismissProgressDialog() {
        try {
            // This runs on both error and completion; the isShowing check makes a second call do
            // nothing.
            if (null != mProgressDialog && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


}
