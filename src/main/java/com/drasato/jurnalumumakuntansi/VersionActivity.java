/*
 * Shows the pro upgrade screen: either three plan cards whose prices a billing manager fills in,
 * or, when pro is active, the purchase date and the days remaining. onCreate makes the window
 * full-screen and title-less before setting content, starts ads and an interstitial load, and
 * binds views. setupViews then creates the billing manager and runs checkSubscription, after which
 * setListeners wires the cards to purchase flows. checkSubscription chooses between the upgrade
 * layout and the bottom status layout twice, the second time 200 ms later.
 */
package com.drasato.jurnalumumakuntansi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.drasato.jurnalumumakuntansi.billing.ProBillingManager;
import com.drasato.jurnalumumakuntansi.utils.DateFormats;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.ParseException;
import java.util.Date;

/**
 * Activity for managing app version and subscription features.
 * Allows users to view and purchase different subscription plans.
 */
public class VersionActivity extends BaseActivity {
    
    /**
     * Static reference set in onCreate to the most recently created instance.
     */
    public static VersionActivity instance;
    private ProBillingManager billingHelper;
    /**
     * Set by the load callback on success and reset to null when loading fails.
     */
    private InterstitialAd interstitialAd;
    private Animation scaleAnimation;
    
    // UI Elements
    private TextView tv1, tv2, tv3, tv4, titleTextView, monthlyText, threeMonthText, yearlyText;
    public TextView jenisTextView, tanggalTextView, sisaHariTextView;
    private Button packageButton, subscriptionButton, otherButton, useButton;
    private LinearLayout buttonLayout, bottomLayout, firstPlanLayout, secondPlanLayout, upgradeLayout;
    private CardView monthlyCard, threeMonthCard, yearlyCard;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requestWindowFeature throws once content has
        // been added.
        customizeActivity();
        setContentView(R.layout.activity_version);
        
