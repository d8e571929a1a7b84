/*
 * Loads debit and credit rows whose date text contains a filter, merges them into one list of
 * LedgerEntry items, and fills the home screen's list and totals. Off the UI thread,
 * doInBackground reads each table, looks up every row's category for its name, code and icon,
 * sorts the merged list by its date-time text and publishes the entries one by one. On the UI
 * thread, onPreExecute starts the shimmer and attaches an adapter over records, onProgressUpdate
 * appends each entry, and onPostExecute sums debit and credit, writes both totals and their
 * difference into HomeFragment.instance and stops the shimmer.
 */
package com.drasato.jurnalumumakuntansi.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.adapter.TransaksiAdapter;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.fragment.HomeFragment;
import com.drasato.jurnalumumakuntansi.model.LedgerEntry;
import com.drasato.jurnalumumakuntansi.utils.CurrencyProvider;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LoadTransactionsTask extends AsyncTask<Void, LedgerEntry, Void> {
    private Context context;
    private DatabaseHelper database;
    /**
     * transactions is filled and sorted only in doInBackground; records backs the adapter and is
     * changed only on the UI thread, through onProgressUpdate and sortByDate.
     */
    private ArrayList<LedgerEntry> records = new ArrayList<>(), transactions = new ArrayList<>();
    private LinearLayout emptyView;
    private ShimmerFrameLayout shimmer;
    private TransaksiAdapter adapter;
    private RecyclerView recyclerView;
    private String dateFilter;

    public LoadTransactionsTask(Context context, LinearLayout emptyView, ShimmerFrameLayout shimmer, RecyclerView recyclerView, String dateFilter) {
        this.context = context;
        this.emptyView = emptyView;
        this.shimmer = shimmer;
        this.recyclerView = recyclerView;
        this.dateFilter = dateFilter;
    }

    /**
     * Sorts ascending by comparing getDate as plain text, so the order is chronological only while
     * every date and time is written with fixed-width, zero-padded fields.
     */
    private static void sortByDate(ArrayList<LedgerEntry> list) {
        Collections.sort(list, new Comparator<LedgerEntry>() {
            @Override
            public int compare(LedgerEntry o1, LedgerEntry o2) {
                return o1.getDate().compareTo(o2.getDate());
            }
        });
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The helper created here is the one onPostExecute closes.
        database = new DatabaseHelper(context);
        SQLiteDatabase db = database.getReadableDatabase();
        // dateFilter is bound as a parameter wrapped in %, so it matches anywhere in
        // tanggal_debet; the DESC order only holds within this table, since the merged list is
        // re-sorted below.
        Cursor cursor = db.rawQuery("SELECT * FROM debet WHERE tanggal_debet LIKE ? ORDER BY tanggal_debet DESC;", new String[]{"%" + dateFilter + "%"}) , cursorRecord;
        // Debit columns are positional: 0 id, 1 date, 2 time, 3 category id, 4 amount, 5
        // description.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String date = cursor.getString(1);
            String time = cursor.getString(2);
            int categoryId = cursor.getInt(3);
            int debit = cursor.getInt(4);
            String description = cursor.getString(5);
            // One category lookup per row; columns 1, 2 and 5 of kategori are read as name, code
            // and icon by position.
            cursorRecord = db.rawQuery("SELECT * FROM kategori WHERE id_kategori="+(categoryId)+";", null);
            String icon;
            String type = "debet";
            String categoryCode = "";
            String categoryName = "";
            // With no matching category, the name and code stay empty and the icon falls back to
            // faw-wallet.
            if (cursorRecord.getCount() != 0) {
                cursorRecord.moveToFirst();
                categoryName = cursorRecord.getString(1);
                categoryCode = cursorRecord.getString(2);
                icon = cursorRecord.getString(5);
            } else
                icon = "faw-wallet";
            // Closing each lookup cursor before the next row keeps at most one of them open.
            cursorRecord.close();

            // A debit row carries zero credit, so the later sums keep the two sides apart.
            int credit = 0;
            // Date and time are joined with a space and stored as the entry's date, so the sort
            // compares this joined text.
            transactions.add(new LedgerEntry(id, type, categoryCode, categoryName, debit, credit, date+" "+time, icon, description));
        }
        Cursor creditCursor = db.rawQuery("SELECT * FROM kredit WHERE tanggal_kredit LIKE ? ORDER BY tanggal_kredit DESC;", new String[]{"%" + dateFilter + "%"});
        while (creditCursor.moveToNext()) {
            int id = creditCursor.getInt(0);
            String date = creditCursor.getString(1);
            String time = creditCursor.getString(2);
            int categoryId = creditCursor.getInt(3);
            int credit = creditCursor.getInt(4);
            String description = creditCursor.getString(5);
            cursorRecord = db.rawQuery("SELECT * FROM kategori WHERE id_kategori=" + categoryId + ";", null);
            String icon;
            String type = "kredit";
            int debit = 0;
            String categoryCode = "";
            String categoryName = "";
            if (cursorRecord.getCount() != 0) {
                cursorRecord.moveToFirst();
                categoryName = cursorRecord.getString(1);
                categoryCode = cursorRecord.getString(2);
                icon = cursorRecord.getString(5);
            } else
                icon = "faw-wallet";
            cursorRecord.close();
            transactions.add(new LedgerEntry(id, type, categoryCode, categoryName, debit, credit, date + " " + time, icon, description));
        }
        creditCursor.close();
        cursor.close();
        // Merges the two tables into ascending date-time order, replacing each query's own DESC
        // order.
        Collections.sort(transactions, new Comparator<LedgerEntry>() {
            @Override
            public int compare(LedgerEntry o1, LedgerEntry o2) {
                return o1.getDate().compareTo(o2.getDate());
            }
        });
        // Each sorted entry is copied and published singly, so onProgressUpdate appends them to
        // records in this order and the adapter never sees the background list.
        for (int j = 0; j < transactions.size(); j++) {
            int id = transactions.get(j).getId();
            String type = transactions.get(j).getType();
            String date = transactions.get(j).getDate();
            String categoryCode = transactions.get(j).getRef();
            String categoryName = transactions.get(j).getCategoryName();
            int debit = transactions.get(j).getDebit();
            int credit = transactions.get(j).getCredit();
            String icon = transactions.get(j).getIcon();
            String description = transactions.get(j).getNote();
            publishProgress(new LedgerEntry(id, type, categoryCode, categoryName, debit, credit, date, icon, description));
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Groups thousands with the default locale's symbols and shows at most three decimals; an
        // int sum has none, e.g. 1500000 becomes 1,500,000 where the comma is the grouping sign.
        DecimalFormat formatter = new DecimalFormat("#,##0.###");
        adapter.notifyDataSetChanged();
        if (records.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Worked example: debits of 5000 and 2000 plus one credit of 3000 give 7000 in and 3000
        // out, a difference of 4000 shown in green.
        int totalPemasukan = 0;
        int totalPengeluaran = 0;
        for (int j = 0; j < records.size(); j++) {
            totalPemasukan += records.get(j).getDebit();
            totalPengeluaran += records.get(j).getCredit();
        }
        sortByDate(records);
        CurrencyProvider provider = new CurrencyProvider(context);
        // HomeFragment.instance must be set when this runs, as its three text views receive the
        // totals.
        HomeFragment.instance.totalText.setText(provider.getCurrency()+" "+ formatter.format(totalPemasukan));
        HomeFragment.instance.expenseTotalText.setText(provider.getCurrency()+" "+formatter.format(totalPengeluaran));
        HomeFragment.instance.differenceText.setText(provider.getCurrency()+" "+formatter.format(totalPemasukan-totalPengeluaran));
        // Context.getColor needs API level 23; below it the difference keeps its current colour. A
        // negative difference is red, and zero or more is green.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            HomeFragment.instance.differenceText.setTextColor(totalPemasukan - totalPengeluaran < 0 ? context.getColor(R.color.red) : context.getColor(R.color.green));
        }

        shimmer.setVisibility(View.GONE);
        shimmer.stopShimmer();
        database.close();
    }

    @Override
    protected void onProgressUpdate(LedgerEntry... values) {
        super.onProgressUpdate(values);
        records.add(values[0]);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        shimmer.setVisibility(View.VISIBLE);
        shimmer.startShimmer();
        emptyView.setVisibility(View.GONE);
        records = new ArrayList<>();
        adapter = new TransaksiAdapter(context, records);
        recyclerView.setAdapter(adapter);
        database = new DatabaseHelper(context);
    }
}
