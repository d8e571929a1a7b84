package com.drasato.jurnalumumakuntansi.utils;

import android.content.Context;

import com.drasato.jurnalumumakuntansi.R;

/**
 * Provides the currency string from the app resources.
 */
public class CurrencyProvider {

    private Context context;

    /**
     * The context is kept for the object's lifetime; each getCurrency call reads the string from
     * its resources, so the result follows that context's current configuration.
     */
    public CurrencyProvider(Context context) {
        this.context = context;
    }

    /**
     * Retrieves the currency string from the resources.
     *
     * @return The currency as a string.
     */
     public String getCurrency() {
         // Get the currency string from the resources.
         return context.getResources().getString(R.string.currency);
     }
}
