/*
 * Copies the app database into a user-named .db file in an app-name/Data folder on external
 * storage. onCreate binds the views, then calls requestStoragePermission, which also creates
 * databaseHelper, and only then attaches listeners, so the backup button always finds a helper.
 */
package com.drasato.jurnalumumakuntansi;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;

import java.io.File;

public class BackupActivity extends BaseActivity {

    private EditText fileNameField;
    private ImageView backButton, backupIcon;
    private Button backupButton;
    private DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        bindViews();
        requestStoragePermission();
        setListeners();
    }

    public void bindViews() {
        backupButton = findViewById(R.id.btn_simpan_laman);
        backupIcon = findViewById(R.id.iv_backup);

        fileNameField = findViewById(R.id.et_name);
        backButton = findViewById(R.id.iv_back);
    }

    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path joins the external storage root, File.separator, "/", the app name and
                // "/Data/". With root "/storage/emulated/0" and app name "X", that gives
                // "/storage/emulated/0//X/Data/".
                String fileSaveLocation = Environment.getExternalStorageDirectory()
                        + File.separator + "/" + getResources().getString(R.string.app_name) + "/Data/";
                File directory = new File(fileSaveLocation);
                // Starts as true so an existing folder counts as ready. Only a failed mkdirs leads
                // to the failure toast.
                boolean folderCreated = true;
                if (!directory.exists()) {
                    folderCreated = directory.mkdirs();
                }

                if (folderCreated) {
                    String fileName = fileNameField.getText().toString();
                    if (fileName.isEmpty()) {
                        fileNameField.setError(getResources().getString(R.string.cannot_empty));
                    } else {
                        // A name typed as "januari" is saved as ".../Data/januari.db". An empty
                        // name is stopped one step earlier with a field error.
                        String userFileSaveLocation = fileSaveLocation + fileName + ".db";
                        databaseHelper.backupDatabase(userFileSaveLocation);
                        // A new helper replaces the one used for the copy before the next tap.
                        databaseHelper = new DatabaseHelper(BackupActivity.this);
                        fileNameField.setText("");
                        Toast.makeText(BackupActivity.this, getResources().getString(R.string.backup_finished), Toast
                                .LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(BackupActivity.this, getResources().getString(R.string.backup_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks for write access whenever it is not granted, also when a rationale is due (the user
     * denied it once), so the system asks again.
     */
    public void requestStoragePermission() {
        // The helper is created here, not in bindViews, so it exists before setListeners attaches
        // the backup handler.
        databaseHelper = new DatabaseHelper(this);

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
        }
    }

}
