package com.drasato.jurnalumumakuntansi.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.SimpanLaporanActivity;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.model.Category;
import com.drasato.jurnalumumakuntansi.tasks.CategoryLedgerTask;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

/**
 * Ledger screen. A spinner lists the categories, and choosing one loads that category's summary
 * for the current period through CategoryLedgerTask.
 */
public class GeneralLedgerFragment extends BaseFragment {

    /**
     * Instance
     */
    public static GeneralLedgerFragment instance;

    /**
     * View Elements
     */
    private Spinner accountSpinner;
    private LinearLayout emptyLayout;
    private ShimmerFrameLayout shimmerContainer;
    private RecyclerView ledgerRecycler;
    /**
     * Public so other classes can fill them; nothing in this class writes them.
     */
    public TextView debtView, creditView, totalView;

    /**
     * Database
     */
    private DatabaseHelper database;

    /**
     * Additional
     */
    private int accountId;
    private String periodName;
    /**
     * accountIds[p] is the id_kategori shown at spinner position p. It is {0} when the kategori
     * table is empty.
     */
    private int[] accountIds;
    /**
     * Stays an empty list when no categories exist. It is null before loadCategories has run.
     */
    private ArrayList<Category> categories;

    public ArrayList<Category> getCategories() {
        return categories;
    }

    /**
     * Fungsi untuk persiapan element
     *
     * @param fragment
     */
    public void bindViews(View fragment) {
        // persiapan tampilan
        accountSpinner = (Spinner) fragment.findViewById(R.id.spn_monthviewledges);
        // All ids belong to the fragment_bukubesar layout. accountSpinner is filled with category
        // names in loadCategories.
        debtView = (TextView) fragment.findViewById(R.id.tv_debtviewledges);
        creditView = (TextView) fragment.findViewById(R.id.tv_creditviewledges);
        totalView = (TextView) fragment.findViewById(R.id.tv_totalviewledges);
        ledgerRecycler = (RecyclerView) fragment.findViewById(R.id.rv_viewledges);
        emptyLayout = (LinearLayout) fragment.findViewById(R.id.ll_kosong);
        shimmerContainer = (ShimmerFrameLayout) fragment.findViewById(R.id.shimmer_view_container);
    }

    /**
     * Fungsi untuk Event (Aksi Pengguna)
     */
    public void setSpinnerListener() {

        // pilih akun pada spinner
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position always indexes accountIds because both were sized from the same cursor.
                // With no categories, accountId becomes 0, which matches no row since
                // AUTOINCREMENT ids start at 1.
                accountId = accountIds[position];
                // The spinner also reports its initial selection once laid out. So this load also
                // runs after the direct call in loadCategories.
                loadLedger();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // kosong
            }
        });
    }

    /**
     * Fungsi untuk memuat daftar buku besar
     */
    public void loadLedger() {

        // ambil periode
        periodName = SimpanLaporanActivity.instance.getPeriode();

        // manajer recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        ledgerRecycler.setLayoutManager(layoutManager);
        // Item changes do not resize the RecyclerView, so layout work is skipped.
        ledgerRecycler.setHasFixedSize(true);

        // The task gets the values of accountId and periodName as of this call. periodName comes
        // from SimpanLaporanActivity.instance, which must be set before this runs.
        new CategoryLedgerTask(getActivity(), emptyLayout, shimmerContainer, ledgerRecycler, accountId, periodName)
                .execute();

    }

    /**
     * Fungsi untuk memuat kategori
     */
    public void loadCategories() {

        // buat database menjadi database (mode baca)
        database = new DatabaseHelper(getActivity());
        SQLiteDatabase db = database.getReadableDatabase(); // open

        // persiapan kategori dan data kategori
        categories = new ArrayList<>();

        // simpan dan hitung daftar kategori
        Cursor cursor = db.rawQuery("SELECT * FROM kategori ORDER BY nama_kategori ASC;", null);

        // data[i] is the spinner label for accountIds[i].
        String[] data;
        // jika tidak ada data
        if (cursor.getCount() == 0) {
            // An empty table still yields one placeholder item with id 0, so the spinner is never
            // empty and the ledger load still runs.
            data = new String[1];
            accountIds = new int[1];
            data[0] = getResources().getString(R.string.empty_account);
            accountIds[0] = 0;
        } else {
            // Positions follow the ORDER BY, so they are alphabetical by nama_kategori.
            data = new String[cursor.getCount()];
            accountIds = new int[cursor.getCount()];
            // inisialisai data
            for (int i = 0; i < cursor.getCount(); i++) {

                //move cursor
                cursor.moveToPosition(i);
                // Column indexes follow the CREATE TABLE order: 0 id, 1 nama, 2 ref, 3 keterangan,
                // 4 tipe, 5 icon. Reordering columns would shift them. Seeded rows give null for
                // icon.
                accountIds[i] = cursor.getInt(0);
                data[i] = cursor.getString(1);

                // simpan
                categories.add(new Category(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5)
                ));
            }
        }
        cursor.close();
        db.close();

        // simpan daftar kategori ke spinner
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, data);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The adapter holds exactly the labels in data, one per accountIds entry.
        accountSpinner.setAdapter(spinnerAdapter);

        // muat daftar buku besar
        loadLedger();
    }

    /**
     * Fungsi pertama kali dijalankan ketika membuat fragment
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only forwards to the parent. Views and data are set up in onCreateView.
        super.onCreate(savedInstanceState);
    }

    /**
     * Internal utama untuk membuat fragment
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inisialisasi tampilan
        View view = inflater.inflate(R.layout.fragment_bukubesar, container, false);

        // instance (register)
        instance = this;

        // persiapan tampilan
        bindViews(view);

        // muat kategori
        loadCategories();

        // spinner event
        setSpinnerListener();


        // return tampilan
        return view;
    }

}
