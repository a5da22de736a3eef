/*
 * Shows a fixed history web page inside a state layout that switches between loading,
 * network-error, data-error and content views. onCreateView shows the loading view, wires both
 * error views to retry through loadPage, then calls loadPage. loadPage checks the network, starts
 * a three-second timer that reveals the content view, configures the WebView, installs a client
 * and loads the page. The client routes payment, app-launch and other non-web schemes to external
 * apps through intents, and keeps http and https pages in the same WebView. onDestroy tears the
 * WebView down.
 */
package com.alvavia.cointrade.activity.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvavia.cointrade.R;
import com.alvavia.cointrade.utils.AppUtils;
import com.alvavia.cointrade.utils.ToastUtils;
import com.alvavia.cointrade.customview.EasyLayerFrameLayout;

public class RecordFragment extends Fragment {
    private View rootView;
    private WebView webView;
    private EasyLayerFrameLayout stateLayout;
    private final String HISTORY_URL = "http://app.fortune.example/?ac=history";
    private boolean firstLoad = true;
    /**
     * Message 0 swaps the loading view for the content view; only the delayed runnable in loadPage
     * sends it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                stateLayout.showContentView();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mainpage_record, null);
        initViews();
        loadPage();
        return rootView;
    }

    private void initViews() {
        stateLayout = rootView.findViewById(R.id.easyLayout_main);
        // The loading view stays until the timer shows the content view or an error view replaces
        // it.
        stateLayout.showLoadingView();
        webView = rootView.findViewById(R.id.webView);
        // Both error views retry the same way, by running loadPage again.
        stateLayout.setNetWorkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
        stateLayout.setGetDataErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
    }

    private void loadPage() {
        // Without a network, no timer is started and no page is requested; only the network-error
        // view is shown.
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.show("网络异常");
            stateLayout.showNetWorkErrorView();
            return;
        }

        // The content view appears 3000 ms after loading starts, whether or not the page has
        // finished; a main-frame error cancels this.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 3000);
        // LOAD_NO_CACHE makes every load fetch from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.requestFocus();
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // https页面中不加载http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A WebView holds a single WebViewClient, so the client set further down replaces this one
        // and decides all URL handling.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The same directory is used as both the database path and the app cache path below.
        String cacheDirPath = rootView.getContext().getCacheDir().getAbsolutePath() + "/webViewCache ";

        // 设置可以使用数据库存储
        webSettings.setDatabaseEnabled(true);
        // application that use this feature should provide an absolute path to
        // the directory
        webSettings.setDatabasePath(cacheDirPath);
        // 设置应用缓存的路径
        webSettings.setAppCachePath(cacheDirPath);
        // 设置可以使用Geolocation
        webSettings.setGeolocationEnabled(true);
        // This client is the one in effect. It handles SSL errors, page completion, URL routing
        // and load errors.
        webView.setWebViewClient(new WebViewClient() {
            //证书错误时按默认处理，取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (firstLoad) {
                    firstLoad = false;
                }
                // Turns automatic image loading on if it is off. The null check covers a callback
                // arriving after onDestroy has cleared the field.
                if (webView != null && !webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //处理微信支付
                if (url.startsWith("weixin://wap/pay?")) {
                    // Passes the payment URL to the system as a view intent. It returns true even
                    // when no app handles it, so the WebView never tries to load this scheme
                    // itself.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.show("调用失败!");
                    }
                    return true;
                }
                //处理跳转第三方应用
                if (url.contains("platformapi/startapp") || url.contains("wtloginmqq://ptlogin/qlogin?p")) {
                    // These URLs are parsed as intent URIs rather than plain view URIs; see
                    // openExternalApp.
                    openExternalApp(url);
                    return true;
                } else {
                    if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                        // Any other non-http(s) scheme goes to the system as a browsable view
                        // intent. Clearing the component and selector leaves resolution to the URI
                        // and category alone.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtils.show("调用失败!");
                        }
                        return true;
                    }
                    // http and https pages load in this same WebView, and returning true stops the
                    // default handling from loading them a second time.
                    webView.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources are ignored. For the main page,
                // removeCallbacksAndMessages(null) drops both the pending runnable and any queued
                // message 0, so the content view cannot cover the error view.
                if (request.isForMainFrame()) {
                    handler.removeCallbacksAndMessages(null);
                    stateLayout.showGetDataErrorView();
                }
            }
        });
        webView.loadUrl(HISTORY_URL);
    }

    /**
     * 打开第三方的APP
     *
     * @param url
     */
    private void openExternalApp(String url) {
        try {
            // URI_INTENT_SCHEME parses the intent: URI format into an Intent, which may name a
            // target. That target is cleared below so only browsable matches can receive it.
            Intent intent = Intent.parseUri(
                    url, Intent.URI_INTENT_SCHEME);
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
    public void onDestroy() {
        super.onDestroy();
        // The field is set to null after destroy; onPageFinished checks for null before touching
        // it.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
    }
}
