/*
 * Shows the transactions for a period the user chooses and reloads them whenever that period
 * changes. The period is kept in selectedPeriod. It starts as the current month, made of the first
 * seven characters of a getIsoDateFormat date. It becomes year plus "-" plus a two-digit month
 * when a month is picked, or the full getIsoDateFormat date when a day is picked. Each change
 * updates periodLabel and calls loadExpenses, which passes selectedPeriod, the list and the empty
 * and shimmer layouts to LoadTransactionsTask. Tapping periodLabel opens a dialog where only the
 * monthly and daily choices stay visible.
 */
package com.drasato.jurnalumumakuntansi.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.TambahTransaksiActivity;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.tasks.LoadTransactionsTask;
import com.drasato.jurnalumumakuntansi.utils.DateFormats;
import com.drasato.jurnalumumakuntansi.utils.ViewMode;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeFragment extends BaseFragment {
    /**
     * Set in onCreateView to the fragment that last created its view; it is null until then.
     */
    public static HomeFragment instance;

    /**
     * These three text views are public so that code outside this class can reach them; nothing in
     * this class writes to them.
     */
    public TextView totalText;
    public TextView expenseTotalText;
    public TextView differenceText;

    private TextView periodLabel;
    private LinearLayout dateLayout, emptyLayout;
    private ShimmerFrameLayout shimmerContainer;
    private RecyclerView expenseList;
    private FloatingActionButton addButton;
    /**
     * Passed unchanged to LoadTransactionsTask. It holds either a month prefix such as year plus
     * "-05", or a full date, depending on which choice set it.
     */
    private String selectedPeriod;

    private DatabaseHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        instance = this;

        bindViews(view);
        // Runs after bindViews because it writes periodLabel and loadExpenses needs expenseList,
        // emptyLayout and shimmerContainer.
        initPeriod();
        setListeners();

        return view;
    }

    public void bindViews(View view) {
        periodLabel = view.findViewById(R.id.tv_periodekategori);
        dateLayout = view.findViewById(R.id.ll_tanggal);
        totalText = view.findViewById(R.id.tv_total_lyrtotal);
        expenseTotalText = view.findViewById(R.id.tv_pengeluaran_total);
        shimmerContainer = view.findViewById(R.id.shimmer_view_container);
        emptyLayout = view.findViewById(R.id.ll_kosong);
        expenseList = view.findViewById(R.id.rv_pengeluaran);
        addButton = view.findViewById(R.id.fab_add);
        differenceText = view.findViewById(R.id.tv_selisih);
    }

    public void setListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add-transaction screen with id 0, tipe "tambah", jenis "debt" and
                // tempat set to the name of ViewMode.transaksi.
                Intent addTransactionIntent = new Intent(getActivity(), TambahTransaksiActivity.class);
                Bundle kirimBundle = new Bundle();
                kirimBundle.putInt("id", 0); // ID Transaksi
                kirimBundle.putString("tipe", "tambah");
                kirimBundle.putString("jenis", "debt");
                kirimBundle.putString("tempat", ViewMode.transaksi.toString());
                addTransactionIntent.putExtras(kirimBundle);
                startActivity(addTransactionIntent);
            }
        });

        periodLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPeriodDialog();
            }
        });
    }

    /**
     * A new vertical layout manager is set on every call, then the task runs for whatever
     * selectedPeriod holds at that moment.
     */
    public void loadExpenses() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        expenseList.setLayoutManager(mLayoutManager);
        expenseList.setHasFixedSize(true);

        // Panggil Task untuk Load Laporan.
        new LoadTransactionsTask(
                getActivity(),
                emptyLayout, shimmerContainer, expenseList,
                selectedPeriod)
                .execute();
    }

    public void initPeriod() {
        Calendar mCalendar = Calendar.getInstance();
        // Takes the first seven characters of today's date as formatted by getIsoDateFormat, and
        // uses getMonthYearFormat for the label.
        selectedPeriod = new DateFormats().getIsoDateFormat().format(mCalendar.getTime()).substring(0, 7);
        periodLabel.setText(new DateFormats().getMonthYearFormat().format(mCalendar.getTime()));
        loadExpenses();
    }

    private void showPeriodDialog() {
        // Builds the period chooser, wires the cancel, monthly and daily choices, and hides the
        // other three choices before showing the dialog.
        final Dialog periodDialog = new Dialog(getActivity());
        periodDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        periodDialog.setContentView(R.layout.layout_periode_laporan);
        periodDialog.setCancelable(true);

        // Identifikasi Layout
        Button btnCancel = periodDialog.findViewById(R.id.btn_kembali_lsusun);
        LinearLayout layoutTahunan = periodDialog.findViewById(R.id.ll_tahunan_lplaporan);
        LinearLayout layoutTentukanTgl = periodDialog.findViewById(R.id.ll_tentukantanggal_lplaporan);
        LinearLayout layoutHarian = periodDialog.findViewById(R.id.ll_harian_lplaporan);
        LinearLayout layoutMinggu = periodDialog.findViewById(R.id.ll_mingguan_lplaporan);
        LinearLayout layoutBulan = periodDialog.findViewById(R.id.ll_bulanan_lplaporan);
        TextView tvHeader = periodDialog.findViewById(R.id.tv_header_lsusun);

        // Tombol Cancel
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                periodDialog.dismiss();
            }
        });

        // The monthly choice opens a second dialog with a year spinner filled from the database
        // and a list of month names.
        layoutBulan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buka Database
                dbHelper = new DatabaseHelper(getActivity());
                // A new helper and a readable database are opened on each click of the monthly
                // choice.
                final SQLiteDatabase db = dbHelper.getReadableDatabase();

                // Set List Bulan
                List<String> bulanList = new ArrayList<String>();
                DateFormatSymbols dfs = new DateFormatSymbols();
                // Month names follow the default locale and start with January, so list position i
                // is month i + 1. Gregorian symbols carry a thirteenth, usually empty, entry,
                // which is left out.
                String[] listBulan = dfs.getMonths();
                for (int i=0; i<listBulan.length; i++) {
                    String month = listBulan[i];
                    System.out.println("month = "+ month);
                    if (!month.isEmpty())
                        bulanList.add(listBulan[i]);
                }

                final Dialog pilihDialog = new Dialog(getActivity());
                pilihDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                pilihDialog.setContentView(R.layout.layout_pilih_bulan_laporan);
                pilihDialog.setCancelable(true);

                // Identifikasi Layout
                Button btnKembaliPiluhSusunan = pilihDialog.findViewById(R.id.btn_kembali);
                TextView tvBulan = pilihDialog.findViewById(R.id.tv_bulan);
                ListView listBulanSusunan = pilihDialog.findViewById(R.id.lv_bulan);
                final Spinner spnTahun = pilihDialog.findViewById(R.id.spn_tahun_lpblaporan);

                // In SQLite a start of 0 with length 5 gives the first four characters, the year.
                // Years come from debet first, and kredit is queried only when debet has no rows
                // at all.
                Cursor crR = db.rawQuery("SELECT DISTINCT SUBSTR(tanggal_debet,0,5) FROM debet ORDER BY tanggal_debet DESC;", null);
                if (crR.getCount() == 0)
                {
                    crR.close();
                    crR = db.rawQuery("SELECT DISTINCT SUBSTR(tanggal_kredit,0,5) FROM kredit ORDER BY tanggal_kredit DESC;", null);
                }
                String[] TahunArr;
                // With no rows in either table, the spinner gets a single entry holding the
                // empty_report string.
                if (crR.getCount() == 0) {
                    TahunArr = new String[1]; TahunArr[0] = getResources().getString(R.string.empty_report);
                }
                else {
                    TahunArr = new String[crR.getCount()];
                    for (int i = 0; i < crR.getCount(); i++) {
                        crR.moveToPosition(i);
                        TahunArr[i] = crR.getString(0); // Ambil Tahun (yyyy)
                    }
                }
                crR.close();

                // Cari Distinct dari Tahun Array
                List<String> IncomingTahunArr = new ArrayList<String>();
                // Keeps the first time each year is seen and drops repeats, so the descending
                // order from the query is kept.
                for (int position = 0; position < TahunArr.length; position++) {
                    if (!IncomingTahunArr.contains(TahunArr[position])) {
                        IncomingTahunArr.add(TahunArr[position]);
                    }
                }

                // The spinner shows the distinct years; the selected item's text becomes the year
                // part of selectedPeriod.
                ArrayAdapter<String> tahunCompo = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, IncomingTahunArr);
                tahunCompo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnTahun.setAdapter(tahunCompo);
                listBulanSusunan.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, bulanList));
                listBulanSusunan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        String bulan;
                        String tahun = spnTahun.getSelectedItem().toString();
                        // List position i maps to a two-digit month, i + 1 padded to two digits;
                        // for example position 4 gives "05". Any position outside 0 to 11 falls
                        // back to "01".
                        switch (i) {
                            case 0:
                                bulan = "01";
                                break;
                            case 1:
                                bulan = "02";
                                break;
                            case 2:
                                bulan = "03";
                                break;
                            case 3:
                                bulan = "04";
                                break;
                            case 4:
                                bulan = "05";
                                break;
                            case 5:
                                bulan = "06";
                                break;
                            case 6:
                                bulan = "07";
                                break;
                            case 7:
                                bulan = "08";
                                break;
                            case 8:
                                bulan = "09";
                                break;
                            case 9:
                                bulan = "10";
                                break;
                            case 10:
                                bulan = "11";
                                break;
                            case 11:
                                bulan = "12";
                                break;
                            default:
                                bulan = "01";
                                break;
                        }
                        pilihDialog.dismiss();
                        periodDialog.dismiss();
                        // With the spinner on a year and position 4 tapped, this gives that year
                        // followed by "-05", a seven-character month period.
                        selectedPeriod = tahun + "-" + bulan;
                        loadExpenses();
                        // The label reuses the tapped month name from bulanList and the chosen
                        // year.
                        periodLabel.setText(bulanList.get(i) + " " + tahun);
                    }
                });

                btnKembaliPiluhSusunan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pilihDialog.dismiss();
                    }
                });
                pilihDialog.show();
            }
        });

        layoutHarian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();

                // The picker opens on today's year, month and day.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        Calendar chooseCalendar = Calendar.getInstance();
                        chooseCalendar.set(year, monthOfYear, dayOfMonth);

                        // "EEEE" gives the full weekday name in the default locale, which is put
                        // in front of the getDayMonthYearFormat date.
                        SimpleDateFormat dfday = new SimpleDateFormat("EEEE");
                        String dayOfTheWeek = dfday.format(chooseCalendar.getTime());

                        periodLabel.setText(dayOfTheWeek + ", " + new DateFormats().getDayMonthYearFormat().format(chooseCalendar.getTime()));
                        // The daily choice stores the full getIsoDateFormat date, longer than the
                        // seven-character month period.
                        selectedPeriod = new DateFormats().getIsoDateFormat().format(chooseCalendar.getTime());

                        loadExpenses();
                        periodDialog.dismiss();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        // Sembunyikan Beberapa Layout
        layoutMinggu.setVisibility(View.GONE); layoutTahunan.setVisibility(View.GONE);
        // With the weekly, yearly and custom-date choices hidden, only the monthly and daily
        // choices remain in the dialog.
        layoutTentukanTgl.setVisibility(View.GONE);

        periodDialog.show();
    }
}
