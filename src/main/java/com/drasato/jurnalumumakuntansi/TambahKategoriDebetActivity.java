/*
 * Lets the user add a new debit category or edit an existing one, and stores it through
 * DatabaseHelper. onCreate starts the ads, then calls bindViews, populateForm and setListeners in
 * that order; each step needs the views or fields that the step before it set. The "tipe" and "id"
 * extras pick the mode; edit mode prefills the form from the kategori row. The chosen icon lives
 * in the iconName field, which the picker dialog writes, updateIcon draws and the save handler
 * stores. Saving checks the inputs, may show an interstitial ad, inserts or updates a Category
 * with type "debet", and reloads the list in CategoryFragment.
 */
package com.drasato.jurnalumumakuntansi;

import android.app.Dialog;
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
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.drasato.jurnalumumakuntansi.billing.ProBillingManager;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.fragment.CategoryFragment;
import com.drasato.jurnalumumakuntansi.model.Category;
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

public class TambahKategoriDebetActivity extends BaseActivity {

    /**
     * The three form inputs. The name and ref fields are required on save, and all three are
     * cleared after every successful save.
     */
    private EditText keteranganInput, nameInput, refInput;
    /**
     * Stays null until the load callback in onCreate delivers an ad, and is set back to null if
     * loading fails. The save handler shows the ad only when this is non-null.
     */
    private InterstitialAd interstitialAd;
    private Button saveButton;
    private ImageView backImage;
    private TextView titleText;
    private LinearLayout iconLayout;
    private IconicsImageView iconImage;
    /**
     * Created in populateForm and replaced with a fresh helper on every save, after the old one is
     * closed.
     */
    private DatabaseHelper database;
    /**
     * mode holds the "tipe" extra. populateForm prefills only for "edit", and the save handler
     * inserts only for "tambah". iconName is the FontAwesome name that is drawn in the preview and
     * saved with the category.
     */
    private String mode, iconName;
    /**
     * Taken from the "id" extra. It selects the row to prefill and is the id passed on update; the
     * insert path does not use it.
     */
    private int accountId;

    /**
     * Redraws the preview icon from iconName in black at 50dp, falling back to "faw-wallet" when
     * iconName is null. For example, if the edit-mode row's icon column is null, the preview shows
     * a wallet. The picker handlers and populateForm call it after changing iconName.
     */
    private void updateIcon(){
        // Iconics is set up and the FontAwesome font registered before any drawable is built, so
        // that names with the "faw-" prefix can be resolved. Because this runs on every redraw,
        // updateIcon has no ordering dependency on other setup code.
        com.mikepenz.iconics.Iconics.init(this.getApplicationContext());
        com.mikepenz.iconics.Iconics.registerFont(new FontAwesome());

        // A null iconName is possible only from the database column, because the picker always
        // assigns a literal name.
        if (iconName != null){
            IconicsDrawable icon = new IconicsDrawable(this);
            icon.icon(iconName);
            icon.color(Color.BLACK);
            icon.sizeDp(50);
            iconImage.setIcon(icon);
        }
        else{
            IconicsDrawable icon = new IconicsDrawable(this);
            icon.icon("faw-wallet");
            icon.color(Color.BLACK);
            icon.sizeDp(50);
            iconImage.setIcon(icon);
        }
    }

    /**
     * Builds a title-less dialog with a grid of 44 icon views (ic_icon, then ic_icon1 to
     * ic_icon43). Each view is tied to one FontAwesome name. Tapping one stores that name in
     * iconName, redraws the preview and closes the dialog. A new dialog is built each time the
     * icon area is tapped.
     */
    private void showIconPicker(){
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_pilih_icon);

