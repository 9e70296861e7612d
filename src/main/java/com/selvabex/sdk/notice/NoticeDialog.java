/*
 * Dialog that lists notices for one pop scene. A WebView shows the HTML content of the selected
 * notice. Which notices have been read is stored per scene in SharedPreferences. onCreate runs
 * initWeb, initView and then initData. initData needs the views from the first two, so this order
 * is required. initData marks items read from the saved map, shows the first item, and saves the
 * updated read set again on each item click. The web client intercepts every link and handles only
 * three yfy-action schemes. A checkbox row stores or deletes a filter date, and closing the dialog
 * asks NoticeManager to show its coupon dialog.
 */
package com.selvabex.sdk.notice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvavia.haizhua.jswebbridge.library.activity.YFYSdkWebActivity;
import com.selvabex.sdk.ShengTianSDK;
import com.selvabex.sdk.base.SharedPreferencesUtil;
import com.selvabex.sdk.utils.ResourceUtils;
import com.selvabex.sdk.verify.UNotice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class NoticeDialog extends Dialog {
    private Context mContext;

    private WebView webView;
    private ImageView close, select_iv;
    private ListView lv;
    private LinearLayout select_ll;
    private TextView notice_title_tv;

    private NoticeAdapter adapter;
    private List<UNotice> mData;

    /**
     * oldReadMap is loaded from storage. newReadMap holds only the IDs from the current list that
     * were already read or are viewed now, and it is what gets saved.
     */
    private LinkedHashMap<String, String> oldReadMap, newReadMap;

    /**
     * Key under which the read map is stored, so each scene keeps its own read state.
     */
    private String mPopScene;

    /**
     * Not cancelable, so the back key does not close the dialog. Only the close icon does.
     */
    public NoticeDialog(Context context, List<UNotice> data, String popScene) {
        super(context, ResourceUtils.getStyleIdentifier("MyDialogStyle_yfy", context));
        mContext = context;
        mData = data;
        mPopScene = popScene;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdentifier("dialog_notice_yfy", mContext));

        initWeb();
        initView();
        initData();
    }

    private void initWeb() {
        webView = (WebView) findViewById(ResourceUtils.getIdIdentifier("notice_web", mContext));
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets content served over HTTPS load resources over HTTP.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        try {
            // 屏蔽长按
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            webView.setHapticFeedbackEnabled(false);
        }catch (Exception e){
            e.printStackTrace();
        }

        // 拦截自定义 yfy-action 链接
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("webview", "url:" + url);
                if (url.contains("yfy-action://openweb?")) {
                    String[] arr = url.split("=", 2);
                    YFYSdkWebActivity.start(mContext, arr[1], false, true);
                } else if (url.contains("yfy-action://outweb?")) {
                    String[] arr = url.split("=", 2);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(arr[1]);
                    intent.setData(content_url);
                    // Opens the target through ACTION_VIEW, in whatever app handles it.
                    mContext.startActivity(intent);
                }
                else if(url.contains("yfy-action://wxapp?")){
                    String[] array = url.split("\\?");
                    String user = array[1].split("&")[0].split("=")[1];
                    String path = "";
                    try{
                        path = array[1].split("&")[1].split("=")[1];
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    Log.d("webview", "小程序参数,user:" + user + ",path:" + path);
                    try {
                        // Any Throwable is caught and ignored, including a missing class, so a
                        // failed jump does nothing.
                        Class.forName("com.selvabex.sdk.ShengTianSDK");
                        ShengTianSDK.getInstance().jumpMiniProgram(mContext, user, path);
                    } catch (Throwable e) {
                    }
                }
                return true;
            }


        });


    }

    private void initView() {
        close = (ImageView) findViewById(ResourceUtils.getIdIdentifier("notice_close", mContext));
        lv = (ListView) findViewById(ResourceUtils.getIdIdentifier("notice_list", mContext));
        select_iv = (ImageView) findViewById(ResourceUtils.getIdIdentifier("notice_select_iv", mContext));
        // The tag holds the drawable ID now shown as an Integer. It starts as the unselected
        // state, and the row's click handler uses it to decide which way to toggle.
        select_iv.setTag(ResourceUtils.getDrawableIdentifier("ic_notice_un_select_yfy", mContext));
        select_ll = (LinearLayout) findViewById(ResourceUtils.getIdIdentifier("notice_select_ll", mContext));
        notice_title_tv = (TextView) findViewById(ResourceUtils.getIdIdentifier("notice_title", mContext));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the coupon dialog is requested. Any error from
                // that request is only printed.
                dismiss();
                // 关闭后再判断
                try{
                    NoticeManager.getInstance().showSTCouponDialog();
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }

            }
        });

        select_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((Integer) select_iv.getTag() == ResourceUtils.getDrawableIdentifier("ic_notice_un_select_yfy", mContext)) {
                    select_iv.setBackground(mContext.getResources().getDrawable(ResourceUtils.getDrawableIdentifier("ic_notice_select_yfy", mContext)));
                    select_iv.setTag(ResourceUtils.getDrawableIdentifier("ic_notice_select_yfy", mContext));

                    // Selecting stores today's date as "yyyy/MM/dd". Deselecting removes the
                    // stored date.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                    String date = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                    SharedPreferencesUtil.getInstance(mContext).setFilterTime(date);
                } else {
                    select_iv.setBackground(mContext.getResources().getDrawable(ResourceUtils.getDrawableIdentifier("ic_notice_un_select_yfy", mContext)));
                    select_iv.setTag(ResourceUtils.getDrawableIdentifier("ic_notice_un_select_yfy", mContext));
                    SharedPreferencesUtil.getInstance(mContext).deleteFilterTime();
                }
            }
        });


    }

    /**
     * Requires a non-empty mData with non-null titles, because item 0 is read without a check.
     */
    private void initData() {
        // 遍历本次拉取的公告list,跟已读shared比较, 匹配上的就标为已读
        newReadMap = new LinkedHashMap<>();
        oldReadMap = SharedPreferencesUtil.getInstance(mContext).getHaveRead(mPopScene);
        // Only IDs in the current list are copied into newReadMap. Saving it then drops stored IDs
        // for notices that no longer appear.
        if (oldReadMap != null && oldReadMap.size() != 0) {
            for (int i = 0; i < mData.size(); i++) {
                String newId = String.valueOf(mData.get(i).getId());
                if (oldReadMap.get(newId) != null) {
                    mData.get(i).setRead(true);
                    newReadMap.put(newId, newId);
                } else {
                    mData.get(i).setRead(false);
                }
                mData.get(i).setSelect(false);
            }
        } else {
            // 没有已读记录，全部标为未读、未选中
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).setRead(false);
                mData.get(i).setSelect(false);
            }
        }
        lv.setSelection(0);

        if (mData.get(0).getTitle().isEmpty()) {
            notice_title_tv.setVisibility(View.GONE);
        } else {
            notice_title_tv.setVisibility(View.VISIBLE);
        }
        notice_title_tv.setText(mData.get(0).getTitle());
        // A null base URL loads the notice HTML with no origin for relative links.
        webView.loadDataWithBaseURL(null, mData.get(0).getContent(), "text/html", "utf-8", null);
        mData.get(0).setSelect(true);

        // 第一个项也当做已读，并保存到已读记录
        mData.get(0).setRead(true);
        String firstItem = String.valueOf(mData.get(0).getId());
        newReadMap.put(firstItem, firstItem);
        // Saved right away, so the first notice counts as read even if the dialog is closed
        // without any clicks.
        SharedPreferencesUtil.getInstance(mContext).setHavaRead(newReadMap, mPopScene);

        adapter = new NoticeAdapter(mContext, mData);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String title = mData.get(position).getTitle();
                if (title.isEmpty()) {
                    notice_title_tv.setVisibility(View.GONE);
                } else {
                    notice_title_tv.setVisibility(View.VISIBLE);
                }
                notice_title_tv.setText(title);

                // Exactly one item is marked selected. The adapter is refreshed after the flags
                // and the saved read map are updated, so the list shows the new state.
                for (UNotice uNotice : mData) {
                    uNotice.setSelect(false);
                }
                mData.get(position).setSelect(true);
                mData.get(position).setRead(true);

                String key = String.valueOf(mData.get(position).getId());
                newReadMap.put(key, key);
                SharedPreferencesUtil.getInstance(mContext).setHavaRead(newReadMap, mPopScene);

                adapter.notifyDataSetChanged();

                webView.loadDataWithBaseURL(null, mData.get(position).getContent(), "text/html", "utf-8", null);
            }
        });
    }
}
