/*
 * Fills a RecyclerView with the notes, debet rows and kredit rows whose date text contains a month
 * filter. onPreExecute shows the progress bar and binds a fresh CalendarAdapter to shownItems.
 * doInBackground publishes catatan rows as it reads them, then gathers debet and kredit rows with
 * their kategori details in allItems, sorts them and publishes them. onProgressUpdate appends each
 * entry on the UI thread, and onPostExecute hides the progress bar and closes the helper. As a
 * result, notes come first in the list, followed by the sorted ledger entries.
 */
package com.drasato.jurnalumumakuntansi.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.adapter.CalendarAdapter;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.model.LedgerEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TransactionListTask extends AsyncTask<Void, LedgerEntry, Void> {
    private Context context;
    private String monthFilter;
    private DatabaseHelper database;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private CalendarAdapter adapter;

    /**
     * allItems is built and sorted off the UI thread; shownItems backs the adapter and is changed
     * only on the UI thread.
     */
    private ArrayList<LedgerEntry> shownItems = new ArrayList<>();
    private ArrayList<LedgerEntry> allItems = new ArrayList<>();

    public TransactionListTask(Context context, ProgressBar progressBar, RecyclerView recyclerView, String monthFilter) {
        this.context = context;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.monthFilter = monthFilter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);
        shownItems = new ArrayList<>();
        adapter = new CalendarAdapter(context, shownItems);
        recyclerView.setAdapter(adapter);

        database = new DatabaseHelper(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        SQLiteDatabase db = database.getReadableDatabase();

        // These parses throw unless monthFilter has digits at positions 5 and 6 and at 8 and 9, so
        // a filter shorter than 10 characters, or with non-digits there, makes doInBackground
        // throw before any query runs.
        Integer.parseInt(monthFilter.substring(5, 7));
        Integer.parseInt(monthFilter.substring(8, 10));

        // Notes are matched with the same contains-style LIKE pattern as the ledger queries and
        // ordered by keterangan_catatan ascending.
        Cursor catatan = db.rawQuery("SELECT * FROM " +
                "catatan WHERE tanggal_catatan LIKE ? " +
                "ORDER BY keterangan_catatan ASC;", new String[]{"%" + monthFilter + "%"});


        // NOTES
        while (catatan.moveToNext()) {
            // Positions 0 to 4 are read into id, jumlah, tanggal, keterangan and lampiran, so the
            // catatan column order must match.
            int id = catatan.getInt(0);
            int jumlah = catatan.getInt(1);
            String tanggal = catatan.getString(2);
            String keterangan = catatan.getString(3);
            String lampiran = catatan.getString(4);
            catatan.getString(5);
            String icon = "faw-wallet";

            // A note becomes an entry whose type is the lampiran value, with jumlah in the debit
            // slot, credit 0, empty ref and name, and the fixed wallet icon. It is published at
            // once, so notes reach the list before any ledger entry.
            LedgerEntry entry = new LedgerEntry(id, lampiran, "", "", jumlah, 0, tanggal, icon, keterangan);
            publishProgress(entry);
        }
        catatan.close();
        // END NOTES

        // DEBT
        Cursor debet = db.rawQuery("SELECT * FROM " +
                "debet WHERE tanggal_debet LIKE ? ORDER " +
                "BY tanggal_debet DESC;", new String[]{"%" + monthFilter + "%"});

        while (debet.moveToNext()) {
            String categoryName = "";
            String categoryRef = "";
            String icon = "faw-wallet";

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
                // Positions 1, 2 and 5 of the first matching kategori row give the name, ref and
                // icon.
                categoryName = debetKategori.getString(1);
                categoryRef = debetKategori.getString(2);
                icon = debetKategori.getString(5);
            }
            debetKategori.close();

            // Debet amounts go into the debit slot with credit 0, and the date field joins tanggal
            // and waktu with a space.
            LedgerEntry entry = new LedgerEntry(id, "debet", categoryRef, categoryName, jumlah, 0, tanggal + " " + waktu, icon, keterangan);
            allItems.add(entry);
        }
        // END DEBT

        // CREDIT
        Cursor kredit = db.rawQuery("SELECT * FROM " +
                "kredit WHERE tanggal_kredit LIKE ? ORDER " +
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

            // Kredit amounts go into the credit slot with debit 0.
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

            // A copy of each sorted entry is published, so the adapter never holds the objects in
            // allItems.
            LedgerEntry entry = new LedgerEntry(id, type, categoryRef, categoryName, debit, credit, date, icon, note);
            publishProgress(entry);
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(LedgerEntry... values) {
        super.onProgressUpdate(values);
        // Each publishProgress call carries one entry, so only values[0] is read.
        shownItems.add(values[0]);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPostExecute(Void result) {
        // There is no empty-state view here: a month without rows leaves the list empty and only
        // hides the progress bar.
        adapter.notifyDataSetChanged();

        progressBar.setVisibility(View.GONE);

        database.close();
    }
}
