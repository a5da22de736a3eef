/*
 * Drives a fresh MainActivity's home fragment under Robolectric. It covers the banner pager's
 * images and indicator dots, its timed advance, what happens when the fragment view is rebuilt,
 * and the entries that open web pages. Time moves only by idling the main looper, so each 5 second
 * idle stands for one scheduled advance. Every click check reads the intent the activity has just
 * started.
 */
package com.alvavia.cointrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvavia.cointrade.activity.MainActivity;
import com.alvavia.cointrade.activity.PublicWebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own activity.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    private void assertSelectedDot(int selected) {
        // Expects exactly three dot images and compares each drawable's source resource id, so
        // only the selected index may use the select icon.
        ViewGroup dots = main.findViewById(R.id.ly_vpdian);
        assertEquals(3, dots.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(i == selected ? R.drawable.icon_mepage_banner_select : R.drawable.icon_mepage_banner_unselect,
                    shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
    }

    private void assertOpened(String url, String title) {
        // Each call consumes one started intent, so consecutive checks read consecutive clicks.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(PublicWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url"));
        assertEquals(title, page.getStringExtra("title"));
        assertTrue(page.getBooleanExtra("needTitleBar", false));
    }

    @Test
    public void bannersLoadTheirImagesFollowDotsScrollAndOpenTheirPage() {
        ViewPager pager = main.findViewById(R.id.vp_banner);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_banner).getVisibility());
        int[] images = {R.drawable.bg_firstpage_banner01, R.drawable.bg_firstpage_banner02, R.drawable.bg_firstpage_banner03};
        assertEquals(3, pager.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View banner = (View) pager.getAdapter().instantiateItem(pager, i);
            SimpleDraweeView image = banner.findViewById(R.id.iv_loadpic);
            // Relies on the controller's text form containing the res URI built from the package
            // name and drawable id.
            assertTrue(String.valueOf(image.getController()).contains("res://com.alvavia.cointrade/" + images[i]));
        }
        assertSelectedDot(0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // One 5 s idle moves the pager one step, and the dots follow it.
        assertEquals(1, pager.getCurrentItem());
        assertSelectedDot(1);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // From the last banner, the next step wraps to the first.
        assertEquals(0, pager.getCurrentItem());
        assertSelectedDot(0);

        ((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
        assertOpened("http://app.701.cn/?ac=bzjp", "八字命运");
    }

    @Test
    public void aRecreatedViewKeepsThreeBannersAndOneScrollAndTheOldPagerStops() {
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        ViewPager old = main.findViewById(R.id.vp_banner);
        // Detaching destroys the fragment's view; the old pager must then still be at item 0 after
        // 5 s.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, old.getCurrentItem());

        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        ViewPager pager = main.findViewById(R.id.vp_banner);
        assertEquals(3, pager.getAdapter().getCount());
        assertSelectedDot(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A single step, not two, shows that only one advance is scheduled after reattaching.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void entriesOpenTheirPages() {
        // Each click is checked before the next one, since assertOpened reads exactly one intent.
        main.findViewById(R.id.layout_namece).performClick();
        assertOpened("http://app.fortune.example/?ac=xmfx", "姓名详批");
        main.findViewById(R.id.layout_hmfx).performClick();
        assertOpened("http://app.fortune.example/?ac=hmfx", "号码分析");
        main.findViewById(R.id.btn_more).performClick();
        assertOpened("http://app.fortune.example/", "八字测算");
    }
}
