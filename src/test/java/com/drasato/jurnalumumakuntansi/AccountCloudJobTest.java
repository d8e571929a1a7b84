/*
 * Robolectric tests that drive the account screen and the cloud backup, download and restore
 * entries through their views, then check the sign-in state, panel visibility, toasts and which
 * activity starts next. Before each test the user is signed out and a system property points cloud
 * storage at a temporary folder, where uploads are read back byte by byte. Helpers fill fields
 * with focus, click and then let pending work finish, create a new user with a unique email, and
 * count table rows. Download and restore expect a user who is both signed in and Pro.
 */
package com.drasato.jurnalumumakuntansi;

import static com.drasato.jurnalumumakuntansi.TestSupport.dataFolder;
import static com.drasato.jurnalumumakuntansi.TestSupport.next;
import static com.drasato.jurnalumumakuntansi.TestSupport.open;
import static com.drasato.jurnalumumakuntansi.TestSupport.proTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.model.DebitEntry;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;

/** Issue 12: account sign-in (AkunActivity) and cloud backup, download and restore from the Pro tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountCloudJobTest {

    /**
     * A new empty folder for each test, used as the cloud storage root, so uploads never leak
     * between tests.
     */
    @Rule
    public TemporaryFolder cloud = new TemporaryFolder();

    /**
     * JUnit builds a new test instance for each test method, so these fields are created fresh
     * every time.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    private final FirebaseAuth auth = FirebaseAuth.getInstance();

    @Before
    public void setUp() {
        // Set before any screen opens. The tests then expect an upload at cloud root, then the
        // user's uid, then data/data000.db.
        System.setProperty("firebase.storage.root", cloud.getRoot().getPath());
        // FirebaseAuth.getInstance() is shared across tests, so signing out here makes each test
        // start signed out.
        auth.signOut();
        TestSupport.grantStorage();
    }

    @Test
    public void registerSignOutSignInAndReset() {
        AkunActivity akun = (AkunActivity) open(proTab(), R.id.tv_account);
        String email = uniqueEmail();
        akun.findViewById(R.id.rb_register).performClick();
        fill(akun, R.id.et_email_register, email);
        fill(akun, R.id.et_password_register, "rahasia1");
        fill(akun, R.id.et_confirm_password_register, "rahasia1");
        click(akun, R.id.btn_register);
        assertSignedIn(akun, email);

        click(akun, R.id.btn_logout);
        assertNull(auth.getCurrentUser());
        assertEquals(View.VISIBLE, akun.findViewById(R.id.ll_belum).getVisibility());

        fill(akun, R.id.et_email_login, email);
        fill(akun, R.id.et_password_login, "rahasia1");
        click(akun, R.id.btn_login);
        assertSignedIn(akun, email);
        // A successful login is expected to clear the password field.
        assertEquals("", ((EditText) akun.findViewById(R.id.et_password_login)).getText().toString());

        click(akun, R.id.tv_edit_password);
        assertEquals(akun.getString(R.string.reset_password_was_send_to_your_email), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formChecksAndWrongPasswordKeepTheUserSignedOut() {
        AkunActivity akun = Robolectric.buildActivity(AkunActivity.class).setup().get();
        String email = uniqueEmail();
        String empty = akun.getString(R.string.cannot_empty);

        click(akun, R.id.btn_login);
        assertEquals(empty, ((EditText) akun.findViewById(R.id.et_email_login)).getError());
        fill(akun, R.id.et_email_login, email);
        click(akun, R.id.btn_login);
        assertEquals(empty, ((EditText) akun.findViewById(R.id.et_password_login)).getError());

        akun.findViewById(R.id.rb_register).performClick();
        fill(akun, R.id.et_email_register, email);
        fill(akun, R.id.et_password_register, "rahasia1");
        fill(akun, R.id.et_confirm_password_register, "rahasia2");
        click(akun, R.id.btn_register);
        assertEquals("", ((EditText) akun.findViewById(R.id.et_confirm_password_register)).getText().toString());
        assertNull(auth.getCurrentUser());

        // With a matching confirmation the account is created. Signing out then sets up the
        // wrong-password attempt against an account that exists.
        fill(akun, R.id.et_confirm_password_register, "rahasia1");
        click(akun, R.id.btn_register);
        click(akun, R.id.btn_logout);
        fill(akun, R.id.et_email_login, email);
        fill(akun, R.id.et_password_login, "salah");
        click(akun, R.id.btn_login);
        assertNull(auth.getCurrentUser());
        assertEquals(View.GONE, akun.findViewById(R.id.rl_sudah).getVisibility());
        assertEquals(akun.getString(R.string.failed_to_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginWithAnEmptyFieldLeavesTheScreenUsable() {
        AkunActivity akun = Robolectric.buildActivity(AkunActivity.class).setup().get();
        click(akun, R.id.btn_login);
        // After the empty-field check fails, the progress view must not stay visible.
        assertEquals(View.GONE, akun.findViewById(R.id.ll_progress).getVisibility());
    }

    @Test
    public void googleSignInFromTheSignInScreensResult() {
        AkunActivity akun = Robolectric.buildActivity(AkunActivity.class).setup().get();
        click(akun, R.id.iv_google);
        ShadowActivity.IntentForResult request = shadowOf(akun).getNextStartedActivityForResult();
        assertEquals(9001, request.requestCode);

        shadowOf(akun).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // Lets the work posted by the result handler finish before the user is checked.
        TestSupport.idle();
        assertNull(auth.getCurrentUser());

        String email = uniqueEmail();
        // The token's middle part is this JSON encoded as URL-safe Base64 without padding. The
        // email and name inside it are what the screen is expected to show.
        String payload = "{\"sub\":\"" + email.hashCode() + "\",\"email\":\"" + email + "\",\"name\":\"Ana\"}";
        String idToken = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(payload.getBytes()) + ".x";
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1", idToken, email, "Ana", null, null, null,
                Long.MAX_VALUE / 1000, "1", Collections.emptySet());
        shadowOf(akun).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        TestSupport.idle();
        assertSignedIn(akun, email);
        assertEquals("Ana", ((TextView) akun.findViewById(R.id.tv_tvnama)).getText().toString());
    }

    @Test
    public void cloudBackupUploadsTheDatabaseOfTheSignedInUser() throws Exception {
        MainActivity main = proTab();
        BackupCloudActivity backup = (BackupCloudActivity) open(main, R.id.tv_backup_cloud);
        click(backup, R.id.btn_save_lbackup);
        assertEquals(AkunActivity.class.getName(), next(backup).getComponent().getClassName());

        signIn();
        db.insertDebit(new DebitEntry(3, "2024-05-01", "10:00:00", 1, 5000, "modal"));
        click(backup, R.id.btn_save_lbackup);
        File local = new File(dataFolder(), "data000.db");
        File uploaded = new File(cloud.getRoot(), auth.getCurrentUser().getUid() + "/data/data000.db");
        assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(uploaded.toPath()));
        assertEquals(backup.getString(R.string.backup_finished), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cloudDownloadAndRestoreBringBackTheUploadedEntries() throws Exception {
        signIn();
        // Download and restore also need Pro; cloudDownloadAndRestoreNeedASignedInProUser shows
        // the redirect without it.
        TestSupport.grantPro(RuntimeEnvironment.getApplication());
        db.insertDebit(new DebitEntry(3, "2024-05-01", "10:00:00", 1, 5000, "modal"));
        MainActivity main = proTab();
        click(open(main, R.id.tv_backup_cloud), R.id.btn_save_lbackup);
        File uploaded = new File(cloud.getRoot(), auth.getCurrentUser().getUid() + "/data/data000.db");
        byte[] cloudCopy = Files.readAllBytes(uploaded.toPath());
        // Added after the upload, so the local database now differs from the cloud copy. The
        // download must overwrite it with the uploaded bytes.
        db.insertDebit(new DebitEntry(3, "2024-05-02", "11:00:00", 1, 7000, "later"));

        click(main, R.id.tv_download);
        assertArrayEquals(cloudCopy, Files.readAllBytes(new File(dataFolder(), "data000.db").toPath()));

        click(main, R.id.tv_restore_cloud);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // The restore restarts through SplashActivity and starts nothing else. Only the row from
        // before the upload is left, so debet holds one row.
        assertEquals(SplashActivity.class.getName(), next(main).getComponent().getClassName());
        assertNull(next(main));
        assertEquals(1, count("debet"));
    }

    @Test
    public void cloudRestoreAsksOnlyOnceTheDownloadHasSucceeded() {
        signIn();
        TestSupport.grantPro(RuntimeEnvironment.getApplication());
        MainActivity main = proTab();
        click(main, R.id.tv_restore_cloud);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(main.getString(R.string.failed_to_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cloudDownloadAndRestoreNeedASignedInProUser() {
        MainActivity main = proTab();
        // Signed out, both entries must send the user to the account screen.
        for (int view : new int[]{R.id.tv_download, R.id.tv_restore_cloud}) {
            click(main, view);
            assertEquals(AkunActivity.class.getName(), next(main).getComponent().getClassName());
        }
        signIn();
        // The Pro tab is opened again for the signed-in but non-Pro case. Both entries must then
        // lead to VersionActivity with the get-Pro toast, and no dialog ever opens.
        main = proTab();
        for (int view : new int[]{R.id.tv_download, R.id.tv_restore_cloud}) {
            click(main, view);
            assertEquals(VersionActivity.class.getName(), next(main).getComponent().getClassName());
            assertEquals(main.getString(R.string.get_pro_version), ShadowToast.getTextOfLatestToast());
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsSeeASignInMadeAfterTheyOpened() {
        // The screen is built before signing in, so the clicks must read the sign-in state at
        // click time, not when the screen opened.
        PengaturanActivity settings = Robolectric.buildActivity(PengaturanActivity.class).setup().get();
        signIn();
        for (int view : new int[]{R.id.tv_download, R.id.tv_restore_cloud}) {
            click(settings, view);
            assertEquals(VersionActivity.class.getName(), next(settings).getComponent().getClassName());
        }
    }

    @Test
    public void aSignInMadeWhileTheProTabIsOpenIsSeenThere() {
        // Same as settingsSeeASignInMadeAfterTheyOpened, but the Pro tab is opened and clicked
        // once while signed out before the sign-in.
        MainActivity main = proTab();
        click(main, R.id.tv_download);
        assertEquals(AkunActivity.class.getName(), next(main).getComponent().getClassName());
        signIn();
        for (int view : new int[]{R.id.tv_download, R.id.tv_restore_cloud}) {
            click(main, view);
            assertEquals(VersionActivity.class.getName(), next(main).getComponent().getClassName());
        }
    }

    /**
     * Static, so it keeps counting across tests in the same JVM. Together with nanoTime it keeps
     * every generated email distinct.
     */
    private static int serial;

    private static String uniqueEmail() {
        return "user" + (++serial) + "." + System.nanoTime() + "@mail.example";
    }

    private void signIn() {
        // The returned task is not waited on. The next line needs the new user to be current right
        // after the call.
        auth.createUserWithEmailAndPassword(uniqueEmail(), "rahasia1");
        assertNotNull(auth.getCurrentUser());
    }

    private void assertSignedIn(AkunActivity akun, String email) {
        // Checks the auth state and the screen together: the signed-in panel is shown, the
        // signed-out panel is gone, and the email is displayed.
        assertEquals(email, auth.getCurrentUser().getEmail());
        assertEquals(View.VISIBLE, akun.findViewById(R.id.rl_sudah).getVisibility());
        assertEquals(View.GONE, akun.findViewById(R.id.ll_belum).getVisibility());
        assertEquals(email, ((TextView) akun.findViewById(R.id.tv_email)).getText().toString());
    }

    /** Types into the field as a user does, so that it holds the focus. */
    private static void fill(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs pending posted work after every click, so dialogs, toasts and started activities
        // exist before the asserts.
        TestSupport.idle();
    }

    private int count(String table) {
        // The table name is concatenated into the SQL. Callers pass only literal table names.
        Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
