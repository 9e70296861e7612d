/*
 * Shows a draggable floating dialog that hosts a web page in a RoundWebView, sized from the screen
 * in onStart and built in onCreate through initView. Pages that open a new window get a second
 * RoundWebView stacked on top in the same container, created and removed by MWebChromeClient. The
 * progress bar follows load progress and is hidden at completion unless onReceivedTitle flagged
 * the page title as an error; onPageStarted clears that shared flag for each new page. Dismissing
 * releases the web views and sets showReload, so the next show rebuilds the main web view; hiding
 * keeps the page as it is.
 */
package com.welbevo.stsdk.widget.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.R;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.FullScreenUtils;
import com.welbevo.stsdk.widget.RoundWebView;
import com.welbevo.stsdk.widget.popwindow.DisplayUtils;

public class DragWebDialog extends Dialog {

    /**
     * Set in onStart, then reused by the drag listener, which writes lp back through this window.
     */
    private Window window;
    private WindowManager.LayoutParams lp;
    /**
     * Window offset built up by dragging; it starts at 10 and reaches lp only on the first move.
     */
    private int viewX = 10;
    private int viewY = 10;

    private Context context;
    protected ProgressBar progressBar;

    private FrameLayout web_view_container;
    private RoundWebView mainWebView;
    /**
     * Holds the pop-up view, if any; onCreateWindow destroys the previous one first, so there is
     * at most one.
     */
    private RoundWebView newWebView;
    private String url;
    /**
     * Set by dismiss and cleared by show and hide; it tells show to rebuild the main web view.
     */
    private boolean showReload = false;

    private static final String TAG = "DragWebDialog";
    private MWebChromeClient mWebChromeClient;
    /**
     * Set by onReceivedTitle and cleared by onPageStarted; while true, onProgressChanged leaves
     * the progress bar visible at 100.
     */
    private boolean titleError;

