/*
 * Drives the Calendar tab of MainActivity end to end under Robolectric: adding transactions and
 * notes on a chosen day, the day list and its edit and delete dialogs, the per-day markers as
 * months change, and the separate notes list with its search. Each test seeds rows through
 * DatabaseHelper or builds the screens, then checks both the database and the views. The private
 * helpers find a day's cell on the page the ViewPager shows, click it, and force the RecyclerView
 * to lay out so rows can be read. openCalendar must run first in any test that uses clickDay, row
 * or markOf, because those read the shared main field.
 */
package com.drasato.jurnalumumakuntansi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.model.CreditEntry;
import com.drasato.jurnalumumakuntansi.model.DebitEntry;
import com.drasato.jurnalumumakuntansi.model.Record;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The Calendar tab: day marks per note type, the day list and its dialogs, adding notes, and the notes list with its search. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobTest {
    /**
     * Set by openCalendar and read by clickDay, page, row and markOf; it is null until
     * openCalendar runs.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs before every test.
        TestSupport.runTasksInline();
    }

    @Test
    public void addButtonAddsATransactionOrANoteOnTheChosenDay() {
        // The first half works on today's page without clicking a day, and expects the saved
        // transaction as the day list's only row.
        openCalendar();
        main.findViewById(R.id.fab_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_transaksi).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("tambah", next.getStringExtra("tipe"));
        assertEquals("kalender", next.getStringExtra("tempat"));
        Activity form = Robolectric.buildActivity(TambahTransaksiActivity.class, next).setup().get();
        ((EditText) form.findViewById(R.id.et_biaya_ltpengeluaran)).setText("5000");
        form.findViewById(R.id.btn_tambah_tpelanggan).performClick();
        TestSupport.idle();
        // The 5000 typed into the expense field must come back as exactly one debet row with that
        // total.
        assertEquals(1, count("SELECT * FROM debet WHERE total_debet=5000"));
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rv_main)).getAdapter().getItemCount());

        // Picks the 10th unless today is the 10th, in which case it picks the 11th, so the note
        // always goes on a day other than today. Both days exist in every month.
        Calendar day = day(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 10 ? 11 : 10);
        clickDay(day);
        main.findViewById(R.id.fab_add).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.ll_catatan).performClick();
        // Choosing the note option must also close the choice dialog.
        assertFalse(choice.isShowing());
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(TambahCatatanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tambah", next.getStringExtra("tipe"));
        form = Robolectric.buildActivity(TambahCatatanActivity.class, next).setup().get();
        ((EditText) form.findViewById(R.id.et_keterangan)).setText("Bayar listrik");
        form.findViewById(R.id.rb_penting).performClick();
        form.findViewById(R.id.btn_simpan).performClick();
        TestSupport.idle();
        assertTrue(form.isFinishing());

        // The note is read straight from the catatan table to check how the chosen day was stored.
        Cursor c = helper().getReadableDatabase().rawQuery("SELECT bulan_catatan, tanggal_catatan, tipe_catatan FROM catatan", null);
        assertTrue(c.moveToFirst());
        // The month column is compared with Calendar.MONTH, which counts from 0, so a note in
        // March must store 2.
        assertEquals(day.get(Calendar.MONTH), c.getInt(0));
        assertEquals(iso(day), c.getString(1));
        assertEquals("penting", c.getString(2));
        // A note saved as penting gives its day the star marker.
        assertEquals(R.drawable.ic_baseline_star_24, markOf(day));
        // After the form finishes, the day list shows the new note as its first row.
        assertEquals("Bayar listrik", text(row(0), R.id.tvlv_name));
    }

    @Test
    public void dayListShowsTheDaysNotesThenTransactionsAndTheirDialogs() {
        // The day-11 debit seeded below is on another day and must not appear in the day-10 list.
        Calendar day = day(10);
        String date = iso(day);
        helper().insertNote(new Record(0, day.get(Calendar.MONTH), date, "Rapat", "biasa", "tidak"));
        helper().insertCredit(new CreditEntry(0, date, "14:00:00", 1, 2000, "Beli kertas"));
        helper().insertDebit(new DebitEntry(0, date, "09:00:00", 1, 5000, "Jual buku"));
        helper().insertDebit(new DebitEntry(0, iso(day(11)), "09:00:00", 1, 7000, "Lain hari"));
        openCalendar();
        clickDay(day);
        // The header shows the clicked day as dd/MM/yyyy, while the database keeps yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(day.getTime()), ((TextView) main.findViewById(R.id.tv_tanggal)).getText().toString());
        RecyclerView list = main.findViewById(R.id.rv_main);
        // Three rows: one note and two transactions, without the day-11 debit.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Rapat", text(row(0), R.id.tvlv_name));
        // The note comes first, then the 09:00 debit, then the 14:00 credit.
        assertEquals("Jual buku", text(row(1), R.id.tv_keterangan));
        assertEquals("Beli kertas", text(row(2), R.id.tv_keterangan));

        // The third row is the credit. Its dialog shows its description, and its edit button must
        // open the transaction form in edit mode marked as a credit from the calendar.
        row(2).findViewById(R.id.rl_klik).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Beli kertas", text(dialog.findViewById(android.R.id.content), R.id.tv_keterangan));
        dialog.findViewById(R.id.ib_edit_lldiskon).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(TambahTransaksiActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("edit", edit.getStringExtra("tipe"));
        assertEquals("credit", edit.getStringExtra("jenis"));
        assertEquals("kalender", edit.getStringExtra("tempat"));

        // Deleting the debit goes through two dialogs: the row dialog's delete button, then the
        // confirm button of the dialog that follows.
        row(1).findViewById(R.id.rl_klik).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_hapus_lldiskon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tambahmenu_ltpajak).performClick();
        TestSupport.idle();
        // Only the day-11 debit is left in the table.
        assertEquals(1, count("SELECT * FROM debet"));
        assertEquals(2, list.getAdapter().getItemCount());
        // With the debit gone, the credit moves up from row 2 to row 1.
        assertEquals("Beli kertas", text(row(1), R.id.tv_keterangan));
    }

    @Test
    @Config(shadows = TestSupport.Cursors.class)
    public void dayListClosesItsNoteAndCategoryCursors() {
        Calendar day = day(10);
        helper().insertNote(new Record(0, day.get(Calendar.MONTH), iso(day), "Rapat", "biasa", "tidak"));
        helper().insertCredit(new CreditEntry(0, iso(day), "14:00:00", 1, 2000, "Beli kertas"));
        helper().insertDebit(new DebitEntry(0, iso(day), "09:00:00", 1, 5000, "Jual buku"));
        openCalendar();
        // Clearing the record after the tab opens means only the cursors made by the day click are
        // checked.
        TestSupport.Cursors.made.clear();
        clickDay(day);
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.rv_main)).getAdapter().getItemCount());
        // No cursor whose query contains this note or category lookup may still be open after the
        // list is built.
        assertEquals(0, TestSupport.Cursors.open("FROM catatan WHERE tanggal_catatan LIKE"));
        assertEquals(0, TestSupport.Cursors.open("FROM kategori WHERE id_kategori="));
    }

    @Test
    public void marksFollowTheShownMonth() {
        // Both days keep today's month and time. Adding one month rolls the year over when the
        // month is December.
        Calendar thisMonth = day(5);
        Calendar nextMonth = day(5);
        nextMonth.add(Calendar.MONTH, 1);
        // Day 5 of this month holds a penting note and a biasa note. The star check below expects
        // penting's marker to be shown over biasa's.
        helper().insertNote(new Record(0, thisMonth.get(Calendar.MONTH), iso(thisMonth), "Penting", "penting", "tidak"));
        helper().insertNote(new Record(0, thisMonth.get(Calendar.MONTH), iso(thisMonth), "Biasa", "biasa", "tidak"));
        helper().insertNote(new Record(0, nextMonth.get(Calendar.MONTH), iso(nextMonth), "Biasa", "biasa", "tidak"));
        openCalendar();
        assertEquals(R.drawable.ic_baseline_star_24, markOf(thisMonth));
        // A day with no notes has no visible marker, which markOf reports as 0.
        assertEquals(0, markOf(day(6)));
        main.findViewById(R.id.forwardButton).performClick();
        // The next month's page shows only its biasa note's marker. Going back must restore the
        // star, so markers are worked out again for each page shown.
        assertEquals(R.drawable.ic_baseline_description_24, markOf(nextMonth));
        main.findViewById(R.id.previousButton).performClick();
        assertEquals(R.drawable.ic_baseline_star_24, markOf(thisMonth));
    }

    @Test
    public void calendarScreenPagingOpensNoFurtherDatabase() {
        // Uses KalenderActivity on its own, outside MainActivity. The handle count is taken after
        // setup, so only the two page turns are measured.
        KalenderActivity screen = Robolectric.buildActivity(KalenderActivity.class).setup().get();
        int open = TestSupport.openHandles();
        screen.findViewById(R.id.forwardButton).performClick();
        screen.findViewById(R.id.forwardButton).performClick();
        assertEquals(open, TestSupport.openHandles());
    }

    @Test
    public void changingTheMonthLeavesNoCursorOrDatabaseOpen() {
        openCalendar();
        // The baseline is taken after the tab is open. A forward page and a back page must leave
        // the count unchanged.
        int open = TestSupport.openHandles();
        main.findViewById(R.id.forwardButton).performClick();
        main.findViewById(R.id.previousButton).performClick();
        assertEquals(open, TestSupport.openHandles());
    }

    @Test
    public void editAndDeleteANoteFromTheDayList() {
        Calendar today = Calendar.getInstance();
        // A note dated today shows on the tab without clicking a day, because it opens on today's
        // list.
        helper().insertNote(new Record(0, today.get(Calendar.MONTH), iso(today), "Arisan", "penting", "ya"));
        openCalendar();
        row(0).findViewById(R.id.card).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ib_edit_lldiskon).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("edit", next.getStringExtra("tipe"));
        Activity form = Robolectric.buildActivity(TambahCatatanActivity.class, next).setup().get();
        EditText text = form.findViewById(R.id.et_keterangan);
        assertEquals("Arisan", text.getText().toString());
        text.setText("Arisan RT");
        form.findViewById(R.id.rb_biasa).performClick();
        form.findViewById(R.id.btn_simpan).performClick();
        TestSupport.idle();
        // The edit changes the text and the type but must keep the repeat flag ya that it did not
        // touch.
        assertEquals(1, count("SELECT * FROM catatan WHERE keterangan_catatan='Arisan RT' AND tipe_catatan='biasa' AND ulang_catatan='ya'"));
        assertEquals("Arisan RT", text(row(0), R.id.tvlv_name));
        // Changing the type from penting to biasa swaps today's star for the plain note marker.
        assertEquals(R.drawable.ic_baseline_description_24, markOf(today));

        row(0).findViewById(R.id.card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_hapus_lldiskon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tambahmenu_ltpajak).performClick();
        TestSupport.idle();
        assertEquals(0, count("SELECT * FROM catatan"));
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rv_main)).getAdapter().getItemCount());
        // With no notes left on the day, the marker is gone (0).
        assertEquals(0, markOf(today));
    }

    @Test
    public void notesListIsNewestFirstAndSearchNarrowsIt() {
        // The notes are inserted out of date order to show that the list sorts them rather than
        // keeping insertion order.
        helper().insertNote(new Record(0, 0, "2024-01-05", "Bayar listrik", "biasa", "tidak"));
        helper().insertNote(new Record(0, 2, "2024-03-01", "Servis motor", "penting", "tidak"));
        helper().insertNote(new Record(0, 1, "2024-02-10", "Bayar air", "biasa", "tidak"));
        openCalendar();
        main.findViewById(R.id.iv_catatan).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        CatatanActivity notes = Robolectric.buildActivity(CatatanActivity.class, next).setup().get();
        TestSupport.idle();
        RecyclerView list = notes.findViewById(R.id.rv_pengeluaran);
        // The newest date, 2024-03-01, is first and is shown as 01/03/2024, followed by the
        // February and January notes.
        assertEquals("01/03/2024", text(row(list, 0), R.id.tvlv_tanggal));
        assertEquals("Bayar air", text(row(list, 1), R.id.tvlv_name));
        assertEquals("Bayar listrik", text(row(list, 2), R.id.tvlv_name));

        ((SearchView) notes.findViewById(R.id.sv_menufrag)).setQuery("bayar", true);
        TestSupport.idle();
        // The RecyclerView is looked up again after each change before its rows are read.
        list = notes.findViewById(R.id.rv_pengeluaran);
        assertEquals(2, list.getAdapter().getItemCount());
        // Within the search result the order stays newest first, so Bayar air (February) comes
        // before Bayar listrik.
        assertEquals("Bayar air", text(row(list, 0), R.id.tvlv_name));

        row(list, 0).findViewById(R.id.card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_hapus_lldiskon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tambahmenu_ltpajak).performClick();
        TestSupport.idle();
        list = notes.findViewById(R.id.rv_pengeluaran);
        // After deleting Bayar air, only Bayar listrik still matches the query.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bayar listrik", text(row(list, 0), R.id.tvlv_name));

        row(list, 0).findViewById(R.id.card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_edit_lldiskon).performClick();
        // The edit intent comes from the notes screen, not from main, because the dialog was
        // opened there.
        Activity form = Robolectric.buildActivity(TambahCatatanActivity.class, shadowOf(notes).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.et_keterangan)).setText("Bayar listrik Januari");
        form.findViewById(R.id.btn_simpan).performClick();
        TestSupport.idle();
        assertEquals("Bayar listrik Januari", text(row((RecyclerView) notes.findViewById(R.id.rv_pengeluaran), 0), R.id.tvlv_name));

        ((SearchView) notes.findViewById(R.id.sv_menufrag)).setQuery("tidak ada", true);
        TestSupport.idle();
        // A query that matches nothing shows the empty-state view.
        assertEquals(View.VISIBLE, notes.findViewById(R.id.ll_kosong).getVisibility());
    }

    /**
     * Returns the current moment with only the day of month changed, so month, year and time of
     * day stay today's. Example: on 2024-03-20 at 08:00, day(5) gives 2024-03-05 08:00.
     */
    private static Calendar day(int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return c;
    }

    /**
     * Same yyyy-MM-dd form that the tests write into the date columns. Example: 5 March 2024 gives
     * 2024-03-05.
     */
    private static String iso(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * Builds a new helper on the application context on each call. Tests use it for both seeding
     * and checking.
     */
    private DatabaseHelper helper() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns how many rows the query gives, and closes its cursor before returning.
     */
    private int count(String sql) {
        Cursor c = helper().getReadableDatabase().rawQuery(sql, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void openCalendar() {
        // Builds MainActivity, stores it in main, and switches the bottom navigation to the
        // calendar tab.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bnv_main)).setSelectedItemId(R.id.kalender_menu);
        TestSupport.idle();
    }

    private void clickDay(Calendar day) {
        GridView grid = page();
        View cell = cell(day);
        // performItemClick needs an adapter position. Adding the grid's first visible position to
        // the cell's child index turns one into the other.
        grid.performItemClick(cell, grid.getFirstVisiblePosition() + grid.indexOfChild(cell), 0);
        TestSupport.idle();
    }

    /** The grid of the month the calendar shows. */
    private GridView page() {
        ViewPager pager = main.findViewById(R.id.calendarViewPager);
        // Idle is run before the search so the pager has its pages in place.
        TestSupport.idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge sits at the pager's current scroll
            // offset. Without a match the test fails with "no page".
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return (GridView) pager.getChildAt(i);
        }
        throw new AssertionError("no page");
    }

    /** The cell of that day on the shown page, if the page shows that day's month. */
    private View cell(Calendar day) {
        GridView grid = page();
        for (int i = 0; i < grid.getChildCount(); i++) {
            Calendar c = Calendar.getInstance();
            // The grid's items are Dates. Child i is matched to the item at the first visible
            // position plus i.
            c.setTime((Date) grid.getItemAtPosition(grid.getFirstVisiblePosition() + i));
            Calendar mid = Calendar.getInstance();
            // The item at position 15 stands for the page's own month. A cell with the right date
            // that belongs to a neighbouring month's overflow is skipped. Example: on an April
            // page that starts with 31 March, asking for 31 March throws "day not shown".
            mid.setTime((Date) grid.getItemAtPosition(15));
            if (iso(c).equals(iso(day)) && c.get(Calendar.MONTH) == mid.get(Calendar.MONTH)) return grid.getChildAt(i);
        }
        throw new AssertionError("day not shown");
    }

    /** The drawable resource of the day's marker, 0 for none. */
    private int markOf(Calendar day) {
        ImageView icon = cell(day).findViewById(R.id.dayIcon);
        // Reports 0 when the icon has no drawable or is not visible. Otherwise it uses
        // Robolectric's shadow to give the resource id the drawable was created from.
        return icon.getDrawable() == null || icon.getVisibility() != View.VISIBLE ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private View row(int i) {
        return row((RecyclerView) main.findViewById(R.id.rv_main), i);
    }

    private static View row(RecyclerView list, int i) {
        TestSupport.idle();
        // An exact 320×2000 measure and layout makes the RecyclerView create its row views.
        // getChildAt then gives the i-th laid-out row, or null if there are fewer rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list.getChildAt(i);
    }
}
