/*
 * Shows note records as cards and lets each one be viewed, edited or deleted through dialogs.
 * onCreateViewHolder inflates a row, and onBindViewHolder fills it from the record at that
 * position and attaches a click handler. The click passes the record's id, its reformatted date
 * and its full description to showNoteDialog. From that dialog, the edit button starts
 * TambahCatatanActivity with the id. The delete button opens a confirmation dialog that deletes
 * through DatabaseHelper and then calls loadData on CatatanActivity.currentInstance.
 */
package com.drasato.jurnalumumakuntansi.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.CatatanActivity;
import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.TambahCatatanActivity;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.model.Record;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class CatatanAdapter extends RecyclerView.Adapter<CatatanAdapter.CatatanViewHolder>{

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list by reference, so
     * getItemCount and onBindViewHolder read whatever that same list holds.
     */
    private ArrayList<Record> catatanList = new ArrayList<>();
    /**
     * Created in the constructor and created again right before each confirmed delete.
     */
    private DatabaseHelper databaseHelper;

    public CatatanAdapter(Context context, ArrayList<Record> catatanList){
        this.context = context;
        this.catatanList = catatanList;
        databaseHelper = new DatabaseHelper(context);
    }

    /**
     * Looks up the four row views once per inflated row, so binding a recycled row does not search
     * the layout again.
     */
    public static class CatatanViewHolder extends RecyclerView.ViewHolder{
        TextView contentText, dateText;
        ImageView colorImage;
        CardView card;

        public CatatanViewHolder(@NonNull View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            dateText = itemView.findViewById(R.id.tvlv_tanggal);
            contentText = itemView.findViewById(R.id.tvlv_name);
            colorImage = itemView.findViewById(R.id.iv_warna);
        }
    }
    @NonNull
    @Override
    public CatatanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_catatan, parent, false);
        return new CatatanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CatatanViewHolder holder, int position) {
        // Declared final so the click listener below can capture the record bound at this
        // position.
        final Record catatan = catatanList.get(position);
        String keterangan = catatan.getDescription();
        String warna = catatan.getType();
        // yyyy-MM-dd -> dd/MM/yyyy
        String tanggal = catatan.getDate().substring(8,10)+"/"+catatan.getDate().substring(5,7)+"/"+catatan.getDate().substring(0,4);
        // Only "biasa" and "penting" set an icon and shorten the text. Any other type sets no
        // icon and keeps the full description, and a null type throws NullPointerException.
        switch (warna){
            case "biasa":
                holder.colorImage.setImageResource(R.drawable.ic_baseline_description_24);
                // Descriptions of 50 characters or more are cut to their first 48 plus "...". A
                // 60-character text becomes 51 characters, and one of 49 characters is left whole.
                if(keterangan.length() >= 50){
                    keterangan = keterangan.substring(0,48) + "...";
                }
                break;
            case "penting":
                holder.colorImage.setImageResource(R.drawable.ic_baseline_star_24);
                if(keterangan.length() >= 50){
                    keterangan = keterangan.substring(0,48) + "...";
                }
                break;
        }
        holder.dateText.setText(tanggal);
        holder.contentText.setText(keterangan);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int idCatatan = catatan.getId();
                String catatanKet = catatan.getDescription();
                // The date is rebuilt from the record at click time. The untruncated description
                // is passed, so the dialog shows the full text.
                String catatanDate = catatan.getDate().substring(8,10)+"/"+catatan.getDate().substring(5,7)+"/"+catatan.getDate().substring(0,4);
                showNoteDialog(idCatatan,catatanDate,catatanKet);
            }
        });
        // Odd positions get the divider color and even ones get white, so rows 0, 1 and 2 are
        // white, divider and white. Both branches set a color, so a recycled row never keeps its
        // previous shade.
        int number = position % 2;
        if(number==1){
            holder.card.setBackgroundColor(context.getResources().getColor(R.color.divider));
        }else {
            holder.card.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public int getItemCount() {
        return catatanList.size();
    }

    /**
     * Builds a new title-less dialog from layout_view_catatan for one note on every click. Its own
     * buttons dismiss it.
     */
    private void showNoteDialog(int idCatatan, String tanggal, String ket){
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_view_catatan);

        Button button = dialog.findViewById(R.id.btn_kembali_lldiskon);
        ImageButton editButton = dialog.findViewById(R.id.ib_edit_lldiskon);
        ImageButton deleteButton = dialog.findViewById(R.id.ib_hapus_lldiskon);
        TextView textKet = dialog.findViewById(R.id.tv_keterangan);
        TextView textDate = dialog.findViewById(R.id.tv_tanggal);

        textDate.setText(tanggal);
        textKet.setText(ket);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent bukaEdit = new Intent(context, TambahCatatanActivity.class);
                Bundle bundle = new Bundle();
                // TambahCatatanActivity receives the note id under "id" and "edit" under "tipe".
                // The dialog is dismissed after the activity is started.
                bundle.putInt("id",idCatatan);
                bundle.putString("tipe", "edit");
                bukaEdit.putExtras(bundle);
                context.startActivity(bukaEdit);
                dialog.dismiss();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation reuses the generic layout_standart layout. It hides that
                // layout's text input and replaces the header, message and confirm-button text.
                Dialog confirmDialog = new Dialog(context);
                confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirmDialog.setContentView(R.layout.layout_standart);
                Button yesButton = confirmDialog.findViewById(R.id.btn_tambahmenu_ltpajak);
                Button backButton = confirmDialog.findViewById(R.id.btn_kembali_ltpajak);
                TextView headerText = confirmDialog.findViewById(R.id.tv_header_lstandart);
                TextView messageText = confirmDialog.findViewById(R.id.tv_isi_lstandart);
                TextInputLayout editLayout = confirmDialog.findViewById(R.id.til_edit_lstandart);
                editLayout.setVisibility(View.GONE);
                headerText.setText(R.string.hapus_catatan);
                messageText.setText(R.string.yakin_hapus_catatan_ini);
                yesButton.setText(R.string.delete);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh helper replaces the field, and the note is then deleted by the
                        // id captured when the dialog opened.
                        databaseHelper = new DatabaseHelper(context);
                        databaseHelper.deleteNote(idCatatan);
                        Toast.makeText(context,R.string.catatan_sudah_terhapus, Toast.LENGTH_SHORT).show();
                        // Reloads through a static activity reference, which must be non-null when
                        // delete is confirmed or this call throws NullPointerException.
                        CatatanActivity.currentInstance.loadData();
                        // Both the note dialog and the confirmation are closed, since the note
                        // they showed no longer exists.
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
