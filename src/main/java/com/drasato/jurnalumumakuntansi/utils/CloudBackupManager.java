/*
 * Backs up and restores one database file, data000.db, through Firebase Storage under the
 * signed-in user's uid folder. uploadBackup sends a local copy to <uid>/data/data000.db.
 * downloadBackup fetches that object into the app's Data folder on external storage. restoreBackup
 * starts that download and, once it succeeds, asks for confirmation before passing the file to
 * DatabaseHelper.restoreDatabase. The user is read once in the constructor and shared by all three
 * methods. Each transfer shows a progress dialog that its success or failure listener dismisses
 * before showing a toast.
 */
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
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;

/**
 * Manages the backup to and retrieval of data from Google Cloud Storage.
 */
public class CloudBackupManager {
    private FirebaseStorage storage;
    /**
     * Starts at the storage root. downloadBackup replaces it with a reference to the backup object
     * itself, and uploadBackup builds its child path from whatever it holds when called.
     */
    private StorageReference storageRef;
    private Context context;
    private FirebaseAuth auth;
    /**
     * Read once in the constructor and null when nobody was signed in at that moment. A later
     * sign-in is not seen by an existing manager.
     */
    private com.google.firebase.auth.FirebaseUser user;
    /**
     * Used only by restoreBackup to replace the local database with the downloaded file.
     */
    private DatabaseHelper mydb;

    /**
     * Constructor for CloudBackupManager.
     *
     * @param context The application context.
     */
    public CloudBackupManager(Context context) {
        this.context = context;
        storageRef = FirebaseStorage.getInstance().getReference(); // Initialize FirebaseStorage
        com.google.firebase.FirebaseApp.initializeApp(context);
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
        mydb = new DatabaseHelper(context);
    }

