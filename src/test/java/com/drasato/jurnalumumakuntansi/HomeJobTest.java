/*
 * Robolectric tests that drive MainActivity's home list and the TambahTransaksiActivity entry form
 * through real clicks, then check both the SQLite rows, read back with raw SQL, and what the list
 * and HomeFragment's total fields show. A test that needs existing data inserts it with
 * insertDebit or insertCredit before start() builds MainActivity, so the list loads it on
 * creation. openForm takes the Intent that MainActivity fired and builds the form from it, because
 * a started activity is only recorded under Robolectric, not launched. Every helper that reads
 * list rows calls layout() first, so the RecyclerView has bound its view holders. A test may
 * change the default time zone, and tearDown puts it back.
 */
package com.drasato.jurnalumumakuntansi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.fragment.HomeFragment;
import com.drasato.jurnalumumakuntansi.model.CreditEntry;
import com.drasato.jurnalumumakuntansi.model.DebitEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** Home tab: add, list (totals, period), edit and delete debit/credit entries, as MainActivity joins them. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    /**
     * Captured when the test object is built, before any test body changes the default, so
     * tearDown can restore it; otherwise the zone chosen by the credit test would carry over to
     * later tests in the same JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Current month as "yyyy-MM". Seeds use month + "-01" and similar so they fall in the period
     * the home list shows by default; substring(5) is MM and substring(0, 4) is yyyy, which are
     * rearranged into the "dd/MM/yyyy" text the rows display.
     */
    private final String month = new SimpleDateFormat("yyyy-MM").format(new Date());
    private DatabaseHelper db;
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.runTasksInline();
        // A separate helper on the application context, used to seed rows and to read tables back.
        // Its category rows are looked up by name through category().
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void addDebitWithPresetAndDateShowsOnHome() {
        start();
        TambahTransaksiActivity form = openForm(view(R.id.fab_add));
        // Clicking the date field opens a DatePickerDialog; pickDate(1) sets day 1 of the current
        // year and month, so the stored date is month + "-01".
        form.findViewById(R.id.tv_tanggal_ltpengeluaran).performClick();
        pickDate(1);
        // The preset button fills the amount, which the field shows grouped as "100,000".
        form.findViewById(R.id.tv_pilihan20_lbprint).performClick();
        assertEquals("100,000", text(form, R.id.et_biaya_ltpengeluaran).getText().toString());
        text(form, R.id.et_keterangan_ltpengeluaran).setText("sales");
        selectCategory(form, "Piutang");
        form.findViewById(R.id.btn_tambah_tpelanggan).performClick();

        assertEquals(form.getString(R.string.debt_was_added), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // row() joins columns 1, 3, 4 and 5 (date, category id, amount, note); the amount is
        // stored as the plain number 100000, not the grouped text.
        assertEquals(month + "-01|" + category("Piutang") + "|100000|sales", row("debet"));
        assertEquals(1, rows());
        assertRow(0, "Piutang", "01/" + month.substring(5) + "/" + month.substring(0, 4), "Rp 100,000", "sales");
        // assertTotals takes income, expense and difference in that order; a debit counts as
        // income, so the difference equals it.
        assertTotals("Rp 100,000", "Rp 0", "Rp 100,000");
    }

    /** Slip: "hh:mm:ss" stored 13:05 as 01:05. The zone is chosen so that it is afternoon now. */
    @Test
    public void addCreditStoresTypedAmountAndTwentyFourHourTime() {
        // Sets the default zone so that local time is about 15:00: offset = (15 - utcHour + 24) %
        // 24. Example: utcHour 20 gives offset 19, which is above 12 and becomes GMT-5, and 20 - 5
        // = 15; utcHour 3 gives offset 12, so GMT+12 and 3 + 12 = 15.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = (15 - utcHour + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(offset > 12 ? "GMT-" + (24 - offset) : "GMT+" + offset));
        start();
        TambahTransaksiActivity form = openForm(view(R.id.fab_add));
        form.findViewById(R.id.rb_credit).performClick();
        EditText amount = text(form, R.id.et_biaya_ltpengeluaran);
        // Appends one digit at a time so the field's grouping runs after each keystroke, as it
        // does with typing; "1234567" ends as "1,234,567".
        for (char c : "1234567".toCharArray()) {
            amount.append(String.valueOf(c));
        }
        assertEquals("1,234,567", amount.getText().toString());
        form.findViewById(R.id.btn_tambah_tpelanggan).performClick();

        assertEquals(form.getString(R.string.credit_was_added), ShadowToast.getTextOfLatestToast());
        // jam_kredit is the stored time text and total_kredit the amount; the table holds only
        // this one row.
        Cursor c = db.getReadableDatabase().rawQuery("SELECT jam_kredit, total_kredit FROM kredit", null);
        c.moveToFirst();
        // The first two characters are the hour, which is about 15 in the chosen zone. A 12-hour
        // clock would store 03, so the check requires at least 13, and the failure message shows
        // the stored time.
        assertTrue(c.getString(0), Integer.parseInt(c.getString(0).substring(0, 2)) >= 13);
        assertEquals(1234567, c.getInt(1));
        c.close();
        // A credit counts as expense, so the difference is 0 - 1,234,567.
        assertTotals("Rp 0", "Rp 1,234,567", "Rp -1,234,567");
    }

    @Test
    public void listShowsMonthWithTotalsAndFollowsPeriod() {
        // Two rows in the current month and one in March 2020; the default period is the current
        // month, so only the first two are listed.
        db.insertDebit(new DebitEntry(0, month + "-01", "09:00:00", category("Kas"), 100000, "cash in"));
        db.insertCredit(new CreditEntry(0, month + "-02", "13:05:00", category("Beban"), 250000, ""));
        db.insertDebit(new DebitEntry(0, "2020-03-10", "08:00:00", category("Kas"), 70000, "old"));
        start();
        assertEquals(2, rows());
        assertRow(1, "Beban", "02/" + month.substring(5) + "/" + month.substring(0, 4), "Rp 250,000", "");
        // An empty note hides its view instead of showing a blank line.
        assertEquals(View.GONE, rowView(1, R.id.tv_keterangan).getVisibility());
        // 100,000 - 250,000 = -150,000. A negative difference is drawn in red; later the 2020
        // period gives a positive one, drawn in green.
        assertTotals("Rp 100,000", "Rp 250,000", "Rp -150,000");
        assertEquals(main.getColor(R.color.red), ((TextView) view(R.id.tv_selisih)).getCurrentTextColor());

        view(R.id.tv_periodekategori).performClick();
        // The monthly option of the period dialog opens a second dialog holding a year spinner and
        // a month list.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_bulanan_lplaporan).performClick();
        Dialog months = ShadowDialog.getLatestDialog();
        ((Spinner) months.findViewById(R.id.spn_tahun_lpblaporan)).setSelection(1);
        ListView list = months.findViewById(R.id.lv_bulan);
        // List positions are 0-based months, so position 2 is March.
        list.performItemClick(null, 2, 2);
        // Month names come from the default locale, matching how the heading is built.
        assertEquals(new DateFormatSymbols().getMonths()[2] + " 2020", ((TextView) view(R.id.tv_periodekategori)).getText().toString());
        assertEquals(1, rows());
        assertRow(0, "Kas", "10/03/2020", "Rp 70,000", "old");
        assertTotals("Rp 70,000", "Rp 0", "Rp 70,000");
        assertEquals(main.getColor(R.color.green), ((TextView) view(R.id.tv_selisih)).getCurrentTextColor());

        view(R.id.tv_periodekategori).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_harian_lplaporan).performClick();
        // Daily period on day 2 of this month leaves only the 250,000 Beban credit.
        pickDate(2);
        assertEquals(1, rows());
        assertTotals("Rp 0", "Rp 250,000", "Rp -250,000");

        view(R.id.tv_periodekategori).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_harian_lplaporan).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, so 11 is December; 31 December 1999 fell on a Friday.
        picker.updateDate(1999, 11, 31);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the OK click posted, so the heading is updated before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Friday, 31/12/1999", ((TextView) view(R.id.tv_periodekategori)).getText().toString());
    }

    @Test
    @Config(shadows = TestSupport.Cursors.class)
    public void listClosesTheCategoryCursorOfEachRow() {
        // Drops cursors recorded earlier, so only those made while this list loads are counted.
        TestSupport.Cursors.made.clear();
        db.insertDebit(new DebitEntry(0, month + "-01", "09:00:00", category("Kas"), 100000, "cash in"));
        db.insertCredit(new CreditEntry(0, month + "-02", "13:05:00", category("Beban"), 250000, ""));
        start();
        assertEquals(2, rows());
        // No cursor from the per-row category lookup may stay open after the list is built.
        assertEquals(0, TestSupport.Cursors.open("FROM kategori WHERE id_kategori="));
    }

    /** Slip: the category spinner was left at the first row in edit mode, so a save moved the entry there. */
    @Test
    public void editFromRowDialogUpdatesEntryAndKeepsCategory() {
        db.insertCredit(new CreditEntry(0, month + "-03", "10:00:00", category("Piutang"), 250000, "rent"));
        start();
        // Clicking a row opens a details dialog that shows the date with its time and the category
        // name.
        rowView(0, R.id.rl_klik).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("03/" + month.substring(5) + "/" + month.substring(0, 4) + " 10:00:00",
                ((TextView) details.findViewById(R.id.tv_tanggal)).getText().toString());
        assertEquals("Piutang", ((TextView) details.findViewById(R.id.tv_kategori)).getText().toString());
        // The dialog's edit button starts the form with the entry's data in its Intent, so the
        // form opens in edit mode.
        TambahTransaksiActivity form = openForm(details.findViewById(R.id.ib_edit_lldiskon));
        assertEquals("250,000", text(form, R.id.et_biaya_ltpengeluaran).getText().toString());
        assertEquals("Piutang", ((Spinner) form.findViewById(R.id.spn_tambahpemasukan)).getSelectedItem());
        // Plain digits are typed; the field regroups them, and the stored amount is the number
        // 300000.
        text(form, R.id.et_biaya_ltpengeluaran).setText("300000");
        form.findViewById(R.id.btn_tambah_tpelanggan).performClick();

        assertEquals(form.getString(R.string.credit_was_edited), ShadowToast.getTextOfLatestToast());
        // row() asserts a single row, so the edit changed the entry in place, with date, category
        // and note unchanged.
        assertEquals(month + "-03|" + category("Piutang") + "|300000|rent", row("kredit"));
        assertRow(0, "Piutang", "03/" + month.substring(5) + "/" + month.substring(0, 4), "Rp 300,000", "rent");
        assertTotals("Rp 0", "Rp 300,000", "Rp -300,000");
    }

    @Test
    public void deleteFromRowDialogRemovesEntry() {
        db.insertDebit(new DebitEntry(0, month + "-04", "10:00:00", category("Kas"), 5000, "tip"));
        start();
        rowView(0, R.id.rl_klik).performClick();
        // The delete icon opens a confirmation dialog, and its button performs the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_hapus_lldiskon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tambahmenu_ltpajak).performClick();

        assertEquals(main.getString(R.string.debt_was_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("debet"));
        assertEquals(0, rows());
        // With no rows, the empty-state view is shown.
        assertEquals(View.VISIBLE, view(R.id.ll_kosong).getVisibility());
        assertTotals("Rp 0", "Rp 0", "Rp 0");
    }

    /** NumberInputHelper: a leading zero clears the field; a grouped value is regrouped as digits follow. */
    @Test
    public void amountFieldRules() {
        start();
        TambahTransaksiActivity form = openForm(view(R.id.fab_add));
        EditText amount = text(form, R.id.et_biaya_ltpengeluaran);
        // Typing a leading 0 empties the field.
        amount.setText("0");
        assertEquals("", amount.getText().toString());
        // Commas are taken out and the digits regrouped by threes: "1,2345" becomes "12,345".
        amount.setText("1,2345");
        assertEquals("12,345", amount.getText().toString());
    }

    private void start() {
        // setup() runs the activity through create, start and resume before layout() lets the list
        // load and draw.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout();
    }

    private void layout() {
        // Runs posted and delayed UI work, such as list loading, before measuring.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        View root = main.getWindow().getDecorView();
        // Measures and lays out the window at a fixed 1080x1920. A RecyclerView binds view holders
        // only during layout, so without this findViewHolderForAdapterPosition returns null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private TambahTransaksiActivity openForm(View button) {
        button.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TambahTransaksiActivity.class.getName(), next.getComponent().getClassName());
        // Built with the captured Intent, so any extras it carries, such as the entry to edit,
        // reach the form.
        TambahTransaksiActivity form = Robolectric.buildActivity(TambahTransaksiActivity.class, next).setup().get();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        return form;
    }

    private void selectCategory(TambahTransaksiActivity form, String name) {
        Spinner spinner = form.findViewById(R.id.spn_tambahpemasukan);
        // Walks every item without breaking, so the last matching name is the one selected; if no
        // name matches, the selection stays where it was.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        // Runs posted UI work so the selection's effects are in place before the next step.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    private static void pickDate(int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        // Uses the current year and month in the default zone and only sets the day.
        picker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private static EditText text(TambahTransaksiActivity form, int id) {
        return form.findViewById(id);
    }

    private int rows() {
        layout();
        // Counts the adapter's items, not only the rows drawn on screen.
        return ((RecyclerView) view(R.id.rv_pengeluaran)).getAdapter().getItemCount();
    }

    private View rowView(int position, int id) {
        layout();
        // Throws NullPointerException if the position has no bound holder, for example when it is
        // beyond the drawn area.
        return ((RecyclerView) view(R.id.rv_pengeluaran)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void assertRow(int position, String category, String date, String total, String note) {
        assertEquals(category, ((TextView) rowView(position, R.id.tv_kategori)).getText().toString());
        assertEquals(date, ((TextView) rowView(position, R.id.tv_tanggal)).getText().toString());
        assertEquals(total, ((TextView) rowView(position, R.id.tv_total)).getText().toString());
        assertEquals(note, ((TextView) rowView(position, R.id.tv_keterangan)).getText().toString());
    }

    private void assertTotals(String income, String expense, String difference) {
        layout();
        // HomeFragment.instance is a static reference to a fragment; its fields are read after
        // layout() has run pending work.
        assertEquals(income, HomeFragment.instance.totalText.getText().toString());
        assertEquals(expense, HomeFragment.instance.expenseTotalText.getText().toString());
        assertEquals(difference, HomeFragment.instance.differenceText.getText().toString());
    }

    private int category(String name) {
        // If the name is missing, moveToFirst returns false and getInt throws.
        Cursor c = db.getReadableDatabase().rawQuery("SELECT id_kategori FROM kategori WHERE nama_kategori=?", new String[]{name});
        c.moveToFirst();
        int id = c.getInt(0);
        c.close();
        return id;
    }

    private String row(String table) {
        Cursor c = db.getReadableDatabase().rawQuery("SELECT * FROM " + table, null);
        // Fails unless the table holds exactly one row.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        String s = c.getString(1) + "|" + c.getInt(3) + "|" + c.getInt(4) + "|" + c.getString(5);
        c.close();
        return s;
    }

    private int count(String table) {
        Cursor c = db.getReadableDatabase().rawQuery("SELECT * FROM " + table, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
