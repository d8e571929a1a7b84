/*
 * Runs the note form in three steps: onCreate starts loading an interstitial and sets up the
 * banner, loadData reads the extras and fills the form, and setListeners wires the back, date and
 * save controls. The field date carries the chosen day as a yyyy-MM-dd string shared by the
 * picker, the save handler and the date label, and each of them takes the year, month and day from
 * fixed substring positions. Saving writes through DatabaseHelper, refreshes the calendar and
 * notes screens through their static instances, may show the interstitial and closes the form.
 */
package com.drasato.jurnalumumakuntansi;

import android.app.DatePickerDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drasato.jurnalumumakuntansi.billing.ProBillingManager;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.fragment.CalendarFragment;
import com.drasato.jurnalumumakuntansi.model.Record;
import com.drasato.jurnalumumakuntansi.utils.ViewMode;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen for adding or editing one note. Intent extras drive it: "tipe" ("tambah" adds, "edit"
 * edits), "id" (note to edit) and "tempat" (kalender when opened from the calendar, which then
 * gives the default date).
 */
public class TambahCatatanActivity extends BaseActivity {
    private DatabaseHelper dbHelper;
    private SimpleDateFormat displayDateFormat, isoDateFormat;
    private Button saveButton;
    private EditText noteInput;
    private TextView dateLabel, titleLabel;
    private ImageView backButton;
    private RadioButton normalRadio, importantRadio;
    private CheckBox repeatCheck;
    /**
     * Taken from the "id" extra; Bundle.getInt returns 0 when the extra is absent, and it is only
     * used when editing.
     */
    private int noteId;
    /**
     * date must always be yyyy-MM-dd; the picker, the save handler and the label slice it at
     * indexes 0-4, 5-7 and 8-10.
     */
    private String type, date, source;
    /**
     * Null until the load callback delivers an ad, and reset to null on failure, so the save
     * handler checks it before showing.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_catatan);
        AdView mAdView = findViewById(R.id.adView);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        final AdRequest adRequest = new AdRequest.Builder().build();

        // The interstitial is loaded for every user; the Pro check happens only when it would be
        // shown on save.
        InterstitialAd.load(this, getString(R.string.interstitial_admob),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("ERROR", loadAdError.toString());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("ERROR", "onAdLoaded");
                    }
                });

        if (!ProBillingManager.isProActive(this)) {
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // bindViews must precede loadData, which fills the bound views, and loadData must precede
        // any click handled by setListeners, since it creates dbHelper, the date formats and the
        // initial date they use.
        bindViews();
        loadData();
        setListeners();
    }

    public void bindViews() {
        saveButton = findViewById(R.id.btn_simpan);
        noteInput = findViewById(R.id.et_keterangan);
        dateLabel = findViewById(R.id.tv_tanggal);
        titleLabel = findViewById(R.id.tv_judul);
        backButton = findViewById(R.id.iv_back);
        normalRadio = findViewById(R.id.rb_biasa);
        importantRadio = findViewById(R.id.rb_penting);
        repeatCheck = findViewById(R.id.cb_ulang);
    }

    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The picker's start values are cut from date by position, e.g. a month part of "03"
        // becomes 2.
        dateLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the note's current date; its month is zero-based.
                DatePickerDialog datePicker = new DatePickerDialog(
                        TambahCatatanActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
                                          int selectedDay) {
                        // getInstance starts from the current moment; set replaces only year,
                        // month and day, and the time of day it keeps is dropped by both date-only
                        // formats.
                        final Calendar newDate = Calendar.getInstance();
                        newDate.set(selectedYear, selectedMonth, selectedDay);
                        dateLabel.setText(displayDateFormat.format(newDate.getTime()));
                        // date is re-formatted as yyyy-MM-dd, so the save handler's substring
                        // parsing stays valid after a pick.
                        date = isoDateFormat.format(newDate.getTime());
                    }
                }, Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
                        Integer.parseInt(date.substring(8, 10)));

                datePicker.show();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String description = noteInput.getText().toString();
                String noteType = importantRadio.isChecked() ? "penting" : "biasa";
                String repeat = repeatCheck.isChecked() ? "ya" : "tidak";
                // bulan_catatan holds the zero-based month, as the calendar queries it.
                int month = Integer.parseInt(date.substring(5, 7)) - 1;

                // Any type other than "tambah" takes the update path using noteId.
                if (type.equals("tambah")) {
                    dbHelper.insertNote(new Record(3, month, date, description, noteType, repeat));
                    Toast.makeText(TambahCatatanActivity.this,
                            getResources().getString(R.string.catatan_sudah_ditambahkan),
                            Toast.LENGTH_SHORT).show();
                } else {
                    dbHelper.updateNote(new Record(noteId, month, date, description, noteType, repeat));
                    Toast.makeText(TambahCatatanActivity.this,
                            getResources().getString(R.string.catatan_sudah_diubah),
                            Toast.LENGTH_SHORT).show();
                }

                // Refresh the calendar and the notes list. Edits carry no "tempat", so both are
                // tried; a screen whose static instance is not set is skipped.
                try {
                    // Both calls share one try, so if loadEntries throws, loadMarkedDates is
                    // skipped.
                    CalendarFragment.instance.loadEntries();
                    CalendarFragment.instance.loadMarkedDates();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    CatatanActivity.currentInstance.loadData();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // finish runs right after this in either branch, so the form is closed whether or
                // not an ad appears.
                if (interstitialAd != null && !ProBillingManager.isProActive(getApplicationContext())) {
                    interstitialAd.show(TambahCatatanActivity.this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }

                finish();
            }
        });
    }

    public void loadData() {
        dbHelper = new DatabaseHelper(this);
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras with "tipe" set, because type is dereferenced
        // without a null check here and on save.
        type = extras.getString("tipe");
        noteId = extras.getInt("id");
        source = extras.getString("tempat");

        // The default date is today, or the day selected in the calendar that opened this screen.
        date = isoDateFormat.format(new Date());
        // Comparing from the enum side keeps a null "tempat" harmless: equals then returns false
        // and today's date stays.
        if (ViewMode.kalender.toString().equals(source) && CalendarFragment.instance != null
                && CalendarFragment.instance.getSelectedDate() != null) {
            // The selected date must be in yyyy-MM-dd form, as the label and later parsing slice
            // it by position.
            date = CalendarFragment.instance.getSelectedDate();
        }
        normalRadio.setChecked(true);
        titleLabel.setText(getResources().getString(R.string.judul_tambah_catatan));
        saveButton.setText(getResources().getString(R.string.add));

        if (type.equals("edit")) {
            titleLabel.setText(getResources().getString(R.string.judul_edit_catatan));
            saveButton.setText(getResources().getString(R.string.save));

            // Columns: 2 date, 3 text, 4 type, 5 repeat. Without a matching row the form stays
            // empty.
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            // The id is bound as a parameter; SELECT * makes the column indexes below depend on
            // the table's column order.
            Cursor cursor = database.rawQuery("SELECT * FROM catatan WHERE id_catatan=?;",
                    new String[]{Integer.toString(noteId)});
            if (cursor.moveToFirst()) {
                // The stored date replaces the default and must also be yyyy-MM-dd for the
                // substring parsing.
                date = cursor.getString(2);
                noteInput.setText(cursor.getString(3));
                // Putting the constant on the left avoids a failure on a null column value, which
                // simply unchecks the control.
                importantRadio.setChecked("penting".equals(cursor.getString(4)));
                repeatCheck.setChecked("ya".equals(cursor.getString(5)));
            }
            cursor.close();
        }

        // yyyy-MM-dd -> dd/MM/yyyy
        dateLabel.setText(date.substring(8, 10) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4));
    }
}
