/*
 * Shows the transactions for one period, held as a date-prefix string, and lets the user change
 * that period or start adding a transaction. onCreate builds the screen and shows a banner ad
 * unless the pro check passes. It then binds views, sets the period to the current month and wires
 * the listeners. Each period change writes the periode field first and then calls loadTransaksi,
 * which hands that string to a fresh LoadTransactionsTask along with the list, shimmer and empty
 * views. A change is either a month picked against a year spinner filled from the debet or kredit
 * tables, or a single day from a date picker.
 */
package com.drasato.jurnalumumakuntansi;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.billing.ProBillingManager;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.tasks.LoadTransactionsTask;
import com.drasato.jurnalumumakuntansi.utils.DateFormats;
import com.drasato.jurnalumumakuntansi.utils.ViewMode;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TransaksiActivity extends BaseActivity {

    // Current activity instance
    public static TransaksiActivity instance;

    // View references
    private RecyclerView transaksiList;
    /**
     * These three text views are public, unlike the other view fields, and are set only in
     * initViews.
     */
    public TextView totalTextView;
    public TextView selisihTextView;
    public TextView pengeluaranTotalTextView;
    private ShimmerFrameLayout shimmerLayout;
    private LinearLayout emptyLayout;
    private FloatingActionButton addFab;
    private Button periodeButton;
    private LinearLayout tanggalLayout;

    // Instance variables
    private String periode;
    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi);

        // Static reference to the most recently created instance; nothing in this class clears it.
        instance = this;

        AdView mAdView = findViewById(R.id.adView);
        // Initialization runs with an empty completion callback, and the ad request below does not
        // wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Pro users get the banner set to GONE, so it takes no layout space; everyone else gets it
        // shown and loaded.
        if (!ProBillingManager.isProActive(this)) {
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // Order matters: setDefaultPeriode writes to periodeButton, and loadTransaksi uses the
        // list, shimmer and empty views, all of which initViews must have found first.
        // setListeners likewise needs addFab and periodeButton.
        initViews();
        setDefaultPeriode();
        setListeners();
    }

    /**
     * Initialize view references
     */
    public void initViews() {
        periodeButton = findViewById(R.id.btn_periode);
        tanggalLayout = findViewById(R.id.ll_tanggal);
        totalTextView = findViewById(R.id.tv_total_lyrtotal);
        pengeluaranTotalTextView = findViewById(R.id.tv_pengeluaran_total);
        shimmerLayout = findViewById(R.id.shimmer_view_container);
        emptyLayout = findViewById(R.id.ll_kosong);
        transaksiList = findViewById(R.id.rv_pengeluaran);
        addFab = findViewById(R.id.fab_add);
        selisihTextView = findViewById(R.id.tv_selisih);
    }

    /**
     * Setup click listeners
     */
    public void setListeners() {
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add screen with id 0, tipe "tambah", jenis "debt" and tempat set to
                // the transaksi view mode's string form.
                Intent intent = new Intent(TransaksiActivity.this, TambahTransaksiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", 0);
                bundle.putString("tipe", "tambah");
                bundle.putString("jenis", "debt");
                bundle.putString("tempat", ViewMode.transaksi.toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        periodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPeriodeDialog();
            }
        });
    }

    /**
     * Show period selection dialog
     */
    private void showPeriodeDialog() {
        // A new dialog is built on each tap of the period button; of its five options only monthly
        // and daily stay visible.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_periode_laporan);
        dialog.setCancelable(true);

        // Initialize dialog views
        Button backButton = dialog.findViewById(R.id.btn_kembali_lsusun);
        LinearLayout yearlyLayout = dialog.findViewById(R.id.ll_tahunan_lplaporan);
        LinearLayout customDateLayout = dialog.findViewById(R.id.ll_tentukantanggal_lplaporan);
        LinearLayout dailyLayout = dialog.findViewById(R.id.ll_harian_lplaporan);
        LinearLayout weeklyLayout = dialog.findViewById(R.id.ll_mingguan_lplaporan);
        LinearLayout monthlyLayout = dialog.findViewById(R.id.ll_bulanan_lplaporan);

        // Handle back button click
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Handle monthly period selection
        monthlyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new helper is created on every tap and replaces the field; it is closed once
                // the years are read.
                dbHelper = new DatabaseHelper(TransaksiActivity.this);
                // The year list is read synchronously on the UI thread, before the month dialog is
                // shown.
                SQLiteDatabase database = dbHelper.getReadableDatabase();

                // Generate month list
                List<String> monthList = new ArrayList<>();
                // Every non-blank entry of getMonths() is listed in its returned order, so list
                // position i maps to month i+1 in the switch below.
                String[] months = new DateFormatSymbols().getMonths();
                for (int i = 0; i < months.length; i++) {
                    String month = months[i];
                    System.out.println("month = " + month);
                    if (!month.isEmpty())
                        monthList.add(months[i]);
                }

                Dialog monthDialog = new Dialog(TransaksiActivity.this);
                monthDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                monthDialog.setContentView(R.layout.layout_pilih_bulan_laporan);
                monthDialog.setCancelable(true);

                // Initialize month dialog views
                Button closeButton = monthDialog.findViewById(R.id.btn_kembali);
                ListView monthListView = monthDialog.findViewById(R.id.lv_bulan);
                Spinner yearSpinner = monthDialog.findViewById(R.id.spn_tahun_lpblaporan);

                // Get available years
                Cursor cursor = database.rawQuery("SELECT DISTINCT SUBSTR(tanggal_debet,0,5) FROM debet ORDER BY tanggal_debet DESC;", null);
                // Kredit dates are read only when the debet table has no rows; when debet has
                // rows, its years alone fill the spinner.
                if (cursor.getCount() == 0) {
                    cursor.close();
                    cursor = database.rawQuery("SELECT DISTINCT SUBSTR(tanggal_kredit,0,5) FROM kredit ORDER BY tanggal_kredit DESC;", null);
                }

                String[] years;
                // With no rows in either table, the spinner gets a single placeholder string from
                // resources instead of a year. The spinner is therefore never empty, and
                // getSelectedItem in the item handler always has an item to return.
                if (cursor.getCount() == 0) {
                    years = new String[]{getResources().getString(R.string.empty_report)};
                } else {
                    years = new String[cursor.getCount()];
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        years[i] = cursor.getString(0);
                    }
                }
                cursor.close();
                dbHelper.close();

                // Remove duplicate years
                List<String> uniqueYears = new ArrayList<>();
                // Keeps the first occurrence of each value, preserving the order the cursor
                // returned them in.
                for (int i = 0; i < years.length; i++) {
                    if (!uniqueYears.contains(years[i])) uniqueYears.add(years[i]);
                }

                // Setup year spinner
                ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(TransaksiActivity.this, android.R.layout.simple_spinner_item, uniqueYears);
                yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                yearSpinner.setAdapter(yearAdapter);

                // Setup month list
                monthListView.setAdapter(new ArrayAdapter<>(TransaksiActivity.this, android.R.layout.simple_list_item_1, monthList));

                // Handle month selection
                monthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String selectedYear = yearSpinner.getSelectedItem().toString();
                        String monthNumber = "01";

                        // Convert list position to month number
                        switch (position) {
                            case 1:
                                monthNumber = "02";
                                break;
                            case 2:
                                monthNumber = "03";
                                break;
                            case 3:
                                monthNumber = "04";
                                break;
                            case 4:
                                monthNumber = "05";
                                break;
                            case 5:
                                monthNumber = "06";
                                break;
                            case 6:
                                monthNumber = "07";
                                break;
                            case 7:
                                monthNumber = "08";
                                break;
                            case 8:
                                monthNumber = "09";
                                break;
                            case 9:
                                monthNumber = "10";
                                break;
                            case 10:
                                monthNumber = "11";
                                break;
                            case 11:
                                monthNumber = "12";
                                break;
                            default:
                                monthNumber = "01";
                                break;
                        }

                        // Both dialogs close, then periode is set before loadTransaksi, because
                        // the load reads the field when it builds its task.
                        monthDialog.dismiss();
                        dialog.dismiss();
                        periode = selectedYear + "-" + monthNumber;
                        loadTransaksi();
                        periodeButton.setText(monthList.get(position) + " " + selectedYear);
                    }
                });

                // Handle close button
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        monthDialog.dismiss();
                    }
                });

                monthDialog.show();
            }
        });

        // Handle daily period selection
        dailyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date. Calendar months are 0-based and the picker's
                // month goes straight back into Calendar.set, so no adjustment is needed.
                Calendar currentCalendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(TransaksiActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar selectedCalendar = Calendar.getInstance();
                        // set() changes only the year, month and day; the hour, minute and second
                        // keep the current time.
                        selectedCalendar.set(year, month, dayOfMonth);

                        // "EEEE" gives the full weekday name in the default locale, so a Monday
                        // pick shows "Monday, " followed by the day-month-year text.
                        String dayName = new SimpleDateFormat("EEEE").format(selectedCalendar.getTime());
                        periodeButton.setText(dayName + ", " + new DateFormats().getDayMonthYearFormat().format(selectedCalendar.getTime()));
                        // Unlike the monthly choice, periode here is the full getIsoDateFormat
                        // string, so the task receives a single day rather than a year-month
                        // prefix.
                        periode = new DateFormats().getIsoDateFormat().format(selectedCalendar.getTime());
                        loadTransaksi();
                        dialog.dismiss();
                    }
                }, currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        // Hide unused period options
        weeklyLayout.setVisibility(View.GONE);
        yearlyLayout.setVisibility(View.GONE);
        customDateLayout.setVisibility(View.GONE);

        dialog.show();
    }

    /**
     * Load transactions for current period
     */
    public void loadTransaksi() {
        // A new layout manager and task are created on every call and replace the previous ones.
        // setHasFixedSize tells RecyclerView that item changes do not alter its own size.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        transaksiList.setLayoutManager(layoutManager);
        transaksiList.setHasFixedSize(true);

        // The task receives the current periode string at construction, so a later change to the
        // field does not alter a load that has already started.
        LoadTransactionsTask loadTask = new LoadTransactionsTask(this, emptyLayout, shimmerLayout, transaksiList, periode);
        loadTask.execute();
    }

    /**
     * Set default period to current month
     */
    public void setDefaultPeriode() {
        Calendar currentCalendar = Calendar.getInstance();
        // The getIsoDateFormat text is cut to its first seven characters. That is the same length
        // as the four-character year, dash and two-digit month string that the monthly picker
        // builds.
        periode = new DateFormats().getIsoDateFormat().format(currentCalendar.getTime()).substring(0, 7);
        periodeButton.setText(new DateFormats().getMonthYearFormat().format(currentCalendar.getTime()));
        loadTransaksi();
    }
}
