/*
 * Turns the rows of a caller-supplied cursor into Record objects off the UI thread and shows them
 * in a RecyclerView as they arrive. onPreExecute shows the progress view and attaches a fresh
 * adapter over the records list; doInBackground publishes one Record per row and closes the
 * cursor; onProgressUpdate appends each record and refreshes the adapter; onPostExecute shows the
 * empty view only when no record arrived, then hides the progress view.
 */
package com.drasato.jurnalumumakuntansi.tasks;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.adapter.CatatanAdapter;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.model.Record;

import java.util.ArrayList;

public class LoadRecordsTask extends AsyncTask<Void, Record, Void> {
    private Context context;
    private DatabaseHelper database;
    private ArrayList<Record> records = new ArrayList<>();
    private CatatanAdapter adapter;
    /**
     * The task takes over this cursor and closes it when reading ends, so the caller must not
     * close or reuse it.
     */
    private Cursor cursor;
    private LinearLayout emptyView, progressView;
    private RecyclerView recyclerView;

    public LoadRecordsTask(Context context, LinearLayout emptyView, LinearLayout progressView, RecyclerView recyclerView, Cursor cursor) {
        this.context = context;
        this.emptyView = emptyView;
        this.progressView = progressView;
        this.recyclerView = recyclerView;
        this.cursor = cursor;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // moveToNext starts from the cursor's current position, so rows the caller already stepped
        // past are not read.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            int amount = cursor.getInt(1);
            String date = cursor.getString(2);
            String description = cursor.getString(3);
            String category = cursor.getString(4);
            String account = cursor.getString(5);
            publishProgress(new Record(id, amount, date, description, category, account));
        }
        cursor.close();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        adapter.notifyDataSetChanged();
        if (records.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        progressView.setVisibility(View.GONE);
        database.close();
    }

    @Override
    protected void onProgressUpdate(Record... values) {
        super.onProgressUpdate(values);
        // Each publishProgress call passes exactly one record, so only values[0] is used.
        records.add(values[0]);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        records = new ArrayList<>();
        adapter = new CatatanAdapter(context, records);
        recyclerView.setAdapter(adapter);
        database = new DatabaseHelper(context);
    }
}
