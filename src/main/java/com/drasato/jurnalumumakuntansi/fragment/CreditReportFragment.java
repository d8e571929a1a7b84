/*
 * Shows a list of credit amounts grouped by category for the period chosen in RekapActivity.
 * onCreateView inflates the layout, publishes this fragment through the static instance, starts
 * the Mobile Ads SDK and an interstitial load, binds the views, then calls refreshList, which
 * hands the views and the period to a KreditCategoryTask. showRecapItems puts a list into the
 * RecyclerView through a RecapAdapter. The call order matters: bindViews has to run before
 * refreshList, because loadRecap and refreshList use the bound views directly.
 */
package com.drasato.jurnalumumakuntansi.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.RekapActivity;
import com.drasato.jurnalumumakuntansi.adapter.RecapAdapter;
import com.drasato.jurnalumumakuntansi.model.CategoryAmount;
import com.drasato.jurnalumumakuntansi.tasks.KreditCategoryTask;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

public class CreditReportFragment extends BaseFragment {

    private String periodKey;

    //Layout
    private LinearLayout emptyLayout;
    private LinearLayout progressLayout;
    /**
     * Public so that code outside this class can write the total and the quantity into the summary
     * row.
     */
    public TextView totalText;
    public TextView quantityText;
    private RecyclerView recyclerView;

    /**
     * Set on every onCreateView, so it points at the fragment whose view was created last.
     */
    public static CreditReportFragment instance;

    private InterstitialAd interstitialAd;

    public CreditReportFragment() {
        new ArrayList<>();
    }

    public void bindViews(View view) {
        emptyLayout = view.findViewById(R.id.ll_kosong);
        progressLayout = view.findViewById(R.id.ll_progress);
        totalText = view.findViewById(R.id.tv_total_lyrtotal);
        quantityText = view.findViewById(R.id.tv_qty_lyrtotal);
        recyclerView = view.findViewById(R.id.rv_rekapbarang);
    }

    public void onReady() {

    }

    public void loadRecap() {

        // Reads the period straight from RekapActivity's static instance, so that activity must
        // already exist when this runs.
        periodKey = RekapActivity.instance.periode;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        // Declares that the list's own size does not change with its content, which lets
        // RecyclerView skip some layout passes.
        recyclerView.setHasFixedSize(true);

        // The task receives the empty, progress and list views together with the period key, so it
        // can drive the screen itself once it has the data.
        new KreditCategoryTask(getActivity(), emptyLayout, progressLayout, recyclerView, periodKey).execute();
    }

    /**
     * Replaces the adapter each time, so any earlier list is dropped rather than merged with the
     * new one.
     */
    public void showRecapItems(ArrayList<CategoryAmount> items) {
        recyclerView.setAdapter(new RecapAdapter(getActivity(), items));
    }

    public void refreshList() {
        // Hides the progress panel before a new load starts.
        progressLayout.setVisibility(View.GONE);

        loadRecap();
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
        View view = inflater.inflate(R.layout.fragment_rekap_kredit, container, false);

        instance = this;

        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load runs asynchronously, so the field is only set later, by one of the two
        // callbacks.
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

        bindViews(view);

        // Must follow bindViews, because it reaches progressLayout and recyclerView through
        // loadRecap.
        refreshList();

        onReady();

        return view;
    }
}
