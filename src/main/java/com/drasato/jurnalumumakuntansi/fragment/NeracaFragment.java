/*
 * Shows a balance report for the period read from SimpanLaporanActivity.instance. onCreateView
 * binds the views, then initLoad resets items to an empty list and starts a CategoryTotalsTask.
 * The task receives the category query, the period, and the recycler, empty layout and shimmer
 * views; the fragment itself fills no rows. The static instance field and the public setItems and
 * getItems give other classes access to this fragment and its item list.
 */
package com.drasato.jurnalumumakuntansi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.SimpanLaporanActivity;
import com.drasato.jurnalumumakuntansi.model.BalanceItem;
import com.drasato.jurnalumumakuntansi.tasks.CategoryTotalsTask;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

public class NeracaFragment extends BaseFragment {

    private LinearLayout containerLayout, emptyLayout;
    private RecyclerView recyclerView;
    public TextView totalDebitView, totalCreditView, emptyView, descriptionView;

    private ShimmerFrameLayout shimmerContainer;
    private String period;
    private ArrayList<BalanceItem> items;

    /**
     * Replaces the list reference only; nothing in this fragment rebinds views when it changes.
     */
    public void setItems(ArrayList<BalanceItem> items) {
        this.items = items;
    }

    public ArrayList<BalanceItem> getItems() {
        return items;
    }

    public void bindViews(View view) {
        containerLayout = (LinearLayout) view.findViewById(R.id.ll3);
        totalCreditView = (TextView) view.findViewById(R.id.tv_totalkredit_lyrtotal);
        totalDebitView = (TextView) view.findViewById(R.id.tv_totaldebit_lyrtotal);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_pengeluaran);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_kosong);
        emptyView = (TextView) view.findViewById(R.id.tv_kosong);
        descriptionView = (TextView) view.findViewById(R.id.tv_keterangan_keluarfrag);
        shimmerContainer = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_view_container);
    }

    /**
     * Called right after loading starts, and does nothing here.
     */
    public void onEmptyHook(){}

    public void loadCategories() {
        period = SimpanLaporanActivity.instance.getPeriode();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The layout manager is attached before the task starts, and a new one replaces it each
        // time loadCategories runs.
        recyclerView.setHasFixedSize(true);

        String query = "SELECT * FROM kategori ORDER BY nama_kategori ASC;";
        CategoryTotalsTask categoryTotalsTask = new CategoryTotalsTask(getActivity(),
                emptyLayout, shimmerContainer, recyclerView, query, period);
        categoryTotalsTask.execute();
    }

    public void initLoad() {
        // A fresh list on each load, so items gathered by an earlier load are dropped.
        items = new ArrayList<>();
        loadCategories();
    }

    public static NeracaFragment instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_neraca, container, false);
        // instance is assigned before initLoad starts the task.
        instance = this;

        // initialize views
        bindViews(view);

        initLoad();
        onEmptyHook();
        return view;
    }
}
