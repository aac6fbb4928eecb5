/*
 * Converts between epoch milliseconds and day-month-year text in the pattern dd MMMM yyyy, with
 * full month names in the device's default locale.
 */
package com.fenvovan.movetosdcard.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /* "30 August 2017" */
    public static long parseDateToMillis(String dateTime) {
        // Month names must be in the default locale's language. Any parse failure returns 0, and a
        // success gives midnight of that day in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        long startTime = 0;
        try {
            Date date = dateFormat.parse(dateTime);
            startTime = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            startTime = 0;
        }
        return startTime;
    }

    /* "30 August 2017" */
    public static String formatDate(long dateTime) {

        // An empty string is returned if formatting throws.
        String strMyDate = "";
        try {
            SimpleDateFormat myFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
            Date myDate = new Date(dateTime);
            strMyDate = myFormat.format(myDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return strMyDate;
    }


}
