/*
 * Shows ledger entries as transaction rows with a date, reference, category, optional note, icon
 * and amount, and lets each one be viewed, edited or deleted. onBindViewHolder fills a row from
 * its LedgerEntry, and a click passes the entry's id and type to showTransaksiDialog. That method
 * reads the full row again from the kredit or debet table, and its category from kategori, before
 * showing it. The edit button starts TambahTransaksiActivity with the id and type as extras. The
 * delete button confirms, deletes through DatabaseHelper and calls
 * HomeFragment.instance.loadExpenses. The formatter set during binding is reused by the dialog,
 * and the helper field is replaced before each read and delete.
 */
package com.drasato.jurnalumumakuntansi.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.TambahTransaksiActivity;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.fragment.HomeFragment;
import com.drasato.jurnalumumakuntansi.model.LedgerEntry;
import com.drasato.jurnalumumakuntansi.utils.CurrencyProvider;
import com.drasato.jurnalumumakuntansi.utils.PostingSide;
import com.drasato.jurnalumumakuntansi.utils.TransactionType;
import com.drasato.jurnalumumakuntansi.utils.ViewMode;
import com.google.android.material.textfield.TextInputLayout;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TransaksiAdapter extends RecyclerView.Adapter<TransaksiAdapter.TransaksiViewHolder> {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list by reference, so rows
     * reflect that same list object.
     */
    private ArrayList<LedgerEntry> transaksiList = new ArrayList<>();
    /**
     * Created in the constructor, then closed and replaced each time a dialog opens and each time
     * a delete is confirmed.
     */
    private DatabaseHelper databaseHelper;
    /**
     * Assigned on every bind and read later by showTransaksiDialog. A dialog only opens from a
     * bound row, so the formatter is set by then.
     */
    private DecimalFormat formatter;

    public TransaksiAdapter(Context context, ArrayList<LedgerEntry> transaksiList){
        this.context = context;
        this.transaksiList = transaksiList;
        databaseHelper = new DatabaseHelper(context);
    }

    /**
     * Looks up the row's text views, layouts and icon view once per inflated row, so rebinding a
     * recycled row skips the lookups.
     */
    public static class TransaksiViewHolder extends RecyclerView.ViewHolder{
        TextView dateText, categoryText, refText, totalText, descriptionText;
        RelativeLayout clickLayout, iconLayout;
        IconicsImageView iconView;

        public TransaksiViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_tanggal);
            categoryText = itemView.findViewById(R.id.tv_kategori);
            refText = itemView.findViewById(R.id.tv_ref);
            totalText = itemView.findViewById(R.id.tv_total);
            descriptionText = itemView.findViewById(R.id.tv_keterangan);
            clickLayout = itemView.findViewById(R.id.rl_klik);
            iconLayout = itemView.findViewById(R.id.rl_icon);
            iconView = itemView.findViewById(R.id.ic_icon);
        }
    }

    @NonNull
    @Override
    public TransaksiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_daftartransaksi, parent, false);
        return new TransaksiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransaksiViewHolder holder, int position) {
        // The pattern groups thousands and keeps up to three decimals, dropping trailing zeros.
        // With comma grouping and dot decimals, 1234567.5 formats as 1,234,567.5 and 0 as 0.
        // Separators come from the default locale.
        formatter = new DecimalFormat("#,##0.###");
        // Declared final so the click listener can capture the entry bound at this position.
        final LedgerEntry ledgerEntry = transaksiList.get(position);
        // yyyy-MM-dd -> dd/MM/yyyy
        String tanggal = ledgerEntry.getDate().substring(8,10)+"/"+ledgerEntry.getDate().substring(5,7)+"/"+ledgerEntry.getDate().substring(0,4);
        holder.refText.setText(ledgerEntry.getRef());
        holder.categoryText.setText(ledgerEntry.getCategoryName());
        holder.dateText.setText(tanggal);

        // Iconics is initialised and FontAwesome is registered on each bind, before the drawable
        // below is built from an icon name.
        com.mikepenz.iconics.Iconics.init(context);
        com.mikepenz.iconics.Iconics.registerFont(new FontAwesome());
        holder.descriptionText.setText(ledgerEntry.getNote());
        // getNote must be non-null. Both branches set visibility, so a recycled row that
        // was hidden is shown again.
        if(ledgerEntry.getNote().isEmpty()){
            holder.descriptionText.setVisibility(View.GONE);
        }else {
            holder.descriptionText.setVisibility(View.VISIBLE);
        }
        com.mikepenz.iconics.IconicsDrawable icon = new com.mikepenz.iconics.IconicsDrawable(context);
        // A null icon name falls back to "faw-wallet", so every row gets an icon.
        if(ledgerEntry.getIcon() != null){
            icon.icon(ledgerEntry.getIcon());
        }else {
            icon.icon("faw-wallet");
        }
        // The icon is drawn white at 30dp over the circle background chosen below.
        icon.color(Color.WHITE);
        icon.sizeDp(30);
        holder.iconView.setIcon(icon);

        // Context.getDrawable(int) exists only from API 21. Older devices therefore skip the
        // colored circle and set only the amount text.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // An entry whose type equals the text of PostingSide.debet shows a green circle and
            // its debit amount. Any other type shows red and the credit amount. getType must be
            // non-null.
            if(ledgerEntry.getType().equals(PostingSide.debet.toString())){
                holder.iconLayout.setBackground(context.getDrawable(R.drawable.ui_circle_green));
                holder.totalText.setText(context.getString(R.string.currency)+" "+formatter.format(ledgerEntry.getDebit()));
            }else {
                holder.iconLayout.setBackground(context.getDrawable(R.drawable.ui_circle_red));
                holder.totalText.setText(context.getString(R.string.currency)+" "+formatter.format(ledgerEntry.getCredit()));
            }
        }else {
            if(ledgerEntry.getType().equals(PostingSide.debet.toString())){
                holder.totalText.setText(context.getString(R.string.currency)+" "+formatter.format(ledgerEntry.getDebit()));
            }else {
                holder.totalText.setText(context.getString(R.string.currency)+" "+formatter.format(ledgerEntry.getCredit()));
            }
        }
        // The whole clickable layout opens the detail dialog, not just the icon or text.
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id and type of the bound entry are read at click time. The type decides
                // which table showTransaksiDialog queries.
                int idTransaksi = ledgerEntry.getId();
                String tipe = ledgerEntry.getType();
                showTransaksiDialog(idTransaksi,tipe);
            }
        });
    }

    @Override
    public int getItemCount() {
        return transaksiList.size();
    }

    /**
     * Loads one transaction by id from the table chosen by tipe and shows it in a new title-less
     * dialog built on each call.
     */
    private void showTransaksiDialog(int id, String tipe){
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_view_daftartransaksi);

        Button button = dialog.findViewById(R.id.btn_kembali_lldiskon);
        ImageButton editButton = dialog.findViewById(R.id.ib_edit_lldiskon);
        ImageButton deleteButton = dialog.findViewById(R.id.ib_hapus_lldiskon);
        TextView textKet = dialog.findViewById(R.id.tv_keterangan);
        TextView textTotal = dialog.findViewById(R.id.tv_total);
        TextView textREf = dialog.findViewById(R.id.tv_ref);
        TextView textKategori = dialog.findViewById(R.id.tv_kategori);
        TextView textTipe = dialog.findViewById(R.id.tv_tipe);
        TextView textDate = dialog.findViewById(R.id.tv_tanggal);
        // When no row matches the id, the dialog shows these defaults: empty text and a total of
        // 0.
        String tanggal = "";
        String keterangan = "";
        int total = 0;
        String ref = "";
        int idKategori = 0;
        String nama ="";
        // The shared helper is closed and replaced before reading. The new helper stays in the
        // field and is later used for deletes.
        databaseHelper.close();
        databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        // Only "kredit" reads the kredit table, and any other tipe reads debet. Both tables are
        // read by column position: 1 date, 2 time, 3 category id, 4 total, 5 note.
        if(tipe.equals("kredit")){
            Cursor cursor = database.rawQuery("SELECT * FROM kredit WHERE id_kredit="+id+";",null);
            if(cursor.getCount() != 0){
                cursor.moveToFirst();
                String tanggalDb = cursor.getString(1);
                String jam = cursor.getString(2);
                idKategori = cursor.getInt(3);
                total = cursor.getInt(4);
                keterangan = cursor.getString(5);
                // The stored yyyy-MM-dd date becomes dd/MM/yyyy, followed by a space and the
                // stored time. The date must have at least 10 characters.
                tanggal = tanggalDb.substring(8,10)+"/"+tanggalDb.substring(5,7)+"/"+tanggalDb.substring(0,4)+" "+jam;
                // Column 1 of the category row gives the name and column 2 gives the reference. If
                // no category matches, both stay empty.
                Cursor cursor2 = database.rawQuery("SELECT * FROM kategori WHERE id_kategori="+idKategori+";",null);
                if(cursor2.getCount() != 0){
                    cursor2.moveToFirst();
                    nama = cursor2.getString(1);
                    // the reference shown comes from the category row
                    ref = cursor2.getString(2);
                }
                // The inner cursor exists only when the transaction row was found, so it is closed
                // inside this branch. The outer cursor is closed after it.
                cursor2.close();
            }
            cursor.close();
        }else {
            Cursor cursor = database.rawQuery("SELECT * FROM debet WHERE id_debet="+id+";",null);
            if(cursor.getCount() != 0){
                cursor.moveToFirst();
                String tanggalDb = cursor.getString(1);
                String jam = cursor.getString(2);
                idKategori = cursor.getInt(3);
                total = cursor.getInt(4);
                keterangan = cursor.getString(5);
                tanggal = tanggalDb.substring(8,10)+"/"+tanggalDb.substring(5,7)+"/"+tanggalDb.substring(0,4)+" "+jam;
                Cursor cursor2 = database.rawQuery("SELECT * FROM kategori WHERE id_kategori="+idKategori+";",null);
                if(cursor2.getCount() != 0){
                    cursor2.moveToFirst();
                    nama = cursor2.getString(1);
                    ref = cursor2.getString(2);
                }
                cursor2.close();
            }
            cursor.close();
        }
        CurrencyProvider currencyProvider = new CurrencyProvider(context);
        // The raw tipe string is shown as the type label.
        textTipe.setText(tipe);
        textDate.setText(tanggal);
        textKet.setText(keterangan);
        // The currency text from CurrencyProvider is placed directly before the number, with no
        // space, unlike the row amount. The number uses the formatter assigned during binding.
        textTotal.setText(currencyProvider.getCurrency()+formatter.format(total));
        textKategori.setText(nama);
        textREf.setText(ref);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent bukaEdit = new Intent(context, TambahTransaksiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id",id);
                bundle.putString("tipe", "edit");
                // The "jenis" extra is TransactionType.debt for tipe "debet" and
                // TransactionType.credit for any other tipe. "tempat" carries ViewMode.transaksi.
                bundle.putString("jenis", (tipe.equals("debet") ? TransactionType.debt : TransactionType.credit).toString());
                bundle.putString("tempat", ViewMode.transaksi.toString());
                bukaEdit.putExtras(bundle);
                context.startActivity(bukaEdit);
                dialog.dismiss();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation reuses the generic layout_standart layout, with its text input
                // hidden and its texts replaced.
                Dialog confirmDialog = new Dialog(context);
                confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirmDialog.setContentView(R.layout.layout_standart);
                Button yesButton = confirmDialog.findViewById(R.id.btn_tambahmenu_ltpajak);
                Button backButton = confirmDialog.findViewById(R.id.btn_kembali_ltpajak);
                TextView headerText = confirmDialog.findViewById(R.id.tv_header_lstandart);
                TextView messageText = confirmDialog.findViewById(R.id.tv_isi_lstandart);
                TextInputLayout editLayout = confirmDialog.findViewById(R.id.til_edit_lstandart);
                editLayout.setVisibility(View.GONE);
                headerText.setText(context.getResources().getString(R.string.delete));
                messageText.setText(context.getResources().getString(R.string.are_you_sure_delete_transaction));
                yesButton.setText(context.getResources().getString(R.string.yes));
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String msg;
                        // The helper is closed and replaced again before deleting.
                        databaseHelper.close();
                        databaseHelper = new DatabaseHelper(context);
                        // "debet" deletes from the debit side and any other tipe from the credit
                        // side. Each choice has its own toast message.
                        if(tipe.equals("debet")){
                            databaseHelper.deleteDebit(id);
                            msg = context.getResources().getString(R.string.debt_was_deleted);
                        }else {
                            databaseHelper.deleteCredit(id);
                            msg = context.getResources().getString(R.string.credit_was_deleted);
                        }
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        // Reloads through a static fragment reference, which must be non-null when
                        // delete is confirmed.
                        HomeFragment.instance.loadExpenses();
                        // Both the detail dialog and the confirmation are closed, since the
                        // transaction they showed has been deleted.
                        dialog.dismiss();
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        });
        dialog.show();
    }
}
