/*
 * Robolectric tests of the Pro subscription: ProBillingManager's purchase handling and its
 * isProActive check, the Pro tab in MainActivity, VersionActivity, and the other screens the tab
 * opens, plus the intro slides and the report-send screen. Pro status is kept in default
 * SharedPreferences: a "pro" flag and a "proTanggalBayar" expiry text written when a purchase is
 * applied and read by isProActive. Tests either feed a purchase through a manager or write those
 * preferences directly. In these tests plan prices stay "?", so buying from the UI only shows a
 * wait toast. VersionActivity.instance is static and is cleared by tests that must not see a
 * screen left from an earlier test.
 */
package com.drasato.jurnalumumakuntansi;

import static com.drasato.jurnalumumakuntansi.TestSupport.proTab;
import static com.drasato.jurnalumumakuntansi.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.drasato.jurnalumumakuntansi.billing.ProBillingManager;
import com.drasato.jurnalumumakuntansi.utils.DateFormats;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;

/** Issue 14: the Pro subscription (ProFragment, VersionActivity, ProBillingManager) and the Pro tab's other entries. */
@RunWith(RobolectricTestRunner.class)
public class ProJobTest {
    /**
     * One day in milliseconds, as a long, so that sums with currentTimeMillis stay long.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * The app's store listing address, which both the rating and the share actions must carry.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.drasato.jurnalumumakuntansi";

    /** A subscription purchase as Play hands it to the app, built by test code (the only way to Pro here). */
    private static Purchase purchase(String product, long time) throws Exception {
        // The purchase token includes the product id, so purchases of different plans are
        // distinct; purchaseTime feeds the stored purchase date and the expiry.
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.drasato.jurnalumumakuntansi\",\"productId\":\""
                + product + "\",\"purchaseTime\":" + time + ",\"purchaseState\":0,\"purchaseToken\":\"token-" + product
                + "\",\"acknowledged\":false}", "signature");
    }

    private static ProBillingManager manager(Activity activity) {
        // The manager takes an activity and three TextViews; unattached views are passed, and
        // initBilling must run before purchases are fed in.
        ProBillingManager manager = new ProBillingManager(activity, new TextView(activity), new TextView(activity),
                new TextView(activity));
        manager.initBilling();
        return manager;
    }

    private static void buy(ProBillingManager manager, String product, long time) throws Exception {
        // Delivers an OK result with one purchase, in the same way the billing library reports
        // one, then idles so work the callback posts has finished before the asserts.
        manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase(product, time)));
        TestSupport.idle();
    }

    @Test
    public void unpaidByDefaultOffersPlansAndBuyingFailsWithoutCrash() {
        MainActivity main = proTab();
        // A fresh install is not Pro, and MainActivity requests an ad.
        assertFalse(ProBillingManager.isProActive(main));
        assertNotNull(((AdView) main.findViewById(R.id.adView)).getLastAdRequest());

        // While not Pro, the subscribe entry opens a panel inside the tab rather than a new
        // screen.
        main.findViewById(R.id.tv_langganan).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_langganan).getVisibility());
        assertEquals("?", text(main, R.id.tv_bulanan));
        // Tapping a plan before its price has loaded only shows the wait toast and leaves the app
        // unpaid.
        main.findViewById(R.id.cv_bulanan).performClick();
        TestSupport.idle();
        assertEquals(main.getString(R.string.mohon_tunggu_harga_muncul), ShadowToast.getTextOfLatestToast());
        assertFalse(ProBillingManager.isProActive(main));

        // Without Pro, VersionActivity shows the upgrade section and hides the subscription
        // details.
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class).setup().get();
        TestSupport.idle();
        assertEquals(View.VISIBLE, version.findViewById(R.id.ll_upgrade).getVisibility());
        assertEquals(View.GONE, version.findViewById(R.id.ll_bottom).getVisibility());
        version.findViewById(R.id.cv_3bulan).performClick();
        assertEquals(main.getString(R.string.mohon_tunggu_harga_muncul), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseFromProTabActivatesProAndVersionScreenShowsIt() throws Exception {
        // Cleared so that a VersionActivity left by an earlier test does not receive this
        // purchase.
        VersionActivity.instance = null;
        MainActivity main = proTab();
        // The purchase is dated six hours back so the remaining days can be computed from it.
        long time = System.currentTimeMillis() - 6 * 3600 * 1000L;
        buy(manager(main), "bulananpro", time);
        assertTrue(ProBillingManager.isProActive(main));
        // Activating Pro restarts the app through SplashActivity, and a MainActivity built after
        // that requests no ad.
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(((AdView) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.adView))
                .getLastAdRequest());

        // Once Pro is active, the same entry starts VersionActivity instead of opening the panel.
        main.findViewById(R.id.tv_langganan).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VersionActivity.class.getName(), next.getComponent().getClassName());
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class, next).setup().get();
        TestSupport.idle();
        assertEquals(View.GONE, version.findViewById(R.id.ll_upgrade).getVisibility());
        assertEquals(View.VISIBLE, version.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(DateFormats.dateTimeFormat.format(time), text(version, R.id.tv_tanggal));
        Calendar expiry = Calendar.getInstance();
        expiry.setTimeInMillis(time);
        expiry.add(Calendar.MONTH, 1);
        // Remaining days = length of one month from the purchase, in days, minus 1. Example: a
        // 30-day month gives 30 - 1 = 29. Rounding absorbs an hour gained or lost to a clock
        // change within the month.
        long days = Math.round((expiry.getTimeInMillis() - time) / (double) DAY) - 1;
        assertEquals(days + " " + version.getString(R.string.days), text(version, R.id.tv_sisahari));

        // A purchase that arrives while VersionActivity is open shows its plan there.
        buy(manager(version), "tigabulanpro", time);
        assertEquals(version.getString(R.string._3_bulan), text(version, R.id.tv_jenis));
    }

    @Test
    public void isProActiveNeedsTheFlagAndAFutureExpiry() {
        Context context = RuntimeEnvironment.getApplication();
        // Each case is {pro flag, expiry in days from now or null for none, expected isProActive}:
        // only a set flag with a future expiry counts.
        Object[][] cases = {{true, 5, true}, {false, 5, false}, {true, -5, false}, {true, null, false}};
        for (Object[] c : cases) {
            // clear() removes the previous case's keys, so the null case really has no expiry
            // text.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit().clear()
                    .putBoolean("pro", (Boolean) c[0]);
            if (c[1] != null) {
                editor.putString("proTanggalBayar", DateFormats.dateTimeFormat.format(
                        System.currentTimeMillis() + (Integer) c[1] * DAY));
            }
            // commit() writes synchronously, so isProActive reads this case's values.
            editor.commit();
            assertEquals(c[2], ProBillingManager.isProActive(context));
        }
    }

    @Test
    public void applyPurchaseStoresExpiryPerPlanWithoutVersionScreen() throws Exception {
        VersionActivity.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        // Null views and the application context: applyPurchase must work when no screen is
        // present.
        ProBillingManager manager = new ProBillingManager(context, null, null, null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A fixed purchase time so each expiry can be recomputed with Calendar in the default
        // zone.
        long time = 1_700_000_000_000L;
        // Each plan is {product id, Calendar field, amount}: one month, three months or one year
        // added to the purchase time.
        Object[][] plans = {{"bulananpro", Calendar.MONTH, 1}, {"tigabulanpro", Calendar.MONTH, 3}, {"tahunanpro", Calendar.YEAR, 1}};
        for (Object[] plan : plans) {
            manager.applyPurchase(purchase((String) plan[0], time));
            Calendar expiry = Calendar.getInstance();
            expiry.setTimeInMillis(time);
            expiry.add((Integer) plan[1], (Integer) plan[2]);
            // The purchase time is stored as a long and the expiry as formatted text; each plan
            // overwrites both.
            assertEquals(time, prefs.getLong("proTanggalPembelian", 0));
            assertEquals(plan[0].toString(), DateFormats.dateTimeFormat.format(expiry.getTime()), prefs.getString("proTanggalBayar", ""));
        }
    }

    @Test
    public void contactRateShareAndAboutStartTheirScreens() {
        MainActivity main = proTab();
        main.findViewById(R.id.tv_contact).performClick();
        HubungiActivity contact = Robolectric.buildActivity(HubungiActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        assertNotNull(((AdView) contact.findViewById(R.id.adView)).getLastAdRequest());
        ((EditText) contact.findViewById(R.id.et_messageemailct)).setText("Tolong bantu ekspor PDF");
        // Sending builds a chooser around an ACTION_SEND mail that holds the support address, the
        // app name as subject and the typed text, and then closes the contact screen.
        contact.findViewById(R.id.btn_simpan_laman).performClick();
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(contact.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Tolong bantu ekspor PDF", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(contact.isFinishing());

        // Rating opens the store listing with ACTION_VIEW; sharing wraps the same address as text
        // in a chooser.
        main.findViewById(R.id.tv_rating).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());

        main.findViewById(R.id.tv_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(STORE, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        main.findViewById(R.id.tv_tentang).performClick();
        TentangActivity about = Robolectric.buildActivity(TentangActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        assertEquals("1.0.5", text(about, R.id.textView30));
    }

    @Test
    public void introSlidesLeadToMainAndSendReportScreenOpens() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        TestSupport.idle();
        // The pager is the first child of the first child of the content view.
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) ((android.view.ViewGroup) intro.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        // Finishing the intro starts MainActivity and closes the intro.
        intro.onDonePressed(null);
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bnv_main)).setSelectedItemId(R.id.laporan_menu);
        TestSupport.idle();
        main.findViewById(R.id.cv_kirim_laporan).performClick();
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(KirimLaporanActivity.class.getName(), send.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(KirimLaporanActivity.class, send).setup().get().findViewById(android.R.id.content));
    }
}
