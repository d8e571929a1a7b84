/*
 * Loads category rows from a caller-supplied query on a background thread and streams them into a
 * RecyclerView. onPreExecute shows the loading view, hides the empty view and binds a new adapter
 * over a new list. doInBackground turns each cursor row into a Category and publishes it.
 * onProgressUpdate appends it on the UI thread and refreshes the list and the count. onPostExecute
 * picks the empty view or hands the list to CategoryFragment.instance, then hides the loading view
 * and closes the helper.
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
import com.drasato.jurnalumumakuntansi.adapter.CategoryAdapter;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.fragment.CategoryFragment;
import com.drasato.jurnalumumakuntansi.model.Category;

import java.util.ArrayList;

/**
 * Runs caller-supplied SQL. Columns 0-5 must be id, name, ref, description, type and icon,
 * in that order.
 */
public class LoadCategoriesTask extends AsyncTask<Void, Category, Void> {
    private Context context;
    private DatabaseHelper database;
    private CategoryAdapter adapter;
    /**
     * Only the UI-thread callbacks touch this list. The background loop hands rows over through
     * publishProgress.
     */
    private ArrayList<Category> items = new ArrayList<>();
    private LinearLayout emptyView;
    private LinearLayout loadingView;
    private RecyclerView recyclerView;
    private String query;

    public LoadCategoriesTask(Context context, LinearLayout emptyView, LinearLayout loadingView, RecyclerView recyclerView, String query) {
        this.context = context;
        this.emptyView = emptyView;
        this.loadingView = loadingView;
        this.recyclerView = recyclerView;
        this.query = query;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // Replaces the field's initial list before the adapter is built over it, so the adapter
        // and the later appends start from zero items.
        items = new ArrayList<>();
        adapter = new CategoryAdapter(context, items);
        recyclerView.setAdapter(adapter);
        // The helper is created here and closed in onPostExecute. The cursor is the only thing
        // doInBackground closes.
        database = new DatabaseHelper(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        SQLiteDatabase db = database.getReadableDatabase();

        // The query runs exactly as given, with no bind arguments.
        Cursor cursor = db.rawQuery(query, null);

        // The cursor starts before the first row, so moveToNext also reads row one. An empty
        // result skips the loop, and onPostExecute then shows the empty view.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String categoryName = cursor.getString(1);
            String categoryRef = cursor.getString(2);
            String description = cursor.getString(3);
            String type = cursor.getString(4);
            String iconName = cursor.getString(5);
            Category category = new Category(id, categoryName, categoryRef, description, type, iconName);
            // Each call passes exactly one Category, which is why onProgressUpdate reads only
            // values[0].
            publishProgress(category);
        }

        cursor.close();
        return null;
    }

    @Override
    protected void onProgressUpdate(Category... values) {
        super.onProgressUpdate(values);
        items.add(values[0]);
        // The adapter is refreshed once per row, so rows appear while the query is still being
        // read.
        adapter.notifyDataSetChanged();
        // CategoryFragment.instance must be set before this task runs. The count is updated on
        // every row.
        CategoryFragment.instance.countText.setText(context.getResources().getString(R.string.count) + items.size());
    }

    @Override
    protected void onPostExecute(Void result) {
        // One last refresh after the final row.
        adapter.notifyDataSetChanged();

        // onCategoriesLoaded is only called for a non-empty result. An empty result leaves the
        // fragment's earlier categories untouched.
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            CategoryFragment.instance.onCategoriesLoaded(items);
        }

        // The count is set again here, so an empty result still shows a count of zero.
        CategoryFragment.instance.countText.setText(context.getResources().getString(R.string.count) + items.size());
        loadingView.setVisibility(View.GONE);

        // Tutup koneksi
        database.close();
    }
}