        // These lookups go through the dialog, not the activity. This ic_icon is the grid's first
        // cell, separate from the preview view that bindViews finds under the same id in the
        // activity layout.
        IconicsImageView iconWallet = (IconicsImageView) dialog.findViewById(R.id.ic_icon);
        IconicsImageView iconMoney = (IconicsImageView) dialog.findViewById(R.id.ic_icon1);
        IconicsImageView iconGas = (IconicsImageView) dialog.findViewById(R.id.ic_icon2);
        IconicsImageView iconCredit = (IconicsImageView) dialog.findViewById(R.id.ic_icon3);
        IconicsImageView iconAdress = (IconicsImageView) dialog.findViewById(R.id.ic_icon4);
        IconicsImageView iconArchive = (IconicsImageView) dialog.findViewById(R.id.ic_icon5);
        IconicsImageView iconThumbUp = (IconicsImageView) dialog.findViewById(R.id.ic_icon6);
        IconicsImageView iconAward = (IconicsImageView) dialog.findViewById(R.id.ic_icon7);
        IconicsImageView iconStethoscope = (IconicsImageView) dialog.findViewById(R.id.ic_icon8);
        IconicsImageView iconBook = (IconicsImageView) dialog.findViewById(R.id.ic_icon9);
        IconicsImageView iconSeedling = (IconicsImageView) dialog.findViewById(R.id.ic_icon10);
        IconicsImageView iconBus = (IconicsImageView) dialog.findViewById(R.id.ic_icon11);
        IconicsImageView iconCar = (IconicsImageView) dialog.findViewById(R.id.ic_icon12);
        IconicsImageView iconCapsule = (IconicsImageView) dialog.findViewById(R.id.ic_icon13);
        IconicsImageView iconCharging = (IconicsImageView) dialog.findViewById(R.id.ic_icon14);
        IconicsImageView iconPlug = (IconicsImageView) dialog.findViewById(R.id.ic_icon15);
        IconicsImageView iconChartBar = (IconicsImageView) dialog.findViewById(R.id.ic_icon16);
        IconicsImageView iconPieChart = (IconicsImageView) dialog.findViewById(R.id.ic_icon17);
        IconicsImageView iconChild = (IconicsImageView) dialog.findViewById(R.id.ic_icon18);
        IconicsImageView iconCity = (IconicsImageView) dialog.findViewById(R.id.ic_icon19);
        IconicsImageView iconCoffee = (IconicsImageView) dialog.findViewById(R.id.ic_icon20);
        IconicsImageView iconCoins = (IconicsImageView) dialog.findViewById(R.id.ic_icon21);
        IconicsImageView iconCompass = (IconicsImageView) dialog.findViewById(R.id.ic_icon22);
        IconicsImageView iconDonate = (IconicsImageView) dialog.findViewById(R.id.ic_icon23);
        IconicsImageView iconDesktop = (IconicsImageView) dialog.findViewById(R.id.ic_icon24);
        IconicsImageView iconFire = (IconicsImageView) dialog.findViewById(R.id.ic_icon25);
        IconicsImageView iconFile = (IconicsImageView) dialog.findViewById(R.id.ic_icon26);
        IconicsImageView iconFileInvoice = (IconicsImageView) dialog.findViewById(R.id.ic_icon27);
        IconicsImageView iconFootball = (IconicsImageView) dialog.findViewById(R.id.ic_icon28);
        IconicsImageView iconFolder = (IconicsImageView) dialog.findViewById(R.id.ic_icon29);
        IconicsImageView iconGift = (IconicsImageView) dialog.findViewById(R.id.ic_icon30);
        IconicsImageView iconGlobeAsia = (IconicsImageView) dialog.findViewById(R.id.ic_icon31);
        IconicsImageView iconGraduation = (IconicsImageView) dialog.findViewById(R.id.ic_icon32);
        IconicsImageView iconHandShake = (IconicsImageView) dialog.findViewById(R.id.ic_icon33);
        IconicsImageView iconWarehouse = (IconicsImageView) dialog.findViewById(R.id.ic_icon34);
        IconicsImageView iconHospital = (IconicsImageView) dialog.findViewById(R.id.ic_icon35);
        IconicsImageView iconLandmark = (IconicsImageView) dialog.findViewById(R.id.ic_icon36);
        IconicsImageView iconLight = (IconicsImageView) dialog.findViewById(R.id.ic_icon37);
        IconicsImageView iconMap = (IconicsImageView) dialog.findViewById(R.id.ic_icon38);
        IconicsImageView iconSign = (IconicsImageView) dialog.findViewById(R.id.ic_icon39);
        IconicsImageView iconMotorcycle = (IconicsImageView) dialog.findViewById(R.id.ic_icon40);
        IconicsImageView iconMosque = (IconicsImageView) dialog.findViewById(R.id.ic_icon41);
        IconicsImageView iconMusic = (IconicsImageView) dialog.findViewById(R.id.ic_icon42);
        IconicsImageView iconUniv = (IconicsImageView) dialog.findViewById(R.id.ic_icon43);


