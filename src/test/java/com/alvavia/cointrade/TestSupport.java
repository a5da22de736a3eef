/*
 * Static helpers shared by the Robolectric tests: start the stub server with a given page table,
 * pump the main looper while polling a condition, read or tap the visible layer of a layered
 * layout by its text, and switch the shadowed network state. setNetwork has to be called before an
 * activity is built if that activity checks connectivity while it is being created.
 */
package com.alvavia.cointrade;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.StubServer;

final class TestSupport {

    /** The stubs/ server on the proxy port that the test command sets, with these pages. */
    static StubServer startStub(String pages) throws IOException {
        File settings = File.createTempFile("pages", ".properties");
        // The page file lives only for this JVM run; StubServer re-reads it on each request, so
        // its contents must be final before the app asks.
        settings.deleteOnExit();
        Files.write(settings.toPath(), pages.getBytes(StandardCharsets.UTF_8));
        // Integer.getInteger gives null when http.proxyPort is unset, and unboxing that to int
        // throws NullPointerException, so the test command has to set the property.
        return new StubServer(Integer.getInteger("http.proxyPort"), settings);
    }

    /** Runs the main thread's due tasks until the condition holds or the time is up. */
    static boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        // Uses real wall time, because answers from the server come in on other threads. Each pass
        // runs due main-thread tasks, checks the condition, then sleeps 20 ms. With millis 0 it
        // returns false without running anything.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The word of the layer that an EasyLayerFrameLayout shows, or "content". */
    static String shownLayer(View layout) {
        // The first visible child decides: a TextView gives its text (for example the loading word
        // 加载中...), any other view counts as "content", and with no visible child the result is
        // "none". The layout must be a ViewGroup, or the cast throws.
        for (int i = 0; i < ((ViewGroup) layout).getChildCount(); i++) {
            View child = ((ViewGroup) layout).getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                return child instanceof TextView ? ((TextView) child).getText().toString() : "content";
            }
        }
        return "none";
    }

    /** Taps the layer that shows this word. */
    static void tapLayer(View layout, String word) {
        for (int i = 0; i < ((ViewGroup) layout).getChildCount(); i++) {
            View child = ((ViewGroup) layout).getChildAt(i);
            // Clicks every TextView child whose text matches, whether it is visible or not; when
            // none matches, nothing happens.
            if (child instanceof TextView && word.contentEquals(((TextView) child).getText())) {
                child.performClick();
            }
        }
    }

    static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection; connected gives a Wi-Fi
        // network in CONNECTED state.
        shadowOf(manager).setActiveNetworkInfo(!connected ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
