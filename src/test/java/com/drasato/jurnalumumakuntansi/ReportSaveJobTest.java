/*
 * Robolectric tests that drive SimpanLaporanActivity through its three report tabs: profit and
 * loss at tab 0, ledger at tab 1 and balance sheet at tab 2. Each test seeds debit and credit
 * entries through a fresh DatabaseHelper, opens the activity, and works its views and dialogs
 * through the helper methods at the bottom. Those helpers idle the main looper after each click,
 * so the asserts see finished reloads. Some tests also count handles or cursors left open around a
 * single call. Others save with Pro and storage granted, then read the file back from the path
 * that saved() builds.
 */
package com.drasato.jurnalumumakuntansi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.fragment.GeneralLedgerFragment;
import com.drasato.jurnalumumakuntansi.fragment.LabaRugiFragment;
import com.drasato.jurnalumumakuntansi.fragment.NeracaFragment;
import com.drasato.jurnalumumakuntansi.model.Category;
import com.drasato.jurnalumumakuntansi.model.CreditEntry;
import com.drasato.jurnalumumakuntansi.model.DebitEntry;
import com.google.android.material.tabs.TabLayout;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** SimpanLaporanActivity: the Laba Rugi, Buku Besar and Neraca reports, the period dialog and saving as XLS or PDF. */
@RunWith(RobolectricTestRunner.class)
public class ReportSaveJobTest {
    // Seeded kategori ids: 1 Kas (101), 3 Perlengkapan (103), 6 Pendapatan (401), 7 Beban (501); the first one added gets 8.
    private static final int KAS = 1, PERLENGKAPAN = 3, PENDAPATAN = 6, BEBAN = 7, ANGKUTAN_BARANG = 8;
    /**
     * The current year and month in "yyyy-MM" form. Entries dated month + "-dd" fall in the
     * default period, and saved() builds the folder and file names from it.
     */
    private final String month = new SimpleDateFormat("yyyy-MM").format(new Date());
    private DatabaseHelper db;

