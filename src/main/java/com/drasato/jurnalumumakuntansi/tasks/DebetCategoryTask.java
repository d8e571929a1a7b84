/*
 * Builds the debit recap. For every category of type 'debet', in name order, it adds up and counts
 * the debet entries whose date text contains the period, then publishes one CategoryAmount per
 * category to the list. onPreExecute shows the loading layout, binds a fresh RecapAdapter and
 * opens the helper. doInBackground reads the database, onProgressUpdate appends each result on the
 * UI thread, and onPostExecute shows the grand count and amount in DebtReportFragment.instance and
 * closes the helper.
 */
package com.drasato.jurnalumumakuntansi.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.adapter.RecapAdapter;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.fragment.DebtReportFragment;
import com.drasato.jurnalumumakuntansi.model.CategoryAmount;
import com.drasato.jurnalumumakuntansi.utils.CurrencyProvider;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DebetCategoryTask extends AsyncTask<Void, CategoryAmount, Void> {
    private Context context;
    private LinearLayout emptyView;
    private LinearLayout loadingLayout;
    private RecyclerView recyclerView;
    private RecapAdapter adapter;
    /**
     * UI-thread list that backs the adapter; onPreExecute replaces it before the task starts.
     */
    private ArrayList<CategoryAmount> items = new ArrayList<>();
    private String period;
    private DatabaseHelper dbHelper;

    public DebetCategoryTask(Context context, LinearLayout emptyView, LinearLayout loadingLayout,
                             RecyclerView recyclerView, String period) {
        this.context = context;
        this.emptyView = emptyView;
        this.loadingLayout = loadingLayout;
        this.recyclerView = recyclerView;
        this.period = period;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // With SELECT *, columns 0, 1 and 2 are read as id, name and code, so the kategori table's
        // column order matters.
        String query = "SELECT * FROM kategori WHERE tipe_kategori='debet' ORDER BY nama_kategori ASC;";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String name = cursor.getString(1);
            String code = cursor.getString(2);
            int total = 0, quantity = 0;
            // The amounts are summed in Java rather than in SQL; the period is a bound LIKE
            // argument wrapped in %, so it matches anywhere in the date text.
            String q = "SELECT total_debet FROM debet WHERE tanggal_debet LIKE ? AND idkategori_debet=" + id + ";";
            Cursor sc = db.rawQuery(q, new String[]{"%" + period + "%"});
            // quantity ends up as the cursor's row count and stays 0 when nothing matches; rows of
            // 500 and 250 give a total of 750 and a quantity of 2.
            while (sc.moveToNext()) {
                total += sc.getInt(0);
                quantity = sc.getCount();
            }
            sc.close();
            // Categories with no matching entries are still published, with a zero count and a
            // zero total.
            CategoryAmount amount = new CategoryAmount(code, name, quantity, total);
            publishProgress(amount);
        }
        cursor.close();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.###");
        adapter.notifyDataSetChanged();
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        int quantity = 0, total = 0;
        // The grand figures add up all categories; counts of 2 and 3 with totals of 750 and 500
        // give 5 and 1250.
        for (int i = 0; i < items.size(); i++) {
            quantity += items.get(i).getCount();
            total += items.get(i).getTotal();
        }
        CurrencyProvider currencyProvider = new CurrencyProvider(context);
        // DebtReportFragment.instance must be non-null when the task finishes.
        DebtReportFragment.instance.showRecapItems(items);
        DebtReportFragment.instance.quantityText.setText(Integer.toString(quantity));
        // Shows the currency text, a space and the grouped amount; in a comma-grouping locale,
        // 1250 appears after the currency as "1,250".
        DebtReportFragment.instance.totalText.setText(currencyProvider.getCurrency() + " " + decimalFormat.format(total));
        loadingLayout.setVisibility(View.GONE);
        // Closes the helper that onPreExecute opened, once all reads are done.
        dbHelper.close();
    }

    @Override
    protected void onProgressUpdate(CategoryAmount... values) {
        super.onProgressUpdate(values);
        items.add(values[0]);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        items = new ArrayList<>();
        // The adapter is built from this list, and onProgressUpdate adds to the same list before
        // notifying the adapter.
        adapter = new RecapAdapter(context, items);
        recyclerView.setAdapter(adapter);
        dbHelper = new DatabaseHelper(context);
    }
}
