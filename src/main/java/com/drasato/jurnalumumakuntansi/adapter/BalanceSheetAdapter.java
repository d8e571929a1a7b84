/*
 * Binds a list of BalanceItem records to RecyclerView rows that show the reference, the name, and
 * the debit and credit amounts, each amount led by the currency string resource. On every bind it
 * also opens the database, reads the icon stored for the item's category and draws that icon in
 * white. It then shades even-position rows with the divider colour and odd ones white. The list
 * given to the constructor is kept by reference, so a caller who changes it must call the
 * adapter's notify methods.
 */
package com.drasato.jurnalumumakuntansi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.model.BalanceItem;
import com.mikepenz.iconics.view.IconicsImageView;

import com.mikepenz.iconics.IconicsDrawable;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BalanceSheetAdapter extends RecyclerView.Adapter<BalanceSheetAdapter.BalanceRowHolder> {

    /**
     * Replaced with a new helper on every bind, so the instance made in the constructor is used
     * only until the first row is bound.
     */
    private DatabaseHelper databaseHelper;
    private ArrayList<BalanceItem> items = new ArrayList<>();
    private Context context;


    public BalanceSheetAdapter(Context context, ArrayList<BalanceItem> items) {
        this.context = context;
        this.items = items;
        databaseHelper = new DatabaseHelper(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BalanceRowHolder holder, int i) {
        // Groups thousands and keeps up to three decimals with no forced fraction digits; with
        // English symbols, 1234567.5 gives "1,234,567.5" and 2000.0 gives "2,000".
        DecimalFormat f = new DecimalFormat("#,##0.###");

        BalanceItem data = items.get(i);
        holder.refView.setText(data.getRef());
        holder.nameView.setText(data.getName());
        holder.debitView.setText(context.getString(R.string.currency) + " " + f.format(data.getDebit()));
        holder.creditView.setText(context.getString(R.string.currency) + " " + f.format(data.getCredit()));

        databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // Kept when the query finds no row; a row whose icon column is null sets icon to null, and
        // that case is handled below.
        String icon = "faw_wallet";

        // Look up the icon of the item's category
        String selectCategory = "SELECT icon_kategori FROM kategori WHERE id_kategori=" + data.getCategoryId() + ";";
        // The int category id is joined straight into the SQL text, and only the first row of the
        // result is read.
        Cursor cursor = db.rawQuery(selectCategory, null);

        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            icon = cursor.getString(0);
        }
        cursor.close();
        // The icon string has already been copied out of the cursor, so the cursor and the
        // connection can close; each bind opens and closes its own connection.
        db.close();

        // A null icon column falls back to the wallet icon, written here with a hyphen.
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

        // Shading depends on the adapter position and not on the holder, so recycled rows keep the
        // stripe pattern.
        if (i % 2 == 0) {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.divider));
        } else {
            holder.rowLayout.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public BalanceRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.listview_laporan_neraca, viewGroup, false);

        return new BalanceRowHolder(itemView);
    }

    /**
     * Finds each child view once per inflated row, so a bind only sets values.
     */
    public static class BalanceRowHolder extends RecyclerView.ViewHolder {
        TextView refView, nameView, debitView, creditView;
        LinearLayout rowLayout;
        IconicsImageView iconView;

        public BalanceRowHolder(View view) {
            super(view);
            rowLayout = view.findViewById(R.id.linearlayout);
            creditView = view.findViewById(R.id.tv_kredit_lvneraca);
            debitView = view.findViewById(R.id.tv_debit_lvneraca);
            nameView = view.findViewById(R.id.tv_nama_lvneraca);
            refView = view.findViewById(R.id.tv_ref_lvneraca);
            iconView = view.findViewById(R.id.ic_icon);
        }
    }
}
