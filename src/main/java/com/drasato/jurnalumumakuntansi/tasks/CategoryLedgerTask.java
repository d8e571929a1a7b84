/*
 * Loads the debet and kredit rows of one category whose date text contains a month filter, shows
 * them as LedgerEntry items in a RecyclerView, and writes debit, credit and balance totals.
 * onPreExecute starts the shimmer and binds a fresh adapter to shownItems on the UI thread.
 * doInBackground queries both tables, looks up each row's kategori row, merges the results in
 * allItems, sorts them and publishes them one at a time. onProgressUpdate appends each entry to
 * shownItems, and onPostExecute sums that list, fills the fragment's total views and stops the
 * shimmer.
 */
package com.drasato.jurnalumumakuntansi.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.adapter.GeneralLedgerAdapter;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.fragment.GeneralLedgerFragment;
import com.drasato.jurnalumumakuntansi.model.LedgerEntry;
import com.drasato.jurnalumumakuntansi.utils.CurrencyProvider;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CategoryLedgerTask extends AsyncTask<Void, LedgerEntry, Void> {
    private Context context;
    private String monthFilter;
    private int categoryId;
    private DatabaseHelper database;
    private GeneralLedgerAdapter adapter;
    private LinearLayout emptyView;
    private ShimmerFrameLayout shimmerLayout;
    private RecyclerView recyclerView;
    /**
     * allItems is filled and sorted off the UI thread; shownItems backs the adapter and is changed
     * only in onPreExecute and onProgressUpdate, both on the UI thread.
     */
    private ArrayList<LedgerEntry> shownItems = new ArrayList<>();
    private ArrayList<LedgerEntry> allItems = new ArrayList<>();

    public CategoryLedgerTask(Context context, LinearLayout emptyView, ShimmerFrameLayout shimmerLayout, RecyclerView recyclerView, int categoryId, String monthFilter) {
        this.context = context;
        this.emptyView = emptyView;
        this.shimmerLayout = shimmerLayout;
        this.recyclerView = recyclerView;
        this.categoryId = categoryId;
        this.monthFilter = monthFilter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        emptyView.setVisibility(View.GONE);
        shownItems = new ArrayList<>();
        // The adapter is bound before any entry is published, so every onProgressUpdate has an
        // adapter to notify.
        adapter = new GeneralLedgerAdapter(context, shownItems);
        recyclerView.setAdapter(adapter);

        database = new DatabaseHelper(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        database = new DatabaseHelper(context);
        SQLiteDatabase db = database.getReadableDatabase();
        // categoryId goes into the SQL text as a number, while monthFilter is bound as a LIKE
        // pattern wrapped in %, so any row whose tanggal_debet text contains the filter anywhere
        // matches. The DESC order is replaced by the sort further down.
        Cursor debet = db.rawQuery("SELECT * FROM " +
                "debet WHERE idkategori_debet=" + categoryId + " AND tanggal_debet LIKE ? ORDER " +
                "BY tanggal_debet DESC;", new String[]{"%" + monthFilter + "%"});

        while (debet.moveToNext()) {
            String categoryName = "";
            String categoryRef = "";
            String icon = "faw-wallet";
            // Positions 0 to 5 are read into id, tanggal, waktu, idKategori, jumlah and
            // keterangan, so the debet table's column order must match these positions; the kredit
            // loop relies on the same layout.
            int id = debet.getInt(0);
            String tanggal = debet.getString(1);
            String waktu = debet.getString(2);
            int idKategori = debet.getInt(3);
            int jumlah = debet.getInt(4);
            String keterangan = debet.getString(5);

            // When no category row matches, the name and ref stay empty and the icon stays
            // "faw-wallet".
            Cursor debetKategori = db.rawQuery("SELECT * FROM " +
                    "kategori WHERE id_kategori=" + idKategori + ";", null);

            if (debetKategori.getCount() != 0) {
                debetKategori.moveToFirst();
                // Positions 1, 2 and 5 of the kategori row supply the name, ref and icon; only the
                // first matching row is used.
                categoryName = debetKategori.getString(1);
                categoryRef = debetKategori.getString(2);
                icon = debetKategori.getString(5);
            }
            debetKategori.close();
            // A debet row fills the debit slot and leaves credit at 0; tanggal and waktu are
            // joined with a space into the date field, which is also the sort key.
            LedgerEntry entry = new LedgerEntry(id, "debet", categoryRef, categoryName, jumlah, 0, tanggal + " " + waktu, icon, keterangan);
            allItems.add(entry);
        }
        // END DEBT

        // CREDIT
        Cursor kredit = db.rawQuery("SELECT * FROM " +
                "kredit WHERE idkategori_kredit=" + categoryId + " AND tanggal_kredit LIKE ? ORDER " +
                "BY tanggal_kredit DESC;", new String[]{"%" + monthFilter + "%"});

        while (kredit.moveToNext()) {
            String categoryName = "";
            String categoryRef = "";
            String icon = "faw-wallet";
            int id = kredit.getInt(0);
            String tanggal = kredit.getString(1);
            String waktu = kredit.getString(2);
            int idKategori = kredit.getInt(3);
            int jumlah = kredit.getInt(4);
            String keterangan = kredit.getString(5);

            Cursor kreditKategori = db.rawQuery("SELECT * FROM " +
                    "kategori WHERE id_kategori=" + idKategori + ";", null);

            if (kreditKategori.getCount() != 0) {
                kreditKategori.moveToFirst();
                categoryName = kreditKategori.getString(1);
                categoryRef = kreditKategori.getString(2);
                icon = kreditKategori.getString(5);
            }
            kreditKategori.close();

            // Same as the debet case, but the amount goes into the credit slot with debit 0.
            LedgerEntry entry = new LedgerEntry(id, "kredit", categoryRef, categoryName, 0, jumlah, tanggal + " " + waktu, icon, keterangan);
            allItems.add(entry);
        }
        // END CREDIT

        kredit.close();
        debet.close();

        // ORDER
        Collections.sort(allItems, new Comparator<LedgerEntry>() {
            @Override
            public int compare(LedgerEntry o1, LedgerEntry o2) {
                return o1.getDate().compareTo(o2.getDate());
            }
        });

        // Each entry is copied into a new LedgerEntry before publishing, so the adapter's list
        // never holds the objects in allItems.
        for (int i = 0; i < allItems.size(); i++) {
            int id = allItems.get(i).getId();
            String type = allItems.get(i).getType();
            String date = allItems.get(i).getDate();
            String categoryRef = allItems.get(i).getRef();
            String categoryName = allItems.get(i).getCategoryName();
            int debit = allItems.get(i).getDebit();
            int credit = allItems.get(i).getCredit();
            String icon = allItems.get(i).getIcon();
            String note = allItems.get(i).getNote();

            LedgerEntry entry = new LedgerEntry(id, type, categoryRef, categoryName, debit, credit, date, icon, note);
            publishProgress(entry);
        }
        // END
        return null;
    }

    @Override
    protected void onProgressUpdate(LedgerEntry... values) {
        super.onProgressUpdate(values);
        // Only values[0] is read because each publishProgress call passes exactly one entry.
        shownItems.add(values[0]);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPostExecute(Void result) {
        DecimalFormat amountFormat = new DecimalFormat("#,##0.###");
        adapter.notifyDataSetChanged();

        // The empty view is shown only when no entry was published.
        if (shownItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Progress updates reach the UI thread before this method runs, so shownItems holds every
        // entry here. Example: debits of 150000 and 50000 and one credit of 40000 give debit
        // 200,000, credit 40,000 and total 160,000, each after the currency prefix, with comma
        // grouping in a locale that uses it.
        int sumDebit = 0;
        int sumCredit = 0;

        for (int i = 0; i < shownItems.size(); i++) {
            sumDebit = sumDebit + shownItems.get(i).getDebit();
            sumCredit = sumCredit + shownItems.get(i).getCredit();
        }
        CurrencyProvider currencyProvider = new CurrencyProvider(context);
        // GeneralLedgerFragment.instance and its three views must exist when the task finishes, or
        // these lines throw.
        GeneralLedgerFragment.instance.debtView.setText(currencyProvider.getCurrency() + " " + amountFormat.format(sumDebit));
        GeneralLedgerFragment.instance.creditView.setText(currencyProvider.getCurrency() + " " + amountFormat.format(sumCredit));
        GeneralLedgerFragment.instance.totalView.setText(currencyProvider.getCurrency() + " " + amountFormat.format(sumDebit - sumCredit));

        shimmerLayout.setVisibility(View.GONE);
        shimmerLayout.stopShimmer();
        // Closes the helper held in database, which is the one created in doInBackground.
        database.close();
    }
}
