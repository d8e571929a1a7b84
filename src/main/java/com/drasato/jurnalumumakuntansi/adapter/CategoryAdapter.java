/*
 * Binds categories to list rows showing the name, the reference and an icon, and opens a detail
 * dialog when a row is tapped. The dialog's edit button starts TambahKategoriDebetActivity with
 * the id and a "tipe" of "edit". Its delete button, after confirmation, removes debet rows that
 * point at the category, then the category itself through DatabaseHelper, and reloads
 * CategoryFragment.instance. The shared dbHelper is closed and replaced before that delete.
 */
package com.drasato.jurnalumumakuntansi.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.TambahKategoriDebetActivity;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.fragment.CategoryFragment;
import com.drasato.jurnalumumakuntansi.model.Category;
import com.google.android.material.textfield.TextInputLayout;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    /**
     * The constructor swaps this empty list for the caller's list object. Positions index into it,
     * and its size is the row count.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    private Context context;
    /**
     * Replaced with a new instance inside the delete handler; bindings after that use the new
     * helper.
     */
    private DatabaseHelper dbHelper;

    public CategoryAdapter(Context context, ArrayList<Category> items) {
        this.context = context;
        this.categories = items;

        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Called with the category's name as nama, its reference as ref and its description as
     * keterangan.
     */
    private void showCategoryDialog(final int idModel, String nama, String ref, String keterangan) {
        // The dialog shows the strings passed in and does not read the database before the user
        // confirms a delete.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_view_kategori);

        Button btnKembali = (Button) dialog.findViewById(R.id.btn_kembali_lldiskon);
        ImageButton ibEdit = (ImageButton) dialog.findViewById(R.id.ib_edit_lldiskon);
        ImageButton ibHapus = (ImageButton) dialog.findViewById(R.id.ib_hapus_lldiskon);

        TextView etKeterangan = (TextView) dialog.findViewById(R.id.et_keterangan_lldiskon);
        TextView etNama = (TextView) dialog.findViewById(R.id.et_nama_lldiskon);
        TextView etRef = (TextView) dialog.findViewById(R.id.et_ref_lldiskon);

        // etNama shows the name, etRef the reference, and etKeterangan the description.
        etNama.setText(nama);
        etKeterangan.setText(keterangan);
        etRef.setText(ref);

        btnKembali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ibEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the id and "tipe" are passed; the edit activity has to load the rest of the
                // category itself.
                Intent i = new Intent(context, TambahKategoriDebetActivity.class);
                Bundle bData = new Bundle();
                bData.putInt("id", idModel);
                bData.putString("tipe", "edit");
                i.putExtras(bData);
                context.startActivity(i);
                // Closes the detail dialog once the edit screen starts, so stale values are not
                // left on screen.
                dialog.dismiss();
            }
        });

        ibHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogHapus = new Dialog(context);
                dialogHapus.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Reuses the generic confirmation layout with its text input hidden.
                dialogHapus.setContentView(R.layout.layout_standart);

                Button btnHapusD = (Button) dialogHapus.findViewById(R.id.btn_tambahmenu_ltpajak);
                Button btnBatal = (Button) dialogHapus.findViewById(R.id.btn_kembali_ltpajak);

                TextInputLayout tilEdit = (TextInputLayout) dialogHapus.findViewById(R.id.til_edit_lstandart);
                TextView tvIsi = (TextView) dialogHapus.findViewById(R.id.tv_isi_lstandart);
                TextView tvTitle = (TextView) dialogHapus.findViewById(R.id.tv_header_lstandart);
                tilEdit.setVisibility(View.GONE);

                // The title reads delete plus the category name.
                tvTitle.setText(context.getResources().getString(R.string.delete) + " " + nama);
                tvIsi.setText(context.getResources().getString(R.string.are_you_sure_delete_account));
                btnHapusD.setText(context.getResources().getString(R.string.yes));

                btnBatal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogHapus.dismiss();
                    }
                });

                btnHapusD.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the shared helper and opens a new one before the deletes run.
                        dbHelper.close();
                        dbHelper = new DatabaseHelper(context);

                        // Remove the debit entries of this category before the category itself
                        SQLiteDatabase db = dbHelper.getReadableDatabase();
                        // Only the debet table is cleared here, matching rows by idkategori_debet
                        // equal to the category id.
                        String sql = "DELETE FROM debet WHERE idkategori_debet" + "=" + idModel + ";";
                        db.execSQL(sql);

                        // The category row is removed only after its debet rows are gone.
                        dbHelper.deleteCategory(idModel);
                        Toast.makeText(context, context.getResources().getString(R.string.account_was_deleted), Toast.LENGTH_SHORT).show();

                        // Reloads through the fragment's static instance. This relies on that
                        // field referring to the live fragment.
                        CategoryFragment.instance.loadCategories();

                        // Both dialogs close, because the detail dialog would show a deleted
                        // category.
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
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates listview_kalender's counterpart for categories, listview_kategori.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_kategori, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvCategoryName, tvLogo, tvDescription;
        RelativeLayout rlIcon;
        LinearLayout layoutContainer;
        IconicsImageView icIcon;

        public CategoryViewHolder(View v) {
            super(v);
            tvCategoryName = (TextView) v.findViewById(R.id.tv_kategori_lkategori);
            tvLogo = (TextView) v.findViewById(R.id.tv_logokategori_lkategori);
            tvDescription = (TextView) v.findViewById(R.id.tv_keterangan_lkategori);
            layoutContainer = (LinearLayout) v.findViewById(R.id.linearlayout);
            rlIcon = (RelativeLayout) v.findViewById(R.id.rl_icon);
            icIcon = (IconicsImageView) v.findViewById(R.id.ic_icon);
        }
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.###");
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        final Category category = categories.get(position);

        // The row's second line shows the reference, not the description; the description appears
        // only in the dialog. tvLogo repeats the name.
        holder.tvDescription.setText(category.getRef());
        holder.tvCategoryName.setText(category.getName());
        holder.tvLogo.setText(category.getName());
        // Initializes Iconics and registers FontAwesome on every bind, before building the icon
        // drawable.
        com.mikepenz.iconics.Iconics.init(context);
        com.mikepenz.iconics.Iconics.registerFont(new FontAwesome());

        // A category with no icon falls back to "faw-wallet". Both cases draw a white icon 24dp in
        // size, smaller than the 30dp icons in calendar rows.
        if(category.getIcon()==null) {
            com.mikepenz.iconics.IconicsDrawable icon = new com.mikepenz.iconics.IconicsDrawable(context);
            icon.icon("faw-wallet");
            icon.color(Color.WHITE);
            icon.sizeDp(24);
            holder.icIcon.setIcon(icon);
        }else {
            com.mikepenz.iconics.IconicsDrawable icon = new com.mikepenz.iconics.IconicsDrawable(context);
            icon.icon(category.getIcon());
            icon.color(Color.WHITE);
            icon.sizeDp(24);
            holder.icIcon.setIcon(icon);
        }

        // The tap reads id, name, reference and description from the bound category and passes
        // them to showCategoryDialog.
        holder.layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int iId = category.getId();
                String strName = category.getName();
                String strRef = category.getRef();
                String strDesc = category.getDescription();

                showCategoryDialog(iId, strName, strRef, strDesc);
            }
        });
    }
}
