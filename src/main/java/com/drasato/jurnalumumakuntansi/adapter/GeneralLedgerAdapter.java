/*
 * Shows LedgerEntry records as RecyclerView rows of date, debit and credit, and shades even
 * positions with the divider colour and odd ones white. Unlike the balance sheet adapter, it reads
 * nothing from the database; every value comes from the entries passed in, and that list is kept
 * by reference.
 */
package com.drasato.jurnalumumakuntansi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.model.LedgerEntry;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class GeneralLedgerAdapter extends RecyclerView.Adapter<GeneralLedgerAdapter.LedgerRowHolder> {

    private ArrayList<LedgerEntry> items = new ArrayList<>();
    private Context context;


    public GeneralLedgerAdapter(Context context, ArrayList<LedgerEntry> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(LedgerRowHolder holder, int i) {
        // Same pattern as the other report rows: thousands grouping and up to three decimals, so
        // 1500.25 shows as "1,500.25" with English symbols.
        DecimalFormat f = new DecimalFormat("#,##0.###");

        LedgerEntry data = items.get(i);
        // Stored date is yyyy-MM-dd; shown as dd/MM/yyyy
        String date = data.getDate().substring(8,10)+"/"+data.getDate().substring(5,7)+
                "/"+data.getDate().substring(0,4);
        // The substring calls need at least ten characters, or they throw
        // StringIndexOutOfBoundsException; anything after the tenth character, such as a time, is
        // dropped.
        holder.dateView.setText(date);
        // Each amount is the currency string, a space, then the formatted number.
        holder.debtView.setText(context.getString(R.string.currency)+" "+f.format(data.getDebit()));
        holder.creditView.setText(context.getString(R.string.currency)+" "+f.format(data.getCredit()));

        // Even positions get the divider colour and odd ones white, keyed on position so recycling
        // keeps the stripes.
        if (i % 2 == 0) {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.divider));
        } else {
            holder.rowLayout.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public LedgerRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.listview_laporan_bukubesar, viewGroup, false);

        return new LedgerRowHolder(itemView);
    }

    /**
     * Keeps the three text views and the row layout found once per inflated row.
     */
    public static class LedgerRowHolder extends RecyclerView.ViewHolder {
        TextView dateView, debtView, creditView;
        LinearLayout rowLayout;

        public LedgerRowHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.lvtv_dategeneral);
            debtView = view.findViewById(R.id.lvtv_debtgeneral);
            creditView = view.findViewById(R.id.lvtv_creditgeneral);
            rowLayout = view.findViewById(R.id.linearlayout);
        }
    }
}
