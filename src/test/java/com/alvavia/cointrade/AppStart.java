/*
 * Walks the app from its launch intent through each activity it opens, building every screen with
 * Robolectric and printing a depth-first dump of what is visible. Each pass looks for the next
 * started intent twice: first after a bounded TestSupport.waitFor check, then after advancing the
 * main looper 5 seconds. The walk ends when a screen opens nothing in either window.
 */
package com.alvavia.cointrade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command (the host's part only): Robolectric reads the manifest, creates the
 * application and starts the launcher activity; this follows each screen that the app opens and
 * prints what it shows. Its name doesn't end in Test, so the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // The component's class name identifies the activity, which Robolectric then creates,
            // starts and resumes with this same intent so its extras reach it.
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            Activity activity = controller.get();
            String shown = print(activity.getWindow().getDecorView());
            System.out.print("== " + screen.getSimpleName() + " ==\n" + shown);
            // the app's requests answer on the main thread
            TestSupport.waitFor(3000, () -> shadowOf(activity).peekNextStartedActivity() != null);
            // getNextStartedActivity removes the intent it returns, so each opened screen is
            // visited once.
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {                                // then its timers run
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                intent = shadowOf(activity).getNextStartedActivity();
            }
            if (intent != null) {
                System.out.println("-> opens " + intent.getComponent().getShortClassName() + " " + intent.getExtras()
                        + (activity.isFinishing() ? ", finishes" : ""));
            } else if (!shown.equals(shown = print(activity.getWindow().getDecorView()))) {
                System.out.print("== " + screen.getSimpleName() + " after 5 s ==\n" + shown);
            }
            if (activity.isFinishing()) {
                // Finishing screens are driven through teardown; the others stay alive behind the
                // next screen.
                controller.pause().stop().destroy();
            }
        }
    }

    static String print(View view) {
        String shown = "";
        // A hidden view ends its branch, so the children of a gone layer never print.
        if (!view.isShown()) {
            return shown;
        }
        // Buttons and edit fields extend TextView, so they print too; views with empty text are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown = "  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText() + "\n";
        } else if (view instanceof ViewPager) {
            shown = "  ViewPager: " + ((ViewPager) view).getAdapter().getCount() + " banners\n";
        } else if (view instanceof WebView) {
            shown = "  WebView: " + shadowOf((WebView) view).getLastLoadedUrl() + "\n";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown += print(((ViewGroup) view).getChildAt(i));
            }
        }
        return shown;
    }
}
