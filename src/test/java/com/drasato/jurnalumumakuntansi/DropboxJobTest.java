/*
 * Tests linking and unlinking Dropbox from AkunActivity and sending a saved report from
 * SimpanLaporanActivity, with the stored token read directly from the dropbox_token table. Setup
 * clears Auth's static token and points the dropbox.root system property at a temporary folder,
 * and teardown removes the property. The upload tests read the sent file back from that folder.
 * Per the tests, the unlinked state stores kosong: a first tap on the Dropbox entry stores nothing
 * else, and the second tap stores Auth's token.
 */
package com.drasato.jurnalumumakuntansi;

import static com.drasato.jurnalumumakuntansi.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.utils.DropboxClientFactory;
import com.drasato.jurnalumumakuntansi.utils.DropboxUploadTask;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.users.FullAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** Issue 13: link Dropbox in AkunActivity and send a saved report to it from SimpanLaporanActivity. */
@RunWith(RobolectricTestRunner.class)
public class DropboxJobTest {
    @Rule
    public TemporaryFolder dropbox = new TemporaryFolder();

    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh process: no Dropbox sign-in has finished yet.
        Field token = Auth.class.getDeclaredField("oAuth2Token");
        // setAccessible lets the reflective write reach the field whatever its access modifier.
        // Passing null as the target works because the field is static.
        token.setAccessible(true);
        token.set(null, null);
        // The root is set for each test and cleared in tearDown, so one test's value does not
        // reach the next.
        System.setProperty("dropbox.root", dropbox.getRoot().getPath());
        TestSupport.runTasksInline();
    }

    @After
    public void tearDown() {
        System.clearProperty("dropbox.root");
    }

    private String storedToken() {
        try (Cursor cursor = new DatabaseHelper(app).getReadableDatabase()
                .rawQuery("SELECT nama_dropbox FROM dropbox_token WHERE id_dropbox=1", null)) {
            // Reads the single row with id 1. The try-with-resources block closes the cursor once
            // the value is read.
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void linkStoresTokenShowsAccountAndUnlinkClearsIt() throws Exception {
        AkunActivity akun = Robolectric.buildActivity(AkunActivity.class).setup().get();
        assertEquals(akun.getString(R.string.hubungkan), text(akun, R.id.tv_keterangan_dropbox));

        akun.findViewById(R.id.ll_dropbox).performClick();
        TestSupport.idle();
        // After the first tap the stored value is still kosong.
        assertEquals("kosong", storedToken());

        akun.findViewById(R.id.ll_dropbox).performClick();
        TestSupport.idle();
        // The second tap stores the token that Auth now holds. The account name and email are then
        // checked against a client built from that same token.
        assertEquals(Auth.getOAuth2Token(), storedToken());
        FullAccount account = DropboxClientFactory.createClient(storedToken()).users().getCurrentAccount();
        assertEquals(account.getName().getDisplayName(), text(akun, R.id.tv_nama_dropbox));
        assertEquals(account.getEmail(), text(akun, R.id.tv_email_dropbox));
        assertTrue(akun.findViewById(R.id.tv_email_dropbox).isShown());

        // A new AkunActivity reads the stored token, so it starts in the linked state with the
        // putuskan label. One tap unlinks, resets the row to kosong and shows the unlinked toast.
        AkunActivity again = Robolectric.buildActivity(AkunActivity.class).setup().get();
        TestSupport.idle();
        assertEquals(again.getString(R.string.putuskan), text(again, R.id.tv_keterangan_dropbox));
        again.findViewById(R.id.ll_dropbox).performClick();
        assertEquals("kosong", storedToken());
        assertEquals(again.getString(R.string.hubungkan), text(again, R.id.tv_keterangan_dropbox));
        assertEquals(again.getString(R.string.dropbox_sudah_terputus), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapAfterLinkingUnlinks() {
        AkunActivity akun = Robolectric.buildActivity(AkunActivity.class).setup().get();
        akun.findViewById(R.id.ll_dropbox).performClick();
        // Two taps on the same instance, without idling, are enough to reach the linked label. A
        // third tap unlinks.
        akun.findViewById(R.id.ll_dropbox).performClick();
        assertEquals(akun.getString(R.string.putuskan), text(akun, R.id.tv_keterangan_dropbox));
        akun.findViewById(R.id.ll_dropbox).performClick();
        assertEquals("kosong", storedToken());
    }

    @Test
    public void sendingSavedReportUploadsItUnderYearAndMonth() throws Exception {
        TestSupport.grantPro(app);
        TestSupport.grantStorage();
        String name = "2026-03-05-Laba Rugi.xls";
        File report = new File(Environment.getExternalStorageDirectory(),
                app.getString(R.string.app_name) + "/" + app.getString(R.string.report) + "/2026/03/" + name);
        report.getParentFile().mkdirs();
        byte[] content = {1, 2, 3, 4};
        Files.write(report.toPath(), content);

        SimpanLaporanActivity screen = Robolectric.buildActivity(SimpanLaporanActivity.class).setup().get();
        screen.findViewById(R.id.ic_btn_dropbox).performClick();
        TestSupport.idle();
        assertEquals("kosong", storedToken());
        // The first tap starts no file chooser.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        screen.findViewById(R.id.ic_btn_dropbox).performClick();
        TestSupport.idle();
        assertEquals(Auth.getOAuth2Token(), storedToken());
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The second tap opens a chooser whose wrapped intent is ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));
        TestSupport.idle();
        // The upload path is app name/2026/03/name. It keeps the year and month folders but not
        // the report folder.
        File uploaded = new File(dropbox.getRoot(), app.getString(R.string.app_name) + "/2026/03/" + name);
        assertArrayEquals(content, Files.readAllBytes(uploaded.toPath()));
        assertEquals(app.getString(R.string.laporan_telah_dikirim), ShadowToast.getTextOfLatestToast());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        // The notification gives the date from the start of the file name, 2026-03-05, between the
        // report and sudah_dikirim strings.
        assertEquals(app.getString(R.string.report) + " 2026-03-05 " + app.getString(R.string.sudah_dikirim),
                shadowOf(notification).getContentText());
    }

    @Test
    public void failedUploadsSayWhetherTheFileOrTheTransferFailed() throws Exception {
        File missing = new File(dropbox.getRoot(), "2026-03-05-Neraca.pdf");
        // A file that does not exist gets the message asking to check the file.
        new DropboxUploadTask(DropboxClientFactory.createClient("token"), missing, app).execute();
        TestSupport.idle();
        assertEquals(app.getString(R.string.gagal_dikirim_periksa_file_coba_lagi), ShadowToast.getTextOfLatestToast());

        File report = dropbox.newFile("2026-03-05-Buku Besar.xls");
        // The root now points at a regular file created by the TemporaryFolder, not at a folder.
        // For an existing report this gives the message asking to check the network.
        System.setProperty("dropbox.root", report.getPath());
        new DropboxUploadTask(DropboxClientFactory.createClient("token"), report, app).execute();
        TestSupport.idle();
        assertEquals(app.getString(R.string.gagal_dikirim_periksa_jaringan_coba_lagi), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutProTheDropboxButtonOffersTheProVersion() {
        SimpanLaporanActivity screen = Robolectric.buildActivity(SimpanLaporanActivity.class).setup().get();
        screen.findViewById(R.id.ic_btn_dropbox).performClick();
        // Without Pro, the tap shows the get-pro toast and opens VersionActivity. No token is
        // fetched or stored.
        assertEquals(screen.getString(R.string.get_pro_version), ShadowToast.getTextOfLatestToast());
        assertEquals(VersionActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(Auth.getOAuth2Token());
        assertEquals("kosong", storedToken());
    }
}
