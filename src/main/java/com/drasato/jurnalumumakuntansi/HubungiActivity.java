/*
 * Sends a typed message to a fixed support address through the platform share chooser, with the
 * app name as the subject. onCreate sets up the ads, then calls initViews, placeholder and
 * setListeners. After any send attempt, users without an active Pro status may see an interstitial
 * if one has loaded.
 */
package com.drasato.jurnalumumakuntansi;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.drasato.jurnalumumakuntansi.billing.ProBillingManager;
import com.drasato.jurnalumumakuntansi.utils.SnackbarHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class HubungiActivity extends BaseActivity {

    private ImageView backButton;
    private EditText messageEdit;
    private Button sendButton;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hubungi);

        AdView mAdView = findViewById(R.id.adView);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstitial_admob), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("ERROR", loadAdError.toString());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAds) {
                        interstitialAd = interstitialAds;
                        Log.i("ERROR", "onAdLoaded");
                    }
                });

        if (!ProBillingManager.isProActive(this)){
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        initViews();
        placeholder();
        setListeners();
    }

    public void initViews(){
        sendButton = findViewById(R.id.btn_simpan_laman);
        messageEdit = findViewById(R.id.et_messageemailct);
        backButton = findViewById(R.id.iv_back);
    }

    public void placeholder(){ }

    public void setListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The subject is always the app name, and an empty message is not rejected, so the
                // mail app opens with an empty body.
                String title = getResources().getString(R.string.app_name);
                String message = messageEdit.getText().toString();

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                Log.i("Send email", "");
                String[] TO = {"support@mail.example"};
                // CC carries a single empty string.
                String[] CC = {""};
                sendIntent.setData(Uri.parse("mailto:"));
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                sendIntent.putExtra(Intent.EXTRA_CC, CC);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);

                // The chooser lets the user pick an app each time; an ActivityNotFoundException
                // from the launch is turned into a snackbar in the catch.
                try {
                    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.send_email)));
                    // finish follows the launch at once, so coming back from the mail app does not
                    // land on this screen.
                    finish();
                    Log.i("Finished Sending Email", "");
                }
                catch (ActivityNotFoundException ex) {

                    SnackbarHelper sh = new SnackbarHelper();
                    // The snackbar anchors on whichever view currently holds focus.
                    sh.showSnackbar(getCurrentFocus(), getResources().getString(R.string.nothing_email_apps_installed),
                            getResources().getColor(R.color.red), getResources().getColor(R.color.icons));

                }
                // The ad check runs after the send attempt, whether it launched or hit the catch,
                // and after finish has already been called.
                if (interstitialAd != null && !ProBillingManager.isProActive(getApplicationContext())) {
                    interstitialAd.show(HubungiActivity.this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }

            }
        });

    }
}
