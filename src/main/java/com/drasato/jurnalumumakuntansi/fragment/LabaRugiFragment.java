/*
 * Builds a profit and loss report for the period read from SimpanLaporanActivity.instance. For
 * each selected expense category it sums the category's debet amounts, and for each revenue
 * category its kredit amounts, counting only rows whose date text contains the period.
 * onCreateView binds the views, then loadData resets every selection to empty and runs both
 * calculations. After that, the add areas open a category dialog whose add button stores a
 * selection and recalculates only that side. Both calculate methods rewrite netProfit as revenue
 * minus expense from the shared totals, so each side's result depends on the other side's last
 * total.
 */
package com.drasato.jurnalumumakuntansi.fragment;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.SimpanLaporanActivity;
import com.drasato.jurnalumumakuntansi.adapter.ProfitLossCategoryAdapter;
import com.drasato.jurnalumumakuntansi.adapter.ProfitLossAdapter;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.model.Category;
import com.drasato.jurnalumumakuntansi.model.ProfitLossItem;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Publishes itself through the static instance field and exposes the computed per-category lists
 * and net profit through getters.
 */
public class LabaRugiFragment extends BaseFragment {

    private DatabaseHelper dbHelper;
    private String period;
    private DecimalFormat numberFormat;
    /**
     * These are whole amounts summed as int from the ledger queries. netProfit is totalRevenue
     * minus totalExpense and goes negative when expenses are larger; for example, 300 revenue and
     * 500 expense give -200.
     */
    private int totalExpense, totalRevenue, netProfit;
    private ArrayList<ProfitLossItem> expenseTotals, revenueTotals;
    /**
     * categories holds the dialog's working selection, while expenseCategories and
     * revenueCategories are the selections each calculation iterates; loadData points all three at
     * one shared list.
     */
    private ArrayList<Category> categories, expenseCategories, revenueCategories;

    private LinearLayout containerLayout, addExpenseLayout, addRevenueLayout;
    public TextView emptyExpenseView, emptyRevenueView;

    private ListView expenseListView, revenueListView;
    public TextView totalExpenseView, totalRevenueView, netProfitView;
    private ScrollView scrollView;
    private ImageView addExpenseIcon, addRevenueIcon;

