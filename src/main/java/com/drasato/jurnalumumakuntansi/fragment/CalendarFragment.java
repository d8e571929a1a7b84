/*
 * Shows a month calendar with markers for notes stored in the local SQLite table catatan, a list
 * of entries for the chosen day, and a menu for adding a transaction or a note. onCreateView
 * starts loading an interstitial ad, binds the views, sets today's date and loads both the markers
 * and the entries, then wires the listeners. Every query reads the shared selectedDate string,
 * which day clicks and page changes overwrite. A day click reloads the entry list, while a page
 * change reloads only the markers for the new month. loadMarkedDates reads the year and month from
 * fixed character positions, so selectedDate must stay in yyyy-MM-dd form.
 */
package com.drasato.jurnalumumakuntansi.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.CatatanActivity;
import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.TambahCatatanActivity;
import com.drasato.jurnalumumakuntansi.TambahTransaksiActivity;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.tasks.TransactionListTask;
import com.drasato.jurnalumumakuntansi.utils.ViewMode;
import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.exceptions.OutOfDateRangeException;
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.google.android.gms.ads.AdRequest;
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

public class CalendarFragment extends BaseFragment {
    /**
     * Public and static, and set in onCreateView, so any code can reach the fragment that was last
     * given a view through it; it is null until the first view is created.
     */
    public static CalendarFragment instance;

    private ImageView listToggleIcon, noteIcon;

    private RelativeLayout listToggleLayout, topLayout;
    /**
     * All three formats are created in initCalendar and are null before it runs; the listeners and
     * loadMarkedDates use them.
     */
    private SimpleDateFormat isoFormat, displayFormat, yearFormat;
    /**
     * Always formatted by isoFormat as yyyy-MM-dd, because loadMarkedDates takes the year from
     * characters 0 to 4 and the month from characters 5 to 7.
     */
    private String selectedDate;
    private FloatingActionButton addButton;
    private LinearLayout menuLayout;
    private ProgressBar progressBar;

    private CalendarView calendarView;
    private TextView dateText;
    private RecyclerView entryList;
    private DatabaseHelper dbHelper;
    /**
     * Holds the ad after the load callback succeeds and is set back to null when loading fails.
     */
    private InterstitialAd interstitialAd;

    public String getSelectedDate() {
        return selectedDate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kalender, container, false);
        instance = this;

