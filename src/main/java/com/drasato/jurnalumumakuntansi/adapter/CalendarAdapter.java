/*
 * Binds a mixed list of ledger entries to calendar list rows. Entries typed "debet" or "kredit"
 * become transaction rows showing category, reference, date, amount and an icon. Entries typed
 * "biasa" or "penting" become note cards. Tapping a transaction row calls showTransactionDialog,
 * which reads the row and its category from the database again; tapping a note calls
 * showNoteDialog with values already held in the entry. Both dialogs offer edit, which starts an
 * activity with an "id" and a "tipe" of "edit", and delete, which asks for confirmation, removes
 * the row through DatabaseHelper and reloads CalendarFragment.instance.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.TambahCatatanActivity;
import com.drasato.jurnalumumakuntansi.TambahTransaksiActivity;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.fragment.CalendarFragment;
import com.drasato.jurnalumumakuntansi.model.LedgerEntry;
import com.drasato.jurnalumumakuntansi.utils.CurrencyProvider;
import com.drasato.jurnalumumakuntansi.utils.DateFormats;
import com.drasato.jurnalumumakuntansi.utils.PostingSide;
import com.drasato.jurnalumumakuntansi.utils.TransactionType;
import com.drasato.jurnalumumakuntansi.utils.ViewMode;
import com.google.android.material.textfield.TextInputLayout;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's own list object, so getItemCount
     * and onBindViewHolder read whatever that list holds when they run.
     */
    private ArrayList<LedgerEntry> transactions = new ArrayList<>();
    private Context context;
    /**
     * Created in the constructor, then closed and replaced with a new DatabaseHelper before the
     * dialog query and before each delete. Later bindings and dialogs use whichever instance is
     * current at that moment.
     */
    private DatabaseHelper dbHelper;

    public CalendarAdapter(Context context, ArrayList<LedgerEntry> items) {
        this.context = context;
        transactions = items;

        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Loads one row by id and shows it with edit and delete actions. idTransaksi is a debet
     * or kredit id. Columns are read by position: 1 date, 2 time, 3 category id, 4
     * amount, 5 description.
     */
    private void showTransactionDialog(final int idTransaksi, final String tipeTransaksi) {
        String strKeterangan, strKategori, strRef, strTanggal, strWaktu;
        // Starts at 0 so that, when no row matches the id, the dialog still shows the currency
        // followed by a formatted 0.
        int iJumlah = 0;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_view_daftartransaksi);

        Button btnKembali = (Button) dialog.findViewById(R.id.btn_kembali_lldiskon);
        ImageButton ibEdit = (ImageButton) dialog.findViewById(R.id.ib_edit_lldiskon);
        ImageButton ibHapus = (ImageButton) dialog.findViewById(R.id.ib_hapus_lldiskon);

        TextView tvKeterangan = (TextView) dialog.findViewById(R.id.tv_keterangan);
        TextView tvHarga = (TextView) dialog.findViewById(R.id.tv_total);
        TextView tvRef = (TextView) dialog.findViewById(R.id.tv_ref);
        TextView tvKategori = (TextView) dialog.findViewById(R.id.tv_kategori);
        TextView tvTipe = (TextView) dialog.findViewById(R.id.tv_tipe);
        TextView tvTanggal = (TextView) dialog.findViewById(R.id.tv_tanggal);

        // Swaps the shared helper for a new one before the read. Later deletes and list bindings
        // then go through this new instance.
        dbHelper.close();
        dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Any type string other than "kredit" reads the debet table. The two branches differ only
        // in table and id column, so a change to one branch usually needs the same change in the
        // other.
        if (tipeTransaksi.equals("kredit")) {
            String sqlTransaction = "SELECT * FROM kredit WHERE id_kredit=" + idTransaksi + ";";
            Cursor cKeuangan = db.rawQuery(sqlTransaction, null);
            // When the id matches no row, every text field becomes an empty string and the amount
            // stays 0, so the dialog opens with blank values instead of failing.
            if (cKeuangan.getCount() != 0) {
                cKeuangan.moveToFirst();
                strTanggal = cKeuangan.getString(1);
                strWaktu = cKeuangan.getString(2);
                int iKategori = cKeuangan.getInt(3);
                iJumlah = cKeuangan.getInt(4);
                strKeterangan = cKeuangan.getString(5);

                // Stored date is yyyy-MM-dd, shown as dd/MM/yyyy
                String strTahunT, strBulanT, strHariT;
                // Index 0 to 4 is the year, 5 to 7 the month and 8 to 10 the day, skipping the
                // dashes at indexes 4 and 7. Any stored date shorter than 10 characters makes
                // substring throw.
                strTahunT = strTanggal.substring(0,4);
                strBulanT = strTanggal.substring(5,7);
                strHariT = strTanggal.substring(8,10);

                // Looks up the category by the id read from column 3. Column 1 of the category row
                // is its name and column 2 its reference; a missing category leaves both empty.
                String sql = "SELECT * FROM kategori WHERE id_kategori=" + iKategori + ";";
                Cursor cKategori = db.rawQuery(sql, null);
                if (cKategori.getCount() != 0) {
                    cKategori.moveToFirst();
                    strKategori = cKategori.getString(1);
                    strRef = cKategori.getString(2);
                }else{
                    strKategori="";
                    strRef = "";
                }
                cKategori.close();
                // The dialog shows day/month/year, then a space, then the stored time text
                // unchanged.
                strTanggal = strHariT + "/" + strBulanT + "/" + strTahunT + " " + strWaktu;
            }else{
                strKeterangan="";
                strRef = "";
                strKategori="";
                strTanggal="";

            }
            cKeuangan.close();
        }else{
            // The same steps as the kredit branch, run against the debet table by id_debet.
            String sqlTransaction = "SELECT * FROM debet WHERE id_debet=" + idTransaksi + ";";
            Cursor cKeuangan = db.rawQuery(sqlTransaction, null);
            if (cKeuangan.getCount() != 0) {
                cKeuangan.moveToFirst();
                strTanggal = cKeuangan.getString(1);
                strWaktu = cKeuangan.getString(2);
                int iKategori = cKeuangan.getInt(3);
                iJumlah = cKeuangan.getInt(4);
                strKeterangan = cKeuangan.getString(5);

                String strTahunT, strBulanT, strHariT;
                strTahunT = strTanggal.substring(0,4);
                strBulanT = strTanggal.substring(5,7);
                strHariT = strTanggal.substring(8,10);

                String sql = "SELECT * FROM kategori WHERE id_kategori=" + iKategori + ";";
                Cursor cKategori = db.rawQuery(sql, null);
                if (cKategori.getCount() != 0) {
                    cKategori.moveToFirst();
                    strKategori = cKategori.getString(1);
                    strRef = cKategori.getString(2);
                }else{
                    strKategori="";
                    strRef = "";
                }
                cKategori.close();
                strTanggal = strHariT + "/" + strBulanT + "/" + strTahunT + " " + strWaktu;
            }else{
                strKeterangan="";
                strRef = "";
                strKategori="";
                strTanggal="";

            }
            cKeuangan.close();
        }

        // The currency from CurrencyProvider is joined directly to the formatted amount with no
        // space. The list rows instead use R.string.currency followed by a space.
        CurrencyProvider currencyProvider = new CurrencyProvider(context);
        // Shows the raw type string that the caller passed, "debet" or "kredit".
        tvTipe.setText(tipeTransaksi);
        tvTanggal.setText(strTanggal);
        tvKeterangan.setText(strKeterangan);
        tvHarga.setText(currencyProvider.getCurrency() + DateFormats.decimalFormat.format(iJumlah));
        tvKategori.setText(strKategori);
        tvRef.setText(strRef);

        btnKembali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ibEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, TambahTransaksiActivity.class);
                Bundle bData = new Bundle();
                bData.putInt("id", idTransaksi);
                bData.putString("tipe", "edit");
                // "jenis" maps "debet" to TransactionType.debt and every other type to
                // TransactionType.credit. "tempat" marks the calendar view mode so the edit screen
                // knows where it was opened from.
                bData.putString("jenis", tipeTransaksi.equals("debet") ? TransactionType.debt.toString() : TransactionType.credit.toString());
                bData.putString("tempat", ViewMode.kalender.toString());
                i.putExtras(bData);
                context.startActivity(i);
                // The detail dialog closes as soon as the edit activity starts, so it never shows
                // values the edit may have changed.
                dialog.dismiss();
            }
        });

        ibHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogHapus = new Dialog(context);
                dialogHapus.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Reuses the generic layout_standart dialog. Its text input is hidden, so the
                // dialog acts as a plain yes/cancel confirmation.
                dialogHapus.setContentView(R.layout.layout_standart);

                Button btnHapus = (Button) dialogHapus.findViewById(R.id.btn_tambahmenu_ltpajak);
                Button btnBatal = (Button) dialogHapus.findViewById(R.id.btn_kembali_ltpajak);

                TextInputLayout tilEdit = (TextInputLayout) dialogHapus.findViewById(R.id.til_edit_lstandart);
                TextView tvIsi = (TextView) dialogHapus.findViewById(R.id.tv_isi_lstandart);
                TextView tvTitle = (TextView) dialogHapus.findViewById(R.id.tv_header_lstandart);
                tilEdit.setVisibility(View.GONE);

                tvTitle.setText(context.getResources().getString(R.string.delete));
                tvIsi.setText(context.getResources().getString(R.string.are_you_sure_delete_transaction));
                btnHapus.setText(context.getResources().getString(R.string.yes));

                btnBatal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogHapus.dismiss();
                    }
                });

                btnHapus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes and replaces the shared helper before the delete. Any later use
                        // of dbHelper in this adapter goes through the new instance.
                        dbHelper.close();
                        dbHelper = new DatabaseHelper(context);

                        // "debet" calls deleteDebit; every other type calls deleteCredit.
                        if(tipeTransaksi.equals("debet")){
                            dbHelper.deleteDebit(idTransaksi);
                            Toast.makeText(context, context.getResources().getString(R.string.debt_was_deleted), Toast.LENGTH_SHORT).show();
                        }else{
                            dbHelper.deleteCredit(idTransaksi);
                            Toast.makeText(context, context.getResources().getString(R.string.credit_was_deleted), Toast.LENGTH_SHORT).show();
                        }
                        // Reloads through the fragment's static instance, so both the entry list
                        // and the calendar's marked days drop the deleted row. This depends on
                        // that field referring to the live fragment when the button is pressed.
                        CalendarFragment.instance.loadEntries();
                        CalendarFragment.instance.loadMarkedDates();

                        // Both dialogs close, because the detail dialog would otherwise keep
                        // showing a row that no longer exists.
                        dialog.dismiss();
                        dialogHapus.dismiss();
                    }
                });

                dialogHapus.show();

            }
        });

        dialog.show();

    }

    /**
     * Shows a note using the date string and text the caller already formatted, with no database
     * read. Edit opens TambahCatatanActivity with the note id. Delete goes through deleteNote and
     * then reloads the calendar fragment the same way a transaction delete does.
     */
    private void showNoteDialog(final int idCatatan, String strTanggal, String strCatatan) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_view_catatan);

        Button btnKembali = (Button) dialog.findViewById(R.id.btn_kembali_lldiskon);
        ImageButton ibEdit = (ImageButton) dialog.findViewById(R.id.ib_edit_lldiskon);
        ImageButton ibHapus = (ImageButton) dialog.findViewById(R.id.ib_hapus_lldiskon);
        TextView tvNote = (TextView) dialog.findViewById(R.id.tv_keterangan);
        TextView tvTanggal = (TextView) dialog.findViewById(R.id.tv_tanggal);

        tvTanggal.setText(strTanggal);
        tvNote.setText(strCatatan);

        btnKembali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ibEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, TambahCatatanActivity.class);
                Bundle bData = new Bundle();
                bData.putInt("id", idCatatan);
                bData.putString("tipe", "edit");
                i.putExtras(bData);
                context.startActivity(i);
                dialog.dismiss();
            }
        });

        ibHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogHapus = new Dialog(context);
                dialogHapus.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogHapus.setContentView(R.layout.layout_standart);

                Button btnHapusD = (Button) dialogHapus.findViewById(R.id.btn_tambahmenu_ltpajak);
                Button btnBatal = (Button) dialogHapus.findViewById(R.id.btn_kembali_ltpajak);

                TextInputLayout tilEdit = (TextInputLayout) dialogHapus.findViewById(R.id.til_edit_lstandart);
                TextView tvIsi = (TextView) dialogHapus.findViewById(R.id.tv_isi_lstandart);
                TextView tvTitle = (TextView) dialogHapus.findViewById(R.id.tv_header_lstandart);
                tilEdit.setVisibility(View.GONE);

                // These setText calls take resource ids directly, unlike the transaction dialog,
                // which resolves its strings first.
                tvTitle.setText(R.string.hapus_catatan);
                tvIsi.setText(R.string.yakin_hapus_catatan_ini);
                btnHapusD.setText(R.string.delete);

                btnBatal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogHapus.dismiss();
                    }
                });

                btnHapusD.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dbHelper.close();
                        dbHelper = new DatabaseHelper(context);

                        // Closes and replaces the shared helper, deletes the note, then reloads
                        // the fragment's entries and marked dates.
                        dbHelper.deleteNote(idCatatan);
                        Toast.makeText(context, R.string.catatan_sudah_terhapus, Toast.LENGTH_SHORT).show();

                        CalendarFragment.instance.loadEntries();
                        CalendarFragment.instance.loadMarkedDates();

                        dialog.dismiss();
                        dialogHapus.dismiss();
                    }
                });

                dialogHapus.show();

            }
        });

        dialog.show();
    }

    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same listview_kalender layout, which holds both the transaction area
        // and the note card; onBindViewHolder hides whichever one the entry does not use.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_kalender, parent, false);
        return new CalendarViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Caches the views of both row kinds, so one holder can be rebound as either a transaction row
     * or a note card.
     */
    public static class CalendarViewHolder extends RecyclerView.ViewHolder {
        ImageView ivColor;
        TextView tvName, tvDate, tvRef, tvTotal, tvCategory, tvDescription;
        IconicsImageView icIcon;
        RelativeLayout layoutIcon, layoutClick;
        CardView cardView;

        public CalendarViewHolder(View v) {
            super(v);

            cardView = (CardView) v.findViewById(R.id.card);
            tvName = (TextView) v.findViewById(R.id.tvlv_name);
            ivColor = (ImageView) v.findViewById(R.id.iv_warna);

            tvDate = (TextView) v.findViewById(R.id.tv_tanggal);
            tvCategory = (TextView) v.findViewById(R.id.tv_kategori);
            tvRef = (TextView) v.findViewById(R.id.tv_ref);
            tvTotal = (TextView) v.findViewById(R.id.tv_total);
            tvDescription = (TextView) v.findViewById(R.id.tv_keterangan);
            layoutClick = (RelativeLayout) v.findViewById(R.id.rl_klik);

            layoutIcon = (RelativeLayout) v.findViewById(R.id.rl_icon);
            icIcon = (IconicsImageView) v.findViewById(R.id.ic_icon);
        }
    }

    @Override
    public void onBindViewHolder(CalendarViewHolder holder, int position) {
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.###");
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        final LedgerEntry transaction = transactions.get(position);
        String tipe = transaction.getType();
        // The type string decides the row kind. Entries of any other type match neither branch,
        // and the row's views stay as they were last bound.
        if (tipe.equals("debet") || tipe.equals("kredit")) {
            // Visibility is set on every bind because recycled holders can switch between the two
            // row kinds.
            holder.cardView.setVisibility(View.GONE);
            holder.layoutClick.setVisibility(View.VISIBLE);

            String strTanggal = transaction.getDate();
            String strTahunT, strBulanT, strHariT;
            strTahunT = strTanggal.substring(0,4);
            strBulanT = strTanggal.substring(5,7);
            strHariT = strTanggal.substring(8,10);

            // The same date slicing as the dialog uses, but with no time appended.
            strTanggal = strHariT + "/" + strBulanT + "/" + strTahunT;
            holder.tvRef.setText(transaction.getRef());
            holder.tvCategory.setText(transaction.getCategoryName());
            holder.tvDate.setText(strTanggal);
            // Initializes Iconics and registers FontAwesome on every transaction bind, before
            // building a drawable from a "faw-" icon name.
            com.mikepenz.iconics.Iconics.init(context);
            com.mikepenz.iconics.Iconics.registerFont(new FontAwesome());

            holder.tvDescription.setText(transaction.getNote());
            // The note must be non-null, because isEmpty is called on it. An empty note hides the
            // description line instead of leaving a blank row.
            if(transaction.getNote().isEmpty()){
                holder.tvDescription.setVisibility(View.GONE);
            }else{
                holder.tvDescription.setVisibility(View.VISIBLE);
            }

            // An entry with no icon falls back to the "faw-wallet" icon. Both cases draw a white
            // icon 30dp in size.
            if(transaction.getIcon()!=null) {
                com.mikepenz.iconics.IconicsDrawable icon = new com.mikepenz.iconics.IconicsDrawable(context);
                icon.icon(transaction.getIcon());
                icon.color(Color.WHITE);
                icon.sizeDp(30);
                holder.icIcon.setIcon(icon);
            }else{
                com.mikepenz.iconics.IconicsDrawable icon = new com.mikepenz.iconics.IconicsDrawable(context);
                icon.icon("faw-wallet");
                icon.color(Color.WHITE);
                icon.sizeDp(30);
                holder.icIcon.setIcon(icon);
            }
            // context.getDrawable needs API 21. On Lollipop and later the icon circle is red for
            // non-debet rows and green for debet rows; older versions set only the amount text.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A row counts as debet only when its type equals PostingSide.debet's string form.
                // Otherwise getCredit is shown, else getDebit. With the pattern "#,##0.###",
                // 1234.5 formats as 1,234.5 in a locale using comma grouping.
                if(!transaction.getType().equals(PostingSide.debet.toString())){
                    holder.layoutIcon.setBackground(context.getDrawable(R.drawable.ui_circle_red));
                    holder.tvTotal.setText(context.getString(R.string.currency) + " " + decimalFormat.format(transaction.getCredit()));
                }else{
                    holder.layoutIcon.setBackground(context.getDrawable(R.drawable.ui_circle_green));
                    holder.tvTotal.setText(context.getString(R.string.currency) + " " + decimalFormat.format(transaction.getDebit()));
                }
            }else{
                if(!transaction.getType().equals(PostingSide.debet.toString())){
                    holder.tvTotal.setText(context.getString(R.string.currency) + " " + decimalFormat.format(transaction.getCredit()));
                }else{
                    holder.tvTotal.setText(context.getString(R.string.currency) + " " + decimalFormat.format(transaction.getDebit()));
                }
            }

            // Passes only the id and type. The dialog reads the rest from the database rather than
            // reusing the entry's fields.
            holder.layoutClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int iId = transaction.getId();
                    String strType = transaction.getType();
                    showTransactionDialog(iId, strType);
                }
            });
        }else if(tipe.equals("biasa") || tipe.equals("penting")){
            holder.cardView.setVisibility(View.VISIBLE);
            holder.layoutClick.setVisibility(View.GONE);

            String strDesc = transaction.getNote();
            switch(tipe){
                case "biasa" :
                    holder.ivColor.setImageResource(R.drawable.ic_baseline_description_24);
                    // A note of 50 or more characters is cut to its first 48 plus "...". A
                    // 60-character note therefore shows 51 characters, while a 49-character note
                    // shows whole.
                    if(strDesc.length()>=50) strDesc = strDesc.substring(0, 48) + "...";
                    break;
                case "penting" :
                    holder.ivColor.setImageResource(R.drawable.ic_baseline_star_24);
                    if(strDesc.length()>=50) strDesc = strDesc.substring(0, 48) + "...";
                    break;
            }

            holder.tvName.setText(strDesc);
            // Opens the dialog with the full note text, not the shortened strDesc, and with the
            // date reordered to day/month/year.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int iId = transaction.getId();
                    String strCatatan = transaction.getNote();
                    String strTanggal = transaction.getDate();
                    String strTahunT, strBulanT, strHariT;
                    strTahunT = strTanggal.substring(0,4);
                    strBulanT = strTanggal.substring(5,7);
                    strHariT = strTanggal.substring(8,10);
                    strTanggal = strHariT + "/" + strBulanT + "/" + strTahunT;

                    showNoteDialog(iId, strTanggal, strCatatan);
                }
            });

        }
    }
}
