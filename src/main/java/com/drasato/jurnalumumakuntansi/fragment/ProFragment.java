/*
 * Drives the settings screen, which also holds a pro-subscription panel. Two panels,
 * settingsLayout and subscriptionLayout, are switched by the settings button, the use button and
 * the subscription text. The three plan cards start a ProBillingManager purchase flow. Cloud
 * download and cloud restore first check the Firebase login and then the pro status before calling
 * CloudBackupManager. The other entries open their own activities or send store intents.
 * onCreateView runs bindViews, then setupScreen, then setListeners, because the listeners use the
 * views, the Firebase auth, the animation and the billing helper that those two steps create.
 */
package com.drasato.jurnalumumakuntansi.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.drasato.jurnalumumakuntansi.AkunActivity;
import com.drasato.jurnalumumakuntansi.BackupActivity;
import com.drasato.jurnalumumakuntansi.BackupCloudActivity;
import com.drasato.jurnalumumakuntansi.HapusDataActivity;
import com.drasato.jurnalumumakuntansi.HubungiActivity;
import com.drasato.jurnalumumakuntansi.KategoriActivity;
import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.RestoreActivity;
import com.drasato.jurnalumumakuntansi.TentangActivity;
import com.drasato.jurnalumumakuntansi.billing.ProBillingManager;
import com.drasato.jurnalumumakuntansi.utils.CloudBackupManager;
import com.drasato.jurnalumumakuntansi.utils.VersionNavigator;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;

public class ProFragment extends BaseFragment {

    private TextView textView5;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private LinearLayout bottomLayout;
    private TextView monthlyText;
    private LinearLayout layout2;
    private CardView monthlyCard;
    private TextView threeMonthText;
    private LinearLayout layout1;
    private CardView threeMonthCard;
    private TextView yearlyText;
    private CardView yearlyCard;
    private Button useButton;
    private LinearLayout upgradeLayout;
    private Button settingsButton;
    private RelativeLayout subscriptionLayout;
    private TextView subscriptionText;
    private TextView categoryText;
    private TextView accountText;
    private TextView backupCloudText;
    private TextView restoreCloudText;
    private TextView downloadText;
    private TextView backupText;
    private TextView restoreText;
    private TextView deleteDataText;
    private TextView contactText;
    private TextView ratingText;
    private TextView shareText;
    private TextView aboutText;
    private InterstitialAd interstitialAd;
    private ScrollView scrollView;
    private LinearLayout settingsLayout;

    /**
     * One animation object, shared by all three plan cards and built in setupScreen.
     */
    private Animation buttonAnimation;
    /**
     * Created in setupScreen together with the three price views, and used by the plan card
     * listeners.
     */
    private ProBillingManager subscriptionHelper;
    /**
     * First read in setupScreen, then read again by the cloud download and cloud restore listeners
     * on each tap.
     */
    private FirebaseUser currentUser;
    private FirebaseAuth firebaseAuth;

    /**
     * Looks up every view the screen uses; it must run before setupScreen and setListeners, which
     * read these fields.
     */
    public void bindViews(View view) {
        textView5 = view.findViewById(R.id.tv_5);
        textView1 = view.findViewById(R.id.tv_1);
        textView2 = view.findViewById(R.id.tv_2);
        textView3 = view.findViewById(R.id.tv_3);
        textView4 = view.findViewById(R.id.tv_4);
        bottomLayout = view.findViewById(R.id.ll_bottom);
        monthlyText = view.findViewById(R.id.tv_bulanan);
        layout2 = view.findViewById(R.id.ll2);
        monthlyCard = view.findViewById(R.id.cv_bulanan);
        threeMonthText = view.findViewById(R.id.tv_3bulan);
        layout1 = view.findViewById(R.id.ll1);
        threeMonthCard = view.findViewById(R.id.cv_3bulan);
        yearlyText = view.findViewById(R.id.tV_tahunan);
        yearlyCard = view.findViewById(R.id.cv_tahunan);
        useButton = view.findViewById(R.id.btn_gunakan);
        upgradeLayout = view.findViewById(R.id.ll_upgrade);
        settingsButton = view.findViewById(R.id.btn_pengaturan);
        subscriptionLayout = view.findViewById(R.id.rl_langganan);
        subscriptionText = view.findViewById(R.id.tv_langganan);
        categoryText = view.findViewById(R.id.tv_kategori);
        accountText = view.findViewById(R.id.tv_account);
        backupCloudText = view.findViewById(R.id.tv_backup_cloud);
        restoreCloudText = view.findViewById(R.id.tv_restore_cloud);
        downloadText = view.findViewById(R.id.tv_download);
        backupText = view.findViewById(R.id.tv_backup);
        restoreText = view.findViewById(R.id.tv_restore);
        deleteDataText = view.findViewById(R.id.tv_hapusdata);
        contactText = view.findViewById(R.id.tv_contact);
        ratingText = view.findViewById(R.id.tv_rating);
        shareText = view.findViewById(R.id.tv_share);
        aboutText = view.findViewById(R.id.tv_tentang);
        scrollView = view.findViewById(R.id.scv_homefrag);
        settingsLayout = view.findViewById(R.id.ll_pengaturan);
    }

