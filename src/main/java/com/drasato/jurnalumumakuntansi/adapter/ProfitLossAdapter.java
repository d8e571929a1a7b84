/*
 * Feeds a ListView with profit-and-loss lines. Each row shows the item's name, its total formatted
 * without a currency prefix, and the icon of its category read from the kategori table. Rows are
 * recycled through a holder stored as the view's tag. Every getView call opens the readable
 * database for the icon lookup and closes it before it returns. Even positions get the divider
 * colour and odd ones white.
 */
package com.drasato.jurnalumumakuntansi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.model.ProfitLossItem;
import com.mikepenz.iconics.view.IconicsImageView;

import com.mikepenz.iconics.IconicsDrawable;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProfitLossAdapter extends BaseAdapter {

    /**
     * Cached child views, made once per inflated row and read back from the view's tag when the
     * ListView hands in a recycled view.
     */
    private class ProfitLossRowHolder {
        TextView nameView, amountView;
        RelativeLayout iconContainer;
        IconicsImageView iconView;
        LinearLayout rowLayout;

        public ProfitLossRowHolder() {
        }
    }

    /**
     * Set only inside getView, where a new helper is made on each call.
     */
    private DatabaseHelper databaseHelper;
    private Context context;
    private ArrayList<ProfitLossItem> items;

    /**
     * The resource id parameter is not stored; only the context and the list are kept, the list by
     * reference.
     */
    public ProfitLossAdapter(Context context, int textViewResourceId,
                             ArrayList<ProfitLossItem> objects) {
        this.context = context;
        this.items = objects;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the slot and not the item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProfitLossRowHolder holder;

        // Only a null convertView is inflated; otherwise the holder is taken from its tag, which
        // works only because every view handed back was made here.
        if (convertView == null) {
            holder = new ProfitLossRowHolder();
            // Inflated with no parent, so the ListView gives the row its own layout parameters.
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.listview_laporan_labarugi, null);
            holder.nameView = (TextView) convertView.
                    findViewById(R.id.tv_nama_lvlaporan);
            holder.amountView = (TextView) convertView.
                    findViewById(R.id.tv_jumlah_lvlaporan);
            holder.rowLayout = convertView.
                    findViewById(R.id.linearlayout);
            holder.iconContainer = (RelativeLayout) convertView.findViewById(R.id.rl_icon);
            holder.iconView = (IconicsImageView) convertView.findViewById(R.id.ic_icon);

            convertView.setTag(holder);

        } else {
            holder = (ProfitLossRowHolder) convertView.getTag();
        }
        DecimalFormat f = new DecimalFormat("#,##0.###");

        ProfitLossItem data = items.get(position);

        databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // Used when the category has no row in the table; a null icon column is handled below.
        String icon = "faw_wallet";

        // Look up the icon of the item's category
        String selectCategory = "SELECT icon_kategori FROM kategori WHERE id_kategori=" + data.getCategoryId() + ";";
        // The category id is joined into the SQL, and only the first matching row is read.
        Cursor cursor = db.rawQuery(selectCategory, null);

        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            icon = cursor.getString(0);
        }
        cursor.close();
        // The icon string has been copied out already, so the cursor and the connection are closed
        // before the drawable is built.
        db.close();


        // A null icon column falls back to the wallet icon written with a hyphen.
        if (icon == null) {
            IconicsDrawable iconDrawable = new IconicsDrawable(context);
            iconDrawable.icon("faw-wallet");
            iconDrawable.color(Color.WHITE);
            holder.iconView.setIcon(iconDrawable);
        } else {
            IconicsDrawable iconDrawable = new IconicsDrawable(context);
            iconDrawable.icon(icon);
            iconDrawable.color(Color.WHITE);
            holder.iconView.setIcon(iconDrawable);
        }

        if (position % 2 == 0) {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.divider));
        } else {
            holder.rowLayout.setBackgroundColor(Color.WHITE);
        }

        holder.nameView.setText(data.getName());
        // The total is formatted with grouping and up to three decimals, with no currency string,
        // unlike the balance sheet rows.
        holder.amountView.setText(f.format(data.getTotal()));

        return convertView;
    }
}
