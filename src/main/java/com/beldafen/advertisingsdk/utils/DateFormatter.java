/*
 * Formats epoch milliseconds with one shared pattern in the default locale and time zone; for
 * example, 0 in a UTC zone gives 1970-01-01 00:00:00.
 */
package com.beldafen.advertisingsdk.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static String formatTime(long timestamp) {
        return dateFormat.format(new Date(timestamp));
    }
}
