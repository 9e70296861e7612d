/*
 * Shows a URL in a WebView that fills a new activity. start packs the URL and two display switches
 * into intent extras. onCreate reads them back, builds the layout in code and loads the page. Back
 * walks the WebView history before leaving, and onDestroy releases the WebView.
 */
package com.valvavia.haizhua.jswebbridge.library.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A full-window web page of the given URL; links open inside it and Back goes back in its history.
 */
public class YFYSdkWebActivity extends Activity {
    private static final String EXTRA_URL = "yfy_web_url";
    private static final String EXTRA_FULL_SCREEN = "yfy_web_full_screen";
    private static final String EXTRA_SHOW_CLOSE = "yfy_web_show_close";

    private WebView webView;

    /**
     * @param fullScreen hides the status bar
     * @param showClose  shows a close button at the top right
     */
    public static void start(Context context, String url, boolean fullScreen, boolean showClose) {
        Intent intent = new Intent(context, YFYSdkWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FULL_SCREEN, fullScreen);
        intent.putExtra(EXTRA_SHOW_CLOSE, showClose);
        // Android needs a new task to start an activity from a context that is not an activity,
        // such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both switches default to false when the extra is absent, as in an intent not built by
        // start.
        if (intent.getBooleanExtra(EXTRA_FULL_SCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (intent.getBooleanExtra(EXTRA_SHOW_CLOSE, false)) {
            ImageView close = new ImageView(this);
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // It is added after the WebView, so the FrameLayout draws it on top, in the top end
            // corner.
            root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        setContentView(root);
        webView.loadUrl(intent.getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Back goes one page back while there is history, and only closes the screen once the
        // first page is shown.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroying the WebView releases its native resources. This is done before
            // super.onDestroy.
            webView.destroy();
        }
        super.onDestroy();
    }
}
