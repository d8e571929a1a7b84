/*
 * Lists the rows of the catatan table newest first by tanggal_catatan, optionally filtered by a
 * submitted search text matched against keterangan_catatan. onCreate sets up the ads and a Pro
 * upsell panel, then runs initViews, resetState and setListeners in that order. resetState creates
 * dbHelper, clears the search state and calls loadData. loadData builds a cursor and hands it to
 * LoadRecordsTask, together with the list and the empty and progress layouts. The static
 * currentInstance points at the most recently created screen.
 */
package com.drasato.jurnalumumakuntansi;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.billing.ProBillingManager;
import com.drasato.jurnalumumakuntansi.tasks.LoadRecordsTask;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class CatatanActivity extends BaseActivity{

    private TextView emptyText;
    private LinearLayout emptyLayout, progressLayout;
    private SearchView searchView;
    private RecyclerView recyclerView;
    /**
     * Only read by loadData, and only while searching is true.
     */
    private String searchText;
    private ImageView backButton;
    private DatabaseHelper dbHelper;
    /**
     * Public and static, it is set in onCreate to the latest instance; nothing in this class
     * clears it.
     */
    public static CatatanActivity currentInstance;
    private InterstitialAd interstitialAd;
    /**
     * Chooses between the filtered and the unfiltered query in loadData.
     */
    private boolean searching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catatan);
        currentInstance = this;

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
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

        if (!ProBillingManager.isProActive(this)){
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // Ajakan Berlangganan
        LinearLayout ll_billing = findViewById(R.id.ll_billing);
        Button billingBTN = findViewById(R.id.btn_buy);

        // The upsell panel shows only without an active Pro status; its button opens
        // VersionActivity.
        if (!ProBillingManager.isProActive(getApplicationContext())){
            ll_billing.setVisibility(View.VISIBLE);
        } else {
            ll_billing.setVisibility(View.GONE);
        }

        billingBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), VersionActivity.class));
            }
        });
        // initViews must come before resetState because loadData dereferences recyclerView and the
        // layouts.
        initViews();
        resetState();
        setListeners();
    }

    public void initViews(){
        recyclerView = findViewById(R.id.rv_pengeluaran);
        emptyLayout = findViewById(R.id.ll_kosong);
        emptyText = findViewById(R.id.tv_kosong);
        progressLayout = findViewById(R.id.ll_progress);
        searchView = findViewById(R.id.sv_menufrag);
        backButton = findViewById(R.id.iv_back);
    }

    public void setListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty submission switches filtering off, so loadData lists every note again.
                if (query.isEmpty()){
                    searching = false;
                } else {
                    searching = true;
                }
                searchText = query;
                loadData();
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never reloads the list; only a submit does.
                return false;
            }
        });
    }

    /**
     * Reuses dbHelper, or creates one if it is still null. It picks a query from the search state
     * and passes the open cursor on to LoadRecordsTask instead of reading it here.
     */
    public void loadData(){
        // Load Semua Data Di Database
        if (dbHelper == null) dbHelper = new DatabaseHelper(CatatanActivity.this);
        Cursor cursor;
        String query;
        String[] args = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The search text is bound as an argument wrapped in % wildcards, so a search for "rent"
        // matches any keterangan_catatan containing "rent". Quotes in the text cannot change the
        // SQL, though % and _ typed by the user still act as wildcards.
        if (searching){
            query = "SELECT * FROM catatan WHERE keterangan_catatan LIKE ? ORDER BY tanggal_catatan DESC;";
            args = new String[]{"%" + searchText + "%"};
        } else {
            query = "SELECT * FROM catatan ORDER BY tanggal_catatan DESC;";
        }
        // args stays null for the unfiltered query, which has no placeholders.
        cursor = db.rawQuery(query, args);

        // A new vertical layout manager replaces the previous one on every load.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        new LoadRecordsTask(this, emptyLayout, progressLayout, recyclerView, cursor).execute();
    }

    /**
     * Replaces the helper with a new instance and clears both search fields before reloading, so
     * the list shows all notes again.
     */
    public void resetState(){
        dbHelper = new DatabaseHelper(this);
        searching = false;
        searchText = "";
        loadData();
    }

}
