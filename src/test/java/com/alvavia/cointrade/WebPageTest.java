/*
 * Robolectric tests of PublicWebViewActivity and of the web view in MainActivity's record tab.
 * They cover loading and the title bar, the no-network layer and its retry, how the WebViewClient
 * sends non-web links to other apps, the data error layer shown only for main-frame failures, and
 * back-key handling. open builds the page activity from its url, title and needTitleBar extras,
 * and recordTab switches MainActivity to that tab. Instead of loading real pages, the tests call
 * the client held by the web view's shadow directly and read the shadow's last loaded URL.
 */
package com.alvavia.cointrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alvavia.cointrade.activity.MainActivity;
import com.alvavia.cointrade.activity.PublicWebViewActivity;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * Serves both as the page that is opened and as the URL of the requests faked in failLoad.
     */
    private static final String URL = "http://page.test/a";

    private static PublicWebViewActivity open(String url, boolean titleBar) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicWebViewActivity.class)
                .putExtra("url", url).putExtra("title", "姓名配对").putExtra("needTitleBar", titleBar);
        return Robolectric.buildActivity(PublicWebViewActivity.class, intent).setup().get();
    }

    private static WebView recordTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.relayout_other).performClick();
        // Runs the work posted by the tab click before the web view is looked up and used.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.webView);
    }

    /** The page's client hears that a load of the main frame, or of a part of the page, failed. */
    private static void failLoad(WebView webView, boolean mainFrame) {
        // A dynamic proxy implements the interface, so isForMainFrame gives the flag and the other
        // methods give URL's Uri, which suits getUrl.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebPageTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame : Uri.parse(URL));
        // The error comes from an anonymous WebResourceError with a fixed code and description.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "failed"; }
        });
    }

    @Test
    public void loadsTheUrlUnderItsTitle() {
        PublicWebViewActivity page = open(URL, true);
        assertEquals(URL, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("姓名配对", ((TextView) page.findViewById(R.id.tv_topTitle)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_title_web).getVisibility());
        // Right after create the loading layer is on top, and three seconds of looper time is
        // enough for the activity to switch to the content.
        assertEquals("加载中...", TestSupport.shownLayer(page.findViewById(R.id.easyLayout_main)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("content", TestSupport.shownLayer(page.findViewById(R.id.easyLayout_main)));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) page.findViewById(R.id.webView)).getSettings().getMixedContentMode());

        // With needTitleBar false the title bar is hidden; a null url gives a toast instead of a
        // load.
        assertEquals(View.GONE, open(URL, false).findViewById(R.id.layout_title_web).getVisibility());
        open(null, true);
        assertEquals("请求链接无效!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkShowsTheErrorLayerAndRetriesOnTap() {
        // Set before the activity is built, so its first connectivity check already sees no
        // network.
        TestSupport.setNetwork(false);
        PublicWebViewActivity page = open(URL, true);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals("网络异常，点击重试", TestSupport.shownLayer(page.findViewById(R.id.easyLayout_main)));
        // Nothing is loaded while the network is down.
        assertNull(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        TestSupport.setNetwork(true);
        // Tapping the error layer after the network is back runs the check again and this time
        // loads URL.
        TestSupport.tapLayer(page.findViewById(R.id.easyLayout_main), "网络异常，点击重试");
        assertEquals(URL, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void otherAppLinksLeaveByIntent() {
        PublicWebViewActivity page = open(URL, true);
        WebView webView = page.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A custom scheme is handed to another app as an intent whose data is the whole link, and
        // true tells the web view not to load it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(page).getNextStartedActivity().getDataString());
        // An intent: link is parsed into its own intent, so the data becomes scheme alipays plus
        // the path, and the BROWSABLE category is added.
        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://platformapi/startapp?appId=1#Intent;scheme=alipays;end"));
        Intent app = shadowOf(page).getNextStartedActivity();
        assertEquals("alipays://platformapi/startapp?appId=1", app.getDataString());
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());

        // Web links return true too, but the client loads them in the same web view and starts no
        // activity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://page.test/b"));
        assertEquals("https://page.test/b", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void linksThatNoAppHandlesToastInsteadOfCrashing() {
        // Makes startActivity throw ActivityNotFoundException when nothing resolves the intent, so
        // both web views must catch it and show the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (WebView webView : new WebView[]{open(URL, true).findViewById(R.id.webView), recordTab()}) {
            for (String link : new String[]{"weixin://wap/pay?prepayid=1", "nosuchapp://open"}) {
                // Clears toasts so that a toast left over from the previous link cannot satisfy
                // the assertion.
                ShadowToast.reset();
                assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
                assertEquals("调用失败!", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void onlyAFailedMainFrameShowsTheDataErrorLayer() {
        for (WebView webView : new WebView[]{open(URL, true).findViewById(R.id.webView), recordTab()}) {
            // The layered layout is the web view's direct parent in both screens.
            View layers = (View) webView.getParent();
            failLoad(webView, false);
            // After a failed sub-resource the loading phase still ends in content; a failed main
            // frame switches to the error layer at once, with no looper time needed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals("content", TestSupport.shownLayer(layers));
            failLoad(webView, true);
            assertEquals("获取数据失败，点击重试", TestSupport.shownLayer(layers));
        }
    }

    @Test
    public void backGoesBackInThePageElseCloses() {
        PublicWebViewActivity page = open(URL, true);
        WebView webView = page.findViewById(R.id.webView);
        shadowOf(webView).setCanGoBack(true);
        // When the page can go back, the back key calls goBack once and keeps the activity open;
        // with no history it finishes.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());

        PublicWebViewActivity other = open(URL, true);
        // The back button in the title bar closes the page directly, without checking the web
        // view's history.
        other.findViewById(R.id.btn_topTitleBack).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void recordTabLoadsTheHistoryPageOnceNetworkIsBack() {
        TestSupport.setNetwork(false);
        WebView webView = recordTab();
        View layers = (View) webView.getParent();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals("网络异常，点击重试", TestSupport.shownLayer(layers));

        TestSupport.setNetwork(true);
        TestSupport.tapLayer(layers, "网络异常，点击重试");
        // Once the network is back, tapping the error layer loads the tab's history page with the
        // same mixed-content setting as the page activity.
        assertEquals("http://app.fortune.example/?ac=history", shadowOf(webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
    }
}
