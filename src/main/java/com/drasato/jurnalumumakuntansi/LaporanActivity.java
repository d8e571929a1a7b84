/*
 * Shows a report screen with three charts of journal data: a pie chart for one day, month or year,
 * a daily line chart for one month, and a monthly bar chart for one year. Each chart is driven by
 * two fields, a type and a period string. Radio buttons and period dialogs update these fields and
 * then call the chart's load method, which passes the current values to a new background chart
 * task. The period dialogs build their year lists from distinct date prefixes in the debet or
 * kredit table. Pro status gates chart saving, recap, sending and saving reports, and hides the ad
 * banner. onCreate binds views, sets the initial state and loads all three charts before it
 * attaches any listener.
 */
package com.drasato.jurnalumumakuntansi;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.drasato.jurnalumumakuntansi.billing.ProBillingManager;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.tasks.MonthlyBarChartTask;
import com.drasato.jurnalumumakuntansi.tasks.DailyLineChartTask;
import com.drasato.jurnalumumakuntansi.tasks.PieChartTask;
import com.drasato.jurnalumumakuntansi.utils.DateFormats;
import com.drasato.jurnalumumakuntansi.utils.TransactionType;
import com.drasato.jurnalumumakuntansi.utils.VersionNavigator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LaporanActivity extends BaseActivity {
    /**
     * Created in initData. Every period dialog and loadPieChart opens a readable database through
     * it, so nothing that touches the database may run before initData.
     */
    private DatabaseHelper dbHelper;
    private PieChart pieChart;
    private TextView tvPeriodePie;
    private TextView tvLihatRekap;
    /**
     * rbIncome sets pieType to "debet" and rbExpense sets it to "kredit". Both buttons drive only
     * the pie chart.
     */
    private RadioButton rbExpense, rbIncome;
    private LineChart lineChart;
    private BarChart barChart;
    /**
     * Each group of three selects the debt, credit or gabung TransactionType name: the first three
     * for the line chart and the last three for the bar chart.
     */
    private RadioButton rbDebetLine,rbCreditLine,rbCombineLine, rbDebtBar, rbCreditBar, rbCombineBar;
    private TextView tvPeriodeLine, tvPeriodeBar;
    private ImageView ivSavePie, ivSaveLine, ivSaveBar;
    /**
     * pieType is "debet" or "kredit", while lineType and barType hold TransactionType names.
     * piePeriod is "yyyy", "yyyy-MM" or "yyyy-MM-dd" depending on the dialog used, linePeriod is
     * "yyyy-MM", and barPeriod is a year string. Each is passed unchanged to its chart task.
     */
    private String pieType,lineType, barType,piePeriod,linePeriod, barPeriod;
    /**
     * monthFormat turns a date into a period key such as "2023-05". monthYearFormat turns it into
     * a label such as "May 2023" in the default locale.
     */
    private SimpleDateFormat monthFormat,monthYearFormat;
    private CardView cvSave,cvSend, cvRecap;
    private ImageView ivBack;
    private Button btnUpgrade;
    /**
     * Filled by the load callback in onCreate and set back to null when loading fails.
     */
    private InterstitialAd interstitialAd;

    /**
     * Opens the pie chart's period chooser. Each row opens a sub-picker. Picking a value rewrites
     * piePeriod and the pie label, reloads the pie chart and closes the dialogs.
     */
    private void showPeriodDialog(){
        final Dialog periodDialog = new Dialog(LaporanActivity.this);
        periodDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        periodDialog.setContentView(R.layout.layout_periode_laporan);
        periodDialog.setCancelable(true);
        Button btnKembali = periodDialog.findViewById(R.id.btn_kembali_lsusun);
        LinearLayout llTahunan = periodDialog.findViewById(R.id.ll_tahunan_lplaporan);
        LinearLayout llTentukanTgl = periodDialog.findViewById(R.id.ll_tentukantanggal_lplaporan);
        LinearLayout llHarian = periodDialog.findViewById(R.id.ll_harian_lplaporan);
        LinearLayout llMingguan = periodDialog.findViewById( R.id.ll_mingguan_lplaporan);
        LinearLayout llBulanan = periodDialog.findViewById(R.id.ll_bulanan_lplaporan);

        btnKembali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodDialog.dismiss();
            }
        });

        llBulanan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SQLiteDatabase db = dbHelper.getReadableDatabase();
                List<String> listBulan = new ArrayList<>();
                // For the Gregorian calendar, getMonths returns 13 names and the last one is
                // empty. The isEmpty filter leaves 12 names in calendar order, so list position i
                // equals the zero-based month index that the switch below converts.
                String[] months = new DateFormatSymbols().getMonths();
                for (int i = 0; i < months.length; i++) {
                    String month = months[i];
                    System.out.println("month = " + month);
                    if (!month.isEmpty())
                        listBulan.add(months[i]);
                }
                final Dialog bulanDialog = new Dialog(LaporanActivity.this);
                bulanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                bulanDialog.setContentView(R.layout.layout_pilih_bulan_laporan);
                bulanDialog.setCancelable(true);
                Button btnKembali = bulanDialog.findViewById(R.id.btn_kembali);
                ListView listView = bulanDialog.findViewById(R.id.lv_bulan);
                final Spinner spnTahun = bulanDialog.findViewById(R.id.spn_tahun_lpblaporan);
                // In SQLite, SUBSTR from position 0 with length 5 returns the first four
                // characters, so a date "2023-05-14" gives "2023". Rows are sorted newest first,
                // so the spinner starts on the latest year.
                String query = "SELECT DISTINCT SUBSTR(tanggal_debet,0,5) FROM debet ORDER BY tanggal_debet DESC;";
                Cursor yearCursor = db.rawQuery(query,null);
                // When the pie shows "kredit", the debet cursor is closed before the variable is
                // reassigned to the kredit query, so only one cursor stays open.
                if (pieType.equals("kredit")){
                    query = "SELECT DISTINCT SUBSTR(tanggal_kredit,0,5) FROM kredit ORDER BY tanggal_kredit DESC;";
                    yearCursor.close();
                    yearCursor = db.rawQuery(query,null);
                }
                String[] tahun;
                // With no rows, the year list holds a single entry, the empty_report text. If the
                // user picks it, that text is used as the year in the period string.
                if (yearCursor.getCount() == 0){
                    tahun = new String[]{getResources().getString(R.string.empty_report)};
                }else {
                    tahun = new String[yearCursor.getCount()];
                    for (int i = 0; i < yearCursor.getCount(); i++) {
                        yearCursor.moveToPosition(i);
                        tahun[i] = yearCursor.getString(0);
                    }
                }
                yearCursor.close();
                List<String> tahunList = new ArrayList<>();
                // Keeps each year once, in first-seen order, so the spinner never repeats a year
                // even if the cursor returns duplicates.
                for (int i = 0; i < tahun.length; i++) {
                    if (!tahunList.contains(tahun[i])) {
                        tahunList.add(tahun[i]);
                    }
                }
                ArrayAdapter adapterSpn = new ArrayAdapter(LaporanActivity.this, android.R.layout.simple_spinner_item, tahunList);
                adapterSpn.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnTahun.setAdapter(adapterSpn);
                ArrayAdapter adapter = new ArrayAdapter(LaporanActivity.this, android.R.layout.simple_list_item_1, listBulan);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The default "01" covers position 0, January, which has no case of its
                        // own.
                        String bulan = "01";
                        String tahun = spnTahun.getSelectedItem().toString();
                        // Turns the zero-based list position into a two-digit month. For example,
                        // tapping the fifth name (i = 4) with "2023" in the spinner gives bulan
                        // "05" and piePeriod "2023-05".
                        switch (i){
                            case 1 :
                                bulan = "02"; break;
                            case 2 :
                                bulan = "03"; break;
                            case 3 :
                                bulan = "04"; break;
                            case 4 :
                                bulan = "05"; break;
                            case 5 :
                                bulan = "06"; break;
                            case 6 :
                                bulan = "07"; break;
                            case 7 :
                                bulan = "08"; break;
                            case 8 :
                                bulan = "09"; break;
                            case 9 :
                                bulan = "10"; break;
                            case 10 :
                                bulan = "11"; break;
                            case 11 :
                                bulan = "12"; break;
                        }
                        // Both the month dialog and the period chooser are closed, so the user
                        // goes straight back to the report screen.
                        bulanDialog.dismiss();
                        periodDialog.dismiss();
                        // piePeriod must be set before loadPieChart, because the task takes the
                        // period when it is constructed.
                        piePeriod = tahun+"-"+bulan;
                        loadPieChart();
                        // The label uses the localized month name at the same position, such as
                        // "May 2023". The stored key uses the numeric form.
                        tvPeriodePie.setText(listBulan.get(i) +" "+ tahun);
                    }
                });
                btnKembali.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bulanDialog.dismiss();
                    }
                });
                bulanDialog.show();
            }
        });

        llHarian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date.
                final Calendar calendar = Calendar.getInstance();
                int mYear = calendar.get(Calendar.YEAR); // current year
                int mMonth = calendar.get(Calendar.MONTH); // current month
                int mDay = calendar.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog picker = new DatePickerDialog(LaporanActivity.this,
                        new DatePickerDialog.OnDateSetListener(){
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                final Calendar cal = Calendar.getInstance();
                                // DatePicker gives monthOfYear zero-based, like Calendar, so no
                                // adjustment is needed. Picking 14 May 2023 arrives as (2023, 4,
                                // 14).
                                cal.set(year, monthOfYear, dayOfMonth);
                                // formatBaca builds the visible label, for example
                                // "Sunday,14/05/2023". formatSimpan builds the period key
                                // "2023-05-14", which the pie task receives.
                                SimpleDateFormat formatBaca = new SimpleDateFormat("EEEE,dd/MM/yyyy");
                                SimpleDateFormat formatSimpan = new SimpleDateFormat("yyyy-MM-dd");
                                tvPeriodePie.setText(formatBaca.format(cal.getTime()));
                                piePeriod = formatSimpan.format(cal.getTime());
                                loadPieChart();
                                periodDialog.dismiss();
                            }
                        }, mYear, mMonth, mDay);
                picker.show();
            }
        });

        llTahunan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Yearly pick. It lists the same distinct year prefixes as the monthly spinner,
                // but as a tappable list with no deduplication step.
                final Dialog yearDialog = new Dialog(LaporanActivity.this);
                yearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                yearDialog.setContentView(R.layout.layout_pilih_tahun_laporan);
                ListView listView = yearDialog.findViewById(R.id.lv_bulan);
                yearDialog.setCancelable(true);
                Button btnKembali = yearDialog.findViewById(R.id.btn_kembali);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                String query = "SELECT DISTINCT SUBSTR(tanggal_debet,0,5) FROM debet ORDER BY tanggal_debet DESC;";
                Cursor yearCursor = db.rawQuery(query,null);
                if (pieType.equals("kredit")){
                    query = "SELECT DISTINCT SUBSTR(tanggal_kredit,0,5) FROM kredit ORDER BY tanggal_kredit DESC;";
                    yearCursor.close();
                    yearCursor = db.rawQuery(query,null);
                }
                final String[] tahun;
                if (yearCursor.getCount() == 0){
                    tahun = new String[]{getResources().getString(R.string.empty_report)};
                }else {
                    tahun = new String[yearCursor.getCount()];
                    for (int i = 0; i < yearCursor.getCount(); i++) {
                        yearCursor.moveToPosition(i);
                        // substring(0, 4) keeps the first four characters, the year part of the
                        // prefix, for example "2023".
                        tahun[i] = yearCursor.getString(0).substring(0, 4);
                    }
                }
                yearCursor.close();
                ArrayAdapter adapter = new ArrayAdapter(LaporanActivity.this,android.R.layout.simple_list_item_1,tahun);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The year string serves as both the label and piePeriod. Setting the
                        // period before loadPieChart makes the task see the new year.
                        tvPeriodePie.setText(tahun[i]);
                        piePeriod = tahun[i];
                        loadPieChart();
                        yearDialog.dismiss();
                        periodDialog.dismiss();
                    }
                });

                btnKembali.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        yearDialog.dismiss();
                    }
                });

                yearDialog.show();
            }
        });

        // Hides the weekly and custom-date rows, so only the daily, monthly and yearly choices are
        // offered.
        llMingguan.setVisibility(View.GONE);
        llTentukanTgl.setVisibility(View.GONE);
        periodDialog.show();
    }

    /**
     * Lets the user pick the bar chart's year from distinct year prefixes. The table is chosen by
     * pieType, the pie chart's income/expense selection: "kredit" reads kredit and anything else
     * reads debet. The chosen year becomes both barPeriod and the bar label.
     */
    private void showBarYearDialog(){
        final Dialog yearDialog = new Dialog(LaporanActivity.this);
        yearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        yearDialog.setContentView( R.layout.layout_pilih_tahun_laporan );
        ListView listView =yearDialog.findViewById( R.id.lv_bulan);
        yearDialog.setCancelable( true );
        Button btnKembali = yearDialog.findViewById( R.id.btn_kembali );
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = "SELECT DISTINCT SUBSTR(tanggal_debet,0,5) FROM debet ORDER BY tanggal_debet DESC;";
        Cursor yearCursor = db.rawQuery( query,null );
        if (pieType.equals( "kredit" )){
            query = "SELECT DISTINCT SUBSTR(tanggal_kredit,0,5) FROM kredit ORDER BY tanggal_kredit DESC;";
            yearCursor.close();
            yearCursor = db.rawQuery( query,null );
        }
        final String[] tahun;
        if (yearCursor.getCount() == 0){
            tahun = new String[]{getResources().getString( R.string.empty_report )};
        }else {
            tahun = new String[yearCursor.getCount()];
            for (int i = 0; i < yearCursor.getCount(); i++) {
                yearCursor.moveToPosition( i );
                tahun[i] = yearCursor.getString( 0 ).substring( 0, 4 );
            }
        }
        yearCursor.close();
        ArrayAdapter adapter = new ArrayAdapter( LaporanActivity.this, android.R.layout.simple_list_item_1,tahun );
        listView.setAdapter( adapter );
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // This dialog is opened directly from the bar label, so it closes only itself.
                tvPeriodeBar.setText( tahun[i] );
                barPeriod = tahun[i];
                loadBarChart();
                yearDialog.dismiss();
            }
        } );

        btnKembali.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yearDialog.dismiss();
            }
        } );

        yearDialog.show();
    }

    /**
     * Lets the user pick the line chart's month from a month list plus a year spinner, built the
     * same way as the pie chart's monthly picker. The result is written to linePeriod and the line
     * label instead.
     */
    private void showLineMonthDialog(){
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<String> listBulan = new ArrayList<>();
        String[] months = new DateFormatSymbols().getMonths();
        for (int i = 0; i < months.length; i++) {
            String month = months[i];
            System.out.println("month = " + month);
            if (!month.isEmpty())
                listBulan.add(months[i]);
        }
        final Dialog bulanDialog = new Dialog(LaporanActivity.this);
        bulanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bulanDialog.setContentView(R.layout.layout_pilih_bulan_laporan);
        bulanDialog.setCancelable(true);
        Button btnKembali = bulanDialog.findViewById(R.id.btn_kembali);
        ListView listView = bulanDialog.findViewById(R.id.lv_bulan);
        final Spinner spnTahun = bulanDialog.findViewById(R.id.spn_tahun_lpblaporan);
        String query = "SELECT DISTINCT SUBSTR(tanggal_debet,0,5) FROM debet ORDER BY tanggal_debet DESC;";
        Cursor yearCursor = db.rawQuery(query,null);
        // As in the bar dialog, pieType (not lineType) decides whether years come from kredit or
        // debet.
        if (pieType.equals("kredit")){
            query = "SELECT DISTINCT SUBSTR(tanggal_kredit,0,5) FROM kredit ORDER BY tanggal_kredit DESC;";
            yearCursor.close();
            yearCursor = db.rawQuery(query,null);
        }
        // An empty result leaves one spinner entry, the empty_report text, which then becomes the
        // year part of linePeriod if chosen.
        String[] tahun;
        if (yearCursor.getCount() == 0){
            tahun = new String[]{getResources().getString(R.string.empty_report)};
        }else {
            tahun = new String[yearCursor.getCount()];
            for (int i = 0; i < yearCursor.getCount(); i++) {
                yearCursor.moveToPosition(i);
                tahun[i] = yearCursor.getString(0);
            }
        }
        yearCursor.close();
        List<String> tahunList = new ArrayList<>();
        for (int i = 0; i < tahun.length; i++) {
            if (!tahunList.contains(tahun[i])) {
                tahunList.add(tahun[i]);
            }
        }
        ArrayAdapter adapterSpn = new ArrayAdapter(LaporanActivity.this, android.R.layout.simple_spinner_item, tahunList);
        adapterSpn.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnTahun.setAdapter(adapterSpn);
        ArrayAdapter adapter = new ArrayAdapter(LaporanActivity.this, android.R.layout.simple_list_item_1, listBulan);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String bulan = "01";
                String tahun = spnTahun.getSelectedItem().toString();
                // Same position-to-month mapping as the pie picker: for example i = 11 gives "12",
                // and i = 0 keeps the default "01".
                switch (i){
                    case 1 :
                        bulan = "02"; break;
                    case 2 :
                        bulan = "03"; break;
                    case 3 :
                        bulan = "04"; break;
                    case 4 :
                        bulan = "05"; break;
                    case 5 :
                        bulan = "06"; break;
                    case 6 :
                        bulan = "07"; break;
                    case 7 :
                        bulan = "08"; break;
                    case 8 :
                        bulan = "09"; break;
                    case 9 :
                        bulan = "10"; break;
                    case 10 :
                        bulan = "11"; break;
                    case 11 :
                        bulan = "12"; break;
                }
                // Only this dialog is closed, because it is opened straight from the line label
                // with no parent chooser.
                bulanDialog.dismiss();
                // Produces a "yyyy-MM" key such as "2023-05" before the reload, so the daily task
                // covers that month.
                linePeriod = tahun+"-"+bulan;
                loadLineChart();
                tvPeriodeLine.setText(listBulan.get(i) +" "+ tahun);
            }
        });
        btnKembali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bulanDialog.dismiss();
            }
        });
        bulanDialog.show();
    }
    /**
     * Each call starts a new MonthlyBarChartTask with the current barPeriod, barChart and barType.
     * Callers must update those fields first.
     */
    private void loadBarChart() {
        new MonthlyBarChartTask(this,barPeriod,barChart,barType).execute();
    }

    /**
     * Queries categories whose tipe_kategori is 'debet' and hands the cursor to PieChartTask with
     * the current period and pieType. The same category query runs for both pie types.
     */
    private void loadPieChart() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM kategori where tipe_kategori='debet';",null);
        new PieChartTask(this,cursor,piePeriod,pieType,pieChart).execute();
    }

    /**
     * Starts a new DailyLineChartTask with the current linePeriod and lineType. Radio and
     * month-dialog handlers call it after changing those fields.
     */
    private void loadLineChart() {
        new DailyLineChartTask(this,linePeriod,lineChart,lineType).execute();
    }

    /**
     * Saves the chosen chart ("pie", "line" or "bar") to the gallery. It needs storage permission
     * and pro status; without pro it redirects to the version screen instead. Any other chartType
     * string saves nothing but still reaches the success toast.
     */
    private void saveChart(String chartType){
        int storagePermission = ContextCompat.checkSelfPermission(LaporanActivity.this, WRITE_EXTERNAL_STORAGE);
        if (storagePermission == PackageManager.PERMISSION_GRANTED) {
            // Pro status is checked only after permission is granted, so a user without permission
            // is asked for it first, even without pro.
            if (!ProBillingManager.isProActive(this)){
                Toast.makeText(LaporanActivity.this,
                        getResources().getString(R.string.get_pro_version),Toast.LENGTH_SHORT)
                        .show();
                VersionNavigator navigator = new VersionNavigator(LaporanActivity.this);
                navigator.openVersion();
            }else {
                try {
                    switch (chartType){
                        case "pie" :
                            // The file name is the period label, a chart tag and the localized
                            // type. For example, "May 2023" with pieType "kredit" becomes "May
                            // 2023_Pie_" followed by the credit string.
                            String type = pieType.equals("kredit") ? getString(R.string.credit) : getString(R.string.debt);
                            pieChart.saveToGallery(tvPeriodePie.getText().toString()+"_Pie_"+type);
                            break;
                        case "line" :
                            String lineChart_type = getString(R.string.debt);
                            // Starts from the debt string and switches only for credit or gabung,
                            // so any other lineType is named as debt.
                            if (lineType.equals(TransactionType.credit.toString())) {
                                lineChart_type = getString(R.string.credit);
                            } else if (lineType.equals(TransactionType.gabung.toString())) {
                                lineChart_type = getString(R.string.combine);
                            }
                            lineChart.saveToGallery(tvPeriodeLine.getText().toString()+"_Line_"+lineChart_type);
                            break;
                        case "bar" :
                            String barChart_type = getString(R.string.debt);
                            // Same naming rule as the line chart, applied to barType.
                            if (barType.equals(TransactionType.credit.toString())) {
                                barChart_type = getString(R.string.credit);
                            } else if (barType.equals(TransactionType.gabung.toString())) {
                                barChart_type = getString(R.string.combine);
                            }
                            barChart.saveToGallery(tvPeriodeBar.getText().toString()+"_Bar_"+barChart_type);
                            break;
                    }
                    // Shown after the switch returns without throwing. Any exception from
                    // saveToGallery skips it and falls through to the failure toast below.
                    Toast.makeText(LaporanActivity.this, R.string.gambar_sudah_disimpan, Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    Toast.makeText(LaporanActivity.this, R.string.gagal_menyimpan_gambar, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        } else if (ContextCompat.checkSelfPermission(LaporanActivity.this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The save is not retried after the request, so the toast asks the user to tap save
            // again once permission is granted.
            ActivityCompat.requestPermissions(LaporanActivity.this, new String[]{WRITE_EXTERNAL_STORAGE}, 3);
            Toast.makeText(this,R.string.silahkan_simpan_kembali,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the starting state: income pie, debt line and bar, current month for pie and line,
     * current year for bar. It then loads all three charts. It must run after bindViews, because
     * it writes to the bound radio buttons and labels.
     */
    public void initData() {
        dbHelper = new DatabaseHelper(this);
        monthFormat = new SimpleDateFormat("yyyy-MM");
        monthYearFormat = new SimpleDateFormat("MMMM yyyy");
        Date date = new Date();
        // These checks happen before setListeners attaches the radio listeners, so they trigger no
        // reload. The three explicit load calls at the end do the first draw.
        rbIncome.setChecked(true);
        rbDebetLine.setChecked(true);
        rbDebtBar.setChecked(true);
        pieType = "debet";
        lineType = TransactionType.debt.toString();
        barType = TransactionType.debt.toString();
        // For example, a current date in May 2023 gives piePeriod and linePeriod "2023-05" and
        // labels "May 2023".
        piePeriod = monthFormat.format(date.getTime());
        linePeriod = monthFormat.format(date.getTime());
        // The bar period and its label use the same year string, which matches the yearly dialog,
        // where label and key are the same value.
        barPeriod = new DateFormats().getYearFormat().format(date.getTime());
        tvPeriodePie.setText(monthYearFormat.format(date.getTime()));
        tvPeriodeLine.setText(monthYearFormat.format(date.getTime()));
        tvPeriodeBar.setText(new DateFormats().getYearFormat().format(date.getTime()));
        loadPieChart();
        loadLineChart();
        loadBarChart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call, including the ad view and
        // bindViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laporan);
        AdView mAdView = findViewById(R.id.adView);
        // Starts the Mobile Ads SDK with an empty completion callback. Nothing waits for it before
        // the ad requests below.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

// Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads an interstitial in the background. The callback stores it in interstitialAd, or
        // null on failure, and also logs the error or success.
        InterstitialAd.load(this,getString(R.string.interstitial_admob), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Handle the error
                        Log.d("ERROR", adError.toString());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd inter) {
                        interstitialAd = inter;
                        Log.i("ERROR", "onAdLoaded");
                    }
                });
        // The banner is shown and loaded only for non-pro users, reusing the same AdRequest. Pro
        // users get a hidden banner and no banner request.
        if (!ProBillingManager.isProActive(this)) {
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(adRequest);
        }else {
            mAdView.setVisibility(View.GONE);
        }
        // Order matters: views are bound, then state is set and charts are loaded, and only then
        // are listeners attached. This keeps the initial setChecked calls from firing handlers
        // while dbHelper or the type fields are still unset.
        bindViews();
        initData();
        setListeners();
    }

    /**
     * Looks up every view the activity uses from activity_laporan. Every later method assumes
     * these fields are non-null, so this must run right after setContentView.
     */
    public void bindViews() {
        cvRecap = findViewById(R.id.cv_rekap_laporan);
        tvLihatRekap = findViewById(R.id.tv_lihat_rekap);
        pieChart = findViewById(R.id.chart1);
        tvPeriodePie = findViewById(R.id.tv_periodekategori);
        rbExpense = findViewById(R.id.rb_pengeluaran);
        rbIncome = findViewById(R.id.rb_pemasukan);
        lineChart = findViewById(R.id.line_chart);
        barChart = findViewById(R.id.bar_chart);
        tvPeriodeLine = findViewById(R.id.tv_periode_daily);
        tvPeriodeBar = findViewById(R.id.tv_periode_barchart);
        rbDebetLine = findViewById( R.id.rb_debetline);
        rbCreditLine = findViewById( R.id.rb_creditline);
        rbCombineLine = findViewById( R.id.rb_gabungline);
        rbDebtBar = findViewById( R.id.rb_debt_bar);
        rbCreditBar = findViewById( R.id.rb_credit_bar);
        rbCombineBar = findViewById( R.id.rb_gabung_bar);
        ivSavePie = findViewById(R.id.iv_simpan_pie);
        ivSaveLine = findViewById(R.id.iv_simpan_line);
        ivSaveBar = findViewById(R.id.iv_simpan_bar);
        cvSave = findViewById(R.id.cv_simpan_laporan);
        cvSend = findViewById(R.id.cv_kirim_laporan);
        ivBack = findViewById(R.id.iv_back);
        btnUpgrade = findViewById(R.id.btn_upgrade);
    }

    /**
     * Attaches all click and check handlers. Pro-only actions share one gate pattern, radio
     * buttons rewrite a type field and reload their chart, and period labels open their dialogs.
     */
    public void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Always opens the version screen, whatever the user's pro status.
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VersionNavigator navigator = new VersionNavigator(LaporanActivity.this);
                navigator.openVersion();
            }
        });
        tvLihatRekap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-pro users get a toast and the version screen. Only pro users reach
                // RekapActivity. The recap card, send card and save card below repeat this gate.
                if (!ProBillingManager.isProActive(LaporanActivity.this)){
                    Toast.makeText(LaporanActivity.this,
                            getResources().getString(R.string.get_pro_version),Toast.LENGTH_SHORT)
                            .show();
                    VersionNavigator navigator = new VersionNavigator(LaporanActivity.this);
                    navigator.openVersion();
                }else {
                    startActivity(new Intent(LaporanActivity.this, RekapActivity.class));
                }
            }
        });
        cvRecap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ProBillingManager.isProActive(LaporanActivity.this)){
                    Toast.makeText(LaporanActivity.this,
                            getResources().getString(R.string.get_pro_version),Toast.LENGTH_SHORT)
                            .show();
                    VersionNavigator navigator = new VersionNavigator(LaporanActivity.this);
                    navigator.openVersion();
                }else {
                    startActivity(new Intent(LaporanActivity.this, RekapActivity.class));
                }
            }
        });
        cvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ProBillingManager.isProActive(LaporanActivity.this)){
                    Toast.makeText(LaporanActivity.this,
                            getResources().getString(R.string.get_pro_version),Toast.LENGTH_SHORT)
                            .show();
                    VersionNavigator navigator = new VersionNavigator(LaporanActivity.this);
                    navigator.openVersion();
                }else {
                    startActivity( new Intent( LaporanActivity.this, KirimLaporanActivity.class ) );
                }
            }
        });
        cvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ProBillingManager.isProActive(LaporanActivity.this)){
                    Toast.makeText(LaporanActivity.this,
                            getResources().getString(R.string.get_pro_version),Toast.LENGTH_SHORT)
                            .show();
                    VersionNavigator navigator = new VersionNavigator(LaporanActivity.this);
                    navigator.openVersion();
                }else {
                    startActivity( new Intent( LaporanActivity.this, SimpanLaporanActivity.class ) );
                }
            }
        });
        rbIncome.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The handler acts only when this button becomes checked, not when it is cleared,
                // so one switch between buttons triggers exactly one reload.
                if (compoundButton.isChecked()){
                    pieType = "debet";
                    loadPieChart();
                }
            }
        } );
        rbExpense.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()){
                    pieType = "kredit";
                    loadPieChart();
                }
            }
        } );

        // Tapping a period label opens its picker. The pie label opens the day/month/year chooser,
        // the line label the month picker, and the bar label the year list.
        tvPeriodePie.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPeriodDialog();
            }
        } );

        tvPeriodeLine.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLineMonthDialog();
            }
        } );

        tvPeriodeBar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBarYearDialog();
            }
        } );

        rbDebetLine.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Each line radio stores its TransactionType name before reloading, because
                // loadLineChart reads lineType when it builds the task.
                if (compoundButton.isChecked()){
                    lineType = TransactionType.debt.toString();
                    loadLineChart();
                }
            }
        } );

        rbCreditLine.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (compoundButton.isChecked()){
                    lineType = TransactionType.credit.toString();
                    loadLineChart();
                }
            }
        } );

        rbCombineLine.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (compoundButton.isChecked()){
                    lineType = TransactionType.gabung.toString();
                    loadLineChart();
                }
            }
        } );

        rbDebtBar.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Same pattern for the bar chart: barType is updated first, then loadBarChart
                // builds a task with the new type and the current barPeriod.
                if (compoundButton.isChecked()){
                    barType = TransactionType.debt.toString();
                    loadBarChart();
                }
            }
        } );

        rbCreditBar.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (compoundButton.isChecked()){
                    barType = TransactionType.credit.toString();
                    loadBarChart();
                }
            }
        } );

        rbCombineBar.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (compoundButton.isChecked()){
                    barType = TransactionType.gabung.toString();
                    loadBarChart();
                }
            }
        } );

        // Each save icon passes its chart key to saveChart, which also checks permission and pro
        // status.
        ivSavePie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveChart("pie");
            }
        });

        ivSaveLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveChart("line");
            }
        });

        ivSaveBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveChart("bar");
            }
        });
    }
}
