package com.drasato.jurnalumumakuntansi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.fragment.CategoryFragment;
import com.drasato.jurnalumumakuntansi.fragment.ProFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mikepenz.iconics.view.IconicsImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Account categories: Pro tab → KategoriActivity list → add (with an icon), edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobTest {

    @Before
    public void setUp() {
        TestSupport.runTasksInline();
    }

    @Test
    public void addCategoryWithIconFromProTab() {
        KategoriActivity list = openCategories();
        RecyclerView rv = list.findViewById(R.id.rv_kategori);
        assertEquals(7, rv.getAdapter().getItemCount());

        list.findViewById(R.id.fab_add).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("tambah", next.getStringExtra("tipe"));
        TambahKategoriDebetActivity form = Robolectric.buildActivity(TambahKategoriDebetActivity.class, next).setup().get();
        form.findViewById(R.id.ll_icon).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.ic_icon43).performClick();
        TestSupport.idle();
        IconicsImageView shown = form.findViewById(R.id.ic_icon);
        assertNotNull(shown.getIcon());

        ((EditText) form.findViewById(R.id.et_nama)).setText("Bank");
        ((EditText) form.findViewById(R.id.et_ref)).setText("105");
        ((EditText) form.findViewById(R.id.et_keterangan)).setText("Rekening");
        form.findViewById(R.id.et_nama).requestFocus();
        form.findViewById(R.id.btn_simpan).performClick();
        TestSupport.idle();

        assertEquals("Bank|105|Rekening|debet|faw-university", row("Bank"));
        assertEquals(8, rv.getAdapter().getItemCount());
    }

    private KategoriActivity openCategories() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bnv_main)).setSelectedItemId(R.id.pro_menu);
        TestSupport.idle();
        main.findViewById(R.id.tv_kategori).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        KategoriActivity list = Robolectric.buildActivity(KategoriActivity.class, next).setup().get();
        TestSupport.idle();
        return list;
    }

    private static String row(String name) {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT nama_kategori, ref_kategori, keterangan_kategori, tipe_kategori, icon_kategori FROM kategori WHERE nama_kategori=?", new String[]{name});
        if (!c.moveToFirst()) return null;
        String s = c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4);
        c.close();
        return s;
    }
}
