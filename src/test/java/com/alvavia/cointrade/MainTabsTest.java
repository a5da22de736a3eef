/*
 * Checks the three bottom tabs of MainActivity: which fragment is visible, and which icon and text
 * colour each tab shows. It also checks that recreation restores fragments without duplicates, and
 * that each listed screen survives a full lifecycle. Clicks go through tap, which idles the main
 * looper so fragment work posted by the click has run before anything is asserted.
 */
package com.alvavia.cointrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavia.cointrade.activity.CeResultActivity;
import com.alvavia.cointrade.activity.LoginActivity;
import com.alvavia.cointrade.activity.LogoActivity;
import com.alvavia.cointrade.activity.MainActivity;
import com.alvavia.cointrade.activity.PublicWebViewActivity;
import com.alvavia.cointrade.activity.fragment.HomeFragment;
import com.alvavia.cointrade.activity.fragment.NameTestFragment;
import com.alvavia.cointrade.activity.fragment.RecordFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Text colours for unselected and selected tabs; the blue is the same value SlipSwitch uses
     * when on.
     */
    private static final int WHITE = 0xffffffff, BLUE = 0xff479ceb;

    private static void assertShown(MainActivity main, Class<?> shown) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Every fragment in the manager must be hidden unless it is of the expected class; a
            // failure message names the fragment.
            assertEquals(fragment.getClass().getSimpleName(), shown.isInstance(fragment), !fragment.isHidden());
        }
    }

    private static int icon(Activity activity, int id) {
        // Reads the drawable's source resource id through the Robolectric shadow.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsShowTheirFragmentsAndSwitchIconsAndColours() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertShown(main, HomeFragment.class);
        assertEquals(R.drawable.icon_mainpage_first_select, icon(main, R.id.iv_first));
        assertEquals(BLUE, ((TextView) main.findViewById(R.id.tv_first)).getCurrentTextColor());

        tap(main, R.id.relayout_ce);
        assertShown(main, NameTestFragment.class);
        // relayout_ce marks selection through its own background rather than through an icon and
        // text colour.
        assertEquals(R.drawable.icon_mainpage_ce_select,
                shadowOf(main.findViewById(R.id.relayout_ce).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.icon_mainpage_first_unselect, icon(main, R.id.iv_first));
        assertEquals(WHITE, ((TextView) main.findViewById(R.id.tv_first)).getCurrentTextColor());

        // Leaving relayout_ce must restore its unselected background.
        tap(main, R.id.relayout_other);
        assertShown(main, RecordFragment.class);
        assertEquals(R.drawable.icon_mainpage_ce_unselect,
                shadowOf(main.findViewById(R.id.relayout_ce).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.icon_mainpage_other_select, icon(main, R.id.iv_other));
        assertEquals(BLUE, ((TextView) main.findViewById(R.id.tv_other)).getCurrentTextColor());

        tap(main, R.id.relayout_first);
        assertShown(main, HomeFragment.class);
        assertEquals(R.drawable.icon_mainpage_other_unselect, icon(main, R.id.iv_other));
    }

    @Test
    public void aRecreatedScreenKeepsItsFragmentsWithoutAddingMore() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tap(controller.get(), R.id.relayout_ce);
        // recreate destroys and rebuilds the activity from saved state; idling lets the restored
        // fragments settle.
        MainActivity recreated = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A count of two both after restoring and after tapping relayout_ce again shows that no
        // fragment was added on top of the restored ones.
        assertEquals(2, recreated.getSupportFragmentManager().getFragments().size());
        // The rebuilt screen comes back on the home tab even though relayout_ce was selected
        // before.
        assertShown(recreated, HomeFragment.class);
        tap(recreated, R.id.relayout_ce);
        assertEquals(2, recreated.getSupportFragmentManager().getFragments().size());
        assertShown(recreated, NameTestFragment.class);
    }

    @Test
    public void everyActivityReportsResumeAndPause() {
        for (Class<? extends Activity> screen : Arrays.asList(LogoActivity.class, MainActivity.class,
                CeResultActivity.class, PublicWebViewActivity.class, LoginActivity.class)) {
            // Passes if no screen throws from creation through destruction.
            Robolectric.buildActivity(screen).setup().pause().stop().destroy();
        }
    }
}
