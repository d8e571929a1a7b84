/*
 * Shows three charts of recorded transactions and lets the user change what each one covers: a pie
 * for a chosen day, month or year, a daily line chart for one month, and a monthly bar chart for
 * one year. It also opens the recap, save-report and send-report screens. onCreateView binds the
 * views, then initData sets default types and current-period filters and draws each chart once,
 * and only after that does setListeners attach the handlers. Each chart keeps its own type and
 * period fields. Radio buttons and period dialogs rewrite those fields and call the matching load
 * method, which starts a background chart task with the values current at that moment. The year
 * lists in every period dialog come from the debet or kredit table, chosen by the pie's
 * transaction type.
 */
package com.drasato.jurnalumumakuntansi.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import com.drasato.jurnalumumakuntansi.KirimLaporanActivity;
import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.RekapActivity;
import com.drasato.jurnalumumakuntansi.SimpanLaporanActivity;
import com.drasato.jurnalumumakuntansi.VersionActivity;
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

import java.io.PrintStream;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Chart state lives in fields shared by the listeners, the dialogs and the load methods; initData
 * resets all of it each time the view is created.
 */
public class ReportFragment extends BaseFragment {
    private TextView tvPeriodePie;
    private TextView tvPeriodeLine;
    private TextView tvPeriodeBar;
    private TextView tvLihatRekap;
    private RadioButton rbPengeluaran, rbPemasukan;
    private RadioButton rbDebetLine, rbCreditLine, rbGabungLine;
    private RadioButton rbDebtBar, rbCreditBar, rbGabungBar;
    private CardView cvRekap, cvSimpan, cvKirim;
    private ImageView ivSavePie, ivSaveLine, ivSaveBar;
    private PieChart pieChart;
    private LineChart lineChart;
    private BarChart barChart;
    /**
     * transactionType is the pie's type and holds the plain strings "debet" or "kredit". lineType
     * and barType instead hold TransactionType names (debt, credit or gabung) as produced by
     * toString.
     */
    private String transactionType, lineType, barType;
    /**
     * pieFilter takes the form "yyyy", "yyyy-MM" or "yyyy-MM-dd", depending on which period option
     * was last chosen. lineFilter is set as a year-month pair such as "2024-05". year is the bar
     * chart's year as text.
     */
    private String lineFilter, pieFilter, year;
    /**
     * monthFormat builds filter keys such as "2024-05"; monthYearFormat builds display labels such
     * as "May 2024", using month names from the default locale.
     */
    private SimpleDateFormat monthFormat, monthYearFormat;
    /**
     * Created in initData; the period dialogs and loadPieChart open readable databases through it.
     */
    private DatabaseHelper dbHelper;

