/*
 * Robolectric tests of the Report tab, reached through the bottom navigation: a pie chart per
 * category, a line chart per day of a month and a bar chart per month of a year, each with its own
 * period dialog, plus saving a chart image and RekapActivity with its debit and credit tabs. The
 * @Before method seeds rows in the current month and in May 2020, and each test reads results back
 * from the charts' data sets, turned into sorted maps or strings so that whole contents are
 * compared. Changing one chart's period is checked to leave the other charts' data objects the
 * same instances. Category names come from the kategori table through name().
 */
package com.drasato.jurnalumumakuntansi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.fragment.CreditReportFragment;
import com.drasato.jurnalumumakuntansi.fragment.DebtReportFragment;
import com.drasato.jurnalumumakuntansi.model.CreditEntry;
import com.drasato.jurnalumumakuntansi.model.DebitEntry;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.google.android.material.bottomnavigation.BottomNavigationView;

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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * The Report tab: its pie, line and bar charts (read back from the chart views), each chart's period dialog,
 * saving a chart image (a Pro action), and the recap with its Debet and Kredit tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportChartsJobTest {
    /**
     * Current month as "yyyy-MM"; substring(0, 4) is the year and substring(5) the month number.
     */
    private final String month = new SimpleDateFormat("yyyy-MM").format(new Date());
    private MainActivity main;

    @Before
    public void entries() {
        // Called before the database helper and activities are created in each test.
        TestSupport.runTasksInline();
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Current month debits: category 1 on day 3 (1000) and day 5 (500), category 2 on day 5
        // (2000), 3500 in all. The 2020 debit is category 3 on 10 May (700).
        db.insertDebit(new DebitEntry(0, month + "-03", "08:00:00", 1, 1000, "a"));
        db.insertDebit(new DebitEntry(0, month + "-05", "08:00:00", 1, 500, "b"));
        db.insertDebit(new DebitEntry(0, month + "-05", "09:00:00", 2, 2000, "c"));
        db.insertDebit(new DebitEntry(0, "2020-05-10", "08:00:00", 3, 700, "d"));
        // Credits: category 2 on day 5 of this month (300), and category 4 on 12 May 2020 (150).
        db.insertCredit(new CreditEntry(0, month + "-05", "10:00:00", 2, 300, "e"));
        db.insertCredit(new CreditEntry(0, "2020-05-12", "10:00:00", 4, 150, "f"));
    }

    @Test
    public void pieChartSumsEachCategoryOfIncomeOrExpense() {
        View r = report();
        PieChart pie = r.findViewById(R.id.chart1);
        // The pie shows debits by default: category 1 with 1000 + 500 = 1500 and category 2 with
        // 2000. Its centre text holds the sum, 3500.
        assertEquals("{" + name(1) + "=1500.0, " + name(2) + "=2000.0}", slices(r).toString());
        assertEquals("Rp 3,500", pie.getCenterText().toString());
        // The expense button switches the pie to credits, where only category 2 has 300.
        click(r.findViewById(R.id.rb_pengeluaran));
        assertEquals("{" + name(2) + "=300.0}", slices(r).toString());
        assertEquals("Rp 300", pie.getCenterText().toString());
    }

    @Test
    @Config(shadows = TestSupport.Cursors.class)
    public void pieChartClosesTheSumCursorOfEachCategory() {
        // Clears the recorded cursors so only those made by this report's loading are counted.
        TestSupport.Cursors.made.clear();
        View r = report();
        click(r.findViewById(R.id.rb_pengeluaran));
        assertEquals("{" + name(2) + "=300.0}", slices(r).toString());
        // Each per-category sum query, on debet and on kredit, must leave no open cursor.
        assertEquals(0, TestSupport.Cursors.open("IFNULL(total_debet,0)) FROM debet WHERE tanggal_debet LIKE ? AND idkategori_debet="));
        assertEquals(0, TestSupport.Cursors.open("IFNULL(total_kredit,0)) FROM kredit WHERE tanggal_kredit LIKE ? AND idkategori_kredit="));
    }

    @Test
    public void pieDialogTakesAYearMonthOrDayAndReloadsOnlyThePie() {
        View r = report();
        // Keeps the bar data and the first line entry so that after the pie's period changes they
        // can be checked to be the same objects.
        Object bar = data(r, R.id.bar_chart);
        Entry line = set(r, R.id.line_chart).getEntryForIndex(0);
        click(r.findViewById(R.id.tv_periodekategori));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_tahunan_lplaporan));
        // In 2020 only the May debit in category 3 counts toward the pie.
        pick(1); // years newest first: this year, 2020
        assertEquals("{" + name(3) + "=700.0}", slices(r).toString());
        assertEquals("2020", text(r, R.id.tv_periodekategori));

        click(r.findViewById(R.id.tv_periodekategori));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_bulanan_lplaporan));
        ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spn_tahun_lpblaporan)).setSelection(0);
        pick(Integer.parseInt(month.substring(5)) - 1);
        assertEquals("{" + name(1) + "=1500.0, " + name(2) + "=2000.0}", slices(r).toString());

        click(r.findViewById(R.id.tv_periodekategori));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_harian_lplaporan));
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Day 5 of this month: category 1 has 500 and category 2 has 2000.
        day.updateDate(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(5)) - 1, 5);
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("{" + name(1) + "=500.0, " + name(2) + "=2000.0}", slices(r).toString());
        assertSame(bar, data(r, R.id.bar_chart));
        assertSame(line, set(r, R.id.line_chart).getEntryForIndex(0));
    }

    @Test
    public void lineChartPlotsEachDayOfAMonth() {
        View r = report();
        // Key -1 holds the point count, 31. Day 3 has 1000, and day 5 has 500 + 2000 = 2500.
        assertEquals("{-1.0=31.0, 3.0=1000.0, 5.0=2500.0}", points(r, R.id.line_chart).toString());
        click(r.findViewById(R.id.rb_creditline));
        assertEquals("{-1.0=31.0, 5.0=300.0}", points(r, R.id.line_chart).toString());
        // Combined mode plots debit minus credit: day 5 gives 2500 - 300 = 2200.
        click(r.findViewById(R.id.rb_gabungline));
        assertEquals("{-1.0=31.0, 3.0=1000.0, 5.0=2200.0}", points(r, R.id.line_chart).toString());

        Object pie = data(r, R.id.chart1), bar = data(r, R.id.bar_chart);
        click(r.findViewById(R.id.tv_periode_daily));
        ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spn_tahun_lpblaporan)).setSelection(1);
        pick(4);
        // The combined mode stays selected: 10 May has 700 and 12 May has 0 - 150 = -150.
        assertEquals("{-1.0=31.0, 10.0=700.0, 12.0=-150.0}", points(r, R.id.line_chart).toString());
        assertEquals("May 2020", text(r, R.id.tv_periode_daily));
        assertSame(pie, data(r, R.id.chart1));
        assertSame(bar, data(r, R.id.bar_chart));
    }

    @Test
    public void barChartPlotsEachMonthOfAYear() {
        View r = report();
        // The month number as a float, so it prints as in the map's keys.
        float m = Integer.parseInt(month.substring(5));
        // Twelve points, one per month, with x equal to the month number; the label shows the
        // total without a space after Rp.
        assertEquals("{-1.0=12.0, " + m + "=3500.0}", points(r, R.id.bar_chart).toString());
        assertEquals("Total: Rp3,500", set(r, R.id.bar_chart).getLabel());
        click(r.findViewById(R.id.rb_credit_bar));
        assertEquals("{-1.0=12.0, " + m + "=300.0}", points(r, R.id.bar_chart).toString());
        click(r.findViewById(R.id.rb_gabung_bar));
        // Combined mode gives 3500 - 300 = 3200.
        assertEquals("{-1.0=12.0, " + m + "=3200.0}", points(r, R.id.bar_chart).toString());

        Object pie = data(r, R.id.chart1);
        Entry line = set(r, R.id.line_chart).getEntryForIndex(0);
        click(r.findViewById(R.id.tv_periode_barchart));
        // Position 1 is 2020; the combined mode stays, so May gives 700 - 150 = 550.
        pick(1);
        assertEquals("{-1.0=12.0, 5.0=550.0}", points(r, R.id.bar_chart).toString());
        assertEquals("2020", text(r, R.id.tv_periode_barchart));
        assertSame(pie, data(r, R.id.chart1));
        assertSame(line, set(r, R.id.line_chart).getEntryForIndex(0));
    }

    @Test
    public void savingAChartImageIsForPro() {
        // The bar chart image is saved to the public Pictures folder as year_Bar_Debet.png.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = new File(pictures, month.substring(0, 4) + "_Bar_Debet.png");
        // Storage is granted first, so the Pro check is the only thing that can block the save.
        TestSupport.grantStorage();
        View r = report();
        // Without Pro, saving shows the get-Pro toast, starts VersionActivity and writes no file.
        click(r.findViewById(R.id.iv_simpan_bar));
        assertEquals(main.getString(R.string.get_pro_version), ShadowToast.getTextOfLatestToast());
        assertEquals(VersionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(image.exists());

        TestSupport.grantPro(main);
        // With Pro, the image is written with non-zero length and no screen is started.
        click(r.findViewById(R.id.iv_simpan_bar));
        assertEquals(main.getString(R.string.gambar_sudah_disimpan), ShadowToast.getTextOfLatestToast());
        assertTrue(image.length() > 0);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void savingWithoutStorageAsksForItFirst() {
        TestSupport.grantPro(RuntimeEnvironment.getApplication());
        View r = report();
        // With Pro but no storage permission, the save asks the user to save again and requests
        // WRITE_EXTERNAL_STORAGE.
        click(r.findViewById(R.id.iv_simpan_pie));
        assertEquals(main.getString(R.string.silahkan_simpan_kembali), ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void savingAfterADenialAsksForStorageAgain() {
        TestSupport.grantPro(RuntimeEnvironment.getApplication());
        View r = report();
        // With a rationale due after an earlier denial, the permission is still requested, not
        // only explained.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        click(r.findViewById(R.id.iv_simpan_pie));
        assertEquals(main.getString(R.string.silahkan_simpan_kembali), ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void recapListsDebetAndKreditPerCategoryAndAPeriodChangeReloadsBothTabs() {
        View r = report();
        click(r.findViewById(R.id.tv_lihat_rekap));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RekapActivity.class.getName(), next.getComponent().getClassName());
        RekapActivity rekap = Robolectric.buildActivity(RekapActivity.class, next).setup().get();
        TestSupport.idle();
        View debt = DebtReportFragment.instance.getView(), credit = CreditReportFragment.instance.getView();
        // The header shows 3 entries for Rp 3,500; row amounts keep their grouping commas, so
        // "2,1,500" reads as 2 entries totalling 1,500.
        assertEquals("3|Rp 3,500 " + name(1) + ",2,1,500 " + name(2) + ",1,2,000", recap(debt));
        assertEquals("1|Rp 300 " + name(2) + ",1,300", recap(credit));

        // The period dialog of RekapActivity reloads both tabs: in May 2020, debit category 3 has
        // 700 and credit category 4 has 150.
        click(rekap.findViewById(R.id.tv_periode));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_bulanan_lplaporan));
        ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spn_tahun_lpblaporan)).setSelection(1);
        pick(4);
        assertEquals("May 2020", ((TextView) rekap.findViewById(R.id.tv_periode)).getText().toString());
        assertEquals("1|Rp 700 " + name(3) + ",1,700", recap(debt));
        assertEquals("1|Rp 150 " + name(4) + ",1,150", recap(credit));

        click(rekap.findViewById(R.id.tv_periode));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_harian_lplaporan));
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Day 3 of this month has only the category 1 debit of 1000 and no credit, so the credit
        // tab shows "0|Rp 0".
        day.updateDate(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(5)) - 1, 3);
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("1|Rp 1,000 " + name(1) + ",1,1,000", recap(debt));
        assertEquals("0|Rp 0", recap(credit));
    }

    /** Slip: the weekday came from new Date(year, month, day - 1), off for a day outside 2000-2099. */
    @Test
    public void recapDayPeriodShowsThatDaysWeekday() {
        // Built without an Intent, so it opens on its default period before the day is chosen.
        RekapActivity rekap = Robolectric.buildActivity(RekapActivity.class).setup().get();
        TestSupport.idle();
        click(rekap.findViewById(R.id.tv_periode));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_harian_lplaporan));
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 11 is December; 31 December 1999 was a Friday.
        day.updateDate(1999, 11, 31);
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("Friday, 31/12/1999", ((TextView) rekap.findViewById(R.id.tv_periode)).getText().toString());
    }

    @Test
    @Config(shadows = TestSupport.Cursors.class)
    public void recapClosesTheEntryCursorOfEachCategory() {
        View r = report();
        click(r.findViewById(R.id.tv_lihat_rekap));
        // Cleared after the report has loaded but before RekapActivity is built, so only cursors
        // the recap makes are counted.
        TestSupport.Cursors.made.clear();
        Robolectric.buildActivity(RekapActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        TestSupport.idle();
        assertEquals("3|Rp 3,500 " + name(1) + ",2,1,500 " + name(2) + ",1,2,000", recap(DebtReportFragment.instance.getView()));
        assertEquals(0, TestSupport.Cursors.open("SELECT total_debet FROM debet"));
    }

    private View report() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bnv_main)).setSelectedItemId(R.id.laporan_menu);
        TestSupport.idle();
        // Looks the report fragment up by its tag; if no fragment has that tag, the lookup yields
        // null and getView() throws.
        return main.getSupportFragmentManager().findFragmentByTag("LAPORAN_FRAG").getView();
    }

    private static String name(int id) {
        android.database.Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT nama_kategori FROM kategori WHERE id_kategori=" + id, null);
        c.moveToFirst();
        String n = c.getString(0);
        c.close();
        return n;
    }

    private static IDataSet<? extends Entry> set(View root, int chart) {
        // Every chart in these tests holds its values in its first data set.
        return ((Chart<?>) root.findViewById(chart)).getData().getDataSetByIndex(0);
    }

    private static Map<String, Float> slices(View root) {
        // A TreeMap orders slices by label, so toString gives the same text whatever order the
        // chart added them in.
        Map<String, Float> m = new TreeMap<>();
        IDataSet<? extends Entry> s = set(root, R.id.chart1);
        for (int i = 0; i < s.getEntryCount(); i++)
            m.put(((PieEntry) s.getEntryForIndex(i)).getLabel(), s.getEntryForIndex(i).getY());
        return m;
    }

    /** The chart's non-zero points, x to y, and the count of all points. */
    private static Map<Float, Float> points(View root, int chart) {
        Map<Float, Float> m = new TreeMap<>();
        IDataSet<? extends Entry> s = set(root, chart);
        for (int i = 0; i < s.getEntryCount(); i++)
            if (s.getEntryForIndex(i).getY() != 0) m.put(s.getEntryForIndex(i).getX(), s.getEntryForIndex(i).getY());
        // The day and month numbers plotted here are positive, so the key -1 cannot clash with a
        // real point.
        m.put(-1f, (float) s.getEntryCount());
        return m;
    }

    /** "count|total" of a recap tab, then "name,count,total" of each row that has entries, as the rows show them. */
    private static String recap(View tab) {
        RecyclerView rv = tab.findViewById(R.id.rv_rekapbarang);
        // The cast is unchecked; the adapter is only used to create and bind holders.
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        StringBuilder sb = new StringBuilder(text(tab, R.id.tv_qty_lyrtotal) + "|" + text(tab, R.id.tv_total_lyrtotal));
        for (int i = 0; i < a.getItemCount(); i++) {
            // A fresh holder is created and bound for each position, so every row is read without
            // laying out the RecyclerView.
            RecyclerView.ViewHolder h = a.createViewHolder(rv, 0);
            a.bindViewHolder(h, i);
            // Rows whose count reads "0" are left out of the string.
            if (!text(h.itemView, R.id.tv_qty_lvrekap).equals("0"))
                sb.append(' ').append(text(h.itemView, R.id.tv_barang_lvrekap)).append(',').append(text(h.itemView, R.id.tv_qty_lvrekap)).append(',').append(text(h.itemView, R.id.tv_total_lvrekap));
        }
        return sb.toString();
    }

    private static void click(View v) {
        v.performClick();
        // Idles after the click so loads and dialogs it triggers have finished before the caller
        // reads views.
        TestSupport.idle();
    }

    /** Picks row pos of the list in the dialog on top. */
    private static void pick(int pos) {
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lv_bulan);
        // Passes a null view, with the position used as the id as well.
        lv.performItemClick(null, pos, pos);
        TestSupport.idle();
    }

    private static Object data(View root, int chart) {
        // Returned as an Object so tests can compare identity with assertSame.
        return ((Chart<?>) root.findViewById(chart)).getData();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
