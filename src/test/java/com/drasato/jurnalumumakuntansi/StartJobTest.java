/*
 * Drives the app's start under Robolectric, which only records the Intents an activity starts, so
 * each test builds the next screen itself from the recorded Intent. The first test follows the
 * first run: splash, the intro's three pages and its Selesai button, then MainActivity on its home
 * fragment, and a second splash that goes straight to MainActivity. The second test selects each
 * bottom navigation item in turn and checks the fragment in the main container. The helpers at the
 * end launch the splash, read the shown fragment and search the view tree.
 */
package com.drasato.jurnalumumakuntansi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.drasato.jurnalumumakuntansi.fragment.CalendarFragment;
import com.drasato.jurnalumumakuntansi.fragment.HomeFragment;
import com.drasato.jurnalumumakuntansi.fragment.ProFragment;
import com.drasato.jurnalumumakuntansi.fragment.ReportFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: Splash → Intro on the first run → MainActivity, and the bottom navigation. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void firstLaunchShowsIntroThenHomeAndLaterLaunchesGoStraightToMain() {
        // Robolectric gives each test fresh app data, so this is a first run and the splash has to
        // choose the intro.
        Intent next = launchSplash();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
        ViewPager pager = find(intro.getWindow().getDecorView(), ViewPager.class, null);
        // find matches only shown views, so the pager moves to the last of its three pages (index
        // 2) before the Selesai button is looked up.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        TestSupport.idle();
        find(intro.getWindow().getDecorView(), Button.class, "Selesai").performClick();
        next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The intro has to finish itself so that it does not stay under MainActivity.
        assertTrue(intro.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.idle();
        assertTrue(shown(main) instanceof HomeFragment);

        // This second splash sees the state the intro left behind, so it must skip the intro and
        // clear the task on its way to MainActivity.
        next = launchSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void eachBottomNavigationItemShowsItsFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.bnv_main);
        // Home comes last because it is the tab shown at start, so every selection in the loop
        // changes the tab.
        int[] items = {R.id.laporan_menu, R.id.kalender_menu, R.id.pro_menu, R.id.home_menu};
        Class<?>[] fragments = {ReportFragment.class, CalendarFragment.class, ProFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            nav.setSelectedItemId(items[i]);
            TestSupport.idle();
            Fragment shown = shown(main);
            assertEquals(fragments[i], shown.getClass());
            // A non-null view shows that the fragment got through onCreateView.
            assertNotNull(shown.getView());
        }
    }

    private static Intent launchSplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        // A second poll must give null, which means the splash started exactly one activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
        return next;
    }

    private static Fragment shown(MainActivity main) {
        // The fragment currently placed in the fl_main container, or null if there is none.
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_main);
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // A non-null text is compared against the view cast to Button, so it needs a Button type;
        // the first match in depth-first child order is returned, and null if none matches.
        if (type.isInstance(view) && view.isShown()
                && (text == null || text.contentEquals(((Button) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
