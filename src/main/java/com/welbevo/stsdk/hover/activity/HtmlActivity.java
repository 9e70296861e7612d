/*
 * Opens the page named in the launch intent inside a WebView, with a progress bar that follows
 * loading and a close button that ends the screen. onCreate reads the intent extras once into
 * fields. The close handler and the WebViewClient read those fields later. The WebView is
 * configured before loadUrl. onDestroy tears it down before the activity's own teardown.
 */
package com.welbevo.stsdk.hover.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;

/**
 * 网页界面: shows the page of extra html_url.
 * Extra page_type 2 is the web pay page: closing it returns RESULT_PAY_PAGE_CLOSED, so the
 * caller checks whether the order was paid. Extra restoreBackgroundWhite turns the page white
 * once it has loaded; until then the page is transparent.
 */
public class HtmlActivity extends BaseActivity {

    private static final String TAG = "HtmlActivity";

    public static final String EXTRA_PAGE_TYPE = "page_type";
    public static final String EXTRA_RESTORE_BACKGROUND_WHITE = "restoreBackgroundWhite";
    public static final int PAGE_TYPE_PAY = 2;
    public static final int RESULT_PAY_PAGE_CLOSED = 101;

    private WebView webView;
    private ProgressBar progressBar;
    private int pageType;
    private boolean restoreBackgroundWhite;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(that, "activity_html"));
        String url = getIntent().getStringExtra(Constants.HTML_URL);
        // With the default of 0, any launch without this extra is treated as an ordinary page.
        pageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE, 0);
        // With the default of false, the page stays transparent even after it loads.
        restoreBackgroundWhite = getIntent().getBooleanExtra(EXTRA_RESTORE_BACKGROUND_WHITE, false);
        LOG.i(TAG, "url = " + url + " page_type = " + pageType);

        progressBar = findViewById(ResourceUtil.getId(that, "progressBar"));
        webView = findViewById(ResourceUtil.getId(that, "html_webview"));
        // This must run after the view lookup and before loadUrl, so that the settings and clients
        // apply to the first load.
        initWebView();
        findViewById(ResourceUtil.getId(that, "web_close_iv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageType == PAGE_TYPE_PAY) {
                    // Only the pay page sets this code, so a caller can tell a closed pay page
                    // apart from other results. Other pages leave the result as it was.
                    setResult(RESULT_PAY_PAGE_CLOSED);
                }
                that.finish();
            }
        });
        setAnim();
        // The page loads last, after the listeners and the animation are in place.
        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled for pages that run scripts or use web storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        // Together with the overview mode below, the wide viewport makes a page laid out for a
        // wide screen zoom out to fit the view width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links open inside this page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every finished load, including pages reached through links, so the page
                // stays white once it turns white.
                if (restoreBackgroundWhite) {
                    view.setBackgroundColor(Color.WHITE);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar hides only at 100. Any lower value shows it again, so a new navigation
                // brings it back.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Loading stops first. The view is then detached from its parent before destroy.
            webView.stopLoading();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // Setting the field to null makes a repeated onDestroy skip this block.
            webView = null;
        }
        // The superclass teardown runs last, after the WebView is gone.
        super.onDestroy();
    }
}
