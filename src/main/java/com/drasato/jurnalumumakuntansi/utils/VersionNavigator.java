package com.drasato.jurnalumumakuntansi.utils;

import android.content.Context;
import android.content.Intent;

import com.drasato.jurnalumumakuntansi.VersionActivity;

/**
 * A utility class to navigate to the VersionActivity.
 */
public class VersionNavigator {

    private Context context;

    public VersionNavigator(Context context) {
        this.context = context;
    }

    /**
     * Opens the VersionActivity to display the version information of the app.
     */
    public void openVersion() {
        // Create an intent to start VersionActivity
        Intent intent = new Intent(context, VersionActivity.class);
        // Pass an Activity context. This intent sets no FLAG_ACTIVITY_NEW_TASK, which Android
        // requires when starting from other contexts.
        context.startActivity(intent);
    }
}