    public DragWebDialog(Context context, String url) {
        super(context, ResourceUtil.getStyleId(context,"MyDialogStyle"));
        this.context = context;
        this.url = url;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Outside taps may cancel the dialog, but the key listener below consumes the back key, so
        // back does not close it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        window = getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);

        int widthPixels;
        int heightPixels;
        if (context != null) {
            try {
                // Uses a 1.618 aspect ratio along the longer side. In landscape, a 1080 px high
                // screen gives a height of 918 and a width of 1485; in portrait, a 1080 px wide
                // screen gives a width of 918 and a height of 1485.
                if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    heightPixels = (int) (DisplayUtils.height(getContext()) * 0.85f);
                    widthPixels = (int) (heightPixels * 1.618f);
                } else {
                    widthPixels = (int) (DisplayUtils.width(getContext()) * 0.85f);
                    heightPixels = (int) (widthPixels * 1.618f);
                }
            } catch (Exception e) {
                // If reading the orientation fails, the portrait sizing is used.
                widthPixels = (int) (DisplayUtils.width(getContext()) * 0.85f);
                heightPixels = (int) (widthPixels * 1.618f);
            }
        } else {
            widthPixels = (int) (DisplayUtils.width(getContext()) * 0.85f);
            heightPixels = (int) (widthPixels * 1.618f);
        }
        window.setLayout(widthPixels, heightPixels);
        // A transparent background lets the rounded web view shape show through.
        window.setBackgroundDrawable(new ColorDrawable(0));
        lp = window.getAttributes();
        lp.dimAmount = 0;
        // This assigns the flags outright, replacing every flag already on the attributes; with
        // dimAmount 0, nothing behind the dialog is darkened.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // On API 28 and above, the window may extend into a display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(lp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenUtils.fullScreenDialogOnCreate(this);
        setContentView(ResourceUtil.getLayoutId(context,"dialog_drag_web_view"));
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        FullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }


    private void initView() {
        progressBar = findViewById(ResourceUtil.getId(context,"progress"));
        web_view_container = findViewById(ResourceUtil.getId(context,"web_view_container"));

        ImageView iv_close = findViewById(ResourceUtil.getId(getContext(), "iv_close"));
        ImageView iv_back = findViewById(ResourceUtil.getId(getContext(), "iv_back"));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DragWebDialog.this.dismiss();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first discards any pop-up window, then steps the main view's history back.
                destroyNewWebView();
                if (mainWebView != null && mainWebView.canGoBack()) {
                    // Setting LOAD_NO_CACHE makes the earlier page load fresh, and the setting
                    // stays on this view for later loads.
                    mainWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    mainWebView.goBack();
                }
            }
        });
        ImageView iv_min = findViewById(ResourceUtil.getId(getContext(), "iv_min"));
        iv_min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minimise hides rather than dismisses, so the page and its history are kept and
                // show will not rebuild them.
                DragWebDialog.this.hide();
            }
        });
        RelativeLayout rl_drag = findViewById(ResourceUtil.getId(getContext(), "rl_drag"));
        // Only this header area drags the window; the web content receives its own touches.
        rl_drag.setOnTouchListener(new FloatingOnTouchListener());
        initMainWebView();
    }

    /**
     * Builds a new full-size main web view, adds it to the container and starts loading the stored
     * url.
     */
    private void initMainWebView() {
        mainWebView = new RoundWebView(context);
        mainWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initWebViewSetting(mainWebView);
        web_view_container.addView(mainWebView);
        mainWebView.loadUrl(url);
    }

    private void destroyMainWebView() {
        if(mainWebView==null)
            return;
        mainWebView.clearHistory();
        mainWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        web_view_container.removeView(mainWebView);
        mainWebView = null;
    }

    /**
     * Blanks the pop-up view, removes it from the container and destroys it. Called before a new
     * pop-up is made, on back, on window.close and on dismiss.
     */
    private void destroyNewWebView() {
        if(newWebView==null)
            return;
        newWebView.clearHistory();
        newWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        web_view_container.removeView(newWebView);
        newWebView.destroy();
        newWebView = null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSetting(WebView webView) {
        // A hardware layer plus an opaque black background sit behind the page while it loads.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setBackgroundColor(getContext().getResources().getColor(R.color.color_black));
        if (null != webView.getBackground()) webView.getBackground().setAlpha(255);
        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setSavePassword(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // With scripts allowed to open windows and multiple windows on, window.open reaches
        // MWebChromeClient.onCreateWindow instead of replacing the current page.
        webSetting.setSupportMultipleWindows(true);
        // Pages loaded from file URLs cannot read other files or reach other origins.
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportZoom(true);
        mWebChromeClient = new MWebChromeClient();
        webView.setWebChromeClient(mWebChromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset per page, so an error title from an earlier page does not keep the
                // progress bar on screen.
                titleError = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Loading waits on the handler; the user's choice in this alert either continues with
            // the page or cancels it.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Context context = view.getContext();
                if (context == null) return;
                String string_ssl_error_title = context.getString(R.string.st_common_web_ssl_error_title);
                String string_ssl_error_allow = context.getString(R.string.st_common_web_ssl_error_allow);
                String string_ssl_error_reject = context.getString(R.string.st_common_web_ssl_error_reject);
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage(string_ssl_error_title);
                builder.setPositiveButton(string_ssl_error_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(string_ssl_error_reject, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Detaches the view from its parent unless the parent is an AdapterView, which does not
     * support removeView, then stops, clears and destroys it. The client and script settings are
     * reset afterwards, outside the try block.
     */
    private void releaseWebView(WebView webView) {
        if (webView != null) {
            try {
                final ViewParent parent = webView.getParent();
                if (parent != null && !(parent instanceof AdapterView)) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
            }
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
        }
    }

    /**
     * Coordinates are relative to the dialog window and allow a slop margin. With a slop of 8 and
     * a decor width of 900, x = -5 counts as inside and x = 910 as outside.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches past the window edge return false without reaching Dialog.onTouchEvent, so the
        // dialog's own outside-touch handling never sees them.
        if (isOutOfBounds(context, event)) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public boolean isShowReload() {
        return showReload;
    }

    @Override
    public void show() {
        // super.show runs first; the container already exists because onCreate ran on the first
        // show, so the released views can be cleared and replaced.
        super.show();
        if (isShowReload()) {
            web_view_container.removeAllViews();
            initMainWebView();
            showReload = false;
        }
    }

    @Override
    public void hide() {
        super.hide();
        showReload = false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The mainWebView field still refers to the released view until show replaces it.
        showReload = true;
        releaseWebView(mainWebView);
        destroyNewWebView();
    }

    //显示webview
    private void showWebView() {
        // Called from onProgressChanged once loading reaches 100 with no error title.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(progressBar != null) {
            progressBar.destroyDrawingCache();
        }
    }

    /**
     * Moves the window by the change in raw screen coordinates between touch events. For example,
     * a down at (300, 400) followed by a move to (320, 390) gives a delta of (20, -10), so viewX
     * goes from 10 to 30 and viewY from 10 to 0.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x = 0;
        private int y = 0;
        private int downX = 0;
        private int downY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // The first move measures its delta from this down point.
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    int upX = (int) event.getRawX();
                    int upY = (int) event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int tranX = nowX - x;
                    int tranY = nowY - y;
                    // Storing the current point makes the next delta relative to this event rather
                    // than to the down point.
                    x = nowX;
                    y = nowY;
                    viewX += tranX;
                    viewY += tranY;
                    lp.x = viewX;
                    lp.y = viewY;
                    if (null != window) {
                        window.setAttributes(lp);
                        // The dialog is visible while dragging, so showReload is false and this
                        // show does not rebuild the page.
                        DragWebDialog.this.show();
                    }
                    break;
                }
            }
            // Consuming every event, including the down event, keeps the move events coming to
            // this handle.
            return true;
        }
    }


    /**
     * Gives each web view its pop-up window handling and progress and title tracking.
     */
    public class MWebChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The new view is added last to the FrameLayout, so it covers the main view until it
            // is destroyed.
            destroyNewWebView();
            newWebView = new RoundWebView(context);
            newWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            initWebViewSetting(newWebView);
            web_view_container.addView(newWebView);
            // The new view is handed back through the transport and the message is sent; returning
            // true reports the window as created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Runs when the page script closes its pop-up window.
            destroyNewWebView();
            super.onCloseWindow(window);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden unless the title was flagged; any lower value shows the bar
            // with that value.
            if (newProgress == 100) {
                try {
                    if (!titleError) {
                        showWebView();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LOG.i("", "st sdk plugin onReceivedTitle title=" + title);
            if (!TextUtils.isEmpty(title)) {
                // The check is case-insensitive for "error" but literal for "502". For example,
                // "Error 404" and "502 Bad Gateway" set the flag, while "Welcome" does not.
                if (title.toLowerCase().contains("error") || title.contains("502")) {
                    titleError = true;
                }
            }
        }
    }
}
