package com.drasato.jurnalumumakuntansi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.preference.PreferenceManager;

import com.drasato.jurnalumumakuntansi.utils.DateFormats;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;

/** Set-up shared by the tests. Pro is set here, by test code alone (main code and stubs/ never do). */
public final class TestSupport {

    private TestSupport() {
    }

    /** Writes what ProBillingManager.applyPurchase leaves after a monthly purchase made now: the "pro" flag and the expiry. */
    public static void grantPro(Context context) {
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.MONTH, 1);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("pro", true)
                .putLong("proTanggalPembelian", System.currentTimeMillis())
                .putString("proTanggalBayar", DateFormats.dateTimeFormat.format(expiry.getTime()))
                .commit();
    }

    /** The storage permission a user grants when BackupActivity, SimpanLaporanActivity, ... ask for it. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The app's AsyncTasks run in line, so that a test sees their results after idle(). */
    public static void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Runs what is posted to the main looper (task results, dialogs, listeners). */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
