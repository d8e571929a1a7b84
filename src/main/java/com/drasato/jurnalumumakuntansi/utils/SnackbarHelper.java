package com.drasato.jurnalumumakuntansi.utils;

import android.view.View;
import android.widget.TextView;

import com.drasato.jurnalumumakuntansi.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Helper class for showing custom snackbars.
 */
public class SnackbarHelper {

    /**
     * Shows a Snackbar with the specified message, background color, and text color.
     *
     * @param view       The view to be used as the base for the Snackbar.
     * @param message    The message to be displayed.
     * @param color      The background color of the Snackbar.
     * @param textColor  The text color of the Snackbar.
     */
    public void showSnackbar(View view, String message, int color, int textColor) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);

        // Get the Snackbar view
        View snackbarView = snackbar.getView();

        // Set the background color
        snackbarView.setBackgroundColor(color);

        // Set the text color
        TextView snackbarTextView = snackbarView.findViewById(R.id.snackbar_text);
        // setTextColor and setBackgroundColor take resolved color ints, not R.color ids.
        // findViewById returns null if there is no snackbar_text child, and this call then throws.
        snackbarTextView.setTextColor(textColor);

        // Show the Snackbar
        snackbar.show();
    }
}
