/*
 * Shared abstract parent for the app's activities; its one override, the two-argument onCreate
 * with a persistent state bundle, only forwards to the superclass.
 */
package com.drasato.jurnalumumakuntansi;

import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base class for the app's activities.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
