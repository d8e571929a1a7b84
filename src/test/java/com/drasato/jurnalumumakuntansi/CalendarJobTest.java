package com.drasato.jurnalumumakuntansi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasato.jurnalumumakuntansi.fragment.CalendarFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarJobTest {
    @Before
    public void setUp() { TestSupport.runTasksInline(); }

    @Test
    public void explore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.bnv_main)).setSelectedItemId(R.id.kalender_menu);
        TestSupport.idle();
        dump(main.getWindow().getDecorView(), "");
    }

    static void dump(View v, String ind) {
        String extra = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : v instanceof ImageView ? " d=" + ((ImageView) v).getDrawable() : "";
        String id = v.getId() > 0 ? safe(v) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " l=" + v.getLeft() + " w=" + v.getWidth() + extra);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
    static String safe(View v) { try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "" + v.getId(); } }
}
