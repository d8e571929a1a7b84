/*
 * Builds the restore screen in a fixed order: the ad banner is set up, views are bound, write
 * access is requested, listeners are attached and the backup list is filled. loadBackups rebuilds
 * backupFiles and the list adapter together, so a row's position indexes the matching File, and
 * the item listener hands that File to confirmRestore. A permission answer triggers loadBackups
 * again, since the first listing can run before access is granted.
 */
package com.drasato.jurnalumumakuntansi;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.drasato.jurnalumumakuntansi.billing.ProBillingManager;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the .db backups in the app's Data folder on external storage, where BackupActivity and
 * the cloud download write them, and restores the chosen one after a confirmation.
 */
public class RestoreActivity extends BaseActivity {

    private ImageView backButton;
    private ListView backupList;
    private TextView emptyText;
    /**
     * Holds the listed backups in display order; it is replaced on every loadBackups, and row
     * positions from the ListView index into it.
     */
    private ArrayList<File> backupFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore);

        // Initialization runs asynchronously with an empty callback; the banner request below is
        // sent without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView mAdView = findViewById(R.id.adView);

        // Pro users get the banner hidden, and no banner request is sent.
        if (!ProBillingManager.isProActive(this)) {
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(new AdRequest.Builder().build());
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // bindViews must run first: setListeners and loadBackups dereference the bound views and
        // would throw on null fields.
        bindViews();
        requestStoragePermission();
        setListeners();
        // The list is filled right away even while the permission dialog is still open; without a
        // grant the listing may come back empty until onRequestPermissionsResult reloads it.
        loadBackups();
    }

    public void bindViews() {
        backButton = findViewById(R.id.iv_back);
        backupList = findViewById(R.id.lv_backup);
        emptyText = findViewById(R.id.tv_kosong);
    }

    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the adapter built over names, which has the same order and
                // size as backupFiles.
                confirmRestore(backupFiles.get(position));
            }
        });
    }

    /**
     * Lists <external storage>/<app_name>/Data/*.db by name. A missing or unreadable folder gives
     * an empty list.
     */
    public void loadBackups() {
        String backupLocation = Environment.getExternalStorageDirectory()
                + File.separator + "/" + getResources().getString(R.string.app_name) + "/Data/";
        // A fresh list is assigned before filling, so repeated calls never append duplicates.
        backupFiles = new ArrayList<>();
        File[] files = new File(backupLocation).listFiles();
        if (files != null) {
            // File ordering compares path names; all files share one folder, so this sorts by file
            // name, e.g. a.db before b.db.
            Arrays.sort(files);
            for (File file : files) {
                // Subfolders and other files are skipped; the suffix check is case-sensitive, so a
                // name ending in .DB is not listed.
                if (file.isFile() && file.getName().endsWith(".db")) {
                    backupFiles.add(file);
                }
            }
        }

        ArrayList<String> names = new ArrayList<>();
        for (File file : backupFiles) {
            names.add(file.getName());
        }
        // Rebuilding the adapter on each call replaces rows left from an earlier listing.
        backupList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        emptyText.setVisibility(backupFiles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The chosen file replaces the app database only after the user confirms. restoreDatabase
     * shows the result and restarts the app from SplashActivity.
     */
    private void confirmRestore(final File backupFile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(RestoreActivity.this);
        builder.setIcon(R.drawable.ui_logo);
        builder.setTitle(getResources().getString(R.string.confirm));
        builder.setMessage(getResources().getString(R.string.restore_will_replace_data));
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.restore), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The restore runs on the main thread inside the click handler; the dialog is
                // dismissed only after restoreDatabase returns.
                new DatabaseHelper(RestoreActivity.this).restoreDatabase(backupFile.getPath(), RestoreActivity.this);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Asks for write access whenever it is not granted, also when a rationale is due, as
     * BackupActivity does.
     */
    public void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Request code 2 is not checked in onRequestPermissionsResult, which reloads for any
            // answer, grant or denial.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The folder can be read once access is granted, so the list is read again.
        loadBackups();
    }
}
