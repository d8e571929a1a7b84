/*
 * Robolectric tests for the local backup, restore and delete-data screens, plus opening a database
 * at an older schema version. Rows go in through DatabaseHelper and the screens are driven by
 * clicks. Results are checked through table row counts, files in the data folder and the next
 * activity started. Confirmation dialogs are accepted through their positive button, and then
 * pending work is run so the restart is recorded.
 */
package com.drasato.jurnalumumakuntansi;

import static com.drasato.jurnalumumakuntansi.TestSupport.dataFolder;
import static com.drasato.jurnalumumakuntansi.TestSupport.next;
import static com.drasato.jurnalumumakuntansi.TestSupport.open;
import static com.drasato.jurnalumumakuntansi.TestSupport.proTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.model.CreditEntry;
import com.drasato.jurnalumumakuntansi.model.DebitEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Issue 11: local backup, restore and delete data, opened from the Pro tab. */
@RunWith(RobolectricTestRunner.class)
public class BackupJobTest {

    /**
     * A new instance per test method. count reads through this helper, so reopening it after close
     * goes through the version check.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void backupThenRestoreBringsTheEntriesBack() {
        TestSupport.grantStorage();
        db.insertDebit(new DebitEntry(3, "2024-05-01", "10:00:00", 1, 5000, "modal"));
        MainActivity main = proTab();

        BackupActivity backup = (BackupActivity) open(main, R.id.tv_backup);
        ((EditText) backup.findViewById(R.id.et_name)).setText("kas");
        backup.findViewById(R.id.btn_simpan_laman).performClick();
        assertTrue(new File(dataFolder(), "kas.db").isFile());

        db.insertDebit(new DebitEntry(3, "2024-05-02", "11:00:00", 1, 7000, "later"));
        assertEquals(2, count("debet"));

        RestoreActivity restore = (RestoreActivity) open(main, R.id.tv_restore);
        ListView list = restore.findViewById(R.id.lv_backup);
        assertEquals("kas.db", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        confirm();

        assertEquals(SplashActivity.class.getName(), next(restore).getComponent().getClassName());
        assertEquals(1, count("debet"));
    }

    @Test
    public void anOlderDatabaseVersionKeepsItsRowsWhenOpened() {
        db.insertDebit(new DebitEntry(3, "2024-05-01", "10:00:00", 1, 5000, "modal"));
        db.getWritableDatabase().execSQL("DROP TABLE catatan");
        db.getWritableDatabase().setVersion(2);
        // Closing makes the next count open the file again, so the version change takes effect.
        db.close();

        assertEquals(1, count("debet"));
        assertEquals(7, count("kategori"));
        assertEquals(0, count("catatan"));
    }

    @Test
    public void deleteDataEmptiesTheTickedTablesAndRestarts() {
        db.insertDebit(new DebitEntry(3, "2024-05-01", "10:00:00", 1, 5000, "modal"));
        db.insertCredit(new CreditEntry(3, "2024-05-01", "11:00:00", 1, 2000, "beli"));
        HapusDataActivity hapus = (HapusDataActivity) open(proTab(), R.id.tv_hapusdata);
        hapus.findViewById(R.id.cb_kategorikredit).performClick();
        hapus.findViewById(R.id.btn_hapus).performClick();
        confirm();

        assertEquals(1, count("debet"));
        assertEquals(0, count("kredit"));
        assertEquals(0, count("kategori"));
        assertTrue(hapus.isFinishing());
        assertEquals(SplashActivity.class.getName(), next(hapus).getComponent().getClassName());
    }

    @Test
    public void screensAskForStorageAndCheckTheirInput() {
        db.insertDebit(new DebitEntry(3, "2024-05-01", "10:00:00", 1, 5000, "modal"));
        HapusDataActivity hapus = Robolectric.buildActivity(HapusDataActivity.class).setup().get();
        hapus.findViewById(R.id.btn_hapus).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        hapus.findViewById(R.id.cb_debet).performClick();
        hapus.findViewById(R.id.btn_hapus).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, count("debet"));
        assertNull(next(hapus));

        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(backup).getLastRequestedPermission().requestedPermissions[0]);
        backup.findViewById(R.id.btn_simpan_laman).performClick();
        assertEquals(backup.getString(R.string.cannot_empty), ((EditText) backup.findViewById(R.id.et_name)).getError());
        // No file was written, so the data folder stays empty.
        assertEquals(0, dataFolder().list().length);

        RestoreActivity restore = Robolectric.buildActivity(RestoreActivity.class).setup().get();
        assertEquals(View.VISIBLE, restore.findViewById(R.id.tv_kosong).getVisibility());
    }

    @Test
    public void backupAsksForStorageAgainAfterOneDenial() {
        // A pending rationale stands for an earlier denial. The screen must still request the
        // permission again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(backup).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * Accepts the latest dialog, then runs pending work so the restart is recorded before the
     * asserts.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    private int count(String table) {
        // The table name is concatenated into the SQL. Callers pass only literal table names.
        Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
