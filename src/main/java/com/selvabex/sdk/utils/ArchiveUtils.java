/*
 * Saves and loads the signed-in user's archive text on the server. Both methods first check the
 * network and then that a token with a user ID exists; saving also checks for non-empty content.
 * Each of these failures goes straight to the listener as -1009, 80002 or 7. The HTTP call runs in
 * the worker's doInBackground, and its string result goes to onPostExecute. That method maps an
 * error marker, a JSON reply, an unparsable reply or an empty result onto one YFYResultInfo.
 * Content is UTF-8 text carried as NO_WRAP Base64 in both directions, so text saved here comes
 * back unchanged from getArchiveData.
 */
package com.selvabex.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.AsyncExecutor;
import com.selvabex.sdk.SDKTools;
import com.selvabex.sdk.YFYResultInfo;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.listener.IArchiveListener;
import com.selvabex.sdk.verify.UToken;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ArchiveUtils {

    /**
     * 保存用户存档
     * @param content 存档内容
     * @param iArchiveListener 保存结果回调监听器
     */
    public static void saveArchiveData(String content, IArchiveListener iArchiveListener){
        // With a null listener the save is still sent, but no outcome is reported.
        try{
            Context context = YFYSDK.getInstance().getContext();

            // Checked first, so an offline device gets -1009 without contacting the server.
            boolean networkAvailable = SDKTools.isNetworkAvailable(context);
            if (!networkAvailable) {
                String message = context.getResources().getString(ResourceUtils.getStringIdentifier("check_net",context));
                if(iArchiveListener != null){
                    iArchiveListener.onArchiveResult(new YFYResultInfo(-1009,message,""));
                }
                return;
            }

            // content参数判空
            if(TextUtils.isEmpty(content)){
                if(iArchiveListener != null){
                    iArchiveListener.onArchiveResult(new YFYResultInfo(80002,"params data cannot be empty",""));
                }
                return;
            }

            // 判断是否登录
            UToken uToken = YFYSDK.getInstance().getUToken();
            if(uToken == null || TextUtils.isEmpty(uToken.getUserID())){
                String message = ResourceUtils.getString(YFYSDK.getInstance().getContext(),"yfy_pay_login_first");
                if(iArchiveListener != null){
                    iArchiveListener.onArchiveResult(new YFYResultInfo(7,message,""));
                }
                return;
            }

            // Read on the calling thread and captured by the worker, so the request uses the user
            // ID current at call time.
            String uid = uToken.getUserID();

            YFYSDKAsyncExecutor.getAsyncExecutor().execute(new AsyncExecutor.Worker<String>(){
                @Override
                protected String doInBackground() {
                    // Stays "" when the request throws, and onPostExecute then reports that as the
                    // -1009 network message.
                    String result = "";
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("game_code",YFYSDK.getInstance().getGameCode());
                        jsonObject.put("uid",uid);

                        // base64编码
                        byte[] content_byte = content.getBytes(StandardCharsets.UTF_8);
                        content_byte = android.util.Base64.encode(content_byte, android.util.Base64.NO_WRAP);
                        String content_base64 = new String(content_byte, StandardCharsets.UTF_8);

                        jsonObject.put("content",content_base64);

                        // The body is JSON with game_code, uid and the encoded content, posted to
                        // /user/archive/save under the configured server URL.
                        result = U8HttpUtils.httpPostJson(YFYSDK.getInstance().getU8ServerURL() + "/user/archive/save",jsonObject.toString());
                    }catch (Throwable exception){

                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    try {
                        LOG.i("[YFY SDK] 保存用户存档接口结果 : " + result);
                        if (!TextUtils.isEmpty(result)) {
                            // A result containing this marker is treated as an error reply, and
                            // everything after its first 13 characters must parse as the integer
                            // error code. If it is not a number, parseInt throws into the outer
                            // catch, which reports 80001. Codes 405 and 429 get their own
                            // messages; any other code gets the generic server message.
                            if(result.contains("code_not_200")){
                                // 显示错误信息
                                String code = result.substring(13);
                                int errorCode = Integer.parseInt(code);
                                String message ;
                                if(errorCode == 405){
                                    //错误码，405 操作频繁
                                    message = context.getString(ResourceUtils.getStringIdentifier("yfy_frequent_operations",context));
                                }else if(errorCode == 429){
                                    //错误码，429 排队状态
                                    message = context.getString(ResourceUtils.getStringIdentifier("yfy_server_be_queue_status",context));

                                }else{
                                    message = context.getString(ResourceUtils.getStringIdentifier("server_exception",context));
                                }
                                if(iArchiveListener != null){
                                    iArchiveListener.onArchiveResult(new YFYResultInfo(errorCode,message,""));
                                }
                                return;
                            }


                            // 解析返回结果
                            try {
                                // A JSON reply is passed on with its code and msg unchanged, with
                                // no check that the code is 200. A missing code becomes 0 through
                                // optInt.
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.optInt("code");
                                String msg = jsonObject.optString("msg");
                                if(iArchiveListener != null){
                                    iArchiveListener.onArchiveResult(new YFYResultInfo(code,msg,""));
                                }
                            } catch (Throwable exception){
                                // A reply that is not JSON is handed back raw as the message, with
                                // code -1002.
                                if(iArchiveListener != null){
                                    iArchiveListener.onArchiveResult(new YFYResultInfo(-1002,result,""));
                                }
                            }

                        } else {
                            // An empty result, whether from an empty reply or a request that
                            // threw, is reported the same way as being offline.
                            String message = context.getResources().getString(ResourceUtils.getStringIdentifier("check_net",context));
                            if(iArchiveListener != null){
                                iArchiveListener.onArchiveResult(new YFYResultInfo(-1009,message,""));
                            }
                        }
                    } catch (Throwable exception){
                        // getMessage can be null, so the listener may receive a null message.
                        String message = exception.getMessage();
                        if(iArchiveListener != null){
                            iArchiveListener.onArchiveResult(new YFYResultInfo(80001,message,""));
                        }
                    }
                }
            });

        }catch (Throwable exception){
            String message = exception.getMessage();
            if(iArchiveListener != null){
                iArchiveListener.onArchiveResult(new YFYResultInfo(80001,message,""));
            }
        }
    }

    /**
     * 获取用户存档
     * @param iArchiveListener 获取结果回调监听器
     */
    public static void getArchiveData(IArchiveListener iArchiveListener){
        // Runs the same checks as saving, except there is no content to check. The third field of
        // the result carries the decoded archive text, or "" when there is none.
        try{
            Context context = YFYSDK.getInstance().getContext();

            boolean networkAvailable = SDKTools.isNetworkAvailable(context);
            if (!networkAvailable) {
                String message = context.getResources().getString(ResourceUtils.getStringIdentifier("check_net",context));
                if(iArchiveListener != null){
                    iArchiveListener.onArchiveResult(new YFYResultInfo(-1009,message,""));
                }
                return;
            }

            // 判断是否登录
            UToken uToken = YFYSDK.getInstance().getUToken();
            if(uToken == null || TextUtils.isEmpty(uToken.getUserID())){
                String message = ResourceUtils.getString(YFYSDK.getInstance().getContext(),"yfy_pay_login_first");
                if(iArchiveListener != null){
                    iArchiveListener.onArchiveResult(new YFYResultInfo(7,message,""));
                }
                return;
            }

            String uid = uToken.getUserID();

            YFYSDKAsyncExecutor.getAsyncExecutor().execute(new AsyncExecutor.Worker<String>(){
                @Override
                protected String doInBackground() {
                    String result = "";
                    try {

                        // game_code and uid are handed to httpGet for /user/archive as a parameter
                        // map, not as a JSON body.
                        Map<String,String> paramsMap = new HashMap<>();
                        paramsMap.put("game_code",YFYSDK.getInstance().getGameCode());
                        paramsMap.put("uid",uid);

                        result = U8HttpUtils.httpGet(YFYSDK.getInstance().getU8ServerURL() + "/user/archive",paramsMap);
                    }catch (Throwable exception){

                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    try {
                        LOG.i("[YFY SDK] 获取用户存档接口结果 : " + result);

                        // Starts empty so every error path reports "" as content. Only a 200 reply
                        // with a non-null data.content replaces it.
                        String archiveContent = "";

                        if (!TextUtils.isEmpty(result)) {
                            if(result.contains("code_not_200")){
                                // 显示错误信息
                                String code = result.substring(13);
                                int errorCode = Integer.parseInt(code);
                                String message ;
                                if(errorCode == 405){
                                    //错误码，405 操作频繁
                                    message = context.getString(ResourceUtils.getStringIdentifier("yfy_frequent_operations",context));
                                }else if(errorCode == 429){
                                    //错误码，429 排队状态
                                    message = context.getString(ResourceUtils.getStringIdentifier("yfy_server_be_queue_status",context));

                                }else{
                                    message = context.getString(ResourceUtils.getStringIdentifier("server_exception",context));
                                }
                                if(iArchiveListener != null){
                                    iArchiveListener.onArchiveResult(new YFYResultInfo(errorCode,message,archiveContent));
                                }
                                return;
                            }


                            // 解析返回结果
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.optInt("code");
                                String msg = jsonObject.optString("msg");
                                // Only code 200 reads data. Any other code still reaches the
                                // listener with its msg and "".
                                if(200 == code){
                                    JSONObject dataObject = jsonObject.optJSONObject("data");

                                    if(dataObject != null){
                                        String name = "content";
                                        String content_base64 = null;

                                        // isNull is checked first because optString on a JSON null
                                        // returns the text "null", which would then be
                                        // Base64-decoded.
                                        if (!dataObject.isNull(name)) {
                                            content_base64 = dataObject.optString(name);
                                        }

                                        if(!TextUtils.isEmpty(content_base64)){
                                            // base64解码
                                            byte[] content_byte = android.util.Base64.decode(content_base64, android.util.Base64.NO_WRAP);
                                            archiveContent = new String(content_byte, StandardCharsets.UTF_8);
                                        }
                                    }
                                }

                                if(iArchiveListener != null){
                                    iArchiveListener.onArchiveResult(new YFYResultInfo(code,msg,archiveContent));
                                }
                            } catch (Throwable exception){
                                if(iArchiveListener != null){
                                    iArchiveListener.onArchiveResult(new YFYResultInfo(-1002,result,""));
                                }
                            }

                        } else {
                            String message = context.getResources().getString(ResourceUtils.getStringIdentifier("check_net",context));
                            if(iArchiveListener != null){
                                iArchiveListener.onArchiveResult(new YFYResultInfo(-1009,message,archiveContent));
                            }
                        }
                    } catch (Throwable exception){
                        String message = exception.getMessage();
                        if(iArchiveListener != null){
                            iArchiveListener.onArchiveResult(new YFYResultInfo(80001,message,""));
                        }
                    }
                }
            });

        }catch (Throwable exception){
            String message = exception.getMessage();
            if(iArchiveListener != null){
                iArchiveListener.onArchiveResult(new YFYResultInfo(80001,message,""));
            }
        }
    }

}
