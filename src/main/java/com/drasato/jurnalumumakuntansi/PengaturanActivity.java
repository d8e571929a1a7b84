/*
 * Builds the settings screen: it binds its views, reads the sign-in state, then wires each row to
 * another screen, an outside intent or a cloud-backup action. Cloud download and cloud restore
 * need both a signed-in user and an active pro status, checked in that order. Local backup and
 * restore check only pro status. When a check fails, the user is sent to the account screen or the
 * version screen with a short toast. onCreate also loads ads and shows the banner only when pro is
 * not active.
 */
package com.drasato.jurnalumumakuntansi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasato.jurnalumumakuntansi.billing.ProBillingManager;
import com.drasato.jurnalumumakuntansi.utils.CloudBackupManager;
import com.drasato.jurnalumumakuntansi.utils.VersionNavigator;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class PengaturanActivity extends BaseActivity {
    private ScrollView scv_halamanutama;
    private TextView tv_tentang, tv_share, tv_rating, tv_contact, tv_hapus_data, tv_restore, tv_backup, tv_account, tv_backup_firebase, tv_restore_firebase, tv_download;
    private Button btn_upgrade;
    private ImageView iv_back;
    /**
     * Assigned in initFirebase and again at each cloud restore or download click, so a sign-in
     * made after the screen opened is seen.
     */
    private FirebaseUser currentUser;
    /**
     * Set in initFirebase. The download and cloud-restore listeners read it on every click, so
     * initFirebase has to run before any of those handlers can fire.
     */
    private FirebaseAuth mAuth;
    /**
     * Holds the interstitial once loading succeeds, and is set back to null when loading fails.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Looks up every view field from activity_pengaturan, so it must run after setContentView and
     * before setListeners, which uses these fields.
     */
    public void initViews() {
        scv_halamanutama = findViewById(R.id.scv_homefrag);
        tv_tentang = findViewById(R.id.tv_tentang);
        tv_share = findViewById(R.id.tv_share);
        tv_rating = findViewById(R.id.tv_rating);
        tv_contact = findViewById(R.id.tv_contact);
        tv_hapus_data = findViewById(R.id.tv_hapusdata);
        tv_restore = findViewById(R.id.tv_restore);
        tv_backup = findViewById(R.id.tv_backup);
        btn_upgrade = findViewById(R.id.btn_upgrade);
        iv_back = findViewById(R.id.iv_back);
        tv_account = findViewById(R.id.tv_account);
        tv_backup_firebase = findViewById(R.id.tv_backup_cloud);
        tv_restore_firebase = findViewById(R.id.tv_restore_cloud);
        tv_download = findViewById(R.id.tv_download);
    }

    /**
     * Attaches one click handler per row. No work runs here; sign-in and pro status are read only
     * when a row is clicked.
     */
    public void setListeners() {
        tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the signed-in user again on every click, so a sign-in made on the account
                // screen counts without reopening this one.
                currentUser = mAuth.getCurrentUser();
                if (currentUser == null) {
                    // Not signed in: the account screen opens so the user can sign in, and the pro
                    // check is not reached.
                    startActivity(new Intent(PengaturanActivity.this, AkunActivity.class));
                    Toast.makeText(PengaturanActivity.this, R.string.not_yet_login_login_first, Toast.LENGTH_SHORT).show();
                } else if (!ProBillingManager.isProActive(PengaturanActivity.this)) {
                    Toast.makeText(PengaturanActivity.this, getResources().getString(R.string.get_pro_version), Toast.LENGTH_SHORT).show();
                    new VersionNavigator(PengaturanActivity.this).openVersion();
                } else {
                    new CloudBackupManager(PengaturanActivity.this).downloadBackup();
                }
            }
        });
        tv_backup_firebase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cloud backup screen with no sign-in or pro check here, unlike download
                // and restore.
                startActivity(new Intent(PengaturanActivity.this, BackupCloudActivity.class));
            }
        });
        tv_restore_firebase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUser = mAuth.getCurrentUser();
                // Same order as download: sign-in is checked first and returns early, so a
                // signed-out user never reaches the pro check.
                if (currentUser == null) {
                    startActivity(new Intent(PengaturanActivity.this, AkunActivity.class));
                    Toast.makeText(PengaturanActivity.this, getResources().getString(R.string.not_yet_login_login_first), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!ProBillingManager.isProActive(PengaturanActivity.this)) {
                    Toast.makeText(PengaturanActivity.this, getResources().getString(R.string.get_pro_version), Toast.LENGTH_SHORT).show();
                    new VersionNavigator(PengaturanActivity.this).openVersion();
                } else {
                    new CloudBackupManager(PengaturanActivity.this).restoreBackup();
                }
            }
        });
        tv_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PengaturanActivity.this, AkunActivity.class));
            }
        });
        btn_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new VersionNavigator(PengaturanActivity.this).openVersion();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local backup and restore check only pro status, not sign-in.
                if (!ProBillingManager.isProActive(PengaturanActivity.this)) {
                    Toast.makeText(PengaturanActivity.this, getResources().getString(R.string.get_pro_version), Toast.LENGTH_SHORT).show();
                    new VersionNavigator(PengaturanActivity.this).openVersion();
                } else {
                    startActivity(new Intent(PengaturanActivity.this, BackupActivity.class));
                }
            }
        });
        tv_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ProBillingManager.isProActive(PengaturanActivity.this)) {
                    Toast.makeText(PengaturanActivity.this, getResources().getString(R.string.get_pro_version), Toast.LENGTH_SHORT).show();
                    new VersionNavigator(PengaturanActivity.this).openVersion();
                } else {
                    startActivity(new Intent(PengaturanActivity.this, RestoreActivity.class));
                }
            }
        });
        tv_hapus_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PengaturanActivity.this, HapusDataActivity.class));
            }
        });
        tv_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PengaturanActivity.this, HubungiActivity.class));
            }
        });
        tv_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's store listing with ACTION_VIEW, so whichever installed app
                // handles that link shows it.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.drasato.jurnalumumakuntansi");
                Intent ratingIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(ratingIntent);
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the store link as plain text. The chooser makes the user pick the target
                // app each time instead of using a remembered default.
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "App link");
                i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.drasato.jurnalumumakuntansi");
                startActivity(Intent.createChooser(i, getResources().getString(R.string.share_app)));
            }
        });
        tv_tentang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PengaturanActivity.this, TentangActivity.class));
            }
        });
    }

    /**
     * Initialises the default Firebase app before asking for the auth instance, then caches the
     * current user.
     */
    public void initFirebase() {
        FirebaseApp.initializeApp(this);
        mAuth = FirebaseAuth.getInstance();
        currentUser = mAuth.getCurrentUser();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengaturan);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads an interstitial in the background with the unit id from resources. The result
        // arrives in the callback, after onCreate has returned.
        InterstitialAd.load(this,
                getString(R.string.interstitial_admob), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Handle the error
                        Log.d("ERROR", adError.toString());
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("ERROR", "onAdLoaded");
                    }
                });

        // The banner reuses the same request. Pro users get it set to GONE, so it takes no layout
        // space and no banner ad is requested.
        AdView mAdView = findViewById(R.id.adView);
        if (!ProBillingManager.isProActive(this)) {
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // Order matters: views must exist before listeners are attached to them, and mAuth must be
        // set before any listener can read it.
        initViews();
        initFirebase();
        setListeners();

    }
}