        instance = this;
        initializeAds();
        loadInterstitialAd();
        initViews();
        setupViews();
        setListeners();
    }
    
    private void customizeActivity() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
    private void initializeAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
    }

    
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstitial_admob), adRequest, 
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    VersionActivity.this.interstitialAd = interstitialAd;
                    Log.i("ERROR", "onAdLoaded");
                }
                
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d("ERROR", loadAdError.toString());
                    // This assigns the activity's field, since the callback declares no field of
                    // that name.
                    interstitialAd = null;
                }
            });
    }
    
    public void initViews() {
        tv1 = findViewById(R.id.tv_1);
        tv2 = findViewById(R.id.tv_2);
        tv3 = findViewById(R.id.tv_3);
        tv4 = findViewById(R.id.tv_4);
        packageButton = findViewById(R.id.btn_paket);
        subscriptionButton = findViewById(R.id.btn_langganan);
        otherButton = findViewById(R.id.btn_lainnya);
        buttonLayout = findViewById(R.id.ll_button);
        bottomLayout = findViewById(R.id.ll_bottom);
        monthlyText = findViewById(R.id.tv_bulanan);
        secondPlanLayout = findViewById(R.id.ll2);
        monthlyCard = findViewById(R.id.cv_bulanan);
        threeMonthText = findViewById(R.id.tv_3bulan);
        firstPlanLayout = findViewById(R.id.ll1);
        threeMonthCard = findViewById(R.id.cv_3bulan);
        yearlyText = findViewById(R.id.tV_tahunan);
        yearlyCard = findViewById(R.id.cv_tahunan);
        upgradeLayout = findViewById(R.id.ll_upgrade);
        useButton = findViewById(R.id.btn_gunakan);
        titleTextView = findViewById(R.id.tv_5);
        jenisTextView = findViewById(R.id.tv_jenis);
        tanggalTextView = findViewById(R.id.tv_tanggal);
        sisaHariTextView = findViewById(R.id.tv_sisahari);
    }
    
    public void setListeners() {
        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID_PLACEHOLDER");
                Intent openExternal = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(openExternal);
            }
        });
        
        monthlyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the shared grow-and-back animation, then starts the purchase flow. The
                // plan index is 0 for monthly, while the three-month card passes 2 and the yearly
                // card passes 1.
                monthlyCard.startAnimation(scaleAnimation);
                billingHelper.launchPurchaseFlow(VersionActivity.this, 0);
            }
        });
        
        threeMonthCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                threeMonthCard.startAnimation(scaleAnimation);
                billingHelper.launchPurchaseFlow(VersionActivity.this, 2);
            }
        });
        
        yearlyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearlyCard.startAnimation(scaleAnimation);
                billingHelper.launchPurchaseFlow(VersionActivity.this, 1);
            }
        });
        
        subscriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store's account subscriptions page in an external viewer.
                Uri uri = Uri.parse("http://play.google.com/store/account/subscriptions");
                Intent openExternal = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(openExternal);
            }
        });
        
        packageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the plan list: GONE becomes VISIBLE, and any other state becomes GONE.
                upgradeLayout.setVisibility(upgradeLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });
        
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    @Override
    public void onBackPressed() {
        // Back and the use button both simply finish the activity.
        finish();
    }
    
    /**
     * Checks subscription status and updates UI accordingly.
     */
    public void checkSubscription() {
        billingHelper.updatePrices();
        
        // After each pass exactly one layout is visible: the status layout with its dates filled
        // in when pro is active, otherwise the upgrade plans.
        if (ProBillingManager.isProActive(getApplicationContext())) {
            upgradeLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            updateRemainingDays();
        } else {
            upgradeLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        }
        
        // The same price refresh and layout switch run once more after 200 ms, on a Handler tied
        // to the calling thread's looper. A pro status or price that changes within that delay is
        // therefore still reflected.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                billingHelper.updatePrices();
                
                if (ProBillingManager.isProActive(getApplicationContext())) {
                    upgradeLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    updateRemainingDays();
                } else {
                    upgradeLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        }, 200);
    }
    
    /**
     * Updates the remaining days display for active subscriptions.
     */
    public void updateRemainingDays() {
        // The date label is filled before the try, so it still shows the purchase date even if
        // parsing the payment date fails.
        tanggalTextView.setText(DateFormats.dateTimeFormat.format(ProBillingManager.getPurchaseDate(getApplicationContext())));
        
        try {
            Date currentDate = new Date();
            // The remaining time is measured to the parsed getPaymentDate value, not to the
            // purchase date shown in the label above.
            Date purchaseDateObj = DateFormats.dateTimeFormat.parse(ProBillingManager.getPaymentDate(VersionActivity.this));
            long differenceInMillis = purchaseDateObj.getTime() - currentDate.getTime();
            // The difference is divided by 86,400,000 ms per day, truncated toward zero, then
            // reduced modulo 365. For example, 30.5 days ahead gives 30, 400 days ahead gives 35,
            // and a past date gives zero or a negative value.
            long differenceInDays = differenceInMillis / (24 * 60 * 60 * 1000) % 365;
            
            // Zero or a negative result, meaning less than a full day left or a date already past,
            // shows "0" days instead.
            if (differenceInDays > 0) {
                sisaHariTextView.setText(differenceInDays + " " + getString(R.string.days));
            } else {
                sisaHariTextView.setText("0 " + getString(R.string.days));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    
    public void setupViews() {
        // Prices show "?" until the billing manager fills the three text views it receives below.
        threeMonthText.setText("?");
        yearlyText.setText("?");
        monthlyText.setText("?");
        
        // Each card's scale plays forward and then reverses once, 100 ms per pass, about 200 ms in
        // all.
        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.button_scale);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setDuration(100L);
        
        // Created here, before setListeners runs in onCreate, so the card click handlers always
        // find it set.
        billingHelper = new ProBillingManager(this, monthlyText, threeMonthText, yearlyText);
        billingHelper.initBilling();
        
        checkSubscription();
    }
}
