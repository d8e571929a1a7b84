/*
 * Shows CategoryAmount recap rows in a RecyclerView: number, item name, count and formatted total.
 * Even positions get the divider colour and odd ones white. The list is kept by reference and read
 * again on each bind.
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
import com.drasato.jurnalumumakuntansi.model.CategoryAmount;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RecapAdapter extends RecyclerView.Adapter<RecapAdapter.RecapRowHolder> {

    private ArrayList<CategoryAmount> items = new ArrayList<>();
    private Context context;


    public RecapAdapter(Context context, ArrayList<CategoryAmount> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecapRowHolder holder, int i) {
        // Grouping with up to three decimals, so 12500 shows as "12,500" with English symbols.
        DecimalFormat f = new DecimalFormat("#,##0.###");

        CategoryAmount data = items.get(i);
        holder.noView.setText(data.getNumber());
        holder.itemView.setText(data.getItemName());
        // The count is turned into a string first, since TextView.setText(int) would treat the int
        // as a string resource id.
        holder.qtyView.setText(Integer.toString(data.getCount()));
        // The total carries no currency prefix, unlike the balance sheet and ledger rows.
        holder.totalView.setText(f.format(data.getTotal()));

        // Stripes are keyed on position, so recycled holders still alternate.
        if (i % 2 == 0) {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.divider));
        } else {
            holder.rowLayout.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public RecapRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.listview_rekap, viewGroup, false);

        return new RecapRowHolder(itemView);
    }

    /**
     * Its field itemView hides the ViewHolder field of the same name, so inside this class that
     * name means the item-name TextView.
     */
    public static class RecapRowHolder extends RecyclerView.ViewHolder {
        TextView noView, itemView, qtyView, totalView;
        LinearLayout rowLayout;

        public RecapRowHolder(View view) {
            super(view);
            totalView = view.findViewById(R.id.tv_total_lvrekap);
            qtyView = view.findViewById(R.id.tv_qty_lvrekap);
            itemView = view.findViewById(R.id.tv_barang_lvrekap);
            noView = view.findViewById(R.id.tv_no_lvrekap);
            rowLayout = view.findViewById(R.id.linearlayout);
        }
    }
}