        // The back button only closes the dialog, so iconName and the preview keep their previous
        // value.
        Button btnBack = (Button) dialog.findViewById(R.id.btn_kembali_lldiskon);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Every handler follows the same three steps: assign iconName, call updateIcon (which
        // reads the field), then dismiss. Adding an icon needs a new view in layout_pilih_icon and
        // a matching handler here.
        iconWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name must be assigned before updateIcon runs, or the preview would still
                // draw the old icon.
                iconName = "faw-wallet";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-money-bill-wave";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconGas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-gas-pump";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-credit-card";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconAdress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-address-card";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconArchive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-archive";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconThumbUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-thumbs-up";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconAward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-award";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconStethoscope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-stethoscope";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-book";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconSeedling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-seedling";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-bus";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-car";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconCapsule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-capsules";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconCharging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-charging-station";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconPlug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-plug";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconChartBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-chart-bar";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconPieChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-chart-pie";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-child";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-city";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconCoffee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-coffee";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconCoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-coins";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconCompass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-compass";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconDonate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-donate";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconDesktop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-desktop";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconFire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-fire";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-file-alt";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconFileInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-file-invoice-dollar";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconFootball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-futbol";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-folder-open";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-gift";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconGlobeAsia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-globe-asia";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconGraduation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-graduation-cap";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconHandShake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-handshake";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconWarehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-warehouse";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconHospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-hospital";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconLandmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-landmark";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-lightbulb";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-map-marked";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-map-signs";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconMotorcycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-motorcycle";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconMosque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-mosque";
                updateIcon();
                dialog.dismiss();
            }
        });
        iconMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-music";
                updateIcon();
                dialog.dismiss();
            }
        });
        // The last grid cell. Any view in the layout beyond ic_icon43 would have no handler and
        // would do nothing when tapped.
        iconUniv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconName = "faw-university";
                updateIcon();
                dialog.dismiss();
            }
        });

        // Shown only after all handlers are attached, so every cell responds from the first tap.
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_kategori);

        AdView adView = findViewById(R.id.adView);
        // The initialization callback is empty, so the ad loads below go ahead without waiting for
        // it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
        // One request object serves both the interstitial load and the banner.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous. If the user saves before onAdLoaded runs, interstitialAd is
        // still null and no ad is shown for that save.
        InterstitialAd.load(this,getString(R.string.interstitial_admob), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("ERROR", loadAdError.toString());
                        // Clearing the field on failure makes the null check in the save handler
                        // skip the ad.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("ERROR", "onAdLoaded");

                    }
                });

        // The banner is loaded only for users without an active pro purchase. GONE also removes
        // its space from the layout. The interstitial is loaded either way, and the pro check
        // happens again at show time.
        if (!ProBillingManager.isProActive(this)){
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        // bindViews must run before populateForm, which writes into the views and calls updateIcon
        // on iconImage. setListeners runs last because its handlers rely on database and mode,
        // which populateForm sets.
        this.bindViews();
        this.populateForm();
        this.setListeners();
    }

    /**
     * Caches the activity's views in fields. iconImage is the preview inside iconLayout, the area
     * that opens the picker.
     */
    public void bindViews(){
        saveButton = (Button) this.findViewById(R.id.btn_simpan);
        keteranganInput = (EditText) this.findViewById(R.id.et_keterangan);
        nameInput = (EditText) this.findViewById(R.id.et_nama);
        refInput = (EditText) this.findViewById(R.id.et_ref);
        backImage = (ImageView) this.findViewById(R.id.iv_back);
        titleText = (TextView) this.findViewById(R.id.tv_judul);
        iconLayout = (LinearLayout) this.findViewById(R.id.ll_icon);
        iconImage = (IconicsImageView) this.findViewById(R.id.ic_icon);
    }

    /**
     * Wires three actions. The back arrow closes the screen, the save button validates and stores,
     * and the icon area opens the picker.
     */
    public void setListeners(){
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text is read at click time. Only name and ref are checked below, so an empty
                // description is saved as an empty string.
                String name = nameInput.getText().toString();
                String ref = refInput.getText().toString();
                String keterangan = keteranganInput.getText().toString();

                // Name is checked before ref, so only one error shows per tap. With both fields
                // empty, only the name field gets an error; ref is checked on the next tap.
                if (name.isEmpty()) {
                    nameInput.setError(getResources().getString(R.string.name_cannot_empty));
                    nameInput.setFocusable(true);
                } else if (ref.isEmpty()){
                    refInput.setError(getResources().getString(R.string.ref_cannot_empty));
                    refInput.setFocusable(true);
                } else {
                    // database was created in populateForm, which always runs in onCreate before
                    // any click, so it is not null here. The old helper is closed and replaced
                    // before the write.
                    database.close();
                    database = new DatabaseHelper(TambahKategoriDebetActivity.this);

                    // The ad is shown before the write, only when one has loaded and pro is still
                    // inactive at the moment of saving. Otherwise a debug line is logged and
                    // saving goes on.
                    if (interstitialAd != null && !ProBillingManager.isProActive(getApplicationContext())) {
                        interstitialAd.show(TambahKategoriDebetActivity.this);
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                    }

                    // Only "tambah" inserts. The screen stays open with cleared fields so another
                    // category can be added. Any other mode updates the row given by accountId and
                    // closes the screen.
                    if (mode.equals("tambah")){
                        // The type is always "debet". The icon is whatever iconName currently
                        // holds: the default wallet, a picked icon, or the last one saved in this
                        // session.
                        Category category = new Category(3, name,ref,keterangan, "debet", iconName);
                        database.insertCategory(category);
                        // The snackbar is anchored on the currently focused view, and its green
                        // background and icon color come from resources.
                        new SnackbarHelper().showSnackbar(getCurrentFocus(), getResources().getString(R.string.account_was_added), getResources().getColor(R.color.green), getResources().getColor(R.color.icons));
                    }
                    else {
                        // The update reuses accountId, the id that populateForm used to prefill
                        // the form.
                        Category category = new Category(accountId, name,ref,keterangan, "debet", iconName);
                        database.updateCategory(category);
                        Toast.makeText(TambahKategoriDebetActivity.this, getResources().getString(R.string.account_was_edited), Toast.LENGTH_SHORT).show();
                        // finish() does not return from this method, so the list reload and field
                        // clearing below still run before the screen closes.
                        finish();
                    }

                    // Reads the static CategoryFragment.instance, so that fragment must already
                    // exist when a save happens here. The reload lets the new or edited row appear
                    // in its list.
                    CategoryFragment.instance.loadCategories();
                    // Only the text fields are cleared. iconName is kept, so the next category
                    // added in the same session starts with the last chosen icon.
                    nameInput.setText("");
                    keteranganInput.setText("");
                    refInput.setText("");
                }
            }
        });

        iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIconPicker();
            }
        });
    }

    /**
     * Opens the database helper, reads the mode and id from the launching intent, and sets the
     * default icon. In edit mode it overwrites the title, button label, fields and icon from the
     * stored row. It ends with updateIcon so the preview matches iconName in both modes.
     */
    public void populateForm(){
        database = new DatabaseHelper(this);
        SQLiteDatabase db = database.getReadableDatabase();
        // The intent must carry extras with "tipe". Otherwise extras or mode is null and the
        // equals call below throws.
        Bundle extras = getIntent().getExtras();
        mode = extras.getString("tipe");
        // Bundle.getInt returns 0 when "id" is absent, which is the normal case when adding.
        accountId = extras.getInt("id");
        // Set before the edit branch, so the row's icon replaces it, and it stays when adding or
        // when no row matches.
        iconName = "faw-wallet";

        if (mode.equals("edit")){
            titleText.setText(getResources().getString(R.string.edit_account));
            saveButton.setText(getResources().getString(R.string.save));
            // accountId is an int, so the query is always digits only. For example, id 7 gives
            // "SELECT * FROM kategori WHERE id_kategori=7;". Columns are then read by position, so
            // they depend on the kategori table's column order.
            Cursor c = db.rawQuery("SELECT * FROM kategori WHERE id_kategori=" + accountId + ";", null);
            // When no row matches, the fields stay empty and the wallet default remains, although
            // the title and button already read as edit.
            if (c.getCount() != 0) {
                c.moveToFirst();
                // columns: 1 = name, 2 = ref, 3 = description, 5 = icon
                nameInput.setText(c.getString(1));
                refInput.setText(c.getString(2));
                keteranganInput.setText(c.getString(3));

                // Column 5 may be null, and updateIcon then draws the wallet fallback.
                iconName = c.getString(5);

            }
            // Only the cursor is closed here. The helper stays open until the save handler closes
            // and replaces it.
            c.close();
        }
        else {
            titleText.setText(getResources().getString(R.string.add_account));
            saveButton.setText(getResources().getString(R.string.add));
        }
        // Runs in both branches, so the preview always reflects the final iconName before the user
        // interacts.
        updateIcon();
    }
}