    /**
     * Wires every tap on the screen. buttonAnimation and subscriptionHelper must already exist, so
     * this runs after setupScreen.
     */
    public void setListeners() {
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only does something while the subscription panel is visible; it then hides that
                // panel with GONE and shows the settings.
                if (subscriptionLayout.getVisibility() == View.VISIBLE) {
                    subscriptionLayout.setVisibility(View.GONE);
                    settingsLayout.setVisibility(View.VISIBLE);

                }
            }
        });

        monthlyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthlyCard.startAnimation(buttonAnimation);

                // The plan index is not in screen order: monthly passes 0, the three-month card
                // passes 2, and yearly passes 1.
                subscriptionHelper.launchPurchaseFlow(getActivity(), 0);
            }
        });

        threeMonthCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                threeMonthCard.startAnimation(buttonAnimation);

                subscriptionHelper.launchPurchaseFlow(getActivity(), 2);
            }
        });

        yearlyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearlyCard.startAnimation(buttonAnimation);

                subscriptionHelper.launchPurchaseFlow(getActivity(), 1);
            }
        });

        subscriptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user without pro gets the subscription panel in place of the settings; a pro
                // user is sent to VersionNavigator instead.
                if (!ProBillingManager.isProActive(getActivity())) {
                    subscriptionLayout.setVisibility(View.VISIBLE);
                    settingsLayout.setVisibility(View.GONE);
                } else {
                    new VersionNavigator(getActivity()).openVersion();
                }
            }
        });

        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subscriptionLayout.getVisibility() == View.VISIBLE) {
                    // Unlike the settings button, this hides the subscription panel with
                    // INVISIBLE, so it keeps its space in the layout.
                    subscriptionLayout.setVisibility(View.INVISIBLE);
                    settingsLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), KategoriActivity.class);
                startActivity(intent);
            }
        });

        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentUser is read again on each tap, so a login made in AkunActivity is seen
                // here on return.
                currentUser = firebaseAuth.getCurrentUser();
                // Without a login the user is sent to AkunActivity with a toast. A logged-in user
                // without pro gets a toast and VersionNavigator. Only a logged-in pro user reaches
                // the download.
                if (currentUser == null) {
                    startActivity(new Intent(getActivity(), AkunActivity.class));
                    Toast.makeText(getActivity(), R.string.not_yet_login_login_first, Toast.LENGTH_SHORT).show();
                } else {
                    if (!ProBillingManager.isProActive(getActivity())) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.get_pro_version), Toast.LENGTH_SHORT).show();
                        new VersionNavigator(getActivity()).openVersion();
                    } else {
                        CloudBackupManager backupDownloader = new CloudBackupManager(getActivity());
                        backupDownloader.downloadBackup();
                    }
                }
            }
        });

        backupCloudText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the cloud backup screen directly, without the login or pro checks that the
                // download and restore entries make.
                startActivity(new Intent(getActivity(), BackupCloudActivity.class));
            }
        });


        restoreCloudText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the user again on each tap and uses the same login, then pro, gate as
                // download, but calls restoreBackup.
                currentUser = firebaseAuth.getCurrentUser();
                if (currentUser == null) {
                    startActivity(new Intent(getActivity(), AkunActivity.class));
                    Toast.makeText(getActivity(), getResources().getString(R.string.not_yet_login_login_first), Toast.LENGTH_SHORT).show();
                } else {
                    if (!ProBillingManager.isProActive(getActivity())) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.get_pro_version), Toast.LENGTH_SHORT).show();
                        new VersionNavigator(getActivity()).openVersion();
                    } else {
                        CloudBackupManager backupDownloader = new CloudBackupManager(getActivity());
                        backupDownloader.restoreBackup();
                    }
                }
            }
        });

        accountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets up Iconics and registers the FontAwesome font on every tap, before
                // AkunActivity is started.
                com.mikepenz.iconics.Iconics.init(getActivity());
                com.mikepenz.iconics.Iconics.registerFont(new FontAwesome());
                startActivity(new Intent(getActivity(), AkunActivity.class));
            }
        });

        backupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BackupActivity.class));
            }
        });

        restoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RestoreActivity.class));
            }
        });

        deleteDataText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HapusDataActivity.class));
            }
        });

        contactText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HubungiActivity.class));
            }
        });

        ratingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.drasato.jurnalumumakuntansi");
                // ACTION_VIEW on the store page lets the system choose which installed app opens
                // it.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the store link as plain text, with the app_link string as the subject,
                // through a chooser titled share_app.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_link));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.drasato.jurnalumumakuntansi");
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_app)));
            }
        });

        aboutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TentangActivity.class));
            }
        });
    }

    /**
     * Order matters here. Firebase is initialized before FirebaseAuth is fetched.
     * ProBillingManager needs the price views that bindViews sets. buttonAnimation must exist
     * before any card can be clicked.
     */
    public void setupScreen() {
        // Firebase has to be initialized before FirebaseAuth.getInstance is called below.
        FirebaseApp.initializeApp(getActivity());

        //initialize firebase
        firebaseAuth = FirebaseAuth.getInstance();

        //get current logged in user will be null is not login
        currentUser = firebaseAuth.getCurrentUser();

        // Each price shows "?" until ProBillingManager writes the real value into it.
        threeMonthText.setText("?");
        yearlyText.setText("?");
        monthlyText.setText("?");

        // With a repeat count of 1 and REVERSE mode the scale plays forward, then back, at 100 ms
        // each, so each tap gives one pulse of about 200 ms.
        buttonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.button_scale);
        buttonAnimation.setRepeatCount(1);
        buttonAnimation.setRepeatMode(Animation.REVERSE);
        buttonAnimation.setDuration(100);

        // The helper gets the monthly, three-month and yearly price views in that order, and fills
        // in prices through them.
        subscriptionHelper = new ProBillingManager(getActivity(), monthlyText, threeMonthText, yearlyText);
        subscriptionHelper.initBilling();

        // First price update, made right after initBilling.
        subscriptionHelper.updatePrices();

        // The screen opens on the settings panel. The subscription panel starts INVISIBLE, so the
        // settings and use buttons do nothing until the subscription text shows it.
        settingsLayout.setVisibility(View.VISIBLE);
        subscriptionLayout.setVisibility(View.INVISIBLE);

        // A Handler created without a looper posts to the current thread's looper, which is the
        // main thread here because onCreateView calls this method. The prices are then updated a
        // second time, 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                subscriptionHelper.updatePrices();
            }
        }, 200);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pengaturan, container, false);

        // Starts the Mobile Ads SDK; the completion callback does nothing.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads an interstitial asynchronously; interstitialAd is set only in onAdLoaded.
        InterstitialAd.load(getActivity(), getString(R.string.interstitial_admob), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("ERROR", loadAdError.toString());

                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialA) {
                        interstitialAd = interstitialA;
                        Log.i("ERROR", "onAdLoaded");
                    }
                });

        // This order is required: views first, then Firebase, billing and the animation, then the
        // listeners that use all of them.
        bindViews(view);

        setupScreen();

        setListeners();

        return view;
    }


}
