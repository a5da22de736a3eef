/*
 * Robolectric tests of the launch path: the package's launcher intent must open LogoActivity,
 * which either starts MainActivity after a delay or opens a PublicWebViewActivity page named by
 * the content server. Another test checks which RequestFailureCode HttpRequest reports, and the
 * last checks that the login screen shows the logo. Tests that need the server start a StubServer
 * through TestSupport.startStub with a page table of package/channel=url lines and keep it in the
 * shared field, and the @After method stops it.
 */
package com.alvavia.cointrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alvavia.cointrade.activity.LoginActivity;
import com.alvavia.cointrade.activity.LogoActivity;
import com.alvavia.cointrade.activity.MainActivity;
import com.alvavia.cointrade.activity.PublicWebViewActivity;
import com.alvavia.cointrade.httprequest.HttpRequest;
import com.alvavia.cointrade.httprequest.RequestFailureCode;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Null in tests that start no server, and set only partway through
     * requestFailsWithoutConnectionOrGoodAnswer, hence the null check before stopping.
     */
    private StubServer stub;

    @After
    public void stopStub() {
        if (stub != null) {
            // Every stub binds the same proxy port, so a stub still running would keep the next
            // test's stub from binding.
            stub.stop();
        }
    }

    private LogoActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher entry changes, instead of quietly testing an activity
        // that is not the real entry point.
        assertEquals(LogoActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so whatever the splash
        // starts on create is already under way.
        return Robolectric.buildActivity(LogoActivity.class, launcher).setup().get();
    }

    @Test
    public void splashWithNoPageOpensMainAfterTwoSeconds() throws Exception {
        // Only channel other has a page, so the lookup for the app's own key finds nothing and the
        // stub answers code 404, which leaves the splash on its timed path.
        stub = TestSupport.startStub("com.alvavia.cointrade/other=http://page.test/h5");
        LogoActivity logo = launch();
        assertTrue(AppStart.print(logo.getWindow().getDecorView()).contains("八字测算"));
        // 0xffffffff is opaque white as an ARGB color.
        assertEquals(0xffffffff, logo.getWindow().getStatusBarColor());

        // The condition never holds, so this pumps the main looper for a full second of real time
        // and lets the server's answer arrive; idle() runs only tasks already due, so the delayed
        // start has not fired yet.
        TestSupport.waitFor(1000, () -> false);
        assertNull(shadowOf(logo).getNextStartedActivity());
        // Moves the looper clock on by two seconds, which runs the delayed start of MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logo.isFinishing());
    }

    @Test
    public void splashOpensThePageSetForItsChannel() throws Exception {
        stub = TestSupport.startStub("com.alvavia.cointrade/official=http://page.test/h5");
        LogoActivity logo = launch();
        // peek leaves the intent in place, so getNextStartedActivity on the next line still
        // returns it.
        assertTrue(TestSupport.waitFor(5000, () -> shadowOf(logo).peekNextStartedActivity() != null));
        Intent page = shadowOf(logo).getNextStartedActivity();
        assertEquals(PublicWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://page.test/h5", page.getStringExtra("url"));
        assertFalse(page.getBooleanExtra("needTitleBar", true));
        assertTrue(logo.isFinishing());
    }

    @Test
    public void requestFailsWithoutConnectionOrGoodAnswer() throws Exception {
        // A one-element array lets the anonymous callback store its outcome from a captured final
        // local, and lets the test reset it to null before the second request.
        final String[] result = new String[1];
        HttpRequest request = new HttpRequest(new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String tag, String url, String responseInfo) {
                result[0] = "success";
            }

            @Override
            public void onFailure(String tag, String url, RequestFailureCode requestFailureCode) {
                result[0] = url + " " + requestFailureCode;
            }
        });
        // No stub is running yet, so nothing listens on the proxy port and the connection itself
        // fails.
        request.get("http://203.0.113.10:9988/api/none");
        assertTrue(TestSupport.waitFor(5000, () -> result[0] != null));
        assertEquals("http://203.0.113.10:9988/api/none NETWORK_CONNECT_FAILURE", result[0]);

        // With an empty page table, /api/none matches neither of the stub's contexts, so
        // HttpServer answers 404 and the request fails on the server's answer instead.
        stub = TestSupport.startStub("");
        result[0] = null;
        request.get("http://203.0.113.10:9988/api/none");
        assertTrue(TestSupport.waitFor(5000, () -> result[0] != null));
        assertEquals("http://203.0.113.10:9988/api/none SERVER_RESPONSE_FAILURE", result[0]);
    }

    @Test
    public void loginShowsTheLogoScreen() {
        // Built with no intent, since the logo text should show without any extras.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(AppStart.print(login.getWindow().getDecorView()).contains("八字测算"));
    }
}
