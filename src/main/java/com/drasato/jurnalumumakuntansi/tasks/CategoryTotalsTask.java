/*
 * Builds the balance-sheet list in the background. For each category row returned by the caller's
 * query, it totals that category's debit and credit amounts whose date text contains the period,
 * sorts the results by name and sends them to the list one at a time. AsyncTask runs onPreExecute
 * on the UI thread first, which shows the shimmer, binds a fresh adapter and opens the helper. It
 * then runs doInBackground, delivering each publishProgress call to onProgressUpdate, and finally
 * onPostExecute, which writes the grand totals into NeracaFragment.instance and closes the helper.
 * The fields carry state between these phases, so the task works only when started through
 * execute.
 */
package com.drasato.jurnalumumakuntansi.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.adapter.BalanceSheetAdapter;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.fragment.NeracaFragment;
import com.drasato.jurnalumumakuntansi.model.BalanceItem;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CategoryTotalsTask extends AsyncTask<Void, BalanceItem, Void> {
    private Context context;
    private LinearLayout emptyView;
    private ShimmerFrameLayout shimmerLayout;
    private RecyclerView recyclerView;
    private BalanceSheetAdapter adapter;
    /**
     * UI-thread list that backs the adapter; onPreExecute replaces it and onProgressUpdate grows
     * it.
     */
    private ArrayList<BalanceItem> items = new ArrayList<>();
    /**
     * Working list used only in doInBackground; it is filled while the cursor is read and then
     * sorted before anything is published.
     */
    private ArrayList<BalanceItem> totals = new ArrayList<>();
    /**
     * The query must return the category id, name and code in its first three columns, because
     * doInBackground reads them by position.
     */
    private String query, period;
    private DatabaseHelper dbHelper;

    public CategoryTotalsTask(Context context, LinearLayout emptyView, ShimmerFrameLayout shimmerLayout,
                              RecyclerView recyclerView, String query, String period) {
        this.context = context;
        this.emptyView = emptyView;
        this.shimmerLayout = shimmerLayout;
        this.recyclerView = recyclerView;
        this.query = query;
        this.period = period;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // dbHelper is created in onPreExecute, which AsyncTask always runs before this method.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String name = cursor.getString(1);
            String code = cursor.getString(2);
            // The category id is concatenated into the SQL, while the period is passed as a bound
            // argument; SUM without GROUP BY yields a single row.
            String q = "SELECT SUM(IFNULL(total_debet,0)) FROM debet WHERE idkategori_debet=" + id
                    + " AND tanggal_debet LIKE ?;";
            // The period is wrapped in % wildcards, so any tanggal_debet text that contains it
            // matches; period "X" matches "aXb".
            Cursor debetCursor = db.rawQuery(q, new String[]{"%" + period + "%"});
            int totalDebet = 0;
            if (debetCursor.getCount() != 0) {
                debetCursor.moveToFirst();
                totalDebet = debetCursor.getInt(0);
            }
            debetCursor.close();
            q = "SELECT SUM(IFNULL(total_kredit,0)) FROM kredit WHERE idkategori_kredit=" + id
                    + " AND tanggal_kredit LIKE ?;";
            Cursor kreditCursor = db.rawQuery(q, new String[]{"%" + period + "%"});
            int totalKredit = 0;
            if (kreditCursor.getCount() != 0) {
                kreditCursor.moveToFirst();
                totalKredit = kreditCursor.getInt(0);
            }
            kreditCursor.close();
            totals.add(new BalanceItem(id, code, name, totalDebet, totalKredit));
        }
        cursor.close();
        // String.compareTo is case-sensitive and compares character codes, so "Zakat" sorts before
        // "bank".
        Collections.sort(totals, new Comparator<BalanceItem>() {
            @Override
            public int compare(BalanceItem balanceItem, BalanceItem t1) {
                String name1 = balanceItem.getName();
                String name2 = t1.getName();
                return name1.compareTo(name2);
            }
        });
        // Each sorted total is published as a new BalanceItem, so onProgressUpdate receives the
        // rows on the UI thread in name order.
        for (int i = 0; i < totals.size(); i++) {
            int id = totals.get(i).getCategoryId();
            String code = totals.get(i).getRef();
            String name = totals.get(i).getName();
            int totalDebet = totals.get(i).getDebit();
            int totalKredit = totals.get(i).getCredit();
            BalanceItem balanceItem = new BalanceItem(id, code, name, totalDebet, totalKredit);
            publishProgress(balanceItem);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // In a locale that groups with commas, 1234567 formats as "1,234,567"; up to three
        // decimals could show, but the totals are ints.
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.###");
        adapter.notifyDataSetChanged();
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        int totalDebet = 0, totalKredit = 0;
        // The grand totals add up every published row; debits of 500 and 250 give 750.
        for (int i = 0; i < items.size(); i++) {
            totalDebet += items.get(i).getDebit();
            totalKredit += items.get(i).getCredit();
        }
        // NeracaFragment.instance must be non-null when the task finishes; the fragment keeps this
        // list, which the export and print tasks later read back through getItems.
        NeracaFragment.instance.setItems(items);
        NeracaFragment.instance.totalDebitView.setText(context.getString(R.string.currency) + decimalFormat.format(totalDebet));
        NeracaFragment.instance.totalCreditView.setText(context.getString(R.string.currency) + decimalFormat.format(totalKredit));
        shimmerLayout.setVisibility(View.GONE);
        shimmerLayout.stopShimmer();
        // Closes the helper that onPreExecute opened.
        dbHelper.close();
    }

    @Override
    protected void onProgressUpdate(BalanceItem... values) {
        super.onProgressUpdate(values);
        // Only the first value is taken because doInBackground publishes one item per call.
        items.add(values[0]);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        emptyView.setVisibility(View.GONE);
        items = new ArrayList<>();
        // The adapter is built from this list, and onProgressUpdate adds to the same list before
        // notifying the adapter.
        adapter = new BalanceSheetAdapter(context, items);
        recyclerView.setAdapter(adapter);
        dbHelper = new DatabaseHelper(context);
    }
}
