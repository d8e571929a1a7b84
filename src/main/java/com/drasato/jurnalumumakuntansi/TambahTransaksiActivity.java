/*
 * Builds the screen for entering or changing one debit or credit journal row. onCreate sets up the
 * ads, then bindViews looks up the widgets, loadData reads the intent extras and the category
 * table to fill the form, and setListeners wires the controls. The extras decide the mode: type
 * "tambah" inserts a new row, any other value updates the row whose id came in, and kind "debt"
 * targets debits while any other kind targets credits. The fields date, accountId and kind are
 * written by loadData and by the listeners, then read once on save. Saving writes through
 * DatabaseHelper, asks the calling fragment to reload, may show an interstitial ad, and closes the
 * screen.
 */
package com.drasato.jurnalumumakuntansi;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.fragment.CalendarFragment;
import com.drasato.jurnalumumakuntansi.fragment.HomeFragment;
import com.drasato.jurnalumumakuntansi.billing.ProBillingManager;
import com.drasato.jurnalumumakuntansi.model.DebitEntry;
import com.drasato.jurnalumumakuntansi.model.CreditEntry;
import com.drasato.jurnalumumakuntansi.utils.NumberInputHelper;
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

public class TambahTransaksiActivity extends BaseActivity {
    private DatabaseHelper dbHelper;
    private SimpleDateFormat displayDateFormat, isoDateFormat, timeFormat;
    private Button saveButton, upgradeButton;
    private EditText descriptionInput, amountInput;
    private TextView dateLabel, titleLabel;
    private ImageView backButton, dateIcon;
    private RadioGroup typeGroup;
    private RadioButton debtRadio, creditRadio;
    private Spinner accountSpinner;
    /**
     * Category ids in the same order as the spinner rows, so a spinner position indexes straight
     * into this array; loadData always fills at least one entry.
     */
    private int[] accountIds;
    /**
     * accountId follows the spinner selection, transactionId is the row id from the extras and is
     * used only on update, and amount is parsed from the field at save time.
     */
    private int accountId, transactionId, amount;
    /**
     * date holds the chosen day as yyyy-MM-dd for the database while the label shows dd/MM/yyyy;
     * type, kind and source come from the extras, and the radio buttons can also change kind.
     */
    private String type, kind, date, source;
    /**
     * Stays null until the asynchronous load succeeds and is set back to null on failure; the save
     * handler checks it before showing.
     */
    private InterstitialAd interstitialAd;
    private TextView millionOption, fiveHundredOption, hundredOption, fiftyOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_transaksi);
        AdView mAdView = findViewById(R.id.adView);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // One request object serves both the interstitial load and the banner.
        final AdRequest adRequest = new AdRequest.Builder().build();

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

        // The banner loads only for users without an active Pro purchase; otherwise it is removed
        // from the layout so it takes no space.
        if (!ProBillingManager.isProActive(this)) {
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // Order matters: loadData writes to views that bindViews looks up, and the listeners are
        // attached after loadData so loadData's own radio check does not fire them.
        bindViews();
        loadData();
        setListeners();
    }

    /**
     * Empties the two text fields; loadData calls it before it may refill them from a stored row.
     */
    private void clearInputs() {
        amountInput.setText("");
        descriptionInput.setText("");
    }

    public void bindViews() {
        saveButton = findViewById(R.id.btn_tambah_tpelanggan);
        descriptionInput = findViewById(R.id.et_keterangan_ltpengeluaran);
        amountInput = findViewById(R.id.et_biaya_ltpengeluaran);
        millionOption = findViewById(R.id.tv_pilihan100_lbprint);
        fiveHundredOption = findViewById(R.id.tv_pilihan50_lbprint);
        hundredOption = findViewById(R.id.tv_pilihan20_lbprint);
        fiftyOption = findViewById(R.id.tv_pilihan10_lbprint);

        accountSpinner = findViewById(R.id.spn_tambahpemasukan);
        dateIcon = findViewById(R.id.iv_tanggal_ltpengeluaran);
        dateLabel = findViewById(R.id.tv_tanggal_ltpengeluaran);
        upgradeButton = findViewById(R.id.btn_upgrade);
        titleLabel = findViewById(R.id.tv_judul);
        backButton = findViewById(R.id.iv_back);
        creditRadio = findViewById(R.id.rb_credit);
        debtRadio = findViewById(R.id.rb_debt);
        typeGroup = findViewById(R.id.rg_jenis);
    }

    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), VersionActivity.class));
            }
        });

        // Maps the spinner position to a category id through accountIds; the spinner also reports
        // its initial selection, so accountId holds the shown category even if the user never
        // touches it.
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                accountId = accountIds[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only the button that becomes checked updates kind; the uncheck event of the other radio
        // in the group is ignored.
        debtRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton radioButton, boolean isChecked) {
                if (radioButton.isChecked()) {
                    kind = "debt";
                }
            }
        });

        creditRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton radioButton, boolean isChecked) {
                if (radioButton.isChecked()) {
                    kind = "credit";
                }
            }
        });

        // The picker opens on today's date, not on the date already in the form. DatePicker months
        // are zero-based like Calendar's, so they pass straight into set; the label gets
        // dd/MM/yyyy and date keeps yyyy-MM-dd for storage.
        dateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePicker = new DatePickerDialog(
                        TambahTransaksiActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
                                          int selectedDay) {
                        final Calendar newDate = Calendar.getInstance();
                        newDate.set(selectedYear, selectedMonth, selectedDay);

                        dateLabel.setText(displayDateFormat.format(newDate.getTime()));
                        date = isoDateFormat.format(newDate.getTime());
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));

                datePicker.show();
            }
        });

        // Same picker as the icon, so tapping the date text works too; any change to one handler
        // has to be repeated in the other.
        dateLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePicker = new DatePickerDialog(
                        TambahTransaksiActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
                                          int selectedDay) {
                        final Calendar newDate = Calendar.getInstance();
                        newDate.set(selectedYear, selectedMonth, selectedDay);

                        dateLabel.setText(displayDateFormat.format(newDate.getTime()));
                        date = isoDateFormat.format(newDate.getTime());
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));

                datePicker.show();
            }
        });

        // Each quick-amount option copies a string resource into the amount field, where the
        // watcher attached in loadData sees it as it would see typed text.
        fiftyOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountInput.setText(getResources().getString(R.string.fifty_k));
            }
        });

        hundredOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountInput.setText(getResources().getString(R.string.one_hundred_k));
            }
        });

        fiveHundredOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountInput.setText(getResources().getString(R.string.fifth_hundred_k));
            }
        });

        millionOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountInput.setText(getResources().getString(R.string.one_milion));
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String description = descriptionInput.getText().toString();
                // The time is always the moment of saving, also when editing, so an edited row
                // gets a new time but keeps its chosen date.
                String time = timeFormat.format(new Date().getTime());

                // Commas are stripped before parsing, so "1,500,000" becomes 1500000; an empty
                // field saves 0.
                if (amountInput.getText().length() != 0) {
                    amount = Integer.parseInt(amountInput.getText().toString().replaceAll(",", ""));
                } else {
                    amount = 0;
                }

                // kind picks the table and type picks insert or update; new rows pass a fixed
                // first argument to the entry constructor, while updates pass transactionId so the
                // matching row is changed.
                if (kind.equals("debt")) {
                    if (type.equals("tambah")) {
                        dbHelper.insertDebit(new DebitEntry(3, date, time, accountId, amount, description));

                        Toast.makeText(TambahTransaksiActivity.this,
                                getResources().getString(R.string.debt_was_added),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        dbHelper.updateDebit(new DebitEntry(transactionId, date, time, accountId, amount, description));

                        Toast.makeText(TambahTransaksiActivity.this,
                                getResources().getString(R.string.debt_was_edited),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (type.equals("tambah")) {
                        dbHelper.insertCredit(new CreditEntry(3, date, time, accountId, amount, description));

                        Toast.makeText(TambahTransaksiActivity.this,
                                getResources().getString(R.string.credit_was_added),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        dbHelper.updateCredit(new CreditEntry(transactionId, date, time, accountId, amount, description));

                        Toast.makeText(TambahTransaksiActivity.this,
                                getResources().getString(R.string.credit_was_edited),
                                Toast.LENGTH_SHORT).show();
                    }
                }

                // Refresh the screen that opened this activity
                try {
                    // HomeFragment and CalendarFragment are reached through static instance
                    // fields; any exception here is caught and printed so the save still reaches
                    // the ad check and finish().
                    if (source.equals(ViewMode.transaksi.toString())) {
                        HomeFragment.instance.loadExpenses();
                    } else if (source.equals(ViewMode.kalender.toString())) {
                        CalendarFragment.instance.loadEntries();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The interstitial shows only if it finished loading and the user has no Pro
                // purchase; finish() follows either way.
                if (interstitialAd != null && !ProBillingManager.isProActive(getApplicationContext())) {
                    interstitialAd.show(TambahTransaksiActivity.this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }


                finish();
            }
        });
    }

    public void loadData() {
        // The watcher is attached before any text is set, so the stored amount written further
        // down also passes through it.
        new NumberInputHelper(this, amountInput).attachThousandsWatcher();

        dbHelper = new DatabaseHelper(this);
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeFormat = new SimpleDateFormat("HH:mm:ss");
        displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");

        // "tipe" selects insert or edit, "id" is the row to edit, "jenis" is the starting kind,
        // and "tempat" names the screen to refresh after saving.
        Bundle extras = getIntent().getExtras();
        type = extras.getString("tipe");
        transactionId = extras.getInt("id");
        kind = extras.getString("jenis");
        source = extras.getString("tempat");

        clearInputs();
        Date today = new Date();
        // Defaults to today; edit mode replaces it with the stored date when the row exists.
        date = isoDateFormat.format(today.getTime());
        saveButton.setText(getResources().getString(R.string.add));

        // Column 0 is read as the category id and column 1 as its name; sorting by name keeps the
        // spinner rows and accountIds in the same order.
        Cursor cursor = database.rawQuery("SELECT * FROM kategori ORDER BY nama_kategori ASC;", null);
        String[] accountNames;

        // With no categories the spinner still gets one placeholder row with id 0, so position 0
        // always indexes accountIds.
        if (cursor.getCount() == 0) {
            accountNames = new String[1];
            accountIds = new int[1];
            accountNames[0] = getResources().getString(R.string.empty_account);
            accountIds[0] = 0;
        } else {
            accountNames = new String[cursor.getCount()];
            accountIds = new int[cursor.getCount()];

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                accountIds[i] = cursor.getInt(0);
                accountNames[i] = cursor.getString(1);
            }
        }
        cursor.close();

        ArrayAdapter<CharSequence> accountAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, accountNames);

        accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(accountAdapter);

        // Edit mode hides the debit/credit choice, so kind stays as passed in and the row is
        // updated in the table it came from.
        if (type.equals("edit")) {
            typeGroup.setVisibility(View.GONE);
            saveButton.setText(getResources().getString(R.string.save));

            if (kind.equals("debt")) {
                titleLabel.setText(getResources().getString(R.string.edit_debt));
                Cursor debtCursor = database.rawQuery(
                        "SELECT * FROM debet WHERE id_debet=" + transactionId + ";", null);

                // Columns 1, 3, 4 and 5 are read as date, category id, amount and description; if
                // no row matches, the form keeps today's date and empty fields.
                if (debtCursor.getCount() != 0) {
                    debtCursor.moveToFirst();
                    date = debtCursor.getString(1);
                    accountId = debtCursor.getInt(3);
                    amount = debtCursor.getInt(4);

                    amountInput.setText(Integer.toString(amount));
                    descriptionInput.setText(debtCursor.getString(5));
                }
                debtCursor.close();
            } else {
                titleLabel.setText(getString(R.string.edit_credit));
                Cursor creditCursor = database.rawQuery(
                        "SELECT * FROM kredit WHERE id_kredit=" + transactionId + ";", null);

                if (creditCursor.getCount() != 0) {
                    creditCursor.moveToFirst();
                    date = creditCursor.getString(1);
                    accountId = creditCursor.getInt(3);
                    amount = creditCursor.getInt(4);

                    amountInput.setText(Integer.toString(amount));
                    descriptionInput.setText(creditCursor.getString(5));
                }
                creditCursor.close();
            }

            // The spinner shows the stored category, so the save keeps it unless the user picks
            // another one.
            for (int i = 0; i < accountIds.length; i++) {
                if (accountIds[i] == accountId) {
                    accountSpinner.setSelection(i);
                }
            }
        } else {
            // New entries show the radio group and check the button for the passed kind; the
            // listeners are not attached yet, so this check does not change kind itself.
            typeGroup.setVisibility(View.VISIBLE);

            if (kind.equals("debt")) {
                debtRadio.setChecked(true);
            } else {
                creditRadio.setChecked(true);
            }
        }

        // Rebuilds dd/MM/yyyy from the yyyy-MM-dd string by position: characters 8-9 give the day,
        // 5-6 the month and 0-3 the year.
        String convertedDate = date.substring(8, 10) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4);
        dateLabel.setText(convertedDate);
    }
}
