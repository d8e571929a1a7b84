/*
 * Lets the user tick which data to wipe, confirm in a dialog, and then empties the chosen tables
 * among debet, kredit and kategori. onCreate sets up the ads, then runs initViews, initDatabase
 * and setListeners. initDatabase must run before a confirmation, because the positive button uses
 * dbHelper. If the deletes succeed, non-Pro users may see an interstitial, a toast confirms, and
 * the app goes back to SplashActivity. If no box is ticked, a snackbar appears instead of the
 * dialog.
 */
package com.drasato.jurnalumumakuntansi;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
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

public class HapusDataActivity extends BaseActivity {

    /**
     * Created by initDatabase and used only inside the confirm handler.
     */
    private DatabaseHelper dbHelper;
    /**
     * The boxes map to tables as follows: debitCheck empties debet, and creditCheck empties
     * kredit. debitCategoryCheck empties debet, kredit and kategori, while creditCategoryCheck
     * empties kredit and kategori.
     */
    private CheckBox debitCheck, creditCheck, debitCategoryCheck, creditCategoryCheck;
    private Button deleteButton;
    private ImageView backButton;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hapus_data);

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
        initDatabase();
        setListeners();

    }

    public void initViews(){
        deleteButton = findViewById(R.id.btn_hapus);
        creditCheck = findViewById(R.id.cb_kredit);
        debitCheck = findViewById(R.id.cb_debet);
        creditCategoryCheck = findViewById(R.id.cb_kategorikredit);
        debitCategoryCheck = findViewById(R.id.cb_kategoridebit);
        backButton = findViewById(R.id.iv_back);
    }

    public void setListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when at least one box is ticked; otherwise the snackbar
                // asks the user to try again.
                if (debitCheck.isChecked() || creditCheck.isChecked() || debitCategoryCheck.isChecked() || creditCategoryCheck.isChecked()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(HapusDataActivity.this);
                    builder.setIcon(R.drawable.ui_logo);
                    builder.setTitle(getResources().getString(R.string.confirm));
                    builder.setMessage(getResources().getString(R.string.are_you_sure_delete_data));
                    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The statements run one by one without a surrounding transaction. If
                            // one throws, tables emptied before it stay empty, and the catch shows
                            // the failure toast while the screen stays open.
                            try {
                                SQLiteDatabase db = dbHelper.getWritableDatabase();

                                // Ticked boxes can overlap. With debitCheck and debitCategoryCheck
                                // both ticked, debet is deleted twice, and the second DELETE
                                // simply affects zero rows.
                                if (debitCheck.isChecked()){
                                    String debit = "DELETE FROM debet;";
                                    db.execSQL(debit);
                                }

                                if (creditCheck.isChecked()){
                                    String credit = "DELETE FROM kredit;";
                                    db.execSQL(credit);
                                }

                                // This box also empties debet and kredit, not just kategori.
                                if (debitCategoryCheck.isChecked()){
                                    String debit = "DELETE FROM debet;";
                                    db.execSQL(debit);
                                    String credit = "DELETE FROM kredit;";
                                    db.execSQL(credit);
                                    String category = "DELETE FROM kategori;";
                                    db.execSQL(category);
                                }

                                // Unlike the debit category box, this one leaves debet untouched.
                                if (creditCategoryCheck.isChecked()){
                                    String credit = "DELETE FROM kredit;";
                                    db.execSQL(credit);
                                    String category = "DELETE FROM kategori;";
                                    db.execSQL(category);
                                }

                                // The ad shows only if one has loaded and Pro is not active.
                                if (interstitialAd != null && !ProBillingManager.isProActive(getApplicationContext())) {
                                    interstitialAd.show(HapusDataActivity.this);
                                } else {
                                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                                }

                                Toast.makeText(HapusDataActivity.this,
                                        getResources().getString(R.string.data_was_deleted), Toast.LENGTH_SHORT).show();

                                // On success this screen closes and SplashActivity is launched;
                                // the failure path skips both, so the user stays here.
                                finish();
                                startActivity(new Intent(HapusDataActivity.this, SplashActivity.class));
                            } catch (Exception e){
                                Log.e("Error", "Error : "+e);
                                Toast.makeText(HapusDataActivity.this,
                                        getResources().getString(R.string.data_failed_to_delete), Toast.LENGTH_SHORT).show();
                            }

                            // Runs after either the success or the failure branch.
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                } else {
                    SnackbarHelper helper = new SnackbarHelper();
                    helper.showSnackbar(v, getResources().getString(R.string.once_again),
                            getResources().getColor(R.color.red), getResources().getColor(R.color.icons));

                }
            }
        });
    }

    /**
     * Must run before the delete listener can be confirmed.
     */
    public void initDatabase(){
        dbHelper = new DatabaseHelper(this);
    }
}
