/*
 * Backs up the local database for a signed-in user: it writes a copy into a folder on external
 * storage and hands that folder to CloudBackupManager for upload. onCreate sets up the ads, then
 * calls initViews, setupStorage and setListeners. setupStorage creates dbHelper and requests write
 * permission. The save listener relies on dbHelper, so a click can only follow setupStorage. Users
 * without an active Pro status see a banner, and after a save they also get an interstitial if one
 * has loaded.
 */
package com.drasato.jurnalumumakuntansi;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.billing.ProBillingManager;
import com.drasato.jurnalumumakuntansi.utils.CloudBackupManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.storage.FirebaseStorage;

import java.io.File;

public class BackupCloudActivity extends BaseActivity {

    private ImageView backupImage, backButton;
    private Button saveButton;
    private EditText nameEditText;
    private DatabaseHelper dbHelper;
    /**
     * Stays null until the load callback in onCreate delivers an ad, and is reset to null when
     * loading fails. The show site checks for null before using it.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_cloud);

        // SDK initialization has an empty completion callback, and the ad loads below do not wait
        // for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // One request object serves both the interstitial load and the banner load below.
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

        AdView mAdView = findViewById(R.id.adView);

        // Pro users get the banner hidden and never load it; everyone else sees it and triggers a
        // load.
        if (!ProBillingManager.isProActive(this)){
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // setupStorage must run before any save click, because it creates dbHelper, which the save
        // listener dereferences.
        initViews();
        setupStorage();
        setListeners();

    }

    public void initViews(){
        saveButton = findViewById(R.id.btn_save_lbackup);
        backupImage = findViewById(R.id.iv_backup);
        nameEditText = findViewById(R.id.et_name);
        backButton = findViewById(R.id.iv_back);
    }

    public void setListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudBackupManager manager = new CloudBackupManager(BackupCloudActivity.this);

                // With no signed-in user nothing is written: the account screen opens and a toast
                // asks the user to log in first.
                if (manager.getAuth().getCurrentUser() == null){
                    startActivity(new Intent(BackupCloudActivity.this, AkunActivity.class));
                    Toast.makeText(BackupCloudActivity.this,
                            getResources().getString(R.string.not_yet_login_login_first), Toast.LENGTH_SHORT).show();
                } else {
                    // Every save targets this same file name inside the folder built below.
                    String fileName = "data000.db";
                    // The folder sits under the external storage root, in a directory named by the
                    // app_name string, then Data.
                    String outPutDir = Environment.getExternalStorageDirectory()
                            + File.separator + "/" + getResources().getString(R.string.app_name) + "/Data/";
                    File file = new File(outPutDir);

                    boolean isPathCreated;

                    // An existing folder counts as success; otherwise mkdirs reports whether it
                    // could create the whole directory chain.
                    if (file.exists()){
                        isPathCreated = true;
                    } else {
                        isPathCreated = file.mkdirs();
                    }

                    if (isPathCreated) {

                        // The full target path is the folder path followed directly by the file
                        // name, which works because outPutDir already ends in a slash.
                        String outputDBBackupPath = outPutDir + fileName;

                        dbHelper.backupDatabase(outputDBBackupPath);
                        dbHelper = new DatabaseHelper(BackupCloudActivity.this);

                        // Kosongkan Ruang Nama Backup Data
                        nameEditText.setText("");

                        if (interstitialAd != null && !ProBillingManager.isProActive(getApplicationContext())) {
                            interstitialAd.show(BackupCloudActivity.this);
                        } else {
                            Log.d("TAG", "The interstitial ad wasn't ready yet.");
                        }

                    } else {
                        Toast.makeText(BackupCloudActivity.this, getResources().getString(R.string.backup_failed), Toast.LENGTH_SHORT).show();
                    }

                    // The upload receives the folder path rather than the single backup file path.
                    manager.uploadBackup(outPutDir);

                }
            }
        });
    }

    /**
     * Creates the database helper first, then asks for external write permission only if it is not
     * yet granted; the backup itself does not wait for the permission result.
     */
    public void setupStorage(){
        dbHelper = new DatabaseHelper(BackupCloudActivity.this);

        // Memeriksa ijin penyimpanan
        int selfPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // A request is made whenever permission is missing, also when a rationale is due.
        // Request code is 2.
        if (selfPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
        }

        FirebaseStorage.getInstance().getReference();

    }

}
