package com.drasato.jurnalumumakuntansi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drasato.jurnalumumakuntansi.billing.ProBillingManager;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 14: the Pro subscription (ProFragment, VersionActivity, ProBillingManager) and the Pro tab's other entries. */
@RunWith(RobolectricTestRunner.class)
public class ProJobTest {

    private static MainActivity openProTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bnv_main)).setSelectedItemId(R.id.pro_menu);
        TestSupport.idle();
        return main;
    }

    @Test
    public void unpaidByDefaultOffersPlansAndBuyingFailsWithoutCrash() {
        MainActivity main = openProTab();
        assertFalse(ProBillingManager.isProActive(main));
        assertNotNull(((AdView) main.findViewById(R.id.adView)).getLastAdRequest());

        main.findViewById(R.id.tv_langganan).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_langganan).getVisibility());
        assertEquals("?", ((TextView) main.findViewById(R.id.tv_bulanan)).getText().toString());

        main.findViewById(R.id.cv_bulanan).performClick();
        TestSupport.idle();
        assertEquals(main.getString(R.string.mohon_tunggu_harga_muncul), ShadowToast.getTextOfLatestToast());
        assertFalse(ProBillingManager.isProActive(main));
    }
}
