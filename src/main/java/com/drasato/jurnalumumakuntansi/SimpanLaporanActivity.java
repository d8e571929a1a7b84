/*
 * Hosts three report fragments in a ViewPager with tabs and lets the user pick either a month or a
 * single day as the report period. It saves the current report as an xls or pdf file, or uploads a
 * picked file to Dropbox. The chosen period lives in the public periode field and the active
 * report in reportType. After a period change, refreshReport tells the matching fragment to reload
 * through that fragment's static instance. Local saving and Dropbox require
 * ProBillingManager.isProActive, and the Dropbox token is kept in the first row of the
 * dropbox_token table.
 */
package com.drasato.jurnalumumakuntansi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.drasato.jurnalumumakuntansi.adapter.TabsAdapter;
import com.drasato.jurnalumumakuntansi.billing.ProBillingManager;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.fragment.GeneralLedgerFragment;
import com.drasato.jurnalumumakuntansi.fragment.LabaRugiFragment;
import com.drasato.jurnalumumakuntansi.fragment.NeracaFragment;
import com.drasato.jurnalumumakuntansi.tasks.ReportExportTask;
import com.drasato.jurnalumumakuntansi.tasks.ReportPrintTask;
import com.drasato.jurnalumumakuntansi.utils.AccountInfoTask;
import com.drasato.jurnalumumakuntansi.utils.DropboxClientFactory;
import com.drasato.jurnalumumakuntansi.utils.DropboxUploadTask;
import com.drasato.jurnalumumakuntansi.utils.FilePathUtils;
import com.drasato.jurnalumumakuntansi.utils.ReportType;
import com.drasato.jurnalumumakuntansi.utils.StorageType;
import com.drasato.jurnalumumakuntansi.utils.VersionNavigator;
import com.dropbox.core.android.Auth;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.Iconics;
import com.mikepenz.iconics.view.IconicsButton;

