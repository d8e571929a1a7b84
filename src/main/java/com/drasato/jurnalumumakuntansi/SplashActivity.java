package com.drasato.jurnalumumakuntansi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * The launcher, also started to restart the app after a restore, a data delete or a purchase.
 * The first run opens IntroActivity, every later run MainActivity.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "introShown" is stored when the intro is opened, so it is shown only once.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent;
        if (!preferences.getBoolean("introShown", false)) {
            preferences.edit().putBoolean("introShown", true).apply();
            intent = new Intent(this, IntroActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }

        // A restart comes from a live stack, so the old screens are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