    @Before
    public void setUp() {
        TestSupport.runTasksInline();
        // A new helper for each test, on the Robolectric application, so the entries inserted
        // below are in place before open() builds the activity.
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void profitAndLossSumsTheChosenCategoriesAndFollowsThePeriodDialog() {
        debit(month + "-05", BEBAN, 300000);
        credit(month + "-06", PENDAPATAN, 1000000);
        debit("2023-05-10", BEBAN, 50000);
        credit("2023-05-11", PENDAPATAN, 200000);
        SimpanLaporanActivity activity = open();
        LabaRugiFragment report = LabaRugiFragment.instance;
        // No category has been added yet, so the net profit is zero even though entries exist.
        assertEquals("Rp 0", report.netProfitView.getText().toString());

        choose(activity, R.id.ll_tambahbeban, "Beban");
        choose(activity, R.id.ll_tambahpendapatan, "Pendapatan");
        assertEquals("Rp 300,000", report.totalExpenseView.getText().toString());
        assertEquals("Rp 1,000,000", report.totalRevenueView.getText().toString());
        // Only the current month counts: 1,000,000 − 300,000 = 700,000. The 50,000 and 200,000
        // entries from the earlier year are left out.
        assertEquals("Rp 700,000", report.netProfitView.getText().toString());

        // Period dialog → monthly → year 2023, May.
        activity.findViewById(R.id.tv_periode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_bulanan_lplaporan).performClick();
        Dialog months = ShadowDialog.getLatestDialog();
        Spinner years = months.findViewById(R.id.spn_tahun_lpblaporan);
        // Two years are expected, one for each year that has entries here. Index 1 is the earlier
        // year, which the later checks confirm.
        assertEquals(2, years.getCount());
        years.setSelection(1);
        ListView list = months.findViewById(R.id.lv_bulan);
        // Month positions start at zero, so position 4 is May.
        list.performItemClick(null, 4, 4);
        TestSupport.idle();
        assertEquals("May 2023", ((TextView) activity.findViewById(R.id.tv_periode)).getText().toString());
        assertEquals("Rp 50,000", report.totalExpenseView.getText().toString());
        assertEquals("Rp 200,000", report.totalRevenueView.getText().toString());
        // After the switch only the May entries count: 200,000 − 50,000 = 150,000.
        assertEquals("Rp 150,000", report.netProfitView.getText().toString());
    }

    /** Slip: the weekday came from new Date(year, month, day - 1), off for a day outside 2000-2099. */
    @Test
    public void dayPeriodShowsThatDaysWeekday() {
        SimpanLaporanActivity activity = open();
        activity.findViewById(R.id.tv_periode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_harian_lplaporan).performClick();
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 11 is December. The year 1999 lies outside the
        // 2000-2099 range named above.
        day.updateDate(1999, 11, 31);
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("Friday, 31/12/1999", ((TextView) activity.findViewById(R.id.tv_periode)).getText().toString());
    }

    @Test
    public void profitAndLossRowsCloseTheirIconLookup() {
        debit(month + "-05", BEBAN, 300000);
        SimpanLaporanActivity activity = open();
        choose(activity, R.id.ll_tambahbeban, "Beban");
        ListView rows = activity.findViewById(R.id.lv_beban);
        // TestSupport's open-handle count must be the same before and after one row is built.
        // Whatever that row opens to find its icon must be closed by the time getView returns.
        int open = TestSupport.openHandles();
        rows.getAdapter().getView(0, null, rows);
        assertEquals(open, TestSupport.openHandles());
    }

    @Test
    public void profitAndLossKeepsTicksAcrossAScrollAndEachDialogStartsEmpty() {
        // This is the first category added, so it gets id 8 (ANGKUTAN_BARANG).
        db.insertCategory(new Category(0, "Angkutan Barang", "513", "Angkutan Barang", "debet", null));
        debit(month + "-05", ANGKUTAN_BARANG, 400500);
        debit(month + "-06", PERLENGKAPAN, 18750);
        SimpanLaporanActivity activity = open();
        LabaRugiFragment report = LabaRugiFragment.instance;

        // The first row, then the list scrolled down to a lower one.
        choose(activity, R.id.ll_tambahbeban, "Angkutan Barang", "Perlengkapan");
        assertEquals(2, report.getExpenseTotals().size());
        // 400,500 + 18,750 = 419,250. The 18,750 comes from the row that was only reached after
        // scrolling, so it shows that tick was kept.
        assertEquals("Rp 419,250", report.totalExpenseView.getText().toString());

        // The other side's dialog, nothing ticked: no revenue category.
        choose(activity, R.id.ll_tambahpendapatan);
        assertTrue(report.getRevenueTotals().isEmpty());
        assertEquals(View.VISIBLE, report.emptyRevenueView.getVisibility());
        // No revenue, so 0 − 419,250 = −419,250.
        assertEquals("Rp -419,250", report.netProfitView.getText().toString());
    }

    @Test
    public void ledgerListsTheChosenCategoryAndBalanceSheetTotalsEveryCategory() {
        debit(month + "-02", KAS, 500000);
        credit(month + "-03", KAS, 200000);
        credit(month + "-04", PENDAPATAN, 500000);
        debit("2023-01-01", KAS, 999);
        SimpanLaporanActivity activity = open();

        tab(activity, 1);
        GeneralLedgerFragment ledger = GeneralLedgerFragment.instance;
        Spinner accounts = activity.findViewById(R.id.spn_monthviewledges);
        accounts.setSelection(indexOf(accounts, "Kas"));
        TestSupport.idle();
        RecyclerView rows = activity.findViewById(R.id.rv_viewledges);
        // The two Kas entries from this month. The 999 debit from the earlier year is outside the
        // period.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Rp 500,000", ledger.debtView.getText().toString());
        assertEquals("Rp 200,000", ledger.creditView.getText().toString());
        // Balance: 500,000 debit − 200,000 credit = 300,000.
        assertEquals("Rp 300,000", ledger.totalView.getText().toString());

        tab(activity, 2);
        NeracaFragment balance = NeracaFragment.instance;
        // One row for each of the seven seeded categories, whether or not it has entries.
        assertEquals(7, ((RecyclerView) activity.findViewById(R.id.rv_pengeluaran)).getAdapter().getItemCount());
        assertEquals("Rp500,000", balance.totalDebitView.getText().toString());
        // Credits: 200,000 on Kas + 500,000 on Pendapatan = 700,000. The 999 debit stays out, so
        // the balance sheet follows the period too. These totals have no space after "Rp", unlike
        // the ledger totals.
        assertEquals("Rp700,000", balance.totalCreditView.getText().toString());
    }

    @Test
    @Config(shadows = TestSupport.Cursors.class)
    public void ledgerClosesTheCategoryCursorOfEachRow() {
        TestSupport.grantPro(RuntimeEnvironment.getApplication());
        TestSupport.grantStorage();
        debit(month + "-02", KAS, 500000);
        credit(month + "-03", KAS, 200000);
        SimpanLaporanActivity activity = open();
        // The recorded cursors are cleared after opening, so only cursors made by the ledger tab
        // and by the save are counted.
        TestSupport.Cursors.made.clear();
        tab(activity, 1);
        Spinner accounts = activity.findViewById(R.id.spn_monthviewledges);
        accounts.setSelection(indexOf(accounts, "Kas"));
        TestSupport.idle();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_viewledges)).getAdapter().getItemCount());
        // No cursor made by the per-row category lookup may still be open once the rows are shown.
        assertEquals(0, TestSupport.Cursors.open("SELECT * FROM kategori WHERE id_kategori="));
        save(activity, false, "");
        assertEquals(activity.getString(R.string.file_sudah_dibuat), ShadowToast.getTextOfLatestToast());
        // The save must also close its lookups. The toast confirms the save really ran.
        assertEquals(0, TestSupport.Cursors.open("SELECT * FROM kategori WHERE id_kategori="));
    }

    @Test
    @Config(shadows = TestSupport.Cursors.class)
    public void balanceSheetClosesTheSumCursorsOfEachCategory() {
        SimpanLaporanActivity activity = open();
        TestSupport.Cursors.made.clear();
        tab(activity, 2);
        assertEquals(7, ((RecyclerView) activity.findViewById(R.id.rv_pengeluaran)).getAdapter().getItemCount());
        // Each category's debit and credit sums go through their own cursors, and none of them may
        // stay open.
        assertEquals(0, TestSupport.Cursors.open("FROM debet WHERE idkategori_debet="));
        assertEquals(0, TestSupport.Cursors.open("FROM kredit WHERE idkategori_kredit="));
    }

    @Test
    public void ledgerCategoriesOpenNoMoreThanTheLedgerLoadItself() {
        SimpanLaporanActivity activity = open();
        tab(activity, 1);
        GeneralLedgerFragment ledger = GeneralLedgerFragment.instance;
        int open = TestSupport.openHandles();
        ledger.loadLedger();
        // The handles left by one loadLedger call set the limit for loadCategories.
        int ledgerLoad = TestSupport.openHandles() - open;
        open = TestSupport.openHandles();
        ledger.loadCategories();
        assertEquals(ledgerLoad, TestSupport.openHandles() - open);
    }

    @Test
    public void balanceSheetRowsCloseTheirIconLookup() {
        SimpanLaporanActivity activity = open();
        tab(activity, 2);
        RecyclerView rows = activity.findViewById(R.id.rv_pengeluaran);
        // The adapter is cast to a raw ViewHolder type so createViewHolder and bindViewHolder can
        // be called directly. View type 0 and position 0 give the first row.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rows.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(rows, 0);
        int open = TestSupport.openHandles();
        adapter.bindViewHolder(row, 0);
        assertEquals(open, TestSupport.openHandles());
    }

    @Test
    public void proSavesProfitAndLossAsXlsWithRevenueAndExpensesInTheirSections() throws Exception {
        TestSupport.grantPro(RuntimeEnvironment.getApplication());
        TestSupport.grantStorage();
        debit(month + "-05", BEBAN, 300000);
        credit(month + "-06", PENDAPATAN, 1000000);
        SimpanLaporanActivity activity = open();
        choose(activity, R.id.ll_tambahbeban, "Beban");
        choose(activity, R.id.ll_tambahpendapatan, "Pendapatan");

        save(activity, false, "catatan xls");
        assertEquals(activity.getString(R.string.file_sudah_dibuat), ShadowToast.getTextOfLatestToast());
        Sheet sheet;
        try (FileInputStream in = new FileInputStream(saved("Laba Rugi.xls"))) {
            sheet = new HSSFWorkbook(in).getSheetAt(0);
        }
        // POI rows and cells start at zero. Text cells are read with text(), and amounts are
        // numeric cells read with getNumericCellValue.
        assertEquals("Jurnal Umum Akuntansi", text(sheet, 1, 1));
        assertEquals("Laba Rugi", text(sheet, 3, 1));
        assertEquals(((TextView) activity.findViewById(R.id.tv_periode)).getText().toString(), text(sheet, 4, 1));
        assertEquals("Pendapatan Usaha", text(sheet, 6, 1));
        assertEquals("401 Pendapatan 1000000", text(sheet, 8, 1) + " " + text(sheet, 8, 2) + " " + (int) sheet.getRow(8).getCell(3).getNumericCellValue());
        assertEquals("Beban Usaha", text(sheet, 11, 1));
        assertEquals("501 Beban 300000", text(sheet, 13, 1) + " " + text(sheet, 13, 2) + " " + (int) sheet.getRow(13).getCell(3).getNumericCellValue());
        // The net profit row holds 1,000,000 − 300,000 as a number.
        assertEquals(700000, (int) sheet.getRow(16).getCell(3).getNumericCellValue());
        assertEquals("catatan xls", text(sheet, 17, 2));
    }

    @Test
    public void proSavesTheShownTabAsPdf() throws Exception {
        TestSupport.grantPro(RuntimeEnvironment.getApplication());
        TestSupport.grantStorage();
        debit(month + "-02", KAS, 500000);
        credit(month + "-04", PENDAPATAN, 250000);
        SimpanLaporanActivity activity = open();
        tab(activity, 2);

        save(activity, true, "catatan pdf");
        assertEquals(activity.getString(R.string.file_sudah_dibuat), ShadowToast.getTextOfLatestToast());
        // The file name follows the tab that is shown, here the balance sheet, not the profit and
        // loss tab that opens first.
        String pdf = new PdfTextExtractor(new PdfReader(saved("Neraca.pdf").getPath())).getTextFromPage(1);
        for (String expected : new String[]{"Jurnal Umum Akuntansi", "Neraca", "101", "Kas", "Rp 500,000",
                "Pendapatan", "Rp 250,000", "Debet: Rp500,000", "Kredit: Rp250,000", "Catatan: catatan pdf"}) {
            assertTrue(expected + " in " + pdf, pdf.contains(expected));
        }
    }

    @Test
    public void savingNeedsProAndAPeriodWithEntries() {
        SimpanLaporanActivity activity = open();
        activity.findViewById(R.id.ic_btn_penyimpanan).performClick();
        // Without Pro, the save button shows this toast and opens VersionActivity instead of the
        // save dialog.
        assertEquals("Fitur ini untuk versi Pro", ShadowToast.getTextOfLatestToast());
        assertEquals(VersionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestSupport.grantPro(activity);
        TestSupport.grantStorage();
        // The only entry is in the earlier year, so the current period has no transactions to
        // save.
        credit("2023-05-11", PENDAPATAN, 200000);
        save(activity, false, "");
        assertEquals("Belum ada transaksi", ShadowToast.getTextOfLatestToast());
        // The refusal must not leave an empty file behind.
        assertFalse(saved("Laba Rugi.xls").exists());
    }

    @Test
    public void savingAfterADenialAsksForStorageAgain() {
        SimpanLaporanActivity activity = open();
        TestSupport.grantPro(activity);
        // A rationale flag of true stands for a permission the user has already denied once. The
        // click must still ask for storage again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.findViewById(R.id.ic_btn_penyimpanan).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    private SimpanLaporanActivity open() {
        // setup() takes the activity through create, start and resume. The idle then lets the
        // fragments load, so their static instance fields and lists are ready.
        SimpanLaporanActivity activity = Robolectric.buildActivity(SimpanLaporanActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    private void debit(String date, int category, int total) {
        // Id 0 goes into the entry. The description "d" plus the amount tells entries apart, and
        // the time is fixed because the tests only vary the date.
        db.insertDebit(new DebitEntry(0, date, "10:00:00", category, total, "d" + total));
    }

    private void credit(String date, int category, int total) {
        // Same as debit(), for the credit table, with "k" descriptions and a later fixed time.
        db.insertCredit(new CreditEntry(0, date, "11:00:00", category, total, "k" + total));
    }

    /**
     * Opens the Laba Rugi category dialog from the given view, scrolls to each category in turn and ticks it, scrolls
     * back to the top, checks that the shown boxes are ticked just for those, and adds them.
     */
    private static void choose(SimpanLaporanActivity activity, int opener, String... categories) {
        // With no names given, the dialog is still checked and then added with nothing ticked.
        activity.findViewById(opener).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestSupport.idle();
        ListView list = dialog.findViewById(R.id.lv_bukubesar);
        for (String category : categories) {
            int position = 0;
            // The first position whose Category name matches, counted from the top of the adapter.
            while (!category.equals(((Category) list.getItemAtPosition(position)).getName())) {
                position++;
            }
            // A ListView only has child views for visible rows. Scrolling and idling lays out the
            // target row, and subtracting the first visible position turns its adapter position
            // into a child index.
            list.setSelection(position);
            TestSupport.idle();
            ((CheckBox) list.getChildAt(position - list.getFirstVisiblePosition())
                    .findViewById(R.id.cb_pilihbukubesar)).performClick();
        }
        list.setSelection(0);
        TestSupport.idle();
        // Only the rows visible after scrolling back are checked. A row reused while scrolling
        // that kept or lost a tick fails this check.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.lvtv_akunledges)).getText().toString();
            assertEquals(name, Arrays.asList(categories).contains(name),
                    ((CheckBox) row.findViewById(R.id.cb_pilihbukubesar)).isChecked());
        }
        // The dialog adds whichever categories are ticked. The idle lets the report totals refresh
        // before the caller reads them.
        dialog.findViewById(R.id.btn_tambah_ltjenis).performClick();
        TestSupport.idle();
    }

    private static void tab(SimpanLaporanActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabAt(position).select();
        // The idle lets the fragment for the chosen tab be created and load, so its static
        // instance is set.
        TestSupport.idle();
    }

    private static void save(SimpanLaporanActivity activity, boolean pdf, String note) {
        activity.findViewById(R.id.ic_btn_penyimpanan).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // XLS is used unless the PDF radio button is clicked, as the XLS test shows.
        if (pdf) {
            dialog.findViewById(R.id.rb_pdf).performClick();
        }
        ((EditText) dialog.findViewById(R.id.et_catatan)).setText(note);
        // The idle lets the file be written and the toast shown before the caller checks them.
        dialog.findViewById(R.id.btn_simpan).performClick();
        TestSupport.idle();
    }

    private File saved(String name) {
        // The path runs from external storage, through the year and month folders, to a file named
        // with the month prefix. For a month of yyyy-MM it ends in
        // Laporan/yyyy/MM/yyyy-MM-Neraca.pdf.
        return new File(Environment.getExternalStorageDirectory(), "Jurnal Umum Akuntansi/Laporan/"
                + month.replace('-', '/') + "/" + month + "-" + name);
    }

    private static int indexOf(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // The spinner items are compared as strings against the category name.
            if (item.equals(spinner.getItemAtPosition(i))) {
                return i;
            }
        }
        // A missing name fails the test and names the item that was not found.
        throw new AssertionError(item);
    }

    private static String text(Sheet sheet, int row, int cell) {
        // Only valid for text cells. POI throws on a numeric cell, which is why the amounts are
        // read separately.
        return sheet.getRow(row).getCell(cell).getStringCellValue();
    }
}
