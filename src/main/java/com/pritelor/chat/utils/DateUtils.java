/*
 * Formats epoch milliseconds for display, using the default locale and time zone.
 */
package com.pritelor.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Short readable times: the hour and minute for today, the date for earlier days.
 */
public class DateUtils {

  /** Epoch milliseconds as text; null or empty gives an empty string. */
  public static String formatTimestamp(String timestamp) {
    if (timestamp == null || timestamp.isEmpty()) return "";
    // A non-numeric string throws NumberFormatException.
    return formatMillis(Long.parseLong(timestamp));
  }

  public static String formatMillis(long millis) {
    Calendar now = Calendar.getInstance();
    Calendar then = Calendar.getInstance();
    then.setTimeInMillis(millis);
    // Today means the same year and day of year in the device's time zone. Example: 23:59
    // yesterday gives dd/MM/yyyy, not HH:mm.
    boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
        && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    // A new formatter is built on each call, so no SimpleDateFormat, which isn't thread-safe, is
    // shared between threads.
    return new SimpleDateFormat(today ? "HH:mm" : "dd/MM/yyyy", Locale.getDefault())
        .format(new Date(millis));
  }
}