        /*==================================================================
         *                             * AdMOB *
         *=================================================================*/
        // Inisialisasi AdMob
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Ad Request Baru.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad load starts right after initialize without waiting for its empty callback, and
        // its result arrives later in one of the two callbacks below.
        InterstitialAd.load(getActivity(), getString(R.string.interstitial_admob), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("ERROR", loadAdError.toString());
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialComd) {
                interstitialAd = interstitialComd;
                Log.i("ERROR", "onAdLoaded");
            }
        });

        // Bind
        bindViews(view);
        // bindViews must run before this, because initCalendar writes to calendarView and dateText
        // and its loads need entryList and progressBar.
        initCalendar();
        // Listeners are wired after initCalendar, so isoFormat and displayFormat already exist
        // when a day click or page change uses them.
        setListeners();

        return view;
    }

    public void bindViews(View view) {
        noteIcon = view.findViewById(R.id.iv_catatan);
        topLayout = view.findViewById(R.id.rl_top);
        calendarView = view.findViewById(R.id.calendarView);
        dateText = view.findViewById(R.id.tv_tanggal);
        listToggleIcon = view.findViewById(R.id.iv_daftar);
        listToggleLayout = view.findViewById(R.id.rl_daftar);
        progressBar = view.findViewById(R.id.pb_main);
        entryList = view.findViewById(R.id.rv_main);
        menuLayout = view.findViewById(R.id.ll_menu);
        addButton = view.findViewById(R.id.fab_add);
    }

    public void setListeners() {
        // Opens a dialog with no title; each choice starts its add screen and then dismisses the
        // dialog, and the back button only dismisses it.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Munculkan Dialog
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_pilih_jenis);
                dialog.setCancelable(true);

                Button btnKembaliBiasa = dialog.findViewById(R.id.btn_kembali_lsusun);
                LinearLayout layTransaksi = dialog.findViewById(R.id.ll_transaksi);
                LinearLayout layCatatan = dialog.findViewById(R.id.ll_catatan);
                TextView header = dialog.findViewById(R.id.tv_header_lsusun);

                btnKembaliBiasa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                layTransaksi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new transaction is requested with id 0 and tipe "tambah", jenis
                        // "debt", and tempat set to the name of ViewMode.kalender.
                        Intent addTransactionIntent = new Intent(getActivity(), TambahTransaksiActivity.class);
                        Bundle kirimBundle = new Bundle();
                        kirimBundle.putInt("id", 0); // ID Transaksi
                        kirimBundle.putString("tipe", "tambah");
                        kirimBundle.putString("jenis", "debt");
                        kirimBundle.putString("tempat", ViewMode.kalender.toString());
                        addTransactionIntent.putExtras(kirimBundle);
                        startActivity(addTransactionIntent);
                        dialog.dismiss();
                    }
                });
                layCatatan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the transaction choice, only tipe and tempat are sent, with no id
                        // or jenis extras.
                        Intent catIntent = new Intent(getActivity(), TambahCatatanActivity.class);
                        Bundle catBundle = new Bundle();
                        catBundle.putString("tipe", "tambah");
                        catBundle.putString("tempat", ViewMode.kalender.toString());
                        catIntent.putExtras(catBundle);
                        startActivity(catIntent);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        listToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only GONE counts as hidden; a calendar that is VISIBLE or INVISIBLE is set to
                // GONE. The arrow points up while the calendar shows and down while it is hidden.
                if (calendarView.getVisibility() == View.GONE) {
                    calendarView.setVisibility(View.VISIBLE);
                    listToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_arrow_drop_up_24));
                }
                else {
                    calendarView.setVisibility(View.GONE);
                    listToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_arrow_drop_down_24));
                }
            }
        });
        noteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(getActivity(), CatatanActivity.class);
                startActivity(mIntent);
            }
        });
        calendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {
                // Both strings come from the same tapped day: selectedDate in yyyy-MM-dd form for
                // the queries, and the label in dd/MM/yyyy form.
                selectedDate = isoFormat.format(eventDay.getCalendar().getTime());
                dateText.setText(displayFormat.format(eventDay.getCalendar().getTime()));
                // Load Events
                loadEntries();
            }
        });
        calendarView.setOnForwardPageChangeListener(new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {
                // Paging sets selectedDate to the page date the calendar view reports and reloads
                // the markers for that month only, so dateText and the entry list keep the day
                // chosen before.
                selectedDate = isoFormat.format(calendarView.getCurrentPageDate().getTime());
                loadMarkedDates();
            }
        });
        calendarView.setOnPreviousPageChangeListener(new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {
                selectedDate = isoFormat.format(calendarView.getCurrentPageDate().getTime());
                loadMarkedDates();
            }
        });
    }

    /**
     * Installs a new vertical layout manager on every call, then runs TransactionListTask with the
     * current selectedDate and hands it the progress bar and the list to work with.
     */
    public void loadEntries() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        entryList.setLayoutManager(mLayoutManager);
        entryList.setNestedScrollingEnabled(false);
        entryList.setHasFixedSize(true);

        // Panggil Task untuk Load Laporan.
        new TransactionListTask(
                getActivity(),
                progressBar, entryList,
                selectedDate)
                .execute();
    }

    public void loadMarkedDates() {
        // Opens a new helper and a readable database on every call; both the cursor and the
        // database are closed after the loop.
        dbHelper = new DatabaseHelper(getActivity());
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // For a day in March, substring(5, 7) is "03", so bln becomes 2, which is Calendar's
        // zero-based month number and is used as is in the query and in set().
        int thn = Integer.parseInt(selectedDate.substring(0, 4));
        int bln = Integer.parseInt(selectedDate.substring(5, 7)) - 1;

        // Rows match when bulan_catatan equals the zero-based month and tanggal_catatan contains
        // the year followed by "-"; rows come sorted by tipe_catatan in descending order.
        String sqlCatatan = "SELECT * FROM catatan WHERE bulan_catatan=" + bln +
                " AND tanggal_catatan LIKE '%" + thn + "-%' " +
                "ORDER BY tipe_catatan DESC;";
        Cursor catCursor = db.rawQuery(sqlCatatan, null);

        String tp_icon;
        List<EventDay> events = new ArrayList<>();
        // There is one Calendar slot per row. rt starts at the last slot and counts down, so row i
        // fills slot count - 1 - i, and each marker still gets its own Calendar object.
        Calendar[] calendar = new Calendar[catCursor.getCount()];
        int rt = catCursor.getCount() - 1;
        for (int i = 0; i < catCursor.getCount(); i++) {
            catCursor.moveToPosition(i);

            // Relies on column 2 of catatan holding a yyyy-MM-dd date, whose characters 8 to 10
            // are the day, and on column 4 holding the note type.
            int tgl = Integer.parseInt(catCursor.getString(2).substring(8, 10));
            int month = bln;
            int year = thn;

            tp_icon = catCursor.getString(4);
            // getInstance returns the current moment, and set() changes only year, month and day,
            // so the marker keeps the current time of day.
            calendar[rt] = Calendar.getInstance();

            calendar[rt].set(year, month, tgl);
            // "penting" gets a star marker and "biasa" a document marker; any other type still
            // fills its slot but adds no event.
            switch (tp_icon) {
                case "penting":
                    events.add(new EventDay(calendar[rt], R.drawable.ic_baseline_star_24));
                    break;
                case "biasa":
                    events.add(new EventDay(calendar[rt], R.drawable.ic_baseline_description_24));
                    break;
                default:
                    break;
            }
            rt = rt - 1;
        }
        catCursor.close();
        db.close();
        // Replaces the calendar's markers with this list, which is empty when no row matches.
        calendarView.setEvents(events);
    }

    public void initCalendar() {
        Calendar calendar = Calendar.getInstance();

        isoFormat = new SimpleDateFormat("yyyy-MM-dd");
        displayFormat = new SimpleDateFormat("dd/MM/yyyy");
        yearFormat = new SimpleDateFormat("yyyy");

        // renderYear is the current year, and getMonth and getDate of the same time give the
        // current month (zero-based) and day, so this set() leaves the calendar on today.
        int renderYear = Integer.parseInt(yearFormat.format(calendar.getTime()));
        selectedDate = isoFormat.format(calendar.getTime());
        calendar.set(renderYear, calendar.getTime().getMonth(), calendar.getTime().getDate());
        // If today lies outside the range the calendar view accepts, the exception is printed and
        // the label and loads below still run.
        try {
            calendarView.setDate(calendar);
        } catch (OutOfDateRangeException e) {
            e.printStackTrace();
        }

        dateText.setText(displayFormat.format(calendar.getTime()));
        // selectedDate was set above before these two loads, and both read it.
        loadMarkedDates();
        loadEntries();
    }
}