    /**
     * The dialog lists every category from the table for display only. Its add button makes the
     * categories field (set through setCategories) the selection of its own side and recalculates it.
     */
    private void showCategoryDialog(final String jenis) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_pilih_kategori);

        LinearLayout ll_kosong = (LinearLayout) dialog.findViewById(R.id.ll_kosong);
        TextView tv_kosong = (TextView) dialog.findViewById(R.id.tv_kosong);
        LinearLayout ll3 = (LinearLayout) dialog.findViewById(R.id.ll3);

        Button btn_tambah_ltjenis = (Button) dialog.findViewById(R.id.btn_tambah_ltjenis);
        Button btn_kembali_ltjenis = (Button) dialog.findViewById(R.id.btn_kembali_ltjenis);

        ListView lv_bukubesar = (ListView) dialog.findViewById(R.id.lv_bukubesar);
        TextView tv_judul = (TextView) dialog.findViewById(R.id.tv_judul);
        // jenis picks the side: exactly "beban" means expenses, and any other value is treated as
        // revenue, both here and in the add button.
        tv_judul.setText(jenis.equals("beban") ? getResources().getString(R.string.add_expenses) : getResources().getString(R.string.add_revenue));

        // Columns are read by position below, so this relies on the table's column order being id,
        // name, ref, keterangan, tipe, icon.
        String query = "SELECT * FROM kategori ORDER BY nama_kategori ASC;";
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, null);
        ArrayList<Category> tempCategories = new ArrayList<>();
        // An empty table only shows the empty notice; the adapter is still attached, with an empty
        // list.
        if (cursor.getCount() == 0) {
            ll_kosong.setVisibility(View.VISIBLE);

        } else {
            ll_kosong.setVisibility(View.GONE);
            while (cursor.moveToNext()) {
                int idkategori = cursor.getInt(0);
                String nama_kategori = cursor.getString(1);
                String ref_kategori = cursor.getString(2);
                String keterangan_kategori = cursor.getString(3);
                String tipe_kategori = cursor.getString(4);
                String icon_kategori = cursor.getString(5);
                tempCategories.add(new Category(idkategori, nama_kategori, ref_kategori, keterangan_kategori, tipe_kategori, icon_kategori));
            }

        }
        cursor.close();
        // Each dialog starts from an empty selection, so adding with nothing ticked empties its side.
        categories = new ArrayList<>();
        ProfitLossCategoryAdapter customAdapter = new ProfitLossCategoryAdapter(getActivity(), R.layout.listview_kategori_labarugi, tempCategories);
        lv_bukubesar.setAdapter(customAdapter);

        btn_kembali_ltjenis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_tambah_ltjenis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                period = SimpanLaporanActivity.instance.getPeriode();
                if (jenis.equals("beban")) {
                    // The side takes the categories list object itself, not a copy, so whatever
                    // setCategories last stored after this dialog opened becomes the selection.
                    expenseCategories = categories;
                    calculateExpenses();
                } else {
                    revenueCategories = categories;
                    calculateRevenues();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sizes a ListView to the full height of all its rows so that every row is laid out at once.
     * Each row is built through the adapter, reusing the previous row view, and measured with
     * unconstrained height. The row heights and the dividers between rows are then summed; for
     * example, three rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124. A list without an
     * adapter is left untouched.
     */
    public static void adjustListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Returns the list from the last calculateExpenses run. Each run replaces the list instead of
     * clearing it, so a caller holding an older list keeps the older values.
     */
    public ArrayList<ProfitLossItem> getExpenseTotals() {
        return expenseTotals;
    }

    public ArrayList<ProfitLossItem> getRevenueTotals() {
        return revenueTotals;
    }

    /**
     * Revenue total minus expense total, as of whichever calculation ran last.
     */
    public int getNetProfit() {
        return netProfit;
    }

    public void bindViews(View view) {
        containerLayout = (LinearLayout) view.findViewById(R.id.ll3);
        netProfitView = (TextView) view.findViewById(R.id.tv_lababersih);
        scrollView = (ScrollView) view.findViewById(R.id.scv_homefrag);
        totalExpenseView = (TextView) view.findViewById(R.id.tv_jumlahbeban);
        addExpenseIcon = (ImageView) view.findViewById(R.id.iv_tambahbeban);
        totalRevenueView = (TextView) view.findViewById(R.id.tv_jumlahpendapatan);
        addRevenueIcon = (ImageView) view.findViewById(R.id.iv_tambahpendapatan);
        expenseListView = (ListView) view.findViewById(R.id.lv_beban);
        addExpenseLayout = (LinearLayout) view.findViewById(R.id.ll_tambahbeban);
        revenueListView = (ListView) view.findViewById(R.id.lv_pendapatan);
        addRevenueLayout = (LinearLayout) view.findViewById(R.id.ll_tambahpendapatan);
        emptyExpenseView = (TextView) view.findViewById(R.id.tv_kosongbeban);
        emptyRevenueView = (TextView) view.findViewById(R.id.tv_kosongpendapatan);
    }

    /**
     * The add row and its icon both open the same dialog for their side, so either tap gives the
     * same result.
     */
    public void setClickListeners() {
        addExpenseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryDialog("beban");
            }
        });
        addExpenseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryDialog("beban");
            }
        });

        addRevenueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryDialog("pendapatan");
            }
        });
        addRevenueIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryDialog("pendapatan");
            }
        });

    }

    /**
     * Needs loadData to have run first, since it uses numberFormat and the bound views. It also
     * reads totalRevenue as left by the last revenue calculation.
     */
    public void calculateExpenses() {
        period = SimpanLaporanActivity.instance.getPeriode();
        expenseTotals = new ArrayList<>();
        dbHelper = new DatabaseHelper(getActivity());
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        for (int i = 0; i < expenseCategories.size(); i++) {
            String categoryName = expenseCategories.get(i).getName();
            int categoryId = expenseCategories.get(i).getId();
            // An aggregate SUM without GROUP BY yields one row even when nothing matches, so the
            // getCount check below does not skip categories. IFNULL turns null amounts into 0
            // before summing, and the LIKE pattern matches any date text that contains the period
            // string.
            String query = "SELECT SUM(IFNULL(total_debet,0)) FROM debet WHERE idkategori_debet=" + categoryId + " AND tanggal_debet LIKE ?;";
            Cursor cursor = db.rawQuery(query, new String[]{"%" + period + "%"});

            if (cursor.getCount() == 0) {
                continue;
            } else {
                cursor.moveToFirst();
                int totalDebit = cursor.getInt(0);
                cursor.close();
                ProfitLossItem profitLossItem = new ProfitLossItem(categoryId, categoryName, totalDebit);
                expenseTotals.add(profitLossItem);
            }
        }
        totalExpense = 0;
        // The empty notice depends on the selected categories, not on the totals, so a selected
        // category with no entries in the period still gets a row.
        if (expenseCategories.size() == 0) {
            emptyExpenseView.setVisibility(View.VISIBLE);
        } else {
            emptyExpenseView.setVisibility(View.GONE);
            // Example: totals of 150 and 250 give totalExpense 400; with totalRevenue 1000, the
            // net profit shown is 600.
            for (int i = 0; i < expenseTotals.size(); i++) {
                totalExpense += expenseTotals.get(i).getTotal();
            }
            ProfitLossAdapter profitLossAdapterExpenses = new ProfitLossAdapter(getActivity(),
                    R.layout.listview_laporan_labarugi, expenseTotals);
            expenseListView.setAdapter(profitLossAdapterExpenses);
        }
        netProfit = totalRevenue - totalExpense;
        // The "#,##0.###" pattern groups thousands with the locale's grouping mark, so 1234567
        // appears after the currency string as 1,234,567.
        totalExpenseView.setText(getString(R.string.currency) + " " + numberFormat.format(totalExpense));
        netProfitView.setText(getString(R.string.currency) + " " + numberFormat.format(netProfit));
        // Resizing after the new adapter is set lets the list grow or shrink to its new row count.
        adjustListViewHeight(expenseListView);
    }

    /**
     * Mirrors calculateExpenses for the revenue side by summing kredit amounts per category. It
     * reads totalExpense as left by the last expense calculation.
     */
    public void calculateRevenues() {
        period = SimpanLaporanActivity.instance.getPeriode();
        revenueTotals = new ArrayList<>();
        dbHelper = new DatabaseHelper(getActivity());
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        for (int i = 0; i < revenueCategories.size(); i++) {
            String categoryName = revenueCategories.get(i).getName();
            int categoryId = revenueCategories.get(i).getId();
            String query = "SELECT SUM(IFNULL(total_kredit,0)) FROM kredit WHERE idkategori_kredit=" + categoryId + " AND tanggal_kredit LIKE ?;";
            Cursor cursor = db.rawQuery(query, new String[]{"%" + period + "%"});

            if (cursor.getCount() == 0) {
                continue;
            } else {
                cursor.moveToFirst();
                int totalCredit = cursor.getInt(0);
                cursor.close();
                ProfitLossItem profitLossItem = new ProfitLossItem(categoryId, categoryName, totalCredit);
                revenueTotals.add(profitLossItem);
            }
        }
        totalRevenue = 0;
        if (revenueCategories.size() == 0) {
            emptyRevenueView.setVisibility(View.VISIBLE);
        } else {
            emptyRevenueView.setVisibility(View.GONE);
            for (int i = 0; i < revenueTotals.size(); i++) {
                totalRevenue += revenueTotals.get(i).getTotal();
            }
            ProfitLossAdapter profitLossAdapterRevenues = new ProfitLossAdapter(getActivity(),
                    R.layout.listview_laporan_labarugi, revenueTotals);
            revenueListView.setAdapter(profitLossAdapterRevenues);
        }
        // When loadData runs both methods in order, this is the first point where netProfit
        // reflects both sides.
        netProfit = totalRevenue - totalExpense;
        totalRevenueView.setText(getString(R.string.currency) + " " + numberFormat.format(totalRevenue));
        netProfitView.setText(getString(R.string.currency) + " " + numberFormat.format(netProfit));
        adjustListViewHeight(revenueListView);
    }

    /**
     * The category dialog's add button hands it to the side it recalculates. loadData and each new dialog replace it with an empty list.
     */
    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public static LabaRugiFragment instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_laba_rugi, container, false);
        instance = this;

        // initialize views
        bindViews(view);

        // bindViews must come before loadData, which writes totals into the bound TextViews and
        // ListViews and toggles the empty notices.
        loadData();
        setClickListeners();

        return view;
    }

    public void loadData() {
        dbHelper = new DatabaseHelper(getActivity());
        numberFormat = new DecimalFormat("#,##0.###");
        // The chained assignment makes all three fields the same empty list, so both first
        // calculations produce empty sides and show their empty notices.
        categories = expenseCategories = revenueCategories = new ArrayList<>();
        period = SimpanLaporanActivity.instance.getPeriode();

        // totalRevenue must be 0 before calculateExpenses, which reads it to compute netProfit
        // before calculateRevenues has run.
        totalExpense = 0;
        totalRevenue = 0;

        // These zero texts are placeholders; calculateExpenses overwrites the expense and net
        // profit texts, and calculateRevenues overwrites the revenue text.
        totalExpenseView.setText(getString(R.string.currency) + " " + 0);
        totalRevenueView.setText(getString(R.string.currency) + " " + 0);
        netProfitView.setText(getString(R.string.currency) + " " + 0);

        calculateExpenses();
        calculateRevenues();
    }

}
