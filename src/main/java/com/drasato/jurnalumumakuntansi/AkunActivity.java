/*
 * Runs the account screen: Firebase sign-in by email and password or by Google, registration,
 * password reset and logout, plus linking a Dropbox token kept in the local SQLite table
 * dropbox_token. onCreate sets up Firebase, the Google sign-in client and ads, then calls
 * bindViews, initState and setListeners in that order, since the last two use the views the first
 * one finds. The fields user and firebaseAuth are shared by every auth path: each path refreshes
 * user and then calls updateAccountView, which switches between the signed-out and signed-in
 * layouts. For Dropbox, the text of dropboxStatusText doubles as state, since a tap on the Dropbox
 * row compares it with putuskan to choose between unlinking and linking.
 */
package com.drasato.jurnalumumakuntansi;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasato.jurnalumumakuntansi.billing.ProBillingManager;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.utils.AccountInfoTask;
import com.drasato.jurnalumumakuntansi.utils.DropboxClientFactory;
import com.drasato.jurnalumumakuntansi.utils.FilePathUtils;
import com.drasato.jurnalumumakuntansi.utils.DropboxUploadTask;
import com.drasato.jurnalumumakuntansi.utils.SnackbarHelper;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.users.FullAccount;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.Iconics;

import java.io.File;

public class AkunActivity extends BaseActivity {

    /**
     * Holds the Firebase user shown on screen, where null means signed out. It is refreshed in
     * onStart and after each successful sign-in, and set to null on logout.
     */
    public FirebaseAuth firebaseAuth;
    public FirebaseUser user;
    private FirebaseAnalytics mFirebaseAnalytics;
    private InterstitialAd interstitialAd;
    private DatabaseHelper databaseHelper;
    /**
     * Filled from column 1 of the first dropbox_token row in initState. The value "kosong" in that
     * column marks that no token is linked, and loadDropboxAccount skips both that value and null.
     */
    private String dropboxToken;

