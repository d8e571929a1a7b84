package com.drasato.jurnalumumakuntansi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteQuery;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.drasato.jurnalumumakuntansi.utils.DateFormats;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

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

    /** Cursors and databases opened and not closed since the test began: each one holds an open CloseGuard. */
    public static int openHandles() {
        return ShadowCloseGuard.getErrors().size();
    }

    /** MainActivity showing its Pro tab. */
    public static MainActivity proTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bnv_main)).setSelectedItemId(R.id.pro_menu);
        idle();
        return main;
    }

    /** The screen that a click on the view starts, built from its Intent. */
    public static Activity open(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        Intent intent = next(from);
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The last Intent the app started an activity with, after the main looper has run. */
    public static Intent next(Activity activity) {
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** <external storage>/<app_name>/Data, where backups are written. */
    public static File dataFolder() {
        return new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/Data");
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Each SQLiteCursor made in a test run with @Config(shadows = TestSupport.Cursors.class), with its SQL. */
    @Implements(SQLiteCursor.class)
    public static class Cursors {
        public static final Map<SQLiteCursor, String> made = new HashMap<>();
        @RealObject private SQLiteCursor cursor;

        @Implementation
        protected void __constructor__(SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
            Shadow.invokeConstructor(SQLiteCursor.class, cursor, ClassParameter.from(SQLiteCursorDriver.class, driver),
                    ClassParameter.from(String.class, editTable), ClassParameter.from(SQLiteQuery.class, query));
            made.put(cursor, query.toString());
        }

        /** How many of them are still open whose SQL contains the text. */
        public static long open(String sql) {
            return made.entrySet().stream().filter(e -> !e.getKey().isClosed() && e.getValue().contains(sql)).count();
        }
    }
}
