/*
 * Provides one form that either adds a new category row or edits an existing one, chosen by the
 * "tipe" extra of the launching intent, and stores it through DatabaseHelper. onCreate starts ad
 * loading, then runs bindViews, loadData and setListeners in that order, because loadData writes
 * into the bound views and creates the helper that the save handler later closes. The iconName
 * field is shared state: loadData seeds it, the picker dialog overwrites it, updateIconPreview
 * draws it, and the save handler writes it into the Category. A valid save shows a snackbar and
 * asks the static CategoryFragment.instance to reload its list. It then either clears the form for
 * another entry or, when editing, finishes the activity.
 */
package com.drasato.jurnalumumakuntansi;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.fragment.CategoryFragment;
import com.drasato.jurnalumumakuntansi.model.Category;
import com.drasato.jurnalumumakuntansi.billing.ProBillingManager;
import com.drasato.jurnalumumakuntansi.utils.SnackbarHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import com.mikepenz.iconics.IconicsDrawable;

public class TambahKategoriKreditActivity extends BaseActivity {

    private Button btSimpan;
    private EditText etKeterangan, etNama, etRef;
    /**
     * Created in loadData and replaced with a new instance on each valid save; the save handler
     * calls close on the current one, so loadData must have run before any save tap.
     */
    private DatabaseHelper databaseHelper;
    private ImageView ivBack;
    private TextView tvJudul;
    /**
     * type holds the raw "tipe" extra: loadData treats only "edit" as edit mode, while the save
     * handler treats only "tambah" as an insert, so any other value shows the add title but saves
     * as an update. iconName is a Font Awesome name with the "faw-" prefix, starting as
     * "faw-wallet".
     */
    private String type, iconName;
    /**
     * Read from the "id" extra; Bundle.getInt yields 0 when the key is absent. It is used only by
     * the edit query and by updateCategory.
     */
    private int id_kategori;
    /**
     * Set asynchronously by the load callback: null until a load succeeds and set back to null on
     * failure, so a save made before the ad arrives shows no interstitial.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * llIcon is the tap target that opens the picker dialog, and icIcon in the activity layout
     * shows the current choice.
     */
    private LinearLayout llIcon;
    private IconicsImageView icIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_kategori_kredit);

        AdView mAdView = findViewById(R.id.adView);

        // The completion listener ignores the status, and neither the interstitial load nor the
        // banner load below waits for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // One request object serves both the interstitial load and the banner load.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Uses the ad unit id from string resources; the callback fires later, so mInterstitialAd
        // can still be null when the user first taps save.
        InterstitialAd.load(this, getString(R.string.interstitial_admob), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("ERROR", loadAdError.toString());
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i("ERROR", "onAdLoaded");
            }
        });


        // The banner is shown and loaded only when no pro purchase is active. The interstitial
        // above is loaded either way, and the same pro check decides at save time whether it is
        // shown.
        if (ProBillingManager.isProActive(this) == false) {
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        bindViews();
        loadData();
        setListeners();
    }

    /**
     * Looks up each widget once into fields that every other method reads, so it must run before
     * loadData and setListeners.
     */
    public void bindViews() {
        btSimpan = findViewById(R.id.btn_simpan);
        etKeterangan = findViewById(R.id.et_keterangan);
        etNama = findViewById(R.id.et_nama);
        etRef = findViewById(R.id.et_ref);
        ivBack = findViewById(R.id.iv_back);
        tvJudul = findViewById(R.id.tv_judul);
        llIcon = findViewById(R.id.ll_icon);
        icIcon = findViewById(R.id.ic_icon);
    }

    public void setListeners() {

        // Leaves without saving, so typed text and any new icon choice are discarded.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Text is taken as typed, without trimming, so a name or reference made only of
                // spaces passes the emptiness checks below.
                String nama = etNama.getText().toString();
                String ref = etRef.getText().toString();
                String keterangan = etKeterangan.getText().toString();

                // The name is checked before the reference, so each tap flags at most one empty
                // field. The description may be left empty.
                if (nama.isEmpty()) {
                    etNama.setError(getResources().getString(R.string.name_cannot_empty));
                    etNama.setFocusable(true);
                } else if (ref.isEmpty()) {
                    etRef.setError(getResources().getString(R.string.ref_cannot_empty));
                    etRef.setFocusable(true);
                } else {
                    // A fresh helper is created for each save and replaces the one created in
                    // loadData, which is closed first.
                    databaseHelper.close();
                    // The new helper is the one the insert or update below writes through.
                    databaseHelper = new DatabaseHelper(TambahKategoriKreditActivity.this);
                    // Shown on each valid save when an ad has loaded and pro is not active. The
                    // database write below runs right away, without waiting for the ad to close.
                    if (mInterstitialAd != null && ProBillingManager.isProActive(getApplicationContext()) == false) {
                        mInterstitialAd.show(TambahKategoriKreditActivity.this);

                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                    }

                    // Only the exact value "tambah" inserts; every other type updates the row with
                    // id_kategori. Both paths build the Category with the literal "debet" and the
                    // current iconName.
                    if (type.equals("tambah")) {
                        databaseHelper.insertCategory(new Category(3, nama, ref, keterangan, "debet", iconName));

                        SnackbarHelper sn = new SnackbarHelper();
                        // The snackbar is anchored to whatever view getCurrentFocus returns at
                        // this moment.
                        sn.showSnackbar(getCurrentFocus(), getResources().getString(R.string.account_was_added), getResources().getColor(R.color.green), getResources().getColor(R.color.icons));
                    } else {
                        databaseHelper.updateCategory(new Category(id_kategori, nama, ref, keterangan, "debet", iconName));

                        SnackbarHelper sn = new SnackbarHelper();
                        sn.showSnackbar(getCurrentFocus(), getResources().getString(R.string.account_was_edited), getResources().getColor(R.color.green), getResources().getColor(R.color.icons));

                        // finish only asks the activity to close; the rest of this handler still
                        // runs, so the list reload and field clearing below also happen after an
                        // edit.
                        finish();
                    }

                    // The static fragment instance is dereferenced without a check, so it must be
                    // set whenever this screen saves. Its category list reloads after either an
                    // insert or an update.
                    CategoryFragment.instance.loadCategories();
                    // Clearing leaves iconName untouched, so the next category added in the same
                    // session keeps the last chosen icon unless another is picked.
                    etNama.setText("");
                    etKeterangan.setText("");
                    etRef.setText("");
                }
            }
        });

        llIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIconPicker();
            }
        });
    }

    /**
     * Creates the helper, reads the extras and, in edit mode, fills the form from the stored row.
     * The extras bundle and its "tipe" string are used without null checks, so the launching
     * intent must supply both.
     */
    public void loadData() {
        SQLiteDatabase db;
        databaseHelper = new DatabaseHelper(this);
        db = databaseHelper.getReadableDatabase();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        type = bundle.getString("tipe");
        id_kategori = bundle.getInt("id");
        // Default icon, kept in add mode and also in edit mode when no row matches id_kategori.
        iconName = "faw-wallet";

        // Sets the title and button text for the mode. Any type other than "edit" gets the add
        // labels.
        if (type.equals("edit")) {
            tvJudul.setText(getResources().getString(R.string.edit_account));
            btSimpan.setText(getResources().getString(R.string.save));

            // The id is an int, so concatenation gives for example SELECT * FROM kategori WHERE
            // id_kategori=7; when id is 7.
            String sql = "SELECT * FROM kategori WHERE id_kategori=" + id_kategori + ";";
            Cursor cursor = db.rawQuery(sql, null);

            // With no matching row the fields stay empty and the wallet icon stays selected. A
            // save from that state still goes through updateCategory with this id.
            if(cursor.getCount() != 0){
                cursor.moveToFirst();

                // Columns are read by position: 1 into name, 2 into reference, 3 into description
                // and 5 into the icon name, so this depends on the table's column order. Column 4
                // does not appear in the form.
                etNama.setText(cursor.getString(1));
                etRef.setText(cursor.getString(2));
                etKeterangan.setText(cursor.getString(3));
                iconName = cursor.getString(5);
            }
            cursor.close();
        } else {
            tvJudul.setText(getResources().getString(R.string.add_account));
            btSimpan.setText(getResources().getString(R.string.add));
        }

        // Runs in both modes so the preview matches iconName, whether it is the default or was
        // loaded from the row.
        updateIconPreview();
    }

    // Draws the selected Font Awesome icon in black into the preview view
    private void updateIconPreview() {
        // Initialization and FontAwesome registration repeat on each call, which happens once at
        // load time and again after every pick.
        com.mikepenz.iconics.Iconics.init(getApplicationContext());
        com.mikepenz.iconics.Iconics.registerFont(new FontAwesome());

        // The icon is resolved from its name string, for example "faw-wallet", and drawn in black
        // at 50 dp.
        IconicsDrawable iconDrawable = new IconicsDrawable(this);
        iconDrawable.icon(iconName);
        iconDrawable.color(Color.BLACK);
        iconDrawable.sizeDp(50);

        icIcon.setIcon(iconDrawable);
    }

    /**
     * Builds a fresh untitled dialog on each tap of llIcon. Picking only changes iconName and the
     * preview; nothing reaches the database until save is tapped.
     */
    private void showIconPicker() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_pilih_icon);

        // dialog.findViewById searches only the dialog's layout, so R.id.ic_icon here finds the
        // first picker cell, not the activity preview that bindViews found by the same id. The ids
        // ic_icon through ic_icon43 give 44 choices.
        final IconicsImageView ic_1 = dialog.findViewById(R.id.ic_icon);
        final IconicsImageView ic_2 = dialog.findViewById(R.id.ic_icon1);
        final IconicsImageView ic_3 = dialog.findViewById(R.id.ic_icon2);
        final IconicsImageView ic_4 = dialog.findViewById(R.id.ic_icon3);
        final IconicsImageView ic_5 = dialog.findViewById(R.id.ic_icon4);
        final IconicsImageView ic_6 = dialog.findViewById(R.id.ic_icon5);
        final IconicsImageView ic_7 = dialog.findViewById(R.id.ic_icon6);
        final IconicsImageView ic_8 = dialog.findViewById(R.id.ic_icon7);
        final IconicsImageView ic_9 = dialog.findViewById(R.id.ic_icon8);
        final IconicsImageView ic_10 = dialog.findViewById(R.id.ic_icon9);

        final IconicsImageView ic_11 = dialog.findViewById(R.id.ic_icon10);
        final IconicsImageView ic_12 = dialog.findViewById(R.id.ic_icon11);
        final IconicsImageView ic_13 = dialog.findViewById(R.id.ic_icon12);
        final IconicsImageView ic_14 = dialog.findViewById(R.id.ic_icon13);
        final IconicsImageView ic_15 = dialog.findViewById(R.id.ic_icon14);
        final IconicsImageView ic_16 = dialog.findViewById(R.id.ic_icon15);
        final IconicsImageView ic_17 = dialog.findViewById(R.id.ic_icon16);
        final IconicsImageView ic_18 = dialog.findViewById(R.id.ic_icon17);
        final IconicsImageView ic_19 = dialog.findViewById(R.id.ic_icon18);
        final IconicsImageView ic_20 = dialog.findViewById(R.id.ic_icon19);

        final IconicsImageView ic_21 = dialog.findViewById(R.id.ic_icon20);
        final IconicsImageView ic_22 = dialog.findViewById(R.id.ic_icon21);
        final IconicsImageView ic_23 = dialog.findViewById(R.id.ic_icon22);
        final IconicsImageView ic_24 = dialog.findViewById(R.id.ic_icon23);
        final IconicsImageView ic_25 = dialog.findViewById(R.id.ic_icon24);
        final IconicsImageView ic_26 = dialog.findViewById(R.id.ic_icon25);
        final IconicsImageView ic_27 = dialog.findViewById(R.id.ic_icon26);
        final IconicsImageView ic_28 = dialog.findViewById(R.id.ic_icon27);
        final IconicsImageView ic_29 = dialog.findViewById(R.id.ic_icon28);
        final IconicsImageView ic_30 = dialog.findViewById(R.id.ic_icon29);

        final IconicsImageView ic_31 = dialog.findViewById(R.id.ic_icon30);
        final IconicsImageView ic_32 = dialog.findViewById(R.id.ic_icon31);
        final IconicsImageView ic_33 = dialog.findViewById(R.id.ic_icon32);
        final IconicsImageView ic_34 = dialog.findViewById(R.id.ic_icon33);
        final IconicsImageView ic_35 = dialog.findViewById(R.id.ic_icon34);
        final IconicsImageView ic_36 = dialog.findViewById(R.id.ic_icon35);
        final IconicsImageView ic_37 = dialog.findViewById(R.id.ic_icon36);
        final IconicsImageView ic_38 = dialog.findViewById(R.id.ic_icon37);
        final IconicsImageView ic_39 = dialog.findViewById(R.id.ic_icon38);
        final IconicsImageView ic_40 = dialog.findViewById(R.id.ic_icon39);

        final IconicsImageView ic_41 = dialog.findViewById(R.id.ic_icon40);
        final IconicsImageView ic_42 = dialog.findViewById(R.id.ic_icon41);
        final IconicsImageView ic_43 = dialog.findViewById(R.id.ic_icon42);
        final IconicsImageView ic_44 = dialog.findViewById(R.id.ic_icon43);

        // Each cell follows the same pattern: store a fixed icon name, redraw the preview, then
        // close the dialog. This first cell repeats the default, so choosing it restores the
        // wallet icon.
        ic_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-wallet";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-money-bill-wave";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-gas-pump";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-credit-card";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-address-card";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-archive";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-thumbs-up";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-award";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-stethoscope";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-book";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-seedling";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored and drawn exactly as written here, so the name must match an icon the
                // registered FontAwesome font knows.
                iconName = "faw-bus";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-car";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-capsules";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-charging-station";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-plug";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-chart-bar";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-chart-pie";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-child";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-city";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-coffee";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-coins";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-compass";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-donate";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-desktop";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-fire";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_27.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-file-alt";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_28.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-file-invoice-dollar";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_29.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-futbol";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-folder-open";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-gift";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with every cell, the chosen name also goes into the Category on the next
                // save.
                iconName = "faw-globe-asia";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-graduation-cap";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-handshake";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-warehouse";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_36.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-hospital";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_37.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-landmark";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_38.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-lightbulb";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_39.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-map-marked";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_40.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-map-signs";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_41.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-motorcycle";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-mosque";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-music";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        ic_44.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Last of the 44 cells. Each added choice needs a view in layout_pilih_icon and a
                // matching lookup and listener here, with its name in the faw- form.
                iconName = "faw-university";
                updateIconPreview();
                dialog.dismiss();
            }
        });

        // Shown only after all 44 listeners are attached. Closing the dialog without a pick leaves
        // iconName and the preview as they were.
        dialog.show();
    }
}