    private ImageView backButton, googleButton;
    private Button registerButton, logoutButton, loginButton;
    private RadioButton registerRadio, loginRadio;
    private LinearLayout notLoggedInLayout, registerLayout, loginLayout, dropboxLayout, progressLayout,
            dropboxInfoLayout;
    private RelativeLayout loggedInLayout;
    private EditText registerEmailField, registerPasswordField, confirmPasswordField, loginEmailField,
            loginPasswordField;
    private TextView emailText, nameText, editPasswordText, dropboxStatusText, dropboxEmailText, dropboxNameText;
    private GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_akun);

        // Firebase is initialised before FirebaseAnalytics and FirebaseAuth are fetched on the
        // next lines.
        FirebaseApp.initializeApp(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        firebaseAuth = FirebaseAuth.getInstance();
        user = firebaseAuth.getCurrentUser();

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // requestIdToken is what lets onActivityResult read account.getIdToken() for the Firebase
        // credential.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        MobileAds.initialize(AkunActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();


        // The loaded ad is kept in interstitialAd, which is set back to null when loading fails.
        InterstitialAd.load(AkunActivity.this,getString(R.string.interstitial_admob), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("ERROR", loadAdError.toString());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd _interstitialAd) {
                        interstitialAd = _interstitialAd;
                        Log.i("ERROR", "onAdLoaded");
                    }
                });
        //end interstitial

        AdView adView = findViewById(R.id.adView);
        // The banner reuses the same adRequest and is only loaded when no pro purchase is active;
        // otherwise it is removed from the layout.
        if (!ProBillingManager.isProActive(this)) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        // This order is required: initState and setListeners use the views found by bindViews, and
        // initState creates the databaseHelper that the Dropbox tap handler later uses.
        bindViews();
        initState();
        setListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reading the current user again on each start keeps the layout in step with sign-ins or
        // sign-outs that happened while the screen was hidden.
        firebaseAuth = FirebaseAuth.getInstance();
        user = firebaseAuth.getCurrentUser();
        updateAccountView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9001 is the request code startGoogleSignIn passes, so this branch handles the Google
        // account picker's result.
        if (requestCode == 9001) {
            // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d("GoogleActivity", "firebaseAuthWithGoogle:" + account.getId());
                // The Google ID token is traded for a Firebase session. If getResult throws, the
                // view is only refreshed and user keeps its old value.
                signInWithGoogleToken(account.getIdToken());
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Log.w("GoogleActivity", "Google sign in failed", e);
                updateAccountView();
            }
        } else if (requestCode == 101) {
            if (data != null) {
                Log.i("GoogleActivity", "Uri: " + data.getData().toString());

                File file = new File(FilePathUtils.getPath(getApplicationContext(), data.getData()));

                // Upload to Dropbox
                new DropboxUploadTask(DropboxClientFactory.createClient(dropboxToken), file, getApplicationContext
                ()).execute();
                Toast.makeText(this, R.string.dropbox_sudah_terhubung, Toast.LENGTH_SHORT).show();
                dropboxStatusText.setText(getString(R.string.putuskan));
                dropboxInfoLayout.setVisibility(View.GONE);
                loadDropboxAccount();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen directly with finish().
        finish();
    }

    private void startGoogleSignIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 9001);
    }

    private void sendPasswordReset() {
        // Does nothing while no one is signed in. The reset mail goes to the signed-in user's own
        // address, and the toast reports whether sending it succeeded.
        if (user != null) {
            firebaseAuth.sendPasswordResetEmail(user.getEmail()).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        Toast.makeText(AkunActivity.this, R.string.reset_password_was_send_to_your_email, Toast
                                .LENGTH_LONG).show();
                    } else {
                        Toast.makeText(AkunActivity.this, R.string.failed_to_connection, Toast
                                .LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Shows the progress layout until Firebase answers. On success user is re-read; on failure
     * user keeps its old value and a toast appears. Either way the view is refreshed and the
     * progress layout hidden.
     */
    private void signInWithGoogleToken(String token) {
        progressLayout.setVisibility(View.VISIBLE);
        AuthCredential credential = GoogleAuthProvider.getCredential(token, null);
        // Passing the activity to addOnCompleteListener scopes the listener to this activity's
        // lifecycle.
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    AkunActivity.this.user = AkunActivity.this.firebaseAuth.getCurrentUser();
                } else {
                    Log.w("GoogleActivity", "signInWithCredential:failure", task.getException());
                    Toast.makeText(AkunActivity.this, R.string.failed_to_connection, Toast.LENGTH_SHORT).show();
                }
                updateAccountView();
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    private void loginWithEmail() {
        // Both values are trimmed, so a field holding only spaces counts as empty, and spaces at
        // either end of the password are dropped before sign-in.
        String email = loginEmailField.getText().toString().trim();
        String password = loginPasswordField.getText().toString().trim();

        // Checks run in order, so only the first empty field gets an error. For example, with both
        // fields blank, only the email field is marked.
        if (email.isEmpty()) {
            loginEmailField.setError(getResources().getString(R.string.cannot_empty));
            loginEmailField.setFocusable(true);
        } else if (password.isEmpty()) {
            loginPasswordField.setError(getResources().getString(R.string.cannot_empty));
            loginPasswordField.setFocusable(true);
        } else { // Semua syarat Sign In terpenuhi
            progressLayout.setVisibility(View.VISIBLE);
            firebaseAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(AkunActivity.this,
                    new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    // On success the form is cleared before the account view is shown, so the
                    // fields are blank after a later logout.
                    if (task.isSuccessful()) {
                        loginEmailField.setText("");
                        loginPasswordField.setText("");
                        user = firebaseAuth.getCurrentUser();
                        updateAccountView();
                    } else {
                        Toast.makeText(AkunActivity.this, R.string.failed_to_connection, Toast.LENGTH_SHORT).show();
                    }
                    progressLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Only switches layouts and fills the texts when someone is signed in. When user is null, the
     * old email and name stay in the hidden layout.
     */
    private void updateAccountView() {
        if (user != null) {
            notLoggedInLayout.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.VISIBLE);
            emailText.setText(user.getEmail());
            nameText.setText(user.getDisplayName());
        } else {
            notLoggedInLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Logs an analytics event with the email in ITEM_ID before the account is created. The caller
     * has already shown the progress layout, and this callback hides it in both outcomes.
     */
    private void registerWithEmail(String email, String password) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "createAccount:" + email);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "account");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        firebaseAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(this,
                new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    firebaseAuth = FirebaseAuth.getInstance();
                    user = firebaseAuth.getCurrentUser();
                    progressLayout.setVisibility(View.VISIBLE);
                    updateAccountView();
                } else {
                    Toast.makeText(AkunActivity.this, R.string.failed_to_connection, Toast.LENGTH_SHORT).show();
                }
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Unlike loginWithEmail, these values are not trimmed, so the email and password are sent
     * exactly as typed.
     */
    private void validateAndRegister() {
        // Ambil value Email, Password, Confirmation Password
        String email = registerEmailField.getText().toString();
        String password = registerPasswordField.getText().toString();
        String konfirmasi_password = confirmPasswordField.getText().toString();

        // Lakukan validasi
        if (email.isEmpty()) {
            registerEmailField.setError(getResources().getString(R.string.cannot_empty));
            registerEmailField.setFocusable(true);
        } else if (password.isEmpty()) {
            registerPasswordField.setError(getResources().getString(R.string.cannot_empty));
            registerPasswordField.setFocusable(true);
        } else if (konfirmasi_password.isEmpty()) {
            confirmPasswordField.setError(getResources().getString(R.string.cannot_empty));
            confirmPasswordField.setFocusable(true);
        } else if (password.equals(konfirmasi_password)) { // Semua syarat Sign Up terpenuhi
            progressLayout.setVisibility(View.VISIBLE);
            Toast.makeText(this, getResources().getString(R.string.process), Toast.LENGTH_SHORT).show();
            registerWithEmail(email, password);
        } else {
            // On a mismatch only the confirmation field is cleared, and the snackbar is anchored
            // on whichever view currently has focus.
            confirmPasswordField.setText("");
            SnackbarHelper snackbarHelper = new SnackbarHelper();
            snackbarHelper
                    .showSnackbar(this.getCurrentFocus(), getString(R.string.password_not_same),
                            getResources().getColor(R.color.red),
                            getResources().getColor(R.color.icons));
        }
    }

    /**
     * Fetches the Dropbox name and email asynchronously, fills the info texts and shows them. It is
     * skipped when no token is stored. An error is only logged, so the previous text stays.
     */
    protected void loadDropboxAccount() {
        if ((dropboxToken != null) && (!dropboxToken.equals("kosong"))) {
            new AccountInfoTask(DropboxClientFactory.createClient(dropboxToken), new AccountInfoTask.AccountInfoCallback() {
                @Override
                public void onSuccess(FullAccount fullAccount) {
                    dropboxNameText.setText(fullAccount.getName().getDisplayName());
                    dropboxEmailText.setText(fullAccount.getEmail());
                    dropboxInfoLayout.setVisibility(View.VISIBLE);
                    Log.d("User", fullAccount.getEmail());
                    Log.d("User", fullAccount.getName().getDisplayName());
                    Log.d("User", fullAccount.getAccountType().name());
                }

                @Override
                public void onError(Exception error) {
                    Log.d("User", "Error receiving account details.");
                }
            }).execute();
        }
    }

    /**
     * Must run before initState and setListeners, which dereference these fields.
     */
    public void bindViews() {
        /* Layout belum login */
        notLoggedInLayout = findViewById(R.id.ll_belum);
        registerLayout = findViewById(R.id.ll_register);
        registerButton = findViewById(R.id.btn_register);
        registerPasswordField = findViewById(R.id.et_password_register);
        confirmPasswordField = findViewById(R.id.et_confirm_password_register);
        registerEmailField = findViewById(R.id.et_email_register);
        loginLayout = findViewById(R.id.ll_login);
        loginButton = findViewById(R.id.btn_login);
        loginPasswordField = findViewById(R.id.et_password_login);
        loginEmailField = findViewById(R.id.et_email_login);
        registerRadio = findViewById(R.id.rb_register);
        loginRadio = findViewById(R.id.rb_login);

        /* Layout sudah login */
        loggedInLayout = findViewById(R.id.rl_sudah);
        logoutButton = findViewById(R.id.btn_logout);
        editPasswordText = findViewById(R.id.tv_edit_password);

        /* Layout untuk backup dan restore */
        backButton = findViewById(R.id.iv_back);
        googleButton = findViewById(R.id.iv_google);
        progressLayout = findViewById(R.id.ll_progress);
        nameText = findViewById(R.id.tv_tvnama);
        emailText = findViewById(R.id.tv_email);
        dropboxStatusText = findViewById(R.id.tv_keterangan_dropbox);
        dropboxLayout = findViewById(R.id.ll_dropbox);
        dropboxInfoLayout = findViewById(R.id.ll_dropbox_keterangan);
        dropboxEmailText = findViewById(R.id.tv_email_dropbox);
        dropboxNameText = findViewById(R.id.tv_nama_dropbox);
    }

    public void setListeners() {
        // Each radio listener acts only when its own button becomes checked, so the unchecked
        // event from the other button changes nothing. Exactly one form stays visible.
        loginRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    loginLayout.setVisibility(View.VISIBLE);
                    registerLayout.setVisibility(View.GONE);
                }
            }
        });
        registerRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    loginLayout.setVisibility(View.GONE);
                    registerLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPasswordReset();
            }
        });
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGoogleSignIn();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndRegister();
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signs out of Firebase only when a user is held, then always refreshes the view,
                // which shows the signed-out layout.
                if (user != null) {
                    firebaseAuth.signOut();
                    user = null;
                }
                updateAccountView();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWithEmail();
            }
        });
        // The label text picks the branch. With putuskan, the token column of row id_dropbox=1 is
        // set to "kosong" and the label flips to hubungkan. Otherwise the stored token is read. If
        // it is "kosong", the token from the Dropbox auth flow is taken, which is null when no
        // flow has completed.
        dropboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String status = dropboxStatusText.getText().toString();
                String storedToken;

                // The same handle serves both the UPDATE statements and the query below.
                SQLiteDatabase db = databaseHelper.getReadableDatabase();

                if (status.equalsIgnoreCase(getString(R.string.putuskan))) {
                    // Sudah Login
                    String dropboxUnlink = "UPDATE dropbox_token SET nama_dropbox='kosong' WHERE id_dropbox=1;";
                    db.execSQL(dropboxUnlink);

                    dropboxStatusText.setText(getString(R.string.hubungkan));
                    dropboxInfoLayout.setVisibility(View.GONE);

                    Toast.makeText(AkunActivity.this, R.string.dropbox_sudah_terputus, Toast.LENGTH_SHORT).show();
                } else {
                    // Belum Login
                    // Retrieve DATABASE
                    Cursor cdb_dropbox = db.rawQuery("SELECT * FROM dropbox_token;", null);
                    // This relies on the table holding at least one row, since the cursor is read
                    // without checking moveToFirst.
                    cdb_dropbox.moveToFirst();
                    storedToken = cdb_dropbox.getString(1);
                    cdb_dropbox.close();

                    if (storedToken.equals("kosong")) {
                        dropboxToken = Auth.getOAuth2Token();
                    }
                    // With a token in hand, it is saved to row 1 only when it differs from the
                    // stored value, and the label becomes putuskan. Without a token, the Dropbox
                    // OAuth flow starts, and a later tap, after returning, picks up the token
                    // through Auth.getOAuth2Token.
                    if (dropboxToken != null) {
                        if (!storedToken.equals(dropboxToken)) {
                            db.execSQL("UPDATE dropbox_token SET nama_dropbox=? WHERE id_dropbox=1;",
                                    new Object[]{String.valueOf(dropboxToken)});
                        }
                        dropboxStatusText.setText(getString(R.string.putuskan));
                    } else {
                        // Start Authentication Process
                        Auth.startOAuth2Authentication(AkunActivity.this, getString(R.string.APP_KEY));
                    }
                    // loadDropboxAccount returns early when the token is still null or "kosong",
                    // so no account details are fetched in the not-yet-authenticated case.
                    DropboxClientFactory.createClient(dropboxToken);
                    loadDropboxAccount();
                }
            }
        });
    }

    /**
     * Sets the starting visibility (signed-out layout with the login form) before reading the
     * Dropbox token and finally applying the real sign-in state.
     */
    public void initState() {
        notLoggedInLayout.setVisibility(View.VISIBLE);
        loggedInLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
        registerLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);

        // FontAwesome is registered with Iconics here, before any icons are drawn from it.
        Iconics.init(this);
        Iconics.registerFont(new FontAwesome());

        // The helper created here is kept in a field, because the Dropbox tap handler set up in
        // setListeners reads and writes through it.
        databaseHelper = new DatabaseHelper(this);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // As in the tap handler, the first row must exist, and its column 1 is taken as the token.
        Cursor cdb_dropbox = db.rawQuery("SELECT * FROM dropbox_token;", null);
        cdb_dropbox.moveToFirst();
        dropboxToken = cdb_dropbox.getString(1);
        cdb_dropbox.close();
        // With "kosong" the label reads hubungkan, so a tap takes the link branch. The info layout
        // starts hidden either way, until the account's details arrive.
        if (dropboxToken.equals("kosong")) {
            dropboxStatusText.setText(R.string.hubungkan);
            dropboxInfoLayout.setVisibility(View.GONE);
        } else {
            dropboxStatusText.setText(R.string.putuskan);
            dropboxInfoLayout.setVisibility(View.GONE);
            loadDropboxAccount();
        }

        updateAccountView();
    }
}
