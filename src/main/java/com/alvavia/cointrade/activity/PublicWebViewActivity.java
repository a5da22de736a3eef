/*
 * Web page viewer driven by intent extras: url is required, while title and needTitleBar control
 * the top bar. loadPage checks connectivity, configures the WebView, installs a client that routes
 * navigation, and starts loading. The layered layout shows a loading view until a message posted 3
 * seconds later switches to content, unless a main-frame error cancels that message and shows the
 * error view first. Both error views retry through loadPage, and the back key walks the page
 * history before closing the activity.
 */
package com.alvavia.cointrade.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alvavia.cointrade.R;
import com.alvavia.cointrade.utils.AppUtils;
import com.alvavia.cointrade.utils.ToastUtils;
import com.alvavia.cointrade.customview.EasyLayerFrameLayout;

public class PublicWebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private String url;
    private EasyLayerFrameLayout easyLayout;
    private String title;
    private String intoFrom;
    private boolean needTitleBar;

    private boolean firstLoad = true;

    /**
     * Handles only message 0, which reveals the content view; loadPage posts it as a timed
     * fallback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                easyLayout.showContentView();
            }
        }
    };

    @Override
    public void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_public_webview);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // An empty URL only shows a toast; loading still goes ahead with it.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("请求链接无效!");
        }
        title = intent.getStringExtra("title");
        intoFrom = intent.getStringExtra("into_from");
        // Defaults to true, so only callers that pass false, such as the splash screen, hide the
        // title bar.
        needTitleBar = intent.getBooleanExtra("needTitleBar",true);     //默认显示标题

        initViews();
        loadPage();
    }

    private void initViews() {
        easyLayout = findViewById(R.id.easyLayout_main);
        // The loading view is shown before the first request so the page area stays covered until
        // the timed message or an error changes it.
        easyLayout.showLoadingView();

        if(!needTitleBar){
            findViewById(R.id.layout_title_web).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.tv_topTitle)).setText(title);
        }
        findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
        
        webView = findViewById(R.id.webView);

        easyLayout.setNetWorkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
        easyLayout.setGetDataErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
    }

    private void loadPage() {
        // When offline, the network error view is shown and nothing is scheduled or loaded; its
        // retry button calls loadPage again.
        if (!AppUtils.isNetworkAvailable()) {      //网络检查
            ToastUtils.show("网络异常");
            easyLayout.showNetWorkErrorView();
            return;
        }
        // Fires 3 seconds after each load attempt regardless of page progress, and each retry
        // posts another one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 3000L);

        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.requestFocus();

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, HTTP resources inside HTTPS pages are blocked; earlier
            // versions keep the WebView default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Database and app cache storage share one directory under the app's cache dir.
        String cachePath = this.getCacheDir().getAbsolutePath() + "/webViewCache ";

        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(cachePath);
        webSettings.setAppCachePath(cachePath);
        webSettings.setGeolocationEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (firstLoad) {
                    firstLoad = false;
                }
                if (webView != null) {
                    if (!webView.getSettings().getLoadsImagesAutomatically()) {// 图片还没加载
                        // 让图片加载出来
                        webView.getSettings().setLoadsImagesAutomatically(true);
                    }
                }
            }

            // Every branch returns true, so the WebView never follows a link on its own.
            // Payment-scheme links and other non-web schemes go to an ACTION_VIEW intent, the two
            // app-launch patterns go through startExternalIntent, and http or https links are
            // reloaded in this same WebView. A missing handler app only produces a toast.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载
                if (url.startsWith("weixin://wap/pay?")) {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.show("调用失败!");
                    }

                    return true;
                } else if (url.contains("platformapi/startapp") || url.contains("wtloginmqq://ptlogin/qlogin?p")) {
                    startExternalIntent(url);
                    return true;
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    webView.loadUrl(url);
                    return true;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.show("调用失败!");
                    }
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures count, so a failed image or script leaves the page as
                // is. Removing pending messages stops the 3-second task from later replacing the
                // error view with content.
                if (request.isForMainFrame()) {
                    handler.removeCallbacksAndMessages(null);
                    easyLayout.showGetDataErrorView();
                }
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Parses an intent: URI, then clears component and selector so the parsed intent resolves only
     * through its action, data and the BROWSABLE category. Any parse or launch failure ends in a
     * toast.
     */
    private void startExternalIntent(String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show("调用失败!");
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_topTitleBack:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, back steps one page back and consumes the key; with none, the activity
        // finishes and the key still goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // History and disk cache are cleared before the WebView is destroyed, and nulling the
        // field makes the null check in onPageFinished skip work on a late callback.
        super.onDestroy();
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
    }
}
