/*
 * Hosts the main screen, where a bottom navigation bar swaps HomeFragment, ReportFragment,
 * CalendarFragment or ProFragment into the fl_main container. onCreate sets up ads, icon fonts,
 * Firebase and one analytics event, then shows the home fragment on first creation and attaches
 * the navigation listener. Back works as a double press: the first press only shows a warning, and
 * a second press within three seconds opens the home screen and finishes this activity.
 * backPressCount is the state shared between onBackPressed and the delayed reset.
 */
package com.drasato.jurnalumumakuntansi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drasato.jurnalumumakuntansi.billing.ProBillingManager;
import com.drasato.jurnalumumakuntansi.fragment.CalendarFragment;
import com.drasato.jurnalumumakuntansi.fragment.HomeFragment;
import com.drasato.jurnalumumakuntansi.fragment.ProFragment;
import com.drasato.jurnalumumakuntansi.fragment.ReportFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.Iconics;

public class MainActivity extends BaseActivity {

    /**
     * Set by the load callback in onCreate; null while loading or after a failed load.
     */
    private InterstitialAd interstitialAd;

    /**
     * 0 means the next back press only warns, and 1 means it exits; it returns to 0 three seconds
     * after the warning.
     */
    private int backPressCount = 0;

    public void initState() {

    }

    public void initLayout() {

    }

    /**
     * Replaces whatever is in fl_main with a new HomeFragment tagged HOME_FRAG, passing idpesanan
     * 1, the same as the home navigation item does.
     */
    public void showHomeFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("idpesanan", 1);
        Fragment myFragment = new HomeFragment();
        myFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_main, myFragment, "HOME_FRAG");
        transaction.commit();
    }

    public void initFragments() {

    }

    @Override
    public void onBackPressed() {
        // During the three seconds after the first press the count is 1, so a second press takes
        // the else branch.
        if (backPressCount == 0) {
            Toast.makeText(this, getResources().getString(R.string.once_again), Toast.LENGTH_SHORT).show();
            backPressCount++;
            // A Handler made with no arguments runs on the current thread's looper, here the main
            // thread, so the reset runs on the same thread as onBackPressed.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressCount = 0;
                }
            },3000); // 3000 = 3 detik
        } else {
            // Brings up the home screen as a new task; super.onBackPressed then finishes this
            // activity.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so this call must
        // come before it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.activity_main);

        AdView mAdView = findViewById(R.id.adView);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitial_admob), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("ERROR", loadAdError.toString());
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interAd) {
                interstitialAd = interAd;
                Log.i("ERROR", "onAdLoaded");
            }
        });

        // The banner loads only when pro is not active; this activity leaves the AdView's
        // visibility as the layout sets it.
        if (!ProBillingManager.isProActive(getApplicationContext())) {
            mAdView.loadAd(adRequest);
        }

        // Registers the FontAwesome typeface with Iconics so icons from that set can be drawn.
        Iconics.init(this);
        Iconics.registerFont(new FontAwesome());
        FirebaseApp.initializeApp(this);

        // Logs one SELECT_CONTENT event each time onCreate runs, identifying this screen by item
        // id, name and content type.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Ac1");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "MainActivity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        BottomNavigationView bottomNavigationView = findViewById(R.id.bnv_main);

        // Runs on the first creation only; a recreated activity keeps the fragment it restores,
        // which matches the item the navigation bar restores.
        if (savedInstanceState == null) showHomeFragment();

        // Each menu item replaces the fragment in fl_main with a new instance: home passes
        // idpesanan 1 and the other items pass 2. The kalender item uses the same LAPORAN_FRAG tag
        // as the report item. Returning true for every item, unknown ones included, makes the bar
        // show the tapped item as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.home_menu:
                                Bundle bundle = new Bundle();
                                bundle.putInt("idpesanan", 1);
                                Fragment myFragment = new HomeFragment();
                                myFragment.setArguments(bundle);
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.fl_main, myFragment, "HOME_FRAG");
                                transaction.commit();
                                break;
                            case R.id.laporan_menu:
                                Bundle bundle_report = new Bundle();
                                bundle_report.putInt("idpesanan", 2);
                                Fragment reportFragment = new ReportFragment();
                                reportFragment.setArguments(bundle_report);
                                FragmentTransaction transaction_report = getSupportFragmentManager().beginTransaction();
                                transaction_report.replace(R.id.fl_main, reportFragment, "LAPORAN_FRAG");
                                transaction_report.commit();
                                break;
                            case R.id.kalender_menu:
                                Bundle bundle_calendar = new Bundle();
                                bundle_calendar.putInt("idpesanan", 2);
                                Fragment calendarFragment = new CalendarFragment();
                                calendarFragment.setArguments(bundle_calendar);
                                FragmentTransaction transaction_calendar = getSupportFragmentManager().beginTransaction();
                                transaction_calendar.replace(R.id.fl_main, calendarFragment, "LAPORAN_FRAG");
                                transaction_calendar.commit();
                                break;
                            case R.id.pro_menu:
                                Bundle bundle_pro = new Bundle();
                                bundle_pro.putInt("idpesanan", 2);
                                Fragment proFragment = new ProFragment();
                                proFragment.setArguments(bundle_pro);
                                FragmentTransaction transaction_pro = getSupportFragmentManager().beginTransaction();
                                transaction_pro.replace(R.id.fl_main, proFragment, "PRO_FRAG");
                                transaction_pro.commit();
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                }
        );

        this.initState();
        this.initFragments();
        this.initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
