/*
 * Shows a month calendar of notes from the catatan table above a list of entries for one chosen
 * day, and offers a button to add a transaction or a note. onCreate sets up ads and binds the
 * views, then setupCalendar sets selectedDate to today and fills both the month markers and the
 * day list. selectedDate is the state the handlers share: a day tap sets it and reloads the list
 * through TransactionListTask, and a month page change sets it and reloads the markers through
 * loadCalendarEvents. dbHelper is opened on first use by loadCalendarEvents and closed in
 * onDestroy.
 */
package com.drasato.jurnalumumakuntansi;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.billing.ProBillingManager;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.tasks.TransactionListTask;
import com.drasato.jurnalumumakuntansi.utils.ViewMode;
import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.exceptions.OutOfDateRangeException;
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class KalenderActivity extends BaseActivity {

    /**
     * Set in onCreate to the most recently created KalenderActivity and cleared when that one is
     * destroyed.
     */
    public static KalenderActivity instance;

    private RecyclerView recyclerView;
    private FloatingActionButton fabAdd;
    private LinearLayout menuLayout;
    private CalendarView calendarView;
    private ImageView catatanIcon;

    private ProgressBar progressBar;
    private RelativeLayout daftarHeader;
    private TextView tanggalText;
    private ImageView daftarIcon;

    /**
     * Held in yyyy-MM-dd form from isoDateFormat; loadCalendarEvents takes the year and month out
     * by character position, so any other format breaks it.
     */
    private String selectedDate;
    /**
     * isoDateFormat gives the form stored in selectedDate, displayDateFormat the dd/MM/yyyy text
     * shown in tanggalText, and yearFormat only the current year in setupCalendar. All three are
     * created in setupCalendar, so any callback that formats a date must run after it.
     */
    private SimpleDateFormat isoDateFormat, displayDateFormat, yearFormat;

    /**
     * Created on first use in loadCalendarEvents and closed in onDestroy.
     */
    private DatabaseHelper dbHelper;

    /**
     * Holds the loaded interstitial, or null before loading finishes or after a failed load.
     */
    private InterstitialAd interstitialAd;

    /**
     * Must run before setupCalendar and setListeners, which use these views.
     */
    public void initViews() {
        recyclerView = findViewById(R.id.rv_main);
        fabAdd = findViewById(R.id.fab_add);
        menuLayout = findViewById(R.id.ll_menu);
        calendarView = findViewById(R.id.calendarView);
        catatanIcon = findViewById(R.id.iv_catatan);
        progressBar = findViewById(R.id.pb_main);
        tanggalText = findViewById(R.id.tv_tanggal);
        daftarHeader = findViewById(R.id.rl_daftar);
        daftarIcon = findViewById(R.id.iv_daftar);
    }

    public void setListeners() {
        // Opens a dialog with no title where the user picks between adding a transaction and
        // adding a note. Both choices pass the kalender view mode as tempat to the screen they
        // open.
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(KalenderActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_pilih_jenis);
                dialog.setCancelable(true);

                Button kembaliButton = dialog.findViewById(R.id.btn_kembali_lsusun);
                LinearLayout transaksiLayout = dialog.findViewById(R.id.ll_transaksi);
                LinearLayout catatanLayout = dialog.findViewById(R.id.ll_catatan);

                kembaliButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Opens TambahTransaksiActivity in add mode: id 0 with tipe tambah marks a new
                // record, and jenis starts as debt.
                transaksiLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myIntent = new Intent(KalenderActivity.this, TambahTransaksiActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", 0);
                        bundle.putString("tipe", "tambah");
                        bundle.putString("jenis", "debt");
                        bundle.putString("tempat", ViewMode.kalender.toString());
                        myIntent.putExtras(bundle);
                        KalenderActivity.this.startActivity(myIntent);
                        dialog.dismiss();
                    }
                });
                // Opens TambahCatatanActivity in add mode; unlike the transaction choice, no id is
                // passed.
                catatanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myIntent = new Intent(KalenderActivity.this, TambahCatatanActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("tipe", "tambah");
                        bundle.putString("tempat", ViewMode.kalender.toString());
                        myIntent.putExtras(bundle);
                        KalenderActivity.this.startActivity(myIntent);
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // Collapses or expands the calendar, showing an up arrow while it is visible and a down
        // arrow while it is hidden.
        daftarHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarView.getVisibility() == View.GONE) {
                    calendarView.setVisibility(View.VISIBLE);
                    daftarIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_arrow_drop_up_24));
                } else {
                    calendarView.setVisibility(View.GONE);
                    daftarIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_arrow_drop_down_24));
                }
            }
        });

        catatanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KalenderActivity.this.startActivity(new Intent(KalenderActivity.this, CatatanActivity.class));
            }
        });

        // A day tap changes only the day list and the header text; the month markers are left
        // alone because the page has not changed.
        calendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {
                selectedDate = isoDateFormat.format(eventDay.getCalendar().getTime());
                tanggalText.setText(displayDateFormat.format(eventDay.getCalendar().getTime()));
                loadCatatanList();
            }
        });

        // Paging forward or back moves selectedDate to the new page's date so that
        // loadCalendarEvents queries that month. The day list and tanggalText keep showing the day
        // picked earlier.
        calendarView.setOnForwardPageChangeListener(new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {
                selectedDate = isoDateFormat.format(calendarView.getCurrentPageDate().getTime());
                loadCalendarEvents();
            }
        });

        calendarView.setOnPreviousPageChangeListener(new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {
                selectedDate = isoDateFormat.format(calendarView.getCurrentPageDate().getTime());
                loadCalendarEvents();
            }
        });
    }

    /**
     * Builds a new layout manager on every call, then hands the progress bar, the list and the
     * current selectedDate to a new TransactionListTask, which fills the list.
     */
    public void loadCatatanList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        TransactionListTask transactionListTask = new TransactionListTask(this, progressBar, recyclerView, this.selectedDate);
        transactionListTask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kalender);

        instance = this;

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads an interstitial asynchronously; the callback stores it in interstitialAd, or sets
        // the field to null on failure.
        InterstitialAd.load(this, getString(R.string.interstitial_admob), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("ERROR", loadAdError.toString());
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interAd) {
                interstitialAd = interAd;
                Log.i("ERROR", "onAdLoaded");
            }
        });

        AdView mAdView = findViewById(R.id.adView);
        // The banner is shown and loaded only when no pro purchase is active; otherwise it is
        // hidden.
        if (!ProBillingManager.isProActive(KalenderActivity.this)) {
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // Order matters: views are bound first, then setupCalendar uses calendarView and
        // tanggalText and creates the date formats, and the listeners are attached last.
        initViews();
        setupCalendar();
        setListeners();
    }

    /**
     * Marks this month's notes on the calendar. The year and a 0-based month come from
     * selectedDate: for a value shaped yyyy-03-dd, tahun is the first four digits and bulan is 3 -
     * 1 = 2. That matches Calendar's month numbering, which both the bulan_catatan filter and
     * Calendar.set use.
     */
    public void loadCalendarEvents() {
        if (dbHelper == null) dbHelper = new DatabaseHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        int tahun = Integer.parseInt(selectedDate.substring(0, 4));
        int bulan = Integer.parseInt(selectedDate.substring(5, 7)) - 1;

        // Matches rows whose bulan_catatan equals the 0-based month and whose tanggal_catatan
        // contains the year followed by a dash.
        String query = "SELECT * FROM catatan WHERE bulan_catatan=" + bulan + " AND tanggal_catatan LIKE '%" + tahun + "-%' ORDER BY tipe_catatan DESC;";

        Cursor cursor = db.rawQuery(query, null);

        List<EventDay> events = new ArrayList<>();

        Calendar[] eventDates = new Calendar[cursor.getCount()];

        for(int i = 0; i < cursor.getCount(); i++) {
            int index = cursor.getCount() - 1;
            cursor.moveToPosition(i);

            // Column 2 is read as a yyyy-MM-dd date, and characters 8 and 9 give the day of the
            // month.
            int hari = Integer.parseInt(cursor.getString(2).substring(8, 10));

            // Column 4 holds the note's tag, which picks the marker icon.
            String tag = cursor.getString(4);

            eventDates[index] = Calendar.getInstance();
            eventDates[index].set(tahun, bulan, hari);

            // A penting tag gets a star and biasa gets a description icon; a row with any other
            // tag adds no marker.
            switch (tag) {
                case "penting":
                    events.add(new EventDay(eventDates[index], R.drawable.ic_baseline_star_24));
                    break;
                case "biasa":
                    events.add(new EventDay(eventDates[index], R.drawable.ic_baseline_description_24));
                    break;
            }
        }
        cursor.close();

        // Replaces the calendar's markers with this month's list; when no rows match, the month
        // shows no markers.
        calendarView.setEvents(events);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dbHelper exists by now because setupCalendar, run from onCreate, calls
        // loadCalendarEvents.
        dbHelper.close();
        if (instance == this) instance = null;
    }

    /**
     * Opens the screen on today: selectedDate and tanggalText get today's date, the calendar moves
     * to it, and both the month markers and the day list are loaded.
     */
    public void setupCalendar() {
        Calendar calendar = Calendar.getInstance();
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");

        yearFormat = new SimpleDateFormat("yyyy");
        int curYear = Integer.parseInt(yearFormat.format(calendar.getTime()));

        selectedDate = isoDateFormat.format(calendar.getTime());

        // Sets the year from yearFormat and the month and day from the deprecated Date getters,
        // all read from the same moment, so the calendar stays on today.
        calendar.set(curYear, calendar.getTime().getMonth(), calendar.getTime().getDate());

        // If the calendar rejects today as outside its range, the stack trace is printed and setup
        // carries on, so the header text and both lists still show today.
        try {
            calendarView.setDate(calendar);
        } catch (OutOfDateRangeException outOfDateRangeException) {
            outOfDateRangeException.printStackTrace();
        }

        tanggalText.setText(displayDateFormat.format(calendar.getTime()));

        loadCalendarEvents();
        loadCatatanList();
    }

}
