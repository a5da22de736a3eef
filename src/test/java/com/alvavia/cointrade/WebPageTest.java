package com.alvavia.cointrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alvavia.cointrade.activity.MainActivity;
import com.alvavia.cointrade.activity.PublicWebViewActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private static final String URL = "http://page.test/a";

    private static PublicWebViewActivity open(String url, boolean titleBar) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicWebViewActivity.class)
                .putExtra("url", url).putExtra("title", "姓名配对").putExtra("needTitleBar", titleBar);
        return Robolectric.buildActivity(PublicWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheUrlUnderItsTitle() {
        PublicWebViewActivity page = open(URL, true);
        assertEquals(URL, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("姓名配对", ((TextView) page.findViewById(R.id.tv_topTitle)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_title_web).getVisibility());
        assertEquals("加载中...", TestSupport.shownLayer(page.findViewById(R.id.easyLayout_main)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("content", TestSupport.shownLayer(page.findViewById(R.id.easyLayout_main)));

        assertEquals(View.GONE, open(URL, false).findViewById(R.id.layout_title_web).getVisibility());
        open(null, true);
        assertEquals("请求链接无效!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkShowsTheErrorLayerAndRetriesOnTap() {
        TestSupport.setNetwork(false);
        PublicWebViewActivity page = open(URL, true);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals("网络异常，点击重试", TestSupport.shownLayer(page.findViewById(R.id.easyLayout_main)));
        assertNull(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        TestSupport.setNetwork(true);
        TestSupport.tapLayer(page.findViewById(R.id.easyLayout_main), "网络异常，点击重试");
        assertEquals(URL, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void otherAppLinksLeaveByIntent() {
        PublicWebViewActivity page = open(URL, true);
        WebView webView = page.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://platformapi/startapp?appId=1#Intent;scheme=alipays;end"));
        Intent app = shadowOf(page).getNextStartedActivity();
        assertEquals("alipays://platformapi/startapp?appId=1", app.getDataString());
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());

        assertFalse(client.shouldOverrideUrlLoading(webView, "https://page.test/b"));
        assertEquals("https://page.test/b", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void backGoesBackInThePageElseCloses() {
        PublicWebViewActivity page = open(URL, true);
        WebView webView = page.findViewById(R.id.webView);
        shadowOf(webView).setCanGoBack(true);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());

        PublicWebViewActivity other = open(URL, true);
        other.findViewById(R.id.btn_topTitleBack).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void recordTabLoadsTheHistoryPageOnceNetworkIsBack() {
        TestSupport.setNetwork(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.relayout_other).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View layers = main.findViewById(R.id.easyLayout_main);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals("网络异常，点击重试", TestSupport.shownLayer(layers));

        TestSupport.setNetwork(true);
        TestSupport.tapLayer(layers, "网络异常，点击重试");
        assertEquals("http://app.fortune.example/?ac=history",
                shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
