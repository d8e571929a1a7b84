package com.drasato.jurnalumumakuntansi.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.drasato.jurnalumumakuntansi.AkunActivity;
import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.SplashActivity;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.a0;
import com.google.firebase.storage.e0;
import com.google.firebase.storage.s;
import com.google.firebase.storage.t;
import com.google.firebase.storage.z;

import java.io.File;
import java.io.IOException;

/**
 * Manages the backup to and retrieval of data from Google Cloud Storage.
 */
public class CloudBackupManager {
    private t storage;
    private z storageRef;
    private Context context;
    private FirebaseAuth auth;
    private com.google.firebase.auth.p user;
    private DatabaseHelper mydb;

    /**
     * Constructor for CloudBackupManager.
     *
     * @param context The application context.
     */
    public CloudBackupManager(Context context) {
        this.context = context;
        storageRef = t.f().l(); // Initialize FirebaseStorage
        com.google.firebase.i.p(context);
        auth = FirebaseAuth.getInstance();
        // user is assigned only here, and downloadBackup and restoreBackup test it for null, so a
        // sign-in after construction needs a new CloudBackupManager.
        user = auth.d();
        mydb = new DatabaseHelper(context);
    }

    /**
     * Uploads the backup data to Google Cloud Storage.
     *
     * @param currentDBPath The path to the backup database file.
     */
    public void uploadBackup(String currentDBPath) {
        // user is not checked for null here, so call this only when signed in. currentDBPath is a
        // directory: /x/Data uploads /x/Data/data000.db.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getResources().getString(R.string.backup_to_internet));
        progressDialog.show();

        Uri uri = Uri.fromFile(new File(currentDBPath + "/data000.db"));
        // Must stay in step with the path downloadBackup builds: the user.J() value, then data,
        // then data000.db.
        z mStorageRef = storageRef.d(user.J() + "/data/data000.db");

        a0 uploadTask = mStorageRef.l(uri);

        // Register observers to listen for when the upload is done or if it fails
        uploadTask.y(new e.f.a.a.g.h<e0.b>() {
            @Override
            public void d(e0.b result) {
                // Each listener dismisses the dialog, so it closes whether the upload succeeds or
                // fails.
                progressDialog.dismiss();
                Toast.makeText(context, context.getResources().getString(R.string.backup_finished), Toast.LENGTH_SHORT).show();
            }
        });
        uploadTask.w(new e.f.a.a.g.g() {
            @Override
            public void e(Exception exception) {
                progressDialog.dismiss();
                Toast.makeText(context, context.getResources().getString(R.string.failed_to_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public FirebaseAuth getAuth() {
        return auth;
    }

    /**
     * Downloads backup data from Google Cloud Storage.
     */
    public void downloadBackup() {
        if (user != null) {
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(context.getString(R.string.download_data_from_cloud));
            progressDialog.show();

            // Adding File.separator and "/" doubles the slash, as in
            // /storage/emulated/0//AppName/Data/. java.io.File collapses it, and the trailing
            // slash lets data000.db be appended directly.
            String dataDirectory = Environment.getExternalStorageDirectory() + File.separator + "/" + context.getResources().getString(R.string.app_name) + "/Data/";
            File DataDirectory = new File(dataDirectory);

            if (!DataDirectory.exists()) {
                DataDirectory.mkdirs();
            }

            storage = t.f(); // Initialize FirebaseStorage
            storageRef = storage.l();
            storageRef = storageRef.d(user.J()).d("data").d("data000.db");

            try {
                // The suffix has no dot, so the name looks like database1234db. It is created in
                // the default temp directory.
                final File localFile = File.createTempFile("database", "db");
                a0 download = storageRef.h(localFile);

                download.y(new e.f.a.a.g.h<s.a>() {
                    @Override
                    public void d(s.a snapshot) {
                        String dbPath = dataDirectory + "data000.db";
                        // dbPath names the same file that restoreBackup later reads as destination
                        // plus /data000.db.
                        mydb.backupDatabase(dbPath);
                        progressDialog.dismiss();
                        Toast.makeText(context, R.string.data_was_download, Toast.LENGTH_SHORT).show();
                    }
                });
                download.w(new e.f.a.a.g.g() {
                    @Override
                    public void e(Exception exception) {
                        progressDialog.dismiss();
                        Toast.makeText(context, context.getResources().getString(R.string.failed_to_connection), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, context.getResources().getString(R.string.failed_to_connection), Toast.LENGTH_SHORT).show();
            }

        } else {
            // Not signed in: nothing is downloaded, and the account screen opens instead.
            context.startActivity(new Intent(context, AkunActivity.class));
            Toast.makeText(context, context.getResources().getString(R.string.not_yet_login_login_first), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restores backup data from Google Cloud Storage.
     */
    public void restoreBackup() {
        if (user != null) {
            // downloadBackup only starts the transfer and returns. The dialog below shows at once,
            // so Restore can be tapped before the download's success handler has run.
            downloadBackup();
            final androidx.appcompat.app.c_2.a dialog = new androidx.appcompat.app.c_2.a(context);
            dialog.e(R.drawable.ui_logo);
            dialog.k(context.getResources().getString(R.string.confirm));
            dialog.g(context.getResources().getString(R.string.restore_will_replace_data));
            dialog.h(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialog.j(context.getResources().getString(R.string.restore), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String destination;

                    try {
                        destination = Environment.getExternalStorageDirectory() + File.separator + "/" + context.getResources().getString(R.string.app_name) + "/Data/";
                        File sdcardDirectoryDrive = new File(destination + "/data000.db");
                        // Reads the same data000.db that downloadBackup passes to backupDatabase.
                        // The doubled slash from destination is collapsed by File.
                        mydb.restoreDatabase(sdcardDirectoryDrive.getPath(), context);
                        Toast.makeText(context, context.getResources().getString(R.string.restore_finished), Toast.LENGTH_SHORT).show();
                        context.startActivity(new Intent(context, SplashActivity.class));
                    } catch (Exception e) {
                        // Any exception from restoreDatabase or the activity start lands here, and
                        // the dialog is still dismissed afterwards.
                        Toast.makeText(context, context.getResources().getString(R.string.restore_failed), Toast.LENGTH_SHORT).show();
                    }
                    dialogInterface.dismiss();
                }
            });
            androidx.appcompat.app.c_2 alertDialog = dialog.a();
            alertDialog.show();
        } else {
            context.startActivity(new Intent(context, AkunActivity.class));
            Toast.makeText(context, context.getResources().getString(R.string.not_yet_login_login_first), Toast.LENGTH_SHORT).show();
        }
    }
}
