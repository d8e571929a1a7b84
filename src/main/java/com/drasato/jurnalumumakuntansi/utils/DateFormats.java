package com.drasato.jurnalumumakuntansi.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * Provides various date format utilities.
 */
public class DateFormats {

    // Method to get a SimpleDateFormat instance for "dd/MM/yyyy" pattern.
    public SimpleDateFormat getDayMonthYearFormat() {
        // Each getter builds a new instance in the default locale, so callers can change or keep
        // it without affecting other callers.
        return new SimpleDateFormat("dd/MM/yyyy");
    }

    // Method to get a SimpleDateFormat instance for ISO date format "yyyy-MM-dd".
    public SimpleDateFormat getIsoDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    // Method to get a SimpleDateFormat instance for "MMMM yyyy" pattern (e.g., "January 2024").
    public SimpleDateFormat getMonthYearFormat() {
        return new SimpleDateFormat("MMMM yyyy");
    }

    // Method to get a SimpleDateFormat instance for "yyyy" pattern (e.g., "2024").
    public SimpleDateFormat getYearFormat() {
        return new SimpleDateFormat("yyyy");
    }

    public static final SimpleDateFormat dateTimeFormat;
    public static final DecimalFormat decimalFormat;

    static {
        // Shared static instance, so concurrent use needs outside locking. hh is the 12-hour clock
        // with no AM/PM marker, so 13:05 prints as 01:05.
        dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
        // Uses default-locale symbols; with up to three fraction digits, 1234.5678 formats as
        // 1,234.568.
        decimalFormat = new DecimalFormat("#,##0.###");
    }

}