    /**
     * Uploads the backup data to Google Cloud Storage.
     *
     * @param currentDBPath The path to the backup database file.
     */
    public void uploadBackup(String currentDBPath) {
        // Requires user to be non-null, as its uid names the remote folder. The progress dialog
        // stays up until one of the two listeners below dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getResources().getString(R.string.backup_to_internet));
        progressDialog.show();

        // For currentDBPath "/sdcard/Backup", the file sent is /sdcard/Backup/data000.db.
        Uri uri = Uri.fromFile(new File(currentDBPath + "/data000.db"));
        // Must stay in step with the path downloadBackup builds: the user.getUid() value, then data,
        // then data000.db.
        StorageReference mStorageRef = storageRef.child(user.getUid() + "/data/data000.db");

        // putFile returns at once and the transfer runs in the background. The listeners attached
        // next receive its outcome on the main thread.
        StorageTask<UploadTask.TaskSnapshot> uploadTask = mStorageRef.putFile(uri);

        // Register observers to listen for when the upload is done or if it fails
        uploadTask.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot result) {
                progressDialog.dismiss();
                Toast.makeText(context, context.getResources().getString(R.string.backup_finished), Toast.LENGTH_SHORT).show();
            }
        });
        uploadTask.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                progressDialog.dismiss();
                Toast.makeText(context, context.getResources().getString(R.string.failed_to_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Exposes the FirebaseAuth instance fetched in the constructor. The cached user field is not
     * refreshed by anything done through it.
     */
    public FirebaseAuth getAuth() {
        return auth;
    }

    /**
     * Downloads backup data from Google Cloud Storage.
     *
     * @return the started download, or null when none was started.
     */
    public StorageTask<FileDownloadTask.TaskSnapshot> downloadBackup() {
        // With no signed-in user nothing is downloaded: AkunActivity opens and null is returned,
        // which restoreBackup treats as no download.
        if (user != null) {
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(context.getString(R.string.download_data_from_cloud));
            progressDialog.show();

            // Trace: external storage "/storage/emulated/0" and app name "<name>" give
            // "/storage/emulated/0//<name>/Data/". File treats the doubled slash as one.
            String dataDirectory = Environment.getExternalStorageDirectory() + File.separator + "/" + context.getResources().getString(R.string.app_name) + "/Data/";
            File dataDir = new File(dataDirectory);

            // getFile writes into this folder, so the folder and any missing parents are created
            // first.
            if (!dataDir.exists()) {
                dataDir.mkdirs();
            }

            storage = FirebaseStorage.getInstance(); // Initialize FirebaseStorage
            storageRef = storage.getReference();
            // Points at <uid>/data/data000.db, the same object uploadBackup writes. The
            // reassignment stays in the shared storageRef field.
            storageRef = storageRef.child(user.getUid()).child("data").child("data000.db");

            try {
                // The download is written straight to data000.db, the file that restoreBackup reads.
                final File localFile = new File(dataDirectory + "data000.db");
                // getFile starts the download and returns immediately. The local file is complete
                // only once the success listener runs.
                StorageTask<FileDownloadTask.TaskSnapshot> download = storageRef.getFile(localFile);

                download.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot snapshot) {
                        progressDialog.dismiss();
                        Toast.makeText(context, R.string.data_was_download, Toast.LENGTH_SHORT).show();
                    }
                });
                download.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        progressDialog.dismiss();
                        Toast.makeText(context, context.getResources().getString(R.string.failed_to_connection), Toast.LENGTH_SHORT).show();
                    }
                });
                // Returned so restoreBackup can attach its own success listener. Tasks still call
                // a listener that is added after completion.
                return download;
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(context, context.getResources().getString(R.string.failed_to_connection), Toast.LENGTH_SHORT).show();
            }

        } else {
            // Opens AkunActivity and tells the user to log in first; no transfer is started.
            context.startActivity(new Intent(context, AkunActivity.class));
            Toast.makeText(context, context.getResources().getString(R.string.not_yet_login_login_first), Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Restores backup data from Google Cloud Storage.
     */
    public void restoreBackup() {
        // Same guard as downloadBackup: without a user, AkunActivity opens and nothing else
        // happens.
        if (user != null) {
            // downloadBackup only starts the transfer and returns. The dialog below shows only once
            // the download has succeeded, so Restore reads the file just downloaded.
            StorageTask<FileDownloadTask.TaskSnapshot> download = downloadBackup();
            // The dialog is fully built before the listener that shows it is attached, so that
            // listener only has to call show.
            final androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(context);
            dialog.setIcon(R.drawable.ui_logo);
            dialog.setTitle(context.getResources().getString(R.string.confirm));
            dialog.setMessage(context.getResources().getString(R.string.restore_will_replace_data));
            // Cancel only closes the dialog; the downloaded file stays in the Data folder.
            dialog.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialog.setPositiveButton(context.getResources().getString(R.string.restore), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String destination;

                    try {
                        // Built the same way as dataDirectory in downloadBackup, so both resolve
                        // to the same folder.
                        destination = Environment.getExternalStorageDirectory() + File.separator + "/" + context.getResources().getString(R.string.app_name) + "/Data/";
                        File backupFile = new File(destination + "/data000.db");
                        // Reads the same data000.db that downloadBackup writes.
                        // The doubled slash from destination is collapsed by File.
                        mydb.restoreDatabase(backupFile.getPath(), context);
                    } catch (Exception e) {
                        // Any exception from restoreDatabase lands here, and the dialog is still
                        // dismissed afterwards.
                        Toast.makeText(context, context.getResources().getString(R.string.restore_failed), Toast.LENGTH_SHORT).show();
                    }
                    dialogInterface.dismiss();
                }
            });
            androidx.appcompat.app.AlertDialog alertDialog = dialog.create();
            // A null task means downloadBackup did not start a transfer, so no confirmation is
            // shown. If the download fails, this listener never runs either.
            if (download != null) {
                download.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot snapshot) {
                        alertDialog.show();
                    }
                });
            }
        } else {
            context.startActivity(new Intent(context, AkunActivity.class));
            Toast.makeText(context, context.getResources().getString(R.string.not_yet_login_login_first), Toast.LENGTH_SHORT).show();
        }
    }
}