import java.io.File;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SimpanLaporanActivity extends BaseActivity {
    /**
     * Set to the running activity in onCreate, giving other classes a static handle to it.
     */
    public static SimpanLaporanActivity instance;
    /**
     * Report period, either yyyy-MM for a month or yyyy-MM-dd for a single day. The save path
     * reads characters 0-4 as the year and 5-7 as the month, so both forms of the same month lead
     * to the same folder.
     */
    public String periode;

    private TextView periodText;
    private ImageView backImage;
    private IconicsButton savePenyimpananButton, saveDriveButton, saveDropboxButton;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabsAdapter pagerAdapter;
    private SimpleDateFormat isoDateFormat, displayDateFormat, monthYearFormat;
    private DatabaseHelper databaseHelper;

    /**
     * Icons in the same order as the fragments added in setupTabs and the positions mapped in
     * onTabSelected: index 0 for labaRugi, 1 for bukuBesar, 2 for neraca.
     */
    private int[] tabIcons = {
            R.drawable.ic_baseline_assignment_24,
            R.drawable.ic_baseline_assessment_24,
            R.drawable.ic_baseline_ballot_24
    };

    /**
     * Gives the tab at position the view from createTabView and every other tab the view from
     * createIconTabView; called once from setupTabs with 0.
     */
    private void selectTab(int position) {
        // Reset every tab to its normal view, then mark the selected one
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(null);
            tab.setCustomView(pagerAdapter.createIconTabView(i));
        }
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        tab.setCustomView(null);
        tab.setCustomView(pagerAdapter.createTabView(position));
    }

    /**
     * Builds the period picker. Of its five options only monthly and daily remain, because the
     * other three are hidden just before the dialog shows.
     */
    private void showPeriodDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_periode_laporan);
        dialog.setCancelable(true);

        Button backButton         = dialog.findViewById(R.id.btn_kembali_lsusun);
        LinearLayout yearlyLayout = dialog.findViewById(R.id.ll_tahunan_lplaporan);
        LinearLayout dailyLayout  = dialog.findViewById(R.id.ll_harian_lplaporan);
        LinearLayout weeklyLayout = dialog.findViewById(R.id.ll_mingguan_lplaporan);
        LinearLayout monthlyLayout= dialog.findViewById(R.id.ll_bulanan_lplaporan);
        LinearLayout setDateLayout= dialog.findViewById(R.id.ll_tentukantanggal_lplaporan);

        backButton.setOnClickListener(v -> dialog.dismiss());

        // Monthly option: loads the years that have entries, then opens a second dialog with a
        // year spinner and a list of month names. Picking a month closes both dialogs.
        monthlyLayout.setOnClickListener(v -> {
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            List<String> monthList = new ArrayList<>();
            // DateFormatSymbols uses the default locale. getMonths() returns 13 names for the
            // Gregorian calendar, the last one empty, so the filter leaves twelve and list
            // positions 0 to 11 match the months in calendar order.
            DateFormatSymbols dfs = new DateFormatSymbols();
            String[] months = dfs.getMonths();
            for (int i = 0; i < months.length; i++) {
                String month = months[i];
                System.out.println("month = " + month);
                if (!month.isEmpty())
                    monthList.add(months[i]);
            }

            final Dialog monthDialog = new Dialog(this);
            monthDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            monthDialog.setContentView(R.layout.layout_pilih_bulan_laporan);
            monthDialog.setCancelable(true);

            Button backMonthButton = monthDialog.findViewById(R.id.btn_kembali);
            ListView monthListView   = monthDialog.findViewById(R.id.lv_bulan);
            Spinner yearSpinner      = monthDialog.findViewById(R.id.spn_tahun_lpblaporan);

            // Distinct years from debit entries, falling back to credit entries
            String query = "SELECT DISTINCT SUBSTR(tanggal_debet,0,5) FROM debet ORDER BY tanggal_debet DESC;";
            // In SQLite, SUBSTR(x,0,5) yields the first four characters, since position 0 lies
            // before the first character; for a date stored as yyyy-MM-dd that is the year.
            // Descending date order puts the latest year first.
            Cursor cursor = database.rawQuery(query, null);

            // Credit dates are queried only when the debit table yields no year at all. When it
            // yields any, years found only in credit entries are not listed.
            if (cursor.getCount() == 0) {
                String creditQuery = "SELECT DISTINCT SUBSTR(tanggal_kredit,0,5) FROM kredit ORDER BY tanggal_kredit DESC;";
                cursor.close();
                cursor = database.rawQuery(creditQuery, null);
            }

            String[] years;
            // With no entries in either table, the spinner holds only the empty_report text, and a
            // month click then takes that text as the year.
            if (cursor.getCount() == 0) {
                years = new String[]{
                        getResources().getString(R.string.empty_report)
                };
            } else {
                years = new String[cursor.getCount()];
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    years[i] = cursor.getString(0);
                }
            }

            cursor.close();

            // DISTINCT already removes duplicates within one query; this pass keeps the first
            // occurrence of each value and so preserves the newest-first order.
            List<String> uniqueYears = new ArrayList<>();
            for (int i = 0; i < years.length; i++) {
                if (!uniqueYears.contains(years[i])) {
                    uniqueYears.add(years[i]);
                }
            }

            ArrayAdapter adapter = new ArrayAdapter(this,
                    android.R.layout.simple_spinner_item, uniqueYears);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            yearSpinner.setAdapter(adapter);

            monthListView.setAdapter(new ArrayAdapter(this,
                    android.R.layout.simple_list_item_1, monthList));
            monthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner always holds at least one item, the placeholder included, so the
                    // selected item is the year shown.
                    String year = yearSpinner.getSelectedItem().toString();
                    String month = "01";
                    // Maps list position to a two-digit month. For example, position 2 gives 03,
                    // so periode becomes year-03, the same yyyy-MM form that setupTabs sets.
                    switch (position) {
                        case 0: month = "01"; break;
                        case 1: month = "02"; break;
                        case 2: month = "03"; break;
                        case 3: month = "04"; break;
                        case 4: month = "05"; break;
                        case 5: month = "06"; break;
                        case 6: month = "07"; break;
                        case 7: month = "08"; break;
                        case 8: month = "09"; break;
                        case 9: month = "10"; break;
                        case 10: month = "11"; break;
                        case 11: month = "12"; break;
                        default: month = "01"; break;
                    }

                    monthDialog.dismiss();
                    dialog.dismiss();
                    // periode must be set before refreshReport, which reloads the fragment for the
                    // new period. The label is updated afterwards with the month name and year.
                    periode = year + "-" + month;
                    refreshReport();
                    periodText.setText(monthList.get(position) + " " + year);
                }
            });

            backMonthButton.setOnClickListener(v1 -> monthDialog.dismiss());

            monthDialog.show();
        });

        // Daily option: a date picker that opens on today's date.
        dailyLayout.setOnClickListener(v -> {
            Calendar cal = Calendar.getInstance();

            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            Calendar newDate = Calendar.getInstance();
                            // month arrives zero-based, which is what Calendar.set expects, so it
                            // is passed on unchanged.
                            newDate.set(year, month, day);

                            // Weekday name in the default locale, so the label reads as weekday,
                            // dd/MM/yyyy.
                            SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
                            Date dt = newDate.getTime();
                            String dayOfTheWeek = sdf.format(dt);
                            periodText.setText(dayOfTheWeek + ", "
                                    + displayDateFormat.format(newDate.getTime()));
                            // A single day keeps the full yyyy-MM-dd form, and its first seven
                            // characters still give year and month for the save path.
                            periode = isoDateFormat.format(newDate.getTime());
                            refreshReport();
                            dialog.dismiss();
                        }
                    }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.show();

        });

        weeklyLayout.setVisibility(View.GONE);
        yearlyLayout.setVisibility(View.GONE);
        setDateLayout.setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * Reloads the fragment that matches reportType through its static instance, so that fragment
     * must already exist. A reportType matching none of the three does nothing. Called after every
     * period change.
     */
    private void refreshReport() {
        if (reportType.equals(ReportType.labaRugi.toString())) {
            LabaRugiFragment.instance.calculateExpenses();
            LabaRugiFragment.instance.calculateRevenues();
        } else if (reportType.equals(ReportType.bukuBesar.toString())) {
            GeneralLedgerFragment.instance.loadLedger();
        } else if (reportType.equals(ReportType.neraca.toString())) {
            NeracaFragment.instance.loadCategories();
        }
    }

    /**
     * Current report as a ReportType name string. Set to labaRugi in setupTabs and changed in
     * onTabSelected.
     */
    public String reportType;
    /**
     * Format chosen in the save dialog, xls or pdf; reset to xls each time the dialog opens.
     */
    public String fileType;

    /**
     * Opens the save dialog for the current reportType; storageType is a StorageType name string
     * that decides which task runs.
     */
    private void showSaveDialog(String storageType) {
        // Asks for storage access whenever it is not granted, also after a denial. The save
        // dialog below opens either way, without waiting for the answer.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Request code 2 identifies this storage permission request.
            ActivityCompat
                    .requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            2);
        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside taps leave it open; it closes through its
        // back button, and the dialog is also passed to the export and print tasks.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_simpan_laporan);

        ProgressBar progressBar     = dialog.findViewById(R.id.pb_lkelaporan);
        Button saveButton           = dialog.findViewById(R.id.btn_simpan);
        EditText notesEdit          = dialog.findViewById(R.id.et_catatan);
        RadioButton excelRadio      = dialog.findViewById(R.id.rb_xls);
        RadioButton pdfRadio        = dialog.findViewById(R.id.rb_pdf);
        Button backButton           = dialog.findViewById(R.id.btn_kembali);
        TextView titleView          = dialog.findViewById(R.id.tv_judul);

        // The title follows reportType; a type matching none of the three keeps the layout's own
        // title.
        if (reportType.equals(ReportType.labaRugi.toString())) {
            titleView.setText(R.string.simpan_laba_rugi);
        } else if (reportType.equals(ReportType.bukuBesar.toString())) {
            titleView.setText(R.string.simpan_buku_besar);
        } else if (reportType.equals(ReportType.neraca.toString())) {
            titleView.setText(R.string.simpan_neraca);
        }

        // Excel is the default on every open. Each radio listener sets fileType only when its own
        // button becomes checked, so the other button's uncheck event leaves the value alone.
        fileType = "xls";
        excelRadio.setChecked(true);
        excelRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (excelRadio.isChecked()) {
                fileType = "xls";
            }
        });

        pdfRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (pdfRadio.isChecked()) {
                fileType = "pdf";
            }
        });

        // Hidden at first; the bar is handed to the task together with the dialog and save button.
        progressBar.setVisibility(View.GONE);
        saveButton.setOnClickListener(v -> {
            String notes = notesEdit.getText().toString();
            // Fallback name for a reportType matching none of the three. For example, a periode of
            // yyyy-MM with labaRugi gives yyyy-MM-, then the laba_rugi text, then .xls.
            String filename = periode + "-" + getString(R.string.laba_rugi) + ".xls";

            if (reportType.equals(ReportType.labaRugi.toString())) {
                filename = periode + "-" + getString(R.string.laba_rugi) + ".xls";
            } else if (reportType.equals(ReportType.bukuBesar.toString())) {
                filename = periode + "-" + getString(R.string.buku_besar) + ".xls";
            } else if (reportType.equals(ReportType.neraca.toString())) {
                filename = periode + "-" + getString(R.string.neraca) + ".xls";
            }

            // For pdf the same names are rebuilt with a .pdf extension in place of .xls.
            if (fileType.equals("pdf")) {
                if (reportType.equals(ReportType.labaRugi.toString())) {
                    filename = periode + "-" + getString(R.string.laba_rugi) + ".pdf";
                } else if (reportType.equals(ReportType.bukuBesar.toString())) {
                    filename = periode + "-" + getString(R.string.buku_besar) + ".pdf";
                } else if (reportType.equals(ReportType.neraca.toString())) {
                    filename = periode + "-" + getString(R.string.neraca) + ".pdf";
                }
            }

            // Builds the path from external storage, app name, report folder, year and month, the
            // last two cut from periode. periode therefore needs at least seven characters.
            String filepath = Environment.getExternalStorageDirectory() + "/"
                    + getString(R.string.app_name) + "/"
                    + getString(R.string.report) + "/"
                    + periode.substring(0, 4) + "/"
                    + periode.substring(5, 7) + "/" + filename;
            // Same path without the file name, passed to the task separately from filepath.
            String folderPath = Environment.getExternalStorageDirectory() + "/"
                    + getString(R.string.app_name) + "/"
                    + getString(R.string.report) + "/"
                    + periode.substring(0, 4) + "/"
                    + periode.substring(5, 7);

            // For StorageType.penyimpanan, an xls file goes to ReportExportTask and a pdf to
            // ReportPrintTask, both with identical arguments.
            if (fileType.equals("xls")) {
                if (storageType.equals(StorageType.penyimpanan.toString())) {
                    ReportExportTask exportTask = new ReportExportTask(this, filepath, folderPath,
                            periodText.getText().toString(), notes, getString(R.string.app_name),
                            "publisher.example", progressBar, dialog, periode,
                            saveButton, reportType);
                    exportTask.execute();
                }
            } else {
                if (storageType.equals(StorageType.penyimpanan.toString())) {
                    ReportPrintTask printTask = new ReportPrintTask(this, filepath, folderPath,
                            periodText.getText().toString(), notes, getString(R.string.app_name),
                            "publisher.example", progressBar, dialog, periode,
                            saveButton, reportType);
                    printTask.execute();
                }
            }
        });

        backButton.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Dropbox access token. setupTabs loads it from dropbox_token, and a tap on the Dropbox button
     * can replace it with the token from Auth.getOAuth2Token().
     */
    private String dropboxToken;
    private void openFilePicker() {
        // The picked file is uploaded with a client built from dropboxToken, so the picker is
        // skipped while that token is null.
        if (dropboxToken == null) {
            return;
        }
        Intent openFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        openFileIntent.setType("application/*");

        try {
            startActivityForResult(Intent.createChooser(openFileIntent,
                    getString(R.string.kirim_ke_dropbox)),
                    101);
        } catch (android.content.ActivityNotFoundException ex) {

            // When no app can handle the chooser, the exception is caught and the user is told
            // that no file explorer is installed.
            Log.e("tag", "No activity can handle picking a file. Showing alternatives.");
            Toast.makeText(this, getString(R.string.tidak_ada_file_explorer_terinstal),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without data, as when the picker is left without a choice, is ignored for every
        // request code.
        if (data == null) {
            return;
        }

        if (requestCode == 101 && data != null) {
            Uri uri = data.getData();
            Log.i("ContentValues", "Uri: " + uri.toString());

            // FilePathUtils turns the content Uri into a file path so the upload can work on a
            // File. The upload uses a client built from the current dropboxToken.
            File file = new File(FilePathUtils.getPath(getApplicationContext(), data.getData()));

            new DropboxUploadTask(DropboxClientFactory.createClient(dropboxToken), file,
                    getApplicationContext()).execute();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simpan_laporan);
        AdView adView = findViewById(R.id.adView);
        instance = this;

        // Starts the Mobile Ads SDK. The completion callback is empty, and the ad request below is
        // built without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest
                = new AdRequest.Builder().build();

        // Pro users get no ad: the view is hidden and no request is loaded.
        if (!ProBillingManager.isProActive(this)) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        // Order matters: setupTabs writes to periodText, which bindViews fetches, and it creates
        // databaseHelper, which the month dialog and the Dropbox listener set up in setListeners
        // use.
        bindViews();
        setupTabs();
        setListeners();
    }

    public String getPeriode() {
        return periode;
    }

    /**
     * Fetches the Dropbox account with the current token and only logs its email, display name and
     * account type. An error is logged and not shown to the user. Does nothing while the token is
     * null.
     */
    protected void loadDropboxAccount() {
        if (dropboxToken == null) {
            return;
        }
        new AccountInfoTask(DropboxClientFactory.createClient(dropboxToken), new AccountInfoTask.AccountInfoCallback() {
            @Override
            public void onSuccess(com.dropbox.core.v2.users.FullAccount account) {
                Log.d("User", account.getEmail());
                Log.d("User", account.getName().getDisplayName());
                Log.d("User", account.getAccountType().name());
            }

            @Override
            public void onError(Exception error) {
                Log.d("User", "Error receiving account details.");
            }
        }).execute();
    }

    public void bindViews() {
        viewPager               = findViewById(R.id.viewpager);
        tabLayout               = findViewById(R.id.sliding_tabs);
        periodText              = findViewById(R.id.tv_periode);
        backImage               = findViewById(R.id.iv_back);
        savePenyimpananButton   = findViewById(R.id.ic_btn_penyimpanan);
        saveDriveButton         = findViewById(R.id.ic_btn_drive);
        saveDropboxButton       = findViewById(R.id.ic_btn_dropbox);
    }

    /**
     * Wires the screen's controls; needs bindViews and setupTabs to have run first.
     */
    public void setListeners() {
        backImage.setOnClickListener(v -> {
            finish();
        });

        periodText.setOnClickListener(v -> {
            showPeriodDialog();
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Maps the selected position to reportType, with 0 for labaRugi, 1 for bukuBesar
                // and 2 for neraca, matching the fragment order in setupTabs. No report is
                // reloaded here.
                int position = tabLayout.getSelectedTabPosition();
                switch (position) {
                    case 0:
                        reportType = ReportType.labaRugi.toString();
                        break;
                    case 1:
                        reportType = ReportType.bukuBesar.toString();
                        break;
                    case 2:
                        reportType = ReportType.neraca.toString();
                        break;
                }
            }
        });

        // Local saving is for pro users only; others see a message and VersionNavigator opens the
        // version screen.
        savePenyimpananButton.setOnClickListener(v -> {
            if (ProBillingManager.isProActive(this)) {
                showSaveDialog(StorageType.penyimpanan.toString());
            } else {
                Toast.makeText(this, getResources()
                        .getString(R.string.get_pro_version), Toast.LENGTH_SHORT).show();
                new VersionNavigator(this).openVersion();
            }
        });

        // Opens the save dialog without the pro check the other two buttons make.
        saveDriveButton.setOnClickListener(v -> {
            showSaveDialog(StorageType.googleDrive.toString());
        });

        saveDropboxButton.setOnClickListener(v -> {
            if (ProBillingManager.isProActive(this)) {
                // The stored token is read again on every tap, from column 1 of the table's first
                // row.
                SQLiteDatabase database = databaseHelper.getReadableDatabase();
                String queryString = "SELECT * FROM dropbox_token;";
                Cursor cursor = database.rawQuery(queryString, null);
                cursor.moveToFirst();
                String storedToken = cursor.getString(1);
                cursor.close();

                // "kosong" in the table marks that no Dropbox token is stored. Only in that case is
                // a token taken from Auth.getOAuth2Token().
                if (storedToken.equals("kosong")) {
                    dropboxToken = Auth.getOAuth2Token();
                }

                // When a token is known, it is written to row 1 if it differs from the stored one,
                // and then the account is loaded and the picker opened. Without a token,
                // authentication starts instead.
                if (dropboxToken != null) {
                    // Row 1 is written only when the token differs from the stored value, so
                    // repeated taps with the same token leave the table alone.
                    if (!storedToken.equals(dropboxToken)) {
                        queryString = "UPDATE dropbox_token SET nama_dropbox=? WHERE id_dropbox=1;";
                        database.execSQL(queryString, new Object[]{String.valueOf(dropboxToken)});
                    }
                    Toast.makeText(this, R.string.pilih_file_yang_akan_dikirim,
                            Toast.LENGTH_LONG).show();
                    DropboxClientFactory.createClient(dropboxToken);
                    loadDropboxAccount();
                    openFilePicker();
                } else {
                    // Starts Dropbox sign-in with the app key from resources. On a later tap,
                    // while kosong is still stored, Auth.getOAuth2Token() supplies the token from
                    // that sign-in.
                    Auth.startOAuth2Authentication(this, getString(R.string.APP_KEY));
                }
            } else {
                Toast.makeText(this, getResources()
                        .getString(R.string.get_pro_version), Toast.LENGTH_SHORT).show();
                new VersionNavigator(this).openVersion();
            }
        });
    }

    /**
     * Besides building the tabs, loads the stored Dropbox token, registers the FontAwesome icon
     * font, sets the starting reportType and periode, and creates the date formats the period
     * dialog uses.
     */
    public void setupTabs() {
        databaseHelper = new DatabaseHelper(this);
        // The first row of dropbox_token holds the stored Dropbox token in column 1.
        SQLiteDatabase dropDatabase = databaseHelper.getReadableDatabase();
        String queryString = "SELECT * FROM dropbox_token;";
        Cursor cursor = dropDatabase.rawQuery(queryString, null);
        cursor.moveToFirst();
        // The table must hold a row; with an empty cursor, moveToFirst returns false and
        // getString(1) throws.
        dropboxToken = cursor.getString(1);

        Calendar calendar = Calendar.getInstance();
        Iconics.init(this);
        Iconics.registerFont(new FontAwesome());
        reportType = ReportType.labaRugi.toString();
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        monthYearFormat = new SimpleDateFormat("MMMM yyyy");

        // The first period is the current month: today's yyyy-MM-dd date cut to its first seven
        // characters, yyyy-MM. The label shows the full month name and year.
        periode = isoDateFormat.format(calendar.getTime());
        periode = periode.substring(0, 7);
        periodText.setText(monthYearFormat.format(calendar.getTime()));

        // The order in which fragments are added fixes tab positions 0 to 2, which tabIcons and
        // onTabSelected rely on.
        pagerAdapter = new TabsAdapter(getSupportFragmentManager(), this);
        pagerAdapter.addFragment(new LabaRugiFragment(), getString(R.string.laba_rugi), tabIcons[0]);
        pagerAdapter.addFragment(new GeneralLedgerFragment(), getString(R.string.buku_besar), tabIcons[1]);
        pagerAdapter.addFragment(new NeracaFragment(), getString(R.string.neraca), tabIcons[2]);
        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager creates the tabs from the adapter, so selectTab can only find them
        // after this call.
        tabLayout.setupWithViewPager(viewPager);
        selectTab(0);
    }

}
