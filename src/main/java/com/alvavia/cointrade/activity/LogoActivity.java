/*
 * Splash screen that races two paths: a 2-second delayed task opens MainActivity, while a form
 * POST asks the server for a page to show instead. When ResponseUtils reports code 200 and
 * data.h5url is non-empty, that page opens in PublicWebViewActivity and this activity finishes. If
 * this happens before the timer fires, onDestroy drops the pending task so MainActivity is not
 * opened as well. A failed request is ignored, leaving the timer path.
 */
package com.alvavia.cointrade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alvavia.cointrade.R;
import com.alvavia.cointrade.application.AppApplication;
import com.alvavia.cointrade.utils.AppUtils;
import com.alvavia.cointrade.utils.Logger;
import com.alvavia.cointrade.utils.ResponseUtils;
import com.alvavia.cointrade.httprequest.FormHttpRequest;
import com.alvavia.cointrade.httprequest.HttpRequest;
import com.alvavia.cointrade.httprequest.RequestFailureCode;

import org.json.JSONObject;

public class LogoActivity extends BaseActivity implements HttpRequest.HttpCallback {
    private final String contentUrl = "http://203.0.113.10:9988/api/getShowContentMessage";     //内容的地址

    private FormHttpRequest contentRequest;
    private Handler handler;

    public LogoActivity() {
        super();
        contentRequest = new FormHttpRequest(this);
        handler = new Handler();
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logo);
        setStatusBarColor(R.color.white_ffffff);
        Logger.log("test","渠道="+AppUtils.getChannel()+"--包名="+getPackageName()+"--版本="+AppUtils.getVersionName());
        // The transition override follows finish so the zoom animations apply to this switch to
        // MainActivity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(LogoActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            }
        }, 2000L);
        requestContent();
    }

    private void requestContent() {
        // Identifies this build by package name, channel and version name.
        ArrayMap<String, Object> paramsMap = new ArrayMap<>();
        paramsMap.put("package_name", AppApplication.instance.getPackageName());
        paramsMap.put("channel", AppUtils.getChannel());
        paramsMap.put("v", AppUtils.getVersionName());
        contentRequest.post(contentUrl, paramsMap);
    }

    @Override
    public void onSuccess(String tag, String url, String responseInfo) {
        if (ResponseUtils.getCode(this, responseInfo) == 200) {
            // The URL check ties the response to the content request, since this callback would
            // serve any request made with this activity as callback.
            if (url.contains(contentUrl)) {
                String showUrl = parseH5Url(responseInfo);
                if (!TextUtils.isEmpty(showUrl)) {
                    Intent intent = new Intent(LogoActivity.this, PublicWebViewActivity.class);
                    intent.putExtra("url", showUrl);
                    // Passing false hides the web view's title bar so the page fills the screen.
                    intent.putExtra("needTitleBar", false);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onFailure(String tag, String url, RequestFailureCode requestFailureCode) {
    }

    private String parseH5Url(String responseInfo) {
        // Returns null when the body lacks data or h5url, which onSuccess treats like an empty URL
        // and ignores.
        String url = null;
        try {
            JSONObject jsonObject = new JSONObject(responseInfo);
            JSONObject res = jsonObject.getJSONObject("data");
            url = res.getString("h5url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // A null token clears every pending callback, including the MainActivity launch.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }
}
