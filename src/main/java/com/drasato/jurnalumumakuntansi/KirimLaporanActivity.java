/*
 * Shows the activity_kirim_laporan layout with no logic of its own; it extends AppCompatActivity,
 * not BaseActivity.
 */
package com.drasato.jurnalumumakuntansi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class KirimLaporanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kirim_laporan);
    }

}
