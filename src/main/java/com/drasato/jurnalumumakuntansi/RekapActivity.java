/*
 * Shows a debt and credit recap in two tabs and lets the user pick the reporting period. The
 * period is held in the public periode field, as yyyy-MM for a month or yyyy-MM-dd for a single
 * day. onCreate sets the static instance, shows the banner for non-pro users, then binds views,
 * builds the pager with both report fragments and attaches listeners. After a pick in the period
 * dialog, it updates periode and the label, then has both fragments reload through their static
 * instances. The selected tab sets jenis.
 */
package com.drasato.jurnalumumakuntansi;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drasato.jurnalumumakuntansi.adapter.TabsAdapter;
import com.drasato.jurnalumumakuntansi.billing.ProBillingManager;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.fragment.CreditReportFragment;
import com.drasato.jurnalumumakuntansi.fragment.DebtReportFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RekapActivity extends BaseActivity {

    /**
     * Set to the current activity in onCreate, giving static access to this screen's fields such
     * as periode and jenis.
     */
    static public RekapActivity instance;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabsAdapter pagerAdapter;
    private TextView tv_periode;
    private ImageView iv_back;
    private DatabaseHelper databaseHelper;

    /**
     * Drawable ids in the order the fragments are added in initPager: index 0 for the debt tab,
     * index 1 for the credit tab.
     */
    private int[] tabIcons = {
            R.drawable.ic_vertical_align_bottom_black_24dp,
            R.drawable.ic_vertical_align_top_black_24dp
    };

    /**
     * Null until the tab listener's onTabSelected sets it: "debet" for position 0, "kredit" for
     * position 1.
     */
    public String jenis;

    /**
     * Built in initPager with the default locale. isoDateFormat produces the period strings;
     * displayDateFormat and monthYearFormat produce the label text.
     */
    private SimpleDateFormat monthYearFormat, isoDateFormat, displayDateFormat;

    /**
     * Starts as the current year and zero-padded month joined by a hyphen, and is reassigned by
     * each pick in the period dialog.
     */
    public String periode;

    /**
     * Gives every tab the adapter's icon-only view, then swaps the tab at position for the
     * adapter's full tab view, so only that tab shows its full view.
     */
    private void updateTabIcons(int position) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            //unselected
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Clearing the custom view first removes the old one before its replacement is set.
            tab.setCustomView(null);
            tab.setCustomView(pagerAdapter.createIconTabView(i));
        }
        //selected
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        tab.setCustomView(null);
        tab.setCustomView(pagerAdapter.createTabView(position));
    }

    /**
     * Builds a new dialog on each call. Only the monthly and daily rows stay visible, and each of
     * them closes this dialog once a period is chosen.
     */
    private void showPeriodDialog() {
        final Dialog periodDialog = new Dialog(this);
        periodDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        periodDialog.setContentView(R.layout.layout_periode_laporan);
        periodDialog.setCancelable(true);
        Button btn_kembali_lsusun = periodDialog.findViewById(R.id.btn_kembali_lsusun);
        final LinearLayout ll_tahunan = periodDialog.findViewById(R.id.ll_tahunan_lplaporan);
        final LinearLayout ll_tentukantanggal = periodDialog.findViewById(R.id.ll_tentukantanggal_lplaporan);
        final LinearLayout ll_hari = periodDialog.findViewById(R.id.ll_harian_lplaporan);
        final LinearLayout ll_minggu = periodDialog.findViewById(R.id.ll_mingguan_lplaporan);
        final LinearLayout ll_bulan = periodDialog.findViewById(R.id.ll_bulanan_lplaporan);
        btn_kembali_lsusun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodDialog.dismiss();
            }
        });

        ll_bulan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened on each tap of the month row and used below to find which years have
                // entries.
                final SQLiteDatabase db = databaseHelper.getReadableDatabase();

                final List<String> list = new ArrayList<>();
                // getMonths uses the default locale. For the Gregorian calendar it returns 13
                // entries with the last one empty; that blank 13th entry is left out of the list.
                DateFormatSymbols dfs = new DateFormatSymbols();
                String[] months = dfs.getMonths();
                for (int i = 0; i < months.length; i++) {
                    String month = months[i];
                    System.out.println("month = " + month);
                    if (!month.isEmpty())
                        list.add(months[i]);
                }


                final Dialog dialog = new Dialog(RekapActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_pilih_bulan_laporan);
                dialog.setCancelable(true);
                Button btn_kembali = dialog.findViewById(R.id.btn_kembali);
                final ListView lv_bulan = dialog.findViewById(R.id.lv_bulan);
                final Spinner spn_tahun = dialog.findViewById(R.id.spn_tahun_lpblaporan);

                // In SQLite, SUBSTR with start 0 and length 5 returns the first four characters,
                // which the year spinner lists. Years come from debet, and kredit is queried only
                // when debet returns no rows.
                Cursor cursor = db.rawQuery("SELECT DISTINCT SUBSTR(tanggal_debet,0,5) FROM debet ORDER BY tanggal_debet DESC;", null);
                if (cursor.getCount() == 0) {
                    cursor.close();
                    cursor = db.rawQuery("SELECT DISTINCT SUBSTR(tanggal_kredit,0,5) FROM kredit ORDER BY tanggal_kredit DESC;", null);
                }
                String[] data;

                // If neither table has rows, the spinner holds one entry, the empty_report text,
                // and that text becomes the year part of periode if a month is then picked.
                if (cursor.getCount() == 0)
                    data = new String[]{getResources().getString(R.string.empty_report)};
                else {
                    data = new String[cursor.getCount()];
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        data[i] = cursor.getString(0);
                    }
                }
                cursor.close();

                // collect the distinct years
                List<String> uniques = new ArrayList<>();
                for (int i = 0; i < data.length; i++) {
                    if (!uniques.contains(data[i]))
                        uniques.add(data[i]);
                }

                ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(RekapActivity.this, android.R.layout.simple_spinner_item, uniques);
                adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spn_tahun.setAdapter(adapterSpinner);

                // A list position is the zero-based month, which the switch below turns into a
                // two-digit month number.
                ArrayAdapter<String> adapterLV = new ArrayAdapter<String>(RekapActivity.this, android.R.layout.simple_list_item_1, list);
                lv_bulan.setAdapter(adapterLV);
                lv_bulan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String year = spn_tahun.getSelectedItem().toString();
                        String month;
                        // Positions 0 to 11 map to "01" to "12".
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
                            default:
                                month = "01";
                        }
                        dialog.dismiss();
                        periodDialog.dismiss();
                        // Example: with year Y selected and position 2, periode becomes Y-03 and
                        // the label shows the third month name followed by Y.
                        periode = year + "-" + month;
                        // Runs after periode is assigned, so both fragments reload using the new
                        // period.
                        refreshReport();
                        tv_periode.setText(list.get(position) + " " + year);
                    }
                });

                btn_kembali.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        ll_hari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date.
                final Calendar c = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(RekapActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Only the date fields are set; the time of day stays at the
                                // current time, which the formats below ignore.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(year, monthOfYear, dayOfMonth);

                                // Full weekday name in the default locale, used as the label
                                // prefix.
                                String dayOfWeek = new SimpleDateFormat("EEEE").format(calendar.getTime());

                                tv_periode.setText(dayOfWeek + ", " + displayDateFormat.format(calendar.getTime()));
                                // monthOfYear is zero-based and Calendar uses the same numbering,
                                // so month index 2 with day 5 gives a periode ending in -03-05.
                                periode = isoDateFormat.format(calendar.getTime());
                                refreshReport();
                                periodDialog.dismiss();
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });


        // Hide the weekly, yearly and custom-date options
        ll_minggu.setVisibility(View.GONE);
        ll_tahunan.setVisibility(View.GONE);

        ll_tentukantanggal.setVisibility(View.GONE);


        periodDialog.show();


    }

    /**
     * Both tabs reload here, through their static instances, since both share the period label.
     */
    private void refreshReport() {
        // Both fragments must already exist, since each is reached through its static instance.
        DebtReportFragment.instance.loadRecap();
        CreditReportFragment.instance.loadRecap();
    }

    /**
     * Returns yyyy-MM at start or after a month pick, and yyyy-MM-dd after a day pick.
     */
    public String getPeriode() {
        return periode;
    }

    /**
     * Must run before initPager and setListeners, which both use these views.
     */
    public void initViews() {
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.sliding_tabs);
        tv_periode = findViewById(R.id.tv_periode);
        iv_back = findViewById(R.id.iv_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rekap);

        AdView mAdView = findViewById(R.id.adView);

        // Assigned before initPager creates the fragments.
        instance = this;

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner is made visible and loaded only without pro; otherwise it is GONE and no
        // banner request is made.
        if (!ProBillingManager.isProActive(this)) {
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        initViews();
        initPager();
        setListeners();
    }

    public void setListeners() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_periode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPeriodDialog();
            }
        });

        // Only onTabSelected does anything; the other two are empty.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reads the position from tabLayout instead of the tab argument; any position
                // other than 0 or 1 leaves jenis unchanged.
                switch (tabLayout.getSelectedTabPosition()) {
                    case 0:
                        jenis = "debet";
                        break;
                    case 1:
                        jenis = "kredit";
                        break;
                }

            }
        });

    }

    /**
     * Creates the database helper used by the month dialog, sets the starting period to the
     * current month, then fills the pager.
     */
    public void initPager() {
        databaseHelper = new DatabaseHelper(this);
        final Calendar c = Calendar.getInstance();
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        monthYearFormat = new SimpleDateFormat("MMMM yyyy");
        // The first seven characters of yyyy-MM-dd are yyyy-MM, so the starting period is the
        // current month, in the same form the month dialog produces.
        periode = isoDateFormat.format(c.getTime()).substring(0, 7);
        tv_periode.setText(monthYearFormat.format(c.getTime()));

        // Fragments are added in tab order, debt then credit, matching tabIcons and the jenis
        // mapping of 0 to debet and 1 to kredit.
        pagerAdapter = new TabsAdapter(getSupportFragmentManager(), this);
        pagerAdapter.addFragment(new DebtReportFragment(), getString(R.string.debt), tabIcons[0]);
        pagerAdapter.addFragment(new CreditReportFragment(), getString(R.string.credit), tabIcons[1]);
        viewPager.setAdapter(pagerAdapter);
        // Tabs exist only after setupWithViewPager, so updateTabIcons has to be called after it.
        tabLayout.setupWithViewPager(viewPager);

        updateTabIcons(0);
    }
}
