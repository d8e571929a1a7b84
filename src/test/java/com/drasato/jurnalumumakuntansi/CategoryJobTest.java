/*
 * Covers the account-category screens reached from the Pro tab: the KategoriActivity list,
 * TambahKategoriDebetActivity for adding (with an icon picker) and editing, deleting through the
 * confirm dialog, and the form's required fields, plus TambahKategoriKreditActivity opening in
 * both modes. Each test checks the result both in the kategori table and in the list's rows. The
 * row helper joins a category's columns into one name|ref|description|type|icon string so a whole
 * row is compared at once, and query reads the first column of the first row for counts and ids.
 */
package com.drasato.jurnalumumakuntansi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.model.CreditEntry;
import com.drasato.jurnalumumakuntansi.model.DebitEntry;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mikepenz.iconics.view.IconicsImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account categories: Pro tab → KategoriActivity list → add (with an icon), edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobTest {

    @Before
    public void setUp() {
        // Runs before every test.
        TestSupport.runTasksInline();
    }

    @Test
    public void addCategoryWithIconFromProTab() {
        KategoriActivity list = openCategories();
        RecyclerView rv = list.findViewById(R.id.rv_kategori);
        // The list starts with seven categories before any is added, the same count
        // formRefusesEmptyNameThenEmptyRef reads from the table.
        assertEquals(7, rv.getAdapter().getItemCount());

        list.findViewById(R.id.fab_add).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("tambah", next.getStringExtra("tipe"));
        TambahKategoriDebetActivity form = Robolectric.buildActivity(TambahKategoriDebetActivity.class, next).setup().get();
        form.findViewById(R.id.ll_icon).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.ic_icon43).performClick();
        TestSupport.idle();
        // The picked icon is shown in the view as faw_university with an underscore, while the
        // stored value below uses faw-university with a hyphen.
        assertEquals("faw_university", iconOf(form.findViewById(R.id.ic_icon)));

        ((EditText) form.findViewById(R.id.et_nama)).setText("Bank");
        ((EditText) form.findViewById(R.id.et_ref)).setText("105");
        ((EditText) form.findViewById(R.id.et_keterangan)).setText("Rekening");
        shadowOf(form).setCurrentFocus(form.findViewById(R.id.et_nama)); // where the typing left the focus
        form.findViewById(R.id.btn_simpan).performClick();
        TestSupport.idle();

        // The new account is saved with type debet, and the icon is kept in its hyphen form.
        assertEquals("Bank|105|Rekening|debet|faw-university", row("Bank"));
        // After adding, the form clears its name field. In edit mode the form finishes instead
        // (see editCategoryFromItsDialog).
        assertEquals("", ((EditText) form.findViewById(R.id.et_nama)).getText().toString());
        assertEquals(8, rv.getAdapter().getItemCount());
        // The count label follows the list: 7 becomes 8.
        assertEquals("Jumlah: 8", ((TextView) list.findViewById(R.id.tv_jumlah)).getText().toString());
        View bank = rowView(list, "Bank");
        // The list row shows the ref, 105, not the description.
        assertEquals("105", ((TextView) bank.findViewById(R.id.tv_keterangan_lkategori)).getText().toString());
        assertEquals("faw_university", iconOf(bank.findViewById(R.id.ic_icon)));

        // the transaction form offers it
        Intent add = new Intent(list, TambahTransaksiActivity.class).putExtra("id", 0).putExtra("tipe", "tambah")
                .putExtra("jenis", "debt").putExtra("tempat", "transaksi");
        TambahTransaksiActivity tx = Robolectric.buildActivity(TambahTransaksiActivity.class, add).setup().get();
        Spinner spinner = tx.findViewById(R.id.spn_tambahpemasukan);
        // The new account is the first entry in the transaction form's account spinner for jenis
        // debt.
        assertEquals("Bank", spinner.getAdapter().getItem(0).toString());
    }

    @Test
    public void editCategoryFromItsDialog() {
        KategoriActivity list = openCategories();
        rowView(list, "Kas").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The row dialog shows Kas's ref, 101, before any edit.
        assertEquals("101", ((TextView) dialog.findViewById(R.id.et_ref_lldiskon)).getText().toString());
        dialog.findViewById(R.id.ib_edit_lldiskon).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("edit", next.getStringExtra("tipe"));

        TambahKategoriDebetActivity form = Robolectric.buildActivity(TambahKategoriDebetActivity.class, next).setup().get();
        // In edit mode the form's title changes to Ubah Akun and its fields are filled from the
        // stored row.
        assertEquals("Ubah Akun", ((TextView) form.findViewById(R.id.tv_judul)).getText().toString());
        EditText name = form.findViewById(R.id.et_nama);
        assertEquals("Kas", name.getText().toString());
        assertEquals("101", ((EditText) form.findViewById(R.id.et_ref)).getText().toString());
        name.setText("Kas Kecil");
        form.findViewById(R.id.ll_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ic_icon21).performClick();
        form.findViewById(R.id.btn_simpan).performClick();
        TestSupport.idle();

        assertEquals("Akun sudah diubah", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // Only the name and icon change. Ref 101, description Kas and type debet are kept. The
        // second icon is stored as faw-coins.
        assertEquals("Kas Kecil|101|Kas|debet|faw-coins", row("Kas Kecil"));
        // The old name no longer matches any row, so row returns null.
        assertNull(row("Kas"));
        assertNotNull(rowView(list, "Kas Kecil"));
    }

    @Test
    public void deleteCategoryRemovesItsDebetRows() {
        KategoriActivity list = openCategories();
        DatabaseHelper helper = new DatabaseHelper(list);
        // The id of Kas is read through its ref, 101, so the test does not depend on seeded ids.
        int id = Integer.parseInt(query("SELECT id_kategori FROM kategori WHERE ref_kategori='101'"));
        helper.insertDebit(new DebitEntry(3, "2024-01-02", "10:00:00", id, 5000, "a"));
        helper.insertCredit(new CreditEntry(3, "2024-01-02", "11:00:00", id, 2000, "b"));
        // The third row points at the next id, a different category, and must survive the delete.
        helper.insertDebit(new DebitEntry(3, "2024-01-02", "12:00:00", id + 1, 7000, "c"));

        rowView(list, "Kas").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_hapus_lldiskon).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's header names the account being deleted.
        assertEquals("Hapus Kas", ((TextView) confirm.findViewById(R.id.tv_header_lstandart)).getText().toString());
        confirm.findViewById(R.id.btn_tambahmenu_ltpajak).performClick();
        TestSupport.idle();

        assertEquals("Akun sudah dihapus", ShadowToast.getTextOfLatestToast());
        assertNull(row("Kas"));
        // One debet row is left (the id+1 one) and the credit row for Kas is still there, so the
        // delete removes only the category's debet rows.
        assertEquals("1|1", query("SELECT (SELECT COUNT(*) FROM debet) || '|' || (SELECT COUNT(*) FROM kredit)"));
        RecyclerView rv = list.findViewById(R.id.rv_kategori);
        // The list and its label drop from 7 to 6.
        assertEquals(6, rv.getAdapter().getItemCount());
        assertEquals("Jumlah: 6", ((TextView) list.findViewById(R.id.tv_jumlah)).getText().toString());
    }

    @Test
    public void formRefusesEmptyNameThenEmptyRef() {
        Intent intent = new Intent().putExtra("tipe", "tambah").putExtra("id", 0);
        TambahKategoriDebetActivity form = Robolectric.buildActivity(TambahKategoriDebetActivity.class, intent).setup().get();
        // Without a pick, the form shows the faw_wallet icon.
        assertEquals("faw_wallet", iconOf(form.findViewById(R.id.ic_icon)));
        EditText name = form.findViewById(R.id.et_nama);
        EditText ref = form.findViewById(R.id.et_ref);
        ref.setText("105");
        form.findViewById(R.id.btn_simpan).performClick();
        // The name is checked first. Here the ref is filled and the name is empty.
        assertEquals("Nama tidak boleh kosong", String.valueOf(name.getError()));
        name.setText("Bank");
        ref.setText("");
        form.findViewById(R.id.btn_simpan).performClick();
        // With the name filled and the ref emptied, the ref error appears.
        assertEquals("Ref tidak boleh kosong", String.valueOf(ref.getError()));
        // Neither refused save added a row.
        assertEquals("7", query("SELECT COUNT(*) FROM kategori"));
    }

    @Test
    public void olderKreditFormOpensForAddAndEdit() {
        Intent add = new Intent().putExtra("tipe", "tambah").putExtra("id", 0);
        TambahKategoriKreditActivity form = Robolectric.buildActivity(TambahKategoriKreditActivity.class, add).setup().get();
        assertEquals("Tambah Akun", ((TextView) form.findViewById(R.id.tv_judul)).getText().toString());
        Intent edit = new Intent().putExtra("tipe", "edit")
                .putExtra("id", Integer.parseInt(query("SELECT id_kategori FROM kategori WHERE ref_kategori='200'")));
        form = Robolectric.buildActivity(TambahKategoriKreditActivity.class, edit).setup().get();
        assertEquals("200", ((EditText) form.findViewById(R.id.et_ref)).getText().toString());
    }

    private KategoriActivity openCategories() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bnv_main)).setSelectedItemId(R.id.pro_menu);
        TestSupport.idle();
        main.findViewById(R.id.tv_kategori).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The list activity is built from the intent that main started, so it gets the same
        // extras.
        KategoriActivity list = Robolectric.buildActivity(KategoriActivity.class, next).setup().get();
        TestSupport.idle();
        return list;
    }

    private static String iconOf(View view) {
        // Reads the name of the icon the IconicsImageView shows, in its underscore form, such as
        // faw_university.
        return ((IconicsImageView) view).getIcon().getIcon().getName();
    }

    private static View rowView(KategoriActivity list, String name) {
        RecyclerView rv = list.findViewById(R.id.rv_kategori);
        // Only rows the RecyclerView has laid out are searched. It returns null when no row's name
        // text matches.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (name.equals(((TextView) v.findViewById(R.id.tv_kategori_lkategori)).getText().toString())) return v;
        }
        return null;
    }

    private static String query(String sql, String... args) {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery(sql, args);
        // Returns the first column of the first row, or null when the query gives no rows. The
        // args are bound to the ? placeholders in order.
        String s = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return s;
    }

    private static String row(String name) {
        // A missing icon shows as the literal null through IFNULL. The whole result is null when
        // no category has that name.
        return query("SELECT nama_kategori || '|' || ref_kategori || '|' || keterangan_kategori || '|' || tipe_kategori"
                + " || '|' || IFNULL(icon_kategori, 'null') FROM kategori WHERE nama_kategori=?", name);
    }
}