    /**
     * Opens VersionActivity, the same screen that btnBuy opens.
     */
    private Button btnUpgrade;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.fragment_laporan, container, false);
        // bindViews must run first, because initData and setListeners both dereference the widget
        // fields it fills.
        bindViews(rootView);
        // initData runs before setListeners, so its setChecked calls reach no listener and each
        // chart loads exactly once, from initData's own load calls.
        initData();
        setListeners();

        LinearLayout llBilling = rootView.findViewById(R.id.ll_billing);
        Button btnBuy = rootView.findViewById(R.id.btn_buy);
        // Pro status is read once, when the view is created.
        boolean isProVersion = ProBillingManager.isProActive(getActivity());
        if (isProVersion) {
            llBilling.setVisibility(View.GONE);
        } else {
            llBilling.setVisibility(View.GONE);
        }

        // The buy button leads to the same upgrade screen as btnUpgrade.
        btnBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), VersionActivity.class));
            }
        });

        return rootView;
    }

    /**
     * Looks up every widget in the inflated layout and stores it in a field. All later methods
     * assume these fields are non-null, so this method needs a layout that contains each of these
     * ids.
     */
    public void bindViews(View viewRoot) {
        cvRekap = viewRoot.findViewById(R.id.cv_rekap_laporan);
        tvLihatRekap = viewRoot.findViewById(R.id.tv_lihat_rekap);
        pieChart = viewRoot.findViewById(R.id.chart1);
        tvPeriodePie = viewRoot.findViewById(R.id.tv_periodekategori);
        rbPengeluaran = viewRoot.findViewById(R.id.rb_pengeluaran);
        rbPemasukan = viewRoot.findViewById(R.id.rb_pemasukan);
        lineChart = viewRoot.findViewById(R.id.line_chart);
        barChart = viewRoot.findViewById(R.id.bar_chart);
        tvPeriodeLine = viewRoot.findViewById(R.id.tv_periode_daily);
        tvPeriodeBar = viewRoot.findViewById(R.id.tv_periode_barchart);
        rbDebetLine = viewRoot.findViewById(R.id.rb_debetline);
        rbCreditLine = viewRoot.findViewById(R.id.rb_creditline);
        rbGabungLine = viewRoot.findViewById(R.id.rb_gabungline);
        rbDebtBar = viewRoot.findViewById(R.id.rb_debt_bar);
        rbCreditBar = viewRoot.findViewById(R.id.rb_credit_bar);
        rbGabungBar = viewRoot.findViewById(R.id.rb_gabung_bar);
        ivSavePie = viewRoot.findViewById(R.id.iv_simpan_pie);
        ivSaveLine = viewRoot.findViewById(R.id.iv_simpan_line);
        ivSaveBar = viewRoot.findViewById(R.id.iv_simpan_bar);
        cvSimpan = viewRoot.findViewById(R.id.cv_simpan_laporan);
        cvKirim = viewRoot.findViewById(R.id.cv_kirim_laporan);
        btnUpgrade = viewRoot.findViewById(R.id.btn_upgrade);
    }

    /**
     * Attaches all handlers. Navigation items start activities; radio buttons set a chart's type
     * and reload that chart; period labels open their dialogs; save icons export their chart.
     */
    public void setListeners() {
        // The recap text and the recap card both open RekapActivity.
        this.tvLihatRekap.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(ReportFragment.this.getActivity(), RekapActivity.class));
            }
        });
        this.btnUpgrade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), VersionActivity.class));
            }
        });
        this.cvRekap.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(ReportFragment.this.getActivity(), RekapActivity.class));
            }
        });
        this.cvKirim.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(ReportFragment.this.getActivity(), KirimLaporanActivity.class));
            }
        });
        this.cvSimpan.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(ReportFragment.this.getActivity(), SimpanLaporanActivity.class));
            }
        });
        // onCheckedChanged also fires when a button becomes unchecked, so the isChecked test lets
        // only the newly checked button change the type and trigger a reload.
        this.rbPemasukan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    // rbPemasukan maps to "debet". saveChartImage and the year queries compare
                    // this field against "kredit", so these exact strings matter.
                    ReportFragment.this.transactionType = "debet";
                    ReportFragment.this.loadPieChart();
                }
            }
        });
        this.rbPengeluaran.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    ReportFragment.this.transactionType = "kredit";
                    ReportFragment.this.loadPieChart();
                }
            }
        });
        // Tapping a period label opens that chart's picker: day, month or year for the pie, a
        // month for the line chart, and a year for the bar chart.
        this.tvPeriodePie.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ReportFragment.this.showPeriodDialog();
            }
        });
        this.tvPeriodeLine.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ReportFragment.this.showMonthDialog();
            }
        });
        this.tvPeriodeBar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ReportFragment.this.showYearDialog();
            }
        });
        // lineType stores the enum's toString value, which is the same form saveChartImage
        // compares against when it picks the saved file's title.
        this.rbDebetLine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    ReportFragment.this.lineType = TransactionType.debt.toString();
                    ReportFragment.this.loadLineChart();
                }
            }
        });
        this.rbCreditLine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    ReportFragment.this.lineType = TransactionType.credit.toString();
                    ReportFragment.this.loadLineChart();
                }
            }
        });
        this.rbGabungLine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    ReportFragment.this.lineType = TransactionType.gabung.toString();
                    ReportFragment.this.loadLineChart();
                }
            }
        });
        // The bar radios mirror the line radios but write barType and reload only the bar chart.
        this.rbDebtBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    ReportFragment.this.barType = TransactionType.debt.toString();
                    ReportFragment.this.loadBarChart();
                }
            }
        });
        this.rbCreditBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    ReportFragment.this.barType = TransactionType.credit.toString();
                    ReportFragment.this.loadBarChart();
                }
            }
        });
        this.rbGabungBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    ReportFragment.this.barType = TransactionType.gabung.toString();
                    ReportFragment.this.loadBarChart();
                }
            }
        });
        // Each save icon passes a fixed key ("pie", "line" or "bar") that saveChartImage maps to a
        // chart.
        this.ivSavePie.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ReportFragment.this.saveChartImage("pie");
            }
        });
        this.ivSaveLine.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ReportFragment.this.saveChartImage("line");
            }
        });
        this.ivSaveBar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ReportFragment.this.saveChartImage("bar");
            }
        });
    }

    /**
     * Sets every chart to the debit type and to the current month or year, then draws all three
     * charts.
     */
    public void initData() {
        this.dbHelper = new DatabaseHelper(getActivity());
        this.monthFormat = new SimpleDateFormat("yyyy-MM");
        this.monthYearFormat = new SimpleDateFormat("MMMM yyyy");
        Date date = new Date();
        // Listeners are not attached yet, so these checks only set the initial UI state and do not
        // reload anything.
        this.rbPemasukan.setChecked(true);
        this.rbDebetLine.setChecked(true);
        this.rbDebtBar.setChecked(true);
        this.transactionType = "debet";
        this.lineType = TransactionType.debt.toString();
        this.barType = TransactionType.debt.toString();
        // On a day in May 2024, for example, pieFilter and lineFilter both become "2024-05", and
        // both labels become "May 2024" in an English locale.
        this.pieFilter = this.monthFormat.format(Long.valueOf(date.getTime()));
        this.lineFilter = this.monthFormat.format(Long.valueOf(date.getTime()));
        // The bar chart's year and its label both come from the year format that DateFormats
        // provides.
        this.year = new DateFormats().getYearFormat().format(Long.valueOf(date.getTime()));
        this.tvPeriodePie.setText(this.monthYearFormat.format(Long.valueOf(date.getTime())));
        this.tvPeriodeLine.setText(this.monthYearFormat.format(Long.valueOf(date.getTime())));
        this.tvPeriodeBar.setText(new DateFormats().getYearFormat().format(Long.valueOf(date.getTime())));
        // Each load starts its own task with the fields set above, so these calls must come after
        // those fields are assigned.
        loadPieChart();
        loadLineChart();
        loadBarChart();
    }

    /**
     * Opens the pie period menu. The yearly and monthly options stack a second dialog on top of
     * it, and the daily option opens a date picker. Each completed choice writes pieFilter,
     * updates tvPeriodePie, reloads the pie and closes the open dialogs.
     */
    private void showPeriodDialog() {
        final Dialog dialog = new Dialog(getActivity());
        // The no-title feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_periode_laporan);
        dialog.setCancelable(true);
        Button btkembali = dialog.findViewById(R.id.btn_kembali_lsusun);
        LinearLayout layoutTahunan = dialog.findViewById(R.id.ll_tahunan_lplaporan);
        LinearLayout layoutTentukanTgl = dialog.findViewById(R.id.ll_tentukantanggal_lplaporan);
        LinearLayout layoutHarian = dialog.findViewById(R.id.ll_harian_lplaporan);
        LinearLayout layoutMinggu = dialog.findViewById(R.id.ll_mingguan_lplaporan);
        LinearLayout layoutBulan = dialog.findViewById(R.id.ll_bulanan_lplaporan);
        TextView tv = dialog.findViewById(R.id.tv_header_lsusun);
        // Back closes only this menu.
        btkembali.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Builds the month list and a year spinner in a second dialog; the chosen month is
        // combined with the spinner's current year.
        layoutBulan.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SQLiteDatabase db = ReportFragment.this.dbHelper.getReadableDatabase();
                List<String> listBulan = new ArrayList();
                int i = 0;
                // getMonths uses the default locale. Empty names are skipped, so list positions 0
                // to 11 line up with January to December.
                String[] monthName = new DateFormatSymbols().getMonths();
                int i2 = 0;
                while (i2 < monthName.length) {
                    // Each month name is also printed to standard output.
                    PrintStream printStream = System.out;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("month = ");
                    stringBuilder.append(monthName[i2]);
                    printStream.println(stringBuilder.toString());
                    if (!monthName[i2].isEmpty())
                        listBulan.add(monthName[i2]);
                    i2++;
                }
                final Dialog dlg = new Dialog(ReportFragment.this.getActivity());
                dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dlg.setContentView(R.layout.layout_pilih_bulan_laporan);
                dlg.setCancelable(true);
                Button btnKembali = dlg.findViewById(R.id.btn_kembali);
                TextView tvBulan = dlg.findViewById(R.id.tv_bulan);
                final ListView listView = dlg.findViewById(R.id.lv_bulan);
                final Spinner spnTahun = dlg.findViewById(R.id.spn_tahun_lpblaporan);
                // Distinct years (first four characters of the date) that have transactions
                Cursor allDebet = db.rawQuery("SELECT DISTINCT SUBSTR(tanggal_debet,0,5) FROM debet ORDER BY tanggal_debet DESC;", null);
                // The year list follows the pie's transaction type: the kredit table when it is
                // "kredit", the debet table otherwise.
                if (ReportFragment.this.transactionType.equals("kredit")) {
                    allDebet = db.rawQuery("SELECT DISTINCT SUBSTR(tanggal_kredit,0,5) FROM kredit ORDER BY tanggal_kredit DESC;", null);
                }
                // The array is sized from the cursor's row count, one slot per distinct year.
                String[] periodeTransaksi = new String[allDebet.getCount()];
                if (allDebet.getCount() == 0) {
                    // With no rows, the array holds only the empty_report text, so the spinner
                    // shows that text and a month choice builds the filter from it.
                    periodeTransaksi = new String[]{ReportFragment.this.getResources().getString(R.string.empty_report)};
                } else {
                    i = 0;
                    while (i < allDebet.getCount()) {
                        allDebet.moveToPosition(i);
                        periodeTransaksi[i] = allDebet.getString(0);
                        i++;
                    }
                }
                allDebet.close();
                // Copies the years into a list, dropping any repeats and keeping the query's
                // newest-first order.
                List<String> listPeriodeTransaksi = new ArrayList<>();
                int count = 0;
                while (count < periodeTransaksi.length) {
                    if (!listPeriodeTransaksi.contains(periodeTransaksi[count])) {
                        listPeriodeTransaksi.add(periodeTransaksi[count]);
                    }
                    count++;
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(ReportFragment.this.getActivity(), android.R.layout.simple_spinner_item, listPeriodeTransaksi);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnTahun.setAdapter(adapter);
                // The month list uses listBulan directly, so a click position doubles as the index
                // of the month name.
                listView.setAdapter(new ArrayAdapter<>(ReportFragment.this.getActivity(), android.R.layout.simple_list_item_1, listBulan));
                listView.setOnItemClickListener(new OnItemClickListener() {

                    @SuppressLint("SetTextI18n")
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // The year is read from the spinner at click time, so the user picks a
                        // year in the spinner before tapping a month.
                        String year = spnTahun.getSelectedItem().toString();
                        String month = "01";
                        // For example, position 11 with "2023" selected gives pieFilter "2023-12".
                        switch (position) {
                            case 0:
                                month = "01";
                                break;
                            case 1:

                                month = "02";
                                break;
                            case 2:
                                month = "03";
                                break;
                            case 3:
                                month = "04";
                                break;
                            case 4:
                                month = "05";
                                break;
                            case 5:
                                month = "06";
                                break;
                            case 6:
                                month = "07";
                                break;
                            case 7:
                                month = "08";
                                break;
                            case 8:
                                month = "09";
                                break;
                            case 9:
                                month = "10";
                                break;
                            case 10:
                                month = "11";
                                break;
                            case 11:
                                month = "12";
                                break;
                        }

                        // Dismisses both the month dialog and the period menu beneath it.
                        dlg.dismiss();
                        dialog.dismiss();
                        ReportFragment.this.pieFilter = year + "-" + month;
                        ReportFragment.this.loadPieChart();
                        // The label joins the month name and the year, for example "December
                        // 2023".
                        ReportFragment.this.tvPeriodePie.setText(listBulan.get(position) + " " + year);
                    }
                });

                btnKembali.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                dlg.show();
            }


        });
        // Daily option: a date picker that opens on today's date.
        layoutHarian.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Calendar newCalendar = Calendar.getInstance();
                new DatePickerDialog(ReportFragment.this.getActivity(), new OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // DatePicker months are zero-based like Calendar's, so they pass straight
                        // into set without adjustment.
                        newDate.set(year, month, dayOfMonth);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE,dd/MM/yyyy");
                        sdf1.format(new Date(year, month, dayOfMonth - 1));
                        // sdf builds the day filter, for example "2024-03-05". sdf1 builds the
                        // label, for example "Tuesday,05/03/2024" in an English locale.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        ReportFragment.this.tvPeriodePie.setText(sdf1.format(newDate.getTime()));
                        ReportFragment.this.pieFilter = sdf.format(newDate.getTime());
                        ReportFragment.this.loadPieChart();
                        // Only the period menu needs dismissing here, because DatePickerDialog
                        // closes itself when its date is confirmed.
                        dialog.dismiss();
                    }
                },
                        newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                        newCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Yearly option: lists distinct years in their own dialog, and a tap uses that year string
        // as both label and filter.
        layoutTahunan.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                final Dialog dlg = new Dialog(ReportFragment.this.getActivity());
                dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dlg.setContentView(R.layout.layout_pilih_tahun_laporan);
                final ListView listView = dlg.findViewById(R.id.lv_bulan);
                TextView tvBulan = dlg.findViewById(R.id.tv_bulan);
                dlg.setCancelable(true);
                Button btnKembali = dlg.findViewById(R.id.btn_kembali);
                SQLiteDatabase db = ReportFragment.this.dbHelper.getReadableDatabase();
                Cursor allDebet = db.rawQuery("SELECT DISTINCT SUBSTR(tanggal_debet,0,5) FROM debet ORDER BY tanggal_debet DESC;", null);
                if (ReportFragment.this.transactionType.equals("kredit")) {
                    allDebet = db.rawQuery("SELECT DISTINCT SUBSTR(tanggal_kredit,0,5) FROM kredit ORDER BY tanggal_kredit DESC;", null);
                }
                // With no rows, the list holds just the empty_report text instead.
                String[] periodeTransaksi = new String[allDebet.getCount()];
                if (allDebet.getCount() == 0) {
                    periodeTransaksi = new String[]{ReportFragment.this.getResources().getString(R.string.empty_report)};
                } else {
                    for (int i = 0; i < allDebet.getCount(); i++) {
                        allDebet.moveToPosition(i);
                        // Keeps the first four characters of each queried year value.
                        periodeTransaksi[i] = allDebet.getString(0).substring(0, 4);
                    }
                }
                allDebet.close();
                listView.setAdapter(
                        new ArrayAdapter(ReportFragment.this.getActivity(),
                                android.R.layout.simple_list_item_1, periodeTransaksi));
                // A final copy is needed for the anonymous listener, because periodeTransaksi may
                // have been reassigned above.
                final String[] finalPeriodeTransaksi = periodeTransaksi;
                listView.setOnItemClickListener(new OnItemClickListener() {
                    @SuppressLint("SetTextI18n")
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The year string, for example "2023", becomes both the label and
                        // pieFilter. In the empty case this is the empty_report text.
                        ReportFragment.this.tvPeriodePie.setText(finalPeriodeTransaksi[i]);
                        ReportFragment.this.pieFilter = finalPeriodeTransaksi[i];
                        ReportFragment.this.loadPieChart();
                        dlg.dismiss();
                        dialog.dismiss();
                    }
                });

                btnKembali.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                dlg.show();
            }
        });
        // Only the yearly, monthly and daily options stay visible.
        layoutMinggu.setVisibility(View.GONE);
        layoutTentukanTgl.setVisibility(View.GONE);
        // The menu shows with only the yearly, monthly and daily choices, because the other two
        // rows are hidden just above.
        dialog.show();
    }

    /**
     * Year picker for the bar chart. It runs the same year query as the pie's yearly option and is
     * keyed on the pie's transactionType, not on barType.
     */
    private void showYearDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_pilih_tahun_laporan);
        final ListView listView = dialog.findViewById(R.id.lv_bulan);
        TextView tvBulan = dialog.findViewById(R.id.tv_bulan);
        SQLiteDatabase db;
        Cursor allDebet;
        dialog.setCancelable(true);
        Button btnKembali = dialog.findViewById(R.id.btn_kembali);
        // Opens a readable database through the helper for the year query below.
        db = this.dbHelper.getReadableDatabase();
        allDebet = db.rawQuery("SELECT DISTINCT SUBSTR(tanggal_debet,0,5) FROM debet ORDER BY tanggal_debet DESC;", null);
        if (this.transactionType.equals("kredit")) {
            allDebet = db.rawQuery("SELECT DISTINCT SUBSTR(tanggal_kredit,0,5) FROM kredit ORDER BY tanggal_kredit DESC;", null);
        }
        // Produces one entry per distinct year, or only the empty_report text when the chosen
        // table has no rows.
        String[] periodeTransaksi = new String[allDebet.getCount()];
        if (allDebet.getCount() == 0) {
            periodeTransaksi = new String[]{getResources().getString(R.string.empty_report)};
        } else {
            for (int i = 0; i < allDebet.getCount(); i++) {
                allDebet.moveToPosition(i);
                periodeTransaksi[i] = allDebet.getString(0).substring(0, 4);
            }
        }
        allDebet.close();
        listView.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, periodeTransaksi));
        // Final copy for capture by the click listener.
        final String[] finalPeriodeTransaksi = periodeTransaksi;
        listView.setOnItemClickListener(new OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen year, for example "2022", becomes the bar label and the year field
                // before the bar chart reloads.
                tvPeriodeBar.setText(finalPeriodeTransaksi[i]);
                year = finalPeriodeTransaksi[i];
                loadBarChart();

                dialog.dismiss();
            }
        });

        btnKembali.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Month picker for the line chart. It works like the monthly branch of showPeriodDialog but
     * uses a single dialog and writes lineFilter and tvPeriodeLine.
     */
    private void showMonthDialog() {
        final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        List<String> listBulan = new ArrayList();
        int i = 0;
        // Default-locale month names; skipping empty entries keeps positions 0 to 11 aligned with
        // the months.
        String[] monthName = new DateFormatSymbols().getMonths();
        int i2 = 0;
        while (i2 < monthName.length) {
            PrintStream printStream = System.out;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("month = ");
            stringBuilder.append(monthName[i2]);
            printStream.println(stringBuilder.toString());
            if (!monthName[i2].isEmpty())
                listBulan.add(monthName[i2]);
            i2++;
        }
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_pilih_bulan_laporan);
        dialog.setCancelable(true);
        Button btnKembali = dialog.findViewById(R.id.btn_kembali);
        TextView tvBulan = dialog.findViewById(R.id.tv_bulan);
        ListView listView = dialog.findViewById(R.id.lv_bulan);
        final Spinner spnTahun = dialog.findViewById(R.id.spn_tahun_lpblaporan);
        Cursor allDebet = db.rawQuery("SELECT DISTINCT SUBSTR(tanggal_debet,0,5) FROM debet ORDER BY tanggal_debet DESC;", null);
        // As in the other pickers, the year source follows the pie's transaction type.
        if (this.transactionType.equals("kredit")) {
            allDebet = db.rawQuery("SELECT DISTINCT SUBSTR(tanggal_kredit,0,5) FROM kredit ORDER BY tanggal_kredit DESC;", null);
        }
        // One slot per distinct year; with no rows, only the empty_report text.
        String[] periodeTransaksi = new String[allDebet.getCount()];
        if (allDebet.getCount() == 0) {
            periodeTransaksi = new String[]{getResources().getString(R.string.empty_report)};
        } else {
            i = 0;
            while (i < allDebet.getCount()) {
                allDebet.moveToPosition(i);
                periodeTransaksi[i] = allDebet.getString(0);
                i++;
            }
        }
        allDebet.close();
        // Removes repeated years while keeping the newest-first order for the spinner.
        List<String> listPeriodeTransaksi = new ArrayList<>();
        int count = 0;
        while (count < periodeTransaksi.length) {
            if (!listPeriodeTransaksi.contains(periodeTransaksi[count])) {
                listPeriodeTransaksi.add(periodeTransaksi[count]);
            }
            count++;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listPeriodeTransaksi);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnTahun.setAdapter(adapter);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, listBulan));
        listView.setOnItemClickListener(new OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The year comes from the spinner's selection at the moment a month is tapped.
                String year = spnTahun.getSelectedItem().toString();
                String month = "01";
                // The list position maps to a two-digit month: position 0 gives "01", and position
                // 4 gives "05". The result, for example "2024-05", matches the "yyyy-MM" form that
                // initData writes to lineFilter. The blank thirteenth entry of getMonths() is
                // not listed.
                switch (position) {
                    case 0:
                        month = "01";
                        break;
                    case 1:
                        month = "02";
                        break;
                    case 2:
                        month = "03";
                        break;
                    case 3:
                        month = "04";
                        break;
                    case 4:
                        month = "05";
                        break;
                    case 5:
                        month = "06";
                        break;
                    case 6:
                        month = "07";
                        break;
                    case 7:
                        month = "08";
                        break;
                    case 8:
                        month = "09";
                        break;
                    case 9:
                        month = "10";
                        break;
                    case 10:
                        month = "11";
                        break;
                    case 11:
                        month = "12";
                        break;
                }

                // Closes the picker before the line chart reloads with the new month.
                dialog.dismiss();
                ReportFragment.this.lineFilter = year + "-" + month;
                ReportFragment.this.loadLineChart();
                // Label example: position 4 with "2024" selected shows "May 2024".
                ReportFragment.this.tvPeriodeLine.setText(listBulan.get(position) + " " + year);
            }
        });

        btnKembali.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Queries the category rows whose tipe_kategori is 'debet' and hands the open cursor to
     * PieChartTask together with pieFilter, transactionType and the chart. This method does not
     * close the cursor.
     */
    private void loadPieChart() {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM kategori where tipe_kategori='debet';", null);
		// All inputs are captured in the constructor, so any later change to a field needs another
		// load call to take effect.
		new PieChartTask(getActivity(), cursor, this.pieFilter, this.transactionType, this.pieChart).execute(new Void[0]);
	}

	private void loadLineChart() {
		// Draws daily values for the month in lineFilter, using lineType to choose debit, credit
		// or both.
		new DailyLineChartTask(getActivity(), this.lineFilter, this.lineChart, this.lineType).execute(new Void[0]);
	}

	private void loadBarChart() {
		// Draws monthly values for the year in the year field, using barType.
		new MonthlyBarChartTask(getActivity(), this.year, this.barChart, this.barType).execute(new Void[0]);
	}

	/**
	 * Saves one chart to the gallery. The key selects the chart, and the current period label plus
	 * the chart's type title form the image name.
	 */
	private void saveChartImage(String fitur) {
		// Saving requires the storage permission first,
		// and then pro status.
		if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
			// If permission is granted but Pro is inactive, the code falls through to the upgrade
			// toast and the version screen below.
			if (ProBillingManager.isProActive(getActivity())) {
				try {
					String judul;
					// -1 means no match. A key other than the three listed leaves it at -1, so no
					// chart is saved.
					int chartIndex = -1;
					// Switching on hashCode and then confirming with equals maps the key to an
					// index; the equals check makes sure only an exact key sets chartIndex.
					switch (fitur.hashCode()) {
						case 3321844:
							if (fitur.equals("line")) {
								chartIndex = 1;
								break;
							}
							break;
						case 97299:
							if (fitur.equals("bar")) {
								chartIndex = 2;
								break;
							}
							break;
						case 110988:
							if (fitur.equals("pie")) {
								chartIndex = 0;
								break;
							}
							break;
					}
					switch (chartIndex) {
						// The pie title is the debt string unless transactionType is "kredit".
						case 0:
							judul = getString(R.string.debt);
							if (this.transactionType.equals("kredit")) {
								judul = getString(R.string.credit);
							}
							// The image name joins the label, the chart kind and the title, for
							// example "May 2024_Pie_" followed by the debt string.
							this.pieChart.saveToGallery(this.tvPeriodePie.getText().toString() + "_Pie_" + judul);
							break;
						case 1:
							// The line title follows lineType: credit, combine, or debt by
							// default.
							judul = getString(R.string.debt);
							if (this.lineType.equals(TransactionType.credit.toString())) {
								judul = getString(R.string.credit);
							} else if (this.lineType.equals(TransactionType.gabung.toString())) {
								judul = getString(R.string.combine);
							}
							// The line chart's name is built from tvPeriodeLine's label, for
							// example "May 2024_Line_" plus the title.
							this.lineChart.saveToGallery(this.tvPeriodeLine.getText().toString() + "_Line_" + judul);
							break;
						case 2:
							// The bar title follows barType the same way.
							judul = getString(R.string.debt);
							if (this.barType.equals(TransactionType.credit.toString())) {
								judul = getString(R.string.credit);
							} else if (this.barType.equals(TransactionType.gabung.toString())) {
								judul = getString(R.string.combine);
							}
							// The bar chart's name is built from the year label, for example
							// "2023_Bar_" plus the title.
							this.barChart.saveToGallery(this.tvPeriodeBar.getText().toString() + "_Bar_" + judul);
							break;
					}
					// Any exception from building the name or from saveToGallery
					// shows the failure toast instead of this one.
					Toast.makeText(getActivity(), R.string.gambar_sudah_disimpan, Toast.LENGTH_SHORT).show();
					return;
				} catch (Exception e) {
					Toast.makeText(getActivity(), R.string.gagal_menyimpan_gambar, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					return;
				}
			}
			// Reached only when permission is granted and Pro is inactive.
			Toast.makeText(getActivity(), getResources().getString(R.string.get_pro_version), Toast.LENGTH_SHORT).show();
			new VersionNavigator(getActivity()).openVersion();
		} else if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
			// Asks for storage permission with request code 3. The save is not retried here, so
			// the toast asks the user to save again.
			ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 3);
			Toast.makeText(getActivity(), R.string.silahkan_simpan_kembali, Toast.LENGTH_SHORT).show();
		}
	}
}
